/*
 * Stand-in for the outside site server (which is not rebuilt): a plain local HTTP server for
 * running the client on this machine. It binds the loopback address (127.0.0.1) only, serves the
 * server-side files the client downloads under a mode's root path (/metasys/, /sct/, /simulation/)
 * from its own files (resources siteserver/web/...), answers the SOAP calls of the start and of the
 * first jobs after the login (user details, security record, preferences, the navigation tree, an
 * item's view, an item's commands and sending one, attribute reads, the event and audit lists,
 * an item's graph document and writing one (kept in memory), logout) from its site files (siteserver/site.properties,
 * users.properties, items.properties, documents/...) and this machine's clock, and accepts the
 * simulation keep-alive connection. Licence calls always answer "not licensed".
 *
 * Usage: java siteserver.SiteServer <port>
 */
package siteserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SiteServer {

    private static final String[] ROOTS = {"/metasys/", "/sct/", "/simulation/"};
    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final Properties site = load("siteserver/site.properties");
    private final Properties users = load("siteserver/users.properties");
    private final Properties items = load("siteserver/items.properties");
    /** Open sessions: session token to user name. */
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    /** Graph documents written by the client while the stand-in runs: item number to document text. */
    private final Map<String, String> writtenDocuments = new ConcurrentHashMap<String, String>();

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        new SiteServer().start(port);
        System.out.println("Site stand-in listening on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port);
    }

    public HttpServer start(int port) throws IOException {
        InetAddress local = InetAddress.getLoopbackAddress();
        HttpServer server = HttpServer.create(new InetSocketAddress(local, port), 0);
        server.createContext("/", this::handle);
        // The client calls from several threads at once (time sync, UI set-up, polling).
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        startKeepAliveListener(local);
        return server;
    }

    /** Accepts the simulation keep-alive connection on the port the served MetasysProperties names. */
    private void startKeepAliveListener(InetAddress local) {
        final int port = Integer.parseInt(load("siteserver/web/com/rennovio/metasys/MetasysProperties.properties")
                .getProperty("simulationKeepAlivePort", "7148"));
        Thread t = new Thread(() -> {
            try (ServerSocket ss = new ServerSocket(port, 5, local)) {
                while (true) {
                    Socket s = ss.accept();
                    Thread reader = new Thread(() -> {
                        try (Socket c = s; InputStream in = c.getInputStream()) {
                            while (in.read() >= 0) {
                                // keep-alive bytes are only drained
                            }
                        } catch (IOException ignore) {
                        }
                    });
                    reader.setDaemon(true);
                    reader.start();
                }
            } catch (IOException e) {
                System.err.println("Keep-alive port " + port + " not available: " + e.getMessage());
            }
        }, "keep-alive");
        t.setDaemon(true);
        t.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if ("POST".equals(ex.getRequestMethod())) {
                byte[] reply = soap(ex.getRequestURI().getPath(), readAll(ex.getRequestBody()));
                if (reply == null) {
                    send(ex, 500, "text/xml; charset=utf-8", fault("soap:Client", "The site stand-in does not answer this call."));
                } else {
                    send(ex, 200, "text/xml; charset=utf-8", reply);
                }
                return;
            }
            String path = ex.getRequestURI().getPath();
            for (String root : ROOTS) {
                if (path.startsWith(root)) {
                    InputStream in = SiteServer.class.getClassLoader()
                            .getResourceAsStream("siteserver/web/" + path.substring(root.length()));
                    if (in != null) {
                        send(ex, 200, "text/plain; charset=iso-8859-1", readAll(in));
                        return;
                    }
                }
            }
            send(ex, 404, "text/plain", ("Not found: " + path).getBytes("UTF-8"));
        } catch (IllegalArgumentException e) {
            send(ex, 500, "text/xml; charset=utf-8", fault("soap:Client", String.valueOf(e.getMessage())));
        } catch (Exception e) {
            send(ex, 500, "text/xml; charset=utf-8", fault("soap:Server", String.valueOf(e.getMessage())));
        }
    }

    /** Answers one SOAP request (the body's first element names the method); null for a call it does not answer. */
    byte[] soap(String path, byte[] request) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(request));
        Element body = (Element) doc.getDocumentElement().getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
        Element call = firstElement(body);
        String method = call.getLocalName();
        String result = answer(path, method, call);
        System.out.println(method + (result == null ? ": not answered" : ""));
        if (result == null) {
            return null;
        }
        // Only the Response element is qualified (by prefix), so the Result and its content carry
        // no namespace, as the client's Castor mappings name them.
        String ns = call.getNamespaceURI() == null ? "" : " xmlns:m=\"" + call.getNamespaceURI() + "\"";
        String response = (ns.isEmpty() ? "" : "m:") + method + "Response";
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body><"
                + response + ns + "><" + method + "Result>" + result + "</" + method + "Result></" + response
                + "></soap:Body></soap:Envelope>").getBytes("UTF-8");
    }

    /** The inner XML of the method's Result element, or null for a method it does not answer. */
    String answer(String path, String method, Element call) {
        switch (method) {
            case "UserLocale":
                // A user without a profile locale gets the site's default language and country.
                Properties metasys = load("siteserver/web/com/rennovio/metasys/MetasysProperties.properties");
                return "<Locale>" + users.getProperty("user." + text(call, "userName") + ".locale",
                        metasys.getProperty("defaultLanguage") + "_" + metasys.getProperty("defaultCountry")) + "</Locale>";
            case "Login":
                return login(text(call, "UserName"), text(call, "Password"));
            case "Logout":
                String token = text(call.getOwnerDocument().getDocumentElement(), "SessionToken");
                if (token != null) {
                    sessions.remove(token);
                }
                return "";
            case "GetDeviceClassId":
                return site.getProperty("device.classId");
            case "GetCurrentTime":
                return currentTime();
            case "LoginBanner":
                return "<DisplayBanner>" + site.getProperty("banner.display", "false") + "</DisplayBanner>"
                        + "<BannerText>" + xml(site.getProperty("banner.text", "")) + "</BannerText>"
                        + "<BannerType>" + site.getProperty("banner.type", "0") + "</BannerType>"
                        + "<DisplayTimeout>" + site.getProperty("banner.timeout", "0") + "</DisplayTimeout>";
            case "GetActiveDirectoryFeatureStatus":
                return "<ActiveDirectoryAuthenticationStatus>" + site.getProperty("ad.status", "Not Capable")
                        + "</ActiveDirectoryAuthenticationStatus><SSOStatus>" + site.getProperty("ad.sso", "false")
                        + "</SSOStatus><DefaultLoginDomain>" + xml(site.getProperty("ad.domain", ""))
                        + "</DefaultLoginDomain><GetCurrentTimeResult>" + currentTime() + "</GetCurrentTimeResult>";
            case "GetVersions":
                StringBuilder versions = new StringBuilder("<Versions>");
                for (String key : new TreeSet<String>(site.stringPropertyNames())) {
                    if (key.startsWith("version.")) {
                        versions.append("<Version><ProductId>").append(xml(key.substring("version.".length())))
                                .append("</ProductId><Number>").append(xml(site.getProperty(key)))
                                .append("</Number></Version>");
                    }
                }
                return versions.append("</Versions>").toString();
            case "GetDeviceSWMLicenseStatus":
                return licences(path);
            case "GetUserDetail":
                sessionUser(path, call);
                return userDetail(userById(text(call, "userId")), text(call, "optionList"));
            case "GetSecurityRecord":
                sessionUser(path, call);
                return securityRecord(userById(text(call, "id")), "true".equals(text(call, "includeActionMap")));
            case "GetPreferences":
                return preferences(sessionUser(path, call));
            case "GetNavViewList":
                sessionUser(path, call);
                return navViewList(text(call, "reference"), "true".equals(text(call, "ReturnDefaultNavView")),
                        number(text(call, "RecursiveDepth"), 1));
            case "GetNavigationView":
                sessionUser(path, call);
                return navigationView(text(call, "reference"), text(call, "viewId"), text(call, "viewType"),
                        number(text(call, "recursiveDepth"), 1));
            case "GetViewList":
                sessionUser(path, call);
                return viewList(item(text(call, "reference")), "true".equals(text(call, "returnDefaultView")));
            case "GetView":
                sessionUser(path, call);
                return "<viewData>" + object(item(text(call, "reference")), number(text(call, "viewId"), 1)) + "</viewData>";
            case "GetCommandView":
                sessionUser(path, call);
                return commandView(item(text(call, "reference")));
            case "SendCommand":
                sessionUser(path, call);
                return sendCommand(item(text(call, "reference")), (Element) call.getElementsByTagNameNS("*", "command").item(0));
            case "UpdateEventList":
                sessionUser(path, call);
                return messageList(call, "fms_event_list", "event");
            case "EventAnnotationsSupported":
                sessionUser(path, call);
                return "<success>" + site.getProperty("events.annotationsSupported", "false") + "</success>";
            case "UpdateAuditList":
                sessionUser(path, call);
                return messageList(call, "audit_msg_list", "audit");
            case "AuditAnnotationsSupported":
                sessionUser(path, call);
                return "<success>" + site.getProperty("audits.annotationsSupported", "false") + "</success>";
            case "ReadPropertyMultiple":
                sessionUser(path, call);
                return readPropertyMultiple(call);
            case "ReadFileXml":
                sessionUser(path, call);
                return fileXml(item(text(call, "reference")), text(call, "property"));
            case "GetTopEvent":
                sessionUser(path, call);
                return topEvent();
            case "GetReport":
                sessionUser(path, call);
                return report(item(text(call, "reference")), text(call, "Type"), number(text(call, "StartKey"), 0),
                        number(text(call, "MaxCount"), 100));
            case "ReadTSFile":
                sessionUser(path, call);
                return graphDocument(item(text(call, "reference")));
            case "WriteTSFile":
                sessionUser(path, call);
                return writeGraphDocument(item(text(call, "reference")), text(call, "lctFile"));
            default:
                return null;
        }
    }

    /**
     * The user of the session whose token the request's header carries; a fault for none. A call to
     * the simulation service needs no session (simulation has no login) and has no user.
     */
    private String sessionUser(String path, Element call) {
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

    /** The name of the user with that id; a fault for an unknown id. */
    private String userById(String id) {
        for (String key : users.stringPropertyNames()) {
            if (key.endsWith(".id") && users.getProperty(key).equals(id)) {
                return key.substring("user.".length(), key.length() - ".id".length());
            }
        }
        throw new IllegalArgumentException("Unable to get user details");
    }

    /**
     * The user's detail as its option list asks (0 properties, 1 profile, 4 account policy; roles
     * and navigation permissions are not kept for the stand-in's user).
     */
    private String userDetail(String name, String optionList) {
        String u = "user." + name + ".";
        java.util.List<String> options = java.util.Arrays.asList((optionList == null ? "" : optionList).replace(" ", "").split(","));
        StringBuilder b = new StringBuilder("<MetasysUser id=\"").append(users.getProperty(u + "id")).append("\" userDefined=\"true\">");
        if (options.contains("0")) {
            b.append("<UserProperties><Name>").append(xml(name)).append("</Name><Description>")
                    .append(xml(users.getProperty(u + "description", ""))).append("</Description><AccessType>")
                    .append(users.getProperty(u + "accessType", "0")).append("</AccessType><CanViewNavTree>")
                    .append(users.getProperty(u + "canViewNavTree", "false")).append("</CanViewNavTree><AcceptedTerms>")
                    .append(users.getProperty(u + "acceptedTerms", "false")).append("</AcceptedTerms></UserProperties>");
        }
        if (options.contains("1")) {
            String locale = users.getProperty(u + "locale", "");
            b.append("<UserProfile><FullName>").append(xml(users.getProperty(u + "fullName", ""))).append("</FullName><Email>")
                    .append(xml(users.getProperty(u + "email", ""))).append("</Email><Language>").append(xml(locale))
                    .append("</Language></UserProfile>");
        }
        if (options.contains("4")) {
            int minutes = Integer.parseInt(users.getProperty(u + "sessionMinutes", "0"));
            b.append("<UserAccountPolicy><NeverTerminateSession>").append(minutes == 0).append("</NeverTerminateSession><TerminateMinutes>")
                    .append(minutes == 0 ? -1 : minutes).append("</TerminateMinutes></UserAccountPolicy>");
        }
        return b.append("</MetasysUser>").toString();
    }

    /** The user's permission sets, and the site's action sets when asked for. */
    private String securityRecord(String name, boolean includeActionMap) {
        String prefix = "user." + name + ".permission.";
        StringBuilder b = new StringBuilder("<SecurityRecord>");
        for (String key : new TreeSet<String>(users.stringPropertyNames())) {
            if (key.startsWith(prefix)) {
                b.append("<PermissionSet category=\"").append(key.substring(prefix.length())).append("\" access=\"")
                        .append(users.getProperty(key)).append("\"/>");
            }
        }
        if (includeActionMap) {
            for (String key : new TreeSet<String>(site.stringPropertyNames())) {
                if (key.startsWith("security.actionSet.")) {
                    b.append("<ActionSet id=\"").append(key.substring("security.actionSet.".length())).append("\">");
                    for (String action : site.getProperty(key).split(",")) {
                        b.append("<Action id=\"").append(action.trim()).append("\"/>");
                    }
                    b.append("</ActionSet>");
                }
            }
        }
        return b.append("</SecurityRecord>").toString();
    }

    /** The session user's own preferences (if the users file keeps any) and the site's defaults (user -1). */
    private String preferences(String name) {
        StringBuilder b = new StringBuilder("<PreferencesList><UserPreferenceList>");
        String own = userPreferences(users, "user." + name + ".prefs.");
        if (!own.isEmpty()) {
            b.append("<UserPreferenceMap userId=\"").append(users.getProperty("user." + name + ".id")).append("\">")
                    .append(own).append("</UserPreferenceMap>");
        }
        b.append("<UserPreferenceMap userId=\"-1\">").append(userPreferences(site, "prefs.")).append("</UserPreferenceMap>");
        return b.append("</UserPreferenceList></PreferencesList>").toString();
    }

    private static String userPreferences(Properties from, String prefix) {
        StringBuilder b = new StringBuilder();
        for (String key : new TreeSet<String>(from.stringPropertyNames())) {
            if (key.startsWith(prefix)) {
                String name = key.substring(prefix.length());
                b.append('<').append(name).append('>').append(xml(from.getProperty(key))).append("</").append(name).append('>');
            }
        }
        return b.length() == 0 ? "" : "<UserPreferences>" + b + "</UserPreferences>";
    }

    /** The site's navigation views, each with its tree to the depth asked for when the default view is asked for. */
    private String navViewList(String reference, boolean withDefaultView, int depth) {
        StringBuilder b = new StringBuilder();
        for (String key : new TreeSet<String>(site.stringPropertyNames())) {
            if (key.startsWith("navView.")) {
                String[] v = site.getProperty(key).split("\\|");
                String root = v[2];
                b.append("<NavigationView><Id>").append(key.substring("navView.".length())).append("</Id><Label>").append(xml(v[1]))
                        .append("</Label><Reference>").append(xml(items.getProperty("item." + root + ".reference")))
                        .append("</Reference><Type>").append(v[0]).append("</Type><CategoryId>")
                        .append(items.getProperty("item." + root + ".category")).append("</CategoryId>");
                if (withDefaultView) {
                    b.append("<DefaultView>").append(node(root, depth)).append("</DefaultView>");
                }
                b.append("</NavigationView>");
            }
        }
        return b.toString();
    }

    /**
     * The tree under the item of that reference (for none, the root of the view of that id, or of the
     * site's first view of that type), to the depth asked for.
     */
    private String navigationView(String reference, String viewId, String viewType, int depth) {
        String n;
        if (reference == null || reference.isEmpty()) {
            String view = site.getProperty("navView." + viewId);
            for (String key : new TreeSet<String>(site.stringPropertyNames())) {
                if (view == null && key.startsWith("navView.") && site.getProperty(key).split("\\|")[0].equals(viewType)) {
                    view = site.getProperty(key);
                }
            }
            if (view == null) {
                throw new IllegalArgumentException("Unknown navigation view " + viewId);
            }
            n = view.split("\\|")[2];
        } else {
            n = item(reference);
        }
        return "<navView>" + node(n, depth) + "</navView>";
    }

    /** One tree node for the item, with its children down to depth levels. */
    private String node(String n, int depth) {
        String p = "item." + n + ".";
        java.util.List<String> children = children(n);
        StringBuilder b = new StringBuilder("<node label=\"").append(xml(items.getProperty(p + "name")))
                .append("\" itemName=\"").append(xml(items.getProperty(p + "name")))
                .append("\" reference=\"").append(xml(items.getProperty(p + "reference")))
                .append("\" type=\"").append(items.getProperty(p + "type", "object"))
                .append("\" classId=\"").append(items.getProperty(p + "classId"))
                .append("\" parent=\"").append(!children.isEmpty()).append("\" validParent=\"").append(!children.isEmpty())
                .append("\" classVersion=\"1\">");
        if (depth > 0) {
            for (String child : children) {
                b.append(node(child, depth - 1));
            }
        }
        return b.append("</node>").toString();
    }

    /** Numbers of the items directly under item n, in file order. */
    private java.util.List<String> children(String n) {
        java.util.List<String> children = new java.util.ArrayList<String>();
        for (int i = 1; items.getProperty("item." + i + ".reference") != null; i++) {
            if (n.equals(items.getProperty("item." + i + ".parent"))) {
                children.add(String.valueOf(i));
            }
        }
        return children;
    }

    /** The number of the item of that reference; a fault for an unknown one. */
    private String item(String reference) {
        for (int i = 1; items.getProperty("item." + i + ".reference") != null; i++) {
            if (items.getProperty("item." + i + ".reference").equals(reference)) {
                return String.valueOf(i);
            }
        }
        throw new IllegalArgumentException("Object does not exist: " + reference);
    }

    /**
     * The item's views (its item.<n>.views ids, the first the default; without the line the one focus
     * view, id 1), and with them the default view's data when the default view is asked for.
     */
    private String viewList(String n, boolean withDefaultView) {
        String p = "item." + n + ".";
        String[] ids = items.getProperty(p + "views", "1").split(",");
        StringBuilder b = new StringBuilder("<viewList><viewDefns itemCategory=\"").append(items.getProperty(p + "category")).append("\">");
        for (int i = 0; i < ids.length; i++) {
            b.append("<viewDefn id=\"").append(ids[i].trim()).append("\" defaultVal=\"").append(i == 0).append("\" active=\"true\" reference=\"")
                    .append(xml(items.getProperty(p + "reference"))).append("\"/>");
        }
        b.append("</viewDefns>");
        return b.append(withDefaultView ? object(n, number(ids[0], 1)) : "").append("</viewList>").toString();
    }

    /**
     * The commands the item's class offers (the site file's command.<classId>.<command id> lines), each
     * with its parameter, if it takes one, set to the present value of the attribute it writes.
     */
    private String commandView(String n) {
        String p = "item." + n + ".";
        String prefix = "command." + items.getProperty(p + "classId") + ".";
        StringBuilder b = new StringBuilder("<commandView><commandList ref=\"").append(xml(items.getProperty(p + "reference")))
                .append("\" classid=\"").append(items.getProperty(p + "classId")).append("\" classVersion=\"1\" itemCategory=\"")
                .append(items.getProperty(p + "category")).append("\"><commandDefns>");
        for (String key : new TreeSet<String>(site.stringPropertyNames())) {
            if (key.startsWith(prefix)) {
                String id = key.substring(prefix.length());
                String[] c = site.getProperty(key).split("\\|");
                b.append("<command id=\"").append(id).append("\" userId=\"").append(id).append("\">");
                if (c[1].startsWith("param:")) {
                    String[] a = items.getProperty(p + "attr." + c[0]).split("\\|", 3);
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
        String definition = site.getProperty("command." + items.getProperty(p + "classId") + "." + id);
        if (definition == null) {
            throw new IllegalArgumentException("Command " + id + " is not offered by " + items.getProperty(p + "reference"));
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
        String[] a = items.getProperty(p + "attr." + c[0]).split("\\|", 3);
        items.setProperty(p + "attr." + c[0], a[0] + "|" + a[1] + "|" + value);
        return "<command id=\"" + id + "\" userId=\"" + id + "\"/>";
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
        String file = items.getProperty("item." + n + ".document");
        InputStream in = file == null ? null : SiteServer.class.getClassLoader().getResourceAsStream("siteserver/" + file);
        if (in == null) {
            throw new IllegalArgumentException("java.io.FileNotFoundException: " + items.getProperty("item." + n + ".reference")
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
            throw new IllegalArgumentException("No graph document to write for " + items.getProperty("item." + n + ".reference"));
        }
        writtenDocuments.put(n, document.trim());
        return "OK";
    }

    /** The XML content of the item's file attribute (item.<n>.file.<attribute id>); a file-not-found fault for none. */
    private String fileXml(String n, String property) {
        String content = items.getProperty("item." + n + ".file." + property);
        if (content == null) {
            throw new IllegalArgumentException("java.io.FileNotFoundException: " + items.getProperty("item." + n + ".reference")
                    + " has no file in attribute " + property);
        }
        return content;
    }

    /**
     * The site's events or audits (kind event or audit: the site file's <kind>.<id>.state lines) with
     * their state, and each one the client shows that the site does not have as unknown, so the client
     * drops it. The stand-in keeps no encoded (MMS) message data, so it offers no MMS updates,
     * filtering or paging.
     */
    private String messageList(Element call, String list, String kind) {
        StringBuilder b = new StringBuilder("<" + list + ">");
        org.w3c.dom.NodeList shown = call.getElementsByTagNameNS("*", "item");
        for (int i = 0; i < shown.getLength(); i++) {
            String id = ((Element) shown.item(i)).getAttribute("uniqueIdentifier");
            if (site.getProperty(kind + "." + id + ".state") == null) {
                b.append("<item uniqueIdentifier=\"").append(xml(id)).append("\" state=\"unknown\"/>");
            }
        }
        for (String key : new TreeSet<String>(site.stringPropertyNames())) {
            if (key.startsWith(kind + ".") && key.endsWith(".state")) {
                b.append("<item uniqueIdentifier=\"").append(xml(key.substring(kind.length() + 1, key.length() - ".state".length())))
                        .append("\" state=\"").append(site.getProperty(key)).append("\"/>");
            }
        }
        return b.append("<remain>0</remain><maxRequestSize>").append(site.getProperty(kind + "s.maxRequestSize", "50"))
                .append("</maxRequestSize><mmsUpdatesSupported>false</mmsUpdatesSupported><mmsCustomfilterAllowed>false")
                .append("</mmsCustomfilterAllowed><mmsPagingAllowed>false</mmsPagingAllowed></" + list + ">").toString();
    }

    /**
     * A report of the device item n: its columns (the site file's report.columns, label|attribute id
     * each), and a row for each item under the device that the report lists (the items file's
     * item.<n>.reports names the reports: Alarm, Offline, Disable, Override, Supervisory_Override,
     * Trouble, Out_Of_Service), from the start key on, at most maxCount rows; the stop key is the
     * next row's key, or -1 after the last.
     */
    private String report(String n, String type, int startKey, int maxCount) {
        String[] columns = site.getProperty("report.columns", "").split(",");
        StringBuilder b = new StringBuilder("<table>");
        for (String column : columns) {
            b.append("<column name=\"").append(xml(column.split("\\|")[0])).append("\"/>");
        }
        java.util.List<String> listed = new java.util.ArrayList<String>();
        for (int i = 1; items.getProperty("item." + i + ".reference") != null; i++) {
            String under = items.getProperty("item." + i + ".parent");
            while (under != null && !under.equals(n)) {
                under = items.getProperty("item." + under + ".parent");
            }
            if (under != null && java.util.Arrays.asList(items.getProperty("item." + i + ".reports", "").split(",")).contains(type)) {
                listed.add(String.valueOf(i));
            }
        }
        int stop = Math.min(listed.size(), startKey + maxCount);
        for (int r = startKey; r < stop; r++) {
            String p = "item." + listed.get(r) + ".";
            b.append("<row reference=\"").append(xml(items.getProperty(p + "reference"))).append("\" classId=\"")
                    .append(items.getProperty(p + "classId")).append("\" itemCategory=\"").append(items.getProperty(p + "category"))
                    .append("\">");
            for (String column : columns) {
                String key = p + "attr." + column.split("\\|")[1];
                // An attribute the item does not keep shows as an empty text.
                b.append("<cell w=\"false\" n=\"false\" commandable=\"false\">")
                        .append(data(items.getProperty(key, "|string|").split("\\|", 3), key)).append("</cell>");
            }
            b.append("</row>");
        }
        return "<ReportOutput stopKey=\"" + (stop < listed.size() ? stop : -1) + "\">" + b.append("</table></ReportOutput>");
    }

    /**
     * The site's top (most urgent pending) event: none, a Result without a result element, when the
     * site file keeps no event. The stand-in keeps no event data (priority, message) to rank or
     * describe an event, so with events it does not answer.
     */
    private String topEvent() {
        for (String key : site.stringPropertyNames()) {
            if (key.startsWith("event.") && key.endsWith(".state")) {
                return null;
            }
        }
        return "";
    }

    /** The item with the attributes its file keeps, in one group of the view. */
    private String object(String n, int viewId) {
        String p = "item." + n + ".";
        StringBuilder b = new StringBuilder("<object ref=\"").append(xml(items.getProperty(p + "reference")))
                .append("\" classId=\"").append(items.getProperty(p + "classId")).append("\" classVersion=\"1\"><view id=\"")
                .append(viewId).append("\"><group id=\"1\"><subGroup id=\"1\">");
        for (String key : new TreeSet<String>(items.stringPropertyNames())) {
            if (key.startsWith(p + "attr.")) {
                String[] a = items.getProperty(key).split("\\|", 3);
                b.append("<property id=\"").append(key.substring((p + "attr.").length())).append("\" label=\"").append(xml(a[0]))
                        .append("\">").append(data(a, key)).append("</property>");
            }
        }
        return b.append("</subGroup></group></view></object>").toString();
    }

    /** The data element of an attribute kept as label|type|value in the items file (line key). */
    private static String data(String[] a, String key) {
        StringBuilder b = new StringBuilder("<data>");
        if (a[1].equals("string")) {
            b.append("<string>").append(xml(a[2])).append("</string>");
        } else if (a[1].equals("real")) {
            b.append("<real>").append(Float.parseFloat(a[2])).append("</real>");
        } else if (a[1].startsWith("enum:")) {
            b.append("<enum set=\"").append(a[1].substring("enum:".length())).append("\">").append(a[2]).append("</enum>");
        } else {
            throw new IllegalStateException("Unknown attribute type " + a[1] + " in " + key);
        }
        return b.append("</data>").toString();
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
                n = item(o.getAttribute("name"));
            } catch (IllegalArgumentException e) {
                b.append("<item><error code=\"33055\">").append(xml(e.getMessage())).append("</error></item>");
                continue;
            }
            String p = "item." + n + ".";
            b.append("<item><object ref=\"").append(xml(items.getProperty(p + "reference"))).append("\" classId=\"")
                    .append(items.getProperty(p + "classId")).append("\">");
            org.w3c.dom.NodeList props = o.getElementsByTagNameNS("*", "prop");
            for (int j = 0; j < props.getLength(); j++) {
                String id = ((Element) props.item(j)).getAttribute("id");
                String attr = items.getProperty(p + "attr." + id);
                b.append("<property id=\"").append(id).append("\">");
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

    private static int number(String s, int otherwise) {
        return s == null || s.trim().isEmpty() ? otherwise : Integer.parseInt(s.trim());
    }

    /**
     * Checks the user's password against the SHA-256 digest in the users file; a match opens a
     * session and answers the session token, anything else a fault.
     */
    private String login(String userName, String password) {
        String digest = users.getProperty("user." + userName + ".passwordSha256");
        if (userName == null || digest == null) {
            throw new IllegalArgumentException("User account does not exist.");
        }
        if (password == null || !digest.equalsIgnoreCase(sha256(password))) {
            throw new IllegalArgumentException("Invalid user password entered.");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, userName);
        return "<UserId>" + users.getProperty("user." + userName + ".id") + "</UserId><UserName>" + xml(userName)
                + "</UserName><SessionToken>" + token + "</SessionToken>";
    }

    private static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Text of the first element of that local name under the element, or null. */
    private static String text(Element under, String localName) {
        Node n = under.getElementsByTagNameNS("*", localName).item(0);
        return n == null ? null : n.getTextContent();
    }

    /**
     * Every product the site file lists for the web service location of the request (the path part
     * after /MetasysIII/, e.g. WS, Tool, simulation), each answered as not licensed.
     */
    private String licences(String path) {
        String[] parts = path.split("/");
        String location = parts.length > 2 ? parts[2] : "";
        StringBuilder b = new StringBuilder();
        for (String product : site.getProperty("licence." + location, "").split(",")) {
            if (product.trim().isEmpty()) {
                continue;
            }
            String[] nameVersion = product.trim().split(":");
            b.append("<License><FeatureName>").append(xml(nameVersion[0])).append("</FeatureName><FeatureVersion>")
                    .append(nameVersion.length > 1 ? xml(nameVersion[1]) : "").append("</FeatureVersion>")
                    .append("<LicenseStatus>1</LicenseStatus><DaysExpires>0</DaysExpires></License>");
        }
        return b.toString();
    }

    /** This machine's clock in UTC, and its time zone as the id the served DateTime.properties gives it. */
    private String currentTime() {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String zone = TimeZone.getDefault().getID();
        String zoneId = "0";
        Properties zones = load("siteserver/web/com/rennovio/metasys/DateTime.properties");
        for (String id : zones.stringPropertyNames()) {
            if (zones.getProperty(id).equals(zone)) {
                zoneId = id;
            }
        }
        return "<DateTime>" + utc.format(new Date()) + "</DateTime><TimeZone><Enum set=\""
                + site.getProperty("timeZone.enumSet", "0") + "\">" + zoneId + "</Enum></TimeZone>";
    }

    private static byte[] fault(String code, String text) {
        try {
            return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV
                    + "\"><soap:Body><soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + xml(text)
                    + "</faultstring></soap:Fault></soap:Body></soap:Envelope>").getBytes("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("SOAP body without a call");
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Properties load(String resource) {
        Properties p = new Properties();
        try (InputStream in = SiteServer.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("Missing site file " + resource);
            }
            p.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
