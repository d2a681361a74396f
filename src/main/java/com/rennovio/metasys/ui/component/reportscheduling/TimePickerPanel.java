package com.rennovio.metasys.ui.component.reportscheduling;

import com.rennovio.framework.util.DateUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Uses comboboxes to display a time selection. Displays time in
 * 12hr/24hr format depending on what locale is loaded. Also displays
 * either AM/PM if in a 12hr format.
 */
public class TimePickerPanel extends JPanel
{
	private static final Logger logger = LogManager.getLogger(TimePickerPanel.class);

	private static final long serialVersionUID = -7371598271548061662L;

	// User interface objects
	private JComboBox<String> hourCB = new JComboBox<String>();

	private JComboBox<String> minCB = new JComboBox<String>();

	private FlowLayout layout = new FlowLayout();

	private JLabel colonLbl = new JLabel();

	// Miscellaneous
	private int hour; // current

	private int minute; // current

	private int previousMin; // for change listener

	private int previousHour; // for change listener

	/**
	 * Instantiates dialog
	 */
	public TimePickerPanel()
	{
		try
		{
			jbInit();
		}
		catch (final Exception e)
		{
			logger.error(e);
		}
	}

	// User Interface
	private void jbInit()
	{
		colonLbl.setText(DateUtil.getTimeFormatDelim());
		layout.setAlignment(FlowLayout.LEFT);
		setLayout(layout);

		setSizes(hourCB, new Dimension(60, 21));
		setSizes(minCB, new Dimension(45, 21));

		add(hourCB);
		add(colonLbl);
		add(minCB);

		populateInfo();

		addColorChangeListener(hourCB);
		addColorChangeListener(minCB);
	}

	private void setSizes(JComponent component, Dimension sizeDim)
	{
		component.setMaximumSize(sizeDim);
		component.setMinimumSize(sizeDim);
		component.setPreferredSize(sizeDim);
	}

	/*
	 * hour and min combo boxes are populated with appropriate values
	 */
	private void populateInfo()
	{
		GregorianCalendar calendar = new GregorianCalendar();
		DateFormat dateFormat = DateUtil.getTimeFormat();
		boolean is24Hr = DateUtil.is24HourFormatLocale();
		String splitCriteria= "[ "+DateUtil.getTimeFormatDelim()+"]";
		DateFormatSymbols symbols = new DateFormatSymbols();
		String[] amPM = symbols.getAmPmStrings(); // localized AM/PM markers
		// Clearing leaves only the hour set, so the formatted text depends on the hour alone.
		calendar.clear();

		// Populate with hours
		for (int i = 0; i < 24; i++)
		{
			// Item index equals hour of day 0-23, which getTime, getHour and setSelectedTime rely
			// on.
			calendar.set(Calendar.HOUR_OF_DAY, i);
			// Only the first token is kept: "13:00" gives "13", and "1:00 PM" gives "1" before the
			// marker is appended.
			String hour = dateFormat.format(calendar.getTime());

			// keep only the hour part of the formatted time
			String[] timeArray = hour.split(splitCriteria);


			if (!is24Hr)
			{
				// amPM[0] is the morning marker for hours 0-11, and amPM[1] is used for 12-23.
				if (i < 12)
				{
					hourCB.addItem(timeArray[0] + " " + amPM[0]);
				}
				else
				{
					hourCB.addItem(timeArray[0] + " " + amPM[1]);
				}
			}
			else
			{
				hourCB.addItem(timeArray[0]);
			}
		}

		DecimalFormat df = new DecimalFormat("00");
		// Populate with minutes
		for (int i = 0; i < 60; i++)
		{
			// Index equals minute 0-59, shown with two digits, e.g. 5 as "05".
			minCB.addItem(df.format(i));
		}
	}

	public Date getTime()
	{
		final Calendar cal = new GregorianCalendar();
		cal.set(Calendar.HOUR_OF_DAY, hourCB.getSelectedIndex());
		cal.set(Calendar.MINUTE, minCB.getSelectedIndex());
		// The date is today, and milliseconds keep their current value.
		cal.set(Calendar.SECOND, 0); // only hours and minutes are selectable

		return cal.getTime();
	}

	public int getHour()
	{
		return hourCB.getSelectedIndex();
	}

	public int getMinute()
	{
		return minCB.getSelectedIndex();
	}

	/*
	 * Disables components and removes borders of them if so
	 *
	 * @see javax.swing.JComponent#setEnabled(boolean)
	 */
	public void setEnabled(boolean enable)
	{
		hourCB.setEnabled(enable);
		minCB.setEnabled(enable);

		// Enabling again does not restore any border.
		if (!enable)
		{
			// Remove highlight borders.
			hourCB.setBorder(null);
			minCB.setBorder(null);

			setBorder(null);
		}
	}

	/*
	 * Sets time selected in the combo boxes
	 *
	 * @param time an international formatted string
	 */
	public void setSelectedTime(String time)
	{
		// Expects "H:mm" with ':' whatever the locale delimiter is, so "14:05" selects hour 14 and
		// minute 5.
		String[] timeArr = time.split(":");

		minCB.setSelectedIndex(Integer.parseInt(timeArr[1]));

		int temp = Integer.parseInt(timeArr[0]);

		hourCB.setSelectedIndex(temp);
		// Previous values are stored only after selecting, so the change events fired above mark
		// both boxes green. updateTimeBorders then clears that.
		previousHour = hourCB.getSelectedIndex();
		previousMin = minCB.getSelectedIndex();

		updateTimeBorders();
	}

	/*
	 * Removes borders around hours and minute combo boxes if any
	 */
	public void updateTimeBorders()
	{
		hourCB.setBorder(null);
		minCB.setBorder(null);
	}

	/*
	 * Sets component with a change listener
	 *
	 * @param comp
	 */
	private void addColorChangeListener(JComboBox comp)
	{
		comp.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				colorChange_itemStateChanged(e);
			}
		});
	}

	/*
	 * Sets color for modified component
	 */
	private void colorChange_itemStateChanged(ItemEvent e)
	{
		// Only interested in first selection or selected item.
		if (e.getStateChange() == ItemEvent.DESELECTED)
		{
			// Each change fires DESELECTED for the old item and then SELECTED for the new one, and
			// only the latter is handled.
			return;
		}

		hour = hourCB.getSelectedIndex();
		minute = minCB.getSelectedIndex();

		if (previousHour != hour)
		{
			previousHour = hour;
			// Green marks a box changed since the last setSelectedTime.
			hourCB.setBorder(new LineBorder(Color.green));
		}

		if (previousMin != minute)
		{
			previousMin = minute;
			minCB.setBorder(new LineBorder(Color.green));
		}
	}

	/*
	 * Handles hour and minute borders to turn them off and keeping any previous
	 * borders that were turned on.
	 */
	public void clearErrorsButLeaveModifiedBorders()
	{
		setBorder(null); // remove previous errors

		clearErrorBorder(hourCB);
		clearErrorBorder(minCB);
	}

	/*
	 * Clears red border to null if need be
	 *
	 * @param comp
	 */
	private void clearErrorBorder(JComponent comp)
	{
		// Only red invalid-entry borders are removed, so green modified borders remain.
		if ((comp.getBorder() instanceof LineBorder) &&
				ReportSchedulingConstants.COLOR_INVALID_ENTRY.equals(((LineBorder) comp.getBorder())
				.getLineColor()))
		{
			comp.setBorder(null);
		}
	}

	/*
	 * Removes hours and minutes borders as well when setting border to itself
	 *
	 * @param border
	 * @see javax.swing.JComponent#setBorder(javax.swing.border.Border)
	 */
	public void setBorder(Border border)
	{
		// A non-null panel border replaces the per-box borders, while null leaves them as they
		// are.
		if (border != null)
		{
			// The fields can still be null if setBorder runs from the JPanel constructor before
			// they are assigned.
			if (hourCB != null)
			{
				hourCB.setBorder(null);
			}
			if (minCB != null)
			{
				minCB.setBorder(null);
			}
		}

		// Sets itself.
		super.setBorder(border);
	}
}
