package com.rennovio.metasys.ui.component.equipmentdiscovery;

import com.rennovio.domain.core.AttrRef;
import com.rennovio.domain.core.ClassItem;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.ListofProp;
import com.rennovio.domain.core.ObjRef;
import com.rennovio.domain.core.ObjRefProp;
import com.rennovio.domain.core.Pair;
import com.rennovio.domain.core.StringProp;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.equipmentdiscovery.EquipmentDiscoveryMmsAttributeRef;
import com.rennovio.domain.equipmentdiscovery.EquipmentDiscoveryMmsController;
import com.rennovio.domain.equipmentdiscovery.EquipmentDiscoveryMmsReply;
import com.rennovio.domain.equipmentdiscovery.EquipmentDiscoveryMmsRequestEncoder;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.type.AbstractDataType;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.ListOfDataType;
import com.rennovio.domain.type.ObjRefDataType;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.domain.util.NMToken;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Semaphore;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The table model for the Equipment Discovery table.
 */
public class EquipmentDiscoveryModel extends DefaultTableModel implements EquipmentDiscoveryReplyListener {

	private static final Logger logger = LogManager.getLogger(EquipmentDiscoveryModel.class);

	/** The discovery transport. */
	EquipmentDiscoveryTransport transport = EquipmentDiscoveryTransport.getInstance();

	/** The search location column. */
	protected static final int SEARCH_LOCATION_COLUMN = 0;
	
	/** The Constant EQUIPMENT_ID_COLUMN. */
	protected static final int EQUIPMENT_ID_COLUMN = 1;
	
	/** The Constant EQUIPMENT_FQR_COLUMN. */
	protected static final int EQUIPMENT_FQR_COLUMN = 2;
	
	/** The Constant DEFINITION_OBJ_REF_COLUMN. */
	protected static final int DEFINITION_OBJ_REF_COLUMN = 3;
	
	/** The Constant ORIGINAL_SERVING_COLUMN. */
	protected static final int ORIGINAL_SERVING_COLUMN = 4;
	
	/** The Constant STATE_COLUMN. */
	protected static final int STATE_COLUMN = 5;
	
	/** The Constant SERVING_TOOLTIP_COLUMN. */
	protected static final int SERVING_TOOLTIP_COLUMN = 6;
	
	/** The Constant EQUIPMENT_NAME_COLUMN. */
	protected static final int EQUIPMENT_NAME_COLUMN = 7;
	
	/** The Constant DESCRIPTION_COLUMN. */
	protected static final int DESCRIPTION_COLUMN = 8;
	
	/** The Constant SERVING_COLUMN. */
	protected static final int SERVING_COLUMN = 9;
	
	/** The begin attref columns. */
	protected static final int BEGIN_ATTREF_COLUMNS = 10;

	/** The placeholder object. */
	protected static final DataType waitingObject;

	/** The column properties. */
	private List<EquipmentAttribute> columnProperties;
	
	/** The column tooltips. */
	private List<String> columnTooltips;

	/** MMS equipment search requests */
	private Map<Integer, Pair<Integer, List<Integer>>> searchRequests = new HashMap<Integer, Pair<Integer, List<Integer>>>();

	/** The next equipment (row) ID. */
	private int nextEquipmentId = 0;

	/** The save lock. */
	private final Semaphore saveLock = new Semaphore(1);

	/** The lock. */
	final static Object LOCK = new TableLock();

	static {
		StructElement se = new StructElement();
		se.setString(LangStringResources.getString("equipmentDiscovery.table.cell.waiting")); //$NON-NLS-1$
		waitingObject = DataTypeFactory.getDataType(se, null, null);

	}

	/**
	 * Placeholder for synchronization lock.
	 */
	static class TableLock {
	}

	/**
	 * The states a row can have in the table.
	 */
	public enum State {
		NEW, EXISTING, DELETED, MODIFIED;
	}

	/**
	 * Returns the semaphore that is set when discovery results are pending
	 * @return - discovery results semaphore
	 */
	public Semaphore getSaveLock() {
		return saveLock;
	}

	/**
	 * Set up the table columns with the given properties.
	 * @param properties - table columns properties
	 */
	public void setupTableColumns(List<EquipmentAttribute> properties) {
		this.columnProperties = properties;

		this.columnTooltips = new ArrayList<String>();
		List<String> headers = new ArrayList<String>(); 

		// The first ten tooltips are null, one for each fixed column (0 to 9), so that tooltip
		// index matches column index. The attribute columns start at index 10.
		this.columnTooltips.add(null);
		this.columnTooltips.add(null);
		this.columnTooltips.add(null);
		this.columnTooltips.add(null);
		this.columnTooltips.add(null);
		this.columnTooltips.add(null);
		this.columnTooltips.add(null);
		this.columnTooltips.add(null);
		this.columnTooltips.add(null);
		this.columnTooltips.add(null);

		for (EquipmentAttribute property : this.columnProperties) {
			headers.add(property.label + " (" + property.shortName + ")"); //$NON-NLS-1$ //$NON-NLS-2$

			StringBuffer tooltip = new StringBuffer();
			tooltip.append("<html>"); //$NON-NLS-1$
			tooltip.append('(').append(property.shortName).append(')').append("<br>"); //$NON-NLS-1$
			// The tooltip labels come from entries 4 to 7 of uniqueProps. Every property must
			// therefore have at least eight unique props, or this throws.
			tooltip.append(DictionaryUtil.getEnumItem(DictionaryUtil.STRUCT_PROP_NAMES, property.uniqueProps.get(4).getId())).append(" : ").append(property.intanceNum).append("<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
			tooltip.append(DictionaryUtil.getEnumItem(DictionaryUtil.STRUCT_PROP_NAMES, property.uniqueProps.get(5).getId())).append(" : ").append(property.n2address).append("<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			tooltip.append(DictionaryUtil.getEnumItem(DictionaryUtil.STRUCT_PROP_NAMES, property.uniqueProps.get(6).getId())).append(" : ") //$NON-NLS-1$ //$NON-NLS-2$
			.append(DictionaryUtil.getEnumItem(Integer.valueOf(property.uniqueProps.get(6).getUniqueProp().getEnumProp().getSet()), property.n2type)).append("<br>"); //$NON-NLS-1$
			tooltip.append(DictionaryUtil.getEnumItem(DictionaryUtil.STRUCT_PROP_NAMES, property.uniqueProps.get(7).getId())).append(" : ").append(property.search);;			 //$NON-NLS-1$
			tooltip.append("</html>"); //$NON-NLS-1$

			this.columnTooltips.add(tooltip.toString());
		}

		int columnCount = getColumnCount();
		// Remove the attribute columns if they exist
		if (getColumnCount() > 10) {
			removeColumn(BEGIN_ATTREF_COLUMNS, columnCount - 1);
		}

		Vector<String> newIdentifiers = new Vector<String>();
		newIdentifiers.add(LangStringResources.getString("equipmentDiscovery.table.header.searchLocation"));
		newIdentifiers.add("ID"); //$NON-NLS-1$
		newIdentifiers.add("FQR"); //$NON-NLS-1$
		newIdentifiers.add("Definition ObjRef"); //$NON-NLS-1$
		newIdentifiers.add("Original Serving"); //$NON-NLS-1$
		newIdentifiers.add("State"); //$NON-NLS-1$
		newIdentifiers.add("ServingTooltip"); //$NON-NLS-1$

		newIdentifiers.add(LangStringResources.getString("equipmentDiscovery.table.header.equipmentName"));
		newIdentifiers.add(LangStringResources.getString("equipmentDiscovery.table.header.equipmentDescription"));
		newIdentifiers.add(LangStringResources.getString("equipmentDiscovery.table.header.serving"));
		newIdentifiers.addAll(headers);
		// The column count is set before the identifiers so that every existing row is padded to
		// the new width. addWaitingCells then overwrites the attribute cells of all rows.
		setColumnCount(newIdentifiers.size());
		setColumnIdentifiers(newIdentifiers);

		addWaitingCells();
	}

	/**
	 * Add a new row to the table to represent equipment. 
	 * @param searchLocation - the user's search location
	 * @param equipmentState - the state of this equipment 
	 * @param name - the name under which this equipment is viewed
	 * @param description - optional description
	 * @param controlLink - control link for controller
	 * @param definitionObjRef - object reference to the definition used by these rows (maybe null)
	 * @param servings - the object references for the servings (maybe empty)
	 * @param refs - object references of the attribute columns (maybe null)
	 * @return Equipment ID
	 */
	public Integer addEquipment(NavNode searchLocation, State equipmentState, String name, String description, String controlLink, ObjRef definitionObjRef, ObjRef[] servings, List<ObjRef> refs) {
		Vector<Object> dataRowVector = new Vector<Object>();

		// IDs are never reused within one model, even after rows are removed, so an ID identifies
		// a single row.
		Integer equipmentId = nextEquipmentId++;

		Data locationData = new Data();
		ObjRef locationRef = new ObjRef();
		locationRef.setItemName(searchLocation.getLabel());
		locationData.setObjref(locationRef);
		DataType locationDT = DataTypeFactory.getDataType(locationData, null);
		((ObjRefDataType)locationDT).setObjRef(searchLocation);
		locationDT.setModified(false);
		dataRowVector.add(locationDT);

		dataRowVector.add(equipmentId);
		// Only control links containing "/equipment." are kept as the equipment FQR. Anything else
		// is stored as "", which getEquipmentFQR reports as null.
		if(controlLink != null && controlLink.contains("/equipment.")) {
			dataRowVector.add(controlLink);
		}
		else {
			dataRowVector.add("");
		}

		dataRowVector.add(definitionObjRef);
		// Two separate serving cells are built. Column 4 keeps the servings as loaded and column 9
		// is the editable copy, so edits to one do not alter the other.
		dataRowVector.add(createServingDataType(servings));

		dataRowVector.add(equipmentState);
		dataRowVector.add("");
		
		dataRowVector.add(getStringDataType(name,  32, 400));

		if (description != null) {
			dataRowVector.add(getStringDataType(description, 25, 40));
		} else {
			// A missing description shows the waiting placeholder. isCellEditable then blocks
			// editing, and the description getters skip it because it is not a StringDataType.
			dataRowVector.add(waitingObject);
		}

		dataRowVector.add(createServingDataType(servings));

		// Now add all the ObjRefs in 1 row.
		if (refs == null) {
			// No data, just use the place holder
			for (int idx = BEGIN_ATTREF_COLUMNS; idx < getColumnCount(); idx++) {
				dataRowVector.add(waitingObject);
			}
		} else {
			for (int idx = BEGIN_ATTREF_COLUMNS; idx < getColumnCount(); idx++) {
				ObjRef userRef = new ObjRef();
				Data objrefData = new Data();
				DataType dataType = null;
				
				// Attribute columns beyond the supplied refs become nil references, so each row
				// always has one cell for every attribute column.
				if ((idx - BEGIN_ATTREF_COLUMNS) < refs.size()) {
					userRef.setObjRef(refs.get(idx - BEGIN_ATTREF_COLUMNS).getObjRef());
					userRef.setItemName(refs.get(idx - BEGIN_ATTREF_COLUMNS).getItemName());
					objrefData.setObjref(userRef);
					dataType = DataTypeFactory.getDataType(objrefData, null);
				} else {
					userRef.setNil(true);
					objrefData.setObjref(userRef);
					dataType = DataTypeFactory.getDataType(objrefData, null);
				}
				dataType.setConfigurable(true);
				dataType.setWritable(true);
				dataType.setValueRequired(false);
				dataType.setModified(false);
				dataRowVector.add(dataType);
			}
		}

		addRow(dataRowVector.toArray());
		return equipmentId;
	}

	/**
	 * Creates the serving data type.
	 * @param servings - object references of servings to display
	 * @return the list of data type for servings field
	 */
	protected static DataType createServingDataType(ObjRef[] servings) {
		Data servingData = new Data();
		UniqueProp up = new UniqueProp();
		ListofProp lp = new ListofProp();
		UniqueProp up1 = new UniqueProp();
		ObjRefProp op = new ObjRefProp();

		ClassItem items[] = {new ClassItem(), new ClassItem()};
		items[0].setId(806);
		items[1].setId(805);
		op.setClassItem(items);
		up1.setObjrefProp(op);
		lp.setUniqueProp(up1);
		lp.setType(NMToken.OBJREF.toString());
		up.setListofProp(lp);
		servingData.setUniqueProp(up);

		ValueList valueList = new ValueList();
		// A null or empty servings array is stored as a nil list rather than an empty one.
		if (servings != null && servings.length != 0) {
			valueList.setObjref(servings);
		} else {
			valueList.setNil(1);
		}
		servingData.setListof(valueList);

		DataType servingType = DataTypeFactory.getDataType(servingData);
		servingType.setConfigurable(true);
		servingType.setWritable(true);
		return servingType;
	}

	/**
	 * Fill the attribute columns of every row with the waiting placeholder.
	 */
	private void addWaitingCells() {
		for (int rowIdx = 0; rowIdx < getRowCount(); rowIdx++) {
			for (int colIdx= BEGIN_ATTREF_COLUMNS; colIdx < getColumnCount(); colIdx++) {
				((Vector)dataVector.get(rowIdx)).setElementAt(waitingObject, colIdx);
			}
		}
		fireTableDataChanged();
	}

	/**
	 * Sets up a string data type for cell values.
	 * @param stringValue - the string value
	 * @param category - the category
	 * @param size - the max size
	 * @return the string data type
	 */
	private DataType getStringDataType(String stringValue, Integer category, Integer size) {
		// 2390 category 32 size 400
		// 28 category 25 size 40
		Data descriptionData = new Data();
		descriptionData.setString(stringValue);
		if (category != null) {
			UniqueProp uniqueProp = new UniqueProp();
			uniqueProp.setCategory(category);
			descriptionData.setUniqueProp(uniqueProp);
		}
		if (size != null) {
			StringProp stringProp = new StringProp();
			stringProp.setSize(size);
			if (descriptionData.getUniqueProp() != null) {
				descriptionData.getUniqueProp().setStringProp(stringProp);
			} else {
				UniqueProp uniqueProp = new UniqueProp();
				uniqueProp.setStringProp(stringProp);
				descriptionData.setUniqueProp(uniqueProp);
			}
		}
		DataType dataType = DataTypeFactory.getDataType(descriptionData);

		dataType.setValueRequired(true);

		return dataType;
	}

	/**
	 * Find all the equipment, using the specified criteria.
	 * @param request - the search criteria
	 * @param search - search expected
	 */
	public void discoverEquipment(EquipmentDiscoveryMmsRequestEncoder request, List<Integer> search, Integer attribute) {
		// The request ID is stored after the transport call. This assumes the reply for that ID is
		// not delivered before the put completes.
		Integer requestId = transport.discoverEquipment(request, this);
		// tryAcquire does not block. A second concurrent search finds the permit already taken and
		// simply continues, so the single permit stands for "one or more searches pending".
		getSaveLock().tryAcquire();
		searchRequests.put(requestId, new Pair<Integer, List<Integer>>(attribute, search));
	}

	/**
	 * Remove a range of columns from the Equipment Discovery Dialog table.
	 * @param fromColumn The beginning column.
	 * @param toColumn The ending column.
	 */
	public void removeColumn(int fromColumn, int toColumn) {
		int originalColumnCount = getColumnCount();
		// Both ends of the range are inclusive. For example, removing 10 to 14 drops 5 columns.
		int removedColumnCount = toColumn - fromColumn + 1;

		Vector<Vector<Object>> newDataVector = new Vector<Vector<Object>>(originalColumnCount - removedColumnCount);
		Vector<Object> newColumnIdentifiers = new Vector<Object>(originalColumnCount - removedColumnCount);
		for (int i = 0; i < getRowCount(); i++) {
			Vector<Object> originaldataRowVector = (Vector<Object>) dataVector.get(i);

			// Columns are removed from the highest index down, so that earlier removals do not
			// shift the indexes still to be removed.
			for (int columnIndex = toColumn; columnIndex >= fromColumn; columnIndex--) {
				originaldataRowVector.remove(columnIndex);
			}

			newDataVector.add(originaldataRowVector);
		}

		for (int columnIndex=0; columnIndex < columnIdentifiers.size(); columnIndex++) {
			if (columnIndex < fromColumn || columnIndex > toColumn) {
				newColumnIdentifiers.add(columnIdentifiers.get(columnIndex));
			}
		}
		setDataVector(newDataVector, newColumnIdentifiers);
	}

	@Override
	public void updateData(int requestId, EquipmentDiscoveryMmsReply reply) {
		if (reply.getError() != null && (reply.getError().getCode() != 0)) {
			int code = reply.getError().getCode();			
			String error = DictionaryUtil.getErrorName(code) + " (" + code + ")";	//$NON-NLS-1$ //$NON-NLS-2$
			String cause = MessageFormat.format(
					LangStringResources.getString("equipmentDiscovery.createDialog.message.failedMMS"), error, reply.getError().getContent());		//$NON-NLS-1$
			logger.debug(cause);
			WizardUtil.displayErrorBox(MetasysProperties.metasysFrameRootPane, cause);
		} else {
			// Guard the table updates with the shared lock.
			synchronized (LOCK) {
				List<EquipmentDiscoveryMmsController> controllers = new ArrayList<EquipmentDiscoveryMmsController>();
				controllers.addAll(reply.getControllers());
				// Counts how many times each controller FQR has appeared so far in this reply. For
				// example, three results for the same FQR get occurrences 1, 2 and 3, and each is
				// paired with the row of that rank.
				Map<String, Integer> occurrences = new HashMap<String, Integer>();
				List<Integer> newEquipIDs = new ArrayList<Integer>();
				for (EquipmentDiscoveryMmsController controller : controllers) {
					Integer occurrence = Integer.valueOf(1);
					if (occurrences.containsKey(controller.getControllerFQR())) {
						occurrence = occurrences.get(controller.getControllerFQR());
						occurrences.put(controller.getControllerFQR(), ++occurrence);
					} else {
						occurrences.put(controller.getControllerFQR(), occurrence);
					}
					String controllerFQR = controller.getControllerFQR();
					List<EquipmentDiscoveryMmsAttributeRef> attributes = new ArrayList<EquipmentDiscoveryMmsAttributeRef>();
					attributes.addAll(controller.getAttributes());
					// The search request entry must still be present here; it is removed only
					// after every controller in the reply has been processed. Rows are matched by
					// controller FQR and by occurrence, so the second result for the same
					// controller updates the second matching row rather than the first one again.
					if (!updateEquipment(searchRequests.get(requestId).getRight(), controllerFQR, occurrence, searchRequests.get(requestId).getLeft(), attributes)) {
						String name = controller.getControllerUserName();
						DefaultNavNodeModel searchLocation = new DefaultNavNodeModel();
						searchLocation.setReference(controllerFQR);
						searchLocation.setName(name);
						// No existing row matched this controller and occurrence, so a NEW row is
						// appended. It is then filled by calling updateEquipment with only its own
						// ID, which makes it the first and only match, so it is filled as
						// occurrence 1.
						Integer newId = addEquipment(searchLocation, State.NEW, name, controller.getControllerDescription(), null, null, null, null);
						List<Integer> idList = new ArrayList<Integer>();
						idList.add(newId);
						newEquipIDs.add(newId);
						updateEquipment(idList, controllerFQR, Integer.valueOf(1), searchRequests.get(requestId).getLeft(), attributes);
					}
				}

				try {
					// invokeAndWait blocks this thread until the event dispatch thread has
					// delivered the change, and it does so while LOCK is held. Table listeners
					// therefore must not try to take LOCK.
					SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							fireTableDataChanged();
						}
					});
				} catch (InvocationTargetException | InterruptedException e) {
					logger.error("fireTableDataChanged encountered exception", e); //$NON-NLS-1$
				}

				// This condition reduces to "any controllers in the reply". When no rows were
				// added, the range covers the last N rows, where N is the number of controllers.
				// For example, 12 rows and 3 controllers give rows 9 to 11.
				if ((newEquipIDs.size() == 0 && reply.getControllers().size() > 0) || newEquipIDs.size() > 0) {
					int lastRowIndex = getRowCount() - 1;
					int firstRowIndex;
					if (newEquipIDs.size() == 0 && reply.getControllers().size() > 0) {
						firstRowIndex = lastRowIndex - reply.getControllers().size() + 1;
					} else {
						firstRowIndex = lastRowIndex - newEquipIDs.size() + 1;
					}

					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							@Override
							public void run() {
								fireTableRowsInserted(firstRowIndex, lastRowIndex);
							}
						});
					} catch (InvocationTargetException | InterruptedException e) {
						logger.error("fireTableRowsInserted encountered exception", e); //$NON-NLS-1$
					}
				}
			}
		}
		// The save lock is released only once no search is outstanding, so saving waits for every
		// reply. An error reply also removes its request entry here.
		searchRequests.remove(requestId);
		if (searchRequests.isEmpty()) {
			getSaveLock().release();
		}
	}

	/**
	 * Update equipment with the search results.
	 * @param equipIDs - ids of equipment to search
	 * @param controllerFQR - only update equipment using the controller 
	 * @param occurrence - the occurrence of this controller in the results
	 * @param attributeIndex - the specific attribute added for this search request
	 * @param refs - the search results
	 * @return true if a matching row was updated
	 */
	protected boolean updateEquipment(List<Integer> equipIDs, String controllerFQR, Integer occurrence, Integer attributeIndex, List<EquipmentDiscoveryMmsAttributeRef> refs) {
		boolean found = false;
		Integer occurNum = Integer.valueOf(0);
		for (int i = 0; i < getRowCount(); i++) {
			Object row = dataVector.get(i);
			// Index 1 is EQUIPMENT_ID_COLUMN. The FQR comparison ignores case.
			if (row instanceof Vector && equipIDs.contains(((Vector)row).get(1))) {
				Object column = getValueAt(i, SEARCH_LOCATION_COLUMN);
				if (column instanceof ObjRefDataType) {
					NavNode ref = (((ObjRefDataType)column).getObjRef());
					if (ref.getReference().equalsIgnoreCase(controllerFQR)) {
						// occurNum counts matching rows in table order, and only the row whose
						// rank equals occurrence is updated.
						occurNum += Integer.valueOf(1);
						if (occurNum.equals(occurrence)) {
							found = true;
							updateColumns(i, attributeIndex, refs);
						}
					}
				}
			}
		}
		return found;
	}

	/**
	 * Update endpoint device ObjRefs for one row, all columns
	 * @param row - row to be updated
	 * @param attrID - the specific attribute to add for this request, or -1 for all
	 * @param refs - list of endpoint device properties to be assigned.
	 */
	private void updateColumns(int row, Integer attrID, List<EquipmentDiscoveryMmsAttributeRef> refs) {
		Vector dataRowVector = (Vector) dataVector.elementAt(row);
		for (int idx = BEGIN_ATTREF_COLUMNS; idx < getColumnCount(); idx++) {
			// An attrID of -1 refreshes every attribute column. Otherwise only the column at
			// BEGIN_ATTREF_COLUMNS plus attrID is updated; for example, attrID 2 updates column
			// 12.
			if (attrID.intValue() == -1 || idx == (attrID.intValue() + BEGIN_ATTREF_COLUMNS)) {
				int attribute = columnProperties.get(idx - BEGIN_ATTREF_COLUMNS).attributeId;
				Data objrefData = new Data();
				ObjRef objref = new ObjRef();
				EquipmentDiscoveryMmsAttributeRef equipDiscoveryAttr = getAttribute(attribute, refs);
				// When the reply has no entry for this attribute, the cell is written with an
				// empty ObjRef, neither nil nor named.
				if (equipDiscoveryAttr != null) {
					if (equipDiscoveryAttr.getAttributeError() != null && (equipDiscoveryAttr.getAttributeError().getCode() != 0)) {
						objref.setNil(true);
						objref.setItemName("ERROR"); //$NON-NLS-1$
					} else {
						objref.setItemName(equipDiscoveryAttr.getUserName());
						objref.setObjRef(equipDiscoveryAttr.getMappedPointFQR());
					}
				}

				objrefData.setObjref(objref);
				DataType dataType = DataTypeFactory.getDataType(objrefData, null);
				dataType.setConfigurable(true);
				dataType.setWritable(true);
				dataType.setValueRequired(false);

				AbstractDataType pdt = (AbstractDataType) dataRowVector.get(idx);
				// A cell is replaced only when its domain data differs, so unchanged results keep
				// their existing modified flag. Cells that start as the waiting placeholder are
				// replaced on the first result.
				if (!objrefData.equals(pdt.getDomainData())) {
					// If state is EXISTING, indicate data modification in cells
					if (State.EXISTING.equals(dataRowVector.get(STATE_COLUMN))) {
						dataType.setModified(true);

					} else {
						dataType.setModified(false);
					}
					dataRowVector.setElementAt(dataType, idx);
				}
			}
		}
	}

	/**
	 * @param id - attribute id to locate
	 * @param refs - search results to check
	 * @return the endpoint device property found
	 */
	private EquipmentDiscoveryMmsAttributeRef getAttribute(int id, List<EquipmentDiscoveryMmsAttributeRef> refs) {
		EquipmentDiscoveryMmsAttributeRef value = null;
		for (EquipmentDiscoveryMmsAttributeRef discoveryRef : refs) {
			if (discoveryRef.getAttributeId() == id) {
				value = discoveryRef;
				break;
			}
		}
		return value;
	}

	@Override
	/**
	 * Get the data type for the given column.
	 * @param columnIndex The index of the column.
	 * @return The data type of the column.
	 */
	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex == EQUIPMENT_ID_COLUMN) {
			return Integer.class;
		} else if (columnIndex == STATE_COLUMN) {
			return Enum.class;
		} else if (columnIndex == EQUIPMENT_FQR_COLUMN || columnIndex == SERVING_TOOLTIP_COLUMN) {
			return String.class;
		} else if (columnIndex == DEFINITION_OBJ_REF_COLUMN) {
			return ObjRef.class;
		}
		return DataType.class;
	}

	@Override
	/**
	 * Indicate if the cell is editable or not.
	 * @param rowIdx The row index.
	 * @param colIdx The column index.
	 * @return true if the cell at rowIdx,colIdx can be edited
	 */
	public boolean isCellEditable(int rowIdx, int colIdx) {
		if (colIdx == SEARCH_LOCATION_COLUMN || colIdx == STATE_COLUMN
				|| colIdx == EQUIPMENT_ID_COLUMN || colIdx == ORIGINAL_SERVING_COLUMN
				|| colIdx == DEFINITION_OBJ_REF_COLUMN || colIdx == EQUIPMENT_FQR_COLUMN
				|| colIdx == SERVING_TOOLTIP_COLUMN) {
			return false;
		}
		// Cells that still hold the waiting placeholder cannot be edited until results arrive.
		if (getValueAt(rowIdx, colIdx).equals(waitingObject)) {
			return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#removeRow(int)
	 */
	@Override
	public void removeRow(int row) {
		super.removeRow(row);
	}

	/**
	 * Returns all equipment in the table.
	 * @return - all equipment IDs with their search locations.
	 */
	public List<Pair<Integer, NavNode>> getEquipment() {
		List<Pair<Integer, NavNode>> equipment = new ArrayList<>(getRowCount());
		for (int row = 0; row < getRowCount(); row++) {
			Object rowVector = dataVector.get(row);
			if (rowVector instanceof Vector) {
				Integer equipId = (Integer)((Vector)rowVector).get(EQUIPMENT_ID_COLUMN);
				NavNode searchLocation = ((ObjRefDataType)((Vector)rowVector).get(SEARCH_LOCATION_COLUMN)).getObjRef();
				equipment.add(new Pair<>(equipId, searchLocation));
			}
		}
		return equipment;
	}

	/**
	 * Get the modified attribute data for the row matching the equipment ID
	 * @param equipId ID of the row
	 * @param usingNull whether nil references are included
	 * @return list of attribute data properties
	 */
	public List<Property> getModifiedAttributeData(Integer equipId, boolean usingNull) {
		List<Property> attrData = new ArrayList<>();
		for (int rowNumber = 0; rowNumber < getRowCount(); rowNumber++) {
			Object rowVector = dataVector.get(rowNumber);
			if (rowVector instanceof Vector && ((Integer)((Vector)rowVector).get(EQUIPMENT_ID_COLUMN)).equals(equipId)) {
				Object state = ((Vector)rowVector).get(STATE_COLUMN);
				for (int colNumber = BEGIN_ATTREF_COLUMNS; colNumber < ((Vector)rowVector).size(); colNumber++) {
					Object attrRef = ((Vector)rowVector).get(colNumber);
					if (attrRef instanceof ObjRefDataType && ((ObjRefDataType)attrRef).getDomainData() != null && 
							((ObjRefDataType)attrRef).getDomainData().getObjref() != null) {
						if (usingNull || ((ObjRefDataType)attrRef).getDomainData().getObjref().isNil() == false) {
							// NEW rows send every qualifying reference; other rows send only the
							// cells the user or a search has changed.
							if ((state instanceof State && (State)state == State.NEW) || ((ObjRefDataType)attrRef).isModified()) {
								EquipmentAttribute attr = columnProperties.get(colNumber - BEGIN_ATTREF_COLUMNS);
								ObjRef selection = ((ObjRefDataType)attrRef).getDomainData().getObjref();
								// If the attribute was modified or has both a reference and a name, add it
								if (((ObjRefDataType)attrRef).isModified() || ((selection.getObjRef() != null && selection.getObjRef().isEmpty() == false) && (selection.getItemName() != null && selection.getItemName().isEmpty() == false))) {
									AttrRef attrref = new AttrRef();
									attrref.setId(attr.sourceAttributeId);
									attrref.setItemName(selection.getItemName());
									attrref.setContent(selection.getObjRef());
									attrref.setNil(selection.isNil());
									Integer attrID = attr.attributeId;
									Property prop = new Property();
									prop.setId(attrID);
									Data data = new Data();
									data.setAttrref(attrref);;
									prop.setData(data);
									attrData.add(prop);
								}
							}
						}
					}
				}
				// Equipment IDs are unique, so the scan stops at the first matching row.
				break;
			}
		}
		return attrData;
	}

	/**
	 * Get the original servings for the row with matching equipment ID
	 * @param equipId ID of the row
	 * @return list containing the original servings
	 */
	public List<Property>  getOriginalServingData(Integer equipId) {
		List<Property> attrData = new ArrayList<>();
		for (int rowNumber = 0; rowNumber < getRowCount(); rowNumber++) {
			Object rowVector = dataVector.get(rowNumber);
			if (rowVector instanceof Vector && ((Integer)((Vector)rowVector).get(EQUIPMENT_ID_COLUMN)).equals(equipId)) {
				Object servings = ((Vector)rowVector).get(ORIGINAL_SERVING_COLUMN);
				if (servings instanceof ListOfDataType && ((ListOfDataType)servings).getDomainData() != null) {
					Data data = ((ListOfDataType)servings).getDomainData();
					Property prop = new Property();
					prop.setId(Integer.valueOf(6049));
					prop.setData(data);
					attrData.add(prop);
				}
				break;
			}
		}
		return attrData;
	}

	/**
	 * Get the servings for the row with matching equipment ID
	 * @param equipId ID of the row
	 * @return list containing the servings
	 */
	public List<Property> getServingData(Integer equipId) {
		List<Property> attrData = new ArrayList<>();
		for (int rowNumber = 0; rowNumber < getRowCount(); rowNumber++) {
			Object rowVector = dataVector.get(rowNumber);
			if (rowVector instanceof Vector && ((Integer)((Vector)rowVector).get(EQUIPMENT_ID_COLUMN)).equals(equipId)) {
				Object servings = ((Vector)rowVector).get(SERVING_COLUMN);
				if (servings instanceof ListOfDataType && ((ListOfDataType)servings).getDomainData() != null) {
					Data data = ((ListOfDataType)servings).getDomainData();
					Property prop = new Property();
					prop.setId(Integer.valueOf(6049));
					prop.setData(data);
					attrData.add(prop);
				}
				break;
			}
		}
		return attrData;
	}

	/**
	 * Get the equipment name for the row with matching equipment ID
	 * @param equipId ID of the row
	 * @return equipment name property
	 */
	public List<Property> getEquipmentNameData(Integer equipId, boolean usingNull) {
		List<Property> attrData = new ArrayList<>();
		for (int rowNumber = 0; rowNumber < getRowCount(); rowNumber++) {
			Object rowVector = dataVector.get(rowNumber);
			if (rowVector instanceof Vector && ((Integer)((Vector)rowVector).get(EQUIPMENT_ID_COLUMN)).equals(equipId)) {
				Object eqName = ((Vector)rowVector).get(EQUIPMENT_NAME_COLUMN);
				if (eqName instanceof StringDataType && ((StringDataType)eqName).getDomainData() != null) {
					Object state = ((Vector)rowVector).get(STATE_COLUMN);
					// When usingNull is false the name is always returned. When it is true, the
					// name is returned only for NEW rows or when it was modified.
					if (usingNull == false || ((state instanceof State && (State)state == State.NEW) || ((DataType)eqName).isModified())) {
						Data data = ((StringDataType)eqName).getDomainData();
						Property prop = new Property();
						prop.setId(Integer.valueOf(2390));
						prop.setData(data);
						attrData.add(prop);
					}
				}
				break;
			}
		}
		return attrData;
	}

	/**
	 * Get the state column value for the row with matching equipment ID
	 * @param equipId ID of the row
	 * @return row's state value
	 */
	public State getState(Integer equipId) {
		// An unknown equipment ID reports NEW, not null.
		State value = State.NEW;
		for (int rowNumber = 0; rowNumber < getRowCount(); rowNumber++) {
			Object rowVector = dataVector.get(rowNumber);
			if (rowVector instanceof Vector && ((Integer)((Vector)rowVector).get(EQUIPMENT_ID_COLUMN)).equals(equipId)) {
				Object state = ((Vector)rowVector).get(STATE_COLUMN);
				if (state instanceof State) {
					value = (State)state;
				}
				break;
			}
		}
		return value;
	}

	/**
	 * Get the Equipment (device) FQR string for the row with matching equipment ID
	 * @param equipId ID of the row
	 * @return string of the FQR value or null
	 */
	public String getEquipmentFQR(Integer equipId) {
		String value = null;
		for (int rowNumber = 0; rowNumber < getRowCount(); rowNumber++) {
			Object rowVector = dataVector.get(rowNumber);
			if (rowVector instanceof Vector && ((Integer)((Vector)rowVector).get(EQUIPMENT_ID_COLUMN)).equals(equipId)) {
				Object controlLink = ((Vector)rowVector).get(EQUIPMENT_FQR_COLUMN);
				if (controlLink instanceof String && ((String)controlLink).isEmpty() == false) {
					value = (String)controlLink;
				}
				break;
			}
		}
		return value;
	}

	/**
	 * Get the definition object reference for the row with matching equipment ID
	 * @param equipId ID of the row
	 * @return the definition object reference or null
	 */
	public ObjRef getDefinitionObjRef(Integer equipId) {
		ObjRef value = null;
		for (int rowNumber = 0; rowNumber < getRowCount(); rowNumber++) {
			Object rowVector = dataVector.get(rowNumber);
			if (rowVector instanceof Vector && ((Integer)((Vector)rowVector).get(EQUIPMENT_ID_COLUMN)).equals(equipId)) {
				Object objref = ((Vector)rowVector).get(DEFINITION_OBJ_REF_COLUMN);
				if (objref instanceof ObjRef) {
					value = (ObjRef)objref;
				}
				break;
			}
		}
		return value;
	}

	/**
	 * Get the equipment name for the row with matching equipment ID
	 * @param equipId ID of the row
	 * @return string of the equipment name
	 */
	public String getEquipmentName(Integer equipId) {
		String value = ""; //$NON-NLS-1$
		for (int rowNumber = 0; rowNumber < getRowCount(); rowNumber++) {
			Object rowVector = dataVector.get(rowNumber);
			if (rowVector instanceof Vector && ((Integer)((Vector)rowVector).get(EQUIPMENT_ID_COLUMN)).equals(equipId)) {
				Object eqName = ((Vector)rowVector).get(EQUIPMENT_NAME_COLUMN);
				if (eqName instanceof StringDataType && ((StringDataType)eqName).getDomainData() != null) {
					value = ((StringDataType)eqName).getDomainData().getString().getString();
				}
				break;
			}
		}
		return value;
	}

	/**
	 * Get the equipment description for the row with matching equipment ID
	 * @param equipId ID of the row
	 * @return string of the equipment description
	 */
	public String getEquipmentDescription(Integer equipId) {
		String value = ""; //$NON-NLS-1$
		for (int rowNumber = 0; rowNumber < getRowCount(); rowNumber++) {
			Object rowVector = dataVector.get(rowNumber);
			if (rowVector instanceof Vector && ((Integer)((Vector)rowVector).get(EQUIPMENT_ID_COLUMN)).equals(equipId)) {
				Object eqDesc = ((Vector)rowVector).get(DESCRIPTION_COLUMN);
				if (eqDesc instanceof StringDataType && ((StringDataType)eqDesc).getDomainData() != null) {
					value = ((StringDataType)eqDesc).getDomainData().getString().getString();
				}
				break;
			}
		}
		return value;
	}

	/**
	 * Get the equipment description for the row with matching equipment ID
	 * @param equipId ID of the row
	 * @return property containing the equipment's description 
	 */
	public List<Property> getEquipmentDescriptionData(Integer equipId, boolean usingNull) {
		List<Property> attrData = new ArrayList<>();
		for (int rowNumber = 0; rowNumber < getRowCount(); rowNumber++) {
			Object rowVector = dataVector.get(rowNumber);
			if (rowVector instanceof Vector && ((Integer)((Vector)rowVector).get(EQUIPMENT_ID_COLUMN)).equals(equipId)) {
				Object eqDesc = ((Vector)rowVector).get(DESCRIPTION_COLUMN);
				if (eqDesc instanceof StringDataType && ((StringDataType)eqDesc).getDomainData() != null) {
					Object state = ((Vector)rowVector).get(STATE_COLUMN);
					// The same rule as for the name applies: with usingNull set, only NEW rows or
					// modified descriptions are returned.
					if (usingNull == false || ((state instanceof State && (State)state == State.NEW) || ((DataType)eqDesc).isModified())) {
						Data data = ((StringDataType)eqDesc).getDomainData();
						Property prop = new Property();
						prop.setId(Integer.valueOf(28));
						prop.setData(data);
						attrData.add(prop);
					}
				}
				break;
			}
		}
		return attrData;
	}

	/**
	 * Add relationships onto the given equipment row.
	 * @param row - row of the equipment
	 * @param searchLocationNodes - search locations to be added
	 * @param modifiedState -- whether or not the relationship is "new".
	 */
	public void addRelationship(int row, NavNode[] searchLocationNodes, boolean modifiedState) {
		Object cell = getValueAt(row, SERVING_COLUMN);
		if (cell instanceof ListOfDataType) {
			ListOfDataType data = (ListOfDataType)cell;
			for (NavNode node : searchLocationNodes) {
				data.addElement();
				// addElement appends an empty entry, and that last entry is then filled in with
				// this node's reference and name.
				ObjRef[] objRefList = data.getDomainData().getListof().getObjref();
				ObjRef objRef =  objRefList[objRefList.length-1];
				objRef.setObjRef(node.getReference());
				objRef.setItemName(node.getName());
			}
			data.setModified(modifiedState);
			this.fireTableRowsUpdated(row, row);
		}
		// Clearing the tooltip cell goes through setValueAt, which fires its own row-update event
		// even when the serving cell was not a list.
		setValueAt("", row, SERVING_TOOLTIP_COLUMN); //$NON-NLS-1$
	}

	/**
	 * Add relationship onto specific equipment.
	 * @param equipmentId - id of the equipment row
	 * @param searchLocationNode - node of the relationship to add
	 * @param modifiedState -- whether or not the relationship is "new".
	 */
	public void addRelationship(Integer equipmentId, Node searchLocationNode, boolean modifiedState) {
		int row = getRow(equipmentId);
		if (row >= 0) {
			DefaultNavNodeModel node = new DefaultNavNodeModel(searchLocationNode.getReference(), searchLocationNode.getItemName());
			addRelationship(row, new NavNode[]{node}, modifiedState);
		}
	}

	/**
	 * Get the row that has the given equipment ID.
	 * @param equipmentId - id to be located
	 * @return row number or -1
	 */
	private int getRow(Integer equipmentId) {
		int rowNum = -1;
		for (int i = 0; i < getRowCount(); i++) {
			Object row = dataVector.get(i);
			if (row instanceof Vector && equipmentId.equals((Integer)((Vector)row).get(EQUIPMENT_ID_COLUMN))) {
				rowNum = i;
				break;
			}
		}
		return rowNum;
	}

	/**
	 * Get the tool tips for the table's header.
	 * @return list of table header tool tips.
	 */
	public List<String> getTableColumnToolTips() {
		return columnTooltips;
	}

	/** 
	 * Validate the equipment's servings are all filled in.
	 * @return true if all filled in, false if at least one is empty
	 */
	public boolean allServingsFilled() {
		boolean retValue = true;
		for (int row = 0; row < getRowCount() && retValue; row++) {
			Object rowVector = dataVector.get(row);
			if (rowVector instanceof Vector) {
				// This assumes every row's serving cell is a ListOfDataType, which addEquipment
				// guarantees. The loop stops at the first row with an empty list.
				ListOfDataType servings = (ListOfDataType)((Vector)rowVector).get(SERVING_COLUMN);
				retValue &= servings.getData().length() > 0;
			}
		}
		return retValue;
	}

}
