package com.rennovio.metasys.ui.component.eeo;

import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.table.LabelTextProperty;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;
import com.rennovio.metasys.ui.wizard.ChildListener;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class handles the data and rendering of the cells of the table for the Expression Event Object UI.
 * It is just a table model and allows rows to be removed.
 */
public class dataTypeTableModel
	extends DefaultTableModel 
{
	// Logger for this class
	private static final Logger logger = LogManager.getLogger(dataTypeTableModel.class);
    
    //The DataType is in column 1.
	private static final int COL_VALUE = 1;
	
	/**
	 * One flag drives both editability and the mode handed to the renderer and editor in
	 * setRenderers.
	 */
	private boolean editMode;
	
	private Vector<ChangeListener> validityListeners = new Vector<ChangeListener>(2);

	private ChildListener myParent = null;
	
	public dataTypeTableModel(Vector i_ColumnName, boolean editMode, ChildListener i_Parent) 
	{

		super(i_ColumnName, 0);
		
		myParent = i_Parent;
		this.editMode = editMode;
	}
    
    public void removeAllRows()
    {
        for (int cnt = getRowCount() - 1 ; cnt >= 0; --cnt)
        {
            removeRow(cnt);
        }
    }

	/**
	 * Listeners are told when the last error row disappears, and again when the table becomes
	 * empty. A removal that does both notifies twice.
	 */
	public void removeRow(int row)
	{
		int preError = getErrorRowCount();
		super.removeRow(row);
		if (preError > 0)
		{
			// The check only fires on the transition from some errors to none, not on every
			// removal.
			if(getErrorRowCount() == 0)
			{
				informChangeListeners();
			}
		}
        if (this.getRowCount() == 0)
        {
            informChangeListeners();
        }
	}

	/**
	 * Listeners are told when the first error row appears, or when the table goes from empty to
	 * one row.
	 */
	public void addRow(Vector i_Vect)
	{
		int preError = getErrorRowCount();
		super.addRow(i_Vect);
		if (preError == 0)
		{
			if(getErrorRowCount() > 0)
			{
				informChangeListeners();
			}
		}
		if (getRowCount() == 1)
		{
			informChangeListeners();
		}
	}

	public void setRenderers( JTable i_Table )
	{
		// Install the renderer and editor for DataType cells.
		
		/*
		 * There are two levels to handling cell editing a renderers.
		 * First, there is the DataType Cell render and editor. This handles
		 * the DataType object provided by the ListElement as part of the 
		 * getParametersValues DTO.
		 * 
		 * In the case of a DTCE, a sub editor (JPanel) handles a specific type.
		 * There is a defaultmap that supports the default Cell Editor which in
		 * turn handles DTCEComponents.
		 * 
		 * Secondly there is the TableCellEditor and TableCellRenderer which
		 * deal with the table cell components. 
		 */
		
		/*
		 * First the renderer, using this model's editMode.
		 */
		DataTypeCellRenderer theRenderer = new DataTypeCellRenderer(new DefaultDTCRComponentMap());
		
		//Set the editMode handling for renderers.
		theRenderer.setEditMode( editMode);
		i_Table.setDefaultRenderer( DataType.class , theRenderer );

		/*
		 * Second the editor, using this model's editMode.
		 */
		DataTypeCellEditor theEditor = new DataTypeCellEditor(new DefaultDTCEComponentMap());
		//Set the editMode handling for editors.
		theEditor.setEditMode( editMode);
		i_Table.setDefaultEditor( DataType.class , theEditor );
		
	}
	

	
	// Return the class of the first row's value in the column.
	// Defaults to String when there is no value.
	public Class<?> getColumnClass( int column )
	{
		Class<?> returnVal;

		// The type comes from row 0 only, so every row must hold the same type in each column. Row
		// 0 must exist when this is called, since getValueAt on an empty model throws.
		final Object content = this.getValueAt( 0 , column );

		if ( content instanceof DataType )
		{
			returnVal = DataType.class;
		}	
		else if ( content instanceof LabelTextProperty )
		{
			returnVal = LabelTextProperty.class;
		}
		else if ( content instanceof Boolean)
		{
			returnVal = Boolean.class;
		}
        else if (content != null)
        {
            returnVal = content.getClass();
        }
		else // Default to String
		{
			returnVal = String.class; 
		}

		return returnVal;
	}
	
	// All cells are editable only in edit mode.
	@Override
	public boolean isCellEditable( int i_Row , int i_Column )
	{
		return editMode;
	}


	public void addValidityChangeListener( ChangeListener i_Listener )
	{
		validityListeners.add( i_Listener );
	}

	public void removeValidityChangeListener( ChangeListener i_Listener )
	{
		validityListeners.remove( i_Listener );
	}
	
	/**
	 * The list size is read once, so listeners that register during notification are not called in
	 * this pass.
	 */
	private void informChangeListeners()
	{
		Object obj;

		int size = validityListeners.size();

		for ( int listener = 0 ; listener < size ; listener++ )
		{
			obj = validityListeners.get( listener );
			if( obj != null )
			{
				if ( obj instanceof ChangeListener )
				{
					((ChangeListener)obj).stateChanged( new ChangeEvent( this ) );
				}
				else
				{
					logger.error( "Invalid change listener" );
				}
			}
		}
	}
	
	/**
	 * Every row needs a non-null DataType in column 1. Any other value there throws a
	 * ClassCastException or NullPointerException.
	 */
	public int getErrorRowCount()
	{
		int errorCount = 0;

		// Use the Vector version so don't have to get more mangled
		Vector dataVector = this.getDataVector();
		int rows = dataVector.size();

		for ( int row = 0 ; row < rows ; row++ )
		{
			Vector dataRow = (Vector)dataVector.get( row );
			DataType data = (DataType)dataRow.get( COL_VALUE );

			if ( !data.isValid() )
				errorCount++;
		}

		return errorCount;
	}
	
	public void setValueAt(Object aValue, int row, int column)
	{
		// Each cell edit makes the parent re-run validation, so i_Parent must not be null.
		super.setValueAt(aValue, row, column);
		myParent.updateValidation();
	}
}
