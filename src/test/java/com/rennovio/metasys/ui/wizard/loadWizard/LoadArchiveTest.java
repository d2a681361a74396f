package com.rennovio.metasys.ui.wizard.loadWizard;

import static org.junit.Assert.assertEquals;

import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.StructElement;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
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
 * Tools > Load Archive in config mode, behind the licence notice: the load wizard's own send (the
 * wizard's pages need a look and feel the jide library cannot extend here, see the report) puts an
 * upload and a download of the supervisory device in the server's action queue, which the
 * program's action-queue reader lists with the device and the operation.
 */
public class LoadArchiveTest {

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
    public void loadsAreQueuedForTheDevice() throws Exception {
        assertEquals(Integer.valueOf(0), send(ActionQOperation.Upload.getValue() | ActionQOperation.Objects.getValue()));
        assertEquals(Integer.valueOf(0), send(ActionQOperation.Download.getValue() | ActionQOperation.Objects.getValue()));

        List<ActionQCmdClass> jobs = new GetActionQueueData().GetQueueData();
        assertEquals(2, jobs.size());
        assertEquals("Site1:SD-1", jobs.get(1).getDestination());
        assertEquals("Site1", jobs.get(1).getArchive());
        assertEquals(LangStringResources.getString("loadWizard.LabelDownloadText"), jobs.get(1).getCommand());
    }

    /** The load data as the wizard's finish builds it for a load now, sent by the wizard's own send. */
    private static Integer send(long loadType) throws Exception {
        ArrayList<StructElement> data = new ArrayList<StructElement>();
        StructElement type = new StructElement();
        type.setUnsignedLong(new LongPointer(Long.valueOf(loadType)));
        type.setIndex(1);
        data.add(type);
        data.add(string(2, MetasysProperties.getArchiveName()));
        data.add(string(3, "2026-12-12T10:00:00Z"));
        data.add(string(10, FrameworkProperties.userName));
        data.add(string(43, "true"));
        ArrayList<ListElement> destinations = new ArrayList<ListElement>();
        ListElement device = new ListElement();
        device.setString("Site1:SD-1,185");
        destinations.add(device);
        Method send = LoadWizardDataPanel.class.getDeclaredMethod("sendActionQCmd", ArrayList.class, ArrayList.class);
        send.setAccessible(true);
        return (Integer) send.invoke(null, data, destinations);
    }

    private static StructElement string(int index, String value) {
        StructElement e = new StructElement();
        e.setString(value);
        e.setIndex(index);
        return e;
    }
}
