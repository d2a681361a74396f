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
 * instance numbers from 1 up that no item's attribute 32589 holds, as many as asked for;
 * GetAllSupervisoryDevicesBySite answers the site's supervisory devices (its devices of a class the
 * site file's class.<id> line gives category 1), each with its integrations.
 *
 * Room schedules (ToolApi ExportRapidArchiveSpreadsheet, MergeRapidArchiveSpreadsheetPath,
 * MergeRapidArchiveSpreadsheet; ReadExcel): a room-schedule spreadsheet is kept as a CSV file with
 * a header row of the columns COLUMNS names (the stand-in reads and writes no Excel workbooks).
 *
 * Controller application (CAF) files: WriteLmeApplicationCaf and WriteFile write an item's file
 * (item.<n>.file.<attribute>, attribute 902 the application), which ReadFile (ArchiveAnswers) reads
 * back; a field controller's resource file name is its attribute 902 (a struct holding the name).
 * Application parameters (task 83 of device messaging: types 107-109 read, 110 writes) are kept as
 * item.<n>.caf.<CAF object instance>.<property id>=<type>|<value>.
 *
 * Equipment discovery (task 65, type 96) maps an equipment definition's points to each field
 * controller's points by their search criteria.
 *
 * Field-bus passthru tools: the pass-thru login to a device (command 5636) and the tool call
 * GetIpAddressByReference answer from the site file's passthru.address.<device reference> lines.
 *
 * Device logins of the configuration wizards (their login page's check login): a device connection
 * (SendCommandDeviceConnection) and an authentication against the archive's security database of
 * each device (AuthenticateDevicesOverSecureConnection) check the user's password among the
 * devices' users: the site's users (users.properties) and the devices' own accounts (site file
 * lines deviceUser.<name>.passwordSha256). GetDeviceCodeVersion answers each device's code version
 * (its firmware version, attribute 44). Parenting (InitiateParenting: the device logged in to, the
 * site file's messaging.localDevice, to a site director; ReverseParent: a device, by its name, to
 * the device logged in to) checks the parent's user and keeps the parent as the device's Site
 * Director (attribute 32557).
 */
package siteserver;

import static siteserver.Site.*;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.domain.equipmentdiscovery.EquipmentDiscoveryMmsAttributeRef;
import com.rennovio.domain.equipmentdiscovery.EquipmentDiscoveryMmsController;
import com.rennovio.domain.equipmentdiscovery.EquipmentDiscoveryMmsReply;
import com.rennovio.domain.equipmentdiscovery.EquipmentDiscoveryMmsRequest;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.rapidarchive.RapidArchiveMmsController;
import com.rennovio.domain.rapidarchive.RapidArchiveMmsIntegration;
import com.rennovio.domain.rapidarchive.RapidArchiveMmsReply;
import com.rennovio.domain.rapidarchive.RapidArchiveMmsRequest;
import com.rennovio.domain.trunkutilities.CafModel;
import com.rennovio.domain.trunkutilities.CafObject;
import com.rennovio.domain.trunkutilities.CafObjectsModel;
import com.rennovio.domain.trunkutilities.CafProperty;
import com.rennovio.domain.trunkutilities.TrunkUtilitiesMmsReply;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

final class FieldAnswers implements Area {

    private static final int NOT_FOUND = 2;
    /** A spreadsheet that cannot be read as one (enumeration set 516). */
    private static final int PARSE_ERROR = 34055;
    /** The stand-in's folder for room-schedule spreadsheets, among the server's files. */
    private static final String SPREADSHEETS = ArchiveAnswers.FOLDER + "RoomSchedule/";
    /** The columns of a room-schedule spreadsheet, in order. */
    private static final String[] COLUMNS = {"Building/Floor", "Room", "Supervisor", "Integration", "Controller", "Reference",
            "Description", "Equipment", "Serving", "MAC Address", "IP Controller ID", "IP Instance", "DHCP", "IP Address",
            "Subnet Mask", "Router", "Equipment Definition", "Controller Template", "Type"};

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
            case "ReadExcel":
                s.sessionUser(path, call);
                return readSpreadsheet(text(call, "fileName"), text(call, "sessionId"), text(call, "action"));
            case "WriteLmeApplicationCaf":
                s.sessionUser(path, call);
                return "<Status>" + writeFile(text(call, "reference"), "902", text(call, "fileContent"))
                        + "</Status><IsMissingPackage>false</IsMissingPackage><IsMissingLicense>false</IsMissingLicense>"
                        + "<RequestedFeatureName/><RequestedFeatureVersion/><DeviceModelBeingChecked/>";
            case "SendCommand":
                Element command = (Element) call.getElementsByTagNameNS("*", "command").item(0);
                if (command == null || !"5636".equals(command.getAttribute("id"))) {
                    return null;
                }
                s.sessionUser(path, call);
                return passThruLogin(command);
            case "SendCommandDeviceConnection":
                s.sessionUser(path, call);
                return deviceConnections((Element) call.getElementsByTagNameNS("*", "command").item(0));
            case "AuthenticateDevicesOverSecureConnection":
                s.sessionUser(path, call);
                return authenticate(call);
            case "GetDeviceCodeVersion":
                s.sessionUser(path, call);
                return codeVersions(call);
            case "InitiateParenting":
                s.sessionUser(path, call);
                return String.valueOf(parent(s.site.getProperty("messaging.localDevice"), text(call, "siteDirector"),
                        text(call, "username"), text(call, "password")));
            case "ReverseParent":
                s.sessionUser(path, call);
                return String.valueOf(parent(deviceNamed(text(call, "childHostName")),
                        s.items.getProperty("item." + s.site.getProperty("messaging.localDevice") + ".name"),
                        text(call, "username"), text(call, "password")));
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
            case "GetAllSupervisoryDevicesBySite":
                s.sessionUser(path, call);
                return "<result>" + supervisoryDevices(s.item(reference)) + "</result>";
            case "GetIpAddressByReference":
                s.sessionUser(path, call);
                return "<result>" + xml(s.site.getProperty("passthru.address." + reference, "")) + "</result>";
            case "ExportRapidArchiveSpreadsheet":
                s.sessionUser(path, call);
                return "<result>" + xml(exportSpreadsheet(data)) + "</result>";
            case "MergeRapidArchiveSpreadsheetPath":
                s.sessionUser(path, call);
                return "<result>" + xml(SPREADSHEETS + "Merge/" + new java.io.File(data).getName()) + "</result>";
            case "MergeRapidArchiveSpreadsheet":
                s.sessionUser(path, call);
                return merge(data.substring(0, data.lastIndexOf('*')), data.substring(data.lastIndexOf('*') + 1));
            default:
                return null;
        }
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

    /**
     * The pass-thru login (command 5636) that the field tools' passthru wizard sends before a field
     * tool is launched through a device: its destinations (parameter 14, each a device's name or
     * reference; a device's reference is <site>:<device>), user (10) and password (11). The
     * user's password is checked as the login checks it (users.properties); the reply is its status (parameter 1, 0), the certificate status (2,
     * 0 trusted), then a session of the user for the device (its token), the device's name, its
     * address (the site file's passthru.address.<reference> line), the user's id and name. For an
     * unknown device the status is 2 and then the reason and the device; for a wrong password 295.
     */
    private String passThruLogin(Element command) throws Exception {
        List<String> destinations = new ArrayList<String>();
        String user = null;
        String password = null;
        org.w3c.dom.NodeList parameters = command.getElementsByTagNameNS("*", "parameter");
        for (int i = 0; i < parameters.getLength(); i++) {
            Element p = (Element) parameters.item(i);
            if ("14".equals(p.getAttribute("id"))) {
                org.w3c.dom.NodeList elements = p.getElementsByTagNameNS("*", "listElement");
                for (int j = 0; j < elements.getLength(); j++) {
                    destinations.add(elements.item(j).getTextContent().trim());
                }
            } else if ("10".equals(p.getAttribute("id"))) {
                user = text(p, "string");
            } else if ("11".equals(p.getAttribute("id"))) {
                password = text(p, "string");
            }
        }
        String device = null;
        for (String destination : destinations) {
            device = null;
            for (String n : s.itemNumbers()) {
                if (device(n) && (destination.equals(s.items.getProperty("item." + n + ".reference"))
                        || destination.equals(s.items.getProperty("item." + n + ".name")))) {
                    device = n;
                }
            }
            if (device == null) {
                return loginFailed(NOT_FOUND, "Object does not exist", destination);
            }
        }
        String digest = user == null ? null : s.users.getProperty("user." + user + ".passwordSha256");
        if (device == null || digest == null || password == null || !digest.equalsIgnoreCase(SecurityAnswers.sha256(password))) {
            return loginFailed(295, "Invalid user password entered.", destinations.isEmpty() ? "" : destinations.get(0));
        }
        String token = java.util.UUID.randomUUID().toString();
        s.sessions.put(token, user);
        String reference = s.items.getProperty("item." + device + ".reference");
        StringBuilder b = new StringBuilder("<command id=\"5636\"><parameters>").append(parameter(1, "unsignedShort", "0"))
                .append(parameter(2, "unsignedShort", "0"));
        String[] values = {token, s.items.getProperty("item." + device + ".name"), s.site.getProperty("passthru.address." + reference, ""),
                s.users.getProperty("user." + user + ".id"), user};
        for (int i = 0; i < values.length; i++) {
            b.append(parameter(3 + i, "string", values[i]));
        }
        return b.append("</parameters></command>").toString();
    }

    private static String loginFailed(int status, String reason, String object) {
        return "<command id=\"5636\"><parameters>" + parameter(1, "unsignedShort", String.valueOf(status)) + parameter(2, "unsignedShort", "0")
                + parameter(3, "string", reason) + parameter(4, "string", object) + "</parameters></command>";
    }

    private static String parameter(int id, String type, String value) {
        return "<parameter id=\"" + id + "\"><data><" + type + ">" + xml(value) + "</" + type + "></data></parameter>";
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
        if (task == 83 && type >= 107 && type <= 109) {
            return MessagingAnswers.reply(m, readCaf((byte[]) m.getTheContents(), type).encode());
        }
        if (task == 83 && type == 110) {
            CafModel written = new CafModel(null, null);
            written.decode((byte[]) m.getTheContents());
            return MessagingAnswers.reply(m, writeCaf(written).encode());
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
            for (String c : itemsOn(i)) {
                String p = "item." + c + ".";
                controllers.add(new RapidArchiveMmsController(s.items.getProperty(p + "reference"), s.items.getProperty(p + "name"),
                        s.attribute(c, "28"), Long.parseLong(s.items.getProperty(p + "category", "5")), null, s.attribute(c, "2858"),
                        s.attribute(c, "32589"), null, null, null, null, null, null, s.attribute(c, "1357"), null, null, null, null,
                        Long.parseLong(s.items.getProperty(p + "classId")), s.items.getProperty(p + "classVersion", "1.0"), null, null));
            }
            String p = "item." + i + ".";
            integrations.add(new RapidArchiveMmsIntegration(s.items.getProperty(p + "reference"), s.items.getProperty(p + "name"),
                    Long.parseLong(s.items.getProperty(p + "classId")), s.items.getProperty(p + "classVersion", "1.0"),
                    new BACnetEncodableList<RapidArchiveMmsController>(controllers)));
        }
        return new RapidArchiveMmsReply(new BACnetEncodableList<RapidArchiveMmsIntegration>(integrations));
    }

    /**
     * The supervisory devices under the site (its children of a class of category 1), each a
     * DeviceModel element: the device, then its integrations, each element with the item's number,
     * reference, name, class, class version and product release (where it has one).
     */
    private String supervisoryDevices(String site) {
        StringBuilder b = new StringBuilder();
        for (String n : s.children(site)) {
            if (s.supervisoryDevice(n)) {
                b.append("<DeviceModel>").append(item("device", n));
                for (String i : integrations(n)) {
                    b.append(item("integration", i));
                }
                b.append("</DeviceModel>");
            }
        }
        return b.toString();
    }

    private String item(String element, String n) {
        String p = "item." + n + ".";
        String release = s.items.getProperty(p + "productRelease");
        return "<" + element + " itemId=\"" + n + "\" reference=\"" + xml(s.items.getProperty(p + "reference")) + "\" username=\""
                + xml(s.items.getProperty(p + "name")) + "\" classId=\"" + s.items.getProperty(p + "classId") + "\" classVersion=\""
                + s.items.getProperty(p + "classVersion", "1.0") + (release == null ? "" : "\" productRelease=\"" + release) + "\"/>";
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
    private List<String> itemsOn(String n) {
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
            points = s.attribute(s.item(definition), "4560");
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
            if (device(n)) {
                for (String i : integrations(n)) {
                    found.addAll(itemsOn(i));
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
                for (String p : itemsOn(c)) {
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
            controllers.add(new EquipmentDiscoveryMmsController(reference, s.items.getProperty("item." + c + ".name"), s.attribute(c, "28"),
                    new BACnetEncodableList<EquipmentDiscoveryMmsAttributeRef>(refs)));
        }
        return new EquipmentDiscoveryMmsReply(new BACnetEncodableList<EquipmentDiscoveryMmsController>(controllers));
    }

    /**
     * A read of controllers' application (CAF) parameters (task 83): type 109 the parameters the
     * request names, 107 and 108 all the controller's parameters. The request (as
     * TrunkUtilitiesMmsRequest writes it: its connection, the archive or the device it goes
     * through, the CAF objects with the property of each to read, then each controller's resource
     * reference and instance numbers) is answered with each controller's parameters, kept as
     * item.<n>.caf.<object instance>.<property id>=<type>|<value> (a parameter the controller does
     * not have is answered without a value and with status 2).
     */
    private CafModel readCaf(byte[] payload, int type) throws Exception {
        BACnetReader reader = new BACnetReader(payload);
        int connection = reader.readSignedAP();
        String archive = "";
        if (connection == 0) {
            archive = reader.readStringAP();
        } else if (connection == 1) {
            reader.readStringAP();
            reader.readSignedAP();
            reader.readStringAP();
            reader.readStringAP();
        } else {
            reader.readStringAP();
            reader.readStringAP();
            reader.readStringAP();
            reader.readSignedAP();
            reader.readStringAP();
        }
        List<CafObject> wanted = new ArrayList<CafObject>();
        reader.readOpenCS((short) 0);
        while (!reader.peekForCloseCS((short) 0)) {
            wanted.add(CafObject.decode(reader));
        }
        reader.readCloseCS((short) 0);
        List<CafObjectsModel> controllers = new ArrayList<CafObjectsModel>();
        reader.readOpenCS((short) 1);
        while (!reader.peekForCloseCS((short) 1)) {
            String reference = reader.readStringAP();
            int instance = reader.readSignedAP();
            int mstpInstance = reader.readSignedAP();
            String n;
            try {
                n = s.item(reference);
            } catch (IllegalArgumentException unknown) {
                continue;
            }
            List<CafObject> objects = new ArrayList<CafObject>();
            if (type == 109) {
                for (CafObject object : wanted) {
                    List<CafProperty> properties = new ArrayList<CafProperty>();
                    for (CafProperty property : object.getCafProperties()) {
                        properties.add(cafProperty(n, object.getBacoid().getContent(), property.getPropertyId()));
                    }
                    objects.add(new CafObject(object.getObjectName(), object.getBacoid(), properties, object.getDescription()));
                }
            } else {
                for (String key : new java.util.TreeSet<String>(s.items.stringPropertyNames())) {
                    if (key.startsWith("item." + n + ".caf.")) {
                        String[] k = key.substring(("item." + n + ".caf.").length()).split("\\.");
                        com.rennovio.domain.core.BACoid bacoid = new com.rennovio.domain.core.BACoid();
                        bacoid.setId(2);
                        bacoid.setContent(k[0]);
                        objects.add(new CafObject("", bacoid, new ArrayList<CafProperty>(Arrays.asList(cafProperty(n, k[0], Integer.parseInt(k[1])))), ""));
                    }
                }
            }
            controllers.add(new CafObjectsModel(reference, reference, instance, mstpInstance, objects));
        }
        return new CafModel(archive, controllers);
    }

    /** The controller's CAF parameter (item.<n>.caf.<object>.<property>=<type>|<value>). */
    private CafProperty cafProperty(String n, String object, int property) {
        String line = s.items.getProperty("item." + n + ".caf." + object + "." + property);
        if (line == null) {
            return new CafProperty(property, "", "string", null, null, NOT_FOUND, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE);
        }
        String[] v = line.split("\\|", 2);
        return new CafProperty(property, "", v[0], v[1], null, 0, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE);
    }

    /**
     * A write of controllers' CAF parameters (task 83, type 110): each parameter a controller has
     * takes its value (the others are answered as write errors); the reply names the resource
     * reference of the batch's first controller.
     */
    private TrunkUtilitiesMmsReply writeCaf(CafModel written) {
        String first = null;
        List<CafProperty> errors = new ArrayList<CafProperty>();
        for (CafObjectsModel controller : written.getCafObjectsModel()) {
            String reference = controller.getCafResourceFQR();
            first = first == null ? reference : first;
            String n = null;
            try {
                n = s.item(reference);
            } catch (IllegalArgumentException unknown) {
                // every parameter of it fails
            }
            for (CafObject object : controller.getCafObjects()) {
                for (CafProperty property : object.getCafProperties()) {
                    String key = "item." + n + ".caf." + object.getBacoid().getContent() + "." + property.getPropertyId();
                    if (n == null || s.items.getProperty(key) == null) {
                        errors.add(property);
                    } else {
                        s.items.setProperty(key, s.items.getProperty(key).split("\\|", 2)[0] + "|" + property.getValue());
                    }
                }
            }
        }
        return new TrunkUtilitiesMmsReply(first == null ? "" : first, errors);
    }

    /**
     * The room-schedule spreadsheet of the supervisory devices named (';'-separated): a row for
     * each field controller of their integrations (the columns of COLUMNS; the controller's
     * reference after its device's, its MAC address, instance number and type: MSTP for class
     * 197, IP for 863, Field Bus otherwise), kept as a server file; its path.
     */
    private String exportSpreadsheet(String devices) throws Exception {
        StringBuilder csv = new StringBuilder(row(COLUMNS));
        for (String device : devices == null ? new String[0] : devices.split(";")) {
            String d;
            try {
                d = s.item(device.trim());
            } catch (IllegalArgumentException unknown) {
                continue;
            }
            for (String i : integrations(d)) {
                for (String c : itemsOn(i)) {
                    String reference = s.items.getProperty("item." + c + ".reference");
                    String classId = s.items.getProperty("item." + c + ".classId");
                    String instance = s.attribute(c, "32589");
                    csv.append(row(new String[] {"", "", s.items.getProperty("item." + d + ".name"), s.items.getProperty("item." + i + ".name"),
                            s.items.getProperty("item." + c + ".name"), reference.substring(reference.indexOf('/') + 1), value(s.attribute(c, "28")), "", "",
                            value(s.attribute(c, "2858")), "", "863".equals(classId) ? value(instance) : "", "", "", "", "", "", "",
                            "197".equals(classId) ? "MSTP" : "863".equals(classId) ? "IP" : "Field Bus"}));
                }
            }
        }
        String path = SPREADSHEETS + "Export/RoomSchedule-" + s.files.size() + ".csv";
        s.files.put(path, csv.toString().getBytes("UTF-8"));
        return path;
    }

    /**
     * A room-schedule spreadsheet read (ReadExcel): the action getTempLocation answers the server
     * path the spreadsheet is uploaded to (in the note), readSchedule the rows of the uploaded
     * spreadsheet (a CSV file with the columns of COLUMNS and a header row); status 2 for no such
     * upload, 34055 for a file that is not such a spreadsheet.
     */
    private String readSpreadsheet(String fileName, String session, String action) throws Exception {
        String path = SPREADSHEETS + "Import/" + session + "/" + new java.io.File(fileName).getName();
        if ("getTempLocation".equals(action)) {
            return "<statusCode>0</statusCode><note>" + xml(path) + "</note>";
        }
        List<String[]> rows = rows(path);
        if (rows == null) {
            return "<statusCode>" + (s.files.containsKey(path) ? PARSE_ERROR : NOT_FOUND) + "</statusCode>";
        }
        StringBuilder b = new StringBuilder("<statusCode>0</statusCode><skippedRows>0</skippedRows>");
        for (String[] r : rows) {
            b.append("<roomSchedule buildingFloor=\"").append(xml(r[0])).append("\" roomName=\"").append(xml(r[1]))
                    .append("\" supervisorName=\"").append(xml(r[2])).append("\" integrationName=\"").append(xml(r[3]))
                    .append("\" controllerName=\"").append(xml(r[4])).append("\" controllerReference=\"").append(xml(r[5]))
                    .append("\" description=\"").append(xml(r[6])).append("\" equipmentName=\"").append(xml(r[7]))
                    .append("\" servingName=\"").append(xml(r[8])).append('"');
            String[] numbers = {"macAddress", r[9], "ipControllerId", r[10], "ipInstanceId", r[11]};
            for (int i = 0; i < numbers.length; i += 2) {
                if (!numbers[i + 1].isEmpty()) {
                    b.append(' ').append(numbers[i]).append("=\"").append(Integer.parseInt(numbers[i + 1].trim())).append('"');
                }
            }
            if (!r[12].isEmpty()) {
                b.append(" ipDHCPEnabled=\"").append(Boolean.parseBoolean(r[12].trim())).append('"');
            }
            b.append(" ipAddress=\"").append(xml(r[13])).append("\" ipMask=\"").append(xml(r[14])).append("\" ipRouter=\"")
                    .append(xml(r[15])).append("\" equipmentDefinitionName=\"").append(xml(r[16])).append("\" controllerResourceName=\"")
                    .append(xml(r[17])).append("\" isIp=\"").append("IP".equalsIgnoreCase(r[18].trim())).append("\" isMstp=\"")
                    .append("MSTP".equalsIgnoreCase(r[18].trim())).append("\"/>");
        }
        return b.toString();
    }

    /**
     * Merges an uploaded room-schedule spreadsheet into the site's archive (the site of the site
     * device named): each row's controller (its supervisor's reference, then its own) takes the
     * row's description and MAC address; a row whose controller the archive does not have is an
     * error (type 1, with its line number and controller name). A file that is not such a
     * spreadsheet is answered with a plain message.
     */
    private String merge(String source, String siteDevice) throws Exception {
        List<String[]> rows = rows(source);
        if (rows == null) {
            return "<string>" + xml(source) + " is not a room schedule spreadsheet</string>";
        }
        String site = siteDevice.contains(":") ? siteDevice.substring(0, siteDevice.indexOf(':')) : siteDevice;
        boolean changed = false;
        StringBuilder errors = new StringBuilder();
        for (int line = 0; line < rows.size(); line++) {
            String[] r = rows.get(line);
            String n;
            try {
                n = s.item(site + ":" + r[2] + "/" + r[5]);
            } catch (IllegalArgumentException unknown) {
                errors.append("<controllerErrorGroup lineNumber=\"").append(line + 2).append("\" controllerName=\"").append(xml(r[4]))
                        .append("\"/>");
                continue;
            }
            String[][] writes = {{"28", "Description", r[6]}, {"2858", "MAC Address", r[9]}};
            for (String[] w : writes) {
                if (!w[2].isEmpty() && !w[2].equals(value(s.attribute(n, w[0])))) {
                    s.items.setProperty("item." + n + ".attr." + w[0], w[1] + "|string|" + w[2]);
                    changed = true;
                }
            }
        }
        return "<result archiveChanged=\"" + (changed ? 1 : 0) + "\"><note>" + xml(source) + "</note>"
                + (errors.length() == 0 ? "" : "<errorGroup errorType=\"1\">" + errors + "</errorGroup>") + "</result>";
    }

    /** The rows of a spreadsheet file after its header, or null for no file or one that is not a room schedule. */
    private List<String[]> rows(String path) throws Exception {
        byte[] file = s.files.get(path);
        if (file == null) {
            return null;
        }
        String[] lines = new String(file, "UTF-8").split("\r?\n");
        if (!Arrays.equals(cells(lines[0]), COLUMNS)) {
            return null;
        }
        List<String[]> rows = new ArrayList<String[]>();
        for (int i = 1; i < lines.length; i++) {
            if (lines[i].trim().isEmpty()) {
                continue;
            }
            String[] r = cells(lines[i]);
            if (r.length != COLUMNS.length) {
                return null;
            }
            rows.add(r);
        }
        return rows;
    }

    /** The cells of a CSV line (a cell in double quotes may hold commas; "" is a quote in it). */
    private static String[] cells(String line) {
        List<String> cells = new ArrayList<String>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted && c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                cell.append('"');
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                cells.add(cell.toString());
                cell.setLength(0);
            } else {
                cell.append(c);
            }
        }
        cells.add(cell.toString());
        return cells.toArray(new String[0]);
    }

    /** A CSV line of the cells, each in double quotes. */
    private static String row(String[] cells) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < cells.length; i++) {
            b.append(i == 0 ? "" : ",").append('"').append(cells[i].replace("\"", "\"\"")).append('"');
        }
        return b.append("\r\n").toString();
    }

    private static String value(String attribute) {
        return attribute == null ? "" : attribute;
    }

    /** Whether the user is one of the devices' users (the site's users and the devices' own accounts) with that password. */
    private boolean deviceUser(String user, String password) {
        String digest = user == null ? null : s.users.getProperty("user." + user + ".passwordSha256",
                s.site.getProperty("deviceUser." + user + ".passwordSha256"));
        return digest != null && password != null && digest.equalsIgnoreCase(SecurityAnswers.sha256(password));
    }

    /** The number of the site's device of that reference or name (a site director's own reference <name>:<name> too), or null for none. */
    private String deviceNamed(String name) {
        if (name != null && name.matches("([^:]+):\\1")) {
            name = name.substring(0, name.indexOf(':'));
        }
        for (String n : s.itemNumbers()) {
            if (device(n) && (s.items.getProperty("item." + n + ".reference").equalsIgnoreCase(name)
                    || s.items.getProperty("item." + n + ".name").equalsIgnoreCase(name))) {
                return n;
            }
        }
        return null;
    }

    /**
     * A device connection check (the login page's check login): parameter 1 lists a line a device
     * (its reference, address, new reference, new address, site director, its address), 2 the user
     * and 3 the password. Each device of the site answers its class and release and the host used
     * (its name), for a wrong password or an unknown device none and the reason.
     */
    private String deviceConnections(Element command) {
        List<String> lines = new ArrayList<String>();
        String user = null;
        String password = null;
        org.w3c.dom.NodeList parameters = command.getElementsByTagNameNS("*", "parameter");
        for (int i = 0; i < parameters.getLength(); i++) {
            Element p = (Element) parameters.item(i);
            if ("1".equals(p.getAttribute("id"))) {
                org.w3c.dom.NodeList elements = p.getElementsByTagNameNS("*", "listElement");
                for (int j = 0; j < elements.getLength(); j++) {
                    lines.add(elements.item(j).getTextContent().trim());
                }
            } else if ("2".equals(p.getAttribute("id"))) {
                user = text(p, "string");
            } else if ("3".equals(p.getAttribute("id"))) {
                password = text(p, "string");
            }
        }
        boolean known = deviceUser(user, password);
        StringBuilder b = new StringBuilder("<DeviceConnectionCommand>");
        for (String line : lines) {
            String[] f = line.split(",", -1);
            String reference = f[0].isEmpty() && f.length > 4 ? f[4] : f[0];
            String n = deviceNamed(reference);
            String p = "item." + n + ".";
            boolean connected = n != null && known;
            b.append("<DeviceConnectionCommandDetails><archiveReference>").append(xml(reference)).append("</archiveReference><onlineProductRelease>")
                    .append(connected ? s.items.getProperty(p + "productRelease", "") : "").append("</onlineProductRelease><onlineClassId>")
                    .append(connected ? s.items.getProperty(p + "classId") : "").append("</onlineClassId><onlineClassVersion>")
                    .append(connected ? s.items.getProperty(p + "classVersion", "") : "").append("</onlineClassVersion><hostUsed>")
                    .append(connected ? xml(s.items.getProperty(p + "name")) : "").append("</hostUsed><httpsStatus>0</httpsStatus><errorMessage>")
                    .append(n == null ? "Object does not exist" : connected ? "" : "Invalid user password entered.")
                    .append("</errorMessage><requiresParenting>").append(connected && s.attribute(n, "32557") == null ? "1" : "0")
                    .append("</requiresParenting><accountExpired>false</accountExpired><defaultCredentials>false</defaultCredentials>")
                    .append("</DeviceConnectionCommandDetails>");
        }
        return b.append("</DeviceConnectionCommand>").toString();
    }

    /** Authentication against each listed device's security database: true for a device of the site and a device user's password. */
    private String authenticate(Element call) {
        boolean known = deviceUser(text(call, "userName"), text(call, "password"));
        StringBuilder b = new StringBuilder("<AuthenticationStatus>");
        org.w3c.dom.NodeList devices = ((Element) call.getElementsByTagNameNS("*", "deviceList").item(0)).getElementsByTagNameNS("*", "string");
        for (int i = 0; i < devices.getLength(); i++) {
            String reference = devices.item(i).getTextContent().trim();
            b.append("<deviceDetails><reference>").append(xml(reference)).append("</reference><authenticated>")
                    .append(known && deviceNamed(reference) != null).append("</authenticated></deviceDetails>");
        }
        return b.append("</AuthenticationStatus>").toString();
    }

    /** The code version of each listed device: its firmware version (attribute 44); none for a device the site does not have. */
    private String codeVersions(Element call) {
        StringBuilder b = new StringBuilder("<statusCode>0</statusCode>");
        org.w3c.dom.NodeList devices = ((Element) call.getElementsByTagNameNS("*", "devices").item(0)).getElementsByTagNameNS("*", "string");
        for (int i = 0; i < devices.getLength(); i++) {
            String reference = devices.item(i).getTextContent().trim();
            String n = deviceNamed(reference);
            String version = n == null ? null : s.attribute(n, "44");
            b.append("<device reference=\"").append(xml(reference)).append("\" version=\"").append(version == null ? "" : xml(version))
                    .append("\" macaddress=\"\"/>");
        }
        return b.toString();
    }

    /** Parents the device (its item number) to the site director of that host name, for a parent's user with that password. */
    private boolean parent(String child, String parent, String user, String password) {
        if (child == null || parent == null || parent.isEmpty() || !deviceUser(user, password)) {
            return false;
        }
        s.items.setProperty("item." + child + ".attr.32557", "Site Director|string|" + parent);
        return true;
    }

    /** Whether the item is a device: its reference is <site>:<device>. */
    private boolean device(String n) {
        return s.items.getProperty("item." + n + ".reference").matches("[^:/.]+:[^:/.]+");
    }
}
