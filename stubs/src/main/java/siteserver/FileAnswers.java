/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * its file transfer service. Files the other areas make (exports) or the client uploads (imports)
 * are kept in memory for the run (Site.files, by path) and move in pieces of Base64 text.
 */
package siteserver;

import static siteserver.Site.*;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

final class FileAnswers implements Area {

    /** Bytes a piece carries. */
    private static final int PIECE = 8192;

    private final Site s;
    /** Uploads under way, by session and path: the pieces posted so far. */
    private final Map<String, ByteArrayOutputStream> uploads = new ConcurrentHashMap<String, ByteArrayOutputStream>();

    FileAnswers(Site s) {
        this.s = s;
    }

    @Override
    public String answer(String path, String method, Element call) {
        String file = text(call, "sFilePath");
        String upload = text(call, "sSessionID") + "|" + file;
        switch (method) {
            case "GetFileInfoAndPieces":
                s.sessionUser(path, call);
                byte[] content = file(file);
                return "<fullPath>" + xml(file) + "</fullPath><pieces>" + (content.length + PIECE - 1) / PIECE
                        + "</pieces><archive>false</archive><readonly>false</readonly><hidden>false</hidden><system>false</system>";
            case "GetFileObject":
                s.sessionUser(path, call);
                byte[] all = file(file);
                int from = number(text(call, "iPieceNum"), 0) * PIECE;
                if (from >= all.length) {
                    throw new IllegalArgumentException("No piece " + text(call, "iPieceNum") + " in " + file);
                }
                return Base64.getEncoder().encodeToString(Arrays.copyOfRange(all, from, Math.min(all.length, from + PIECE)));
            case "PostFileObject":
                s.sessionUser(path, call);
                ByteArrayOutputStream out = uploads.computeIfAbsent(upload, k -> new ByteArrayOutputStream());
                byte[] piece = Base64.getMimeDecoder().decode(text(call, "sFileData"));
                out.write(piece, 0, piece.length);
                return "";
            case "FinalizeFileObject":
                s.sessionUser(path, call);
                ByteArrayOutputStream done = uploads.remove(upload);
                s.files.put(file, done == null ? new byte[0] : done.toByteArray());
                return "";
            case "DoneWithTempFile":
                s.sessionUser(path, call);
                uploads.remove(upload);
                if ("true".equalsIgnoreCase(text(call, "bDeleteOriginal"))) {
                    s.files.remove(file);
                }
                return "";
            default:
                return null;
        }
    }

    private byte[] file(String path) {
        byte[] content = path == null ? null : s.files.get(path);
        if (content == null) {
            throw new IllegalArgumentException("java.io.FileNotFoundException: " + path);
        }
        return content;
    }
}
