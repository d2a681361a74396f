/*
 * Builds a rapid-archive field-controller grid view: a button panel on top, a JIDE table over the
 * controller's RapidArchiveFieldControllerModel in the middle, and a status strip with a message
 * and a row count at the bottom. setupTable must run before createUIComponents, which adds
 * tableScrollPane and wires editModePanel, a field this class never assigns. Edit, Cancel and Save
 * all go through updateEditing, which switches the model, cell editor and renderer together and
 * fires enter or exit events. Cell edits come back through stateChanged, which derives a dependent
 * integration and class ID before handing the change to the model. hideColumns picks the visible
 * columns from the selected view mode.
 */
package com.rennovio.metasys.ui.component.rapidarchive;

import com.rennovio.components.Callback;
import com.rennovio.domain.core.BACoid;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.ObjRef;
import com.rennovio.domain.core.Pair;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.type.ArrayDataType;
import com.rennovio.domain.type.BooleanDataType;
import com.rennovio.domain.type.ColorDataType;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.type.ListOfDataType;
import com.rennovio.domain.type.ObjRefDataType;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.Option;
import com.rennovio.framework.ui.component.EditModePanel;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.type.CellEditorComponent;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.ui.component.type.DataTypeComboBox;
import com.rennovio.framework.ui.component.type.DataTypeIPTextField;
import com.rennovio.framework.ui.component.type.DataTypeLabel;
import com.rennovio.framework.ui.util.FrameworkUIUtilities;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.LocateInTreeCmd;
import com.rennovio.metasys.command.TrunkUtilitiesCmd;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.TreeChangeNotificationReceiver;
import com.rennovio.metasys.ui.component.event.EquipmentDefinitionEditorGetViewEvent;
import com.rennovio.metasys.ui.component.event.RefreshTreeEvent;
import com.rennovio.metasys.ui.component.extensionviewer.AbstractExtensionView;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;
import com.rennovio.metasys.ui.component.trunkutilities.ViewModeOption;
import com.rennovio.metasys.ui.component.type.FilteredDataTypeComboBox;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.jidesoft.grid.ContextSensitiveTable;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.JideTable;
import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableColumnChooser;
import com.jidesoft.grid.TableColumnGroup;
import com.jidesoft.grid.TableModelWrapper;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TableScrollPane;
import com.jidesoft.grid.TableUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implements ChangeListener because the cell editor registers the view itself through
 * addValueChangeListener on each edited DataType, so stateChanged receives every value change made
 * in a cell.
 */
@SuppressWarnings("serial")
public abstract class AbstractParameterView extends AbstractExtensionView implements
    TreeChangeNotificationReceiver, ChangeListener {
    private static Logger      logger                   = LogManager.getLogger(RapidArchiveFieldControllerWizard.class);
    /**
     * Supplies the table model, the supervisor, integration and template lookups, and save; it
     * must be set before setupTable or the edit buttons are used.
     */
    protected RapidArchiveController controller;
    private TableScrollPane               tableScrollPane;
    /**
     * Main table of tableScrollPane; its model wraps the controller's model, so a view row must go
     * through getModelRow before it reaches controller or model lookups.
     */
    JideTable                  fieldControllerTable;
    /**
     * Applied in setupTable and again in updateEditing, so every switch of edit mode returns rows
     * to this height.
     */
    private final static int   MIN_ROW_HEIGHT           = 26;
    private final static int   MIN_COLUMN_WIDTH         = 80;
    /**
     * Created in setupTable and registered for Object and DataType cells; updateEditing keeps its
     * edit and config modes in step with dtCellRenderer.
     */
    DataTypeCellEditor         dtCellEditor;
    DataTypeCellRenderer       dtCellRenderer;
    protected JPanel           buttonPanel;
    private JPanel             messagePanel;
    private JLabel             messageText;
    private JLabel             rowCountText;
    /**
     * Holds ViewModeOption entries. A null combo box, a null selection or DEFINITION makes
     * hideColumns show the definition columns; any other entry shows that sheet's parameter
     * columns.
     */
    protected JComboBox<ViewModeOption> viewModeComboBox;
    /**
     * Supplies the Edit, Cancel and Save buttons that addEditButtonListeners wires; it has to be
     * non-null by the time createUIComponents runs.
     */
    EditModePanel              editModePanel;
    /**
     * One group object reused on every header rebuild; setupTableColumnHeaders empties it and
     * refills it with the columns from model index 27 up, so repeated calls don't pile up columns.
     */
    private TableColumnGroup   parameterColumnGroup     = new TableColumnGroup(
        LangStringResources.getString("parameterSheet.columnGroup.cafParameters"));
    /**
     * When false, hideColumns also hides model columns 2 and 4 in every view mode.
     */
    protected boolean          showRACdata              = true;

    /**
     * The UI is not built here; setupTable and createUIComponents build it later, in that order.
     */
    protected AbstractParameterView(String id, int typeId) {
        super(id, typeId, false, "", 0);
    }

    /**
     * Initializes the view.
     */
    protected void createUIComponents() {
        // Layout order: button panel north, table centre, message panel south. tableScrollPane
        // comes from setupTable, which must already have run.
        setLayout(new BorderLayout());
        createComboBox();
        createButtonPanel();
        add(buttonPanel, BorderLayout.NORTH);
        add(tableScrollPane);
        createMessagePanel();
        add(messagePanel, BorderLayout.SOUTH);
        // Wiring comes last and dereferences editModePanel, so that panel must exist before this
        // method is called.
        addEditButtonListeners();
    }

    /**
     * Expected to create viewModeComboBox, which repopulateViewModes, hideColumns and
     * getSelectedViewMode all read.
     */
    protected abstract void createComboBox();

    /**
     * Must assign buttonPanel, which createUIComponents adds to the layout right after this call.
     */
    protected abstract void createButtonPanel();

    /**
     * Rebuilds the view-mode list from the navigation children under the site's parameter sheets
     * and tries to keep the previous choice. The selected item is read before removeAllElements
     * because clearing the model drops the selection. If the old choice is still in the new list,
     * matched with equals, it stays selected; if not, the comparison further down fails and index
     * 0 is selected.
     */
    protected void repopulateViewModes() {
        DefaultComboBoxModel m = (DefaultComboBoxModel) viewModeComboBox.getModel();
        Object                   curSelItem = viewModeComboBox.getSelectedItem();
        m.removeAllElements();
        Node node = null;
        try {
            node = ItemMonitoringAndCommandingWS
                .getNavView("SCT:SCT/$site.ParameterSheets", "Hardware", 53, 2, false, 847, "1.0");
        } catch (CommandExecutionException e) {
            // A failed lookup is only logged; node stays null and the list is left empty.
            logger.error("Error Loading Parameter Views", e);
        }
        // If the lookup fails or returns no children, the list stays empty and no item is selected
        // below.
        if ((node != null) && (node.getNode() != null) && !node.getNode().isEmpty()) {
            for (Node item : node.getNode()) {
                m.addElement(new ViewModeOption(item.getItemName(), item.getReference()));
            }
        }
        // Returning here leaves nothing selected, which hideColumns treats the same as DEFINITION
        // mode.
        if (m.getSize() == 0) {
            return;
        }
        if (curSelItem == null) {
            viewModeComboBox.setSelectedIndex(0);
        } else {
            viewModeComboBox.setSelectedItem(curSelItem);
            // Catches the case where setSelectedItem found no equal entry and left a different
            // item selected.
            if (!curSelItem.equals(viewModeComboBox.getSelectedItem())) {
                viewModeComboBox.setSelectedIndex(0);
            }
        }
    }

    /**
     * GridBag strip: messageText sits in row 1 and takes all extra width (weightx 1), while
     * rowCountText sits at gridx 3 with no weight, so the count hugs the right edge. The
     * BorderLayout passed to the constructor is replaced by GridBagLayout on the next line.
     */
    private void createMessagePanel() {
        messagePanel = new JPanel(new BorderLayout());
        messagePanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.LINE_END;
        messagePanel.add(new JPanel());

        messageText = new JLabel();
        rowCountText = new JLabel();
        c.fill = GridBagConstraints.BOTH;
        c.gridy = 1;
        c.gridx = 0;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(0, 5, 0, 0);
        messagePanel.add(messageText, c);
        c.gridx = 3;
        c.weightx = 0.0;
        c.insets = new Insets(0, 0, 0, 5);
        c.anchor = GridBagConstraints.LINE_END;
        messagePanel.add(rowCountText, c);
    }

    /**
     * Needs createUIComponents to have built messageText first.
     */
    public void setStatusMessage(String message) {
        messageText.setText(message);
    }

    public String getStatusMessage() {
        return messageText.getText();
    }

    /**
     * The null check lets the table listeners registered in setupTable fire before
     * createUIComponents has built rowCountText. The text is the localized label, a space and the
     * count, for example the label followed by " 12" for twelve rows.
     */
    private void setRowCountMessage(int count) {
        if (rowCountText != null) {
            rowCountText.setText(LangStringResources.getString("equipmentDiscovery.rowcount") + " "
                + count);
        }
    }

    private void addEditButtonListeners() {
        // The Edit listener passes itself to updateEditing, which forwards it in an
        // EquipmentDefinitionEditorGetViewEvent when edit mode is entered.
        editModePanel.addEditActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateEditing(this, true);
            }
        });
        editModePanel.addCancelActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Edit mode is left before the model's changes are discarded; when the controller
                // is preserving CAF parameters, a notice is shown and the enclosing display panel
                // is closed.
                updateEditing(this, false);
                controller.getModel().cancelEditing();
                if (controller.preserveCafParams) {
                    JOptionPane.showMessageDialog(getContainer(), LangStringResources
                        .getString("rapidArchive.options.PreserveCafParams.Cancel"));
                    FrameworkUIUtilities.getParentDisplayPanel(getContainer()).closeMe();
                }
            }
        });
        editModePanel.addSaveActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Save keeps the view in edit mode until the controller's callback reports
                // success.
                save(this);
            }
        });
    }

    /**
     * Shows the waiting label and disables the table while controller.save runs; the callback
     * re-enables both whatever the outcome.
     */
    protected void save(final ActionListener al) {
        editModePanel.showWaitingLabel(true);
        fieldControllerTable.setEnabled(false);
        controller.save(new Callback() {
            @Override
            public void execute(Object... args) {
                fieldControllerTable.setEnabled(true);
                editModePanel.showWaitingLabel(false);
                // Edit mode ends only when the first callback argument is Boolean true; a null or
                // empty argument array, a non-Boolean or false leaves the user editing with the
                // changes still in the model.
                if ((args != null) && (args.length >= 1)
                    && (args[0] instanceof Boolean)
                    && ((Boolean) args[0]).booleanValue()) {
                    // Passing null is enough because the exit path of updateEditing forwards the
                    // view itself, not the listener.
                    updateEditing(null, false);
                    if (controller.preserveCafParams) {
                        JOptionPane.showMessageDialog(getContainer(), LangStringResources
                            .getString("rapidArchive.options.PreserveCafParams.Success"));
                        FrameworkUIUtilities.getParentDisplayPanel(getContainer()).closeMe();
                    }
                }
            }
        });

    }

    /**
     * Switches edit mode for the view, the edit panel buttons, the model, the cell editor and the
     * renderer together, then announces the change. In the application-options view editing is
     * never entered: an offline notice may appear, trunk utilities open instead, and editing is
     * forced to false. The listener goes out with the get-view event only when entering edit mode;
     * on exit the view sends itself.
     */
    @SuppressWarnings("unchecked")
    protected void updateEditing(ActionListener al, boolean editing) {
        if (controller.getModel().isViewApplicationOptions()) {
            if (!controller.getModel().isParameterSheetViewOnline()) {
                WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane,
                    LangStringResources.getString("parameterSheet.Edit.ApplicationOptions.Notice"));
            }
            try {
                fireTrunkUtilities();
            } catch (Exception e) {
                // A failure opening trunk utilities is only logged, and the method still goes on
                // to leave edit mode.
                logger.error(e);
            }
            // Forcing false means the Edit button in application-options mode runs the exit path
            // below instead of starting an edit.
            editing = false;
        }
        setEditMode(editing);
        editModePanel.setEditMode(editing);
        // An open cell editor is stopped so its value is committed to the model before
        // startEditing or stopEditing switches the model's state.
        TableCellEditor editor = fieldControllerTable.getCellEditor();
        if (editor != null) {
            editor.stopCellEditing();
        }
        if (editing) {
            controller.getModel().startEditing();
        } else {
            controller.getModel().stopEditing();
        }
        dtCellEditor.setEditMode(editing);
        dtCellEditor.setConfigMode(editing);
        dtCellRenderer.setEditMode(editing);
        dtCellRenderer.setConfigMode(editing);
        fieldControllerTable.setRowHeight(MIN_ROW_HEIGHT);
        // Any message left from the previous mode is cleared.
        setStatusMessage(""); // reset status message
        // Either an enter or an exit event is fired, never both, so listeners see one event per
        // switch.
        fireComponentChangedEvent(editing ? new ViewEnterEditModeEvent(new ViewSourceContainer(
            this)) : new ViewExitEditModeEvent(
            new ViewSourceContainer(this)));
        fireComponentChangedEvent(new EquipmentDefinitionEditorGetViewEvent(editing ? al : this));
    }

    /**
     * Needs fieldControllerTable, so it can only be called after setupTable.
     */
    protected void setupDropTargets() {
        RapidArchiveDropTargetListener listener = new RapidArchiveDropTargetListener();
        new DropTarget(fieldControllerTable, listener);
    }

    /**
     * Builds the table stack: the controller's model, wrapped in a FilterableTableModel, shown by
     * a TableScrollPane whose main table becomes fieldControllerTable. The row-count label is
     * refreshed from a listener on the raw model and from fireIndexChanged when the filter
     * changes. Both that override and a listener on the table's own model rerun hideColumns, so
     * column visibility is recomputed after every change.
     */
    protected void setupTable() {

        RapidArchiveFieldControllerModel model = controller.getModel();
        model.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                // Counts rows of the table's model, which sits above the filter, rather than the
                // raw model, so the label matches the rows actually shown.
                setRowCountMessage(fieldControllerTable.getModel().getRowCount());

            }
        });
        FilterableTableModel rapidArchiveTableModel = new FilterableTableModel(model) {
            @Override
            protected void fireIndexChanged(int listIndex) {
                super.fireIndexChanged(listIndex);
                hideColumns();
                setRowCountMessage(fieldControllerTable.getModel().getRowCount());
            }
        };
        tableScrollPane = new TableScrollPane(rapidArchiveTableModel, true);
        fieldControllerTable = (JideTable) tableScrollPane.getMainTable();
        // The nested header is built before the editor and renderer exist; it only needs the
        // column model.
        setupTableColumnHeaders();
        DefaultDTCRComponentMap  dtcrComponentMap = new DefaultDTCRComponentMap();
        DefaultDTCEComponentMap  dtceComponentMap = new DefaultDTCEComponentMap();

        dtCellEditor = new RapidArchiveCellEditor(dtceComponentMap);
        dtCellRenderer = new RapidArchiveCellRenderer(dtcrComponentMap);
        ((ContextSensitiveTable) fieldControllerTable).setCellRendererManagerEnabled(false);
        // Registering for both Object and DataType routes every cell, whatever class the model
        // reports, through the same renderer and editor.
        fieldControllerTable.setDefaultRenderer(Object.class, dtCellRenderer);
        fieldControllerTable.setDefaultRenderer(DataType.class, dtCellRenderer);
        fieldControllerTable.setDefaultEditor(Object.class, dtCellEditor);
        fieldControllerTable.setDefaultEditor(DataType.class, dtCellEditor);

        fieldControllerTable.getTableHeader().setReorderingAllowed(false);
        fieldControllerTable.setEnabled(true);
        fieldControllerTable.setRowSelectionAllowed(true);
        fieldControllerTable.setColumnSelectionAllowed(false);
        fieldControllerTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Every column gets the same minimum width before the automatic resize below.
        for (int i = 0; i < fieldControllerTable.getColumnCount(); i++) {
            fieldControllerTable.getColumnModel().getColumn(i).setMinWidth(MIN_COLUMN_WIDTH);
        }
        fieldControllerTable.setEnabled(true);
        fieldControllerTable.setColumnAutoResizable(true);
        TableUtils.autoResizeAllColumns(fieldControllerTable);
        fieldControllerTable.setRowHeight(MIN_ROW_HEIGHT);
        fieldControllerTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                hideColumns();

            }
        });
        // Both menu items act on the selected rows, or on every row when none is selected (see
        // selectHardwareNodes).
        final JPopupMenu popupMenu = new JPopupMenu();
        final JMenuItem itemLocateInTree = new JMenuItem("Locate in Tree");
        final JMenuItem itemTrunkUtilities = new JMenuItem("Access Trunk Utilities");
        popupMenu.add(itemLocateInTree);
        popupMenu.add(itemTrunkUtilities);
        fieldControllerTable.setComponentPopupMenu(popupMenu);
        ActionListener al = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JMenuItem source = (JMenuItem) (e.getSource());
                if (source == itemLocateInTree) {
                    selectHardwareNodes();
                } else if (source == itemTrunkUtilities) {
                    fireTrunkUtilities();
                }
            }
        };
        itemLocateInTree.addActionListener(al);
        itemTrunkUtilities.addActionListener(al);
        // Applies the first column visibility once the table and its header groups exist.
        hideColumns();
    }

    /**
     * Locates the selected rows' hardware in the tree first; the trunk utilities command runs only
     * if that locate call returned without an exception. Commanding is switched on only when the
     * selected view mode is the APPLICATION_OPTIONS instance, compared by reference.
     */
    public void fireTrunkUtilities() {
        if (selectHardwareNodes()) {
            TrunkUtilitiesCmd trunk = new TrunkUtilitiesCmd();
            trunk.setTarget(MetasysComponentDirector.getNavFrame());
            trunk.setIsForCommanding(getSelectedViewMode() == ViewModeOption.APPLICATION_OPTIONS);
            try {
                trunk.execute();
            } catch (CommandExecutionException e1) {
                logger.error("Caught exception executing Trunk Utilities from ParameterView: "
                    + e1.getMessage() + "\n" + e1.getStackTrace());
            }
        }
    }

    /**
     * Collects the model column 0 value of each selected row and asks LocateInTreeCmd to select
     * those hardware nodes. With no selection it selects all rows first, so a menu action with
     * nothing selected covers the whole table. Returns true only when the locate command did not
     * throw. Column 0 has to hold a StringDataType in every selected row for the cast to succeed.
     */
    private boolean selectHardwareNodes() {
        if (fieldControllerTable.getSelectedRows().length < 1) {
            fieldControllerTable.selectAll();
        }
        boolean selected = false;
        LocateInTreeCmd cmd = new LocateInTreeCmd();
        String[] hwAddresses = new String[fieldControllerTable.getSelectedRows().length];
        int i = 0;
        for (int row : fieldControllerTable.getSelectedRows()) {
            hwAddresses[i++] = ((StringDataType) fieldControllerTable.getModel()
                .getValueAt(row, 0)).getData();
        }
        try {
            cmd.selectMultipleHardwareNodes(hwAddresses);
            selected = true;
        } catch (CommandExecutionException e1) {
            logger.error("Caught exception using LocateInTree from ParameterView: "
                + e1.getMessage() + "\n" + e1.getStackTrace());
        }
        return selected;
    }

    /**
     * Rebuilds the nested header: three fixed groups over columns 1 to 7, 8 to 19 and 20 to 22,
     * titled from VIEW_NAMES dictionary entries, plus parameterColumnGroup over every column from
     * 27 to the end. Columns are fetched by position in the column model, so hideColumns calls
     * this right after showAllColumns, while every column is present. clearColumnGroups keeps
     * repeated calls from stacking groups on the header.
     */
    private void setupTableColumnHeaders() {
        fieldControllerTable.setNestedTableHeader(true);
        TableColumnModel cm = fieldControllerTable.getColumnModel();
        TableColumnGroup tableColumnGroup1 = new TableColumnGroup(
            DictionaryUtil.getEnumItem(DictionaryUtil.VIEW_NAMES, 27));
        tableColumnGroup1.add(cm.getColumn(1));
        tableColumnGroup1.add(cm.getColumn(2));
        tableColumnGroup1.add(cm.getColumn(3));
        tableColumnGroup1.add(cm.getColumn(4));
        tableColumnGroup1.add(cm.getColumn(5));
        tableColumnGroup1.add(cm.getColumn(6));
        tableColumnGroup1.add(cm.getColumn(7));
        TableColumnGroup tableColumnGroup2 = new TableColumnGroup(
            DictionaryUtil.getEnumItem(DictionaryUtil.VIEW_NAMES, 33));
        tableColumnGroup2.add(cm.getColumn(8));
        tableColumnGroup2.add(cm.getColumn(9));
        tableColumnGroup2.add(cm.getColumn(10));
        tableColumnGroup2.add(cm.getColumn(11));
        tableColumnGroup2.add(cm.getColumn(12));
        tableColumnGroup2.add(cm.getColumn(13));
        tableColumnGroup2.add(cm.getColumn(14));
        tableColumnGroup2.add(cm.getColumn(15));
        tableColumnGroup2.add(cm.getColumn(16));
        tableColumnGroup2.add(cm.getColumn(17));
        tableColumnGroup2.add(cm.getColumn(18));
        tableColumnGroup2.add(cm.getColumn(19));
        TableColumnGroup tableColumnGroup3 = new TableColumnGroup(
            DictionaryUtil.getEnumItem(DictionaryUtil.VIEW_NAMES, 95));
        tableColumnGroup3.add(cm.getColumn(20));
        tableColumnGroup3.add(cm.getColumn(21));
        tableColumnGroup3.add(cm.getColumn(22));
        // The shared group is emptied first because the same object is reused on every call.
        for (Object col : parameterColumnGroup.getChildren()) {
            parameterColumnGroup.remove(col);
        }
        // Columns 0 and 23 to 26 stay outside every group.
        for (int i = 27; i < cm.getColumnCount(); i++) {
            parameterColumnGroup.add(cm.getColumn(i));
        }
        if (fieldControllerTable.getTableHeader() instanceof NestedTableHeader) {
            NestedTableHeader tableHeader = (NestedTableHeader) fieldControllerTable
                .getTableHeader();
            tableHeader.clearColumnGroups();
            tableHeader.addColumnGroup(tableColumnGroup1);
            tableHeader.addColumnGroup(tableColumnGroup2);
            tableHeader.addColumnGroup(tableColumnGroup3);
            tableHeader.addColumnGroup(parameterColumnGroup);
        }
    }

    /**
     * Any tree change, whatever its type, reloads the supervisor-integration and template maps
     * that the combo boxes and stateChanged read.
     */
    @Override
    public void receiveTreeChangeNotification(RefreshTreeEvent.TREE_TYPE changeType) {
        controller.loadSupervisorIntegrationMap();
        controller.loadTemplateMap();
    }

    /**
     * No printable component is offered for this view.
     */
    @Override
    public Component getPrintableComponent() {
        return null;
    }

    /**
     * Builds a combo box for an object-reference cell, choosing its options by the cell's model
     * column: 2 lists the supervisors after an empty entry, 3 lists the integrations of the row's
     * supervisor, and 23 lists templates for the row's class ID. Each case wraps the cell's
     * ObjRefDataType in a ListOfObjRefDataType subclass whose setData writes the chosen option
     * back into that cell. For any other column, or when the row lacks a usable supervisor or
     * class ID, ldt stays null.
     */
    @SuppressWarnings("unchecked")
    private JComponent getDataTypeComboBox(JTable table, int row, int column, ObjRefDataType dt,
        boolean editable) {
        final int convCol = table.convertColumnIndexToModel(column);

        // A selection change goes to the wrapper's setData, which updates the cell only when the
        // choice differs from its current value.
        DataTypeComboBox cb = new DataTypeComboBox(editable) {
            @Override
            public void updateDataTypeSelection(Option selectedItem) {
                ((ListOfObjRefDataType) getDataType()).setData(selectedItem);
            }
        };

        try {
            ValueList vl = new ValueList();
            ListOfObjRefDataType ldt = null;
            if (convCol == 2) {
                // The leading empty ObjRef gives a blank choice, which NaeObjRefDataType.setData
                // treats as clearing the supervisor.
                ArrayList<ObjRef> o = new ArrayList(controller.getSupervisors());
                o.add(0, new ObjRef());
                ObjRef[] s = new ObjRef[o.size()];
                o.toArray(s);
                vl.setObjref(s);
                Data data = new Data();
                data.setListof(vl);
                ldt = new NaeObjRefDataType(data, dt);
            } else if (convCol == 3) {
                // The supervisor is read through its view column because the table's column order
                // can differ from the model's.
                int supColumn = table.convertColumnIndexToView(2);
                Object supDT = table.getValueAt(row, supColumn);
                if (supDT != null) {
                    if (supDT instanceof ObjRefDataType) {
                        ObjRef supRef = ((ObjRefDataType) supDT).getDomainData().getObjref();
                        Collection<Node> int_nodes = controller.getIntegrations(supRef);
                        // A supervisor with no integrations still gets a combo box, just with an
                        // empty value list.
                        if ((int_nodes != null) && (int_nodes.size() > 0)) {
                            ObjRef[] integrations = new ObjRef[int_nodes.size()];
                            int i = 0;
                            for (Node node : int_nodes) {
                                ObjRef objRef = new ObjRef();
                                objRef.setItemName(node.getItemName());
                                objRef.setObjRef(node.getReference());
                                integrations[i++] = objRef;
                            }
                            vl.setObjref(integrations);
                        }
                        Data data = new Data();
                        data.setListof(vl);
                        ldt = new IntegrationObjRefDataType(data, dt, supRef);
                    }
                }
            } else if (convCol == 23) {
                int classIDColumn = table.convertColumnIndexToView(4);
                Object classIDDt = table.getValueAt(row, classIDColumn);
                if (classIDDt != null) {
                    if (classIDDt instanceof EnumDataType) {
                        Integer classID = null;
                        // An unset class enum uses the fixed class ID 1023 and offers only an
                        // empty reference; otherwise the enum content is parsed as the class ID
                        // and the controller's templates for it are offered.
                        if (((EnumDataType) classIDDt).getDomainData().getEnum().isNil()) {
                            classID = 1023;
                            vl.setObjref(new ObjRef[] {
                                    new ObjRef()
                            });
                        } else {
                            classID = Integer
                                .valueOf(((EnumDataType) classIDDt).getDomainData().getEnum().getContent());
                            vl.setObjref(getTemplateOptions(row, classID));
                        }
                        Data data = new Data();
                        data.setListof(vl);
                        ldt = new TemplateObjRefDataType(data, dt, classID);
                    }
                }
            }
            // The selected item is the cell's current option, taken from dt rather than from the
            // list.
            cb.setDataType(ldt, editable, editable);
            cb.setSelectedItem(dt.getOptionData());
        } catch (InvalidPropertyException e) {
            // Only an InvalidPropertyException is caught; the half-configured combo box is still
            // returned.
            logger.error("Failed to create ComboBox", e);
        }
        return cb;
    }

    /**
     * Builds the template choices: slot 0 holds an empty reference, then, for a controller that
     * already exists, its current template, then each template the controller lists for the class
     * ID. Example: three listed templates plus an existing one give size 3 + 1 + 1 = 5, with the
     * existing template at index 1 and the list at 2 to 4; a new controller gives size 4 with the
     * list at 1 to 3.
     */
    private ObjRef[] getTemplateOptions(int row, int classID) {
        Collection<Node> nodes = controller.getTemplates(classID);
        int itemIndex = 1;
        int size = nodes.size() + 1;
        ObjRef existingTemplate = null;
        // row is a view row; the controller's lookups need the model row.
        int modelRow = getModelRow(row);
        if (!controller.getModel().isControllerNew(modelRow)) {
            existingTemplate = controller.getExistingTemplate(modelRow);
            size += (existingTemplate == null) ? 0 : 1;
        }
        ObjRef[] templates = new ObjRef[size];
        templates[0] = new ObjRef();
        if (existingTemplate != null) {
            templates[itemIndex++] = existingTemplate;
        }
        for (Node node : nodes) {
            ObjRef objRef = new ObjRef();
            objRef.setItemName(node.getItemName());
            objRef.setObjRef(node.getReference());
            templates[itemIndex++] = objRef;
        }
        return templates;

    }

    /**
     * These interface hooks do nothing in this view.
     */
    @Override
    public void unselect() {
    }

    @Override
    public void parentActivated() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void setViewEditable(boolean editMode) {
    }

    /**
     * The view itself is the container used for dialogs and for finding the enclosing display
     * panel.
     */
    @Override
    public Container getContainer() {
        return this;
    }

    @Override
    public void accept(Visitable visitor) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent
     * )
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        // Runs when a DataType in the open cell editor reports a change. When no cell is being
        // edited, the editing row or column is negative and the event is ignored.
        int changedColumn = fieldControllerTable.getEditingColumn();
        int changedRow = fieldControllerTable.getEditingRow();

        if ((changedRow < 0) || (changedColumn < 0)) {
            return;
        }
        // if supervisor changed, reset the integration list of values
        // and classID
        NavNode integrationLib = null;
        Integer classID = null;
        // Derives the integration and class ID that go with the edit: when the integration cell
        // changed, its current value is used; when the supervisor changed, the supervisor's first
        // integration is chosen. Editing any other column leaves both null.
        int supColumn = fieldControllerTable.convertColumnIndexToView(2);
        int integrationColumn = fieldControllerTable.convertColumnIndexToView(3);
        Object supDT = fieldControllerTable.getValueAt(changedRow, supColumn);
        Object integrationDT = fieldControllerTable.getValueAt(changedRow, integrationColumn);
        if (supDT != null) {
            if (supDT instanceof ObjRefDataType) {
                ObjRef supRef = ((ObjRefDataType) supDT).getDomainData().getObjref();
                if (changedColumn == integrationColumn) {
                    // the integration list has not changed, so use
                    // the
                    // current value.
                    if (integrationDT != null) {
                        if (integrationDT instanceof ObjRefDataType) {
                            ObjRef integrationRef = ((ObjRefDataType) integrationDT).getDomainData().getObjref();
                            integrationLib = new DefaultNavNodeModel(integrationRef.getObjRef(),
                                integrationRef.getItemName());
                        }
                    }
                } else if (changedColumn == supColumn) {
                    // The first integration in the collection's iteration order becomes the new
                    // default.
                    Collection<Node> nodes = controller.getIntegrations(supRef);
                    if ((nodes != null) && (nodes.size() > 0)) {
                        Node node = nodes.iterator().next();
                        integrationLib = new DefaultNavNodeModel(node.getReference(),
                            node.getItemName());
                    }
                }
                // The class ID is the value of the first device type the controller reports for
                // the integration; for options [A(12), B(40)] it is 12. A null or empty list
                // leaves classID null.
                if ((integrationLib != null) && (integrationLib.getReference() != null)
                    && !integrationLib.getReference().isEmpty()) {
                    Option[] ci = controller
                        .getDeviceTypesForIntegration(integrationLib.getReference());
                    if ((ci != null) && (ci.length >= 1)) {
                        classID = (Integer) ci[0].getValue();
                    }
                }
            }
        }
        RapidArchiveFieldControllerModel model = getRapidArchiveModel(fieldControllerTable.getModel());
        if (model != null) {
            // The model receives model indices for the row and column plus the derived integration
            // and class ID.
            model.stateChanged(e, getModelRow(changedRow),
                fieldControllerTable.convertColumnIndexToModel(changedColumn), integrationLib,
                classID);
            // A template change in model column 23 reloads the row's CAF data for the current view
            // mode and sets the authorization category in model column 6. With no template chosen,
            // option index 5 is used; otherwise the template's category string is parsed and used
            // as the option index, so "2" selects options[2]. fireTableDataChanged then refreshes
            // every row and, through the setupTable listeners, the row count and column
            // visibility.
            if (fieldControllerTable.convertColumnIndexToModel(changedColumn) == 23) {
                controller
                    .readCafData((ViewModeOption) viewModeComboBox.getSelectedItem(), getModelRow(changedRow));
                ObjRef templateRef = model.getSelectedTemplate(getModelRow(changedRow));
                int categoryValue = -1;
                if ((templateRef == null) || templateRef.isNil()) {
                    categoryValue = 5;
                } else {
                    String template = templateRef.getObjRef();
                    categoryValue = Integer.parseInt(controller.getTemplateAuthorizationCategory(
                        template));
                }
                EnumDataType authorizatonCategory = (EnumDataType) model.getValueAt(
                    getModelRow(changedRow), 6);
                authorizatonCategory.setData(authorizatonCategory.getOptions()[categoryValue]);
                model.fireTableDataChanged();
            }
        }
    }

    /**
     * Unwraps JIDE wrapper models recursively until the RapidArchiveFieldControllerModel is found;
     * returns null when the chain ends at any other kind of model.
     */
    protected static RapidArchiveFieldControllerModel getRapidArchiveModel(TableModel model) {
        if (model instanceof RapidArchiveFieldControllerModel) {
            return (RapidArchiveFieldControllerModel) model;
        } else if (model instanceof TableModelWrapper) {
            return getRapidArchiveModel((TableModelWrapper) model);
        }
        return null;
    }

    /**
     * Follows getActualModel one wrapper at a time, returning null when the chain bottoms out in
     * an unrelated model.
     */
    protected static RapidArchiveFieldControllerModel getRapidArchiveModel(
        TableModelWrapper wrapper) {
        TableModel src = wrapper.getActualModel();
        if (src instanceof TableModelWrapper) {
            return getRapidArchiveModel((TableModelWrapper) src);
        } else if (src instanceof RapidArchiveFieldControllerModel) {
            return (RapidArchiveFieldControllerModel) src;
        }
        return null;
    }

    /**
     * Recomputes visibility from scratch: shows every column, rebuilds the header groups, then
     * hides by model index. Columns 24 to 26 are always hidden, and 2 and 4 too when showRACdata
     * is false. In definition mode every column from 26 up is hidden, as is each column from 8 to
     * 22 whose every row holds noDataObject; an empty table hides all of 8 to 22, since no row
     * disproves the match. A parameter-sheet mode hides 1, 3 and 5 to 22 and shows again only that
     * sheet's parameter columns.
     */
    void hideColumns() {

        TableColumnChooser.showAllColumns(fieldControllerTable);
        setupTableColumnHeaders();
        TableColumnChooser.hideColumn(fieldControllerTable, 26);
        TableColumnChooser.hideColumn(fieldControllerTable, 25);
        TableColumnChooser.hideColumn(fieldControllerTable, 24);
        if (!showRACdata) {
            TableColumnChooser.hideColumn(fieldControllerTable, 2);
            TableColumnChooser.hideColumn(fieldControllerTable, 4);
        }
        TableModel model = fieldControllerTable.getModel();
        if (model != null) {
            if ((viewModeComboBox == null) || (viewModeComboBox.getSelectedItem() == null)
                || (viewModeComboBox.getSelectedItem() == ViewModeOption.DEFINITION)) {
                // Hide Parameter Sheet Columns
                for (int i = 26; i < model.getColumnCount(); i++) {
                    TableColumnChooser.hideColumn(fieldControllerTable, i);
                }
                // Hide columns that are all empty
                for (int i = 8; i < 23; i++) {
                    boolean allMatch = true;
                    for (int x = 0; x < model.getRowCount(); x++) {
                        if (!RapidArchiveFieldControllerModel.noDataObject
                            .equals(model.getValueAt(x, i))) {
                            allMatch = false;
                            break;
                        }
                    }
                    if (allMatch) {
                        TableColumnChooser.hideColumn(fieldControllerTable, i);
                    }
                }
            } else {
                // Hide Parameter Sheet Columns; those of the selected view are shown below
                for (int i = 26; i < model.getColumnCount(); i++) {
                    TableColumnChooser.hideColumn(fieldControllerTable, i);
                }
                // Hide the definition columns
                TableColumnChooser.hideColumn(fieldControllerTable, 1);
                TableColumnChooser.hideColumn(fieldControllerTable, 3);
                TableColumnChooser.hideColumn(fieldControllerTable, 5);
                TableColumnChooser.hideColumn(fieldControllerTable, 6);
                TableColumnChooser.hideColumn(fieldControllerTable, 7);
                TableColumnChooser.hideColumn(fieldControllerTable, 8);
                TableColumnChooser.hideColumn(fieldControllerTable, 9);
                TableColumnChooser.hideColumn(fieldControllerTable, 10);
                TableColumnChooser.hideColumn(fieldControllerTable, 11);
                TableColumnChooser.hideColumn(fieldControllerTable, 12);
                TableColumnChooser.hideColumn(fieldControllerTable, 13);
                TableColumnChooser.hideColumn(fieldControllerTable, 14);
                TableColumnChooser.hideColumn(fieldControllerTable, 15);
                TableColumnChooser.hideColumn(fieldControllerTable, 16);
                TableColumnChooser.hideColumn(fieldControllerTable, 17);
                TableColumnChooser.hideColumn(fieldControllerTable, 18);
                TableColumnChooser.hideColumn(fieldControllerTable, 19);
                TableColumnChooser.hideColumn(fieldControllerTable, 20);
                TableColumnChooser.hideColumn(fieldControllerTable, 21);
                TableColumnChooser.hideColumn(fieldControllerTable, 22);

                List<Pair<BACoid, Integer>> paramColumns = RapidArchiveController
                    .getParameterColumns(getSelectedViewMode());
                TableModel tempModel = model;
                // Walks the wrapper chain down to the model that knows which column holds each
                // parameter.
                while ((!(tempModel instanceof RapidArchiveFieldControllerModel)) && (tempModel instanceof TableModelWrapper)) {
                    tempModel = ((TableModelWrapper) tempModel).getActualModel();
                }
                if (tempModel instanceof RapidArchiveFieldControllerModel) {
                    RapidArchiveFieldControllerModel tempCafModel = (RapidArchiveFieldControllerModel) tempModel;
                    for (Pair<BACoid, Integer> pair : paramColumns) {
                        int modelColumn = tempCafModel.getParameterColumn(pair);
                        // A column of -1 means the model has no column for that parameter, and the
                        // parameter is skipped.
                        if (modelColumn != -1) {
                            TableColumnChooser.showColumn(fieldControllerTable, modelColumn, -1);
                        }
                    }
                }

            }
        }
    }

    /**
     * Returns null when nothing is selected, for example after repopulateViewModes found no views.
     */
    private ViewModeOption getSelectedViewMode() {
        return ((ViewModeOption) viewModeComboBox.getSelectedItem());
    }

    /**
     * Maps a table row through every wrapping model, such as the filter, to the matching row of
     * the controller's model.
     */
    public int getModelRow(int viewRow) {
        return TableModelWrapperUtils.getActualRowAt(fieldControllerTable.getModel(), viewRow);
    }

    /**
     * Class ID editor whose choices are the device types the controller lists for one integration,
     * not the enum's own options. A null data type is ignored and the box is left as built. If the
     * current value can't be selected among those choices, the error and the value are only
     * logged.
     */
    private class ClassIDFilteredComboBox extends FilteredDataTypeComboBox {

        String integrationRef;

        public ClassIDFilteredComboBox(boolean editMode, String integrationRef) {
            super(editMode);
            this.integrationRef = integrationRef;
        }

        @Override
        public void setDataType(final DataType inValue, boolean edit, boolean config) {
            if (inValue == null) {
                return;
            }
            // The items are cleared and the model replaced on each call, so the choices always
            // come from the integrationRef given at construction.
            removeAllItems();
            dataType = inValue;
            Option[] da = controller.getDeviceTypesForIntegration(integrationRef);
            setModel(new DefaultComboBoxModel<Option>(da));
            try {
                updateComboboxSelection(dataType.getOptionData());
            } catch (Exception e) {
                logger.error("Unable to set FilteredDataTypeComboBox selection: " + e.getMessage());
                logger.error("DataType data='" + dataType.getData() + "'");
            }
            this.setToolTipText(inValue.getToolTipText());
        }
    }

    /**
     * Label for model column 21 that replaces each @ . ? * # [ ] " ' : \ / < > | or comma in the
     * shown text with '>'.
     */
    private class SpaceLabel extends DataTypeLabel {

        @Override
        public void setText(String text) {
            super.setText(text.replaceAll("[@\\.\\?\\*#\\[\\]\"\\':\\\\/<>|,]", ">"));
        }
    }

    /**
     * Writes a chosen template into the cell's ObjRefDataType. An option with empty display text
     * clears the template, but only if one is set now. Any other option replaces the reference
     * when none is set, when the item name differs exactly, or when the reference differs ignoring
     * case. A change fires dt's value-change event, which reaches stateChanged through the
     * editor's registration; setData returns true only then.
     */
    private class TemplateObjRefDataType extends ListOfObjRefDataType {

        int classId;

        public TemplateObjRefDataType(Data data, ObjRefDataType dt, int classId) throws InvalidPropertyException {
            super(data, dt);
            this.classId = classId;
        }

        @Override
        public boolean setData(Option item) {
            ObjRef curObjRef = dt.getDomainData().getObjref();
            ObjRef newObjRef = null;
            if (item.getDisplayValue().isEmpty()) {
                if ((curObjRef.getObjRef() != null) && !curObjRef.getObjRef().isEmpty()) {
                    newObjRef = new ObjRef();
                }
            } else {
                String newItemName = ((Data) item.getValue()).getObjref().getItemName();
                String newObjRefString = ((Data) item.getValue()).getObjref().getObjRef();
                if ((curObjRef.getObjRef() == null) || curObjRef.getObjRef().isEmpty()
                    || !curObjRef.getItemName().equals(newItemName) || !curObjRef.getObjRef()
                        .equalsIgnoreCase(newObjRefString)) {
                    newObjRef = new ObjRef();
                    newObjRef.setItemName(newItemName);
                    newObjRef.setObjRef(newObjRefString);
                }
            }
            if (newObjRef != null) {
                dt.getDomainData().setObjref(newObjRef);
                dt.fireValueChangeEvent();
                return true;
            }
            return false;
        }

    }

    /**
     * Matches the chosen option to the supervisor's integrations by item name and stores that
     * node's reference and name in the cell. If several integrations share the name, each match is
     * written in turn and the last one stays. One value-change event is fired after the loop when
     * anything changed.
     */
    private class IntegrationObjRefDataType extends ListOfObjRefDataType {

        ObjRef naeObjRef;

        public IntegrationObjRefDataType(Data data, ObjRefDataType dt, ObjRef nae) throws InvalidPropertyException {
            super(data, dt);
            this.naeObjRef = nae;
        }

        @Override
        public boolean setData(Option item) {
            boolean changed = false;
            Collection<Node> integrations = controller.getIntegrations(naeObjRef);
            for (Node node : integrations) {
                if (node.getItemName().equals(item.getDisplayValue())) {
                    Data data = dt.getDomainData();
                    ObjRef objRef = new ObjRef();
                    objRef.setObjRef(node.getReference());
                    objRef.setItemName(node.getItemName());
                    if (!data.getObjref().equals(objRef)) {
                        data.setObjref(objRef);
                        changed = true;
                    }
                }
            }
            if (changed) {
                dt.fireValueChangeEvent();
            }
            return changed;
        }
    }

    /**
     * Sets the supervisor cell from the chosen option. An empty option clears it only when a name
     * is currently set. Otherwise the option's Data reference is compared with each supervisor the
     * controller knows, and the matching supervisor object itself is stored; an option whose value
     * is not Data is compared as null and so matches none.
     */
    private class NaeObjRefDataType extends ListOfObjRefDataType {

        public NaeObjRefDataType(Data data, ObjRefDataType dt) throws InvalidPropertyException {
            super(data, dt);
        }

        @Override
        public boolean setData(Option item) {
            boolean changed = false;
            if (item.getDisplayValue().isEmpty() && (dt.getDomainData().getObjref().getItemName() != null)
                && !dt.getDomainData().getObjref().getItemName().isEmpty()) {
                changed = true;
                dt.getDomainData().setObjref(new ObjRef());
                // user wants to reset the NAE
            } else {
                for (ObjRef naeObjRef : controller.getSupervisors()) {
                    if (naeObjRef.equals(
                        ((item.getValue() instanceof Data) ? ((Data) item.getValue()).getObjref()
                            : null))) {
                        Data data = dt.getDomainData();
                        if (!data.getObjref().equals(naeObjRef)) {
                            data.setObjref(naeObjRef);
                            changed = true;
                        }
                    }
                }
            }
            if (changed) {
                dt.fireValueChangeEvent();
            }
            return changed;
        }
    }

    /**
     * Presents a list of ObjRef choices in a combo box while reading and writing through the
     * wrapped cell value dt. The shown text, modified state and current option all come from dt,
     * so the box reflects the cell even when its value is not among the choices; subclasses decide
     * in setData how a chosen option is written back.
     */
    private abstract class ListOfObjRefDataType extends ListOfDataType {

        ObjRefDataType dt;

        public ListOfObjRefDataType(Data data, ObjRefDataType dt) throws InvalidPropertyException {
            super(data, null);
            this.dt = dt;
        }

        /**
         * One Option per element of the value list, each built by that element's getOptionData.
         */
        @Override
        public Option[] getOptions() {
            DataType[] dt = getDataTypes();
            Option[] d = new Option[dt.length];
            for (int i = 0; i < dt.length; i++) {
                d[i] = dt[i].getOptionData();
            }
            return d;
        }

        /**
         * Pairs dt's display text with its domain Data, the same shape the setData overrides read
         * back through item.getValue().
         */
        @Override
        public Option getOptionData() {
            return new Option(getData(), dt.getDomainData());
        }

        @Override
        public String getData() {
            // Returns null when no cell value is wrapped.
            if (dt != null) {
                return dt.getData();
            }
            return null;
        }

        @Override
        public boolean isModified() {
            return dt.isModified();
        }
    }

    /**
     * Picks a component per cell value: editable reference cells render as the same combo box the
     * editor builds, read-only ones as labels; model column 21 strings go through SpaceLabel;
     * item-reference strings show their last segment with the full name as tooltip; fully
     * qualified references show their last fragment; arrays use an IP text field; other DataTypes
     * come from the component map. Columns from 26 up also get an HTML tooltip describing the
     * parameter.
     */
    private class RapidArchiveCellRenderer extends DataTypeCellRenderer {

        public RapidArchiveCellRenderer(DataTypeCellRendererComponentMap componentMap) {
            super(componentMap);
            setRenderColumnZero(true);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
            Component component;

            // Whether a reference cell is editable comes from the table, so the same column can
            // render as a combo box in one row and a label in another.
            if (value instanceof ObjRefDataType) {
                if (table.isCellEditable(row, column)) {
                    component = getDataTypeComboBox(table, row, column, (ObjRefDataType) value,
                        isEditMode());

                } else {
                    component = new JLabel(value.toString());
                }

            } else if ((value instanceof StringDataType)
                && (table.convertColumnIndexToModel(column) == 21)) {
                component = new SpaceLabel();
                ((SpaceLabel) component).setDataType((DataType) value, isEditMode(), isConfigMode());
            } else if ((value instanceof StringDataType)
                && (((StringDataType) value).getCategory() == DataType.ITEM_REFERENCE_CATEGORY)) {
                // The string is split on FQR_DELIMITERS and only the last piece is shown; if the
                // split yields a, b, c the label reads c and the tooltip holds the whole string.
                String full_name = ((StringDataType) value).getData();
                String[] sRef = full_name.split(RapidArchiveFieldControllerModel.FQR_DELIMITERS);
                String small_name = sRef[sRef.length - 1];
                component = new JLabel(small_name);
                ((JComponent) component).setToolTipText(full_name);

            } else if (value instanceof FullyQualifiedReference) {
                component = new JLabel(
                    ((FullyQualifiedReference) value).getLastItemFragment());

            } else if (value instanceof ArrayDataType) {
                component = new DataTypeIPTextField();
                ((DataTypeIPTextField) component).setDataType((DataType) value, false, true);

            } else if (value instanceof DataType) {
                component = dtcrComponentMap.getCellComponent((DataType) value, isEditMode(),
                    isConfigMode());
            } else if (value != null) {
                component = new JLabel(value.toString());
            } else {
                component = new JLabel();
            }
            // Tooltip lines, in order: the object name if present; the object type name from
            // OBJECT_NAMES, a colon, the object content, " - " and the property name from
            // PROPERTY_NAMES; the column description; and the value's own tooltip if non-empty.
            // Nothing is set when the column has no parameter or the parameter has no object.
            if (table.convertColumnIndexToModel(column) >= 26) {
                Pair<BACoid, Integer> parameter = controller.getModel().getParameter(
                    table.convertColumnIndexToModel(column));
                String description = controller.getModel()
                    .getDescription(table.convertColumnIndexToModel(column));
                if ((parameter != null) && (parameter.getLeft() != null)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("<HTML>");
                    if ((parameter.getLeft().getName() != null)
                        && !parameter.getLeft().getName().isEmpty()) {
                        sb.append(parameter.getLeft().getName()).append("<br>");
                    }
                    sb.append(DictionaryUtil.getEnumItem(DictionaryUtil.OBJECT_NAMES,
                        parameter.getLeft().getId())).append(":").append(
                            parameter.getLeft().getContent()).append(" - ").append(
                                DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES,
                                    parameter.getRight()));
                    sb.append("<br>").append(description);
                    if (value instanceof DataType) {
                        if ((((DataType) value).getToolTipText() != null)
                            && !((DataType) value).getToolTipText().isEmpty()) {
                            sb.append("<br>").append(((DataType) value).getToolTipText());
                        }
                    }
                    ((JComponent) component).setToolTipText(sb.toString());
                }
            }
            // Styling for selection and mode is applied last, after the tooltip, so both end up on
            // the returned component.
            updateRendererComponent((JComponent) component, table, value, row, column, isSelected);
            return component;
        }

        @Override
        public void updateRendererComponent(JComponent component, JTable table, Object value,
            int row, int column, boolean isSelected) {
            // Plain values keep their bare component and skip the base class styling, which
            // expects a DataType.
            if (!(value instanceof DataType)) {
                return;
            }
            super.updateRendererComponent(component, table, value, row, column, isSelected);
        }

    }

    private class RapidArchiveCellEditor extends DataTypeCellEditor {

        public RapidArchiveCellEditor(DataTypeCellEditorComponentMap componentMap) {
            super(componentMap);
        }

        @Override
        public boolean isCellEditable(EventObject event) {
            if (super.isCellEditable(event)) {
                // A mouse click on an enum, reference or list cell starts editing at once; other
                // mouse edits need a double click, and events that are not mouse events start
                // editing directly.
                if (event instanceof MouseEvent) {
                    MouseEvent e = (MouseEvent) event;
                    Point p = e.getPoint();
                    JTable table = (JTable) e.getSource();
                    Object cellValue = table.getValueAt(table.rowAtPoint(p),
                        table.columnAtPoint(p));
                    // Enums, references and lists open on a single click
                    if ((cellValue instanceof EnumDataType) || (cellValue instanceof ObjRefDataType)
                        || (cellValue instanceof ListOfDataType)) {
                        return true;
                    }
                    return e.getClickCount() >= 2;
                }
                return true;
            }
            return true;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {

            // The view re-registers as listener on each edited DataType; removing first leaves one
            // registration per data type however often the cell is edited, so stateChanged runs
            // once per change.
            if (value instanceof DataType) {
                dataType = (DataType) value;
                dataType.removeValueChangeListener(AbstractParameterView.this);
                dataType.addValueChangeListener(AbstractParameterView.this);
            }

            if (value instanceof ObjRefDataType) {
                // Only when the table's model is a SortableTableModel does a reference cell get
                // the column-specific combo box; otherwise the component map's generic editor is
                // used.
                if (table.getModel() instanceof SortableTableModel) {
                    curComponent = getDataTypeComboBox(table, row, column, (ObjRefDataType) value,
                        isEditMode());
                } else {
                    curComponent = eComponentMap.getCellComponent(dataType, isEditMode(),
                        isConfigMode());
                }
            } else if ((value instanceof EnumDataType) && (table.convertColumnIndexToModel(
                column) == 4)) {
                // The class ID editor lists device types for the row's integration: the
                // integration cell's reference is looked up among the supervisor's integrations,
                // and when nothing matches or either cell is not a reference, an empty integration
                // reference is passed.
                String integrationRef = "";
                int supColumn = table.convertColumnIndexToView(2);
                int integrationColumn = table.convertColumnIndexToView(3);
                Object supDT = table.getValueAt(row, supColumn);
                Object integrationDT = table.getValueAt(row, integrationColumn);
                if ((supDT instanceof ObjRefDataType)
                    && (integrationDT instanceof ObjRefDataType)) {
                    ObjRef supRef = ((ObjRefDataType) supDT).getDomainData().getObjref();
                    Collection<Node> int_nodes = controller.getIntegrations(supRef);
                    if ((int_nodes != null) && (int_nodes.size() >= 1)) {
                        for (Node node : int_nodes) {
                            if (((ObjRefDataType) integrationDT).getDomainData().getObjref()
                                .getObjRef().equals(node.getReference())) {
                                integrationRef = node.getReference();
                                break;
                            }
                        }
                    }
                }
                curComponent = new ClassIDFilteredComboBox(true, integrationRef);

                ((ClassIDFilteredComboBox) curComponent).setDataType((EnumDataType) value,
                    isEditMode(), isConfigMode());
            } else if (value instanceof FullyQualifiedReference) {
                curComponent = new JLabel(
                    ((FullyQualifiedReference) value).getLastItemFragment());
            } else if (value instanceof ArrayDataType) {
                // The IP field is enabled only when DHCP is off. On a parameter sheet the flag is
                // the first Boolean from model column 27 up whose parameter property is 1138; if
                // none is found isOnline stays true and the field is disabled. Otherwise model
                // column 11 holds the flag, and a missing or non-Boolean value leaves the field
                // enabled.
                curComponent = new DataTypeIPTextField();
                ((DataTypeIPTextField) curComponent).setDataType((DataType) value, false, true);
                boolean isOnline = true;
                if (controller.isParameterSheet()) {
                    // Check to see if the DHCP checkbox is checked
                    for (int col = 27; col < table
                        .getModel().getColumnCount(); col++) {
                        Object dhcpValue = table.getModel().getValueAt(row, col);
                        TableModel t = getActualModel(table.getModel());
                        if ((dhcpValue instanceof BooleanDataType)
                            && (t instanceof RapidArchiveFieldControllerModel)
                            && (((RapidArchiveFieldControllerModel) t).getParameter(
                                Integer.valueOf(col)).getRight().intValue() == 1138)) {
                            isOnline = ((BooleanDataType) dhcpValue).getDomainData().getBooleanVal().getValue();
                            break;
                        }
                    }
                } else {
                    Object dhcpValue = table.getModel().getValueAt(row, 11);
                    isOnline = (dhcpValue instanceof BooleanDataType)
                        && ((BooleanDataType) dhcpValue).getDomainData().getBooleanVal().getValue();
                }
                ((DataTypeIPTextField) curComponent).setEnabled(!isOnline);

            } else {
                curComponent = eComponentMap.getCellComponent(dataType, isEditMode(), isConfigMode());
            }
            // Components that accept it get a reference back to this editor.
            if (curComponent instanceof CellEditorComponent) {
                ((CellEditorComponent) curComponent).setCellEditor(this);
            }
            // The component is prepared only after its content and enabled state are final.
            prepareCellEditor(table, curComponent);
            if (!(dataType instanceof ColorDataType)) {
                addListeners(table);

            }
            return curComponent;
        }

        /**
         * Follows nested wrappers to the innermost model and returns it whatever its type, unlike
         * getRapidArchiveModel, which returns null for models of other kinds.
         */
        private TableModel getActualModel(TableModel model) {
            if (model instanceof TableModelWrapper) {
                return getActualModel(((TableModelWrapper) model).getActualModel());
            }
            return model;
        }

    }
}
