/*
 * Presents a modal Swing dialog that edits one DateEntity as one of six kinds: a single date, a
 * date range, a month/week/weekday pattern, a calendar object reference, a time, or a date plus
 * time. Callers construct it, call initialize to build the controls, call setEditMode, then call
 * setDateEntity, which selects the matching mode and loads the entity's fields. Save validates the
 * inputs, writes text forms such as year.month.day.weekday or hex week-and-day into that same
 * entity object and closes, and entitySaved tells the caller whether that happened. setControls
 * shows the controls for the chosen mode, and setDialog then narrows the modes by the
 * DateEntityConstants value given at construction.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.scheduleenhanced.Deck;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Dialog for entering a date, date range, week and day, calendar reference, time or date/time entry
 *
 */
public class EntryDialog extends JDialog
{

    /**
     * Receives the exception when building the controls in initialize fails, and the message for
     * an unknown mode code or entity type.
     */
    private static final Logger logger = org.apache.logging.log4j.LogManager.getLogger(EntryDialog.class.getName());

    /**
     * Given a null layout in jbInit, so every child is placed only by its setBounds rectangle; the
     * panel fills the center of the content pane.
     */
    JPanel panel1 = new JPanel();
    /**
     * Holds the six mode radio buttons so that selecting one clears the others, and Save picks the
     * mode from whichever one is selected.
     */
    ButtonGroup group = new ButtonGroup();
    /**
     * Shows the reference picked through the ellipsis button; it is made non-editable at the end
     * of jbInit, so users fill it only through the picker, and Save treats empty text as no
     * calendar chosen.
     */
    JTextField jCalendarTextField = new JTextField();
    /**
     * Week-and-day weekday: index 0 is any and 1 to 7 are Monday to Sunday; Save writes the index
     * as two hex digits.
     */
    JComboBox<String> jDayofWeekComboBox = new JComboBox<>();
    /**
     * Week-and-day week: index 0 is any, 1 to 5 are the numbered weeks, 6 is last week, and 7 to 9
     * are the second- to fourth-last weeks when jbInit adds them.
     */
    JComboBox<String> jWeekofMonthComboBox = new JComboBox<>();
    JLabel jLabel13 = new JLabel();
    JLabel jLabel14 = new JLabel();
    /**
     * Week-and-day month: any first, then the twelve months and the odd and even entries from
     * monthStrings, so indexes 13 and 14 are odd and even.
     */
    JComboBox<String> jMonthComboBox = new JComboBox<>();
    JLabel jLabel12 = new JLabel();
    /**
     * End day of a date range, filled exactly like jExDayComboBox so the same index means the same
     * day.
     */
    JComboBox<String> jExToDayComboBox = new JComboBox<>();
    JComboBox<String> jExToMonthComboBox = new JComboBox<>();
    JLabel jLabel11 = new JLabel();
    JComboBox<String> jExToYearComboBox = new JComboBox<>();
    JLabel jLabel1 = new JLabel();
    JRadioButton jDateRangeRadioButton = new JRadioButton();
    JRadioButton jCalendarRadioButton = new JRadioButton();
    /**
     * Holds the texts 1 to 16; Save stores the selected text as the entity's priority and
     * setDateEntity selects the entity's priority by text.
     */
    JComboBox<String> jPriorityComboBox = new JComboBox<>();
    JComboBox<String> jExMonthComboBox = new JComboBox<>();
    /**
     * Day of month for the date and date-time modes and the start of a range: index 0 any, 1 to 31
     * the day numbers, 32 the last day, then odd and even at 33 and 34 when the device revision
     * allows them.
     */
    JComboBox<String> jExDayComboBox = new JComboBox<>();
    JRadioButton jDateRadioButton = new JRadioButton();
    JLabel jLabel19 = new JLabel();
    /**
     * Start year: any at index 0, then forty years from the server's current year; Save reads its
     * text rather than its index and parses it as a number.
     */
    JComboBox<String> jExYearComboBox = new JComboBox<>();
    JButton jCancelButton = BaseComponentFactorySingleton.instance().createJciButton();
    JButton jSaveButton = BaseComponentFactorySingleton.instance().createJciButton();
    JButton jCalendarButton = BaseComponentFactorySingleton.instance().createJciButton();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    /**
     * Weekday for single dates and range starts: index 0 any, 1 to 7 Monday to Sunday, written as
     * that index in the date text.
     */
    JComboBox<String> jExDayofWeekComboBox = new JComboBox<>();
    JComboBox<String> jExToDayofWeekComboBox = new JComboBox<>();
    JRadioButton jWeekNDayRadioButton = new JRadioButton();
    JRadioButton jTimeRadioButton = new JRadioButton();
    JRadioButton jDateTimeRadioButton = new JRadioButton();
    JLabel jTimeLabel = new JLabel();
    JLabel jDateTimeLabel = new JLabel();
    JLabel HourLabel = new JLabel();
    JLabel MinLabel = new JLabel();
    JLabel SecLabel = new JLabel();
    JLabel noDateTimeLabel = new JLabel();
    /**
     * When checked, Save writes the all-wildcard text *.*.*.* for the date or time of the current
     * mode instead of reading the inputs.
     */
    JCheckBox noDateTimeCheckBox = new JCheckBox();

    /**
     * Holds the hour texts 0 to 23 followed by the any entry, so unlike the date combos its
     * wildcard sits at the end; Save and setDateEntity work with item text rather than index here.
     */
    JComboBox<String> jHourComboBox = new JComboBox<>();
    JComboBox<String> jMinComboBox = new JComboBox<>();
    JComboBox<String> jSecComboBox = new JComboBox<>();

    /**
     * The entity being edited; setDateEntity sets it and Save writes into it directly, so the
     * caller sees the changes through its own reference as well as through getEntityFromDialog.
     */
    private DateEntity theEntity = null;
    /**
     * True only after Save has written the entity and closed the dialog; setDateEntity resets it
     * to false for each entity loaded.
     */
    private boolean bSaved = false;
    /**
     * Read by setControls to enable or disable every input, so it has to be set before
     * setDateEntity, whose mode switch calls setControls.
     */
    private boolean editMode = false;
    /**
     * Returned by getStrEntity; Cancel sets it to null.
     */
    private String strEntity;
    /**
     * Localized wildcard label shown as the any entry in the combos; fixDate turns a year equal to
     * it into *.
     */
    private String anyString = LangStringResources.getString("schedule.any");
    /**
     * Localized weekday names, Monday first; being static, they are shared by all instances and
     * rebuilt on every jbInit.
     */
    private static String[] dayStrings = null;
    /**
     * Twelve month names followed by odd and even, so each month combo gets fourteen entries after
     * any.
     */
    private static String[] monthStrings = null;

    /**
     * Mode codes passed to setControls by the radio button handlers; they are separate from the
     * DateEntityConstants value held in currType.
     */
    private static final int DATE = 0;
    private static final int DATE_RANGE = 1;
    private static final int WEEK_N_DAY = 2;
    private static final int CALENDAR = 3;
    private static final int TIME = 4;
    private static final int DATE_TIME = 5;

    /**
     * Chooses in setDialog which modes are offered: schedule use hides the time modes, while each
     * of the three pattern types leaves only its own mode enabled.
     */
    private DateEntityConstants currType;

    /**
     * Shown beside the two date rows only in date range mode, where both the start and end rows
     * are visible.
     */
    JLabel jLabelFrom = new JLabel();
    JLabel jLabelTo = new JLabel();
    BorderLayout borderLayout1 = new BorderLayout();

    /**
     * Supplies the view whose class major version decides the extra last-week entries and whose
     * reference gives the site for the calendar picker.
     */
    private Deck parentDeck;

    /**
     * Set only after jbInit completes, so initialize builds the controls once and a failed build
     * leaves it false.
     */
    private boolean initialized = false;

    // Devices from this BACnet revision on offer even and odd days of the month.
    private static final int BACNET_REVISION_SUPPORTS_EVEN_ODD_DAYS = 10;
    /**
     * The device's protocol revision, compared with BACNET_REVISION_SUPPORTS_EVEN_ODD_DAYS before
     * odd and even days are added or removed.
     */
    private final int bacNetProtocolRevisionForDevice;

    /**
     * Only stores its arguments; no control is placed in the panel until initialize runs jbInit.
     */
    public EntryDialog(Frame frame, String title, boolean modal, Deck parentDeck, int bacNetProtocolRevisionForDevice,
            DateEntityConstants currType)
    {
        super(frame, title, modal);
        this.parentDeck = parentDeck;
        this.bacNetProtocolRevisionForDevice = bacNetProtocolRevisionForDevice;
        this.currType = currType;
    }

    /**
     * Builds the controls on the first call and does nothing on later ones; exceptions from jbInit
     * are logged here rather than passed to the caller.
     */
    public void initialize()
    {
        if (!initialized)
        {
            try
            {
                jbInit();
                // Reached only when jbInit returned normally, so an exception leaves the flag
                // false.
                initialized = true;
            }
            catch (Exception e)
            {
                logger.error(e);
            }
        }
    }

    /**
     * Retrieves the string variable for the information presented in the date and time dialog
     * 
     * @return String variable
     */
    public String getStrEntity()
    {
        return strEntity;
    }

    /**
     * Appends odd and even after the last-day entry in both day combos, giving indexes 33 and 34;
     * only the start combo is checked for an existing odd entry, so repeated calls from
     * setControls add nothing more.
     */
    private void addEvenOddDays()
    {
        if (bacNetProtocolRevisionForDevice >= BACNET_REVISION_SUPPORTS_EVEN_ODD_DAYS)
        {
            if (((DefaultComboBoxModel<String> ) jExDayComboBox.getModel()).getIndexOf(LangStringResources
                    .getString("schedule.odd")) != -1)
            {
                // Already added
                return;
            }
            // Add odd/even days to the list of days of the month.
            jExDayComboBox.addItem(LangStringResources.getString("schedule.odd"));
            jExToDayComboBox.addItem(LangStringResources.getString("schedule.odd"));
            jExDayComboBox.addItem(LangStringResources.getString("schedule.even"));
            jExToDayComboBox.addItem(LangStringResources.getString("schedule.even"));
        }
    }

    /**
     * Drops odd and even from both day combos for date ranges, under the same revision test;
     * removeItem ignores an entry that is absent, so a second call has no further effect.
     */
    private void removeEvenOddDays()
    {
        if (bacNetProtocolRevisionForDevice >= BACNET_REVISION_SUPPORTS_EVEN_ODD_DAYS)
        {
            jExDayComboBox.removeItem(LangStringResources.getString("schedule.odd"));
            jExToDayComboBox.removeItem(LangStringResources.getString("schedule.odd"));
            jExDayComboBox.removeItem(LangStringResources.getString("schedule.even"));
            jExToDayComboBox.removeItem(LangStringResources.getString("schedule.even"));
        }
    }

    /**
     * Builds the label arrays from resources, sets texts and fixed pixel bounds on every control,
     * wires each button to its handler, fills the combo boxes in the index order the rest of the
     * class relies on, and groups the mode buttons.
     */
    void jbInit() throws Exception
    {

        // Monday comes first, so once any sits at index 0 a weekday's combo index runs from 1 for
        // Monday to 7 for Sunday.
        dayStrings = new String[] { LangStringResources.getString("schedule.Monday"),
            LangStringResources.getString("schedule.Tuesday"),
            LangStringResources.getString("schedule.Wednesday"),
            LangStringResources.getString("schedule.Thursday"),
            LangStringResources.getString("schedule.Friday"),
            LangStringResources.getString("schedule.Saturday"),
            LangStringResources.getString("schedule.Sunday") 
        };

        // Odd and even follow December, so month indexes 13 and 14 mean odd and even months in the
        // saved text.
        monthStrings = new String[] { LangStringResources.getString("schedule.January"),
            LangStringResources.getString("schedule.February"),
            LangStringResources.getString("schedule.March"),
            LangStringResources.getString("schedule.April"),
            LangStringResources.getString("schedule.May"),
            LangStringResources.getString("schedule.June"),
            LangStringResources.getString("schedule.July"),
            LangStringResources.getString("schedule.August"),
            LangStringResources.getString("schedule.September"),
            LangStringResources.getString("schedule.October"),
            LangStringResources.getString("schedule.November"),
            LangStringResources.getString("schedule.December"),
            LangStringResources.getString("schedule.odd"),
            LangStringResources.getString("schedule.even")
        };
        // Initializes the Save button
        jSaveButton.setText(LangStringResources.getString("schedule.Ok"));
        // Fixed rectangles like this one take effect only because panel1 has a null layout.
        jSaveButton.setBounds(new Rectangle(106, 230, 82, 25));
        // Save validates first and may keep the dialog open with a warning when a value is
        // rejected.
        jSaveButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jSaveButton_actionPerformed(e);
            }
        });
        // Initializes the Cancel button
        jCancelButton.setText(LangStringResources.getString("schedule.Cancel"));
        jCancelButton.setBounds(new Rectangle(232, 230, 81, 25));
        jCancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jCancelButton_actionPerformed(e);
            }
        });
        // Initializes the Day of Week label
        jLabel19.setText(LangStringResources.getString("schedule.DayofWeek"));
        jLabel19.setBounds(new Rectangle(339, 138, 84, 20));
        // Initializes the Date radio button
        jDateRadioButton.setAlignmentY(0f);
        jDateRadioButton.setText(LangStringResources.getString("schedule.Date"));
        jDateRadioButton.setBounds(new Rectangle(14, 16, 195, 20));
        jDateRadioButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jDateRadioButton_actionPerformed(e);
            }
        });
        // Initializes the Calendar radio button
        jCalendarRadioButton.setAlignmentY(0f);
        jCalendarRadioButton.setText(LangStringResources.getString("schedule.CalendarReference"));
        jCalendarRadioButton.setBounds(new Rectangle(14, 76, 195, 20));
        jCalendarRadioButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jCalendarRadioButton_actionPerformed(e);
            }
        });
        // Initializes the Time radio button
        jTimeRadioButton.setAlignmentX(0f);
        jTimeRadioButton.setText(LangStringResources.getString("schedule.TodaysScheduleTimeLabel"));
        jTimeRadioButton.setBounds(new Rectangle(14, 96, 195, 20));
        jTimeRadioButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jTimeRadioButton_actionPerformed(e);
            }
        });
        // Initializes the DateTime radio button
        jDateTimeRadioButton.setAlignmentX(0f);
        jDateTimeRadioButton.setText(LangStringResources.getString("schedule.DateTime"));
        jDateTimeRadioButton.setBounds(new Rectangle(14, 116, 195, 20));
        jDateTimeRadioButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jDateTimeRadioButton_actionPerformed(e);
            }
        });
        // Initializes the DateRange radiobutton
        jDateRangeRadioButton.setAlignmentY(0f);
        jDateRangeRadioButton.setText(LangStringResources.getString("schedule.DateRange"));
        jDateRangeRadioButton.setBounds(new Rectangle(14, 36, 195, 20));
        jDateRangeRadioButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jDateRangeRadioButton_actionPerformed(e);
            }
        });
        // Initializes the Month label
        jLabel11.setText(LangStringResources.getString("schedule.Month"));
        // Shares its position with jLabel12; setControls shows jLabel11 only in the date modes and
        // jLabel12 only in week-and-day, so the two never appear together.
        jLabel11.setBounds(new Rectangle(42, 139, 99, 20));
        // Initializes the Month label
        jLabel12.setText(LangStringResources.getString("schedule.Month"));
        jLabel12.setBounds(new Rectangle(42, 139, 80, 20));
        // Initializes the Week of Month label
        jLabel14.setText(LangStringResources.getString("schedule.WeekofMonth"));
        jLabel14.setBounds(new Rectangle(172, 138, 85, 20));
        // Initializes the Day of Week label
        jLabel13.setText(LangStringResources.getString("schedule.DayofWeek"));
        // Shares its position with jLabel19; jLabel13 is shown in the date modes and jLabel19 in
        // week-and-day mode.
        jLabel13.setBounds(new Rectangle(339, 138, 84, 20));
        // Initializes the panel
        panel1.setLayout(null);
        panel1.setMinimumSize(new Dimension(50, 50));
        panel1.setPreferredSize(new Dimension(300, 300));
        // Forces modality whatever the constructor's modal argument was, so setVisible blocks the
        // caller until Save or Cancel disposes the dialog.
        this.setModal(true);
        this.setResizable(false);
        // Initializes the Priority dropdown
        for (int i = 1; i < 17; i++)
        {
            Integer theArg = new Integer(i);
            jPriorityComboBox.addItem(theArg.toString());
        }
        getContentPane().setLayout(borderLayout1);
        // Initializes the Day label
        jLabel1.setText(LangStringResources.getString("schedule.Day"));
        jLabel1.setBounds(new Rectangle(158, 138, 57, 20));
        // Initializes the Year label
        jLabel2.setText(LangStringResources.getString("schedule.Year"));
        jLabel2.setBounds(new Rectangle(245, 138, 58, 20));
        // Initializes the Priority label
        jLabel3.setAlignmentY(0f);
        jLabel3.setText(LangStringResources.getString("schedule.Precedence"));
        jLabel3.setBounds(new Rectangle(317, 17, 71, 20));
        // Initializes the Week and Day radiobutton
        jWeekNDayRadioButton.setAlignmentY(0f);
        jWeekNDayRadioButton.setText(LangStringResources.getString("schedule.WeekandDay"));
        jWeekNDayRadioButton.setBounds(new Rectangle(14, 56, 195, 20));
        jWeekNDayRadioButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jWeekNDayRadioButton_actionPerformed(e);
            }
        });
        // Initializes the Priority dropdown
        jPriorityComboBox.setAlignmentX(0f);
        jPriorityComboBox.setAlignmentY(0f);
        jPriorityComboBox.setMinimumSize(new Dimension(40, 21));
        jPriorityComboBox.setBounds(new Rectangle(317, 37, 54, 20));
        // Initializes the exMonth dropdown
        jExMonthComboBox.setMaximumSize(new Dimension(110, 20));
        jExMonthComboBox.setMinimumSize(new Dimension(100, 20));
        jExMonthComboBox.setPreferredSize(new Dimension(110, 20));
        jExMonthComboBox.setBounds(new Rectangle(42, 159, 110, 20));
        // Initializes the exToMonth dropdown
        jExToMonthComboBox.setMaximumSize(new Dimension(110, 20));
        jExToMonthComboBox.setMinimumSize(new Dimension(100, 20));
        jExToMonthComboBox.setPreferredSize(new Dimension(110, 20));
        jExToMonthComboBox.setBounds(new Rectangle(42, 186, 110, 20));
        // Initializes the Month dropdown
        jMonthComboBox.setMinimumSize(new Dimension(100, 21));
        // Placed on top of jExMonthComboBox; the mode handlers keep only one of the two visible.
        jMonthComboBox.setBounds(new Rectangle(42, 159, 110, 20));
        // Initializes the exDay dropdown
        jExDayComboBox.setMinimumSize(new Dimension(80, 21));
        jExDayComboBox.setPreferredSize(new Dimension(80, 21));
        jExDayComboBox.setBounds(new Rectangle(158, 159, 80, 20));
        // Initializes the exToDay dropdown
        jExToDayComboBox.setMinimumSize(new Dimension(80, 21));
        jExToDayComboBox.setPreferredSize(new Dimension(80, 21));
        jExToDayComboBox.setBounds(new Rectangle(158, 186, 80, 20));
        // Initializes the exYear dropdown
        jExYearComboBox.setMinimumSize(new Dimension(60, 21));
        jExYearComboBox.setBounds(new Rectangle(245, 159, 84, 20));
        // Initializes the exToYear dropdown
        jExToYearComboBox.setMinimumSize(new Dimension(60, 21));
        jExToYearComboBox.setBounds(new Rectangle(245, 186, 84, 20));
        // Initializes the exDayofWeek dropdown
        jExDayofWeekComboBox.setMinimumSize(new Dimension(100, 21));
        jExDayofWeekComboBox.setBounds(new Rectangle(339, 159, 88, 20));
        // Initializes the exToDayofWeek dropdown
        jExToDayofWeekComboBox.setMinimumSize(new Dimension(100, 21));
        jExToDayofWeekComboBox.setBounds(new Rectangle(339, 186, 88, 20));
        // Initializes the DayofWeek dropdown
        jDayofWeekComboBox.setMinimumSize(new Dimension(100, 21));
        jDayofWeekComboBox.setBounds(new Rectangle(339, 159, 88, 20));
        // Initializes the WeekofMonth dropdown
        jWeekofMonthComboBox.setMinimumSize(new Dimension(40, 21));
        jWeekofMonthComboBox.setBounds(new Rectangle(170, 159, 98, 20));

        // The hour, minute and second combo boxes
        jHourComboBox.setMinimumSize(new Dimension(100, 20));
        jHourComboBox.setMaximumSize(new Dimension(110, 20));
        jHourComboBox.setPreferredSize(new Dimension(110, 20));
        jHourComboBox.setBounds(new Rectangle(42, 206, 99, 20));

        jMinComboBox.setMinimumSize(new Dimension(100, 20));
        jMinComboBox.setMaximumSize(new Dimension(110, 20));
        jMinComboBox.setPreferredSize(new Dimension(110, 20));
        jMinComboBox.setBounds(new Rectangle(158, 206, 47, 20));

        jSecComboBox.setMinimumSize(new Dimension(100, 20));
        jSecComboBox.setMaximumSize(new Dimension(110, 20));
        jSecComboBox.setPreferredSize(new Dimension(110, 20));
        jSecComboBox.setBounds(new Rectangle(245, 206, 88, 20));

        HourLabel.setText(LangStringResources.getString("schedule.Hour"));
        HourLabel.setBounds(new Rectangle(42, 187, 57, 20));

        MinLabel.setText(LangStringResources.getString("schedule.Minute"));
        MinLabel.setBounds(new Rectangle(158, 187, 58, 20));

        SecLabel.setText(LangStringResources.getString("schedule.Second"));
        SecLabel.setBounds(new Rectangle(245, 187, 58, 20));

        // Lets the date/time be left unspecified; selecting it disables the date and time inputs
        noDateTimeCheckBox
                .setText(LangStringResources.getString("bacnetdatetime.enterdatetimedlg.nodatetimelabel"));
        noDateTimeCheckBox.setAlignmentX((float) 0);
        noDateTimeCheckBox.setAlignmentY((float) 0);
        noDateTimeCheckBox.setMinimumSize(new Dimension(100, 21));
        noDateTimeCheckBox.setPreferredSize(new Dimension(100, 21));
        noDateTimeCheckBox.setMaximumSize(new Dimension(110, 21));
        noDateTimeCheckBox.setBounds(new Rectangle(317, 116, 150, 20));
        noDateTimeCheckBox.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent i)
            {
                // Disables the start date, weekday and time inputs while checked; the range end
                // combos and the priority are left untouched, and the disabled combos keep their
                // selections.
                if (i.getStateChange() == ItemEvent.SELECTED)
                {
                    jExDayComboBox.setEnabled(false);
                    jExMonthComboBox.setEnabled(false);
                    jExYearComboBox.setEnabled(false);
                    jExDayofWeekComboBox.setEnabled(false);
                    jHourComboBox.setEnabled(false);
                    jMinComboBox.setEnabled(false);
                    jSecComboBox.setEnabled(false);
                }
                else if (i.getStateChange() == ItemEvent.DESELECTED)
                {
                    jExDayComboBox.setEnabled(true);
                    jExMonthComboBox.setEnabled(true);
                    jExYearComboBox.setEnabled(true);
                    jExDayofWeekComboBox.setEnabled(true);
                    jHourComboBox.setEnabled(true);
                    jMinComboBox.setEnabled(true);
                    jSecComboBox.setEnabled(true);
                }
            }
        });

        jLabelFrom.setText(LangStringResources.getString("schedule.From"));
        jLabelFrom.setBounds(new Rectangle(0, 159, 42, 20));

        jLabelTo.setText(LangStringResources.getString("schedule.To"));
        jLabelTo.setBounds(new Rectangle(0, 187, 34, 20));

        // Initializes the Calendar ellipse button
        jCalendarButton.setText("...");
        jCalendarButton.setBounds(new Rectangle(329, 159, 48, 20));
        jCalendarButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jCalendarButton_actionPerformed(e);
            }
        });
        // Initializes the Calendar textfield
        jCalendarTextField.setBounds(new Rectangle(14, 159, 292, 20));
        // Every control is added once here; the mode handlers later toggle visibility rather than
        // adding or removing components.
        panel1.add(jCalendarRadioButton, null);
        panel1.add(jDateRadioButton, null);
        panel1.add(jDateRangeRadioButton, null);
        panel1.add(jWeekNDayRadioButton, null);
        panel1.add(jTimeRadioButton, null);
        panel1.add(jDateTimeRadioButton, null);
        panel1.add(jPriorityComboBox, null);
        panel1.add(jLabel3, null);
        panel1.add(jLabel1, null);
        panel1.add(jExToDayComboBox, null);
        panel1.add(jExToMonthComboBox, null);
        panel1.add(jLabelTo, null);
        panel1.add(jExDayofWeekComboBox, null);
        panel1.add(jExDayComboBox, null);
        panel1.add(jLabel19, null);
        panel1.add(jLabel11, null);
        panel1.add(jLabelFrom, null);
        panel1.add(jExToDayofWeekComboBox, null);
        panel1.add(jLabel12, null);
        panel1.add(jLabel14, null);
        panel1.add(jExMonthComboBox, null);
        panel1.add(jLabel2, null);
        panel1.add(jWeekofMonthComboBox, null);
        panel1.add(jDayofWeekComboBox, null);
        panel1.add(jMonthComboBox, null);
        panel1.add(jLabel13, null);
        panel1.add(jCalendarTextField, null);
        panel1.add(jCalendarButton, null);
        panel1.add(jExToYearComboBox, null);
        panel1.add(jExYearComboBox, null);
        panel1.add(jCancelButton, null);
        panel1.add(jSaveButton, null);
        panel1.add(HourLabel, null);
        panel1.add(MinLabel, null);
        panel1.add(SecLabel, null);
        panel1.add(jHourComboBox, null);
        panel1.add(jMinComboBox, null);
        panel1.add(jSecComboBox, null);
        panel1.add(noDateTimeLabel, null);
        panel1.add(noDateTimeCheckBox, null);
        // Hour items go in before the any entry, so texts 0 to 23 sit at indexes 0 to 23 and any
        // at 24; isWildCard therefore does not apply to the time combos, and Save compares their
        // text with the any label instead.
        for (int i = 0; i < 24; i++)
        {
            Integer theArg = new Integer(i);
            jHourComboBox.addItem(theArg.toString());
        }
        for (int i = 0; i < 60; i++)
        {
            Integer theArg = new Integer(i);
            jMinComboBox.addItem(theArg.toString());
            jSecComboBox.addItem(theArg.toString());
        }
        // Any goes last in the three time combos but first in the three month combos, which are
        // filled with monthStrings right after.
        jMinComboBox.addItem(anyString);
        jSecComboBox.addItem(anyString);
        jHourComboBox.addItem(anyString);
        jExMonthComboBox.addItem(anyString);
        jExToMonthComboBox.addItem(anyString);
        jMonthComboBox.addItem(anyString);
        // Month index i for i from 1 to 12 is the i-th month, which matches Calendar.MONTH plus
        // one as setControls uses it.
        for (int i = 0; i < monthStrings.length; i++)
        {
            jExMonthComboBox.addItem(monthStrings[i]);
            jExToMonthComboBox.addItem(monthStrings[i]);
            jMonthComboBox.addItem(monthStrings[i]);
        }
        jExDayComboBox.addItem(anyString);
        jExToDayComboBox.addItem(anyString);
        // Day index equals the day number, so setControls can select Calendar.DAY_OF_MONTH
        // directly and Save writes the index as the day.
        for (int i = 1; i < 32; i++)
        {
            Integer theArg = new Integer(i);
            jExDayComboBox.addItem(theArg.toString());
            jExToDayComboBox.addItem(theArg.toString());
        }
        // adding last day of month
        jExDayComboBox.addItem(LangStringResources.getString("schedule.Last"));
        jExToDayComboBox.addItem(LangStringResources.getString("schedule.Last"));

        // Adds odd and even after Last for devices at or above the required revision.
        addEvenOddDays();

        // The year list starts at the server's current year in the server time zone, not the
        // client's.
        Calendar tempCal = Calendar.getInstance(DateTimeUtil.getServerTimeZone());
        tempCal.setTime(DateTimeUtil.getServerDate());

        int currentYear = tempCal.get(Calendar.YEAR);
        jExYearComboBox.addItem(anyString);
        jExToYearComboBox.addItem(anyString);
        // Forty years: if the server year is Y, the items after any run from Y to Y+39; a stored
        // year outside that span has no matching item, so setSelectedItem in setDateEntity leaves
        // the selection as it was.
        for (int i = currentYear; i < (currentYear + 40); i++)
        {
            Integer theArg = new Integer(i);
            jExYearComboBox.addItem(theArg.toString());
            jExToYearComboBox.addItem(theArg.toString());
        }
        jExDayofWeekComboBox.addItem(anyString);
        jExDayofWeekComboBox.addItem(dayStrings[0]);
        jExDayofWeekComboBox.addItem(dayStrings[1]);
        jExDayofWeekComboBox.addItem(dayStrings[2]);
        jExDayofWeekComboBox.addItem(dayStrings[3]);
        jExDayofWeekComboBox.addItem(dayStrings[4]);
        jExDayofWeekComboBox.addItem(dayStrings[5]);
        jExDayofWeekComboBox.addItem(dayStrings[6]);

        jExToDayofWeekComboBox.addItem(anyString);
        jExToDayofWeekComboBox.addItem(dayStrings[0]);
        jExToDayofWeekComboBox.addItem(dayStrings[1]);
        jExToDayofWeekComboBox.addItem(dayStrings[2]);
        jExToDayofWeekComboBox.addItem(dayStrings[3]);
        jExToDayofWeekComboBox.addItem(dayStrings[4]);
        jExToDayofWeekComboBox.addItem(dayStrings[5]);
        jExToDayofWeekComboBox.addItem(dayStrings[6]);

        // Index 6 is last week; Save writes the index itself in hex, so last week becomes 06.
        jWeekofMonthComboBox.addItem(anyString);
        jWeekofMonthComboBox.addItem("1");
        jWeekofMonthComboBox.addItem("2");
        jWeekofMonthComboBox.addItem("3");
        jWeekofMonthComboBox.addItem("4");
        jWeekofMonthComboBox.addItem("5");
        jWeekofMonthComboBox.addItem(LangStringResources
                .getString("schedule.Calendar.LastWeek"));
        // The second- to fourth-last-week entries come after "last week", so their indexes 7 to 9
        // are only valid when the parent view's class major version is at least 3. The pattern
        // fields open the dialog with no deck, and so without them.
        if (parentDeck != null && parentDeck.getParentView().getClassMajorVersion() >= 3)
        {
            // Only offered for class major version 3 and higher
            jWeekofMonthComboBox.addItem(LangStringResources
                    .getString("schedule.Calendar.2ndLastWeek"));
            jWeekofMonthComboBox.addItem(LangStringResources
                    .getString("schedule.Calendar.3rdLastWeek"));
            jWeekofMonthComboBox.addItem(LangStringResources
                    .getString("schedule.Calendar.4thLastWeek"));
        }

        jDayofWeekComboBox.addItem(anyString);
        jDayofWeekComboBox.addItem(dayStrings[0]);
        jDayofWeekComboBox.addItem(dayStrings[1]);
        jDayofWeekComboBox.addItem(dayStrings[2]);
        jDayofWeekComboBox.addItem(dayStrings[3]);
        jDayofWeekComboBox.addItem(dayStrings[4]);
        jDayofWeekComboBox.addItem(dayStrings[5]);
        jDayofWeekComboBox.addItem(dayStrings[6]);

        // Grouping makes the six buttons mutually exclusive, so Save's if-else chain sees exactly
        // one selected mode once one has been chosen.
        group.add(jDateRangeRadioButton);
        group.add(jCalendarRadioButton);
        group.add(jDateRadioButton);
        group.add(jWeekNDayRadioButton);
        group.add(jTimeRadioButton);
        group.add(jDateTimeRadioButton);

        this.getContentPane().add(panel1, java.awt.BorderLayout.CENTER);

        // setSelected fires no action event, so setControls does not run here; a mode's visibility
        // and default values are applied only when setDateEntity or a click calls a mode handler.
        jDateRadioButton.setSelected(true);
        jCalendarTextField.setEditable(false);
    }

    /**
     * Writes the inputs of the selected mode into theEntity; when a check fails it shows a warning
     * and returns with bSaved unchanged and the dialog still open, otherwise it sets bSaved and
     * disposes.
     */
    void jSaveButton_actionPerformed(ActionEvent e)
    {
        // Written before any validation, so the entity's priority already holds the new value even
        // when a later check keeps the dialog open.
        theEntity.setPriority((String)jPriorityComboBox.getSelectedItem());
        Calendar currVal = Calendar.getInstance(DateTimeUtil.getServerTimeZone());
        currVal.setTime(DateTimeUtil.getServerDate());

        if (jDateRadioButton.isSelected())
        {
            theEntity.setType("date");
            if (!noDateTimeCheckBox.isSelected())
            {
                // dex1 and dex2 are the month and day combo indexes, which equal the month and day
                // numbers, with 0 meaning any.
                int dex1 = jExMonthComboBox.getSelectedIndex();
                int dex2 = jExDayComboBox.getSelectedIndex();
                String yearText = (String)jExYearComboBox.getSelectedItem();
                int dex3 = 0;
                // An any year becomes 0 for checkSingleDate, while yearText keeps the label so
                // that fixDate can turn it into *.
                if (yearText.equalsIgnoreCase(LangStringResources.getString("schedule.any")))
                {
                    dex3 = 0;
                }
                else
                {
                    dex3 = Integer.parseInt((String)jExYearComboBox.getSelectedItem());
                }
                int dex4 = jExDayofWeekComboBox.getSelectedIndex();

                if (!DateUtil.checkSingleDate(dex3, dex1, dex2, dex4))
                {
                    JOptionPane.showMessageDialog(this, LangStringResources
                            .getString("schedule.InvalidDate"), LangStringResources
                            .getString("schedule.DateError"), JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // Example: year text Y, month index 3, day 15 and weekday index 0 give Y.3.15.*;
                // with any year the text is *.3.15.*.
                String dateVal = fixDate(yearText, Integer.toString(dex1), Integer.toString(dex2),
                        Integer.toString(dex4));
                theEntity.setStartDate(dateVal);
            }
            else
            {
                // The no-date box stores all four parts as wildcards and skips the date check.
                theEntity.setStartDate("*.*.*.*");
            }
        }
        else if (jDateRangeRadioButton.isSelected())
        {
            // Start fields come from the ex combos and end fields from the exTo combos; an any
            // year becomes * in the text and stays 0 in dexYear1 or dexYear2, which the numeric
            // check reads as a wildcard.
            int dex1 = jExMonthComboBox.getSelectedIndex();
            int dex2 = jExDayComboBox.getSelectedIndex();
            int dex3 = jExDayofWeekComboBox.getSelectedIndex();
            String dateVal1 = "";
            int dexYear1 = 0;
            int dexYear2 = 0;
            int dexMonth = 0;
            int dexDay = 0;
            String monthText = Integer.toString(dex1);
            String dayText = Integer.toString(dex2);
            String dayOfWeekText = Integer.toString(dex3);
            String yearText = (String)jExYearComboBox.getSelectedItem();
            if (yearText.equalsIgnoreCase(LangStringResources.getString("schedule.any")))
            {
                yearText = "*";
            }
            else
            {
                dexYear1 = Integer.parseInt(yearText);
            }
            dateVal1 = fixDate(yearText, monthText, dayText, dayOfWeekText);
            dexMonth = jExToMonthComboBox.getSelectedIndex();
            dexDay = jExToDayComboBox.getSelectedIndex();
            int dex4 = jExToDayofWeekComboBox.getSelectedIndex();
            monthText = Integer.toString(jExToMonthComboBox.getSelectedIndex());
            dayText = Integer.toString(jExToDayComboBox.getSelectedIndex());
            dayOfWeekText = Integer.toString(jExToDayofWeekComboBox.getSelectedIndex());
            yearText = (String)jExToYearComboBox.getSelectedItem();
            String dateVal2 = "";
            if (yearText.equalsIgnoreCase(LangStringResources.getString("schedule.any")))
            {
                yearText = "*";
            }
            else
            {
                dexYear2 = Integer.parseInt(yearText);
            }
            dateVal2 = fixDate(yearText, monthText, dayText, dayOfWeekText);

            // All four checks must pass: ordering by combo index, ordering on the built texts, and
            // a single-date check on each end. Example: a start of Y.3.20.* against an end of
            // Y.3.10.* fails the index check because, in the same year and month, day 20 comes
            // after day 10.
            if (!verifyDateRange(dexYear1, dex1, dex2, dexYear2, dexMonth, dexDay)
                    || !verifyDateRange(dateVal1, dateVal2) || !DateUtil.checkSingleDate(dexYear1, dex1, dex2, dex3)
                    || !DateUtil.checkSingleDate(dexYear2, dexMonth, dexDay, dex4))
            {
                JOptionPane.showMessageDialog(this, LangStringResources
                        .getString("schedule.InvalidDateRange"), LangStringResources
                        .getString("schedule.DateError"), JOptionPane.WARNING_MESSAGE);
                return;
            }
            // Type and dates are set only after validation, so a rejected range leaves both
            // unchanged on the entity.
            theEntity.setType("date range");
            theEntity.setStartAndEndDates(dateVal1, dateVal2);
        }
        else if (jWeekNDayRadioButton.isSelected())
        {
            theEntity.setType("weeknday");
            // Month, week and weekday each become two lowercase hex digits, with index 0 mapped to
            // 255, which is ff. Example: March, any week and Monday give 03, ff and 01, stored as
            // 03ff01.
            int dex1 = jMonthComboBox.getSelectedIndex();
            if (isWildCard(dex1))
            {
                dex1 = 255;
            }
            String monthHex = Integer.toHexString(dex1);
            // Pads a one-digit hex value such as c for December to 0c, so each field is always two
            // characters wide.
            if (monthHex.length() < 2)
            {
                monthHex = "0" + monthHex;
            }
            int dex2 = jWeekofMonthComboBox.getSelectedIndex();
            if (isWildCard(dex2))
            {
                dex2 = 255;
            }
            String weekHex = Integer.toHexString(dex2);
            if (weekHex.length() < 2)
            {
                weekHex = "0" + weekHex;
            }
            int dex3 = jDayofWeekComboBox.getSelectedIndex();
            if (isWildCard(dex3))
            {
                dex3 = 255;
            }
            String dayOfWeekHex = Integer.toHexString(dex3);
            if (dayOfWeekHex.length() < 2)
            {
                dayOfWeekHex = "0" + dayOfWeekHex;
            }
            String theVal = monthHex + weekHex + dayOfWeekHex;
            theEntity.setWeekNDay(theVal);
        }
        else if (jTimeRadioButton.isSelected())
        {
            theEntity.setType("time");
            if (!noDateTimeCheckBox.isSelected())
            {
                // The items are plain numbers without zero padding, so 8 hours, 5 minutes and any
                // second become 8.5.*.0 through fixTime.
                String hourText = (String)jHourComboBox.getSelectedItem();
                String minuteText = (String)jMinComboBox.getSelectedItem();
                String secondText = (String)jSecComboBox.getSelectedItem();

                if (hourText.equalsIgnoreCase(LangStringResources.getString("schedule.any")))
                {
                    hourText = "*";
                }
                if (minuteText.equalsIgnoreCase(LangStringResources.getString("schedule.any")))
                {
                    minuteText = "*";
                }
                if (secondText.equalsIgnoreCase(LangStringResources.getString("schedule.any")))
                {
                    secondText = "*";
                }
                String theVal = fixTime(hourText, minuteText, secondText);
                theEntity.setStartTime(theVal);
            }
            else
            {
                theEntity.setStartTime("*.*.*.*");
            }
        }
        else if (jDateTimeRadioButton.isSelected())
        {
            // Combines the single-date steps with the time steps; a failed date check returns
            // before either the date or the time is written.
            theEntity.setType("datetime");
            if (!noDateTimeCheckBox.isSelected())
            {
                int dex1 = jExMonthComboBox.getSelectedIndex();
                int dex2 = jExDayComboBox.getSelectedIndex();
                String yearText = (String)jExYearComboBox.getSelectedItem();
                int dex3 = 0;
                if (yearText.equalsIgnoreCase(LangStringResources.getString("schedule.any")))
                {
                    dex3 = 0;
                }
                else
                {
                    dex3 = Integer.parseInt((String)jExYearComboBox.getSelectedItem());
                }
                int dex4 = jExDayofWeekComboBox.getSelectedIndex();

                if (!DateUtil.checkSingleDate(dex3, dex1, dex2, dex4))
                {
                    JOptionPane.showMessageDialog(this, LangStringResources
                            .getString("schedule.InvalidDate"), LangStringResources
                            .getString("schedule.DateError"), JOptionPane.WARNING_MESSAGE);
                    return;
                }
                String dateVal = fixDate(yearText, Integer.toString(dex1), Integer.toString(dex2),
                        Integer.toString(dex4));
                theEntity.setStartDate(dateVal);
                String hourText = (String)jHourComboBox.getSelectedItem();
                String minuteText = (String)jMinComboBox.getSelectedItem();
                String secondText = (String)jSecComboBox.getSelectedItem();

                if (hourText.equalsIgnoreCase(LangStringResources.getString("schedule.any")))
                {
                    hourText = "*";
                }
                if (minuteText.equalsIgnoreCase(LangStringResources.getString("schedule.any")))
                {
                    minuteText = "*";
                }
                if (secondText.equalsIgnoreCase(LangStringResources.getString("schedule.any")))
                {
                    secondText = "*";
                }
                String theVal = fixTime(hourText, minuteText, secondText);
                theEntity.setStartTime(theVal);
            }
            else
            {
                // The no-date-time box wildcards both the date and the time.
                theEntity.setStartDate("*.*.*.*");
                theEntity.setStartTime("*.*.*.*");
            }
        }
        else
        {
            // verify that there is a calendar ref
            String cal = jCalendarTextField.getText();
            // Reached for the calendar reference mode, the only mode button not tested above; an
            // empty reference keeps the dialog open with an error.
            if (cal.length() > 0)
            {
                theEntity.setType("calendar");
                theEntity.setCalendarRef(cal);
            }
            else
            {
                bSaved = false;
                JOptionPane.showMessageDialog(this, LangStringResources
                        .getString("schedule.SelectCalendar"), LangStringResources.getString(
                        "schedule.SelectCalendarTitle"), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        // Reached only on the success path, since every failure above returns first.
        bSaved = true;
        dispose();
    }

    /**
     * Each mode handler ignores its event, which lets setDateEntity call them with null to apply a
     * mode's layout and defaults.
     */
    void jTimeRadioButton_actionPerformed(ActionEvent e)
    {
        setControls(TIME);
    }

    void jDateTimeRadioButton_actionPerformed(ActionEvent e)
    {
        setControls(DATE_TIME);
    }

    void jDateRadioButton_actionPerformed(ActionEvent e)
    {
        setControls(DATE);
    }

    void jDateRangeRadioButton_actionPerformed(ActionEvent e)
    {
        setControls(DATE_RANGE);
    }

    void jCalendarRadioButton_actionPerformed(ActionEvent e)
    {
        setControls(CALENDAR);
    }

    /**
     * Closes without writing the entity's type or dates; bSaved is not changed here.
     */
    void jCancelButton_actionPerformed(ActionEvent e)
    {
        strEntity = null;
        dispose();
    }

    /**
     * Returns the same object passed to setDateEntity, carrying whatever Save wrote into it.
     */
    public DateEntity getEntityFromDialog()
    {
        return theEntity;
    }

    /**
     * Selects the radio button for the entity's type text and runs that mode's handler so the
     * right controls show with today's defaults, then overwrites those defaults with the entity's
     * fields; running the handler after loading would reset them to today. The entity and its type
     * are dereferenced, so neither may be null, and type texts other than the five named ones open
     * in calendar reference mode.
     */
    public void setDateEntity(DateEntity tempEntity)
    {
        theEntity = tempEntity;
        // Gives the entity an empty list of capacity 2 when getTVPArrayList returns null, so that
        // list is never null after this call.
        if (theEntity.getTVPArrayList() == null)
        {
            theEntity.setTVPArrayList(new ArrayList<>(2));
        }

        if ((theEntity.getType()).equalsIgnoreCase("date"))
        {
            jDateRadioButton.setSelected(true);
            jDateRadioButton_actionPerformed(null);
            // The entity reports 255 for an unspecified field, which maps to index 0, the any
            // entry; any other day number is used directly as the index, so 15 selects item 15.
            int dex1 = theEntity.getStartDayInt();
            if (dex1 == 255)
            {
                dex1 = 0;
            }
            jExDayComboBox.setSelectedIndex(dex1);
            // A wildcard year selects any; otherwise the year text is matched against the items,
            // which hold only the forty years starting at the server year.
            if (theEntity.getStartYearInt() == 255)
            {
                dex1 = 0;
                jExYearComboBox.setSelectedIndex(dex1);
            }
            else
            {
                jExYearComboBox.setSelectedItem(theEntity.getStartYear());
            }
            dex1 = theEntity.getStartMonthInt();
            if (dex1 == 255)
            {
                dex1 = 0;
            }
            jExMonthComboBox.setSelectedIndex(dex1);
            dex1 = theEntity.getStartDayOfWeekInt();
            if (dex1 == 255)
            {
                dex1 = 0;
            }
            jExDayofWeekComboBox.setSelectedIndex(dex1);
        }
        else if ((theEntity.getType()).equalsIgnoreCase("date range"))
        {
            jDateRangeRadioButton.setSelected(true);
            jDateRangeRadioButton_actionPerformed(null);
            int dex1 = theEntity.getStartDayInt();
            if (dex1 == 255)
            {
                dex1 = 0;
            }
            jExDayComboBox.setSelectedIndex(dex1);
            if (theEntity.getStartYearInt() == 255)
            {
                dex1 = 0;
                jExYearComboBox.setSelectedIndex(dex1);
            }
            else
            {
                jExYearComboBox.setSelectedItem(theEntity.getStartYear());
            }
            dex1 = theEntity.getStartMonthInt();
            if (dex1 == 255)
            {
                dex1 = 0;
            }
            jExMonthComboBox.setSelectedIndex(dex1);
            dex1 = theEntity.getStartDayOfWeekInt();
            if (dex1 == 255)
            {
                dex1 = 0;
            }
            jExDayofWeekComboBox.setSelectedIndex(dex1);
            // End fields load the same way into the exTo combos, with 255 again selecting any.
            dex1 = theEntity.getEndDayInt();
            if (dex1 == 255)
            {
                dex1 = 0;
            }
            jExToDayComboBox.setSelectedIndex(dex1);
            if (theEntity.getEndYearInt() == 255)
            {
                dex1 = 0;
                jExToYearComboBox.setSelectedIndex(dex1);
            }
            else
            {
                jExToYearComboBox.setSelectedItem(theEntity.getEndYear());
            }
            dex1 = theEntity.getEndMonthInt();
            if (dex1 == 255)
            {
                dex1 = 0;
            }
            jExToMonthComboBox.setSelectedIndex(dex1);
            dex1 = theEntity.getEndDayOfWeekInt();
            if (dex1 == 255)
            {
                dex1 = 0;
            }
            jExToDayofWeekComboBox.setSelectedIndex(dex1);
        }
        else if ((theEntity.getType()).equalsIgnoreCase("weeknday"))
        {
            jWeekNDayRadioButton.setSelected(true);
            jWeekNDayRadioButton_actionPerformed(null);
            // Values of 255 or more select any; other values are used directly as the combo index,
            // so weekday, month and week numbers must match the index layouts built in jbInit.
            int dex1 = Integer.parseInt(theEntity.getWNDDayOfWeek());
            if (dex1 >= 255)
            {
                jDayofWeekComboBox.setSelectedIndex(0);
            }
            else
            {
                jDayofWeekComboBox.setSelectedIndex(dex1);
            }
            dex1 = Integer.parseInt(theEntity.getWNDMonth());
            if (dex1 >= 255)
            {
                jMonthComboBox.setSelectedIndex(0);
            }
            else
            {
                jMonthComboBox.setSelectedIndex(dex1);
            }
            dex1 = Integer.parseInt(theEntity.getWeek());
            if (dex1 >= 255)
            {
                jWeekofMonthComboBox.setSelectedIndex(0);
            }
            else
            {
                jWeekofMonthComboBox.setSelectedIndex(dex1);
            }
        }
        else if ((theEntity.getType()).equalsIgnoreCase("time"))
        {
            jTimeRadioButton.setSelected(true);
            jTimeRadioButton_actionPerformed(null);

            // Time parts are matched by text: * selects the any entry, and a number text such as 8
            // or 45 selects the same text, which works only because the items carry no zero
            // padding.
            String tempHour = theEntity.getStartHour();
            if (tempHour.equalsIgnoreCase("*"))
            {
                jHourComboBox.setSelectedItem(LangStringResources.getString("schedule.any"));
            }
            else
            {
                jHourComboBox.setSelectedItem(tempHour);
            }
            String tempMin = theEntity.getStartMin();
            if (tempMin.equalsIgnoreCase("*"))
            {
                jMinComboBox.setSelectedItem(LangStringResources.getString("schedule.any"));
            }
            else
            {
                jMinComboBox.setSelectedItem(tempMin);
            }
            String tempSec = theEntity.getStartSec();
            if (tempSec.equalsIgnoreCase("*"))
            {
                jSecComboBox.setSelectedItem(LangStringResources.getString("schedule.any"));
            }
            else
            {
                jSecComboBox.setSelectedItem(tempSec);
            }
        }
        else if ((theEntity.getType()).equalsIgnoreCase("datetime"))
        {
            jDateTimeRadioButton.setSelected(true);
            jDateTimeRadioButton_actionPerformed(null);

            int dex1 = theEntity.getStartDayInt();
            if (dex1 == 255)
            {
                dex1 = 0;
            }
            jExDayComboBox.setSelectedIndex(dex1);
            if (theEntity.getStartYearInt() == 255)
            {
                dex1 = 0;
                jExYearComboBox.setSelectedIndex(dex1);
            }
            else
            {
                jExYearComboBox.setSelectedItem(theEntity.getStartYear());
            }
            dex1 = theEntity.getStartMonthInt();
            if (dex1 == 255)
            {
                dex1 = 0;
            }
            jExMonthComboBox.setSelectedIndex(dex1);
            dex1 = theEntity.getStartDayOfWeekInt();
            if (dex1 == 255)
            {
                dex1 = 0;
            }
            jExDayofWeekComboBox.setSelectedIndex(dex1);

            String tempHour = theEntity.getStartHour();
            if (tempHour.equalsIgnoreCase("*"))
            {
                jHourComboBox.setSelectedItem(LangStringResources.getString("schedule.any"));
            }
            else
            {
                jHourComboBox.setSelectedItem(tempHour);
            }
            String tempMin = theEntity.getStartMin();
            if (tempMin.equalsIgnoreCase("*"))
            {
                jMinComboBox.setSelectedItem(LangStringResources.getString("schedule.any"));
            }
            else
            {
                jMinComboBox.setSelectedItem(tempMin);
            }
            String tempSec = theEntity.getStartSec();
            if (tempSec.equalsIgnoreCase("*"))
            {
                jSecComboBox.setSelectedItem(LangStringResources.getString("schedule.any"));
            }
            else
            {
                jSecComboBox.setSelectedItem(tempSec);
            }
        }
        else
        {
            jCalendarRadioButton.setSelected(true);
            jCalendarRadioButton_actionPerformed(null);
            // Shows the stored reference after the handler has made the field visible; Save later
            // requires this text to be non-empty.
            jCalendarTextField.setText(theEntity.getCalendarReference());
        }
        // Matched by text against 1 to 16; a value outside that list leaves the current selection.
        jPriorityComboBox.setSelectedItem(theEntity.getPriority());
        // Reset after loading so entitySaved stays false until Save succeeds for this entity.
        bSaved = false;
    }

    /**
     * Read by the caller after the modal dialog returns, to tell a completed Save from Cancel or
     * closing the window.
     */
    public boolean entitySaved()
    {
        return bSaved;
    }

    void jWeekNDayRadioButton_actionPerformed(ActionEvent e)
    {
        setControls(WEEK_N_DAY);
    }

    /**
     * Joins four parts with dots in year, month, day, weekday order, turning a part of 0 or an any
     * year into *; month, day and weekday arrive as combo index numbers. Example: year *, month 0,
     * day 15 and weekday 3 give *.*.15.3.
     */
    private String fixDate(String year, String month, String day, String dayOfWeek)
    {
        String yearPart = year;
        String monthPart = month;
        String dayPart = day;
        String dayOfWeekPart = dayOfWeek;
        if (monthPart.equalsIgnoreCase("0"))
        {
            monthPart = "*";
        }
        if (dayPart.equalsIgnoreCase("0"))
        {
            dayPart = "*";
        }
        if (dayOfWeekPart.equalsIgnoreCase("0"))
        {
            dayOfWeekPart = "*";
        }
        // The year arrives as the any label from the date modes or already as * from the range
        // mode; both end up as *.
        if (yearPart.equalsIgnoreCase(anyString))
        {
            yearPart = "*";
        }
        StringBuffer theBuf = new StringBuffer();
        theBuf.append(yearPart);
        theBuf.append('.');
        theBuf.append(monthPart);
        theBuf.append('.');
        theBuf.append(dayPart);
        theBuf.append('.');
        theBuf.append(dayOfWeekPart);

        return theBuf.toString();
    }

    /**
     * Joins hour, minute and second with dots and adds a fourth part; wildcards must already be *
     * on entry because nothing is substituted here.
     */
    private String fixTime(String hour, String minute, String second)
    {
        String hourPart = hour;
        String minutePart = minute;
        String secondPart = second;

        StringBuffer theBuf = new StringBuffer();
        theBuf.append(hourPart);
        theBuf.append('.');
        theBuf.append(minutePart);
        theBuf.append('.');
        theBuf.append(secondPart);
        theBuf.append('.');
        // The fourth part is always 0, so every time text built here ends in .0.
        theBuf.append("0");
        return theBuf.toString();
    }

    /**
     * Shows the controls for mode code x and hides the rest, resets the shown inputs to defaults,
     * then applies editMode to every input and lets setDialog restrict the modes. Date modes
     * default to the server's current month, day and year with any weekday; week-and-day defaults
     * all three fields to any.
     */
    private void setControls(int x)
    {
        // Today's date in the server time zone supplies the date defaults for the date, range and
        // date-time modes.
        Calendar currVal = Calendar.getInstance(DateTimeUtil.getServerTimeZone());
        currVal.setTime(DateTimeUtil.getServerDate());
        switch (x)
        {
        case DATE:
            jLabel11.setVisible(true);
            jLabel1.setVisible(true);
            jLabel2.setVisible(true);
            jLabel13.setVisible(true);
            jExToMonthComboBox.setVisible(false);
            jExToDayComboBox.setVisible(false);
            jExToYearComboBox.setVisible(false);
            jExToDayofWeekComboBox.setVisible(false);
            jCalendarButton.setVisible(false);
            jCalendarTextField.setVisible(false);
            jLabelTo.setVisible(false);
            jLabelFrom.setVisible(false);
            jLabelTo.setVisible(false);
            jLabelFrom.setVisible(false);
            jLabel12.setVisible(false);
            jLabel14.setVisible(false);
            jLabel19.setVisible(false);
            jMonthComboBox.setVisible(false);
            jWeekofMonthComboBox.setVisible(false);
            jDayofWeekComboBox.setVisible(false);
            jHourComboBox.setVisible(false);
            jMinComboBox.setVisible(false);
            jSecComboBox.setVisible(false);
            HourLabel.setVisible(false);
            MinLabel.setVisible(false);
            SecLabel.setVisible(false);
            jExMonthComboBox.setVisible(true);
            // Calendar.MONTH counts from 0, so adding 1 steps past the any entry: March, month 2,
            // selects index 3.
            jExMonthComboBox.setSelectedIndex(currVal.get(Calendar.MONTH) + 1);
            jExDayComboBox.setVisible(true);
            // Day of month equals the index because index 0 is any, so the 15th selects item 15.
            jExDayComboBox.setSelectedIndex(currVal.get(Calendar.DAY_OF_MONTH));
            jExYearComboBox.setVisible(true);
            // Selected by text; the year list begins at the server year read when jbInit ran, so
            // this normally matches its first real item.
            jExYearComboBox.setSelectedItem(String.valueOf(currVal.get(Calendar.YEAR)));
            jExDayofWeekComboBox.setVisible(true);
            jExDayofWeekComboBox.setSelectedIndex(0);
            jCalendarTextField.setText("");
            // Restores the odd and even days that date range mode removes; only this mode adds
            // them back.
            addEvenOddDays();
            break;
        case DATE_RANGE:
            jLabel11.setVisible(true);
            jLabel1.setVisible(true);
            jLabel2.setVisible(true);
            jLabel13.setVisible(true);
            jLabelTo.setVisible(true);
            jLabelFrom.setVisible(true);
            jExMonthComboBox.setVisible(true);
            jExMonthComboBox.setSelectedIndex(currVal.get(Calendar.MONTH) + 1);
            jExDayComboBox.setVisible(true);
            jExDayComboBox.setSelectedIndex(currVal.get(Calendar.DAY_OF_MONTH));
            jExYearComboBox.setVisible(true);
            jExYearComboBox.setSelectedItem(String.valueOf(currVal.get(Calendar.YEAR)));

            jExDayofWeekComboBox.setVisible(true);
            jExDayofWeekComboBox.setSelectedIndex(0);
            jExToMonthComboBox.setVisible(true);
            // Each end field of a new range starts as any, so only the start carries today's date.
            jExToMonthComboBox.setSelectedIndex(0);
            jExToDayComboBox.setVisible(true);
            jExToDayComboBox.setSelectedIndex(0);
            jExToYearComboBox.setVisible(true);
            jExToYearComboBox.setSelectedIndex(0);
            jExToDayofWeekComboBox.setVisible(true);
            jExToDayofWeekComboBox.setSelectedIndex(0);
            jLabel12.setVisible(false);
            jLabel14.setVisible(false);
            jLabel19.setVisible(false);
            jMonthComboBox.setVisible(false);
            jWeekofMonthComboBox.setVisible(false);
            jDayofWeekComboBox.setVisible(false);
            jCalendarTextField.setText("");
            jCalendarButton.setVisible(false);
            jCalendarTextField.setVisible(false);
            jHourComboBox.setVisible(false);
            jMinComboBox.setVisible(false);
            jSecComboBox.setVisible(false);
            HourLabel.setVisible(false);
            MinLabel.setVisible(false);
            SecLabel.setVisible(false);

            // Date ranges offer no odd or even days in either day combo.
            removeEvenOddDays();
            break;
        case WEEK_N_DAY:
            // Hides every ex and exTo combo and shows the three week-and-day combos, each reset to
            // any below.
            jExMonthComboBox.setVisible(false);
            jExDayComboBox.setVisible(false);
            jExYearComboBox.setVisible(false);
            jExDayofWeekComboBox.setVisible(false);
            jExToMonthComboBox.setVisible(false);
            jExToDayComboBox.setVisible(false);
            jExToYearComboBox.setVisible(false);
            jExToDayofWeekComboBox.setVisible(false);
            jCalendarButton.setVisible(false);
            jCalendarTextField.setVisible(false);
            jLabelTo.setVisible(false);
            jLabelFrom.setVisible(false);
            jLabel11.setVisible(false);
            jLabel1.setVisible(false);
            jLabel2.setVisible(false);
            jLabel13.setVisible(false);
            jLabel12.setVisible(true);
            jLabel14.setVisible(true);
            jLabel19.setVisible(true);
            jMonthComboBox.setVisible(true);
            jMonthComboBox.setSelectedIndex(0);
            jWeekofMonthComboBox.setVisible(true);
            jWeekofMonthComboBox.setSelectedIndex(0);
            jDayofWeekComboBox.setVisible(true);
            jDayofWeekComboBox.setSelectedIndex(0);
            jCalendarTextField.setText("");
            jHourComboBox.setVisible(false);
            jMinComboBox.setVisible(false);
            jSecComboBox.setVisible(false);
            HourLabel.setVisible(false);
            MinLabel.setVisible(false);
            SecLabel.setVisible(false);
            break;
        case CALENDAR:
            // Shows only the reference field and its picker button; unlike the other five modes
            // this one does not clear the field's text.
            jLabel11.setVisible(false);
            jLabel1.setVisible(false);
            jLabel2.setVisible(false);
            jLabel13.setVisible(false);
            jExMonthComboBox.setVisible(false);
            jExDayComboBox.setVisible(false);
            jExYearComboBox.setVisible(false);
            jExDayofWeekComboBox.setVisible(false);
            jExToMonthComboBox.setVisible(false);
            jExToDayComboBox.setVisible(false);
            jExToYearComboBox.setVisible(false);
            jExToDayofWeekComboBox.setVisible(false);
            jLabelTo.setVisible(false);
            jLabelFrom.setVisible(false);
            jLabel12.setVisible(false);
            jLabel14.setVisible(false);
            jLabel19.setVisible(false);
            jMonthComboBox.setVisible(false);
            jWeekofMonthComboBox.setVisible(false);
            jDayofWeekComboBox.setVisible(false);
            jCalendarButton.setVisible(true);
            jCalendarTextField.setVisible(true);
            jHourComboBox.setVisible(false);
            jMinComboBox.setVisible(false);
            jSecComboBox.setVisible(false);
            HourLabel.setVisible(false);
            MinLabel.setVisible(false);
            SecLabel.setVisible(false);
            break;
        case TIME:
            // Shows only the hour, minute and second row; those selections are not reset, so they
            // keep whatever was chosen before.
            jLabel11.setVisible(false);
            jLabel1.setVisible(false);
            jLabel2.setVisible(false);
            jLabel13.setVisible(false);
            jHourComboBox.setVisible(true);
            jMinComboBox.setVisible(true);
            jSecComboBox.setVisible(true);
            HourLabel.setVisible(true);
            MinLabel.setVisible(true);
            SecLabel.setVisible(true);
            jExToMonthComboBox.setVisible(false);
            jExToDayComboBox.setVisible(false);
            jExToYearComboBox.setVisible(false);
            jExToDayofWeekComboBox.setVisible(false);
            jCalendarButton.setVisible(false);
            jCalendarTextField.setVisible(false);
            jLabelTo.setVisible(false);
            jLabelFrom.setVisible(false);
            jLabelTo.setVisible(false);
            jLabelFrom.setVisible(false);
            jLabel12.setVisible(false);
            jLabel14.setVisible(false);
            jLabel19.setVisible(false);
            jMonthComboBox.setVisible(false);
            jWeekofMonthComboBox.setVisible(false);
            jDayofWeekComboBox.setVisible(false);
            jExMonthComboBox.setVisible(false);
            jExDayComboBox.setVisible(false);
            jExYearComboBox.setVisible(false);
            jExDayofWeekComboBox.setVisible(false);
            jCalendarTextField.setText("");
            break;
        case DATE_TIME:
            // Shows the start date row and the time row together; the date fields get today's
            // defaults while the time fields keep their selections.
            jLabel11.setVisible(true);
            jLabel1.setVisible(true);
            jLabel2.setVisible(true);
            jLabel13.setVisible(true);
            jHourComboBox.setVisible(true);
            jMinComboBox.setVisible(true);
            jSecComboBox.setVisible(true);
            HourLabel.setVisible(true);
            MinLabel.setVisible(true);
            SecLabel.setVisible(true);
            jExToMonthComboBox.setVisible(false);
            jExToDayComboBox.setVisible(false);
            jExToYearComboBox.setVisible(false);
            jExToDayofWeekComboBox.setVisible(false);
            jCalendarButton.setVisible(false);
            jCalendarTextField.setVisible(false);
            jLabelTo.setVisible(false);
            jLabelFrom.setVisible(false);
            jLabelTo.setVisible(false);
            jLabelFrom.setVisible(false);
            jLabel12.setVisible(false);
            jLabel14.setVisible(false);
            jLabel19.setVisible(false);
            jMonthComboBox.setVisible(false);
            jWeekofMonthComboBox.setVisible(false);
            jDayofWeekComboBox.setVisible(false);
            jExMonthComboBox.setVisible(true);
            jExMonthComboBox.setSelectedIndex(currVal.get(Calendar.MONTH) + 1);
            jExDayComboBox.setVisible(true);
            jExDayComboBox.setSelectedIndex(currVal.get(Calendar.DAY_OF_MONTH));
            jExYearComboBox.setVisible(true);
            jExYearComboBox.setSelectedItem(String.valueOf(currVal.get(Calendar.YEAR)));
            jExDayofWeekComboBox.setVisible(true);
            jExDayofWeekComboBox.setSelectedIndex(0);
            jCalendarTextField.setText("");
            break;
        default:
            // Reached only for a code outside the six mode constants; it logs and leaves
            // visibility as it was.
            StringBuffer theBuf = new StringBuffer();
            theBuf.append("Unknown control settings for entity type: ");
            theBuf.append(x);
            logger.error(theBuf.toString());
            break;
        }

        // The controls are only enabled in edit mode
        if (!editMode)
        {
            enableButtons(false);
        }
        else
        {
            enableButtons(true);
        }
        // setDialog runs after enableButtons so that its disabling of unavailable modes and of the
        // priority overrides the edit-mode setting.
        setDialog();
    }

    /**
     * Limits the offered modes by currType: schedule entries hide the two time modes and the
     * no-value box, and each pattern type disables every mode button except its own, disables the
     * priority, and relabels the no-value box.
     */
    private void setDialog()
    {
        switch (currType)
        {
        case SCHEDULE_TYPE:
            jTimeRadioButton.setVisible(false);
            jDateTimeRadioButton.setVisible(false);
            noDateTimeCheckBox.setVisible(false);
            noDateTimeLabel.setVisible(false);
            break;
        case DATE_PATTERN_TYPE:
            jDateTimeRadioButton.setEnabled(false);
            jDateRangeRadioButton.setEnabled(false);
            jCalendarRadioButton.setEnabled(false);
            jWeekNDayRadioButton.setEnabled(false);
            jTimeRadioButton.setEnabled(false);
            jPriorityComboBox.setEnabled(false);
            noDateTimeCheckBox.setText(LangStringResources
                    .getString("bacnetdatetime.enterdatetimedlg.nodatelabel"));
            noDateTimeLabel.setVisible(true);
            noDateTimeCheckBox.setVisible(true);
            break;
        case TIME_PATTERN_TYPE:
            jDateRadioButton.setEnabled(false);
            jDateRangeRadioButton.setEnabled(false);
            jCalendarRadioButton.setEnabled(false);
            jWeekNDayRadioButton.setEnabled(false);
            jDateTimeRadioButton.setEnabled(false);
            jPriorityComboBox.setEnabled(false);
            noDateTimeCheckBox.setText(LangStringResources
                    .getString("bacnetdatetime.enterdatetimedlg.notimelabel"));
            noDateTimeLabel.setVisible(true);
            noDateTimeCheckBox.setVisible(true);
            break;
        case DATE_TIME_PATTERN_TYPE:
            jDateRadioButton.setEnabled(false);
            jDateRangeRadioButton.setEnabled(false);
            jCalendarRadioButton.setEnabled(false);
            jWeekNDayRadioButton.setEnabled(false);
            jTimeRadioButton.setEnabled(false);
            jPriorityComboBox.setEnabled(false);
            noDateTimeCheckBox.setText(LangStringResources
                    .getString("bacnetdatetime.enterdatetimedlg.nodatetimelabel"));
            noDateTimeLabel.setVisible(true);
            noDateTimeCheckBox.setVisible(true);
            break;
        default:
            StringBuffer theBuf = new StringBuffer();
            theBuf.append("Unknown control settings for entity type: ");
            theBuf.append(currType);
            logger.error(theBuf.toString());
            break;
        }
    }

    /**
     * Takes effect at the next setControls call, so it must be called before setDateEntity or a
     * mode click.
     */
    public void setEditMode(boolean _editMode)
    {
        editMode = _editMode;
    }

    /**
     * Turns the Save and picker buttons, every combo and all six mode buttons on or off together;
     * Cancel and the no-value check box are not in the list, so Cancel stays usable when editing
     * is off.
     */
    private void enableButtons(boolean enable)
    {
        jSaveButton.setEnabled(enable);
        jCalendarButton.setEnabled(enable);
        jDayofWeekComboBox.setEnabled(enable);
        jExDayComboBox.setEnabled(enable);
        jExDayofWeekComboBox.setEnabled(enable);
        jExMonthComboBox.setEnabled(enable);
        jExToDayComboBox.setEnabled(enable);
        jExToDayofWeekComboBox.setEnabled(enable);
        jExToMonthComboBox.setEnabled(enable);
        jExToYearComboBox.setEnabled(enable);
        jExYearComboBox.setEnabled(enable);
        jPriorityComboBox.setEnabled(enable);
        jMonthComboBox.setEnabled(enable);
        jWeekofMonthComboBox.setEnabled(enable);
        jDateRadioButton.setEnabled(enable);
        jDateRangeRadioButton.setEnabled(enable);
        jCalendarRadioButton.setEnabled(enable);
        jWeekNDayRadioButton.setEnabled(enable);
        jHourComboBox.setEnabled(enable);
        jMinComboBox.setEnabled(enable);
        jSecComboBox.setEnabled(enable);
        jTimeRadioButton.setEnabled(enable);
        jDateTimeRadioButton.setEnabled(enable);
    }

    /**
     * Calls up the calendar selection dialog when you click the ellipse button
     * 
     */
    void jCalendarButton_actionPerformed(ActionEvent e)
    {
        // Opens an object selection dialog limited to the type numbers added below and shows the
        // chosen node's reference; closing it without a choice returns null and leaves the field
        // as it was.
        ArrayList<Object> types = new ArrayList<Object>(1);
        // object types offered for selection
        types.add(161);
        types.add(506);
        types.add(762);
        // The site reference is looked up only in configuration service mode, from the parent
        // deck's view; otherwise null is passed to the pane factory.
        String siteRef = null;
        if (MetasysProperties.serviceModeIsConfig())
        {
            siteRef = DomainObjectUtilities.getSiteReference(parentDeck.getParentView().getReference());
        }
        final ObjectRefSelectionPane objectSelPane = (ObjectRefSelectionPane)MetasysComponentFactory.instance()
                .createObjectRefSelectionPane(siteRef);

        final NavNode selectedNode = objectSelPane.showObjectSelectionDialogWithShowFilter(types, false);

        if (selectedNode != null)
        {
            jCalendarTextField.setText(selectedNode.getReference());
        }
    }

    /**
     * Checks by combo index that the start is not after the end, where 0 in a field means any and
     * ends the comparison at that level. Example: start Y, month 5, day 10 against end Y, month 5,
     * day 3 reaches the day test and returns false, while an any year on either side returns true
     * at once.
     */
    private boolean verifyDateRange(int year1, int month1, int day1, int year2, int month2, int day2)
    {
        boolean temp = true;
        if (isWildCard(year1) || isWildCard(year2))
        {
            return temp;
        }
        if (year1 > year2)
        {
            return false;
        }
        else if (year1 == year2)
        {
            if (isWildCard(month1) || isWildCard(month2))
            {
                return temp;
            }
            // A start month of 13 or 14, the odd and even entries, skips both month tests and
            // passes.
            if ((month1 <= 12) && (month1 > month2))
            {
                return false;
            }
            else if ((month1 <= 12) && (month1 == month2))
            {
                if (isWildCard(day1) || isWildCard(day2))
                {
                    return temp;
                }
                else if (day1 > day2)
                {
                    return false;
                }
            }
        }
        return temp;
    }

    private boolean verifyDateRange(String date1, String date2)
    {
        // Works on the year.month.day.weekday texts built by fixDate; the first * found anywhere
        // but the last character, meaning a wildcard year, month or day, returns true without
        // parsing, so only a wildcard weekday lets parsing go ahead.
        int dateLength1 = date1.length();
        int dateLength2 = date2.length();

        int wildCardDex = date1.indexOf('*');
        if (wildCardDex >= 0)
        {
            if (wildCardDex != dateLength1 - 1)
            {
                return true;
            }
        }

        wildCardDex = date2.indexOf('*');
        if (wildCardDex >= 0)
        {
            if (wildCardDex != dateLength2 - 1)
            {
                return true;
            }
        }

        // The slicing expects a four-digit year, the month starting at index 5, and a
        // one-character weekday at the end. Trace YYYY.3.15.* of length 11: month is the text from
        // 5 up to the dot at 6, giving 3, and day runs from 7 to length minus 2, giving 15.
        int year1 = Integer.parseInt(date1.substring(0, 4));
        int year2 = Integer.parseInt(date2.substring(0, 4));
        int month1 = Integer.parseInt(date1.substring(5, date1.indexOf('.', 5)));
        int month2 = Integer.parseInt(date2.substring(5, date2.indexOf('.', 5)));
        int day1 = Integer.parseInt(date1.substring(date1.indexOf('.', 5) + 1, dateLength1 - 2));
        int day2 = Integer.parseInt(date2.substring(date2.indexOf('.', 5) + 1, dateLength2 - 2));
        // Each end is checked as a single date with weekday 0, so the weekday plays no part in
        // this check.
        if (!DateUtil.checkSingleDate(year1, month1, day1, 0))
        {
            return false;
        }
        if (!DateUtil.checkSingleDate(year2, month2, day2, 0))
        {
            return false;
        }
        if (year1 > year2)
        {
            return false;
        }
        else if (year1 == year2)
        {
            // Month order is compared only when both months are 1 to 12; equal months of any value
            // still fall through to the day comparison.
            if ((month1 <= 12) && (month2 <= 12))
            {
                if (month1 > month2)
                {
                    return false;
                }
            }
            if (month1 == month2)
            {
                if (day1 > day2)
                {
                    return false;
                }
            }
        }
        return true;
    }

    // Index 0 of the combo boxes is the "any" entry
    private boolean isWildCard(int i)
    {
        // Also applied to year values, where 0 stands for an any year because Save leaves dexYear1
        // and dexYear2 at 0 in that case; the time combos keep their any entry last and are not
        // tested here.
        if (i == 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

}
