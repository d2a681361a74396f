/*
 * Sets the chart model's graph type to BAR when the action fires. The caller supplies the position
 * passed on to TLMAction.
 */
package com.rennovio.metasys.ui.component.tlm.actions;

import com.rennovio.metasys.ui.component.tlm.chart.GraphType;
import com.rennovio.metasys.ui.component.tlm.common.TLMAction;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;

import java.awt.event.ActionEvent;

public class GraphTypeBarAction extends TLMAction
{
   private static final String NAME = "trendviewer.chartype.bar";

   private final static String ICON_NAME = "trendviewer.charttype.bar";
   /**
    * The tooltip shares the name key, so one resource key supplies both.
    */
   private final static String TOOL_TIP = NAME;
   
   public GraphTypeBarAction(TLMModel tlmModel, int position)
   {
      super(tlmModel, NAME, ICON_NAME, TOOL_TIP, position);
   }

   /*
    * (non-Javadoc)
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
   @Override
   public void actionPerformed(ActionEvent e)
   {
      // This always writes BAR rather than cycling through the types, so repeated presses change
      // nothing further.
      tlmModel.getTLMChartModel().setGraphType(GraphType.BAR);
   }
}
