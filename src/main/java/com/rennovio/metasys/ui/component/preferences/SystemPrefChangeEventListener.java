package com.rennovio.metasys.ui.component.preferences;

import java.util.EventListener;

/**
 * Event listener for System Preferences changed
 */
public interface SystemPrefChangeEventListener extends EventListener
{
  /**
   * Method to be over-ridden in the implementation
   */
  public void preferencesChanged(SystemPreferencesChangedEvent evt);

}
