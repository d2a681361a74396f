/*
 * Opens the trunk utilities wizard over the navigation frame that is this command's target. The
 * wizard receives copies of the selected tree nodes, a flat list of every node in the frame's tree
 * model, and the commanding flag, which must be set through setIsForCommanding before execute.
 * When startWizard returns, its container is disposed. If the wizard then reports that the action
 * queue should be shown, a ViewActionQEvent is fired from the menu item that is the command's
 * source. The wizard itself is disposed last.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.DisposableUtil;
import com.rennovio.framework.ui.component.DirectableMenuItem;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.wizard.DefaultWizardContainer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.event.ViewActionQEvent;
import com.rennovio.metasys.ui.wizard.trunkUtilities.TrunkUtilitiesWizard;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultTreeModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TrunkUtilitiesCmd extends AbstractCommand
{
  
  /** Category logger for this class */
  private static final Logger cat = LogManager.getLogger(TrunkUtilitiesCmd.class);
  /**
   * Passed unchanged to the wizard constructor; it stays false unless setIsForCommanding is called
   * before execute.
   */
  private boolean isForCommanding = false;
  
  /* ################ Constructor ################# */
  
  //Constructor for initialization
  public TrunkUtilitiesCmd()
  {
    super();
  }

  public void setIsForCommanding(boolean flag)
  {
    isForCommanding = flag;
  }
  
  /* ################ Methods ################# */

  public void execute()
    throws CommandExecutionException
  {
      // Get the tree selections, and the tree nodes.
      ArrayList trunkTreeSelections = getFrameworkTreeSelections ();
      // Both helpers read the target frame, and each returns null instead of a list when the frame
      // or its selected view is missing; that value goes to the wizard as it is.
      ArrayList trunkTree = getFrameworkTreeNodes ();

      TrunkUtilitiesWizard wz = new TrunkUtilitiesWizard(trunkTreeSelections, trunkTree, isForCommanding);
      // The dialog is parented to the frame that holds the Metasys root pane, with 600 and 610
      // passed as its size arguments.
      DefaultWizardContainer wc =  wz.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), LangStringResources.getString("wizard.TrunkUtilities.Title"), 600, 610);

      // The action queue answer is taken from the wizard before its container is disposed.
      boolean displayActionQ = wz.displayActionQ();
      if (wc != null)
      {
        wc.dispose();
      }
      
      if (displayActionQ)
      {
        // The source is cast to DirectableMenuItem, so when the wizard asks for the action queue,
        // this command must have been triggered from such a menu item or a ClassCastException
        // follows.
        DirectableMenuItem s = (DirectableMenuItem)getSource();
        ViewActionQEvent e = new ViewActionQEvent(s);
        s.fireComponentChangedEvent(e);
      }
      
      // The wizard is disposed only after any action queue event has been fired.
      DisposableUtil.dispose(wz);
  }
  
  /**
   * This method traverses the framework tree
   * and returns the selected node(s)
   */
  private ArrayList<NavNode> getFrameworkTreeSelections()
  {
    // The target must be a NavFrame, or the cast fails.
    NavFrame navFrame = (NavFrame)getTarget();
    if (navFrame == null)
    {
      cat.error("null target navFrame.");
      return null;
    }

    // The frame's selected view must be a NavTreeView, or this cast throws.
    NavTreeView navTreeView = (NavTreeView)navFrame.getSelectedView();
    if (navTreeView == null)
    {
      cat.error("No Selected NavTreeView available.");
      return null;
    }

    NavNode[] selected = navTreeView.getSelectedNodes();

    // Each selected node is wrapped in a new DefaultNavNodeModel in selection order; an empty
    // selection yields an empty list.
    ArrayList nodes = new ArrayList(selected.length);

    for(int j = 0; j < selected.length; j++)
    {
      nodes.add(new DefaultNavNodeModel(selected[j]));
    }

    return nodes;
  }
  
  /**
   * This method traverses the framework tree
   * and returns all of its nodes as an ArrayList
   */
  private ArrayList<NavNode> getFrameworkTreeNodes()
  {
    // Same target check as the selection helper, returning null without a frame.
    NavFrame navFrame = (NavFrame)getTarget();
    if (navFrame == null)
    {
      cat.error("null target navFrame.");
      return null;
    }

    DefaultTreeModel navModel = navFrame.getTreeModel();

    ArrayList<NavNode> myTrunk = new ArrayList<NavNode>();
    // Pre-order collection: each node comes before its subtree, and children come in enumeration
    // order. For example, a root R with children A (which holds A1) and B gives [R, A, A1, B].
    addAllNodes (myTrunk, (NavNode)navModel.getRoot());

    return myTrunk;
  }

  /**
   * Recursive function used by getFrameworkTreeNodes()
   */
  private void addAllNodes(ArrayList<NavNode> trunk, NavNode navNode)
  {
    // Add itself to the node list
    trunk.add(navNode);

    // Iterate through its children if it has any.
    if(navNode.getChildCount() >= 0)
    {
      // Recurses into each child, so every descendant at any depth is collected.
      for (Enumeration e=navNode.children(); e.hasMoreElements(); )
      {
        addAllNodes(trunk, (NavNode)e.nextElement());
      }
    }
  }

}
