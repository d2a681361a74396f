package com.rennovio.metasys.ui.component.userdefinedenumerations;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.NumericProp;
import com.rennovio.domain.core.StringProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.NumericDataType;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.EditModePanel;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.ui.component.type.DataTypeTextField;
import com.rennovio.framework.ui.component.type.NumericDataTypeTextField;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;
import com.rennovio.metasys.ui.laf.LAFUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ContainerOrderFocusTraversalPolicy;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * UI Component that displays the edit of the selected USER DEFINED ENUMERATIONS.
 */
public class UDEEditor extends JPanel implements ChangeListener {

    private static final int DEFAULT_ROW_HEIGHT = 22;
    private UDEViewController controller;

    EditModePanel editModePanel;
    JPanel mainPanel;

    // Components
    JLabel enumNameLabel = new JLabel(LangStringResources.getString("userDefEnums.name"));
    JLabel enumSizeLabel = new JLabel(LangStringResources.getString("userDefEnums.numberOfStates"));

    DataTypeTextField enumName = new DataTypeTextField();
    NumericDataTypeTextField enumSize = new NumericDataTypeTextField();

    // Enum entries
    DataTypeCellEditor dtCellEditor;
    DataTypeCellRenderer dtCellRenderer;
    JScrollPane entriesPanel;
    JTable enumEntries;

    /**
     * Keeps tracks of UUIDs as we add DataTypes. When we receive a state changed, we
     * can access the DataType, UUID, which we can use to here to access the appropriate
     * JComponent. Should receive the same UUID as when we put initially.
     */
    private HashMap<UUID, JComponent> dtUUIDToComponentMap = new HashMap<>();

    boolean isEditMode = false;

    // Colors used to indicate the state of data and for consistency
    private static Color modColor = UIManager.getColor("JCI.modifiedBackground");
    private static Color invalidColor = UIManager.getColor("JCI.invalidBackground");
    private static Color unModColor = UIManager.getColor("JCI.unmodifiedBackground");

    /**
     * Creates a new <code>UDEEditor</code> instance.
     */
    public UDEEditor(UDEViewController controller) {
        this.controller = controller;
        init();
    }

    /**
     * Instantiate UI Components, layout, listeners.
     */
    private void init() {

        setLayout(new BorderLayout());

        // Create edit panel with buttons
        editModePanel = new EditModePanel();
        editModePanel.setEnabled(false);
        editModePanel.disableEditButton();
        add(editModePanel, BorderLayout.NORTH);

        // Create a new panel to hold the components
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());

        // Layout components
        GridBagConstraints gc = new GridBagConstraints();
        gc.weightx = 0;

        gc.insets = new Insets(4, 8, 0, 4);
        gc.gridx = 0;
        gc.gridy = 0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.LINE_START;
        mainPanel.add(enumNameLabel, gc);

        // Create string DataType
        Data nameData = new Data();
        nameData.setString("");
        StringProp strProp = new StringProp();
        strProp.setSize(UDEModel.MAX_USER_ENUM_NAME_LENGTH);

        UniqueProp uniqueProp = new UniqueProp();
        uniqueProp.setStringProp(strProp);
        nameData.setUniqueProp(uniqueProp);

        enumName.setDataType(DataTypeFactory.getDataType(nameData), isEditMode(), false);
        enumName.getDataType().addValueChangeListener(this);
        // The map is keyed by the DataType's UUID so that stateChanged can find the field that
        // owns the event source; refresh() must rekey it whenever the DataType is replaced.
        dtUUIDToComponentMap.put(enumName.getDataType().getUUID(), enumName);
        enumName.setBorder(BorderFactory.createEtchedBorder());
        gc.weightx = 1;
        gc.gridx = 1;
        mainPanel.add(enumName, gc);

        gc.weightx = 0;
        gc.gridx = 0;
        gc.gridy = 1;
        mainPanel.add(enumSizeLabel, gc);

        // Create numeric DataType
        Data numData = new Data();
        // This starts at zero as a placeholder until refresh() sets the model's DataTypes.
        numData.setUnsignedShort(0);
        NumericProp numProp = new NumericProp();
        UniqueProp uniquePropNum = new UniqueProp(numProp);
        numData.setUniqueProp(uniquePropNum);

        enumSize.setDataType(DataTypeFactory.getDataType(numData), isEditMode(), false);
        enumSize.getDataType().addValueChangeListener(this);
        dtUUIDToComponentMap.put(enumSize.getDataType().getUUID(), enumSize);
        enumSize.setBorder(BorderFactory.createEtchedBorder());
        gc.weightx = 1;
        gc.gridx = 1;
        mainPanel.add(enumSize, gc);

        // Add the enum entries table
        enumEntries = new JTable(controller.getEnumEntriesModel()) {
            // Select the first cell when rows are inserted or deleted
            @Override
            public void tableChanged(javax.swing.event.TableModelEvent e) {
                super.tableChanged(e);

                // Need to check that type as table structure changed will be thrown on
                // construction and need to avoid selecting default
                // and meaningless first row.
                if (e.getType() != TableModelEvent.UPDATE) {
                    // Structure changes, inserts and deletes all move the selection back to the
                    // first cell, while plain UPDATE events leave it alone so that editing a cell
                    // does not keep pulling the selection back to row 0.
                    this.changeSelection(0, 0, false, false);
                }
            }
        };
        enumEntries.setOpaque(true);
        enumEntries.setFillsViewportHeight(true);
        // With terminateEditOnFocusLost set, an edit still open in a cell is finished when focus
        // leaves the table, so pressing Save commits the cell's pending value.
        enumEntries.putClientProperty("terminateEditOnFocusLost",
            Boolean.TRUE);
        enumEntries.getTableHeader().setVisible(false); // don't display col header
        // Hiding the header is not enough; the zero preferred height also stops the scroll pane
        // from reserving an empty header strip.
        enumEntries.getTableHeader().setPreferredSize(new Dimension(-1, 0));

        entriesPanel = new JScrollPane(enumEntries);
        entriesPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        entriesPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(4, 0, 0, 0);
        gc.weightx = 1;
        gc.weighty = 1;
        gc.gridx = 0;
        gc.gridy = 2;
        gc.gridwidth = 2;

        mainPanel.add(entriesPanel, gc);
        
        add(mainPanel, BorderLayout.CENTER);
        // Create cell editor and renderer
        DefaultDTCRComponentMap defaultDTCRMap = new DefaultDTCRComponentMap();
        DefaultDTCEComponentMap defaultDTCEComponentMap = new DefaultDTCEComponentMap();
        dtCellEditor = new DataTypeCellEditor(defaultDTCEComponentMap);
        dtCellRenderer = new UDEDataTypeCellRenderer(defaultDTCRMap);
        // Renderers and editors are installed after the table exists; the model was given to the
        // JTable constructor above.
        dtCellRenderer.setDefaultRenderers(enumEntries);
        dtCellEditor.setDefaultEditors(enumEntries);
        enumEntries.setRowHeight(DEFAULT_ROW_HEIGHT);

        // Change the focus cycle
        setFocusCycleRoot(true);
        setFocusTraversalPolicy(new MyFocusTraversalPolicy());

        // Initialize components for nonedit mode
        updateComponentsForEditMode();

        addEditButtonListeners();
    }

    /**
     * Add listeners to the Edit Panel buttons
     */
    private void addEditButtonListeners() {
        editModePanel.addEditActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                enterEditMode();
            }
        });
        editModePanel.addSaveActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // If the save fails, the editor stays in edit mode so the user's changes are kept.
                if (!saveEnumeration()) {
                    return;
                }
                exitEditMode();
            }
        });
        editModePanel.addCancelActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                exitEditMode();
            }
        });
    }

    /**
     * Enable edit mode
     */
    void enterEditMode() {
        setEditMode(true);
        editModePanel.setEditMode(true);
        controller.enterEditMode();
        updateComponentsForEditMode();
    }

    /**
     * Disable edit mode
     */
    void exitEditMode() {
        setEditMode(false);
        editModePanel.setEditMode(false);
        controller.exitEditMode();
        updateComponentsForEditMode();
    }

    /**
     * Set if editor is in edit mode
     *
     * @param isEditMode On true, mark it as edit mode, false, otherwise.
     */
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;

    }

    /**
     * Get if editor is in edit mode
     *
     * @return true if we are in edit mode, false, otherwise.
     */
    public boolean isEditMode() {
        return isEditMode;
    }

    private void updateComponentsForEditMode() {
        enumName.setEditable(isEditMode);

        // Check if two state and set to non-editable
        Data currentData = ((NumericDataType) enumSize.getDataType()).getDomainData();
        IntegerPointer size = (IntegerPointer) currentData.getCurrentValue();
        if (size != null && size.getValue() != null && size.getValue() == 2) {
            enumSize.setToolTipText(LangStringResources.getString("userDefEnums.twostate"));
            enumSize.setEditable(false);
        } else {
            enumSize.setEditable(isEditMode);
        }
        // A null check is kept here even though init() creates the renderer and editor before this
        // call.
        if (dtCellRenderer != null)
            dtCellRenderer.setEditMode(isEditMode);
        if (dtCellEditor != null) {
            dtCellEditor.setEditMode(isEditMode);
        }

    }

    // Save the Enumeration
    private boolean saveEnumeration() {

        // Commit enum name if modified
        if (enumName.getDataType().isModified())
            controller.getEnumEntriesModel().setEnumNameLbl(enumName.getText());

        // Commit numeric if modified
        if (enumSize.getDataType().isModified())
            controller.getEnumEntriesModel().setEnumSize(enumSize.getText());

        return controller.saveEnumeration();
    }

    @Override
    public void stateChanged(ChangeEvent e) {

        // When this event is received, it should always be for the enum name or size
        if (e.getSource() instanceof DataType) {
            DataType dt = (DataType) e.getSource();

            // If this is an unmodified name, clear the duplicate flag.
            if (dt instanceof StringDataType && !dt.isModified()) {
                StringDataType sdt = (StringDataType) dt;
                sdt.setDuplicate(false);
            }

            // DT Name
            if (dt instanceof StringDataType && dt.isModified()) {
                StringDataType stringDT = (StringDataType) dt;
                String name = stringDT.getDomainData().getString().getString();
                boolean isDuplicate = false;
                // A null or empty name skips the duplicate check and gets the blank tooltip; other
                // names are trimmed before comparison, so "A " and "A" are treated as the same
                // name.
                if (name != null && !name.isEmpty()) {
                    name = name.trim();

                    // check for duplicates
                    isDuplicate = isDuplicateSetName(name);
                    stringDT.setDuplicate(isDuplicate);
                }

                if (isDuplicate) {
                    enumName.setToolTipText(LangStringResources.getString("userDefEnums.duplicate"));
                } else if (name == null || name.isEmpty()) {
                    enumName.setToolTipText(LangStringResources.getString("userDefEnums.blank"));
                } else {
                    enumName.setToolTipText(dt.getToolTipText());
                }
            }

            // Number of States
            if (dt instanceof NumericDataType && dt.isValid()) {

                // Use the current value
                Data currentData = ((NumericDataType) dt).getDomainData();
                IntegerPointer size = (IntegerPointer) currentData.getCurrentValue();

                // This assumes getCurrentValue() returns an IntegerPointer with a non-null value
                // whenever the type is valid.
                controller.setEnumSetSize(size.getValue());
            }

            // Update Renderer
            updateColor(dt);
        }
    }

    /*
     * Check if name is duplicate
     */
    private boolean isDuplicateSetName(String name) {
        // A name counts as a duplicate if it matches a user set already in the list or an entry in
        // either of the two dictionaries looked up by id.
        boolean isDuplicate = controller.getUDEList().contains(name);
        if (!isDuplicate) {
            isDuplicate = DictionaryUtil.getEnumDictionary(DictionaryUtil.MULTISTATE_NAMES,
                controller.getController().getSiteDeviceReference()).contains(name);
        }
        if (!isDuplicate) {
            isDuplicate = DictionaryUtil.getEnumDictionary(DictionaryUtil.TWO_STATE_NAMES,
                controller.getController().getSiteDeviceReference()).contains(name);
        }

        return isDuplicate;
    }

    /**
     * Updates the color on the component based on the current state of the DataType.
     *
     * @param dt The DataType
     */
    private void updateColor(DataType dt) {
        // Get the component
        JComponent jc = dtUUIDToComponentMap.get(dt.getUUID());
        // Events from a DataType that is not in the map are ignored; this happens for types that
        // refresh() has already replaced.
        if (jc == null) {
            return;
        }
        // Ensure opaque
        jc.setOpaque(true);

        // Set background based on state
        if (!dt.isValid()) {

            // Invalid takes priority over modified, so a changed value that is also bad is shown
            // in the invalid colour.
            jc.setBackground(invalidColor);

        } else if (dt.isModified()) {

            jc.setBackground(modColor);

        } else {

            jc.setBackground(unModColor);

        }
    }

    /**
     * Updates the editor with the model's current values.
     */
    public void refresh() {
        UDEModel model = controller.getEnumEntriesModel();

        // Make sure we remove our change listener from DataType and remove from the map
        dtUUIDToComponentMap.remove(enumName.getDataType().getUUID());
        enumName.getDataType().removeValueChangeListener(this);
        dtUUIDToComponentMap.remove(enumSize.getDataType().getUUID());
        enumSize.getDataType().removeValueChangeListener(this);

        // Ensure models are reset to unmodified.
        model.getEnumNameDT().setModified(false);
        model.getEnumSizeDT().setModified(false);

            // Set the DataTypes
            enumName.setDataType(model.getEnumNameDT(), isEditMode(), false);
            enumSize.setDataType(model.getEnumSizeDT(), isEditMode(), false);

            // Add our listener to the DataTypes
            enumName.getDataType().addValueChangeListener(this);
            enumSize.getDataType().addValueChangeListener(this);

            // Ensure correct color is set
        if (enumName.getDataType().isValid()) {
            enumName.setBackground(unModColor);
            } else {
                enumName.setBackground(invalidColor);
            }
        if (enumSize.getDataType().isValid()) { 
            enumSize.setBackground(unModColor);
            } else {
                enumSize.setBackground(invalidColor);
            }
        // Add the JComponent
        this.dtUUIDToComponentMap.put(enumName.getDataType().getUUID(), enumName);
        this.dtUUIDToComponentMap.put(enumSize.getDataType().getUUID(), enumSize);
    }

    public void setModel(UDEModel model) {
        this.enumEntries.setModel(model);
        refresh();
    }

    public void deleteEnumSet() {
        int size = controller.getNumOfEnums();
       // Fields and rows are cleared only when no sets remain; otherwise the list's following
       // selection will refresh the editor.
       if (size == 0) {
           enumName.setText("");
           enumName.setBackground(unModColor);
           enumSize.setText("0");
           enumSize.setBackground(unModColor);
           // This cast assumes the table model is a DefaultTableModel.
           DefaultTableModel model = (DefaultTableModel) enumEntries.getModel();
           // Remove all rows
           model.getDataVector().removeAllElements();
           // Clearing the data vector directly fires no event, so the table has to be told
           // explicitly.
           model.fireTableDataChanged();
       }
   }

    /**
     * This method extends the default ContainerOrderFocusTravesalPolicy to reset the
     * table selection to the first cell while traversing this panel.
     *
     */
    class MyFocusTraversalPolicy extends ContainerOrderFocusTraversalPolicy {
        @Override
        protected boolean accept(Component c) {
            // Reset the table selection to the first cell.
            enumEntries.changeSelection(0, 0, false, false);

            // Only allow JTextField or JButton or table
            if (c instanceof JTextField || c instanceof JButton || c instanceof JTable) {
                return super.accept(c);
            }
            return false;
        }
    }

    /**
     * Subclass of DataTypeCellRenderer that is used to inspect our Enumeration
     * Entries Table
     *
     */
    private class UDEDataTypeCellRenderer extends DataTypeCellRenderer {

        private final Logger logger = LogManager.getLogger(UDEDataTypeCellRenderer.class);

        public UDEDataTypeCellRenderer(DataTypeCellRendererComponentMap rendererComponentMap) {
            super(rendererComponentMap);
        }

        @Override
        public void updateRendererComponent(JComponent component,
            JTable table, Object value, int row, int column, boolean isSelected) {
            try {

                // If the cell is editable, display a border, otherwise don't
                if (table.isCellEditable(row, column)) {
                     component.setBorder(
                        new EtchedBorder());
                } else {
                    component.setBorder(null);
                }

                // Set the font to be the same as the table
                component.setFont(table.getFont());

                // Get the DataType from the object
                DataType dataType = (DataType) value;

                component.setOpaque(true);

                // Set the Component color based on the dataType state
                if (!dataType.isValid()) {
                    // The renderer reads the colours again on every paint, unlike the static
                    // fields of the outer class, which are read once when the class loads.
                    component.setBackground(UIManager.getColor("JCI.invalidBackground"));
                    component.setForeground(table.getForeground());
                } else if (dataType.isModified()) {
                    component.setBackground(UIManager.getColor("JCI.modifiedBackground"));
                    component.setForeground(table.getForeground());
                } else {
                    // If the background must alternate, set the row's color,
                    // otherwise, set to transparent for transparency
                    if (isAlternatingBackground()) {
                        component
                            .setBackground(LAFUtilities.getTableRowColor(row));
                    } else {
                        // When rows do not alternate, the component is made transparent so the
                        // table background shows through.
                        component.setOpaque(false);
                    }
                    component.setForeground(table.getForeground());
                }

            } catch (RuntimeException e) {
                // A failure for one cell is logged and swallowed so that painting the rest of the
                // table can go on.
                logger.error("Error in update renderer component.", e);
            }
        }

    } // end-inner class
}
