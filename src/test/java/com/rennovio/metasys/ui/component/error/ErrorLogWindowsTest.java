package com.rennovio.metasys.ui.component.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.rennovio.metasys.ui.wizard.ConfigurePage;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.tail.view.ConsoleWindowStatusItem;
import com.rennovio.tail.view.TailDialog;
import com.sun.net.httpserver.HttpServer;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The error-log and console windows, in config mode behind the licence notice (simulation reaches neither window: no wizard
 * opens there, and the console item shows only by the expert preference, which simulation does not
 * read): once the site has stopped answering, a wizard's configure page that asks for a class's
 * configuration views lists the failure in the error-log window; the console item's button opens
 * the console window on the run's log file, which shows the error the failed call logs. Both are
 * windows: the test skips itself without a display.
 */
public class ErrorLogWindowsTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        // Both tests open windows, so neither runs without a display.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("config");
        // Every operation is authorized, so no wizard step is held back for rights.
        MetasysProperties.userAuthorizationRecord = AllAuthorizedAuthorizationRecord.getInstance();
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        // The map is initialized after the director is registered as the factory's listener.
        director.initializeMap();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void failedConfigurationViewsAreListedInTheErrorLog() throws Exception {
        final ErrorFrame log = ErrorFrame.getInstance();
        assertFalse(log.isVisible());

        // With the server stopped, the next remote call fails. The null keeps @After from stopping
        // it again.
        server.stop(0);
        server = null;
        // false from populate means the page got no views.
        assertFalse(populate(new ConfigurePage(0, new NoOwner()), 165));
        assertTrue(log.isVisible());
        String[] lines = text(log).getText().split("\n");
        // Exactly one line: each test empties the shared log before it ends, by Clear here and by
        // Close below, so test order does not matter.
        assertEquals(1, lines.length);
        // Only the end of the line is checked; the text before " - " is not.
        assertTrue(lines[0], lines[0].endsWith(" - " + LangStringResources.getString("Wizard.GetConfigViewsFailed")));

        // Clear empties the log and leaves the window open
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Shown.button(log, LangStringResources.getString("error.dialogbox.clear")).doClick();
            }
        });
        assertEquals("", text(log).getText());
        assertTrue(log.isVisible());
        // The window is released so it does not stay open after the test.
        log.dispose();
    }

    @Test
    public void consoleWindowFollowsTheRunsLog() throws Exception {
        String logFile = System.getProperty("logFilePath");
        // the README's set-up step puts the logger configuration, with its rolling log file, beside the classes
        Assume.assumeTrue(new File(new File(ErrorFrame.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .getParentFile(), "loggerConfiguration/log4j2.properties").isFile());
        final ConsoleWindowStatusItem item = new ConsoleWindowStatusItem();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((AbstractButton) item.getComponent(0)).doClick();
            }
        });
        TailDialog console = TailDialog.getInstance(null);
        assertTrue(console.isVisible());
        // The console follows the one file named by the logFilePath property.
        assertEquals(1, console.getLogFiles().size());
        assertEquals(logFile, console.getLogFiles().get(0));
        // the tailer takes up the file's end within its second
        Thread.sleep(1500);

        server.stop(0);
        server = null;
        // The failure is caused only after the tailer is following the file.
        assertFalse(populate(new ConfigurePage(0, new NoOwner()), 165));
        // The expected line names the event thread, because populate makes the call on it.
        String line = "ERROR [AWT-EventQueue-0] com.rennovio.metasys.command.GetConfigViewMcrCmd - Can't execute remote command.";
        // The log line is polled every 200 ms for up to 5 seconds.
        long end = System.currentTimeMillis() + 5000;
        while (!shown(console, line) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertTrue(shown(console, line));
        console.dispose();
        // the failure went to the error log too: Close empties it
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Shown.button(ErrorFrame.getInstance(), LangStringResources.getString("error.dialogbox.close")).doClick();
            }
        });
        assertFalse(ErrorFrame.getInstance().isVisible());
    }

    /** The page's views for a new item of the class under Floor1, as a wizard's configure step asks for them. */
    private static boolean populate(final ConfigurePage page, final int classId) throws Exception {
        // The array carries the result out of the Runnable, whose locals cannot be reassigned.
        final boolean[] populated = new boolean[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // A new item under Floor1 of the given class, class version "1".
                populated[0] = page.populateConfigViews("Site1:SD-1/Floor1.New", "New", classId, "1");
            }
        });
        return populated[0];
    }

    private static boolean shown(Container c, String line) {
        for (JTextArea t : Shown.all(c, JTextArea.class)) {
            if (t.getText().contains(line)) {
                return true;
            }
        }
        return false;
    }

    private static JTextArea text(Container c) {
        // The window's first text area.
        return Shown.all(c, JTextArea.class).get(0);
    }

    /** The page's owner, a wizard panel in the program; nothing to validate here. */
    private static class NoOwner implements ChildListener {
        /**
         * Nothing to validate, so validateItem always answers true.
         */
        public void updateValidation() {
        }

        public boolean validateItem() {
            return true;
        }
    }
}
