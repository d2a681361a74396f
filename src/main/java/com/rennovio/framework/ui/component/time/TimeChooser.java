/*
 * Provides a time entry component: a borderless text field plus a button that toggles a popup
 * holding hour, minute and second spinners, a ClockPanel and OK and Cancel buttons. The Date held
 * in the date field is the shared state. Typed text is parsed into date by the input verifier, the
 * OK button builds date from the spinners, and every change to date is rendered back into the
 * field by updateText. Spinner changes are pushed to the clock and clock change events are pushed
 * back to the matching spinner. Opening the popup first reformats the text from date and then
 * copies date into the clock and spinners.
 */
package com.rennovio.framework.ui.component.time;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.MetasysProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Text field with a popup dialog for selecting a time.
 */

public class TimeChooser extends JPanel implements IDisposable
{
   private static final long serialVersionUID = -2428948024074472911L;
   private static final int        HOUR           = 24;      // hours in a day
   private static final int        MIN            = 60;      // minutes in an
                                                              // hour
   private static final int        SEC            = 60;      // seconds in a
                                                              // minute
   private static final int        WIDTH          = 180;
   private static final int        HEIGHT         = 210;

   private ClockPanel              clockPanel     = new ClockPanel();
   private JPanel                  selectPanel    = new JPanel();
   private JPanel                  timePanel      = new JPanel();
   private JPopupMenu              popup          = new JPopupMenu();

   private JSpinner                hourSpinner    = new JSpinner(
                                                          new SpinnerIntModel(0,
                                                                   0, HOUR - 1)); // 0..23
   private JSpinner                minSpinner     = new JSpinner(
                                                          new SpinnerIntModel(0,
                                                                   0, MIN - 1)); // 0..59
   private JSpinner                secSpinner     = new JSpinner(
                                                          new SpinnerIntModel(0,
                                                                   0, SEC - 1)); // 0..59

   protected JTextField            timeTextField  = new JTextField();
   protected JButton               timeButton     = new JButton(
                                                          LangStringResources.getString("ButtonTextField.dots"));

   /**
    * The time currently held by the chooser; null means no time, which shows as an empty field and
    * a midnight clock.
    */
   private Date                    date;
   private boolean                 hideSeconds;
   /**
    * When true, updateText uses the 24-hour format and ignores hideSeconds.
    */
   private boolean                 formatType24hrs=false;

   public TimeChooser()
   {
      this(null);
   }

   public TimeChooser(Date date)
   {
      // The select panel must be built here, before its preferred width is read for the popup size
      // further down.
      buildTimePanel();

      setTime(date);

      this.clockPanel.addChangeListener(new ChangeListener()
      {
         public void stateChanged(ChangeEvent e)
         {
            // ClockPanel signals which hand moved by firing one of its shared event constants, so
            // they are compared by identity rather than by type.
            if (e == ClockPanel.HOUR_CHANGED)
            {
               hourSpinner.setValue(clockPanel.getHour());
            }
            else if (e == ClockPanel.MIN_CHANGED)
            {
               minSpinner.setValue(clockPanel.getMinute());
            }
            else if (e == ClockPanel.SEC_CHANGED)
            {
               secSpinner.setValue(clockPanel.getSecond());
            }
         }
      });

      JPanel choicesPanel = new JPanel();
      JButton okButton = new JButton(LangStringResources
               .getString("common.ok"));
      okButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // OK commits the spinner values to date and the text field; Cancel only hides the
            // popup, so date is untouched and the next opening resets the spinners from it.
            readTimeFromClock();
            popup.setVisible(false);
         }
      });

      JButton closeButton = new JButton(LangStringResources
               .getString("common.cancel"));
      closeButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            popup.setVisible(false);
         }
      });

      choicesPanel.add(okButton);
      choicesPanel.add(closeButton);

      timePanel.setLayout(new BorderLayout());
      timePanel.add(selectPanel, BorderLayout.NORTH);
      timePanel.add(clockPanel, BorderLayout.CENTER);
      timePanel.add(choicesPanel, BorderLayout.SOUTH);

      // use the wider of the default width and the select panel's width
      int width = (WIDTH < selectPanel.getPreferredSize().width ? selectPanel
               .getPreferredSize().width : WIDTH);
      timePanel.setPreferredSize(new Dimension(width, HEIGHT));

      // One look-and-feel colour is copied to every panel in the popup so that they share a single
      // background.
      popup.setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
      clockPanel.setBackground(popup.getBackground());
      choicesPanel.setBackground(popup.getBackground());
      selectPanel.setBackground(popup.getBackground());
      timePanel.setBackground(popup.getBackground());

      setLayout(new BorderLayout());
      setBorder(new EtchedBorder());

      timeButton.setMargin(new Insets(0, 0, 0, 0));
      timeButton.setPreferredSize(new Dimension(20, 18));

      timeTextField.setBorder(null);
      timeTextField.setInputVerifier(new InputVerifier()
      {
         public boolean verify(JComponent comp)
         {
            // Parsing sets date as a side effect, so focus can leave the field only when the text
            // parses or is blank. Blank text leaves date unchanged rather than clearing it.
            readTimeFromText();
            return getTime() != null || timeTextField.getText().trim().length() == 0;
         }
      });

      add(timeTextField, BorderLayout.CENTER);
      add(timeButton, BorderLayout.EAST);

      popup.add(timePanel);

      timeButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            if (!popup.isVisible())
            {
               // Reformatting from the stored date before showing throws away any unverified
               // typing in the field, so the popup always starts from the last accepted time.
               setTime(TimeChooser.this.date);
               Point loc = getPopupLocation();
               popup.show(timeTextField, loc.x, loc.y);
               // Runs after show so the clock and spinners reflect date each time the popup opens;
               // a null date shows 00:00:00.
               updateClock();
            }
            else
            {
               popup.setVisible(false);
            }
         }
      });
   }

   protected void readTimeFromClock()
   {
      // The Calendar starts at the current instant and only hour, minute and second are
      // overwritten, so the resulting date carries today's date and the current milliseconds. The
      // seconds spinner is read even while seconds are hidden; it then holds whatever updateClock
      // last gave it.
      Calendar cal = Calendar.getInstance(Locale.getDefault());
      cal.set(Calendar.HOUR_OF_DAY, ((Integer) hourSpinner.getValue())
               .intValue());
      cal.set(Calendar.MINUTE, ((Integer) minSpinner.getValue()).intValue());
      cal.set(Calendar.SECOND, ((Integer) secSpinner.getValue()).intValue());

      date = cal.getTime();
      updateText();
   }

   protected void readTimeFromText()
   {
      // Blank text skips parsing and leaves date as it was. Non-blank text clears date first, so
      // if no format matches, date stays null and the text is left as typed for the verifier to
      // reject.
      String timeStr = timeTextField.getText();
      if (timeStr != null && timeStr.trim().length() > 0)
      {
         // time string in the text field is not null and has some length, try
         // to parse it
         date = null;

         // try all the possible combination of supported time formats
         String[] timeFormats = DateUtil.getPossibleTimeFormats();
         // Formats are tried in the order DateUtil returns them and the first that parses wins, so
         // an earlier, looser pattern takes precedence over a later one.
         for (int i = 0, n = timeFormats.length; i < n; i++)
         {
            SimpleDateFormat formatter = new SimpleDateFormat(timeFormats[i],
                     Locale.getDefault());
            try
            {
               // try to parse the time
               date = formatter.parse(timeStr.trim());
               break;
            }
            catch (ParseException e)
            {
               // continue to the next format...
            }
         }
      }

      // the time is valid, update the time string
      if (date != null)
      {
         // A successful parse is written back in the display format, so any accepted spelling ends
         // up in one canonical form.
         updateText();
      }
   }

   public Date getTime()
   {
      return this.date;
   }

   public void setTime(Date date)
   {
      // Accepts null, which clears the field.
      this.date = date;
      updateText();
   }

   protected void updateClock()
   {
      Integer hour;
      Integer minute;
      Integer second;

      if (date != null)
      {
         Calendar cal = Calendar.getInstance(Locale.getDefault());
         cal.setTime(date);

         // Autoboxing turns the Calendar ints into the Integer values that the clock setters and
         // spinner models take.
         hour = cal.get(Calendar.HOUR_OF_DAY);
         minute = cal.get(Calendar.MINUTE);
         second = cal.get(Calendar.SECOND);
      }
      else
      {
         hour = new Integer(0);
         minute = new Integer(0);
         second = new Integer(0);
      }

      clockPanel.setHour(hour);
      clockPanel.setMinute(minute);
      clockPanel.setSecond(second);

      // The spinners are set after the clock; their change listeners push the same values to the
      // clock again.
      hourSpinner.setValue(hour);
      minSpinner.setValue(minute);
      secSpinner.setValue(second);
   }

   protected void updateText()
   {
      if (date != null)
      {
         SimpleDateFormat formatter = null;
         
         // The cast assumes both DateUtil factories return SimpleDateFormat instances. SHORT is
         // used when seconds are hidden and LONG otherwise.
         if(formatType24hrs)
         	formatter=(SimpleDateFormat) DateUtil.get24TimeFormat();
         else
        	formatter = (SimpleDateFormat) DateUtil.getTimeFormat(hideSeconds ? DateFormat.SHORT
         		                  : DateFormat.LONG);
         
         String timeStr = formatter.format(date);
         timeTextField.setText(timeStr);
      }
      else
      {
         timeTextField.setText("");
      }
   }

   private void buildTimePanel()
   {
      // The same delimiter label sits between each pair of columns, in both the label row and the
      // spinner row.
      String delim = DateUtil.getTimeFormatDelim();

      // Each spinner forwards its new value to the matching clock hand, so typing or stepping a
      // spinner moves the clock at once.
      hourSpinner.addChangeListener(new ChangeListener()
      {
         public void stateChanged(ChangeEvent e)
         {
            JSpinner spinner = (JSpinner) e.getSource();
            clockPanel.setHour((Integer) spinner.getValue());
         }
      });
      minSpinner.addChangeListener(new ChangeListener()
      {
         public void stateChanged(ChangeEvent e)
         {
            JSpinner spinner = (JSpinner) e.getSource();
            clockPanel.setMinute((Integer) spinner.getValue());
         }
      });
      secSpinner.addChangeListener(new ChangeListener()
      {
         public void stateChanged(ChangeEvent e)
         {
            JSpinner spinner = (JSpinner) e.getSource();
            clockPanel.setSecond((Integer) spinner.getValue());
         }
      });

      // The grid holds labels in row 0 and spinners in row 1, in columns 0 hour, 1 delimiter, 2
      // minute, 3 delimiter and 4 second.
      selectPanel.setLayout(new GridBagLayout());

      // time labels
      JLabel hour = new JLabel(LangStringResources
               .getString("timeChooser.hour"));
      JLabel min = new JLabel(
               LangStringResources.getString("timeChooser.min"));
      JLabel sec = new JLabel(
               LangStringResources.getString("timeChooser.sec"));

      ((JSpinner.DefaultEditor) hourSpinner.getEditor()).getTextField()
               .setColumns(2);
      ((JSpinner.DefaultEditor) minSpinner.getEditor()).getTextField()
               .setColumns(2);
      ((JSpinner.DefaultEditor) secSpinner.getEditor()).getTextField()
               .setColumns(2);

      // labels
      selectPanel.add(hour, new GridBagConstraints(0, 0, 1, 1, 0, 0,
               GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6,
                        6, 0, 0), 0, 0));
      selectPanel.add(new JLabel(delim), new GridBagConstraints(1, 0, 1, 1, 0,
               0, GridBagConstraints.WEST, GridBagConstraints.NONE,
               new Insets(6, 6, 0, 0), 0, 0));
      selectPanel.add(min, new GridBagConstraints(2, 0, 1, 1, 0, 0,
               GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6,
                        6, 0, 0), 0, 0));

      // editors
      selectPanel.add(hourSpinner, new GridBagConstraints(0, 1, 1, 1, 0, 0,
               GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        6, 6, 0), 0, 0));
      selectPanel.add(new JLabel(delim), new GridBagConstraints(1, 1, 1, 1, 0,
               0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        0, 6, 6, 0), 0, 0));
      selectPanel.add(minSpinner, new GridBagConstraints(2, 1, 1, 1, 0, 0,
               GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        6, 6, 0), 0, 0));

      // The constructor calls this before hideSeconds can have been set, so a new chooser always
      // starts with the seconds columns; hideSeconds rebuilds the panel to change that.
      if (!hideSeconds)
      {
         // labels
         selectPanel.add(new JLabel(delim), new GridBagConstraints(3, 0, 1, 1,
                  0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                  new Insets(6, 6, 0, 0), 0, 0));
         selectPanel.add(sec, new GridBagConstraints(4, 0, 1, 1, 0, 0,
                  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                           6, 6, 0, 6), 0, 0));
         // editors
         selectPanel.add(new JLabel(delim), new GridBagConstraints(3, 1, 1, 1,
                  0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                  new Insets(0, 6, 6, 0), 0, 0));
         selectPanel.add(secSpinner, new GridBagConstraints(4, 1, 1, 1, 0, 0,
                  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                           0, 6, 6, 6), 0, 0));
      }
   }

   /**
    * The superclass constructor can call setBackground before this class's field initialisers run,
    * while timeTextField is still null; the check covers that call.
    */
   public void setBackground(Color background)
   {
      super.setBackground(background);
      if (timeTextField != null)
      {
         timeTextField.setBackground(background);
      }
   }

   public void hideSeconds(boolean b)
   {
      // The flag is read by both buildTimePanel and updateText, so it is set before the select
      // panel is rebuilt and the text reformatted.
      this.hideSeconds = b;
      this.clockPanel.hideSeconds(b);

      this.selectPanel.removeAll();
      buildTimePanel();

      // Reformats the existing date so the field gains or drops its seconds straight away.
      setTime(date);
   }

   /**
    * Standalone demo: a chooser with no initial time and hidden seconds in its own frame.
    */
   public static void main(String[] args)
   {
      JFrame frame = new JFrame("Time Chooser Test");
      TimeChooser tim = new TimeChooser(null);
      tim.hideSeconds(true);
      frame.setContentPane(tim);
      frame.setLocation(300, 300);
      frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
      frame.pack();
      frame.setVisible(true);
   }

   /**
    * Returns the displayed text rather than a formatted date, or null if the field no longer
    * exists.
    */
   public String toString()
   {
      String text = null;
      if (this.timeTextField != null)
      {
         text = this.timeTextField.getText();
      }

      return text;
   }

   /**
    * The child field and button keep their own enabled state, so they are switched explicitly
    * alongside the panel.
    */
   public void setEnabled(boolean enabled)
   {
      super.setEnabled(enabled);

      this.timeTextField.setEnabled(enabled);
      this.timeButton.setEnabled(enabled);
   }

   /**
    * Get the popup location based on the current location of the component in
    * the frame. If the popup cannot fit fully in the frame in below the
    * component, return top popup location.
    */
   private Point getPopupLocation()
   {
      // Works in the coordinates of the application's root pane, so the fit check is made against
      // that frame rather than the screen.
      Component frame = MetasysProperties.metasysFrameRootPane;
      Point transPoint = SwingUtilities.convertPoint(this, 0, 0, frame);
      // Example: with the chooser origin at y = 500 in the frame, a field 20 high and a popup 210
      // high, the probe point lands at y = 730. If the frame is 600 high that point is outside it,
      // so the popup opens 210 pixels above the field.
      transPoint.y += TimeChooser.HEIGHT + this.timeTextField.getHeight();
      // The result is relative to timeTextField, which popup.show uses as its invoker: y equal to
      // the field height places the popup just below the field, and negative HEIGHT places it just
      // above.
      transPoint.y = frame.contains(transPoint) ? this.timeTextField
               .getHeight() : -TimeChooser.HEIGHT;
      // x = 0 lines the popup's left edge up with the field.
      transPoint.x = 0;
      return transPoint;
   }

   /**
    * Nulls the popup parts, so it should be the last call on the chooser. Later calls that use
    * them, such as hideSeconds, updateClock or opening the popup, would throw
    * NullPointerException. timeTextField and timeButton are kept.
    */
   public void cleanUp()
   {
      if (clockPanel != null)
      {
         clockPanel.cleanUp();
         clockPanel = null;
      }
      if (selectPanel != null)
      {
         selectPanel.removeAll();
         selectPanel = null;
      }
      if (timePanel != null)
      {
         timePanel.removeAll();
         timePanel = null;
      }
      if (popup != null)
      {
         popup.removeAll();
         popup = null;
      }
      if (hourSpinner != null)
      {
         hourSpinner.removeAll();
         hourSpinner = null;
      }
      if (minSpinner != null)
      {
         minSpinner.removeAll();
         minSpinner = null;
      }
      if (secSpinner != null)
      {
         secSpinner.removeAll();
         secSpinner = null;
      }
      this.removeAll();
   }
   
   /**
    * Only stores the flag; the text changes format the next time updateText runs, for example on
    * setTime.
    */
   public void setformat24hrs(boolean is24hrsFormat)
   {
	   this.formatType24hrs=is24hrsFormat;
   }
}
