package com.rennovio.metasys.ui.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.audit.EventViewer;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/**
 * The startup views, behind the licence notice (the program opens them online only): the
 * program set up with a start item and the event viewer's key hands them on to the director, which
 * opens the event viewer on that item after the login; a viewer key StartableViewer does not name is
 * refused at the start. The main screen is a window: the first test skips itself without a display.
 */
public class StartViewsTest {

    private static final String FLOOR = "Site1:SD-1/Floor1";

    private HttpServer server;
    private JFrame frame;

    @After
    public void stop() throws Exception {
        if (frame != null) {
            frame.dispose();
        }
        if (server != null) {
            OSServicesFactory.getClientOSServices().stopMessaging();
            server.stop(0);
        }
    }

    @Test
    public void theEventViewerOpensOnTheStartItemAfterTheLogin() throws Exception {
        // The main screen is a window and needs a display.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // The start item and the viewer key follow the mode, as on the command line.
        server = StandInLogin.logInAndBeginMessaging("online", FLOOR, "EventViewer");
        // what the login's preferences thread loads online (StandInLogin's login stops before it)
        UserPreferenceManager.getInstance().loadLocalUserPreferences();
        final MetasysComponentDirector director = new MetasysComponentDirector();
        frame = new JFrame();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // as MetasysFrame builds the main screen, with the start handed on as ApplicationRunner does
                MetasysComponentFactory.instance().setComponentChangedListener(director);
                director.createComponents(frame.getRootPane());
                director.initializeMap();
                // The start is handed on before initializeComponents, so the director has it when
                // the components begin.
                ApplicationRunner.handOnStart(StandInLogin.applicationArgs, director);
                director.initializeComponents();
                frame.setSize(1000, 700);
                frame.setVisible(true);
            }
        });
        // after the login, off the event thread as MetasysFrame.loginSuccessful does
        director.loadStartupViews();

        // This waits up to 10 s for the viewer to show.
        EventViewer viewer = Shown.find(EventViewer.class);
        assertEquals(FLOOR, viewer.getReference());
    }

    @Test
    public void aViewerKeyNotNamedIsRefused() throws Exception {
        try {
            ApplicationRunner.setUp(new String[] {"localhost", "online", FLOOR, "trendviewer"});
            fail("an unknown viewer key was taken");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Usage: ApplicationRunner"));
        }
    }
}
