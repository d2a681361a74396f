package com.rennovio.metasys.ui.component.interlock;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.command.ParameterList;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Dictionary;
import com.rennovio.domain.core.EnumProp;
import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.TTag;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.getcommandview.CommandDefns;
import com.rennovio.domain.getcommandview.CommandViewData;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.type.ListDataType;
import com.rennovio.domain.type.UShortDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.type.EnabledDataType;
import com.rennovio.framework.type.ObjRefInterface;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemSupportWS;
import com.rennovio.metasys.ui.component.INavNodeAddable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Data model for interlock custom action list.
 */
public class ActionsGroupModel extends AbstractTableModel implements INavNodeAddable {
	private static final Logger logger = LogManager.getLogger(ActionsGroupModel.class);
	private Vector<Vector<Object>> dataStore = new Vector<Vector<Object>>();
	
	private String [] headers;
	/** A list of struct mappings */
	private ArrayList<Map<Integer, DataType>> structMapList = new ArrayList<Map<Integer, DataType>>();
	/** Holds a map between strings and commandviewdata objects */
	private HashMap<String, CommandViewData> commandViewDataMap = new HashMap<String,CommandViewData>();
	/** The active property for this model */
	private Property property;
	/** Default priority */
	public static final Integer DEFAULT_PIORITY = 16;
	/** Default command */
	public static final int DEFAULT_COMMAND = 0;
	/** Default Delay */
	public static final String DEFAULT_DELAY = "0";
	/** Default running delay */
	public static final String DEFAULT_RUNNING_DELAY = "0";
	
	/** Defines which element set the 'item reference' is in in the action list set */
	public static final Integer REFERENCE_NAME = new Integer(4);
	/** Defines which element set the 'command id' is in in the action list set */
	public static final Integer COMMAND_ID = new Integer(19);
	/** Defines which element set the 'priority' is in in the action list set */
	public static final Integer PRIORITY = new Integer(20);
	/** Defines which element set the 'running delay' is in in the action list set */
	public static final Integer RUNNING_DELAY = new Integer(21);
	/** Defines which element set the 'delay' is in in the action list set */
	public static final Integer DELAY = new Integer(22);
	/** Defines which element set the 'paramters' is in in the action list set */
	public static final Integer PARAMETERS = new Integer(23);
	/** Indicates if we have the array in edit mode */
	private boolean editMode = false;
	/** This overrides all of the command priorities (for editing) */
	private String allCommandPriority = null;
	/**  This column offset is used to setup a view that excludes a column when not in edit mode */
	private int columnOffset = 1;
	/**  Defines which row is the enumeration set in the list header that define all the priorities*/
	public static final int PRIORITY_ENUM_SET = 1;
	/**  Holds the checked state of the checkbox column by index */
	private HashSet<Integer>checkedIndex = new HashSet<Integer>();
	/**  Indicates if we are looking at a new command or a command out of the BAT */
	private boolean newCommand = false;
	/** The unique prop type that is required for all the action list to work */
	private static final UniqueProp PRIORITY_UNIQUE_PROP;
	
	//create one unique prop that is used for all the priorities 
	static {
		UniqueProp prop = new UniqueProp();
		EnumProp enumProp = new EnumProp();
		Dictionary dictionary = new Dictionary();		
		ArrayList l = new ArrayList();
		// The loop produces sixteen tags with ids "1" through "16", one for each priority level.
		for (int i = 1; i <= 16; i++){
			TTag ttag = new TTag();
			//priority ids go from 1 to 16
			ttag.setId(String.valueOf(i));
			l.add(ttag);
		}
		dictionary.setTTags(l);
		enumProp.setDictionary(dictionary);
		//hardcode this 1 here for priorities
		enumProp.setSet(String.valueOf(1));
		prop.setEnumProp(enumProp);
		PRIORITY_UNIQUE_PROP = prop;		
	}
	
	private boolean isToggled;
	
	private List<IActionItemAddedListener> actionItemAddedListeners;

	
	/**
	 * The constructor
	 * @param headers An array of strings that defines the columns headers for this model
	 */
	public ActionsGroupModel(String headers[]) {
		this.setHeaders(headers);
		isToggled = false;
		actionItemAddedListeners = new Vector<IActionItemAddedListener>();
	}//end constructor
	/**
	 * @param headers the headers to set
	 */
	private void setHeaders(String[] headers) {
		this.headers = headers;
	}
	/**
	 * @return the headers
	 */
	private String[] getHeaders() {
		return headers;
	}
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	public String getColumnName(int column) {		
		// While not in edit mode the offset is 1, so view column 0 maps onto header 1 and the
		// checkbox header is skipped.
		return getHeaders()[column + columnOffset];
	}//end getColumnName
	/**
	 * Clears out any old data and creates a new view for the given property.
	 * @param prop The new property to build the view for
	 */
	public void buildNewView(Property prop) {
		//clear all of the old struct referenes out
		isToggled = false;
		structMapList.clear();
		getDataStore().clear();
		// reset the checkbox stats
		checkedIndex.clear();
		newCommand = false;
		
		// Set the new property
		setProperty(prop);
		
		// Stale struct maps, rows, checked indexes and the new-command flag are cleared first, so
		// that the rows built next line up one-to-one with this struct array.
		Struct []struct = prop.getData().getListof().getStruct();
		if (struct == null) return; //sanity check if nothing returned in struct array
		//now build the new view
		for (int i = 0; i < struct.length; i++) {
			updateDataStore(struct[i]);
		}//end for each struct
		// The table event is posted to the Swing event thread, so this method may be called from
		// another thread.
		SwingUtilities.invokeLater(new Runnable (){
			public void run (){
				fireTableDataChanged();
			}
		});		
	}//end buildNewView
	
	/**
	 * Updates the underlying data store with the given struct 
	 * @param struct The new struct to use to update the model
	 */
	@SuppressWarnings("unchecked")
	private void updateDataStore (Struct struct) {
		updateDataStore(createMap(struct));
	}//end updateDataStore
	
	
	@SuppressWarnings("unchecked")
	public Map<Integer, DataType> createMap(Struct struct) {
		Map<Integer, DataType> map = DomainObjectUtilities.decomposeStruct(getProperty(), getProperty().getData().getUniqueProp().getListofProp().getUniqueProp().getStructProp().getStructElementProp(), struct.getStructElement(), null, true);
		//need to fix up this priority unique prop
		((Data)(map.get(PRIORITY).getDomainObject())).setUniqueProp(PRIORITY_UNIQUE_PROP);
		return map;
	}
	
	/**
	 * Updates the underlying data store with the given data type list 
	 * @param map The new map to use to update the model
	 */
	public void updateDataStore (Map<Integer, DataType> map) {
		// The struct map and the row are appended together, which keeps structMapList and the data
		// store index-aligned. updatePriority relies on that.
		appendStructMapList(map);
		getDataStore().add(createRow(map));
	}//end updateDataStore
	
	/**
	 * Updates the underlying data store with the given data type list and sets a New Command flag
	 * @param map The new map to use to update the model
	 * @param newFlag the new command flag to use when building the row
	 */
	public void updateDataStore (Map<Integer, DataType> map, boolean newFlag) {
		// The flag stays set after this call, so later rows are also treated as new until
		// buildNewView resets it.
		this.newCommand = newFlag;
		updateDataStore(map);
	}//end updateDataStore
	
	
	public DataType getDelayDataType() {
		// A single blank struct is built only to obtain a delay element with the right type. Null
		// is returned if one struct was not produced.
		Struct [] structs = getNewStructsFromProperty(1);		
		if(structs.length == 1) {
			Struct struct = structs[0];
			Map maps = createMap(struct);
			return (DataType) maps.get(DELAY);
		}
		
		return null;
	}
	
	
	/**
	 * Creates a new interlock items using the provide struct and navnode.
	 * @param structs The structs to use. Array length must match the navnode length.
	 * @param nodes The navnodes to use
	 */
	public void addNewItems(Struct[] structs, NavNode[] nodes) {
		
		// The items are added on a separate thread using the given structs and nodes. The event
		// fired below does not wait for that thread.
		InterlockCommandViewThread thread = new InterlockCommandViewThread();
		
		thread.setInputs(structs, nodes, this);
		
		thread.start();
		
		this.fireTableDataChanged();
	}
	
	/**
	 * Appends the given map list to the structMapList 
	 * @param map the list to append
	 */
	private void appendStructMapList (Map<Integer, DataType> map) {
		structMapList.add(map);		
	}//end appendStructMapList
	
	/**
	 * Removes the checked rows form the data model and the underlying struct
	 */
	public void removeCheckedRows () {
		// Get the list of checked indexes
		Collection<Integer> remove = getCheckedIndices();
		// Remove the items from the datamodel and the struct				
		removeItemsFromModel(remove);
		//clear out the checkbox index list
		remove.clear();
		// Do the update
		fireTableDataChanged();		
	}//end removeCheckedRows
	
	/**
	 * Returns a collection of the check indexes that are selected for this model 
	 */
	public Collection<Integer> getCheckedIndices () {
		return checkedIndex;
	}//end getCheckedIndices
	
	/**
	 * Removes the items from the table at the following index positions 
	 * @param remidx A collection of integers that represent the index positions of the items to remove in the table
	 */
	private void removeItemsFromModel (Collection<Integer> remidx) {
		//get the struct refs from the property as well, we gota remove(i) the struct elements here too.
		Struct [] struct = getProperty().getData().getListof().getStruct();
		ArrayList<Struct> newstructList = new ArrayList<Struct>();
		int offset = 0;
		//now take the items out of the model and remove the struct elements as well
		for (int i = 0; i < struct.length; i++) {
			// Each removal shrinks structMapList and the data store by one, so offset turns
			// negative and maps the struct index i onto its current row position. Example:
			// removing rows 1 and 3 of five takes out row 1, then row 3 at position 2.
			if (remidx.contains(new Integer(i))) {
				//shift on down on everything else 
				structMapList.remove(i + offset);
				getDataStore().remove(i + offset);
				offset--;//for the next offset we gotta shift up one 
			} else {
				//if not going to remove, add to the new struct list
				newstructList.add(struct[i]);
			}//end if else this needs to get removed from the struct set
		}//end for each struct
		//now update the property with the new struct array 
		getProperty().getData().getListof().setStruct(newstructList.toArray(new Struct[newstructList.size()]));
	}//end removeItemsFromModel
	
	/**
	 * Sets the single all command priority that will be used for all of the items in this model
	 * @param string The new all command priority to use
	 */
	public void setAllCommandPriority (String string) {
		// A null value releases the global override and re-enables the priority cells. A non-null
		// value writes the value into every prioritized row and locks it.
		allCommandPriority = string;
		if (allCommandPriority==null){
			for (int i=0; i < dataStore.size(); i++){
				Vector<Object> rowVector = dataStore.get(i);
				// Rows without a prioritized command hold a plain DefaultDataType in cell 3, so
				// they are skipped before the cast.
				if(((CommandData) rowVector.get(2)).isPrioritized()){
					EnabledDataType edt = (EnabledDataType) rowVector.get(3);
					edt.setEnabled(true);
				}
			}
		}else{
			for (int i=0; i < dataStore.size(); i++){
				Vector<Object> rowVector = dataStore.get(i);
				if(((CommandData) rowVector.get(2)).isPrioritized()){
					EnabledDataType edt = (EnabledDataType) rowVector.get(3);
					edt.setData(allCommandPriority);
					edt.setEnabled(false);
				}
			}
		}
		fireTableDataChanged();
	}//end setAllCommandPriority
	
	/**
	 * Converts the given struct map to a row and returns the row data vector
	 * @param m the struct map of the row
	 * @return the row data vector
	 */
	@SuppressWarnings("unchecked")
	private Vector<Object> createRow (Map m) {
		 Map<Integer, DataType> map = m;
		Vector<Object> tableRow = new Vector<Object>();
		
		// The command view for the row's reference is fetched, or taken from the cache, before the
		// row is built. It can be null when the fetch fails.
		CommandViewData data = getCommandData(((ObjRefInterface)((EnabledDataType)map.get(REFERENCE_NAME)).getWrappedDataType()).getObjRef().getReference());
		//clear out the checked flag
		tableRow.add(Boolean.FALSE);            
		//get the actual reference and add it to the data vector
        EnabledDataType edt = (EnabledDataType) map.get(REFERENCE_NAME);
        ObjRefInterface sidchoice = (ObjRefInterface)edt.getWrappedDataType();
		tableRow.add(sidchoice);
		
		//now we create our CommandData object 
		CommandData accData = new CommandData(
				(EnumDataType) ((EnabledDataType)map.get(COMMAND_ID)).getWrappedDataType(), 
				(ListDataType) ((EnabledDataType) map.get(PARAMETERS)).getWrappedDataType(), 
				sidchoice.getObjRef().getReference(), 
				data);
		//existing commands take their parameters from the stored data
		if (!newCommand)
			accData.setCommandDataParameter();

		// The parameters are copied only when the selected command exists and has no error. The
		// result also enables or disables the reference, command and delay cells.
		final boolean enabledFlag = setActionParameters(map, accData.getSelectedCommand());
		edt.setEnabled(enabledFlag);
		//now lets check if this is new command or not, if it is new we need to populate the underlying data
		if (newCommand && accData.getSelectedCommand() != null) {
			//set the default parameters into this new item
		    accData.updateCommandData(accData.getSelectedCommand());
		}
		tableRow.add(accData);
		accData.setEnabled(enabledFlag);

		

		// A prioritized command shows the row's priority element. Otherwise an empty placeholder
		// keeps the row at five cells.
		if(accData.isPrioritized()){
			// When a global priority is set, or the command is unusable, the priority cell takes
			// the global value, if one is set, and is locked.
			if (allCommandPriority != null || !enabledFlag)
				{
				if (allCommandPriority != null)
					map.get(Integer.valueOf(PRIORITY)).setData(allCommandPriority);
				((EnabledDataType) map.get(Integer.valueOf(PRIORITY))).setEnabled(false);
				}
			tableRow.add(map.get(Integer.valueOf(PRIORITY)));
		}else{
			tableRow.add(new DefaultDataType(""));
		}
		// The delay element is always the last cell, and it is enabled together with the command.
		tableRow.add(map.get(Integer.valueOf(DELAY)));
		((EnabledDataType) map.get(DELAY)).setEnabled(enabledFlag);

		return tableRow;
	}//end createRow
	
	/**
	 * Returns a vector of vectors for any kind of data operation thats needed 
	 * @return The vector of vectors that represents the actual data store for this model
	 */
	private Vector<Vector<Object>> getDataStore () {
		return dataStore;
	}//end getDataStore
	
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getRowCount()
	 */
	public int getRowCount() {
		return getDataStore().size();
	}//end getRowCount

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return getHeaders().length - columnOffset;
	}//end getColumnCount

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int column) {
		// The switch keys on the model column, so the same classes apply in both modes. Only the
		// view index shifts.
		switch (column + columnOffset) {
			case 0: return Boolean.class;
			case 1: return ObjRefInterface.class;
			case 2: return CommandData.class;
			case 3: return EnabledDataType.class;
			case 4: return EnabledDataType.class;
		}///end switch on column class	
		return Object.class; 
	}//end getColumnClass
	
	/**
	 * @param data
	 * @return boolean
	 */
	public boolean isCommandDataValid (CommandData data) {
		boolean allValid = true;
		// Check to see if  the command data object is invalid
		if(data == null || data.getCommandData() == null || data.getCommandData().getCommandList() == null) {
			// If the command data object is not valid then we do not allow editing of its data
			allValid = false;
		}//end if command data object is invalid
		return allValid;
	}//end isCommandDataValid

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		//not in edit mode, so we cant edit any cell
		if (!isEditMode()) { return false; }
		//for the checkbox use this one
		if ((columnIndex + columnOffset) == 0) return true;
		
		// Check to see if the command data object is invalid
		if(!isCommandDataValid((CommandData) getValueAt(rowIndex, 2)))  return false;
		CommandData data = (CommandData) getValueAt(rowIndex, 2);
		Integer category = data.getCommandData().getCommandList().getItemCategory(); 
		
		boolean writecategory;
		boolean write;		
		
		// Permission 70008 on the item category is required before any command permission is
		// checked.
		writecategory = MetasysProperties.userAuthorizationRecord.getPermissionForAction(category.intValue(), 70008);
		write = false;
		if (writecategory == true ){
			Command [] cmdarray = data.getCommandData().getCommandList().getCommandDefns().getCommands().toArray(new Command[0]);
			for (int i=0;i<cmdarray.length;i++){
				Command cmd = cmdarray[i];
				// Write access is granted if the user may run at least one of the item's commands.
				// Each command's user id is parsed as an integer.
				write = (MetasysProperties.userAuthorizationRecord.getPermissionForAction(category.intValue(), Integer.parseInt(cmd.getUserId()))) || write;  
			}					     						
		}

		
		// Check the column and see what we support
		switch(columnIndex+columnOffset) {
			case 0: return true;
			case 2: return true;
			case 3:
			{
				if(write == false) return false;
				// The priority is editable only for prioritized commands, and only while no global
				// priority override is set.
				return ((CommandData) getValueAt(rowIndex, 2)).isPrioritized() && allCommandPriority == null;	
			}
			case 4: return write;
			default: return false;
		}//switch on columnIndex
		
	}//end isCellEditable
	
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Every row vector holds five cells: checkbox, reference, command data, priority and
		// delay. The view column is shifted by columnOffset to reach the stored cell.
		return getDataStore().get(rowIndex).get(columnIndex + columnOffset);
	}//end getValueAt

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// The value is stored at the shifted model column, so the row vector keeps its five-cell
		// layout in both modes.
		getDataStore().get(rowIndex).set(columnIndex + columnOffset, aValue);
		//the command column changed, so the priority cell has to follow
		if ((columnIndex + columnOffset) == 2) {
			updatePriority( rowIndex); 
		}
		
		//Check to see which column we are on 
		if ((columnIndex + columnOffset) == 0) {    			
			if (((Boolean) aValue).booleanValue()) {
				checkedIndex.add(new Integer(rowIndex));
			} else {
				checkedIndex.remove(new Integer(rowIndex));
			}
		}
		fireTableCellUpdated(rowIndex, columnIndex);
	}//end setValueAt

	/**
	 * @param editMode 
	 * Sets the edit mode for this model
	 */
	public void setEditMode (boolean editMode) {
		this.editMode = editMode;
		if (!this.editMode) {
			columnOffset = 1;
		} else {
			columnOffset = 0;
		}//end if else not in edit mode
		//Structure has definately changed now since a column was added or shifted over, at either rate we need a full update
		fireTableStructureChanged();
	}//end setEvitMode

	/**
	 * Indicates if we are in edit mode or not
	 * @return True if we are in edit mode and false otherwise
	 */
	public boolean isEditMode () {
		return editMode;
	}//end isEditMode

	/**
	 * Returns the current active property.
	 * @return
	 */
	public Property getProperty() {
		return property;
	}//end getProperty

	/**
	 * Sets the active property for this model. 
	 * @param property New active property for this model.
	 */
	public void setProperty(Property property) {
		this.property = property;
	}//end setProperty
	
	/**Returns a new CommandViewData object based on the given reference. This utilizes caching so if you request the same command view data object for the same set reference, you will get a cached version back.
     * @param reference
     * @return The new CommandViewData object associated with the given reference.
     */
    public CommandViewData getCommandData (String reference) {
    		CommandViewData oldData;
		//Check to see if we have it by reference
		if(!commandViewDataMap.containsKey(reference))  {
			try {
				CommandViewData newData = ItemSupportWS.getCommandView(reference);
				if(newData != null) {
					oldData = (CommandViewData) newData.clone();
					commandViewDataMap.put(reference,oldData);
				}
				// The first caller receives the fetched instance itself, not a clone. A null
				// result is not cached, so the fetch is tried again next time.
				return newData;
			} catch (CommandExecutionException e) {
				logger.error("Enable to get command data");
				return null;
			}			
		} else {
			oldData = commandViewDataMap.get(reference); 
	       
			return  oldData == null ? null : (CommandViewData)oldData.clone();
		}	
	}//end getCommandData
    
    /**
     * Returns the default command ID for the given command view data
     * @param cvd
     * @return
     */
    public int getDefaultCommand(CommandViewData cvd) {
    	// DEFAULT_COMMAND (0) doubles as the "not set yet" marker, so the first permitted command
    	// becomes the fallback. A permitted command flagged as default overrides it and ends the
    	// search.
    	int defaultCommand = DEFAULT_COMMAND;
    	//be sure to default to the first one if no one else sets this to true
    	try {
    		int category = cvd.getCommandList().getItemCategory();
    		Command[] commands = cvd.getCommandList().getCommandDefns().getCommands().toArray(new Command[0]);
    		for (int i=0;i<commands.length;i++){
			Command command = commands[i];
			if (MetasysProperties.userAuthorizationRecord.getPermissionForAction(category, Integer.parseInt(command.getUserId()))){
				// if this is the first value, then set the default
				if (defaultCommand==DEFAULT_COMMAND){
					defaultCommand = Integer.parseInt(command.getUserId());
				}
				// If this is the default, then set the default command and break
				if(command.getDefaultVal()!=null && command.getDefaultVal().booleanValue() == true)
				{
					defaultCommand = Integer.parseInt(command.getUserId());
					break;
				}
			}
    		}
    	} catch (Exception e) {
    		// Any failure, such as a missing list or a user id that is not numeric, is logged, and
    		// whatever default was found so far is returned.
    		logger.error("Bad command list",e);
    	}
    	
    	return defaultCommand;
    }//end getDefaultCommand
    
	/**
	 * Checks the table model to see if this model has any errors or not
	 * @return True if the model has errors and false otherwise
	 */
	public boolean hasError () {	
		// A row counts as an error when the cell read at view column 4 is missing, is not an
		// EnabledDataType, or holds empty data.
		for (int i = 0, rowCount = getRowCount(); i < rowCount; i++) {
			Object obj = getValueAt(i, 4);
			if (obj == null) return true; //the default data type should never be null
			if (!(obj instanceof EnabledDataType)) return true; 
			EnabledDataType edt = (EnabledDataType) obj;
			String value = edt.getData();
			if (value == null || value.length() <= 0) return true;
		}//end for each struct
		return false;
	}//end hasError
	
	/**
	 * Do the priority update
	 * 
	 * @param rowIndex
	 */
	private void updatePriority(int rowIndex)
	{
		//now we need to update the priority object, this should change when the command changes
		Vector<Object> rowVector = dataStore.get(rowIndex);
		// Because structMapList is index-aligned with the data store, the row's own priority
		// element can be restored.
		Map<Integer, DataType> rowMap = structMapList.get(rowIndex);
		
		if(((CommandData) rowVector.get(2)).isPrioritized()){
			rowVector.set(3, rowMap.get(Integer.valueOf(PRIORITY)));
		}else{
			rowVector.set(3, new DefaultDataType(""));
		}

		fireTableCellUpdated(rowIndex, 3);
	}//end updatePriority
	
	/**
	 * Updates the paramters to match that of the given command 
	 * @param map The Map to update
	 * @param command The command to use to update with
	 * @return boolean if the command was set okay
	 */
	@SuppressWarnings("unchecked")
	private boolean setActionParameters (Map<Integer, DataType> map,Command command) {
		boolean successful = true;
		if (command != null && command.getError() == null) {
			// The stored parameter list elements are copied pairwise into the command's
			// parameters. Copying stops at the shorter of the two lists.
			Collection listElements = ((Data )map.get(Integer.valueOf(PARAMETERS)).getDomainObject()).getList().getListElement();
			ParameterList parameterList = command.getParameters();
                        
            Collection parameters = null;
            if (parameterList != null) {
            	parameters = command.getParameters().getParameter();
            }

			if (listElements != null && parameters != null)
			{
				//now iterate over the list and copy stuff
			
			Iterator iterListElements = listElements.iterator();
		    Iterator iterParameters = parameters.iterator();
			Parameter parm;
			ListElement listElement; 
			while (iterParameters.hasNext() && iterListElements.hasNext()){
				 parm = (Parameter) iterParameters.next();
				 listElement = (ListElement) iterListElements.next();
				try {
					DomainObjectUtilities.copyElementToParm(listElement,parm);
				 } catch (CloneNotSupportedException e) {
				 logger.error("Error getting paramters");
			 }
			}
			}
			// A failure to copy a single parameter is logged but still counts as success. Only a
			// missing command or a command error returns false.
			successful = true;
		} else {
			if (command != null) {
				logger.error(DomainObjectUtilities.getErrorString(command.getError()));
				successful = false;
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug ("Command Object is null, this typically means that something went wrong attempting to get command data.");
				}
				successful = false;
			}
		}
		return successful;
	}//end setActionParameters
	
	@Override
	public void add(NavNode[] navNodeArray) {
		this.addNewItems(this.getNewStructsFromProperty(navNodeArray.length), navNodeArray);
		for(IActionItemAddedListener listener : this.actionItemAddedListeners) {
			// The listeners receive a fresh set of blank structs, not the ones passed to
			// addNewItems.
			listener.itemsAddedFromNavNode(this.getNewStructsFromProperty(navNodeArray.length), navNodeArray, this);
		}
	}

	
	/** Return the number of structs requested but with no data for them.
	 * 
	 * @param number number of structs requested.
	 * @return An array of structs with number elements.
	 */
	private Struct[] getNewStructsFromProperty(int number) {
		// Each struct is built blank from the property's struct definition. A number of 0 yields
		// an empty array.
		Struct []  structArray = new Struct[number];		 
		for (int i = 0; i < structArray.length; i++) {			
			structArray[i] = DomainObjectUtilities.createNewStructObject(property.getData().getUniqueProp().getListofProp().getUniqueProp().getStructProp());
		}
		
		return structArray;
	}
	
	
	/**
	 * Registers a listener that is told about items added from nav nodes
	 * @param actionItemAddedListener the listener to add
	 */
	public void addItemFromNavNodeListener(IActionItemAddedListener actionItemAddedListener) {
		this.actionItemAddedListeners.add(actionItemAddedListener);
	}

	/**
	 * Unregisters a listener that is told about items added from nav nodes
	 * @param listener the listener to remove
	 */
	public void removeItemFromNavNodeListener(IActionItemAddedListener listener) {
		if(this.actionItemAddedListeners.contains(listener)) {
			this.actionItemAddedListeners.remove(listener);
		}
	}
	
	@Override
	public Collection<Integer> getExceptions() {
		Collection<Integer> exceptions = new Vector<Integer>();
		exceptions.add(176);
		exceptions.add(425);
		return exceptions;
	}
	/**
	 * This method checks to see if the commands of all the selected item are the same.
	 * @return False if the commands are not the same or if no items are selected. True if the commands are all the same. 
	 */
	public boolean canCommandAllSelectedItems() {

		Vector<CommandData> commandDataVector = getAllSelectedCommandData();

		// If less than one item is selected, then disable this action		
		if (commandDataVector.size() < 1) {
			// If nothing is selected, just return
			return false;
		}
		
		// If any of the command data objects are not valid, then do not allow them to be set as one command
		for (int row = 0; row < commandDataVector.size(); row++) {
			if (!this.isCommandDataValid(commandDataVector.get(row))) {
				return false;
			}//end if the command data is not valid
		}//end for each row

		// Finally, if all are selected then check to make sure that their command data matches otherwise it cannot be changed
		return areAllTheCommandsTheSame(commandDataVector);
	}//end canCommandAllSelectedItems
	

	/**
	 * Returns all the command data that is checked
	 */
	private Vector<CommandData> getAllSelectedCommandData () {
		// Create a return vector, of CommandData objects.
		Vector<CommandData> cdVector = new Vector<CommandData>();

		for (int row = 0; row < this.getRowCount(); row++) {   
			if ((Boolean) getValueAt(row, 0)) {
				cdVector.add((CommandData) getValueAt(row, 2));
			}
		}//end for each row

		return cdVector;		
	}//end getAllSelectedCommandData
	
	/*
	 * Note This should not be used to update command data!  The CommandData object in CVD cannot be distinguished between two different
	 * objects even though they may have a different selected command. so updating one updates all with the same CVD.
	 * @return the CommandData associated with the first selected row of data.  Null if none are selected.
	 */
	public CommandData getFirstSelectedCommandData() {

		for (int row = 0; row < this.getRowCount(); row++) {   
			if ((Boolean) getValueAt(row, 0)) {
				return (CommandData) getValueAt(row, 2);
			}
		}//end for each row

		return null;	
	}//end getFirstSelectedCommandData
	
	/**
	 * This method will go through the list of command data and look to determine if all of the CommandData objects have the same list of Commands inside of them
	 * @param commandDataVector A vector of CommandData objects that specify what commands the item can perform
	 * @return True if all of the CommandData objects have the same list of commands inside of them
	 */
	private boolean areAllTheCommandsTheSame(Vector<CommandData> commandDataVector) {
		//sanity check.  Should never get here
		if(commandDataVector.size() < 1) {
			return false;
		}//end if

		// Grab the first Command Data object
		CommandDefns commandDefns = commandDataVector.get(0).getCommandData().getCommandList().getCommandDefns();

		// Look at all the commandDataObjects and if any do not match this one then return false
		for(CommandData cd : commandDataVector) {
			if (!CommandDefns.hasSameCommandSets(commandDefns,cd.getCommandData().getCommandList().getCommandDefns())) {
				return false;
			}
		}//end for each command data object
		
		// Otherwise all of the commandDataObjects share this one
		return true;

	}//end areAllTheCommandsTheSame

	
	public void toggleSelected () {
		// Each call flips the shared state, so all rows become checked or unchecked together,
		// whatever their individual state was.
		isToggled = !isToggled;
		for (int row = 0; row < this.getRowCount(); row++) {    	   
			setValueAt(isToggled, row, 0);
			this.fireTableCellUpdated(row, 0);
		}//end for each row
	}//end toggleSelected
	

	/**
	 * Sets the given command to all the selected data points in this table model 
	 * @param command
	 */
	public void setCommandForAllSelected(Command command) {

		CommandViewData firstOldCommandViewData = null;

		boolean firstSelectedItem = true;
		// Go through and find all the selected items
		for (int row = 0; row < this.getRowCount(); row++) {    	   
			if ((Boolean) getValueAt(row, 0)) {
				CommandData currentItem = (CommandData)this.getValueAt(row,2);

				//Update the current item command.
				currentItem.updateCommandData(command);
				if (firstSelectedItem) {
					firstSelectedItem = false;
					// The first selected row's view is the source for the parameters. Every later
					// selected row copies its parameter values from it, so they stay linked.
					firstOldCommandViewData = currentItem.getCommandData();
					this.setValueAt(currentItem,row,2);
				} else {
					//In order to keep parameters linked, update all of the command viewdatas to share the values of the first.
					if (firstOldCommandViewData == null) {
						logger.error("Could not get command data to update selected command.");
						return;
					}

					currentItem.getCommandData().getCommandList().getCommandDefns().updateAllParameters(firstOldCommandViewData.getCommandList().getCommandDefns());
					this.setValueAt(currentItem,row,2);

				}//end else not first selected row


			}//end if this is selected
		}//end for each row
	}//end setCommandForAllSelected	

	public LinkedHashMap<CommandData,Integer> getAllSelectedCommandDataAndPriorities() {

		LinkedHashMap<CommandData,Integer> cdPriorityVector = new LinkedHashMap<CommandData,Integer>();

		for (int row = 0; row < this.getRowCount(); row++) {   
			if ((Boolean) getValueAt(row, 0)) {
				Object priorityObject = getValueAt(row, 3);
				CommandData commandData = ((CommandData) getValueAt(row, 2));
				// Integer cell values are passed through, and a data type wrapper's priority id is
				// read from its enum. Any other priority cell value maps to null.
				if (priorityObject != null && priorityObject instanceof Integer) {
					//check if it is an integer
					cdPriorityVector.put(commandData, (Integer) priorityObject);
				} else {
					//if it is not, read the wrapped priority id, or put it in as null
					cdPriorityVector.put(commandData, toPriority(priorityObject));
				}//end if else priority is null so we set that in the map
			}
		}//end for each row

		return cdPriorityVector;	
	}//end getAllSelectedCommandDataAndPriorities

	/**
	 * Converts the priority id held by a priority cell wrapper's enum to an Integer, or null
	 */
	private Integer toPriority(Object priorityObject) {
		if (!(priorityObject instanceof EnabledDataType)) return null;
		Object data = ((EnabledDataType) priorityObject).getDomainObject();
		if (!(data instanceof Data) || ((Data) data).getEnum() == null) return null;
		String value = ((Data) data).getEnum().getContent();
		try {
			return value == null ? null : Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}//end toPriority

	
	
	/**
	 * Updates the delay for all selected items in the table model given the delay string
	 * @param string
	 */
	public void updateDelayForSelectedItems (String string) {
		// Go through and find all the selected items
		for (int row = 0; row < this.getRowCount(); row++) {    	   
			if ((Boolean) getValueAt(row, 0)) {
				EnabledDataType edt = ((EnabledDataType) getValueAt(row, 4));
				((UShortDataType) edt.getWrappedDataType()).setDataInternal(string);
				this.fireTableCellUpdated(row, 4);
			}//end if this is selected
		}//end for each row		
	}//end updateDelaysForSelectedItems
}
