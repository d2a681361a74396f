/*
 * Saves an object list of two zone points, then passes two reports over that list to
 * SaveProcessing's action-queue call, one scheduled and one run at once, and checks what
 * GetActionQueueData reads back. The class-wide logIn starts the server that stop ends and stores
 * the logged-in user's details in MetasysProperties before the test runs. Queued actions are keyed
 * by their archive name, so the two reports need different names. The output path of the report
 * that ran is split at its last backslash and read back through FileAndDirectoryServices.
 */
package com.rennovio.metasys.ui.component.reportscheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.filelists.FileListEntry;
import com.rennovio.domain.objlist.FilterDef;
import com.rennovio.domain.objlist.GlobalSearch;
import com.rennovio.domain.objlist.ObjListResults;
import com.rennovio.domain.objlist.ObjListType;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.FileAndDirectoryServices;
import com.rennovio.metasys.command.remote.ObjListServices;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.actionq.ActionQCmdClass;
import com.rennovio.metasys.ui.component.actionq.GetActionQueueData;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Scheduled reports and the action queue, offered online: behind the licence notice, a
 * report of a saved object list is scheduled and another run at once through the scheduling
 * window's save processing; the action queue lists both, and the output of the one that ran reads
 * back through the file services the report output viewer uses.
 */
public class ScheduledReportTest {

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logIn("online");
        // The user detail is fetched with the session's FrameworkProperties.userId, so this has to
        // come after logIn has opened the session.
        MetasysProperties.setUser(SecurityAdminServiceWS.getUserDetail(FrameworkProperties.userId, SecurityAdminServiceWS.USER_DETAIL_LOGIN));
    }

    @AfterClass
    public static void stop() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    /**
     * The object list directory here must match the one passed to saveFile in the test, or the
     * reports point at a list that was never saved.
     */
    private static Report report(String name, boolean scheduled) {
        Report report = new Report();
        report.reportName = name;
        report.objectListDir = ReportSchedulingConstants.OBJ_LIST_LOCATION + "All";
        report.objectListName = "Zones";
        report.rptFormatEId = 0;
        report.startDate = "2026-12-24T08:00:00";
        report.isScheduled = scheduled;
        // Only a scheduled report gets a run type and a date list; the run-now report keeps
        // Report's defaults for them.
        if (scheduled) {
            // every day, as the scheduling window sets it
            report.rptRunTypeEId = 1;
            report.dateListEnumSet = 137;
            report.dateList = new ArrayList<Integer>();
            // The bounds are inclusive, so the list holds seven entries, 1 through 7.
            for (int day = 1; day <= 7; day++) {
                report.dateList.add(day);
            }
        }
        return report;
    }

    @Test
    public void aScheduledReportIsListedAndARunReportHasItsOutput() throws Exception {
        GlobalSearch list = new GlobalSearch();
        list.setTheFilter(new FilterDef());
        list.getTheFilter().setName("ZN");
        for (String point : new String[] {"ZN-T", "ZN-SP"}) {
            ObjListResults item = new ObjListResults();
            item.setName(point);
            item.setReference("Site1:SD-1/Floor1." + point);
            item.setType(new ObjListType());
            item.getType().setType(165);
            item.getType().setTypeStr("point");
            list.getTheResults().add(item);
        }
        // Saved before either report is queued, so both reports refer to a list that already
        // exists.
        ObjListServices.saveFile(ReportSchedulingConstants.OBJ_LIST_LOCATION + "All", "Zones", list, true);

        SaveProcessing save = new SaveProcessing(null);
        // The second argument is passed matching each report's isScheduled flag.
        assertTrue(save.callAddToActionQ(report("Daily zones", true), true));
        assertTrue(save.callAddToActionQ(report("Zones now", false), false));

        List<ActionQCmdClass> queued = new GetActionQueueData().GetQueueData();
        assertNotNull(queued);
        // Keyed by archive name, so two actions with the same name would collapse into one entry;
        // the size check then fails and prints the keys it found.
        Map<String, ActionQCmdClass> byName = new HashMap<String, ActionQCmdClass>();
        for (ActionQCmdClass action : queued) {
            byName.put(action.getArchive(), action);
        }
        assertEquals(byName.keySet().toString(), 2, byName.size());
        ActionQCmdClass daily = byName.get("Daily zones");
        assertEquals(1, daily.getActivity());
        assertEquals("2026-12-24T08:00:00", daily.getScheduledTime());
        // The destination reads as the object list's directory and name joined with slashes.
        assertEquals("Object Lists/All/Zones", daily.getDestination());
        // The scheduled report has not run yet, so it has no output file.
        assertEquals("", daily.getOutputFileName());
        assertEquals(2, byName.get("Zones now").getActivity());

        String output = byName.get("Zones now").getOutputFileName();
        assertNotNull(output);
        // as the report output viewer splits the output file's path
        String dir = output.substring(0, output.lastIndexOf("\\") + 1);
        // With no backslash, lastIndexOf gives -1, so dir becomes "" and name is the whole string;
        // for C:\out\r.txt, dir is C:\out\ and name is r.txt.
        String name = output.substring(output.lastIndexOf("\\") + 1);
        // Only the first file of the first directory returned is checked.
        FileListEntry file = FileAndDirectoryServices.getFileContents(dir, name).getTheDirs().get(0).getTheFiles().get(0);
        assertEquals(0, file.getReadError());
        // The file content is the failure message, so a mismatch shows the whole output; each row
        // is tab-separated as name, value and state.
        assertTrue(file.getContent(), file.getContent().contains("ZN-T\t21.5\tAlarm"));
        assertTrue(file.getContent(), file.getContent().contains("ZN-SP\t22.0\tOperator Override"));
    }
}
