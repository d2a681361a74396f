package com.rennovio.metasys.ui.wizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.DateField;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Wizard page for choosing whether to load now or at a scheduled date and time in the server time
 * zone. The chosen moment is kept in loadDate.
 */
public class LoadWizardLoadSchedulePage extends JPanel implements ChildListener, IDisposable {
	/**
	 * Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
	 */
	static long THIRTYMIN = (long) (30 * 1000 * 60);

	/* Private Data */
	private static final Logger cat = LogManager.getLogger(LoadWizardLoadSchedulePage.class);
	private HeaderPanel headerPanel = null;
	// borderLayoutHeader is used as the layout for the top - most JPanel
	private BorderLayout borderLayoutHeader = new BorderLayout();
	// UserPanel is the top of the scrollpane
	private JPanel userPanel = new JPanel();
	private static Dimension textDim = new Dimension(100, 70);
	private JScrollPane scrollPane = null;
	private JPanel jPanelNorth = new JPanel();
	private JPanel jPanelLoadDateTime = new JPanel();
	private static final Insets TEXTINSETS = new Insets(10, 20, 10, 10);
	private BorderLayout borderLayoutUserPanel = new BorderLayout();
	protected DateField calendarField = new DateField();
	private JPanel jPanelEast = new JPanel();
	private JPanel jPanelWest = new JPanel();
	private JLabel jLabelLoadDateText = new JLabel();
	private BorderLayout borderLayoutNorth = new BorderLayout();
	protected JLabel jLabelLoadDateValue = new JLabel();
	protected Date loadDate = new Date();
	private JPanel jPanelSouth = new JPanel();
	private JRadioButton jRadioButtonSchedule = new JRadioButton();
	private JRadioButton jRadioButtonNow = new JRadioButton();
	private ButtonGroup buttonGroupSched = new ButtonGroup();
	protected boolean loadNow = true;
	private Dimension scrollDim = new Dimension(250, 250);
	private JPanel jPanelComboBoxes = new JPanel();
	private JPanel jPanelCenter = new JPanel();
	private BorderLayout borderLayoutCenterPanel = new BorderLayout();
	// JComboBoxHourPicker and JComoBoxMinutePicker display the "hours" and
	// "minutes"
	private JComboBox jComboBoxHourPicker = new JComboBox();
	private JComboBox jComboBoxMinutePicker = new JComboBox();
	private JLabel jLabelDate = new JLabel();
	private JLabel jLabelHour = new JLabel();
	protected JLabel jLabelTimezone = new JLabel();
	protected JLabel jLabelTimezoneText = new JLabel();
	private JLabel jLabelMinute = new JLabel();
	private GridBagLayout gridBagLayoutComboBoxes = new GridBagLayout();
	private Dimension calDim = null;
	private JCITextArea jTextAreaInstructions = new JCITextArea();
	/**
	 * Index into the hour combo box, which lists hours 0 to 23 in order, so index 22 is 22:00.
	 */
	private static int TEN_PM_INDEX = 22; // corresponds to 10PM
	/**
	 * These must stay in step with the combo boxes, whose selected index is taken directly as the
	 * hour or minute.
	 */
	protected int hour = 10, minute = 0;
	protected String timeZoneID;

	/**
	 * Creates a new LoadWizardLoadSchedulePage object
	 * 
	 * @param nStep
	 *            - the step
	 * @param handler
	 */
	public LoadWizardLoadSchedulePage(int nStep, ChildListener handler) {
		// A failure while building the UI is logged and does not stop construction, so the page
		// may be left partly built.
		try {
			jbInit();
		} catch (Exception e) {
			cat.error(e);
		}
	}

	private void jbInit() throws Exception {
		BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.white, new Color(148, 145, 140),
				new Color(103, 101, 98));
		this.setLayout(borderLayoutHeader);

		headerPanel = new HeaderPanel();
		jPanelNorth.setLayout(borderLayoutNorth);
		this.setMinimumSize(new Dimension(10, 10));
		this.setPreferredSize(new Dimension(10, 10));
		jPanelLoadDateTime.setBorder(BorderFactory.createEtchedBorder());
		jRadioButtonSchedule.addActionListener(new ActionListener() {
			/** {@inheritDoc} */

			@Override
			public void actionPerformed(ActionEvent e) {
				jRadioButtonSchedule_actionPerformed(e);
			}
		});
		jRadioButtonNow.addActionListener(new ActionListener() {
			/** {@inheritDoc} */

			@Override
			public void actionPerformed(ActionEvent e) {
				jRadioButtonNow_actionPerformed(e);
			}
		});
		// Starts in "load now" mode, which matches the initial loadNow value of true.
		jRadioButtonNow.setSelected(true);
		calendarField.addChangeListener(new javax.swing.event.ChangeListener() {
			/** {@inheritDoc} */

			@Override
			public void stateChanged(javax.swing.event.ChangeEvent e) {
				calendarField_change(e);
			}
		});
		jPanelComboBoxes.setLayout(gridBagLayoutComboBoxes);
		jLabelDate.setText(LangStringResources.getString("loadWizard.LabelDate"));
		jLabelHour.setText(LangStringResources.getString("loadWizard.LabelHour"));
		jLabelMinute.setText(LangStringResources.getString("loadWizard.LabelMinute"));
		jLabelTimezone.setText(LangStringResources.getString("loadWizard.LabelTimezoneLoad"));
		jLabelTimezoneText
				.setText(setTime(DateTimeUtil.getServerDate().getTime(), DateTimeUtil.getServerTimeZone()));
		jComboBoxHourPicker.addActionListener(new ActionListener() {
			/** {@inheritDoc} */

			@Override
			public void actionPerformed(ActionEvent e) {
				jComboBoxHourPicker_actionPerformed(e);
			}
		});
		jComboBoxMinutePicker.addActionListener(new ActionListener() {
			/** {@inheritDoc} */

			@Override
			public void actionPerformed(ActionEvent e) {
				jComboBoxMinutePicker_actionPerformed(e);
			}
		});
		jTextAreaInstructions.setMargin(TEXTINSETS);
		jTextAreaInstructions.setPreferredSize(textDim);
		calendarField.setPreferredSize(new Dimension(200, 30));
		jComboBoxHourPicker.setPreferredSize(new Dimension(80, 25));
		jComboBoxMinutePicker.setPreferredSize(new Dimension(45, 20));
		this.add(headerPanel, BorderLayout.NORTH);
		buttonGroupSched.add(jRadioButtonNow);
		buttonGroupSched.add(jRadioButtonSchedule);
		jLabelLoadDateText.setFont(WizardConstants.WIZARD_MEDIUM_BOLD_FONT);
		jLabelLoadDateValue.setFont(WizardConstants.WIZARD_MEDIUM_BOLD_FONT);
		jLabelLoadDateValue.setText(LangStringResources.getString("loadWizard.Now"));
		jPanelSouth.add(jRadioButtonNow, null);
		jPanelSouth.add(jRadioButtonSchedule, null);
		jPanelComboBoxes.add(jLabelDate,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(30, 30, 0, 0), 0, 0));
		jPanelComboBoxes.add(calendarField,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(30, 5, 0, 0), 0, 0));
		jPanelComboBoxes.add(jLabelHour, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(10, 30, 0, 0), 0, 0));
		jPanelComboBoxes.add(jComboBoxHourPicker,
				new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(10, 5, 0, 0), 0, 0));
		jPanelComboBoxes.add(jLabelMinute, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(10, 30, 0, 0), 0, 0));
		jPanelComboBoxes.add(jComboBoxMinutePicker,
				new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(10, 5, 0, 0), 0, 0));
		jPanelComboBoxes.add(jLabelTimezone, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		jPanelComboBoxes.add(jLabelTimezoneText,
				new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(10, 5, 0, 0), 0, 0));
		jPanelLoadDateTime.add(jLabelLoadDateText, null);
		jPanelLoadDateTime.add(jLabelLoadDateValue, null);
		jPanelNorth.add(jPanelLoadDateTime, BorderLayout.CENTER);
		jPanelNorth.add(jTextAreaInstructions, BorderLayout.NORTH);
		jPanelNorth.add(jPanelSouth, BorderLayout.SOUTH);

		// initialize calendar field for the server's current date
		GregorianCalendar calendar = new GregorianCalendar();
		// The calendar starts on the server's date, not the local machine's date.
		calendar.setTime(com.rennovio.metasys.util.DateTimeUtil.getServerDate());
		// disable the days before yesterday in the popup calendar
		calendarField.setDate(calendar.getTime());
		// Dates are cut off from the day before the server date, so yesterday stays selectable.
		calendar.add(GregorianCalendar.DAY_OF_MONTH, -1);
		calendarField.getPopupCalendar().disableBefore(calendar.getTime());

		// added to slightly increase calendar field width
		calDim = calendarField.getPreferredSize();
		// Widens the field by a tenth: a preferred width of 200 becomes 220.
		calendarField.setPreferredSize(
				new Dimension((int) (calDim.getWidth() + calDim.getWidth() / 10), (int) calDim.getHeight()));
		// The hour box must be filled before the 10 PM index is selected, or setSelectedIndex has
		// no item to select.
		InitializeTimePicker(jComboBoxHourPicker, jComboBoxMinutePicker);

		// set hour index to correspond to hour 10 PM
		jComboBoxHourPicker.setSelectedIndex(TEN_PM_INDEX);
		// Date and time stay disabled until "Schedule" is chosen.
		enableDateSelection(false);
		userPanel.setLayout(borderLayoutUserPanel);
		jPanelCenter.setLayout(borderLayoutCenterPanel);
		jPanelCenter.add(jPanelComboBoxes, BorderLayout.NORTH);
		userPanel.add(jPanelNorth, BorderLayout.NORTH);
		userPanel.add(jPanelCenter, BorderLayout.CENTER);
		userPanel.add(jPanelEast, BorderLayout.EAST);
		userPanel.add(jPanelWest, BorderLayout.WEST);
		scrollPane = new JScrollPane(userPanel);
		scrollPane.setPreferredSize(scrollDim);
		this.add(scrollPane, BorderLayout.CENTER);
	}

	// returns the given time formatted with the time zone format for the given zone
	public String setTime(long ms, TimeZone tz) {
		Date gd = new Date(ms);
		DateFormat df = DateUtil.getDateFormat();
		DateFormat gtz = DateUtil.getTimeZoneFormat();
		df.setTimeZone(tz);
		gtz.setTimeZone(tz);
		return gtz.format(gd);
	}

	/**
	 * This method sets all the text in the page to localized text
	 * 
	 * @param loadNow
	 *            - a key corresponding to the text to be set next to the
	 *            "Load: " label
	 * @param nowButton
	 *            - a key corresponding to the text to be set next to the "Now"
	 *            radio button
	 * @param schedButton
	 *            - a key corresponding to the text to be set next to the
	 *            "Schedule" radio button
	 * @param headerKey
	 *            - a key corresponding to the text to be set as the header
	 */
	public void setLoadWizardSchedText(String loadNow, String nowButton, String schedButton, String headerKey) {
		jLabelLoadDateText.setText(LangStringResources.getString(loadNow));
		jRadioButtonNow.setText(LangStringResources.getString(nowButton));
		jRadioButtonSchedule.setText(LangStringResources.getString(schedButton));
		headerPanel.setHeaderText(LangStringResources.getString(headerKey));

		// format date and time message to allow for variable resources
		Object[] param = { jRadioButtonSchedule.getText() };
		MessageFormat mf = new MessageFormat(LangStringResources.getString("loadWizard.ScheduleInstruct"));
		jTextAreaInstructions.setText(mf.format(param));
	}

	/** {@inheritDoc} */
	@Override
	public void updateValidation() {
		if (cat.isInfoEnabled()) {
			cat.info(new StringBuffer(LangStringResources.getString("loadWizard.updateValidation")).toString());
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean validateItem() {
		return true;
	}

	private void enableDateSelection(boolean enable) {
		jComboBoxHourPicker.setEnabled(enable);
		jComboBoxMinutePicker.setEnabled(enable);
		calendarField.setEnabled(enable);
	}

	/** Disable date and time selection when "Now" is selected */
	void jRadioButtonNow_actionPerformed(ActionEvent e) {
		loadNow = true;
		enableDateSelection(false);

		// Updated schedule when the user checks now, and if they
		// had previously set a schedule time then we do not keep the old time,
		// but set it back to the current date
		calendarField_change(new ChangeEvent(this));
	}

	/**
	 * Enable date and time selection when "Schedule" is selected
	 */
	void jRadioButtonSchedule_actionPerformed(ActionEvent e) {
		loadNow = false;
		enableDateSelection(true);

		// update date when the user checks radio button
		// to schedule --> simulating ChangeEvent
		calendarField_change(new ChangeEvent(this));
	}

	public Date getDate() {
		return loadDate;
	}

	public String getTimeZone() {
		return jLabelTimezoneText.getText();
	}

	/**
	 * This method handles changes to the calendar field.
	 */
	protected void calendarField_change(javax.swing.event.ChangeEvent e) {
		// The value is copied so that loadDate never shares an instance with the server date.
		Date cur = new Date(DateTimeUtil.getServerDate().getTime());
		if (loadNow == false) // load later
		{
			// set the calendar hour and minute according to the values in the
			// combo boxes
			GregorianCalendar gregCal = new GregorianCalendar();
			// Hour and minute are applied in the server time zone, so the result is server
			// wall-clock time whatever the client's zone.
			gregCal.setTimeZone(DateTimeUtil.getServerTimeZone());
			gregCal.setTime(calendarField.getDate());
			gregCal.set(GregorianCalendar.HOUR_OF_DAY, hour);
			gregCal.set(GregorianCalendar.MINUTE, minute);
			loadDate = gregCal.getTime();
		} else {
			loadDate = cur;
		}

		// show "Now" unless the load date is in the future
		String temp;
		// A scheduled time at or before the server's current time is shown as "Now", but loadDate
		// still keeps that past value.
		if (loadDate.getTime() > cur.getTime()) {
			DateFormat fmt = DateUtil.getDateFormat();
			fmt.setTimeZone(DateTimeUtil.getServerTimeZone());
			temp = fmt.format(loadDate);
		} else {
			temp = LangStringResources.getString("loadWizard.Now");
		}

		jLabelLoadDateValue.setText(temp);
	}

	/**
	 * Used to initialize the time picker
	 * 
	 * @param _hourPicker
	 *            - the combo box that receives the hours
	 * @param _minutePicker
	 *            - the combo box that receives the minutes
	 */
	void InitializeTimePicker(JComboBox _hourPicker, JComboBox _minutePicker) {
		GregorianCalendar cal = new GregorianCalendar();

		// add all the hours in a day
		cal.clear();

		for (int i = 0; i < 24; i++) {
			cal.set(GregorianCalendar.HOUR_OF_DAY, i);
			_hourPicker.addItem(DateUtil.getTimeFormat().format(cal.getTime()));
		}

		// Add all the minutes in an hour
		for (int k = 0; k < 60; k++) {
			_minutePicker.addItem(Integer.toString(k));
		}
	}

	/**
	 * Get the hours
	 * 
	 * @param e
	 *            - the event
	 */
	void jComboBoxHourPicker_actionPerformed(ActionEvent e) {
		int selectedIndex = jComboBoxHourPicker.getSelectedIndex();
		hour = selectedIndex;
		// Simulating ChangeEvent
		calendarField_change(new ChangeEvent(this));
	}

	/**
	 * Get the minutes
	 * 
	 * @param e
	 *            - the event
	 */
	void jComboBoxMinutePicker_actionPerformed(ActionEvent e) {
		int selectedIndex = jComboBoxMinutePicker.getSelectedIndex();
		minute = selectedIndex;
		// simulating change event
		calendarField_change(new ChangeEvent(this));
	}

	/**
	 * Releases child panels. The page cannot be shown again after this.
	 */
	@Override
	public void cleanUp() {
		if (headerPanel != null) {
			headerPanel.cleanUp();
			headerPanel = null;
		}
		if (userPanel != null) {
			userPanel.removeAll();
			userPanel = null;
		}
		if (scrollPane != null) {
			scrollPane.removeAll();
			scrollPane = null;
		}
		if (jPanelNorth != null) {
			jPanelNorth.removeAll();
			jPanelNorth = null;
		}
		if (jPanelLoadDateTime != null) {
			jPanelLoadDateTime.removeAll();
			jPanelLoadDateTime = null;
		}
		if (jPanelEast != null) {
			jPanelEast.removeAll();
			jPanelEast = null;
		}
		if (jPanelWest != null) {
			jPanelWest.removeAll();
			jPanelWest = null;
		}
		if (jPanelSouth != null) {
			jPanelSouth.removeAll();
			jPanelSouth = null;
		}
		if (jPanelComboBoxes != null) {
			jPanelComboBoxes.removeAll();
			jPanelComboBoxes = null;
		}
		if (jPanelCenter != null) {
			jPanelCenter.removeAll();
			jPanelCenter = null;
		}
		removeAll();
	}

	/**
	 * get timezone ID for update
	 * 
	 */
	public String getTimeZoneID() {
		// Nothing in this class assigns this field, so it stays null unless a subclass sets it.
		return timeZoneID;
	}
}
