package com.rennovio.metasys.ui.component.trendviewer;

import java.util.Vector;

/**
 * Callback for when all TrendItems are created.
 */
public interface ReadTrendsListener {

  /**
   * Called when the entire read trends complete
   */
  public void allReadsComplete(boolean complete, Vector<String> failedObjects);

}
