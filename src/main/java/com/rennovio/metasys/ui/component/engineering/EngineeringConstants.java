package com.rennovio.metasys.ui.component.engineering;

import com.rennovio.domain.core.Range;

import java.util.HashMap;
import java.util.Map;

/**
 * Constants for the Engineering view. Maps property ids to default value ranges so that range
 * checks can be applied to properties that carry no range of their own.
 */
public class EngineeringConstants {
  /**
   * Property ids that get a default range when the server supplies none.
   */
  private final static Integer MIN_OUT_VALUE_ATTR = Integer.valueOf(652);
  private final static Integer MAX_OUT_VALUE_ATTR = Integer.valueOf(653);

  /**
   * Must be PropertyID ranges
   */
  public final static Map<Integer, Range> RANGES;
  static {
    // A plain HashMap filled only once in this static block; callers only read from it.
    RANGES = new HashMap<Integer, Range>();
    RANGES.put(MIN_OUT_VALUE_ATTR, createRange(Integer.valueOf(0), Integer.valueOf(100)));
    RANGES.put(MAX_OUT_VALUE_ATTR, createRange(Integer.valueOf(0), Integer.valueOf(100)));
  }

  private static Range createRange(Integer low, Integer high) {
    Range range = new Range();

    // Range limits are stored as strings, so 0 and 100 become "0" and "100".
    range.setLowLimit(Integer.toString(low.intValue()));
    range.setHiLimit(Integer.toString(high.intValue()));

    return range;
  }
}
