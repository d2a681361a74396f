/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Items: the navigation tree, an item's views, its commands and sending one, attribute reads and
 * writes (also over device messaging), renaming, deleting, copying and pasting items, N2
 * controllers and extensions, and an item's file attributes (items.properties,
 * site-item.properties).
 */
package siteserver;

import static siteserver.Site.*;

import com.rennovio.domain.osservices.Message;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

final class ItemAnswers implements Area {

    /** The object category attribute, answered from the item's category line, and its enumeration set. */
    private static final String CATEGORY = "908";
    private static final int CATEGORY_SET = 33;
    /** A write-properties request over device messaging, and the task that sends it. */
    private static final int WRITE_PROPERTIES = 21;
    private static final int DATA_ACCESS_TASK = 23;
    /** The command (by id, with no user id) that reads an attribute's priority array (its parameter the attribute's id). */
    private static final String PRIORITY_ARRAY = "6";
    /** The item's full reference and its name, written by a rename (kept in the item's own lines). */
    private static final String FULL_REFERENCE = "32527";
    private static final String ITEM_NAME = "2390";
    /** Status of a write that would give an item a reference another item has. */
    private static final int NAME_IN_USE = 33048;
    /** An N2 controller's address on its trunk. */
    private static final String N2_ADDRESS = "806";

    private final Site s;

    ItemAnswers(Site s) {
        this.s = s;
        s.include("item");
    }

    @Override
    public String answer(String path, String method, Element call) {
        switch (method) {
            case "GetNavViewList":
                return navViewList(s.sessionUser(path, call), text(call, "reference"), "true".equals(text(call, "ReturnDefaultNavView")),
                        number(text(call, "RecursiveDepth"), 1));
            case "GetNavigationView":
                s.sessionUser(path, call);
                return navigationView(text(call, "reference"), text(call, "viewId"), text(call, "viewType"),
                        number(text(call, "recursiveDepth"), 1));
            case "GetViewList":
                s.sessionUser(path, call);
                return viewList(s.item(text(call, "reference")), "true".equals(text(call, "returnDefaultView")));
            case "GetView":
                s.sessionUser(path, call);
                return "<viewData>" + object(s.item(text(call, "reference")), number(text(call, "viewId"), 1)) + "</viewData>";
            case "GetCommandView":
                s.sessionUser(path, call);
                return commandView(s.item(text(call, "reference")), null);
            case "GetPropertyCommandView":
                s.sessionUser(path, call);
                return commandView(s.item(text(call, "reference")), text(call, "property"));
            case "SendCommand":
                s.sessionUser(path, call);
                return sendCommand(s.item(text(call, "reference")), (Element) call.getElementsByTagNameNS("*", "command").item(0));
            case "ReadPropertyMultiple":
                s.sessionUser(path, call);
                return readPropertyMultiple(call);
            case "WritePropertyMultiple":
                s.sessionUser(path, call);
                return writePropertyMultiple(call);
            case "Parent":
                s.sessionUser(path, call);
                // a device given a new site director, with a login to that director: the login is
                // checked against the site's users, the director must be a device of the site, and
                // the device's attributes sent (its Site Director among them) are written
                String digest = s.users.getProperty("user." + text(call, "username") + ".passwordSha256");
                String director = text(call, "siteDirector");
                boolean parented = digest != null && text(call, "password") != null && digest.equalsIgnoreCase(SecurityAnswers.sha256(text(call, "password")))
                        && hostOfSite(text(call, "reference"), director) && writePropertyMultiple(call).equals("<statusCode>0</statusCode>");
                return String.valueOf(parented);
            case "SecurityRefreshKey":
                s.sessionUser(path, call);
                // a device's host name changed: its attributes sent (the host name among them) are written
                return String.valueOf(writePropertyMultiple(call).equals("<statusCode>0</statusCode>"));
            case "DeleteObject":
                s.sessionUser(path, call);
                delete(s.item(text(call, "childReference")));
                return "0";
            case "DeleteObjects":
                s.sessionUser(path, call);
                return deleteObjects(call);
            case "GetDeleteUnboundReferences":
                s.sessionUser(path, call);
                s.item(text(call, "reference"));
                // no item of the site refers to another, so deleting one leaves none unbound
                return "";
            case "GetValidChildTypes":
                s.sessionUser(path, call);
                return validChildTypes(s.item(text(call, "reference")));
            case "PasteArchive":
                s.sessionUser(path, call);
                return paste(text(call, "source"), text(call, "destination"));
            case "PasteN2Controller":
                s.sessionUser(path, call);
                return pasteN2(text(call, "source"), text(call, "destination"), number(text(call, "minAddress"), 1),
                        number(text(call, "maxAddress"), 1), "true".equals(text(call, "appendAddress")));
            case "PasteExtensionsArchive":
                s.sessionUser(path, call);
                return pasteExtensions(strings(call, "sources"), strings(call, "destinations"));
            case "ReadFileXml":
                s.sessionUser(path, call);
                return fileXml(s.item(text(call, "reference")), text(call, "property"));
            case "ReadFileString":
                // the same file as text (a class-717 graphic's markup, attribute 902)
                s.sessionUser(path, call);
                return xml(fileXml(s.item(text(call, "reference")), text(call, "property")));
            default:
                return null;
        }
    }

    /**
     * The site's navigation views the user may use (the user-defined ones only where granted to the
     * user or one of its roles; all of them in simulation, where there is no user), each with its tree
     * to the depth asked for when the default view is asked for.
     */
    private String navViewList(String user, String reference, boolean withDefaultView, int depth) {
        StringBuilder b = new StringBuilder();
        for (String key : new TreeSet<String>(s.site.stringPropertyNames())) {
            if (key.startsWith("navView.")) {
                String[] v = s.site.getProperty(key).split("\\|");
                if ("UserDefined".equals(v[0]) && !user.isEmpty() && !granted(user, key.substring("navView.".length()))) {
                    continue;
                }
                String root = v[2];
                if (s.items.getProperty("item." + root + ".reference") == null) {
                    // a view whose root item was deleted in this run
                    continue;
                }
                b.append("<NavigationView><Id>").append(key.substring("navView.".length())).append("</Id><Label>").append(xml(v[1]))
                        .append("</Label><Reference>").append(xml(s.items.getProperty("item." + root + ".reference")))
                        .append("</Reference><Type>").append(v[0]).append("</Type><CategoryId>")
                        .append(s.items.getProperty("item." + root + ".category")).append("</CategoryId>");
                if (withDefaultView) {
                    b.append("<DefaultView>").append(node(root, depth)).append("</DefaultView>");
                }
                b.append("</NavigationView>");
            }
        }
        return b.toString();
    }

    /** Whether the user-defined navigation view of that id is granted to the user, or to a role the user is in. */
    private boolean granted(String user, String view) {
        if (Arrays.asList(s.users.getProperty("user." + user + ".views", "").split(",")).contains(view)) {
            return true;
        }
        for (String key : s.users.stringPropertyNames()) {
            if (key.startsWith("role.") && key.endsWith(".members")
                    && Arrays.asList(s.users.getProperty(key).split(",")).contains(user)
                    && Arrays.asList(s.users.getProperty(key.replace(".members", ".views"), "").split(",")).contains(view)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The tree under the item of that reference (for none, the root of the view of that id, or of the
     * site's first view of that type), to the depth asked for.
     */
    private String navigationView(String reference, String viewId, String viewType, int depth) {
        String n;
        if (reference == null || reference.isEmpty()) {
            String view = s.site.getProperty("navView." + viewId);
            for (String key : new TreeSet<String>(s.site.stringPropertyNames())) {
                if (view == null && key.startsWith("navView.") && s.site.getProperty(key).split("\\|")[0].equals(viewType)) {
                    view = s.site.getProperty(key);
                }
            }
            if (view == null) {
                throw new IllegalArgumentException("Unknown navigation view " + viewId);
            }
            n = view.split("\\|")[2];
        } else {
            n = s.item(reference);
        }
        return "<navView>" + node(n, depth) + "</navView>";
    }

    /** One tree node for the item, with its children down to depth levels. */
    private String node(String n, int depth) {
        String p = "item." + n + ".";
        List<String> children = s.children(n);
        StringBuilder b = new StringBuilder("<node label=\"").append(xml(s.items.getProperty(p + "name")))
                .append("\" itemName=\"").append(xml(s.items.getProperty(p + "name")))
                .append("\" reference=\"").append(xml(s.items.getProperty(p + "reference")))
                .append("\" type=\"").append(s.items.getProperty(p + "type", "object"))
                .append("\" classId=\"").append(s.items.getProperty(p + "classId"))
                .append("\" parent=\"").append(!children.isEmpty()).append("\" validParent=\"").append(!children.isEmpty())
                .append("\" classVersion=\"").append(s.items.getProperty(p + "classVersion", "1")).append("\">");
        if (depth > 0) {
            for (String child : children) {
                b.append(node(child, depth - 1));
            }
        }
        return b.append("</node>").toString();
    }

    /** The item's views (Site.viewDefns), and with them the default view's data when the default view is asked for. */
    private String viewList(String n, boolean withDefaultView) {
        return "<viewList>" + s.viewDefns(n) + (withDefaultView ? object(n, number(s.defaultView(n), 1)) : "") + "</viewList>";
    }

    /**
     * The commands the item's class offers (the site file's command.<classId>.<command id> lines), or
     * those of them that write the attribute given, each with its parameter, if it takes one, set
     * to the present value of the attribute it writes.
     */
    private String commandView(String n, String attribute) {
        String p = "item." + n + ".";
        String prefix = "command." + s.items.getProperty(p + "classId") + ".";
        StringBuilder b = new StringBuilder("<commandView><commandList ref=\"").append(xml(s.items.getProperty(p + "reference")))
                .append("\" classid=\"").append(s.items.getProperty(p + "classId")).append("\" classVersion=\"1\" itemCategory=\"")
                .append(s.items.getProperty(p + "category")).append("\"><commandDefns>");
        for (String key : new TreeSet<String>(s.site.stringPropertyNames())) {
            if (key.startsWith(prefix)) {
                String id = key.substring(prefix.length());
                String[] c = s.site.getProperty(key).split("\\|");
                if (attribute != null && !attribute.equals(c[0])) {
                    continue;
                }
                b.append("<command id=\"").append(id).append("\" userId=\"").append(id).append("\">");
                if (c[1].startsWith("param:")) {
                    String[] a = s.items.getProperty(p + "attr." + c[0]).split("\\|", 3);
                    b.append("<parameters><parameter id=\"").append(c[1].split(":")[1]).append("\"><data><real>")
                            .append(Float.parseFloat(a[2])).append("</real></data></parameter></parameters>");
                }
                b.append("</command>");
            }
        }
        return b.append("</commandDefns></commandList></commandView>").toString();
    }

    /**
     * Carries out the command on the item: the attribute the command writes takes the command's
     * parameter value, or the command's fixed value; a fault for a command the item's class does not
     * offer. Answers the command.
     */
    private String sendCommand(String n, Element command) {
        String p = "item." + n + ".";
        String id = command == null ? null : command.getAttribute("userId");
        if (command != null && id.isEmpty() && PRIORITY_ARRAY.equals(command.getAttribute("id"))) {
            return priorityArray(n, text(command, "enum"));
        }
        String definition = s.site.getProperty("command." + s.items.getProperty(p + "classId") + "." + id);
        if (definition == null) {
            throw new IllegalArgumentException("Command " + id + " is not offered by " + s.items.getProperty(p + "reference"));
        }
        String[] c = definition.split("\\|");
        String value;
        if (c[1].startsWith("param:")) {
            value = text(command, "real");
            if (value == null) {
                throw new IllegalArgumentException("Command " + id + " needs a value");
            }
            value = String.valueOf(Float.parseFloat(value.trim()));
        } else {
            value = c[1].substring("value:".length());
        }
        String[] a = s.items.getProperty(p + "attr." + c[0]).split("\\|", 3);
        s.items.setProperty(p + "attr." + c[0], a[0] + "|" + a[1] + "|" + value);
        String priority = command.getAttribute("priority").isEmpty()
                ? s.site.getProperty("command.priority." + s.items.getProperty(p + "classId") + "." + id) : command.getAttribute("priority");
        if (priority != null) {
            s.items.setProperty(p + "priority." + c[0] + "." + priority, value);
        }
        return "<command id=\"" + id + "\" userId=\"" + id + "\"/>";
    }

    /**
     * The priority array of the item's attribute: each priority a command has written it at
     * (item.<n>.priority.<attribute>.<priority>), with the value written there, in one parameter.
     */
    private String priorityArray(String n, String attribute) {
        String p = "item." + n + ".";
        String[] a = s.items.getProperty(p + "attr." + attribute).split("\\|", 3);
        StringBuilder b = new StringBuilder("<command id=\"").append(PRIORITY_ARRAY).append("\"><parameters>");
        for (String key : new TreeSet<String>(s.items.stringPropertyNames())) {
            if (key.startsWith(p + "priority." + attribute + ".")) {
                String priority = key.substring((p + "priority." + attribute + ".").length());
                String value = data(new String[] {a[0], a[1], s.items.getProperty(key)}, key);
                b.append("<parameter id=\"").append(priority).append("\"><data><list><listElement><unsignedLong>").append(priority)
                        .append("</unsignedLong></listElement><listElement>")
                        .append(value.substring("<data>".length(), value.length() - "</data>".length()))
                        .append("</listElement></list></data></parameter>");
            }
        }
        return b.append("</parameters></command>").toString();
    }

    /** The XML content of the item's file attribute (item.<n>.file.<attribute id>); a file-not-found fault for none. */
    private String fileXml(String n, String property) {
        String content = s.items.getProperty("item." + n + ".file." + property);
        if (content == null) {
            throw new IllegalArgumentException("java.io.FileNotFoundException: " + s.items.getProperty("item." + n + ".reference")
                    + " has no file in attribute " + property);
        }
        return content;
    }

    /** The item with the attributes its file keeps, in one group of the view. */
    private String object(String n, int viewId) {
        String p = "item." + n + ".";
        StringBuilder b = new StringBuilder("<object ref=\"").append(xml(s.items.getProperty(p + "reference")))
                .append("\" classid=\"").append(s.items.getProperty(p + "classId")).append("\" classVersion=\"1\"><view id=\"")
                .append(viewId).append("\"><group id=\"1\"><subGroup id=\"1\">");
        for (String key : new TreeSet<String>(s.items.stringPropertyNames())) {
            if (key.startsWith(p + "attr.")) {
                String[] a = s.items.getProperty(key).split("\\|", 3);
                String id = key.substring((p + "attr.").length());
                b.append("<property id=\"").append(id).append("\" label=\"").append(xml(a[0])).append("\"").append(writable(id))
                        .append(flag("attr.prioritized", id, "z")).append(">").append(data(a, key)).append("</property>");
            }
        }
        return b.append("</subGroup></group></view></object>").toString();
    }

    /**
     * Each object the request names with the attributes asked for that its item keeps; an attribute it
     * does not keep answers error 429 (attribute not found), an object the site does not have error
     * 33055 (unknown object).
     */
    private String readPropertyMultiple(Element call) {
        StringBuilder b = new StringBuilder("<items>");
        org.w3c.dom.NodeList objects = call.getElementsByTagNameNS("*", "object");
        for (int i = 0; i < objects.getLength(); i++) {
            Element o = (Element) objects.item(i);
            String n;
            try {
                n = s.item(o.getAttribute("name"));
            } catch (IllegalArgumentException e) {
                b.append("<item><error code=\"33055\">").append(xml(e.getMessage())).append("</error></item>");
                continue;
            }
            String p = "item." + n + ".";
            b.append("<item><object ref=\"").append(xml(s.items.getProperty(p + "reference"))).append("\" classid=\"")
                    .append(s.items.getProperty(p + "classId")).append("\" classVersion=\"")
                    .append(s.items.getProperty(p + "classVersion", "1.0")).append("\">");
            org.w3c.dom.NodeList props = o.getElementsByTagNameNS("*", "prop");
            for (int j = 0; j < props.getLength(); j++) {
                String id = ((Element) props.item(j)).getAttribute("id");
                String attr = s.items.getProperty(p + "attr." + id);
                if (attr == null && id.equals(CATEGORY)) {
                    attr = "Object Category|enum:" + CATEGORY_SET + "|" + s.items.getProperty(p + "category");
                }
                if (attr == null && id.equals(ITEM_NAME)) {
                    // the item's name, which every item has
                    attr = "Name|string|" + s.items.getProperty(p + "name");
                }
                if (attr == null && id.equals("813")) {
                    // an item's default value: its present value where it has one
                    attr = s.items.getProperty(p + "attr.85");
                }
                if (id.equals("512") && s.items.getProperty(p + "statusId") != null) {
                    // an item's status as the status enumeration (set 505), where the site gives its id
                    attr = "Status|enum:505|" + s.items.getProperty(p + "statusId");
                }
                b.append("<property id=\"").append(id).append("\"").append(attr == null ? "" : writable(id)).append(">");
                if (attr == null) {
                    b.append("<error code=\"429\">Attribute not found</error>");
                } else {
                    b.append(data(attr.split("\\|", 3), p + "attr." + id));
                }
                b.append("</property>");
            }
            b.append("</object></item>");
        }
        return b.append("</items>").toString();
    }

    /** The w attribute of a property the user may write (the site file's attr.writable ids). */
    private String writable(String id) {
        return flag("attr.writable", id, "w");
    }

    /** The flag attribute of a property whose id the site file's line lists. */
    private String flag(String line, String id, String flag) {
        return Arrays.asList(s.site.getProperty(line, "").split(",")).contains(id) ? " " + flag + "=\"true\"" : "";
    }

    /**
     * Writes each property of each object the request names into its item, in the attribute's own
     * type; answers status 0, or for an object or attribute the site does not have the first such
     * failure (status 33055 unknown object, 429 attribute not found) with nothing after it written.
     */
    private String writePropertyMultiple(Element call) {
        org.w3c.dom.NodeList objects = call.getElementsByTagNameNS("*", "object");
        for (int i = 0; i < objects.getLength(); i++) {
            Element o = (Element) objects.item(i);
            String n;
            try {
                n = s.item(o.getAttribute("ref"));
            } catch (IllegalArgumentException e) {
                return failed(33055, o.getAttribute("ref"), 0, e.getMessage());
            }
            org.w3c.dom.NodeList props = o.getElementsByTagNameNS("*", "property");
            for (int j = 0; j < props.getLength(); j++) {
                Element prop = (Element) props.item(j);
                String id = prop.getAttribute("id");
                String key = "item." + n + ".attr." + id;
                if (id.equals(FULL_REFERENCE) || id.equals(ITEM_NAME)) {
                    String failure = rename(n, id, text(prop, "string"));
                    if (failure != null) {
                        return failed(NAME_IN_USE, o.getAttribute("ref"), Integer.parseInt(id), failure);
                    }
                    continue;
                }
                if (s.items.getProperty(key) == null) {
                    return failed(429, o.getAttribute("ref"), Integer.parseInt(id), "Attribute not found");
                }
                String[] a = s.items.getProperty(key).split("\\|", 3);
                String value = a[1].equals("xml") ? EditorAnswers.inner((Element) prop.getElementsByTagNameNS("*", "data").item(0))
                        : text(prop, a[1].equals("real") ? "real" : a[1].equals("string") ? "string" : "enum");
                if (value == null) {
                    throw new IllegalArgumentException("Attribute " + id + " of " + o.getAttribute("ref") + " takes a " + a[1] + " value");
                }
                s.items.setProperty(key, a[0] + "|" + a[1] + "|" + (a[1].equals("real") ? String.valueOf(Float.parseFloat(value.trim())) : value));
            }
        }
        return "<statusCode>0</statusCode>";
    }

    /**
     * Writes the item's full reference (its own and those of the items under it change with it) or
     * its name (and its Name attribute); the reason it cannot for a reference another item has.
     */
    private String rename(String n, String id, String value) {
        String p = "item." + n + ".";
        if (id.equals(ITEM_NAME)) {
            s.items.setProperty(p + "name", value);
            if (s.items.getProperty(p + "attr.2") != null) {
                s.items.setProperty(p + "attr.2", s.items.getProperty(p + "attr.2").replaceFirst("\\|[^|]*$", "|" + value));
            }
            return null;
        }
        String old = s.items.getProperty(p + "reference");
        for (String i : s.itemNumbers()) {
            if (s.items.getProperty("item." + i + ".reference").equals(value)) {
                return "The name is in use: " + value;
            }
        }
        for (String i : s.itemNumbers()) {
            String r = s.items.getProperty("item." + i + ".reference");
            if (r.equals(old) || r.startsWith(old + "/") || r.startsWith(old + ".")) {
                s.items.setProperty("item." + i + ".reference", value + r.substring(old.length()));
            }
        }
        return null;
    }

    /** Whether a device of the site of that device's reference has that host name (its name). */
    private boolean hostOfSite(String device, String host) {
        String site = device == null || device.indexOf(':') < 0 ? "" : device.substring(0, device.indexOf(':'));
        for (String n : s.itemNumbers()) {
            String p = "item." + n + ".";
            if ((site + ":" + host).equals(s.items.getProperty(p + "reference"))
                    && ("device".equals(s.items.getProperty(p + "type")) || "server".equals(s.items.getProperty(p + "type")))) {
                return true;
            }
        }
        return false;
    }

    /** Each item the request names deleted with the items under it: status 0 each, 33055 for one the site does not have. */
    private String deleteObjects(Element call) {
        StringBuilder b = new StringBuilder("<result>");
        org.w3c.dom.NodeList references = ((Element) call.getElementsByTagNameNS("*", "references").item(0)).getElementsByTagNameNS("*", "string");
        for (int i = 0; i < references.getLength(); i++) {
            String reference = references.item(i).getTextContent();
            int status = 0;
            try {
                delete(s.item(reference));
            } catch (IllegalArgumentException e) {
                status = 33055;
            }
            b.append("<status value=\"").append(status).append("\" reference=\"").append(xml(reference)).append("\"/>");
        }
        return b.append("</result>").toString();
    }

    /** Removes the item and the items under it from the site. */
    private void delete(String n) {
        for (String child : s.children(n)) {
            delete(child);
        }
        for (String key : s.items.stringPropertyNames()) {
            if (key.startsWith("item." + n + ".")) {
                s.items.remove(key);
            }
        }
    }

    /**
     * A write of attributes over device messaging (Modify): a write-properties request (type 21
     * from the data-access task 23), its payload the XML of the objects to write
     * (<writeAttrs username=""><objects>...</objects></writeAttrs>), is written as
     * WritePropertyMultiple writes and answered with the same result element.
     */
    @Override
    public Object routed(Object message) throws Exception {
        Message m = (Message) message;
        if (m.getTheHeader().getMsgType() != WRITE_PROPERTIES || m.getTheHeader().getSourceTaskId() != DATA_ACCESS_TASK) {
            return null;
        }
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element write = f.newDocumentBuilder().parse(new ByteArrayInputStream((byte[]) m.getTheContents())).getDocumentElement();
        String result = "<WritePropertyMultipleResult>" + writePropertyMultiple(write) + "</WritePropertyMultipleResult>";
        return MessagingAnswers.reply(m, result.getBytes(StandardCharsets.UTF_8));
    }

    /** The kinds of item the item's class may hold (the site file's childTypes.<class id> line). */
    private String validChildTypes(String n) {
        StringBuilder b = new StringBuilder("<validChildTypes>");
        for (String t : s.site.getProperty("childTypes." + s.items.getProperty("item." + n + ".classId"), "").split(",")) {
            if (!t.isEmpty()) {
                String[] c = t.split(":");
                b.append("<childType type=\"").append(c[1]).append("\" classId=\"").append(c[0]).append("\" classVersion=\"1\"/>");
            }
        }
        return b.append("</validChildTypes>").toString();
    }

    /**
     * Pastes a copy of the source item, with the items under it, as the item of the destination
     * reference (its parent the item the reference names before its last '.' or '/', its name
     * what follows); status 33048 for a reference the site already has.
     */
    private String paste(String source, String destination) {
        for (String i : s.itemNumbers()) {
            if (s.items.getProperty("item." + i + ".reference").equals(destination)) {
                return failed(NAME_IN_USE, destination, 0, "The name is in use: " + destination);
            }
        }
        int cut = Math.max(destination.lastIndexOf('.'), destination.lastIndexOf('/'));
        String parent = s.item(destination.substring(0, cut));
        String n = copy(s.item(source), parent, destination);
        rename(n, ITEM_NAME, destination.substring(cut + 1));
        return "<statusCode>0</statusCode>";
    }

    /**
     * Pastes a copy of the source N2 controller, with the items under it, for each address of the
     * range, as the item of the destination reference (the address appended to its name where
     * asked), its N2 address (attribute 806) that address; status 33048 for a reference the site
     * already has, with nothing after it pasted.
     */
    private String pasteN2(String source, String destination, int minAddress, int maxAddress, boolean appendAddress) {
        for (int address = minAddress; address <= maxAddress; address++) {
            String reference = destination + (appendAddress ? String.valueOf(address) : "");
            String status = paste(source, reference);
            if (!status.equals("<statusCode>0</statusCode>")) {
                return status;
            }
            s.items.setProperty("item." + s.item(reference) + ".attr." + N2_ADDRESS, "N2 Address|string|" + address);
        }
        return "<statusCode>0</statusCode>";
    }

    /**
     * Pastes a copy of each source extension as the destination of the same place, under the item
     * whose reference the destination begins with; status 33048 for a destination the site
     * already has, with nothing after it pasted.
     */
    private String pasteExtensions(List<String> sources, List<String> destinations) {
        for (int i = 0; i < sources.size(); i++) {
            String destination = destinations.get(i);
            String parent = null;
            for (String n : s.itemNumbers()) {
                String r = s.items.getProperty("item." + n + ".reference");
                if (r.equals(destination)) {
                    return failed(NAME_IN_USE, destination, 0, "The name is in use: " + destination);
                }
                if (destination.startsWith(r) && (parent == null || r.length() > s.items.getProperty("item." + parent + ".reference").length())) {
                    parent = n;
                }
            }
            if (parent == null) {
                throw new IllegalArgumentException("Object does not exist: " + destination);
            }
            copy(s.item(sources.get(i)), parent, destination);
        }
        return "<statusCode>0</statusCode>";
    }

    /** The texts of the string elements of the call's element of that name. */
    private static List<String> strings(Element call, String name) {
        List<String> strings = new java.util.ArrayList<String>();
        org.w3c.dom.NodeList l = ((Element) call.getElementsByTagNameNS("*", name).item(0)).getElementsByTagNameNS("*", "string");
        for (int i = 0; i < l.getLength(); i++) {
            strings.add(l.item(i).getTextContent());
        }
        return strings;
    }

    /** Copies the item and the items under it under the parent, the copy at the reference given; the copy's number. */
    private String copy(String n, String parent, String reference) {
        String copy = null;
        for (int i = number(s.site.getProperty("items.first"), 0); copy == null && i <= number(s.site.getProperty("items.last"), 0); i++) {
            if (s.items.getProperty("item." + i + ".reference") == null) {
                copy = String.valueOf(i);
            }
        }
        if (copy == null) {
            throw new IllegalStateException("The site has no item numbers left for a paste");
        }
        String old = s.items.getProperty("item." + n + ".reference");
        for (String key : s.items.stringPropertyNames()) {
            if (key.startsWith("item." + n + ".")) {
                s.items.setProperty("item." + copy + key.substring(("item." + n).length()), s.items.getProperty(key));
            }
        }
        s.items.setProperty("item." + copy + ".reference", reference);
        s.items.setProperty("item." + copy + ".parent", parent);
        for (String child : s.children(n)) {
            copy(child, copy, reference + s.items.getProperty("item." + child + ".reference").substring(old.length()));
        }
        return copy;
    }

    private static String failed(int status, String reference, int attribute, String note) {
        return "<statusCode>" + status + "</statusCode><failedObject>" + xml(reference) + "</failedObject><failedProperty>" + attribute
                + "</failedProperty><failedIndex>-1</failedIndex><note>" + xml(note) + "</note>";
    }
}
