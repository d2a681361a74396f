/*
 * Tests run the schedule editor's model and its Swing cards against a site served over HTTP,
 * logged in online once for the class and shut down after the last test. read() builds a fresh
 * edit-mode model from the schedule's view each time, so each test starts from what the site holds
 * at that moment, and the save test's write is what its own reread checks. The tests that show
 * windows skip when headless and do their Swing work on the event thread. Clicks that open a modal
 * dialog go through invokeLater, and the test then looks the dialog up from its own thread.
 */
package com.rennovio.metasys.ui.component.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getview.View;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The schedule editor's model against the site stand-in's schedule (behind the licence notice,
 * online): it reads the weekly schedule, exceptions and scheduled items of the schedule's view, and
 * an entry added to the weekly schedule is written and read back.
 */
public class DefaultScheduleModelTest {

    private static final String SCHEDULE = "Site1:SD-1/Floor1.Office-Schedule";

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        // The server is kept in a static field so that stop() can shut it down after every test in
        // the class has run.
        server = StandInLogin.logIn("online");
    }

    @AfterClass
    public static void stop() {
        // A delay of 0 stops the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    private static DefaultScheduleModel read() throws Exception {
        DefaultScheduleModel model = new DefaultScheduleModel();
        model.setEditMode(true);
        model.setReference(SCHEDULE);
        // Only the view's first entry is used; if the view came back empty, iterator().next()
        // would throw NoSuchElementException and the test would fail before any assertion.
        model.addViewData(ItemMonitoringAndCommandingWS.getView(SCHEDULE, 34, true).getObject().getView().iterator().next());
        return model;
    }

    @Test
    public void addedWeeklyEntryIsSavedAndReadBack() throws Exception {
        DefaultScheduleModel model = read();
        ArrayList<TimeValuePair> weekly = model.getWeeklyTVPairsFromModel();
        assertEquals(10, weekly.size());
        // Times come back from the site in the dotted form seen here, not in the "09:00" form that
        // a new pair is built with.
        assertEquals("8.0.0.0", weekly.get(0).getTime());
        assertEquals("22.0", weekly.get(0).getValue());
        assertEquals(1, model.getExceptionsFromModel().size());
        assertEquals(1, model.getScheduledObjectsFromModel().size());

        // Saturday (day 5) 9:00 to 21.0, a real value as the other entries
        TimeValuePair saturday = new TimeValuePair(5, "09:00", "21.0");
        saturday.setValueType(2);
        weekly.add(saturday);
        // The edited list goes into the model first, because getModifiedData() builds the View
        // that is written from the model's state, not from this list.
        model.saveWeeklyPropChanges(weekly);
        ItemMonitoringAndCommandingWS.writePropertyMultiple((View) model.getModifiedData(), SCHEDULE, 263, Float.valueOf(1));

        ArrayList<TimeValuePair> reread = read().getWeeklyTVPairsFromModel();
        // One more entry than the 10 read before means the Saturday entry was written and not
        // merged into an existing one.
        assertEquals(11, reread.size());
        boolean found = false;
        for (TimeValuePair pair : reread) {
            // The |= keeps found true once any pair matches, so the order in which the site
            // returns the entries does not matter.
            found |= pair.getDay() == 5 && pair.getTime().equals("9.0.0.0") && pair.getValue().equals("21.0");
        }
        assertTrue(found);
    }

    /** The effective period: Apply, then a further edit, then OK keeps the further edit. */
    @Test
    public void effectivePeriodEditedAfterApplyIsKeptByOk() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final EffectivePeriodDialog dialog = new EffectivePeriodDialog(null, "", false);
        // A one-element array lets the event-thread task hand the date back to the test thread.
        final String[] start = new String[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog.setDates("*.*.*.*", "*.*.*.*");
                dialog.setEditMode(true);
                // March to June, applied
                dialog.jExMonthComboBox.setSelectedIndex(3);
                dialog.jExToMonthComboBox.setSelectedIndex(6);
                dialog.jApplyButton.doClick();
                // then April as the start, and OK
                dialog.jExMonthComboBox.setSelectedIndex(4);
                dialog.jOkButton.doClick();
                start[0] = dialog.getStartDate();
                dialog.dispose();
            }
        });
        // Month 4, from the change made after Apply, shows that OK saved the later edit. The other
        // parts stay "*" from setDates.
        assertEquals("*.4.*.*", start[0]);
    }

    /** A date-range exception whose dates are not set yet is described with its parts as any. */
    @Test
    public void dateRangeExceptionWithoutDatesIsDescribed() {
        // An exception built from only its kind shows each unset date part as Any, and its
        // precedence as 8.
        assertEquals("Any Any, Any - Any Any, Any Precedence 8", new SchedException("date range").getDescription());
    }

    /** The schedule's only item removed (OK to the warning), a double-click on the week opens the event dialog. */
    @Test
    public void eventDialogOpensAfterTheLastItemIsRemoved() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final DefaultScheduleModel model = read();
        final Deck[] deck = new Deck[1];
        SwingUtilities.invokeAndWait(() -> {
            deck[0] = new Deck(null);
            deck[0].getWeeklyCard().setCaptionColorInfo(model.getCCInfo());
            deck[0].getWeeklyCard().setEnabled(true);
            deck[0].getItemsCard().setRefsList(model.getScheduledObjectsFromModel());
            Shown.all(deck[0].getItemsCard(), JTable.class).get(0).setRowSelectionInterval(0, 0);
        });
        // Remove opens a modal warning, and invokeAndWait would block until that warning closed,
        // so the click is queued with invokeLater instead.
        SwingUtilities.invokeLater(() -> Shown.button(deck[0].getItemsCard(), "Remove").doClick());
        JOptionPane warning = Shown.find(JOptionPane.class);
        SwingUtilities.invokeLater(() -> Shown.button(warning, "OK").doClick());
        // a double-click on Monday at 12:00
        WeeklyViewer viewer = deck[0].getWeeklyCard().getWeeklyViewer();
        SwingUtilities.invokeLater(() -> viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), InputEvent.BUTTON1_MASK, 235, 30, 2, false, MouseEvent.BUTTON1)));
        // The double-click opens the event dialog modally as well, so the dialog is looked up from
        // the test thread.
        InputDialog dialog = Shown.find(InputDialog.class);
        final Object[] value = new Object[1];
        // The value is read on the event thread, before Cancel is queued, while the dialog is
        // still open.
        SwingUtilities.invokeAndWait(() -> value[0] = dialog.jComboBoxValue.getSelectedItem());
        SwingUtilities.invokeLater(dialog.jButtonCancel::doClick);
        assertEquals("??", value[0]);
    }

    /** Two exceptions: moving the selection with the arrow key shows the newly selected one. */
    @Test
    public void exceptionSelectedByKeyboardIsShown() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final String[] shown = new String[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ExceptionCard card = new Deck(null).getExceptionCard();
                card.setCaptionColorInfo(new CaptionColorInfo(2));
                ArrayList<SchedException> exceptions = new ArrayList<SchedException>();
                for (String value : new String[] {"20.0", "18.0"}) {
                    ArrayList<TimeValuePair> pairs = new ArrayList<TimeValuePair>();
                    // Both exceptions get one real-valued pair at the same time, so the two differ
                    // only in their value.
                    TimeValuePair pair = new TimeValuePair(-1, "08:00", value);
                    pair.setValueType(2);
                    pairs.add(pair);
                    SchedException exception = new SchedException();
                    exception.setTVPArrayList(pairs);
                    exceptions.add(exception);
                }
                card.addExceptions(exceptions);
                JList<?> list = Shown.all(card, JList.class).get(0);
                // the list's own action for the down arrow key
                Object down = list.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
                // Running the list's mapped action moves the selection just as the key would,
                // without needing keyboard focus or a real key event.
                list.getActionMap().get(down).actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, null));
                // This read stays inside the same event-thread task, so it sees the viewer after
                // the selection change has been handled.
                shown[0] = card.getExceptionViewer().getEvents()[0].getValue();
            }
        });
        assertEquals("18.0", shown[0]);
    }
}
