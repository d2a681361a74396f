/*
 * Sets the chart model's grid-line mode to GridLine.Y. It carries only a name key, with 12 as the
 * last TLMAction argument.
 */
package com.rennovio.metasys.ui.component.tlm.actions;

import com.rennovio.metasys.ui.component.tlm.chart.GridLine;
import com.rennovio.metasys.ui.component.tlm.common.TLMAction;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;

import java.awt.event.ActionEvent;

public class GridLineYOnlyAction extends TLMAction
{
   private static final String NAME = "chartpanel.button.gridlinex";

   public GridLineYOnlyAction(TLMModel tlmModel)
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
      // GridLine.Y is assigned unconditionally, so the action is idempotent.
      tlmModel.getTLMChartModel().setGridLine(GridLine.Y);
   }

}
