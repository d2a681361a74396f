/*
 * Modal Swing dialog for viewing or editing one SchedException as one of four kinds: a single
 * date, a date range, a month/week/weekday pattern, or a reference to a calendar object. The
 * caller builds it with a Deck, calls initialize() to create and fill the controls, calls
 * setEditMode() if needed, then calls setSchedException() to load values. The radio buttons call
 * setControls to swap which controls are shown. On Ok, jSaveButton_actionPerformed validates the
 * shown controls, writes the result back into the same SchedException object and disposes;
 * exceptionSaved() then tells the caller whether that happened.
 */
package com.rennovio.metasys.ui.component.schedule;

import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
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
 * This Dialog is used by the Deck class.
 */
public class ExcepDialog extends JDialog {
    JPanel          panel1 = new JPanel();
    /**
     * Holds the four kind radio buttons so only one is selected at a time; the save handler tests
     * them in the order date, date range, week and day, and falls through to calendar otherwise.
     */
    ButtonGroup     group = new ButtonGroup();
    JTextField      jCalendarTextField = new JTextField();
    JComboBox<String>       jDayofWeekComboBox = new JComboBox<>();
    JComboBox<String>       jWeekofMonthComboBox = new JComboBox<>();
    JLabel          jLabel13 = new JLabel();
    JLabel          jLabel14 = new JLabel();
    JComboBox<String>       jMonthComboBox = new JComboBox<>();
    JLabel          jLabel12 = new JLabel();
    JComboBox<String>       jExToDayComboBox = new JComboBox<>();
    JComboBox<String>       jExToMonthComboBox = new JComboBox<>();
    JLabel          jLabel11 = new JLabel();
    JComboBox<String>       jExToYearComboBox = new JComboBox<>();
    JLabel          jLabel1 = new JLabel();
    JRadioButton    jDateRangeRadioButton = new JRadioButton();
    JRadioButton    jCalendarRadioButton = new JRadioButton();
    JComboBox<String>       jPriorityComboBox = new JComboBox<>();
    JComboBox<String>       jExMonthComboBox = new JComboBox<>();
    JComboBox<String>       jExDayComboBox = new JComboBox<>();
    JRadioButton    jDateRadioButton = new JRadioButton();
    JLabel          jLabel19 = new JLabel();
    JComboBox<String>       jExYearComboBox = new JComboBox<>();
    JButton         jCancelButton =
        BaseComponentFactorySingleton.instance().createJciButton();
    JButton         jSaveButton =
        BaseComponentFactorySingleton.instance().createJciButton();
    JButton         jCalendarButton =
        BaseComponentFactorySingleton.instance().createJciButton();
    JLabel          jLabel2 = new JLabel();
    JLabel          jLabel3 = new JLabel();
    JComboBox<String>       jExDayofWeekComboBox = new JComboBox<>();
    JComboBox<String>       jExToDayofWeekComboBox = new JComboBox<>();
    JRadioButton    jWeekNDayRadioButton = new JRadioButton();
    /**
     * Set only by setSchedException and changed in place by the save handler, so the caller's
     * object itself receives the edits; the save handler dereferences it without a null check, so
     * setSchedException must run before Ok can be pressed.
     */
    private SchedException  theException = null;
    /**
     * True only after a save passes validation; setSchedException and an empty calendar reference
     * reset it to false, and exceptionSaved() reports it to the caller.
     */
    private boolean         bSaved = false;
    /**
     * Read by setControls on every kind switch to enable or gray out the inputs, so it must be set
     * before setSchedException, which triggers setControls.
     */
    private boolean         editMode = false;
    /**
     * Only ever assigned null, in the cancel handler; getStrException returns whatever it holds.
     */
    private String          strException;
    /**
     * Label of the index 0 entry in the month, day, year, day of week and week of month lists; the
     * year text is compared with it because years are read as text, while other fields use the
     * index, where 0 means any.
     */
    private String          anyString = LangStringResources.getString(
        "schedule.any");
    /**
     * Localized names filled by jbInit in Monday to Sunday order, so a day of week list index of 1
     * means Monday and 7 means Sunday; being static, each jbInit call on any instance refills
     * them.
     */
    private static String[] dayStrings = null;
    private static String[] monthStrings = null;
    /**
     * Codes passed to setControls to pick which set of controls is shown for each exception kind.
     */
    private static final int DATE = 0;
    private static final int DATE_RANGE = 1;
    private static final int WEEK_N_DAY = 2;
    private static final int CALENDAR = 3;
    private final static Logger logger =
        LogManager.getLogger(CaptionColorInfo.class.getName());
    JLabel          jLabelFrom = new JLabel();
    JLabel          jLabelTo = new JLabel();
    BorderLayout    borderLayout1 = new BorderLayout();
    private Deck    parentDeck;
    private boolean initialized = false;  // Will be set true when dialog is
                                          // initialized to prevent duplication.

    /**
     * constructor
     *
     * @param frame      frame to build this dialog in
     * @param title      title of dialog window
     * @param bModal     Modal means focus can not change to another window.
     * @param parentDeck the parent deck
     */
    public ExcepDialog(Frame frame, String title, boolean bModal, Deck parentDeck) {
        // Only stores the deck; no controls are built or filled until initialize() runs, and
        // jbInit later reads parentDeck.getParentView(), so the deck must not be null.
        super(frame, title, bModal);
        this.parentDeck = parentDeck;
    }

    /**
     * Builds the dialog controls on the first call only.
     */
    public void initialize() {
        // The flag is set only after jbInit returns normally, so a call that threw is logged and
        // the build is tried again on the next call.
        if (!initialized) {
            try {
                jbInit();
                initialized = true;
            } catch (Exception e) {
                logger.error(e);
            }
        }
    }

    /**
     * Returns the value cleared by cancel; nothing shown here sets it to anything but null.
     */
    public  String getStrException() {
        return strException;
    }

    /**
     * Builds every control with absolute bounds on one panel and fills the lists. The controls for
     * all four kinds overlap at the same positions, and setControls later hides the ones that do
     * not belong to the chosen kind. Items are added so that a list index maps directly to the
     * stored value, which the save and load methods depend on.
     */
    void jbInit() throws Exception {
        // Rebuilt from the language resources on each call, so the names follow the current locale
        // when the dialog is built.
        dayStrings = new String[] { LangStringResources.getString(
        "schedule.Monday"), LangStringResources.getString(
        "schedule.Tuesday"), LangStringResources.getString(
        "schedule.Wednesday"), LangStringResources.getString(
        "schedule.Thursday"), LangStringResources.getString(
        "schedule.Friday"), LangStringResources.getString(
        "schedule.Saturday"), LangStringResources.getString(
        "schedule.Sunday") };
        monthStrings = new String[] { LangStringResources.getString(
        "schedule.January"), LangStringResources.getString(
        "schedule.February"), LangStringResources.getString(
        "schedule.March"), LangStringResources.getString(
"schedule.April"), LangStringResources.getString("schedule.May"),
                                      LangStringResources.getString(
                                      "schedule.June"),
                                      LangStringResources.getString(
                                      "schedule.July"),
                                      LangStringResources.getString(
                                      "schedule.August"),
                                      LangStringResources.getString(
                                      "schedule.September"),
                                      LangStringResources.getString(
                                      "schedule.October"),
                                      LangStringResources.getString(
                                      "schedule.November"),
                                      LangStringResources.getString(
                                      "schedule.December") };
        // Ok and Cancel sit at fixed positions under the field rows; enableButtons can disable Ok
        // but never touches Cancel, so a read-only dialog can still be closed.
        jSaveButton.setText(LangStringResources.getString("schedule.Ok"));
        jSaveButton.setBounds(new Rectangle(106, 230, 82, 25));
        jSaveButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jSaveButton_actionPerformed(e);
                }
            });
        jCancelButton.setText(LangStringResources.getString("schedule.Cancel"));
        jCancelButton.setBounds(new Rectangle(232, 230, 81, 25));
        jCancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jCancelButton_actionPerformed(e);
                }
            });
        jLabel19.setText(LangStringResources.getString("schedule.DayofWeek"));
        jLabel19.setBounds(new Rectangle(306, 138, 84, 20));
        jDateRadioButton.setAlignmentY(0.0F);
        jDateRadioButton.setText(LangStringResources.getString("schedule.Date"));
        jDateRadioButton.setBounds(new Rectangle(14, 26, 195, 20));
        jDateRadioButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jDateRadioButton_actionPerformed(e);
                }
            });
        jCalendarRadioButton.setAlignmentY(0.0F);
        jCalendarRadioButton.setText(LangStringResources.getString(
                "schedule.CalendarReference"));
        jCalendarRadioButton.setBounds(new Rectangle(14, 86, 195, 20));
        jCalendarRadioButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jCalendarRadioButton_actionPerformed(e);
                }
            });
        jDateRangeRadioButton.setAlignmentY(0.0F);
        jDateRangeRadioButton.setText(LangStringResources.getString(
                "schedule.DateRange"));
        jDateRangeRadioButton.setBounds(new Rectangle(14, 46, 195, 20));
        jDateRangeRadioButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jDateRangeRadioButton_actionPerformed(e);
                }
            });
        jLabel11.setText(LangStringResources.getString("schedule.Month"));
        jLabel11.setBounds(new Rectangle(42, 139, 99, 20));
        jLabel12.setText(LangStringResources.getString("schedule.Month"));
        jLabel12.setBounds(new Rectangle(42, 139, 80, 20));
        jLabel14.setText(LangStringResources.getString(
                "schedule.WeekofMonth"));
        jLabel14.setBounds(new Rectangle(172, 138, 85, 20));
        jLabel13.setText(LangStringResources.getString("schedule.DayofWeek"));
        jLabel13.setBounds(new Rectangle(306, 138, 84, 20));
        // With a null layout the setBounds rectangles decide placement, which lets controls of
        // different kinds share coordinates.
        panel1.setLayout(null);
        panel1.setMinimumSize(new Dimension(50, 50));
        panel1.setPreferredSize(new Dimension(300, 300));
        setModal(true);
        setResizable(false);
        // Priority entries are the strings "1" to "16"; setSchedException selects one by matching
        // the stored priority string.
        for (int i = 1; i < 17; i++) {
            Integer temp = new Integer(i);
            jPriorityComboBox.addItem(temp.toString());
        }
        getContentPane().setLayout(borderLayout1);
        jLabel1.setText(LangStringResources.getString("schedule.Day"));
        jLabel1.setBounds(new Rectangle(158, 138, 57, 20));
        jLabel2.setText(LangStringResources.getString("schedule.Year"));
        jLabel2.setBounds(new Rectangle(222, 138, 58, 20));
        jLabel3.setAlignmentY(0.0F);
        jLabel3.setText(LangStringResources.getString("schedule.Precedence"));
        jLabel3.setBounds(new Rectangle(317, 17, 71, 20));
        jWeekNDayRadioButton.setAlignmentY(0.0F);
        jWeekNDayRadioButton.setText(LangStringResources.getString(
                "schedule.WeekandDay"));
        jWeekNDayRadioButton.setBounds(new Rectangle(14, 66, 195, 20));
        jWeekNDayRadioButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jWeekNDayRadioButton_actionPerformed(e);
                }
            });
        jPriorityComboBox.setAlignmentX(0.0F);
        jPriorityComboBox.setAlignmentY(0.0F);
        jPriorityComboBox.setMinimumSize(new Dimension(40, 21));
        jPriorityComboBox.setBounds(new Rectangle(317, 37, 54, 20));
        jExMonthComboBox.setMaximumSize(new Dimension(110, 20));
        jExMonthComboBox.setMinimumSize(new Dimension(100, 20));
        jExMonthComboBox.setPreferredSize(new Dimension(110, 20));
        jExMonthComboBox.setBounds(new Rectangle(42, 159, 110, 20));
        jExToMonthComboBox.setMaximumSize(new Dimension(110, 20));
        jExToMonthComboBox.setMinimumSize(new Dimension(100, 20));
        jExToMonthComboBox.setPreferredSize(new Dimension(110, 20));
        jExToMonthComboBox.setBounds(new Rectangle(42, 186, 110, 20));
        jMonthComboBox.setMinimumSize(new Dimension(100, 21));
        jMonthComboBox.setBounds(new Rectangle(42, 159, 110, 20));
        jExDayComboBox.setMinimumSize(new Dimension(40, 21));
        jExDayComboBox.setPreferredSize(new Dimension(40, 21));
        jExDayComboBox.setBounds(new Rectangle(158, 159, 47, 20));
        jExToDayComboBox.setMinimumSize(new Dimension(40, 21));
        jExToDayComboBox.setPreferredSize(new Dimension(40, 21));
        jExToDayComboBox.setBounds(new Rectangle(158, 186, 47, 20));
        jExYearComboBox.setMinimumSize(new Dimension(60, 21));
        jExYearComboBox.setBounds(new Rectangle(212, 159, 84, 20));
        jExToYearComboBox.setMinimumSize(new Dimension(60, 21));
        jExToYearComboBox.setBounds(new Rectangle(212, 186, 84, 20));
        jExDayofWeekComboBox.setMinimumSize(new Dimension(100, 21));
        jExDayofWeekComboBox.setBounds(new Rectangle(306, 159, 88, 20));
        jExToDayofWeekComboBox.setMinimumSize(new Dimension(100, 21));
        jExToDayofWeekComboBox.setBounds(new Rectangle(306, 186, 88, 20));
        jDayofWeekComboBox.setMinimumSize(new Dimension(100, 21));
        jDayofWeekComboBox.setBounds(new Rectangle(306, 159, 88, 20));
        jWeekofMonthComboBox.setMinimumSize(new Dimension(40, 21));
        jWeekofMonthComboBox.setBounds(new Rectangle(170, 159, 98, 20));
        jLabelFrom.setText(LangStringResources.getString("schedule.From"));
        jLabelFrom.setBounds(new Rectangle(0, 159, 42, 20));
        jLabelTo.setText(LangStringResources.getString("schedule.To"));
        jLabelTo.setBounds(new Rectangle(0, 187, 34, 20));
        jCalendarButton.setText("...");
        jCalendarButton.setBounds(new Rectangle(329, 106, 48, 20));
        jCalendarButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jCalendarButton_actionPerformed(e);
                }
            });
        jCalendarTextField.setBounds(new Rectangle(14, 106, 292, 20));
        panel1.add(jCalendarRadioButton, null);
        panel1.add(jDateRadioButton, null);
        panel1.add(jDateRangeRadioButton, null);
        panel1.add(jWeekNDayRadioButton, null);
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
        // Each month list gets "any" at index 0 and then January to December, so the selected
        // index equals the month number, for example index 3 means March.
        jExMonthComboBox.addItem(anyString);
        jExToMonthComboBox.addItem(anyString);
        jMonthComboBox.addItem(anyString);
        for (int i = 0; i < 12; i++) {
            jExMonthComboBox.addItem(monthStrings[i]);
            jExToMonthComboBox.addItem(monthStrings[i]);
            jMonthComboBox.addItem(monthStrings[i]);
        }
        jExDayComboBox.addItem(anyString);
        jExToDayComboBox.addItem(anyString);
        // Day entries follow "any", so index 15 holds "15" and the index is the day of month.
        for (int i = 1; i < 32; i++) {
            Integer temp = new Integer(i);
            jExDayComboBox.addItem(temp.toString());
            jExToDayComboBox.addItem(temp.toString());
        }
        // find out what year it is to put in our year list
        Calendar tmpCal = Calendar.getInstance(DateTimeUtil.
                getServerTimeZone());
        tmpCal.setTime(DateTimeUtil.getServerDate());
        int     curYr = tmpCal.get(Calendar.YEAR);
        jExYearComboBox.addItem(anyString);
        jExToYearComboBox.addItem(anyString);
        // Lists the server year and the next 39 years, 40 entries after "any"; a stored year
        // outside this span cannot be selected by setSchedException.
        for (int i = curYr; i < curYr + 40; i++) {
            Integer temp = new Integer(i);
            jExYearComboBox.addItem(temp.toString());
            jExToYearComboBox.addItem(temp.toString());
        } // for loop for all the year values
        // Both day of week lists start with "any" so the index is 0 for any and 1 (Monday) to 7
        // (Sunday).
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
        // Week of month indices run 0 for any, 1 to 5 for the numbered weeks and 6 for the last
        // week; the extra entries below take indices 7 to 9, so the saved week code depends on
        // this order.
        jWeekofMonthComboBox.addItem(anyString);
        jWeekofMonthComboBox.addItem("1");
        jWeekofMonthComboBox.addItem("2");
        jWeekofMonthComboBox.addItem("3");
        jWeekofMonthComboBox.addItem("4");
        jWeekofMonthComboBox.addItem("5");
        jWeekofMonthComboBox.addItem(LangStringResources.getString(
                "schedule.Calendar.LastWeek"));
        // Class major version 3 and later also support the
        // 2nd/3rd/4th-to-last week entries.
        if (parentDeck.getParentView().getClassMajorVersion() >= 3) {
            jWeekofMonthComboBox.addItem(LangStringResources.getString(
                    "schedule.Calendar.2ndLastWeek"));
            jWeekofMonthComboBox.addItem(LangStringResources.getString(
                    "schedule.Calendar.3rdLastWeek"));
            jWeekofMonthComboBox.addItem(LangStringResources.getString(
                    "schedule.Calendar.4thLastWeek"));
        }
        jDayofWeekComboBox.addItem(anyString);
        jDayofWeekComboBox.addItem(dayStrings[0]);
        jDayofWeekComboBox.addItem(dayStrings[1]);
        jDayofWeekComboBox.addItem(dayStrings[2]);
        jDayofWeekComboBox.addItem(dayStrings[3]);
        jDayofWeekComboBox.addItem(dayStrings[4]);
        jDayofWeekComboBox.addItem(dayStrings[5]);
        jDayofWeekComboBox.addItem(dayStrings[6]);
        // Grouping makes selecting one kind clear the others, which the if/else chain in the save
        // handler relies on.
        group.add(jDateRangeRadioButton);
        group.add(jCalendarRadioButton);
        group.add(jDateRadioButton);
        group.add(jWeekNDayRadioButton);
        getContentPane().add(panel1, "Center");
        // setSelected does not fire the action listeners, so visibility is not set here; the
        // visible controls are arranged when setSchedException calls one of the radio handlers.
        jDateRadioButton.setSelected(true);
        // The calendar reference can be filled only by the browse button or by setSchedException,
        // never typed.
        jCalendarTextField.setEditable(false);
    }

    /**
     * Validates the settings for the selected exception type, stores them in
     * the exception and closes the dialog. Invalid input shows a message and
     * leaves the dialog open.
     */
    void jSaveButton_actionPerformed(ActionEvent e) {
        // Priority is stored on the exception before any validation, so it is already changed even
        // when a check below shows a message and returns.
        theException.setPriority((String) jPriorityComboBox.
                                  getSelectedItem());
        // This server time calendar is not read later in this method.
        Calendar tempCal = Calendar.getInstance(DateTimeUtil.getServerTimeZone());
        tempCal.setTime(DateTimeUtil.getServerDate());
        // Only the branch for the selected kind runs; each failed check shows a warning and
        // returns without setting bSaved, which keeps the dialog open.
        if (jDateRadioButton.isSelected()) {
            theException.setType("date");
            // Indices are used as values: 0 means any, otherwise month 1 to 12, day 1 to 31, and
            // day of week 1 (Monday) to 7.
            int month = jExMonthComboBox.getSelectedIndex();
            int day = jExDayComboBox.getSelectedIndex();
            String yr = (String) jExYearComboBox.getSelectedItem();
            int year = 0;
            // A year of "any" is passed on as 0 for the check, while fixDate receives the text
            // itself and turns it into '*'.
            if (yr.equalsIgnoreCase(LangStringResources.getString(
                                        "schedule.any"))) {
                year = 0;
            } else {
                year = Integer.parseInt(
                        (String) jExYearComboBox.getSelectedItem());
            }
            int dayOfWeek = jExDayofWeekComboBox.getSelectedIndex();
            // DateUtil.checkSingleDate decides whether the picked fields form an acceptable date;
            // on false the user is warned and nothing but type and priority has been changed.
            if (!DateUtil.checkSingleDate(year, month, day, dayOfWeek)) {
                JOptionPane.showMessageDialog(this,
                                              LangStringResources.getString(
                                              "schedule.InvalidDate"),
                                              LangStringResources.getString(
                                                      "schedule.DateError"),
                                              JOptionPane.WARNING_MESSAGE);
                return;
            }
            // Builds the dotted year.month.day.dayOfWeek string; for example 2025, index 3, index
            // 15 and any give "2025.3.15.*".
            String strDate = fixDate(
                    yr, Integer.toString(month), Integer.toString(day),
                    Integer.toString(dayOfWeek));
            theException.setStartDate(strDate);
        } else if (jDateRangeRadioButton.isSelected()) {
            // The start fields come from the same controls as a single date, the end fields from
            // the To row; years of "any" stay 0 for the numeric checks.
            int sMonth = jExMonthComboBox.getSelectedIndex();
            int sDay = jExDayComboBox.getSelectedIndex();
            int sDayofWeek = jExDayofWeekComboBox.getSelectedIndex();
            int sYear = 0;
            String strSMonth = Integer.toString(sMonth);
            String strSDay = Integer.toString(sDay);
            String strSDayofWeek = Integer.toString(sDayofWeek);
            String strSYear = (String) jExYearComboBox.getSelectedItem();
            if (!strSYear.equalsIgnoreCase(LangStringResources.getString(
                                               "schedule.any"))) {
                sYear = Integer.parseInt(strSYear);
            }
            String strSDate = fixDate(
                    strSYear, strSMonth, strSDay, strSDayofWeek);
            int eMonth = jExToMonthComboBox.getSelectedIndex();
            int eDay = jExToDayComboBox.getSelectedIndex();
            int eDayofWeek = jExToDayofWeekComboBox.getSelectedIndex();
            int eYear = 0;
            String strEMonth = Integer.toString(
                    jExToMonthComboBox.getSelectedIndex());
            String strEDay = Integer.toString(
                    jExToDayComboBox.getSelectedIndex());
            String strEDayofWeek = Integer.toString(
                    jExToDayofWeekComboBox.getSelectedIndex());
            String strEYear = (String) jExToYearComboBox.getSelectedItem();
            if (!strEYear.equalsIgnoreCase(LangStringResources.getString(
                                               "schedule.any"))) {
                eYear = Integer.parseInt(strEYear);
            }
            String strEDate = fixDate(
            strEYear, strEMonth, strEDay, strEDayofWeek);
            // The range is refused if the numeric order check fails, if the dotted string check
            // fails, or if either end alone fails checkSingleDate; all four must pass.
            if (((!verifyDateRange(sYear, sMonth, sDay, eYear, eMonth, eDay))
                 || (!verifyDateRange(strSDate, strEDate)))
                    || ((!DateUtil.checkSingleDate(sYear, sMonth, sDay,
                    sDayofWeek))
                        || (!DateUtil.checkSingleDate(
                    eYear, eMonth, eDay, eDayofWeek)))) {
                JOptionPane.showMessageDialog(this,
                                              LangStringResources.getString(
                                              "schedule.InvalidDateRange"),
                                              LangStringResources.getString(
                                                      "schedule.DateError"),
                                              JOptionPane.WARNING_MESSAGE);
                return;
            }
            // The type is set only after validation here, unlike the single date branch, so a
            // refused range leaves the previous type on the exception.
            theException.setType("date range");
            theException.setStartAndEndDates(strSDate, strEDate);
        } else if (jWeekNDayRadioButton.isSelected()) {
            // Encodes month, week and day of week as three two-digit lowercase hex bytes, with 255
            // ("ff") for a wildcard.
            theException.setType("weeknday");
            int intMonth = jMonthComboBox.getSelectedIndex();
            // Index 0 is the "any" entry, so it becomes 255.
            if (isWildCard(intMonth)) {
                intMonth = 255;
            }
            // Padding keeps each part exactly two characters so the three parts can be joined
            // without separators.
            String strMonth = Integer.toHexString(intMonth);
            if (strMonth.length() < 2) {
                strMonth = "0" + strMonth;
            }
            int intWeek = jWeekofMonthComboBox.getSelectedIndex();
            if (isWildCard(intWeek)) {
                intWeek = 255;
            }
            String strWeek = Integer.toHexString(intWeek);
            if (strWeek.length() < 2) {
                strWeek = "0" + strWeek;
            }
            int intDay = jDayofWeekComboBox.getSelectedIndex();
            if (isWildCard(intDay)) {
                intDay = 255;
            }
            String strDay = Integer.toHexString(intDay);
            if (strDay.length() < 2) {
                strDay = "0" + strDay;
            }
            // For example March (index 3), any week and Tuesday (index 2) give "03" + "ff" + "02"
            // = "03ff02".
            String strWND = strMonth + strWeek + strDay;
            theException.setWeekNDay(strWND);
        } else {
            // Any kind other than the first three is treated as a calendar reference, which must
            // not be empty.
            String strCalendar = jCalendarTextField.getText();
            if (strCalendar.length() <= 0) {
                bSaved = false;
                JOptionPane.showMessageDialog(this,
                                              LangStringResources.getString(
                                              "schedule.SelectCalendar"),
                                              LangStringResources.getString(
                                              "schedule.SelectCalendarTitle"),
                                              JOptionPane.OK_OPTION);
                return;
            }
            theException.setType("calendar");
            theException.setCalendarRef(strCalendar);
        }
        // Reached only when the chosen branch passed its checks; the caller reads bSaved through
        // exceptionSaved() after the modal dialog closes.
        bSaved = true;
        dispose();
    }

    /**
     * Each radio handler only switches the shown controls, which also resets them to their
     * defaults in setControls.
     */
    void jDateRadioButton_actionPerformed(ActionEvent e) {
        setControls(DATE);
    }

    void jDateRangeRadioButton_actionPerformed(ActionEvent e) {
        setControls(DATE_RANGE);
    }

    void jCalendarRadioButton_actionPerformed(ActionEvent e) {
        setControls(CALENDAR);
    }

    /**
     * Closes without touching the exception or bSaved, so exceptionSaved() keeps its false value
     * from setSchedException.
     */
    void jCancelButton_actionPerformed(ActionEvent e) {
        strException = null;
        dispose();
    }

    /**
     * Returns the same object that was passed to setSchedException, including any edits made by a
     * successful save.
     */
    public SchedException getExceptionFromDialog() {
        return theException;
    }

    /**
     * Loads an exception into the controls. Calling the kind's radio handler first matters:
     * setControls resets the fields to today or to any, and the stored values are applied after
     * it, so reversing the order would lose them. The combo boxes must already be filled by
     * initialize(), since selecting a non-zero index in an empty list throws.
     */
    public void setSchedException(SchedException tsched) {
        theException = tsched;
        // Gives the exception an empty list when it has none, so code that later reads the list
        // does not get null.
        if (theException.getTVPArrayList() == null) {
            theException.setTVPArrayList(new ArrayList<>(2));
        }
        // Kind names are compared ignoring case, and any type other than the three named ones is
        // shown as a calendar reference.
        if (theException.getType().equalsIgnoreCase("date")) {
            jDateRadioButton.setSelected(true);
            jDateRadioButton_actionPerformed(null);
            int sDay = theException.getStartDayInt();
            // 255 is the stored wildcard and maps to the "any" entry at index 0; other values are
            // used directly as list indices.
            if (sDay == 255) {
                sDay = 0;
            }
            jExDayComboBox.setSelectedIndex(sDay);
            int sYear = 0;
            // Years are matched by text because the year list starts at the current year; if the
            // stored year is not listed, the non-editable combo box keeps the current year chosen
            // by setControls.
            if (theException.getStartYearInt() == 255) {
                jExYearComboBox.setSelectedIndex(0);
            } else {
                jExYearComboBox.setSelectedItem(theException.getStartYear());
            }
            int sMonth = theException.getStartMonthInt();
            if (sMonth == 255) {
                sMonth = 0;
            }
            jExMonthComboBox.setSelectedIndex(sMonth);
            int sDayofWeek = theException.getStartDayOfWeekInt();
            if (sDayofWeek == 255) {
                sDayofWeek = 0;
            }
            jExDayofWeekComboBox.setSelectedIndex(sDayofWeek);
        } else if (theException.getType().equalsIgnoreCase(
                "date range")) {
            // Same mapping as the single date branch, then the end fields are loaded into the To
            // row.
            jDateRangeRadioButton.setSelected(true);
            jDateRangeRadioButton_actionPerformed(null);
            int sDay = theException.getStartDayInt();
            if (sDay == 255) {
                sDay = 0;
            }
            jExDayComboBox.setSelectedIndex(sDay);
            int sYear = 0;
            if (theException.getStartYearInt() == 255) {
                jExYearComboBox.setSelectedIndex(0);
            } else {
                jExYearComboBox.setSelectedItem(theException.getStartYear());
            }
            int sMonth = theException.getStartMonthInt();
            if (sMonth == 255) {
                sMonth = 0;
            }
            jExMonthComboBox.setSelectedIndex(sMonth);
            int sDayofWeek = theException.getStartDayOfWeekInt();
            if (sDayofWeek == 255) {
                sDayofWeek = 0;
            }
            jExDayofWeekComboBox.setSelectedIndex(sDayofWeek);
            sDay = theException.getEndDayInt();
            if (sDay == 255) {
                sDay = 0;
            }
            jExToDayComboBox.setSelectedIndex(sDay);
            int eYear = 0;
            if (theException.getEndYearInt() == 255) {
                jExToYearComboBox.setSelectedIndex(0);
            } else {
                jExToYearComboBox.setSelectedItem(theException.getEndYear());
            }
            int eMonth = theException.getEndMonthInt();
            if (eMonth == 255) {
                eMonth = 0;
            }
            jExToMonthComboBox.setSelectedIndex(eMonth);
            int eDayofWeek = theException.getEndDayOfWeekInt();
            if (eDayofWeek == 255) {
                eDayofWeek = 0;
            }
            jExToDayofWeekComboBox.setSelectedIndex(eDayofWeek);
        } else if (theException.getType().equalsIgnoreCase(
                "weeknday")) {
            // Each part is parsed as a decimal number; 255 or more selects "any", and any other
            // value is used directly as the list index.
            jWeekNDayRadioButton.setSelected(true);
            jWeekNDayRadioButton_actionPerformed(null);
            int intWND = Integer.parseInt(theException.getWNDDayOfWeek());
            if (intWND >= 255) {
                jDayofWeekComboBox.setSelectedIndex(0);
            } else {
                jDayofWeekComboBox.setSelectedIndex(intWND);
            }
            intWND = Integer.parseInt(theException.getWNDMonth());
            if (intWND >= 255) {
                jMonthComboBox.setSelectedIndex(0);
            } else {
                jMonthComboBox.setSelectedIndex(intWND);
            }
            intWND = Integer.parseInt(theException.getWeek());
            if (intWND >= 255) {
                jWeekofMonthComboBox.setSelectedIndex(0);
            } else {
                jWeekofMonthComboBox.setSelectedIndex(intWND);
            }
        } else {
            // The calendar case in setControls leaves the text field alone, so setting the
            // reference afterwards is what shows it.
            jCalendarRadioButton.setSelected(true);
            jCalendarRadioButton_actionPerformed(null);
            jCalendarTextField.setText(theException.getCalendarReference());
        }
        // Selects by text, so a priority outside "1" to "16" leaves the current selection
        // unchanged.
        jPriorityComboBox.setSelectedItem(theException.getPriority());
        // Loading never counts as a save; only a later successful Ok sets this to true.
        bSaved = false;
    }

    public SchedException getSchedException() {
        return theException;
    }

    /**
     * Lets the caller tell a successful Ok from a cancel or a window close.
     */
    public boolean exceptionSaved() {
        return bSaved;
    }

    /**
     * Shows the month, week of month and day of week lists.
     */
    void jWeekNDayRadioButton_actionPerformed(ActionEvent e) {
        setControls(WEEK_N_DAY);
    }

    /**
     * This method takes in the CharParam or Date format strings from the
     * separate controls and fixes them up to become a string similar to the
     * CharParam in the database. If any field is 0 (= "ANY") it is changed to
     * an *.
     *
     * @param year      the panel's year
     * @param month     the panel's month
     * @param day       the panel's day
     * @param dayOfWeek the panel's day of week
     * @return the corresponding modified value.
     */
    private String fixDate(String year, String month, String day,
                           String dayOfWeek) {
        // Month, day and day of week arrive as list indices in text form, where "0" means any; the
        // year arrives as the displayed text.
        String tempYr = year;
        String tempMn = month;
        String tempDy = day;
        String tempDow = dayOfWeek;
        // check to see if the fields have the wildcard value
        if (month.equalsIgnoreCase("0")) {
            tempMn = "*";
        }
        if (day.equalsIgnoreCase("0")) {
            tempDy = "*";
        }
        if (dayOfWeek.equalsIgnoreCase("0")) {
            tempDow = "*";
        }
        // For example year "any", month "0", day "5", day of week "0" gives "*.*.5.*".
        if (year.equalsIgnoreCase(anyString)) {
            tempYr = "*";
        }
        // Fields are joined with '.'; the string form of verifyDateRange relies on this order and
        // on day of week being the last single character.
        StringBuffer tempStr = new StringBuffer();
        tempStr.append(tempYr);
        tempStr.append('.');
        tempStr.append(tempMn);
        tempStr.append('.');
        tempStr.append(tempDy);
        tempStr.append('.');
        tempStr.append(tempDow);
        return tempStr.toString();
    }

    /**
     * Set the controls for the panel of the given exception type
     *
     * @param exceptionType DATE, DATE_RANGE, WEEK_N_DAY or CALENDAR
     */
    private void setControls(int exceptionType) {
        // Server date used as the default start date for the date and date range kinds.
        Calendar    tmpCal = Calendar.getInstance(DateTimeUtil.
                                 getServerTimeZone());
        tmpCal.setTime(DateTimeUtil.getServerDate());
        // Each case shows its own controls and hides the others, because all kinds share the same
        // screen positions.
        switch (exceptionType) {
        case DATE_RANGE:
            jLabel11.setVisible(true);
            jLabel1.setVisible(true);
            jLabel2.setVisible(true);
            jLabel13.setVisible(true);
            jLabelTo.setVisible(true);
            jLabelFrom.setVisible(true);
            jExMonthComboBox.setVisible(true);
            // Calendar.MONTH is zero based while index 0 is "any", so one is added: March gives
            // MONTH 2 and index 3.
            jExMonthComboBox.setSelectedIndex(tmpCal.get(Calendar.MONTH) + 1);
            jExDayComboBox.setVisible(true);
            // Day indices match day numbers because index 0 is "any"; the 15th selects index 15.
            jExDayComboBox.setSelectedIndex(tmpCal.get(Calendar.DAY_OF_MONTH));
            jExYearComboBox.setVisible(true);
            // Selected by text, since the year list starts at the current server year.
            jExYearComboBox.setSelectedItem(String.valueOf(tmpCal.get(
                    Calendar.YEAR)));
            jExDayofWeekComboBox.setVisible(true);
            jExDayofWeekComboBox.setSelectedIndex(0);
            jExToMonthComboBox.setVisible(true);
            // The end of a new range starts fully wildcarded, which verifyDateRange accepts.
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
            break;
        // The week lists start at "any" for each field; the calendar text is cleared so an old
        // reference is not kept.
        case WEEK_N_DAY:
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
            break;
        // The calendar text is not cleared here, so a reference already in the field stays
        // visible.
        case CALENDAR:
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
            break;
        // Shows only the From row fields, preset to today's server date with any day of week.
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
            jExMonthComboBox.setVisible(true);
            jExMonthComboBox.setSelectedIndex(tmpCal.get(Calendar.MONTH) + 1);
            jExDayComboBox.setVisible(true);
            jExDayComboBox.setSelectedIndex(tmpCal.get(Calendar.DAY_OF_MONTH));
            jExYearComboBox.setVisible(true);
            jExYearComboBox.setSelectedItem(String.valueOf(tmpCal.get(
                    Calendar.YEAR)));
            jExDayofWeekComboBox.setVisible(true);
            jExDayofWeekComboBox.setSelectedIndex(0);
            jCalendarTextField.setText("");
            break;
        // Only reached for a code outside the four constants; no control changes, but buttons are
        // still enabled or disabled below.
        default:
            StringBuffer buffer = new StringBuffer();
            buffer.append("Unknown control settings for exception type: ");
            buffer.append(exceptionType);
            logger.error(buffer.toString());
            break;
        }
        // Applied after every switch, so read-only mode stays in force whichever kind is shown.
        if (!editMode) {
            enableButtons(false);  // gray everything out
        } else {
            enableButtons(true);  // un-gray everything
        }
    }

    /**
     * Takes effect at the next setControls call, which setSchedException triggers.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Cancel and the read-only calendar text field are not included, so the dialog can always be
     * dismissed.
     */
    private void enableButtons(boolean isEnable) {
        jSaveButton.setEnabled(isEnable);
        jCalendarButton.setEnabled(isEnable);
        jDayofWeekComboBox.setEnabled(isEnable);
        jExDayComboBox.setEnabled(isEnable);
        jExDayofWeekComboBox.setEnabled(isEnable);
        jExMonthComboBox.setEnabled(isEnable);
        jExToDayComboBox.setEnabled(isEnable);
        jExToDayofWeekComboBox.setEnabled(isEnable);
        jExToMonthComboBox.setEnabled(isEnable);
        jExToYearComboBox.setEnabled(isEnable);
        jExYearComboBox.setEnabled(isEnable);
        jPriorityComboBox.setEnabled(isEnable);
        jMonthComboBox.setEnabled(isEnable);
        jWeekofMonthComboBox.setEnabled(isEnable);
        jDateRadioButton.setEnabled(isEnable);
        jDateRangeRadioButton.setEnabled(isEnable);
        jCalendarRadioButton.setEnabled(isEnable);
        jWeekNDayRadioButton.setEnabled(isEnable);
    }

    /**
     * Opens an object selection dialog and copies the chosen object's reference into the read-only
     * calendar field; closing it with no selection leaves the field unchanged.
     */
    void jCalendarButton_actionPerformed(ActionEvent e) {
        // The two numbers are passed as the filter list to the selection dialog.
        ArrayList<Integer> list = new ArrayList<>(1);
        list.add(Integer.valueOf(161));
        list.add(Integer.valueOf(506));
        String selectedOBUri = null;
        // In config service mode the chooser is given the site reference of the parent view;
        // otherwise it receives null.
        if (MetasysProperties.serviceModeIsConfig()) {
            selectedOBUri = DomainObjectUtilities.
                            getSiteReference(parentDeck.getParentView().
                                             getReference());
        }
        ObjectRefSelectionPane  selectionPane =
            (ObjectRefSelectionPane) MetasysComponentFactory.instance().
            createObjectRefSelectionPane(selectedOBUri);
        NavNode selectedObject = selectionPane.
                showObjectSelectionDialogWithShowFilter(list, false);
        // A null result means no object was chosen.
        if (selectedObject != null) {
            jCalendarTextField.setText(selectedObject.getReference());
        }
    }

    /**
     * Returns true if the date ranges are valid or false if not.
     *
     * @param  sYear  The start year
     * @param  sMonth The start month
     * @param  sDay   The start day
     * @param  eYear  The end year
     * @param  eMonth The end month
     * @param  eDay   The end day
     * @return boolean True if good or False is not
     */
    private boolean verifyDateRange(int sYear, int sMonth, int sDay, int eYear,
                                    int eMonth, int eDay) {
        // Compares year, then month, then day, accepting the range as soon as either side of the
        // field being compared is a wildcard (0). For example start 2025/3/10 and end 2025/3/5
        // reach the day test and return false, while any start year returns true at once.
        if ((isWildCard(sYear)) || (isWildCard(eYear))) {
                return true;
            }
        if (sYear > eYear) {
                return false;
            } else if (sYear == eYear) {
                if ((isWildCard(sMonth)) || (isWildCard(eMonth))) {
                    return true;
                }
                // Months are compared only within the same year; a later start year returns false
                // above, a later end year returns true below.
                if ((sMonth <= 12) && (sMonth > eMonth)) {
                    return false;
                } else if ((sMonth <= 12) && (sMonth == eMonth)) {
                    if ((isWildCard(sDay)) || (isWildCard(eDay))) {
                        return true;
                    }
                    if (sDay > eDay) {
                        return false;
                    }
                }
            }
        return true;
    }

    /**
     * Returns true if the date ranges are valid and false they are not.
     *
     * @param  strSDate The start date container
     * @param  strEDate the end date container.
     * @return boolean True if valid and false if they are not
     */
    private boolean verifyDateRange(String strSDate, String strEDate) {
        // Checks the dotted strings made by fixDate. A '*' anywhere but the final day of week
        // position means a wildcard in year, month or day, and the range is accepted without
        // parsing; only a '*' in the last character still lets the rest be checked.
        int sdlength = strSDate.length();
        int edlength = strEDate.length();
        int i = strSDate.indexOf('*');
        if ((i >= 0) && (i != sdlength - 1)) {
            return true;
        }
        i = strEDate.indexOf('*');
        if ((i >= 0) && (i != edlength - 1)) {
            return true;
        }
        // Assumes a four digit year before the first dot. For "2025.3.15.2" the month is the text
        // between index 5 and the next '.', "3", and the day runs from after that dot up to length
        // minus 2, "15".
        int sYear = Integer.parseInt(strSDate.substring(0, 4));
        int eYear = Integer.parseInt(strEDate.substring(0, 4));
        int sMonth = Integer.parseInt(strSDate.substring(5,
                                strSDate.indexOf('.', 5)));
        int eMonth = Integer.parseInt(strEDate.substring(5,
                                strEDate.indexOf('.', 5)));
        int sDay = Integer.parseInt(strSDate.substring(strSDate.
                indexOf('.', 5) + 1, sdlength - 2));
        int eDay = Integer.parseInt(strEDate.substring(strEDate.
                indexOf('.', 5) + 1, edlength - 2));
        // Day of week is passed as 0 so only year, month and day are checked here.
        if (!DateUtil.checkSingleDate(sYear, sMonth, sDay, 0)) {
            return false;
        }
        if (!DateUtil.checkSingleDate(eYear, eMonth, eDay, 0)) {
            return false;
        }
        if (sYear > eYear) {
            return false;
        }
        // Orders months within one year, then days within one month; a later end year or month
        // reaches the final true.
        if (((sYear == eYear)
                 && (sMonth <= 12))
                && (eMonth <= 12)
                && (sMonth > eMonth)) {
            return false;
        }
        if (((sYear == eYear)
                 && (sMonth == eMonth))
                && (sDay > eDay)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true if the value =0. This is used to determine the wildcard
     * state
     *
     * @param value value
     * @return wild card
     */
    private boolean isWildCard(int value) {
        // Index 0 is the "any" entry in every list built by jbInit, so 0 marks a wildcard; stored
        // wildcard values of 255 are converted before they reach the lists.
        if (value == 0) {
            return true;
        }
        return false;
    }

}
