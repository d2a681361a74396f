package com.rennovio.metasys.ui.wizard.trendStudyWizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getview.View;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.rennovio.metasys.ui.component.trendviewer.TrendViewer;
import com.rennovio.metasys.ui.component.trendviewer.definition.DefinitionView;
import com.rennovio.metasys.ui.wizard.DestPage;
import com.rennovio.metasys.ui.wizard.view.WizardTrendStudyView;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardTrendStudyViewModel;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Creating a trend study in config mode, behind the licence notice: the program's own trend
 * study wizard, as Insert > Trend Study starts it, is taken step by step to its end, and the stand-in
 * then has the new trend study under the destination.
 */
public class TrendStudyWizardTest {

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        // the wizard's pages hold trees and tables that open windows of their own
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("config");
        // what the program's login grants a configuration-mode user once it has the security record
        MetasysProperties.userAuthorizationRecord = AllAuthorizedAuthorizationRecord.getInstance();
        // as the program's start does after the login
        UserPreferenceManager.getInstance().loadLocalUserPreferences();
        // as MetasysFrame does: the director carries out what the wizard's pages ask for
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        director.initializeMap();
    }

    @AfterClass
    public static void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void theWizardMakesATrendStudyUnderTheDestination() throws Exception {
        DefaultNavNodeModel device = new DefaultNavNodeModel("Site1:SD-1", "SD-1");
        device.setType("device");
        device.setClassId(185);
        final TrendStudyWizard wizard = new TrendStudyWizard(Boolean.TRUE, device,
                LangStringResources.getString("TrendStudyWizard.DefaultBaseName"));
        // as InsertTrendStudyCmd starts it: a modal dialog, open until the wizard ends
        SwingUtilities.invokeLater(() -> wizard.startWizard(null, LangStringResources.getString("InsertTrendStudyWizard.Title")));
        for (int i = 0; i < 100 && button(wizard, "nextButton") == null; i++) {
            Thread.sleep(50);
        }
        JButton next = button(wizard, "nextButton");
        JButton finish = button(wizard, "finishButton");
        // the destination page reads its tree and selects the device given
        for (int i = 0; i < 100 && !selected(wizard); i++) {
            Thread.sleep(50);
        }
        // destination (the device given), name (the wizard's default), objects, options, summary
        for (int i = 0; i < 10 && next.isEnabled(); i++) {
            SwingUtilities.invokeAndWait(next::doClick);
        }
        assertTrue("the wizard comes to its summary", finish.isEnabled());
        SwingUtilities.invokeLater(finish::doClick);
        for (int i = 0; i < 100 && wizard.getNewItem() == null; i++) {
            Thread.sleep(50);
        }
        DefaultNavNodeModel study = wizard.getNewItem();
        assertNotNull("the wizard made the trend study", study);
        assertEquals(345, study.getClassId().intValue());

        Node read = ItemMonitoringAndCommandingWS.getNavView(study.getReference(), "Hardware", 0, 0, false, -1, "");
        assertEquals(study.getName(), read.getItemName());
    }

    @Test
    public void theTrendStudyTabShowsItsDefinitionForEditing() throws Exception {
        String study = "Site1:SD-1/Floor1.Zone-Study";
        View view = (View) ItemMonitoringAndCommandingWS.getView(study, 42, false).getObject().getView().toArray()[0];
        final JTable[] table = new JTable[1];
        SwingUtilities.invokeAndWait(() -> {
            // as the wizard's configure page makes its Trend Study tab (view 42) and its model
            WizardTrendStudyView tab = (WizardTrendStudyView) MetasysComponentFactory.instance()
                    .createWizardTrendStudyView(new DefaultViewDefinition(study));
            WizardTrendStudyViewModel model = new WizardTrendStudyViewModel();
            model.setEditMode(true);
            model.setConfiguring(true);
            model.setViewData(study, view);
            tab.setWizardModel(model);
            DefinitionView definition = (DefinitionView) tab.getSubViewByName(TrendViewer.getViewLabelDefinition());
            table[0] = Shown.all(definition.getGOV(), JTable.class).get(0);
        });
        assertEquals("the table shows the editing model's columns", table[0].getModel().getColumnCount(),
                table[0].getColumnCount());
    }

    private static boolean selected(TrendStudyWizard wizard) throws Exception {
        Field panel = TrendStudyWizard.class.getDeclaredField("m_dataPanel");
        panel.setAccessible(true);
        DestPage destination = (DestPage) ((TrendStudyWizardDataPanel) panel.get(wizard)).getPage(1);
        return destination.getTreeSelection() != null;
    }

    private static JButton button(TrendStudyWizard wizard, String name) throws Exception {
        Object controller = wizard.getController();
        Field f = controller.getClass().getSuperclass().getDeclaredField(name);
        f.setAccessible(true);
        return (JButton) f.get(controller);
    }
}
