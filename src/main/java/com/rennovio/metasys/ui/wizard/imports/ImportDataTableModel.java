package com.rennovio.metasys.ui.wizard.imports;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getImportData.CommonProperties;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.type.DataType;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
* @class ImportDataTableModel
*
* ImportDataTableModel class - extends DefaultTableModel.
* 
* This class is specific to the import wizard
*
*/

@SuppressWarnings("serial")
public class ImportDataTableModel extends DefaultTableModel implements CellEditorListener, ImportDataItemListener {

	//logger
	private static final Logger logger = LogManager.getLogger(ImportDataTableModel.class);

	//the renderer
	private DefaultImportDataTableRenderer dtCellRenderer = null;

	//the editor
	private DefaultImportDataTableEditor dtCellEditor = null;
	
	//used to track the current row on the class selector
	//combo box cell editor is the current row
	private int currentSelectedRow = -1;
	
	//this array synchronizes with the row index and contains all the
	//domain object data as used and updated by the class selector control cell editor
	private Object[] domainObjects = null;
	
	//controls when we try to update the row data based
	//on class selector combo box editor changes
	private boolean okToUpdateRowData = false;
	
	//contains all "common" property data
	private Collection commonProperties = null;
	
	//used to restore changed import data when a user
	//changes the class id from a non-common class id
	//to a common classID and then back to a non-common classId
	private HashMap<String,Property> originalPropVals = null;
	
	//contains the domain(MAPI) assigned classType for each the object
	//which matches the first level key in originalPropVals
	private HashMap<String,Integer> originalClassIdVals = null;
	
	//the row sorter
	private TableRowSorter<ImportDataTableModel> rowSorter = null;

	/** 
     * @method 	ImportDataTableModel 
	 *
	 * @param	rowData is an Object[][] containing the initial row data to display
	 * @param	columnNames is an Object[] containing the initial the column names
	 * @param	commonProperties contains the common property data
	 * @param 	originalClassIdVals is a hashmap of classId values
	 * @param 	originalPropVals is a hashmap of Property values
	 * 
	 * @return none
	 * 
	 */
	public ImportDataTableModel(Object[][] rowData, Object[] columnNames, CommonProperties commonProperties,
			HashMap<String,Integer> originalClassIdVals, HashMap<String,Property> originalPropVals)
	{
		//initial data
		this.setDataVector(rowData, columnNames);

		//set collection of all the common properties
		if(commonProperties != null)
			this.commonProperties = commonProperties.getObject();
		
		//a collection of all the property data changed to default from original values
		//used when restoring original data.
		this.originalPropVals = originalPropVals;

		//contains the domain(MAPI) assigned classType for each the object
		//which matches the first level key in originalPropVals
		this.originalClassIdVals = originalClassIdVals;
		
		//create the row sorter
		rowSorter = new TableRowSorter<ImportDataTableModel>();
		
		//assign ourselves to the row sorter
		rowSorter.setModel(this);
		
		//assign each column a comparator
		for(int i=0;i<getColumnCount();i++ ) {
			// Every column gets the same comparator because getColumnClass reports DataType for
			// all columns; the comparator compares any cell that is not a DataType, such as a
			// plain String, as text.
			rowSorter.setComparator(i, new AutoDetectComparator());
		}
		
	}
	

    /**
     * @method getRowSorter
     * 
     * @return TableRowSorter<ImportDataTableModel>
     *
     */
	public TableRowSorter<ImportDataTableModel> getRowSorter() {
		
		return rowSorter;
		
	}
	
	
	/**
     * @method actionPerformed 
     * 
     * @param e is an ActionEvent - assumed that only ActionEvents are those from the 
     * 							    combobox for class selection 
     * 
     */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		//attempt change the row data if the domain object
		//classId changes via the JCombobox select
		//so long as we have common data, have the current row set and
		//a change between choices occurs
		if(okToUpdateRowData && e.getActionCommand().equals("comboBoxChanged"))
		{
			// The combo box source is read at event time, so the selection applies to
			// currentSelectedRow as set by the last setCurrentRow call.
			changeDomainObjectId(((JComboBox)e.getSource()).getSelectedItem() );
			// Cleared after one change so that further comboBoxChanged events do nothing until
			// setCurrentRow runs again; this suppresses the events fired while arrowing between
			// rows.
			okToUpdateRowData = false;
		}
	}
	
	/**
     * @method setCurrentRow
     * 
     * @param row
     * 
     */
	@Override
	public void setCurrentRow(int row)
	{
		//set current row - row has changed to allows any possible edits to that row
		//via the class selector control to be used.
		currentSelectedRow  = row;
		
		//Covers te issue where up or down arrow from row to row will
		//cause an erroneous combobox action event to be generated.
		okToUpdateRowData = true;
	}
	

	/**
	* Returns true if the cell is editable
	* @method isCellEditable	
	*
	* @param	row The row index of the cell
	* @param	col The column index of the cell
	* 
	* @return	boolean
	*/
	public boolean isCellEditable(int row, int col)
	{
		// Returns true IF the given row/column data object is a DataType
		// and the DataType is writable.  DataType.isWritable gives us a
		// consitant way to check to see if the editor should be active.
		boolean bIsWritable = false;
		// Only DataType cells can be edited; category rows hold plain Strings and so are always
		// read-only.
		Object data = getValueAt(row, col);
		if(data instanceof DataType)
		{
			bIsWritable = ((DataType)data).isWritable();
		}
		
		return bIsWritable;
	}
	
	/**
	 * Editing cancelled handler
	 * 
	 * @method editingCanceled
	 *
	 * @param	event
	 * 
	 * @return	void
	 *
	 */
	public void editingCanceled(ChangeEvent event)
	{	
		Object obj = event.getSource();
		if(logger.isDebugEnabled()){
			logger.debug("editingCanceled" + obj);
		}
	}

	/**
	 * @method editingStopped 
	 * 
	 * @param	event
	 * 
	 * @return	void 
	 *
	 */
	public void editingStopped(ChangeEvent event){}

	/**
	 * Set renderers
	 * 
	 * @method setRenderers
	 *
	 * @param	table
	 * 
	 * @return	void
	 */
	public void setRenderers(JTable table)
	{
		//this is used to identify how the renderer will display
		//enums or numbers.
		getDtCellRenderer().setEditMode(true);

		//need to do this to keep table default and editors from blowing us up.
		table.setDefaultRenderer(DataType.class, getDtCellRenderer());
		
		//allows JTABLE to use renderer
		table.setDefaultRenderer(ImportEnumDataType.class, getDtCellRenderer());
		
		//need to do this to keep table default and editors from blowing us up.
		table.setDefaultEditor(DataType.class, getDtCellEditor());
	}

	/**
	 * @method getColumnClass
	 * 
	 * @param	columnIndex
	 * 
	 * @return	Class 
	 * 
	 */
	@Override
	public Class<DataType> getColumnClass(int columnIndex)
	{
		//every column is rendered and edited as a DataType
		return DataType.class;

	}

	/**
	 * @method setDomainObjectData
	 * 
	 * @param	data
	 * 
	 * @return	none 
	 * 
	 */
	public void setDomainObjectData(Object[] data)
	{
		//set local data object; this data is used to update the
		//original domain object property list.
		domainObjects = data;
		
	}
	
	/**
	 * @method getDtCellRenderer
	 * 
	 * @param	none
	 * 
	 * @return	DefaultImportDataTableRenderer 
	 * 
	 */
	private DefaultImportDataTableRenderer getDtCellRenderer()
	{
		if (dtCellRenderer == null)
		{
			// Created lazily and reused, so setRenderers gives both DataType and
			// ImportEnumDataType columns the same renderer instance.
			dtCellRenderer = new DefaultImportDataTableRenderer(new ImportDTCRComponentMap());
		}
		return dtCellRenderer;
	}

	/**
	 * Returns the cell editor
	 * @method getDtCellEditor
	 *
	 * @param
	 * 
	 * @return DefaultImportDataTableEditor
	 */
	private DefaultImportDataTableEditor getDtCellEditor()
	{
		if (dtCellEditor == null)
		{
			// The editor receives this model, so its combo box events come back to
			// actionPerformed.
			dtCellEditor = new DefaultImportDataTableEditor(new ImportDTCEComponentMap(new ImportDTCRComponentMap()), this);
		}
		return dtCellEditor;
	}
	
	
	
	/**
	 * Method: changeDomainObjectId
	 * 
	 * changes object ID, property flags
	 * based on a new class selected
	 * 
	 * @method changeDomainObjectId
	 *
	 * @param	obj
	 * 
	 * @return	void
	 *
	 */
	private void changeDomainObjectId(Object obj)
	{
		//in case no combobox selections are made
		if(obj == null)
			return;
		
		//so long as we have common data...
		if(commonProperties != null && obj instanceof ImportEnumDataType)
		{
			// The combo box value is a common-point object id, not a domain class id; it is
			// matched against getObjectid, and cpo.getClassId then supplies the domain class id.
			Integer classId = new Integer(((ImportEnumDataType)obj).getEnumVal());
	
			//iterate over "common" import data
			for(int i = 0;i < commonProperties.size();i++)
			{
				//check for a classId match.
				if(((com.rennovio.domain.getImportData.Object)commonProperties.toArray()[i]).getObjectid().equals(classId))
				{
					//Get a ref to the matching common property object.
					com.rennovio.domain.getImportData.Object cpo 
					= (com.rennovio.domain.getImportData.Object)commonProperties.toArray()[i];
	
					//Get a ref to the currently selected (i.e., currently edited) row domain object.
					com.rennovio.domain.getImportData.Object ado
					= ((com.rennovio.domain.getImportData.Object) domainObjects[currentSelectedRow]);
	
					//name of the changed object - getObjectName searches for the point name
					//property in the collection
					String objNamePropertyName = getObjectName(ado.getProperty());
					
					//get classId that domain(MAPI) assigned to the objNamePropertyName ...
					Integer origClassId = null;

					//class Id was not found, add original classId to hash table
					if(originalClassIdVals.get(objNamePropertyName) == null)
					{	
						//store a separate Integer object holding the original classId
						origClassId = new Integer(ado.getClassId().intValue());

						//Add into the collection
						originalClassIdVals.put(objNamePropertyName, origClassId);
					}

					// When the name was not yet in the map, origClassId holds the value just
					// stored; otherwise it is read back, so it always reflects the first class id
					// seen for this object name.
					if(origClassId == null)
					{	
						//value was found, update local origClassId from collection value
						origClassId = originalClassIdVals.get(objNamePropertyName);

					}
					
					//get the new classId from our matching common point domain object...
					Integer classId2Use = cpo.getClassId();
					
					//set new classId to current properties list...
					ado.setClassId(classId2Use);
					if(logger.isDebugEnabled()){
						logger.debug("Changing object: " + objNamePropertyName + " from classID: " + origClassId + " to classID: " + classId2Use);
					}
					
					//Now compare the 2 property lists and update common ones to
					//values from the common point template (cpo) and note changes
					//so they may later be restored if desired
					//then remove their "F" flag. Add in any missing properties into the ado.
	
					//collection of common properties from cpo
					Collection commonvals = cpo.getProperty();
					
					//collection of update-able property values from current point ...
					Collection origvals = ado.getProperty();
					// Pass one goes over the row's own properties. A match takes the common flags
					// and either restores the original value or applies the common default.
					// Anything unmatched is marked F, which shows as "***".
					Property commonProp;
					Property origProp;
					
					//check each current (i.e., being edited) property..
					for(Iterator iter1 = origvals.iterator(); iter1.hasNext();)
					{
						//Get a ref to property..
						origProp = (Property) iter1.next();
						boolean bFound = false;
						
						//comparing property ref against each common property
						//set property..
						for(Iterator iter2 = commonvals.iterator(); iter2.hasNext();)
						{
							//get a ref to property..
							commonProp = (Property) iter2.next();
							// Properties are matched by id only. Because of the break, only the
							// first common property with a given id is used.
							Integer propId = commonProp.getId();
							
							//property ids match
							if(origProp.getId().equals(propId))
							{
								if(logger.isDebugEnabled()){
									logger.debug("   Found common property: " + propId);
								}
								bFound = true;

								//set c and w flags to those of the common property
								origProp.setC(commonProp.getC());
								origProp.setW(commonProp.getW());
								
								//clear flag
								origProp.setF(null);
								
								//property name and property id (used for restore default properties)
								String objKey = getObjectName(origvals) + origProp.getId().toString();
								
								//changed classId matches original classId
								if(origClassId.equals(cpo.getClassId()))
								{
									//now set to original value; 
									Property op = originalPropVals.get(objKey);
									
									if(op != null)
									{
										if(logger.isDebugEnabled()){ 
											logger.debug("     Updating object info to original value.");
										}
										
										// The data is cloned so the row and the saved original
										// never share one Data instance.
										try {
											//clone the property and set to original import data value
											origProp.setData((Data)op.getData().clone());
											
										} catch (CloneNotSupportedException e) {
											if(logger.isErrorEnabled()){
												logger.error("Error restoring original value: " 
														+ objKey + ". " + e.getMessage());
											}
										}
									}
								}
								else //new classId type..
								{
									//Serious Hack - Non-common Common Points
									// Here, we need to check to see what the "actual" value is for the
									// common point prior to placing the origProp into the
									// modified property collection for later use in restoring defaults.

									if( !(DomainObjectUtilities.getType(commonProp.getData()).toString().equals("string"))
											|| (commonProp.getData().getString().getString() != null))
									{
										//If there is no current data for the property
										// then check it in, update changed flag and
										// reflect the change as the new default
										if( originalPropVals.get(objKey) == null)
										{
	
											//add 1st level default; stored as a clone
											//so later changes to origProp do not alter it
											originalPropVals.put(objKey, (Property) origProp.clone() );
	
										}
	
										try {

											if(logger.isDebugEnabled()){ 
												logger.debug("     Updating object info to default value.");
											}
											
											//set data to default value from commonVal item
											origProp.setData((Data)commonProp.getData().clone());
											
										} catch (CloneNotSupportedException e) {

											if(logger.isErrorEnabled()){
												logger.error("Error setting default value: " 
														+ objKey + ". " + e.getMessage());
											}
										}
									}
								}
	
								// Only the first matching common property is applied to each row
								// property.
								break;
	
							}
	
						}
	
						//match not found; must be a non-common property - need to set flags accordingly
						if(!bFound)
						{
							// Properties not in the common template lose their C/W flags and get
							// F=true, so buildObjectRowData shows "***" for them.
							origProp.setC(null);
							origProp.setW(null);
							origProp.setF(new Boolean(true));
						}
					}

					
					//Now see if anything's been added to the common list
					//that's not in the original list; add it to the original
					//list if it needs to be there..
					for(Iterator iter1 = commonvals.iterator(); iter1.hasNext();)
					{
						//get property from common property list
						commonProp = (Property) iter1.next();
						// Pass two: common properties missing from the row are added as clones, so
						// later edits do not change the template.
						boolean bFound = false;
						for(Iterator iter2 = origvals.iterator(); iter2.hasNext();)
						{
							//get property from original property list
							origProp = (Property) iter2.next();
							if(commonProp.getId().equals(origProp.getId()))
							{
								//both properties in both lists, break
								bFound = true;
								break;
							}
						}
	
						//not in original list; need to add it
						if(!bFound)
							origvals.add((Property) commonProp.clone());
					}
	
					//...and now, we have what we need - have the first match
					// get out...
					break;
				}
			}
	
			//update table with changes
			fireTableDataChanged();
		}
	}
	
	
	/**
	 * Returns the string data of property 32590 from the collection. If no such property exists,
	 * it returns an empty string, so every unnamed object shares the same keys in the restore
	 * maps.
	 */
	private String getObjectName(Collection properties)
	{
		String retVal = "";

		//look for this object's name...
		Integer idNum = new Integer(32590);

		for(int i=0;i< properties.size();i++)
		{
			if(((Property) properties.toArray()[i]).getId().equals(idNum))
			{
				//found it, get string value...
				retVal = ((Property) properties.toArray()[i]).getData().getString().getString();
				break;
			}
		}

		return retVal;
	}

	/**
	 * Returns the class Id for the row
	 * 
	 * @method getClassId 

	 * @param	row
	 * 
	 * @return	int
	 * 
	 * @throws	none 
	 * 
	 */
	public int getClassId(int row)
	{
		//get local classType
		Integer classId = ((com.rennovio.domain.getImportData.Object)domainObjects[row]).getClassId(); 

		//iterate over "common" import data
		if(commonProperties != null)
		{
			// This is the reverse of the mapping in changeDomainObjectId: a domain class id
			// becomes the common object id the combo box uses. With no match, the domain class id
			// is returned as is.
			for(int i = 0;i < commonProperties.size();i++)
			{
				//check for a classId match, need to translate DOMAIN classId 
				//(i.e., MAPI provided) into classId the matchks that of the 
				//JCombobox
				if(((com.rennovio.domain.getImportData.Object) commonProperties.toArray()[i]).getClassId().equals(classId))
				{
					//get class ID from matched common point
					classId = ((com.rennovio.domain.getImportData.Object) commonProperties.toArray()[i]).getObjectid();
				
					//get out as we got a match
					break;
				
				}
			}
		}

		return classId.intValue();
		
	}
	
	public void removeAll() {
		
		// Rows are cleared in place; the column identifiers stay.
		if(dataVector!=null) {
			dataVector.clear();
			fireTableDataChanged();
		}
		
	}
	
	
	private class AutoDetectComparator implements Comparator<Object> {
		
		//constant
		private final String NO_VAL = "***";
		
		private Integer[] parseIpAddress(String ipAddress) {
			
			try {
				
				String[] parts = ipAddress.split("\\.");
				
				Integer[] ip = new Integer[4];
				
				if(parts.length!=4) {
					return null;
				}
				
				for(int i=0;i<parts.length;i++) {
					ip[i] = Integer.parseInt(parts[i]);
				}
				
				return ip;
			
			}
			catch (Exception e) {
				return null;
			}
			
		}
		
		/**
		 * Callers must pass two 4-element arrays with no nulls, as parseIpAddress returns.
		 */
		private int compare(Integer[] ip1, Integer[] ip2) {
			
			for(int i=0;i<ip1.length;i++) {
				if(!ip1[i].equals(ip2[i])) {
					return ip1[i].compareTo(ip2[i]);
				}
			}
			
			return 0;
			
		}
		
		/*
		 * Auto detect if data type is a ip or string
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(Object o1, Object o2) {
			
			// If either side is a string type or not a DataType, both are compared as text;
			// otherwise the DataType's own compareTo is used.
			if(!(o1 instanceof DataType) || !(o2 instanceof DataType)
					|| o1 instanceof StringDataType || o2 instanceof StringDataType) {
				
				String s1 = o1.toString();
				String s2 = o2.toString();
				
				Integer[] ip1 = parseIpAddress(s1);
				Integer[] ip2 = parseIpAddress(s2);
				
				if(s1.equals(NO_VAL) && s2.equals(NO_VAL)) {
					return 0;
				}
				else if(s1.equals(NO_VAL) && s2.equals(NO_VAL)==false) {
					// The "***" placeholder always sorts after real values in ascending order.
					return 1;
				}
				else if(s1.equals(NO_VAL)==false && s2.equals(NO_VAL)) {
					return -1;
				}
				else {
					
					if(ip1!=null && ip2!=null) {
						return compare(ip1,ip2);
					}
					else {
						// If either value is not an IPv4 address, both are compared as plain
						// strings.
						return s1.compareTo(s2);
					}
				}	
				
			}
			else {
				return ((DataType)o1).compareTo((DataType)o2);
			}
			
		}
		
	}
	
}
