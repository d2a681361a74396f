package com.rennovio.metasys.ui.component.engineering;

import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.tree.JCITreeNode;
import com.rennovio.framework.ui.component.tree.NavTreeNodeRenderer;

import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;

public class EngineeringTreeNodeRenderer extends NavTreeNodeRenderer {
  /**
   * Holds the last engineering node rendered; a node of another type leaves the old value in
   * place.
   */
  private EngineeringNavNode currentObject;

  /**
   * Adds an initial JLabel to the renderer component with an icon that signifies whether the
   * current node is mapped, followed by a spacer.
   */
  protected void addInitialDCustomIcon() {
    // Nothing is added until an engineering node has been rendered at least once.
    if (null != currentObject) {
      if (currentObject.getMapped()) {
        add(new JLabel(IconResources.getIcon("common.checkmark")));
      } else {
        add(new JLabel(IconResources.getIcon("common.unmappedObject")));
      }
      // The spacer is added in both cases, so labels stay aligned whether or not the node is
      // mapped.
      add(new JLabel(IconResources.getIcon("common.spacer")));
    }
  }

  /**
   * Remembers the node as the current object if it is an engineering node.
   */
  protected Object getObjectToRender(DefaultMutableTreeNode node) {
    if (node instanceof EngineeringNavNode) {
      currentObject = (EngineeringNavNode) node;
    }
    return node;
  }

  /**
   * Status icons are not used in this tree.
   * 
   * @see com.rennovio.framework.ui.component.tree.NavTreeNodeRenderer
   */
  protected boolean isStatusUpdated(JCITreeNode node) {
    return false;
  }

  /**
   * Returns the display label of the node.
   * 
   * @see com.rennovio.framework.ui.component.tree.NavTreeNodeRenderer
   */
  protected String processTreeNode(JCITreeNode node) {
    // For engineering nodes toString returns the label, so the label is what is shown.
    return node.toString();
  }
}
