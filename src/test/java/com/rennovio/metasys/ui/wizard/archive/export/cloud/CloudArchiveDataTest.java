package com.rennovio.metasys.ui.wizard.archive.export.cloud;

import static com.rennovio.metasys.ui.application.Shown.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.MainWindow;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.rennovio.metasys.ui.wizard.MetasysWizard;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Item > Export Item and Import Item in a cloud deployment's config mode, behind the licence
 * notice, the served cloudDeployment setting set by the test: the download wizard takes Floor1 to a
 * file on this computer; Floor1 deleted, the upload wizard sends the file back at SD-1, and the
 * stand-in has Floor1 and its points again.
 */
public class CloudArchiveDataTest {

    private HttpServer server;
    private File file;

    @Before
    public void logIn() throws Exception {
        // The wizards and the file dialog need a display, so on a headless JVM the test is skipped
        // rather than failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("config");
        // This is a static setting for the whole JVM, and stop() does not reset it.
        MetasysProperties.userAuthorizationRecord = AllAuthorizedAuthorizationRecord.getInstance();
        // The archive name that every reference below begins with, as in "Site1:SD-1/Floor1".
        MetasysProperties.setArchiveName("Site1");
        // the served FrameworkProperties of a cloud deployment (the stand-in serves none)
        settings().setProperty(FrameworkProperties.CLOUD_DEPLOYMENT_KEY, "true");
        // the director maps Export/Import to the cloud's download and upload as it starts
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        director.initializeMap();
        // This is the file chosen in both dialogs: the download writes into it, the upload reads
        // it back, and stop() deletes it.
        file = File.createTempFile("Floor1", ".archive");
    }

    @After
    public void stop() throws Exception {
        // The settings object is static, so the key is removed to keep later tests in the same JVM
        // out of cloud mode.
        settings().remove(FrameworkProperties.CLOUD_DEPLOYMENT_KEY);
        if (file != null) {
            file.delete();
        }
        if (server != null) {
            // A delay of 0 stops the server at once, without waiting for exchanges still in
            // progress.
            server.stop(0);
        }
    }

    @Test
    public void floor1IsDownloadedAndUploadedBack() throws Exception {
        DefaultNavNodeModel floor = new DefaultNavNodeModel("Site1:SD-1/Floor1", "Floor1");
        floor.setType("folder");
        floor.setClassId(176);
        // Item > Export Item, as DownloadArchiveDataCmd starts the wizard: Floor1 picked, a file chosen
        DownloadArchiveDataWizard download = new DownloadArchiveDataWizard(floor);
        finish(download, LangStringResources.getString("ExportWizard.Title"), "Site1:SD-1/Floor1");
        assertEquals(LangStringResources.getString("ExportInt.Success"), Shown.answer());
        // ISO-8859-1 maps every byte to one char, so any file content reads without error; the
        // expected text has a backslash before the colon.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("Site1\\:SD-1/Floor1.ZN-T"));

        // Floor1 is deleted here so that the final lookup can only pass if the upload brought
        // Floor1.ZN-T back.
        ItemCreationWS.deleteItem("Site1:SD-1/Floor1", null);
        // Item > Import Item, as UploadArchiveCmd starts the wizard: SD-1 picked, the file chosen
        UploadWizard upload = new UploadWizard();
        finish(upload, LangStringResources.getString("ImportWizard.Title"), "Site1:SD-1");
        assertEquals(LangStringResources.getString("ImportInt.Success"), Shown.answer());

        assertEquals("ZN-T", ItemMonitoringAndCommandingWS.getNavView("Site1:SD-1/Floor1.ZN-T", "Hardware", 0, 0, false, -1, "").getItemName());
    }

    /**
     * Opens the wizard, picks the item of that reference in its tree, presses Finish
     * and chooses the test's file in the file dialog the wizard opens; waits for the wizard to close.
     */
    private void finish(MetasysWizard wizard, String title, String pick) throws Exception {
        // startWizard shows a dialog on the event thread, so invokeLater lets this thread go on
        // while it is open; the wait is up to 200 × 50 ms = 10 s.
        SwingUtilities.invokeLater(() -> wizard.startWizard(null, title));
        for (int i = 0; i < 200 && !wizard.getController().isShowing(); i++) {
            Thread.sleep(50);
        }
        MainWindow.select(all(SwingUtilities.getWindowAncestor(wizard.getController()), JTree.class).get(0), pick);
        List<JButton> buttons = all(wizard.getController(), JButton.class);
        // The controller's fourth button is taken as Finish, so a change in its button order
        // breaks this lookup.
        JButton finish = buttons.get(3);
        for (int i = 0; i < 100 && !finish.isEnabled(); i++) {
            Thread.sleep(50);
        }
        assertTrue("Finish is offered once the item is picked", finish.isEnabled());
        // invokeLater, not invokeAndWait: the click opens the file dialog, and this thread has to
        // find that dialog while it is open.
        SwingUtilities.invokeLater(finish::doClick);
        JFileChooser chooser = Shown.find(JFileChooser.class);
        // The file is set and approved before the wait for the wizard to close begins.
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        for (int i = 0; i < 200 && wizard.getController().isShowing(); i++) {
            Thread.sleep(50);
        }
        assertFalse("the wizard ends", wizard.getController().isShowing());
    }

    /** The served FrameworkProperties settings the program reads. */
    private static Properties settings() throws Exception {
        // get(null) works only on a static field, so these settings are shared by every test in
        // the JVM.
        Field props = FrameworkProperties.class.getDeclaredField("props");
        props.setAccessible(true);
        return (Properties) props.get(null);
    }
}
