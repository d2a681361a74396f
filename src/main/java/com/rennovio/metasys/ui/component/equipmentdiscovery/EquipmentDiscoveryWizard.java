/*
 * Builds a Swing panel around an editable equipment table whose data and operations belong to an
 * EquipmentDiscoveryController: the panel reads the controller's model, passes user actions to the
 * controller, and updates the toolbar and status line when the model fires events. The constructor
 * must set up the table before the toolbar, because building the toolbar's definition selector
 * resizes that table. Drop targets come last, because they attach to the selector's children. The
 * row-header table and the data table end up sharing one selection model, so popup menus, the
 * remove button and the tolerance slider all act on the same selected rows. Header and row popups,
 * a top toolbar, a name-match tolerance slider and a status line all feed the same controller.
 */
package com.rennovio.metasys.ui.component.equipmentdiscovery;

import com.rennovio.domain.core.ClassItem;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.ObjRef;
import com.rennovio.domain.core.ObjRefProp;
import com.rennovio.domain.core.StringProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.type.ColorDataType;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.type.ObjRefDataType;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.ObjRefInterface;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.table.FixedColumnTablePane;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.type.AttrRefDataTypeField;
import com.rennovio.framework.ui.component.type.CellEditorComponent;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.ui.component.type.DataTypeComponent;
import com.rennovio.framework.ui.component.type.ObjRefDataTypeField;
import com.rennovio.framework.ui.component.viewer.ViewerDataModel;
import com.rennovio.framework.util.DataTypeUtilities;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.TreeChangeNotificationReceiver;
import com.rennovio.metasys.ui.component.event.RefreshTreeEvent;
import com.rennovio.metasys.ui.component.findandreplacewithsimpleexpressions.FindAndReplaceWithSimpleExpressions;
import com.rennovio.metasys.ui.component.findandreplacewithsimpleexpressions.IFindAndReplaceListener;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;
import com.rennovio.metasys.ui.laf.LAFUtilities;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Provides UI for the Equipment Discovery Wizard.
 */
public class EquipmentDiscoveryWizard extends PrintableComponent implements Viewer, DirectableComponent, IEquipmentDefinitionAddable, TreeChangeNotificationReceiver {

    /**
     * Pixel row height for both the data table and the row-header table. It is reapplied after
     * every column resize in setupTable and updateEquipmentDefinition so the two tables keep rows
     * of equal height.
     */
    private static final int MIN_ROW_HEIGHT = 24;
    /**
     * Smallest width the table pane may give a data column. The columns collapsed by hideColumns
     * bypass this, because they are set to zero directly on their TableColumn objects.
     */
    private static final int MIN_COLUMN_WIDTH = 80;

    private String title;
    /**
     * Owns the table model and performs every discovery, add, remove, clear and save operation for
     * the wizard. It is created once in the constructor and never replaced.
     */
    private IEquipmentDiscoveryController controller;
    private JPanel buttonPanel;
    private JPanel messagePanel;
    private JPanel sliderPanel;
    private JLabel messageText;
    private JLabel rowCountText;
    /**
     * These buttons are built in field initializers, which run before the constructor body, so the
     * listeners wired in setupTable can already refer to saveButton and removeButton.
     */
    private JButton addButton = BaseComponentFactorySingleton.instance().createJciButton();
    private JButton removeButton = BaseComponentFactorySingleton.instance().createJciButton();
    private JButton saveButton = BaseComponentFactorySingleton.instance().createJciButton();
    private JButton sliderCloseButton = BaseComponentFactorySingleton.instance().createJciButton();
    /**
     * Declared before slider because field initializers run in textual order and the slider is
     * built on this model.
     */
    private DefaultBoundedRangeModel sliderModel = createSliderModel();
    private JSlider slider = BaseComponentFactorySingleton.instance().createJciSlider(sliderModel);
    /**
     * Equipment definition selector, created in createButtonPanel. setupDropTargets later reads
     * its child components, so it must exist before the drop targets are set up.
     */
    private ObjRefDataTypeField selectDefinitionObjRef;
    /**
     * The icons are static, so they are loaded once for the class and shared by every wizard
     * instance.
     */
    private static Icon addIcon = IconResources.getIcon("datafilter.add");
    private static Icon removeIcon = IconResources.getIcon("datafilter.remove");
    private static Icon sliderCloseIcon = IconResources.getIcon("common.smallXred");
    private FixedColumnTablePane equipmentTable;

    /**
     * One editor and one renderer instance serve both the row-header table and the data table.
     */
    DataTypeCellEditor dtCellEditor;
    DataTypeCellRenderer dtCellRenderer;

    private static Logger logger = LogManager.getLogger(EquipmentDiscoveryWizard.class);

    /**
     * Create a new wizard and set up the controller, table, and drag/drop.
     */
    public EquipmentDiscoveryWizard() {
        this.title = LangStringResources.getString("equipmentDiscovery.title");
        // The order of the calls below matters: setupTable needs the controller's model,
        // createUIComponents adds the table built there, and setupDropTargets needs the definition
        // selector that createUIComponents creates.
        controller = new EquipmentDiscoveryController();
        setupTable();
        createUIComponents();
        setupDropTargets();
    }

    /**
     * Set up model, main table and row header columns.
     */
    private void setupTable() {
        EquipmentDiscoveryModel model = controller.getModel();
        // The listener reads equipmentTable and rowCountText only when an event arrives, so it can
        // be registered before either field is assigned.
        model.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                // Save stays enabled only while the controller reports the rows as valid. This is
                // also what enables Save again after the save action has disabled it.
                saveButton.setEnabled(controller.validate());
                setRowCountMessage(controller.getModel().getRowCount());

                // After an insert, the inserted block becomes the only selection. For example, an
                // event for rows 5 to 7 leaves exactly rows 5, 6 and 7 selected.
                if (e.getSource() instanceof TableModel && e.getType() == TableModelEvent.INSERT) {
                    equipmentTable.getDataTable().clearSelection();
                    equipmentTable.getDataTable().setRowSelectionInterval(e.getFirstRow(), e.getLastRow());
                }

            }
        });

        // create table
        equipmentTable = new FixedColumnTablePane(model);

        // set column names 
        controller.setupColumnNames();

        // set up tooltips
        equipmentTable.getDataTable()
                .setTableHeader(new JTableHeader(equipmentTable.getDataTable().getColumnModel()) {

                    // Maps the mouse x position to a view column, converts it to the model index,
                    // and returns that column's entry from the model's tooltip list. A point
                    // outside every column (index -1) or past the end of the list yields null,
                    // which shows no tooltip.
                    @Override
                    public String getToolTipText(MouseEvent e) {
                        String tip = null;

                        java.awt.Point p = e.getPoint();

                        int index = columnModel.getColumnIndexAtX(p.x);

                        if (index >= 0) {
                            int realIndex = columnModel.getColumn(index).getModelIndex();

                            if (realIndex >= 0 && realIndex < controller.getModel().getTableColumnToolTips().size()) {
                                tip = controller.getModel().getTableColumnToolTips().get(realIndex);
                            }
                        }

                        return tip;
                    }
                });

        // add right click popup for column headers
        equipmentTable.getDataTable().getTableHeader().addMouseListener(
                new MouseAdapter() {
                    // Chooses the header menu by model column index. Indexes from 10 up to the
                    // tooltip list size get point rediscovery and column clearing, 9 gets space
                    // rediscovery and serving clearing, and 7 or 8 get find and replace. Every
                    // other column, and clicks outside all columns, show nothing.
                    public void displayPopup(MouseEvent e) {
                        java.awt.Point p = e.getPoint();

                        int index = equipmentTable.getDataTable().getColumnModel().getColumnIndexAtX(p.x);

                        if (index >= 0) {
                            // The branches below compare model indexes, so the numbers refer to
                            // model columns whatever their position in the view.
                            final int column
                                    = equipmentTable.getDataTable().getColumnModel().getColumn(index).getModelIndex();

                            // Rediscovery is given the offset from model column 10, so a click on
                            // model column 12 calls rediscoverEquipment(2). Clearing receives the
                            // model index itself, here 12.
                            if (column >= 0 && column < controller.getModel().getTableColumnToolTips().size()
                                    && column >= 10) {

                                //create popup menu with option to clear column values and run discovery on the whole column
                                final JPopupMenu pm = new JPopupMenu();

                                pm.add(new AbstractAction(
                                        LangStringResources.getString(
                                        "equipmentDiscovery.rediscoverPointsMenu")) {

                                    public void actionPerformed(ActionEvent evt) {
                                        // Committing any edit in progress first means the
                                        // controller works on the value just typed, and no open
                                        // editor is left over cells the controller rewrites. Every
                                        // action below does the same.
                                        if (equipmentTable.getDataTable().getCellEditor() != null) {
                                            equipmentTable.getDataTable().getCellEditor().stopCellEditing();
                                        }
                                        controller.rediscoverEquipment(column - 10);
                                    }
                                });

                                pm.add(new AbstractAction(
                                        LangStringResources.getString(
                                        "equipmentDiscovery.clearcolumnmenu")) {

                                    public void actionPerformed(ActionEvent evt) {
                                        if (equipmentTable.getDataTable().getCellEditor() != null) {
                                            equipmentTable.getDataTable().getCellEditor().stopCellEditing();
                                        }
                                        controller.updateColumn(column, "");
                                    }
                                });
                                pm.show(e.getComponent(), p.x, p.y);
                            } else if (column == 9) {
                                //create popup menu with option to rerun space discovery on the whole column
                                final JPopupMenu pm = new JPopupMenu();

                                pm.add(new AbstractAction(
                                        LangStringResources.getString(
                                        "equipmentDiscovery.rediscoverSpacesMenu")) {

                                    public void actionPerformed(ActionEvent evt) {
                                        if (equipmentTable.getDataTable().getCellEditor() != null) {
                                            equipmentTable.getDataTable().getCellEditor().stopCellEditing();
                                        }
                                        // Passing null asks for space rediscovery across all rows.
                                        // The tolerance slider is then shown so the user can tune
                                        // the match; moving the slider runs the rediscovery again.
                                        controller.rediscoverSpaces(null);
                                        toggleSpacesNameMatchTolerancePanel(true);
                                    }
                                });

                                pm.add(new AbstractAction(
                                        LangStringResources.getString(
                                        "equipmentDiscovery.clearcolumnmenu")) {

                                    public void actionPerformed(ActionEvent evt) {
                                        if (equipmentTable.getDataTable().getCellEditor() != null) {
                                            equipmentTable.getDataTable().getCellEditor().stopCellEditing();
                                        }
                                        // This column is cleared through a dedicated controller
                                        // call rather than updateColumn.
                                        controller.clearServing();
                                    }
                                });
                                pm.show(e.getComponent(), p.x, p.y);
                            } else if (column == 7
                                    || column == 8) {
                                //create popup menu with option to run find and replace on the selected or whole column
                                final JPopupMenu pm = new JPopupMenu();
                                // The selection is captured when the menu opens, so the
                                // in-selection action works on those rows even if the selection
                                // changes before the user picks it.
                                final int[] selectedRows = equipmentTable.getSelectedRows();
                                pm.add(new AbstractAction(
                                        LangStringResources.getString(
                                        "findandreplacewithsimpleexpressions.popupmenutext.findandreplace")) {

                                    public void actionPerformed(ActionEvent evt) {
                                        if (equipmentTable.getDataTable().getCellEditor() != null) {
                                            equipmentTable.getDataTable().getCellEditor().stopCellEditing();
                                        }
                                        findAndReplace(column);
                                    }
                                });

                                // The in-selection entry is offered only when at least one row was
                                // selected at the moment the menu opened.
                                if (selectedRows.length > 0) {
                                    pm.add(new AbstractAction(
                                            LangStringResources.getString(
                                            "findandreplacewithsimpleexpressions.popupmenutext.findandreplaceinselection")) {

                                        public void actionPerformed(ActionEvent evt) {
                                            if (equipmentTable.getDataTable().getCellEditor() != null) {
                                                equipmentTable.getDataTable().getCellEditor().stopCellEditing();
                                            }
                                            findAndReplaceInSelection(column, selectedRows);
                                        }
                                    });
                                }

                                pm.show(e.getComponent(), p.x, p.y);
                            }
                        }
                    }

                    // Popup triggers are checked on both press and release because platforms
                    // differ in which of the two events reports isPopupTrigger.
                    public void mousePressed(MouseEvent e
                    ) {
                        if (e.isPopupTrigger()) {
                            displayPopup(e);
                        }
                    }

                    public void mouseReleased(MouseEvent e
                    ) {
                        if (e.isPopupTrigger()) {
                            displayPopup(e);
                        }
                    }
                });

        // add right click popup for row headers
        MouseAdapter popupMenuShower = new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                super.mousePressed(e);

                if (e.isPopupTrigger()) {
                    displayPopup(e);
                }
            }

            // The menu appears only when the clicked row is part of the current selection.
            // binarySearch is valid here because JTable returns selected rows in ascending order.
            // A click on an unselected row, or below the last row where rowAtPoint gives -1, shows
            // no menu.
            public void displayPopup(MouseEvent e) {
                java.awt.Point p = e.getPoint();

                // Rows are located with the data table's rowAtPoint even for clicks in the row
                // header. This lines up because both tables use the same row height.
                int row = equipmentTable.getDataTable().rowAtPoint(p);
                int[] selectedRows = equipmentTable.getDataTable().getSelectedRows();

                if (Arrays.binarySearch(selectedRows, row) >= 0) {
                    final JPopupMenu popupMenu = new JPopupMenu();

                    popupMenu.add(new AbstractAction(
                            LangStringResources.getString(
                            "equipmentDiscovery.rediscoverPointsMenu")) {

                        public void actionPerformed(ActionEvent evt) {
                            if (equipmentTable.getDataTable().getCellEditor() != null) {
                                equipmentTable.getDataTable().getCellEditor().stopCellEditing();
                            }
                            // Each action reads the selection again when it is chosen, rather than
                            // reusing the array taken when the menu opened.
                            controller.rediscoverEquipment(equipmentTable.getDataTable().getSelectedRows());
                        }
                    });
                    popupMenu.add(new AbstractAction(
                            LangStringResources.getString(
                            "equipmentDiscovery.rediscoverSpacesMenu")) {

                        public void actionPerformed(ActionEvent evt) {
                            if (equipmentTable.getDataTable().getCellEditor() != null) {
                                equipmentTable.getDataTable().getCellEditor().stopCellEditing();
                            }
                            controller.rediscoverSpaces(equipmentTable.getDataTable().getSelectedRows());
                            toggleSpacesNameMatchTolerancePanel(true);
                        }
                    });
                    popupMenu.add(new AbstractAction(
                            LangStringResources.getString(
                            "equipmentDiscovery.removeEquipment")) {

                        public void actionPerformed(ActionEvent evt) {
                            if (equipmentTable.getDataTable().getCellEditor() != null) {
                                equipmentTable.getDataTable().getCellEditor().stopCellEditing();
                            }
                            controller.removeRow(equipmentTable.getDataTable().getSelectedRows());
                        }
                    });
                    popupMenu.show(e.getComponent(), p.x, p.y);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                super.mouseReleased(e);

                if (e.isPopupTrigger()) {
                    displayPopup(e);
                }
            }
        };

        // One listener serves both tables, and both consult the data table's selection, which is
        // shared with the row header.
        equipmentTable.getDataTable().addMouseListener(popupMenuShower);
        equipmentTable.getRowHeaderTable().addMouseListener(popupMenuShower);

        // add listener to clear data table selection when user clicks blank area in table viewport
        equipmentTable.getViewport().addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                super.mousePressed(e);

                equipmentTable.getDataTable().clearSelection();
            }
        });

        // set up table renderers and cell editors 
        DataTypeCellRendererComponentMap rComponentMap = new DefaultDTCRComponentMap();
        DataTypeCellEditorComponentMap eComponentMap = new DefaultDTCEComponentMap();

        this.dtCellEditor = new EquipDiscoveryCellEditor(eComponentMap);
        this.dtCellRenderer = new EquipDiscoveryCellRenderer(rComponentMap);

        // Both start in edit mode and stay there, because the wizard's own setEditMode does
        // nothing.
        this.dtCellEditor.setEditMode(true);
        this.dtCellRenderer.setEditMode(true);

        equipmentTable.getRowHeaderTable().setDefaultRenderer(Object.class, this.dtCellRenderer);
        equipmentTable.getRowHeaderTable().setDefaultEditor(Object.class, this.dtCellEditor);
        equipmentTable.getDataTable().setDefaultRenderer(DataType.class, this.dtCellRenderer);
        equipmentTable.getDataTable().setDefaultEditor(DataType.class, this.dtCellEditor);

        // set up other table viewer properties 
        equipmentTable.getViewport().setBackground(this.getBackground());
        equipmentTable.getRowHeader().setBackground(this.getBackground());
        // Column reordering is off, so the fixed positions that hideColumns and the header menus
        // rely on cannot be changed by dragging.
        equipmentTable.setReorderingAllowed(false);
        equipmentTable.getRowHeaderTable().setEnabled(true);
        equipmentTable.getDataTable().setEnabled(true);
        equipmentTable.setRowSelectionAllowed(true);
        equipmentTable.setColumnSelectionAllowed(false);
        // Rows only, in any number of separate ranges, so the remove button and row menus can act
        // on any mix of rows.
        equipmentTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        equipmentTable.setMinColumnWidth(MIN_COLUMN_WIDTH);
        equipmentTable.getDataTable().setEnabled(true);
        equipmentTable.getRowHeaderTable().setEnabled(true);
        equipmentTable.setAlternatingRowColor(true);
        equipmentTable.setAutoSizeColumns(false);
        // Sizing to fit sets new widths, so hideColumns must run afterwards to collapse its
        // columns again. The row heights are set last.
        TableUtilities.sizeToFitTableColumn(equipmentTable.getRowHeaderTable(), true);
        TableUtilities.sizeToFitTableColumn(equipmentTable.getDataTable(), true);
        hideColumns();
        equipmentTable.getDataTable().setRowHeight(MIN_ROW_HEIGHT);
        equipmentTable.getRowHeaderTable().setRowHeight(MIN_ROW_HEIGHT);

        // add listener to selection models to handle remove button enable/disable and sync selections 
        ListSelectionListener selectionListener = new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (e.getSource() instanceof ListSelectionModel) {
                    equipmentTable.getDataTable().setSelectionModel((ListSelectionModel) e.getSource());
                    equipmentTable.getRowHeaderTable().setSelectionModel((ListSelectionModel) e.getSource());
                }

                removeButton.setEnabled(equipmentTable.getSelectedRows().length >= 1);
            }
        };

        equipmentTable.getRowHeaderTable().getSelectionModel().addListSelectionListener(selectionListener);
        equipmentTable.getDataTable().getSelectionModel().addListSelectionListener(selectionListener);
    }

    /**
     * Collapses columns 0 through 5 of the data table's column model to zero width. The columns
     * stay in the model, so their values remain readable while they take no screen space.
     */
    private void hideColumns() {
        int columnWidth = 0;
        int lastColumnIndex = 6;

        // collapse the first data columns to zero width
        for (int i = 0; i < lastColumnIndex; i++) {
            TableColumn column = equipmentTable.getDataTable().getColumnModel().getColumn(i);

            // The minimum is lowered first because TableColumn never lets the maximum fall below
            // the minimum. Setting the maximum first would leave it at the old minimum.
            column.setMinWidth(columnWidth);
            column.setMaxWidth(columnWidth);
            column.setPreferredWidth(columnWidth);
            column.setWidth(columnWidth);
        }
    }

    public void deselectAllEquipmentRows() {
        equipmentTable.deselectAllRows();
    }

    /**
     * Set up and launch find and replace dialog to change cell values in the given column.
     * @param column data table column to perform find and replace on
     */
    private void findAndReplace(final int column) {
        // The dialog pulls cell text through next() and pushes edits back through replace(). The
        // listener's counters are the only link between the two calls.
        new FindAndReplaceWithSimpleExpressions(MetasysProperties.metasysFrame, true,
                new IFindAndReplaceListener() {

                    TableModel tableModel = equipmentTable.getTableModel();
                    int count = 0;
                    // The row count is taken once, when the dialog opens.
                    int rows = equipmentTable.getTableModel().getRowCount();
                    int tempCount = 0;

                    @Override
                    public String next() {
                        // Walks the rows from 0, skipping any cell that is not a StringDataType by
                        // recursing to the next row; tempCount keeps the row whose text was last
                        // returned, for replace(). Past the last row, count goes back to 0 and
                        // null is returned, so a later call starts again at the top. Example with
                        // three rows where row 1 is not a string: the calls return row 0, then row
                        // 2 with tempCount 2, then null.
                        if (count < rows) {
                            Object value = tableModel.getValueAt(count, column);
                            tempCount = count;
                            count++;

                            // The exact class comparison means subclasses of StringDataType are
                            // skipped as well.
                            if (value.getClass() == StringDataType.class) {
                                return value.toString();
                            } else {
                                return next();
                            }
                        } else {
                            count = 0;
                            return null;
                        }
                    }

                    @Override
                    public void replace(String text) {
                        // Empty replacement text is ignored. A cell is written only when its text
                        // actually differs, so unchanged cells are not marked modified and keep
                        // their normal background.
                        if (text.length() > 0) {
                            Object value = tableModel.getValueAt(tempCount, column);

                            if (value.getClass() != StringDataType.class) {
                                return;
                            }

                            StringDataType dt = (StringDataType) value;

                            if (!dt.getData().equals(text)) {
                                dt.setData(text);
                                // The modified flag makes the renderer paint the cell with the
                                // modified background until it is saved or cleared.
                                dt.setModified(true);
                                tableModel.setValueAt(dt, tempCount, column);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Set up and launch find and replace dialog to change cell values in the given column and selected rows.
     * @param column data table column to perform find and replace on
     * @param selectedRows indices of rows to change cell values for
     */
    private void findAndReplaceInSelection(final int column, final int[] selectedRows) {
        // Same protocol as findAndReplace, except that the counters index into selectedRows:
        // tempCount is a position in that array, and selectedRows[tempCount] is the table row.
        // With selectedRows {2, 5}, the first next() reads row 2, the second reads row 5, and the
        // third returns null.
        new FindAndReplaceWithSimpleExpressions(MetasysProperties.metasysFrame, true,
                new IFindAndReplaceListener() {

                    TableModel tableModel = equipmentTable.getTableModel();
                    int count = 0;
                    int rows = selectedRows.length;
                    int tempCount = 0;

                    @Override
                    public String next() {
                        if (count < rows) {
                            Object value = tableModel.getValueAt(selectedRows[count], column);
                            tempCount = count;
                            count++;

                            if (value.getClass() == StringDataType.class) {
                                return value.toString();
                            } else {
                                return next();
                            }
                        } else {
                            count = 0;
                            return null;
                        }
                    }

                    @Override
                    public void replace(String text) {
                        if (text.length() > 0) {
                            // The row written back is looked up through selectedRows, matching the
                            // one next() last returned.
                            Object value = tableModel.getValueAt(selectedRows[tempCount], column);

                            if (value.getClass() != StringDataType.class) {
                                return;
                            }

                            StringDataType dt = (StringDataType) value;

                            if (!dt.getData().equals(text)) {
                                dt.setData(text);
                                dt.setModified(true);
                                tableModel.setValueAt(dt, selectedRows[tempCount], column);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Set up drop targets for adding new equipment.
     */
    protected void setupDropTargets() {
        // One listener, holding the controller and this wizard, is shared by every drop target.
        // Constructing a DropTarget with a component registers it on that component, so the
        // objects need not be kept.
        EquipmentDiscoveryDropTargetListener listener = new EquipmentDiscoveryDropTargetListener(controller, this);

        new DropTarget(equipmentTable.getRowHeader(), listener);
        new DropTarget(equipmentTable.getViewport(), listener);
        new DropTarget(equipmentTable.getRowHeaderTable(), listener);
        new DropTarget(equipmentTable.getRowHeaderTable().getTableHeader(), listener);
        new DropTarget(equipmentTable.getDataTable(), listener);
        new DropTarget(equipmentTable.getDataTable().getTableHeader(), listener);
        // The definition selector's child components each get the same listener, so drops on the
        // selector are handled like drops on the table.
        Component[] selectDefnComps = selectDefinitionObjRef.getComponents();
        for (Component comp : selectDefnComps) {
            new DropTarget(comp, listener);
        }
    }

    /**
     * Create wizard UI.
     */
    private void createUIComponents() {
        // The table goes in the center, so it takes all the space left by the toolbar above and
        // the status line below.
        setLayout(new BorderLayout());

        // create button panel at the top 
        createButtonPanel();
        add(buttonPanel, BorderLayout.NORTH);

        // add the table (already created) in the center of the screen
        add(equipmentTable, BorderLayout.CENTER);

        // set tooltip delays 
        ToolTipManager.sharedInstance().setInitialDelay(0); // show tip immediately
        // The shared ToolTipManager is application-wide, so these delays apply to every component,
        // not just this wizard.
        ToolTipManager.sharedInstance().setDismissDelay(10000); // keep up for 10 seconds

        // create message panel at the bottom 
        createMessagePanel();
        add(messagePanel, BorderLayout.SOUTH);
    }

    /**
     * Create the message panel which holds the status message and row count.
     */
    private void createMessagePanel() {
        // A BorderLayout is passed to the constructor but replaced at once by GridBagLayout, which
        // does the actual layout.
        messagePanel = new JPanel(new BorderLayout());
        messagePanel.setLayout(new GridBagLayout());

        messageText = new JLabel();
        rowCountText = new JLabel();

        // One constraints object is reused. The fields changed for the status label are set again
        // explicitly for the row count label.
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridy = 0;

        // status
        constraints.gridx = 0;
        // A weight of 1 gives the status label all the spare width, which pushes the row count to
        // the right edge.
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints.insets = new Insets(0, 5, 0, 0);
        messagePanel.add(messageText, constraints);

        // row count
        constraints.gridx = 1;
        constraints.weightx = 0.0;
        constraints.insets = new Insets(0, 0, 0, 5);
        constraints.anchor = GridBagConstraints.LINE_END;
        messagePanel.add(rowCountText, constraints);
    }

    /**
     * Set status text.
     * @param message text to appear in message panel
     */
    public void setStatusMessage(String message) {
        messageText.setText(message);
    }

    /**
     * Return current status text.
     * @return status text message.
     */
    public String getStatusMessage() {
        return messageText.getText();
    }

    /**
     * Set row count text.
     * @param rowCount number of rows to add to message text
     */
    private void setRowCountMessage(int rowCount) {
        // Guarded because the table listener can fire before createMessagePanel has built the
        // label. The text is the localized prefix, a space and the count, for example the prefix
        // followed by " 12".
        if (rowCountText != null) {
            rowCountText.setText(LangStringResources.getString("equipmentDiscovery.rowcount") + " " + rowCount);
        }
    }

    /**
     * Create button panel at top, including save, add, and remove buttons,
     * the equipment definition selector and the name match tolerance slider.
     */
    private void createButtonPanel() {

        buttonPanel = new JPanel(new BorderLayout(3, 0));
        buttonPanel.setAlignmentY(JPanel.CENTER_ALIGNMENT);

        JPanel addRemoveSaveButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 1));
        JPanel objrefDataTypeFieldPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 1));

        JPanel blackBorderPanel = new JPanel(new BorderLayout());
        blackBorderPanel.setBorder(BorderFactory.createLineBorder(Color.black));

        // add row button
        addButton.setMaximumSize(new Dimension(25, 25));
        addButton.setMargin(new Insets(0, 0, 0, 0));
        addButton.setIcon(addIcon);
        addButton.setToolTipText(LangStringResources.getString("equipmentDiscovery.add.tooltip"));
        addButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The selection dialog opens at the current definition's site reference, or at the
                // equipment site when that is null or empty.
                String startingRef = controller.getCurrentDefnSiteReference();

                // when no definitions selected, use the site as the default selected ref
                if (startingRef == null || startingRef.isEmpty()) {
                    startingRef = controller.getCurrentEquipSiteReference();
                }

                ObjectRefSelectionPane refselpane
                        = (ObjectRefSelectionPane) MetasysComponentFactory.instance().createObjectRefSelectionPane(startingRef);

                refselpane.showClearButtonOnDialog(false);
                refselpane.setTitle(LangStringResources.getString("equipmentDiscovery.add.objrefselection"));

                // The dialog is filtered to field device class ids, supervisory device types, and
                // two further class ids.
                ArrayList classFilter = new ArrayList<>();
                classFilter.addAll(NodeUtil.getFieldDeviceClassIds());
                classFilter.addAll(NodeUtil.getSupervisoryDeviceTypes());
                classFilter.add(Integer.valueOf(176));
                classFilter.add(Integer.valueOf(236));
                NavNode[] selectedObjs = refselpane.showMultipleObjectSelectionDialogWithShowFilter(classFilter, false);

                // Nothing is added when the dialog returns null or an empty selection.
                if (selectedObjs != null && selectedObjs.length >= 1) {
                    controller.addRow(selectedObjs);
                }
            }
        });

        // remove row button
        removeButton.setMaximumSize(new Dimension(25, 25));
        removeButton.setMargin(new Insets(0, 0, 0, 0));
        removeButton.setIcon(removeIcon);
        removeButton.setToolTipText(LangStringResources.getString("equipmentDiscovery.remove.tooltip"));
        removeButton.setEnabled(false);  //will get enabled when rows are selected
        removeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Edits in either table are stopped first, so no editor stays open over a row
                // being removed. The rows come from the data table, whose selection model is
                // shared with the row header.
                if (equipmentTable.getDataTable().isEditing()) {
                    equipmentTable.getDataTable().getCellEditor().stopCellEditing();
                }

                if (equipmentTable.getRowHeaderTable().isEditing()) {
                    equipmentTable.getRowHeaderTable().getCellEditor().stopCellEditing();
                }

                controller.removeRow(equipmentTable.getDataTable().getSelectedRows());
            }
        });

        // objRef selection for equipment definition 
        selectDefinitionObjRef
                = new ObjRefDataTypeField() {
                    // When the equipment site reference ends with $site, the dialog is rooted at a
                    // definitions folder built from the text before the first colon. For example,
                    // X:Y$site becomes X:X/definitions. Any other reference opens the dialog with
                    // no starting reference.
                    @Override
                    protected ObjectRefSelectionPane createObjRefSelectionPane() {
                        String startingRef = controller.getCurrentEquipSiteReference();
                        ObjectRefSelectionPane pane;

                        //filter the object reference selection dialog when user first clicks Select Definition button.
                        if (startingRef.endsWith("$site")) {
                            String siteName = startingRef.substring(0, startingRef.indexOf(':'));
                            StringBuffer startingRefBufer = new StringBuffer(siteName);
                            startingRefBufer.append(':');
                            startingRefBufer.append(siteName);
                            startingRefBufer.append('/');
                            startingRefBufer.append("definitions");

                            //set root object to equipment definitions folder, instead of site
                            startingRef = startingRefBufer.toString();
                            pane = (ObjectRefSelectionPane) BaseComponentFactorySingleton.instance().createObjectRefSelectionPane(startingRef);
                        } else {
                            pane = (ObjectRefSelectionPane) BaseComponentFactorySingleton.instance().createObjectRefSelectionPane();
                        }

                        return pane;
                    }

                    @Override
                    protected void jbInit() throws Exception {
                        super.jbInit();
                        objRefSelectionButton.setPreferredSize(new Dimension(24, 24));
                    }
                };

        // update the label displaying the selected eq def name
        setEquipmentDefinition(null);
        selectDefinitionObjRef.setPreferredSize(new Dimension(200, 25));
        // A pick in the selector goes directly to updateEquipmentDefinition, so the selector keeps
        // its own data type and only the controller and the column sizes are updated.
        selectDefinitionObjRef.addObjRefChangeListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                NavNode node = ((ObjRefInterface) ((ObjRefDataTypeField) e.getSource()).getDataType()).getObjRef();
                updateEquipmentDefinition(node);
            }
        }
        );

        saveButton.setMargin(new Insets(4, 12, 4, 25));
        saveButton.setText(LangStringResources.getString("equipmentDiscovery.save"));
        saveButton.setToolTipText(LangStringResources.getString("equipmentDiscovery.save.tooltip"));
        saveButton.setAlignmentX(RIGHT_ALIGNMENT);
        saveButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // A pending cell edit is committed before validation so that the check sees it. A
                // failed validation disables Save and returns; the table listener enables Save
                // again once a later model change validates. A successful validation calls
                // saveEquipment with true.
                if (equipmentTable.getDataTable().isEditing()) {
                    equipmentTable.getDataTable().getCellEditor().stopCellEditing();
                }

                if (!controller.validate()) {
                    saveButton.setEnabled(false);
                    return;
                }

                controller.saveEquipment(true);
            }
        }
        );

        addRemoveSaveButtonPanel.add(saveButton);
        addRemoveSaveButtonPanel.add(addButton);
        addRemoveSaveButtonPanel.add(removeButton);

        blackBorderPanel.add(selectDefinitionObjRef);
        addRemoveSaveButtonPanel.add(blackBorderPanel);

        // set up slider panel 
        JLabel label = new JLabel(
                LangStringResources.getString("equipmentDiscovery.fuzzySearchTolerance.sliderName"));

        // The label shows the stored tolerance rather than reading the slider, so a tolerance of
        // 0.75 appears as 75%.
        final JLabel sliderValueLabel = new JLabel(getSliderDisplayValue());
        sliderValueLabel.setPreferredSize(new Dimension(35, 20));
        slider.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                // Each move stores value/100 as the fuzzy search tolerance, so 60 becomes 0.6, and
                // refreshes the label. Space rediscovery runs only once the drag ends, when
                // getValueIsAdjusting is false. It covers the selected rows, or all rows via null
                // when none are selected.
                JSlider source = (JSlider) e.getSource();
                float value = source.getValue();
                FrameworkProperties.setFuzzySearchTolerance((float) (value / 100.0));
                sliderValueLabel.setText(getSliderDisplayValue());

                if (!source.getValueIsAdjusting()) {
                    if (equipmentTable.getDataTable() != null
                            && equipmentTable.getDataTable().getSelectedRows().length
                            != 0) {
                        controller.rediscoverSpaces(equipmentTable.getDataTable().getSelectedRows());
                    } else {
                        controller.rediscoverSpaces(null);
                    }
                }
            }
        });
        slider.setToolTipText(
                LangStringResources.getString("equipmentDiscovery.fuzzySearchTolerance.sliderTooltip"));

        slider.setBorder(
                BorderFactory.createEmptyBorder(0, 8, 0, 8)); // reduce border size since panel has border 

        sliderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        sliderPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));

        JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // Panels built with FlowLayout and then switched to a vertical BoxLayout stack their
        // children, so the value label sits above the slider.
        labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));
        labelPanel.add(label);

        JPanel sliderAndValPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        sliderAndValPanel.setLayout(new BoxLayout(sliderAndValPanel, BoxLayout.Y_AXIS));

        JPanel valPnl = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        JPanel sliderPnl = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        valPnl.add(sliderValueLabel);
        sliderPnl.add(slider);
        sliderAndValPanel.add(valPnl);
        sliderAndValPanel.add(sliderPnl);

        sliderCloseButton.setMaximumSize(new Dimension(25, 25));
        sliderCloseButton.setMargin(new Insets(0, 0, 0, 0));
        sliderCloseButton.setIcon(sliderCloseIcon);
        sliderCloseButton.setToolTipText(
                LangStringResources.getString("equipmentDiscovery.fuzzySearchTolerance.closeButtonTooltip"));
        // Closing only hides the panel; the stored tolerance keeps its last value.
        sliderCloseButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                toggleSpacesNameMatchTolerancePanel(false);
            }
        });

        sliderPanel.add(labelPanel);
        sliderPanel.add(sliderAndValPanel);
        sliderPanel.add(sliderCloseButton);

        // initialize slider panel as invisible 
        objrefDataTypeFieldPanel.add(sliderPanel);
        // The slider panel starts hidden. In this class only the two space-rediscovery menu
        // actions show it.
        toggleSpacesNameMatchTolerancePanel(false);
        buttonPanel.add(addRemoveSaveButtonPanel, BorderLayout.WEST);
        buttonPanel.add(objrefDataTypeFieldPanel, BorderLayout.EAST);
    }

    /**
     * Toggle name match tolerance slider panel.
     * 
     * @param visible whether to set the panel visible
     */
    private void toggleSpacesNameMatchTolerancePanel(boolean visible) {
        // Hiding always happens. Showing happens only while the panel is hidden: it flashes the
        // border blue, and a non-repeating Swing timer, which fires on the event thread, sets it
        // back to black one second later. Showing an already visible panel does nothing, so no
        // second flash starts.
        if (!visible) {
            sliderPanel.setVisible(false);
        } else if (!sliderPanel.isVisible()) {
            sliderPanel.setVisible(true);
            sliderPanel.setBorder(BorderFactory.createLineBorder(Color.BLUE));

            final Timer timer = new Timer(1000, new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    sliderPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
                }
            });

            timer.setRepeats(false);
            timer.start();
        }
    }

    /**
     * Return slider value’s string representation 
     * @return text representing current slider 
     */
    private String getSliderDisplayValue() {
        // Truncates rather than rounds, so a tolerance of 0.456 gives 45%.
        int value = (int) (100.0f * FrameworkProperties.getFuzzySearchTolerance());
        return String.valueOf(value).concat("%");
    }

    /**
     * Set up “Name Match Tolerance” control. 
     * @return default bounded range model
     */
    private DefaultBoundedRangeModel createSliderModel() {
        // The value is the stored tolerance as a percentage, with extent 0, range 0 to 100 and no
        // adjusting flag. For example, 0.25 starts the slider at 25.
        DefaultBoundedRangeModel model = new DefaultBoundedRangeModel();
        int value = (int) (100.0f * FrameworkProperties.getFuzzySearchTolerance());
        model.setRangeProperties(value, 0, 0, 100, false);
        return model;
    }

    /**
     * Set the equipment definition shown in the selector and pass it to the controller.
     * @param definitionRef node reference to set definition reference with 
     */
    @Override
    public void setEquipmentDefinition(NavNode definitionRef) {
        // Builds a Data description that DataTypeFactory turns into an object-reference data type.
        // The reference property is limited to class id 807, and its string form to 256
        // characters.
        Data data = new Data();

        UniqueProp uniqueProp = new UniqueProp();
        ObjRefProp prop = new ObjRefProp();

        ClassItem[] classItem = new ClassItem[]{new ClassItem()};
        classItem[0].setId(807);
        prop.setClassItem(classItem);
        uniqueProp.setObjrefProp(prop);

        StringProp stringProp = new StringProp();
        stringProp.setSize(256);
        uniqueProp.setStringProp(stringProp);
        data.setUniqueProp(uniqueProp);

        ObjRef objRef = new ObjRef();

        // Only a non-null, non-empty reference whose class id is 807 is placed in the selector.
        // Null, empty or other-class input produces a reference with nil set to 1 instead. In
        // every case the controller receives definitionRef exactly as it was passed.
        if (definitionRef != null
                && definitionRef.getReference() != null
                && !definitionRef.getReference().isEmpty()
                && definitionRef.getClassId().intValue() == 807) {
            objRef.setObjRef(definitionRef.getReference());
            objRef.setItemName(definitionRef.getName());
        } else {
            objRef.setNil(Integer.valueOf(1));
        }

        data.setObjref(objRef);

        DataType dataType = DataTypeFactory.getDataType(data);
        // The data type is made configurable and writable before it is installed in the selector
        // with both edit flags on.
        dataType.setConfigurable(true);
        dataType.setWritable(true);
        selectDefinitionObjRef.setDataType(dataType, true, true);
        updateEquipmentDefinition(definitionRef);
    }

    /**
     * Pass the equipment definition to the controller and resize the table columns.
     * @param definitionRef node reference to set definition reference with 
     */
    private void updateEquipmentDefinition(NavNode definitionRef) {
        // The columns are resized only after the controller has applied the definition. The first
        // columns are then collapsed again and the row heights reset. Finally, a margin change
        // event on the row-header table makes it lay out its columns again.
        controller.updateEquipmentDefinitionReference(definitionRef);
        TableUtilities.sizeToFitTableColumn(equipmentTable.getDataTable(), true);
        TableUtilities.sizeToFitTableColumn(equipmentTable.getRowHeaderTable(), true);
        hideColumns();  //because this resets the widths
        equipmentTable.getDataTable().setRowHeight(MIN_ROW_HEIGHT);
        equipmentTable.getRowHeaderTable().setRowHeight(MIN_ROW_HEIGHT);
        equipmentTable.getRowHeaderTable().columnMarginChanged(
                new ChangeEvent(this));
    }

    /**
     * Add an equipment row.
     * @param equipment equipment node
     * @param equipmentState state of the row
     * @param ahu ahu name
     * @param zone zone name
     * @param site site text
     * @param definition equipment definition reference
     * @param ahuServe ahu serving references
     * @param zoneServe zone serving references
     */
    public void addEquipment(NavNode equipment,
            EquipmentDiscoveryModel.State equipmentState, String ahu,
            String zone, String site, ObjRef definition, ObjRef[] ahuServe, List<ObjRef> zoneServe) {
        // Delegates directly to the controller, which owns the model. The table listener
        // registered in setupTable reacts to any model events that result.
        controller.addRow(equipment, equipmentState, ahu, zone, site, definition, ahuServe, zoneServe);
    }

    /**
     * Reports no reference and class id 0.
     */
    @Override
    public String getReference() {
        return null;
    }

    @Override
    public int getClassId() {
        return 0;
    }

    /**
     * The show, hide, activation and editability hooks below have empty bodies.
     */
    @Override
    public void prepareForShow() {
    }

    @Override
    public void prepareForHide() {
    }

    @Override
    public void parentActivated() {
    }

    @Override
    public void parentDeactivated() {
    }

    @Override
    public void setViewEditable(boolean b) {
    }

    @Override
    public void setEditMode(boolean b) {
    }

    /**
     * Always reports editable and in edit mode, matching the editor and renderer, which are put in
     * edit mode during setup.
     */
    @Override
    public boolean isViewEditable() {
        return true;
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    @Override
    public boolean prepareForDelete() {
        // Gives the controller its own cleanup call when one exists, and returns false in every
        // case.
        if (controller != null) {
            controller.prepareForDelete();
        }
        return false;
    }

    @Override
    public Container getContainer() {
        return this;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void refresh() {
    }

    /**
     * Category, view permission, selection, locking, event and component-change methods keep the
     * interface contract with a fixed value or an empty body.
     */
    public void setCategory(int category) {
    }

    public int getCategory() {
        return 0;
    }

    public void setViewPermitted(boolean isViewPermitted) {
    }

    public boolean getViewPermitted() {
        return false;
    }

    public void unselect() {
    }

    public EventObject getEvent() {
        return null;
    }

    @Override
    public Object getSelectedData(String dataType) {
        return null;
    }

    public Component getComponent() {
        return this;
    }

    @Override
    public void accept(Visitable visitor) {
    }

    public void addComponentChangedListener(ComponentChangedListener listener) {
    }

    public void fireComponentChangedEvent(EventObject event) {
    }

    public void removeComponentChangedListener(ComponentChangedListener listener) {
    }

    /**
     * The wizard holds no views and no viewer data model, so these methods return null or zero.
     */
    @Override
    public View[] getViews() {
        return null;
    }

    public int getViewCount() {
        return 0;
    }

    public View getViewAt(int index) {
        return null;
    }

    @Override
    public ViewerDataModel getModel() {
        return null;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    public boolean isLocked() {
        return false;
    }

    public void setLocked(boolean locked) {
    }

    /**
     * Returns null, even though the class extends PrintableComponent.
     */
    @Override
    public Component getPrintableComponent() {
        return null;
    }

    /**
     * Returns true, matching the drop targets registered in setupDropTargets.
     */
    public boolean supportsDragDrop() {
        return true;
    }

    @Override
    public void receiveTreeChangeNotification(RefreshTreeEvent.TREE_TYPE notificationTreeType) {
        // Tree change notifications are forwarded unchanged to the controller.
        controller.receiveTreeChangeNotification(notificationTreeType);
    }

    /**
     * Cell editor that uses an ObjRefDataTypeField for object reference cells.
     */
    private class EquipDiscoveryCellEditor extends DataTypeCellEditor {

        /**
         * Constructor which sets the component map.
         * @param cMap the component map
         */
        public EquipDiscoveryCellEditor(DataTypeCellEditorComponentMap cMap) {
            super(cMap);
        }

        /**
         * @return the component to be used with the editor
         */
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {
            // The value is stored in the inherited dataType field so the base editor's other
            // methods can use it.
            dataType = (DataType) value;

            // This is true only when the table's class is exactly JTable, because no subclass is
            // assignable from JTable; such tables use the component map. For any other table,
            // object-reference values get a fresh ObjRefDataTypeField and everything else goes to
            // the map.
            if (table.getClass().isAssignableFrom(javax.swing.JTable.class)) {
                curComponent = eComponentMap.getCellComponent(dataType, isEditMode(), isConfigMode());
            } else if (dataType instanceof ObjRefDataType) {
                curComponent = new ObjRefDataTypeField();
                ((DataTypeComponent) curComponent).setDataType(dataType, true, true);
            } else {
                curComponent = eComponentMap.getCellComponent(dataType, isEditMode(), isConfigMode());
            }

            // Components that accept a cell editor are given this one.
            if (curComponent instanceof CellEditorComponent) {
                ((CellEditorComponent) curComponent).setCellEditor(this);
            }

            // The static editor reference on AttrRefDataTypeField is cleared whenever the chosen
            // component is of another type.
            if (!(curComponent instanceof AttrRefDataTypeField)) {
                AttrRefDataTypeField.dtCellEditor = null;
            }

            prepareCellEditor(table, curComponent);

            // ColorDataType values skip addListeners; every other type has listeners added to the
            // table.
            if (!(dataType instanceof ColorDataType)) {
                addListeners(table);
            }

            return curComponent;
        }
    }

    /**
     * Class for overriding the default DataTypeCellRenderer.getTableCellRendererComponent.
     *
     */
    private class EquipDiscoveryCellRenderer extends DataTypeCellRenderer {

        // contained component
        private final JComponent objRefRenderer = new ObjRefDataTypeField();

        /**
         * Constructor for this renderer.
         * @param cMap the component map
         */
        public EquipDiscoveryCellRenderer(DataTypeCellRendererComponentMap cMap) {
            super(cMap);
        }

        /**
         * @return the contained renderer component
         */
        public Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            JComponent component = null;

            // Every ObjRefDataType cell is painted with the same shared field. Its data type and
            // right-justification are reset for each cell from that cell's bounds before the table
            // paints it.
            if (value instanceof ObjRefDataType) {
                component = objRefRenderer;
                ((DataTypeComponent) component).setDataType((DataType) value, true, true);
                ((ObjRefDataTypeField) component).setRightJustified(table.getCellRect(row,
                        column, false));
            } else {
                component = dtcrComponentMap.getCellComponent((DataType) value, isEditMode(), isConfigMode());
            }

            if ((alignLabels) && (component instanceof JLabel)) {
                ((JLabel) component).setVerticalAlignment(JLabel.TOP);
            }

            if (value instanceof DataType) {
                // Set the tool tip text (if applicable)
                DataType datatype = (DataType) value;

                // Non-editable cells lose their tooltip. For editable cells in model column 9, an
                // empty text makes the controller fetch the tooltip for that row, and a loading
                // text is shown meanwhile.
                if (!DataTypeUtilities.isEditable(isEditMode(), isConfigMode(), datatype)) {
                    component.setToolTipText(null);
                } else if (table.convertColumnIndexToModel(column)
                        == 9) {
                    // tooltip text for this column is held in model column 6
                    String toolTipText = (String) table.getModel().getValueAt(row,
                            6);

                    if (toolTipText == null || toolTipText.isEmpty()) {
                        controller.requestTooltip(row);
                        toolTipText = LangStringResources.getString("equipmentDiscovery.toolTip.loading");
                    }

                    component.setToolTipText(toolTipText);
                }
            }

            updateRendererComponent(component, table, value, row, column, isSelected);
            return component;
        }

        /**
         * Updates how the component looks
         */
        public void updateRendererComponent(JComponent component, JTable table,
                Object value, int row, int column, boolean isSelected) {
            try {
                // Enum columns are widened to 170 pixels only when the table's model is a
                // DefaultCVItemModel.
                if (table.getModel() instanceof com.rennovio.metasys.ui.component.command.DefaultCVItemModel) {
                    if (value instanceof EnumDataType) {
                        table.getColumnModel().getColumn(column).setMinWidth(170);
                        table.getColumnModel().getColumn(column).setPreferredWidth(170);
                        table.validate();
                    }
                }

                // Editable cells get an etched border; read-only cells get none.
                if (table.isCellEditable(row, column)) {
                    component.setBorder(new EtchedBorder());
                } else {
                    component.setBorder(null);
                }

                component.setFont(table.getFont());

                DataType dt = (DataType) value;

                component.setOpaque(true);

                // Background priority is invalid, then modified, then selected, then the row
                // colour, so a modified cell keeps its modified colour even when selected. Without
                // alternating colours the component becomes transparent and the table background
                // shows through.
                if (!dt.isValid()) {
                    component.setBackground(UIManager.getColor("JCI.invalidBackground"));
                    component.setForeground(table.getForeground());
                } else if (dt.isModified()) {
                    component.setBackground(UIManager.getColor("JCI.modifiedBackground"));
                    component.setForeground(table.getForeground());
                } else if (isSelected) {
                    component.setBackground(UIManager.getColor("JCI.selectionBackground"));
                    component.setForeground(UIManager.getColor("JCI.selectionForeground"));
                } else {
                    // if not alternate background, then don't paint background
                    if (isAlternatingBackground()) {
                        component.setBackground(LAFUtilities.getTableRowColor(row));
                    } else {
                        component.setOpaque(false);
                    }

                    component.setForeground(table.getForeground());
                }
            } catch (RuntimeException re) {
                // Runtime errors are logged rather than thrown, so one bad cell does not stop the
                // table from painting.
                logger.error("Error in update renderer component.", re);
            }
        }
    }
}
