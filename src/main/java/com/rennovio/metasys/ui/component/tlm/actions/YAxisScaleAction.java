/*
 * Opens the value-scale dialog for the Y axis over the shared TLM model each time the action
 * fires. It is built from a name key only, with 12 as the last TLMAction argument.
 */
package com.rennovio.metasys.ui.component.tlm.actions;

import com.rennovio.metasys.ui.component.tlm.chart.range.value.ValueScaleDialog;
import com.rennovio.metasys.ui.component.tlm.common.TLMAction;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;

import java.awt.event.ActionEvent;

public class YAxisScaleAction extends TLMAction
{
   private final static String NAME = "chartpanel.button.yaxisscale";
   
   public YAxisScaleAction(TLMModel tlmModel)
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
      // A new dialog is created per press, so the action holds no dialog instance. It passes the
      // whole TLM model rather than the chart model.
      ValueScaleDialog yAxisScaleDialog = new ValueScaleDialog(tlmModel);
      yAxisScaleDialog.showDialog();
   }
}
