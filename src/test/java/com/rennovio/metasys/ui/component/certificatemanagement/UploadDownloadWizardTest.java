package com.rennovio.metasys.ui.component.certificatemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.wizard.WizardLoadLoginPage;
import com.rennovio.metasys.ui.wizard.Wizards;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Certificate Management's download of certificates in config mode, behind the licence
 * notice: the upload/download wizard, opened for a device as the certificate view opens it, has
 * its login page's check login refuse a wrong password with the page's own "not OK", accept the
 * operator's, and after Finish the server has downloaded the device's certificate, as the
 * program reads the downloaded certificates back.
 */
public class UploadDownloadWizardTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        // The wizard and its login page are Swing windows, so without a display the test is
        // skipped instead of failing.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("config");
        // The archive is given the site name that the wizard's device reference "Site1:SD-1" and
        // the downloaded map's key begin with.
        MetasysProperties.setArchiveName("Site1");
    }

    @After
    public void stop() {
        // The server is null when the display check skipped the test before the login ran, and
        // @After runs anyway.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void certificatesAreDownloadedToTheDevices() throws Exception {
        UploadDownloadWizard wizard = new UploadDownloadWizard(UploadDownloadWizard.DOWNLOAD, Arrays.asList("Site1:SD-1"));
        Wizards.open(wizard, "certificatemanagement.downloadwizard.title");
        WizardLoadLoginPage login = Wizards.page(wizard, WizardLoadLoginPage.class);

        // The wrong password is tried first so the same page shows both answers: "not OK" here,
        // then OK for the operator's password.
        password(login, "wrong");
        Wizards.press(login, "loadWizard.TestLoginButton");
        assertTrue(Shown.texts(login).contains(LangStringResources.getString("loadWizard.LoginIdNotOK")));

        password(login, "site-operator");
        Wizards.press(login, "loadWizard.TestLoginButton");
        assertTrue(Shown.texts(login).contains(LangStringResources.getString("loadWizard.LoginIdOK")));
        // Next comes only after a login the page has accepted; Finish then runs the download that
        // is read back below.
        Wizards.next(wizard);
        Wizards.finish(wizard);

        Map<String, List<SSLCertificate>> downloaded = ArchiveWS.GetDownloadedCertificatesByReference();
        // The wizard was given one device, so exactly one entry is expected.
        assertEquals(1, downloaded.size());
        assertEquals("CN=SD-1", downloaded.get("Site1:SD-1").get(0).getSubject());
    }

    /** Types the password into the page's showing password field. */
    private static void password(WizardLoadLoginPage login, String password) throws Exception {
        // Only the field that is showing takes the text, and the first one found ends the search.
        // The text is set on the event thread, and setting it has finished before the test button
        // is pressed.
        for (JPasswordField field : Shown.all(login, JPasswordField.class)) {
            if (field.isShowing()) {
                SwingUtilities.invokeAndWait(() -> field.setText(password));
                return;
            }
        }
        throw new AssertionError("no password field");
    }
}
