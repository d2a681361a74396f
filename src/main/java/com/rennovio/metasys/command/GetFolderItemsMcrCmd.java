/*
 * Fills a summary view's table with the children of the folder the view refers to. For any class
 * id other than 2001 the children come from a remote nav view request. For 2001 they come from the
 * frame's selected node when its reference matches, then from user-view preferences, then from the
 * nav view itself. If no model is found the table is left untouched, and every exception is logged
 * and swallowed.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavView;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.extensionviewer.SummaryView;
import com.rennovio.metasys.ui.component.preferences.PreferencesUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GetFolderItemsMcrCmd extends AbstractCommand
{

    private static final Logger logger = LogManager.getLogger(GetFolderItemsMcrCmd.class);

    /**
     * Default Constructor
     */
    GetFolderItemsMcrCmd()
    {

    }

    /**
     * Code that we care about, executing the (macro) command
     */
    public void execute() throws CommandExecutionException
    {

        try
        {
            // These values are passed unchanged to getNavView below.
            int depth = 0;
            String rootRef = null;
            int desiredFields = 1;
            DefaultNavNodeModel nnm = null;

            // The source must be a SummaryView; any other type fails the cast and is only logged.
            SummaryView sv = (SummaryView) getSource();

            rootRef = sv.getReference();
            if (sv.getClassId() != 2001)
            {

                nnm = DomainObjectUtilities.createDefaultNavNodeModel(ItemMonitoringAndCommandingWS.getNavView(rootRef,
                        sv.getViewType(), depth, desiredFields, false, -1, null));
            }
            else
            {
                // Without a user view, nnm stays null and the table is not updated.
                if (FrameworkProperties.hasUserView)
                {
                    NavFrame frame = (NavFrame) getTarget();
                    NavView nv = (NavView) frame.getSelectedView();
                    // The middle test assigns nnm from the selected node, so the selection is
                    // reused only when it exists and its reference equals rootRef.
                    if (nv == null
                            || (nnm = (DefaultNavNodeModel) nv.getSelectedNode()) == null
                            || !nnm.getReference().equals(rootRef))
                    {
                        // Reset because the condition may have left a non-matching selected node
                        // in nnm.
                        nnm = null;
                        if (FrameworkProperties.isLoggedIntoSite())
                        {
                            nnm = PreferencesUtil.getUVFolderChildren(rootRef);
                            if (nnm == null)
                            {
                                // Used only when the preferences lookup finds nothing for rootRef.
                                nnm = (DefaultNavNodeModel) nv.getNavNode(rootRef);
                            }
                        }
                    }
                }
            }
            if (nnm != null)
            {
                sv.getTableModel().updateSummaryData(nnm.children());
            }

        }
        catch (Exception ex)
        {
            // Only the message is logged, not the stack trace, and the table keeps its earlier
            // contents.
            logger.error("SummaryView child data could not be gathered. " + ex.getMessage());
        }
    }
}
