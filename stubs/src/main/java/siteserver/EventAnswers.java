/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Events (alarms), the audit trail and their annotations: the event and audit lists and the top
 * event (site.properties event.* and audit.* lines).
 */
package siteserver;

import static siteserver.Site.*;

import java.util.TreeSet;

import org.w3c.dom.Element;

final class EventAnswers implements Area {

    private final Site s;

    EventAnswers(Site s) {
        this.s = s;
        s.include("event");
    }

    @Override
    public String answer(String path, String method, Element call) {
        switch (method) {
            case "UpdateEventList":
                s.sessionUser(path, call);
                return messageList(call, "fms_event_list", "event");
            case "EventAnnotationsSupported":
                s.sessionUser(path, call);
                return "<success>" + s.site.getProperty("events.annotationsSupported", "false") + "</success>";
            case "UpdateAuditList":
                s.sessionUser(path, call);
                return messageList(call, "audit_msg_list", "audit");
            case "AuditAnnotationsSupported":
                s.sessionUser(path, call);
                return "<success>" + s.site.getProperty("audits.annotationsSupported", "false") + "</success>";
            case "GetTopEvent":
                s.sessionUser(path, call);
                return topEvent();
            default:
                return null;
        }
    }

    /**
     * The site's events or audits (kind event or audit: the site file's <kind>.<id>.state lines) with
     * their state, and each one the client shows that the site does not have as unknown, so the client
     * drops it. The stand-in keeps no encoded (MMS) message data, so it offers no MMS updates,
     * filtering or paging.
     */
    private String messageList(Element call, String list, String kind) {
        StringBuilder b = new StringBuilder("<" + list + ">");
        org.w3c.dom.NodeList shown = call.getElementsByTagNameNS("*", "item");
        for (int i = 0; i < shown.getLength(); i++) {
            String id = ((Element) shown.item(i)).getAttribute("uniqueIdentifier");
            if (s.site.getProperty(kind + "." + id + ".state") == null) {
                b.append("<item uniqueIdentifier=\"").append(xml(id)).append("\" state=\"unknown\"/>");
            }
        }
        for (String key : new TreeSet<String>(s.site.stringPropertyNames())) {
            if (key.startsWith(kind + ".") && key.endsWith(".state")) {
                b.append("<item uniqueIdentifier=\"").append(xml(key.substring(kind.length() + 1, key.length() - ".state".length())))
                        .append("\" state=\"").append(s.site.getProperty(key)).append("\"/>");
            }
        }
        return b.append("<remain>0</remain><maxRequestSize>").append(s.site.getProperty(kind + "s.maxRequestSize", "50"))
                .append("</maxRequestSize><mmsUpdatesSupported>false</mmsUpdatesSupported><mmsCustomfilterAllowed>false")
                .append("</mmsCustomfilterAllowed><mmsPagingAllowed>false</mmsPagingAllowed></" + list + ">").toString();
    }

    /**
     * The site's top (most urgent pending) event: none, a Result without a result element, when the
     * site file keeps no event. The stand-in keeps no event data (priority, message) to rank or
     * describe an event, so with events it does not answer.
     */
    private String topEvent() {
        for (String key : s.site.stringPropertyNames()) {
            if (key.startsWith("event.") && key.endsWith(".state")) {
                return null;
            }
        }
        return "";
    }
}
