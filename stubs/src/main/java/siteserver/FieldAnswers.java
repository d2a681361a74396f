/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Configuration mode's field tools: rapid archive creation and parameter sheets, controller
 * application (CAF) files, the field-bus passthru tools and equipment discovery
 * (site-field.properties, items-field.properties).
 *
 * Rapid archive (task 73 of device messaging, type 100): the request names a supervisory device of
 * the archive; the reply lists its integrations (its children of a class the site file's
 * rapidArchive.integrationClasses line names) with their field controllers (the items whose
 * reference is an integration's followed by .<name>, as a controller created on the trunk has it):
 * reference, name, description (attribute 28), category, MAC address (attribute 2858), instance
 * number (32589), controller type (1357), class and class version. An unknown device is
 * answered with an error (code 2, not found). The tool call GetAvailableInstanceIds answers the
 * instance numbers from 1 up that no item's attribute 32589 holds, as many as asked for.
 *
 * Controller application (CAF) files: WriteLmeApplicationCaf and WriteFile write an item's file
 * (item.<n>.file.<attribute>, attribute 902 the application), which ReadFile (ArchiveAnswers) reads
 * back; a field controller's resource file name is its attribute 902 (a struct holding the name).
 */
package siteserver;

import static siteserver.Site.*;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.domain.equipmentdiscovery.EquipmentDiscoveryMmsAttributeRef;
import com.rennovio.domain.equipmentdiscovery.EquipmentDiscoveryMmsController;
import com.rennovio.domain.equipmentdiscovery.EquipmentDiscoveryMmsReply;
import com.rennovio.domain.equipmentdiscovery.EquipmentDiscoveryMmsRequest;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.rapidarchive.RapidArchiveMmsController;
import com.rennovio.domain.rapidarchive.RapidArchiveMmsIntegration;
import com.rennovio.domain.rapidarchive.RapidArchiveMmsReply;
import com.rennovio.domain.rapidarchive.RapidArchiveMmsRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

final class FieldAnswers implements Area {

    private static final int NOT_FOUND = 2;

    private final Site s;

    FieldAnswers(Site s) {
        this.s = s;
        s.include("field");
    }

    @Override
    public String answer(String path, String method, Element call) throws Exception {
        switch (method) {
            case "ToolApi":
                return toolApi(path, call, text(call, "reference"), text(call, "type"), text(call, "data"));
            case "ReadPropertyMultiple":
                return deviceRelease(path, call);
            case "WriteLmeApplicationCaf":
                s.sessionUser(path, call);
                return "<Status>" + writeFile(text(call, "reference"), "902", text(call, "fileContent"))
                        + "</Status><IsMissingPackage>false</IsMissingPackage><IsMissingLicense>false</IsMissingLicense>"
                        + "<RequestedFeatureName/><RequestedFeatureVersion/><DeviceModelBeingChecked/>";
            case "WriteFile":
                s.sessionUser(path, call);
                return String.valueOf(writeFile(text(call, "reference"), text(call, "property"), text(call, "fileContent")));
            default:
                return null;
        }
    }

    /** The tool calls of this area's jobs, by type; null for a type of another area. */
    private String toolApi(String path, Element call, String reference, String type, String data) throws Exception {
        switch (type == null ? "" : type) {
            case "GetAvailableInstanceIds":
                s.sessionUser(path, call);
                return "<result>" + instanceIds(number(data, 1)) + "</result>";
            default:
                return null;
        }
    }

    /**
     * The read of a supervisory device's release (attributes 50012 and 901) that rapid archive makes
     * before it lists the device's controllers: the device with its class version (the item's
     * classVersion line, 1.0 where it has none), which the program reads the release from, and the
     * attributes it keeps (429, attribute not found, for others). Null for any other read (ItemAnswers
     * answers those, so far without the class version).
     */
    private String deviceRelease(String path, Element call) {
        org.w3c.dom.NodeList objects = call.getElementsByTagNameNS("*", "object");
        org.w3c.dom.NodeList props = call.getElementsByTagNameNS("*", "prop");
        if (objects.getLength() != 1 || props.getLength() != 2 || !"50012".equals(((Element) props.item(0)).getAttribute("id"))
                || !"901".equals(((Element) props.item(1)).getAttribute("id"))) {
            return null;
        }
        s.sessionUser(path, call);
        String p = "item." + s.item(((Element) objects.item(0)).getAttribute("name")) + ".";
        StringBuilder b = new StringBuilder("<items><item><object ref=\"").append(xml(s.items.getProperty(p + "reference")))
                .append("\" classid=\"").append(s.items.getProperty(p + "classId")).append("\" classVersion=\"")
                .append(s.items.getProperty(p + "classVersion", "1.0")).append("\">");
        for (String id : new String[] {"50012", "901"}) {
            String attr = s.items.getProperty(p + "attr." + id);
            b.append("<property id=\"").append(id).append("\">")
                    .append(attr == null ? "<error code=\"429\">Attribute not found</error>" : data(attr.split("\\|", 3), p + "attr." + id))
                    .append("</property>");
        }
        return b.append("</object></item></items>").toString();
    }

    /**
     * Writes an item's file (a controller application): the content is Base64 text, between
     * Base64Zip tags or not, of the file or of a zip archive holding it; the item keeps it as its
     * file of that attribute (item.<n>.file.<attribute>, which ReadFile reads). Status 0; 2 for an
     * item the site does not have.
     */
    private int writeFile(String reference, String property, String content) throws Exception {
        String n;
        try {
            n = s.item(reference);
        } catch (IllegalArgumentException unknown) {
            return NOT_FOUND;
        }
        byte[] bytes = java.util.Base64.getMimeDecoder().decode(content.replace("<Base64Zip>", "").replace("</Base64Zip>", "").trim());
        if (bytes.length > 1 && bytes[0] == 'P' && bytes[1] == 'K') {
            java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(bytes));
            zip.getNextEntry();
            bytes = readAll(zip);
        }
        s.items.setProperty("item." + n + ".file." + property, new String(bytes, "UTF-8"));
        return 0;
    }

    /** Instance numbers from 1 up that no item holds (attribute 32589), as many as asked for. */
    private String instanceIds(int count) {
        Set<String> used = new HashSet<String>();
        for (String n : s.itemNumbers()) {
            String a = s.items.getProperty("item." + n + ".attr.32589");
            if (a != null) {
                used.add(a.split("\\|", 3)[2].trim());
            }
        }
        StringBuilder b = new StringBuilder();
        for (int id = 1; count > 0; id++) {
            if (!used.contains(String.valueOf(id))) {
                b.append("<instance id=\"").append(id).append("\"/>");
                count--;
            }
        }
        return b.toString();
    }

    @Override
    public Object routed(Object message) throws Exception {
        Message m = (Message) message;
        int task = m.getTheHeader().getDestTaskId();
        int type = m.getTheHeader().getMsgType();
        if (task == 73 && type == 100) {
            return MessagingAnswers.reply(m, rapidArchive(RapidArchiveMmsRequest.decode((byte[]) m.getTheContents())).encode());
        }
        if (task == 65 && type == 96) {
            return MessagingAnswers.reply(m, equipmentDiscovery(EquipmentDiscoveryMmsRequest.decode((byte[]) m.getTheContents())).encode());
        }
        return null;
    }

    /** The integrations of the supervisory device the request names, with their field controllers. */
    private RapidArchiveMmsReply rapidArchive(RapidArchiveMmsRequest request) {
        String device = request.getNaeFqr().toString();
        String n;
        try {
            n = s.item(device);
        } catch (IllegalArgumentException unknown) {
            return new RapidArchiveMmsReply(new com.rennovio.domain.core.Error(NOT_FOUND, "Object does not exist: " + device));
        }
        List<RapidArchiveMmsIntegration> integrations = new ArrayList<RapidArchiveMmsIntegration>();
        for (String i : integrations(n)) {
            List<RapidArchiveMmsController> controllers = new ArrayList<RapidArchiveMmsController>();
            for (String c : on(i)) {
                String p = "item." + c + ".";
                controllers.add(new RapidArchiveMmsController(s.items.getProperty(p + "reference"), s.items.getProperty(p + "name"),
                        attribute(c, "28"), Long.parseLong(s.items.getProperty(p + "category", "5")), null, attribute(c, "2858"),
                        attribute(c, "32589"), null, null, null, null, null, null, attribute(c, "1357"), null, null, null, null,
                        Long.parseLong(s.items.getProperty(p + "classId")), s.items.getProperty(p + "classVersion", "1.0"), null, null));
            }
            String p = "item." + i + ".";
            integrations.add(new RapidArchiveMmsIntegration(s.items.getProperty(p + "reference"), s.items.getProperty(p + "name"),
                    Long.parseLong(s.items.getProperty(p + "classId")), s.items.getProperty(p + "classVersion", "1.0"),
                    new BACnetEncodableList<RapidArchiveMmsController>(controllers)));
        }
        return new RapidArchiveMmsReply(new BACnetEncodableList<RapidArchiveMmsIntegration>(integrations));
    }

    /** The integrations of the device: its children of a class the rapidArchive.integrationClasses line names. */
    private List<String> integrations(String device) {
        List<String> classes = Arrays.asList(s.site.getProperty("rapidArchive.integrationClasses", "").split(","));
        List<String> integrations = new ArrayList<String>();
        for (String i : s.children(device)) {
            if (classes.contains(s.items.getProperty("item." + i + ".classId"))) {
                integrations.add(i);
            }
        }
        return integrations;
    }

    /**
     * The items on the item: those whose reference is its own followed by .<name> (an
     * integration's field controllers, a controller's points).
     */
    private List<String> on(String n) {
        String trunk = s.items.getProperty("item." + n + ".reference") + ".";
        List<String> controllers = new ArrayList<String>();
        for (String c : s.itemNumbers()) {
            String reference = s.items.getProperty("item." + c + ".reference");
            if (reference.startsWith(trunk) && !reference.substring(trunk.length()).matches(".*[./:].*")) {
                controllers.add(c);
            }
        }
        return controllers;
    }

    /**
     * Equipment discovery: for each controller the request names (for a supervisory device, each
     * field controller of its integrations), the points that the equipment definition's points
     * (its attribute 4560, a list of structs; the n-th point is the equipment attribute 7000 + n)
     * map to: the controller's point (an item whose reference is the controller's followed by
     * .<name>) whose name holds the definition point's search criterion (its eighth element), or an
     * error (code 2, not found) where the controller has none. An unknown definition is answered
     * with an error.
     */
    private EquipmentDiscoveryMmsReply equipmentDiscovery(EquipmentDiscoveryMmsRequest request) throws Exception {
        String definition = request.getEquipmentDefFqr().toString();
        String points;
        try {
            points = attribute(s.item(definition), "4560");
        } catch (IllegalArgumentException unknown) {
            return new EquipmentDiscoveryMmsReply(new com.rennovio.domain.core.Error(NOT_FOUND, "Object does not exist: " + definition));
        }
        List<String> criteria = new ArrayList<String>();
        org.w3c.dom.NodeList structs = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new org.xml.sax.InputSource(new java.io.StringReader("<v>" + (points == null ? "" : points) + "</v>")))
                .getElementsByTagName("struct");
        for (int i = 0; i < structs.getLength(); i++) {
            org.w3c.dom.NodeList elements = ((Element) structs.item(i)).getElementsByTagName("structElement");
            criteria.add(elements.getLength() > 7 ? elements.item(7).getTextContent().trim() : "");
        }
        List<String> found = new ArrayList<String>();
        for (EquipmentDiscoveryMmsRequest.FQRClassIdPair pair : request.getControllers()) {
            String n;
            try {
                n = s.item(pair.fqr.toString());
            } catch (IllegalArgumentException unknown) {
                continue;
            }
            if ("device".equals(s.items.getProperty("item." + n + ".type"))) {
                for (String i : integrations(n)) {
                    found.addAll(on(i));
                }
            } else {
                found.add(n);
            }
        }
        List<EquipmentDiscoveryMmsController> controllers = new ArrayList<EquipmentDiscoveryMmsController>();
        for (String c : found) {
            String reference = s.items.getProperty("item." + c + ".reference");
            List<EquipmentDiscoveryMmsAttributeRef> refs = new ArrayList<EquipmentDiscoveryMmsAttributeRef>();
            for (int i = 0; i < criteria.size(); i++) {
                String point = null;
                for (String p : on(c)) {
                    if (point == null && !criteria.get(i).isEmpty()
                            && s.items.getProperty("item." + p + ".name").toUpperCase().contains(criteria.get(i).toUpperCase())) {
                        point = p;
                    }
                }
                refs.add(point == null
                        ? new EquipmentDiscoveryMmsAttributeRef(7000 + i, new com.rennovio.domain.core.Error(NOT_FOUND, "No point for " + criteria.get(i)))
                        : new EquipmentDiscoveryMmsAttributeRef(s.items.getProperty("item." + point + ".reference"), 7000 + i,
                                s.items.getProperty("item." + point + ".name")));
            }
            controllers.add(new EquipmentDiscoveryMmsController(reference, s.items.getProperty("item." + c + ".name"), attribute(c, "28"),
                    new BACnetEncodableList<EquipmentDiscoveryMmsAttributeRef>(refs)));
        }
        return new EquipmentDiscoveryMmsReply(new BACnetEncodableList<EquipmentDiscoveryMmsController>(controllers));
    }

    /** The value of the item's attribute (its label|type|value line), or null where it has none. */
    private String attribute(String n, String id) {
        String a = s.items.getProperty("item." + n + ".attr." + id);
        return a == null ? null : a.split("\\|", 3)[2];
    }
}
