/*
 * Declares the controller operations for equipment discovery: model access, adding and removing
 * rows, relationships, column sources, saving, validation, rediscovery and tooltips.
 */
package com.rennovio.metasys.ui.component.equipmentdiscovery;

import com.rennovio.domain.core.ObjRef;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.TreeChangeNotificationReceiver;

import java.util.List;
import java.util.Map;

public interface IEquipmentDiscoveryController extends TreeChangeNotificationReceiver {
  public EquipmentDiscoveryModel getModel();

  public void setModel(EquipmentDiscoveryModel model);

  public Map<String, String> saveEquipment(boolean confirm);

  /**
   * The drop listener passes all dragged nodes here to add them as new rows, and it does not read
   * the boolean result.
   */
  public boolean addRow(NavNode[] navNode);

  public boolean addRow(NavNode navNode, EquipmentDiscoveryModel.State state, String searchBy, String equipName, String equipSite, ObjRef objRef, ObjRef[] supervisoryObjRef, List<ObjRef> pointObjRefs);

  public boolean removeRow(int[] selectedRows);

  public void prepareForDelete();

  public void updateEquipmentDefinitionReference(NavNode navNode);

  public void setupColumnNames();

  public String getCurrentEquipSiteReference();

  public String getCurrentDefnSiteReference();

  public boolean validate();

  /**
   * The drop listener passes a table row index with either every dropped node or a single node for
   * that row.
   */
  public void addRelationship(int row, NavNode[] navNode);

  /**
   * The drop listener calls this with a model column index of 10 or more and the first dropped
   * node's reference.
   */
  public void updateColumn(int column, String source);

  public void clearServing();

  public void rediscoverEquipment(int rowIndex);

  public void rediscoverEquipment(int[] selectedRows);
  
  public void rediscoverSpaces(int[] selectedRows);

  public void requestTooltip(int rowIndex);
}
