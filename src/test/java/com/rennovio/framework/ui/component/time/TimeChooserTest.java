package com.rennovio.framework.ui.component.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Time;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.TimeDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.type.TimeDataTypeComponent;

import java.util.Calendar;

import org.junit.Test;

/**
 * A time chosen in a time property's chooser (the trend viewer's start and end times, as its
 * definition view edits them) is written to the property in a form the property reads back: typed
 * into the field, or picked on the clock and taken with OK.
 */
public class TimeChooserTest {

    @Test
    public void aTypedTimeIsAValidTimeOfTheProperty() {
        DataType start = startTime();
        TimeDataTypeComponent chooser = new TimeDataTypeComponent();
        chooser.setDataType(start, true, false);

        chooser.timeTextField.setText("10:00:00 AM");
        ((TimeChooser) chooser).readTimeFromText();

        // The stored data is the failure message, so a failure shows what the chooser wrote.
        assertTrue(start.getData(), start.isValid());
        assertEquals(10, hour(start));
    }

    @Test
    public void aTimePickedOnTheClockIsAValidTimeOfTheProperty() {
        DataType start = startTime();
        TimeDataTypeComponent chooser = new TimeDataTypeComponent();
        chooser.setDataType(start, true, false);
        // Only the hour and minute are set, and the date and seconds stay those of now. Only the
        // hour is checked.
        Calendar twoPm = Calendar.getInstance();
        twoPm.set(Calendar.HOUR_OF_DAY, 14);
        twoPm.set(Calendar.MINUTE, 30);
        chooser.setTime(twoPm.getTime());

        // as the clock's OK button does once the spinners show the time
        chooser.updateClock();
        ((TimeChooser) chooser).readTimeFromClock();

        assertTrue(start.getData(), start.isValid());
        // HOUR_OF_DAY counts 0 to 23, so 2:30 PM reads 14.
        assertEquals(14, hour(start));
    }

    @Test
    public void focusLeavesTheBlankFieldOfAnEmptyTime() {
        // An empty text gives a time property with no time.
        DataType empty = writableTime("");
        TimeDataTypeComponent chooser = new TimeDataTypeComponent();
        chooser.setDataType(empty, true, false);
        // An empty time shows a blank field, not a default time.
        assertEquals("", chooser.timeTextField.getText());

        // what Swing asks before it lets the focus leave the field
        assertTrue(chooser.timeTextField.getInputVerifier().verify(chooser.timeTextField));
    }

    /** A writable time property of midnight, as the trend viewer's definition builds its start time. */
    private static DataType startTime() {
        // This is the text for midnight the site sends, so any hour read afterwards comes from the
        // chooser.
        return writableTime("0.0.0.0");
    }

    /** A writable time property holding the text the site sends for it. */
    private static DataType writableTime(String text) {
        Data data = new Data();
        Time time = new Time();
        time.setTime(text);
        data.setTime(time);
        DataType property = DataTypeFactory.getDataType(data);
        property.setWritable(true);
        return property;
    }

    private static int hour(DataType time) {
        Calendar c = Calendar.getInstance();
        // Both the chooser and this read use the default time zone, so the hour compares like for
        // like.
        c.setTime(((TimeDataType) time).getTime());
        return c.get(Calendar.HOUR_OF_DAY);
    }
}
