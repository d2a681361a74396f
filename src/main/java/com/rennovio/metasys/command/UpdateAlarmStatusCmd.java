package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.StatusPanel;
import com.rennovio.metasys.ui.component.AlarmPane;
import com.rennovio.metasys.ui.component.AlarmStatusIconItem;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * UpdateAlarmStatusCmd This class is used to implement the generalized
 * UpdateAlarmStatusCmd command. This command is responsible for setting the
 * state of the alarm icon on the MetasysFrame to indicate the highest priority
 * of the alarms currently in effect. If there are events but none is an alarm,
 * the snooze message is shown.
 * 
 */
public class UpdateAlarmStatusCmd extends AbstractCommand
{

   public UpdateAlarmStatusCmd()
   {
      super();
   }

   /**
    * Main entry to this class.
    */
   public void execute() throws CommandExecutionException
   {
      // Source must be the AlarmPane and target the StatusPanel.
      AlarmPane alarmPane = (AlarmPane) getSource();
      StatusPanel statusPanel = (StatusPanel) getTarget();

      AlarmStatusIconItem alarmStatusIconItem = (AlarmStatusIconItem) statusPanel
                                                        .getStatusItem("ALARM_STATUS_ICONS");

      boolean isAlarm = false;
      boolean isSnoozed = false;
      String totalEventsString = null;
      // No current event leaves the count null, so no alarm, no snooze message, and the no-alarm
      // icon.
      if (alarmPane.getCurrentAlarmEvent() != null)
         totalEventsString = alarmPane.getCurrentAlarmEvent().getTotalEvents();

      if (totalEventsString != null && totalEventsString.trim().length() > 0
            && Integer.parseInt(totalEventsString) > 0)
      {
         if (alarmPane != null && alarmPane.getCurrentAlarmEvent() != null
               && alarmPane.getCurrentAlarmEvent().isAlarm())
            isAlarm = true;
         else
            isSnoozed = true;
      }

      // Set alarm icon state
      if (isAlarm)
         alarmStatusIconItem.showAlarmIcon(alarmPane.getCurrentAlarmEvent().getPriority());
      else
      {
         alarmStatusIconItem.showNoAlarmIcon();
         if (isSnoozed)
         {
            String msg = LangStringResources.getString("alarmpane.action.snoozeall");
            // The snooze text is written into the OFFLINE_LABEL item, not into the alarm icon
            // item.
            statusPanel.getStatusItem("OFFLINE_LABEL").setValue(msg);
         }
      }

      JComponent jComponent = alarmStatusIconItem.getUIComponent();
      // The repaint is queued on the event thread instead of being done right away.
      SwingUtilities.invokeLater(new AlarmIconPaintThread(jComponent));
   }

   private class AlarmIconPaintThread implements Runnable
   {
      JComponent item = null;

      AlarmIconPaintThread(JComponent item)
      {
         this.item = item;
      }

      @Override
      public void run()
      {
         item.paintImmediately(item.getVisibleRect());
      }
   }
}
