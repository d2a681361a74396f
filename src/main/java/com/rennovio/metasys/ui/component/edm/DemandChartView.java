/*
 * A Swing panel with a BorderLayout and the user's chart background colour that hosts the demand
 * chart and passes delete, hide, show and refresh calls on to its DemandChartViewModel, doing
 * nothing for each when no model is set. Deleting and cleanUp also remove every child component
 * from the panel.
 */
package com.rennovio.metasys.ui.component.edm;

import com.rennovio.framework.ui.IDisposable;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class DemandChartView extends JPanel implements IDisposable {
  private boolean cleanedUp = false;
  private DemandChartViewModel model = null;

  public DemandChartView() {
    super();
    this.setBackground(UserPreferenceManager.getInstance()
                           .getChartBackgroundAsColor());
    this.setLayout(new BorderLayout());
  }

  /**
   * Perform any cleanup prior to deletion
   * @return boolean true means success, false means failure
   */
  public boolean prepareForDelete() {
    cleanedUp = true;

    if (getModel() != null) {
      getModel().prepareForDelete();
    }

    this.removeAll();

    // Always true, because cleanedUp was set at the start of this method.
    return cleanedUp;
  }

  public void prepareForHide() {
    if (getModel() != null) {
      getModel().prepareForHide();
    }
  }

  public void prepareForShow() {
    if (getModel() != null) {
      getModel().prepareForShow();
    }
  }

  /**
   * Reloads the chart data from the model.
   */
  public void refresh() {
    if (getModel() != null) {
      getModel().resetViewData();
    }
  }

  /**
   * @param model
   *            the model to set
   */
  public void setModel(DemandChartViewModel model) {
    // Once prepareForDelete has run, any new model, null included, is ignored, so the model held
    // at deletion stays attached.
    if (cleanedUp) {
      return;
    }
    this.model = model;
  }

  /**
   * @return the model
   */
  public DemandChartViewModel getModel() {
    return model;
  }

  @Override
  public void cleanUp() {
    if (getModel() != null) {
      getModel().prepareForDelete();
      setModel(null);
    }

    this.removeAll();
  }
}
