/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Item editors of each object kind: schedules, calendars, interlocks, groups, destinations,
 * settings, field hardware and the other editors' reads and writes (items-editor.properties, the
 * items numbered 300-399). Their reads are the item reads (ItemAnswers); here the writes of those
 * items, whose attributes of type xml keep a structured value as the inner XML of its <data>.
 */
package siteserver;

import static siteserver.Site.*;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class EditorAnswers implements Area {

    /** The item numbers of the editors' items. */
    private static final int FIRST = 300;
    private static final int LAST = 399;

    private final Site s;

    EditorAnswers(Site s) {
        this.s = s;
        s.include("editor");
    }

    @Override
    public String answer(String path, String method, Element call) {
        switch (method) {
            case "WritePropertyMultiple":
                if (!editorItems(call)) {
                    return null;
                }
                s.sessionUser(path, call);
                return writePropertyMultiple(call);
            default:
                return null;
        }
    }

    /** Whether every object the request names is one of the editors' items. */
    private boolean editorItems(Element call) {
        NodeList objects = call.getElementsByTagNameNS("*", "object");
        for (int i = 0; i < objects.getLength(); i++) {
            try {
                int n = Integer.parseInt(s.item(((Element) objects.item(i)).getAttribute("ref")));
                if (n < FIRST || n > LAST) {
                    return false;
                }
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        return objects.getLength() > 0;
    }

    /**
     * Writes each property of each object into its item, in the attribute's own type (an xml
     * attribute takes the inner XML of the property's data); answers status 0, or for an attribute the
     * item does not have status 429 (attribute not found) with nothing after it written.
     */
    private String writePropertyMultiple(Element call) {
        NodeList objects = call.getElementsByTagNameNS("*", "object");
        for (int i = 0; i < objects.getLength(); i++) {
            Element o = (Element) objects.item(i);
            String n = s.item(o.getAttribute("ref"));
            NodeList props = o.getElementsByTagNameNS("*", "property");
            for (int j = 0; j < props.getLength(); j++) {
                Element prop = (Element) props.item(j);
                String id = prop.getAttribute("id");
                String key = "item." + n + ".attr." + id;
                if (s.items.getProperty(key) == null) {
                    return "<statusCode>429</statusCode><failedObject>" + xml(o.getAttribute("ref")) + "</failedObject><failedProperty>"
                            + id + "</failedProperty><failedIndex>-1</failedIndex><note>Attribute not found</note>";
                }
                String[] a = s.items.getProperty(key).split("\\|", 3);
                Element data = (Element) prop.getElementsByTagNameNS("*", "data").item(0);
                String value;
                if (a[1].equals("xml")) {
                    value = inner(data);
                } else {
                    value = text(prop, a[1].equals("real") ? "real" : a[1].equals("string") ? "string" : "enum");
                    if (value == null) {
                        throw new IllegalArgumentException("Attribute " + id + " of " + o.getAttribute("ref") + " takes a " + a[1] + " value");
                    }
                    value = a[1].equals("real") ? String.valueOf(Float.parseFloat(value.trim())) : value;
                }
                s.items.setProperty(key, a[0] + "|" + a[1] + "|" + value);
            }
        }
        return "<statusCode>0</statusCode>";
    }

    /** The element's content as XML without namespaces, as the items file keeps it. */
    private static String inner(Element e) {
        StringBuilder b = new StringBuilder();
        for (Node c = e == null ? null : e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) {
                b.append('<').append(c.getLocalName());
                NamedNodeMap attributes = c.getAttributes();
                for (int i = 0; i < attributes.getLength(); i++) {
                    Node a = attributes.item(i);
                    if (!"xmlns".equals(a.getPrefix()) && !"xmlns".equals(a.getNodeName())) {
                        b.append(' ').append(a.getLocalName()).append("=\"").append(xml(a.getNodeValue())).append('"');
                    }
                }
                b.append('>').append(inner((Element) c)).append("</").append(c.getLocalName()).append('>');
            } else if (c.getNodeType() == Node.TEXT_NODE) {
                b.append(xml(c.getNodeValue()));
            }
        }
        return b.toString();
    }
}
