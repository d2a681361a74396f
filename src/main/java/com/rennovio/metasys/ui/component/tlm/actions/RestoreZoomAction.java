/*
 * Turns zooming off in the chart model. Unlike ZoomAction, it never turns zooming back on, and it
 * shows only an icon and a tooltip.
 */
package com.rennovio.metasys.ui.component.tlm.actions;

import com.rennovio.metasys.ui.component.tlm.common.TLMAction;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;

import java.awt.event.ActionEvent;

public class RestoreZoomAction extends TLMAction
{
   private final static String ICON_NAME = "trendviewer.restorezoom";
   private final static String TOOL_TIP = "trendviewer.restorezoom.tooltip";
   
   public RestoreZoomAction(TLMModel tlmModel)
   {
      super(tlmModel, null, ICON_NAME, TOOL_TIP, 10);
   }

   /*
    * (non-Javadoc)
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
   @Override
   public void actionPerformed(ActionEvent e)
   {
      // This always writes false, so firing it while zoom is already off leaves the model as it
      // was.
      tlmModel.getTLMChartModel().setZoomEnabled(false);
   }

}
