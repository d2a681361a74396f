/*
 * Opens the date-scale dialog for the X axis over the shared TLM model each time the action fires.
 * It is built from a name key only, with 12 as the last TLMAction argument.
 */
package com.rennovio.metasys.ui.component.tlm.actions;

import com.rennovio.metasys.ui.component.tlm.chart.range.date.DateScaleDialog;
import com.rennovio.metasys.ui.component.tlm.common.TLMAction;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;

import java.awt.event.ActionEvent;

public class XAxisScaleAction extends TLMAction
{
   private final static String NAME = "chartpanel.button.xaxisscale";
    
   public XAxisScaleAction(TLMModel tlmModel)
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
      // A new dialog is built on every press, so this action keeps no dialog between presses. The
      // dialog receives the whole model, not just the chart model.
      DateScaleDialog xAxisScaleDialog = new DateScaleDialog(tlmModel);
      xAxisScaleDialog.showDialog();
   }
}
