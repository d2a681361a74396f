/*
 * Runs the security backup/restore wizard from a navigation frame. It gathers wrapped copies of
 * the nodes selected in the frame's current tree view and a list of every node in the frame's tree
 * model, and hands both to the wizard, which is started over the main frame. Once startWizard
 * returns, the wizard container is disposed. If the wizard asks for it, a view-action-queue event
 * is fired from the menu item that launched the command, and the wizard itself is disposed last.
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
import com.rennovio.metasys.ui.wizard.securityBackupRestoreWizard.SecurityBackupRestoreWizard;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultTreeModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SecurityBackupRestoreCmd extends AbstractCommand {

  private static final Logger cat = LogManager.getLogger(SecurityBackupRestoreCmd.class);

  SecurityBackupRestoreCmd() {
  }

  public void execute() throws CommandExecutionException {
    // Either list is null when the target frame or its selected view is missing; both are passed
    // to the wizard as they are.
    ArrayList navSelectedNodes = getFrameworkTreeSelections();
    ArrayList frameworkHierarchy = getFrameworkTreeNodes();

    SecurityBackupRestoreWizard wiz = new SecurityBackupRestoreWizard(navSelectedNodes,frameworkHierarchy); 


    DefaultWizardContainer wc =
      wiz.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
                      LangStringResources.getString("securityBackupRestoreWizard.Title"));

    boolean displayActionQ = wiz.displayActionQ();

    if (wc != null) {
      wc.dispose();
    }
    if (displayActionQ) {
      // The source must be a DirectableMenuItem here; any other source type fails with a
      // ClassCastException.
      DirectableMenuItem source = (DirectableMenuItem) getSource();
      source.fireComponentChangedEvent(new ViewActionQEvent(source));
    }
    // ensure wizard resources are cleaned up
    DisposableUtil.dispose(wiz);
  }


  private ArrayList<NavNode> getFrameworkTreeSelections() {
    NavFrame navFrame = (NavFrame) this.getTarget();
    if (null == navFrame) {
      cat.error("null target navFrame.");
      return null;
    }
    NavTreeView navTreeView = (NavTreeView) navFrame.getSelectedView();
    if (null == navTreeView) {
      cat.error("No Selected NavTreeView available.");
      return null;
    }

    // Each selected node is wrapped in a new DefaultNavNodeModel, so the wizard receives new node
    // objects in selection order.
    NavNode[] selectedNodes = navTreeView.getSelectedNodes();
    ArrayList<NavNode> nodeList = new ArrayList(selectedNodes.length);
    for (int i = 0; i < selectedNodes.length; i++) {
      nodeList.add(new DefaultNavNodeModel(selectedNodes[i]));
    }

    return nodeList;
  }
    
  private ArrayList<NavNode> getFrameworkTreeNodes() {
    NavFrame navFrame = (NavFrame) this.getTarget();
    if (null == navFrame) {
      cat.error("null target navFrame.");
      return null;
    }

    DefaultTreeModel treeModel = navFrame.getTreeModel();

    ArrayList<NavNode> nodeList = new ArrayList();
    addAllNodes(nodeList, (NavNode) treeModel.getRoot());
    return nodeList;
  }

  /**
   * Pre-order walk where a parent is added before its children: root R with children A (holding B)
   * and C gives [R, A, B, C].
   */
  private void addAllNodes(ArrayList<NavNode> nodeList, NavNode node) {
    nodeList.add(node);
    if(node.getChildCount() >= 0) {
      for (Enumeration e=node.children(); e.hasMoreElements();) {
        addAllNodes(nodeList, (NavNode) e.nextElement());
      }
    }
  }

}
