package com.rennovio.framework.ui.component;

import com.rennovio.domain.type.EnumDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.gov.GOVModel;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.metasys.ui.component.BooleanCellEditor;
import com.rennovio.metasys.ui.component.ModifyCheckBoxCellRenderer;
import com.rennovio.metasys.ui.component.command.DefaultCVItemModel;
import com.rennovio.metasys.ui.laf.LAFUtilities;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * CheckboxGOV is a subclass of GenericObjectView that provides "checkable" rows 
 * of data: column 0 of each row holds a Boolean flag, and the cells of checked
 * rows are highlighted according to the state of their DataType values.
 */
public class CheckboxGOV extends GenericObjectView
{
	
	/**
	 * Fixed so serialized forms stay compatible across builds of this class.
	 */
	private static final long serialVersionUID = -1777288138084600545L;

	/**
	 * Default constructor.
	 */
	public CheckboxGOV ()
	{
		super ();
	}
	
	/**
	 * Constructor for a CheckboxGOV with the specified number of rows and columns.
	 *
	 * @param anId Possible ID for this tree node
	 * @param aCols - The number of columns to initially create
	 * @param aResizeFlag - Boolean indicating the initial resizing of columns
	 * @param aRowCount - Initial number of rows to create in table
	 * @param aColumnGap - The gap between columns
	 * @param aRowGap - The gap between rows
	 */
	public CheckboxGOV(String anId, int aCols, boolean aResizeFlag, int anInitRowCount, int aColumnGap, int aRowGap)
	{
		super (anId, aCols, aResizeFlag, anInitRowCount, aColumnGap, aRowGap);
	}	
	
	/**
	 * Constructor for a CheckboxGOV with the specified number of rows and columns.
	 * 
	 * @param anId
	 * @param aCols - The number of columns to initially create
	 * @param aResizeFlag - Boolean indicating the initial resizing of columns
	 * @param anInitRows - Initial number of rows to create in table
	 */
	public CheckboxGOV(String anId, int aCols, boolean aResizeFlag, int anInitRows)
	{
		super (anId, aCols, aResizeFlag, anInitRows);
	}

	/**
	 * Sets the model via the superclass, then installs a
	 * <code>ModifyCheckBoxCellRenderer</code> and a <code>BooleanCellEditor</code>
	 * for Boolean cells.
	 */
	public void setModel(GOVModel aModel)
	{
		super.setModel(aModel);
		// Must follow super.setModel so these Boolean renderer and editor are not overwritten by
		// what the superclass installs.
		table.setDefaultRenderer(Boolean.class, new ModifyCheckBoxCellRenderer());
		table.setDefaultEditor(Boolean.class, new BooleanCellEditor()); 
	}
	
	/** 
	 * Resizes the columns, then disables row resizing.
	 */
	public void resizeColumns ()
	{
		super.resizeColumns();
		
		//Don't allow resizing of rows
		setResizingRows(false);
	}


	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.GenericObjectView#getNewRenderer(com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap)
	 */
	protected DataTypeCellRenderer getNewRenderer(DataTypeCellRendererComponentMap aMap) {
		// Hook override so data cells get the check-aware highlighting.
		return new ModifyDataTypeCellRenderer(aMap);
	}
	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.GenericObjectView#getNewEditor(com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap)
	 */
	protected DataTypeCellEditor getNewEditor(DataTypeCellEditorComponentMap aMap) {
		// Hook override so editors recolor as the edited value changes.
		return new ModifyDataTypeCellEditor(aMap);
	}
	
	
	/**
	 *	This renderer will render the cell as if the cell were highlighted when the cooresponding 
	 * <code>Boolean</code> value associated with that row (column 0) is <code>true</code>.
	 */
	private class ModifyDataTypeCellRenderer extends DataTypeCellRenderer
	{
	    private final Logger logger = LogManager.getLogger(ModifyDataTypeCellRenderer.class);
		
		public ModifyDataTypeCellRenderer(DataTypeCellRendererComponentMap aMap)
		{
			super (aMap);
		}
		
		/**
		 * Update the color of background and foreground. If value of DataType 
		 * changes to invalid (or modified) it should be reflected here.
		 */
		public void updateRendererComponent (JComponent aComponent, JTable aTable, Object aValue, int aRow, int aCol, boolean hasFocus)
		{
			try {
                // set default color
                aComponent.setForeground(aTable.getForeground());
                // With alternating rows the row color comes from the look and feel; otherwise the
                // cell is made transparent so the table background shows through.
                if (isAlternatingBackground ())
                    aComponent.setBackground (LAFUtilities.getTableRowColor (aRow)); 
                else
                    aComponent.setOpaque(false);	
                
                // column 0 holds the row's check flag
                if (aCol == 0) {
                    // The flag cell keeps its natural size and no border, and gets no highlighting
                    // of its own.
                    aComponent.setPreferredSize(null);
                    aComponent.setBorder (null);
                    return;
                }
                
                if ((aTable.getModel() instanceof DefaultCVItemModel) && (aValue instanceof EnumDataType))
                {
                	// EnumDataType cells in a DefaultCVItemModel are widened to at least 200
                	// pixels, likely so the value fits; validate re-lays out the table at once.
                	aTable.getColumnModel().getColumn (aCol).setMinWidth(200);
                	aTable.getColumnModel().getColumn (aCol).setPreferredWidth (200);
                	aTable.validate();
                }
    			// The etched border marks which cells accept editing.
    			if (aTable.isCellEditable(aRow, aCol))  {
    				aComponent.setBorder(new EtchedBorder());
    			} else {
    				aComponent.setBorder (null);
    			}
    			
    			aComponent.setFont(aTable.getFont());
    			
    			// Highlight only cells whose row is checked (flag in column 0)
                DataType temp = (DataType)aValue;
    			// Assumes column 0 holds a non-null Boolean and aValue is a DataType; otherwise
    			// the cast throws and the catch below logs it, leaving the default colors.
    			if (((Boolean)aTable.getValueAt(aRow, 0)).booleanValue())
                {
    				// Order matters: invalid wins over modified, and focus coloring applies only
    				// to a valid, unmodified value.
    				if (!temp.isValid()) {
    					aComponent.setBackground(UIManager.getColor("JCI.invalidBackground"));							
    				} else if (temp.isModified()) {
    					aComponent.setBackground(UIManager.getColor("JCI.modifiedBackground"));
    				} else if (hasFocus) {
    					aComponent.setBackground(UIManager.getColor("JCI.selectionBackground"));
    					aComponent.setForeground(UIManager.getColor("JCI.selectionForeground"));
    				}
                }
			// catch runtime exceptions so rendering continues
            } catch (RuntimeException e) {
                logger.error("Error in update renderer component.", e);
            }    
		} // end of update method
		
	} // end of inner class for Renderer

    /**
	 * A DataTypeCellEditor that listens to the edited DataType and recolors
	 * the editor component when the value becomes invalid or modified.
	 */	
	private class ModifyDataTypeCellEditor extends DataTypeCellEditor implements ChangeListener
	{
		private JComponent curEditor = null;
		private DataType dataType = null;
		
		public ModifyDataTypeCellEditor(DataTypeCellEditorComponentMap aMap)
		{
			super (aMap);
		}
		/** 
		 * Will retrieve a mapped editor component, if any, linked to the target class
		 * of the specified value, and then update it's values and return it for
		 * used as the cell editor.
		 */
		public Component getTableCellEditorComponent(JTable aTable, Object aValue, boolean isSelected, int aRow, int aColumn) {
			JComponent editor = (JComponent)super.getTableCellEditorComponent(aTable, aValue, isSelected, aRow,aColumn);
			// Remembered so value-change events can recolor the component that is being edited.
			curEditor = editor;
			
			if (aValue instanceof DataType) {
				dataType = ((DataType)aValue);
				// Registers for changes; the listener is removed again on stop or cancel so the
				// value does not keep a reference to this editor.
				dataType.addValueChangeListener(this);
			}
			return editor;
		}
		
		/**
		 * Invokes super, then removes the value listener; always returns true.
		 */
		public boolean stopCellEditing() {
			super.stopCellEditing();
			removeValueListener();
			
			// Returns true even if super refused to stop editing.
			return true;
		}
		
		/**
		 * Removes the ValueChangeListener from a DataType
		 * value object, if one is associated with this cell.
		 */
		private void removeValueListener() {
			// dataType is not cleared after removal, so a later stop or cancel removes the
			// listener again from the same value.
			if (null != dataType) {
				dataType.removeValueChangeListener(this);
			}
		}
		
		/**
		 * Invokes super, then removes the value listener.
		 */
		public void cancelCellEditing() {
			super.cancelCellEditing();
			removeValueListener();
		}
		
		/**
		 * Update the background color of the editor. If value of DataType 
		 * changes to invalid (or modified) it should be reflected here.
		 */
		public void updateEditorComponent (DataType aDataType)
		{
			// The default is the table background; it is replaced only for invalid or modified
			// values.
			Color bgColor = CheckboxGOV.this.table.getBackground();
			
			if (!aDataType.isValid()) {
				bgColor = UIManager.getColor("JCI.invalidBackground");
			} else if (aDataType.isModified()) {
				bgColor = UIManager.getColor("JCI.modifiedBackground");
			}
            // copy into a plain Color instance
            Color background = new Color(bgColor.getRGB());
            curEditor.setBackground (background);
		} // end of update method
		
		/**
		 * Updates the editor colors when the source DataType changes.
		 * 
		 * @param value The change event whose source is the DataType.
		 */
		public void stateChanged(ChangeEvent value) {
			// Ignores events from any source other than a DataType.
			if (value.getSource() instanceof DataType) 
				updateEditorComponent((DataType)value.getSource());
		}
	} // end of inner class for Editor
	
	
	
} // end of class CheckboxGOV
