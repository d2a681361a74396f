/*
 * Given a reference string as the command's source and a NavFrame as its target, finds the closest
 * cached node in the selected NavTreeView by trimming the reference from its end. It then marks
 * that node, and its ancestors up to and including the first device ancestor, notifying the tree
 * model for each. References starting with "SCT:SCT/" get normal status; all others get changed
 * status. Any exception is logged and swallowed, so a failure leaves whatever marks were already
 * made.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * UpdateNavNodeStatusMcrCmd This command marks the navigation tree node of
 * the given reference, and its ancestors up to the owning device, with a
 * changed status.
 * 
 */
public class UpdateNavNodeStatusMcrCmd extends AbstractCommand
{

   private static final Logger logger = LogManager.getLogger(UpdateNavNodeStatusMcrCmd.class);

   UpdateNavNodeStatusMcrCmd()
   {
      super();
   }

   /**
    * The starting node is marked whatever its device flag. The walk then marks each parent and
    * stops after the first one whose getDevice is true, or after the root. For a chain point,
    * folder, device, site, it marks point, folder and device, and leaves the site untouched.
    */
   private void updateNavNodeTree(DefaultTreeModel treeModel,
                                  DefaultMutableTreeNode treeNode)
   {
      // Going up the tree
      //
      if (treeNode == null) return;

      // Each tree node's user object must be a DefaultNavNodeModel.
      DefaultNavNodeModel navModel = (DefaultNavNodeModel) treeNode.getUserObject();
      DefaultMutableTreeNode tmpTreeNode = treeNode;

      while (navModel != null)
      {
         markNode(treeModel, tmpTreeNode, navModel);

         tmpTreeNode = (DefaultMutableTreeNode) tmpTreeNode.getParent();
         if (tmpTreeNode != null)
         {
            navModel = (DefaultNavNodeModel) tmpTreeNode.getUserObject();
         }
         else
            break; // out of while loop

         if (!navModel.getDevice())
         {
            // Do nothing
         }
         else
         {
            markNode(treeModel, tmpTreeNode, navModel);
            break; // out of while loop
         }
      }

   }

   /**
    * Sets the node's status, normal for a reference starting with "SCT:SCT/" and changed
    * otherwise, and tells the tree model.
    */
   private static void markNode(DefaultTreeModel treeModel, DefaultMutableTreeNode treeNode,
                                DefaultNavNodeModel navModel)
   {
      // Only the prefix decides the status; the node's current status is not consulted.
      if (navModel.getReference().startsWith("SCT:SCT/"))
      {
         navModel.setStatus(NavNode.NORMAL_STATUS);
      }
      else
      {
         navModel.setStatus(NavNode.CHANGED_STATUS);
      }
      // Fires a node-changed event so that views of this model redraw the row.
      treeModel.nodeChanged(treeNode);
   }

   public void execute() throws CommandExecutionException
   {
      try
      {
         NavTreeView navView = (NavTreeView) ((NavFrame) this.getTarget()).getSelectedView();
         DefaultTreeModel treeModel = (DefaultTreeModel) navView.getModel();
         // The source must be a String reference.
         String refStr = (String) this.getSource();
         // Only references with a '.', '/' or ':' past the first character are handled; any other
         // reference does nothing.
         if (refStr.indexOf(".") > 0 || refStr.indexOf("/") > 0 || refStr.indexOf(":") > 0)
         {
            DefaultMutableTreeNode treeNode = null;
            while (true)
            {
               if (refStr.indexOf(".") > 0 || refStr.indexOf("/") > 0 || refStr.indexOf(":") > 0)
               {
                  // Each pass tries the cache and, on a miss, cuts after the last '.', else the
                  // last '/', else the last ':'. For example, "SITE:DEV/FOLDER.PT" becomes
                  // "SITE:DEV/FOLDER", then "SITE:DEV", then "SITE", stopping at the first hit.
                  treeNode = navView.findCachedNode(refStr);
                  if (treeNode != null)
                     break;
                  // strip the last segment of the reference string
                  if (refStr.indexOf(".") > 0)
                  {
                     int lastIdx = refStr.lastIndexOf(".");
                     refStr = refStr.substring(0, lastIdx);
                  }
                  else if (refStr.indexOf("/") > 0)
                  {
                     int lastIdx = refStr.lastIndexOf("/");
                     refStr = refStr.substring(0, lastIdx);
                  }
                  else
                  {
                     int lastIdx = refStr.lastIndexOf(":");
                     refStr = refStr.substring(0, lastIdx);
                  }
               }
               else
               // start at the site level
               {
                  // No separator is left, so treeNode is still null here and the site lookup below
                  // decides.
                  break;
               }
            }

            // Runs whenever no ':' past the first character remains, even after a cache hit; in
            // that case only refStr changes, because the next line keeps the found node.
            if (refStr.indexOf(":") <= 0)
               refStr = WizardUtil.buildSiteFullRef(refStr);
            treeNode = (treeNode != null ? treeNode : navView.findCachedNode(refStr));
            if (treeNode != null)
               updateNavNodeTree(treeModel, treeNode);
            else
               logger.error("You notified the status of node:" + refStr
                     + " has changed.\nHowever, this node could not be found:"
                     + treeNode);
         }
      }
      catch (Exception ex)
      {
         // Catches everything, including cast failures on the source or target, so execute never
         // propagates them.
         logger.error("Error executing command", ex);
      }

   }
}
