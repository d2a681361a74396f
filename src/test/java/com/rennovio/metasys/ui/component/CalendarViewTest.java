package com.rennovio.metasys.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getview.View;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.calendar.CalendarDefnDialog;
import com.rennovio.metasys.ui.component.calendar.CalendarEntry;
import com.rennovio.metasys.ui.component.calendar.DayRect;
import com.rennovio.metasys.ui.component.calendar.DefaultCalendarModel;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The calendar editor's view and model against the site stand-in's calendar (behind the licence
 * notice, online): its date list is read, and a date added to it is written and read back. The
 * view needs a display. A day cell keeps its colour when deselected again.
 */
public class CalendarViewTest {

    private static final String CALENDAR = "Site1:SD-1/Floor1.Holidays";

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        // the view's year panel sizes itself to the screen when its class loads
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("online");
        // the view's permission checks read the user's record, which the login's own thread sets
        // later; all actions are granted, as LoginController grants them in config mode
        MetasysProperties.userAuthorizationRecord = AllAuthorizedAuthorizationRecord.getInstance();
    }

    @AfterClass
    public static void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The calendar's entries through a model joined to the view, as CalendarGetViewCmd joins them. */
    private static DefaultCalendarModel read(CalendarView view) throws Exception {
        DefaultCalendarModel model = new DefaultCalendarModel();
        model.setParentCalendarView(view);
        model.addViewData(ItemMonitoringAndCommandingWS.getView(CALENDAR, 36, true).getObject().getView().iterator().next());
        return model;
    }

    @Test
    public void addedDateIsSavedAndReadBack() throws Exception {
        CalendarView view = new CalendarView(CALENDAR, 36, true, 5, true);
        view.setClassVersion("1.0");
        DefaultCalendarModel model = read(view);
        ArrayList<CalendarEntry> entries = model.getEntryArrayList();
        assertEquals(2, entries.size());
        assertEquals("2026.12.25.5", entries.get(0).getStartDate());

        CalendarEntry newYear = new CalendarEntry("date");
        newYear.setStartDate("2027.1.1.5");
        entries.add(newYear);
        model.saveCalendarChanges(entries);
        ItemMonitoringAndCommandingWS.writePropertyMultiple((View) model.getModifiedData(), CALENDAR, 161, Float.valueOf(1));

        ArrayList<CalendarEntry> reread = read(view).getEntryArrayList();
        assertEquals(3, reread.size());
        assertEquals("2027.1.1.5", reread.get(2).getStartDate());
    }

    /** A calendar without entries: its entry details opened in edit mode and closed with OK. */
    @Test
    public void entryDetailsOfACalendarWithoutEntriesCloseWithOk() throws Exception {
        final CalendarView view = new CalendarView(CALENDAR, 36, true, 5, true);
        SwingUtilities.invokeAndWait(() -> view.setEditMode(true));
        // the details dialog is modal, so it is opened later on the event thread
        SwingUtilities.invokeLater(Shown.button(view, LangStringResources.getString("schedule.EntryDetail"))::doClick);
        CalendarDefnDialog dialog = Shown.find(CalendarDefnDialog.class);
        SwingUtilities.invokeAndWait(Shown.button(dialog.getContentPane(), LangStringResources.getString("schedule.Ok"))::doClick);
        boolean open = dialog.isVisible();
        if (open) {
            // close it, so the test ends
            SwingUtilities.invokeAndWait(dialog::dispose);
        }
        assertFalse("OK leaves the entry details open", open);
        assertFalse(dialog.getIsDirty());
    }

    /** The calendar's first entry changed and applied in its details, then cancelled: reopened, it shows as it was. */
    @Test
    public void entryAppliedThenCancelledIsKept() throws Exception {
        final CalendarView view = new CalendarView(CALENDAR, 36, true, 5, true);
        view.setClassVersion("1.0");
        final DefaultCalendarModel model = read(view);
        SwingUtilities.invokeAndWait(() -> {
            view.setModel(model);
            view.setEditMode(true);
        });
        SwingUtilities.invokeLater(Shown.button(view, LangStringResources.getString("schedule.EntryDetail"))::doClick);
        CalendarDefnDialog dialog = Shown.find(CalendarDefnDialog.class);
        JList<?> list = Shown.all(dialog.getContentPane(), JList.class).get(0);
        Object before = list.getModel().getElementAt(0);
        SwingUtilities.invokeAndWait(() -> {
            for (JComboBox<?> month : Shown.all(dialog.getContentPane(), JComboBox.class)) {
                if (month.isVisible() && month.getX() == 50 && month.getY() == 190) {
                    month.setSelectedIndex(0);
                }
            }
            Shown.button(dialog.getContentPane(), LangStringResources.getString("schedule.Apply")).doClick();
            Shown.button(dialog.getContentPane(), LangStringResources.getString("schedule.Cancel")).doClick();
        });
        SwingUtilities.invokeLater(Shown.button(view, LangStringResources.getString("schedule.EntryDetail"))::doClick);
        Shown.find(CalendarDefnDialog.class);
        Object after = list.getModel().getElementAt(0);
        SwingUtilities.invokeAndWait(dialog::dispose);
        assertEquals(before, after);
    }

    /** A day cell left out of a wildcard date, then selected with the mouse. */
    @Test
    public void dayNotInAWildcardDateCanBeSelected() {
        DayRect day = new DayRect(0, 0, 1, 1, Color.white);
        day.setSelectedByDate(false, true);
        day.setSelectedViaMouse(true);
        assertTrue(day.isSelected());
    }

    /** A day cell selected and deselected with the mouse, then deselected once more. */
    @Test
    public void dayDeselectedAgainKeepsItsColour() {
        DayRect day = new DayRect(0, 0, 1, 1, Color.white);
        day.setSelectedViaMouse(true);
        day.setSelectedViaMouse(true);
        day.setSelectedViaMouse(false);
        assertEquals(Color.white, day.getBackColor());
    }
}
