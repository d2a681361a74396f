/*
 * A Swing panel that sets a WeeklyViewer beside seven day-of-week labels and New/Delete buttons,
 * all placed at fixed pixel bounds inside an absolute-layout master panel. The day labels work as
 * a selection bar: a left click selects one day, Ctrl toggles a day, Shift extends a range, and a
 * right click opens a copy/paste popup that has the viewer copy one day's events onto the selected
 * days. setWeeklyTVPairs clears the viewer and reloads it from time value pairs, parsing hour and
 * minute from each time string and taking color and caption from the CaptionColorInfo when one has
 * been set. The panel registers itself as the viewer's selection listener so the Delete button
 * follows whether events are selected; setEnabled gates the buttons and the popup, and
 * prepareForDelete removes that listener again.
 */
package com.rennovio.metasys.ui.component.schedule;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A JPanel for the weekly schedule.
 */
public class WeeklyCard extends JPanel implements ViewerSelectionListener
{

   /**
    * Layout of the outer panel, which holds only masterPanel.
    */
   GridBagLayout gridBagLayout1 = new GridBagLayout();
   /**
    * Indexed Monday first: 0 is Monday through 6 is Sunday, as jbInit assigns the captions, and
    * the same index is used by daysSelected, iWeekDay and the per-day mouse handlers.
    */
   private JLabel[] dayLabels = new JLabel[7];
   private PopupMenu dayPop;
   private JButton jRegDeleteButton = BaseComponentFactorySingleton.instance().createJciButton();
   private JButton jButtonNew = BaseComponentFactorySingleton.instance().createJciButton();

   private MenuItem copyMenuItem = new MenuItem(LangStringResources.getString("common.copy"));
   private MenuItem pasteMenuItem = new MenuItem(LangStringResources.getString("common.paste"));

   /**
    * The viewer that owns the events; this panel only forwards commands, dirty state and caption
    * colors to it.
    */
   private WeeklyViewer weekly_viewer1 = null;

   /**
    * Built with a null layout, so every child must get explicit bounds through setBounds or it
    * will not be visible.
    */
   private JPanel masterPanel = null;

   /**
    * Parallel to dayLabels: 1 marks a selected day, 0 an unselected one; no other value is
    * written.
    */
   private int[] daysSelected = new int[7];
   /**
    * Monday-first index of the current server day, set once in jbInit and used to restore the red
    * text when that day is deselected.
    */
   private int iWeekDay = 0;

   /**
    * Stays null until setCaptionColorInfo; while null, setWeeklyTVPairs paints every event light
    * gray with the caption "??".
    */
   private CaptionColorInfo ccInfo = null;
   /**
    * Starts false, so the Delete button stays off and right clicks open no popup until
    * setEnabled(true) is called.
    */
   private boolean bEnabled = false;
   private static final Logger logger = LogManager.getLogger(WeeklyCard.class.getName());

   /**
    * Set only by a copy; pasteMenuItem is enabled from this flag when the popup opens.
    */
   private boolean okToPaste = false;
   /**
    * -1 until a copy records a day index; it is kept afterwards, so the same day can be pasted
    * several times.
    */
   private int dayToCopy = -1;

   /**
    * The viewer and popup are built before jbInit because jbInit attaches listeners to them; an
    * exception from jbInit is only logged, leaving the panel partly built.
    */
   public WeeklyCard()
   {
      masterPanel = new JPanel(null);
      weekly_viewer1 = new WeeklyViewer();

      dayPop = new PopupMenu();
      dayPop.add(copyMenuItem);
      dayPop.add(pasteMenuItem);

      // The popup is given this panel as its parent because an AWT PopupMenu can only be shown
      // over a component inside its parent's hierarchy, here the day labels.
      this.add(dayPop);

      try
      {
         jbInit();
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
    * Writes straight into the viewer's field; the viewer decides what the flag allows.
    */
   public void setEnableAddNewEvent(boolean bAddEventEnableFlag)
   {
      weekly_viewer1.bAddEventEnableFlag = bAddEventEnableFlag;
   }

   void jbInit() throws Exception
   {
      // Labels must exist before any of the per-day setup below dereferences them, and every day
      // starts unselected.
      for (int i = 0; i < 7; i++)
      {
         dayLabels[i] = new JLabel();
         daysSelected[i] = 0;
      }

      copyMenuItem.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            copyMenuItem_actionPerformed(e);
         }

      });

      pasteMenuItem.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            pasteMenuItem_actionPerformed(e);
         }
      });

      jButtonNew.setText(LangStringResources.getString("schedule.New"));
      // Absolute bounds, needed because masterPanel has no layout manager.
      jButtonNew.setBounds(new Rectangle(166, 240, 67, 21));
      jButtonNew.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent actionEvent)
         {
            jButtonNew_actionPerformed(actionEvent);
         }
      });

      this.setAlignmentX(0F);
      this.setMaximumSize(new Dimension(1000, 1000));
      this.setMinimumSize(new Dimension(300, 200));
      this.setPreferredSize(new Dimension(1000, 1000));
      // Clicks on the outer panel outside the viewer end up in this_mouseClicked, which takes the
      // focus.
      this.addMouseListener(new java.awt.event.MouseAdapter()
      {
         public void mouseClicked(MouseEvent e)
         {
            this_mouseClicked(e);
         }
      });
      this.setLayout(gridBagLayout1);

      weekly_viewer1.setLayout(null);

      // Each label gets its own release handler carrying a fixed day index; the labels are stacked
      // vertically from Monday at y 35 down to Sunday at y 184.
      dayLabels[6].setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
      dayLabels[6].setMinimumSize(new Dimension(82, 16));
      dayLabels[6].setOpaque(true);
      dayLabels[6].setPreferredSize(new Dimension(82, 16));
      dayLabels[6].setText(LangStringResources.getString("schedule.Sunday"));
      dayLabels[6].setBounds(new Rectangle(65, 184, 89, 24));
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
      dayLabels[0].setBounds(new Rectangle(65, 35, 89, 26));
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
      dayLabels[1].setBounds(new Rectangle(65, 61, 89, 25));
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
      dayLabels[2].setBounds(new Rectangle(65, 86, 89, 26));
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
      dayLabels[3].setBounds(new Rectangle(65, 112, 89, 25));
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
      dayLabels[4].setBounds(new Rectangle(65, 137, 89, 24));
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
      dayLabels[5].setBounds(new Rectangle(65, 160, 89, 24));
      dayLabels[5].addMouseListener(new java.awt.event.MouseAdapter()
      {
         public void mouseReleased(MouseEvent e)
         {
            dayLabelsSat_mouseReleased(e);
         }
      });

      jRegDeleteButton.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
      jRegDeleteButton.setText(LangStringResources.getString("schedule.Delete"));
      jRegDeleteButton.setBounds(new Rectangle(252, 240, 70, 21));
      jRegDeleteButton.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            jRegDeleteButton_actionPerformed(e);
         }
      });

      masterPanel.setMinimumSize(new Dimension(700, 300));
      masterPanel.setPreferredSize(new Dimension(700, 300));

      // The viewer is added first, so in Swing's painting order it is drawn over the labels where
      // their bounds overlap (x 146 to 154).
      masterPanel.add(weekly_viewer1);
      masterPanel.add(dayLabels[4]);
      masterPanel.add(dayLabels[5]);
      masterPanel.add(dayLabels[6]);
      masterPanel.add(dayLabels[1]);
      masterPanel.add(dayLabels[2]);
      masterPanel.add(dayLabels[3]);
      masterPanel.add(dayLabels[0]);
      masterPanel.add(jRegDeleteButton);
      masterPanel.add(jButtonNew, null);
      // Row 2 of the outer grid, anchored east with no fill; the final 16 is ipady, adding 16
      // pixels to masterPanel's height.
      this.add(masterPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 16));

      weekly_viewer1.setMaximumSize(new Dimension(700, 300));
      weekly_viewer1.setMinimumSize(new Dimension(90, 90));
      weekly_viewer1.setPreferredSize(new Dimension(100, 100));
      // The viewer spans x 146 to 646 and y 12 to 212, just right of the label column and above
      // the buttons at y 240.
      weekly_viewer1.setBounds(new Rectangle(146, 12, 500, 200));
      // Four separate adapters route released, clicked, pressed and dragged events to handlers
      // that are currently empty.
      weekly_viewer1.addMouseListener(new java.awt.event.MouseAdapter()
      {
         public void mouseReleased(MouseEvent e)
         {
            weekly_viewer1_mouseReleased(e);
         }
      });
      weekly_viewer1.addMouseListener(new java.awt.event.MouseAdapter()
      {
         public void mouseClicked(MouseEvent e)
         {
            weekly_viewer1_mouseClicked(e);
         }
      });
      weekly_viewer1.addMouseListener(new java.awt.event.MouseAdapter()
      {
         public void mousePressed(MouseEvent e)
         {
            weekly_viewer1_mousePressed(e);
         }
      });
      weekly_viewer1.addMouseMotionListener(new java.awt.event.MouseMotionAdapter()
      {
         public void mouseDragged(MouseEvent e)
         {
            weekly_viewer1_mouseDragged(e);
         }
      });

      //Show current day with red text
      Calendar serverCal = Calendar.getInstance(DateTimeUtil.getServerTimeZone());
      serverCal.setTime(DateTimeUtil.getServerDate());
      // Calendar numbers Sunday as 1 through Saturday as 7; subtracting 2 gives the Monday-first
      // index, e.g. Wednesday 4 becomes 2, while Sunday 1 becomes -1 and is wrapped to 6.
      iWeekDay = serverCal.get(java.util.Calendar.DAY_OF_WEEK);
      iWeekDay -= 2;
      if (iWeekDay == -1)
         iWeekDay = 6;
      // The current day is shown in red with its caption wrapped in asterisks, e.g. "Monday"
      // becomes "*Monday*".
      dayLabels[iWeekDay].setForeground(Color.red);
      StringBuffer strBuff = new StringBuffer();
      strBuff.append('*');
      strBuff.append(dayLabels[iWeekDay].getText());
      strBuff.append('*');
      dayLabels[iWeekDay].setText(strBuff.toString());

      // We want to monitor the current selection in order to enable or
      // disable the Delete button for the current selection.
      weekly_viewer1.addSelectionListener(this);
      // Starts disabled; selectionChanged and setEnabled turn it on only once events are selected.
      jRegDeleteButton.setEnabled(false);

      //Add tooltip for New and Delete buttons
      jButtonNew.setToolTipText(LangStringResources.getString("schedule.WeeklyNewButton"));
      jRegDeleteButton.setToolTipText(LangStringResources.getString("schedule.WeeklyDeleteButton"));
   }

   /**
    * Delete the currently selected event from the calendar viewer and from the
    * schedule.
    */
   void jRegDeleteButton_actionPerformed(ActionEvent e)
   {
      // Marking the viewer dirty after the removal lets isDirty report the change to the caller.
      weekly_viewer1.removeEvent();
      weekly_viewer1.setDirty(true);
   }

   /**
    * Supplies the Schedule Panel with a list of time value pairs for the weekly
    * schedule.
    */
   public void setWeeklyTVPairs(ArrayList<TimeValuePair> workingTVPList)
   {
      // A null list is logged and ignored, so the events already in the viewer stay in place.
      if (workingTVPList == null)
      {
         logger.error("The list of time value pairs for the weekly schedule does not exist.");
         return;
      }

      // clear out the existing events
      weekly_viewer1.removeAllEvents();

      // One Calendar is reused for every pair; only hour and minute are set on it, so its other
      // fields stay at the current default-zone date.
      Calendar thisCal = Calendar.getInstance(TimeZone.getDefault());

      int nCount = workingTVPList.size();
      Integer tempHour = 0;
      Integer tempMin = 0;
      String tempValue = null;
      int tempDay = 0;
      String tempTime = null;
      String localtimeString = "", localtimeString1 = "";
      for (int j = 0; j < nCount; j++)
      {
         TimeValuePair tvp = workingTVPList.get(j);
         tempTime = tvp.getTime();
         tempValue = tvp.getValue();
         tempDay = tvp.getDay();

         // Two time layouts are accepted: if the second character is '.', the hour has one digit
         // and minutes start at index 2 ("9.30" gives 9 and 30); otherwise minutes are read from
         // index 3 ("14.05" gives 14 and 05). A trailing '.' on the minutes is trimmed ("9.5."
         // gives 9 and 5).
         localtimeString = tempTime.substring(0, 2);
         if (localtimeString.endsWith("."))
         {
            localtimeString = localtimeString.substring(0, 1);
            localtimeString1 = tempTime.substring(2, 4);
            if (localtimeString1.endsWith("."))
               localtimeString1 = localtimeString1.substring(0, 1);
         }
         else
         {
            localtimeString1 = tempTime.substring(3, 5);
            if (localtimeString1.endsWith("."))
               localtimeString1 = localtimeString1.substring(0, 1);
         }

         // Strings too short for the substrings above throw StringIndexOutOfBoundsException, and
         // non-digit text throws NumberFormatException here; neither is caught, so one bad pair
         // stops the loading part way.
         tempHour = new Integer(localtimeString);
         tempMin = new Integer(localtimeString1);

         thisCal.set(Calendar.HOUR_OF_DAY, tempHour.intValue());
         thisCal.set(Calendar.MINUTE, tempMin.intValue());

         // Value types 1, 0 and 10 are mapped through ccInfo to a color and caption; any other
         // type gets ccInfo's default color with the raw value as caption.
         int valueType = tvp.getValueType();
         if (ccInfo == null)
         {
            weekly_viewer1.addEvent(tempDay, thisCal, Color.lightGray, "??", tempValue, valueType);

         }
         else
         {
            if (valueType == 1)
            {
               weekly_viewer1.addEvent(tempDay, thisCal, ccInfo.getColorFromValue(tempValue), ccInfo
                     .getCaptionFromValue(tempValue), tempValue, valueType);
            }
            else if (valueType == 0)
            {
               weekly_viewer1.addEvent(tempDay, thisCal, ccInfo.getColorFromValue(tempValue), ccInfo
                     .getCaptionFromValue(tempValue), tempValue, valueType);
            }
            else if (valueType == 10)
            {
               weekly_viewer1.addEvent(tempDay, thisCal, ccInfo.getColorFromValue(tempValue), ccInfo
                     .getCaptionFromValue(tempValue), tempValue, valueType);
            }
            else
            {
               weekly_viewer1.addEvent(tempDay, thisCal, ccInfo.getDefaultColor(), tempValue, tempValue, valueType);
            }
         }
      }
   }

   void weekly_viewer1_mouseDragged(MouseEvent e)
   {

   }

   void weekly_viewer1_mousePressed(MouseEvent e)
   {

   }

   void weekly_viewer1_mouseReleased(MouseEvent e)
   {

   }

   void weekly_viewer1_mouseClicked(MouseEvent e)
   {

   }

   void jRegMinComboBox_actionPerformed(ActionEvent e)
   {

   }

   /**
    * Dirty state lives only in the viewer; this panel keeps no copy of its own.
    */
   public boolean isDirty()
   {
      return weekly_viewer1.isDirty();
   }

   public void setCaptionColorInfo(CaptionColorInfo ccInfo)
   {
      this.ccInfo = ccInfo;
      // The info is kept here too because setWeeklyTVPairs reads it when choosing event colors and
      // captions.
      weekly_viewer1.setCaptionColorInfo(this.ccInfo);

   }

   /**
    * Overrides JPanel.setEnabled without calling super, so only the viewer, the buttons and the
    * popup are affected; enabling turns Delete on only if the viewer has a selection and otherwise
    * leaves it as it was, while disabling always turns it off.
    */
   public void setEnabled(boolean bEnabled)
   {
      this.bEnabled = bEnabled;
      weekly_viewer1.setEnabled(bEnabled);
      jButtonNew.setEnabled(bEnabled);
      if (bEnabled)
      {
         if (weekly_viewer1.getAreEventsSelected())
         {
            jRegDeleteButton.setEnabled(bEnabled);
         }
      }
      else
      {
         jRegDeleteButton.setEnabled(bEnabled);
      }
   }

   public void notifyDataTypeChange(CaptionColorInfo info)
   {
      // Marked dirty before the viewer takes the new info, so the change counts as unsaved.
      weekly_viewer1.setDirty(true);
      weekly_viewer1.notifyDataTypeChange(info);
   }

   /**
    * Gets called whenever a mouse click occurs outside of the viewer;
    * requests focus for this panel.
    */
   void this_mouseClicked(MouseEvent e)
   {
      // Taking the focus here moves it away from whatever the viewer was holding.
      requestFocus();
   }

   void dayLabelsMon_mouseReleased(MouseEvent e)
   {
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
    * Modifiers are compared for exact equality, so a click with any extra modifier (Alt, or Ctrl
    * with Shift) matches no branch and changes nothing.
    */
   private void setLabelControls(MouseEvent e, int day)
   {

      int allModifiers = e.getModifiers();

      // A plain left click toggles the clicked day and then clears every other day, so clicking
      // the only selected day leaves nothing selected.
      if (allModifiers == InputEvent.BUTTON1_MASK)
      {
         if (daysSelected[day] == 1)
         {
            daysSelected[day] = 0;
            // Deselecting restores the panel background and the panel foreground, except for
            // today's label, which goes back to red.
            dayLabels[day].setBackground(this.getBackground());
            // reset the foreground to red
            // if the day is the current day
            if (day == iWeekDay)
            {
               dayLabels[day].setForeground(Color.red);
            }
            else
            {
               dayLabels[day].setForeground(this.getForeground());
            }
         }
         else
         {
            daysSelected[day] = 1;
            // Selected days take the look-and-feel colors stored under the JCI keys, replacing
            // today's red while selected.
            dayLabels[day].setBackground(javax.swing.UIManager.getColor("JCI.background"));
            dayLabels[day].setForeground(javax.swing.UIManager.getColor("JCI.foreground"));
         }
         // Unselect any other days that are currently selected
         for (int i = 0; i < 7; i++)
         {
            if (i != day && daysSelected[i] == 1)
            {
               daysSelected[i] = 0;
               dayLabels[i].setBackground(this.getBackground());
               // reset the foreground to red
               // if the day is the current day
               if (i == iWeekDay)
               {
                  dayLabels[i].setForeground(Color.red);
               }
               else
               {
                  dayLabels[i].setForeground(this.getForeground());
               }
            }
         }
      }
      else if (allModifiers == (InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK))
      {
         if (daysSelected[day] == 0)
         {
            daysSelected[day] = 1;
            dayLabels[day].setBackground(javax.swing.UIManager.getColor("JCI.background"));
            dayLabels[day].setForeground(javax.swing.UIManager.getColor("JCI.foreground"));

         }
         else
         {
            daysSelected[day] = 0;
            dayLabels[day].setBackground(this.getBackground());
            // reset the foreground to red
            // if the day is the current day
            if (day == iWeekDay)
            {
               dayLabels[day].setForeground(Color.red);
            }
            else
            {
               dayLabels[day].setForeground(this.getForeground());
            }
         }
      }
      else if (allModifiers == InputEvent.BUTTON3_MASK)
      {
         if (bEnabled)
         {
            if (getNumberOfSelectedDays() == 1)
            {
               copyMenuItem.setEnabled(true);
            }
            else
               copyMenuItem.setEnabled(false);
            pasteMenuItem.setEnabled(okToPaste);
            // The click coordinates are relative to the clicked label, which is why the popup is
            // shown on that label.
            dayPop.show(dayLabels[day], e.getX(), e.getY());
         }
      }
      else if (allModifiers == (InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK))
      {
         // If user left-clicked and held down the SHIFT key
         // the day that was clicked should have been first
         // marked as selected, then next
         // find out an earlier selected day or a later selected day
         // and select the intervening days

         daysSelected[day] = 1;
         dayLabels[day].setBackground(javax.swing.UIManager.getColor("JCI.background"));
         dayLabels[day].setForeground(javax.swing.UIManager.getColor("JCI.foreground"));

         int nearestDay = -1;
         for (int i = day + 1; i < 7; i++)
         {
            if (daysSelected[i] == 1)
            {
               nearestDay = i;
               break;
            }
         }

         if (nearestDay == -1)
         {
            for (int i = day - 1; i >= 0; i--)
            {
               if (daysSelected[i] == 1)
               {
                  nearestDay = i;
                  break;

               }
            }
         }

         // Couldn't find a nearest day
         // so just return
         if (nearestDay == -1)
            return;

         if (nearestDay > day)
         {
            for (int i = day + 1; i <= nearestDay; i++)
            {
               daysSelected[i] = 1;
               dayLabels[i].setBackground(javax.swing.UIManager.getColor("JCI.background"));
               dayLabels[i].setForeground(javax.swing.UIManager.getColor("JCI.foreground"));
            }
            return;
         }
         else
         {
            for (int i = day - 1; i >= nearestDay; i--)
            {
               daysSelected[i] = 1;
               dayLabels[i].setBackground(javax.swing.UIManager.getColor("JCI.background"));
               dayLabels[i].setForeground(javax.swing.UIManager.getColor("JCI.foreground"));
            }
            return;
         }
      }
   }

   /**
    * Used after a paste so the next selection starts empty; today's label gets its red text back.
    */
   private void unselectAllDayLabels()
   {
      for (int i = 0; i < 7; i++)
      {
         if (daysSelected[i] == 1)
         {
            daysSelected[i] = 0;
            dayLabels[i].setBackground(this.getBackground());
            // reset the foreground to red
            // if the day is the current day
            if (i == iWeekDay)
            {
               dayLabels[i].setForeground(Color.red);
            }
            else
            {
               dayLabels[i].setForeground(this.getForeground());
            }
         }
      }
   }

   private int getNumberOfSelectedDays()
   {
      int numDays = 0;

      for (int i = 0; i < 7; i++)
      {
         if (daysSelected[i] == 1)
            numDays++;
      }

      return numDays;
   }

   /**
    * Records the lowest selected index; since Copy is enabled only with exactly one selected day,
    * that is the selected day. With none selected, pasting is turned off.
    */
   void copyMenuItem_actionPerformed(ActionEvent e)
   {
      for (int i = 0; i < 7; i++)
      {
         if (daysSelected[i] == 1)
         {
            dayToCopy = i;
            okToPaste = true;
            return;
         }
      }
      okToPaste = false;
   }

   void pasteMenuItem_actionPerformed(ActionEvent e)
   {
      // The array is sized from the current count, so the loop below fills it exactly, in
      // ascending day order.
      int[] selectedDays = new int[getNumberOfSelectedDays()];

      int index = 0;
      for (int i = 0; i < 7; i++)
      {
         if (daysSelected[i] == 1)
         {
            selectedDays[index] = i;
            index++;
         }
      }

      // The source day may itself be among the targets; what the viewer does then is up to
      // copyPasteDayEvents.
      weekly_viewer1.copyPasteDayEvents(dayToCopy, selectedDays);
      // The selection is cleared after every paste, whatever the viewer did.
      unselectAllDayLabels();
   }

   /**
    * Show the create dialog.
    */
   void jButtonNew_actionPerformed(ActionEvent e)
   {
      weekly_viewer1.showCreateDialog();
   }

   public WeeklyViewer getWeeklyViewer()
   {
      return weekly_viewer1;
   }

   /**
    * This is the ViewerSelectionListener implementation where we listen to
    * notifications of any changes to the current selection. When the
    * CalendarViewer tells us the current selection has changed, we then enable
    * or disable the delete button accordingly.
    */
   public void selectionChanged(ViewerSelectionEvent vse)
   {
      if (bEnabled)
      {
         // The current selection has changed
         // so change the state of the delete button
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

   public void setDirty(boolean dirty)
   {
      weekly_viewer1.setDirty(dirty);
   }

   public void prepareForDelete()
   {
      weekly_viewer1.prepareForDelete();
      // Removing the listener stops the viewer from calling back into this panel once it is
      // discarded.
      weekly_viewer1.removeSelectionListener(this);
   }

   /**
    * Returns the foreground color (RGB) of the given day's label text, or -1
    * if the day index is out of range.
    */
   public int getDayTextColor(int file)
   {
      int result = -1;

      if ((file >= 0) && (file < 7))
      {
         result = dayLabels[file].getForeground().getRGB();
      }

      return result;
   }

}
