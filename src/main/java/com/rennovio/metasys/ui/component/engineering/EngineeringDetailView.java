package com.rennovio.metasys.ui.component.engineering;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.event.RequestPopupMenuEvent;
import com.rennovio.framework.ui.component.event.SetSelectionEvent;
import com.rennovio.framework.ui.component.rowcolumntable.RowColumnTableModel;
import com.rennovio.metasys.ui.component.event.GetEngineeringViewEvent;
import com.rennovio.metasys.ui.component.rowcolumntable.AbstractRowColumnTableView;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.event.MouseInputAdapter;

public class EngineeringDetailView extends AbstractRowColumnTableView {
  /**
   * Static fields reassigned by every constructor call, so all instances share the text resolved
   * by the most recent one.
   */
  private static String DETAIL_TITLE_ENDING;
  private static String SUMMARY_TITLE_ENDING;
  /**
   * Set by processTitle; starts as an empty string so the title has text before any node is shown.
   */
  private String detailsNodeName = "";
  // the two long parameters associated with the current edf view
  private long engParam1 = 0;
  private long engParam2 = 0;
  // the string parameter associated with the current edf view
  private String engParam3 = "";
  private boolean isSummary;

  /**
   * Engineering Details Table Constructor
   * 
   * @param ID String title of this panel
   * @param priv int indicating which role view should render this view.
   * @param showTableHeader boolean indicating whether focus panel should be made visible.
   * @param rowWidth row width
   */
  public EngineeringDetailView(String ID, int priv, boolean showTableHeader, int rowWidth) {
    super(ID, priv, showTableHeader, rowWidth);

    // The endings must be set before setTitle below, because processTitle appends them.
    DETAIL_TITLE_ENDING = ": " + LangStringResources.getString("common.details");
    SUMMARY_TITLE_ENDING = ": " + LangStringResources.getString("common.summary");

    // init title to empty String
    setTitle("");
    setUpListener();
  }

  /**
   * Sets up listeners for this class.
   */
  private void setUpListener() {
    getTable().addMouseListener(new MouseInputAdapter() {
      /**
       * Selects the row under the pointer if no row is selected, sets the source component (i.e.
       * itself) into the selection list and checks for a popup trigger.
       * 
       * @param evt MouseEvent.
       */
      public void mousePressed(MouseEvent evt) {
        // A press with nothing selected selects the row under the pointer, so the popup has a
        // target row.
        if (getTable().getSelectedRowCount() == 0) {
          updateSelectedRow(evt.getPoint());
        }
        // Fired on both press and release because the popup trigger comes on press on some
        // platforms and on release on others.
        fireComponentChangedEvent(new SetSelectionEvent(new ObjectInstanceWrapper(
            EngineeringDetailView.this)));
        handlePopupMenu(evt);
      }

      /**
       * Sets the source component (i.e. itself) into the selection list upon receipt of the
       * mousereleased event and checks for a popup trigger.
       * 
       * @param evt MouseEvent.
       */
      public void mouseReleased(MouseEvent evt) {
        fireComponentChangedEvent(new SetSelectionEvent(new ObjectInstanceWrapper(
            EngineeringDetailView.this)));
        handlePopupMenu(evt);
      }

      /**
       * Check for the popup trigger and if present, fire a popup request event.
       * 
       * @param evt <CODE>MouseEvent</CODE>
       */
      protected void handlePopupMenu(MouseEvent evt) {
        // No popup while editing or while a summary is shown.
        if (evt.isPopupTrigger() && !isInEditMode() && !getIsSummary()) {
          updateSelectedRow(evt.getPoint());
          int row = getTable().rowAtPoint(evt.getPoint());
          int col = getTable().columnAtPoint(evt.getPoint());
          RowColumnTableModel model = (RowColumnTableModel) getTable().getModel();
          // With icons shown the model has one extra leading column, so the view column is shifted
          // down by one to match the model's commandable-cell index.
          if (model.showIcons()) {
            col--;
          }
          // A point outside the table gives row -1, which is passed to isCellCommandable
          // unchecked.
          if (model.isCellCommandable(row, col)) {
            // fire event & let mechanism queue and display popup
            fireComponentChangedEvent(new RequestPopupMenuEvent(new ObjectInstanceWrapper(evt)));
          }
        }
      }
    });
  }

  /**
   * Stores the node name and appends the summary or details ending unless the model is an adapter.
   */
  protected String processTitle(String title) {
    detailsNodeName = title;
    if (getModelIsAdapter()) {
      return detailsNodeName;
    }
    // For "AHU1" in details mode this gives " AHU1" followed by ": " and the localized details
    // text.
    StringBuffer buf = new StringBuffer(" ").append(detailsNodeName);
    if (getIsSummary()) {
      buf.append(SUMMARY_TITLE_ENDING);
    } else {
      buf.append(DETAIL_TITLE_ENDING);
    }
    return buf.toString();
  }

  /*
   * Updates selected row for context menu
   */
  private void updateSelectedRow(Point point) {
    int row = getTable().rowAtPoint(point);
    // rowAtPoint returns -1 below the last row; the selection is then left unchanged.
    if (row != -1) {
      getTable().setRowSelectionInterval(row, row);
    }
  }

  /**
   * @return the name of the node shown in this view, never null
   */
  String getDetailsNodeName() {
    return (null == detailsNodeName) ? "" : detailsNodeName;
  }

  public long getEngParam1() {
    return engParam1;
  }

  public void setEngParam1(long engParam1) {
    this.engParam1 = engParam1;
  }

  public long getEngParam2() {
    return engParam2;
  }

  public void setEngParam2(long engParam2) {
    this.engParam2 = engParam2;
  }

  public String getEngParam3() {
    return engParam3;
  }

  public void setEngParam3(String engParam3) {
    this.engParam3 = engParam3;
  }

  /**
   * @return boolean indicating whether this detail view is showing a summary
   */
  private boolean getIsSummary() {
    return isSummary;
  }

  /**
   * @param newIsSummary flag indicating whether this detail view is showing a summary
   */
  void setIsSummary(boolean newIsSummary) {
    this.isSummary = newIsSummary;
  }

  /**
   * Sets the table model and updates the title accordingly.
   * 
   * @param model RowColumnTableModel
   */
  public void setModel(RowColumnTableModel model) {
    super.setModel(model);
    // An adapter model clears the title; otherwise the current title is reprocessed only if it
    // lacks an ending, which avoids appending a second ending.
    if (this.getModelIsAdapter()) {
      setTitle("");
    } else if (getTitle().endsWith(DETAIL_TITLE_ENDING)
        || getTitle().endsWith(SUMMARY_TITLE_ENDING)) {
      // if summary or details title ending is already present, then do nothing
      // otherwise reset title
    } else {
      setTitle(getTitle());
    }
  }

  /**
   * @return false, the controller panel is not shown
   */
  protected boolean showControllerPanel() {
    return false;
  }

  /**
   * @return the event requesting the engineering view
   */
  protected EventObject getGetViewEvent() {
    return new GetEngineeringViewEvent(this);
  }

  /**
   * @return true, the header panel title is shown
   */
  protected boolean showHeaderPanelTitle() {
    return true;
  }

  public void cleanUp() {
    super.cleanUp();
  }
}
