package com.rennovio.metasys.ui.component.trend;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.gov.GOVHeaderRenderer;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.type.DataTypeComboBox;
import com.rennovio.framework.ui.component.type.DataTypeTextField;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p/>
 * Shows the trend items in a table with buttons to add and delete them.
 */
public class ItemDataPanel extends JPanel {
    private static Logger logger = LogManager.getLogger(ItemDataPanel.class.getName());

    /**
     * The add path stops accepting rows at this count, and setItemList throws when handed a longer
     * list, so the table never holds more than 32 rows.
     */
    private static final int MAX_ITEM_COUNT =32;

    // Main components
    private JTable trendItemsTable = null;

    // Supporting Data Structures

    private boolean editMode = false;
    /**
     * Row i of the table model is expected to match item i of this list. The cell editor looks
     * items up by row index, so the two must be added and removed together.
     */
    private DatumList trendItemsList = null;

    private JButton addButton = null;
    private JButton deleteButton = null;
    private String reference = null;


    /**
     * Basic Constructor
     */
    public ItemDataPanel(String deviceRef) {
        super();

        this.reference = deviceRef;
        this.setLayout(new BorderLayout());

        // First we set up & components
        BoldLabel titleLabel = new BoldLabel(LangStringResources.getString("itemdatapanel.trend.items"));
        // The model supplies both editability and column classes. Columns 2 to 4 report
        // Data.class, and that is what routes them to the ItemTableEditor registered below.
        trendItemsTable = new JTable(new ItemTableModel());

        // setup the JTable to have a listener that updates the button states based upon what
        // is selected in the table.
        ListSelectionModel model = trendItemsTable.getSelectionModel();
        model.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent listSelectionEvent) {
                // Any change of selection can turn the delete button on or off, so the button
                // states are recomputed on every selection event.
                updateUiComponents();
            }
        });

        // Setup mouse listener for tooltip
        MouseMotionListener mouseMotionListener =  new MouseMotionAdapter()
        {
            public void mouseMoved(MouseEvent mouseEvent)
            {
                mouseOverToolTip(mouseEvent);
            }
        };

        trendItemsTable.addMouseMotionListener(mouseMotionListener);

        // Set the table configurations

        model.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.setBackground(trendItemsTable.getBackground());

        // All columns will have this editor as their default.
        trendItemsTable.setDefaultEditor(Data.class, new ItemTableEditor());
        trendItemsTable.getTableHeader().setReorderingAllowed(false);
        trendItemsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        // Setup the JTableHeader to have the special GOV header.
        trendItemsTable.getTableHeader().setDefaultRenderer(
                new GOVHeaderRenderer(trendItemsTable.getTableHeader().getDefaultRenderer()));

        // Put the table header and the table into a panel
        JPanel tableTest = new JPanel(new BorderLayout());
        // The header is added by hand because the table is not placed in a scroll pane, and a bare
        // JTable does not show its own header.
        tableTest.add(trendItemsTable.getTableHeader(), BorderLayout.NORTH);
        tableTest.add(trendItemsTable, BorderLayout.CENTER);
        tableTest.setBorder(trendItemsTable.getBorder());

        // setup the buttons and their listeners.
        addButton = BaseComponentFactorySingleton.instance().createJciButton("itemdatapanel.button.add");
        addButton.addActionListener(new AddItemListener());

        deleteButton = BaseComponentFactorySingleton.instance().createJciButton("itemdatapanel.button.delete");
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {

                // we need to determine what is selected in the table
                int selectedRow = trendItemsTable.getSelectedRow();

                // if a row is not selected then nothing happens
                if (selectedRow != -1) {
                    // The list and the model are trimmed at the same index, keeping row i paired
                    // with item i for the cell editor.
                    trendItemsList.removeTrendItem(selectedRow);
                    ItemTableModel model = (ItemTableModel) trendItemsTable.getModel();
                    // removes the selected row.
                    model.removeRow(selectedRow);
                    updateUiComponents();
                    
                    if (logger.isDebugEnabled())
                        logger.debug("Deleted, " + " - " + trendItemsTable.getModel().getRowCount());
                }
            }
        });

        // initialize the delete/add button panel and layout.
        JPanel buttonPane = new JPanel(new BorderLayout());
        buttonPane.add(addButton, BorderLayout.NORTH);
        buttonPane.add(deleteButton, BorderLayout.SOUTH);
        buttonPane.setBorder(BorderFactory.createLineBorder(trendItemsTable.getBackground(), 2));

        JPanel aligningPane = new JPanel(new BorderLayout());
        aligningPane.add(buttonPane, BorderLayout.NORTH);
        aligningPane.setBackground(trendItemsTable.getBackground());

        // now that we have the pieces defined we lay them out on the layout.

        this.add(titleLabel, BorderLayout.NORTH);
        this.add(tableTest, BorderLayout.CENTER);
        this.add(aligningPane, BorderLayout.EAST);


        // Finally, set the editMode to false to disable the buttons
        setEditMode(false);
    }

    /**
     * Shows the cell text as tooltip for the name and reference columns.
     */
    private void mouseOverToolTip(MouseEvent mouseEvent) {

        Point point = new Point(mouseEvent.getX(), mouseEvent.getY());
        int column = trendItemsTable.columnAtPoint(point);
        int row =trendItemsTable.rowAtPoint(point);

        // Only the name and reference columns (0 and 1) get a tooltip. Outside any cell the
        // tooltip is cleared so a stale text is not shown.
        if (row != -1 && column != -1 && column < 2)
            trendItemsTable.setToolTipText(trendItemsTable.getValueAt(row, column).toString());
        else
            trendItemsTable.setToolTipText(null);
    }

    /**
     * Adds an Item to the table
     *
     * @param item the item to add
     * @return true if the item was added, false if the table is full
     */
    private boolean itemAddedToTable(ItemDatum item) {

        ItemTableModel model = (ItemTableModel) trendItemsTable.getModel();
        boolean added = false;

        // When the table is full the item is skipped rather than rejected with an error, and the
        // caller learns of this only through the false return.
        if (model.getRowCount() < MAX_ITEM_COUNT) {

            // Five values are added, so the vector grows past its initial capacity of 4. The order
            // must match the five columns: name, reference, aggregate function, aggregate interval
            // and plotting method.
            Vector<Object> newRow = new Vector<Object>(4);
            newRow.add(item.getName());
            newRow.add(item.getReference());
            newRow.add(item.getAggregateFunction().getSelectedItem());
            newRow.add(item.getAggregateInterval().getData());
            newRow.add(item.getPlottingMethod().getSelectedItem());
            (((ItemTableModel) trendItemsTable.getModel())).addRow(newRow);
            added = true;
        }

        if (logger.isDebugEnabled()) {
            String addStr = added ? "added " : "skipped ";
            logger.debug(addStr + item.getReference() + " - " + model.getRowCount());
        }
        
        return added;
    }

    /**
     * Clears all items out of the table.
     */
    private void clearTrendItems() {
        // delete all rows of the table
        ItemTableModel model = (ItemTableModel) trendItemsTable.getModel();
        // Rows are removed from the front one at a time, each firing its own delete event, until
        // the table is empty.
        while (model != null && trendItemsTable.getRowCount() > 0) {
            model.removeRow(0);
        }
    }

    /**
     * Updates the button states based upon what items are in the table and what item is
     * selected.
     */
    private void updateUiComponents() {

        // if we aren't in edit mode the Add button is disabled by default.
        addButton.setEnabled(editMode && getItemCount() < MAX_ITEM_COUNT);

        // if we aren't in edit mode or there isn't something selected to delete then we
        // don't enable the delete button
        deleteButton.setEnabled(editMode && trendItemsTable.getSelectedRow() != -1);
    }

    /**
     * Returns the number of items in the JTable
     *
     * @return the row count of the table model
     */
    private int getItemCount() {
        return trendItemsTable.getModel().getRowCount();
    }

    /**
     * Allows the buttons to be enabled and the cells editable when true.
     *
     * @param editMode
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        updateUiComponents();
    }

    /**
     * Sets the list of trend items and fills the table with them.
     *
     * @param trendItemsList list of trend items
     */
    public void setItemList(DatumList trendItemsList) {

        // Make sure if users send in a list with more than 32 then throw them an error.

        if (trendItemsList != null && trendItemsList.getAllItems() != null) {

            // An oversized list is refused before any state changes, so the previous list and the
            // current rows stay as they were.
            if (trendItemsList.getAllItems().size() > MAX_ITEM_COUNT) {
                throw new RuntimeException("Can't have > " + MAX_ITEM_COUNT + " items.");
            }

            // A null list, or one with null contents, leaves the current list and rows in place;
            // only the button states are then refreshed.
            this.trendItemsList = trendItemsList;
            clearTrendItems();

            for (Iterator it = this.trendItemsList.getAllItems().iterator(); it.hasNext();) {
                // The size check above already guarantees every item fits, so this break acts only
                // as a guard.
                if (!itemAddedToTable((ItemDatum) it.next())) {
                    break;
                }
            }
        }

        updateUiComponents();
    }

    public void getModifiedData(Vector vector) {

        // This throws a NullPointerException if no item list has been set yet.
        if (getItemList().isModified()) {
            vector.add(new Integer(2547));
        }
    }

    // Accessors
    public DatumList getItemList() { return trendItemsList; }
    public boolean isEditMode() { return editMode; }

    // Private inner classes
    /**
     * The AddItem is the listener for when the user wishes to add an item to the trend.
     */
    private class AddItemListener implements ActionListener {
        /**
         * If this is ever modified and needs to support adding anything other than points
         * then the filter used in the show dialog will need to be changed.
         */
        public void actionPerformed(ActionEvent actionEvent) {

            // The filter we pass into the dialog handles the filtering for what objects can
            // be picked

            // Invoke the dialog to allow user to pick the points
            Integer digitalPointType = new Integer(155);
            Integer numericPointType = new Integer(520);

            // Only these two object types can be chosen in the dialog, so each selected node is
            // expected to build a valid point item.
            ArrayList insertableTypes = new ArrayList();
            insertableTypes.add(digitalPointType);
            insertableTypes.add(numericPointType);
            String siteReference = null;

            // If we are in Configuration mode we want to restrict the browsable region
            if (MetasysProperties.serviceModeIsConfig()) {
                // In configuration mode browsing is limited to the site of this panel's device
                // reference. Otherwise siteReference stays null.
                siteReference = DomainObjectUtilities.getSiteReference(reference);
            }

            ObjectRefSelectionPane navPane =
                    (ObjectRefSelectionPane) MetasysComponentFactory.instance()
                            .createObjectRefSelectionPane(siteReference);
            navPane.showClearButtonOnDialog(false);

            // The filter determines what nodes can be picked
            NavNode nodes[] = navPane.showMultipleObjectSelectionDialogWithShowFilter(insertableTypes, true);

            if (nodes != null && nodes.length > 0) {
                // Now we can loop through the points selected and create
                // ItemDatum items
                for (int i = 0; i < nodes.length; i++) {
                    ItemDatum temp = ItemDatum.create((DefaultNavNodeModel) nodes[i]);
                    // Items are put into the list only when the table accepted them, so choosing
                    // more than the remaining room silently drops the extra selections.
                    if (itemAddedToTable(temp)) {
                        trendItemsList.addTrendItem(temp);
                    }
                }
            }

            updateUiComponents();
        }
    }

    
    /**
     * Columns 2 and 4 edit the item's own combo boxes in place. Column 3 gets a new text field on
     * each edit, and its text becomes the editor value.
     */
    public class ItemTableEditor extends AbstractCellEditor implements TableCellEditor {
        private Object cellEditorValue;
        private Component editingComponent;

        public boolean stopCellEditing() {

            if (editingComponent instanceof DataTypeComboBox) {
                cellEditorValue = ((DataTypeComboBox) editingComponent).getSelectedItem();
            } else if (editingComponent instanceof DataTypeTextField) {
                cellEditorValue = ((DataTypeTextField) editingComponent).getText();
            } 

            // Mark the TrendItemsList as modified if we have modified it with a cell
            // edit
            trendItemsList.setModified(true);
            return super.stopCellEditing();
        }

        public void cancelCellEditing() {
            super.cancelCellEditing();
        }

        public Object getCellEditorValue() {
            return cellEditorValue;
        }

        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean isSelected, int row, int column) {
            // A row with no matching list item gets no editor component.
            if (row >= trendItemsList.getAllItems().size())
                return (Component) null;

            ItemDatum datum = trendItemsList.getAllItems().get(row);

            // Columns 0 and 1 return null and leave editingComponent unchanged, so it can still
            // point at the component from an earlier edit.
            switch (column) {
                case 0: return (Component) null;
                case 1: return (Component) null;
                case 2: editingComponent = datum.getAggregateFunction(); break;
                case 3: editingComponent = new DataTypeTextField();
                        ((DataTypeTextField)editingComponent).setDataType(datum.getAggregateInterval(), false, false);
                        break;
                case 4: editingComponent = datum.getPlottingMethod(); break;
            }

            return editingComponent;

        }

    }


    private class ItemTableModel extends DefaultTableModel {
        ItemTableModel() {
            super();

            String[] columnNames = {
                        LangStringResources.getString("itemdatapanel.itemName"),
                        LangStringResources.getString("itemdatapanel.items"),
                        LangStringResources.getString("itemdatapanel.aggregate.function"),
                        LangStringResources.getString("itemdatapanel.aggregate.interval"),
                        LangStringResources.getString("itemdatapanel.plotting.method")
            };

            Vector<String> columnIdentifiers = new Vector<String>();
            for (int i = 0; i < columnNames.length; i++) {
                columnIdentifiers.add(columnNames[i].toString());
            }
            setColumnIdentifiers(columnIdentifiers);
        }



        public boolean isCellEditable(int row, int col) {
            // Nothing is editable outside edit mode. Within edit mode the name and reference
            // columns stay read-only.
            if (!isEditMode())
                return false;

            if (col == 0 || col == 1)
                return false;

            return true;
        }


        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case 0: return String.class;
                case 1: return String.class;
                case 2: return Data.class;
                case 3: return Data.class;
                case 4: return Data.class;
                default: return String.class;
            }
        }

    }
}
