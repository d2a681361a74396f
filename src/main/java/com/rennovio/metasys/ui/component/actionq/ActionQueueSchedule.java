/*
 * Shows a panel for rescheduling queued actions. In config service mode they are labelled as
 * commands with a destination, and in online mode as reports with an object or device list.
 * SetCmdData fills the labels, date field and hour and minute pickers from the first entry of the
 * list, and stores the list, that entry's time zone and the starting instant. Each date, hour or
 * minute change runs calendarField_change, which rebuilds actionDate from the picked day and the
 * stored hour and minute, then shows it or a "now" text. OK formats actionDate by service mode and
 * sends it with the whole list; OK and Cancel both tell registered ChangeFrameListeners to change
 * frame with false. SetCmdData must run before OK, which reads the list it stores.
 */
package com.rennovio.metasys.ui.component.actionq;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.DateField;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ActionQueueSchedule extends JPanel
{
    private static final Logger logger = LogManager.getLogger(ActionQueueSchedule.class);
    private static final Font BIGBOLDTEXTFONT = new Font("Dialog", Font.BOLD, 14);
    /**
     * Column count for the read-only field that shows the chosen date and time.
     */
    private static final int DATETIMECOLS = 20;
    private JLabel      jLabelCmdText        = new JLabel();
    private JLabel      jLabelCommand        = new JLabel();
    private JLabel      jLabelDestText       = new JLabel();
    private JLabel      jLabelDestination    = new JLabel();
    private JLabel      jLabelDateText       = new JLabel();
    private JLabel      jLabelHourText       = new JLabel();
    private JLabel      jLabelMinuteText     = new JLabel();
    private JComboBox<String>  jComboBoxHourPicker  = new JComboBox<>();
    private JComboBox<String>  jComboBoxMinutePicker= new JComboBox<>();
    private JButton     jButtonOK            = BaseComponentFactorySingleton.instance().createJciButton();
    private JButton     jButtonCancel        = BaseComponentFactorySingleton.instance().createJciButton();
    private DateField calendarField = new DateField();
    private static final Font BIGTEXTFONT = new Font("Dialog", Font.PLAIN, 14);
    private JLabel      jLabelReschedText    = new JLabel();
    /**
     * Holds ChangeFrameListener entries as class and listener pairs, which changeFrame reads.
     */
    private EventListenerList listenerList   = new EventListenerList();
    /**
     * The instant that OK sends. SetCmdData sets it, and each date, hour or minute change rebuilds
     * it.
     */
    private Date        actionDate;
    private JPanel jPanelNorth = new JPanel();
    private JPanel jPanelCenter = new JPanel();
    private JPanel jPanelSouth = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private JLabel jLabelTimezone = new JLabel();
    private JLabel jLabelTimezoneText = new JLabel();
    /**
     * hour and minute hold the selected picker indices. These equal the hour of day 0 to 23 and
     * the minute 0 to 59, because InitializeTimePicker adds the items in that order.
     */
    private int hour;
    private int minute;
    private JTextField jTextFieldLoadDate = new JTextField();
    private JLabel scheduledTimeText = new JLabel();
    /**
     * Commands to reschedule. Only the first one is read for display, but OK passes the whole
     * list.
     */
    private ArrayList<ActionQCmdClass> cmdList;
    /**
     * Zone of the command being shown; hour and minute are read and applied in it. It is the JVM
     * default until SetCmdData replaces it with the first command's zone.
     */
    private TimeZone timeZone = TimeZone.getDefault();

    public ActionQueueSchedule()
    {
        try
        {
            // Exceptions thrown while building the panel are only logged, so a failure leaves the
            // panel partly built.
            jbInit();
        }
        catch (Exception e)
        {
            logger.error(e);
        }
    }

    private void jbInit() throws Exception
    {
    	setLayout(borderLayout1);
        // Caption texts depend on the service mode; in any other mode these captions stay empty.
        if (MetasysProperties.serviceModeIsConfig())
        {
        	jLabelCmdText.setText(LangStringResources.getString("actionq.command") + ":");
        	jLabelDestText.setText(LangStringResources.getString("actionq.destination") + ":");
        }
        else if (MetasysProperties.serviceModeIsOnline())
        {
        	jLabelCmdText.setText(LangStringResources.getString("actionq.reportName") + ":");
        	jLabelDestText.setText(LangStringResources.getString("actionq.objectList") + ":");
        }    	
		// In a cloud deployment the zone value is left blank; otherwise it shows the server's
		// current time in the server zone. SetCmdData later overwrites this value with the command
		// zone's ID in both cases.
		if (FrameworkProperties.isCloudDeployment())
        {
            jLabelTimezoneText.setText("");
            jLabelTimezone.setText(LangStringResources.getString("loadWizard.LabelSCTCTimezoneLoad"));
        }
        else
        {
            jLabelTimezone.setText(LangStringResources.getString("loadWizard.LabelTimezoneLoad"));
            jLabelTimezoneText.setText(setTime(DateTimeUtil.getServerDate().getTime(), DateTimeUtil.getServerTimeZone()));
    	}
        
        jLabelDateText.setText(LangStringResources.getString("loadWizard.LabelDate"));
        jLabelHourText.setText(LangStringResources.getString("loadWizard.LabelHour"));
        jLabelMinuteText.setText(LangStringResources.getString("loadWizard.LabelMinute"));

        jButtonOK.setText(LangStringResources.getString("common.ok"));
        jButtonCancel.setText(LangStringResources.getString("common.cancel"));

        jButtonOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });
        jButtonCancel.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonCancel_actionPerformed(e);
                }
        });
        jLabelReschedText.setFont(BIGTEXTFONT);
        jLabelCmdText.setFont(BIGTEXTFONT);
        jLabelCommand.setFont(BIGTEXTFONT);
        jLabelDestText.setFont(BIGTEXTFONT);
        jLabelDestination.setFont(BIGTEXTFONT);

        scheduledTimeText.setFont(BIGTEXTFONT);
        scheduledTimeText.setText(LangStringResources.getString("actionq.scheduledTime"));

        // Get yesterday
        GregorianCalendar yesterday = new GregorianCalendar();
        
        // The bound is one day before the current moment, so today stays selectable. SetCmdData
        // replaces it with a bound taken from the command zone's date.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        
        // Do not allow selecting a date in the past
        calendarField.getPopupCalendar().disableBefore(yesterday.getTime());
        
        // Setting the size
        calendarField.setPreferredSize(new Dimension(140,26));

        // The pickers are filled before any listener is attached, so filling them does not run the
        // picker handlers.
        InitializeTimePicker(jComboBoxHourPicker,jComboBoxMinutePicker);

        jTextFieldLoadDate.setBorder(BorderFactory.createLoweredBevelBorder());
        jTextFieldLoadDate.setFont(this.BIGBOLDTEXTFONT);
        jTextFieldLoadDate.setEditable(false);
        jTextFieldLoadDate.setColumns(DATETIMECOLS);

        calendarField.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                calendarField_change(e);
            }
        });
        
        jComboBoxHourPicker.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                   jComboBoxHourPicker_actionPerformed(e);
                }
            });
        
       
        jComboBoxMinutePicker.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                   jComboBoxMinutePicker_actionPerformed(e);
                }
            });

        jLabelReschedText.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelReschedText.setHorizontalTextPosition(SwingConstants.CENTER);
        if(MetasysProperties.serviceModeIsConfig())
        {
        	jLabelReschedText.setText(LangStringResources.getString("actionq.rescheduleCmd"));
        }
        else if (MetasysProperties.serviceModeIsOnline())
        {
        	jLabelReschedText.setText(LangStringResources.getString("actionq.rescheduleRpt"));
        }
        
        jPanelNorth.setLayout(gridBagLayout1);
        jPanelCenter.setLayout(gridBagLayout2);
        // North grid: the title spans two columns in row 0. It is followed by the command and
        // destination rows, with right-aligned captions in column 0 and values in column 1.
        jPanelNorth.add(jLabelReschedText,       new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
        jPanelNorth.add(jLabelCmdText,       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(30, 30, 0, 0), 0, 0));
        jPanelNorth.add(jLabelCommand,    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 5, 0, 0), 0, 0));
        jPanelNorth.add(jLabelDestText,     new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 30, 0, 0), 0, 0));
        jPanelNorth.add(jLabelDestination,  new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        // Center grid: the caption and the read-only date text span both columns, followed by the
        // date, hour, minute and zone rows. The ipadx values 64 and 51 widen the date field and
        // the pickers.
        jPanelCenter.add(scheduledTimeText,       new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 30, 0, 0), 0, 0));
        jPanelCenter.add(jTextFieldLoadDate,       new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 30, 0, 0), 0, 0));
        jPanelCenter.add(jLabelDateText,       new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(25, 30, 0, 0), 0, 0));
        jPanelCenter.add(calendarField,  new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(25, 5, 0, 0), 64, 0));
        jPanelCenter.add(jLabelHourText,              new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(15,30,0,0), 0, 0));
        jPanelCenter.add(jComboBoxHourPicker,         new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST,         GridBagConstraints.NONE, new Insets(15,5,0,0), 51, 0));
        jPanelCenter.add(jLabelMinuteText,              new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(15,30,0,0), 0, 0));
        jPanelCenter.add(jComboBoxMinutePicker,         new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15,5,0,0), 51, 0));
        jPanelCenter.add(jLabelTimezone,              new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(15,30,0,0), 0, 0));
        jPanelCenter.add(jLabelTimezoneText,         new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST,         GridBagConstraints.NONE, new Insets(15,5,0,0), 0, 0));
        
        jPanelSouth.add(jButtonOK);
        jPanelSouth.add(jButtonCancel);
        
        add(jPanelNorth, BorderLayout.NORTH);
        add(jPanelCenter, BorderLayout.CENTER);
        add(jPanelSouth, BorderLayout.SOUTH);
    }
    
    /**
     * Returns the instant formatted with DateUtil's time-zone format in the given zone; jbInit
     * uses it for the server time shown next to the zone caption.
     */
    public String setTime(long now, TimeZone timeZone) {
        Date dt = new Date(now);
        DateFormat df1 = DateUtil.getDateFormat();
        DateFormat df2 = DateUtil.getTimeZoneFormat();
        df1.setTimeZone(timeZone);
        df2.setTimeZone(timeZone);
        return df2.format(dt);
    }

    void InitializeTimePicker(JComboBox<String> comboBoxHour, JComboBox<String> comboBoxMinute)
    {
        // The calendar is cleared so that only the hour varies. Each of the 24 hour items is that
        // hour formatted with DateUtil's time format, while the minute items are the plain numbers
        // 0 to 59 without padding.
        GregorianCalendar loaddate = new GregorianCalendar();
        DateFormat DF = DateUtil.getTimeFormat();
        
        loaddate.clear();
        
        for (int i = 0; i < 24; i++) 
        {
            loaddate.set(Calendar.HOUR_OF_DAY,i);
            comboBoxHour.addItem(DF.format(loaddate.getTime()));
        }
        
        for (int i = 0; i < 60; i++) comboBoxMinute.addItem(Integer.toString(i));
    }

    public void SetCmdData(ArrayList<ActionQCmdClass> cmdList)
    {
        Date timestamp;
        this.cmdList = cmdList;
        
        // Only the first entry sets the zone, labels and start time; an empty list makes get(0)
        // throw IndexOutOfBoundsException.
        timeZone = cmdList.get(0).getTimeZone();
        
        if (MetasysProperties.serviceModeIsConfig())
        {
            jLabelCommand.setText(cmdList.get(0).getCommand());            
        }
        else if (MetasysProperties.serviceModeIsOnline())
        {
        	// A cmdVal of 35 or 10 switches the destination caption to the device-list or
        	// object-list label. Any other value keeps the caption set in jbInit.
        	short cmdVal =(short)(int)cmdList.get(0).getCmdVal();
        	if (cmdVal==35)
        	{
        		jLabelDestText.setText(LangStringResources.getString("reportscheduling.devicelist.label"));
        	}
        	else if (cmdVal==10)
        	{
        		jLabelDestText.setText(LangStringResources.getString("reportscheduling.objectlist.label"));
        	}
        	jLabelCommand.setText(cmdList.get(0).getArchive());
        }
        
        jLabelDestination.setText(cmdList.get(0).getDisplayName());

        String scheduledTime = cmdList.get(0).getScheduledTime();
        
        if (MetasysProperties.serviceModeIsConfig())
        {
        	timestamp = DateUtil.stringToDate(scheduledTime);
        }
        else
        {
        	timestamp = DateUtil.stringToLocalISODate(scheduledTime); 
        }

        Date now = new Date();
        
        // A scheduled time that is already past starts the pickers at the current moment instead.
        if (timestamp.getTime() < now.getTime())
        {
            timestamp = now;
        }
        
        // calendar gives today's year, month and day in the command zone. These are copied into a
        // default-zone calendar and moved back one day to set the popup's lower bound.
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTime(now);
        
        calendarField.setDate(timestamp);
        
        // Get yesterday
        Calendar today = Calendar.getInstance();
        today.set(Calendar.YEAR,calendar.get(Calendar.YEAR));
        today.set(Calendar.MONTH,calendar.get(Calendar.MONTH));
        today.set(Calendar.DATE,calendar.get(Calendar.DATE));
        today.add(Calendar.DATE,-1);
        
        // Do not allow selecting a date in the past
        calendarField.getPopupCalendar().disableBefore(today.getTime());
        
        // Hour and minute are read in the command zone; for example, an instant at 15:45 UTC with
        // a zone of UTC+2 gives hour 17 and minute 45.
        calendar.setTime(timestamp);
        
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Selecting an index fires the picker's action event, so the handlers store hour and
        // minute and rebuild actionDate and the date text. The assignment to actionDate below then
        // replaces the value they built.
        jComboBoxHourPicker.setSelectedIndex(hour);
        
        minute = calendar.get(Calendar.MINUTE);
        jComboBoxMinutePicker.setSelectedIndex(minute);
        
        this.actionDate = timestamp;
        // The zone value now shows the command zone's ID, replacing the server time or blank text
        // set in jbInit.
        jLabelTimezoneText.setText(timeZone.getID());
    }

    public void addChangeFrameListener(ChangeFrameListener l)
    {
        listenerList.add(ChangeFrameListener.class, l);
    }

    public void removeChangeFrameListener(ChangeFrameListener l)
    {
        listenerList.remove(ChangeFrameListener.class, l);
    }

    /**
     * Walks the EventListenerList pairs two entries at a time and calls each ChangeFrameListener
     * with the given state.
     */
    private void changeFrame(boolean state)
    {
        Object[] listeners = listenerList.getListenerList();
        for (int i = 0; i < listeners.length; i=i+2)
        {
            if (listeners[i] == ChangeFrameListener.class)
            {
                ((ChangeFrameListener)listeners[i+1]).changeFrame(1, null, state);
            }
        }
    }

    /**
     * Config mode sends actionDate as a UTC timestamp string, and other modes send it as an ISO
     * local date-time string; the whole list is passed with that one timestamp.
     */
    void jButtonOK_actionPerformed(ActionEvent e)
    {
        SendActionQueueCmd action  = new SendActionQueueCmd();
        String actionStamp = null;
        
        if (MetasysProperties.serviceModeIsConfig())
        {
            actionStamp = DateUtil.getUtcTimeStamp(this.actionDate, TimeZone.getTimeZone("UTC"));
        }
        else
        {
        	actionStamp = DateUtil.getISOLocalDateTimeString(this.actionDate);
        }
        
        action.sendRescheduleCmd(cmdList, actionStamp);
        // Listeners are told to change frame only after sendRescheduleCmd returns.
        changeFrame(false);
    }

    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        changeFrame(false);
    }

    /**
     * Builds actionDate from the picked day plus the stored hour and minute. The year, month and
     * day are read in the server time zone, and hour and minute are applied in the command's
     * zone held in timeZone, the zone they were read in.
     */
    void calendarField_change(ChangeEvent e)
    {
        // Example: with hour 9, minute 5 and a picked date whose instant falls on the 12th in the
        // server zone, actionDate becomes the 12th at 09:05 in the command zone. clear() leaves
        // seconds and milliseconds at zero.
        Date date = calendarField.getDate();
        long dateTime = date.getTime();
        GregorianCalendar loaddate = new GregorianCalendar(timeZone);
        DateFormat df1 = DateUtil.getDateFormat();

        loaddate.clear();
        
        Calendar serverTime = Calendar.getInstance(DateTimeUtil.getServerTimeZone()); 
        serverTime.setTimeInMillis(dateTime);
        
        loaddate.set(Calendar.YEAR, serverTime.get(Calendar.YEAR));
        loaddate.set(Calendar.MONTH, serverTime.get(Calendar.MONTH));
        loaddate.set(Calendar.DAY_OF_MONTH, serverTime.get(Calendar.DAY_OF_MONTH));
        loaddate.set(Calendar.HOUR_OF_DAY, hour);
        loaddate.set(Calendar.MINUTE, minute);

        actionDate = loaddate.getTime();
    
        // A result at or before the current moment is shown as the localized "now" text rather
        // than a formatted date, but actionDate keeps the computed instant.
        if (actionDate.getTime() <= (new Date()).getTime())
        {
        	jTextFieldLoadDate.setText(LangStringResources.getString("loadWizard.Now"));
        }
        else
        {
            jTextFieldLoadDate.setText(df1.format(actionDate));
        }

    }

    void jComboBoxHourPicker_actionPerformed(ActionEvent e)
    {
        // The selected index is the hour of day; the whole instant is then rebuilt with the stored
        // minute and the picked day.
        hour = jComboBoxHourPicker.getSelectedIndex();
        calendarField_change(new ChangeEvent(this));
    }

    void jComboBoxMinutePicker_actionPerformed(ActionEvent e)
    {
        // The selected index is the minute, since the items run from 0 to 59 in order; the instant
        // is then rebuilt with the stored hour.
        minute = jComboBoxMinutePicker.getSelectedIndex();
        calendarField_change(new ChangeEvent(this));
    }

}
