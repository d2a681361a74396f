/*
 * Switches the shared TLM model to the table view. It passes only an icon key and a tooltip key,
 * no name.
 */
package com.rennovio.metasys.ui.component.tlm.actions;

import com.rennovio.metasys.ui.component.tlm.common.TLMAction;
import com.rennovio.metasys.ui.component.tlm.common.ViewType;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;

import java.awt.event.ActionEvent;

public class TableViewAction extends TLMAction
{
   private final static String ICON_NAME = "trendviewer.table";
   private final static String TOOL_TIP = "trendviewer.view.table.tooltip";

   public TableViewAction(TLMModel tlmModel)
   {
      // The name is null, and 10 goes to TLMAction as the last argument, matching ChartViewAction.
      super(tlmModel, null, ICON_NAME, TOOL_TIP, 10);
   }

   /*
    * (non-Javadoc)
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
   @Override
   public void actionPerformed(ActionEvent e)
   {
      // Only the model's view type changes; the chart model settings stay as they were.
      tlmModel.setViewType(ViewType.TABLE_VIEW);
   }
}
