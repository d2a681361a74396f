package com.rennovio.metasys.ui.component.dllr.view.loadrating;

/** Listener for classes that are interested in knowing when a data list has been updated.  */
public interface LoadRatingDataListChangeListener {
  /**  
   * Fired when the data list has been changed.
   */
  public void valueChanged();
}
