/*
 * Stand-in for the outside Apache SOAP 2.3.1 library's HTTP transport: this class replaces the
 * jar's org.apache.soap.transport.http.SOAPHTTPConnection (same name, so it shadows the jar's) to
 * add the member the code calls, metasysSend(...), which posts the envelope over HTTP and returns
 * the HTTP status. Envelope writing, reply reading and the SOAP context are handed on to the served
 * jar's other classes (Envelope, TransportMessage, SOAPContext).
 */
package org.apache.soap.transport.http;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.soap.Constants;
import org.apache.soap.Envelope;
import org.apache.soap.SOAPException;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.transport.SOAPTransport;
import org.apache.soap.transport.TransportMessage;

public class SOAPHTTPConnection implements SOAPTransport {

    private String proxyHost;
    private int proxyPort = -1;
    private String proxyUserName;
    private String proxyPassword;
    private int timeout;
    private Hashtable responseHeaders;
    private SOAPContext responseSOAPContext;
    private String responseEnvelope;

    public SOAPHTTPConnection() {
    }

    public void setProxyHost(String host) {
        proxyHost = host;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyPort(int port) {
        proxyPort = port;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyUserName(String userName) {
        proxyUserName = userName;
    }

    public void setProxyPassword(String password) {
        proxyPassword = password;
    }

    /** Connect and read timeout in milliseconds; 0 means none. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** The HTTP headers of the last reply, or null before a call. */
    public Hashtable getHeaders() {
        return responseHeaders;
    }

    public SOAPContext getResponseSOAPContext() {
        return responseSOAPContext;
    }

    /** The envelope of the last reply, or null if there was none. */
    public BufferedReader receive() {
        return responseEnvelope == null ? null : new BufferedReader(new StringReader(responseEnvelope));
    }

    /**
     * Unlike the jar's class, which with its maintainSession setting on sends back the session
     * cookie of the last reply, this one keeps no cookie, so each call goes out without one.
     */
    public void send(URL url, String action, Hashtable headers, Envelope env, SOAPMappingRegistry smr, SOAPContext ctx)
            throws SOAPException {
        metasysSend(url, action, headers, env, smr, ctx);
    }

    public int metasysSend(URL url, String action, Hashtable headers, Envelope env, SOAPMappingRegistry smr,
            SOAPContext ctx) throws SOAPException {
        return metasysSend(url, action, headers, env, smr, ctx, "1.1");
    }

    /**
     * Posts the envelope to the URL with the given SOAPAction and headers, keeps the reply for
     * receive() and getResponseSOAPContext(), and returns the HTTP status code.
     */
    public int metasysSend(URL url, String action, Hashtable headers, Envelope env, SOAPMappingRegistry smr,
            SOAPContext ctx, String httpVersion) throws SOAPException {
        responseHeaders = null;
        responseSOAPContext = null;
        responseEnvelope = null;
        try {
            StringWriter payload = new StringWriter();
            env.marshall(payload, smr == null ? new SOAPMappingRegistry() : smr, ctx);
            byte[] body = payload.toString().getBytes("UTF-8");

            HttpURLConnection conn = (HttpURLConnection) (proxyHost == null ? url.openConnection()
                    : url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort))));
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestProperty(Constants.HEADER_CONTENT_TYPE, Constants.HEADERVAL_CONTENT_TYPE_UTF8);
            conn.setRequestProperty(Constants.HEADER_SOAP_ACTION, "\"" + (action == null ? "" : action) + "\"");
            if (headers != null) {
                for (Object key : headers.keySet()) {
                    conn.setRequestProperty(key.toString(), String.valueOf(headers.get(key)));
                }
            }
            if (proxyHost != null && proxyUserName != null && proxyPassword != null) {
                conn.setRequestProperty("Proxy-Authorization", "Basic "
                        + Base64.getEncoder().encodeToString((proxyUserName + ":" + proxyPassword).getBytes("UTF-8")));
            }
            // The body is buffered (no streaming mode), so that a post that went out on a kept-alive
            // connection the server had closed meanwhile is sent once more on a new one.
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            int status = conn.getResponseCode();
            responseHeaders = new Hashtable();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() != null && !h.getValue().isEmpty()) {
                    responseHeaders.put(h.getKey(), h.getValue().get(0));
                }
            }
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0;) {
                    reply.write(buf, 0, n);
                }
                in.close();
            }
            responseSOAPContext = new SOAPContext();
            String contentType = conn.getContentType();
            if (contentType != null && reply.size() > 0) {
                TransportMessage message = new TransportMessage(new ByteArrayInputStream(reply.toByteArray()),
                        reply.size(), contentType, responseSOAPContext, responseHeaders);
                message.read();
                responseEnvelope = message.getEnvelope();
            }
            return status;
        } catch (SOAPException e) {
            throw e;
        } catch (Exception e) {
            throw new SOAPException(Constants.FAULT_CODE_CLIENT, e.getClass().getName() + ": " + e.getMessage(), e);
        }
    }
}
