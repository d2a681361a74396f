/*
 * Swing panel hosting a DisposableWebBrowser that shows the server's graphic viewer page, plus the
 * static start-up that decides whether that viewer may be launched. initialize builds the viewer
 * URL with localized query strings and culture, and probes and downloads the viewer package and
 * its signature from the server. Where required, it verifies the signature against a certificate
 * from the local keystore and asks the user whether to continue when verification fails. Only when
 * launch is allowed does the shared browserFactory receive the viewer URL. Each panel suspends or
 * resumes its COV endpoint on deactivate and activate. When the site's graphics version supports
 * it, the panel also sends pause or resume messages into the page.
 */
package com.rennovio.framework.ui.component.xamlgraphic;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.messaging.Message;
import com.rennovio.framework.ui.component.messaging.MessageEndpointAddress;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;
import com.rennovio.framework.ui.component.xamlgraphic.cov.COVEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.mms.state.PauseRequest;
import com.rennovio.framework.ui.component.xamlgraphic.mms.state.ResumeRequest;
import com.rennovio.framework.util.LocaleUtil;
import com.rennovio.metasys.version.SiteVersionInfo;
import com.rennovio.metasys.version.VersionNumber;

import java.awt.BorderLayout;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.text.MessageFormat;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Web browser viewer panel.
 */
@SuppressWarnings("serial")
public class WebBrowserPanel extends JPanel implements IDisposable {
    private static final Logger logger = LogManager.getLogger(WebBrowserPanel.class);
    /**
     * OS and DEVICE_ID fill the last two fields of both fixed endpoint addresses used by
     * createMessage.
     */
    private static final int OS = 0;
    private static final int DEVICE_ID = 0;
    /**
     * Fixed source and destination for pause and resume messages, given by the STATE_SERVICE_JAVA
     * and STATE_SERVICE_CSHARP task ids.
     */
    private static final MessageEndpointAddress SRC = new MessageEndpointAddress(DataServiceTaskID.STATE_SERVICE_JAVA
            .getValue(), OS, DEVICE_ID);
    private static final MessageEndpointAddress DEST = new MessageEndpointAddress(
            DataServiceTaskID.STATE_SERVICE_CSHARP.getValue(), OS, DEVICE_ID);

    /**
     * Shared by all panels. determineCanGraphicsPauseUpdates sets it on each create and never
     * resets it to false, so once true it stays true for the process.
     */
    private static boolean canGraphicsPauseUpdates = false;
    private static final String VIEWER_URL = "/GraphicViewer.htm";
    private static final String ClientBin = "/ClientBin";
    private static final String XAP_PREFIX = "Metasys.Graphics.Viewer";
    private static final String XAP_SUFFIX = "xap";
    /**
     * Joined with the server address and ClientBin to form the package URL. XAP_PREFIX and
     * XAP_SUFFIX also name the temporary download file.
     */
    private static final String XAP_URL = "/" + XAP_PREFIX + "." + XAP_SUFFIX;
    /**
     * Has no leading slash, so initialize inserts one. Splitting it on the dot also gives the
     * prefix and suffix for the temporary signature file.
     */
    private static final String SIG_URL = "sig.txt";

    /**
     * Null until initialize runs. initialize first stores a factory without a URL and replaces it
     * with one holding the viewer URL only when launch is allowed.
     */
    private static DisposableWebBrowserFactory browserFactory = null;

    private static final String HTTPS = "https";
    private static final String HTTP = "http";

    public static DisposableWebBrowserFactory getBrowserFactory() {
        return browserFactory;
    }

    /**
     * Result codes of the signature check. Any value other than VERIFIED is mapped to a localized
     * reason by getXapValidationFailureStr.
     */
    public static final int VERIFIED = 0;
    public static final int ERROR_KEYSTORE = 1;
    public static final int ERROR_NOT_SIGNED = 2;
    public static final int ERROR_ENTRY_CHECK_FAILURE = 3;
    public static final int ERROR_ENTRY_NOT_SIGNED = 4;
    public static final int ERROR_SIGNER_NOT_TRUSTED = 5;

    private final DisposableWebBrowser webBrowser;
    /**
     * Set by deactivate and cleared by activate, so activate resumes only a panel that was
     * actually deactivated.
     */
    private boolean deactivated = false;

    private COVEndpoint covEndpoint;

    /**
     * Sets up the browser factory for the graphic viewer, after checking the downloaded viewer's signature
     * where required.
     */
    public static void initialize() {
        String viewerPath = WebBrowserPanel.createUrl(
                FrameworkProperties.getServerAddressString(), VIEWER_URL);
        String viewerStrings = createViewerStrings();
        String culture = getCultureQueryString();
        String viewerUrl = viewerPath + viewerStrings + culture;

        browserFactory = new DisposableWebBrowserFactory();

        File localXapFile = null;
        File localSigFile = null;

        HttpURLConnection xapConnection = null;
        HttpURLConnection sigConnection = null;

        boolean launchAllowed = false;

        // This block only opens the two connections and probes their response codes. The downloads
        // happen in the next block, using whichever connections this block left in place.
        try {
            URL xapUrl = new URL(FrameworkProperties.getServerAddressString() + ClientBin + XAP_URL);
            URL sigUrl = new URL(FrameworkProperties.getServerAddressString() + ClientBin + "/"
                    + SIG_URL);
            int responseCode = -1;
            xapConnection = (HttpURLConnection) xapUrl.openConnection();
            sigConnection = (HttpURLConnection) sigUrl.openConnection();
            // A 10 second connect timeout limits the probe. Before the downloads it is reset to 0,
            // which HttpURLConnection treats as no timeout.
            xapConnection.setConnectTimeout(10000);
            sigConnection.setConnectTimeout(10000);
            try {
                // Either non-200 response is turned into an IOException, so it takes the same
                // retry path as a connection failure.
                responseCode = xapConnection.getResponseCode();

                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw new IOException();
                }
                responseCode = sigConnection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw new IOException();
                }
            } catch (IOException e) {
                logger.error("Error while opening connection in WebBrowserPanel class " + e.getMessage());
                // retry: the viewer url moves to https, and the same server urls get fresh
                // connections
                viewerUrl = viewerUrl.replaceFirst("^" + HTTP + ":", HTTPS + ":");
                xapConnection = (HttpsURLConnection) xapUrl.openConnection();
                sigConnection = (HttpsURLConnection) sigUrl.openConnection();
            }
            // Runs for both the first and the retried connections, so the downloads themselves
            // wait without a connect timeout.
            xapConnection.setConnectTimeout(0);
            sigConnection.setConnectTimeout(0);
        } catch (MalformedURLException e) {
            logger.error("URL is not correct format for metasysGraphicViewer in WebBrowserPanel class "
                    + e.getMessage());
        } catch (IOException e) {
            logger.error("Error while opening connection in WebBrowserPanel class " + e.getMessage());
        }

        try {
            if (FrameworkProperties.isMac()) {
                // TODO: Add support for signature verification of XAP file
                launchAllowed = true;
            } else {
                // Verify the xap file
                localXapFile = File.createTempFile(XAP_PREFIX, XAP_SUFFIX);
                // The package is downloaded even when the launcher lite check below skips
                // verification. On a 404, downloadFile throws IOException, which skips the rest of
                // this block and leaves launchAllowed false.
                downloadFile(xapConnection, localXapFile);
                // signature check is needed only on non launcher lite deployments.
                if (!FrameworkProperties.isLauncherLiteUsed()) {
                    int verifyResult = VERIFIED;
                    // "sig.txt" splits into "sig" and "txt", which become the temporary file's
                    // prefix and suffix.
                    String[] splitFileName = SIG_URL.split("\\.");
                    localSigFile = File.createTempFile(splitFileName[0], splitFileName[1]);
                    try {
                        // Any IOException here, including the one downloadFile raises for a 404,
                        // is recorded as ERROR_NOT_SIGNED instead of aborting.
                        downloadFile(sigConnection, localSigFile);
                    } catch (IOException ioe) {
                        // sig file does not exist
                        verifyResult = ERROR_NOT_SIGNED;
                    }
                    if (verifyResult != ERROR_NOT_SIGNED) {
                        // Runs only when the signature file was downloaded. A
                        // GeneralSecurityException from verification jumps to the handler below
                        // with launchAllowed still false.
                        verifyResult = verifyXapFile(localXapFile, localSigFile);
                    }

                    // delete temp signature file
                    Files.delete(localSigFile.toPath());

                    if (verifyResult != VERIFIED) {
                        // keystore, signer not trusted or xap not signed
                        logger.error(XAP_PREFIX + "." + XAP_SUFFIX
                                + " file could not be verified and is considered untrusted.");
                        String langKey = LangStringResources.getString("xAllowUntrustedFiles.Message");
                        String xapFailureStr = getXapValidationFailureStr(verifyResult);
                        // The localized reason from getXapValidationFailureStr is substituted as
                        // argument 0 of the message pattern. The allow question is appended after
                        // two HTML line breaks.
                        langKey = MessageFormat.format(langKey, xapFailureStr);
                        langKey += "<br><br>";
                        langKey += LangStringResources.getString("xAllowUntrustedFiles.Message.Allow");

                        final String finalLangKey = langKey;
                        int response = JOptionPane.showConfirmDialog(
                                null,
                                finalLangKey,
                                LangStringResources.getString("xAllowUntrustedFiles.Title"),
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.WARNING_MESSAGE);

                        // OK_OPTION and YES_OPTION have the same value in JOptionPane, so choosing
                        // Yes allows the launch. No, or closing the dialog, refuses it.
                        if (response == JOptionPane.OK_OPTION) {
                            launchAllowed = true;
                        } else {
                            launchAllowed = false;
                        }
                    } else {
                        launchAllowed = true;
                    }
                } else {
                    launchAllowed = true;
                }

                // Reached on every non-Mac path that finishes without an exception, once the
                // package is no longer needed for verification.
                localXapFile.delete();
            }

        } catch (IOException e) {
            logger.error("Error while downloading graphic viewer in WebBrowserPanel class " + e.getMessage());
        } catch (GeneralSecurityException e) {
            logger.error("Error while verifying signature of graphic viewer in WebBrowserPanel class "
                    + e.getMessage());
        } catch (Exception e) {
            logger.error("Unkonwn error while initializing graphic viewer in WebBrowserPanel class: " + e.getMessage());
        }

        // On a refused or failed check, browserFactory keeps the URL-less factory created at the
        // start.
        if (launchAllowed) {
            browserFactory = new DisposableWebBrowserFactory(viewerUrl);
        }
    }

    /**
     * VERIFIED, and any code not listed here, falls to the default unknown-error text.
     */
    private static String getXapValidationFailureStr(int xapValidationFailure) {
        String rc;
        switch (xapValidationFailure) {
        case ERROR_KEYSTORE:
            rc = LangStringResources.getString("xAllowUntrustedFiles.Error.Keystore");
            break;
        case ERROR_NOT_SIGNED:
            rc = LangStringResources.getString("xAllowUntrustedFiles.Error.NotSigned");
            break;
        case ERROR_ENTRY_CHECK_FAILURE:
            rc = LangStringResources.getString("xAllowUntrustedFiles.Error.EntryCheckFailure");
            break;
        case ERROR_ENTRY_NOT_SIGNED:
            rc = LangStringResources.getString("xAllowUntrustedFiles.Error.EntryNotSigned");
            break;
        case ERROR_SIGNER_NOT_TRUSTED:
            rc = LangStringResources.getString("xAllowUntrustedFiles.Error.SignerNotTrusted");
            break;
        default:
            rc = LangStringResources.getString("xAllowUntrustedFiles.Error.Unknown");
        }

        return rc;
    }

    /**
     * Looks up the certificate stored under an alias chosen by platform, then reads the whole
     * signature file and checks it against the package bytes. Returns ERROR_KEYSTORE when the
     * keystore cannot be loaded, the alias is missing or a file cannot be read. Returns
     * ERROR_SIGNER_NOT_TRUSTED when the signature does not verify, and VERIFIED otherwise. Errors
     * from the signature engine propagate as GeneralSecurityException.
     */
    private static int verifyXapFile(File xapFile, File sigFile) throws GeneralSecurityException {
        int returnCode = VERIFIED;
        FileInputStream xapFileIS = null;
        String[] entryToTrust = new String[1];
        // One certificate slot per alias in entryToTrust, which holds a single alias.
        Certificate[] trustedCerts = new Certificate[entryToTrust.length];
        try {
            KeyStore covStore = null;
            if (FrameworkProperties.isMac()) {
                covStore = KeyStore.getInstance("KeyChainStore", "Apple");
                covStore.load(null, null);
                entryToTrust[0] = "metasyscodesigner";
            } else {
                covStore = KeyStore.getInstance("Windows-ROOT");
                covStore.load(null, null);
                entryToTrust[0] = "10.0_wixCert_1";
            }
            for (int i = 0; i < entryToTrust.length; i++) {
                trustedCerts[i] = covStore.getCertificate(entryToTrust[i]);
                if (trustedCerts[i] == null) {
                    logger.error("Error obtaining trusted public key certificate from local keystore with alias "
                            + entryToTrust[i]);
                    return ERROR_KEYSTORE;
                }
            }
        } catch (Exception kse) {
            // Any failure creating or loading the keystore, not only a missing alias, yields
            // ERROR_KEYSTORE.
            logger.error("Error retrieving trusted certificate store");
            return ERROR_KEYSTORE;
        }
        try {
            xapFileIS = new FileInputStream(sigFile);
            // The array is sized from available(), the byte count the stream reports as remaining,
            // so that one read can fill it.
            byte[] sigBytes = new byte[xapFileIS.available()];
            xapFileIS.read(sigBytes);
            xapFileIS.close();

            // The same variable now holds the package stream, so the finally block closes it even
            // if verification throws.
            xapFileIS = new FileInputStream(xapFile);
            if (!verifySignature(trustedCerts, sigBytes, xapFileIS)) {
                returnCode = ERROR_SIGNER_NOT_TRUSTED;
            }
        } catch (IOException ioe) {
            logger.error("Error retrieving xap file or xap signature file");
            return ERROR_KEYSTORE;
        } finally {
            if (xapFileIS != null) {
                try {
                    xapFileIS.close();
                } catch (IOException ioe) {
                }
            }
        }

        return returnCode;
    }

    /**
     * Tries each certificate's public key until one verifies sigBytes as a SHA256withRSA signature
     * over the package stream, using the BCFIPS provider. That provider must be registered, or
     * getInstance throws a GeneralSecurityException. Returns false when no key verifies.
     */
    private static boolean verifySignature(Certificate[] trustedCerts, byte[] sigBytes, FileInputStream xapFileIS)
            throws GeneralSecurityException, IOException {
        boolean trusted = false;
        int i = 0;
        while ((!trusted) && (i < trustedCerts.length)) {
            PublicKey trustedPublicKey = trustedCerts[i].getPublicKey();
            Signature signature = Signature.getInstance("SHA256withRSA", "BCFIPS");
            signature.initVerify(trustedPublicKey);
            BufferedInputStream bis = new BufferedInputStream(xapFileIS);
            byte[] data = new byte[1024];
            // Reads in 1024-byte chunks and feeds only the len bytes actually read into the
            // signature.
            while (bis.available() != 0) {
                int len = bis.read(data);
                signature.update(data, 0, len);
            }
            // Closing the buffered wrapper also closes xapFileIS.
            bis.close();

            if (signature.verify(sigBytes)) {
                trusted = true;
            }
            i++;
        }
        return trusted;
    }

    /**
     * Downloads a file from the server.
     * @param connection http connection object
     * @param localFile local destination file
     * @return httpResponseCode of the file download
     * @throws IOException on any I/O exception
     */
    private static int downloadFile(HttpURLConnection connection, File localFile) throws IOException {
        int responseCode = connection.getResponseCode();

        // A 407 response is logged and returned without writing anything, leaving localFile as it
        // was.
        if (responseCode == HttpURLConnection.HTTP_PROXY_AUTH) {
            logger.error("Invalid Proxy Server Username or Password");
            return responseCode;
        }
        // A 404 is the only status turned into an exception here. initialize relies on that
        // exception to detect a missing signature file.
        if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
            throw new IOException("File not found on server: " + connection.getURL());
        }

        DataInputStream in = new DataInputStream(connection.getInputStream());
        // The buffer is sized from the Content-Length header and filled byte by byte, so exactly
        // that many bytes are read. readByte throws EOFException if the stream ends sooner.
        byte[] buffer = new byte[connection.getContentLength()];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = in.readByte();
        }
        in.close();

        FileOutputStream out = new FileOutputStream(localFile);
        out.write(buffer);
        out.flush();
        out.close();

        return responseCode;

    }

    /**
     * Creates a WebBrowserPanel object with the given DisposableWebBrowser object
     * @param webBrowser
     * @return webBrowserPanel
     */
    public static WebBrowserPanel create(final DisposableWebBrowser webBrowser) {
        // The bars are hidden before the browser goes into the panel, where it fills the CENTER of
        // the BorderLayout set by the constructor.
        webBrowser.setBarsVisible(false);
        WebBrowserPanel webBrowserPanel = new WebBrowserPanel(webBrowser);
        webBrowserPanel.add(webBrowser, BorderLayout.CENTER);
        // Rechecked on every create, and the result is kept in the static flag that all panels
        // share.
        determineCanGraphicsPauseUpdates();
        return webBrowserPanel;
    }

    /**
     * reloads the browser
     */
    public void reload() {
        webBrowser.reloadPage();
    }

    /**
     * Builds the viewer query string from four localized messages, each URL-encoded. The first
     * parameter starts with ? and the rest with &, so the culture parameter appended later also
     * starts with &. A message whose lookup fails contributes an empty value.
     */
    private static String createViewerStrings() {
        final String GRAPHICCORRUPT = "xaml.graphics.GraphicsCorruptMessage";
        final String GRAPHICUNKNOWN = "xaml.graphics.GraphicsConversionStatusUnknownMessage";

        final String SILVERLIGHT4REQUIRED = "xaml.graphics.silverlight4Required.error";
        final String CLICKTOINSTALL = "xaml.graphics.clickToInstallSilverlight";

        String queryParams = "?GraphicVersionMismatch=" + getAndUrlEncode(GRAPHICCORRUPT);
        queryParams += "&GraphicUnanticipatedCircumstances=" + getAndUrlEncode(GRAPHICUNKNOWN);
        queryParams += "&Silverlight4Required=" + getAndUrlEncode(SILVERLIGHT4REQUIRED);
        queryParams += "&ClickToInstallSilverlight=" + getAndUrlEncode(CLICKTOINSTALL);

        return queryParams;
    }

    /**
     * Pause and resume messages are sent only when the site's graphics version is at least
     * 1.2.0.0000. An older version leaves the flag as it was.
     */
    private static void determineCanGraphicsPauseUpdates() {
        VersionNumber graphicsPlusVersion = SiteVersionInfo.getGraphicsPlusVersion();
        VersionNumber firstVersionWithWindowHooks = new VersionNumber("1.2.0.0000");
        if (graphicsPlusVersion.isGreaterThanOrEqualTo(firstVersionWithWindowHooks)) {
            canGraphicsPauseUpdates = true;
        }
    }

    /**
     * If the converted locale prints as en_US, the result is &culture=en-US.
     */
    private static String getCultureQueryString() {
        return "&culture=" + LocaleUtil.getDotNetVersion(Locale.getDefault()).toString().replace('_', '-');
    }

    private static String createUrl(String baseUrl, String tail) {
        boolean removeSlash = baseUrl.charAt(baseUrl.length() - 1) == '/';
        boolean slashCharAt0 = tail.charAt(0) == '/';
        if ((!removeSlash && slashCharAt0) || (removeSlash && !slashCharAt0)) {
            return baseUrl + tail;
        } else if (!removeSlash && !slashCharAt0) {
            return baseUrl + '/' + tail;
        } else {
            // removeSlash AND slashCharAt0 are both true
            return baseUrl + tail.substring(1);
        }
    }

    /**
     * Returns the localized string for key, URL-encoded as UTF-8 with spaces as +. Returns an
     * empty string if the lookup or the encoding throws.
     */
    private static String getAndUrlEncode(String key) {
        String url = "";
        try {
            url += URLEncoder.encode(LangStringResources.getString(key), "UTF-8");
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * @param webBrowser browser object
     */
    private WebBrowserPanel(DisposableWebBrowser webBrowser) {
        // The BorderLayout must be in place before create adds the browser at CENTER.
        initLayout();
        this.webBrowser = webBrowser;
        // The COV endpoint is taken once from the browser and reused by deactivate and activate.
        this.covEndpoint = webBrowser.getCOVEndpoint();
    }

    /**
     * flush the web browser object
     */
    @Override
    public void cleanUp() {
        webBrowser.cleanUp();
    }

    private void initLayout() {
        setLayout(new BorderLayout());
    }

    /* package */void deactivate() {
        // Unlike activate there is no guard, so each call suspends the endpoint again and, when
        // supported, sends another pause message.
        this.deactivated = true;
        covEndpoint.suspend();
        if (canGraphicsPauseUpdates) {
            // The pause request is encoded into a Message, and that Message is encoded again into
            // the bytes passed to the page.
            webBrowser.sendMessage(createMessage(DataServiceMessageType.PAUSE_GRAPHIC,
                    PauseRequest.Encoder.INSTANCE.encode(new PauseRequest())).encode());
        }
    }

    /* package */void activate() {
        if (deactivated) {
            covEndpoint.resume();
            if (canGraphicsPauseUpdates) {
                webBrowser.sendMessage(createMessage(DataServiceMessageType.RESUME_GRAPHIC,
                        ResumeRequest.Encoder.INSTANCE.encode(new ResumeRequest())).encode());
            }
            // Cleared last, after the resume steps, so an exception from them leaves the panel
            // marked deactivated.
            deactivated = false;
        }
    }

    private Message createMessage(DataServiceMessageType messageType, byte[] payload) {
        // Has the same shape as a non-reply message from MessageSender: fixed state-service
        // endpoints, all three flags false and tracker 0.
        return new Message(SRC, DEST, payload, messageType.getValue(), false, false, false, 0);
    }
}
