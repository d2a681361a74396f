/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Events (alarms), the audit trail and their annotations, kept in a small event and audit log of its
 * own (site-event.properties: event.<id>.* and audit.<id>.* lines, item annotations) and changed
 * there for the run: event and audit lists, events and audit entries, the top event, acknowledge,
 * discard, snooze and snooze all, the audits the client stores, clearing and forwarding the audit
 * trail, and the annotations of events, audit entries and items.
 */
package siteserver;

import static siteserver.Site.*;

import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.domain.event.Event;
import com.rennovio.domain.event.GetEventsResponse;
import com.rennovio.domain.event.TopEvent;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.metasys.ui.component.audit.eventMMS.EventPayload;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class EventAnswers implements Area {

    private final Site s;
    /** Whether a header registered for top-event changes over device messaging. */
    private volatile boolean topEventRegistered;
    /** Events snoozed for the run: event id to the time (ms) the snooze ends. */
    private final Map<String, Long> snoozedUntil = new ConcurrentHashMap<String, Long>();

    EventAnswers(Site s) {
        this.s = s;
        s.include("event");
        // The log's times are given as minutes before the stand-in's start (<kind>.<id>.age, and the
        // time of an annotation line).
        for (String key : new TreeSet<String>(s.site.stringPropertyNames())) {
            if ((key.startsWith("event.") || key.startsWith("audit.")) && key.endsWith(".age")) {
                s.site.setProperty(key.substring(0, key.length() - ".age".length()) + ".time", minutesBefore(s.site.getProperty(key)));
            } else if ((key.startsWith("event.") || key.startsWith("audit.")) && key.contains(".annotation.")) {
                String[] a = s.site.getProperty(key).split("\\|", 3);
                s.site.setProperty(key, a[0] + "|" + minutesBefore(a[1]) + "|" + a[2]);
            }
        }
    }

    @Override
    public String answer(String path, String method, Element call) throws Exception {
        switch (method) {
            case "UpdateEventList":
                s.sessionUser(path, call);
                return messageList(path, call, "fms_event_list", "event");
            case "GetEvents":
                s.sessionUser(path, call);
                return entries(call, "event");
            case "GetTopEvent":
                s.sessionUser(path, call);
                return topEvent();
            case "AcknowledgeEvents": {
                String answer = changeState(path, call, "acknowledged");
                topEventChanged();
                return answer;
            }
            case "DiscardEvents": {
                String answer = changeState(path, call, "discarded");
                topEventChanged();
                return answer;
            }
            case "SnoozeEvent":
                s.sessionUser(path, call);
                for (String id : ids(call)) {
                    snooze(id);
                }
                topEventChanged();
                return "<result>snoozed</result>";
            case "SnoozeAll":
                s.sessionUser(path, call);
                for (String id : pending()) {
                    snooze(id);
                }
                topEventChanged();
                return "<result>snoozed</result>";
            case "EventAnnotationsSupported":
                s.sessionUser(path, call);
                return "<success>" + s.site.getProperty("events.annotationsSupported", "false") + "</success>";
            case "GetEventAnnotations":
                s.sessionUser(path, call);
                return "<success>" + annotations("event." + ids(call).get(0)) + "</success>";
            case "AddEventAnnotations":
                return "<success><fms_event_list>" + annotate(path, call, "event") + "</fms_event_list></success>";
            case "UpdateAuditList":
                s.sessionUser(path, call);
                return messageList(path, call, "audit_msg_list", "audit");
            case "GetAudits":
                s.sessionUser(path, call);
                return entries(call, "audit");
            case "DiscardAuditMessages": {
                s.sessionUser(path, call);
                StringBuilder b = new StringBuilder("<audit_msg_list>");
                for (String id : ids(call)) {
                    if (s.site.getProperty("audit." + id + ".state") != null) {
                        s.site.setProperty("audit." + id + ".state", "discarded");
                        b.append(listItem("audit", id));
                    }
                }
                return b.append("</audit_msg_list>").toString();
            }
            case "ClearAudits": {
                s.sessionUser(path, call);
                StringBuilder b = new StringBuilder("<audit_msg_list>");
                for (String id : ids("audit")) {
                    if (!"discarded".equals(s.site.getProperty("audit." + id + ".state"))) {
                        s.site.setProperty("audit." + id + ".state", "discarded");
                        b.append(listItem("audit", id));
                    }
                }
                return b.append("</audit_msg_list>").toString();
            }
            case "StoreAudit":
                storeAudit(s.sessionUser(path, call), (Element) call.getElementsByTagNameNS("*", "audit_msg").item(0));
                return "";
            case "ForwardAudits": {
                // The audit trail is forwarded (to the site's archive): the stand-in notes how often.
                s.sessionUser(path, call);
                int n = number(s.site.getProperty("audits.forwarded"), 0) + 1;
                s.site.setProperty("audits.forwarded", String.valueOf(n));
                return "<success>true</success>";
            }
            case "AuditAnnotationsSupported":
                s.sessionUser(path, call);
                return "<success>" + s.site.getProperty("audits.annotationsSupported", "false") + "</success>";
            case "GetAuditAnnotations":
                s.sessionUser(path, call);
                return "<success>" + annotations("audit." + ids(call).get(0)) + "</success>";
            case "AddAuditAnnotations":
                return "<audit_msg_list>" + annotate(path, call, "audit") + "</audit_msg_list>";
            case "GetItemAnnotations":
                s.sessionUser(path, call);
                return "<annotation_list>" + annotations("item." + s.item(text(call, "reference"))) + "</annotation_list>";
            case "AddItemAnnotation": {
                String user = s.sessionUser(path, call);
                String n = s.item(text(call, "reference"));
                Element annotation = (Element) call.getElementsByTagNameNS("*", "annotation").item(0);
                addAnnotation("item." + n, user.isEmpty() ? nonNull(text(annotation, "user")) : user, text(annotation, "text"));
                return "<success>true</success>";
            }
            default:
                return null;
        }
    }

    /**
     * The device-messaging tasks of the alarm window and the viewers. The alarm window's header
     * registers for top-event changes (to task 11, from task 15): it is sent the site's top event
     * then and after each acknowledge, discard or snooze (topEventMessage()). A view registration (type 26) of the event viewer (task
     * 30, to task 26) or of the audit viewer (task 31, to task 28) is answered with the events or
     * audit entries its filter selects, one page of them, as a view list (type 28) of the layout the
     * program reads (EventListItemPayload, AuditViewListPayload; events by the program's own
     * EventPayload encoder); a deregistration (type 27) needs no answer.
     */
    @Override
    public Object routed(Object message) throws Exception {
        Message m = (Message) message;
        PayloadHeader h = m.getTheHeader();
        if (h.getDestTaskId() == 11 && h.getSourceTaskId() == 15) {
            // The header's top-event registration (type 2; 3 deregisters): the current top event follows.
            topEventRegistered |= h.getMsgType() == 2;
            return h.getMsgType() == 2 ? topEventMessage() : new ArrayList<Message>();
        }
        boolean events = h.getDestTaskId() == 26 && h.getSourceTaskId() == 30;
        if (!events && !(h.getDestTaskId() == 28 && h.getSourceTaskId() == 31)) {
            return null;
        }
        if (h.getMsgType() != 26) {
            return new ArrayList<Message>();
        }
        String kind = events ? "event" : "audit";
        Filter filter = new Filter((byte[]) m.getTheContents());
        // An event viewer always sends the categories it may show; any other criterion makes a custom filter.
        boolean custom = events ? filter.codes.size() > (filter.codes.contains(0) ? 1 : 0) : !filter.codes.isEmpty();
        int discardedCode = events ? 9 : 5;
        List<String> standard = new ArrayList<String>();
        List<String> selected = new ArrayList<String>();
        for (String id : ids(kind)) {
            boolean discarded = "discarded".equals(s.site.getProperty(kind + "." + id + ".state"));
            boolean inView = !events || filter.has(0, category(id));
            if (!discarded && inView) {
                standard.add(id);
            }
            if (inView && discarded == Boolean.TRUE.equals(filter.flags.get(discardedCode))
                    && (!custom || (events ? matchesEvent(filter, id) : matchesAudit(filter, id)))) {
                selected.add(id);
            }
        }
        int size = filter.pageSize <= 0 ? selected.size() : filter.pageSize;
        int from = Math.min(selected.size(), (Math.max(1, filter.pageNo) - 1) * size);
        List<String> page = selected.subList(from, Math.min(selected.size(), from + size));

        BACnetWriter w = new BACnetWriter(256);
        w.writeEnumAP(1); // an initialized list
        w.writeStringAP(filter.viewerId);
        w.writeUnsignedAP(standard.size());
        w.writeUnsignedAP(selected.size());
        w.writeOpenCS((short) 0);
        for (String id : page) {
            w.writeOpenCS((short) 0);
            w.writeStringAP(id);
            w.writeEnumAP(0); // ok
            w.writeEnumAP(Arrays.asList("unknown", "normal", "acknowledged", "discarded").indexOf(s.site.getProperty(kind + "." + id + ".state")));
            w.writeEnumAP(0); // add
            w.writeEnumAP(Math.min(2, annotationNumbers(kind + "." + id).size()));
            w.writeOpenCS((short) 1);
            if (events) {
                EventPayload.Encoder.INSTANCE.encode(eventObject(id), w);
            } else {
                writeAudit(id, w);
            }
            w.writeCloseCS((short) 1);
            w.writeCloseCS((short) 0);
        }
        w.writeCloseCS((short) 0);
        return events ? MessagingAnswers.request(26, 30, 28, w.toArray()) : MessagingAnswers.request(28, 31, 28, w.toArray());
    }

    /**
     * Adds an audit entry the client stores (an editor's write, AuditMessageFactory) to the audit
     * log, by the session's user, now, on the site's site director (which keeps the audit trail), in
     * the class level of a user's write (2; the message carries none); a property of another set
     * than attributes' (509) keeps its set, string values their kind.
     */
    private void storeAudit(String user, Element message) {
        String a = String.format("audit.%04d-STORED.", ids("audit").size() + 1);
        String site = s.items.getProperty("item.1.reference");
        s.site.setProperty(a + "item", s.item(site + ":" + site));
        s.site.setProperty(a + "user", user);
        s.site.setProperty(a + "time", utc().format(new Date()));
        s.site.setProperty(a + "classLevel", "2");
        s.site.setProperty(a + "origin", text(child(message, "originApp"), "enum"));
        s.site.setProperty(a + "action", text(child(message, "actionType"), "enum"));
        Element write = child(message, "writeInfo");
        Element property = child(child(write, "property"), "enum");
        s.site.setProperty(a + "attribute", property.getTextContent());
        if (!"509".equals(property.getAttribute("set"))) {
            s.site.setProperty(a + "attributeSet", property.getAttribute("set"));
        }
        s.site.setProperty(a + "status", text(child(write, "status"), "enum"));
        String[][] values = {{"preValue", "before"}, {"postValue", "after"}};
        for (String[] v : values) {
            Element value = child(write, v[0]);
            if (value != null) {
                s.site.setProperty(a + v[1], text(value, "string"));
                s.site.setProperty(a + "values", "string");
            }
        }
        s.site.setProperty(a + "state", "normal");
    }

    /** The first element of that local name under the element, or null. */
    private static Element child(Element under, String localName) {
        return (Element) under.getElementsByTagNameNS("*", localName).item(0);
    }

    /** The object category of the item that raised the event. */
    private long category(String id) {
        return Long.parseLong(s.items.getProperty("item." + s.site.getProperty("event." + id + ".item") + ".category"));
    }

    /** Whether the event passes an event viewer's custom criteria (priority range, states, alarm types). */
    private boolean matchesEvent(Filter f, String id) {
        String e = "event." + id + ".";
        long priority = priority(id);
        return (!f.numbers.containsKey(4) || priority >= f.numbers.get(4)) && (!f.numbers.containsKey(5) || priority <= f.numbers.get(5))
                && (!f.flags.containsKey(6) || f.flags.get(6) == Boolean.parseBoolean(s.site.getProperty(e + "ackRequired", "true")))
                && (!f.flags.containsKey(7) || f.flags.get(7) == "acknowledged".equals(s.site.getProperty(e + "state")))
                && f.has(3, Long.parseLong(s.site.getProperty(e + "status")));
    }

    /** Whether the audit entry passes an audit viewer's custom criteria (users, class levels, action types, origins). */
    private boolean matchesAudit(Filter f, String id) {
        String a = "audit." + id + ".";
        return (!f.strings.containsKey(2) || f.strings.get(2).contains(s.site.getProperty(a + "user")))
                && f.has(3, Long.parseLong(s.site.getProperty(a + "classLevel"))) && f.has(4, Long.parseLong(s.site.getProperty(a + "action")))
                && f.has(6, Long.parseLong(s.site.getProperty(a + "origin")));
    }

    /**
     * A viewer's filter as its registration (ViewRegistrationPayload, AuditViewRegistrationPayload)
     * writes it: page, viewer id, URI and task, then one block a criterion, its code and its value
     * (a list of numbers or of strings, a date and time, a number or a flag). Dates are read and not
     * applied.
     */
    private static final class Filter {
        String viewerId;
        int pageNo;
        int pageSize;
        final TreeSet<Integer> codes = new TreeSet<Integer>();
        final Map<Integer, List<Long>> lists = new ConcurrentHashMap<Integer, List<Long>>();
        final Map<Integer, List<String>> strings = new ConcurrentHashMap<Integer, List<String>>();
        final Map<Integer, Long> numbers = new ConcurrentHashMap<Integer, Long>();
        final Map<Integer, Boolean> flags = new ConcurrentHashMap<Integer, Boolean>();

        Filter(byte[] payload) throws Exception {
            BACnetReader r = new BACnetReader(payload);
            pageNo = (int) r.readUnsignedAP();
            pageSize = (int) r.readUnsignedAP();
            viewerId = r.readStringAP();
            r.readStringAP();
            r.readEnumAP();
            if (r.endOfStream()) {
                return;
            }
            r.readOpenCS((short) 0);
            while (r.peekForOpenCS((short) 0)) {
                r.readOpenCS((short) 0);
                while (!r.peekForCloseCS((short) 0)) {
                    int code = (int) r.readUnsignedAP();
                    codes.add(code);
                    if (r.peekForOpenCS((short) 5)) {
                        List<Long> values = new ArrayList<Long>();
                        r.readOpenCS((short) 5);
                        while (!r.peekForCloseCS((short) 5)) {
                            values.add(r.readUnsignedAP());
                        }
                        r.readCloseCS((short) 5);
                        lists.put(code, values);
                    } else if (r.peekForOpenCS((short) 6)) {
                        List<String> values = new ArrayList<String>();
                        r.readOpenCS((short) 6);
                        while (!r.peekForCloseCS((short) 6)) {
                            values.add(r.readStringAP());
                        }
                        r.readCloseCS((short) 6);
                        strings.put(code, values);
                    } else if (r.peekForOpenCS((short) 4)) {
                        r.readOpenCS((short) 4);
                        r.readDateAP();
                        r.readTimeAP();
                        r.readCloseCS((short) 4);
                    } else if (r.peekForTagCS(3)) {
                        numbers.put(code, r.readUnsignedCS((short) 3));
                    } else {
                        flags.put(code, r.readBooleanCS((short) 2));
                    }
                }
                r.readCloseCS((short) 0);
            }
            r.readCloseCS((short) 0);
        }

        /** Whether the list criterion of that code, if the filter has one, holds the value. */
        boolean has(int code, long value) {
            return !lists.containsKey(code) || lists.get(code).contains(value);
        }
    }

    /**
     * One audit entry in the layout the program's AuditMessagePayload reads: reference, item name,
     * user, id, time, class level and origin, then the action type and its details (a write or
     * command with its outcome and values, or an error text).
     */
    private void writeAudit(String id, BACnetWriter w) {
        String a = "audit." + id + ".";
        String n = s.site.getProperty(a + "item");
        w.writeStringAP(s.items.getProperty("item." + n + ".reference"));
        w.writeStringAP(s.items.getProperty("item." + n + ".name"));
        w.writeStringAP(s.site.getProperty(a + "user"));
        w.writeStringAP(id);
        w.writeStringAP(s.site.getProperty(a + "time"));
        writeEnum(w, s.site.getProperty(a + "classLevel"), 568);
        writeEnum(w, s.site.getProperty(a + "origin"), 578);
        int action = Integer.parseInt(s.site.getProperty(a + "action"));
        writeEnum(w, String.valueOf(action), 577);
        if (action == 4) {
            w.writeOpenCS((short) 2);
            w.writeStringAP(s.site.getProperty(a + "error"));
            w.writeCloseCS((short) 2);
            return;
        }
        w.writeOpenCS((short) action);
        writeEnum(w, s.site.getProperty(a + (action == 0 ? "attribute" : "command")), action == 0 ? number(s.site.getProperty(a + "attributeSet"), 509) : 504);
        writeEnum(w, s.site.getProperty(a + "status"), 516);
        String[] values = {s.site.getProperty(a + "before"), s.site.getProperty(a + "after")};
        for (short tag = 0; tag < 2; tag++) {
            if (values[tag] != null) {
                w.writeOpenCS(tag);
                w.writeOpenCS((short) 1);
                if ("string".equals(s.site.getProperty(a + "values"))) {
                    w.writeStringCS((short) 7, values[tag]);
                } else {
                    w.writeRealCS((short) 4, Float.parseFloat(values[tag]));
                }
                w.writeCloseCS((short) 1);
                w.writeCloseCS(tag);
            }
        }
        w.writeCloseCS((short) action);
    }

    private static void writeEnum(BACnetWriter w, String id, int set) {
        w.writeEnumAP(Long.parseLong(id));
        w.writeEnumAP(set);
    }

    /** The event as the program's own Event (read from the event's XML by the program's mapping), for its encoder. */
    private Event eventObject(String id) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        Element success = f.newDocumentBuilder().parse(new ByteArrayInputStream(("<success>" + event(id) + "</success>").getBytes("UTF-8")))
                .getDocumentElement();
        Event event = ((GetEventsResponse) BusinessObjectFactory.createBusinessObject(GetEventsResponse.class, success)).getEvents().get(0);
        event.setProviderVersion("");
        event.setLanguageId("");
        event.setPlatformId("");
        event.setCustomerName("");
        event.setSendCommandIdentifier("");
        event.setRawEvent("");
        if (event.getGraphicFullyQualifiedReference() == null) {
            event.setGraphicFullyQualifiedReference("");
            event.setGraphicAlias("");
        }
        return event;
    }

    /**
     * The site's events or audits (kind event or audit) with their state and annotation count: each
     * one the client shows with what it is now (unknown for one the site does not have), and the
     * site's others that are not discarded. It offers the viewers' device-messaging (MMS) updates,
     * filtering and paging (routed()) to a logged-in session.
     */
    private String messageList(String path, Element call, String list, String kind) {
        StringBuilder b = new StringBuilder("<" + list + ">");
        TreeSet<String> shown = new TreeSet<String>(ids(call));
        for (String id : shown) {
            if (s.site.getProperty(kind + "." + id + ".state") == null) {
                b.append("<item uniqueIdentifier=\"").append(xml(id)).append("\" state=\"unknown\" annotationCount=\"no_annotations\"/>");
            }
        }
        for (String id : ids(kind)) {
            if (shown.contains(id) || !"discarded".equals(s.site.getProperty(kind + "." + id + ".state"))) {
                b.append(listItem(kind, id));
            }
        }
        // Device messaging serves the viewers of a logged-in session; the simulation service has none.
        boolean mms = !path.contains("/simulation/");
        return b.append("<remain>0</remain><maxRequestSize>").append(s.site.getProperty(kind + "s.maxRequestSize", "50"))
                .append("</maxRequestSize><mmsUpdatesSupported>").append(mms).append("</mmsUpdatesSupported><mmsCustomfilterAllowed>")
                .append(mms).append("</mmsCustomfilterAllowed><mmsPagingAllowed>").append(mms).append("</mmsPagingAllowed></" + list + ">")
                .toString();
    }

    /** One list item: an event's or audit's id, state and how many annotations it has. */
    private String listItem(String kind, String id) {
        int count = annotationNumbers(kind + "." + id).size();
        return "<item uniqueIdentifier=\"" + xml(id) + "\" result=\"ok\" state=\"" + s.site.getProperty(kind + "." + id + ".state")
                + "\" annotationCount=\"" + (count == 0 ? "no_annotations" : count == 1 ? "one_annotation" : "many_annotations") + "\"/>";
    }

    /** The events or audit entries (kind event or audit) of the list the client sent, in its order. */
    private String entries(Element call, String kind) {
        StringBuilder b = new StringBuilder("<success>");
        for (String id : ids(call)) {
            if (s.site.getProperty(kind + "." + id + ".state") == null) {
                throw new IllegalArgumentException((kind.equals("event") ? "Event" : "Audit entry") + " does not exist: " + id);
            }
            b.append(kind.equals("event") ? event(id) : audit(id));
        }
        return b.append("</success>").toString();
    }

    /** One event of the log, with the item (one of the site's points) that raised it. */
    private String event(String id) {
        String e = "event." + id + ".";
        String n = s.site.getProperty(e + "item");
        String i = "item." + n + ".";
        String graphic = s.site.getProperty(e + "graphic");
        String time = "<DateTime>" + s.site.getProperty(e + "time") + "</DateTime>";
        return "<event><uniqueIdentifier>" + xml(id) + "</uniqueIdentifier><providerName>Event Repository</providerName>"
                + "<detectionTimeStamp>" + time + "</detectionTimeStamp><creationTimeStamp>" + time + "</creationTimeStamp>"
                + "<receptionTimeStamp>" + time + "</receptionTimeStamp>"
                + "<siteName>" + xml(s.items.getProperty("item.1.name")) + "</siteName>"
                + "<itemName>" + xml(s.items.getProperty(i + "name")) + "</itemName>"
                + "<itemFullyQualifiedReference>" + xml(s.items.getProperty(i + "reference")) + "</itemFullyQualifiedReference>"
                + enumXml("itemType", 508, s.items.getProperty(i + "classId"))
                + "<itemDescription>" + xml(nonNull(s.attribute(n, "28"))) + "</itemDescription>"
                + enumXml("itemCategory", 33, s.items.getProperty(i + "category"))
                + (graphic == null ? "" : "<graphicFullyQualifiedReference>" + xml(s.items.getProperty("item." + graphic + ".reference"))
                        + "</graphicFullyQualifiedReference><graphicAlias>" + xml(s.items.getProperty("item." + graphic + ".name"))
                        + "</graphicAlias>")
                + "<priority>" + s.site.getProperty(e + "priority") + "</priority>"
                + "<acknowledgeRequired>" + s.site.getProperty(e + "ackRequired", "true") + "</acknowledgeRequired>"
                + "<sendCommandReference>" + xml(s.items.getProperty("item." + device(n) + ".reference")) + "</sendCommandReference>"
                + enumXml("eventType", 108, s.site.getProperty(e + "type")) + enumXml("eventCategory", 33, s.site.getProperty(e + "category"))
                + enumXml("currentStatus", 108, s.site.getProperty(e + "status")) + enumXml("previousStatus", 108, s.site.getProperty(e + "previous"))
                + "<value><Enum set=\"0\" text=\"" + xml(s.site.getProperty(e + "value")) + "\">0</Enum></value>"
                + enumXml("units", 507, s.site.getProperty(e + "units", "95"))
                + "<message>" + xml(s.site.getProperty(e + "message", "")) + "</message></event>";
    }

    /** One audit entry of the log, about one of the site's items. */
    private String audit(String id) {
        String a = "audit." + id + ".";
        String n = s.site.getProperty(a + "item");
        int action = Integer.parseInt(s.site.getProperty(a + "action"));
        StringBuilder b = new StringBuilder("<audit><reference>").append(xml(s.items.getProperty("item." + n + ".reference")))
                .append("</reference><itemName>").append(xml(s.items.getProperty("item." + n + ".name"))).append("</itemName><user>")
                .append(xml(s.site.getProperty(a + "user"))).append("</user><uniqueIdentifier>").append(xml(id))
                .append("</uniqueIdentifier><creationTimestamp><DateTime>").append(s.site.getProperty(a + "time"))
                .append("</DateTime></creationTimestamp>").append(enumXml("classLevel", 568, s.site.getProperty(a + "classLevel")))
                .append(enumXml("originApp", 578, s.site.getProperty(a + "origin"))).append("<auditInfo>")
                .append(enumXml("actionType", 577, String.valueOf(action)));
        if (action == 4) {
            b.append("<errorInfo><errorString>").append(xml(s.site.getProperty(a + "error"))).append("</errorString></errorInfo>");
        } else {
            String info = action == 0 ? "writeInfo" : "commandInfo";
            b.append("<").append(info).append(">").append(action == 0 ? enumXml("property", number(s.site.getProperty(a + "attributeSet"), 509), s.site.getProperty(a + "attribute"))
                    : enumXml("command", 504, s.site.getProperty(a + "command")))
                    .append(enumXml("status", 516, s.site.getProperty(a + "status")));
            String kind = s.site.getProperty(a + "values", "real");
            if (s.site.getProperty(a + "before") != null) {
                b.append("<preValue><data><" + kind + ">").append(xml(s.site.getProperty(a + "before"))).append("</" + kind + "></data></preValue>");
            }
            if (s.site.getProperty(a + "after") != null) {
                b.append("<postValue><data><" + kind + ">").append(xml(s.site.getProperty(a + "after"))).append("</" + kind + "></data></postValue>");
            }
            b.append("</").append(info).append(">");
        }
        return b.append("</auditInfo></audit>").toString();
    }

    /**
     * The most urgent pending event (the lowest priority number of those that wait for an
     * acknowledgement and are not snoozed) and how many are pending; none, a Result without a result
     * element, when nothing is pending.
     */
    private String topEvent() {
        List<String> pending = pending();
        String top = null;
        for (String id : pending) {
            if (top == null || priority(id) < priority(top)) {
                top = id;
            }
        }
        return top == null ? "" : "<result><totalEvents>" + pending.size() + "</totalEvents>" + event(top) + "</result>";
    }

    /**
     * The top event as the header's top-event task (15) reads it (EventResult, the program's own
     * TopEvent encoder): how many events are pending and the most urgent one, if any.
     */
    private Message topEventMessage() throws Exception {
        List<String> pending = pending();
        String top = null;
        for (String id : pending) {
            if (top == null || priority(id) < priority(top)) {
                top = id;
            }
        }
        return MessagingAnswers.request(11, 15, 1, new TopEvent(pending.size(), 0, false, top == null ? null : eventObject(top)).encode());
    }

    /** Sends the new top event to the clients, after a change, when a header registered for it. */
    private void topEventChanged() throws Exception {
        if (topEventRegistered) {
            for (Area area : s.areas) {
                if (area instanceof MessagingAnswers) {
                    ((MessagingAnswers) area).send(topEventMessage(), null);
                }
            }
        }
    }

    /** The events that wait for an acknowledgement and are not snoozed. */
    private List<String> pending() {
        List<String> pending = new ArrayList<String>();
        for (String id : ids("event")) {
            Long until = snoozedUntil.get(id);
            if ("normal".equals(s.site.getProperty("event." + id + ".state"))
                    && Boolean.parseBoolean(s.site.getProperty("event." + id + ".ackRequired", "true"))
                    && (until == null || until < System.currentTimeMillis())) {
                pending.add(id);
            }
        }
        return pending;
    }

    private void snooze(String id) {
        snoozedUntil.put(id, System.currentTimeMillis() + 60000L * number(s.site.getProperty("events.snoozeMinutes"), 5));
    }

    private int priority(String id) {
        return number(s.site.getProperty("event." + id + ".priority"), 255);
    }

    /**
     * Acknowledges or discards the events of the list the client sent; an annotation the client
     * sends in the request's header (a validated-environment action) is kept with each of them.
     * The reply lists them as they are now.
     */
    private String changeState(String path, Element call, String state) {
        String user = s.sessionUser(path, call);
        Element header = (Element) call.getOwnerDocument().getDocumentElement().getElementsByTagNameNS("*", "Header").item(0);
        Element annotation = header == null ? null : (Element) header.getElementsByTagNameNS("*", "annotation").item(0);
        StringBuilder b = new StringBuilder("<fms_event_list>");
        for (String id : ids(call)) {
            if (s.site.getProperty("event." + id + ".state") == null) {
                b.append("<item uniqueIdentifier=\"").append(xml(id)).append("\" result=\"fail\" state=\"unknown\" annotationCount=\"no_annotations\"/>");
                continue;
            }
            s.site.setProperty("event." + id + ".state", state);
            if (annotation != null && text(annotation, "text") != null) {
                addAnnotation("event." + id, user.isEmpty() ? nonNull(text(annotation, "user")) : user, text(annotation, "text"));
            }
            b.append(listItem("event", id));
        }
        return b.append("</fms_event_list>").toString();
    }

    /**
     * Adds the request's text as an annotation of each event or audit (kind) of the list the client
     * sent, by the list's user; the list items as they are now.
     */
    private String annotate(String path, Element call, String kind) {
        String user = s.sessionUser(path, call);
        String listUser = text(call, "user");
        StringBuilder b = new StringBuilder();
        for (String id : ids(call)) {
            if (s.site.getProperty(kind + "." + id + ".state") == null) {
                throw new IllegalArgumentException("No " + kind + " " + id);
            }
            addAnnotation(kind + "." + id, listUser == null || listUser.isEmpty() ? user : listUser, text(call, "text"));
            b.append(listItem(kind, id));
        }
        return b.toString();
    }

    /** Keeps an annotation (line <owner>.annotation.<k>=user|UTC time|text) of an event, audit or item. */
    private void addAnnotation(String owner, String user, String text) {
        int k = annotationNumbers(owner).size() + 1;
        s.site.setProperty(owner + ".annotation." + k, user + "|" + utc().format(new Date()) + "|" + nonNull(text));
    }

    private String annotations(String owner) {
        StringBuilder b = new StringBuilder();
        for (int k : annotationNumbers(owner)) {
            String[] a = s.site.getProperty(owner + ".annotation." + k).split("\\|", 3);
            b.append("<annotation><uniqueIdentifier>").append(xml(owner)).append('.').append(k)
                    .append("</uniqueIdentifier><action>annotation</action><annotationTimestamp><DateTime>").append(a[1])
                    .append("</DateTime></annotationTimestamp><user>").append(xml(a[0])).append("</user><text>").append(xml(a[2]))
                    .append("</text></annotation>");
        }
        return b.toString();
    }

    private TreeSet<Integer> annotationNumbers(String owner) {
        TreeSet<Integer> numbers = new TreeSet<Integer>();
        for (String key : s.site.stringPropertyNames()) {
            if (key.startsWith(owner + ".annotation.")) {
                numbers.add(Integer.valueOf(key.substring((owner + ".annotation.").length())));
            }
        }
        return numbers;
    }

    /** Ids of the site's events or audits (kind), in order. */
    private List<String> ids(String kind) {
        List<String> ids = new ArrayList<String>();
        for (String key : new TreeSet<String>(s.site.stringPropertyNames())) {
            if (key.startsWith(kind + ".") && key.endsWith(".state")) {
                ids.add(key.substring(kind.length() + 1, key.length() - ".state".length()));
            }
        }
        return ids;
    }

    /** Ids of the list items the request carries, in its order. */
    private static List<String> ids(Element call) {
        List<String> ids = new ArrayList<String>();
        NodeList items = call.getElementsByTagNameNS("*", "item");
        for (int i = 0; i < items.getLength(); i++) {
            ids.add(((Element) items.item(i)).getAttribute("uniqueIdentifier"));
        }
        return ids;
    }

    /** The number of the device that holds item n (the item itself, or the nearest device above it). */
    private String device(String n) {
        while (!"device".equals(s.items.getProperty("item." + n + ".type")) && s.items.getProperty("item." + n + ".parent") != null) {
            n = s.items.getProperty("item." + n + ".parent");
        }
        return n;
    }

    private static String enumXml(String element, int set, String id) {
        return "<" + element + "><Enum set=\"" + set + "\">" + id + "</Enum></" + element + ">";
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static String minutesBefore(String minutes) {
        return utc().format(new Date(System.currentTimeMillis() - 60000L * Long.parseLong(minutes.trim())));
    }

}
