/*
 * Sets the chart model's grid-line mode to GridLine.XY. It uses a name key only and passes 12 as
 * the last TLMAction argument.
 */
package com.rennovio.metasys.ui.component.tlm.actions;

import com.rennovio.metasys.ui.component.tlm.chart.GridLine;
import com.rennovio.metasys.ui.component.tlm.common.TLMAction;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;

import java.awt.event.ActionEvent;

public class GridLineXandYAction extends TLMAction
{
   private static final String NAME = "chartpanel.button.gridlinexy";
   
   public GridLineXandYAction(TLMModel tlmModel)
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
      // The mode is assigned outright rather than toggled, so pressing again after XY has no
      // further effect.
      tlmModel.getTLMChartModel().setGridLine(GridLine.XY);
   }

}
