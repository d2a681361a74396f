package com.rennovio.metasys.ui.component.mco;

import static org.junit.Assert.assertEquals;

import com.rennovio.domain.getview.ViewData;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The multiple-command object's actions editor against the site stand-in's Start-MCO
 * (behind the licence notice, online), its model filled from the object's actions view (39) as
 * GetMCOViewMcrCmd fills it: a changed command priority is saved as the view's save writes it (the
 * changed attributes and the action tables) and read back with the actions as they were.
 */
public class MCOActionsModelTest {

    private static final String MCO = "Site1:SD-1/Floor1.Start-MCO";

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        // Logged in once for the whole class and stopped after it.
        server = StandInLogin.logIn("online");
        // the user's security record, as the login's security thread keeps it (the editor reads it)
        MetasysProperties.userAuthorizationRecord = SecurityAdminServiceWS.getSecurityRecord(FrameworkProperties.userId, "user", "3", true);
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /**
     * The model as GetMCOViewMcrCmd fills it for the editor (its panel gives the model the object's
     * class version; the panel's action tables need a display for their drop targets, so the model
     * is not handed to it).
     */
    private static MCOActionsModel read() throws Exception {
        // The panel is built only to give the model the object's class version.
        MCOActionsView panel = new MCOActionsView(MCO, 5, true, false);
        ViewData viewData = ItemMonitoringAndCommandingWS.getView(MCO, 39, true);
        MCOActionsModel model = new MCOActionsModel(MCO, true, false, panel);
        panel.setClassVersion(viewData.getObject().getClassVersion().toString());
        // Only the first view in the view data is handed to the model.
        model.setViewData(viewData.getObject().getView().iterator().next());
        return model;
    }

    @Test
    public void changedCommandPriorityIsSavedAndReadBack() throws Exception {
        MCOActionsModel model = read();
        // The object's starting state: priority 16, two states and two action tables.
        assertEquals(16, model.getCommandPriority());
        assertEquals(2, model.getNumberOfStates());
        assertEquals(2, model.getActionTables().length);

        model.setCommandPriority(8);
        // Written straight through the service; a fresh read then shows the site's copy rather
        // than this model's.
        ItemMonitoringAndCommandingWS.writePropertyMultiple(model.getViewData(false), MCO, 144, null);

        MCOActionsModel saved = read();
        assertEquals(8, saved.getCommandPriority());
        assertEquals(2, saved.getActionTables().length);
        // The second action table's data is unchanged by the priority write.
        assertEquals("5", saved.getActionTables()[1].getStruct()[0].getStructElement().toArray(
                new com.rennovio.domain.core.StructElement[0])[1].getEnum().getContent());
    }
}
