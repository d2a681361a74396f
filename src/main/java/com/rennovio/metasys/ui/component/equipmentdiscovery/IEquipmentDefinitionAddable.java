package com.rennovio.metasys.ui.component.equipmentdiscovery;

import com.rennovio.framework.ui.component.tree.NavNode;

/**
 * Used to allow implementing classes to be notified of set definitions cause of a drag and drop.
 */
public interface IEquipmentDefinitionAddable {
  /**
   * Receives the first node dropped onto a DropComponent parent of the table.
   */
  public void setEquipmentDefinition(NavNode navNode);
}
