/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Tools: device discovery, diagnostics, network interfaces, certificates, preferences, help.
 */
package siteserver;

import static siteserver.Site.*;

import com.rennovio.bacnet.BACnetReader;
import com.rennovio.domain.osservices.Message;
import com.rennovio.framework.ui.component.devicediagnostics.mms.DeviceDiagnosticsMessage;
import com.rennovio.framework.ui.component.devicediagnostics.mms.IDeviceDiagnosticsMessageBody;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies.BinaryBody;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies.EmptyBody;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies.FileAndSize;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies.FileAndSizeListBody;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies.FileRequestBody;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies.StringBody;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagetypes.MessageTypes;
import com.rennovio.framework.ui.component.devicediscovery.mms.DeviceDiscoveryItem;
import com.rennovio.framework.ui.component.devicediscovery.mms.DeviceDiscoveryTokenMsg;
import com.rennovio.framework.ui.component.devicediscovery.mms.DeviceDiscoveryUpdateResponseMsg;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

final class ToolsAnswers implements Area {

    private final Site s;
    /** The text of the last point-preference export. */
    private String lastExport;
    /** Tokens of the device discoveries under way. */
    private final Set<String> discoveries = ConcurrentHashMap.newKeySet();
    /**
     * Device diagnostics sessions by token: the device asked for (null before a login starts),
     * whether the session is a login test, and whether its login passed.
     */
    private final Map<String, Object[]> diagnostics = new ConcurrentHashMap<String, Object[]>();

    ToolsAnswers(Site s) {
        this.s = s;
        s.include("tools");
    }

    @Override
    public String answer(String path, String method, Element call) throws Exception {
        switch (method) {
            case "GetNetworkInterfaces":
                s.sessionUser(path, call);
                return networkInterfaces();
            case "SetSelectedNetworkInterface":
                s.sessionUser(path, call);
                return selectNetworkInterface(text(call, "id"));
            case "GetPointPreferences":
                s.sessionUser(path, call);
                return pointPreferences();
            case "ToolApi":
                s.sessionUser(path, call);
                return toolApi(text(call, "type"), text(call, "data"));
            case "GetUpgradeLog":
                s.sessionUser(path, call);
                return upgradeLog();
            case "PurgeUpgradeLog":
                s.sessionUser(path, call);
                for (String key : new ArrayList<String>(s.site.stringPropertyNames())) {
                    if (key.startsWith("upgradelog.")) {
                        s.site.remove(key);
                    }
                }
                return "";
            default:
                return null;
        }
    }

    /** The point preferences of the site file (pointpref.* lines), in number order. */
    private List<String[]> pointPreferenceLines() {
        java.util.TreeMap<Integer, String[]> lines = new java.util.TreeMap<Integer, String[]>();
        for (String key : s.site.stringPropertyNames()) {
            if (key.startsWith("pointpref.")) {
                lines.put(Integer.valueOf(key.substring("pointpref.".length())), s.site.getProperty(key).split("\\|", -1));
            }
        }
        return new ArrayList<String[]>(lines.values());
    }

    private String pointPreferences() {
        StringBuilder b = new StringBuilder("<PointPreferences>");
        String[] names = {"AbsoluteUri", "DisplayName", "Description", "ShortNames", "FeatureNames"};
        for (String[] p : pointPreferenceLines()) {
            b.append("<PointPreference>");
            for (int i = 0; i < names.length; i++) {
                b.append('<').append(names[i]).append('>').append(xml(p[i])).append("</").append(names[i]).append('>');
            }
            b.append("</PointPreference>");
        }
        return b.append("</PointPreferences>").toString();
    }

    /**
     * The tool calls of this area, by type: the point preferences' export (a CSV file made on the
     * server, its path answered), the path an import is uploaded to, and the import of an uploaded
     * file (status 0; 12049 for a file that is the unchanged export; 1 for a file that is no point
     * preference list). Null for a type of another area.
     */
    private String toolApi(String type, String data) throws Exception {
        switch (type == null ? "" : type) {
            case "ExportPreferenceFile":
                StringBuilder csv = new StringBuilder("Absolute URI,Display Name,Description,Short Names,Feature Names\r\n");
                for (String[] p : pointPreferenceLines()) {
                    for (int i = 0; i < p.length; i++) {
                        csv.append(i == 0 ? "" : ",").append('"').append(p[i].replace("\"", "\"\"")).append('"');
                    }
                    csv.append("\r\n");
                }
                String export = "PointPreferences/Export/PointPreferences.csv";
                s.files.put(export, csv.toString().getBytes("UTF-8"));
                lastExport = csv.toString();
                return "<result>" + xml(export) + "</result>";
            case "ImportPreferenceFilePath":
                return "<result>PointPreferences/Import/" + xml(new java.io.File(data).getName()) + "</result>";
            case "ImportPreferenceFile":
                byte[] file = s.files.get(data.substring(0, data.lastIndexOf('|')));
                String text = file == null ? "" : new String(file, "UTF-8");
                if (text.equals(lastExport)) {
                    return "<result>12049</result>";
                }
                List<List<String>> rows = csvRows(text);
                if (rows.isEmpty() || rows.get(0).size() != 5) {
                    return "<result>1</result>";
                }
                for (String key : new ArrayList<String>(s.site.stringPropertyNames())) {
                    if (key.startsWith("pointpref.")) {
                        s.site.remove(key);
                    }
                }
                for (int r = 1; r < rows.size(); r++) {
                    if (rows.get(r).size() == 5) {
                        s.site.setProperty("pointpref." + r, String.join("|", rows.get(r)));
                    }
                }
                return "<result>0</result>";
            default:
                return null;
        }
    }

    /** The rows of CSV text, fields in double quotes where they hold commas or quotes. */
    private static List<List<String>> csvRows(String text) {
        List<List<String>> rows = new ArrayList<List<String>>();
        for (String line : text.split("\r?\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            List<String> row = new ArrayList<String>();
            StringBuilder field = new StringBuilder();
            boolean quoted = false;
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (quoted && c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = !quoted;
                } else if (c == ',' && !quoted) {
                    row.add(field.toString());
                    field.setLength(0);
                } else {
                    field.append(c);
                }
            }
            row.add(field.toString());
            rows.add(row);
        }
        return rows;
    }

    /** The upgrade log's entries (the site file's upgradelog.* lines), in number order. */
    private String upgradeLog() {
        java.util.TreeMap<Integer, String[]> entries = new java.util.TreeMap<Integer, String[]>();
        for (String key : s.site.stringPropertyNames()) {
            if (key.startsWith("upgradelog.")) {
                entries.put(Integer.valueOf(key.substring("upgradelog.".length())), s.site.getProperty(key).split("\\|", -1));
            }
        }
        StringBuilder b = new StringBuilder();
        String[] names = {"Archive", "TimeStamp", "Type", "EnglishSource", "EnglishMessage", "Reference", "Version"};
        for (String[] e : entries.values()) {
            b.append("<Entry>");
            for (int i = 0; i < names.length; i++) {
                b.append('<').append(names[i]).append('>').append(xml(e[i])).append("</").append(names[i]).append('>');
            }
            b.append("<InternationalSource>").append(xml(e[3])).append("</InternationalSource><InternationalMessage>")
                    .append(xml(e[4])).append("</InternationalMessage></Entry>");
        }
        return b.toString();
    }

    /**
     * The program's help (a GET of doc/<name>.pdf under a mode's root): a one-page PDF document made
     * for it, titled with the help's name in words.
     */
    @Override
    public byte[] get(String path) throws Exception {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^/[a-z]+/doc/([A-Za-z_]+)\\.pdf$").matcher(path);
        if (!m.matches()) {
            return null;
        }
        String title = m.group(1).replace('_', ' ').replaceAll("([a-z])([A-Z])", "$1 $2");
        String text = "BT /F1 20 Tf 72 720 Td (" + title + ") Tj 0 -32 Td /F1 12 Tf (The help of this site server.) Tj ET";
        String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
            "<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
            "<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream", "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<</Size ").append(objects.length + 1).append("/Root 1 0 R>>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes("ISO-8859-1");
    }

    /**
     * Device discovery (task 67 of device messaging): type 2 starts one and answers its token, type 4
     * answers the devices found (the site file's discovery.* lines) for a token under way, type 3
     * cancels one.
     */
    @Override
    public Object routed(Object message) throws Exception {
        Message m = (Message) message;
        if (m.getTheHeader().getDestTaskId() == 68 && m.getTheHeader().getMsgType() == 14) {
            return diagnostics(m);
        }
        if (m.getTheHeader().getDestTaskId() != 67) {
            return null;
        }
        switch (m.getTheHeader().getMsgType()) {
            case 2:
                String token = UUID.randomUUID().toString();
                discoveries.add(token);
                return MessagingAnswers.reply(m, DeviceDiscoveryTokenMsg.Encoder.INSTANCE.encode(new DeviceDiscoveryTokenMsg(token)));
            case 4:
                List<DeviceDiscoveryItem> found = new ArrayList<DeviceDiscoveryItem>();
                if (discoveries.contains(new BACnetReader((byte[]) m.getTheContents()).readStringAP())) {
                    for (String key : new TreeSet<String>(s.site.stringPropertyNames())) {
                        if (key.startsWith("discovery.")) {
                            String[] d = s.site.getProperty(key).split("\\|", -1);
                            found.add(new DeviceDiscoveryItem(d[0], d[1], d[2], d[3], d[4], Boolean.parseBoolean(d[5]), d[6],
                                    "", "", "", ""));
                        }
                    }
                }
                return MessagingAnswers.reply(m, DeviceDiscoveryUpdateResponseMsg.Encoder.INSTANCE.encode(
                        new DeviceDiscoveryUpdateResponseMsg(true, found)));
            case 3:
                discoveries.remove(new BACnetReader((byte[]) m.getTheContents()).readStringAP());
                return Collections.emptyList();
            default:
                return null;
        }
    }

    /**
     * Device diagnostics (task 68 of device messaging, type 14): a token request opens a session; a
     * login (or login test) start names the device (a discovery line's name or IP address) and is
     * answered with a challenge of random bytes; the client answers the challenge with the password
     * (UTF-8), which passes when it is the password of the session's user; after a passed login
     * (not a test) the session lists the device's debug files (the site file's debugfile.* lines)
     * and answers file chunks [start, end) of them; End ends the session. Anything else, or a
     * request of an unknown session, is answered InvalidOperation.
     */
    private Message diagnostics(Message m) throws Exception {
        DeviceDiagnosticsMessage request = DeviceDiagnosticsMessage.Encoder.INSTANCE.decode((byte[]) m.getTheContents());
        String token = request.getToken();
        Object[] session = token == null ? null : diagnostics.get(token);
        MessageTypes type = request.getMessageType();
        IDeviceDiagnosticsMessageBody body = request.getBody();
        MessageTypes answer = MessageTypes.InvalidOperation;
        IDeviceDiagnosticsMessageBody answerBody = new EmptyBody();
        if (type == MessageTypes.TokenRequest) {
            token = UUID.randomUUID().toString();
            diagnostics.put(token, new Object[] {null, Boolean.FALSE, Boolean.FALSE});
            answer = MessageTypes.TokenResponse;
            answerBody = body;
        } else if (session != null && session[0] == null
                && (type == MessageTypes.LoginStart || type == MessageTypes.LoginTestStart)) {
            String device = debugDevice(((StringBody) body).getValue());
            if (device != null) {
                session[0] = device;
                session[1] = type == MessageTypes.LoginTestStart;
                byte[] challenge = new byte[16];
                new SecureRandom().nextBytes(challenge);
                answer = type == MessageTypes.LoginStart ? MessageTypes.LoginChallenge : MessageTypes.LoginTestChallenge;
                answerBody = new BinaryBody(challenge);
            }
        } else if (session != null && session[0] != null
                && type == (Boolean.TRUE.equals(session[1]) ? MessageTypes.LoginTestChallengeResponse : MessageTypes.LoginChallengeResponse)) {
            String user = null;
            for (Area a : s.areas) {
                if (a instanceof MessagingAnswers) {
                    user = ((MessagingAnswers) a).currentUser();
                }
            }
            String digest = user == null ? null : s.users.getProperty("user." + user + ".passwordSha256");
            boolean pass = digest != null && digest.equalsIgnoreCase(sha256(((BinaryBody) body).getValue()));
            session[2] = pass && !Boolean.TRUE.equals(session[1]);
            answer = Boolean.TRUE.equals(session[1]) ? MessageTypes.LoginTestPassFail : MessageTypes.LoginPassFail;
            answerBody = new StringBody(pass ? "Pass" : "Fail");
            if (!Boolean.TRUE.equals(session[2])) {
                diagnostics.remove(token);
            }
        } else if (session != null && Boolean.TRUE.equals(session[2]) && type == MessageTypes.GetListOfDebugFilesOnDevice) {
            List<FileAndSize> files = new ArrayList<FileAndSize>();
            for (String[] f : debugFiles((String) session[0])) {
                files.add(new FileAndSize(f[1], f[2].getBytes("UTF-8").length));
            }
            answer = MessageTypes.ListOfDebugFilesOnDevice;
            answerBody = new FileAndSizeListBody(files);
        } else if (session != null && Boolean.TRUE.equals(session[2]) && type == MessageTypes.GetFileChunk) {
            FileRequestBody chunk = (FileRequestBody) body;
            for (String[] f : debugFiles((String) session[0])) {
                byte[] bytes = f[2].getBytes("UTF-8");
                if (f[1].equals(chunk.getPath()) && chunk.getStartOffset() >= 0 && chunk.getStartOffset() <= chunk.getEndOffset()) {
                    answer = MessageTypes.FileChunk;
                    answerBody = new BinaryBody(Arrays.copyOfRange(bytes, Math.min(chunk.getStartOffset(), bytes.length),
                            Math.min(chunk.getEndOffset(), bytes.length)));
                }
            }
        } else if (session != null && type == MessageTypes.End) {
            diagnostics.remove(token);
            answer = MessageTypes.End;
        }
        return MessagingAnswers.reply(m, DeviceDiagnosticsMessage.Encoder.INSTANCE.encode(
                new DeviceDiagnosticsMessage(token == null ? "" : token, answer, answerBody)));
    }

    /** The name of the site's device (discovery.* line) of that name or IP address, or null. */
    private String debugDevice(String host) {
        for (String key : s.site.stringPropertyNames()) {
            if (key.startsWith("discovery.")) {
                String[] d = s.site.getProperty(key).split("\\|", -1);
                if (d[0].equalsIgnoreCase(host) || d[1].equals(host)) {
                    return d[0];
                }
            }
        }
        return null;
    }

    /** The debug files of a device (site file debugfile.<n>=<device>|<file name>|<text>), in key order. */
    private List<String[]> debugFiles(String device) {
        List<String[]> files = new ArrayList<String[]>();
        for (String key : new TreeSet<String>(s.site.stringPropertyNames())) {
            if (key.startsWith("debugfile.")) {
                String[] f = s.site.getProperty(key).split("\\|", 3);
                if (f[0].equals(device)) {
                    files.add(f);
                }
            }
        }
        return files;
    }

    private static String sha256(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The machine's network interfaces (site file netif.* lines) and the one selected. */
    private String networkInterfaces() {
        StringBuilder b = new StringBuilder("<networkInterfaces selectedInterface=\"")
                .append(s.site.getProperty("netif.selected", "")).append("\">");
        for (String key : new TreeSet<String>(s.site.stringPropertyNames())) {
            if (key.startsWith("netif.") && !key.equals("netif.selected")) {
                String[] n = s.site.getProperty(key).split("\\|", -1);
                b.append("<networkInterface id=\"").append(key.substring("netif.".length())).append("\" name=\"").append(xml(n[0]))
                        .append("\" description=\"").append(xml(n[1])).append("\" macAddress=\"").append(n[2])
                        .append("\" ipv4Address=\"").append(n[3]).append("\" ipv6Address=\"").append(n[4]).append("\"/>");
            }
        }
        return b.append("</networkInterfaces>").toString();
    }

    /** Makes the interface of that id the selected one; a fault for an id the machine has not. */
    private String selectNetworkInterface(String id) {
        if (id == null || id.equals("selected") || s.site.getProperty("netif." + id) == null) {
            throw new IllegalArgumentException("Unknown network interface " + id);
        }
        s.site.setProperty("netif.selected", id);
        return "";
    }
}
