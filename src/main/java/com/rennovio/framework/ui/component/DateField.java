package com.rennovio.framework.ui.component;

import java.text.DateFormat;
import java.util.Calendar;

import javax.swing.UIManager;

import lt.monarch.swing.JDateField;
import lt.monarch.swing.Style;

/**
 * DateField extends the LT DateField component and styles its popup calendar.
 * The default constructor sets DateFieldRenderer as the renderer.
 */
public class DateField extends JDateField 
{
    /**
     * Default constructor which gets the default Calendar and DateFormat.
     */
    public DateField()
    {
        super();
        // Each popup calendar style entry reads its color or font from UIManager, so the
        // look-and-feel keys must be installed before construction.
        initPopupCalendar();
        // Only the default constructor installs the custom renderer; the Calendar and DateFormat
        // constructor keeps the base renderer.
        DateFieldRenderer.setRenderer(this);
    }
    
    /**
     * Constructor that takes a Calendar instance and a DateFormat instance.
     * Passes them through to the JDateField's constructor.
     * @param calendar a Calendar instance with which to configure the underlying JComboBox.
     * @param dateFormat a DateFormat instance with which to format the field value.
     */
    public DateField(Calendar calendar, DateFormat dateFormat)
    {
        super(calendar, dateFormat);
        initPopupCalendar();
    }
    
    /**
     * Initialize the popup calendar style.
     */
	private void initPopupCalendar()
	{
       // Style keys such as header, week.sun and calendar.selected name parts of the popup
       // calendar; each weekday needs its own foreground entry.
       Style calendarStyle = super.getPopupCalendar().getStyle();

       calendarStyle.setForeground("header", UIManager.getColor("calendar.header.foreground"));
       calendarStyle.setBackground("header", UIManager.getColor("calendar.header.background"));

       calendarStyle.setFont("week", UIManager.getFont("calendar.weekday.font"));
       calendarStyle.setBackground("week", UIManager.getColor("calendar.weekday.background"));
       // All seven weekdays share one foreground color key.
       calendarStyle.setForeground("week.sun" , UIManager.getColor("calendar.weekday.foreground"));
       calendarStyle.setForeground("week.mon", UIManager.getColor("calendar.weekday.foreground"));
       calendarStyle.setForeground("week.tue", UIManager.getColor("calendar.weekday.foreground"));
       calendarStyle.setForeground("week.wed", UIManager.getColor("calendar.weekday.foreground"));
       calendarStyle.setForeground("week.thu", UIManager.getColor("calendar.weekday.foreground"));
       calendarStyle.setForeground("week.fri", UIManager.getColor("calendar.weekday.foreground"));
       calendarStyle.setForeground("week.sat", UIManager.getColor("calendar.weekday.foreground"));

       calendarStyle.setFont("calendar", UIManager.getFont("calendar.dates.font"));
       calendarStyle.setBackground("calendar.selected", 
       		UIManager.getColor("calendar.selected.background"));
       calendarStyle.setForeground("calendar.selected", 
       		UIManager.getColor("calendar.selected.foreground"));
	}
}
