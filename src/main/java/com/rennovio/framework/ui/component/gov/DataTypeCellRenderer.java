package com.rennovio.framework.ui.component.gov;

import com.rennovio.domain.type.EnumDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.util.DataTypeUtilities;
import com.rennovio.metasys.ui.component.command.DefaultCVItemModel;
import com.rennovio.metasys.ui.laf.LAFUtilities;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The Class DataTypeCellRenderer.
 */
public class DataTypeCellRenderer extends DefaultTableCellRenderer {

    private static final Logger logger = LogManager.getLogger(DataTypeCellRenderer.class);
    private boolean editMode = false;

    /** The dtcr component map. */
    protected DataTypeCellRendererComponentMap dtcrComponentMap = null;
    private boolean configMode = false;
    /** The align labels. */
    protected boolean alignLabels;
    private boolean alternatingBackground;
    private boolean renderColumnZero = false;

    /**
     * Instantiates a new data type cell renderer.
     * 
     * @param componentMap
     *            the component map
     */
    public DataTypeCellRenderer(DataTypeCellRendererComponentMap componentMap) {
        this(componentMap, true);
    }

    /**
     * Instantiates a new data type cell renderer.
     * 
     * @param componentMap
     *            the component map
     * @param alternatingBackground
     *            the alternating background
     */
    public DataTypeCellRenderer(DataTypeCellRendererComponentMap componentMap,
            boolean alternatingBackground) {
        super();
        this.dtcrComponentMap = componentMap;
        setAlternatingBackground(alternatingBackground);
    }

    /**
     * Update renderer component.
     * 
     * @param component
     *            the component
     * @param table
     *            the table
     * @param value
     *            the value
     * @param row
     *            the row
     * @param column
     *            the column
     * @param isSelected
     *            the is selected
     */
    public void updateRendererComponent(final JComponent component,
            final JTable table, final Object value, final int row,
            final int column, final boolean isSelected) {
        try {
            // Column zero is the name column; unless renderColumnZero is set it only gets row
            // coloring and no border, and the value is never cast to DataType, so it may hold any
            // object.
            if (column == 0 && !this.renderColumnZero) {
                component.setForeground(table.getForeground());
                // Clearing the preferred size lets the component size itself again, since the map
                // may hand the same component to other cells.
                component.setPreferredSize(null);

                // set the visible background for the name column
                if (this.isAlternatingBackground()) {
                    component.setBackground(LAFUtilities.getTableRowColor(row));
                }
                else {
                    component.setOpaque(false);
                }

                // Nothing else to do for the first column
                component.setBorder(null);

                return;
            }

            // Enum values in a DefaultCVItemModel table widen their column to at least 170 pixels
            // so the choice text fits; this runs on every paint of such a cell.
            if (table.getModel() instanceof DefaultCVItemModel
                    && value instanceof EnumDataType) {
                table.getColumnModel().getColumn(column).setMinWidth(170);
                table.getColumnModel().getColumn(column)
                        .setPreferredWidth(170);
                table.validate();
            }

            // Set some things regardless of validity etc...
            if (table.isCellEditable(row, column)) {
                component.setBorder(new EtchedBorder());
            }
            else {
                component.setBorder(null);
            }

            component.setFont(table.getFont());

            // From here on the value must be a DataType; any other value, or null, throws, the
            // exception is logged below, and the component keeps whatever state was set before it.
            final DataType dataType = (DataType) value;
            component.setOpaque(true);

            // If the value is invalid, render as such
            if (!dataType.isValid()) {
                component.setBackground(UIManager.getColor("JCI.invalidBackground"));
                component.setForeground(table.getForeground());
            }
            else if (dataType.isModified()) {
                component.setBackground(UIManager.getColor("JCI.modifiedBackground"));
                component.setForeground(table.getForeground());
            }
            else if (isSelected) {
                component.setBackground(UIManager.getColor("JCI.selectionBackground"));
                component.setForeground(UIManager.getColor("JCI.selectionForeground"));
            }
            else {
                // If the value is valid, set the background color to the
                // alternating table color.
                if (this.isAlternatingBackground()) {
                    component.setBackground(LAFUtilities.getTableRowColor(row));
                }
                else {
                    // Without alternating rows the cell goes transparent and shows the table
                    // background behind it.
                    component.setOpaque(false);
                }
                component.setForeground(table.getForeground());
            }
        } catch (final RuntimeException ex) {
            logger.error("Error in update renderer component.", ex);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setConfigMode(boolean configMode) {
        this.configMode = configMode;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table,
            final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
    	// The component comes from the map for this data type and mode, so a cell looks different
    	// in edit and config mode.
    	if (column == 0 && !this.renderColumnZero && !(value instanceof DataType)) {
    	    final JComponent nameComponent = (JComponent) super.getTableCellRendererComponent(table,
    	            value, isSelected, hasFocus, row, column);
    	    this.updateRendererComponent(nameComponent, table, value, row, column, isSelected);
    	    return nameComponent;
    	}
    	final DataType dataType = (DataType) value;
        final JComponent component = this.dtcrComponentMap.getCellComponent(dataType, isEditMode(), isConfigMode());

        // align labels to the top if requested
        if (this.alignLabels && component instanceof JLabel) {
        	((JLabel) component).setVerticalAlignment(SwingConstants.TOP);
        }

        // Allow tool tips if we are in the right mode
        if (!DataTypeUtilities.isEditable(isEditMode(), isConfigMode(), dataType)) {
            component.setToolTipText(null);
        }
        else {
            component.setToolTipText(dataType.getToolTipText());
        }

        this.updateRendererComponent(component, table, value, row, column,
                isSelected);

        return component;

    }

    /**
     * Checks if edit mode is on.
     * 
     * @return true, if in edit mode
     */
    public boolean isEditMode() {
        return editMode;
    }

    public boolean isConfigMode() {
        return configMode;
    }

    /**
     * Gets the component map.
     * 
     * @return the component map
     */
    public Object getComponentMap() {
        return this.dtcrComponentMap;
    }

    /**
     * Sets the align labels.
     * 
     * @param align
     *            the new align labels
     */
    public void setAlignLabels(final boolean align) {
        this.alignLabels = align;
    }

    /**
     * Sets the defaults renderers to a table if they were not already set.
     * 
     * @param table
     *            JTable that we will set the editors for.
     */
    public void setDefaultRenderers(final JTable table) {
        // If no component map was given, take it from the table's GOV model
        if (this.dtcrComponentMap == null) {

            // The map is only taken from the model once; after that the stored map is used even if
            // the table's model changes.
            if ((table != null) && (table.getModel() instanceof GOVModel)) {
                this.dtcrComponentMap = ((GOVModel) table.getModel()).getDataTypeCellRendererComponentMap();
            }

        }

        // With no map from the constructor or the model, nothing is registered.
        if (this.dtcrComponentMap != null) {
            this.dtcrComponentMap.setDefaultRenderers(table,
                    this);
        }

    }

    /**
     * @return the alternatingBackground
     */
    public boolean isAlternatingBackground() {
        return alternatingBackground;
    }

    /**
     * @param alternatingBackground
     *            the alternatingBackground to set
     */
    private void setAlternatingBackground(boolean alternatingBackground) {
        this.alternatingBackground = alternatingBackground;
    }

    /**
     * @param renderColumnZero
     *            whether the first column is rendered like the others
     */
    public void setRenderColumnZero(boolean renderColumnZero) {
        this.renderColumnZero = renderColumnZero;
    }

}// end class DataTypeCellRenderer
