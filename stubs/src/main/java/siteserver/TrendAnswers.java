/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Trends and extensions: trend samples, trend studies and the extensions of an item
 * (items-trend.properties). A trend's samples are not kept as data: each trend (a trend extension or
 * a BACnet trend log) keeps one sample a slot of its interval for the last day, computed from the
 * slot's time and the present value of the item it logs, and a sample query (GetTrendSamples, or the
 * trend-log view's request over device messaging) answers those of the slots in the range asked. An
 * item's view list also lists the views of its extensions; trend studies are made under a device or
 * a folder (their potential parents, configuration view and creation), kept for the run, and
 * shown by their view.
 */
package siteserver;

import static siteserver.Site.*;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import com.rennovio.bacnet.BACnetDate;
import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetTime;
import com.rennovio.bacnet.BACnetValue;
import com.rennovio.domain.osservices.Message;
import com.rennovio.framework.ui.component.tlm.mms.TLMReplyFQRObject;
import com.rennovio.framework.ui.component.tlm.mms.TLMReplyLogDataObject;
import com.rennovio.framework.ui.component.tlm.mms.TLMReplyLogObject;
import com.rennovio.framework.ui.component.tlm.mms.TLMReplyObject;
import com.rennovio.framework.ui.component.tlm.mms.TLMRequestObject;

import org.w3c.dom.Element;

final class TrendAnswers implements Area {

    /** The task and message type of a BACnet trend log's sample request (the trend-log view's). */
    private static final int TREND_LOG_TASK = 0x0191;
    private static final int TREND_LOG_REQUEST = 0x0EC3;
    /** The class of a trend study. */
    private static final int TREND_STUDY = 345;
    /** Item numbers the trend studies made in the run take, from the top of this area's range down. */
    private static final int LAST_STUDY = 449;
    /** The kinds of item a trend study may be made under. */
    private static final java.util.List<String> CONTAINERS = java.util.Arrays.asList("site", "device", "folder");
    /** How far back a trend's samples go. */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Site s;

    TrendAnswers(Site s) {
        this.s = s;
        s.include("trend");
    }

    @Override
    public String answer(String path, String method, Element call) throws Exception {
        switch (method) {
            case "GetTrendSamples":
                s.sessionUser(path, call);
                return samples(s.item(text(call, "reference")), text(call, "StartDate"), text(call, "EndDate"));
            case "GetViewList":
                // the views of an item's view (with its default view's data); the config area lists
                // an item's extension views without it
                if (!"true".equals(text(call, "returnDefaultView"))) {
                    return null;
                }
                return withExtensionViews(path, call);
            case "GetValidChildTypes":
                return withTrendStudies(path, call);
            case "GetConfigView":
                if (!String.valueOf(TREND_STUDY).equals(text(call, "classID"))) {
                    return null;
                }
                s.sessionUser(path, call);
                return studyConfigView(text(call, "reference"));
            case "GetPotentialParents":
                if (!String.valueOf(TREND_STUDY).equals(text(call, "classId"))) {
                    return null;
                }
                s.sessionUser(path, call);
                return "<navView>" + parents(s.itemNumbers().get(0)) + "</navView>";
            case "GetView":
                String study = s.item(text(call, "reference"));
                if (!String.valueOf(TREND_STUDY).equals(s.items.getProperty("item." + study + ".classId"))) {
                    return null;
                }
                s.sessionUser(path, call);
                return studyView(study, number(text(call, "viewId"), 42));
            case "CreateObject":
                if (!isStudy(call)) {
                    return null;
                }
                s.sessionUser(path, call);
                return createStudy(s.item(text(call, "reference")), (Element) call.getElementsByTagNameNS("*", "object").item(0));
            default:
                return null;
        }
    }

    /**
     * The view list of an item with extensions (items of type extension under it): the item's own
     * views, as the items area answers them, and each view of its extensions, with the extension's
     * reference and name; null (the items area's answer) for an item without extensions.
     */
    private String withExtensionViews(String path, Element call) throws Exception {
        StringBuilder views = new StringBuilder();
        for (String c : s.children(s.item(text(call, "reference")))) {
            String p = "item." + c + ".";
            if ("extension".equals(s.items.getProperty(p + "type"))) {
                for (String id : s.items.getProperty(p + "views", "1").split(",")) {
                    views.append("<viewDefn id=\"").append(id.trim()).append("\" defaultVal=\"false\" active=\"true\" reference=\"")
                            .append(xml(s.items.getProperty(p + "reference"))).append("\" itemName=\"")
                            .append(xml(s.items.getProperty(p + "name"))).append("\"/>");
                }
            }
        }
        return views.length() == 0 ? null : itemAnswer(path, "GetViewList", call).replace("</viewDefns>", views + "</viewDefns>");
    }

    /**
     * The kinds of item an item may hold, as the items area answers them, and for a device or a
     * folder also trend studies; null (the items area's answer) for any other item.
     */
    private String withTrendStudies(String path, Element call) throws Exception {
        if (text(call, "reference").endsWith("/$site")) {
            // a site as config mode names it (ConfigAnswers.siteForm), which holds no trend studies
            return null;
        }
        String type = s.items.getProperty("item." + s.item(text(call, "reference")) + ".type");
        if (!"device".equals(type) && !"folder".equals(type)) {
            return null;
        }
        return itemAnswer(path, "GetValidChildTypes", call).replace("</validChildTypes>",
                "<childType type=\"object\" classId=\"" + TREND_STUDY + "\" classVersion=\"1\"/></validChildTypes>");
    }

    /** The answer the other areas give the call (the first of them that answers it), whichever comes first. */
    private String itemAnswer(String path, String method, Element call) throws Exception {
        for (Area area : s.areas) {
            String answer = area == this ? null : area.answer(path, method, call);
            if (answer != null) {
                return answer;
            }
        }
        throw new IllegalStateException("No area answers " + method);
    }

    /**
     * A BACnet trend log's samples over device messaging (task 0x0191, type 0x0EC3, the trend-log
     * view's request of the log's reference and range): the log's input and the samples it keeps in
     * the range (an end given as ANY is open), as the log's reply.
     */
    @Override
    public Object routed(Object message) throws Exception {
        Message m = (Message) message;
        if (m.getTheHeader().getDestTaskId() != TREND_LOG_TASK || m.getTheHeader().getMsgType() != TREND_LOG_REQUEST) {
            return null;
        }
        TLMRequestObject request = TLMRequestObject.Encoder.INSTANCE.decode((byte[]) m.getTheContents());
        String n = s.item(request.getFqr());
        String p = "item." + n + ".";
        long now = System.currentTimeMillis();
        String in = s.items.getProperty(p + "trend.input", s.items.getProperty(p + "parent"));
        String[] value = input(n);
        boolean binary = value[1].startsWith("enum:");
        TLMReplyFQRObject logged = new TLMReplyFQRObject(null, null, s.items.getProperty("item." + in + ".reference"), 85L,
                binary ? Long.valueOf(value[1].substring("enum:".length())) : null, null, binary ? null : 1L, null);
        List<TLMReplyLogObject> logs = new ArrayList<TLMReplyLogObject>();
        for (long t : slots(n, time(request.getStartDate(), request.getStartTime(), now - DAY), time(request.getEndDate(), request.getEndTime(), now))) {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTimeInMillis(t);
            BACnetValue v = binary ? BACnetValue.fromEnumerated(state(value, t)) : BACnetValue.fromReal(real(value, t, n));
            logs.add(new TLMReplyLogObject(
                    new BACnetDate(c.get(Calendar.YEAR) - 1900, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1),
                    new BACnetTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), 0),
                    new BACnetEncodableList<TLMReplyLogDataObject>(new TLMReplyLogDataObject(v, Boolean.TRUE, null)), null, null));
        }
        TLMReplyObject reply = new TLMReplyObject(s.items.getProperty(p + "reference"), 0L,
                new BACnetEncodableList<TLMReplyFQRObject>(logged), new BACnetEncodableList<TLMReplyLogObject>(logs));
        return MessagingAnswers.reply(m, TLMReplyObject.Encoder.INSTANCE.encode(reply));
    }

    /** The time of a BACnet date and time of the request (UTC), or the default for an end given as ANY. */
    private static long time(BACnetDate date, BACnetTime time, long otherwise) {
        if (date == null || time == null || date.getYear() == -1 || date.getMonth() == -1 || date.getDayOfMonth() == -1) {
            return otherwise;
        }
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(BACnetDate.getActualYear(date), date.getMonth() - 1, date.getDayOfMonth(), time.getHour() == -1 ? 0 : time.getHour(),
                time.getMinute() == -1 ? 0 : time.getMinute(), time.getSecond() == -1 ? 0 : time.getSecond());
        return c.getTimeInMillis();
    }

    /**
     * The samples of trend extension n in the range asked (either end may be empty: open), oldest
     * first, all in one answer.
     */
    private String samples(String n, String start, String end) {
        String p = "item." + n + ".";
        long now = System.currentTimeMillis();
        String[] value = input(n);
        // the stamps in the server's own form, hundredths and all
        SimpleDateFormat stamp = utc();
        stamp.applyPattern("yyyy-MM-dd'T'HH:mm:ss'.00'");
        StringBuilder b = new StringBuilder();
        List<Long> times = slots(n, time(start, now - DAY), time(end, now));
        for (long t : times) {
            b.append("<sample timeStamp=\"").append(stamp.format(new Date(t))).append("\" status=\"0\"><data>");
            if (value[1].startsWith("enum:")) {
                b.append("<enum set=\"").append(value[1].substring("enum:".length())).append("\">").append(state(value, t)).append("</enum>");
            } else {
                b.append("<real>").append(real(value, t, n)).append("</real>");
            }
            b.append("</data></sample>");
        }
        return "<samples name=\"" + xml(s.items.getProperty(p + "attr.2390", "|string|" + s.items.getProperty(p + "name")).split("\\|", 3)[2])
                + "\" count=\"" + times.size() + "\" moreSamples=\"false\" mostRecentFirst=\"false\">" + b + "</samples>";
    }

    /**
     * The times of the samples trend n keeps that fall in the range (from, to): one a slot of its
     * interval over the last day.
     */
    private List<Long> slots(String n, long from, long to) {
        String interval = s.items.getProperty("item." + n + ".trend.interval");
        if (interval == null) {
            throw new IllegalArgumentException(s.items.getProperty("item." + n + ".reference") + " is not a trend");
        }
        long step = Long.parseLong(interval.trim()) * 60 * 1000;
        long now = System.currentTimeMillis();
        List<Long> times = new ArrayList<Long>();
        for (long t = (now - DAY) / step * step + step; t <= now; t += step) {
            if (t >= from && t <= to) {
                times.add(t);
            }
        }
        return times;
    }

    /** The present value (label|type|value) of the item trend n logs: its trend.input item, or the item it extends. */
    private String[] input(String n) {
        String p = "item." + n + ".";
        return s.items.getProperty("item." + s.items.getProperty(p + "trend.input", s.items.getProperty(p + "parent")) + ".attr.85").split("\\|", 3);
    }

    /** A two-state value at time t: the present state by day (06:00 to 18:00 UTC), the other at night. */
    private static int state(String[] value, long t) {
        long hour = t / (60 * 60 * 1000) % 24;
        int state = Integer.parseInt(value[2].trim());
        return hour >= 6 && hour < 18 ? state : 1 - state;
    }

    /** A real value at time t: a daily swing of 1.5 around the present value, with a small wobble a slot. */
    private float real(String[] value, long t, String n) {
        long slot = t / (Long.parseLong(s.items.getProperty("item." + n + ".trend.interval").trim()) * 60 * 1000);
        double day = 2 * Math.PI * (t % DAY) / DAY;
        double v = Float.parseFloat(value[2]) + 1.5 * Math.sin(day) + 0.1 * ((slot * 7) % 5 - 2);
        return (float) (Math.round(v * 100) / 100.0);
    }

    /**
     * The attributes a new trend study is made with (GetConfigView of class 345), each one the user
     * may set: its name, reference and description, and the range it shows (the last eight hours, in
     * the program's date and time forms, year.month.day.weekday and hours.minutes.seconds.tenths).
     */
    private String studyConfigView(String reference) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        String endDate = date(c);
        String endTime = time(c);
        c.add(Calendar.HOUR_OF_DAY, -8);
        return "<viewData><object ref=\"" + xml(reference == null ? "" : reference) + "\" classid=\"" + TREND_STUDY
                + "\"><view id=\"1\"><group id=\"1\"><subGroup id=\"1\">"
                + configurable(2390, "Item Name", "<string></string>") + configurable(32527, "Item Reference", "<string></string>")
                + configurable(28, "Description", "<string></string>") + configurable(2534, "Start Date", "<date>" + date(c) + "</date>")
                + configurable(142, "Start Time", "<time>" + time(c) + "</time>") + configurable(2535, "End Date", "<date>" + endDate + "</date>")
                + configurable(2548, "End Time", "<time>" + endTime + "</time>") + "</subGroup></group></view></object></viewData>";
    }

    private static String configurable(int id, String label, String data) {
        return "<property id=\"" + id + "\" label=\"" + label + "\" w=\"true\" c=\"true\"><data>" + data + "</data></property>";
    }

    private static String date(Calendar c) {
        return c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DAY_OF_MONTH) + "." + c.get(Calendar.DAY_OF_WEEK);
    }

    private static String time(Calendar c) {
        return c.get(Calendar.HOUR_OF_DAY) + "." + c.get(Calendar.MINUTE) + "." + c.get(Calendar.SECOND) + ".0";
    }

    /**
     * The items a trend study may be made under, as a tree from item n: the site, its devices and
     * their folders.
     */
    private String parents(String n) {
        String p = "item." + n + ".";
        StringBuilder children = new StringBuilder();
        for (String c : s.children(n)) {
            if (CONTAINERS.contains(s.items.getProperty("item." + c + ".type"))) {
                children.append(parents(c));
            }
        }
        return "<node label=\"" + xml(s.items.getProperty(p + "name")) + "\" itemName=\"" + xml(s.items.getProperty(p + "name"))
                + "\" reference=\"" + xml(s.items.getProperty(p + "reference")) + "\" type=\"" + s.items.getProperty(p + "type")
                + "\" classId=\"" + s.items.getProperty(p + "classId") + "\" parent=\"" + (children.length() > 0) + "\" validParent=\"true\" classVersion=\"1\">"
                + children + "</node>";
    }

    /**
     * The view of trend study n (view 42): its name and description; its refresh rate (2533, in
     * seconds, none: no refresh) and display precision (661); its range, each end either absolute
     * (32525, 32526: a date 2534, 2535 and time 142, 2548, as its creation gave them) or, where the
     * study has no such date, relative (2536, 2539 of set 554: 1 from now, by an offset in seconds
     * 2538, 2541, the start eight hours back; 0 today at the time 2537, 2540); its chart options
     * (grid lines 2542, stacked axes 2543, chart type 2546); and its points (2547: a struct a
     * point, the reference 4, its host device 166, aggregate function 167, aggregate interval 168
     * and plotting style 169). The item file's item.<n>.study.<id> lines give the values.
     */
    private String studyView(String n, int viewId) {
        String p = "item." + n + ".";
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        String endDate = date(c);
        String endTime = time(c);
        c.add(Calendar.HOUR_OF_DAY, -8);
        boolean absolute = s.items.getProperty(p + "study.2534") != null;
        StringBuilder b = new StringBuilder("<viewData><object ref=\"").append(xml(s.items.getProperty(p + "reference")))
                .append("\" classid=\"").append(TREND_STUDY).append("\" classVersion=\"1\"><view id=\"").append(viewId)
                .append("\"><group id=\"1\"><subGroup id=\"1\">");
        b.append(studyProperty(2390, "Item Name", "<string>" + xml(s.items.getProperty(p + "name")) + "</string>"));
        b.append(studyProperty(28, "Description", "<string>" + xml(s.items.getProperty(p + "attr.28", "||").split("\\|", 3)[2]) + "</string>"));
        b.append(studyProperty(2533, "Refresh Rate", "<unsignedLong>" + s.items.getProperty(p + "study.2533", "0") + "</unsignedLong>"));
        b.append(studyProperty(661, "Display Precision", "<enum set=\"0\">" + s.items.getProperty(p + "study.661", "5") + "</enum>"));
        b.append(studyProperty(32525, "Start", "<boolean>" + absolute + "</boolean>"));
        b.append(studyProperty(2534, "Date", "<date>" + s.items.getProperty(p + "study.2534", date(c)) + "</date>"));
        b.append(studyProperty(142, "Time", "<time>" + s.items.getProperty(p + "study.142", time(c)) + "</time>"));
        b.append(studyProperty(2536, "Relative To", "<enum set=\"554\">" + s.items.getProperty(p + "study.2536", "1") + "</enum>"));
        b.append(studyProperty(2537, "Time", "<time>" + s.items.getProperty(p + "study.2537", "0.0.0.0") + "</time>"));
        b.append(studyProperty(2538, "Offset", "<long>" + s.items.getProperty(p + "study.2538", "-28800") + "</long>"));
        b.append(studyProperty(32526, "End", "<boolean>" + (s.items.getProperty(p + "study.2535") != null) + "</boolean>"));
        b.append(studyProperty(2535, "Date", "<date>" + s.items.getProperty(p + "study.2535", endDate) + "</date>"));
        b.append(studyProperty(2548, "Time", "<time>" + s.items.getProperty(p + "study.2548", endTime) + "</time>"));
        b.append(studyProperty(2539, "Relative To", "<enum set=\"554\">" + s.items.getProperty(p + "study.2539", "1") + "</enum>"));
        b.append(studyProperty(2540, "Time", "<time>" + s.items.getProperty(p + "study.2540", "0.0.0.0") + "</time>"));
        b.append(studyProperty(2541, "Offset", "<long>" + s.items.getProperty(p + "study.2541", "0") + "</long>"));
        b.append(studyProperty(2542, "Grid Lines", "<enum set=\"555\">" + s.items.getProperty(p + "study.2542", "1") + "</enum>"));
        b.append(studyProperty(2543, "Stacked Y Axis", "<boolean>" + s.items.getProperty(p + "study.2543", "false") + "</boolean>"));
        b.append(studyProperty(2546, "Chart Type", "<enum set=\"556\">" + s.items.getProperty(p + "study.2546", "1") + "</enum>"));
        StringBuilder points = new StringBuilder("<uniqueProp><listofProp type=\"struct\"><uniqueProp><structProp>")
                .append("<structElementProp id=\"4\" name=\"Reference\" type=\"objref\"/>")
                .append("<structElementProp id=\"166\" name=\"Host Device\" type=\"string\"/>")
                .append("<structElementProp id=\"167\" name=\"Aggregate Function\" type=\"enum\"/>")
                .append("<structElementProp id=\"168\" name=\"Aggregate Interval\" type=\"unsignedLong\"/>")
                .append("<structElementProp id=\"169\" name=\"Plotting Style\" type=\"enum\"/>")
                .append("</structProp></uniqueProp></listofProp></uniqueProp><listof>");
        for (String point : s.items.getProperty(p + "study.points", "").split(",")) {
            if (point.trim().isEmpty()) {
                continue;
            }
            String name = point.substring(Math.max(point.lastIndexOf('.'), point.lastIndexOf('/')) + 1);
            for (String i : s.itemNumbers()) {
                if (point.trim().equals(s.items.getProperty("item." + i + ".reference"))) {
                    name = s.items.getProperty("item." + i + ".name");
                }
            }
            String host = point.indexOf('/') < 0 ? point.trim() : point.substring(0, point.indexOf('/'));
            points.append("<struct><structElement><objref itemName=\"").append(xml(name)).append("\">").append(xml(point.trim()))
                    .append("</objref></structElement><structElement><string>").append(xml(host))
                    .append("</string></structElement><structElement><enum set=\"557\">0</enum></structElement>")
                    .append("<structElement><unsignedLong>0</unsignedLong></structElement>")
                    .append("<structElement><enum set=\"558\">0</enum></structElement></struct>");
        }
        b.append(studyProperty(2547, "Points", points.append("</listof>").toString()));
        return b.append("</subGroup></group></view></object></viewData>").toString();
    }

    private static String studyProperty(int id, String label, String data) {
        return "<property id=\"" + id + "\" label=\"" + label + "\" w=\"true\"><data>" + data + "</data></property>";
    }

    /** Whether the objects a CreateObject request asks for are trend studies. */
    private static boolean isStudy(Element call) {
        Element o = (Element) call.getElementsByTagNameNS("*", "object").item(0);
        return o != null && String.valueOf(TREND_STUDY).equals(o.getAttribute("classid"));
    }

    /**
     * Makes the trend study the request's object describes under item parent: an item of its own
     * (class 345, its trend study view 42) with the name (2390), reference (32527) and description
     * (28) the request gives, and its range and points kept as the request gives them; a failure
     * (status 1, the reference in use) for a reference the site has.
     */
    private String createStudy(String parent, Element object) {
        String name = property(object, "2390", "string");
        String reference = property(object, "32527", "string");
        if (reference == null || reference.isEmpty()) {
            reference = object.getAttribute("ref");
        }
        for (String i : s.itemNumbers()) {
            if (reference.equals(s.items.getProperty("item." + i + ".reference"))) {
                return "<statusCode>1</statusCode><failedObject>" + xml(reference) + "</failedObject><failedProperty>32527</failedProperty>"
                        + "<note>An item of that reference exists.</note>";
            }
        }
        int n = LAST_STUDY;
        while (s.items.getProperty("item." + n + ".reference") != null) {
            n--;
        }
        String p = "item." + n + ".";
        s.items.setProperty(p + "name", name);
        s.items.setProperty(p + "classId", String.valueOf(TREND_STUDY));
        s.items.setProperty(p + "parent", parent);
        s.items.setProperty(p + "category", s.items.getProperty("item." + parent + ".category", "5"));
        s.items.setProperty(p + "type", "object");
        s.items.setProperty(p + "views", "42");
        s.items.setProperty(p + "attr.2", "Name|string|" + name);
        s.items.setProperty(p + "attr.2390", "Item Name|string|" + name);
        String description = property(object, "28", "string");
        s.items.setProperty(p + "attr.28", "Description|string|" + (description == null ? "" : description));
        for (String id : new String[] {"2534", "142", "2535", "2548"}) {
            String value = property(object, id, id.equals("142") || id.equals("2548") ? "time" : "date");
            if (value != null) {
                s.items.setProperty(p + "study." + id, value);
            }
        }
        org.w3c.dom.NodeList points = object.getElementsByTagNameNS("*", "objref");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < points.getLength(); i++) {
            b.append(i == 0 ? "" : ",").append(points.item(i).getTextContent().trim());
        }
        s.items.setProperty(p + "study.points", b.toString());
        // the reference last: the item is whole once its reference line is there
        s.items.setProperty(p + "reference", reference);
        return "<statusCode>0</statusCode>";
    }

    /** The text of the value (an element of that kind) of the object's property of that id, or null. */
    private static String property(Element object, String id, String kind) {
        org.w3c.dom.NodeList props = object.getElementsByTagNameNS("*", "property");
        for (int i = 0; i < props.getLength(); i++) {
            Element prop = (Element) props.item(i);
            if (id.equals(prop.getAttribute("id"))) {
                return text(prop, kind);
            }
        }
        return null;
    }

    /** The time of a UTC time stamp of the request (yyyy-MM-ddTHH:mm:ss, maybe with more after it), or the default for none. */
    private static long time(String stamp, long otherwise) {
        if (stamp == null || stamp.trim().isEmpty()) {
            return otherwise;
        }
        try {
            return utc().parse(stamp.trim()).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Invalid time stamp " + stamp);
        }
    }
}
