package com.rennovio.metasys.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Tools > Database > Reindex in config mode, behind the licence notice (the command shows its
 * progress in a window, so a display is needed): the two archives of the server are reindexed in
 * turn with no error; an archive the server does not have gets the program's own notice, the text
 * of the server's status.
 */
public class ReindexDatabaseTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("config");
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void archivesAreReindexed() throws Exception {
        for (String archive : new String[] {"Site1", "Training"}) {
            assertNull(archive, reindex(archive));
        }
        assertEquals(WizardUtil.getEnumString(516, 2), reindex("Gone"));
    }

    /** Reindexes the archive as the menu's command does; the text of the notice it shows, or null for none. */
    private static String reindex(String archive) throws Exception {
        // The command takes no archive, so the current one is set first.
        MetasysProperties.setArchiveName(archive);
        new ReindexDatabaseCmd().execute();
        // The command works on a thread found by its name; joining it, up to 10 s, lets its notice
        // be queued before the check below. If no thread has that name, nothing waits.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("Re-index Database Thread".equals(t.getName())) {
                t.join(10000);
            }
        }
        // the notice is queued on the event thread
        SwingUtilities.invokeAndWait(() -> { });
        // Only showing windows are searched; the window of the first pane found is disposed so its
        // notice is not read again on the next call.
        for (Window w : Window.getWindows()) {
            JOptionPane pane = w.isShowing() ? find(w) : null;
            if (pane != null) {
                String text = String.valueOf(pane.getMessage());
                SwingUtilities.invokeAndWait(w::dispose);
                return text;
            }
        }
        return null;
    }

    private static JOptionPane find(Container in) {
        for (Component c : in.getComponents()) {
            if (c instanceof JOptionPane) {
                return (JOptionPane) c;
            }
            // Searches nested containers depth first; a subtree holding a pane is searched a
            // second time to return it.
            if (c instanceof Container && find((Container) c) != null) {
                return find((Container) c);
            }
        }
        return null;
    }
}
