/*
 * Finds nav tree nodes for a panel and hands them to it. The target NavFrame supplies the selected
 * NavTreeView, and the source wraps the panel. Summary and group views look up one node by their
 * SELECTED_OBJ_REF selection data, the alarm pane uses its action reference, and the UGT and LCT
 * editors receive the tree's whole current selection. Other panel types are left alone.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.lct.LCTEditor;
import com.rennovio.metasys.ui.component.AlarmPane;
import com.rennovio.metasys.ui.component.extensionviewer.SummaryView;
import com.rennovio.metasys.ui.component.group.GroupView;
import com.rennovio.ugt.UGTEditor;

public class GetNavNodeMcrCmd extends AbstractCommand
{
    /**
     * Public constructor
     */
    public GetNavNodeMcrCmd()
    {

    }

    /**
     * This method looks up the nav node(s) in the selected NavTreeView that match the selection
     * of the source panel and hands them to that panel.
     * 
     */
    public void execute() throws CommandExecutionException
    {

        NavFrame frame = (NavFrame) getTarget();
        // The selected view must be a NavTreeView; nothing here catches the ClassCastException if
        // it is not.
        NavTreeView tree = (NavTreeView) frame.getSelectedView();

        ObjectInstanceWrapper wrapper = (ObjectInstanceWrapper) getSource();

        Object panel = wrapper.getInstance();
        if (panel instanceof SummaryView)
        {
            SummaryView view = (SummaryView) panel;
            final String myRef = "SELECTED_OBJ_REF".intern();
            // When nothing is selected, the lookup is skipped and the view's node is not changed.
            Object ref = view.getSelectedData(myRef);
            if (ref != null)
            {
                // getSelectedData returns an Object, so the reference is turned into a string for
                // the tree lookup.
                view.setSelectedNode(tree.getNavNode(ref.toString()));
            }
        }
        else if (panel instanceof GroupView)
        {
            GroupView view = (GroupView) panel;
            final String myRef = "SELECTED_OBJ_REF".intern();
            Object ref = view.getSelectedData(myRef);
            if (ref != null)
            {
                view.setSelectedNode(tree.getNavNode(ref.toString()));
            }
        }
        else if (panel instanceof AlarmPane)
        {
            AlarmPane view = (AlarmPane) panel;
            String actionRef = view.getActionReference();
            // With no action reference, setNavNode is not called.
            if (actionRef != null)
            {
                view.setNavNode(tree.getNavNode(actionRef.toString()));
            }
        }
        else if (panel instanceof UGTEditor)
        {
            UGTEditor view = (UGTEditor) panel;
            // The editors get every selected node in the tree, not a lookup by reference.
            view.setSelectedNodes(tree.getSelectedNodes());
        }
        else if (panel instanceof LCTEditor)
        {
            LCTEditor view = (LCTEditor) panel;
            view.setSelectedNodes(tree.getSelectedNodes());
        }

    }

}
