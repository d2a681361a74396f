/*
 * Holds the row data of a generic object view table in two row vectors, basic rows first and
 * advanced rows after them, and maps one table row index onto whichever vector holds it. Setting
 * edit mode, configuration mode or either cell component map notifies the table listeners with a
 * whole-table event so attached tables redraw. setValueAt notifies them only for the changed cell.
 * Advanced rows count toward getRowCount only while showAdvanced is on. Subclasses fill the two
 * vectors and the view data.
 */
package com.rennovio.framework.ui.component.gov;

import com.rennovio.domain.getview.View;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.PropertySubject;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.ui.util.DefaultListenerList;
import com.rennovio.framework.ui.util.ListenerList;

import java.util.Vector;

import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * AbstractGOVModel provides functionality common to generic object view table
 * models: basic and advanced row data, edit and configuration modes, cell
 * editor/renderer component maps and listener handling.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public abstract class AbstractGOVModel implements GOVModel {

	protected static final int BASIC_GROUP = 1;
    protected static final int ADVANCED_GROUP = 2;
    // Stays -1 until setViewId is called.
    private int viewId = -1;
    private boolean editMode = false;
    private boolean showAdvanced = false;
    private DataTypeCellEditorComponentMap dtceComponentMap;
    private DataTypeCellRendererComponentMap dtcrComponentMap;
    private String reference;
    private boolean configMode;
    
	protected static final Integer KEY_GROUP = 0;
	protected static final int ATTR_PROP_ID = 2530;

	// Table data cached information to speed up table drawing
	protected Vector<Vector<Object>> advancedTableData = new Vector<Vector<Object>>();
	protected Vector<Vector<Object>> basicTableData = new Vector<Vector<Object>>();

	// View Data property/attribute view
	protected View viewData = null;

	// Application Role Managers for handling property modifications for the
	// views
	protected PropertySubject propMgr;
	
	protected final ListenerList<ChangeListener> changeListenerList = new DefaultListenerList<ChangeListener>();
	protected final ListenerList<TableModelListener> tableListenerList = new DefaultListenerList<TableModelListener>();

	public AbstractGOVModel () {
		 super();
		// The factory's client property manager is cast to PropertySubject, so construction throws
		// ClassCastException if the factory returns any other type.
		this.propMgr =  (PropertySubject)BaseComponentFactorySingleton.instance().createClientPropertyManager();
	}
	
	 @Override
	 public void setShowAdvanced(boolean enable) {
		 // Only the flag changes here: no event is fired, so getRowCount changes without table
		 // listeners being told.
		 showAdvanced = enable;
	 }
	
	 @Override
	 public boolean isShowAdvanced() {
	        return showAdvanced;
	 }

	 @Override
	 public boolean hasAdvanced() {
	        // Reports whether advanced rows exist, whether or not they are currently shown.
	        return (advancedTableData.size()== 0 ? false : true);
	 }

	 @Override
	 public void setEditMode(boolean editMode) {
	        this.editMode = editMode;
	        // TableModelEvent(this) with no row range means all rows may have changed, so attached
	        // tables repaint every cell and their editors and renderers pick up the new mode.
	        fireModelChangedEvent (new TableModelEvent(this));
	 }

	 @Override
	 public boolean isEditMode() {
		 return editMode;
	 }

	 @Override
	 public void setConfiguring(boolean status) {
		 	this.configMode = status;
	        fireModelChangedEvent (new TableModelEvent(this));
	        // should refresh the table
	 }

	 @Override
	 public boolean isConfigMode() {
	        return configMode;
	 }  
	   
	 @Override
	 public void setDataTypeCellEditorComponentMap(DataTypeCellEditorComponentMap componentMap) {
			dtceComponentMap = componentMap;
			fireModelChangedEvent (new TableModelEvent(this));
	 }
	   
	 @Override
	 public void setDataTypeCellRendererComponentMap(DataTypeCellRendererComponentMap componentMap) {
		 	dtcrComponentMap = componentMap;
		 	fireModelChangedEvent (new TableModelEvent(this));
	 }
	   
	 @Override
	 public DataTypeCellEditorComponentMap getDataTypeCellEditorComponentMap() {
			return dtceComponentMap;
	 }
	   
	 @Override
	 public DataTypeCellRendererComponentMap getDataTypeCellRendererComponentMap() {
			return dtcrComponentMap;
	 }	
	   
	 @Override
	 public void setReference (String reference) {
	    	this.reference = reference;
	 }
	    
	 @Override
	 public String getReference() {
			return reference;
	 }	 

	 @Override
	 public void setViewId (int viewId){
		 this.viewId = viewId;
	 }

	 @Override
	 public int getViewId () {
		 return viewId;
	 }	    
	 
	 @Override
	 public void setValueAt (Object value, int rowIndex, int columnIndex) {
		 Vector rowData = null;
		 // Row indexes past the basic rows fall into the advanced vector: with 3 basic rows, row 4
		 // maps to advanced index 1. An index past both vectors throws
		 // ArrayIndexOutOfBoundsException from Vector.get.
		 if (rowIndex >= basicTableData.size()) {
			 rowData = (Vector) advancedTableData.get(rowIndex - basicTableData.size());
		 } else {
			 rowData = (Vector) basicTableData.get(rowIndex);
		 }
		 rowData.setElementAt (value, columnIndex);    
	     // The event covers just this row and column, so only that cell is redrawn.
	     fireModelChangedEvent (new TableModelEvent(this, rowIndex, rowIndex, columnIndex));
	}

	 @Override
	 public Object getValueAt(int rowIndex, int columnIndex) {
	        Object retVal = null;
	        Vector rowData = null;
	        // Uses the same mapping as setValueAt but does not check isShowAdvanced, so advanced
	        // rows stay readable while hidden.
	        if(rowIndex >= basicTableData.size()) {
	        	rowData = (Vector) advancedTableData.get(rowIndex - basicTableData.size());
	        } else {
	        	rowData = (Vector) basicTableData.get(rowIndex);
	        }
	        retVal = rowData.get(columnIndex);
	        return retVal;
	    }

	    /**
	     * getViewData gets core cached viewData for this view
	     * @return viewData
	     */
	    @Override
	    public View getViewData() {
	        return viewData;
	    }
	    
	    protected Vector<Vector<Object>> getBasicTableData() {
	        return basicTableData;
	    }
 
	    protected Vector<Vector<Object>> getAdvancedTableData() {
	        return advancedTableData;
	    }
	     
	    @Override
	    public int getRowCount () {
	        if (isShowAdvanced()) {
	            return basicTableData.size() + advancedTableData.size();
	        } else {
	            return basicTableData.size();
	        }
	    }

	    @Override
		    public void removeTableModelListener(TableModelListener arg0) {
		        tableListenerList.remove(arg0);
		    }

	    @Override
		    public void addTableModelListener(TableModelListener arg0) {
		        tableListenerList.add(arg0);
		    }
		
		    public void fireModelChangedEvent(TableModelEvent event) {
		        // Listeners are called directly on the caller's thread, in the order the list
		        // returns them.
		        for (TableModelListener listener : tableListenerList.getListeners()) {
		            listener.tableChanged(event);
		        }
		    }
		    
		    public void addListener(final ChangeListener listener) {
		        changeListenerList.add(listener);
		    }
		    
		    public void removeListener(final ChangeListener listener) {
		        changeListenerList.remove(listener);
		    }

}
