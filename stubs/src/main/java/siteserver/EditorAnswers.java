/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Item editors of each object kind: schedules, calendars, interlocks, groups, destinations,
 * settings, field hardware and the other editors' reads and writes (items-editor.properties, the
 * items numbered 300-399). Their reads and writes are the item reads and writes (ItemAnswers); their
 * attributes of type xml keep a structured value as the inner XML of its <data>. Here the attribute
 * lists of the items, which the editors offer to pick an attribute from, and the views of an item
 * that has views showing their own attributes (item.<n>.view.<view id> lines: the ids in order; its
 * other views show the rest), each value with its type where the editor needs one
 * (item.<n>.type.<id>: the <uniqueProp> kept apart from the value, which writes change).
 */
package siteserver;

import static siteserver.Site.*;

import com.rennovio.bacnet.BACnetValue;
import com.rennovio.domain.displaydata.AttributeFlags;
import com.rennovio.domain.displaydata.DisplayDataDetail;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.propertiesaccess.ReadAttributeResponse;
import com.rennovio.domain.propertiesaccess.ReadAttributesErrorObject;
import com.rennovio.domain.propertiesaccess.ReadAttributesObject;
import com.rennovio.domain.propertiesaccess.ReadAttributesResponseObject;
import com.rennovio.domain.valueupdates.MultiRegisterRequestPayload;
import com.rennovio.framework.ui.component.userdictionary.mms.EnumEntry;
import com.rennovio.framework.ui.component.userdictionary.mms.UserDictionaryMsg;
import com.rennovio.framework.util.ZipAndEncode;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

final class EditorAnswers implements Area {

    /** A read-properties request over device messaging (config mode), and the task that sends it. */
    private static final int READ_PROPERTIES = 20;
    private static final int DATA_ACCESS_TASK = 23;
    /** The same read online (binary: the items and attributes as a value registration names them). */
    private static final int BACNET_READ_PROPERTIES = 24;
    /** The attribute of a load that is its point's present value, and a present value. */
    private static final String PARENT_VALUE = "4266";
    private static final String PRESENT_VALUE = "85";
    /** The error an attribute the item does not keep answers (attribute not found), and its class. */
    private static final int NOT_FOUND = 429;
    private static final int PROPERTY_ERROR = 2;

    private final Site s;

    EditorAnswers(Site s) {
        this.s = s;
        s.include("editor");
    }

    @Override
    public String answer(String path, String method, Element call) throws Exception {
        String reference = text(call, "reference");
        if (reference != null && reference.matches("([^:]+):\\1/\\$site") && isSite(reference.substring(0, reference.indexOf(':')))) {
            return site(path, method, call, reference);
        }
        switch (method) {
            case "GetConfigView":
                // a field controller's hardware view (33), which the program reads as its configuration view
                for (String n : s.itemNumbers()) {
                    if (s.items.getProperty("item." + n + ".reference").equals(reference) && s.items.getProperty("item." + n + ".view.33") != null) {
                        s.sessionUser(path, call);
                        return "<viewData>" + view(n, "33") + "</viewData>";
                    }
                }
                return null;
            case "ReadFileXml": {
                // a controller template's point list, or a parameter sheet view's definition (class
                // 847) (its file 902), which the server gives compressed
                for (String n : s.itemNumbers()) {
                    String file = s.items.getProperty("item." + n + ".file.902");
                    String classId = s.items.getProperty("item." + n + ".classId");
                    if (s.items.getProperty("item." + n + ".reference").equals(reference) && ("2008".equals(classId) || "847".equals(classId))
                            && "902".equals(text(call, "property")) && file != null) {
                        s.sessionUser(path, call);
                        return ZipAndEncode.zipAndEncodeAsString(file);
                    }
                }
                return null;
            }
            case "GetEngNavView": {
                // a field controller's engineering tree, which the hardware view and the engineering view of a module of it show
                String n = engDevice(s.item(reference));
                if (engNodes(n, "0").isEmpty() && s.items.getProperty("item." + n + ".engNode." + text(call, "engParam1")) == null) {
                    return null;
                }
                s.sessionUser(path, call);
                return "<engNavView>" + engNode(n, text(call, "engParam1"), true) + "</engNavView>";
            }
            case "GetEngineeringView":
            case "WriteEngPropertyMultiple": {
                // the details of a node of a field controller's engineering tree (the Engineering tab), and their save
                String n = engDevice(s.item(reference));
                String id = text(call, "engParam1");
                if (engNodes(n, "0").isEmpty() || !(id.equals("0") || s.items.getProperty("item." + n + ".engNode." + id) != null)) {
                    return null;
                }
                s.sessionUser(path, call);
                return method.equals("GetEngineeringView") ? engDetails(n, id) : writeEngDetails(n, id, call);
            }
            case "GetPropertyList":
                s.sessionUser(path, call);
                return propertyList(s.item(text(call, "reference")));
            case "GetViewList": {
                String n = s.item(text(call, "reference"));
                if (ownViews(n).isEmpty()) {
                    return null;
                }
                s.sessionUser(path, call);
                return viewList(n, "true".equals(text(call, "returnDefaultView")));
            }
            case "GetView": {
                String n = s.item(text(call, "reference"));
                if (ownViews(n).isEmpty()) {
                    return null;
                }
                s.sessionUser(path, call);
                return "<viewData>" + view(n, text(call, "viewId")) + "</viewData>";
            }
            default:
                return null;
        }
    }

    /**
     * A save of a set of the site's custom enumerations (device messaging task 56, type 77: a
     * user-defined enumeration or the custom object categories' texts) to the site director's file
     * (its attribute 902): the set takes the entries sent; a new set (id 0xFFFF) takes the first free
     * id of the user's sets (30000-32999) and its name goes to the names of the two-state (801) or
     * multistate (802) sets. Answered with the set as saved. Also the reads of item attributes over
     * device messaging from the data-access task (type 20 in config mode, type 24 online).
     */
    @Override
    public Object routed(Object message) throws Exception {
        Message m = (Message) message;
        if (m.getTheHeader().getMsgType() == READ_PROPERTIES && m.getTheHeader().getSourceTaskId() == DATA_ACCESS_TASK) {
            return MessagingAnswers.reply(m, readProperties((byte[]) m.getTheContents()).getBytes(StandardCharsets.UTF_8));
        }
        if (m.getTheHeader().getMsgType() == BACNET_READ_PROPERTIES && m.getTheHeader().getSourceTaskId() == DATA_ACCESS_TASK) {
            return MessagingAnswers.reply(m, bacnetReadProperties((byte[]) m.getTheContents()));
        }
        if (m.getTheHeader().getDestTaskId() != 56 || m.getTheHeader().getMsgType() != 77) {
            return null;
        }
        UserDictionaryMsg saved = UserDictionaryMsg.decode((byte[]) m.getTheContents());
        String key = "item." + s.item(s.items.getProperty("item.1.reference") + ":" + s.items.getProperty("item.1.reference")) + ".file.902";
        Map<Long, TreeMap<Long, String>> sets = new TreeMap<Long, TreeMap<Long, String>>();
        Element file = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(s.items.getProperty(key).getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        for (Node set = file.getFirstChild(); set != null; set = set.getNextSibling()) {
            TreeMap<Long, String> values = new TreeMap<Long, String>();
            for (Node value = set.getFirstChild(); value != null; value = value.getNextSibling()) {
                values.put(Long.valueOf(((Element) value).getAttribute("id")), value.getTextContent());
            }
            sets.put(Long.valueOf(((Element) set).getAttribute("id")), values);
        }
        long id = saved.getDictionaryId();
        if (id == 0xFFFF) {
            for (id = 30000; sets.containsKey(id); id++) {
            }
            sets.computeIfAbsent(saved.isTwoStateSet() ? 801L : 802L, names -> new TreeMap<Long, String>()).put(id, saved.getSetName());
        }
        TreeMap<Long, String> values = new TreeMap<Long, String>();
        for (EnumEntry entry : saved.getDictionarySet()) {
            values.put(entry.getDictionaryIndex(), entry.getDictionaryValue());
        }
        sets.put(id, values);
        StringBuilder b = new StringBuilder("<CustomEnumerations>");
        for (Map.Entry<Long, TreeMap<Long, String>> set : sets.entrySet()) {
            b.append("<set id=\"").append(set.getKey()).append("\">");
            for (Map.Entry<Long, String> value : set.getValue().entrySet()) {
                b.append("<value id=\"").append(value.getKey()).append("\">").append(xml(value.getValue())).append("</value>");
            }
            b.append("</set>");
        }
        s.items.setProperty(key, b.append("</CustomEnumerations>").toString());
        return MessagingAnswers.reply(m, new UserDictionaryMsg(saved.getDictionarySet(), id, saved.isTwoStateSet(),
                saved.getSetName(), saved.getArchiveName(), saved.getCustomerId(), saved.getSiteDeviceFQR()).encode());
    }

    /**
     * A read of item attributes over device messaging in config mode (the load summary reads its
     * loads so; its payload the read request's items: object elements named by reference, their
     * prop ids): the objects with the attributes they have, as the items file keeps them (the object
     * category, 908, from the item's category line).
     */
    private String readProperties(byte[] payload) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element request = f.newDocumentBuilder().parse(new ByteArrayInputStream(payload)).getDocumentElement();
        StringBuilder b = new StringBuilder("<objects>");
        org.w3c.dom.NodeList objects = request.getElementsByTagNameNS("*", "object");
        for (int i = 0; i < objects.getLength(); i++) {
            Element o = (Element) objects.item(i);
            String p = "item." + s.item(o.getAttribute("name")) + ".";
            b.append("<object ref=\"").append(xml(s.items.getProperty(p + "reference"))).append("\" classid=\"")
                    .append(s.items.getProperty(p + "classId")).append("\">");
            org.w3c.dom.NodeList props = o.getElementsByTagNameNS("*", "prop");
            for (int j = 0; j < props.getLength(); j++) {
                String id = ((Element) props.item(j)).getAttribute("id");
                String attr = id.equals("908") ? "Object Category|enum:33|" + s.items.getProperty(p + "category") : s.items.getProperty(p + "attr." + id);
                if (attr != null) {
                    b.append("<property id=\"").append(id).append("\">").append(data(attr.split("\\|", 3), p + "attr." + id)).append("</property>");
                }
            }
            b.append("</object>");
        }
        return b.append("</objects>").toString();
    }

    /**
     * A read of item attributes over device messaging online (the runtime load summary reads its
     * loads so; its payload a value registration's items and attribute ids): each item with each
     * attribute it keeps, as a BACnet value of its type with its display data (label, enumeration
     * set, units, writable as the site's lines say), an attribute it does not keep with error 429; a
     * load's output value (4266) is its point's present value.
     */
    private byte[] bacnetReadProperties(byte[] payload) throws Exception {
        MultiRegisterRequestPayload request = new MultiRegisterRequestPayload();
        request.decode(payload);
        List<String> writable = new ArrayList<String>(Arrays.asList((s.site.getProperty("attr.writable", "") + ","
                + s.site.getProperty("editor.writable", "")).split(",")));
        List<ReadAttributesResponseObject> objects = new ArrayList<ReadAttributesResponseObject>();
        for (String reference : request.getObjects()) {
            String p = "item." + s.item(reference) + ".";
            List<ReadAttributesObject> attributes = new ArrayList<ReadAttributesObject>();
            for (int id : request.getProps(reference)) {
                String attr = s.items.getProperty(p + "attr." + id);
                if (attr == null && String.valueOf(id).equals(PARENT_VALUE)) {
                    attr = s.items.getProperty("item." + s.items.getProperty(p + "parent") + ".attr." + PRESENT_VALUE);
                }
                attributes.add(attr == null ? new ReadAttributesObject(id, null, null, null, 0, null, new ReadAttributesErrorObject(PROPERTY_ERROR, NOT_FOUND))
                        : bacnetAttribute(id, attr.split("\\|", 3), p + "attr." + id, writable.contains(String.valueOf(id))));
            }
            objects.add(new ReadAttributesResponseObject(s.items.getProperty(p + "reference"), null, attributes));
        }
        return ReadAttributeResponse.Encoder.INSTANCE.encode(new ReadAttributeResponse(objects));
    }

    /**
     * One attribute as a BACnet value of its data's type (string or reference 7, real 4, boolean 1,
     * enumeration 9, unsigned byte 16, unsigned short 18, unsigned long 2; units from its numeric
     * type), or error 429 for a value of another form.
     */
    private static ReadAttributesObject bacnetAttribute(int id, String[] a, String key, boolean writable) throws Exception {
        Element data = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(data(a, key).getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        Element value = null;
        int units = DisplayDataDetail.NOT_DEFINED;
        for (Node n = data.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals("uniqueProp")) {
                Node unit = ((Element) n).getElementsByTagName("unit").item(0);
                units = unit == null ? units : Integer.parseInt(((Element) unit).getAttribute("value"));
            } else if (n instanceof Element && value == null) {
                value = (Element) n;
            }
        }
        String text = value == null ? "" : value.getTextContent().trim();
        int enumSet = DisplayDataDetail.NOT_DEFINED;
        BACnetValue v;
        int type;
        switch (value == null ? "" : value.getNodeName()) {
            case "string":
            case "attrref":
                v = BACnetValue.fromString(value.getTextContent());
                type = 7;
                break;
            case "real":
                v = BACnetValue.fromReal(Float.parseFloat(text));
                type = 4;
                break;
            case "boolean":
                v = BACnetValue.fromBoolean(Boolean.parseBoolean(text));
                type = 1;
                break;
            case "enum":
                v = BACnetValue.fromEnumerated(Long.parseLong(text));
                enumSet = Integer.parseInt(value.getAttribute("set"));
                type = 9;
                break;
            case "unsignedByte":
                v = BACnetValue.fromUnsigned(Long.parseLong(text));
                type = 16;
                break;
            case "unsignedShort":
                v = BACnetValue.fromUnsigned(Long.parseLong(text));
                type = 18;
                break;
            case "unsignedLong":
                v = BACnetValue.fromUnsigned(Long.parseLong(text));
                type = 2;
                break;
            default:
                return new ReadAttributesObject(id, null, null, null, 0, null, new ReadAttributesErrorObject(PROPERTY_ERROR, NOT_FOUND));
        }
        DisplayDataDetail display = new DisplayDataDetail(type, new AttributeFlags(writable, writable, false, false, false), a[0], null,
                null, null, units, enumSet, 0, DisplayDataDetail.NOT_DEFINED, DisplayDataDetail.NOT_DEFINED, null);
        return new ReadAttributesObject(id, v, null, null, type, display, null);
    }

    /**
     * The node of the device's engineering tree (its item.<n>.engNode.<id> lines: parent id|label|
     * hardware reference|data type|commandable|attribute number|field units|default units; 0 the
     * device itself), with the nodes under it when asked for (a node under it is a parent, loaded
     * when the user opens it, when nodes are under it in turn); a hardware input is mapped when a
     * hardware point of the device or of an item under it names it.
     */
    private String engNode(String n, String id, boolean withChildren) {
        String reference = s.items.getProperty("item." + n + ".reference");
        String[] a = id.equals("0") ? new String[] {"", s.items.getProperty("item." + n + ".name"), "", "", "", "", "", ""}
                : s.items.getProperty("item." + n + ".engNode." + id).split("\\|", -1);
        boolean mapped = false;
        for (String i : s.itemNumbers()) {
            String r = s.items.getProperty("item." + i + ".reference");
            String points = s.items.getProperty("item." + i + ".attr.2554", "");
            mapped |= !a[2].isEmpty() && (r.equals(reference) || r.startsWith(reference + ".")) && points.contains("<string>" + xml(a[2]) + "</string>");
        }
        List<String> children = engNodes(n, id);
        StringBuilder b = new StringBuilder("<node label=\"").append(xml(a[1])).append("\" reference=\"").append(xml(reference))
                .append("\" classId=\"").append(s.items.getProperty("item." + n + ".classId")).append("\" parent=\"").append(!children.isEmpty())
                .append("\" mapped=\"").append(mapped).append("\" engParam1=\"").append(id).append("\" engParam2=\"0\" engParam3=\"\"");
        if (!a[2].isEmpty()) {
            b.append(" gioHardwareRef=\"").append(xml(a[2])).append("\" gioDataType=\"").append(a[3]).append("\" gioCommandable=\"").append(a[4])
                    .append("\" gioAttributeNum=\"").append(a[5]).append("\" gioFieldUnits=\"").append(xml(a[6]))
                    .append("\" gioDefaultUnits=\"").append(a[7]).append("\"");
        }
        b.append(">");
        for (String child : withChildren ? children : new ArrayList<String>()) {
            b.append(engNode(n, child, false));
        }
        return b.append("</node>").toString();
    }

    /**
     * The details of a node of the device's engineering tree: a row for each node under it (the node
     * itself when none is), its name, hardware reference, field units and default units (engineering
     * units, set 507, of an analog node: a binary node's last field is its states), the units writable
     * where the node has a hardware reference.
     */
    private String engDetails(String n, String id) {
        StringBuilder b = new StringBuilder("<engViewData><column name=\"Name\"/><column name=\"Hardware Reference\"/>"
                + "<column name=\"Field Units\"/><column name=\"Default Units\"/>");
        for (String node : engDetailNodes(n, id)) {
            String[] a = s.items.getProperty("item." + n + ".engNode." + node).split("\\|", -1);
            boolean point = !a[2].isEmpty();
            boolean analog = point && a[3].equals("0");
            b.append("<row reference=\"").append(xml(s.items.getProperty("item." + n + ".reference"))).append("\" classId=\"")
                    .append(s.items.getProperty("item." + n + ".classId")).append("\">")
                    .append(engCell(false, "string|" + a[1])).append(engCell(false, "string|" + a[2])).append(engCell(point, "string|" + a[6]))
                    .append(engCell(analog, analog ? "enum:507|" + a[7] : "string|")).append("</row>");
        }
        return b.append("</engViewData>").toString();
    }

    private static String engCell(boolean writable, String value) {
        return "<cell w=\"" + writable + "\" n=\"true\" commandable=\"false\">" + data(("|" + value).split("\\|", 3), "engineering cell") + "</cell>";
    }

    /** The nodes whose details a node of the device's engineering tree shows. */
    private List<String> engDetailNodes(String n, String id) {
        List<String> nodes = engNodes(n, id);
        return nodes.isEmpty() ? Arrays.asList(id) : nodes;
    }

    /**
     * A save of a node's details: the field units and default units of each row's node that the
     * user changed (the dirty cells), kept for the run.
     */
    private String writeEngDetails(String n, String id, Element call) {
        List<String> nodes = engDetailNodes(n, id);
        org.w3c.dom.NodeList rows = call.getElementsByTagNameNS("*", "row");
        for (int r = 0; r < rows.getLength() && r < nodes.size(); r++) {
            String key = "item." + n + ".engNode." + nodes.get(r);
            String[] a = s.items.getProperty(key).split("\\|", -1);
            org.w3c.dom.NodeList cells = ((Element) rows.item(r)).getElementsByTagNameNS("*", "cell");
            for (int c = 2; c < 4 && c < cells.getLength(); c++) {
                Element cell = (Element) cells.item(c);
                if ("true".equals(cell.getAttribute("dirty")) && !a[2].isEmpty() && (c == 2 || a[3].equals("0"))) {
                    String v = text(cell, c == 2 ? "string" : "enum");
                    a[4 + c] = v == null ? "" : v.trim();
                }
            }
            s.items.setProperty(key, String.join("|", a));
        }
        return "<engWritePropertyResult statusCode=\"0\"/>";
    }

    /** The item, or for an item without an engineering tree (a module) the nearest item above it that has one. */
    private String engDevice(String n) {
        String m = n;
        while (engNodes(m, "0").isEmpty() && s.items.getProperty("item." + m + ".parent") != null) {
            m = s.items.getProperty("item." + m + ".parent");
        }
        return engNodes(m, "0").isEmpty() ? n : m;
    }

    /** The ids of the nodes of the device's engineering tree under the node of that id, in order. */
    private List<String> engNodes(String n, String parent) {
        TreeMap<Integer, String> ids = new TreeMap<Integer, String>();
        String p = "item." + n + ".engNode.";
        for (String key : s.items.stringPropertyNames()) {
            if (key.startsWith(p) && s.items.getProperty(key).startsWith(parent + "|")) {
                ids.put(Integer.valueOf(key.substring(p.length())), key.substring(p.length()));
            }
        }
        return new ArrayList<String>(ids.values());
    }

    /** Whether the open archive has a site (class 286) of that reference. */
    private boolean isSite(String reference) {
        for (String n : s.itemNumbers()) {
            if (reference.equals(s.items.getProperty("item." + n + ".reference")) && "286".equals(s.items.getProperty("item." + n + ".classId"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A call on a site (item 1, or the open archive's) as its devices name it, <site>:<site>/$site: answered by the areas
     * after this one as a call on the site item (its file, 902, the order of its devices that the All
     * Items organizer saves; the custom enumerations are its site director's, <site>:<site>), a
     * navigation view's root named as asked.
     */
    private String site(String path, String method, Element call, String reference) throws Exception {
        String site = reference.substring(0, reference.indexOf(':'));
        call.getElementsByTagNameNS("*", "reference").item(0).setTextContent(site);
        for (Area area : s.areas.subList(s.areas.indexOf(this) + 1, s.areas.size())) {
            String answer = area.answer(path, method, call);
            if (answer != null) {
                return method.equals("GetNavigationView") ? answer.replaceFirst(Pattern.quote("reference=\"" + xml(site) + "\""),
                        Matcher.quoteReplacement("reference=\"" + xml(reference) + "\"")) : answer;
            }
        }
        return null;
    }

    /**
     * The attributes the item keeps, each with its label and value type (the type token of its data:
     * float for a real value); its present value (85), or else its first attribute, the default.
     */
    private String propertyList(String n) {
        String p = "item." + n + ".";
        List<String> ids = new ArrayList<String>();
        for (String key : s.items.stringPropertyNames()) {
            if (key.startsWith(p + "attr.")) {
                ids.add(key.substring((p + "attr.").length()));
            }
        }
        ids.sort((a, b) -> Integer.valueOf(a).compareTo(Integer.valueOf(b)));
        String preferred = ids.contains(PRESENT_VALUE) ? PRESENT_VALUE : ids.isEmpty() ? null : ids.get(0);
        StringBuilder b = new StringBuilder("<propertyList><object ref=\"").append(xml(s.items.getProperty(p + "reference"))).append("\" classid=\"")
                .append(s.items.getProperty(p + "classId")).append("\" classVersion=\"1.0\" itemCategory=\"")
                .append(s.items.getProperty(p + "category")).append("\">");
        for (String id : ids) {
            String[] a = s.items.getProperty(p + "attr." + id).split("\\|", 3);
            String type = a[1].equals("real") ? "float" : a[1].startsWith("enum:") ? "enum"
                    : a[1].equals("xml") ? a[2].replaceFirst("^<([A-Za-z]+).*", "$1") : a[1];
            b.append("<property id=\"").append(id).append("\" label=\"").append(xml(a[0])).append("\" name=\"").append(xml(a[0]))
                    .append("\" type=\"").append(type).append("\" defaultVal=\"").append(id.equals(preferred)).append("\"/>");
        }
        return b.append("</object></propertyList>").toString();
    }

    /** The ids of the views of the item that show their own attributes (its item.<n>.view.<id> lines). */
    private List<String> ownViews(String n) {
        List<String> views = new ArrayList<String>();
        for (String key : s.items.stringPropertyNames()) {
            if (key.startsWith("item." + n + ".view.")) {
                views.add(key.substring(("item." + n + ".view.").length()));
            }
        }
        return views;
    }

    /** The item's views (Site.viewDefns), with the default view's data when asked for. */
    private String viewList(String n, boolean withDefaultView) {
        return "<viewList>" + s.viewDefns(n) + (withDefaultView ? view(n, s.defaultView(n)) : "") + "</viewList>";
    }

    /**
     * The item with the attributes of the view, in one group of the view (group 1, sub-group 1, or
     * those its item.<n>.viewGroup.<view id> line names as group.subGroup): those its view line
     * names, in that order; for a view without one, the item's attributes that none of its own views
     * shows.
     */
    private String view(String n, String viewId) {
        String p = "item." + n + ".";
        List<String> ids = new ArrayList<String>();
        if (s.items.getProperty(p + "view." + viewId) != null) {
            for (String id : s.items.getProperty(p + "view." + viewId).split(",")) {
                ids.add(id.trim());
            }
        } else {
            List<String> shown = new ArrayList<String>();
            for (String v : ownViews(n)) {
                shown.addAll(Arrays.asList(s.items.getProperty(p + "view." + v).split(",")));
            }
            for (String key : new TreeSet<String>(s.items.stringPropertyNames())) {
                if (key.startsWith(p + "attr.") && !shown.contains(key.substring((p + "attr.").length()))) {
                    ids.add(key.substring((p + "attr.").length()));
                }
            }
        }
        List<String> writable = Arrays.asList((s.site.getProperty("attr.writable", "") + "," + s.site.getProperty("editor.writable", "")).split(","));
        String[] group = s.items.getProperty(p + "viewGroup." + viewId, "1.1").split("\\.");
        StringBuilder b = new StringBuilder("<object ref=\"").append(xml(s.items.getProperty(p + "reference"))).append("\" classid=\"")
                .append(s.items.getProperty(p + "classId")).append("\" classVersion=\"1\"><view id=\"").append(viewId)
                .append("\"><group id=\"").append(group[0]).append("\"><subGroup id=\"").append(group[1]).append("\">");
        for (String id : ids) {
            String key = p + "attr." + id;
            String[] a = s.items.getProperty(key).split("\\|", 3);
            if (a[1].equals("xml") && s.items.getProperty(p + "type." + id) != null) {
                // the type is the server's own: a written value keeps none of the client's
                a[2] = withoutType(a[2]);
            }
            b.append("<property id=\"").append(id).append("\" label=\"").append(xml(a[0])).append("\"")
                    .append(writable.contains(id) ? " w=\"true\"" : "").append(">")
                    .append(data(a, key).replace("</data>", s.items.getProperty(p + "type." + id, "") + "</data>")).append("</property>");
        }
        return b.append("</subGroup></group></view></object>").toString();
    }

    /** A value kept as XML without the uniqueProp its data carried when written. */
    private static String withoutType(String value) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element data = f.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(("<data>" + value + "</data>").getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            for (Node c = data.getFirstChild(); c != null; c = c.getNextSibling()) {
                if ("uniqueProp".equals(c.getLocalName())) {
                    data.removeChild(c);
                    break;
                }
            }
            return inner(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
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
