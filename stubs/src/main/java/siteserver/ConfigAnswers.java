/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Configuration mode: the archive's start, inserting items and extensions with the wizards
 * (site-config.properties, items-config.properties).
 */
package siteserver;

import static siteserver.Site.*;

import java.util.List;
import java.util.TreeSet;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class ConfigAnswers implements Area {

    /** The item name attribute, which a new item's name is written in. */
    private static final String ITEM_NAME = "2390";

    private final Site s;

    ConfigAnswers(Site s) {
        this.s = s;
        s.include("config");
    }

    @Override
    public String answer(String path, String method, Element call) {
        switch (method) {
            case "GetClassInfo":
                s.sessionUser(path, call);
                return classInfo();
            case "GetPotentialParents":
                s.sessionUser(path, call);
                return "<navView>" + parents(archive(), text(call, "classId")) + "</navView>";
            case "GetConfigView":
                s.sessionUser(path, call);
                return configView(text(call, "reference"), text(call, "classID"));
            case "CreateObject":
                s.sessionUser(path, call);
                return create(s.item(parent(call)), call);
            case "GetViewList":
                // an item that may have extensions, when its views are asked for without the default view's data
                if ("true".equals(text(call, "returnDefaultView"))
                        || s.site.getProperty("extensionViews." + s.items.getProperty("item." + s.item(text(call, "reference")) + ".classId")) == null) {
                    return null;
                }
                s.sessionUser(path, call);
                return extensionViewList(s.item(text(call, "reference")));
            case "GetDiscoveryStatus":
                s.sessionUser(path, call);
                // a field device's points (its subReference), or a trunk's field devices
                String discovered = text(call, "subReference");
                return discoveryStatus(s.item(discovered == null || discovered.isEmpty() ? text(call, "reference") : discovered));
            case "ImportIntegration":
            case "WriteFileXml":
            case "AddResourceFileExtensionXml":
                s.sessionUser(path, call);
                // the user-view file of an imported integration, or an item's file written (a
                // navigation view's tree; online, a new resource file extension's field-bus file),
                // kept in the item's file attribute
                s.items.setProperty("item." + s.item(text(call, "reference")) + ".file." + text(call, "property"),
                        EditorAnswers.inner((Element) call.getElementsByTagNameNS("*", "fileContent").item(0)));
                return "0";
            case "HasSameProductFamily":
                s.sessionUser(path, call);
                // the destination's site director and the class inserted: the same family where
                // their releases' major numbers agree, or where either is no device product
                String first = release(text(call, "firstDeviceId"), text(call, "firstDeviceVersion"));
                String second = release(text(call, "secondDeviceId"), text(call, "secondDeviceVersion"));
                return String.valueOf(first == null || second == null || major(first) == major(second));
            case "IsBacnetDeviceCountExceeds":
                s.sessionUser(path, call);
                // whether the server may take another field device: the field devices (of the
                // classes the site's deviceTypes lines name) under the item, below the site's
                // bacnetDeviceLimit
                return String.valueOf(fieldDevices(s.item(text(call, "reference"))) < Integer.parseInt(s.site.getProperty("bacnetDeviceLimit")));
            case "SupportsFips":
                s.sessionUser(path, call);
                // a device product supports FIPS from release 11.0 on (where the program itself
                // begins to read a device's FIPS status); a class of no device product has nothing to check
                String release = release(text(call, "classId"), text(call, "classVersion"));
                return String.valueOf(release == null || Double.parseDouble(release) >= 11.0);
            case "ToolApi":
                if (!"GetAllLicensedProductVersions".equals(text(call, "type"))) {
                    return null;
                }
                s.sessionUser(path, call);
                // a licence call: no product version of any class is licensed
                return "<result></result>";
            default:
                return null;
        }
    }

    /**
     * The archive's tree from item n down (the archive holds the items with no parent), each item a valid parent where its class may hold an item of
     * the class (the site file's childTypes.<class id> line names it, or its parentClasses.<class id>
     * line names the item's class).
     */
    private String parents(String n, String classId) {
        String p = "item." + n + ".";
        String parentClass = s.items.getProperty(p + "classId");
        boolean valid = ("," + s.site.getProperty("childTypes." + parentClass, "")).contains("," + classId + ":")
                || ("," + s.site.getProperty("parentClasses." + classId, "") + ",").contains("," + parentClass + ",");
        List<String> children = s.children(n);
        if (n.equals(archive())) {
            for (String i : s.itemNumbers()) {
                if (s.items.getProperty("item." + i + ".parent") == null && !i.equals(n)) {
                    children.add(i);
                }
            }
        }
        StringBuilder b = new StringBuilder("<node label=\"").append(xml(s.items.getProperty(p + "name")))
                .append("\" itemName=\"").append(xml(s.items.getProperty(p + "name")))
                .append("\" reference=\"").append(xml(siteForm(s.items.getProperty(p + "reference"), parentClass)))
                .append("\" type=\"").append(s.items.getProperty(p + "type", "object"))
                .append("\" classId=\"").append(s.items.getProperty(p + "classId"))
                .append("\" parent=\"").append(!children.isEmpty()).append("\" validParent=\"").append(valid)
                .append("\" classVersion=\"1\">");
        for (String child : children) {
            b.append(parents(child, classId));
        }
        return b.append("</node>").toString();
    }

    /**
     * An item's reference as config mode's trees name it: a site (class 286) named by its name alone
     * is <site>:<site>/$site, the form the program gives a site it inserts in the archive and reads
     * a site's director from (WizardUtil.buildSiteFullRef, NodeUtil.getSiteDirNode); calls on it are
     * answered as calls on the site (EditorAnswers).
     */
    static String siteForm(String reference, String classId) {
        return "286".equals(classId) && reference.indexOf(':') < 0 ? reference + ":" + reference + "/$site" : reference;
    }

    /**
     * The template view of a class (the site file's template.<class id>.attr.<id>=label|type|value
     * lines, and the item's name, attribute 2390) for a new item of that reference: the attributes
     * configured when it is created; then
     * the class's other configured views, which hold no attributes (its templateViews.<class id>
     * line, e.g. a navigation view's tree).
     */
    private String configView(String reference, String classId) {
        String prefix = "template." + classId + ".attr.";
        StringBuilder b = new StringBuilder("<viewData><object ref=\"").append(xml(reference)).append("\" classid=\"").append(classId)
                .append("\" classVersion=\"1\"><view id=\"1\"><group id=\"1\"><subGroup id=\"1\">");
        for (String key : new TreeSet<String>(s.site.stringPropertyNames())) {
            if (key.startsWith(prefix)) {
                String[] a = s.site.getProperty(key).split("\\|", 3);
                b.append("<property id=\"").append(key.substring(prefix.length())).append("\" label=\"").append(xml(a[0]))
                        .append("\" w=\"true\" c=\"true\">").append(data(a, key)).append("</property>");
            }
        }
        if (!s.site.containsKey(prefix + ITEM_NAME)) {
            // the item's name, which the wizard's configure page fills in from its name page
            b.append("<property id=\"").append(ITEM_NAME).append("\" label=\"Name\" w=\"true\" c=\"true\"><data><string></string></data></property>");
        }
        b.append("</subGroup></group></view>");
        for (String view : s.site.getProperty("templateViews." + classId, "").split(",")) {
            if (!view.isEmpty()) {
                b.append("<view id=\"").append(view).append("\"/>");
            }
        }
        return b.append("</object></viewData>").toString();
    }

    /**
     * Creates each object of the request under the parent item, with the attributes it is sent
     * (typed as its class's template has them; the name attribute 2390 gives the item its name);
     * status 33048 for a reference the site already has.
     */
    private String create(String parent, Element call) {
        NodeList objects = call.getElementsByTagNameNS("*", "object");
        for (int i = 0; i < objects.getLength(); i++) {
            Element o = (Element) objects.item(i);
            String reference = o.getAttribute("ref");
            for (String n : s.itemNumbers()) {
                if (s.items.getProperty("item." + n + ".reference").equals(reference)) {
                    return "<statusCode>33048</statusCode><failedObject>" + xml(reference) + "</failedObject><failedProperty>0</failedProperty>"
                            + "<failedIndex>" + i + "</failedIndex><note>The name is in use: " + xml(reference) + "</note>";
                }
            }
        }
        for (int i = 0; i < objects.getLength(); i++) {
            Element o = (Element) objects.item(i);
            String classId = o.getAttribute("classid");
            String reference = o.getAttribute("ref");
            String p = "item." + newNumber() + ".";
            // a site's reference is <site>:<site>/$site
            String name = reference.endsWith("/$site") ? reference.substring(0, reference.indexOf(':'))
                    : reference.substring(Math.max(reference.lastIndexOf('.'), reference.lastIndexOf('/')) + 1);
            s.items.setProperty(p + "reference", reference);
            s.items.setProperty(p + "classId", classId);
            s.items.setProperty(p + "parent", parent);
            s.items.setProperty(p + "category", s.items.getProperty("item." + parent + ".category", "5"));
            s.items.setProperty(p + "type", s.site.getProperty("type." + classId, "object"));
            NodeList props = o.getElementsByTagNameNS("*", "property");
            for (int j = 0; j < props.getLength(); j++) {
                Element prop = (Element) props.item(j);
                String id = prop.getAttribute("id");
                String template = s.site.getProperty("template." + classId + ".attr." + id);
                if (id.equals(ITEM_NAME)) {
                    // an empty name (the template's, sent as it is) leaves the reference's
                    name = text(prop, "string") == null || text(prop, "string").isEmpty() ? name : text(prop, "string");
                } else if (template != null) {
                    String[] a = template.split("\\|", 3);
                    String value = a[1].equals("xml") ? EditorAnswers.inner((Element) prop.getElementsByTagNameNS("*", "data").item(0))
                            : text(prop, a[1].equals("real") ? "real" : a[1].equals("string") ? "string" : "enum");
                    s.items.setProperty(p + "attr." + id, a[0] + "|" + a[1] + "|" + (value == null ? a[2] : value.trim()));
                }
            }
            s.items.setProperty(p + "name", name);
            s.items.setProperty(p + "attr.2", "Name|string|" + name);
        }
        return "<statusCode>0</statusCode>";
    }

    /**
     * The parent of the objects created: the call's reference, or, where it names the first new
     * object itself (an import of a definition, the spaces tree's save), the item that one is under.
     */
    private static String parent(Element call) {
        String reference = text(call, "reference");
        String first = ((Element) call.getElementsByTagNameNS("*", "object").item(0)).getAttribute("ref");
        return reference.equals(first) ? first.substring(0, Math.max(first.lastIndexOf('.'), first.lastIndexOf('/'))) : reference;
    }

    /**
     * The discovery state of a field device, or of a trunk (the field device class its
     * deviceTypes.<class id> line names): nothing is discovered (the stand-in discovers no
     * devices or points and reads no point files), so its points are defined by hand: the point
     * types its class offers (the site file's pointTypes.<class id> line) and the data source
     * attribute each needs, with the values it may take (pointSource.<class id>=<attribute
     * id>|<value>,...).
     */
    private String discoveryStatus(String n) {
        String classId = s.items.getProperty("item." + n + ".classId");
        StringBuilder b = new StringBuilder("<discoveryStatus status=\"0\">");
        String devices = s.site.getProperty("deviceTypes." + classId);
        if (devices != null) {
            // integration option 4: the classes of the field devices a trunk of the class holds
            b.append("<integrationOptions><data propId=\"4\"><long>").append(devices).append("</long></data></integrationOptions>");
        }
        b.append("<manual>");
        String source = s.site.getProperty("pointSource." + classId);
        if (source != null) {
            String[] a = source.split("\\|", 2);
            b.append("<manProperty id=\"").append(a[0]).append("\"><uniqueData><data><listof>");
            for (String value : a[1].split(",")) {
                b.append("<string>").append(xml(value)).append("</string>");
            }
            b.append("</listof></data></uniqueData></manProperty>");
        }
        b.append("</manual><availableObjects>");
        for (String type : s.site.getProperty("pointTypes." + classId, "").split(",")) {
            if (!type.isEmpty()) {
                b.append("<object classid=\"").append(type).append("\" classVersion=\"1\" objectid=\"").append(type)
                        .append("\" mapped=\"false\"/>");
            }
        }
        return b.append("</availableObjects></discoveryStatus>").toString();
    }

    /** The number for an item made at run time: past 999 and past every item the site has. */
    private String newNumber() {
        int last = 999;
        for (String n : s.itemNumbers()) {
            last = Math.max(last, Integer.parseInt(n));
        }
        return String.valueOf(last + 1);
    }

    /**
     * The item's own views (its views line; with no reference, as the root's views are listed), then
     * each extension view its class may have (the site file's extensionViews.<class id> line): one
     * view for each extension the item has of it (an item under it whose class the
     * extensionView.<class id> line gives that view), or an inactive one without a reference for none.
     */
    private String extensionViewList(String n) {
        String p = "item." + n + ".";
        String category = s.items.getProperty(p + "category");
        StringBuilder b = new StringBuilder("<viewList><viewDefns itemCategory=\"").append(category).append("\">");
        String[] own = s.items.getProperty(p + "views", "1").split(",");
        for (int i = 0; i < own.length; i++) {
            b.append("<viewDefn id=\"").append(own[i].trim()).append("\" defaultVal=\"").append(i == 0)
                    .append("\" active=\"true\" reference=\"\" category=\"").append(category).append("\"/>");
        }
        for (String view : s.site.getProperty("extensionViews." + s.items.getProperty(p + "classId")).split(",")) {
            boolean none = true;
            for (String child : s.children(n)) {
                String c = "item." + child + ".";
                if (view.equals(s.site.getProperty("extensionView." + s.items.getProperty(c + "classId")))) {
                    b.append("<viewDefn id=\"").append(view).append("\" defaultVal=\"false\" active=\"true\" reference=\"")
                            .append(xml(s.items.getProperty(c + "reference"))).append("\" itemName=\"").append(xml(s.items.getProperty(c + "name")))
                            .append("\" category=\"").append(category).append("\"/>");
                    none = false;
                }
            }
            if (none) {
                b.append("<viewDefn id=\"").append(view).append("\" defaultVal=\"false\" active=\"false\" category=\"")
                        .append(category).append("\"/>");
            }
        }
        return b.append("</viewDefns></viewList>").toString();
    }

    /**
     * The product release of a class version: that of the site's first item of the class and
     * version (its classVersion line, 1.0 where it has none; any version for none asked) that has a
     * productRelease line; null for a class version of no device product (a folder, a graphic, ...).
     */
    private String release(String classId, String version) {
        for (String n : s.itemNumbers()) {
            String p = "item." + n + ".";
            if (String.valueOf(classId).equals(s.items.getProperty(p + "classId")) && s.items.getProperty(p + "productRelease") != null
                    && (version == null || version.isEmpty()
                            || Double.parseDouble(version) == Double.parseDouble(s.items.getProperty(p + "classVersion", "1.0")))) {
                return s.items.getProperty(p + "productRelease");
            }
        }
        return null;
    }

    /** The field devices under item n, at any depth (their classes the deviceTypes lines name). */
    private int fieldDevices(String n) {
        int count = 0;
        for (String child : s.children(n)) {
            for (String key : s.site.stringPropertyNames()) {
                if (key.startsWith("deviceTypes.") && s.site.getProperty(key).equals(s.items.getProperty("item." + child + ".classId"))) {
                    count++;
                }
            }
            count += fieldDevices(child);
        }
        return count;
    }

    private static int major(String release) {
        return Integer.parseInt(release.split("\\.")[0]);
    }

    /** The number of the archive's item (class 2000), which holds the items with no parent. */
    private String archive() {
        for (String n : s.itemNumbers()) {
            if ("2000".equals(s.items.getProperty("item." + n + ".classId"))) {
                return n;
            }
        }
        throw new IllegalStateException("The site files have no archive item");
    }

    /** The object classes the site's devices offer (the site file's class.<id> lines). */
    private String classInfo() {
        StringBuilder b = new StringBuilder("<objectClasses>");
        for (String key : new TreeSet<String>(s.site.stringPropertyNames())) {
            if (key.startsWith("class.")) {
                String[] c = s.site.getProperty(key).split("\\|");
                b.append("<objectClass id=\"").append(key.substring("class.".length())).append("\" category=\"").append(c[0])
                        .append("\" classVersion=\"").append(c[1]).append("\" bacnetClassid=\"").append(c.length > 2 ? c[2] : "-1")
                        .append("\" userCreatable=\"true\"/>");
            }
        }
        return b.append("</objectClasses>").toString();
    }
}
