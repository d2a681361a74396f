/*
 * Value holder for one equipment attribute: the constructor sets every field once, and no code
 * here changes any of them afterwards.
 */
package com.rennovio.metasys.ui.component.equipmentdiscovery;

import com.rennovio.domain.core.StructElementProp;

import java.util.List;

public class EquipmentAttribute {
  /**
   * These fields are package-private and final, so only code in this package can read them and
   * none can reassign them.
   */
  final int attributeId;
  final String label;
  final String shortName;
  final Object category;
  final int sourceAttributeId;
  final String intanceNum;
  final int n2address;
  final int n2type;
  final String search;
  /**
   * Keeps the caller's list rather than a copy, so later changes to that list show through here.
   */
  final List<StructElementProp> uniqueProps;
  private boolean hasCategoryData;

  public boolean hasCategoryData() {
    return this.hasCategoryData;
  }

  public EquipmentAttribute(int attributeId, String label, String shortName, Object category, int sourceAttributeId,
      String intanceNum, int n2address, int n2type, String search, List<StructElementProp> uniqueProps, boolean hasCategoryData) {
    this.attributeId = attributeId;
    this.label = label;
    this.shortName = shortName;
    this.category = category;
    this.sourceAttributeId = sourceAttributeId;
    this.intanceNum = intanceNum;
    this.n2address = n2address;
    this.n2type = n2type;
    this.search = search;
    this.uniqueProps = uniqueProps;
    this.hasCategoryData = hasCategoryData;
  }
}
