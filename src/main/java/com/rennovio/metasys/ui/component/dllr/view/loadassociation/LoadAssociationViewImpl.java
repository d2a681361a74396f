package com.rennovio.metasys.ui.component.dllr.view.loadassociation;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.JCIInstructionPanel;
import com.rennovio.framework.ui.component.table.SortableJTable;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A view to display a selectable list of loads in a device, backed by a
 * {@link LoadAssociationModel}.
 *
 */
public class LoadAssociationViewImpl extends JCIInstructionPanel implements LoadAssociationView {

  /** The top level panel. */
  private JPanel mainPanel;
  /** The device selection label. */
  private JLabel deviceSelectLabel;
  /** The field for device selection. */
  private JComboBox deviceSelectField;
  /** The button that activates a search for loads. */
  private JButton searchButton;
  /** The button that stops a search for loads. */
  private JButton stopButton;
  /** The load selection label. */
  private JLabel loadSelectLabel;
  /** The table to display the loads that can be associated. */
  private SortableJTable loadSelectTable;
  /** The data model for this view. */
  private LoadAssociationModel model;

  /** The label that displays the number of selected loads */
  private JLabel loadCountLabel;

  /** The value label that displays the number of selected loads */
  private JLabel loadCountValueLabel;

  /**
   * Width of the lock icon column.
   */
  private static final int LOCK_ICON_COL_WIDTH = 20;

  /**
   * Instantiates a new load association view impl.
   */
  public LoadAssociationViewImpl() {

    mainPanel = new JPanel(new GridBagLayout());
    deviceSelectLabel = new JLabel();
    deviceSelectField = new JComboBox();
    searchButton = new JButton();
    stopButton = new JButton();
    loadSelectLabel = new JLabel();
    loadSelectTable = new SortableJTable();
    loadCountLabel = new JLabel();
    // This starts at "0" to match the empty selection of a new table, before any selection event
    // has fired.
    loadCountValueLabel = new JLabel("0");
    initUI();
    // The model is installed after initUI so that every component exists before setModel wires
    // models into them. Callers may replace this default model later.
    setModel(new LoadAssociationModel());
  }

  /**
   * Creates the ui.
   */
  private void initUI() {

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(10, 10, 5, 0);
    deviceSelectLabel.setText(LangStringResources.getString("dllr.select.device"));
    mainPanel.add(deviceSelectLabel, constraints);

    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.gridwidth = 2;
    constraints.anchor = GridBagConstraints.EAST;
    constraints.insets = new Insets(10, 0, 5, 10);
    loadCountLabel.setText(LangStringResources.getString("dllr.selected.loads"));

    JPanel loadCountPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    // FlowLayout ignores the constraints argument, so the count label and value simply flow
    // right-aligned in order.
    loadCountPanel.add(loadCountLabel, constraints);
    loadCountPanel.add(loadCountValueLabel, constraints);
    mainPanel.add(loadCountPanel, constraints);

    // The same constraints object is reused, and gridwidth is still 2 from the row above, so the
    // command panel spans columns 0 and 1.
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.insets = new Insets(0, 10, 0, 10);

    JPanel commandPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    commandPanel.add(deviceSelectField, constraints);
    commandPanel.add(searchButton, constraints);
    commandPanel.add(stopButton, constraints);
    mainPanel.add(commandPanel, constraints);

    // gridx stays 0 and gridwidth stays 2 from the previous row, so the label spans the same
    // columns as the command panel.
    constraints.gridy = 2;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(10, 10, 10, 10);
    loadSelectLabel.setText(LangStringResources.getString("dllr.select.load"));
    mainPanel.add(loadSelectLabel, constraints);

    // gridwidth 3 with both weights at 1 lets the table take all spare space in both directions as
    // the panel grows.
    constraints.gridy = 3;
    constraints.gridwidth = 3;
    constraints.weightx = 1;
    constraints.weighty = 1;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets = new Insets(5, 10, 5, 10);
    JScrollPane loadSelectTableScroll = new JScrollPane(loadSelectTable);
    // With only row selection, the selected row count equals the number of selected loads shown in
    // the count label.
    loadSelectTable.setColumnSelectionAllowed(false);
    loadSelectTable.setRowSelectionAllowed(true);
    // Column reordering is disabled, so view column indexes stay equal to model indexes, and the
    // lock icon index used for sizing stays correct.
    loadSelectTable.getTableHeader().setReorderingAllowed(false);
    mainPanel.add(loadSelectTableScroll, constraints);

    setContent(mainPanel);
  }

  /**
   * Sets the model.
   *
   * @param editModel the new model
   */
  public void setModel(final LoadAssociationModel editModel) {

    this.model = editModel;
    deviceSelectField.setModel(model.getDeviceSelectModel());

    loadSelectTable.setColumnModel(model.getAssociateColumnModel());
    loadSelectTable.setModel(model.getAssociateTableModel());
    // The selection listener is attached below, after this call, so it lands on the model's
    // selection model and not on the table's earlier default one.
    loadSelectTable.setSelectionModel(model.getAssociateSelectionModel());

    // add the listener after setting the model to the JTable
    loadSelectTable.getSelectionModel().addListSelectionListener(new TableSelectionListener());
    // This must run after setColumnModel, because it looks up the lock icon column in whatever
    // column model the table currently holds.
    adjustColumnWidths();
  }

  /**
   * Adjusts column widths for table columns.
   */
  private void adjustColumnWidths() {

    // The model's lock icon column index must be a valid index into the current column model, or
    // this lookup throws.
    TableColumn column =
        loadSelectTable.getColumnModel().getColumn(model.getLockIconColumnIndex());
    // Equal maximum and minimum widths, together with disabling resize, pin the lock icon column
    // at 20 pixels whatever the table width.
    column.setMaxWidth(LOCK_ICON_COL_WIDTH);
    column.setMinWidth(LOCK_ICON_COL_WIDTH);
    column.setResizable(false);
  }

  /**
   * Fetches the model from the view.
   *
   * @return the model
   */
  public LoadAssociationModel getModel() {

    return this.model;
  }

  /*
   * (non-Javadoc)
   * @see com.rennovio.metasys.ui.component.dllr.view.loadassociation.LoadAssociationView#setSearchAction(javax.swing
   * .Action)
   */
  public void setSearchAction(final Action searchAction) {

    // putValue changes the Action itself, so any other component sharing this Action shows the
    // same label.
    searchAction.putValue(Action.NAME, LangStringResources.getString("globalsearchviewer.search"));
    searchButton.setAction(searchAction);
  }

  /*
   * (non-Javadoc)
   * @see com.rennovio.metasys.ui.component.dllr.view.loadassociation.LoadAssociationView#setStopAction(javax.swing .Action)
   */
  public void setStopAction(final Action stopAction) {

    stopAction.putValue(Action.NAME, LangStringResources.getString("report.stop"));
    stopButton.setAction(stopAction);
  }

  /*
   * (non-Javadoc)
   * @see com.rennovio.metasys.ui.component.dllr.view.loadassociation.LoadAssociationView#setOkAction(javax.swing.Action )
   */
  public void setOkAction(final Action okAction) {

    // addAction places the button through the panel's own action area, not through mainPanel.
    okAction.putValue(Action.NAME, LangStringResources.getString("common.ok"));
    addAction(okAction);
  }

  /*
   * (non-Javadoc)
   * @see com.rennovio.metasys.ui.component.dllr.view.loadassociation.LoadAssociationView#setCancelAction(javax.swing .Action)
   */
  public void setCancelAction(final Action closeAction) {

    closeAction.putValue(Action.NAME, LangStringResources.getString("common.cancel"));
    addAction(closeAction);
  }

  /*
   * (non-Javadoc)
   * @see com.rennovio.metasys.ui.component.dllr.view.loadassociation.LoadAssociationView#getComponent()
   */
  public JComponent getComponent() {

    return this;
  }

  /*
   * (non-Javadoc)
   * @see com.rennovio.metasys.ui.component.dllr.view.loadassociation.LoadAssociationView#setDeviceListRenderer(javax.swing .ListCellRenderer)
   */
  public void setDeviceListRenderer(final ListCellRenderer renderer) {

    deviceSelectField.setRenderer(renderer);
  }

  /*
   * (non-Javadoc)
   * @see com.rennovio.metasys.ui.component.dllr.view.loadassociation.LoadAssociationView#setLoadAssociationTableRenderer(java.lang.Class, javax.swing.table.TableCellRenderer)
   */
  public void setLoadAssociationTableRenderer(final Class columnClass,
      final TableCellRenderer renderer) {

    loadSelectTable.setDefaultRenderer(columnClass, renderer);
  }

  /**
   * Displays the number of selected loads, switching to the event dispatch thread if needed.
   *
   * @param selectedRowCount the number of selected rows
   */
  public void setLoadCountValue(final int selectedRowCount) {

    // Swing components may only be touched on the event dispatch thread. A call from any other
    // thread re-posts itself there with the same count, so the label is always written on the
    // dispatch thread and the call returns before the text changes.
    if (SwingUtilities.isEventDispatchThread()) {
      // The trailing space keeps the number from touching the panel edge; for example, 3 selected
      // rows display as "3 ".
      loadCountValueLabel.setText(String.valueOf(selectedRowCount) + " ");
      loadCountValueLabel.revalidate();
      loadCountValueLabel.repaint();
    }
    else {
      SwingUtilities.invokeLater(new Runnable() {

        public void run() {

          setLoadCountValue(selectedRowCount);
        }
      });
    }
  }

  /**
   * Listens for changes to the selection on the table and updates the displayed count of
   * selected loads.
   */
  private class TableSelectionListener implements ListSelectionListener {

    public void valueChanged(ListSelectionEvent e) {

      // This runs for every selection event, including those still adjusting, so the count follows
      // a drag as it happens.
      LoadAssociationViewImpl.this
          .setLoadCountValue(loadSelectTable.getSelectedRowCount());

    }
  }
}
