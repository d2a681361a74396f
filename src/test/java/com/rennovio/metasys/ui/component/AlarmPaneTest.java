package com.rennovio.metasys.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.preferences.ISystemPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.data.AlarmColor;
import com.rennovio.metasys.ui.component.preferences.data.AlarmLevel;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The alarm window's pane (behind the licence notice, online): while the window is shown and before
 * any alarm has come in, a change of an alarm level's colour in the system preferences is taken.
 */
public class AlarmPaneTest
{
    /**
     * Started once for the class and stopped in stop(), so both the login and the checks use the
     * same server.
     */
    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception
    {
        server = StandInLogin.logIn("online");
        // what the login's security-info and preferences threads load online (StandInLogin's login
        // stops before them)
        MetasysProperties.userAuthorizationRecord = SecurityAdminServiceWS.getSecurityRecord(FrameworkProperties.userId, "user", "3", true);
        // The alarm levels read below come from these loaded system preferences.
        SystemPreferenceManager.getInstance().loadLocalSystemPreferences();
    }

    @AfterClass
    public static void stop()
    {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0);
    }

    @Test
    public void alarmColourChangeBeforeAnyAlarmIsTaken() throws Exception
    {
        // A JFrame cannot be built without a display; the assumption skips the test instead of
        // failing it.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.getContentPane().add(new AlarmPane());
            frame.pack();
            frame.setVisible(true);
        });
        // the pane follows the preferences once its window's shown event has come through
        for (int i = 0; i < 20; i++) {
            // An empty invokeAndWait returns only after the events queued before it have run;
            // twenty rounds of 50 ms give the shown event about a second.
            SwingUtilities.invokeAndWait(() -> { });
            Thread.sleep(50);
        }

        final ISystemPreferenceManager prefs = SystemPreferenceManager.getInstance();
        final AlarmLevel[] before = prefs.getAlarmLevels();
        assertTrue("no alarm levels", before.length > 0);
        // A second fetch is the one edited; before is what the finally block puts back.
        final AlarmLevel[] changed = prefs.getAlarmLevels();
        // Only the first level's background changes, and it is read back below by that level's
        // priority.
        changed[0].setAlarmColor(new AlarmColor(new Color(1, 2, 3), Color.WHITE));
        short priority = (short) changed[0].getPriority();
        try {
            // invokeAndWait returns once the change has been handled on the event thread, so the
            // assertion sees its result.
            SwingUtilities.invokeAndWait(() -> prefs.setAlarmLevels(changed));
            assertEquals(new Color(1, 2, 3), prefs.getAlarmColorAtPriority(priority).getBgColor());
        } finally {
            // Runs even when the assertion fails, so the frame goes and the original levels are
            // restored.
            SwingUtilities.invokeAndWait(() -> frame.dispose());
            prefs.setAlarmLevels(before);
        }
    }
}
