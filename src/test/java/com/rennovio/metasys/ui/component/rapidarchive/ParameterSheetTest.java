package com.rennovio.metasys.ui.component.rapidarchive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.components.Callback;
import com.rennovio.domain.core.BACoid;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Pair;
import com.rennovio.domain.trunkutilities.CafObject;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.MainWindow;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.trunkutilities.ParameterDefinitionDialog;
import com.rennovio.metasys.ui.component.trunkutilities.PromptForParameterViewDialog;
import com.rennovio.metasys.ui.component.trunkutilities.PromptForParameterViewOverwriteDialog;
import com.rennovio.metasys.ui.component.trunkutilities.ViewModeOption;
import com.rennovio.metasys.ui.wizard.Wizards;
import com.jidesoft.list.DualList;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The parameter sheet in config mode, behind the licence notice: the sheet's controller, set up as
 * the parameter sheet view sets it up for two field controllers of a trunk (the view's panel
 * sets up drop targets, which need a display), reads the default sheet's application parameters of both over device messaging (task 83); a
 * parameter changed and saved is read back changed. With a display, View > Parameter Sheet Viewer on
 * FCU-1 in the main window's tree, then the sheet's Manage View: a view of one parameter of FCU-1's
 * application file, saved, is listed; exported to a file; the file imported under a new name; the
 * imported view, opened in the sheet, reads FCU-1's value of that parameter.
 */
public class ParameterSheetTest {

    private static final String FCU_1 = "Site1:SD-2/FC-2.FCU-1";
    private static final String FCU_2 = "Site1:SD-2/FC-2.FCU-2";
    /**
     * The export file is written here and removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @After
    public void stop() {
        // server is set only after a test passes its headless check, so a skipped test has nothing
        // to stop.
        if (server != null) {
            // Both tests begin device messaging, so each needs it stopped.
            OSServicesFactory.getClientOSServices().stopMessaging();
            server.stop(0);
        }
    }

    @Test
    public void parametersAreReadAndOneIsWritten() throws Exception {
        server = StandInLogin.logInAndBeginMessaging("config");
        MetasysProperties.setArchiveName("Site1");
        RapidArchiveController controller = sheet();
        RapidArchiveFieldControllerModel model = controller.getModel();
        // Columns are looked up by the same object and number pair, not by position, so the lookup
        // still matches after a reread.
        int area = model.getParameterColumn(new Pair<BACoid, Integer>(bacoid(3111), 3113));
        int maxFlow = model.getParameterColumn(new Pair<BACoid, Integer>(bacoid(3108), 3113));
        int fcu1 = model.getModelIndexByItemRef(FCU_1);
        int fcu2 = model.getModelIndexByItemRef(FCU_2);
        // Values come back as text. They are parsed and compared within 0.001.
        assertEquals(0.5f, Float.parseFloat(value(model, fcu1, area)), 0.001f);
        assertEquals(400.0f, Float.parseFloat(value(model, fcu1, maxFlow)), 0.001f);
        assertEquals(0.6f, Float.parseFloat(value(model, fcu2, area)), 0.001f);

        // the user's edit of FCU-2's SA Area in edit mode, then Save
        model.startEditing();
        Data changed = new Data();
        changed.setFloatVal(0.75f);
        DataType cell = DataTypeFactory.getDataType(changed, null);
        // Marked modified, as a user's edit marks it.
        cell.setModified(true);
        model.setValueAt(cell, fcu2, area);
        // Capacity 1 because the callback gives one result. A second result would make add throw.
        final BlockingQueue<Object> saved = new ArrayBlockingQueue<Object>(1);
        controller.saveCafModel(new Callback() {
            public void execute(Object... results) {
                saved.add(results[0]);
            }
        });
        // Waits at most 20 s. A timeout gives null and fails the assertion instead of hanging.
        assertEquals(Boolean.TRUE, saved.poll(20, TimeUnit.SECONDS));

        RapidArchiveFieldControllerModel reread = sheet().getModel();
        assertEquals(0.75f, Float.parseFloat(value(reread, reread.getModelIndexByItemRef(FCU_2), area)), 0.001f);
        // FCU-1's value is unchanged, so only the edited row was written.
        assertEquals(0.5f, Float.parseFloat(value(reread, reread.getModelIndexByItemRef(FCU_1), area)), 0.001f);
    }

    @Test
    public void aViewIsSavedExportedImportedAndOpened() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = MainWindow.openArchive("Site1");
        OSServicesFactory.getClientOSServices().beginMessaging();
        MainWindow.select(FCU_1);
        MainWindow.click(MetasysMenuItemSpecification.VIEW_PARAMETER_SHEET_VIEWER);
        // the sheet asks which view to open: the default sheet, in archive mode
        JOptionPane first = Shown.find(JOptionPane.class);
        SwingUtilities.invokeAndWait(() -> Shown.button(first, text("common.filechooser.openDialogTitleText")).doClick());
        // An empty task waited for on the event thread returns only after every task queued before
        // it has run.
        SwingUtilities.invokeAndWait(() -> { });
        // the sheet in the main window's display frame
        ParameterSheetView sheet = Shown.all(SwingUtilities.getWindowAncestor(MetasysComponentDirector.getNavFrame()), ParameterSheetView.class).get(0);

        // Manage View: FCU-1's application file picked with "...", CLG Max Flow's default value moved
        // to the view's parameters, named and saved
        ParameterDefinitionDialog manage = manage(sheet);
        // invokeLater because "..." opens a modal item chooser, which would block the wait.
        SwingUtilities.invokeLater(Shown.button(manage, text("ButtonTextField.dots"))::doClick);
        JTree items = Shown.find(JTree.class);
        MainWindow.select(items, "Site1:SD-2/FC-2.FCU-1.Resource1");
        SwingUtilities.invokeAndWait(() -> Shown.button(SwingUtilities.getWindowAncestor(items), text("common.ok")).doClick());
        JList<?> points = Shown.all(manage, JList.class).get(0);
        // The points list fills after the file is picked. The wait is at most 100 times 100 ms.
        for (int i = 0; i < 100 && points.getModel().getSize() < 3; i++) {
            Thread.sleep(100);
        }
        DualList parameters = Shown.all(manage, DualList.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < points.getModel().getSize(); i++) {
                // The instance is compared as text, the same instance as the maxFlow column.
                if ("3108".equals(((CafObject) points.getModel().getElementAt(i)).getBacoid().getContent())) {
                    points.setSelectedIndex(i);
                }
            }
            parameters.getOriginalList().setSelectedIndex(0);
            Shown.button(parameters, ">").doClick();
            Shown.all(manage, JTextField.class).get(0).setText("Flows");
            Shown.button(manage, text("common.save")).doClick();
        });
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(views(sheet.viewModeComboBox).toString(), views(sheet.viewModeComboBox).contains("Flows"));

        // Export View of Flows to a file, then Import View of that file under a new name
        ParameterDefinitionDialog files = manage(sheet);
        JComboBox<?> modes = Shown.all(files, JComboBox.class).get(0);
        // invokeLater because choosing Export View opens a modal prompt.
        SwingUtilities.invokeLater(() -> modes.setSelectedItem(ViewModeOption.EXPORT_VIEW));
        PromptForParameterViewDialog which = Shown.find(PromptForParameterViewDialog.class);
        assertEquals("Flows", which.getSelectedElement());
        SwingUtilities.invokeAndWait(() -> Shown.button(which, text("rapidArchive.fieldController.combobox.exportView")).doClick());
        File file = new File(folder.getRoot(), "Flows.xml");
        MainWindow.choose(file);
        assertEquals(text("ExportInt.Success"), Shown.answer());
        SwingUtilities.invokeLater(() -> modes.setSelectedItem(ViewModeOption.IMPORT_VIEW));
        // The same file is imported. Its view name is already taken by Flows.
        MainWindow.choose(file);
        // the name is taken: imported under a new one
        PromptForParameterViewOverwriteDialog taken = Shown.find(PromptForParameterViewOverwriteDialog.class);
        Wizards.press(taken, "rename.newname");
        SwingUtilities.invokeAndWait(() -> Shown.all(taken, JTextField.class).get(0).setText("Flows-2"));
        Wizards.press(taken, "Wizard.ImportButton");
        assertEquals(text("ImportInt.Success"), Shown.answer());
        SwingUtilities.invokeAndWait(() -> Shown.button(files, text("common.cancel")).doClick());
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(views(sheet.viewModeComboBox).toString(), views(sheet.viewModeComboBox).contains("Flows-2"));

        // the imported view opened in the sheet: FCU-1's CLG Max Flow
        RapidArchiveController controller = sheet.controller;
        // Pending reads finish before the view is switched, waiting at most 200 times 100 ms, or
        // about 20 s.
        for (int i = 0; i < 200 && controller.hasOngoingRequests(); i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < sheet.viewModeComboBox.getItemCount(); i++) {
                // Items are ViewModeOption values, so they are matched by their text.
                if ("Flows-2".equals(sheet.viewModeComboBox.getItemAt(i).toString())) {
                    sheet.viewModeComboBox.setSelectedIndex(i);
                }
            }
        });
        // Read off the event thread, after invokeAndWait has returned.
        assertEquals("Flows-2", sheet.viewModeComboBox.getSelectedItem().toString());
        for (int i = 0; i < 200 && controller.hasOngoingRequests(); i++) {
            Thread.sleep(100);
        }
        // Waits for the replies handed over on the event thread before the model is read.
        SwingUtilities.invokeAndWait(() -> { });
        RapidArchiveFieldControllerModel model = controller.getModel();
        int maxFlow = model.getParameterColumn(new Pair<BACoid, Integer>(bacoid(3108), 3113));
        assertEquals(400.0f, Float.parseFloat(value(model, model.getModelIndexByItemRef(FCU_1), maxFlow)), 0.001f);
    }

    /** Picks Manage View in the sheet's view list, as a user does; its dialog. */
    private static ParameterDefinitionDialog manage(ParameterSheetView sheet) throws Exception {
        SwingUtilities.invokeLater(() -> sheet.viewModeComboBox.setSelectedItem(ViewModeOption.MANAGE_VIEW));
        return Shown.find(ParameterDefinitionDialog.class);
    }

    /** The views the sheet's view list offers, by name. */
    private static List<String> views(JComboBox<ViewModeOption> list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getItemCount(); i++) {
            names.add(list.getItemAt(i).toString());
        }
        return names;
    }

    private static String text(String key) {
        return LangStringResources.getString(key);
    }

    /** The sheet's controller as the parameter sheet view sets it up, its parameters read. */
    private static RapidArchiveController sheet() throws Exception {
        // The callback does nothing. The helper waits on hasOngoingRequests instead.
        RapidArchiveController controller = new RapidArchiveController(true, "Site1:Site1", false, null, new Callback() {
            public void execute(Object... args) {
            }
        });
        controller.updateRacOptions(false, false);
        controller.getModel().setAllowTemplateModification(false);
        controller.addCafColumns(ViewModeOption.PARAMETER);
        List<DefaultNavNodeModel> controllers = new ArrayList<DefaultNavNodeModel>();
        controllers.add(node(FCU_1, "FCU-1"));
        controllers.add(node(FCU_2, "FCU-2"));
        controller.populateExistingControllers(controllers);
        controller.readCafData(ViewModeOption.PARAMETER);
        // The wait is at most 200 times 100 ms, about 20 s, for the device messaging replies.
        for (int i = 0; i < 200 && controller.hasOngoingRequests(); i++) {
            Thread.sleep(100);
        }
        assertTrue("no reply over device messaging", !controller.hasOngoingRequests());
        // the replies are handed to the controller on the event thread
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        return controller;
    }

    private static String value(RapidArchiveFieldControllerModel model, int row, int column) {
        return ((DataType) model.getValueAt(row, column)).getData();
    }

    private static BACoid bacoid(int instance) {
        BACoid coid = new BACoid();
        coid.setId(2);
        coid.setContent(String.valueOf(instance));
        // The instance goes in as text, as the points list compares it with getContent().
        return coid;
    }

    private static DefaultNavNodeModel node(String reference, String name) {
        DefaultNavNodeModel node = new DefaultNavNodeModel(reference, name);
        node.setLabel(name);
        node.setClassId(197);
        node.setClassVersion("1");
        return node;
    }
}
