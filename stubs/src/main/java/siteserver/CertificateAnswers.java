/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * certificate management of the site's devices. It keeps the certificates and certificate signing
 * requests of the run in memory; each device of the site starts with a self-signed server
 * certificate made at the first call, and new ones are made for real (RSA keys, X.509
 * certificates and PKCS#10 requests, with the BouncyCastle library the client also uses). A
 * device's certificates are downloaded to it by a download job of its certificates in the action
 * queue (command 5630, download and HTTPS certificates), which GetDownloadedCertificatesByReference
 * lists.
 */
package siteserver;

import static siteserver.Site.*;

import java.io.StringWriter;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.w3c.dom.Element;

final class CertificateAnswers implements Area {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Site s;
    private final AtomicLong serial = new AtomicLong(1000);
    /** The site's certificates by id: the certificate and the reference of its device ("" for none). */
    private final Map<String, Object[]> certificates = new LinkedHashMap<String, Object[]>();
    /** Certificate signing requests by device reference: the PEM text and the request's details. */
    private final Map<String, String[]> requests = new LinkedHashMap<String, String[]>();
    private boolean started;

    CertificateAnswers(Site s) {
        this.s = s;
        s.include("certificate");
    }

    @Override
    public String answer(String path, String method, Element call) throws Exception {
        switch (method) {
            case "GetAllCertificates":
                s.sessionUser(path, call);
                return certificates(null, false);
            case "GetCertificateByReference":
                s.sessionUser(path, call);
                return certificates(text(call, "reference"), false);
            case "GetCertificateById":
                s.sessionUser(path, call);
                return certificateById(text(call, "certificateId"));
            case "GenerateSelfSignedCert":
                s.sessionUser(path, call);
                return selfSigned(text(call, "reference"));
            case "DeleteCertificate":
                s.sessionUser(path, call);
                return status(ensured().remove(text(call, "certificateId")) != null);
            case "WriteCertificate":
                s.sessionUser(path, call);
                return writeCertificate(text(call, "certificate"), text(call, "reference"));
            case "GenerateCertSigningRequest":
                s.sessionUser(path, call);
                return signingRequest(call);
            case "GetAllCertSigningRequests":
                s.sessionUser(path, call);
                return allSigningRequests();
            case "GetDownloadedCertificatesByReference":
                s.sessionUser(path, call);
                return downloaded();
            case "GetCertSigningRequest":
                s.sessionUser(path, call);
                String[] request = requests.get(text(call, "reference"));
                return request == null ? "" : "<csr csr=\"" + xml(request[0]) + "\"/>";
            case "DeleteCertSigningRequest":
                s.sessionUser(path, call);
                return status(requests.remove(text(call, "reference")) != null);
            default:
                return null;
        }
    }

    private static String status(boolean done) {
        return done ? "0" : "-1";
    }

    /** The certificates, each device of the site (item type device) starting with a self-signed one. */
    private synchronized Map<String, Object[]> ensured() throws Exception {
        if (!started) {
            started = true;
            for (String n : s.itemNumbers()) {
                if ("device".equals(s.items.getProperty("item." + n + ".type"))) {
                    selfSigned(s.items.getProperty("item." + n + ".reference"));
                }
            }
        }
        return certificates;
    }

    /** The certificates of the device of that reference (all for none), with their PEM text when asked. */
    private String certificates(String reference, boolean withPem) throws Exception {
        StringBuilder b = new StringBuilder("<certificates>");
        for (Map.Entry<String, Object[]> c : ensured().entrySet()) {
            if (reference == null || reference.equals(c.getValue()[1])) {
                b.append(certificate(c.getKey(), c.getValue(), withPem));
            }
        }
        return b.append("</certificates>").toString();
    }

    private String certificateById(String id) throws Exception {
        Object[] c = ensured().get(id);
        if (c == null) {
            throw new IllegalArgumentException("Unknown certificate " + id);
        }
        return "<certificates>" + certificate(id, c, true) + "</certificates>";
    }

    private static String certificate(String id, Object[] c, boolean withPem) throws Exception {
        X509Certificate x = (X509Certificate) c[0];
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        iso.setTimeZone(TimeZone.getDefault());
        String reference = (String) c[1];
        boolean self = x.getSubjectX500Principal().equals(x.getIssuerX500Principal());
        String type = reference.isEmpty() ? (self ? "Root" : "Intermediate") : "Server";
        StringBuilder b = new StringBuilder("<certificate CertificateId=\"").append(id).append("\" CertificateType=\"")
                .append(type).append("\" UsageCount=\"").append(reference.isEmpty() ? 0 : 1).append("\" Reference=\"")
                .append(xml(reference)).append("\" StartDate=\"").append(iso.format(x.getNotBefore())).append("\" EndDate=\"")
                .append(iso.format(x.getNotAfter())).append("\" Issuer=\"").append(xml(x.getIssuerX500Principal().getName()))
                .append("\" Subject=\"").append(xml(x.getSubjectX500Principal().getName())).append("\" SKID=\"")
                .append(keyId(x.getExtensionValue(Extension.subjectKeyIdentifier.getId()))).append("\"");
        if (withPem) {
            b.append(" cert=\"").append(xml(pem(x))).append("\"");
        }
        return b.append("/>").toString();
    }

    /** The key id of a key-identifier extension as colon-separated hex. */
    private static String keyId(byte[] extension) {
        if (extension == null) {
            return "N/A";
        }
        byte[] id = org.bouncycastle.asn1.x509.SubjectKeyIdentifier.getInstance(
                org.bouncycastle.asn1.ASN1OctetString.getInstance(extension).getOctets()).getKeyIdentifier();
        StringBuilder b = new StringBuilder();
        for (byte v : id) {
            b.append(b.length() == 0 ? "" : ":").append(String.format("%02X", v));
        }
        return b.toString();
    }

    private static String pem(Object o) throws Exception {
        StringWriter w = new StringWriter();
        try (JcaPEMWriter p = new JcaPEMWriter(w)) {
            p.writeObject(o);
        }
        return w.toString();
    }

    /** The device's name for the subject: the last part of its reference. */
    private String host(String reference) {
        String[] parts = reference.split("[:/.]");
        return parts[parts.length - 1];
    }

    /** Makes a new self-signed server certificate for the device, replacing its certificates; status 0. */
    private synchronized String selfSigned(String reference) throws Exception {
        s.item(reference);
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        KeyPair keys = g.generateKeyPair();
        X500Name name = new X500Name("CN=" + host(reference));
        Date now = new Date();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(serial.incrementAndGet()),
                new Date(now.getTime() - DAY), new Date(now.getTime() + 365 * DAY), name, keys.getPublic());
        builder.addExtension(Extension.subjectKeyIdentifier, false, new JcaX509ExtensionUtils().createSubjectKeyIdentifier(keys.getPublic()));
        ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate());
        X509Certificate x = new JcaX509CertificateConverter().getCertificate(builder.build(signer));
        certificates.values().removeIf(c -> reference.equals(c[1]));
        certificates.put(x.getSerialNumber().toString(), new Object[] {x, reference});
        return "0";
    }

    /** Keeps a certificate the client uploads (PEM text) for the device of that reference; -1 for text that is no certificate. */
    private String writeCertificate(String pem, String reference) throws Exception {
        X509Certificate x;
        try {
            x = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new java.io.ByteArrayInputStream(pem.getBytes("US-ASCII")));
        } catch (Exception notACertificate) {
            return "-1";
        }
        ensured().put(x.getSerialNumber().toString(), new Object[] {x, reference == null ? "" : reference});
        return "0";
    }

    /** Makes a signing request (PKCS#10) for the device with the subject's details the client sends. */
    private String signingRequest(Element call) throws Exception {
        String reference = text(call, "reference");
        s.item(reference);
        String[] f = {text(call, "email"), text(call, "orgName"), text(call, "orgUnit"), text(call, "city"),
            text(call, "state"), text(call, "country")};
        StringBuilder subject = new StringBuilder("CN=" + host(reference));
        String[] rdn = {"E", "O", "OU", "L", "ST", "C"};
        for (int i = 0; i < f.length; i++) {
            if (f[i] != null && !f[i].trim().isEmpty()) {
                subject.append(',').append(rdn[i]).append('=').append(f[i].replace(",", "\\,"));
            }
        }
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        KeyPair keys = g.generateKeyPair();
        PKCS10CertificationRequest csr = new JcaPKCS10CertificationRequestBuilder(new X500Name(subject.toString()), keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate()));
        String text = pem(csr);
        String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        requests.put(reference, new String[] {text, date, f[0], f[1], f[2], f[3], f[4], f[5]});
        return "<csr csr=\"" + xml(text) + "\"/>";
    }

    private String allSigningRequests() {
        StringBuilder b = new StringBuilder("<csrs>");
        for (Map.Entry<String, String[]> r : requests.entrySet()) {
            String[] v = r.getValue();
            b.append("<csr Reference=\"").append(xml(r.getKey())).append("\" requesteddate=\"").append(v[1])
                    .append("\" email=\"").append(xml(nonNull(v[2]))).append("\" orgname=\"").append(xml(nonNull(v[3])))
                    .append("\" orgunit=\"").append(xml(nonNull(v[4]))).append("\" city=\"").append(xml(nonNull(v[5])))
                    .append("\" state=\"").append(xml(nonNull(v[6]))).append("\" country=\"").append(xml(nonNull(v[7]))).append("\"/>");
        }
        return b.append("</csrs>").toString();
    }

    /** The certificates of each device a download of certificates (the action queue's done jobs) went to. */
    private String downloaded() throws Exception {
        long download = (1L << 10) | (1L << 47);
        StringBuilder b = new StringBuilder();
        java.util.Set<String> devices = new java.util.LinkedHashSet<String>();
        for (java.util.TreeMap<Integer, String> job : s.actionQueue.values()) {
            String operation = job.get(1).replaceAll("<[^>]*>", "");
            if (operation.matches("[0-9]+") && (Long.parseLong(operation) & download) == download && job.get(16).equals("<long>0</long>")) {
                devices.add(job.get(18).replaceAll("<[^>]*>", ""));
            }
        }
        for (String device : devices) {
            b.append("<certificates Reference=\"").append(xml(device)).append("\">");
            for (Map.Entry<String, Object[]> c : ensured().entrySet()) {
                if (device.equals(c.getValue()[1])) {
                    b.append("<certificate CertificateId=\"").append(c.getKey()).append("\" Subject=\"")
                            .append(xml(((X509Certificate) c.getValue()[0]).getSubjectX500Principal().getName())).append("\"/>");
                }
            }
            b.append("</certificates>");
        }
        return b.toString();
    }

    private static String nonNull(String v) {
        return v == null ? "" : v;
    }
}
