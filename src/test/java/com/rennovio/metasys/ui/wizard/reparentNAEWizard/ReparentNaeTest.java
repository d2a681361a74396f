package com.rennovio.metasys.ui.wizard.reparentNAEWizard;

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
 * Tools > Reparent in config mode, behind the licence notice: the reparent wizard's own send (its
 * pages need a look and feel the jide library cannot extend here, see the report) queues the
 * reparenting of two supervisory devices to the new server, which the program's action-queue reader
 * lists for each device.
 */
public class ReparentNaeTest {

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
    public void devicesAreQueuedForReparenting() throws Exception {
        // the action data as the wizard's finish builds it, with the new server's login (51, 52)
        // and the devices' own (40, 41)
        ArrayList<StructElement> data = new ArrayList<StructElement>();
        StructElement action = new StructElement();
        action.setUnsignedLong(new LongPointer(Long.valueOf(ActionQOperation.Download.getValue() | ActionQOperation.ParentNAE.getValue())));
        action.setIndex(1);
        data.add(action);
        data.add(string(2, MetasysProperties.getArchiveName()));
        data.add(string(3, "2026-12-12T10:00:00Z"));
        data.add(string(43, "true"));
        data.add(string(51, "operator"));
        data.add(string(52, "site-operator"));
        data.add(string(10, FrameworkProperties.userName));
        data.add(string(40, "operator"));
        data.add(string(41, "site-operator"));
        ArrayList<ListElement> devices = new ArrayList<ListElement>();
        for (String reference : new String[] {"Site1:SD-1", "Site1:SD-2"}) {
            ListElement device = new ListElement();
            device.setString(reference);
            devices.add(device);
        }
        ReparentNAEDataPanel panel = new ReparentNAEDataPanel(4, new ArrayList<NavNode>());
        Method send = ReparentNAEDataPanel.class.getDeclaredMethod("sendActionQCmd", ArrayList.class, ArrayList.class);
        send.setAccessible(true);
        assertEquals(Integer.valueOf(0), send.invoke(panel, data, devices));

        List<ActionQCmdClass> jobs = new GetActionQueueData().GetQueueData();
        assertEquals(2, jobs.size());
        assertEquals("Site1:SD-2", jobs.get(1).getDestination());
        assertEquals(LangStringResources.getString("ArchiveWizard.LabelParentNaeText"), jobs.get(1).getCommand());
    }

    private static StructElement string(int index, String value) {
        StructElement e = new StructElement();
        e.setString(value);
        e.setIndex(index);
        return e;
    }
}
