/*
 * Asks the shared TLM model to refresh its data. As a model listener, the action disables itself
 * while a request is outstanding. The listener is registered in the constructor, so each instance
 * reacts to the model it was built on.
 */
package com.rennovio.metasys.ui.component.tlm.actions;

import com.rennovio.metasys.ui.component.tlm.common.TLMAction;
import com.rennovio.metasys.ui.component.tlm.data.EventData;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;
import com.rennovio.metasys.ui.component.tlm.data.TLMModelEvent;
import com.rennovio.metasys.ui.component.tlm.data.TLMModelListener;

import java.awt.event.ActionEvent;

public class UpdateDataAction extends TLMAction implements TLMModelListener
{
   private final static String ICON_NAME = "trendviewer.update";
   private final static String TOOL_TIP = "trendviewer.update.tooltip";

   public UpdateDataAction(TLMModel tlmModel)
   {
      // The name argument is the fixed string "Name". The icon and tooltip come from the constants
      // above, and 10 is the last TLMAction argument.
      super(tlmModel, "Name", ICON_NAME, TOOL_TIP, 10);

      // Registering here makes the enabled state follow model events from construction on. Each
      // new instance adds one more listener to the model.
      tlmModel.addTLMModelListener(this);
   }

   /*
    * (non-Javadoc)
    * 
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
   @Override
   public void actionPerformed(ActionEvent e)
   {
      // The enabled state is not changed here. It changes only when the model reports
      // SEND_MESSAGE, REPLY_RECIEVED or MMS_ERROR.
      tlmModel.updateData();
   }

   /**
    * Disables the action while a request is outstanding and enables it again once a reply or an error arrives.
    */
   @Override
   public void tlmModelChanged(TLMModelEvent event)
   {
      // An event with any other name matches no branch and leaves the enabled state as it was. For
      // example, SEND_MESSAGE followed by MMS_ERROR ends with the action enabled.
      if (event.getEventData().getEventName().equals(EventData.EventName.SEND_MESSAGE))
      {
         setEnabled(false);
      }
      else if (event.getEventData().getEventName().equals(EventData.EventName.REPLY_RECIEVED))
      {
         setEnabled(true);
      }
      else if (event.getEventData().getEventName().equals(EventData.EventName.MMS_ERROR))
      {
         setEnabled(true);
      }
   }

}
