package com.rennovio.metasys.ui.component.preferences;

import java.util.EventListener;

/**
 * Event listener for User Preferences changed
 */
public interface UserPrefChangeEventListener extends EventListener
{
  /**
   * Method to be over-ridden in the implementation
   */
  public void preferencesChanged(UserPreferencesChangedEvent evt);

}
