package com.rennovio.metasys.ui.component.certificatemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** The certificate management view's controller against the site's certificates. */
public class CertificateManagementControllerTest {

    /**
     * Full device reference. The certificate's hostname is the "SD-1" part.
     */
    private static final String DEVICE = "Site1:SD-1";

    /**
     * Null in the tests that never log in, and reset to null once the first test stops the server
     * itself.
     */
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void certificatesAndRequestsOfADevice() throws Exception {
        server = StandInLogin.logIn("config");
        CertificateManagementController controller = new CertificateManagementController();
        // One certificate whose hostname matches the device name.
        List<SSLCertificate> before = controller.getCertificatesByReference(DEVICE);
        assertEquals(1, before.size());
        assertEquals("SD-1", before.get(0).getHostname());
        assertTrue(CertificateManagementUtil.checkHostnamesMatch(before.get(0), "SD-1"));

        // Replacing the self-signed certificate keeps one certificate but gives it a new id, so
        // the later steps use after's id and not before's.
        assertTrue(controller.replaceSelfSigned(DEVICE));
        List<SSLCertificate> after = controller.getCertificatesByReference(DEVICE);
        assertEquals(1, after.size());
        assertNotEquals(before.get(0).getId(), after.get(0).getId());
        // The full list must hold at least the device's certificate.
        assertTrue(controller.getAllCertificates().size() >= 1);

        // A signing request for the device, listed and then deleted.
        String csr = ArchiveWS.GenerateCertSigningRequest(DEVICE, "ops@site.local", "Site", "Facilities", "Springfield", "State", "US");
        assertTrue(csr.startsWith("-----BEGIN CERTIFICATE REQUEST-----"));
        assertEquals(csr, controller.getCSR(DEVICE));
        // "Facilities" is the organisational-unit argument passed above.
        assertEquals("Facilities", controller.getAllCSRs().get(0).getOrgUnitName());
        assertTrue(controller.deleteCSR(DEVICE));
        assertTrue(controller.getAllCSRs().isEmpty());

        // The first delete succeeds and leaves the device without certificates. The same id
        // deleted a second time returns false.
        assertTrue(controller.deleteCertificate(after.get(0).getId()));
        assertTrue(controller.getCertificatesByReference(DEVICE).isEmpty());
        // A certificate already gone is refused.
        assertFalse(controller.deleteCertificate(after.get(0).getId()));

        // With no reply from the site, deleting a signing request fails.
        server.stop(0);
        // Set to null so the @After method does not stop the server a second time.
        server = null;
        assertFalse(controller.deleteCSR(DEVICE));
    }

    @Test
    public void associatedCertificatesOfADeviceWithARenewedRoot() {
        // A device's server certificate and its site root, present in an old and a renewed copy
        // with the same subject and issuer.
        SSLCertificate serverCert = new SSLCertificate("CN=Site Root", "Server", DEVICE, "", "", "3", "CN=SD-1",
                "N/A", "N/A", 1, false, "", "", "");
        SSLCertificate oldRoot = new SSLCertificate("CN=Site Root", "Root", "", "", "", "1", "CN=Site Root",
                "N/A", "N/A", 1, false, "", "", "");
        SSLCertificate renewedRoot = new SSLCertificate("CN=Site Root", "Root", "", "", "", "2", "CN=Site Root",
                "N/A", "N/A", 1, false, "", "", "");
        List<SSLCertificate> associated = CertificateManagementUtil.getAssociatedCertificates(
                Arrays.asList(serverCert, oldRoot, renewedRoot), DEVICE);
        assertEquals(Arrays.asList(serverCert, oldRoot, renewedRoot), associated);
    }

    @Test
    public void collapsingAllRowsKeepsTheirSelection() {
        // The panel's updateButtonPanel is overridden to do nothing. The constructor's 0 and 3 are
        // passed as they stand.
        CertificateManagementTableModel model = new CertificateManagementTableModel(new CertificateManagementPanel(new HashMap<Node, Integer>()) {
            @Override
            public void updateButtonPanel() {
            }
        }, 0, 3);
        CertificateManagementDataType row = new CertificateManagementDataType();
        row.setSelected(true);
        row.setExpanded(true);
        model.addItem(row);
        // After collapseAllRows, the expanded row is -1 (no row expanded), while the row's
        // selected flag is left unchanged.
        model.collapseAllRows();
        assertEquals(-1, model.getExpandedRow());
        assertTrue(row.isSelected());
    }
}
