/*
 * Toggles zooming in the chart model and swaps its own tooltip to name the next effect. The
 * tooltip offers enabling while zoom is off and disabling while it is on.
 */
package com.rennovio.metasys.ui.component.tlm.actions;

import com.rennovio.metasys.ui.component.tlm.common.TLMAction;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;

import java.awt.event.ActionEvent;

public class ZoomAction extends TLMAction
{

   private final static String ICON_NAME = "trendviewer.zoom";
   private final static String ENABLE_TOOL_TIP = "trendviewer.enablezoom.tooltip";
   private final static String DISABLE_TOOL_TIP = "trendviewer.disablezoom.tooltip";

   public ZoomAction(TLMModel tlmModel)
   {
      // The action starts with the enable tooltip whatever the model's zoom state is at
      // construction.
      super(tlmModel, null, ICON_NAME, ENABLE_TOOL_TIP, 10);
   }

   /*
    * (non-Javadoc)
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
   @Override
   public void actionPerformed(ActionEvent e)
   {
      // The flag is flipped first and then read back, so the branch tests the new value. For
      // example, going from false to true leaves the disable tooltip showing.
      tlmModel.getTLMChartModel().setZoomEnabled(!tlmModel.getTLMChartModel().isZoomEnabled());
      if (tlmModel.getTLMChartModel().isZoomEnabled())
      {
         setTooltip(DISABLE_TOOL_TIP);
      }
      else
      {
         setTooltip(ENABLE_TOOL_TIP);
      }
   }

}
