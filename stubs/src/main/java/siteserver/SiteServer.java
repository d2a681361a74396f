/*
 * Stand-in for the outside site server (which is not rebuilt): a plain local HTTP server for
 * running the client on this machine. It binds the loopback address (127.0.0.1) only, serves the
 * server-side files the client downloads under a mode's root path (/metasys/, /sct/, /simulation/)
 * from its own files (resources siteserver/web/...), hands each SOAP call (and each post to the
 * device-messaging module) to the answer class of its service area (the Area classes beside it),
 * which answers from the site files (Site) and this machine's clock, keeping changes for the run,
 * and accepts the simulation keep-alive connection. Licence calls always answer "not licensed".
 *
 * Usage: java siteserver.SiteServer <port>
 */
package siteserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SiteServer {

    private static final String[] ROOTS = {"/metasys/", "/sct/", "/simulation/"};
    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final Site site = new Site();
    /**
     * The answer classes, one a service area; a call goes to the first that answers it, so the item
     * answers, which take any item's views, commands and attributes, come last.
     */
    private final List<Area> areas = Arrays.<Area>asList(new StartAnswers(site), new SecurityAnswers(site),
            new DirectoryAnswers(site),
            new EventAnswers(site), new ReportAnswers(site), new GraphicAnswers(site),
            new MessagingAnswers(site), new TrendAnswers(site), new EditorAnswers(site), new ConfigAnswers(site),
            new FieldAnswers(site), new ArchiveAnswers(site), new ToolsAnswers(site), new CertificateAnswers(site),
            new FileAnswers(site), new ItemAnswers(site));

    public SiteServer() {
        site.areas = areas;
    }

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
        final int port = Integer.parseInt(Site.load("siteserver/web/com/rennovio/metasys/MetasysProperties.properties")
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
                byte[] request = Site.readAll(ex.getRequestBody());
                for (Area area : areas) {
                    byte[] raw = area.post(ex.getRequestURI().getPath(), ex.getRequestHeaders(), request);
                    if (raw != null) {
                        send(ex, 200, "application/octet-stream", raw);
                        return;
                    }
                }
                byte[] reply = soap(ex.getRequestURI().getPath(), request);
                if (reply == null) {
                    send(ex, 500, "text/xml; charset=utf-8", fault("soap:Client", "The site stand-in does not answer this call."));
                } else {
                    send(ex, 200, "text/xml; charset=utf-8", reply);
                }
                return;
            }
            String path = ex.getRequestURI().getPath();
            for (Area area : areas) {
                byte[] made = area.get(path);
                if (made != null) {
                    send(ex, 200, path.endsWith(".pdf") ? "application/pdf" : "text/plain; charset=utf-8", made);
                    return;
                }
            }
            for (String root : ROOTS) {
                if (path.startsWith(root)) {
                    InputStream in = SiteServer.class.getClassLoader()
                            .getResourceAsStream("siteserver/web/" + path.substring(root.length()));
                    if (in != null) {
                        send(ex, 200, path.endsWith(".htm") ? "text/html; charset=utf-8" : "text/plain; charset=iso-8859-1",
                                Site.readAll(in));
                        return;
                    }
                }
            }
            send(ex, 404, "text/plain", ("Not found: " + path).getBytes("UTF-8"));
        } catch (IllegalArgumentException e) {
            System.out.println("refused: " + e.getMessage());
            send(ex, 500, "text/xml; charset=utf-8", fault("soap:Client", String.valueOf(e.getMessage())));
        } catch (Exception e) {
            System.out.println("failed: " + e);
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

    /** The inner XML of the method's Result element from the area that answers it, or null for a method none answers. */
    String answer(String path, String method, Element call) throws Exception {
        for (Area area : areas) {
            String result = area.answer(path, method, call);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    private static byte[] fault(String code, String text) {
        try {
            return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV
                    + "\"><soap:Body><soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + Site.xml(text)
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

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
