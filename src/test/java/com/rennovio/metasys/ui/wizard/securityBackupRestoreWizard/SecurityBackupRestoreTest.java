package com.rennovio.metasys.ui.wizard.securityBackupRestoreWizard;

import static org.junit.Assert.assertEquals;

import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.StructElement;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.actionq.ActionQCmdClass;
import com.rennovio.metasys.ui.component.actionq.ActionQOperation;
import com.rennovio.metasys.ui.component.actionq.GetActionQueueData;
import com.rennovio.metasys.ui.wizard.loadWizard.LoadWizardDataPanel;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tools > Security Backup/Restore in config mode, behind the licence notice. The wizards' pages
 * can't be built here (their split pane needs a look and feel the jide library cannot extend on this
 * platform, see the report), so the jobs go through the load wizard's own send: the security
 * database of two supervisory devices is backed up (an upload with the security database); a
 * restore of one device's copy to the other (a download with the security database, index 8 its
 * source, as the restore wizard's finish builds it) is queued in the server's action queue, and a
 * restore from a copy never made is refused (not found, 2).
 */
public class SecurityBackupRestoreTest {

    private static final long BACKUP = ActionQOperation.Upload.getValue() | ActionQOperation.Security.getValue();
    private static final long RESTORE = ActionQOperation.Download.getValue() | ActionQOperation.Security.getValue();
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
    public void copiesAreListedAndRestored() throws Exception {
        assertEquals(Integer.valueOf(0), send(BACKUP, null, "Site1:SD-1,185", "Site1:SD-2,185"));

        assertEquals(Integer.valueOf(0), send(RESTORE, "Site1:SD-1", "Site1:SD-2,185"));
        List<ActionQCmdClass> jobs = new GetActionQueueData().GetQueueData();
        assertEquals(3, jobs.size());
        assertEquals("Site1:SD-2", jobs.get(2).getDestination());

        assertEquals(Integer.valueOf(2), send(RESTORE, "Site1:SD-3", "Site1:SD-2,185"));
    }

    /** A load job of the security database as the wizards' finish builds it, sent by the load wizard's own send. */
    private static Integer send(long operation, String source, String... devices) throws Exception {
        ArrayList<StructElement> data = new ArrayList<StructElement>();
        StructElement type = new StructElement();
        type.setUnsignedLong(new LongPointer(Long.valueOf(operation)));
        type.setIndex(1);
        data.add(type);
        data.add(string(2, MetasysProperties.getArchiveName()));
        data.add(string(3, "2026-12-12T10:00:00Z"));
        data.add(string(10, FrameworkProperties.userName));
        if (source != null) {
            data.add(string(8, source));
        }
        ArrayList<ListElement> destinations = new ArrayList<ListElement>();
        for (String d : devices) {
            ListElement e = new ListElement();
            e.setString(d);
            destinations.add(e);
        }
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
