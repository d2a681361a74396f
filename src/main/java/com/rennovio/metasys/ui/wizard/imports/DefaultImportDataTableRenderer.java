package com.rennovio.metasys.ui.wizard.imports;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.util.DictionaryUtil;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;

//Note DTCR = Data Type Cell Renderer
public class DefaultImportDataTableRenderer
	extends DataTypeCellRenderer
{
	public DefaultImportDataTableRenderer (ImportDTCRComponentMap defaultDTCRComponentMap)
	{
		super (defaultDTCRComponentMap);
		setRenderColumnZero (true);
	}
	
	public ImportDTCRComponentMap getCurrentComponentMap()
	{
		return (ImportDTCRComponentMap)dtcrComponentMap;
	}
	
    /**
     * 1. null values render nothing; values that are not a DataType use the table's default renderer.
     * 2. DataType values get their component from the component map; for the object type
     *    combo box the class id of the row is selected.
     * 3. The identifier column gets a "must be unique" tool tip.
     */
    public Component getTableCellRendererComponent (
                    JTable table,
                    Object value,
                    boolean isSelected,
                    boolean hasFocus,
                    int row,
                    int column)
    {
        //Switch Item #1
    	
    	if (value == null)
    		return null;
        	
    	// Values that are not a DataType fall back to the renderer the table uses for their class.
    	if (!(value instanceof DataType))
        {
            return table.getDefaultRenderer (value.getClass()).getTableCellRendererComponent (
            table, value, isSelected, hasFocus, row, column);
        }
        
        //Switch Item #2
        JComponent component = dtcrComponentMap.
            getCellComponent ((DataType)value, isEditMode(), isConfigMode ());
        
        // The class id is selected only when the model is an ImportDataTableModel, so other models
        // are not cast.
        if (component instanceof ImportObjectListComboBox &&
    		table.getModel() instanceof ImportDataTableModel)
        {
        	ImportDataTableModel typedTable = (ImportDataTableModel)table.getModel();
        	int classId = typedTable.getClassId(row);
        	ImportEnumDataType dataType = new ImportEnumDataType(DictionaryUtil.OBJECT_NAMES, classId);
        	((ImportObjectListComboBox)component).setSelectedItem(dataType);
        }
        
        //Switch Item #3
        if (column == identifierColumnIndex)
        {
        	// The hint is appended to the component's existing text only when it is not
        	// already there, so a reused renderer component does not repeat it.
        	updateToolTip (component);
        }

        updateRendererComponent (component, table, value, row, column, isSelected);
        return component;      
    }
    


	/**
     * Appends the "must be unique" hint to the component's tool tip.
     * 
     * @param component
     */
    private void updateToolTip (JComponent component)
    {
    	String current = component.getToolTipText();
    	if (current == null)
    		current = "";
    	String hint = " (" + LangStringResources.getString("Wizard.Identifier.MustBeUnique") + ")";
    	if (current.endsWith(hint))
    		return;
    	String tooltip = current + hint;
    	component.setToolTipText(tooltip);
    }
    
	private int identifierColumnIndex = -1;

	public int getIdentifierColumnIndex()
	{
		return identifierColumnIndex;
	}

	public void setIdentifierColumnIndex(int identifierColumnIndex)
	{
		this.identifierColumnIndex = identifierColumnIndex;
	}

}
