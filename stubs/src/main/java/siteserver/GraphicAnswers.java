/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Graphics and logic: an item's graph document (the logic of a control system, the drawing of a
 * graphic) and writing one, kept in memory for the run; the live values of a logic (its command 132).
 */
package siteserver;

import static siteserver.Site.*;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

final class GraphicAnswers implements Area {

    /** The command that reads a logic's live values. */
    private static final String LOGIC_VALUES = "132";

    private final Site s;
    /** Graph documents written by the client while the stand-in runs: item number to document text. */
    private final Map<String, String> writtenDocuments = new ConcurrentHashMap<String, String>();

    GraphicAnswers(Site s) {
        this.s = s;
        s.include("graphic");
    }

    @Override
    public String answer(String path, String method, Element call) throws Exception {
        switch (method) {
            case "ReadTSFile":
                s.sessionUser(path, call);
                return graphDocument(s.item(text(call, "reference")));
            case "WriteTSFile":
                s.sessionUser(path, call);
                return writeGraphDocument(s.item(text(call, "reference")), text(call, "lctFile"));
            case "SendCommand":
                Element command = (Element) call.getElementsByTagNameNS("*", "command").item(0);
                if (command == null || !LOGIC_VALUES.equals(command.getAttribute("id"))) {
                    return null;
                }
                s.sessionUser(path, call);
                return logicValues(s.item(text(call, "reference")));
            default:
                return null;
        }
    }

    /**
     * The item's graph document (the logic of a control system, the drawing of a graphic): the text of
     * the stand-in's file that item.<n>.document names; a file-not-found fault for an item without one.
     */
    private String graphDocument(String n) {
        return xml(document(n));
    }

    /** The text of the item's graph document: the one written in this run, else the stand-in's file. */
    private String document(String n) {
        String written = writtenDocuments.get(n);
        if (written != null) {
            return written;
        }
        String file = s.items.getProperty("item." + n + ".document");
        InputStream in = file == null ? null : SiteServer.class.getClassLoader().getResourceAsStream("siteserver/" + file);
        if (in == null) {
            throw new IllegalArgumentException("java.io.FileNotFoundException: " + s.items.getProperty("item." + n + ".reference")
                    + " has no graph document");
        }
        try {
            return new String(readAll(in), "UTF-8").trim();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keeps the graph document the client writes for the item (the text of its lctFile) in memory, so
     * later reads of the item's document give it back while the stand-in runs; "OK" when kept.
     */
    private String writeGraphDocument(String n, String document) {
        if (document == null || document.trim().isEmpty()) {
            throw new IllegalArgumentException("No graph document to write for " + s.items.getProperty("item." + n + ".reference"));
        }
        writtenDocuments.put(n, document.trim());
        return "OK";
    }

    /**
     * The live values of the logic in the item's graph document: one parameter a connector of a
     * block that refers to a site item's attribute (reference-override, the connector's attrNum),
     * its data a list of the value, the connector's id and its status (0, normal).
     */
    private String logicValues(String n) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document logic = f.newDocumentBuilder().parse(new InputSource(new StringReader(document(n))));
        StringBuilder b = new StringBuilder("<command id=\"").append(LOGIC_VALUES).append("\"><parameters>");
        NodeList nodes = logic.getElementsByTagName("node");
        int p = 0;
        for (int i = 0; i < nodes.getLength(); i++) {
            Element node = (Element) nodes.item(i);
            String point = text(node, "reference-override");
            if (point == null) {
                continue;
            }
            String item = s.item(point.trim());
            NodeList connectors = node.getElementsByTagName("connector");
            for (int j = 0; j < connectors.getLength(); j++) {
                Element connector = (Element) connectors.item(j);
                String attr = s.items.getProperty("item." + item + ".attr." + text(connector, "attrNum").trim());
                if (attr == null) {
                    continue;
                }
                String[] a = attr.split("\\|", 3);
                b.append("<parameter id=\"").append(++p).append("\"><data><list><listElement>")
                        .append(a[1].startsWith("enum:") ? "<enum set=\"" + a[1].substring("enum:".length()) + "\">" + a[2] + "</enum>"
                                : "<real>" + Float.parseFloat(a[2]) + "</real>")
                        .append("</listElement><listElement><unsignedLong>").append(connector.getFirstChild().getNodeValue().trim())
                        .append("</unsignedLong></listElement><listElement><enum set=\"503\">0</enum></listElement></list></data></parameter>");
            }
        }
        return b.append("</parameters></command>").toString();
    }
}
