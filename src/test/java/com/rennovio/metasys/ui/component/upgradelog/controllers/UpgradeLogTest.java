/*
 * Checks the upgrade log both through its data factory and through the viewer window, after
 * StandInLogin logs in in config mode. The first test reads four entries, filters them down to
 * errors across their whole time span and every archive they name, then purges the log and expects
 * it empty. The second test shows the viewer and moves its from-date a day forward, which empties
 * the table until refresh lists all four entries again. Each test assigns the shared server field,
 * which the @After method stops.
 */
package com.rennovio.metasys.ui.component.upgradelog.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.ui.component.DateField;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.upgradelog.UpgradeLogViewer;
import com.rennovio.metasys.ui.component.upgradelog.models.UpgradeLogEntryModel;
import com.rennovio.metasys.ui.component.upgradelog.models.UpgradeLogFilterModel;
import com.sun.net.httpserver.HttpServer;

import java.util.Date;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The upgrade log viewer's data, its filter and purging the log. */
public class UpgradeLogTest {

    private HttpServer server;

    @After
    public void stop() {
        // A delay of zero makes stop wait no seconds for open exchanges before closing the server.
        server.stop(0);
    }

    @Test
    public void logIsListedFilteredAndPurged() throws Exception {
        server = StandInLogin.logIn("config");
        IUpgradeLogDataFactory data = UpgradeLogFactories.getDataFactory();
        List<UpgradeLogEntryModel> entries = data.getUpgradeLog().getEntries();
        assertEquals(4, entries.size());

        UpgradeLogFilterModel filter = new UpgradeLogFilterModel();
        // Starting at the earliest timestamp and ending now keeps every entry inside the date
        // range, so only the level flags decide what remains.
        filter.setFromDate(UpgradeLogUtility.getEarliestTimeStamp(entries));
        filter.setToDate(new Date());
        // Selecting every archive the entries carry keeps the archive test from dropping any
        // entry.
        filter.getSelectedArchives().addAll(UpgradeLogUtility.collectArchives(entries));
        filter.setIncludeInfo(false);
        filter.setIncludeWarning(false);
        // With info and warnings excluded, only error entries pass, and the log holds exactly one.
        List<UpgradeLogEntryModel> errors = UpgradeLogUtility.filter(filter, entries);
        assertEquals(1, errors.size());
        assertEquals("Site1:SD-1/Floor1.Floor1-Graphic", errors.get(0).getReference());

        data.purgeUpgradeLog();
        assertTrue(data.getUpgradeLog().getEntries().isEmpty());
    }

    @Test
    public void aRefreshListsTheEntriesOfTheFromDateItShows() throws Exception {
        server = StandInLogin.logIn("config");
        UpgradeLogViewer viewer = new UpgradeLogViewer();
        viewer.prepareForShow();
        // The empty task runs only after the events that prepareForShow queued on the event
        // thread, so the table is filled before it is read.
        SwingUtilities.invokeAndWait(() -> { });
        JTable results = Shown.all(viewer, JTable.class).get(0);
        assertEquals(4, results.getRowCount());

        // the user narrows the from-date to the day after the log's entries, then refreshes
        DateField from = Shown.all(viewer, DateField.class).get(0);
        Date shown = from.getDate();
        // 24 * 3600 * 1000 is 86,400,000 ms, one day; the date is set on the event thread as a
        // user's edit would be.
        SwingUtilities.invokeAndWait(() -> from.setDate(new Date(shown.getTime() + 24 * 3600 * 1000L)));
        // The table empties as soon as the date changes, without waiting for a refresh.
        assertEquals(0, results.getRowCount());
        SwingUtilities.invokeAndWait(viewer::refresh);
        assertEquals(4, results.getRowCount());
    }
}
