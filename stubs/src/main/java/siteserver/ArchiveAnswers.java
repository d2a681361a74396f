/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Configuration mode: the archive life-cycle, tree editors, equipment, templates, rapid archive,
 * loading and field tools.
 *
 * The server's archives (site-archive.properties: archive.<n>=<name>|<user>|<version>) are kept for
 * the run: the open one is the site's own items (Site.items), the others a copy of their items each
 * (the document archive/<name>.properties where there is one, else none). A configuration-mode call
 * names the archive it works on in its Archive header. Backups and exports are files the stand-in
 * keeps (Site.files) under a folder of its own (Archive/...). Result codes are those of enumeration
 * set 516 (0 success, 2 not found, 80 already exists).
 */
package siteserver;

import static siteserver.Site.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.w3c.dom.Element;

final class ArchiveAnswers implements Area {

    private static final int SUCCESS = 0;
    private static final int NOT_FOUND = 2;
    private static final int EXISTS = 80;
    /** The stand-in's own folder for backups and exports, among the server's files. */
    static final String FOLDER = "Archive/";

    private final Site s;
    /** The archives by name; the open one's items are Site.items. */
    private final Map<String, Properties> archives = new LinkedHashMap<String, Properties>();
    /** The archive open for configuration, or null for none. */
    private String open;
    private final String version;

    ArchiveAnswers(Site s) {
        this.s = s;
        s.include("archive");
        version = load("siteserver/web/com/rennovio/metasys/MetasysProperties.properties").getProperty("buildVersion", "1.0");
        TreeMap<Integer, String> lines = new TreeMap<Integer, String>();
        for (String key : s.site.stringPropertyNames()) {
            if (key.matches("archive\\.[0-9]+")) {
                lines.put(Integer.valueOf(key.substring("archive.".length())), s.site.getProperty(key).split("\\|")[0]);
            }
        }
        for (String name : lines.values()) {
            if (open == null) {
                open = name;
                archives.put(name, s.items);
            } else {
                archives.put(name, document(name));
            }
        }
    }

    @Override
    public String answer(String path, String method, Element call) throws Exception {
        switch (method) {
            case "RetrieveArchiveNames":
                s.sessionUser(path, call);
                return names(archives.keySet(), true);
            case "RetrieveBackupNames":
                s.sessionUser(path, call);
                return names(backups(), false);
            case "CreateArchiveDatabase":
                s.sessionUser(path, call);
                return code(create(archive(call), new Properties()));
            case "CopyArchiveDatabase":
                s.sessionUser(path, call);
                return code(archives.containsKey(archive(call)) ? create(text(call, "CopyArchiveName"), items(archive(call))) : NOT_FOUND);
            case "OpenArchiveDatabase":
                s.sessionUser(path, call);
                return code(open(archive(call)));
            case "CloseArchiveDatabase":
                s.sessionUser(path, call);
                if (!archives.containsKey(archive(call))) {
                    return code(NOT_FOUND);
                }
                if (archive(call).equals(open)) {
                    close();
                }
                return code(SUCCESS);
            case "DeleteArchiveDatabase":
                s.sessionUser(path, call);
                if (!archives.containsKey(archive(call))) {
                    return code(NOT_FOUND);
                }
                if (archive(call).equals(open)) {
                    close();
                }
                archives.remove(archive(call));
                return code(SUCCESS);
            case "BackupArchiveDatabase":
                s.sessionUser(path, call);
                if (!archives.containsKey(archive(call))) {
                    return code(NOT_FOUND);
                }
                s.files.put(FOLDER + "Backup/" + text(call, "BackupPath") + ".bak", bytes(archives.get(archive(call))));
                return code(SUCCESS);
            case "RestoreArchiveDatabase":
                s.sessionUser(path, call);
                return code(restore(text(call, "restoreName"), "True".equalsIgnoreCase(text(call, "overwrite"))));
            case "ReindexDatabase":
                s.sessionUser(path, call);
                return code(archives.containsKey(archive(call)) ? SUCCESS : NOT_FOUND);
            default:
                return null;
        }
    }

    /** Restores the archive a backup file holds (the file's name without its ending names it). */
    private int restore(String backup, boolean overwrite) throws Exception {
        byte[] file = s.files.get(FOLDER + "Backup/" + backup);
        if (file == null) {
            return NOT_FOUND;
        }
        String name = backup.split("\\.")[0];
        if (archives.containsKey(name) && !overwrite) {
            return EXISTS;
        }
        if (name.equals(open)) {
            close();
        }
        archives.put(name, properties(file));
        return SUCCESS;
    }

    /** The archive the call's Archive header names. */
    private static String archive(Element call) {
        Element header = (Element) call.getOwnerDocument().getDocumentElement()
                .getElementsByTagNameNS("*", "Archive").item(0);
        if (header == null) {
            throw new IllegalArgumentException("No archive named in the request");
        }
        return text(header, "Name");
    }

    private static String code(int code) {
        return String.valueOf(code);
    }

    private int create(String name, Properties items) {
        if (name == null || name.isEmpty() || archives.containsKey(name)) {
            return EXISTS;
        }
        archives.put(name, items);
        return SUCCESS;
    }

    /** A copy of the archive's items as they are now. */
    private Properties items(String name) {
        Properties copy = new Properties();
        copy.putAll(archives.get(name));
        return copy;
    }

    /** Opens the archive: its items become the site's items, the open one's are kept as a copy. */
    private int open(String name) {
        if (!archives.containsKey(name)) {
            return NOT_FOUND;
        }
        if (!name.equals(open)) {
            Properties items = items(name);
            close();
            s.items.clear();
            s.items.putAll(items);
            archives.put(name, s.items);
            open = name;
        }
        return SUCCESS;
    }

    private void close() {
        if (open != null) {
            archives.put(open, items(open));
            open = null;
        }
    }

    /** The archive's items from its document, none where it has no document. */
    private static Properties document(String name) {
        Properties items = new Properties();
        if (ArchiveAnswers.class.getClassLoader().getResource("siteserver/archive/" + name + ".properties") != null) {
            items.putAll(load("siteserver/archive/" + name + ".properties"));
        }
        return items;
    }

    /** Names of the backup files in the stand-in's folder. */
    private List<String> backups() {
        List<String> names = new ArrayList<String>();
        for (String path : new TreeMap<String, byte[]>(s.files).keySet()) {
            if (path.startsWith(FOLDER + "Backup/")) {
                names.add(path.substring((FOLDER + "Backup/").length()));
            }
        }
        return names;
    }

    private String names(Iterable<String> names, boolean inUse) {
        StringBuilder b = new StringBuilder("<archiveNames>");
        for (String name : names) {
            b.append("<archive name=\"").append(xml(name)).append("\" inUse=\"").append(inUse && name.equals(open))
                    .append("\" userName=\"operator\" version=\"").append(version).append("\" actionNeeded=\"none\"/>");
        }
        return b.append("</archiveNames>").toString();
    }

    static byte[] bytes(Properties p) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p.store(out, null);
        return out.toByteArray();
    }

    static Properties properties(byte[] b) throws Exception {
        Properties p = new Properties();
        p.load(new ByteArrayInputStream(b));
        return p;
    }
}
