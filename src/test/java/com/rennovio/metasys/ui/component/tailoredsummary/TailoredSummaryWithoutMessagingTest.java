package com.rennovio.metasys.ui.component.tailoredsummary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.rennovio.domain.core.Enum;
import com.rennovio.domain.tailoredsummary.TSChildItem;
import com.rennovio.domain.tailoredsummary.TSInfo;
import com.rennovio.domain.tailoredsummary.TailoredSummaryMmsRequest;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The tailored summary viewer where device messaging has not begun, as in simulation mode,
 * which never begins it: the summary's request is posted on its own at once, and Floor1's row comes
 * back (it used to wait for a poll that never came, until the viewer's time-out).
 */
public class TailoredSummaryWithoutMessagingTest {

    private static final String FLOOR = "Site1:SD-1/Floor1";

    private HttpServer server;

    @After
    public void stop() {
        // stop(0) closes the server without waiting for exchanges in progress.
        server.stop(0);
    }

    @Test
    public void theSummaryOfFloor1ComesBackBeforeMessagingBegins() throws Exception {
        // logIn rather than logInAndBeginMessaging: messaging is never begun in this test.
        server = StandInLogin.logIn("online");
        TSChildItem floor = new TSChildItem("Floor1", FLOOR);
        floor.setClassId(new Enum(176, 508));
        floor.setNodeType("folder");
        Vector<TSChildItem> items = new Vector<TSChildItem>();
        items.add(floor);
        Vector<String> references = new Vector<String>();
        references.add(FLOOR);
        TSViewModel model = new TSViewModel(items);
        final BlockingQueue<TSInfo> replies = new LinkedBlockingQueue<TSInfo>();
        // The reply may come on another thread; the queue hands it to the test thread.
        model.addListener(new TSModelChangedListener() {
            public void modelChanged(TSInfo info) {
                replies.add(info);
            }
        });
        model.getViewData(new TailoredSummaryMmsRequest("Site1:Site1/$site.SummaryDefs.Zone-Summary", references,
                MetasysProperties.getArchiveName(), 0));

        // Bounded at 10 s; null means no reply came.
        TSInfo info = replies.poll(10, TimeUnit.SECONDS);
        assertNotNull("no tailored summary", info);
        assertNull(info.getError());
        assertEquals(1, model.getMainTableModel().getRowCount());
        // Column 2 holds the Zone Temp item here; TailoredSummaryTest finds the same column by its
        // heading.
        assertEquals(FLOOR + ".ZN-T", ((TSTableModel) model.getMainTableModel()).getTsDataItem(0, 2).getReference());
    }
}
