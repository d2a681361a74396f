package com.rennovio.metasys.ui.component.rapidarchive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.components.Callback;
import com.rennovio.domain.core.BACoid;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Pair;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.trunkutilities.ViewModeOption;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The parameter sheet in config mode, behind the licence notice: the sheet's controller, set up as
 * the parameter sheet view sets it up for two field controllers of a trunk (the view's panel
 * sets up drop targets, which need a display), reads the default sheet's application parameters of both over device messaging (task 83); a
 * parameter changed and saved is read back changed.
 */
public class ParameterSheetTest {

    private static final String FCU_1 = "Site1:SD-2/FC-2.FCU-1";
    private static final String FCU_2 = "Site1:SD-2/FC-2.FCU-2";
    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        server = StandInLogin.logInAndBeginMessaging("config");
        MetasysProperties.setArchiveName("Site1");
    }

    @After
    public void stop() {
        OSServicesFactory.getClientOSServices().stopMessaging();
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void parametersAreReadAndOneIsWritten() throws Exception {
        RapidArchiveController controller = sheet();
        RapidArchiveFieldControllerModel model = controller.getModel();
        int area = model.getParameterColumn(new Pair<BACoid, Integer>(bacoid(3111), 3113));
        int maxFlow = model.getParameterColumn(new Pair<BACoid, Integer>(bacoid(3108), 3113));
        int fcu1 = model.getModelIndexByItemRef(FCU_1);
        int fcu2 = model.getModelIndexByItemRef(FCU_2);
        assertEquals(0.5f, Float.parseFloat(value(model, fcu1, area)), 0.001f);
        assertEquals(400.0f, Float.parseFloat(value(model, fcu1, maxFlow)), 0.001f);
        assertEquals(0.6f, Float.parseFloat(value(model, fcu2, area)), 0.001f);

        // the user's edit of FCU-2's SA Area in edit mode, then Save
        model.startEditing();
        Data changed = new Data();
        changed.setFloatVal(0.75f);
        DataType cell = DataTypeFactory.getDataType(changed, null);
        cell.setModified(true);
        model.setValueAt(cell, fcu2, area);
        final BlockingQueue<Object> saved = new ArrayBlockingQueue<Object>(1);
        controller.saveCafModel(new Callback() {
            public void execute(Object... results) {
                saved.add(results[0]);
            }
        });
        assertEquals(Boolean.TRUE, saved.poll(20, TimeUnit.SECONDS));

        RapidArchiveFieldControllerModel reread = sheet().getModel();
        assertEquals(0.75f, Float.parseFloat(value(reread, reread.getModelIndexByItemRef(FCU_2), area)), 0.001f);
        assertEquals(0.5f, Float.parseFloat(value(reread, reread.getModelIndexByItemRef(FCU_1), area)), 0.001f);
    }

    /** The sheet's controller as the parameter sheet view sets it up, its parameters read. */
    private static RapidArchiveController sheet() throws Exception {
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
