/*
 * Lets the user pick the chart background colour in a Swing colour chooser and stores the choice
 * in the chart model of the shared TLM model. Cancelling the chooser leaves the model unchanged.
 */
package com.rennovio.metasys.ui.component.tlm.actions;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.component.tlm.common.TLMAction;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JColorChooser;

public class BackgroundColorAction extends TLMAction
{
   private final static String NAME = "chartpanel.button.chartbackgroundcolor";
   
   public BackgroundColorAction(TLMModel tlmModel)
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
      // The chooser opens on the current background colour. With a null parent the dialog is tied
      // to no window.
      Color selectedColor = JColorChooser.showDialog(null,
         LangStringResources.getString("common.colorchooser.chooseColor"), //$NON-NLS-1$ 
         tlmModel.getTLMChartModel().getChartBackGroundColor());
      // JColorChooser returns null when the dialog is cancelled or closed, so only a real choice
      // reaches the setter.
      if(selectedColor != null)
         tlmModel.getTLMChartModel().setChartBackGroundColor(selectedColor);
   }
}
