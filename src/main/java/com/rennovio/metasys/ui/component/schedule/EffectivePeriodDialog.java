/*
 * Lets the user edit a schedule's effective period as a start and end BacnetDate, each picked from
 * month, day, year and day-of-week combo boxes whose first entry means "any". Callers must call
 * setDates first; it stores both dates, fills the year lists and loads the combos through
 * setControls. Apply validates the selections, builds pending dates and shows them in the
 * read-only text field. OK reruns that when edits exist and copies the pending dates into the
 * stored ones. The bInit flag stops programmatic selections from setting the dirty flag, which
 * callers read through isDirty after the dialog closes.
 */
package com.rennovio.metasys.ui.component.schedule;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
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

public class EffectivePeriodDialog
    extends JDialog {
    private static final Logger logger = LogManager.getLogger( EffectivePeriodDialog.class );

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
   * Localized label placed at index 0 of every combo box; selecting it means the field is
   * unspecified, and fixDate turns it into "*".
   */
  private String anyString =
      LangStringResources.getString("schedule.any");
  /**
   * Set by any user selection change, and by a successful applyChanges. Cancel clears it, so after
   * the dialog closes isDirty tells the caller whether OK may have changed the dates.
   */
  private boolean bDirty = false;
  /**
   * Static, but jbInit reassigns both arrays for each new dialog; entry i holds the name shown at
   * combo index i + 1.
   */
  private static String[] dayStrings = null;
  private static String[] monthStrings = null;
  private boolean editMode = false;

  // BacnetDate field indexes used below: 0 whole date, 1 day of month,
  // 2 month, 3 day of week, 4 year
  private BacnetDate bacStartDate = null;
  /**
   * The committed start and end dates; getStartDate and getEndDate read them, and only OK
   * overwrites them.
   */
  private BacnetDate bacEndDate = null;

  /**
   * Pending dates built by the last successful applyChanges; OK copies them into the committed
   * dates and then nulls them.
   */
  private BacnetDate tempStartDate = null;
  private BacnetDate tempEndDate = null;

  /**
   * True while controls are being filled or selected in code; the combo listeners skip setting
   * bDirty while it is set.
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
   * bInit stays true across jbInit because addItem on an empty JComboBox selects that item and
   * fires the action listeners already attached. An exception from jbInit is logged, not rethrown,
   * and pack is then skipped.
   */
  public EffectivePeriodDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);

    bInit = true;
    try {
      jbInit();
      pack();
    }
    catch (Exception x) {
        logger.error( x );
    }
    bInit = false;
  }


  public EffectivePeriodDialog() {
    this(null, "", false);
  }

  void jbInit() throws Exception {
    // With no layout manager on the content pane, panel1 is sized only by the fixed bounds set
    // below.
    getContentPane().setLayout( null );
    jExMonthComboBox.setMinimumSize(new Dimension(80, 21));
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
    jLabelFrom.setText(LangStringResources.getString("schedule.From"));
    jLabelTo.setText(LangStringResources.getString("schedule.To"));
    jEffectivePeriodTextField.setEditable(false);
    jEffectivePeriodLabel.setDisplayedMnemonic('0');
    jEffectivePeriodLabel.setText(LangStringResources.getString("schedule.EffectivePeriod"));
    jApplyButton.setText(LangStringResources.getString("schedule.Apply"));
    this.setResizable(false);
    this.getContentPane().add(panel1, null);
    panel1.setMinimumSize( new Dimension( 400, 400 ) );
    panel1.setPreferredSize( new Dimension( 300, 300 ) );
    panel1.setBounds(new Rectangle(10, 10, 507, 203));
    // The dialog is always modal, whatever the constructor's modal argument was.
    this.setModal(true);
    dayStrings = new String[] {
        LangStringResources.getString("schedule.Monday"),
        LangStringResources.getString("schedule.Tuesday"),
        LangStringResources.getString("schedule.Wednesday"),
        LangStringResources.getString("schedule.Thursday"),
        LangStringResources.getString("schedule.Friday"),
        LangStringResources.getString("schedule.Saturday"),
        LangStringResources.getString("schedule.Sunday")
    };
    monthStrings = new String[] {
        LangStringResources.getString("schedule.January"),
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
        LangStringResources.getString("schedule.December")
    };
    jOkButton.setText(LangStringResources.getString("schedule.Ok"));
    jOkButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jOkButton_actionPerformed(e);
      }
    });
    jCancelButton.setText(LangStringResources.getString("schedule.Cancel"));
    jCancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCancelButton_actionPerformed(e);
      }
    });
    jLabel11.setText(LangStringResources.getString("schedule.Month"));
    panel1.setLayout(gridBagLayout1);
    jLabel1.setText(LangStringResources.getString("schedule.Day"));
    jLabel2.setText(LangStringResources.getString("schedule.Year"));
    jLabel3.setText(LangStringResources.getString("schedule.DayofWeek"));
    // Index 0 of each box is "any", so the selected index equals the value: months 1 to 12, days 1
    // to 31, and days of week 1 (Monday) to 7 (Sunday). Year items are added later by setDates.
    jExMonthComboBox.addItem(anyString);
    jExToMonthComboBox.addItem(anyString);
    for (int i = 0; i < 12; i++) {
      jExMonthComboBox.addItem(monthStrings[i]);
      jExToMonthComboBox.addItem(monthStrings[i]);
    }
    jExDayComboBox.addItem(anyString);
    jExToDayComboBox.addItem(anyString);
    for (int i = 1; i < 32; i++) {
      Integer j = new Integer(i);
      jExDayComboBox.addItem(j.toString());
      jExToDayComboBox.addItem(j.toString());
    }
    jExYearComboBox.addItem(anyString);
    jExToYearComboBox.addItem(anyString);
    jEndDayOfWeekComboBox.addItem(anyString);
    jStartDayOfWeekComboBox.addItem(anyString);
    for (int i = 0; i < 7; i++) {
      jEndDayOfWeekComboBox.addItem(dayStrings[i]);
      jStartDayOfWeekComboBox.addItem(dayStrings[i]);
    }
    // Grid: row 0 caption, row 1 the text field across five columns, row 2 the Month, Day, Year
    // and DayofWeek headers in columns 1 to 4, rows 3 and 4 the From and To combos, row 5 Apply,
    // OK and Cancel.
    panel1.add(jLabelFrom,
               new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                      , GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 12, 0, 0), 7, 3));
    panel1.add(jLabelTo,
               new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                      , GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(9, 12, 0, 0), 18, 3));
    panel1.add(jLabel11,
               new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                      , GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(13, 8, 0, 9), 45, 3));
    panel1.add(jExMonthComboBox,
               new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                                      , GridBagConstraints.CENTER,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(0, 8, 0, 0), -38, 0));
    panel1.add(jExToMonthComboBox,
               new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
                                      , GridBagConstraints.CENTER,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(0, 8, 0, 0), -38, 0));
    panel1.add(jEffectivePeriodTextField,
               new GridBagConstraints(0, 1, 5, 1, 1.0, 0.0
                                      , GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(0, 12, 0, 43), 448, -3));
    panel1.add(jApplyButton,
               new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0
                                      , GridBagConstraints.CENTER,
                                      GridBagConstraints.NONE,
                                      new Insets(21, 58, 0, 10), 13, 0));
    panel1.add(jEffectivePeriodLabel,
               new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                                      , GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(7, 12, 0, 19), 28, 3));
    panel1.add(jExYearComboBox,
               new GridBagConstraints(3, 3, 1, 1, 1.0, 0.0
                                      , GridBagConstraints.CENTER,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(0, 0, 0, 0), -38, 0));
    panel1.add(jExDayComboBox,
               new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0
                                      , GridBagConstraints.CENTER,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(0, 0, 0, 0), -76, 0));
    panel1.add(jExToDayComboBox,
               new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0
                                      , GridBagConstraints.CENTER,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(0, 0, 0, 0), -76, 0));
    panel1.add(jLabel1,
               new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                                      , GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(13, 0, 0, 7), 21, 3));
    panel1.add(jLabel2,
               new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
                                      , GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(13, 0, 0, 7), 55, 3));
    panel1.add(jExToYearComboBox,
               new GridBagConstraints(3, 4, 1, 1, 1.0, 0.0
                                      , GridBagConstraints.CENTER,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(0, 0, 0, 0), -38, 0));
    panel1.add(jEndDayOfWeekComboBox,
               new GridBagConstraints(4, 4, 1, 1, 1.0, 0.0
                                      , GridBagConstraints.CENTER,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(0, 0, 0, 83), 20, 0));
    panel1.add(jStartDayOfWeekComboBox,
               new GridBagConstraints(4, 3, 1, 1, 1.0, 0.0
                                      , GridBagConstraints.CENTER,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(0, 0, 0, 83), 20, 0));
    panel1.add(jLabel3,
               new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0
                                      , GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(13, 0, 0, 89), 71, 3));
    panel1.add(jOkButton,
               new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0
                                      , GridBagConstraints.CENTER,
                                      GridBagConstraints.NONE,
                                      new Insets(21, 0, 0, 11), 25, 0));
    panel1.add(jCancelButton,
               new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0
                                      , GridBagConstraints.CENTER,
                                      GridBagConstraints.NONE,
                                      new Insets(21, 0, 0, 152), 3, 0));
  }

  /**
   * Reloads the combos from the committed dates, discarding unapplied selections, and clears the
   * dirty flag so the caller sees no change.
   */
  void jCancelButton_actionPerformed(ActionEvent e) {
    bDirty = false;
    setControls();
    this.dispose();
  }

  public boolean isDirty() {
    return bDirty;
  }
  

  // Builds "year.month.day.dayOfWeek", with "*" for any unspecified field
  private String fixDate(String sYear, String sMonth, String sDay, String sDayOfWeek) {
    String y = sYear;
    String m = sMonth;
    String d = sDay;
    String dw = sDayOfWeek;

    if (m.equalsIgnoreCase("0")) {
      m = "*";
    }

    if (d.equalsIgnoreCase("0")) {
      d = "*";
    }

    if (dw.equalsIgnoreCase("0")) {
      dw = "*";
    }

    if (y.equalsIgnoreCase(anyString)) {
      y = "*";
    }

    StringBuffer sb = new StringBuffer();
    sb.append(y);
    sb.append('.');
    sb.append(m);
    sb.append('.');
    sb.append(d);
    sb.append('.');
    sb.append(dw);

    return sb.toString();
  }

  /**
   * Precondition: setDates has run, since both committed dates are read here. BacnetDate fields
   * that read 255 count as unspecified and select index 0; a month of 3 selects index 3, which is
   * March. Years are matched by item text, and "*" becomes the "any" entry.
   */
  private void setControls() {

    bInit = true;
    int index = bacStartDate.getAsInt(2);

    if (index == 255) {
      index = 0;
    }

    int timeDate = bacStartDate.getAsInt(1);

    if (timeDate == 255) {
      timeDate = 0;
    }

    String sYear = bacStartDate.getAsNumericString(4);

    if (sYear.equalsIgnoreCase("*")) {
      sYear = anyString;
    }

    int timeDateDayOfWeek = bacStartDate.getAsInt(3);

    if (timeDateDayOfWeek == 255) {
      timeDateDayOfWeek = 0;
    }

    jExMonthComboBox.setSelectedIndex(index);
    jExDayComboBox.setSelectedIndex(timeDate);
    // Per JComboBox, a year string that is not in the list leaves the selection unchanged for this
    // non-editable box.
    jExYearComboBox.setSelectedItem(sYear);
    jStartDayOfWeekComboBox.setSelectedIndex(timeDateDayOfWeek);

    index = bacEndDate.getAsInt(2);

    if (index == 255) {
      index = 0;
    }

    timeDate = bacEndDate.getAsInt(1);

    if (timeDate == 255) {
      timeDate = 0;
    }

    sYear = bacEndDate.getAsNumericString(4);

    if (sYear.equalsIgnoreCase("*")) {
      sYear = anyString;
    }

    timeDateDayOfWeek = bacEndDate.getAsInt(3);

    if (timeDateDayOfWeek == 255) {
      timeDateDayOfWeek = 0;
    }

    jExToMonthComboBox.setSelectedIndex(index);
    jExToDayComboBox.setSelectedIndex(timeDate);
    jExToYearComboBox.setSelectedItem(sYear);
    jEndDayOfWeekComboBox.setSelectedIndex(timeDateDayOfWeek);

    // In view mode every combo plus OK and Apply stay disabled; Cancel is never disabled, so the
    // dialog can still be closed.
    if (!editMode)
      enableButtons(false);
    else
      enableButtons(true);

    jEffectivePeriodTextField.setText(bacStartDate.getAsString(0) +
                                      "  - " +
                                      bacEndDate.getAsString(0));

    bInit = false;
  }

  private void enableButtons(boolean bEnable) {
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
   * The month is 1-based, matching the combo index, and Calendar months are 0-based. February with
   * day 29 in a non-leap year fails because the actual maximum is 28. Month 0 ("any") becomes -1,
   * which the lenient Calendar takes as the previous December, so days up to 31 pass. Day 0 always
   * passes.
   */
  private boolean verifyDate(int year, int month, int day) {
    Calendar calendar = Calendar.getInstance();
    // start from day 1 so the month set below does not roll over
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, month - 1);

    if (day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
      return false;

    return true;
  }

  public void setEditMode(boolean editMode) {
    this.editMode = editMode;
    enableButtons(editMode);
  }

  /**
   * Compares year, then month, then day, so the end must not come before the start. Zero stands
   * for "any": start 0 with end Y passes, but start Y with end 0 fails, since Y > 0.
   */
  private boolean verifyDateRange(int startyear, int startmonth, int startday,
                                  int endyear, int endmonth, int endday) {
    if (startyear > endyear)
      return false;

    if ((startyear == endyear) && (startmonth > endmonth))
      return false;

    if ( (startyear == endyear) && (startmonth == endmonth) && (startday > endday))
      return false;

    return true;
  }

  /**
   * OK validates the current selections first if there are edits. On a validation failure
   * the dialog stays open. Otherwise the last applied temporary dates become the stored dates.
   */
  void jOkButton_actionPerformed(ActionEvent e) {

    if (bDirty) {
      if (!applyChanges())
        return;

      // Both pending dates are copied only when both exist; the dates are passed through their
      // numeric string form.
      if (tempStartDate != null && tempEndDate != null) {
        bacStartDate.setDate(tempStartDate.getAsNumericString(0));
        tempStartDate = null;
        bacEndDate.setDate(tempEndDate.getAsNumericString(0));
        tempEndDate = null;
      }
    }
    this.dispose();
  }

  public String getStartDate() {
    return bacStartDate.getAsNumericString(0);
  }

  public String getEndDate() {
    return bacEndDate.getAsNumericString(0);
  }

  /**
   * The year combos are filled from the start year up to the server's current year plus 39. If the
   * start year is 255 (unspecified), the lists run from the current server year Y to Y + 39. A
   * start year beyond that range adds no items. Each call appends to the year items already in the
   * lists.
   */
  public void setDates(String startDate, String endDate) {
    bacStartDate = new BacnetDate(startDate);
    bacEndDate = new BacnetDate(endDate);
    bInit = true;
    jEffectivePeriodTextField.setText(bacStartDate.getAsString(0) + "  - " + bacEndDate.getAsString(0));

    Calendar calendar = Calendar.getInstance(DateTimeUtil.getServerTimeZone());
    calendar.setTime(DateTimeUtil.getServerDate());
    int startYear = calendar.get(Calendar.YEAR);
    int endYear = startYear + 40;

    int i = bacStartDate.getAsInt(4);

    if (i == 255)
      i = startYear;

    for (int p = i; p < endYear; p++) {
      jExYearComboBox.addItem(String.valueOf(p));
      jExToYearComboBox.addItem(String.valueOf(p));
    }

    setControls();
    bInit = false;
  }

  /**
   * Only rebuilds the pending dates and the text field; the committed dates stay as they were
   * until OK.
   */
  void jApplyButton_actionPerformed(ActionEvent e) {
    applyChanges();
  }

  void jExMonthComboBox_actionPerformed(ActionEvent e) {

    // Only the start month box re-enables Apply, and only in edit mode.
    if (editMode) 
      jApplyButton.setEnabled(true);

    if(!bInit) 
      bDirty = true;
  }

  /**
   * Returns false after showing a warning if a date or the range is invalid; the committed dates
   * are never touched here. A date is checked against its month only when a concrete year is
   * chosen, and the day check runs even when the month is "any".
   */
  private boolean applyChanges() {

    int startday = 0;
    int endday = 0;

    int startMonth = 0;
    int endMonth = 0;

    int startYear = 0;
    int endYear = 0;

    String sYear = "";
    String sMonth = "";

    int index = jExMonthComboBox.getSelectedIndex();
    int timeDate = jExDayComboBox.getSelectedIndex();
    int timeDateDayOfWeek = jStartDayOfWeekComboBox.getSelectedIndex();
    sYear = (String) jExYearComboBox.getSelectedItem();

    if (!sYear.equalsIgnoreCase(anyString)) {
      startYear = Integer.parseInt(sYear);
      // index and timeDate are the month and day numbers themselves, because index 0 of both boxes
      // is "any".
      boolean m = verifyDate(startYear, index, timeDate);

      if (!m) {
        // index - 1 maps combo index 1 (January) to monthStrings[0]; verifyDate can only fail for
        // a real month, so index is at least 1 here.
        String mon = monthStrings[index - 1];
        JOptionPane.showMessageDialog(this,
                                      timeDate + " " +
                                      LangStringResources.getString(
            "schedule.InvalidDateInMonth") + " " + mon + " " +
                                      sYear,
                                      LangStringResources.getString(
            "schedule.DateError"),
                                      JOptionPane.WARNING_MESSAGE);
        return false;
      }
    }

    startMonth = index;
    startday = timeDate;
    sMonth = Integer.toString(startMonth);
    String sDay = Integer.toString(startday);
    String sDayOfWeek = Integer.toString(timeDateDayOfWeek);
    // The start date is built before the end date is validated, so on a later failure
    // tempStartDate already holds the new start while tempEndDate keeps any earlier value.
    tempStartDate = new BacnetDate();
    tempStartDate.setDate(fixDate(sYear, sMonth, sDay, sDayOfWeek));

    index = jExToMonthComboBox.getSelectedIndex();
    timeDate = jExToDayComboBox.getSelectedIndex();
    timeDateDayOfWeek = jEndDayOfWeekComboBox.getSelectedIndex();

    sYear = (String) jExToYearComboBox.getSelectedItem();

    if (!sYear.equalsIgnoreCase(anyString)) {
      endYear = Integer.parseInt(sYear);
      boolean m = verifyDate(endYear, index, timeDate);
      if (!m) {
        String mon = monthStrings[index - 1];
        JOptionPane.showMessageDialog(this,
                                      timeDate + " " +
                                      LangStringResources.getString(
            "schedule.InvalidDateInMonth") + " " + mon + " " +
                                      sYear,
                                      LangStringResources.getString(
            "schedule.DateError"),
                                      JOptionPane.WARNING_MESSAGE);
        return false;
      }
    }

    endMonth = index;
    endday = timeDate;

    sMonth = Integer.toString(endMonth);
    sDay = Integer.toString(endday);
    sDayOfWeek = Integer.toString(timeDateDayOfWeek);

    // Years chosen as "any" enter the range check as 0.
    boolean bok = this.verifyDateRange(startYear, startMonth, startday,
                                       endYear, endMonth, endday);
    if (!bok) {
      JOptionPane.showMessageDialog(this,
                                    LangStringResources.getString(
          "schedule.InvalidDateRange"),
                                    LangStringResources.getString(
          "schedule.DateError"),
                                    JOptionPane.WARNING_MESSAGE);
      return false;
    }

    // The end date is built only after the range check passes.
    tempEndDate = new BacnetDate();
    tempEndDate.setDate(fixDate(sYear, sMonth, sDay, sDayOfWeek));
    jEffectivePeriodTextField.setText(tempStartDate.getAsString(0) + "  - " + tempEndDate.getAsString(0));
    // Set even when called from Apply, so OK later treats the dialog as edited and rebuilds the
    // pending dates.
    bDirty = true;
    return true;
  }

  /**
   * Each remaining combo listener marks the dialog dirty only for changes outside initialization.
   */
  void jExToMonthComboBox_actionPerformed(ActionEvent e) {
    if(!bInit) 
      bDirty = true;
  }

  void jExDayComboBox_actionPerformed(ActionEvent e) {
    if(!bInit) 
      bDirty = true;
  }

  void jExToDayComboBox_actionPerformed(ActionEvent e) {
    if(!bInit) 
      bDirty = true;
  }

  void jExYearComboBox_actionPerformed(ActionEvent e) {
    if(!bInit) 
      bDirty = true;
  }

  void jExToYearComboBox_actionPerformed(ActionEvent e) {
    if(!bInit) 
      bDirty = true;
  }

  void jStartDayOfWeekComboBox_actionPerformed(ActionEvent e) {
    if(!bInit) 
      bDirty = true;
  }

  void jEndDayOfWeekComboBox_actionPerformed(ActionEvent e) {
    if(!bInit) 
      bDirty = true;
  }

  /**
   * Lets the caller reset or force the flag that OK and isDirty rely on.
   */
  public void setDirty(boolean newValue) {
    bDirty = newValue;
  }
}
