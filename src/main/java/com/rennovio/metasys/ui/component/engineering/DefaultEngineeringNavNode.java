package com.rennovio.metasys.ui.component.engineering;

import com.rennovio.domain.getengview.Node;

import java.util.Collection;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node that reads every engineering property through the wrapped Node; setNode must be called
 * before any getter, since each one dereferences the node.
 */
public class DefaultEngineeringNavNode extends DefaultMutableTreeNode implements EngineeringNavNode {
  private Node node;
  /**
   * Package-visible and set separately from the Node, so it can differ from isParent() after
   * setChildren runs.
   */
  boolean isSummary;

  /**
   * Two nodes are equal when their references match, ignoring case.
   * 
   * @see java.lang.Object#equals(Object)
   */
  public boolean equals(Object obj) {
    boolean result = false;
    if (obj instanceof DefaultEngineeringNavNode) {
      DefaultEngineeringNavNode navNode = (DefaultEngineeringNavNode) obj;
      // Throws NullPointerException when this node's reference is null; a null reference on the
      // other node just gives false.
      if (this.getReference().equalsIgnoreCase(navNode.getReference())) {
        result = true;
      }
    }
    return result;
  }

  /**
   * @return the display label of this node
   * @see javax.swing.tree.DefaultMutableTreeNode#toString()
   */
  public String toString() {
    return getLabel();
  }

  ////////////////////////////////////////////////////////////
  // NAV NODE METHODS
  ///////////////////////////////////////////////////////////

  /**
   * @return Integer
   */
  public Integer getClassId() {
    // Boxes the Node's int class id on every call, so compare results with equals rather than ==.
    return new Integer(node.getClassId());
  }

  /**
   * @return long. See <code>Node</code> for details.
   */
  public long getEngParam1() {
    return node.getEngParam1();
  }

  /**
   * @return long. See <code>Node</code> for details.
   */
  public long getEngParam2() {
    return node.getEngParam2();
  }

  /**
   * @return String. See <code>Node</code> for details.
   */
  public String getEngParam3() {
    return node.getEngParam3();
  }

  /**
   * @return String the display name associated with this object
   */
  public String getLabel() {
    return node.getLabel();
  }

  /**
   * @return boolean flag indicating whether the current object is mapped
   */
  public boolean getMapped() {
    return node.getMapped();
  }

  /**
   * Writes through to the shared Node, so every nav node wrapping the same Node sees the change.
   */
  public void setMapped(boolean isMapped) {
    node.setMapped(isMapped);
  }

  /**
   * @return boolean flag indicating whether or not current object contains children. True indicates
   *         that the current object has children.
   */
  public boolean isParent() {
    return node.getParent();
  }

  /**
   * @param flag indicate whether or not the current object is itself a parent
   */
  private void setIsParent(boolean flag) {
    node.setParent(flag);
  }

  /**
   * @return String return reference id
   */
  public String getReference() {
    return node.getReference();
  }

  /**
   * @return boolean flag indicating whether the current object is a summary
   */
  public boolean isSummary() {
    return isSummary;
  }

  void setIsSummary(boolean isSummary) {
    this.isSummary = isSummary;
  }

  // GIO management methods
  /**
   * @return String the GIO hardware reference of the underlying node
   */
  public String getGioHardwareRef() {
    return node.getGioHardwareRef();
  }

  /**
   * @return String the GIO data type of the underlying node
   */
  public String getGioDataType() {
    return node.getGioDataType();
  }

  /**
   * @return int the GIO commandable value of the underlying node
   */
  public int getGioCommandable() {
    return node.getGioCommandable();
  }

  /**
   * @return String the GIO attribute number of the underlying node
   */
  public String getGioAttributeNum() {
    return node.getGioAttributeNum();
  }

  /**
   * @return String the GIO field units of the underlying node
   */
  public String getGioFieldUnits() {
    return node.getGioFieldUnits();
  }

  /**
   * @return String the GIO default units of the underlying node
   */
  public String getGioDefaultUnits() {
    return node.getGioDefaultUnits();
  }

  ////////////////////////////////////////////////////////////
  // END OF NAV NODE METHODS
  ///////////////////////////////////////////////////////////

  /**
   * Sets the childen of this node. If the passed collection is null or size 0, assume that the
   * current node is not itself a parent
   * 
   * @param collection children Collection containing potentially more nodes
   */
  public void setChildren(Collection collection) {
    // Cleared first so that a null or empty collection leaves the node marked as not a parent.
    setIsParent(false);
    if (collection == null) {
      // Assigns the inherited children field directly, skipping the DefaultMutableTreeNode insert
      // logic, so the children's parent links are not set here.
      this.children = new Vector();
    } else {
      // Copies the collection, so later changes to the caller's collection are not seen by the
      // tree.
      this.children = new Vector(collection);
      if (collection.size() > 0) {
        setIsParent(true);
      }
    }
  }

  /**
   * @param node The Node to set.
   */
  void setNode(Node node) {
    this.node = node;
  }

  /**
   * @return this node itself
   */
  public Object getUserObject() {
    // Returns the node itself instead of a stored user object, so renderers and listeners get the
    // nav node with all its getters.
    return this;
  }

}
