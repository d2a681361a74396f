/*
 * Part of the site-server stand-in (see SiteServer): the one site it serves, read from its site files
 * (siteserver/site.properties, users.properties, items.properties and each area's own
 * site-<area>.properties and items-<area>.properties), kept in memory and changed there for the run,
 * with the open sessions and the helpers the answer classes share.
 */
package siteserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Site {

    final Properties site = load("siteserver/site.properties");
    final Properties users = load("siteserver/users.properties");
    final Properties items = load("siteserver/items.properties");
    /** Open sessions: session token to user name. */
    final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    /** The server's files (exports, imports, uploads) kept for the run: path to content. */
    final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /**
     * The site's action queue (configuration jobs, command 5630: scheduled reports, loads, ...):
     * internal id (in the order queued) to the entry's struct elements, index to data element.
     */
    final Map<Integer, java.util.TreeMap<Integer, String>> actionQueue = new java.util.concurrent.ConcurrentSkipListMap<Integer, java.util.TreeMap<Integer, String>>();
    final java.util.concurrent.atomic.AtomicInteger actionIds = new java.util.concurrent.atomic.AtomicInteger(100);
    /** The stand-in's answer classes, one a service area (SiteServer sets them). */
    List<Area> areas = new ArrayList<Area>();

    /** Adds an area's own site and item lines (site-<area>.properties, items-<area>.properties), where it has them. */
    void include(String area) {
        addIfPresent(site, "siteserver/site-" + area + ".properties");
        addIfPresent(items, "siteserver/items-" + area + ".properties");
    }

    private static void addIfPresent(Properties into, String resource) {
        if (Site.class.getClassLoader().getResource(resource) != null) {
            into.putAll(load(resource));
        }
    }

    /** Numbers of the site's items (each item.<n>.reference line), in numeric order. */
    List<String> itemNumbers() {
        TreeMap<Integer, String> numbers = new TreeMap<Integer, String>();
        for (String key : items.stringPropertyNames()) {
            if (key.startsWith("item.") && key.endsWith(".reference")) {
                String n = key.substring("item.".length(), key.length() - ".reference".length());
                if (n.matches("[0-9]+")) {
                    numbers.put(Integer.valueOf(n), n);
                }
            }
        }
        return new ArrayList<String>(numbers.values());
    }

    /**
     * The item's reference as its views name it: a site that has its site director (<site>:<site>)
     * as the site director holds it, <site>:<site>/$site (FullyQualifiedReference.getSiteReference),
     * which the site view reads its host device from.
     */
    String viewReference(String n) {
        String reference = items.getProperty("item." + n + ".reference");
        String held = reference + ":" + reference;
        return "site".equals(items.getProperty("item." + n + ".type")) && items.containsValue(held) ? held + "/$site" : reference;
    }

    /** Whether item n is a supervisory device: of a class the site file's class.<id> line gives category 1. */
    boolean supervisoryDevice(String n) {
        return site.getProperty("class." + items.getProperty("item." + n + ".classId"), "").startsWith("1|");
    }

    /** Numbers of the items directly under item n, in item order. */
    List<String> children(String n) {
        List<String> children = new ArrayList<String>();
        for (String i : itemNumbers()) {
            if (n.equals(items.getProperty("item." + i + ".parent"))) {
                children.add(i);
            }
        }
        return children;
    }

    /**
     * The number of the item of that reference; a site also as the program names a site,
     * <site>:<site>/$site (its views, config mode's trees, see viewReference and ConfigAnswers.siteForm),
     * where no item has that very reference. A fault for an unknown one.
     */
    String item(String reference) {
        for (String i : itemNumbers()) {
            if (items.getProperty("item." + i + ".reference").equals(reference)) {
                return i;
            }
        }
        if (reference.matches("([^:]+):\\1/\\$site")) {
            return item(reference.substring(0, reference.indexOf(':')));
        }
        throw new IllegalArgumentException("Object does not exist: " + reference);
    }

    /**
     * The user of the session whose token the request's header carries; a fault for none. A call to
     * the simulation service needs no session (simulation has no login) and has no user.
     */
    String sessionUser(String path, Element call) {
        if (path.contains("/simulation/")) {
            return "";
        }
        String token = text(call.getOwnerDocument().getDocumentElement(), "SessionToken");
        String user = token == null ? null : sessions.get(token);
        if (user == null) {
            throw new IllegalArgumentException("Invalid session token.  You must first log in to receive a valid token");
        }
        return user;
    }

    /**
     * The data element of an attribute kept as label|type|value in the items file (line key); type
     * string, real, boolean, enum:<set>, attrref:<attribute id> (the value the item's reference), or xml
     * (the value is the data's content as XML).
     */
    static String data(String[] a, String key) {
        StringBuilder b = new StringBuilder("<data>");
        if (a[1].equals("string")) {
            b.append("<string>").append(xml(a[2])).append("</string>");
        } else if (a[1].equals("real")) {
            b.append("<real>").append(Float.parseFloat(a[2])).append("</real>");
        } else if (a[1].equals("boolean")) {
            b.append("<boolean>").append(Boolean.parseBoolean(a[2].trim())).append("</boolean>");
        } else if (a[1].startsWith("attrref:")) {
            b.append("<attrref id=\"").append(a[1].substring("attrref:".length())).append("\">").append(xml(a[2])).append("</attrref>");
        } else if (a[1].startsWith("enum:")) {
            b.append("<enum set=\"").append(a[1].substring("enum:".length())).append("\">").append(a[2]).append("</enum>");
        } else if (a[1].equals("xml")) {
            // a structured value (struct, list, array, date, ...) kept as the XML of its data
            b.append(a[2]);
        } else {
            throw new IllegalStateException("Unknown attribute type " + a[1] + " in " + key);
        }
        return b.append("</data>").toString();
    }

    /** The value of the item's attribute (its label|type|value line), or null where it has none. */
    String attribute(String n, String id) {
        String a = items.getProperty("item." + n + ".attr." + id);
        return a == null ? null : a.split("\\|", 3)[2];
    }

    /**
     * The viewDefns element of the item's view list: its item.<n>.views ids, the first the default;
     * without the line the one focus view, id 1.
     */
    String viewDefns(String n) {
        String p = "item." + n + ".";
        String[] ids = items.getProperty(p + "views", "1").split(",");
        StringBuilder b = new StringBuilder("<viewDefns itemCategory=\"").append(items.getProperty(p + "category")).append("\">");
        for (int i = 0; i < ids.length; i++) {
            b.append("<viewDefn id=\"").append(ids[i].trim()).append("\" defaultVal=\"").append(i == 0).append("\" active=\"true\" reference=\"")
                    .append(xml(viewReference(n))).append("\"/>");
        }
        return b.append("</viewDefns>").toString();
    }

    /** The id of the item's default view (the first of its views). */
    String defaultView(String n) {
        return items.getProperty("item." + n + ".views", "1").split(",")[0].trim();
    }

    /** The server's time stamps: date and time in UTC. */
    static SimpleDateFormat utc() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    static int number(String s, int otherwise) {
        return s == null || s.trim().isEmpty() ? otherwise : Integer.parseInt(s.trim());
    }

    /** Text of the first element of that local name under the element, or null. */
    static String text(Element under, String localName) {
        Node n = under.getElementsByTagNameNS("*", localName).item(0);
        return n == null ? null : n.getTextContent();
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Properties load(String resource) {
        Properties p = new Properties();
        try (InputStream in = Site.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("Missing site file " + resource);
            }
            p.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return p;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
