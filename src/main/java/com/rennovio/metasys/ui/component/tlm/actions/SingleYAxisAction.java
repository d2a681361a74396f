/*
 * Turns stacked Y axes off in the chart model, so the chart uses a single Y axis. The caller
 * supplies the position passed to TLMAction.
 */
package com.rennovio.metasys.ui.component.tlm.actions;

import com.rennovio.metasys.ui.component.tlm.common.TLMAction;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;

import java.awt.event.ActionEvent;

public class SingleYAxisAction extends TLMAction
{
   private final static String ICON_NAME = "trendviewer.singleYaxis";
   private final static String TOOL_TIP = "trendviewer.stacked.disabled";

   public SingleYAxisAction(TLMModel tlmModel, int position)
   {
      // The name argument is the fixed string "Name". The icon and tooltip come from the constants
      // above.
      super(tlmModel, "Name", ICON_NAME, TOOL_TIP, position);
   }

   /*
    * (non-Javadoc)
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
   @Override
   public void actionPerformed(ActionEvent e)
   {
      // This always writes false, the counterpart of StackedYAxisAction, which always writes true.
      tlmModel.getTLMChartModel().setStackedYAxis(false);
   }

}
