package com.rennovio.metasys.ui.component.gov;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.domain.getview.ViewPruner;
import com.rennovio.domain.type.AbstractDataType;
import com.rennovio.domain.type.BitsDataType;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.type.EnumRedirectedValue;
import com.rennovio.domain.type.FieldValidationErrorDetailsProvider;
import com.rennovio.domain.type.ListOfDataType;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.type.ContainerDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.type.EnabledDataType;
import com.rennovio.framework.type.IconDataType;
import com.rennovio.framework.type.ObjRefInterface;
import com.rennovio.framework.type.PropertyDataType;
import com.rennovio.framework.type.RedirectedValue;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.CPMException;
import com.rennovio.framework.ui.component.PropertySubject;
import com.rennovio.framework.ui.component.gov.AbstractGOVModel;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.gov.GOVModel;
import com.rennovio.framework.ui.component.gov.PropertyText;
import com.rennovio.framework.ui.component.gov.SubGroupText;
import com.rennovio.framework.ui.component.table.LabelTextProperty;
import com.rennovio.framework.ui.component.type.AlarmValuesDataTypeField;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.ui.util.DefaultListenerList;
import com.rennovio.framework.ui.util.ListenerList;
import com.rennovio.framework.util.DataTypeUtilities;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;

import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>
 * Default implementation of <code>GOVModel</code>. Given a view structure, this builds the table rows
 * for the groups, sub-groups and properties of the view.
 */
public class MetasysGOVModel extends AbstractGOVModel implements CPMListener
{
	private static final Logger logger = LogManager.getLogger(GOVModel.class);

	private String[] nonEditModeHeaders = new String[]
		{".", LangStringResources.getString("gov.attribute"),LangStringResources.getString("gov.value")};

	private String[] editModeHeaders = new String[]
		{".", LangStringResources.getString("gov.attribute"),
			LangStringResources.getString("gov.value"),
			LangStringResources.getString("gov.units")};

	protected static final int DATATYPE_COL = 2;

	private boolean hasEditableFields = false;
	private int attrCount = -1; //actual value before attr count property update is received; after the first change the new value should be stored here.
	private Integer cpmAttrCount = null;

	private ThreadGroup reloadThreadGroup = new ThreadGroup("RELOAD_GROUP");

	private ChangeListener valueChangeListener = new ValueChangeListener();

	private Hashtable<Integer, Vector<DataType>> propIdToDataTypeCollectionMap = new Hashtable<Integer, Vector<DataType>>();

	protected HashMap<UUID, Property> dataTypeUUIDToPropertyMap = new HashMap<UUID, Property>();

	protected Hashtable<Integer, RedirectedValue> propIdToDataMap = new Hashtable<Integer, RedirectedValue>();

	protected HashMap<UUID, GOVCell> cellMap = new HashMap<UUID, GOVCell>();

	protected ListenerList<ChangeListener> validityListenerList = new DefaultListenerList<ChangeListener>();

	private boolean isdeleted = false;
	
	private AlarmValuesValidationManager alarmValuesValMgr = null;

	/**
	 * Reset the cell maps.
	 */
	private void clearMaps()
	{
		// Listeners are detached before the maps are cleared. Data types from an old view then no
		// longer trigger validity checks against the new rows.
		if(propIdToDataTypeCollectionMap.size() > 0)
		{
			Iterator<Vector<DataType>> itr = propIdToDataTypeCollectionMap.values().iterator();
			
			while(itr.hasNext())
			{
				Vector<DataType> vec = itr.next();
				
				if((vec != null) && (vec.size() >= 1))
				{
					for(DataType dt : vec)
					{
						dt.removeValueChangeListener(valueChangeListener);
					}
				}
			}
		}
		
		dataTypeUUIDToPropertyMap.clear();
		propIdToDataMap.clear();
		propIdToDataTypeCollectionMap.clear();
		cellMap.clear();
	}

	protected void addToPropIdMap(Integer propId, DataType dt)
	{
		// An enum-backed value is wrapped with its enum number so other data types can look it up
		// by property id. Missing enum content becomes -1. Content that is not a number makes
		// parseInt throw.
		if(dt.getDomainObject() != null && ((Data) dt.getDomainObject()).getEnum() != null)
		{
			String val = ((Data) dt.getDomainObject()).getEnum().getContent();
			if(val == null){
				val = "-1"; 
			}
			getPropIdToDataMap().put(propId, new EnumRedirectedValue(dt.getData(), Integer.parseInt(val)));
		}
		else
		{
			getPropIdToDataMap().put(propId, new RedirectedValue(dt.getData()));
		}

		// One property id can hold several data types; each new one is appended, while the
		// redirected value above is replaced by the latest one.
		Vector<DataType> entry = getPropIdToDataTypeCollectionMap().get(propId);
		if(entry == null)
		{
			entry = new Vector<DataType>();
			getPropIdToDataTypeCollectionMap().put(propId, entry);
		}

		entry.add(dt);
	}

	public void addValidityChangeListener(ChangeListener cl)
	{
		validityListenerList.add(cl);
	}

	public void removeValidityChangeListener(ChangeListener cl)
	{
		validityListenerList.remove(cl);
	}

	public void fireValidityChange(ChangeEvent e)
	{
		for(ChangeListener cl : validityListenerList.getListeners())
		{
			cl.stateChanged(e);
		}
	}

	/**
	 * Maps every data type of a property shown in the table to the cell of its row.
	 */
	private void buildRowMap()
	{
		Vector<Object> rowVector = null;

		// Row indexes run across basic rows first and then advanced rows, matching the table order
		// when advanced rows are shown. Example: with 3 basic and 2 advanced rows, index 4 is
		// advanced row 1.
		for(int i = 0; i < (basicTableData.size() + advancedTableData.size()); i++)
		{
			// is this in basic or expert
			// get row (using index)
			if(i >= basicTableData.size())
			{
				rowVector = advancedTableData.get(i - basicTableData.size());
			}
			else
			{
				rowVector = basicTableData.get(i);
			}

			// Header rows hold a DefaultDataType that is not in the UUID map, so no property is
			// found for them and they get no cell entry.
			Property property = dataTypeUUIDToPropertyMap.get(((DataType) rowVector.get(DATATYPE_COL)).getUUID());

			if(property != null)
			{
				// All data types registered under the property's id are mapped to this row, so a
				// value change on any of them refreshes the same cell.
				Vector<DataType> dataTypeCollection = getPropIdToDataTypeCollectionMap().get(property.getId());
				for(int dataTypeCnt = 0; dataTypeCnt < dataTypeCollection.size(); dataTypeCnt++)
				{
					cellMap.put(dataTypeCollection.get(dataTypeCnt).getUUID(), new GOVCell(i, DATATYPE_COL));
				}
			}
		}
	}

	/**
	 * @param prop The <code>Property</code> containing the necessary information to create the DataType.
	 * @param propIdToDataMap A map of all data types with corresponding propId's.  This is used by some
	 * DataType's to gain access to other property fields.
	 */
	protected DataType makeDataType(Property prop, Hashtable<Integer, RedirectedValue> propIdToDataMap)
	{
		// Property 44 has its string changed before the data type is built, so the new data type
		// shows the extended text.
		if(prop.getId() == 44)
		{
			setFirmwareCompatibilityString(prop);
		}

		//get the DataType
		DataType toRet = DataTypeFactory.getDataType(prop, propIdToDataMap, getReference());

		// Enums of MCO_RELINQUISH_DEFAULT_CATEGORY are shown as a fixed read-only message instead of
		// an enum editor.
		if(toRet instanceof EnumDataType && toRet.getCategory() == DataType.MCO_RELINQUISH_DEFAULT_CATEGORY)
		{
			toRet = new DefaultDataType(MessageFormat.format(LangStringResources.getString("MCO.SeeView"), DictionaryUtil
					.getEnumItem(DictionaryUtil.VIEW_NAMES, 39)));
		}

		return toRet;
	}

	/**
	 * Produce a DataType that reports about the <code>msg</code>.
	 */
	protected DataType makeErrorDataType(String msg)
	{
		return new DefaultDataType(msg);
	}

	/**
	 * Adds a table row for the given <code>DataType</code> and registers it in the property maps.
	 * Any sub-classes overriding this method must supply the base functionality of this method.
	 */
	protected void handleSetViewDataType(DataType dt,
		Property prop,
		String labelStr,
		Vector<Vector<Object>> rows)
	{
		// Every data type shown in the grid reports changes to the value listener, which
		// recomputes validity across all rows.
		dt.addValueChangeListener(valueChangeListener);

		addToPropIdMap(prop.getId(), dt);

		dataTypeUUIDToPropertyMap.put(dt.getUUID(), prop);

		//view if a prop is editable(in edit mode) or
		//configurable(in config mode). hasEditableFields should be true.
		if((!hasEditableFields && !MetasysProperties.serviceModeIsConfig() && dt.isWritable())
			|| (MetasysProperties.serviceModeIsConfig() && dt.isConfigurable()))
		{
			hasEditableFields = true;
		}

		PropertyText jLabel = new PropertyText(labelStr);

		if((dt instanceof BitsDataType)
			|| (dt instanceof ObjRefInterface)
			|| (dt instanceof ContainerDataType)
			|| ((dt instanceof StringDataType)
				&& (dt.getCategory() == DataType.EMAIL_ADDRESS_LIST_CATEGORY)))
		{
			jLabel.setVerticalTextPosition(SwingConstants.TOP);
		}

		// Create a new vector to add to the table data.  The vector consists
		// of icon, label, dataType and (if we are in edit-mode) units
		Vector<Object> v = new Vector<Object>(3);

		v.add(new IconDataType(dt));
		v.add(jLabel);
		v.add(dt);

		// The units cell is only added when getColumnCount also reports the edit-mode headers. A
		// subclass that returns false from showUnitsColumn leaves the rows one cell shorter than
		// that column count.
		if(isEditMode() && showUnitsColumn())
		{
			v.add(new PropertyDataType(dt));
		}

		rows.add(v);
	}

	public void setPropertyModified(Integer propertyIid, String data)
	{
		if(propertyIid == null)
		{
			return;
		}
		Collection c = (Collection) getPropIdToDataTypeCollectionMap().get(propertyIid);
		if(c == null)
		{
			return;
		}
		for(int i = 0; i < c.size(); i++)
		{
			// The collection is copied into an array on every pass. Entries are read by position
			// in insertion order.
			AbstractDataType dt = (AbstractDataType) c.toArray()[i];
			// A value equal to the current enum content leaves the data type untouched. A null
			// value marks every data type modified with default "0".
			if(data != null
				&& dt != null
				&& dt.getDomainData().getEnum() != null
				&& !data.equals(dt.getDomainData().getEnum().getContent()))
			{
				dt.setModified(true);
				dt.setDefaultData(data);
				if(dt instanceof EnumDataType)
				{
					EnumDataType enumDataType = (EnumDataType) dt;
					enumDataType.setDefaultEnumItem(data);
				}
			}
			else if(data == null && dt != null)
			{
				dt.setModified(true);
				dt.setDefaultData("0");
			}
		}
	}

	public void setPropertyModified(Integer propertyIid)
	{
		if(propertyIid == null)
		{
			return;
		}
		Collection c = (Collection) getPropIdToDataTypeCollectionMap().get(propertyIid);
		if(c == null)
		{
			return;
		}

		for(int i = 0; i < c.size(); i++)
		{
			AbstractDataType dt = (AbstractDataType) c.toArray()[i];
			if(dt != null)
			{
				dt.setModified(true);
				dt.setDefaultData("0");
			}
		}
	}

	/**
	 * Handle a view property.
	 */
	protected void handleSetViewProperty(Property prop, Vector<Vector<Object>> rows)
	{
		String labelStr = getPropertyLabel(prop);

		// make the dataType
		DataType dt = null;

		if(prop.getError() == null)
		{
			dt = makeDataType(prop, getPropIdToDataMap());
		}
		else
		{
			//report that the propid was not decoded.
			dt = makeErrorDataType(DomainObjectUtilities.getErrorString(prop.getError()));
		}

		handleSetViewDataType(dt, prop, labelStr, rows);

		// Live CPM updates are registered only outside edit mode, and only for properties whose F
		// flag is true.
		if(!isEditMode() && prop.getF() != null && prop.getF().booleanValue() == true)
		{
			try
			{
				propMgr.addPropertyChangeListener(getReference(), prop.getId(), this);
			}
			catch(CPMException e)
			{
				logger.error("DefaultGOVModel failed to register with the CPM.", e);
			}
		}
	}

	/**
	 * Handle a view sub-group.
	 */
	protected void handleSetViewSubGroup(SubGroup subGroup, Vector<Vector<Object>> tableData)
	{
		// get the label from the view supplied by the sv or from the resource
		// kit if it is not in the view
		String enteredName = subGroup.getName();
		// A sub-group with no name falls back to the dictionary name for its id. A sub-group with
		// neither a name nor an id adds no header row.
		if(enteredName == null || enteredName.length() <= 0)
		{
			// enteredName is empty, fill it
			if(subGroup.getId() == null)
			{
				// no name and no id, nothing to show
				return;
			}

			enteredName = DictionaryUtil.getSubGroupName(subGroup.getId());
		}


		addHeaderRow(enteredName, tableData);
	}

	protected void addHeaderRow(String label, Vector<Vector<Object>> tableData)
	{
		// Create a new vector to add to the table data.  The vector consists
		// of icon (""), label, dataType ("") and (if we are in edit-mode) units("")
		Vector<Object> v = new Vector<Object>(4);

		v.add(new DefaultDataType(""));

		v.add(new SubGroupText(label));

		//For dataType and unit add empty string labels so they are not null in table model.
		v.add(new DefaultDataType(""));
		if(isEditMode() && showUnitsColumn())
		{
			v.add(new DefaultDataType(""));
		}

		tableData.add(v);
	}

	protected void handlePropertyChange(Integer propId, Data data)
	{
		// get the dataTypeCollection for this propId
		Collection c = (Collection) getPropIdToDataTypeCollectionMap().get(propId);

		// if present, update the value
		if(c != null)
		{
			// for each dataType in the collection, set the new value
			Iterator i = c.iterator();

			while(i.hasNext())
			{
				DataType dt = (DataType) i.next();

				// get the property
				Property property = dataTypeUUIDToPropertyMap.get(dt.getUUID());

				// check to see if the field is null
				Data prevData = property.getData();
				// A return here stops updating the remaining data types of this property, not only
				// the current one.
				if(prevData == null)
				{
					return;
				}

				// check if the fields are null
				if(prevData.getCurrentValue() == null)
				{
					logger.error("NULL existing value - exiting.");
					return;
				}

				if(data.getCurrentValue() == null)
				{
					logger.error("NULL new value - exiting.");
					return;
				}

				// check if the fields match
				if(prevData.getCurrentValue().getClass() != data.getCurrentValue().getClass())
				{
					property.setData(data);
				}
				else
				{
					prevData.setUniqueProp(data.getUniqueProp());
					prevData.updateCurVal(data);
				}
			}
		}
	}

	protected DataTypeCellRendererComponentMap createDefaultDTCRComponentMap()
	{
		return new DefaultDTCRComponentMap();
	}

	protected DataTypeCellEditorComponentMap createDefaultDTCEComponentMap()
	{
		return new DefaultDTCEComponentMap();
	}

	public void fireModelChangedEvent(GOVCell affectedCell)
	{
		fireModelChangedEvent(new TableModelEvent(this, affectedCell.getRow(), affectedCell.getRow(), affectedCell.getCol()));
	}

	/**
	 * Determines whether to show units column in edit mode.
	 * 
	 * @return true if the units column should be shown in edit mode. Override if otherwise.
	 */
	protected boolean showUnitsColumn()
	{
		return true;
	}

	protected boolean canEditValue(DataType dt, int column)
	{
		if(column != DATATYPE_COL)
		{
			return false;
		}
		return DataTypeUtilities.isEditable(isEditMode(), isConfigMode(), dt);
	}

	/**
	 * 
	 * @return the map of property ids to their redirected values.
	 */
	protected Hashtable<Integer, RedirectedValue> getPropIdToDataMap()
	{
		return propIdToDataMap;
	}

	protected Map<Integer, Vector<DataType>> getPropIdToDataTypeCollectionMap()
	{
		return propIdToDataTypeCollectionMap;
	}

	public DataType getPropertyData(int propertyId)
	{
		Vector<DataType> dataTypes = getPropIdToDataTypeCollectionMap().get(propertyId);

		if(dataTypes == null)
		{
			return null;
		}
		if(dataTypes.size() == 0)
		{
			return null;
		}

		return dataTypes.get(0);
	}

	protected Map<UUID, Property> getDataTypeUUIDToPropertyMap()
	{
		return dataTypeUUIDToPropertyMap;
	}

	protected String getPropertyLabel(Property prop)
	{
		int propId = prop.getId();
		String labelStr = prop.getLabel();
		if(null == labelStr)
		{
			labelStr = DictionaryUtil.getPropertyName(propId);
			if(null == labelStr)
			{
				labelStr = "GOV encountered 'null' name/label for propId '"
					+ propId
					+ "' of object '"
					+ getReference()
					+ "'.  Using empty label.";
				
				logger.error(labelStr);
				labelStr	= "";
			}
		}

		return labelStr;
	}

	protected boolean getShouldRegisterForStaticDataChanges()
	{
		return true;
	}

	/**
	 *  Return whether any of the shown fields is editable in the current service mode.
	 */
	public boolean hasEditableFields()
	{
		return hasEditableFields;
	}

	public void resumeCPMPolling()
	{
		propMgr.resumePropertyChangeListener(getReference(), this);
	}

	public void suspendCPMPolling()
	{
		propMgr.suspendPropertyChangeListener(getReference(), this);
	}

	/**
	 * Fault messages are ignored.
	 */
	public void handleFault(String context, int errorCode, Object errorDetail)
	{
	}

	/**
	 * Catch any events and refresh the entire model.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		// The event's new value is expected to be a collection of Property objects. Null entries
		// and entries without an id or data are skipped.
		Collection properties = (Collection) evt.getNewValue();

		for(Object object : properties)
		{
			Property prop = (Property) object;

			if((prop == null) || (prop.getId() == null) || (prop.getData() == null))
			{
				continue;
			}

			Integer propId = prop.getId();
			Data data = prop.getData();

			// if the attr count prop changed, reload the view
			if(propId == 2530
				&& attrCount != -1
				&& data.getUnsignedByte() != null
				&& attrCount != data.getUnsignedByte().getValue().intValue()
				&& !data.getUnsignedByte().getValue().equals(cpmAttrCount))
			{
				// reload view, current lists, and add CPM listeners
				cpmAttrCount = data.getUnsignedByte().getValue();
				// At most one reload runs at a time. A change that arrives while a reload is
				// active is not queued, but cpmAttrCount still records it so a repeat of the same
				// value is skipped.
				if(reloadThreadGroup.activeCount() == 0)
				{
					(new ReloadThread(reloadThreadGroup, data.getUnsignedByte().getValue())).start();
				}
			}
			else
			{
				// This test is always true, because null data was already skipped above.
				if(null != data)
				{
					// else update the existing prop
					handlePropertyChange(propId, data);
				}
			}
		}

		// refresh the entire model
		fireModelChangedEvent(new TableModelEvent(this));
	}

	public boolean prepareForDelete()
	{
		// A client property manager is created if none was set, so the listener removal below
		// always has a manager to call.
		if(propMgr == null)
		{
			propMgr = (PropertySubject) BaseComponentFactorySingleton.instance().createClientPropertyManager();
		}
		
		boolean success = propMgr.removePropertyChangeListener(getReference(), this);
		logger.debug("removing property change for : " + this + " worked -> " + success);

		// This flag stops a pending UpdateUI from reinstalling a view after deletion. setViewData
		// clears it again.
		isdeleted = true;

		if(alarmValuesValMgr != null)
		{
			alarmValuesValMgr.cleanUp();
			alarmValuesValMgr = null;
		}

		return true ;
	}

	public void setShowAdvanced(boolean showAdvanced)
	{
		//return if these are the same, OR if the expert rows are empty
		if((isShowAdvanced() == showAdvanced) || (advancedTableData.size() == 0))
		{
			return;
		}

		super.setShowAdvanced(showAdvanced);

		// The advanced rows follow the basic rows. Example: 4 basic and 3 advanced rows gives the
		// event range 4 to 6.
		int firstRow = basicTableData.size();
		int lastRow = firstRow + advancedTableData.size() - 1;

		if(showAdvanced)
		{
			fireModelChangedEvent(new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS,
				TableModelEvent.INSERT));
		}
		else
		{
			fireModelChangedEvent(new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS,
				TableModelEvent.DELETE));
		}
	}

	/**
	 * Sets the viewData to be displayed in the table model.
	 * 
	 * @param viewData the new view data to display.
	 */
	public void setViewData(View viewData)
	{
		// The count is reset so it is only set again if the new view still carries the key group
		// with property 2530. Otherwise no CPM listener for the count is registered below.
		attrCount = -1;
		isdeleted = false;

		Hashtable<Integer, Vector<DataType>> pToCMap = null;

		// save the propertyId's that are present in the existing view.
		if(propIdToDataTypeCollectionMap != null)
		{
			// This is a shallow copy of the old property-to-data-type map, taken before clearMaps
			// empties it. It lets container rows keep their expanded or collapsed state across a
			// reload.
			pToCMap = (Hashtable<Integer, Vector<DataType>>) propIdToDataTypeCollectionMap.clone();
		}

		// clear out old data
		clearMaps();

		this.viewData = viewData;
		Vector tableData = null;

		// clear the table data.
		basicTableData = new Vector<Vector<Object>>();
		advancedTableData = new Vector<Vector<Object>>();

		// reset the editable fields flag
		hasEditableFields = false;

		// Loop through all groups.
		if((viewData.getGroup() != null) && (!viewData.getGroup().isEmpty()))
		{
			Iterator goi = viewData.getGroup().iterator();
			while(goi.hasNext())
			{
				Group group = (com.rennovio.domain.getview.Group) goi.next();

				// vector is for basic or advanced grouping for table.
				tableData = advancedTableData;

				// Group 1 fills the basic rows. Every other group goes to the advanced rows,
				// except KEY_GROUP, which is only read for the count and never shown.
				if(group.getId().intValue() == 1) {
					tableData = basicTableData;
				}
				else if(KEY_GROUP.equals(group.getId()))
				{
					//Special attribute group - doesn't show in table.  Only use is for finding CNT property.
					Property p = DomainObjectUtilities.getPropertyFromView(viewData, KEY_GROUP, null,
						2530);

					if(p != null)
					{
						// store attr count to black list same updates
						attrCount = p.getData().getUnsignedByte().getValue().intValue();
					}
					continue;
				}

				for(SubGroup subGroup : group.getSubGroup())
				{
					if((MVEUtil.getValidationGroupVisible() == false) && (subGroup.getId() != null) && 
							(subGroup.getId().equals(124)))
					{
						logger.debug("Hiding Validated Group from UI display");
						continue;
					}

					handleSetViewSubGroup(subGroup, tableData);

					for(Property property : subGroup.getProperty())
					{
						handleSetViewProperty(property, tableData);

						// The map is read after handleSetViewProperty, because that call is what
						// registers the property's data types. If the same property id shows up
						// again, the first data type registered for it is used here.
						Collection dataTypeCollection = (Collection) propIdToDataTypeCollectionMap.get(property.getId());
						
						if(dataTypeCollection == null)
						{
							continue;
						}
						
						DataType prevDt = null;
						DataType dt = (DataType) dataTypeCollection.iterator().next(); //retrieve from collection

						// in config mode the data type's parent reference is this object
						if (MetasysProperties.serviceModeIsConfig())
						{
							dt.setParentReference(getReference());
						}
						
						if(dt instanceof EnabledDataType)
						{
							// The checks below apply to the wrapped type, so an enabled wrapper
							// does not hide a list or container type.
							dt = ((EnabledDataType) dt).getWrappedDataType();
						}
						if((dt instanceof ListOfDataType) && (dt.getCategory() == DataType.ALARM_VALUES_EXTENSION_CATEGORY))
						{
							ListOfDataType listDt = (ListOfDataType) dt;
							
							findAndAssignMVValidationProperties(listDt);
						}
						
						// The old map is only consulted when a previous view existed. On the first
						// load the copy is empty, and containers keep their default visibility.
						if((dt instanceof ContainerDataType) && (pToCMap != null && pToCMap.size() > 0))
						{
							// get the previous collection and data type
							Collection prevDataTypeCollection = (Collection) pToCMap.get(property.getId());
							
							if(prevDataTypeCollection != null)
							{
								prevDt = (DataType) prevDataTypeCollection.iterator().next();
								if(prevDt instanceof EnabledDataType)
								{
									prevDt = ((EnabledDataType) prevDt).getWrappedDataType();
								}

								if((prevDt != null) && (prevDt instanceof ContainerDataType))
								{
									((ContainerDataType) dt).setContentsVisible(((ContainerDataType) prevDt).isContentsVisible());
								}
							}
						}
					}
				}
			}
		}

		// The count listener is registered only after the whole view is built, and only when the
		// key group supplied a count.
		if(attrCount != -1 && getShouldRegisterForStaticDataChanges())
		{
			try
			{
				logger.debug("adding propchangelistener -> " + this);
				propMgr.addPropertyChangeListener(getReference(),
					2530,
					this);
			}
			catch(CPMException e)
			{
				logger.error("DefaultGOVModel failed to register ATTR Count with the CPM.", e);
			}
		}

		// Row numbers are only final once both row vectors are complete, so the cell map must be
		// built after the group loop.
		buildRowMap();

		fireModelChangedEvent(new TableModelEvent(this));
	}
	
	private void findAndAssignMVValidationProperties(ListOfDataType listDt)
	{
		if(listDt.getCategory() != DataType.ALARM_VALUES_EXTENSION_CATEGORY)
		{
			return;
		}
		// Either lookup returns null when the view has no such property. The renderer and editor
		// then receive null data types.
		DataType dtNormalState = findMVValidationProperty(listDt, 646);
		DataType dtCommandRef = findMVValidationProperty(listDt, 2394);

		// Each list of category 72 replaces the previous manager without cleaning it up. Only the
		// last one is cleaned up in prepareForDelete.
		alarmValuesValMgr = new AlarmValuesValidationManager(listDt);
		alarmValuesValMgr.setCommandReferenceDataType(dtCommandRef);
		
		// The renderer and editor map must return an AlarmValuesDataTypeField for category 72
		// lists, or these casts throw ClassCastException.
		AlarmValuesDataTypeField renderer = (AlarmValuesDataTypeField) (Object) getDataTypeCellRendererComponentMap().getCellComponent(listDt,
			false, false);

		AlarmValuesDataTypeField editor = (AlarmValuesDataTypeField) (Object) getDataTypeCellEditorComponentMap().getCellComponent(listDt, false,
			false);

		renderer.setNormalStateDataType(dtNormalState);
		renderer.setCommandReferenceDataType(dtCommandRef);

		editor.setNormalStateDataType(dtNormalState);
		editor.setCommandReferenceDataType(dtCommandRef);
	}

	private DataType findMVValidationProperty(ListOfDataType listDt, int propId)
	{
		Vector<DataType> vector = propIdToDataTypeCollectionMap.get(propId);

		if(vector == null)
		{
			return null;
		}

		// This takes the first data type registered for the id. An empty vector would throw
		// NoSuchElementException.
		return vector.iterator().next();
	}

	/**
	 * Sets the attribute to be writable
	 * 
	 * @param propId the propertyId of the attribute whose status is to be set
	 * @param isWritable boolean value to be set
	 */
	public void setWritable(int propId, boolean isWritable)
	{
		// The id must be present in the map, or dts is null and the loop throws.
		Vector<DataType> dts = propIdToDataTypeCollectionMap.get(propId);
		for(int index = 0; index < dts.size(); index++)
		{
			dts.get(index).setWritable(isWritable);

			// The cell map is filled by buildRowMap. A data type with no row there gives a null
			// cell, and fireModelChangedEvent then throws.
			fireModelChangedEvent(cellMap.get((dts.get(index)).getUUID()));
		}
	}

	public void setEditMode(boolean editMode)
	{
		super.setEditMode(editMode);

		// Polling is paused while editing, so CPM updates cannot overwrite values that are being
		// entered.
		if(editMode)
		{
			suspendCPMPolling();
		}
		else
		{
			resumeCPMPolling();
		}
	}

	/**
	 * Appends the firmware compatibility note to a version string of the form 4.0.x.y when the
	 * revision x is 6 or greater.
	 * 
	 * @param firmWareProp the firmware property as returned from the view
	 */
	private void setFirmwareCompatibilityString(Property firmWareProp)
	{
		try
		{
			String version = firmWareProp.getData().getString().getString();
			String newVersion = version;
			
			if(null != version)
			{
				if(version.startsWith("4.0."))
				{
					// Need to get the revision "x" of "4.0.x"
					
					String shortVersion = version.substring("4.0.".length());
					// NOTE: need "shortVersion" not "version" for the next two calls! [don't want to include "4.0.")
					shortVersion = shortVersion.substring(0, shortVersion.indexOf('.'));
					
					if(null != shortVersion && shortVersion.length() > 0)
					{
						int majorVersion = Integer.valueOf(shortVersion).intValue();

						if(majorVersion >= 6)
						{
							newVersion = version.concat(" "	+ LangStringResources.getString("gov.firmwareVersionCompatibility"));
							firmWareProp.getData().setString(new DomainString(newVersion));
						}
					}

				}
			}
		}
		catch(RuntimeException e)
		{
			logger.debug("An error occurred while setting the firmware compatibility.");
		}
	}

	public int getColumnCount()
	{
		if(isEditMode())
		{
			return getEditModeHeaders().length;
		}
		return getNonEditModeHeaders().length;
	}

	public String getColumnName(int column)
	{
		if(isEditMode())
		{
			return getEditModeHeaders()[column];
		}
		return getNonEditModeHeaders()[column];
	}

	public Class<?> getColumnClass(int columnIndex)
	{
		switch(columnIndex)
		{
		case 0:
			return DataType.class;
		case 1:
			return LabelTextProperty.class;
		case DATATYPE_COL:
			return DataType.class;
		// Only used in edit mode with the units column present.
		case (DATATYPE_COL + 1):
			return DataType.class;
		default:
			return Object.class;
		}
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// getValueAt is called twice; the value is cast only after the instanceof check succeeds.
		if(getValueAt(rowIndex, columnIndex) instanceof DataType)
		{
			return canEditValue((DataType) getValueAt(rowIndex, columnIndex), columnIndex);
		}
		return false;
	}


	protected boolean isInvalidDataType(DataType dt, boolean isEditableDataType)
	{
		// With isEditableDataType false, every invalid type counts, whatever its access. With
		// true, only writable or configurable types count.
		return (dt.isWritable() || dt.isConfigurable() || !isEditableDataType) && !dt.isValid();
	}

	public boolean hasInvalidFields()
	{
		for(int i = 0; i < basicTableData.size(); i++)
		{
			Vector row = basicTableData.get(i);
			Object cellData = row.get(DATATYPE_COL);

			// Only the DATATYPE_COL cell of each row is checked, header placeholders included.
			if((cellData instanceof DataType) && isInvalidDataType((DataType) cellData, false))
			{
				return true;
			}
		}
		for(int i = 0; i < advancedTableData.size(); i++)
		{
			Vector row = advancedTableData.get(i);
			Object cellData = row.get(DATATYPE_COL);

			if((cellData instanceof DataType) && isInvalidDataType((DataType) cellData, false))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] getInvalidFieldNames()
	{
		return getInvalidFieldNames(false);
	}

	protected String[] getInvalidFieldNames(boolean writableConfigurableInvalidFields)
	{
		ArrayList<String> array = new ArrayList<String>();
		for(int i = 0; i < basicTableData.size(); i++)
		{
			Vector row = basicTableData.get(i);
			Object cellData = row.get(DATATYPE_COL);

			if((cellData instanceof DataType)
				&& isInvalidDataType((DataType) cellData, writableConfigurableInvalidFields))
			{
				// The property name comes from the dictionary by id. getInvalidLabelNames uses the
				// view label instead.
				Property prop = dataTypeUUIDToPropertyMap.get(((DataType) cellData).getUUID());
				array.add(DictionaryUtil.getPropertyName(prop.getId().intValue()));
			}
		}

		for(int i = 0; i < advancedTableData.size(); i++)
		{
			Vector row = advancedTableData.get(i);
			Object cellData = row.get(DATATYPE_COL);

			if((cellData instanceof DataType)
				&& isInvalidDataType((DataType) cellData, writableConfigurableInvalidFields))
			{
				Property prop = dataTypeUUIDToPropertyMap.get(((DataType) cellData).getUUID());
				array.add(DictionaryUtil.getPropertyName(prop.getId().intValue()));
			}
		}

		return array.toArray(new String[array.size()]);
	}

	public String[] getInvalidLabelNames()
	{
		ArrayList<String> array = new ArrayList<String>();
		
		for(int i = 0; i < basicTableData.size(); i++)
		{
			Vector row = basicTableData.get(i);
			Object cellData = row.get(DATATYPE_COL);

			if((cellData instanceof DataType) && isInvalidDataType((DataType) cellData, true))
			{
				Property prop = dataTypeUUIDToPropertyMap.get(((DataType) cellData).getUUID());
				// The view label may be null; unlike getPropertyLabel, no dictionary fallback is
				// used here.
				array.add(prop.getLabel());
			}
		}

		for(int i = 0; i < advancedTableData.size(); i++)
		{
			Vector row = advancedTableData.get(i);
			Object cellData = row.get(DATATYPE_COL);

			if((cellData instanceof DataType) && isInvalidDataType((DataType) cellData, true))
			{
				Property prop = dataTypeUUIDToPropertyMap.get(((DataType) cellData).getUUID());
				array.add(prop.getLabel());
			}
		}

		return array.toArray(new String[array.size()]);
	}

	public String[] getWritableConfigurableInvalidFieldNames()
	{
		return getInvalidFieldNames(true);
	}

	/**
	 * Here we create a minimal view containing the info that has changed
	 */
	public Object getModifiedData()
	{
		// get all the propId's from the rows
		Vector propIds = new Vector();
		Vector row = null;
		Property prop = null;

		// for each of the modified dataTypes, add the 'entire' propId to the list
		for(int i = 0; i < basicTableData.size(); i++)
		{
			row = (Vector) basicTableData.get(i);

			// Only the data type shown in each row is tested for modification. Other data types
			// registered under the same id are not checked.
			if((row.get(DATATYPE_COL) instanceof DataType) && ((DataType) row.get(DATATYPE_COL)).isModified())
			{
				prop = dataTypeUUIDToPropertyMap.get(((DataType) row.get(DATATYPE_COL)).getUUID());
				propIds.add(prop.getId());
			}
		}

		for(int i = 0; i < advancedTableData.size(); i++)
		{
			row = (Vector) advancedTableData.get(i);
			if((row.get(DATATYPE_COL) instanceof DataType) && ((DataType) row.get(DATATYPE_COL)).isModified())
			{
				prop = dataTypeUUIDToPropertyMap.get(((DataType) row.get(DATATYPE_COL)).getUUID());
				propIds.add(prop.getId());
			}
		}

		if(propIds.size() == 0)
		{
			return null;
		}
		// Ids of modified rows are passed to the pruner, so the result is a copy of the view cut
		// down to those properties.
		return ViewPruner.prune(viewData, propIds);
	}

	public DataTypeCellEditorComponentMap getDataTypeCellEditorComponentMap()
	{
		// The default maps are created lazily on first access, so subclasses can install their own
		// maps before that.
		if(super.getDataTypeCellEditorComponentMap() == null)
		{
			setDataTypeCellEditorComponentMap(createDefaultDTCEComponentMap());
		}

		return super.getDataTypeCellEditorComponentMap();
	}

	public DataTypeCellRendererComponentMap getDataTypeCellRendererComponentMap()
	{
		if(super.getDataTypeCellRendererComponentMap() == null)
		{
			setDataTypeCellRendererComponentMap(createDefaultDTCRComponentMap());
		}

		return super.getDataTypeCellRendererComponentMap();
	}

	public String[] getNonEditModeHeaders()
	{
		return nonEditModeHeaders;
	}

	public String[] getEditModeHeaders()
	{
		return editModeHeaders;
	}

	public DataType getCellDataType(Integer propId)
	{
		Iterator it = null;
		DataType dType = null;
		Vector dTypes = propIdToDataTypeCollectionMap.get(propId);

		if(dTypes != null)
		{
			it = dTypes.iterator();

			if(!it.hasNext())
			{
				return null;
			}
			else
			{
				dType = (DataType) it.next();
			}

			// The first data type is still returned; the warning only records that more than one
			// was registered.
			if(it.hasNext())
			{
				// this violates our assumption of exactly one map entry
				logger.warn("Assumption of exactly one map entry was broken.");
			}
		}

		return dType;
	}

	/**
	 * Sets the ChangeListener that observes the modified events of the DataTypes.
	 * <br>A null listener is ignored and the current one is kept.
	 * 
	 * @param cl ChangeListener the GOV should use as the default ChangeListener
	 */
	public void setValueChangeListener(ChangeListener cl)
	{
		// Passing null keeps the current listener. Data types already attached keep the listener
		// they were given until clearMaps removes the current one.
		if(cl != null)
		{
			valueChangeListener = cl;
		}
	}

	/**
	 * Allows sub classes to access the valueChangeListener in order to manage it as needed.
	 * <br>This is the default ChangeListener used that is observing the modified events of the DataTypes.
	 * 
	 * @return ChangeListener the GOV is using as the default ChangeListener
	 */
	protected ChangeListener getValueChangeListener()
	{
		return valueChangeListener;
	}

	public HashMap<UUID, GOVCell> getCellMap()
	{
		return cellMap;
	}

	/**
	 * Perform any clean up in preparation for deletion
	 */
	public void cleanUp()
	{
		// clearMaps runs first so data types drop the value listener before the rows holding them
		// are cleared.
		clearMaps();
		viewData = null;

		if(tableListenerList != null)
		{
			tableListenerList.clear();
		}
		if(changeListenerList != null)
		{
			changeListenerList.clear();	
		}

		if(advancedTableData != null)
		{
			advancedTableData.clear();
		}
		
		if(basicTableData != null)
		{
			basicTableData.clear();
		}
		
		if(validityListenerList != null)
		{
			validityListenerList.clear();
		}
	}

	public List<FieldValidationErrorDetailsProvider> getInvalidFieldsWithCustomErrors()
	{
		List<FieldValidationErrorDetailsProvider> errors = new ArrayList<FieldValidationErrorDetailsProvider>();
		scanTableDataForInvalidFieldsWithCustomErrors(basicTableData, errors);
		scanTableDataForInvalidFieldsWithCustomErrors(advancedTableData, errors);

		return errors;
	}

	private void scanTableDataForInvalidFieldsWithCustomErrors(Vector<Vector<Object>> tableData,
		List<FieldValidationErrorDetailsProvider> errors)
	{
		if(tableData == null)
		{
			return;
		}

		for(int i = 0; i < tableData.size(); i++)
		{
			Vector row = tableData.get(i);
			Object cellData = row.get(DATATYPE_COL);

			if(cellData instanceof FieldValidationErrorDetailsProvider)
			{
				if((cellData instanceof DataType) && isInvalidDataType((DataType) cellData, true))
				{
					errors.add((FieldValidationErrorDetailsProvider) cellData);
				}
			}
		}
	}

	/**
	 * Row and column of a table cell.
	 */
	public class GOVCell
	{
		private int row;

		private int col;

		/**
		 * Constructor for internal GOVCell class.
		 * Negative row or column values are stored as positive values.
		 * 
		 * @param temp_row row where the data is
		 * @param temp_col column where the data is
		 */
		public GOVCell(int temp_row, int temp_col)
		{
			int actualRow = temp_row;
			int actualCol = temp_col;

			// Negative indexes are turned into their absolute value. Example: -3 is stored as 3.
			if(actualRow < 0)
			{
				actualRow *= -1;
			}

			if(actualCol < 0)
			{
				actualCol *= -1;
			}

			row = actualRow;
			col = actualCol;
		}

		/**
		 * The methods gets the row
		 * 
		 * @return int the row of the cell grid
		 */
		public int getRow()
		{
			return row;
		}

		/**
		 * The methods gets the col
		 * 
		 * @return int the col of the cell grid
		 */
		public int getCol()
		{
			return col;
		}
	}

	private class ValueChangeListener implements ChangeListener
	{
		/**
		 * This is null until the first change, so the first event always fires a validity change.
		 * After that, events fire only when the overall validity flips.
		 */
		private Boolean prevState = null;

		public void stateChanged(ChangeEvent e)
		{
			DataType dt = (DataType) e.getSource();
			// Validity is recomputed across all rows on every value change, not just for the
			// source data type.
			boolean hasInvalidFields = hasInvalidFields();

			if(prevState == null || ((prevState.booleanValue() != hasInvalidFields)))
			{
				prevState = Boolean.valueOf(hasInvalidFields);
				fireValidityChange(new ChangeEvent(dt.getPropertyId()));
			}

			if(dt.isModified() && dt instanceof ListOfDataType)
			{
				// Bubble up Model change event so that the table is refreshed
				fireModelChangedEvent(new TableModelEvent(MetasysGOVModel.this, 0, getRowCount(), getColumnCount()));
			}
		}
	}

	/**
	 * Runnable to update the UI with the view data from remote device
	 * updated attr count.
	 */
	private class UpdateUI implements Runnable
	{
		private View viewData = null;

		public UpdateUI()
		{
		}

		public void setViewData(View temp_viewData)
		{
			viewData = temp_viewData;
		}

		public void run()
		{
			// The model may have been prepared for deletion while the fetch was running; in that
			// case the fetched view is dropped.
			if(!isdeleted)
			{
				MetasysGOVModel.this.setViewData(viewData);
			}
		}
	}

	/**
	 * Thread that updates the view to get the new attr count and then
	 * reloads the UI. We do this because the attr count was updated on the device
	 * but we won't have the values until we do another GetView.
	 */
	private class ReloadThread extends Thread
	{
		private int newAttrCount = -1; //the new attr count.
		private UpdateUI updateUI = new UpdateUI();

		public ReloadThread(ThreadGroup tg, int newAttrCount)
		{
			super(tg, "RELOAD_THREAD");
			setDaemon(true);
			this.newAttrCount = newAttrCount;
		}

		public void run()
		{
			// The previous count is kept so it can be restored when the reload fetches no usable
			// view or the fetch throws. A later change to the same count can then start another
			// reload.
			int orginal = attrCount;
			// The count is stored before the fetch, so further events with this count are filtered
			// out in propertyChange while the reload is running.
			attrCount = newAttrCount;

			try
			{
				ViewData viewdata = null;

				com.rennovio.domain.getview.View view = null;

				logger.debug("Get View From: " + MetasysGOVModel.this);
				viewdata = ItemMonitoringAndCommandingWS.getView(getReference(), getViewId(), isEditMode());

				if(viewdata != null && viewdata.getObject() != null && viewdata.getObject().getView() != null
					&& !viewdata.getObject().getView().isEmpty())
				{
					view = viewdata.getObject().getView().iterator().next(); // use the first view

					updateUI.setViewData(view);

					// setViewData rebuilds the table rows and fires table events, so it is handed
					// to the Swing event thread instead of running on this background thread.
					SwingUtilities.invokeLater(updateUI);
				}
				else
				{
					attrCount = orginal; //Reset it
					cpmAttrCount = null;
				}
			}
			catch(CommandExecutionException e)
			{
				logger.error(e);
				attrCount = orginal; //Reset it
				cpmAttrCount = null;
			}
		}
	}

	private class AlarmValuesValidationManager implements ChangeListener
	{
		private DataType alarmValuesDataType = null;
		private DataType commandReferenceDataType = null;
		
		public AlarmValuesValidationManager(DataType alarmValuesDataType)
		{
			this.alarmValuesDataType = alarmValuesDataType;
		}
		
		public void setCommandReferenceDataType(DataType commandReferenceDataType)
		{
			// A null reference is ignored, and the manager then never listens for changes.
			if(commandReferenceDataType != null)
			{
				this.commandReferenceDataType = commandReferenceDataType;
				this.commandReferenceDataType.addValueChangeListener(this);
			}
		}
		
		public void cleanUp()
		{
			if(commandReferenceDataType != null)
			{
				commandReferenceDataType.removeValueChangeListener(this);
				commandReferenceDataType = null;
			}
			
			alarmValuesDataType = null;
		}
		
		public void stateChanged(ChangeEvent e)
		{
			if(e == null || alarmValuesDataType == null)
			{
				return;
			}
			
			//Bubble up Model change event so that the table is refreshed..trigger for command ref changes
			fireModelChangedEvent(cellMap.get(alarmValuesDataType.getUUID()));
		}
	}
}
