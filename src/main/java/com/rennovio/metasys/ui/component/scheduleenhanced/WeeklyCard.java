/*
 * Builds a Swing panel that shows and edits one week of schedule events: seven day labels down the
 * left, a WeeklyViewer holding the events, and add and remove buttons above it, all placed by
 * absolute bounds in an inner panel. setWeeklyTVPairs turns time/value pairs into viewer events
 * and takes captions and colours from the CaptionColorInfo set through setCaptionColorInfo. Clicks
 * on the day labels keep a per-day selection, and a right-click menu uses it to copy one day's
 * events onto the other selected days. The card registers with the viewer for selection and
 * event-change callbacks, which gate the remove button and tell the parent Deck when no events are
 * left; prepareForDelete undoes that registration. While being built it reads a remote device view
 * to mark the device's current weekday.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.domain.core.Date;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Listens to its own WeeklyViewer; both callbacks are registered at the end of jbInit and removed
 * in prepareForDelete, so that pair must stay matched.
 */
public class WeeklyCard extends JPanel
    implements ViewerSelectionListener, ViewerEventChangeListener
{
  /**
   * Receives notifyEventsChanged from eventChanged once the viewer runs out of events; the
   * constructor stores it before jbInit runs.
   */
  private Deck parentDeck = null;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Null layout: every child gets explicit bounds in jbInit, so moving a control means editing its
   * Rectangle.
   */
  private JPanel masterPanel = new JPanel(null);
  /**
   * Index 0 is Monday through index 6 Sunday; daysSelected, iWeekDay, the copy/paste day numbers
   * and getDayTextColor all use the same index.
   */
  private JLabel[] dayLabels = new JLabel[7];
  private JButton jRegDeleteButton =
    BaseComponentFactorySingleton.instance().createJciButton();
  private JButton jButtonNew = BaseComponentFactorySingleton.instance().createJciButton();
  private static Icon addIcon = IconResources.getIcon("scheduleview.add");
  private static Icon removeIcon = IconResources.getIcon("scheduleview.remove");
  private JPopupMenu dayPop = new JPopupMenu();
  private JMenuItem copyMenuItem = new JMenuItem(LangStringResources.getString("common.copy"));
  private JMenuItem pasteMenuItem = new JMenuItem(LangStringResources.getString("common.paste"));
  private WeeklyViewer weekly_viewer1 = new WeeklyViewer();
  /**
   * One flag per day label, 1 when selected and 0 when not; counting, copy and paste only look for
   * the value 1.
   */
  private int[] daysSelected = new int[7];
  /**
   * Label index of the device's current weekday, painted red; stays 0 (Monday) when the device
   * date cannot be read.
   */
  private int iWeekDay = 0;
  /**
   * While null, setWeeklyTVPairs draws every event grey with a "??" caption.
   */
  private CaptionColorInfo ccInfo = null;
  /**
   * Mirrors the last setEnabled call; it starts false, so the right-click menu and the
   * remove-button updates in selectionChanged stay off until setEnabled(true).
   */
  private boolean bEnabled = false;
  private static final Logger logger = LogManager.getLogger(WeeklyCard.class.getName());
  /**
   * Set by a copy that found a selected day and cleared by one that found none; otherwise it stays
   * set, so paste remains offered for later selections.
   */
  private boolean okToPaste = false;
  /**
   * Label index whose events a paste copies; -1 until the first copy.
   */
  private int dayToCopy = -1;

  /**
   * Any exception from jbInit is only logged, so the card can come back with only part of its
   * controls built.
   */
  public WeeklyCard(Deck parent, String propertyRefToQuery)
  {
    parentDeck = parent;

    try
    {
      jbInit(propertyRefToQuery);
    }
    catch (Exception e)
    {
      logger.error(e);
    }
  }

  public JButton getNewButtonRef()
  {
    return jButtonNew;
  }

  /**
   * Writes the viewer's flag directly; nothing in this card reads it.
   */
  public void setEnableAddNewEvent(boolean enabled)
  {
    weekly_viewer1.bAddEventEnableFlag = enabled;
  }

  /**
   * Order matters here: the labels must exist before their listeners and texts are set, and the
   * current weekday is marked only after all label texts are assigned, so the asterisks wrap the
   * localized name.
   */
  void jbInit(String propertyRefToQuery) throws Exception
  {
    for (int i = 0; i < 7; i++)
    {
      dayLabels[i] = new JLabel();
      daysSelected[i] = 0;
    }

    copyMenuItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          copyMenuItem_actionPerformed(e);
        }
      });

    pasteMenuItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          pasteMenuItem_actionPerformed(e);
        }
      });

    jButtonNew.setIcon(addIcon);
    // At (95,2) and (120,2) the add and remove buttons sit side by side above the viewer, in
    // masterPanel's coordinates.
    jButtonNew.setBounds(new Rectangle(95, 2, 20, 20));
    jButtonNew.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonNew_actionPerformed(e);
        }
      });

    dayPop.add(copyMenuItem);
    dayPop.add(pasteMenuItem);
    this.add(dayPop);
    this.setAlignmentX((float) 0.0);
    this.addMouseListener(new java.awt.event.MouseAdapter()
      {
        public void mouseClicked(MouseEvent e)
        {
          this_mouseClicked(e);
        }
      });
    this.setLayout(gridBagLayout1);

    weekly_viewer1.setLayout(null);
    // Sunday is index 6 and sits lowest, at y=204; the rows run down from Monday at y=55 in label
    // index order.
    dayLabels[6].setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    dayLabels[6].setMinimumSize(new Dimension(82, 16));
    dayLabels[6].setOpaque(true);
    dayLabels[6].setPreferredSize(new Dimension(82, 16));
    dayLabels[6].setText(LangStringResources.getString("schedule.Sunday"));
    dayLabels[6].setBounds(new Rectangle(5, 204, 89, 24));
    dayLabels[6].addMouseListener(new java.awt.event.MouseAdapter()
      {
        public void mouseReleased(MouseEvent e)
        {
          dayLabelsSun_mouseReleased(e);
        }
      });

    dayLabels[0].setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    dayLabels[0].setMinimumSize(new Dimension(82, 16));
    dayLabels[0].setOpaque(true);
    dayLabels[0].setPreferredSize(new Dimension(82, 16));
    dayLabels[0].setText(LangStringResources.getString("schedule.Monday"));
    dayLabels[0].setBounds(new Rectangle(5, 55, 89, 26));
    dayLabels[0].addMouseListener(new java.awt.event.MouseAdapter()
      {
        public void mouseReleased(MouseEvent e)
        {
          dayLabelsMon_mouseReleased(e);
        }
      });

    dayLabels[1].setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    dayLabels[1].setMinimumSize(new Dimension(82, 16));
    dayLabels[1].setOpaque(true);
    dayLabels[1].setPreferredSize(new Dimension(82, 16));
    dayLabels[1].setText(LangStringResources.getString("schedule.Tuesday"));
    dayLabels[1].setBounds(new Rectangle(5, 81, 89, 25));
    dayLabels[1].addMouseListener(new java.awt.event.MouseAdapter()
      {
        public void mouseReleased(MouseEvent e)
        {
          dayLabelsTue_mouseReleased(e);
        }
      });

    dayLabels[2].setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    dayLabels[2].setMinimumSize(new Dimension(82, 16));
    dayLabels[2].setOpaque(true);
    dayLabels[2].setPreferredSize(new Dimension(82, 16));
    dayLabels[2].setText(LangStringResources.getString("schedule.Wednesday"));
    dayLabels[2].setBounds(new Rectangle(5, 106, 89, 26));
    dayLabels[2].addMouseListener(new java.awt.event.MouseAdapter()
      {
        public void mouseReleased(MouseEvent e)
        {
          dayLabelsWed_mouseReleased(e);
        }
      });

    dayLabels[3].setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    dayLabels[3].setMinimumSize(new Dimension(82, 16));
    dayLabels[3].setOpaque(true);
    dayLabels[3].setPreferredSize(new Dimension(82, 16));
    dayLabels[3].setText(LangStringResources.getString("schedule.Thursday"));
    dayLabels[3].setBounds(new Rectangle(5, 132, 89, 25));
    dayLabels[3].addMouseListener(new java.awt.event.MouseAdapter()
      {
        public void mouseReleased(MouseEvent e)
        {
          dayLabelsThu_mouseReleased(e);
        }
      });

    dayLabels[4].setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    dayLabels[4].setMinimumSize(new Dimension(82, 16));
    dayLabels[4].setOpaque(true);
    dayLabels[4].setPreferredSize(new Dimension(82, 16));
    dayLabels[4].setText(LangStringResources.getString("schedule.Friday"));
    dayLabels[4].setBounds(new Rectangle(5, 157, 89, 24));
    dayLabels[4].addMouseListener(new java.awt.event.MouseAdapter()
      {
        public void mouseReleased(MouseEvent e)
        {
          dayLabelsFri_mouseReleased(e);
        }
      });

    dayLabels[5].setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    dayLabels[5].setMinimumSize(new Dimension(82, 16));
    dayLabels[5].setOpaque(true);
    dayLabels[5].setPreferredSize(new Dimension(82, 16));
    dayLabels[5].setText(LangStringResources.getString("schedule.Saturday"));
    dayLabels[5].setBounds(new Rectangle(5, 180, 89, 24));
    dayLabels[5].addMouseListener(new java.awt.event.MouseAdapter()
      {
        public void mouseReleased(MouseEvent e)
        {
          dayLabelsSat_mouseReleased(e);
        }
      });

    jRegDeleteButton.setIcon(removeIcon);
    jRegDeleteButton.setBounds(new Rectangle(120, 2, 20, 20));
    jRegDeleteButton.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jRegDeleteButton_actionPerformed(e);
        }
      });

    masterPanel.setMinimumSize(new Dimension(700, 300));
    masterPanel.setPreferredSize(new Dimension(700, 300));
    masterPanel.add(jRegDeleteButton, null);
    masterPanel.add(jButtonNew, null);
    masterPanel.add(weekly_viewer1, null);
    masterPanel.add(dayLabels[0], null);
    masterPanel.add(dayLabels[1], null);
    masterPanel.add(dayLabels[2], null);
    masterPanel.add(dayLabels[3], null);
    masterPanel.add(dayLabels[4], null);
    masterPanel.add(dayLabels[5], null);
    masterPanel.add(dayLabels[6], null);
    // Places masterPanel at grid row 2, anchored east with no stretching; the last argument adds
    // 16 pixels of internal height padding.
    this.add(masterPanel,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
                                    0, 16));
    // The viewer starts at x=86, overlapping the labels' right edge at 94, and spans 600 by 200.
    weekly_viewer1.setBounds(new Rectangle(86, 32, 600, 200));

    // Highlight the device's current day of the week
    try
    {
      FullyQualifiedReference deviceRef = FullyQualifiedReference.parse(propertyRefToQuery);
      // Asks for view 23 of the device named "siteServerHost:deviceHost" and takes the first view
      // returned; any failure on this path, including a null from getPropertyByID, lands in the
      // catch below.
      View timeView =
        (View) ItemMonitoringAndCommandingWS.getView(deviceRef.getSiteServerHostName() + ":" +
                                                     deviceRef.getDeviceHostname(), 23, false)
          .getObject().getView().toArray()[0];

      Property datetime_property = getPropertyByID(timeView, 56);
      Date date = (Date) datetime_property.getData().getCurrentValue();
      // Takes the fourth dot-separated field as a 1-based weekday: a value of 1 gives iWeekDay 0
      // (Monday label) and 7 gives 6 (Sunday).
      String day_tmp_arr[] = date.getDate().split("\\.");
      iWeekDay = Integer.parseInt(day_tmp_arr[3]) - 1;
    }
    catch (Exception e)
    {
      logger.error("Error obtaining datetime from given reference: " + e);
    }

    // Marks the weekday red and wraps its text in asterisks, e.g. "*Monday*"; every deselect path
    // restores this red for that label.
    dayLabels[iWeekDay].setForeground(Color.red);
    StringBuffer temp_buf = new StringBuffer();
    temp_buf.append('*');
    temp_buf.append(dayLabels[iWeekDay].getText());
    temp_buf.append('*');
    dayLabels[iWeekDay].setText(temp_buf.toString());

    weekly_viewer1.addSelectionListener(this);
    weekly_viewer1.addEventChangeListener(this);
    // Remove starts disabled until selectionChanged or setEnabled finds selected events.
    jRegDeleteButton.setEnabled(false);
    jButtonNew.setToolTipText(LangStringResources.getString("schedule.WeeklyNewButton"));
    jRegDeleteButton.setToolTipText(LangStringResources
      .getString("schedule.WeeklyDeleteButton"));
  }

  /**
   * Searches groups, then subgroups, then properties in order and returns the first property whose
   * id equals aPropertyID, or null when none does; each list is copied into a new ArrayList before
   * it is walked.
   */
  protected Property getPropertyByID(View view, int aPropertyID)
  {
    ArrayList<Group> groups = new ArrayList<Group>(view.getGroup());
    for (Group group : groups)
    {
      ArrayList<SubGroup> subgroups = new ArrayList<SubGroup>(group.getSubGroup());
      for (SubGroup subgroup : subgroups)
      {
        ArrayList<Property> properties = new ArrayList<Property>(subgroup.getProperty());
        for (Property property : properties)
        {
          long propertyID = property.getId();
          if (aPropertyID == propertyID)
          {
            if (logger.isDebugEnabled())
            {
              logger.info("Found Property " + propertyID);
            }

            return property;
          }
        }
      }
    }
    return null;
  }

  /**
   * Marks the viewer dirty after the removal, as notifyDataTypeChange does for type changes.
   */
  void jRegDeleteButton_actionPerformed(ActionEvent e)
  {
    weekly_viewer1.removeEvent();
    weekly_viewer1.setDirty(true);
  }

  /**
   * Replaces the events of the weekly viewer with events built from the given
   * time/value pairs.
   */
  public void setWeeklyTVPairs(ArrayList<TimeValuePair> TVArray)
  {
    // A null list leaves the existing events untouched, while an empty list clears them all.
    if (TVArray == null)
    {
      logger.debug("The list of time value pairs for the weekly schedule does not exist.");
      return;
    }

    weekly_viewer1.removeAllEvents();

    // One Calendar is reused for every pair and only its hour and minute are set, so the date part
    // stays today's date in the default time zone.
    Calendar c = Calendar.getInstance(TimeZone.getDefault());
    String temp_start_time = null;
    String temp_value = null;
    int temp_day;

    Integer temp_hours;
    Integer temp_minutes;

    int length_tva = TVArray.size();

    for (int i = 0; i < length_tva; i++)
    {
      TimeValuePair tvp_tmp = TVArray.get(i);
      temp_start_time = tvp_tmp.getTime();
      temp_value = tvp_tmp.getValue();
      temp_day = tvp_tmp.getDay();

      // Times are dot-separated with one- or two-digit hours: "9.30" gives hours "9" and minutes
      // "30" from chars 2-3, while "12.05" gives hours "12" and minutes "05" from chars 3-4, which
      // parses to 5. A trailing dot in the minute pair, as in "12.5.", is dropped to leave "5".
      String tmp = temp_start_time.substring(0, 2);
      String hours = null;
      if (tmp.endsWith("."))
      {
        hours = tmp.substring(0, 1);
        tmp = temp_start_time.substring(2, 4);
        if (tmp.endsWith("."))
        {
          tmp = tmp.substring(0, 1);
        }
      }
      else
      {
        hours = tmp;
        tmp = temp_start_time.substring(3, 5);
        if (tmp.endsWith("."))
        {
          tmp = tmp.substring(0, 1);
        }
      }

      temp_hours = new Integer(hours);
      temp_minutes = new Integer(tmp);
      c.set(Calendar.HOUR_OF_DAY, temp_hours.intValue());
      c.set(Calendar.MINUTE, temp_minutes.intValue());

      // Branches on the pair's value type; with no CaptionColorInfo every event is grey with a
      // "??" caption, whatever its type.
      int valType = tvp_tmp.getValueType();
      if (ccInfo == null)
      {
        weekly_viewer1.addEvent(temp_day, c, Color.lightGray, "??", temp_value, valType);
      }
      else
      {
        String caption = null;
        if (temp_value == null)
        {
          // A null value, like type 9 below, becomes a null event in the viewer's null colour with
          // no caption, tagged with the CaptionColorInfo's type rather than the pair's.
          weekly_viewer1.addEvent(temp_day, c, weekly_viewer1.NULL_EVENT_COLOR, null,
                                  null, ccInfo.getType(), true);
        }
        else if (valType == 9)
        {
          weekly_viewer1.addEvent(temp_day, c, weekly_viewer1.NULL_EVENT_COLOR, null,
                                  null, ccInfo.getType(), true);
        }
        else if (valType == 1 || valType == 10)
        {
          // When the pair's type differs from the CaptionColorInfo's, the raw value is shown
          // inside "?? (...)", e.g. "?? (42)", but the colour still comes from getColorFromValue.
          if (ccInfo.getType() != valType) // mismatching data type
          {
            caption = "?? (" + temp_value + ")";
          }
          else
          {
            caption = ccInfo.getCaptionFromValue(temp_value);
          }
          weekly_viewer1.addEvent(temp_day, c, ccInfo.getColorFromValue(temp_value),
                                  caption, temp_value, valType);
        }
        else if (valType == 0)
        {
          if (ccInfo.getType() != valType) // mismatching data type
          {
            // On a type mismatch, "0" is shown with the localized "false" text and any other value
            // with "true".
            if (temp_value.equals("0"))
            {
              caption = "?? (" + LangStringResources.getString("false") + ")";
            }
            else
            {
              caption = "?? (" + LangStringResources.getString("true") + ")";
            }
          }
          else
          {
            caption = ccInfo.getCaptionFromValue(temp_value);
          }
          weekly_viewer1.addEvent(temp_day, c, ccInfo.getColorFromValue(temp_value),
                                  caption, temp_value, valType);
        }
        else
        {
          // Other types use the default colour; the caption is the raw value unless
          // ScheduleConstants reports the types incompatible, in which case it becomes "??
          // (value)".
          caption = temp_value;
          if (!ScheduleConstants.doesDataTypesMatch(ccInfo.getType(), valType))
          {
            caption = "?? (" + temp_value + ")";
          }
          weekly_viewer1.addEvent(temp_day, c, ccInfo.getDefaultColor(), caption,
                                  temp_value, valType);
        }
      }
    }
  } // method setWeeklyTVPairs

  public boolean isDirty()
  {
    return weekly_viewer1.isDirty();
  }

  public void setCaptionColorInfo(CaptionColorInfo cc)
  {
    ccInfo = cc;
    weekly_viewer1.setCaptionColorInfo(ccInfo);
  }

  /**
   * Enabling turns remove on only when the viewer has selected events and otherwise leaves it as
   * it was; disabling always turns it off.
   */
  public void setEnabled(boolean bEnable)
  {
    bEnabled = bEnable;
    weekly_viewer1.setEnabled(bEnable);
    jButtonNew.setEnabled(bEnable);
    if (bEnable)
    {
      if (weekly_viewer1.getAreEventsSelected())
      {
        jRegDeleteButton.setEnabled(bEnable);
      }
    }
    else
    {
      jRegDeleteButton.setEnabled(bEnable);
    }
  }

  /**
   * Unlike setCaptionColorInfo, this leaves ccInfo unchanged, so setWeeklyTVPairs keeps using the
   * earlier info until setCaptionColorInfo is called.
   */
  public void notifyDataTypeChange(CaptionColorInfo newcc)
  {
    weekly_viewer1.setDirty(true);
    weekly_viewer1.notifyDataTypeChange(newcc);
  }

  void this_mouseClicked(MouseEvent e)
  {
    // Takes keyboard focus on any click on the card's own area.
    this.requestFocus();
  }

  void dayLabelsMon_mouseReleased(MouseEvent e)
  {
    // Each day-label handler only passes its label index to setLabelControls.
    setLabelControls(e, 0);
  }

  void dayLabelsTue_mouseReleased(MouseEvent e)
  {
    setLabelControls(e, 1);
  }

  void dayLabelsWed_mouseReleased(MouseEvent e)
  {
    setLabelControls(e, 2);
  }

  void dayLabelsThu_mouseReleased(MouseEvent e)
  {
    setLabelControls(e, 3);
  }

  void dayLabelsFri_mouseReleased(MouseEvent e)
  {
    setLabelControls(e, 4);
  }

  void dayLabelsSat_mouseReleased(MouseEvent e)
  {
    setLabelControls(e, 5);
  }

  void dayLabelsSun_mouseReleased(MouseEvent e)
  {
    setLabelControls(e, 6);
  }

  /**
   * Modifiers are compared exactly, so only a plain left click, Ctrl+left, Shift+left or a plain
   * right click does anything; combinations such as Ctrl+Shift+left are ignored.
   */
  private void setLabelControls(MouseEvent e, int dayClicked)
  {
    int modifiers = e.getModifiers();

    // A plain click toggles the clicked day and clears every other day, so clicking the only
    // selected day leaves none selected.
    if (modifiers == InputEvent.BUTTON1_MASK)
    { // Single selection mode
      if (daysSelected[dayClicked] == 1)
      {
        daysSelected[dayClicked] = 0;
        // Deselected labels return to the card's colours, except the current weekday, which goes
        // back to red.
        dayLabels[dayClicked].setBackground(this.getBackground());
        if (dayClicked == iWeekDay)
        {
          dayLabels[dayClicked].setForeground(Color.red);
        }
        else
        {
          dayLabels[dayClicked].setForeground(this.getForeground());
        }
      }
      else
      {
        daysSelected[dayClicked] = 1;
        dayLabels[dayClicked].setBackground(UIManager.getColor("JCI.background"));
        dayLabels[dayClicked].setForeground(UIManager.getColor("JCI.foreground"));
      }

      // Unselect all other columns
      for (int indx = 0; indx < 7; indx++)
      {
        if (indx != dayClicked)
        {
          if (daysSelected[indx] == 1)
          {
            daysSelected[indx] = 0;
            dayLabels[indx].setBackground(this.getBackground());
            if (indx == iWeekDay)
            {
              dayLabels[indx].setForeground(Color.red);
            }
            else
            {
              dayLabels[indx].setForeground(this.getForeground());
            }
          }
        }
      }
    }
    else if (modifiers == (InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK))
    { // Multiple selection mode
      // Toggle day selection
      if (daysSelected[dayClicked] == 0)
      {
        daysSelected[dayClicked] = 1;
        dayLabels[dayClicked].setBackground(UIManager.getColor("JCI.background"));
        dayLabels[dayClicked].setForeground(UIManager.getColor("JCI.foreground"));
      }
      else
      {
        // Ctrl-deselecting uses the same colour rule as a plain deselect and leaves the other
        // days' selection alone.
        daysSelected[dayClicked] = 0;
        dayLabels[dayClicked].setBackground(this.getBackground());
        if (dayClicked == iWeekDay)
        {
          dayLabels[dayClicked].setForeground(Color.red);
        }
        else
        {
          dayLabels[dayClicked].setForeground(this.getForeground());
        }
      }
    }
    else if (modifiers == InputEvent.BUTTON3_MASK)
    {
      // Right mouse click; pop up the menu

      // If not enabled, then show nothing
      if (!bEnabled)
      {
        // A disabled card shows no menu at all.
        return;
      }

      // Enable/disable certain menu items...
      if (getNumberOfSelectedDays() == 1)
      {
        // Copy needs exactly one selected day; paste is offered once a copy has set okToPaste,
        // whatever is selected now, even nothing.
        copyMenuItem.setEnabled(true);
      }
      else
      {
        copyMenuItem.setEnabled(false);
      }

      pasteMenuItem.setEnabled(okToPaste);

      // Shown at the click point, relative to the clicked label.
      dayPop.show(dayLabels[dayClicked], e.getX(), e.getY());
    }
    else if (modifiers == (InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK))
    { /* select from the nearest selected date to here */
      // The clicked day is selected before the search, so with nothing else selected it stays as a
      // single selection.
      daysSelected[dayClicked] = 1;
      dayLabels[dayClicked].setBackground(UIManager.getColor("JCI.background"));
      dayLabels[dayClicked].setForeground(UIManager.getColor("JCI.foreground"));

      // find out the nearest selected date
      int nearest = -1;
      // The right side is searched first and wins even when a selected day on the left is nearer:
      // with Monday and Sunday selected, Shift-clicking Wednesday fills Thursday to Sunday.
      for (int indx = dayClicked + 1; indx < 7; indx++)
      {
        if (daysSelected[indx] == 1)
        {
          nearest = indx;
          break;
        }
      }

      if (nearest == -1)
      { // not found on the right
        for (int indx = dayClicked - 1; indx >= 0; indx--)
        {
          if (daysSelected[indx] == 1)
          {
            nearest = indx;
            break;
          }
        }
      }

      if (nearest == -1)
      {
        return; // nothing selected
      }
      else if (nearest > dayClicked)
      {
        for (int indx = dayClicked + 1; indx <= nearest; indx++)
        {
          daysSelected[indx] = 1;
          dayLabels[indx].setBackground(UIManager.getColor("JCI.background"));
          dayLabels[indx].setForeground(UIManager.getColor("JCI.foreground"));
        }
      }
      else
      {
        // Fills every day from the click to the found day, inclusive; with Tuesday selected,
        // Shift-clicking Friday finds nothing to the right, finds index 1 to the left and fills 3,
        // 2 and 1.
        for (int indx = dayClicked - 1; indx >= nearest; indx--)
        {
          daysSelected[indx] = 1;
          dayLabels[indx].setBackground(UIManager.getColor("JCI.background"));
          dayLabels[indx].setForeground(UIManager.getColor("JCI.foreground"));
        }
      }
    }
  } // method setLabelControls

  /**
   * Clears every selection with the same colour rule as a deselect click; called after a paste.
   */
  private void unselectAllDayLabels()
  {
    for (int indx = 0; indx < 7; indx++)
    {
      if (daysSelected[indx] == 1)
      {
        daysSelected[indx] = 0;
        dayLabels[indx].setBackground(this.getBackground());
        if (indx == iWeekDay)
        {
          // This is the current day of the week.
          dayLabels[indx].setForeground(Color.red);
        }
        else
        {
          dayLabels[indx].setForeground(this.getForeground());
        }
      }
    }
  } // method unselectAllDayLabels

  private int getNumberOfSelectedDays()
  {
    int sum = 0;
    for (int indx = 0; indx < 7; indx++)
    {
      if (daysSelected[indx] == 1)
      {
        sum++;
      }
    }

    return sum;
  } // method getNumberOfSelectedDays

  /**
   * Records the lowest selected index; the menu allows copy only with one day selected, so that is
   * the only selected day.
   */
  void copyMenuItem_actionPerformed(ActionEvent e)
  {
    for (int indx = 0; indx < 7; indx++)
    {
      if (daysSelected[indx] == 1)
      { /* first selected day is the one to copy */
        dayToCopy = indx;
        okToPaste = true;
        return;
      }
    }

    // Reached only when no day is selected, and it also withdraws an earlier copy.
    okToPaste = false;
  }

  void pasteMenuItem_actionPerformed(ActionEvent e)
  {
    // Collect the selected day columns to paste into.
    int[] daysToPaste = new int[getNumberOfSelectedDays()];
    // Target indexes are gathered in ascending order into an array sized to the selection; the
    // source day is included if it is still selected, and with nothing selected an empty array is
    // passed.
    int daysToPasteCount = 0;
    for (int indx = 0; indx < 7; indx++)
    {
      if (daysSelected[indx] == 1)
      {
        daysToPaste[daysToPasteCount] = indx;
        daysToPasteCount++;
      }
    }

    // dayToCopy is -1 until a copy has happened; the menu only enables paste after one.
    weekly_viewer1.copyPasteDayEvents(dayToCopy, daysToPaste);
    // Because the selection is cleared here, a second paste needs a fresh selection.
    unselectAllDayLabels();
  } // method pasteMenuItem_actionPerformed

  void jButtonNew_actionPerformed(ActionEvent e)
  {
    // Opens the viewer's own creation dialog; the card adds nothing itself.
    weekly_viewer1.showCreateDialog();
  }

  public WeeklyViewer getWeeklyViewer()
  {
    return weekly_viewer1;
  }

  /**
   * Updates the remove button only while enabled, so selection changes on a disabled card never
   * re-enable it.
   */
  public void selectionChanged(ViewerSelectionEvent ev)
  {
    if (bEnabled)
    {
      if (weekly_viewer1.getAreEventsSelected())
      {
        jRegDeleteButton.setEnabled(true);
      }
      else
      {
        jRegDeleteButton.setEnabled(false);
      }
    }
  }

  public void eventChanged(ViewerEventChangeEvent ev)
  {
    // Tells the parent only when the change left the viewer with no events.
    if (!weekly_viewer1.hasEvents())
    {
      parentDeck.notifyEventsChanged();
    }
  }

  public void setDirty(boolean newVal)
  {
    weekly_viewer1.setDirty(newVal);
  }

  /**
   * Lets the viewer clean up first, then detaches both listeners added in jbInit.
   */
  public void prepareForDelete()
  {
    weekly_viewer1.prepareForDelete();
    weekly_viewer1.removeSelectionListener(this);
    weekly_viewer1.removeEventChangeListener(this);
  }

  /**
   * Returns the label's foreground RGB, which is red for the current weekday unless it is
   * selected; any index outside 0..6 gives -1.
   */
  public int getDayTextColor(int whichDay)
  {
    if (whichDay >= 0 && whichDay < 7)
    {
      return dayLabels[whichDay].getForeground().getRGB();
    }
    else
    {
      return -1;
    }
  }

}// class WeeklyCard
