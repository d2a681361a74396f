/*
 * Mutable holder pairing a Match with its match type and value strings.
 */
package com.rennovio.metasys.ui.component.equipmentdiscovery;

import com.rennovio.framework.util.similarity.Match;

public class EquipmentMatch {
  public Match match;
  public String matchType;
  public String matchValue;
}
