/*
 * Edits an effective period, a start and an end date held as BacnetDate objects, through combo
 * boxes in a modal dialog. setDates must run before the dialog is shown: it parses both strings,
 * fills the year lists once and calls setControls, which turns each date field into a combo
 * selection. Combo events mark the dialog dirty except while bInit is set. Apply and OK run
 * applyChanges, which validates the selections and builds pending dates that are then copied into
 * the committed ones the getters read; Cancel restores the controls from the committed dates
 * unless an Apply already took effect.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.metasys.ui.component.BacnetDate;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p/>
 * Title: EffectivePeriodDialog
 * </p>
 * <p/>
 * Description: This panel provides the gui for creating and editing the
 * effective period dialog.
 * </p>
 */
public class EffectivePeriodDialog extends JDialog {

    private static final Logger logger = LogManager.getLogger(EffectivePeriodDialog.class);
    JPanel panel1 = new JPanel();
    JComboBox<String> jExToDayComboBox = new JComboBox<String>();
    JComboBox<String> jExToMonthComboBox = new JComboBox<String>();
    JLabel jLabel11 = new JLabel();
    JComboBox<String> jExToYearComboBox = new JComboBox<String>();
    JLabel jLabel1 = new JLabel();
    JComboBox<String> jExMonthComboBox = new JComboBox<String>();
    JComboBox<String> jExDayComboBox = new JComboBox<String>();
    JComboBox<String> jExYearComboBox = new JComboBox<String>();
    JButton jCancelButton = BaseComponentFactorySingleton.instance().createJciButton();
    JButton jOkButton = BaseComponentFactorySingleton.instance().createJciButton();
    JButton jApplyButton = BaseComponentFactorySingleton.instance().createJciButton();
    JLabel jLabel2 = new JLabel();
    /**
     * Set once the year lists hold at least one year, so later setDates calls do not append the
     * years a second time.
     */
    private boolean yearCombosFilled = false;
    /**
     * Localized text of each combo's first entry, index 0, which stands for an unspecified field
     * and is written out as "*" by fixDate.
     */
    private String anyString = LangStringResources.getString("schedule.any");
    /**
     * Set by user combo changes made outside bInit and by every successful applyChanges; OK and
     * Apply commit pending dates only while it is set.
     */
    private boolean bDirty = false;
    /**
     * Both arrays are static, so they are shared by every instance, and each construction refills
     * them from the current language resources.
     */
    private static String[] dayStrings = null;
    private static String[] monthStrings = null;
    /**
     * When false, setControls and setEditMode disable the confirm buttons and combos, leaving a
     * read-only view.
     */
    private boolean editMode = false;
    /**
     * Committed start and end dates: set by setDates, overwritten by OK and Apply, and read by the
     * getters, Cancel and setControls.
     */
    private BacnetDate bacStartDate = null;
    private BacnetDate bacEndDate = null;
    /**
     * Pending dates built by applyChanges; the start is built before the end passes validation, so
     * commits require both to be non-null and clear both afterwards.
     */
    private BacnetDate tempStartDate = null;
    private BacnetDate tempEndDate = null;
    /**
     * True after an Apply succeeded, so Cancel keeps the committed changes instead of reverting
     * the controls; OK clears it.
     */
    private boolean bChangesApplied = false;
    /**
     * Suppresses dirty marking while code rather than the user changes combo selections, as during
     * construction, setDates and setControls.
     */
    private boolean bInit = true;
    JLabel jLabel3 = new JLabel();
    JComboBox<String> jStartDayOfWeekComboBox = new JComboBox<String>();
    JComboBox<String> jEndDayOfWeekComboBox = new JComboBox<String>();
    JLabel jLabelFrom = new JLabel();
    JLabel jLabelTo = new JLabel();
    JTextField jEffectivePeriodTextField = new JTextField();
    JLabel jEffectivePeriodLabel = new JLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * bInit stays true while jbInit fills the combos, because adding the first item to a combo
     * selects it and fires the action listeners already attached. Any exception while building is
     * logged and swallowed, so the dialog may come up partly built.
     */
    public EffectivePeriodDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        bInit = true;
        try {
            jbInit();
            pack();

        }
        catch (Exception e) {
            logger.error(e);
        }
        bInit = false;
    }

    /**
     * Builds a dialog with no owner and an empty title; jbInit makes it modal regardless of the
     * flag passed here.
     */
    public EffectivePeriodDialog() {
        this(null, "", false);
    }

    void jbInit() throws Exception {
        // The content pane has no layout manager, so panel1 appears only at the fixed bounds set
        // below, 507 by 203 pixels.
        this.getContentPane().setLayout(null);
        jExMonthComboBox.setMinimumSize(new Dimension(80, 21));

        // Each combo forwards its action event to a handler that marks the dialog dirty unless
        // bInit is set.
        jExMonthComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jExMonthComboBox_actionPerformed(e);
            }
        });

        jExToMonthComboBox.setMinimumSize(new Dimension(80, 21));

        jExToMonthComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jExToMonthComboBox_actionPerformed(e);
            }
        });

        jExDayComboBox.setMinimumSize(new Dimension(80, 21));

        jExDayComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jExDayComboBox_actionPerformed(e);
            }
        });

        jExToDayComboBox.setMinimumSize(new Dimension(80, 21));

        jExToDayComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jExToDayComboBox_actionPerformed(e);
            }
        });

        jExYearComboBox.setMinimumSize(new Dimension(80, 21));

        jExYearComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jExYearComboBox_actionPerformed(e);
            }
        });

        jExToYearComboBox.setMinimumSize(new Dimension(80, 21));

        jExToYearComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jExToYearComboBox_actionPerformed(e);
            }
        });

        jStartDayOfWeekComboBox.setMinimumSize(new Dimension(80, 21));

        jStartDayOfWeekComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jStartDayOfWeekComboBox_actionPerformed(e);
            }
        });

        jEndDayOfWeekComboBox.setMinimumSize(new Dimension(80, 21));

        jEndDayOfWeekComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jEndDayOfWeekComboBox_actionPerformed(e);
            }
        });

        jApplyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jApplyButton_actionPerformed(e);
            }
        });

        jLabelFrom.setText(LangStringResources.getString("schedule.From")); // $NON-NLS-1$
        jLabelTo.setText(LangStringResources.getString("schedule.To")); // $NON-NLS-1$
        jEffectivePeriodTextField.setEditable(false);
        jEffectivePeriodLabel.setDisplayedMnemonic('0');
        jEffectivePeriodLabel.setText(LangStringResources.getString("schedule.EffectivePeriod")); // $NON-NLS-1$
        jApplyButton.setText(LangStringResources.getString("schedule.Apply")); // $NON-NLS-1$
        this.setResizable(false);
        this.getContentPane().add(panel1, null);
        panel1.setMinimumSize(new Dimension(400, 400));
        panel1.setPreferredSize(new Dimension(300, 300));
        panel1.setBounds(new Rectangle(10, 10, 507, 203));
        // Forces modality whatever flag the constructor was given.
        this.setModal(true);

        // The order of these arrays fixes the combo indices: Monday lands at day-of-week index 1
        // and January at month index 1, because index 0 is the any entry.
        dayStrings = new String[]
                {
                        LangStringResources.getString("schedule.Monday"), LangStringResources.getString("schedule.Tuesday"), LangStringResources.getString("schedule.Wednesday"), // $NON-NLS-3$
                    LangStringResources.getString("schedule.Thursday"), LangStringResources.getString("schedule.Friday"), LangStringResources.getString("schedule.Saturday"),
                        LangStringResources.getString("schedule.Sunday")
                };
        monthStrings = new String[]
                {
                        LangStringResources.getString("schedule.January"), LangStringResources.getString("schedule.February"), LangStringResources.getString("schedule.March"), // $NON-NLS-3$
                    LangStringResources.getString("schedule.April"), LangStringResources.getString("schedule.May"), LangStringResources.getString("schedule.June"), LangStringResources.getString("schedule.July"),
                        LangStringResources.getString("schedule.August"), LangStringResources.getString("schedule.September"), LangStringResources.getString("schedule.October"),
                        LangStringResources.getString("schedule.November"), LangStringResources.getString("schedule.December")
                };
        jOkButton.setText(LangStringResources.getString("schedule.Ok")); // $NON-NLS-1$
        jOkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jOkButton_actionPerformed(e);
            }
        });

        jCancelButton.setText(LangStringResources.getString("schedule.Cancel")); // $NON-NLS-1$
        jCancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCancelButton_actionPerformed(e);
            }
        });

        jLabel11.setText(LangStringResources.getString("schedule.Month")); // $NON-NLS-1$
        panel1.setLayout(gridBagLayout1);
        jLabel1.setText(LangStringResources.getString("schedule.Day")); // $NON-NLS-1$
        jLabel2.setText(LangStringResources.getString("schedule.Year")); // $NON-NLS-1$
        jLabel3.setText(LangStringResources.getString("schedule.DayofWeek")); // $NON-NLS-1$
        // Month combo: index 0 is any and indices 1 to 12 are January to December, so the selected
        // index is the month number used by applyChanges and setControls.
        jExMonthComboBox.addItem(anyString);
        jExToMonthComboBox.addItem(anyString);
        for (int i = 0; i < 12; i++)
        {
            jExMonthComboBox.addItem(monthStrings[i]);
            jExToMonthComboBox.addItem(monthStrings[i]);
        }
        // Day combo: index 0 is any and index n is day n for n from 1 to 31.
        jExDayComboBox.addItem(anyString);
        jExToDayComboBox.addItem(anyString);
        for (int i = 1; i < 32; i++)
        {
            Integer is = new Integer(i);
            jExDayComboBox.addItem(is.toString());
            jExToDayComboBox.addItem(is.toString());
        }
        // Index 32 stands for the last day of the month; verifyDate accepts 32 in any month and
        // fixDate passes it on unchanged as the day value.
        jExDayComboBox.addItem(LangStringResources.getString("schedule.Lastdayofmonth")); // $NON-NLS-1$
        jExToDayComboBox.addItem(LangStringResources.getString("schedule.Lastdayofmonth")); // $NON-NLS-1$
        // Year lists start with only the any entry; setDates appends the numeric years later, once
        // per dialog.
        jExYearComboBox.addItem(anyString);
        jExToYearComboBox.addItem(anyString);
        jEndDayOfWeekComboBox.addItem(anyString);
        // Day-of-week combos: index 0 is any and indices 1 to 7 follow dayStrings from Monday to
        // Sunday.
        jStartDayOfWeekComboBox.addItem(anyString);
        for (int i = 0; i < 7; i++)
        {
            jEndDayOfWeekComboBox.addItem(dayStrings[i]);
            jStartDayOfWeekComboBox.addItem(dayStrings[i]);
        }
        // Grid layout: row 0 holds the title label, row 1 the read-only period text, row 2 the
        // column headings, row 3 the From selections, row 4 the To selections and row 5 the
        // buttons; columns 1 to 4 hold month, day, year and day of week.
        panel1.add(jLabelFrom, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 7, 3));
        panel1.add(jLabelTo, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 12, 0, 0), 18, 3));
        panel1.add(jLabel11, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 8, 0, 9), 45, 3));
        panel1.add(jExMonthComboBox, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 0), -38, 0));
        panel1.add(jExToMonthComboBox, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 0), -38, 0));
        panel1.add(jEffectivePeriodTextField, new GridBagConstraints(0, 1, 5, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 43), 448, -3));
        panel1.add(jApplyButton, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(21, 58, 0, 10), 13, 0));
        panel1.add(jEffectivePeriodLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 12, 0, 19), 28, 3));
        panel1.add(jExYearComboBox, new GridBagConstraints(3, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), -38, 0));
        panel1.add(jExDayComboBox, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), -76, 0));
        panel1.add(jExToDayComboBox, new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), -76, 0));
        panel1.add(jLabel1, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 0, 0, 7), 21, 3));
        panel1.add(jLabel2, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 0, 0, 7), 55, 3));
        panel1.add(jExToYearComboBox, new GridBagConstraints(3, 4, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), -38, 0));
        panel1.add(jEndDayOfWeekComboBox, new GridBagConstraints(4, 4, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 83), 20, 0));
        panel1.add(jStartDayOfWeekComboBox, new GridBagConstraints(4, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 83), 20, 0));
        panel1.add(jLabel3, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 0, 0, 89), 71, 3));
        panel1.add(jOkButton, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(21, 0, 0, 11), 25, 0));
        panel1.add(jCancelButton, new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(21, 0, 0, 152), 3, 0));
    }

    /**
     * When an Apply already committed the edits, the dialog closes leaving them in place.
     * Otherwise the flags are cleared and setControls puts the committed dates back into the
     * combos before closing; this needs setDates to have run, since setControls reads both
     * committed dates.
     */
    void jCancelButton_actionPerformed(ActionEvent e) {
        if (bDirty && bChangesApplied)
        {
            // Close without reverting, since the changes are already in place
            // (after pressing apply button).
            bChangesApplied = false;
            dispose();
            return;
        }
        bDirty = false;
        bChangesApplied = false;
        setControls();
        dispose();
    }

    /**
     * True after user combo edits or a successful validation, until Cancel or setDirty clears it.
     */
    public boolean isDirty() {
        return bDirty;
    }

    /**
     * Create the date string, using "*" for fields that have no setting.
     */
    private String fixDate(String year, String month, String day, String dow) {
        StringBuffer b = new StringBuffer();

        // Callers pass the year as combo text and the other fields as index strings, so the year
        // is compared with the any text and the rest with "0". Example: any, "3", "32", "0" gives
        // "*.3.32.*".
        year = year.equalsIgnoreCase(anyString) ? "*" : year;
        month = month.equalsIgnoreCase("0")     ? "*" : month;
        day =   day.equalsIgnoreCase("0")       ? "*" : day;
        dow =   dow.equalsIgnoreCase("0")       ? "*" : dow;         

        b.append(year);
        b.append('.');
        b.append(month);
        b.append('.');
        b.append(day);
        b.append('.');
        b.append(dow);
        return b.toString();
    }

    /**
     * Initialize the controls on the panel
     */
    private void setControls() {
        bInit = true;
        // A field read as 255 maps to combo index 0 (any); any other value is used directly as an
        // index, so month, day and day of week must lie in the combo ranges 1 to 12, 1 to 32 and 1
        // to 7.
        int month = bacStartDate.getAsInt(2);
        if (month == 255)
            month = 0;
        int day = bacStartDate.getAsInt(1);
        if (day == 255)
            day = 0;
        // The year is selected by its text; in a non-editable combo a year missing from the list
        // leaves the current selection unchanged.
        String year = bacStartDate.getAsNumericString(4);
        if (year.equalsIgnoreCase("*")) // $NON-NLS-1$
            year = anyString;
        int dayOfWeek = bacStartDate.getAsInt(3);
        if (dayOfWeek == 255)
            dayOfWeek = 0;
        jExMonthComboBox.setSelectedIndex(month);
        jExDayComboBox.setSelectedIndex(day);
        jExYearComboBox.setSelectedItem(year);
        jStartDayOfWeekComboBox.setSelectedIndex(dayOfWeek);
        month = bacEndDate.getAsInt(2);
        if (month == 255)
            month = 0;
        day = bacEndDate.getAsInt(1);
        if (day == 255)
            day = 0;
        year = bacEndDate.getAsNumericString(4);
        if (year.equalsIgnoreCase("*")) // $NON-NLS-1$
            year = anyString;
        dayOfWeek = bacEndDate.getAsInt(3);
        if (dayOfWeek == 255)
            dayOfWeek = 0;
        jExToMonthComboBox.setSelectedIndex(month);
        jExToDayComboBox.setSelectedIndex(day);
        jExToYearComboBox.setSelectedItem(year);
        jEndDayOfWeekComboBox.setSelectedIndex(dayOfWeek);
        // Restores the enabled state from editMode, so controls refreshed here match the last
        // setEditMode call.
        if (!this.editMode)
        {
            enableButtons(false);
        }
        else
        {
        	enableButtons(true);
        }
        // Shows the committed dates, replacing any pending period text applyChanges may have
        // written.
        jEffectivePeriodTextField.setText(bacStartDate.getAsString(0) 
        		+ "  - " + bacEndDate.getAsString(0)); // $NON-NLS-1$
        bInit = false;
    }

    /**
     * Enable/Disable the buttons based on given value
     * 
     * @param bEnable
     *            either enable(true) or disable(false) the buttons
     */
    private void enableButtons(boolean bEnable) {
        // Covers both confirm buttons and all eight combos; Cancel stays enabled so a read-only
        // dialog can still be closed.
        jOkButton.setEnabled(bEnable);
        jApplyButton.setEnabled(bEnable);
        jStartDayOfWeekComboBox.setEnabled(bEnable);
        jEndDayOfWeekComboBox.setEnabled(bEnable);
        jExDayComboBox.setEnabled(bEnable);
        jExMonthComboBox.setEnabled(bEnable);
        jExToDayComboBox.setEnabled(bEnable);
        jExToMonthComboBox.setEnabled(bEnable);
        jExToYearComboBox.setEnabled(bEnable);
        jExYearComboBox.setEnabled(bEnable);
    }

    /**
     * Verify that the Date is valid
     * 
     * @param year
     *            The year
     * @param month
     *            The month
     * @param day
     *            The day
     * @return true if the Date is valid, else false
     */
    private boolean verifyDate(int year, int month, int day) {
        // Day 1 is set before the month so the current day of month cannot push the calendar into
        // the next month; on the 31st, setting April would otherwise roll over to May.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        // Combo month indices start at 1 and Calendar months at 0. An any month, index 0, becomes
        // -1, which the lenient calendar reads as December of the year before, so the limit is 31.
        cal.set(Calendar.MONTH, month - 1);
        // Example: February in a non-leap year has 28 days, so day 29 fails while day 32, the
        // last-day entry, passes; day 0 (any) always passes.
        if (day > cal.getActualMaximum(Calendar.DAY_OF_MONTH))
        {
            if (day == 32)
                // 32 == last day of the month, which is OK
                return true;
            return false;
        }
        return true;
    }

    /**
     * Set whether this dialog is editable/viewable.
     * 
     * @param edit
     *            true if editable/false if viewable
     */
    public void setEditMode(boolean edit) {
        // Takes effect at once and is applied again by every setControls call.
        editMode = edit;
        enableButtons(editMode);
    }

    /**
     * Verify the date range for the appropriate non-zero values
     * 
     * @param startYear
     *            The start Year
     * @param startMonth
     *            The start Month
     * @param startDay
     *            The start Day
     * @param endYear
     *            The end Year
     * @param endMonth
     *            The end Month
     * @param endDay
     *            The end Day
     * @return true if the date range is valid, else false
     */
    private boolean verifyDateRange(int startYear, int startMonth, int startDay, int endYear, int endMonth,
            int endDay) {
        // Dates are compared only when both years are set; an any year on either side accepts the
        // range. Month indices of 0 (any) compare as 0, so within one year a start of any month
        // with an end in March passes, while March to any month fails.
        if (startYear != 0 && endYear != 0)
        {
            if (startYear > endYear)
                return false;
            if (startYear == endYear)
            {
                if (startMonth <= 12 && endMonth <= 12)
                {
                    if (startMonth > endMonth)
                        return false;
                }
                // Days are compared only within the same month, the last-day entry counting as 32;
                // a start of 32 and an end of 15 in the same month fails.
                if (startMonth == endMonth)
                {
                    if (startDay > endDay)
                        return false;
                }
                return true;
            }
            else
                return true;
        }
        else
            return true;
    }

    /**
     * Any dirty edit is checked first, even after an earlier apply, and an invalid date keeps the
     * dialog open. The temporary dates are then copied into the committed dates and cleared.
     * Getters read the committed dates, so OK must copy them before callers read the result.
     */
    void jOkButton_actionPerformed(ActionEvent e) {
        if (bDirty)
        {
            // Edits may follow an apply, so verify the dates shown in the controls
            if (!applyChanges())
                return;
            // The committed objects keep their identity and take the pending values through their
            // numeric strings.
            if (tempStartDate != null && tempEndDate != null)
            {
                bacStartDate.setDate(tempStartDate.getAsNumericString(0));
                tempStartDate = null;
                bacEndDate.setDate(tempEndDate.getAsNumericString(0));
                tempEndDate = null;
            }
        }
        // Cleared so that a later Cancel on this dialog reverts instead of keeping the changes.
        bChangesApplied = false;
        dispose();
    }

    /**
     * Get the starting date
     * 
     * @return String The starting date
     */
    public String getStartDate() {
        // Reflects only committed values; edits reach it after OK or Apply.
        return bacStartDate.getAsNumericString(0);
    }

    /**
     * Get the Ending date
     * 
     * @return String The ending date
     */
    public String getEndDate() {
        return bacEndDate.getAsNumericString(0);
    }

    /**
     * Set the starting date and the ending date
     * 
     * @param startDate
     *            The startDate
     * @param endDate
     *            The endDate
     */
    public void setDates(String startDate, String endDate) {
        // Replaces the committed dates; this must come before showing the dialog, Cancel or the
        // getters, all of which read them.
        bacStartDate = new BacnetDate(startDate);
        bacEndDate = new BacnetDate(endDate);
        // Set before the year lists are filled, so the selection events from adding years do not
        // mark the dialog dirty.
        bInit = true;
        jEffectivePeriodTextField.setText(bacStartDate.getAsString(0) 
        		+ "  - " + bacEndDate.getAsString(0));
        if (!yearCombosFilled)
        {
            // Years run from the start date's year, or the server's current year when that field
            // reads 255, up to but excluding the server year plus 40; a start year five below the
            // server year gives 45 entries.
            Calendar cal = Calendar.getInstance(DateTimeUtil.getServerTimeZone());
            cal.setTime(DateTimeUtil.getServerDate());
            int startYear = cal.get(Calendar.YEAR);
            int count = startYear + 40;
            int year = bacStartDate.getAsInt(4);
            if (year == 255)
                year = startYear;
            for (; year < count; year++)
            {
                jExYearComboBox.addItem(String.valueOf(year));
                jExToYearComboBox.addItem(String.valueOf(year));
                // Set inside the loop, so if the start year is already at or beyond the limit
                // nothing is added and the next setDates tries again.
                yearCombosFilled = true;
            }
        }
        setControls();
        bInit = false;
    }

    void jApplyButton_actionPerformed(ActionEvent e) {
        // bChangesApplied is set only on success, and a success always leaves bDirty true, so the
        // pending pair is committed at once. On failure no new end date was built and tempEndDate
        // is still null from the last commit, so nothing is copied.
        if (applyChanges())
            bChangesApplied = true;
        if (bDirty)
        {
            if (tempStartDate != null && tempEndDate != null)
            {
                bacStartDate.setDate(tempStartDate.getAsNumericString(0));
                tempStartDate = null;
                bacEndDate.setDate(tempEndDate.getAsNumericString(0));
                tempEndDate = null;
            }
        }
    }

    /**
     * Unlike the other handlers, this one also enables Apply in edit mode, even while bInit is
     * set.
     */
    void jExMonthComboBox_actionPerformed(ActionEvent e) {
        if (editMode)
        {
            jApplyButton.setEnabled(true);
        }
        if (!bInit)
        {
            bDirty = true;
        }
    }

    /**
     * Verify and apply (if valid) changes made by the user
     * 
     * @return boolean If the changes were applied
     */
    private boolean applyChanges() {
        int startDay = 0;
        int startYear = 0;
        int startMonth = 0;
        int startDayOfWeek = 0;

        int endDay = 0;
        int endYear = 0;
        int endMonth = 0;
        int endDayOfWeek = 0;
        // The selected indices are the field values: 0 for any, 1 to 12 for month, 1 to 32 for day
        // and 1 to 7 for day of week. Only a numeric year is parsed and checked against the month
        // length.
        startMonth = jExMonthComboBox.getSelectedIndex();
        startDay = jExDayComboBox.getSelectedIndex();
        startDayOfWeek = jStartDayOfWeekComboBox.getSelectedIndex();
        String startYearString = (String) jExYearComboBox.getSelectedItem();
        if (!startYearString.equalsIgnoreCase(anyString))
        {
            startYear = Integer.parseInt(startYearString);
            // A failed day check shows a warning and returns before this call builds any pending
            // date.
            if (!verifyDate(startYear, startMonth, startDay))
            {
                JOptionPane.showMessageDialog(this,
                        startDay + " " + LangStringResources.getString("schedule.InvalidDateInMonth") 
                        + " " + monthStrings[startMonth - 1] + " " + startYearString,
                        LangStringResources.getString("schedule.DateError"), JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        String month = Integer.toString(startMonth);
        String day = Integer.toString(startDay);
        String year = startYearString;
        String dayOfWeek = Integer.toString(startDayOfWeek);
        // The start is built before the end date is checked, so a later failure leaves this
        // pending start without an end.
        tempStartDate = new BacnetDate();
        tempStartDate.setDate(fixDate(year, month, day, dayOfWeek));
        endMonth = jExToMonthComboBox.getSelectedIndex();
        endDay = jExToDayComboBox.getSelectedIndex();
        endDayOfWeek = jEndDayOfWeekComboBox.getSelectedIndex();
        String endYearString = (String) jExToYearComboBox.getSelectedItem();
        if (!endYearString.equalsIgnoreCase(anyString))
        {
            endYear = Integer.parseInt(endYearString);
            if (!verifyDate(endYear, endMonth, endDay))
            {
                JOptionPane.showMessageDialog(this,
                        endDay + " " + LangStringResources.getString("schedule.InvalidDateInMonth") 
                        + " " + monthStrings[endMonth - 1] + " " + endYearString,
                        LangStringResources.getString("schedule.DateError"), JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        month = Integer.toString(endMonth);
        day = Integer.toString(endDay);
        year = endYearString;
        dayOfWeek = Integer.toString(endDayOfWeek);
        // The range check sees an any year as 0, which skips the comparison.
        if (!verifyDateRange(startYear, startMonth, startDay, endYear, endMonth, endDay))
        {
            JOptionPane.showMessageDialog(this, LangStringResources.getString("schedule.InvalidDateRange"),
                    LangStringResources.getString("schedule.DateError"), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        tempEndDate = new BacnetDate();
        tempEndDate.setDate(fixDate(year, month, day, dayOfWeek));
        // The text field now shows the pending period, before OK or Apply copies it into the
        // committed dates.
        jEffectivePeriodTextField.setText(tempStartDate.getAsString(0)
        		+ "  - "	+ tempEndDate.getAsString(0));
        bDirty = true;
        return true;
    }

    /**
     * Get the calculated effective period text
     * 
     * @return String The effective period text
     */
    public String getEffectivePeriodText() {
        // Gives the committed dates after setDates or a reverting Cancel, or the last validated
        // pending dates after applyChanges.
        return jEffectivePeriodTextField.getText();
    }

    /**
     * This and the remaining handlers only mark the dialog dirty when the change did not come from
     * code running under bInit.
     */
    void jExToMonthComboBox_actionPerformed(ActionEvent e) {
        if (!bInit)
        {
            bDirty = true;
        }
    }

    void jExDayComboBox_actionPerformed(ActionEvent e) {
        if (!bInit)
        {
            bDirty = true;
        }
    }

    void jExToDayComboBox_actionPerformed(ActionEvent e) {
        if (!bInit)
        {
            bDirty = true;
        }
    }

    void jExYearComboBox_actionPerformed(ActionEvent e) {
        if (!bInit)
        {
            bDirty = true;
        }
    }

    void jExToYearComboBox_actionPerformed(ActionEvent e) {
        if (!bInit)
        {
            bDirty = true;
        }
    }

    void jStartDayOfWeekComboBox_actionPerformed(ActionEvent e) {
        if (!bInit)
        {
            bDirty = true;
        }
    }

    void jEndDayOfWeekComboBox_actionPerformed(ActionEvent e) {
        if (!bInit)
        {
            bDirty = true;
        }
    }

    /**
     * Set whether the data has changed or not
     * 
     * @param dirty
     *            true if data changed or false if unchanged
     */
    public void setDirty(boolean dirty) {
        // Changes neither bChangesApplied nor the controls; OK and Apply commit pending dates only
        // while this flag is true.
        bDirty = dirty;
    }
}
