/*
 * Swing cell editor for the import data table. getTableCellEditorComponent takes the cell's
 * DataType and asks the ImportDTCEComponentMap for an editing component. When that component is
 * the object type combo box, it selects the row's class id and wires the shared
 * ImportDataItemListener to it. A ValidityFocusListener colours the component by the value's state
 * while it is edited, and is detached again when editing stops or is cancelled.
 */
package com.rennovio.metasys.ui.wizard.imports;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.util.DictionaryUtil;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

//Note DTCE = Data Type Cell Editor 
public class DefaultImportDataTableEditor extends DataTypeCellEditor
{
	private static final long serialVersionUID = 4980975863857284189L; 
	
	private static final Logger logger = LogManager.getLogger(DefaultImportDataTableEditor.class);

	private ValidityFocusListener tfFocusListener = new ValidityFocusListener();
	private DataType dataType = null;
	private ImportDTCEComponentMap eComponentMap = null;
	private Component curComponent = null;
	private boolean editMode = false;
	private boolean configMode = false;
	/**
	 * Guards against adding theListener twice: the component map hands back the same combo box
	 * instance on every call, and each extra registration would fire again on every action.
	 */
	private boolean addedListener = false;
	private ImportDataItemListener theListener;

	public DefaultImportDataTableEditor(ImportDTCEComponentMap defaultDTCEComponentMap, ImportDataItemListener theListener)
	{
		super(defaultDTCEComponentMap);
		this.eComponentMap = defaultDTCEComponentMap;
		this.theListener = theListener;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		dataType = (DataType)value;
		tfFocusListener.setTable(table);
		tfFocusListener.setDataType(dataType);
		
		try
		{
			curComponent = eComponentMap.getEditableCellComponent(dataType, isEditMode(), isConfigMode(), this);
			if (curComponent instanceof ImportObjectListComboBox)
			{
				ImportDataTableModel typedTable = (ImportDataTableModel)table.getModel();
				// The selection comes from the row's class id in the model, not from the cell
				// value, so the table model must be an ImportDataTableModel.
				int classId = typedTable.getClassId(row);
				ImportEnumDataType dataType = new ImportEnumDataType(DictionaryUtil.OBJECT_NAMES, classId);
				((ImportObjectListComboBox)curComponent).setSelectedItem(dataType);
				if (!this.addedListener)
				{
					((JComboBox)curComponent).addActionListener(theListener);
					this.addedListener = true;
				}
				// Set on every edit, so the listener's next action applies to the row being edited
				// now.
				theListener.setCurrentRow(row);
			}
		} catch (Exception e) {
			logger.error("Cloning Error",e);
		}
		// Added on each edit and removed in stopCellEditing or cancelCellEditing, so registrations
		// do not pile up on the reused component.
		curComponent.addFocusListener(tfFocusListener);

		curComponent.setBackground(table.getBackground());

		// identifierColumnIndex stays -1 until set, and no JTable column has that index, so by
		// default no hint is added.
		if (curComponent instanceof JTextField && column == identifierColumnIndex)
		{
			updateToolTip ((JTextField)curComponent);
        }
		return curComponent;
	}
	
    /**
     * Appends the "must be unique" hint to the component's tool tip.
     * 
     * @param component
     */
    private void updateToolTip (JTextField component)
    {
    	// A missing tool tip counts as empty, so the result is then just the hint in parentheses.
    	String current = component.getToolTipText();
    	if (current == null)
    		current = "";
    	String tooltip = current + " (" + LangStringResources.getString("Wizard.Identifier.MustBeUnique") + ")";
    	component.setToolTipText(tooltip);
    }

	public Object getCellEditorValue()
	{
		// Hands back the same DataType object given to getTableCellEditorComponent, not a value
		// read from the component.
		return dataType;
	}

	public boolean stopCellEditing()
	{
		// Always returns true, so an edit is never refused; listeners are notified before the
		// focus listener is detached.
		super.fireEditingStopped();
		if(curComponent!=null)
			curComponent.removeFocusListener(tfFocusListener);
		return true;
	}

	public void cancelCellEditing()
	{
		super.fireEditingCanceled();
		curComponent.removeFocusListener(tfFocusListener);
	}

	public void setEditMode(boolean bMode)
	{
		editMode = bMode;
	}

	public boolean isEditMode()
	{
		return editMode;
	}

	public Object clone()
	{
		try {
			// super.clone() copies fields shallowly. The map is cloned so the copy gets its own
			// components, and the listener is rebuilt with cloned.new so it acts on the clone's
			// curComponent.
			DefaultImportDataTableEditor cloned = (DefaultImportDataTableEditor)super.clone();
			cloned.eComponentMap = (ImportDTCEComponentMap)eComponentMap.clone();
			cloned.tfFocusListener = (cloned.new ValidityFocusListener());
			return cloned;
		} catch (Exception e) {
			logger.error("Can't clone",e);
		}
		return null;
	}

	public void setConfigMode(boolean bMode)
	{
		configMode = bMode;
	}

	public boolean isConfigMode()
	{
		return configMode;
	}

	/**
	 * Both handlers apply one rule: invalid values get JCI.invalidBackground, else modified values
	 * get JCI.modifiedBackground, else the table's background; the foreground is always the
	 * table's.
	 */
	private class ValidityFocusListener implements FocusListener
	{
		JTable table = null;
		DataType dataType = null;
		
		public void setTable(JTable table)
		{
			this.table=table;
		}
		
		public void setDataType(DataType dataType)
		{
			this.dataType = dataType;
		}
		
		public void focusGained(FocusEvent fe)
		{
			if(dataType ==null)
				return;
			if(!dataType.isValid())
			{
				curComponent.setForeground(table.getForeground());
				curComponent.setBackground(UIManager.getColor("JCI.invalidBackground"));
			}
			else if(dataType.isModified())
			{
				curComponent.setForeground(table.getForeground());
				curComponent.setBackground(UIManager.getColor("JCI.modifiedBackground"));
			}
			else
			{
				curComponent.setForeground(table.getForeground());
				curComponent.setBackground(table.getBackground());
			}

			if (curComponent instanceof JComboBox)
				((JComboBox)curComponent).showPopup();
		}

		public void focusLost(FocusEvent fe)
		{
			if(dataType ==null)
				return;
			if(!dataType.isValid())
			{
				curComponent.setForeground(table.getForeground());
				curComponent.setBackground(UIManager.getColor("JCI.invalidBackground"));
			}
			else if(dataType.isModified())
			{
				curComponent.setForeground(table.getForeground());
				curComponent.setBackground(UIManager.getColor("JCI.modifiedBackground"));
			}
			else
			{
				curComponent.setForeground(table.getForeground());
				curComponent.setBackground(table.getBackground());
			}
		}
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
