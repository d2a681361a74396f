/*
 * Builds a DisplayFrame and a DisplayFrameManager on the Swing event thread. It checks that
 * setLayout and setDefaultLayout make the manager's chosen layout the frame's current one. A
 * server from StandInLogin.setUp in "online" mode runs for the whole class, and the tests are
 * skipped when no display is available.
 */
package com.rennovio.framework.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Switching the display frame's layouts through the manager, on a frame that held a layout of its
 * own before the manager added its six (so the frame's indexes are not the layout type constants).
 */
public class DisplayFrameManagerTest {

    /**
     * The server is held so it can be stopped once after all tests.
     */
    private static HttpServer server;

    @BeforeClass
    public static void setUp() throws Exception {
        // the display panels are made for the service mode the program runs in
        server = StandInLogin.setUp("online");
    }

    @AfterClass
    public static void stop() {
        // stop(0) shuts the server down without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void switchingLayoutsShowsTheChosenOneWithThePanelsMoved() throws Exception {
        // Assume skips the test on a headless machine instead of failing it.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        SwingUtilities.invokeAndWait(() -> {
            DisplayFrame frame = new DisplayFrame();
            frame.addLayout(new SinglePanelLayout());
            DisplayFrameManager manager = new DisplayFrameManager(frame);

            // Switching from the two-panel horizontal layout to the four-panel one must move
            // panels rather than build new ones.
            manager.setLayout(DisplayFrameManager.TWOH_PANEL);
            DisplayPanel[] two = manager.getLayout(DisplayFrameManager.TWOH_PANEL).getDisplayPanels();
            manager.setLayout(DisplayFrameManager.FOUR_PANEL);

            assertSame(manager.getLayout(DisplayFrameManager.FOUR_PANEL), frame.getCurrentLayout());
            // The first panel of the two-panel layout is the same object as the first panel of the
            // four-panel layout.
            assertSame(two[0], manager.getLayout(DisplayFrameManager.FOUR_PANEL).getDisplayPanels()[0]);
        });
    }

    @Test
    public void theThreePanelLayoutPreferredIsTheOneShownAtStart() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // The saved preference is restored in finally, so later tests and runs see the original
        // value.
        Integer preferred = UserPreferenceManager.getInstance().getDefaultPanelLayout();
        try {
            for (int layout : new int[] {DisplayFrameManager.THREEH_PANEL, DisplayFrameManager.THREEV_PANEL}) {
                UserPreferenceManager.getInstance().setDefaultPanelLayout(layout);
                SwingUtilities.invokeAndWait(() -> {
                    DisplayFrame frame = new DisplayFrame();
                    DisplayFrameManager manager = new DisplayFrameManager(frame);
                    manager.setDefaultLayout();

                    // For each preferred three-panel layout, that layout becomes the current one
                    // and holds three panels.
                    assertSame(manager.getLayout(layout), frame.getCurrentLayout());
                    assertEquals(3, manager.getLayout(layout).getDisplayPanels().length);
                });
            }
        } finally {
            UserPreferenceManager.getInstance().setDefaultPanelLayout(preferred);
        }
    }
}
