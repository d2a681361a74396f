/*
 * Flips the chart model's stacked-Y-axis flag each time the action fires. It is built from a name
 * key only, with 12 as the last TLMAction argument.
 */
package com.rennovio.metasys.ui.component.tlm.actions;

import com.rennovio.metasys.ui.component.tlm.common.TLMAction;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;

import java.awt.event.ActionEvent;

public class StackedAxisAction extends TLMAction
{
   private static final String NAME = "trendviewer.stacked.enabled";

   public StackedAxisAction(TLMModel tlmModel)
   {
      super(tlmModel, NAME, null, null, 12);
   }
   
   /*
    * (non-Javadoc)
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
   @Override
   public void actionPerformed(ActionEvent e)
   {
      // The current flag is read and its negation written, so two presses restore the starting
      // state. SingleYAxisAction and StackedYAxisAction write fixed values instead.
      tlmModel.getTLMChartModel().setStackedYAxis(!tlmModel.getTLMChartModel().isStackedYAxis());
   }

}
