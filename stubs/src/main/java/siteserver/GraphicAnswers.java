/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Graphics and logic: an item's graph document (the logic of a control system, the drawing of a
 * graphic) and writing one, kept in memory for the run.
 */
package siteserver;

import static siteserver.Site.*;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

final class GraphicAnswers implements Area {

    private final Site s;
    /** Graph documents written by the client while the stand-in runs: item number to document text. */
    private final Map<String, String> writtenDocuments = new ConcurrentHashMap<String, String>();

    GraphicAnswers(Site s) {
        this.s = s;
        s.include("graphic");
    }

    @Override
    public String answer(String path, String method, Element call) {
        switch (method) {
            case "ReadTSFile":
                s.sessionUser(path, call);
                return graphDocument(s.item(text(call, "reference")));
            case "WriteTSFile":
                s.sessionUser(path, call);
                return writeGraphDocument(s.item(text(call, "reference")), text(call, "lctFile"));
            default:
                return null;
        }
    }

    /**
     * The item's graph document (the logic of a control system, the drawing of a graphic): the text of
     * the stand-in's file that item.<n>.document names; a file-not-found fault for an item without one.
     */
    private String graphDocument(String n) {
        String written = writtenDocuments.get(n);
        if (written != null) {
            return xml(written);
        }
        String file = s.items.getProperty("item." + n + ".document");
        InputStream in = file == null ? null : SiteServer.class.getClassLoader().getResourceAsStream("siteserver/" + file);
        if (in == null) {
            throw new IllegalArgumentException("java.io.FileNotFoundException: " + s.items.getProperty("item." + n + ".reference")
                    + " has no graph document");
        }
        try {
            return xml(new String(readAll(in), "UTF-8").trim());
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
}
