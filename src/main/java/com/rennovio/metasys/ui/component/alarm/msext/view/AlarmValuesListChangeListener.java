package com.rennovio.metasys.ui.component.alarm.msext.view;

/**
 * Listener for changes to an alarm values list.
 * 
 */
public interface AlarmValuesListChangeListener {

  /**
   * When a change has been detected.
   */
  public void valueChanged();

}
