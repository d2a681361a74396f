package com.rennovio.metasys.ui.component.scheduleenhanced;

import static org.junit.Assert.assertEquals;

import com.rennovio.metasys.ui.application.Shown;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The enhanced schedule's week: an event the user adds on a day is placed among the day's
 * events, and the events already there stay; so on an exception day.
 */
public class WeeklyViewerTest {

    @Test
    public void anEventAddedBeforeTheEndOfTheDaysEventKeepsTheEnd() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        WeeklyViewer viewer = new WeeklyViewer();
        SwingUtilities.invokeAndWait(() -> {
            new JPanel().add(viewer);
            viewer.setCaptionColorInfo(new CaptionColorInfo(2));
            viewer.setEnabled(true);
            viewer.setEditMode(true);
            // Monday: 22.0 from 08:00, ended at 17:00, as the schedule's weekly entries are shown
            viewer.addEvent(0, "08:00", Color.green, "22.0", "22.0", 2);
            viewer.addEvent(0, "17:00", viewer.NULL_EVENT_COLOR, null, null, 2, true);
        });

        // a double-click on Monday at 12:00 (x 235, y 30), and OK in the dialog it opens (value 0)
        SwingUtilities.invokeLater(() -> viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), InputEvent.BUTTON1_MASK, 235, 30, 2, false, MouseEvent.BUTTON1)));
        InputDialog dialog = Shown.find(InputDialog.class);
        SwingUtilities.invokeLater(dialog.jButtonOk::doClick);
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> { });

        List<String> monday = new ArrayList<String>();
        for (TimeValuePair pair : viewer.getWeeklyTVPArrayList()) {
            monday.add(pair.getTime() + " " + pair.getValue());
        }
        assertEquals("[8.0.0.0 22.0, 12.0.0.0 0, 17.0.0.0 null]", monday.toString());
    }

    /** With data type 10 (no usable type, as for a schedule being configured), a double-click on the week opens the event dialog. */
    @Test
    public void eventDialogOpensForDataTypeTen() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        WeeklyViewer viewer = new WeeklyViewer();
        SwingUtilities.invokeAndWait(() -> {
            new JPanel().add(viewer);
            viewer.setCaptionColorInfo(new CaptionColorInfo(10));
            viewer.setEnabled(true);
            viewer.setEditMode(true);
        });
        // a double-click on Monday at 12:00 (x 235, y 30)
        SwingUtilities.invokeLater(() -> viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), InputEvent.BUTTON1_MASK, 235, 30, 2, false, MouseEvent.BUTTON1)));
        InputDialog dialog = Shown.find(InputDialog.class);
        Object[] value = new Object[1];
        SwingUtilities.invokeAndWait(() -> value[0] = dialog.jComboBoxValue.getSelectedItem());
        SwingUtilities.invokeLater(dialog.jButtonCancel::doClick);
        assertEquals("??", value[0]);
    }

    @Test
    public void anEventAddedToAnExceptionDayBeforeItsEndKeepsTheEnd() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        ExceptionViewer viewer = new ExceptionViewer();
        List<String> day = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            new JPanel().add(viewer);
            viewer.setCaptionColorInfo(new CaptionColorInfo(2));
            viewer.setEditMode(true);
            viewer.addEvent("08:00", Color.green, "22.0", "22.0", 2);
            viewer.addEvent("17:00", viewer.NULL_EVENT_COLOR, null, null, 2, true);
            viewer.addEvent("12:00", Color.green, "0", "0", 2);
            for (ColorRect event : viewer.getEvents()) {
                if (event != null) {
                    day.add(event.getRealTime());
                }
            }
        });
        assertEquals("[08:00, 12:00, 17:00]", day.toString());
    }
}
