package com.rennovio.metasys.ui.component.trendviewer.samples;

import com.rennovio.domain.trend.Samples;
import com.rennovio.metasys.ui.component.trendviewer.UniqueSpecifier;

/**
 * Receives trend sample pages; samplesReceived is called on the event dispatch thread.
 */
public interface TrendSamplesListener
{
  /**
   * Invoked as the result of a getSamples command.
   * @param reference The Trend Item Unique Specifier refrence used to identify the recipient Trend Item.
   * @param samples The Samples read.
   */
  void samplesReceived(UniqueSpecifier reference, Samples samples);
  
  /**
   * This is needed to tell the trend item listener that the samples thrads are stopped
   * and that it can be setup for new thraed activity.
   * @param areStopped - If true the threads are stopped.
   */
  void setSamplesThreadsAreStopped( boolean areStopped );
}
