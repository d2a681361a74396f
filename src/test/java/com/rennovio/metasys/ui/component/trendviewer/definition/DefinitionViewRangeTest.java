package com.rennovio.metasys.ui.component.trendviewer.definition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.trendviewer.TrendViewer;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ad-hoc trend viewer's range: the program's own check of its definition refuses a start
 * date after the end date with its own message, and takes the range back once it is in order.
 */
public class DefinitionViewRangeTest {

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        // the viewer's chart takes drops from the tree, which needs a display
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("online");
        // as the program's start does after the login
        UserPreferenceManager.getInstance().loadLocalUserPreferences();
    }

    @AfterClass
    public static void stop() {
        // This is null when the display check skipped the class, because @AfterClass still runs
        // then.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void aStartDateAfterTheEndDateGetsTheProgramsMessage() throws Exception {
        // A one-element array carries the view out of the lambda, which may only capture
        // effectively final locals. invokeAndWait builds the viewer on the event thread and
        // returns once that is done.
        final DefinitionView[] definition = new DefinitionView[1];
        SwingUtilities.invokeAndWait(() -> {
            TrendViewer viewer = (TrendViewer) MetasysComponentFactory.instance().createTrendViewer();
            viewer.initialize(3, null);
            definition[0] = (DefinitionView) viewer.getSubViewByName(TrendViewer.getViewLabelDefinition());
        });
        MetasysGOVModel model = govModel(definition[0]);
        // start and end dates (3063, 2535) of the viewer's definition
        model.getPropertyData(3063).setData("2026.12.13.1");
        // The start is a day after the end, so the check must fail with the program's own message.
        model.getPropertyData(2535).setData("2026.12.12.1");
        assertFalse(definition[0].isFieldsValid());
        assertEquals(LangStringResources.getString("TrendStudyDateError"), invalidMessage(definition[0]));

        // The start is now a day before the unchanged end, and the same model must be accepted.
        model.getPropertyData(3063).setData("2026.12.11.1");
        assertTrue(definition[0].isFieldsValid());
    }

    private static MetasysGOVModel govModel(DefinitionView view) throws Exception {
        // The model and the message are private fields read by name, so renaming either one makes
        // these reads throw NoSuchFieldException.
        Field f = DefinitionView.class.getDeclaredField("theGOVModel");
        f.setAccessible(true);
        return (MetasysGOVModel) f.get(view);
    }

    private static String invalidMessage(DefinitionView view) throws Exception {
        Field f = DefinitionView.class.getDeclaredField("invalidMsg");
        f.setAccessible(true);
        return (String) f.get(view);
    }
}
