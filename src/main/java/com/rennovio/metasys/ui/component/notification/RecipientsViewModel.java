package com.rennovio.metasys.ui.component.notification;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.CPMException;
import com.rennovio.framework.ui.component.PropertySubject;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.extensionviewer.AbstractViewTableModel;

import java.beans.PropertyChangeEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Table model with one column of recipients for a notification object. Not in edit mode, it also
 * listens for changes of the attribute count and reloads the view when that count changes.
 */
public class RecipientsViewModel extends AbstractViewTableModel implements CPMListener {

	private static final Logger logger = LogManager.getLogger(RecipientsViewModel.class);

	private PropertySubject propMgr = (PropertySubject)BaseComponentFactorySingleton.instance().createClientPropertyManager();
	
	private int COLUMN_RECIPIENTS;
	private int LASTCOLUMN;
	/**
	 * These two are static but are set again by every constructor, so all instances share the
	 * strings loaded last.
	 */
	private static String recipientsColumnId;
	private static String ERROR_STRING;
	private boolean isOnline = MetasysProperties.serviceModeIsOnline()||MetasysProperties.serviceModeIsUILite();
	private TableColumn[] theColumns = null;
	
	private boolean isRegistered = false;
	
	private boolean editMode;
	private String notificationObjReference  = null;

	private int errorCount=0;
	private Vector validityListeners = new Vector(2);
	
	private int attrCount = -1;
	
    private static final int ATTR_PROP_ID = 2530;
    private static final Integer KEY_GROUP = new Integer( 0 );
    
    private Integer cpmAttrCount = null;

    private static final int VIEW_ID = 54;
	
	public RecipientsViewModel(boolean editMode) {
		
		// The header text must be loaded before setupColumns, which copies it into the column
		// header.
		recipientsColumnId = LangStringResources.getString("notificationView.recipients" );
		ERROR_STRING = LangStringResources.getString("groupview.errorvalue");
		
		this.editMode = editMode;
		setupColumns();
	}
	
	public TableColumn[] getColumns() {
		return theColumns;
	}

	private void setupColumns() {
		COLUMN_RECIPIENTS = 0;
		LASTCOLUMN = 0;
		
		theColumns = new TableColumn[LASTCOLUMN + 1];
		
		TableColumn column = new TableColumn(COLUMN_RECIPIENTS);
		column.setHeaderValue(recipientsColumnId);
		theColumns[COLUMN_RECIPIENTS] = column;

		setColumnCount(LASTCOLUMN + 1);
	}

	/**
	 * Fills the table from the recipients property of the view and, when not
	 * in edit mode, registers for changes of the attribute count.
	 * 
	 * @param view
	 */
	public void setViewData(View view) {
		
		// Property 102 holds the recipients list. handleSetViewProperty ignores any other id, and
		// getViewProperty writes the same id back.
		Property recipientProp = DomainObjectUtilities.getPropertyFromView(view, null, null, 102);
		
		handleSetViewProperty(recipientProp);
		
		if (!editMode)
		{
			// The attribute count is read from key group 0. If that property is absent, attrCount
			// keeps its earlier value, which starts at -1, and no listener is registered.
			recipientProp = DomainObjectUtilities.getPropertyFromView(view, KEY_GROUP, null, ATTR_PROP_ID);
			if(recipientProp != null)
			{
				attrCount = recipientProp.getData().getUnsignedByte().getValue().intValue();
			}
			
			if(attrCount != -1 )
			{
				try
				{
					// The listener is keyed by getReference(), so setReference must be called
					// before setViewData or the registration uses a null reference.
					propMgr.addPropertyChangeListener(getReference(), ATTR_PROP_ID, this);
				}
				catch (CPMException ex)
				{
					logger.error("DefaultGOVModel failed to register ATTR Count with the CPM.", ex);
				}

			}
			
		}
	}
	
	/**
	 * Method to take the returned property from the recipient view and convert
	 * it into rows in the recipient table
	 * 
	 * @param recipientProp
	 */
	public void handleSetViewProperty(Property recipientProp) {

		// A missing, empty or mismatched property leaves the current rows untouched rather than
		// clearing the table.
		if (recipientProp == null || recipientProp.getId() == null
				|| recipientProp.getId().intValue() != 102) {
			return;
		}

		Data data = recipientProp.getData();
		if (data == null) {
			return;
		}

		ValueList valueList = data.getListof();
		if (valueList == null) {
			return;
		}

		Struct[] structs = valueList.getStruct();
		if (structs == null) {
			return;
		}

		int structCount = structs.length;
		if (structCount == 0) {
			return;
		}

		// insert the rows into data model
		clearAllRows();

		for (int i = 0; i < structCount; i++) {
			Struct struct = structs[i];
			// A null entry still takes a row, as an error row, so row positions keep matching the
			// list indexes.
			if (struct == null) {
				logger.error("Null Struct element at index " + Integer.toString(i));
				displayErrorRow();
			} else {
				insertObjectRow(struct);
			}
		}
	}

	public int getErrorRowCount() {

		int count = 0;

		Vector data = this.getDataVector();

		int rowCount = data.size();

		for (int i = 0; i < rowCount; i++) {
			Vector row = (Vector) data.get(i);
			String cellValue = null;

			// A cell may hold a Struct, an error String or a JLabel. Only the text is compared
			// with ERROR_STRING.
			Object object = row.get(COLUMN_RECIPIENTS);
			if (object instanceof JLabel) {
				cellValue = ((JLabel) row.get(COLUMN_RECIPIENTS)).getText();
			} else {
				cellValue = object.toString();
			}
			if (cellValue.equals(ERROR_STRING)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Get Struct for the desired row.
	 * 
	 * @param rowIndex
	 *            index of the desired row (zero relative)
	 * @return the Struct from the desired row
	 * @see #insertObjectRow(Struct)
	 * @see #removeRow(int rowIndex)
	 * @see #replaceObjectRow(int, Struct)
	 */
	public Struct getObjectRow(int rowIndex) {
		Vector tableData = this.getDataVector();
		if (tableData.size() <= rowIndex) {
			return null;
		}
		Vector row = (Vector) tableData.get(rowIndex);
		// Error rows hold a String, not a Struct, so this cast works only for rows added through
		// insertObjectRow.
		return (Struct) row.get(COLUMN_RECIPIENTS);
	}

	/**
	 * Replace the object in the specified rowIndex with the specified Struct.
	 * 
	 * @param rowIndex
	 *            index of the desired row (zero relative)
	 * @param replaceObject
	 *            Struct to replace with
	 * @see #insertObjectRow(Struct)
	 * @see #removeRow(int rowIndex)
	 * @see #getObjectRow(int)
	 */
	public void replaceObjectRow(int rowIndex, Struct replaceObject) {
		Vector tableData = this.getDataVector();
		if (tableData.size() <= rowIndex) {
			return;
		}

		Vector row = new Vector(LASTCOLUMN);
		row.add(COLUMN_RECIPIENTS, replaceObject);
		// The old row is removed first, so rowIndex points at the slot it leaves, and the new row
		// goes back into that same place.
		this.removeRow(rowIndex);

		super.insertRow(rowIndex, row);
	}

	/**
	 * Move the specified row to a new location.
	 * 
	 * @param rowIndexSource
	 *            index of the row to move
	 * @param rowIndexDestination
	 *            destination index for the row
	 * @see #removeRow(int)
	 * @see #replaceObjectRow(int, Struct)
	 * @see #getObjectRow(int)
	 */
	public void moveRow(int rowIndexSource, int rowIndexDestination) {
		Vector tableData = this.getDataVector();
		if (tableData.size() <= rowIndexSource) {
			return;
		}
		if (tableData.size() <= rowIndexDestination) {
			return;
		}

		Vector row = (Vector) tableData.get(rowIndexSource);
		// The destination index applies after the removal. For example, moving row 0 to 2 in A,B,C
		// gives B,C,A.
		this.removeRow(rowIndexSource);
		super.insertRow(rowIndexDestination, row);
	}

	/**
	 * Remove the desired row from the table data model.
	 * 
	 * @param rowIndex
	 *            index of the desired row (zero relative)
	 * @see #insertObjectRow(Struct)
	 * @see #moveRow(int, int)
	 * @see #replaceObjectRow(int, Struct)
	 * @see #getObjectRow(int)
	 */
	public void removeRow(int rowIndex) {
		int errorRowCount = getErrorRowCount();
		super.removeRow(rowIndex);
		// Listeners are told only when the last error row disappears, not on every removal.
		if (errorRowCount > 0 && getErrorRowCount() == 0) {
			this.informChangeListeners();
		}
	}

	/**
	 * Builds the recipients property from the rows of the table.
	 * 
	 * The Property object returned is simply a Property data
	 * object and is not associated with the Framework Property machine in any
	 * way.
	 * 
	 * @return the recipients property, or null when the table has no rows
	 */
	public Property getViewProperty() {
		Vector rowData = this.getDataVector();
		if ((rowData == null) || (rowData.size() == 0)) {
			return null;
		}

		int rowCount = rowData.size();
		// A skipped row leaves a null entry, so the array length always equals the row count.
		Struct[] structs = new Struct[rowCount];
		for (int i = 0; i < rowCount; i++) {
			Vector row = (Vector) rowData.get(i);
			if (row == null) {
				logger.error("null row during write in recipients viewer");
				continue;
			}
			Struct struct = buildObjectStructForRow(row);
			if (struct == null) {
				logger.error("unable to build row structure");
				continue;
			}
			structs[i] = struct;
		}

		ValueList valueList = new ValueList();
		valueList.setStruct(structs);
		Data data = new Data();
		data.setListof(valueList);
		Property property = new Property();
		// The C flag is set on every property built here.
		property.setId(new Integer(102));
		property.setData(data);
		property.setC(new Boolean(true));
		return property;
	}

	private Struct buildObjectStructForRow(Vector row) {
		Object value = row.get(COLUMN_RECIPIENTS);
		if (!(value instanceof Struct)) {
			return null;
		}
		return (Struct) value;
	}

	public void insertObjectRow(Struct struct)
	{
		Vector row = new Vector(LASTCOLUMN + 1);

		try
		{
			if (struct == null)
			{
				displayErrorRow();
				return;
			}
			row.add(COLUMN_RECIPIENTS, struct);
			this.addRow(row);
		} 
		catch (Exception exception)
		{
			logger.error("Problem adding row data", exception);
		}
	}
	
	private void clearAllRows() 
	{
		int currentRows=getRowCount();
		for (int i=0;i<currentRows;i++)
		{		
			// This goes through the overridden removeRow, so clearing the table can still fire the
			// validity change when the last error row goes.
			removeRow(0);
		}
	}
	
	private void displayErrorRow() 
	{
		Vector row = new Vector(LASTCOLUMN + 1);
		try 
		{
			row.add(COLUMN_RECIPIENTS, ERROR_STRING);
			this.addRow(row);
			if (errorCount==0)
			{
				this.informChangeListeners();
			}
		} 
		catch (Exception exception) 
		{
			logger.error("Problem adding error row data", exception);
		}
	}
	
	/** 
	 * Set the recipient renderer for the supplied table
	 * @param table 
	 */
	public void setRenderers(JTable table) {
		table.setDefaultRenderer(Struct.class, new RecipientRenderer());
	}

    /**
     * @return The class of values depending on column Data
     */
    public Class getColumnClass(int column) {
    	// The first row decides the class for the whole column. Struct rows get RecipientRenderer
    	// from setRenderers, and an empty table reports String.
    	Object object = getValueAt(0, column);
    	Class clazz = String.class;
    	if(object instanceof Struct) {
    		clazz = Struct.class;
    	} else if(object != null){
    		clazz = object.getClass();
    	}
        return clazz;
    }

	public boolean isCellEditable(int row, int column) {
		return false;
	}
	
	public void setReference(String refObj) {
		notificationObjReference = refObj;
	}

	public String getReference() {
		return notificationObjReference;
	}
	
	/**
	 * Add an error List Change Listener.
	 * 
	 * @param changeListener
	 *            The listener to inform of changes
	 * 
	 */
	public void addValidityChangeListener(ChangeListener changeListener) {
		validityListeners.add(changeListener);
	}

	/**
	 * Remove an error List Change Listener.
	 * 
	 * @param changeListener
	 *            The listener to remove.
	 */
	public void removeValidityChangeListener(ChangeListener changeListener) {
		validityListeners.remove(changeListener);
	}

	/**
	 * Inform change listeners of a change.
	 */
	private void informChangeListeners() {
		int size = validityListeners.size();
		Object changeListener = null;
		for (int index = 0; index < size; index++) {
			changeListener = validityListeners.get(index);
			if (changeListener == null) {
				continue;
			} else if (!(changeListener instanceof ChangeListener)) {
				logger.error("Invalid change listener");
				continue;
			} else {
				ChangeEvent changeEvent = new ChangeEvent(this);
				((ChangeListener) changeListener)
						.stateChanged(changeEvent);
			}

		}
	}
	
	/**
	 * updateRowData - private method to update array data
	 * @param propertyCollection
	 */
	private void updateRowData(Collection propertyCollection) 
	{

		Iterator propertyIterator = propertyCollection.iterator();
		while(propertyIterator.hasNext())
		{
			Property property = (Property)propertyIterator.next();
			String objRef = property.getObjectReference();
			// The first property for another object stops processing of all the properties after
			// it in the collection.
			if(!objRef.equals(notificationObjReference)) {
				return;
			}
			handleSetViewProperty(property);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.rennovio.framework.cpm.CPMListener#handleFault(java.lang.String, int, java.lang.Object)
	 */
	public void handleFault(String theRef, int faultCode, Object notification)
	{
		return;
	}
	
	public void propertyChange(PropertyChangeEvent evt)
	{
		
		Collection propertyCollection = null;

		propertyCollection = (Collection) evt.getNewValue();

		Iterator propertyIterator = propertyCollection.iterator();
		while (propertyIterator.hasNext())
		{
			Property property = (Property) propertyIterator.next();
			Integer id = property.getId();
			Data data   = property.getData();
			
			// Only the attribute count is acted on here. Other property ids in the same
			// notification are ignored.
			if(id.intValue() == ATTR_PROP_ID)
			{
				// new attribute count has arrived compare it to what's in the table and refresh the table if necessary
				 if( attrCount != -1 && attrCount != data.getUnsignedByte().getValue().intValue() && !data.getUnsignedByte().getValue().equals(cpmAttrCount))
				 {
					 // This is stored before the fetch and put back if the reload fails, so the
					 // next notification of that count retries it.
					 Integer oldCpmAttrCount = cpmAttrCount;
					 cpmAttrCount = data.getUnsignedByte().getValue();
					 int oldAttrCount=attrCount;
					 try
						{
							// This reads the first view of VIEW_ID for this object and passes it
							// through setViewData, which also refreshes attrCount.
							View view = ItemMonitoringAndCommandingWS.getView(getReference(), VIEW_ID, false)
									.getObject().getView().iterator().next();
							setViewData(view);
						} catch (CommandExecutionException e)
						{
							logger.error(e);
							// On failure, attrCount goes back to the value held before the reload,
							// so the next different count can still trigger a refresh.
							attrCount=oldAttrCount;
							cpmAttrCount=oldCpmAttrCount;
						}
					 
					 
				 }
				
			}
		}
	}
	
    /**
     * Unregisters this model from the client property manager.
     * @return boolean always true to indicate ready for delete.
     */
    public boolean prepareForDelete() {
    	((PropertySubject)MetasysComponentFactory.instance().createClientPropertyManager())
    			.removePropertyChangeListener(notificationObjReference, this);
    	// This must run before the model is discarded, otherwise the property manager keeps
    	// calling propertyChange.
    	isRegistered = false;
        return true;
    }
    
    /*
     * Prepare for hide by suspending polling
     */
    public void prepareForHide() {
    	// Polling is suspended, not removed, so prepareForShow can resume it under the same
    	// reference.
    	suspendPolling();
    }

    /**
     * @return whether the model is in edit mode
     */
    public boolean  getEditMode() {
    	return editMode;
    }

    /**
     * Prepare for show by resuming polling
     */
    public void prepareForShow() {
    	resumePolling();
    }
    
    private void resumePolling() {
    	((PropertySubject)MetasysComponentFactory.instance().createClientPropertyManager())
    			.resumePropertyChangeListener(notificationObjReference, this);
		}

    private void suspendPolling() {
    	((PropertySubject)MetasysComponentFactory.instance().createClientPropertyManager())
    			.suspendPropertyChangeListener(notificationObjReference, this);
    }
}
