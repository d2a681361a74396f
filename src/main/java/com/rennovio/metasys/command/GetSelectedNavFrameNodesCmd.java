/*
 * Copies the nodes selected in the target NavFrame's current view into the source, if the source
 * is a GetSelectedNodesTarget. A null target or a missing selected view is logged, and in that
 * case the source receives null.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.GetSelectedNodesTarget;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GetSelectedNavFrameNodesCmd extends AbstractCommand {
   private static final Logger cat;

	static {
      cat = LogManager.getLogger(GetSelectedNavFrameNodesCmd.class);
   }

   /**
    * Package-private, so only code in this package can create the command.
    */
   GetSelectedNavFrameNodesCmd() {
   }

   public void execute() {
      NavNode[] nodes = null;
      NavFrame frame = (NavFrame)this.getTarget();
      if (frame == null) {
         cat.error("Failed to get selected NavFrame nodes - null target.");
      } else {
         // The cast throws ClassCastException if the frame's selected view is not a NavTreeView.
         NavTreeView view = (NavTreeView)frame.getSelectedView();
         if (view != null) {
            nodes = view.getSelectedNodes();
         } else {
            cat.error("Failed to get selected NavFrame nodes - No Selected NavTreeView available.");
         }
      }

      // Reached even after the errors above, so the source gets null rather than keeping an older
      // selection.
      if (this.getSource() instanceof GetSelectedNodesTarget) {
         ((GetSelectedNodesTarget)this.getSource()).setSelectedNodes(nodes);
      } else {
         cat.error("Invalid source for GetSelectedNavFrameNodesCmd.");
      }

   }
}
