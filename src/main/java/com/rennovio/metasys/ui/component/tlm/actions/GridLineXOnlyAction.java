/*
 * Sets the chart model's grid-line mode to GridLine.X. It is built from a name key only, with 12
 * as the last TLMAction argument.
 */
package com.rennovio.metasys.ui.component.tlm.actions;

import com.rennovio.metasys.ui.component.tlm.chart.GridLine;
import com.rennovio.metasys.ui.component.tlm.common.TLMAction;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;

import java.awt.event.ActionEvent;

public class GridLineXOnlyAction extends TLMAction
{
   private final static String NAME = "chartpanel.button.gridliney";

   public GridLineXOnlyAction(TLMModel tlmModel)
   {
      super(tlmModel, NAME, null, null, 12);
   }

   /*
    * (non-Javadoc)
    * 
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
   @Override
   public void actionPerformed(ActionEvent e)
   {
      // GridLine.X is written whatever the current mode, so a repeat press leaves the model as it
      // was.
      tlmModel.getTLMChartModel().setGridLine(GridLine.X);
   }
}
