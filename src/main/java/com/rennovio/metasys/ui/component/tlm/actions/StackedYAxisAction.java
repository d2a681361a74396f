/*
 * Turns stacked Y axes on in the chart model. The caller chooses the position handed to TLMAction.
 */
package com.rennovio.metasys.ui.component.tlm.actions;

import com.rennovio.metasys.ui.component.tlm.common.TLMAction;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;

import java.awt.event.ActionEvent;

public class StackedYAxisAction extends TLMAction
{
   private final static String ICON_NAME = "trendviewer.stackedYaxis";
   private final static String TOOL_TIP = "trendviewer.stacked.enabled";

   public StackedYAxisAction(TLMModel tlmModel, int position)
   {
      // The name argument is the literal "Name". The tooltip key is the same key StackedAxisAction
      // uses as its name.
      super(tlmModel, "Name", ICON_NAME, TOOL_TIP, position);
   }

   /*
    * (non-Javadoc)
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
   @Override
   public void actionPerformed(ActionEvent e)
   {
      // This always writes true, the counterpart of SingleYAxisAction, so repeated presses keep
      // the axes stacked.
      tlmModel.getTLMChartModel().setStackedYAxis(true);
   }

}
