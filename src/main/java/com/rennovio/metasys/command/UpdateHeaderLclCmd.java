/*
 * Pushes an alarm event into the HeaderFrame that is this command's target. An EventResult set
 * through setEvent is converted with DomainObjectUtilities.getAlarmEvent. Otherwise the AlarmEvent
 * from setAlarmEvent, possibly null, is passed straight to updateAlarmEvent.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.event.EventResult;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.HeaderFrame;
import com.rennovio.framework.ui.component.header.AlarmEvent;

public class UpdateHeaderLclCmd extends AbstractCommand
{  
                                     
   private EventResult eventResult = null;
   private AlarmEvent alarmEvent = null;

   UpdateHeaderLclCmd()
   {
      super();
   }

   /**
    * Main entry to this class.
    */  
   public void execute() throws CommandExecutionException
   {
      HeaderFrame frame = (HeaderFrame) getTarget();
      AlarmEvent headerAlarmEvent = null;

      // The event result is checked first, so it wins when both setters were called.
      if (eventResult != null)
      {
         headerAlarmEvent = DomainObjectUtilities.getAlarmEvent(eventResult);
      }
      else
      {
         headerAlarmEvent = alarmEvent;
      }

      frame.updateAlarmEvent(headerAlarmEvent);
   }

   public String toString()
   {
      // Holds only the class description, such as "class
      // com.rennovio.metasys.command.UpdateHeaderLclCmd".
      StringBuffer result = new StringBuffer(100);
      result.append(this.getClass().toString());
      return result.toString();
   }
   
   public void setEvent(EventResult eventResult)
   {
       this.eventResult = eventResult;
   }
   
   public void setAlarmEvent(AlarmEvent alarmEvent)
   {
       this.alarmEvent = alarmEvent;
   }   
   
}
