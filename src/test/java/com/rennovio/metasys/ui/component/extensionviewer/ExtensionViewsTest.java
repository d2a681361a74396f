package com.rennovio.metasys.ui.component.extensionviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getview.ViewData;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The extension views in config mode, behind the licence notice: an alarm and a totalization
 * extension open with the stand-in's values, and a change saved in the alarm extension's view is
 * read back from the stand-in.
 */
public class ExtensionViewsTest {

    /**
     * Shared by both tests. The alarm test's saved description stays on the server for the rest of
     * the class.
     */
    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        // the object view under an extension view builds its waiting dialog, a window
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("config");
        // what the program's login grants a configuration-mode user once it has the security record
        MetasysProperties.userAuthorizationRecord = AllAuthorizedAuthorizationRecord.getInstance();
        // as the program's start does after the login
        UserPreferenceManager.getInstance().loadLocalUserPreferences();
        // as MetasysFrame does: the director carries out what the views ask for
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        director.initializeMap();
        // the navigation frame a saved configuration-mode change is announced to
        Field navFrame = MetasysComponentDirector.class.getDeclaredField("navFrame");
        navFrame.setAccessible(true);
        navFrame.set(null, new NavFrame());
    }

    @AfterClass
    public static void stop() {
        // null when the display assumption skipped the class before the login.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void theAlarmExtensionSavesAChangeThatTheNextReadShows() throws Exception {
        GenericObjectView gov = open("Site1:SD-1/Floor1.ZN-T.Alarm1", "Alarm1", 102);
        MetasysGOVModel model = (MetasysGOVModel) gov.getModel();
        // The view model gives property 45 as text.
        assertEquals("26.0", model.getPropertyData(45).getData());
        // Property 28 is the description the test changes and reads back.
        DataType description = model.getPropertyData(28);
        assertEquals("Zone temperature alarm", description.getData());

        description.setData("Zone temperature limits");
        // The save goes through the object view, as its Save would.
        gov.save();

        ViewData read = ItemMonitoringAndCommandingWS.getView("Site1:SD-1/Floor1.ZN-T.Alarm1", 23, false);
        // A new model from a new read, so the value comes from the server, not from the view that
        // saved it.
        MetasysGOVModel reread = new MetasysGOVModel();
        reread.setViewData(read.getObject().getView().iterator().next());
        assertEquals("Zone temperature limits", reread.getPropertyData(28).getData());
    }

    @Test
    public void theTotalizationExtensionOpensWithTheStandInsValues() throws Exception {
        GenericObjectView gov = open("Site1:SD-1/Floor1.FAN-S.Runtime1", "Runtime1", 103);
        // The totalization extension is only read here; nothing in it is changed.
        assertEquals("Fan runtime", ((MetasysGOVModel) gov.getModel()).getPropertyData(28).getData());
    }

    /** The object view under the extension view of that code, as its extension viewer opens it. */
    private static GenericObjectView open(String reference, String title, int viewCode) throws Exception {
        final GenericObjectView[] gov = new GenericObjectView[1];
        // The extension view and its object view are built on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            DefaultViewDefinition def = new DefaultViewDefinition(reference, null, false, title, viewCode);
            // 102 selects the alarm view; any other code builds the totalization view.
            AbstractExtensionView view = (AbstractExtensionView) (viewCode == 102
                    ? MetasysComponentFactory.instance().createAlarmView(def)
                    : MetasysComponentFactory.instance().createTotalizationView(def));
            gov[0] = (GenericObjectView) view.getContainer();
        });
        // the view asks for the extension's view and takes the answer as its model
        for (int i = 0; i < 100 && !(gov[0].getModel() instanceof MetasysGOVModel); i++) {
            Thread.sleep(50);
        }
        assertTrue("the view reads the extension", gov[0].getModel() instanceof MetasysGOVModel);
        return gov[0];
    }
}
