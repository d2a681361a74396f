/*
 * Sets the chart model's grid-line mode to NONE. The action has only a name key and passes 12 as
 * the last TLMAction argument, like the other name-only actions here.
 */
package com.rennovio.metasys.ui.component.tlm.actions;

import com.rennovio.metasys.ui.component.tlm.chart.GridLine;
import com.rennovio.metasys.ui.component.tlm.common.TLMAction;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;

import java.awt.event.ActionEvent;

public class GridLineNoneAction extends TLMAction
{
   private final static String NAME = "chartpanel.button.gridlinenone";

   public GridLineNoneAction(TLMModel tlmModel)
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
      // This is a fixed assignment, not a toggle, so choosing it again changes nothing.
      tlmModel.getTLMChartModel().setGridLine(GridLine.NONE);
   }

}
