package com.rennovio.metasys.ui.component.engineering;

import com.rennovio.framework.ui.component.tree.JCITreeNode;

/**
 * Interface for the nodes of the engineering tree. An EngineeringNavNode has the following
 * properties:
 * <ul>
 * <li>Individual nodes are generally unique in that no two nodes share the same reference.
 * <li>A node may be expanded or collapsed. It can have children even if currently all of controlled
 * (child) objects are not being actively displayed in the Tree or UI. In other words a collapsed
 * node means that the current UI has suppressed the display of a node's children. A non-parent node
 * has no children.
 * </ul>
 */
public interface EngineeringNavNode extends JCITreeNode {

  /**
   * @return long. See <code>Node</code> for details.
   */
  long getEngParam1();

  /**
   * @return long. See <code>Node</code> for details.
   */
  long getEngParam2();

  /**
   * @return String. See <code>Node</code> for details.
   */
  String getEngParam3();

  /**
   * @return boolean flag indicating whether the current object is mapped
   */
  boolean getMapped();

  /**
   * Changes the mapped flag, which the tree renderer shows as a checkmark or an unmapped icon.
   */
  void setMapped(boolean map);

  /**
   * @return boolean flag indicating whether the current object is a summary
   */
  boolean isSummary();

  // GIO management methods
  /**
   * @return String the GIO hardware reference
   */
  String getGioHardwareRef();

  /**
   * @return String the GIO data type
   */
  String getGioDataType();

  /**
   * @return int the GIO commandable value
   */
  int getGioCommandable();

  /**
   * @return String the GIO attribute number
   */
  String getGioAttributeNum();

  /**
   * @return String the GIO field units
   */
  String getGioFieldUnits();

  /**
   * @return String the GIO default units
   */
  String getGioDefaultUnits();
}
