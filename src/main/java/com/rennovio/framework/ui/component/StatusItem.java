package com.rennovio.framework.ui.component;

import javax.swing.JComponent;

/**
 * Status entry that a StatusPanel places in its row.
 */
public interface StatusItem {

  /**
   * Return the UI component that serves the GUI to the
   * implementing class
   */
  JComponent getUIComponent();

  /**
   * Return status value
   */
  Object getValue();

  /**
   * Set the status value
   */
  void setValue(final Object status);

}
