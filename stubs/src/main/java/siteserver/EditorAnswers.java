/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Item editors of each object kind: schedules, calendars, interlocks, groups, destinations,
 * settings, field hardware and the other editors' reads and writes (items-editor.properties, the
 * items numbered 300-399). Their reads and writes are the item reads and writes (ItemAnswers); their
 * attributes of type xml keep a structured value as the inner XML of its <data>.
 */
package siteserver;

import static siteserver.Site.*;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

final class EditorAnswers implements Area {

    private final Site s;

    EditorAnswers(Site s) {
        this.s = s;
        s.include("editor");
    }

    @Override
    public String answer(String path, String method, Element call) {
        switch (method) {
            default:
                return null;
        }
    }

    /**
     * The element's content as XML without namespaces, as the items file keeps an xml attribute: what
     * a write of such an attribute (ItemAnswers' WritePropertyMultiple) keeps of the property's data.
     */
    static String inner(Element e) {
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
