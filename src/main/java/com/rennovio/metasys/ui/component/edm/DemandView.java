package com.rennovio.metasys.ui.component.edm;

import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.GetViewEvent;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.framework.ui.component.eventlistener.ViewEnterEditModeListener;
import com.rennovio.framework.ui.component.eventlistener.ViewExitEditModeListener;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.extensionviewer.AbstractExtensionView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 *
 *  Demand View class displays a Demand sub-view and Demand Chart sub-view.
 *
 */
public class DemandView extends AbstractExtensionView
                        implements ViewEnterEditModeListener,
                                   ViewExitEditModeListener {
  /**
   * Vertical split of the demand property form above the demand chart; in edit mode the form takes
   * the whole view.
   */
  private static final long serialVersionUID = 31L;

  //Field Declaration

  private GenericObjectView demandGOV = null;

  private DemandChartView   demandChartView = null;

  private JSplitPane        splitPane = null;

  private boolean           activated = false;

  private boolean           prepareForDeleteCalled = false;

  private final int         SUBVIEW_SIZE_MIN_HEIGHT = 125;
  
  private final int         SUBVIEW_SIZE_MIN_WIDTH = 250;
  
  private final int         CHART_SUBVIEW_SIZE_HEIGHT = 150;
  
  private final int         CHART_SUBVIEW_SIZE_WIDTH = 450;

  //The divider location for the vertical DemandGOV and ChartSubView sub-views when both are visible.
  private final int         DIVIDER_LOC_FOR_TWO_SUBVIEWS = 200;

  /**
   * DemandView of reference with edit mode indicator and getView property
   * category ID.
   *
   * @param objectReference reference to create DemandView
   * @param editMode true is edit mode otherwise false
   */
  public DemandView(String objectReference, boolean editMode) {
    // 83 is passed both as the constructor argument and as the view type for the sub-view
    // definition.
    super(objectReference, 83, editMode, objectReference, 5);

    // Uses the inherited itemCategory, which the super constructor has set from the last argument,
    // 5.
    initialize(editMode, itemCategory, 83); 
    
    return;
  }

  /**
   * DemandView of reference with edit mode indicator and getView property
   * category ID.
   *
   * @param objectReference reference to create DemandView
   * @param editMode true is edit mode otherwise false
   * @param categoryId getView category id
   */
  public DemandView(String objectReference, boolean editMode, int categoryId) {
    super(objectReference, 83, editMode, objectReference,
          categoryId);

    initialize(editMode, categoryId, 83);
    
    return;
  }

  /**
   * private method to initialize the sub-views.
   *
   * @param editMode boolean value to indicate the edit mode.
   * @param categoryId getView category id
   * @param viewType int value for the view type.
   */

  private void initialize(boolean editMode, int categoryId, int viewType) {
    // demandGOV is still null here, so only the super edit mode is set.
    setEditMode(editMode);
    DefaultViewDefinition viewDef = new DefaultViewDefinition(getReference(),
                                                              getParentReference(),
                                                              isInEditMode(), "", viewType);
    viewDef.setCategoryId(categoryId);
    demandGOV = (GenericObjectView) MetasysComponentFactory.instance()
                                                           .createGenericObjectView(viewDef);

    demandGOV.setConfigMode(false);
    demandGOV.setEditMode(isInEditMode());
    demandGOV.setViewEditable(isViewEditable());
    demandGOV.addViewEnterEditModeListener(this);
    demandGOV.addViewExitEditModeListener(this);
    demandGOV.refresh();

    demandChartView = new DemandChartView();

    // Layout needs demandGOV and demandChartView to exist already.
    jbInit();

    // The model is set up after jbInit so that the chart's first draw can read the host panel's
    // preferred and minimum sizes.
    configureDemandChartView();

    return;
  }

  /**
   * Configures the demand Chart sub-view with Model.
   */

  private void configureDemandChartView() {
    DemandChartViewModel model = new DemandChartViewModel(this.demandGOV);
    model.setReference(this.getReference());
    model.setViewToUpdate(demandChartView);
    model.initViewData();
    // initViewData has already drawn the chart before the view holds its model.
    demandChartView.setModel(model);
  }

  /**
   * Called when the view is about to be shown.
   */
  @Override
  public void prepareForShow() {
    // The activated flag pairs show and hide, so repeated calls do not resume or suspend listeners
    // twice.
    if (!activated) {
      if (this.demandGOV != null) {
        demandGOV.prepareForShow();
      }

      if ((this.demandChartView != null)
           && (demandChartView.getModel() != null)) {
        demandChartView.prepareForShow();
      }

      activated = true;
    }

    return;
  }

  /**
   * Called when the view is about to be hidden.
   */
  @Override
  public void prepareForHide() {
    if (activated) {
      if (this.demandGOV != null) {
        demandGOV.prepareForHide();
      }

      if ((this.demandChartView != null)
          && (demandChartView.getModel() != null)) {
        demandChartView.prepareForHide();
      }

      activated = false;
    }

    return;
  }

  /**
   * Sets whether the demand sub-view is editable.
   *
   * @param value true if the view is editable.
   */
  @Override
  public void setViewEditable(boolean value) {
    if (demandGOV != null) {
      demandGOV.setViewEditable(value);
    }

    return;
  }

  /**
   * this method returns the container of the sub-views.
   *
   * @return the current panel's reference.
   */
  @Override
  public Container getContainer() {
    return this;
  }

  /**
   * Performs necessary operations prior to deleting the view.
   *
   * @return boolean true success, false failure
   */
  @Override
  public boolean prepareForDelete() {
    // Guarded so sub-views are released once; no null check is made, so this must run before
    // cleanUp nulls them.
    if (!this.prepareForDeleteCalled) {
      this.prepareForDeleteCalled = true;

      demandGOV.prepareForDelete();
      demandChartView.prepareForDelete();
    }

    return true;
  }

  /**
   * intializes the Demand view.
   */
  void jbInit() {
    // Called again on each exit from edit mode; it builds a new split pane and scroll pane each
    // time around the same sub-views.
    this.setLayout(new BorderLayout());

    Dimension subviewDimension = new Dimension(this.SUBVIEW_SIZE_MIN_WIDTH, this.SUBVIEW_SIZE_MIN_HEIGHT);
    demandGOV.setMinimumSize(subviewDimension);

    JScrollPane scrollPane = new JScrollPane(this.demandChartView);
    scrollPane.setMinimumSize(subviewDimension);
    this.demandChartView.setPreferredSize(new Dimension(this.CHART_SUBVIEW_SIZE_WIDTH,
                                          this.CHART_SUBVIEW_SIZE_HEIGHT));

    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, demandGOV,
                               scrollPane);
    splitPane.setOneTouchExpandable(true);
    // 200 pixels go to the property form and the rest to the chart.
    splitPane.setDividerLocation(this.DIVIDER_LOC_FOR_TWO_SUBVIEWS);

    this.add(splitPane, BorderLayout.CENTER);

    return;
  }
  
  @Override
  public Component getPrintableComponent() {
    return getContainer();
  }

  @Override
  public void unselect() {
  }

  @Override
  public void parentActivated() {
  }

  @Override
  public void refresh() {
    // Refresh UI data
    if (!this.isInEditMode()) {
      // Skipped in edit mode so user edits in the form are not overwritten.
      this.fireComponentChangedEvent(new GetViewEvent(this));
      //perform refresh on sub-views
      if (demandGOV != null) {
        demandGOV.refresh();
      }

      if (demandChartView != null) {
        demandChartView.refresh();
      }
    }

    return;
  }

  @Override
  public void accept(Visitable visitor) {
    ((MetasysVisitable) visitor).visit(this);
  }

  /**
   * Cleanup view.
   */
  @Override
  public void cleanUp() {
    // Split pane children go first so each sub-view is detached before its own cleanUp runs.
    if (splitPane != null) {
      splitPane.removeAll();
      splitPane = null;
    }

    if (this.demandGOV != null) {
      demandGOV.cleanUp();
      demandGOV = null;
    }

    if (demandChartView != null) {
      demandChartView.cleanUp();
      demandChartView = null;
    }

    super.cleanUp();

    return;
  }

  /**
   * Set view into edit mode
   *
   * @param mode
   *            True for edit mode, false for view mode
   */
  @Override
  public void setEditMode(boolean mode) {
    // During construction demandGOV is null, so only the super state is updated; initialize then
    // applies the mode to demandGOV.
    if (demandGOV != null) {
      demandGOV.setEditMode(mode);
    }

    super.setEditMode(mode);

    return;
  }

  /**
   * Interface method/event to indicate the view has entered edit mode.
   *
   * @param evt event specific to view entering edit mode.
   */
  public void viewEnterEditMode(ViewEnterEditModeEvent evt) {
    resetViewPanel(true);
  }

  /**
   * Interface method/event to indicate the view has exited edit mode.
   *
   * @param evt event specific to view exiting edit mode.
   */
  public void viewExitEditMode(ViewExitEditModeEvent evt) {
    resetViewPanel(false);
  }

  /**
   * Used to clear all panel elements and reset the edit mode.
   */
  private void resetViewPanel(boolean editMode) {
    // The chart stays alive while hidden in edit mode; its refresh is turned off so property
    // changes do not redraw it.
    removeAll();

    if (editMode == true) {
      //In edit mode, the whole view is used for the demandGOV based property form.
      this.add(demandGOV);

      if ((demandChartView != null) && (demandChartView.getModel() != null)) {
        demandChartView.getModel().setRefreshEnabled(false);
      }
    } else {
      jbInit();

      if ((demandChartView != null) && (demandChartView.getModel() != null)) {
        demandChartView.getModel().setRefreshEnabled(true);
        // Forces a read on return, though the chart is redrawn only if a value differs from the
        // last one read.
        demandChartView.getModel().resetViewData();
      }
    }

    this.revalidate();

    return;
  }
}
