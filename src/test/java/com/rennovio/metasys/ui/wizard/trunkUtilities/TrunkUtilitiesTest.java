package com.rennovio.metasys.ui.wizard.trunkUtilities;

import static org.junit.Assert.assertEquals;

import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.StructElement;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.actionq.ActionQCmdClass;
import com.rennovio.metasys.ui.component.actionq.ActionQOperation;
import com.rennovio.metasys.ui.component.actionq.GetActionQueueData;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tools > Trunk Utilities in config mode, behind the licence notice: the trunk utilities wizard's own
 * send (its pages need a look and feel the jide library cannot extend here, see the report) queues a
 * download of two field controllers' applications on each supervisory device's trunk, which the
 * program's action-queue reader lists for the device.
 */
public class TrunkUtilitiesTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        server = StandInLogin.logIn("config");
        MetasysProperties.setArchiveName("Site1");
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void controllerDownloadsAreQueuedForEachTrunk() throws Exception {
        TrunkUtilitiesDataPanel panel = new TrunkUtilitiesDataPanel(5, new ArrayList<NavNode>(), new ArrayList<NavNode>());
        Method send = TrunkUtilitiesDataPanel.class.getDeclaredMethod("sendActionQCmd", ArrayList.class, ArrayList.class);
        send.setAccessible(true);
        for (String device : new String[] {"Site1:SD-1", "Site1:SD-2"}) {
            // the data as the wizard builds it for a download of controllers 4 and 7 on the trunk
            ArrayList<StructElement> data = new ArrayList<StructElement>();
            StructElement command = new StructElement();
            command.setUnsignedLong(new LongPointer(Long.valueOf(ActionQOperation.Download.getValue() | ActionQOperation.FieldControllerCaf.getValue())));
            command.setIndex(1);
            data.add(command);
            data.add(string(2, MetasysProperties.getArchiveName()));
            data.add(string(3, "2026-12-12T10:00:00Z"));
            data.add(string(10, FrameworkProperties.userName));
            data.add(string(43, "true"));
            data.add(string(48, "false"));
            data.add(string(46, "4,7"));
            data.add(string(49, "0"));
            data.add(string(50, "1"));
            ArrayList<ListElement> trunk = new ArrayList<ListElement>();
            ListElement destination = new ListElement();
            destination.setString(device + ",185");
            trunk.add(destination);
            assertEquals(Integer.valueOf(0), send.invoke(panel, data, trunk));
        }

        List<ActionQCmdClass> jobs = new GetActionQueueData().GetQueueData();
        assertEquals(2, jobs.size());
        assertEquals("Site1:SD-1", jobs.get(0).getDestination());
        assertEquals(LangStringResources.getString("ArchiveWizard.LabelDeviceDownload"), jobs.get(0).getCommand());
    }

    private static StructElement string(int index, String value) {
        StructElement e = new StructElement();
        e.setString(value);
        e.setIndex(index);
        return e;
    }
}
