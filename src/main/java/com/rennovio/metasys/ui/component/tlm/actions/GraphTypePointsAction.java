/*
 * Sets the chart model's graph type to POINTS when the action fires. The caller chooses the
 * position passed to TLMAction.
 */
package com.rennovio.metasys.ui.component.tlm.actions;

import com.rennovio.metasys.ui.component.tlm.chart.GraphType;
import com.rennovio.metasys.ui.component.tlm.common.TLMAction;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;

import java.awt.event.ActionEvent;

public class GraphTypePointsAction extends TLMAction
{
   private static final String NAME = "trendviewer.chartype.points";

   private final static String ICON_NAME = "trendviewer.charttype.point";
   /**
    * The tooltip reuses the name key, so one resource key serves as both.
    */
   private final static String TOOL_TIP = NAME;
   
   public GraphTypePointsAction(TLMModel tlmModel, int position)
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
      // POINTS is written unconditionally, so firing the action again leaves the graph type where
      // it is.
      tlmModel.getTLMChartModel().setGraphType(GraphType.POINTS);
   }

}
