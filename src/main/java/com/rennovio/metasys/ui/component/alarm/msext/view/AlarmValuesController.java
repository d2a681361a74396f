/*
 * Connects an alarm values model to a table view and supplies the actions, renderers and editors
 * that let a user add, delete, reorder and edit alarm state rows, either embedded or inside a
 * modal dialog. Each constructor builds the model through the factory, creates the renderer and
 * editor, then runs initView, which wires the actions and shows or hides controls according to the
 * read-only flag; setData refills the model and reruns initView. Row actions stop any open cell
 * edit first, then change the model and restore the selection. Ok checks for duplicate states, a
 * redefined normal state and invalid cells before disposing the dialog and accepting changes,
 * while Cancel and closing the window only dispose it.
 */
package com.rennovio.metasys.ui.component.alarm.msext.view;

import com.rennovio.domain.type.DataTypeAccess;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.JCIInstructionPanel;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.ui.component.type.DataTypeComponent;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * This is the controller for the AlarmValues MS Extension.
 * 
 * @see AlarmValuesView
 * @see AlarmValuesModel
 */
public class AlarmValuesController {

    private AlarmValuesView view;
    private AlarmValuesModel model = null;
    private AddAction addAction = new AddAction();
    private CancelAction cancelAction = new CancelAction();
    private DeleteAction deleteAction = new DeleteAction();
    private MoveDownAction moveDownAction = new MoveDownAction();
    private MoveUpAction moveUpAction = new MoveUpAction();
    private OkAction okAction = new OkAction();
    /**
     * Built in the field initializer so it already exists when a constructor calls
     * createRendererAndEditorObjects, which hands it to the cell renderer.
     */
    private DataTypeCellRendererComponentMap dtcr = new AlarmValuesDTCRComponentMap();
    private AlarmValuesCellRenderer alarmValuesDataTypeRenderer = null;
    private AlarmValuesCellEditor alarmValuesDataTypeCellEditor = null;
    private IconRenderer iconRenderer = new IconRenderer();
    /**
     * Stays null for the public constructors; only showAlarmValuesDialog goes through the private
     * constructor that sets it, and Ok and Cancel check it before disposing.
     */
    private JDialog parentDialog = null;

    /**
     * Constructor. Creates the model and a default view.
     * 
     * @param isReadOnly
     *            whether the values can be edited
     * @param dataTypeAccess
     *            DataTypeAccess
     */
    public AlarmValuesController(boolean isReadOnly,
            DataTypeAccess dataTypeAccess) {
        // The model must exist and carry its DataTypeAccess before the renderer and view are
        // built, because the view constructor receives both.
        model = AlarmValuesModelFactory.createAlarmValuesModel(isReadOnly);
        model.setDataTypeAccess(dataTypeAccess);
        createRendererAndEditorObjects();
        view = new AlarmValuesViewImpl(model, isReadOnly, dataTypeAccess);
        initView(view);
    }

    public AlarmValuesController(boolean isReadOnly) {
        this(isReadOnly, (DataTypeAccess) null);
    }

    public AlarmValuesController(boolean isReadOnly,
            AlarmValuesView alarmValuesView, DataTypeAccess dataTypeAccess) {
        model = AlarmValuesModelFactory.createAlarmValuesModel(isReadOnly);
        model.setDataTypeAccess(dataTypeAccess);
        createRendererAndEditorObjects();
        // The supplied view is used as given; initView then attaches this controller's actions,
        // renderer and editor to it.
        view = alarmValuesView;
        initView(view);
    }

    private AlarmValuesController(JDialog parentDialog,
            DataTypeAccess dataTypeAccess) {
        // Starts read-only; showAlarmValuesDialog then calls setData, which replaces the read-only
        // flag with the caller's value and reruns initView.
        this(true, dataTypeAccess);

        this.parentDialog = parentDialog; // non dialog instances don't need to
                                          // call dispose on the parent
    }

    private void createRendererAndEditorObjects() {
        alarmValuesDataTypeRenderer = new AlarmValuesCellRenderer(dtcr);
        alarmValuesDataTypeCellEditor = new AlarmValuesCellEditor();
    }

    /**
     * Runs from each constructor and again from setData; because every visibility and selection
     * setting is written in both branches, a later call with a different read-only flag overwrites
     * all earlier settings.
     */
    private void initView(AlarmValuesView view) {
        view.setAddAction(addAction);
        view.setDeleteAction(deleteAction);
        view.setMoveDownAction(moveDownAction);
        view.setMoveUpAction(moveUpAction);
        // The Object.class entries cover cells with no more specific class entry, while Icon cells
        // get the modified-row icon renderer.
        view.setTableCellEditor(Object.class, alarmValuesDataTypeCellEditor);
        view.setTableCellRenderer(Object.class, alarmValuesDataTypeRenderer);
        // Edit mode is the inverse of read-only and is reset on every initView call, so it tracks
        // the flag after each setData.
        alarmValuesDataTypeRenderer.setEditMode(!model.isReadOnly());
        view.setTableCellRenderer(Icon.class, iconRenderer);
        view.setModel(model);
        if (model.isReadOnly()) {
            view.setAddVisible(false);
            view.setDeleteVisible(false);
            view.setMoveUpVisible(false);
            view.setMoveDownVisible(false);
            view.setAllowSelection(false);
            view.setIconColumnVisible(false);
        } else {
            view.setAddVisible(true);
            view.setDeleteVisible(true);
            view.setMoveUpVisible(true);
            view.setMoveDownVisible(true);
            view.setAllowSelection(true);
            view.setIconColumnVisible(true);
            // Disable all buttons while a command reference is defined
            // but no values are present yet
            if (model.isCommandReferenceDefined()
                    && model.getAlarmValuesTableModel().getRowCount() < 1) {
                view.disableButtons();
            } else {
                view.enableButtons();
            }
            
        }
    }

    /**
     * @return Action
     */
    public Action getOkAction() {
        return okAction;
    }

    /**
     * @return Action
     */
    public Action getCancelAction() {
        return cancelAction;
    }

    /**
     * @return boolean
     */
    public boolean isCancelVisible() {
        // Cancel is offered only for editable data; a read-only dialog shows just Ok.
        return !model.isReadOnly();
    }

    /**
     * Gets the instructions to display.
     * @return String
     */
    public String getInstructions() {
        // Read-only models get an empty string. Otherwise, no command reference gives the general
        // text with the normal state filled into its placeholder, a reference with at least one
        // row gives one message, and a reference with 0 rows another.
        String retVal = "";
        if (!model.isReadOnly()) {
            if (!model.isCommandReferenceDefined()) {
                retVal = MessageFormat.format(LangStringResources
                        .getString("alarm.msext.view.instructions"),
                        new Object[] { model.getNormalState() });
            } else if (model.getAlarmValuesTableModel().getRowCount() > 0) {
                retVal = LangStringResources
                        .getString("alarm.msext.view.haveReferenceAndValuesInstructions");
            } else {
                retVal = LangStringResources
                        .getString("alarm.msext.view.haveReferenceNoValuesInstructions");
            }
        }
        return retVal;
    }

    /**
     * Displays the dialog.
     * @param parent
     *            Frame
     * @param alarmValuesList
     *            AlarmValuesList
     * @param normalState
     *            (optional)
     * @param commandReferenceDefined
     *            whether a command reference is defined
     * @param maximumStates
     *            maximum number of states
     * @param isReadOnly
     *            boolean
     * @param dataTypeAccess
     *            DataTypeAccess
     * @return boolean true if changes were accepted and values were modified,
     *         false otherwise
     */
    public static boolean showAlarmValuesDialog(Frame parent,
            AlarmValuesList alarmValuesList, String normalState,
            boolean commandReferenceDefined, int maximumStates,
            boolean isReadOnly, DataTypeAccess dataTypeAccess) {

        // Create a modal dialog
        JDialog dialog = new JDialog(parent);
        JCIInstructionPanel instructionPanel = new JCIInstructionPanel();
        // The private constructor records the dialog so Ok and Cancel can dispose it.
        AlarmValuesController controller = new AlarmValuesController(
                dialog, dataTypeAccess);
        // setData applies the real read-only flag, limit and normal state, so isCancelVisible and
        // getInstructions below must be called after it.
        controller.setData(alarmValuesList, isReadOnly, maximumStates,
                normalState, commandReferenceDefined);
        controller.getAlarmValuesView().getTablePanel()
                        .showCollapseButton(false);
        instructionPanel.setContent(controller.getAlarmValuesView()
                .getViewForDialog());
        instructionPanel.addAction(controller.getOkAction());
        if (controller.isCancelVisible()) {
            instructionPanel.addAction(controller.getCancelAction());
        }
        instructionPanel.setInstructions(controller.getInstructions());
        instructionPanel.setPreferredSize(new Dimension(574, 520));
        JScrollPane scrollPane = new JScrollPane(instructionPanel);
        dialog.getContentPane().add(scrollPane, BorderLayout.CENTER);
        String title = null;
        if (isReadOnly) {
            title = LangStringResources
                    .getString("alarm.msext.view.dialogTitleReadOnly");
        } else {
            title = LangStringResources
                    .getString("alarm.msext.view.dialogTitleEditable");
        }
        dialog.setTitle(title);
        // Closing the window does nothing by itself; DialogCloseListener turns the close into the
        // Cancel action, which disposes the dialog.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(controller.new DialogCloseListener());
        // Modal, so setVisible below blocks until Ok or Cancel disposes the dialog.
        dialog.setModal(true);
        dialog.pack();
        InterfaceUtil.centerWindow(dialog, parent);
        dialog.setVisible(true);
        // True only when Ok passed validation and accepted the changes and the model reports
        // modifications; Cancel and window close dispose without calling acceptChanges.
        return controller.isChangesAccepted() && controller.isModified();
    }

    /**
     * @return AlarmValuesView
     */
    public AlarmValuesView getAlarmValuesView() {
        return view;
    }

    /**
     * Sets the data to display
     * @param data
     *            the list of alarm values; ignored when null
     */
    public void setData(AlarmValuesList data, boolean isReadOnly,
            int maximumStates, String normalState,
            boolean commandReferenceDefined) {
        // A null list keeps the data the model already holds, while the other settings are still
        // applied.
        if (data != null) {
            model.setData(data);
        }
        model.setReadOnly(isReadOnly);
        model.setMaximumStates(maximumStates);
        model.setNormalState(normalState);
        model.setCommandReferenceDefined(commandReferenceDefined);
        // initView reapplies visibility and button state for the new flags before the focus view
        // repaints.
        initView(view);
        view.getViewForGOVFocusView().scheduleRepaint();
    }

    /**
     * Determines whether or not the changes should be accepted or not.
     * @return boolean true if they should be accepted, false if not.
     */
    public boolean isChangesAccepted() {
        return model.isChangesAccepted();
    }

    /**
     * Determines whether the values have been modified.
     * @return boolean true if the model reports modifications, otherwise false.
     */
    public boolean isModified() {
        return model.isModified();
    }

    /**
     * @return boolean true if any cell holds an invalid data type
     */
    private boolean cellsInError() {
        // This local shadows the model field; it is the table model whose cells are scanned.
        TableModel model = this.model.getAlarmValuesTableModel();
        int rows = model.getRowCount();
        int cols = model.getColumnCount();
        DataType dt = null;
        Object value = null;

        // Scans every cell row by row and stops at the first DataType that reports itself invalid;
        // cells holding other objects are skipped.
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                value = model.getValueAt(row, col);
                if (value instanceof DataType) {
                    dt = (DataType) value;
                    if (!dt.isValid()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Checks run in this order and only the first failing one shows its message, so a list with
     * both duplicates and an invalid cell reports only the duplicates.
     */
    private boolean validateData() {
        if (hasDuplicateStates()) {
            view.showDuplicateStatesMessage();
            return false;
        }
        if (attemptToDefineNormalState()) {
            view.showCannotDefineNormalStateMessage();
            return false;
        }
        if (cellsInError()) {
            view.showFixCellsInErrorMessage();
            return false;
        }
        return true;
    }

    private boolean hasDuplicateStates() {
        List<String> states = model.getStates();
        // Comparing sizes detects any case-insensitive repeat: states High, high and Low collapse
        // to two entries, 2 differs from 3, so duplicates are reported.
        List<String> nonDuplicateStates = removeDuplicatesIgnoreCase(states);
        return states.size() != nonDuplicateStates.size();
    }

    private List<String> removeDuplicatesIgnoreCase(List<String> strings) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < strings.size(); i++) {
            String curString = strings.get(i);
            // Null states count as the empty string, so two null states are treated as duplicates
            // of each other.
            if (curString == null) {
                curString = "";
            }
            // Keyed by the lower-cased text, later spellings overwrite earlier ones; the caller
            // only uses how many values survive.
            map.put(curString.toLowerCase(), curString);
        }
        return new ArrayList<String>(map.values());
    }

    /**
     * True when any row's state equals the normal state exactly; this comparison is
     * case-sensitive, unlike the duplicate check, and a null normal state always passes.
     */
    private boolean attemptToDefineNormalState() {
        String normalState = model.getNormalState();
        if (normalState == null) {
            return false;
        }
        return model.getStates().contains(normalState);
    }

    /**
     * Repaints through the same focus view that setData uses.
     */
    public void scheduleViewRepaint() {
        view.getViewForGOVFocusView().scheduleRepaint();
    }

    /**
     * Component map that renders wrapped state data types with a combo box
     * when editing and a label otherwise.
     */
    private class AlarmValuesDTCRComponentMap extends DefaultDTCRComponentMap {

        /**
         * Wrapped state data types get a combo box while editing and a label otherwise; every
         * other data type falls through to the default map.
         */
        public JComponent getCellComponent(DataType dataType, boolean forEditing,
                boolean isSelected) {
            JComponent comp = null;
            if (dataType instanceof WrappedStateDataType) {
                DataTypeComponent dataTypeComp = null;
                if (forEditing) {
                    dataTypeComp = getDataTypeComboBox();
                } else {
                    dataTypeComp = getDataTypeLabel();
                }
                // The shared component is reconfigured for this data type on each call before it
                // is returned.
                dataTypeComp.setDataType(dataType, forEditing, isSelected);
                comp = (JComponent) dataTypeComp;
            } else {
                comp = super.getCellComponent(dataType, forEditing, isSelected);
            }
            return comp;
        }

    }

    /**
     * Cell editor that unwraps wrapped data types before editing them.
     */
    private class AlarmValuesCellEditor extends AbstractCellEditor implements
            TableCellEditor {
        private DefaultDTCEComponentMap eComponentMap = new DefaultDTCEComponentMap();
        /**
         * Holds the value as the table passed it, still wrapped, so getCellEditorValue hands the
         * wrapper back to the table rather than the inner data type.
         */
        private Object value;
        private ComboBoxListener comboBoxListener = new ComboBoxListener();

        /**
         * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,
         *      java.lang.Object, boolean, int, int)
         */
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {
            // Stored before unwrapping; the local value is then replaced by the inner data type
            // that the component map edits.
            this.value = value;

            // Unwrap the wrapped state data type so the editor works on the
            // underlying data type.
            if (value instanceof WrappedStateDataType) {
                value = ((WrappedStateDataType) value).getWrappedDataType();
                // when editing we are only editing the wrapped datatype
                ((DataType) value).addValueChangeListener(comboBoxListener);
            }

            // Not an else branch: a value unwrapped above is checked again, so a wrapped string
            // nested inside a wrapped state is unwrapped too.
            if (value instanceof WrappedStringDataType) {
                value = ((WrappedStringDataType) value).getWrappedDataType();
            }

            return getTableCellEditorComponent(table, value);
        }

        /**
         * Gets the editor component for the given data type from the
         * component map.
         * 
         * @param table
         *            JTable
         * @param value
         *            Object
         * @return Component
         */
        private Component getTableCellEditorComponent(JTable table, Object value) {
            // Every edited cell must hold a DataType after unwrapping, otherwise this cast throws
            // ClassCastException; the map gets forEditing true and isSelected false.
            return eComponentMap.getCellComponent((DataType) value, true, false);
        }

        /**
         * @see javax.swing.CellEditor#getCellEditorValue()
         */
        public Object getCellEditorValue() {
            return value;
        }

        /**
         * Stops editing when the edited value changes.
         */
        private class ComboBoxListener implements ChangeListener {
            /**
             * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
             */
            public void stateChanged(ChangeEvent e) {
                // Ends editing, so AbstractCellEditor notifies the table, which then reads
                // getCellEditorValue.
                stopCellEditing();
            }
        }
    }

    /**
     * Alarm value cell renderer used to decorate alarm values cells with proper
     * borders
     */
    private class AlarmValuesCellRenderer extends JPanel implements
            TableCellRenderer {
        private DataTypeCellRenderer dataTypeRenderer;
        private boolean editMode = false;

        public AlarmValuesCellRenderer(DataTypeCellRendererComponentMap dtcrComponentMap) {
            dataTypeRenderer = new DataTypeCellRenderer(dtcrComponentMap);

            setLayout(new BorderLayout());
            // The 1-pixel empty border leaves a gap around the inner data type component in each
            // cell.
            setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
        }

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {

            // One panel instance is returned for every cell, so the previous cell's component must
            // be removed before the new one is added.
            removeAll();
            // Pushed to the shared data type renderer on every paint so it follows changes made by
            // initView.
            dataTypeRenderer.setEditMode(editMode);

            add(dataTypeRenderer.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, column), BorderLayout.CENTER);

            // The panel paints its own background, so it copies the table's selection or normal
            // color to match the row.
            if (isSelected) {
                setBackground(table.getSelectionBackground());
            } else {
                setBackground(table.getBackground());
            }

            return this;
        }
    }

    /**
     * Treats closing the dialog window as a cancel.
     */
    private class DialogCloseListener extends WindowAdapter {

        /**
         * Window close is routed through the Cancel action with a placeholder event, so the dialog
         * is disposed without validating or accepting changes.
         */
        public void windowClosing(WindowEvent evt) {
            cancelAction
                    .actionPerformed(new ActionEvent(this, -1, null));
        }
    }

    /**
     * Renderer that shows an icon for modified rows.
     * 
     */
    private class IconRenderer extends DefaultTableCellRenderer.UIResource {
        /**
         * Loaded once per renderer instance and reused for every modified row.
         */
        private Icon icon = IconResources.getIcon("gov.modified");

        /**
         * Default Constructor
         */
        public IconRenderer() {
            setHorizontalAlignment(CENTER);
        }

        /**
         * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
         *      java.lang.Object, boolean, boolean, int, int)
         */
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            // The superclass sets colors and border for selection and focus; its call to setValue
            // with the cell value reaches the override below, so the cell's own value never shows
            // as text.
            super.getTableCellRendererComponent(table, value, isSelected,
                    hasFocus, row, column);

            // The icon depends only on whether the model marks this row index modified, not on the
            // cell value.
            if (model.isAlarmValuesRowModified(row)) {
                // Show the modified icon
                setValue(icon);
            } else {
                // No icon
                setValue(null);
            }

            return this;
        }

        /**
         * Shows icons only and never sets text, so a null or non-Icon value leaves the cell blank.
         */
        public void setValue(Object value) {
            setIcon(value instanceof Icon ? (Icon) value : null);
        }

    }

    /**
     * The action for adding a row.
     */
    private class AddAction extends AbstractAction {

        /**
         * @param evt
         *            ActionEvent
         */
        public void actionPerformed(ActionEvent evt) {

            // A maximum below 1 means no limit; otherwise a row is added only while the count is
            // under it, e.g. with a maximum of 4 a row can be added at 3 rows but nothing happens
            // at 4.
            if (model.getMaximumStates() < 1
                    || model.getAlarmValuesTableModel().getRowCount() < model
                            .getMaximumStates()) {
                // Commits any open edit before rows shift under it.
                alarmValuesDataTypeCellEditor.stopCellEditing();
                int[] selectedRows = model.getSelectedRows();
                // Defaults to appending after the last row.
                int index = model.getAlarmValuesTableModel().getRowCount();

                // If nothing is selected put this row at the end of the list,
                // otherwise insert it at the first selected row unless added
                // from the context menu.
                if (selectedRows.length == 0) {
                    index = model.getAlarmValuesTableModel().getRowCount();
                } else {
                    if (evt.getActionCommand() == null
                            || evt.getActionCommand() != "CONTEXT_ADD")
                        index = selectedRows[0];
                }

                // Add the new row.
                model.addRowAt(index);

                // Selection moves to the new row only when something was selected; with no
                // selection the table stays unselected.
                if (selectedRows.length > 0)
                    model.setSelectedRows(index);
            }
        }
    }

    /**
     * The action for canceling the dialog.
     */
    private class CancelAction extends AbstractAction {

        public CancelAction() {
            putValue(Action.NAME, LangStringResources
                    .getString("common.cancel"));
        }

        /**
         * @param evt
         *            ActionEvent
         */
        public void actionPerformed(ActionEvent evt) {
            if (parentDialog != null) {
                parentDialog.dispose();
            }
        }
    }

    /**
     * The action for deleting the selected rows.
     */
    private class DeleteAction extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {
            int[] selectedRows = model.getSelectedRows();
            // Editing is stopped only when there is something to delete.
            if (selectedRows.length > 0)
                alarmValuesDataTypeCellEditor.stopCellEditing();

            int selectIndexAfterDelete = -1;
            // After deleting one contiguous block that does not reach the last row, the row that
            // followed the block is selected at the block's first index. Example: rows 2 and 3
            // selected in a 6-row table gives 3 + 1 - 2 = 2, where the former row 4 lands.
            if (rangeHasGaps(selectedRows) || rangeAtEnd(selectedRows)) {
                selectIndexAfterDelete = -1;
            } else
                selectIndexAfterDelete = lastSelectedRowIndex(selectedRows) + 1
                        - selectedRows.length;

            // Remove the rows in the reverse order so that the previous
            // deletes do not affect the subsequently deleted rows.
            for (int i = selectedRows.length - 1; i >= 0; i--) {
                // The row count guard stops deletes once the table is empty.
                if (model.getAlarmValuesTableModel().getRowCount() > 0) {
                    model.deleteRow(selectedRows[i]);
                }
            }

            // A negative index, from a gapped selection or one ending at the last row, leaves the
            // selection to the model.
            if (selectIndexAfterDelete >= 0)
                model.setSelectedRows(selectIndexAfterDelete);
        }

        /**
         * Expects indexes in ascending order: [1, 2, 4] reports a gap at 4, while a single
         * selected row never has one.
         */
        private boolean rangeHasGaps(int[] selectedRows) {
            boolean rangeHasGaps = false;
            if (selectedRows.length > 1) {
                int lastRow = -1;

                for (int currentRow : selectedRows) {
                    if (lastRow > -1) {
                        // current row should directly follow the last row
                        if (currentRow - 1 != lastRow) {
                            return true;
                        }
                    }
                    lastRow = currentRow;
                }
            }
            return rangeHasGaps;
        }

        /**
         * True when the last selected index is the table's final row, e.g. 5 in a 6-row table;
         * nothing follows the block then, so no row is reselected.
         */
        private boolean rangeAtEnd(int[] selectedRows) {
            return lastSelectedRowIndex(selectedRows) == model
                    .getAlarmValuesTableModel().getRowCount() - 1;
        }

        /**
         * Returns -1 for an empty selection; otherwise the last entry, which is the highest index
         * when the selection is ascending.
         */
        private int lastSelectedRowIndex(int[] selectedRows) {
            if (selectedRows.length < 1)
                return -1;

            return selectedRows[selectedRows.length - 1];
        }
    }

    /**
     * The action for moving the selected rows down.
     */
    private class MoveDownAction extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {

            int rowsX[] = model.getSelectedRows();
            int length = rowsX.length;
            // Nothing moves if the last selected row is already the bottom row, so the block
            // shifts together or not at all.
            if (length > 0
                    && rowsX[length - 1] < model.getAlarmValuesTableModel()
                            .getRowCount() - 1) {
                alarmValuesDataTypeCellEditor.stopCellEditing();
                int newRows[] = new int[rowsX.length];
                // Processed from the bottom of the selection up, so with ascending indexes the
                // lowest selected row moves first and clears room for those above it.
                for (int i = length - 1; i >= 0; i--) {
                    newRows[i] = model.moveRowDown(rowsX[i]);
                }
                // Selection follows the moved rows using the new indexes returned by the model.
                model.setSelectedRows(newRows);
            }
        }
    }

    /**
     * The action for moving the selected rows up.
     */
    private class MoveUpAction extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {

            int rowsX[] = model.getSelectedRows();
            int length = rowsX.length;
            // Blocked when the first selected row is already row 0.
            if (length > 0 && rowsX[0] > 0) {
                alarmValuesDataTypeCellEditor.stopCellEditing();
                int newRows[] = new int[rowsX.length];

                // Processed top-down, mirroring the move down, so the highest selected row moves
                // first.
                for (int i = 0; i < length; i++) {
                    newRows[i] = model.moveRowUp(rowsX[i]);
                }
                model.setSelectedRows(newRows);
            }
        }
    }

    /**
     * The action for Ok: validates and accepts the changes.
     */
    private class OkAction extends AbstractAction {

        public OkAction() {
            putValue(Action.NAME, LangStringResources.getString("common.ok"));
        }

        /**
         * @param evt
         *            ActionEvent
         */
        public void actionPerformed(ActionEvent evt) {

            // Stopping the edit first commits a value still in the editor, so validation sees it.
            alarmValuesDataTypeCellEditor.stopCellEditing();
            // On failure the view has shown its message and the dialog stays open with nothing
            // accepted.
            if (!validateData()) {
                return;
            }
            if (parentDialog != null) {
                parentDialog.dispose();
            }
            // Runs after dispose, inside the same handler, so a later isChangesAccepted call reads
            // the accepted state.
            model.acceptChanges();
        }
    }

}
