package com.rennovio.metasys.ui.component.group;

import com.rennovio.domain.core.AttrRef;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.CPMException;
import com.rennovio.framework.ui.component.PropertySubject;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.table.LabelTextProperty;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.PropertyListDirectable;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;
import com.rennovio.metasys.ui.component.extensionviewer.AbstractViewTableModel;
import com.rennovio.metasys.ui.component.extensionviewer.IconRenderer;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Table model for the group extension viewer.
 */
public class GroupExtensionViewModel extends AbstractViewTableModel implements CPMListener {

	private final static Logger logger = LogManager.getLogger(GroupExtensionViewModel.class);

	static final private int ICON_COLUMN_WIDTH = 25;
	/**
	 * Attribute id whose updates go to the status column of every row for that object, not only
	 * rows showing this attribute.
	 */
	static final private int ATTRIBUTE_STATUS = 512;

	// In the online display the columns are:
	//  status, object icon, object, attribute, value.
	//  In editing they are:
	//  object icon, object, attribute
	private int COLUMN_STATUS;
	private int COLUMN_ICON;
	private int COLUMN_ITEM;
	private int COLUMN_VALUE;
	private int COLUMN_ATTR;
	private int COLUMN_ATTRLIST;
	private int LASTCOLUMN;

	/**
	 * Layout of each support row. supportRows holds one per table row, at the same index, and
	 * error rows carry null in every slot.
	 */
	static final private int VECTOR_CLASSID = 0;
	static final private int VECTOR_REFERENCE = 1;
	static final private int VECTOR_ATTRID = 2;
	static final private int VECTOR_NAME = 3;
	static final private int LASTVECTOR = 3;

	/**
	 * Layout of a dataCache entry: reference, name, class id, then the cached property list.
	 */
	static final private int NAMES_FULLREF = 0;
	static final private int NAMES_NAME = 1;
	static final private int NAMES_CLASSID = 2;
	static final private int NAMES_PROPS = 3;
	static final private int LASTNAMES = 3;

	/**
	 * Must stay index-aligned with the table's data vector; every add, remove and move changes
	 * both together.
	 */
	private Vector supportRows = new Vector(5);
	private Vector dataCache = null;

	/**
	 * These statics are reassigned by every constructor, so all instances share the strings of the
	 * most recent one.
	 */
	private static String statusColumnId;
	private static final String iconColumnId = " ";
	private static String itemColumnId;
	private static String valueColumnId;
	private static String attrColumnId;
	private static String attrlistColumnId;
	static private String ERROR_STRING;

	/**
	 * Shared by all instances; each constructor rewrites it and rebuilds waitingObject from it.
	 */
	static StructElement element = new StructElement();

	/**
	 * Read once per instance; a later mode change doesn't alter the column layout.
	 */
	private boolean isOnline = MetasysProperties.serviceModeIsOnline() || MetasysProperties.serviceModeIsUILite()
			|| MetasysProperties.serviceModeIsSimulation();

	private TableColumn[] theColumns = null;
	private static DataType waitingObject;

	private boolean editMode;
	
	private String groupObjReference = null;
	private Vector<ChangeListener> validityListeners = new Vector<ChangeListener>(2);

	/** Construct the model in edit or view mode. */
	public GroupExtensionViewModel(boolean editMode) {

		statusColumnId = LangStringResources.getString("summaryView.status");
		itemColumnId = LangStringResources.getString("summaryView.item");
		valueColumnId = LangStringResources.getString("summaryView.value");
		attrColumnId = LangStringResources.getString("groupView.property");
		attrlistColumnId = LangStringResources.getString("groupView.property");
		ERROR_STRING = LangStringResources.getString("groupview.errorvalue");

		element.setString(LangStringResources.getString("summaryView.waiting"));
		waitingObject = DataTypeFactory.getDataType(element, null, null);
		this.editMode = editMode;

		// Must follow the editMode assignment, since the layout branches on it.
		setupColumns();
	}

	public TableColumn[] getColumns() {
		return theColumns;
	}

	/**
	 * Edit mode (icon, item, attribute list) wins over online; online view has status, icon, item,
	 * attribute, value; offline view has icon, item, attribute.
	 */
	private void setupColumns() {

		// Set up the columns in the table.
		if (editMode) {
			COLUMN_ICON = 0;
			COLUMN_ITEM = 1;
			COLUMN_ATTRLIST = 2;
			LASTCOLUMN = 2;

			theColumns = new TableColumn[LASTCOLUMN + 1];

			TableColumn theColumn = new WidthTableColumn(COLUMN_ICON);
			theColumn.setCellRenderer(new IconRenderer());
			theColumn.setHeaderValue(iconColumnId);
			theColumn.setMinWidth(ICON_COLUMN_WIDTH);
			theColumn.setPreferredWidth(ICON_COLUMN_WIDTH);
			theColumn.setWidth(ICON_COLUMN_WIDTH);
			theColumns[COLUMN_ICON] = theColumn;

			theColumn = new TableColumn(COLUMN_ITEM);
			theColumn.setHeaderValue(itemColumnId);
			theColumns[COLUMN_ITEM] = theColumn;

			theColumn = new TableColumn(COLUMN_ATTRLIST);
			theColumn.setHeaderValue(attrlistColumnId);
			theColumns[COLUMN_ATTRLIST] = theColumn;

		} else if (isOnline) {
			COLUMN_STATUS = 0;
			COLUMN_ICON = 1;
			COLUMN_ITEM = 2;
			COLUMN_ATTR = 3;
			COLUMN_VALUE = 4;
			LASTCOLUMN = 4;

			theColumns = new TableColumn[LASTCOLUMN + 1];

			TableColumn theColumn = new TableColumn(COLUMN_STATUS);
			theColumn.setHeaderValue(statusColumnId);
			theColumns[COLUMN_STATUS] = theColumn;

			theColumn = new WidthTableColumn(COLUMN_ICON);
			theColumn.setCellRenderer(new IconRenderer());
			theColumn.setHeaderValue(iconColumnId);
			theColumn.setMinWidth(ICON_COLUMN_WIDTH);
			theColumn.setPreferredWidth(ICON_COLUMN_WIDTH);
			theColumn.setWidth(ICON_COLUMN_WIDTH);
			theColumns[COLUMN_ICON] = theColumn;

			theColumn = new TableColumn(COLUMN_ITEM);
			theColumn.setHeaderValue(itemColumnId);
			theColumns[COLUMN_ITEM] = theColumn;

			theColumn = new TableColumn(COLUMN_ATTR);
			theColumn.setHeaderValue(attrColumnId);
			theColumns[COLUMN_ATTR] = theColumn;

			theColumn = new TableColumn(COLUMN_VALUE);
			theColumn.setHeaderValue(valueColumnId);
			theColumns[COLUMN_VALUE] = theColumn;
		} else {
			COLUMN_ICON = 0;
			COLUMN_ITEM = 1;
			COLUMN_ATTR = 2;
			LASTCOLUMN = 2;

			theColumns = new TableColumn[LASTCOLUMN + 1];

			TableColumn theColumn = new WidthTableColumn(COLUMN_ICON);
			theColumn.setCellRenderer(new IconRenderer());
			theColumn.setHeaderValue(iconColumnId);
			// Offline icon column is 25 - 4 = 21 pixels wide.
			theColumn.setMinWidth(ICON_COLUMN_WIDTH - 4);
			theColumn.setPreferredWidth(ICON_COLUMN_WIDTH - 4);
			theColumn.setWidth(ICON_COLUMN_WIDTH - 4);
			theColumns[COLUMN_ICON] = theColumn;

			theColumn = new TableColumn(COLUMN_ITEM);
			theColumn.setHeaderValue(itemColumnId);
			theColumns[COLUMN_ITEM] = theColumn;

			theColumn = new TableColumn(COLUMN_ATTR);
			theColumn.setHeaderValue(attrColumnId);
			theColumns[COLUMN_ATTR] = theColumn;
		}

		// Three columns in edit or offline view, five in online view.
		setColumnCount(LASTCOLUMN + 1);
	}

	/**
	 * Index into a support row, not a table column.
	 */
	int getReferenceColumn() {
		return VECTOR_REFERENCE;
	}

	/**
	 * Returns the object reference for the given row
	 * @param row The row for which to return the object reference
	 * @return the object reference for the given row
	 */
	public String getReferenceInRow(int row) {
		// Rows past the support data yield null; a negative row still throws from Vector.get.
		if (row >= supportRows.size()) {
			return null;
		}
		return (String)(((Vector)(supportRows.get(row))).get(VECTOR_REFERENCE));
	}

	@Override
	public void addRow(Vector rowData) {
		logger.error("Adding row without support data");
	}

	/**
	 * Returns the list of cached rows
	 * @return the list of cached rows
	 */
	public Vector getCachedData() {
		return dataCache;
	}

	/**
	 * Sets the list of cached rows
	 * @param dataCache The list of cached data rows
	 */
	public void setCachedData(Vector dataCache) {
		this.dataCache = dataCache;
	}

	/**
	 * Adds row data to the model
	 * @param rowData The row data
	 * @param supportData The support data
	 */
	public void addRow(Vector rowData, Vector supportData) {
		super.addRow(rowData);

		supportRows.add(supportData);

		repaintAllComponents();
	}

	/**
	 * Given a view of the group, this handles each of its properties
	 * @param view the view of the group
	 */
	public void setViewData(View view) {
		Collection groupList;

		// Every property in every subgroup of every group is offered, and rows are appended to
		// those already present.
		groupList = view.getGroup();
		Iterator gIter = groupList.iterator();
		Group theGroup;

		while (gIter.hasNext()) {
			theGroup = (Group) gIter.next();
			Collection subGroupList = theGroup.getSubGroup();
			Iterator sgIter = subGroupList.iterator();
			SubGroup theSubGroup;
			while (sgIter.hasNext()) {
				theSubGroup = (SubGroup) sgIter.next();
				Collection propertyList = theSubGroup.getProperty();
				Iterator pIter = propertyList.iterator();
				Property theProperty = null;
				while (pIter.hasNext()) {
					theProperty = (Property) pIter.next();
					handleSetViewProperty(theProperty);
				}
			}
		}
	}

	/**
	 * Extracts and adds the information from a view
	 * @param viewProp The view property to handle
	 */
	public void handleSetViewProperty(Property viewProp) {
		// Only property 2572 holds the group's list; getViewProperty writes the same id, so a
		// saved list reloads here.
		if (viewProp == null || viewProp.getId() == null || viewProp.getId().intValue() != 2572) {
			return;
		}
		Data viewData = viewProp.getData();
		if (viewData == null) {
			return;
		}
		ValueList vList = viewData.getListof();
		if (vList == null) {
			return;
		}
		AttrRef[] aRef = vList.getAttrref();
		if (aRef == null) {
			return;
		}
		int howMany = aRef.length;
		if (howMany == 0) {
			return;
		}

		for (int i=0; i<howMany; i++) {
			AttrRef elem = aRef[i];
			if (elem == null) {
				logger.error("Null AttrRef element at index " + Integer.toString(i));
				// A null entry still gets a row, so the row count equals the list length.
				displayErrorRow();
			} else {
				// The class id is passed as null to force a lookup by reference.
				insertObjectRow(null, elem.getId(), elem.getContent(), elem.getItemName());
			}
		}

		if (!editMode) {
			// Listeners are registered only after all rows exist; edit mode never registers.
			addClientPropertyListeners();
		}
	}

	/**
	 * Returns the number of errorRows
	 * @return the number of error rows
	 */
	public int getErrorRowCount() {
		int result = 0;
		Vector netData = getDataVector();
		int topRow = netData.size();

		// An empty model reports 1 rather than 0, so it never counts as free of errors.
		if (topRow <= 0) {
			return 1;
		}

		for (int i=0; i < topRow; ++i) {
			Vector row = (Vector) netData.get(i);
			Object itemCell = row.get(COLUMN_ITEM);
			String itemText = null;
			if (itemCell instanceof JLabel) {
				itemText = ((JLabel)(row.get(COLUMN_ITEM))).getText();
			} else {
				itemText = itemCell.toString();
			}
			// Error rows are recognised only by their item text equalling ERROR_STRING.
			if (itemText.equals(ERROR_STRING)) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Moves a row from one given position to another given position
	 * @param from The "from" position
	 * @param to The "to" position
	 */
	public void moveRow(int from, int to) {
		// move from one row to another
		Vector allData = getDataVector();
		// Both indexes are checked against the size before removal. With 3 rows, moving 0 to 2
		// removes row 0 and appends it at index 2 of the remaining 2.
		if (allData.size() <= from) {
			return;
		}
		if (allData.size() <= to) {
			return;
		}

		// Both parts are captured first, because removeRow drops the table row and its support row
		// together.
		Vector fromData = (Vector) allData.get(from);
		Vector fromSupport = (Vector) supportRows.get(from);

		// remove the row
		removeRow(from);

		// reinsert at the new location
		super.insertRow(to, fromData);
		supportRows.add(to, fromSupport);

		repaintAllComponents();
	}

	/**
	 * Remove a row at the given position
	 * @param rowIndex The row index of the row to be removed
	 */
	public void removeRow(int rowIndex) {
		super.removeRow(rowIndex);
		supportRows.remove(rowIndex);
		informChangeListeners();
		repaintAllComponents();
	}

	/**
	 * Repaints the property list combo boxes; only done in edit mode.
	 */
	private void repaintAllComponents() {

		// Combo boxes exist only in edit mode; in view mode COLUMN_ATTRLIST is 0.
		if (!editMode) {
			return;
		}

		Vector netData = getDataVector();
		int topRow = netData.size();
		JComboBox cb;

		for (int i=0; i<topRow; ++i) {
			Object cbCell = ((Vector)(netData.get(i))).get(COLUMN_ATTRLIST);
			// Error rows hold a string in this column and are skipped.
			if (cbCell instanceof JComboBox) {
				cb = (JComboBox) cbCell;
				cb.invalidate();
				cb.validate();
				cb.repaint();
			}
		}
	}

	/**
	 * Retrieves the viewer property for saving
	 * @return The viewer property for saving
	 */
	public Property getViewProperty() {

		Property theProperty;
		AttrRef aRef;
		Vector fullData = getDataVector();

		// If the data is empty or not available, don't add the property to the packet.
		if ((fullData == null) || (fullData.size() == 0)) {
			return null;
		}

		int topRow = fullData.size();
		// Sized to every row; skipped rows leave a null at their index, so positions match the
		// table rows.
		AttrRef[] viewRefs = new AttrRef[topRow];
		Vector aRow;
		Vector aSupport;
		for (int i=0; i < topRow; i++) {

			aRow = (Vector) fullData.get(i);
			aSupport = (Vector) supportRows.get(i);

			if (aRow == null) {
				logger.error("null row during write in group viewer");
			} else if (aSupport.get(VECTOR_REFERENCE) == null) {
				// Error rows have no reference and are left out of the saved list.
				continue;
			} else {
				aRef = buildObjectAttrRefForRow(aRow, aSupport);
				if (aRef == null) {
					logger.error("unable to build row structure");
					continue;
				}
				viewRefs[i] = aRef;
			}
		}
		ValueList vList = new ValueList();
		vList.setAttrref(viewRefs);
		Data theData = new Data();
		theData.setListof(vList);

		theProperty = new Property();
		// The same id handleSetViewProperty reads back.
		theProperty.setId(new Integer(2572));
		theProperty.setData(theData);
		theProperty.setC(new Boolean(true));

		return theProperty;
	}

	/**
	 * Builds an attribute reference for the given row
	 * @param aRow The row to extract information from
	 * @param aSupport Support data for the row
	 * @return The object attribute reference for the given row
	 */
	private AttrRef buildObjectAttrRefForRow(Vector aRow, Vector aSupport) {
		AttrRef result = new AttrRef();

		// Content carries the reference, as handleSetViewProperty reads it, so the round trip
		// keeps reference, name and attribute id.
		result.setContent((String) aSupport.get(VECTOR_REFERENCE));
		result.setItemName((String) aSupport.get(VECTOR_NAME));
		result.setId((Integer)aSupport.get(VECTOR_ATTRID));

		return result;
	}

	/**
	 * This inserts a set of proper display data into the matrix to display a row
	 * @param classId The class Id for the object
	 * @param attrId The attribute Id for the object
	 * @param objRef The reference for the object
	 * @param objName The name of the object
	 */
	public void insertObjectRow(Integer classId, Integer attrId, String objRef, String objName) {

		// Capacity only; Vector.add(index, cell) needs index no larger than the current size, so
		// cells must be added in ascending column order, which every layout gives.
		Vector theRow = new Vector(LASTCOLUMN + 1);
		Vector supportData = new Vector(LASTVECTOR + 1);
		JComboBox objAttrList;
		JLabel theLabel;

		try {
			// A lookup happens only when no class id was passed, and its name replaces any given
			// name.
			if (classId == null && objRef != null) {
				// Ok, we got a reference. Let's get the name and classId
				Vector namesVector = getNamesFromFullRef(objRef);
				if (namesVector != null) {
					classId = (Integer) namesVector.get(NAMES_CLASSID);
					objName = (String) namesVector.get(NAMES_NAME);
				}
			}
			// Ok, we've failed to get a name, substitute the reference.
			if (objName == null) {
				objName = objRef;
			}
			// Check if we've still got a problem. ie, null somewhere.
			if (objName == null || objRef == null || classId == null) {
				displayErrorRow();
				return;
			}

			// Add this information to the cache so we don't have to pick it up from the server again.
			addNamesToDataCache(objRef, objName, classId);

			// Construct the display row. The Name cell is a Label, with the
			//  reference string in the tool tip for that cell.

			// If online add the status row.
			if (!editMode && isOnline) {
				// Placeholder until the first status update arrives.
				theRow.add(COLUMN_STATUS, waitingObject);
			}
			// Now add the icon cell, which is a picture of the object class.
			theRow.add(COLUMN_ICON, classId);

			theLabel = new JLabel(objName);
			theLabel.setToolTipText(objRef);
			theRow.add(COLUMN_ITEM, theLabel);

			if (!editMode) {
				// In View mode, we add the Attr cell without a combined property list.
				if (attrId == null) {
					displayErrorRow(); // can't have a Run Mode with no attrRef Id.
					return;
				}
				// The attribute name is resolved once; later changes arrive only as values.
				theRow.add(COLUMN_ATTR, WizardUtil.getEnumString(DictionaryUtil.PROPERTY_NAMES, attrId.intValue()));
			} else {
				// In edit mode, we add the attr cell as a combined attr list.
				objAttrList = populateAttrList(objRef, classId, null, attrId);
				if (objAttrList == null) {
					displayErrorRow();
					return;
				}

				if (attrId == null) {
					// With no attribute given, the row takes the combo's preselected property, the
					// default or the first.
					attrId = ((com.rennovio.domain.getpropertylist.Property)(objAttrList.getSelectedItem())).getId();
				}
				theRow.add(COLUMN_ATTRLIST, objAttrList);
			}

			// If NOT in Edit Mode and online, we add the value with the waiting status
			if (!editMode && isOnline) {
				theRow.add(COLUMN_VALUE, waitingObject);
			}

			// Setup the support data
			supportData.add(VECTOR_CLASSID, classId);
			supportData.add(VECTOR_REFERENCE, objRef);
			supportData.add(VECTOR_ATTRID, attrId);
			supportData.add(VECTOR_NAME, objName);

			addRow(theRow, supportData);

		} catch (Exception e) {
			logger.error("Problem adding row data", e);
		}
		informChangeListeners();
	}

	/**
	 * Handles a change in an object's attribute
	 * @param e The action event
	 */
	public void attrSelectionChanged(ActionEvent e) {

		Object eventSource = e.getSource();
		if (!(eventSource instanceof JComboBox)) {
			logger.error("Event from unknown source");
			return;
		}

		JComboBox theBox = (JComboBox) eventSource;
		Vector netData = getDataVector();
		int topRow = netData.size();
		Vector theRow;

		// The row is found by identity of its combo box.
		for (int i=0; i<topRow; ++i) {
			theRow = (Vector) netData.get(i);

			Object cbCell = theRow.get(COLUMN_ATTRLIST);
			if (cbCell == theBox) {
				Vector theSup = (Vector) supportRows.get(i);
				Object libSelObj = theBox.getSelectedItem();
				if (libSelObj == null) {
					// Falls back to the first entry; populateAttrList never builds an empty box.
					theBox.setSelectedIndex(0);
					libSelObj = theBox.getSelectedItem();
				}
				if (!(libSelObj instanceof com.rennovio.domain.getpropertylist.Property)) {
					logger.error("Unexpected datatype in property list combo box.");
					return;
				}

				// Only the support data changes, so the next getViewProperty saves the new
				// attribute id.
				theSup.set(VECTOR_ATTRID, (((com.rennovio.domain.getpropertylist.Property) libSelObj).getId()));
				return;
			}
		}
		logger.error("Event from unknown combobox");
	}

	/**
	 * This inserts a set of "error" display data into the matrix to signifiy that a row couldn't be displayed
	 */
	private void displayErrorRow() {

		Vector theRow = new Vector(LASTCOLUMN + 1);
		Vector supportData = new Vector(LASTVECTOR + 1);

		try {
			// In online view mode, the status cell gets the error string too
			if (!editMode && isOnline) {
				// Same ascending column order as insertObjectRow.
				theRow.add(COLUMN_STATUS, ERROR_STRING);
			}
			theRow.add(COLUMN_ICON, ERROR_STRING);
			theRow.add(COLUMN_ITEM, ERROR_STRING);
			if (!editMode) {
				theRow.add(COLUMN_ATTR, ERROR_STRING);
			} else {
				theRow.add(COLUMN_ATTRLIST, ERROR_STRING);
			}
			if (!editMode && isOnline) {
				theRow.add(COLUMN_VALUE, ERROR_STRING);
			}

			// Setup the support data
			supportData.add(VECTOR_CLASSID, null);
			supportData.add(VECTOR_REFERENCE, null);
			supportData.add(VECTOR_ATTRID, null);
			supportData.add(VECTOR_NAME, null);

			// Counted before the add, so listeners hear only of the first error among good rows: 3
			// good rows give 0 and a notice, a second error gives 1 and none, an empty model gives
			// 1 and none.
			int runningTotal = getErrorRowCount();
			addRow(theRow, supportData);
			if (runningTotal == 0) {
				informChangeListeners();
			}

		} catch (Exception e) {
			logger.error("Problem adding error row data", e);
		}
	}

	/**
	 * Sets the renderers for a JTable based on data type
	 * @param jt The table for which to set renderers
	 */
	public void setRenderers(JTable jt) {

		DataTypeCellRenderer dtcr = new DataTypeCellRenderer(new DefaultDTCRComponentMap());
		dtcr.setEditMode(editMode);
		// Renderers are picked by getColumnClass: DataType for status and value cells, Integer for
		// icons, and the live JLabel and JComboBox cells passed through.
		jt.setDefaultRenderer(DataType.class, dtcr);
		jt.setDefaultRenderer(Integer.class, new IconRenderer());
		jt.setDefaultRenderer(JComboBox.class, new ComponentPassThroughRenderer());
		// The pass-through editor lets the stored combo box take the click itself.
		jt.setDefaultEditor(JComboBox.class, new ComponentPassThroughTableCellEditor());
		jt.setDefaultRenderer(JLabel.class, new ComponentPassThroughRenderer());
		jt.setDefaultEditor(JLabel.class, new ComponentPassThroughTableCellEditor());
	}

	/**
	 * This provides a return of the list of references to the objects listed in the table.
	 * @return The list of item references
	 */
	public List getItemReferences() {

		Vector oneRow;
		String oneName;
		Iterator iter = supportRows.iterator();
		oneRow = null;
		oneName = null;
		List result = new ArrayList(supportRows.size());

		while (iter.hasNext()) {
			oneRow = (Vector) iter.next();
			// Now add the reference to the result string. These are already formated correctly.
			oneName = (String) oneRow.get(VECTOR_REFERENCE);
			// Error rows carry no reference and are left out.
			if (oneName != null) {
				result.add(oneName);
			}
		}
		return result;
	}

	/**
	 * Returns the class of the column, based on the value in the first row
	 * @param column The column index
	 * @return The class of the values in the column
	 */
	@Override
	public Class<?> getColumnClass(int column) {
		// Only row 0 decides the class, so a column is expected to hold one kind of cell; an error
		// row in row 0 makes every column String.
		Object firstValue = getValueAt(0, column);
		Class result = String.class;
		if (firstValue instanceof DataType) {
			result = DataType.class;
		} else if (firstValue instanceof LabelTextProperty) {
			result = LabelTextProperty.class;
		} else if (firstValue != null) {
			result = firstValue.getClass();
		}
		return result;
	}

	/**
	 * Builds and returns an object property list combo box
	 * @param objRef The reference of the object for which to get the property list
	 * @param classId The class ID of the object
	 * @param classVer The class version
	 * @param attrRef The attribute reference
	 * @return The property list combo box
	 */
	private JComboBox populateAttrList(String objRef, Integer classId, String classVer, Integer attrRef) {

		int selectIdx = -1;
		int attrCount;
		com.rennovio.domain.getpropertylist.Property aProp;
		// The cache is tried first; a miss reads from the server and stores the list only if the
		// object already has an entry.
		Collection theProps = getPropListFromCache(objRef);

		if (theProps == null) {
			theProps = readPropList(objRef, classId, classVer);
			setCachedPropList(objRef, theProps);
		}

		if (theProps == null) {
			logger.error("No properties for object " + objRef );
			return null;
		}

		Vector v = new Vector();

		attrCount = theProps.size();
		if (attrCount <= 0) {
			// An empty list throws instead of returning null, unlike a failed read.
			throw new RuntimeException(LangStringResources.getString("ExtensionInstanceWizard.GetAttrsEmpty"));
		}

		for (int i = 0; i < attrCount; ++i) {
			aProp = (com.rennovio.domain.getpropertylist.Property) theProps.toArray()[i];
			// point to the property id.
			v.add(aProp);
			// if no previous attrRef was provided, set selection to default.
			if (attrRef == null) {
				Boolean isDef = aProp.getDefaultVal();
				if (isDef != null && isDef.booleanValue()) {
					selectIdx = (i);
				}
			} else {
				if ((aProp.getId().intValue()) == attrRef.intValue()) {
					selectIdx = (i);
					continue;
				}
			}
		}

		// If we had no default and no attrRef, then default to the first property in the list, else, barf.
		if (attrRef == null && selectIdx < 0) {
			selectIdx = 0;
		}
		// A given attribute not in the list returns null, and the caller then adds an error row.
		if (attrRef != null && selectIdx < 0) {
			return null;
		}

		JComboBox objAttrList = new JComboBox(v);

		objAttrList.setRenderer(new PropertyListCellRenderer());
		objAttrList.setSelectedIndex(selectIdx);
		objAttrList.revalidate();
		objAttrList.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					attrSelectionChanged(e);
				}
			}
		);

		return objAttrList;
	}

	/**
	 * Retrieves and returns the property list for a given object
	 * @param objRef The reference of the object
	 * @param classId The class ID of the object
	 * @param classVer The class version
	 * @return The property list of the object
	 */
	private Collection readPropList(String objRef, Integer classId, String classVer) {
		PropertyListDirectable dirSave;
		dirSave = (PropertyListDirectable) MetasysComponentFactory.instance().createPropertyListDirectable();
		dirSave.setReference(objRef);
		dirSave.setClassId("-1");
		dirSave.setClassVersion(classVer);
		dirSave.setFilter("1");
		dirSave.getPropertyList();

		// A null error string throws, an empty one means success, and any other text is shown to
		// the user and gives null.
		String theError = dirSave.getErrorString();
		if (theError == null) {
			throw new RuntimeException(LangStringResources.getString("Wizard.GetPropertyListFailed"));
		} else if (!theError.equals("")) {
			WizardUtil.displayErrorBox(null, theError);
			return null;
		}
		// Post read magic
		dirSave.updatePropertyNames(true);

		return dirSave.getReturnedProperties();
	}

	private Vector getNamesFromFullRef(String objRef) {
		if (objRef == null) {
			return null;
		}

		// A cached entry is returned as is, property list included.
		Vector result =  findFullRefInCache(objRef);
		if (result != null) {
			return result;
		}
		// Ok, we don't have the information in the cache. Lets' build it.
		result = new Vector(LASTNAMES + 1);
		result.add(NAMES_FULLREF, objRef);

		try {
			ReadPropertiesDirectable readDirectable = (ReadPropertiesDirectable) MetasysComponentFactory.instance().createReadPropertiesDirectable();

			// 797 is the class attribute, 2390 the object name attribute
			readDirectable.setSingleObjectAttr(objRef, 797);
			readDirectable.addObjectAttr(objRef, 2390);
			readDirectable.readTheAttributes();

			Property nameProp;
			Property classProp;

			// With more than one object returned, the class comes from object 0 and the name from
			// object 1.
			if (readDirectable.getReturnedObjects().size() > 1) {
				classProp = readDirectable.getReturnedProperty(0, 797);
				nameProp = readDirectable.getReturnedProperty(1, 2390);
			} else {
				classProp = readDirectable.getReturnedProperty(0, 797);
				nameProp = readDirectable.getReturnedProperty(0, 2390);
			}

			if (classProp == null) {
				return null;
			}
			// A missing name property throws into the catch, and the whole lookup returns null.
			String objName = nameProp.getData().getString().getString();
			Integer classId = new Integer(classProp.getData().getEnum().getContent());

			if (objName != null && objName.length() > 0) {
				result.add(NAMES_NAME, objName);
			} else {
				// An empty name falls back to the reference.
				result.add(NAMES_NAME, objRef);
			}

			result.add(NAMES_CLASSID, classId);
		} catch (Exception e) {
			// Any failure returns null, and insertObjectRow then needs a class id from elsewhere.
			return null;
		}

		return result;

	}

	/**
	 * null means either no entry for the reference or no list cached for it yet.
	 */
	private Collection getPropListFromCache(String objRef) {
		Vector theEntry = findFullRefInCache(objRef);
		if (theEntry == null) {
			return null;
		}

		return (Collection) theEntry.get(NAMES_PROPS);
	}

	/**
	 * Objects with no entry aren't cached, so their list is read again each time.
	 */
	private void setCachedPropList(String objRef, Collection theProps) {
		Vector theEntry = findFullRefInCache(objRef);
		if (theEntry == null) {
			return;
		}

		theEntry.add(NAMES_PROPS, theProps);
	}

	/**
	 * Linear scan by exact reference match, skipping null entries and null references.
	 */
	private Vector findFullRefInCache(String objRef) {
		if (dataCache == null) {
			return null;
		}

		Vector aRow = null;
		String theRef = null;

		int limit = dataCache.size();
		for (int i=0; i < limit; i++) {
			aRow = (Vector)dataCache.get(i);
			if (aRow == null) {
				continue;
			}
			// check against the given full object reference
			theRef = (String)aRow.get(NAMES_FULLREF);
			if (theRef == null) {
				continue;
			}
			if (theRef.equals(objRef)) {
				return aRow;
			}
		}
		return null;
	}

	private void addNamesToDataCache(String objRef, String objName, Integer objClass) {
		// The first entry for a reference is kept; a later name or class id doesn't replace it.
		if (findFullRefInCache(objRef) != null) {
			return;
		}
		Vector newEntry = new Vector(LASTNAMES+1);
		newEntry.add(NAMES_FULLREF, objRef);
		newEntry.add(NAMES_NAME, objName);
		newEntry.add(NAMES_CLASSID, objClass);
		newEntry.add(NAMES_PROPS, null);

		if (dataCache == null) {
			dataCache = new Vector(5);
		}

		dataCache.add(newEntry);
	}

	public void setReference(String objRef) {
		this.groupObjReference = objRef;
	}
	
	public String getReference() {
		return groupObjReference;
	}
	
	/**
	 * Add a change listener to the model.  This listener
	 * will be informed whenever the observable
	 * status of the model (valid, unsaved changes) changes.
	 * @param newListener The listener to inform
	 */
	public void addValidityChangeListener(ChangeListener newListener) {
		validityListeners.add(newListener);
	}

	/**
	 * Remove the given listener
	 * @param toRemove The listener to remove
	 */
	public void removeValidityChangeListener(ChangeListener toRemove) {
		validityListeners.remove(toRemove);
	}

	/**
	 * Call this method when observable changes to the object occur.
	 */
	private void informChangeListeners() {
		// Called synchronously, with a fresh event for each listener.
		for (ChangeListener theListener: validityListeners) {
			theListener.stateChanged(new ChangeEvent(this));
		}
	}
	/**
	 * @param pList, a Collection of Properties belonging to an object.
	 * Uses the reference to find the rows to update.
	 */
	private void updateRowData(Collection pList) {
		Iterator iter = pList.iterator();
		int count = 0;

		while (iter.hasNext() ) {
			Property nextProperty = (Property) iter.next();
			String theRef = nextProperty.getObjectReference();
			count = supportRows.size();

			// now run thru all rows to find all old rows of that object reference
			for (int i = 0; i < count; i++) {
				String rowRef = (String)(((Vector)supportRows.get(i)).get(VECTOR_REFERENCE));
				if (rowRef != null && rowRef.equals(theRef)) {
					updateRow(nextProperty, i);
				}
			}
		}
	}

	/**
	 * @param aProp, a Property belonging to an object,  with a new attribute value.
	 * @param idx, an int, the index of the row of the table that will
	 * display the attribute value of the object Property pointer. Make sure
	 * that it is the correct Row and Col of the JTable!
	 */
	private void updateRow( Property aProp, int idx) {
		// first set status:
		Data aData = aProp.getData();
		DataType theDataObj = (DataTypeFactory.getDataType( aData, null));
		// A status update is written to the status column whatever attribute the row shows.
		if (aProp.getId().intValue() == ATTRIBUTE_STATUS ) {
			// first, udpate status
			setValueAt( theDataObj, idx, COLUMN_STATUS);
		}

		Vector supportRow = (Vector) supportRows.get(idx);
		if (supportRow == null) {
			return;
		}

		Integer attrId = (Integer) supportRow.get(VECTOR_ATTRID);
		if (attrId == null) {
			return;
		}

		// if it is the wrong attr, just forget it, we don't want it.
		if (!(attrId.intValue() == aProp.getId().intValue())) {
			return;
		}
		setValueAt( theDataObj, idx, COLUMN_VALUE);
	}

	/**
	 * @param evt, an event whose new value is a Collection of properties ( type = Property) which contains all the
	 * items who's value changed, along with their attribute values and status
	 * Make apropriate update of entries in the table
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// The new value must be a Collection of Property, or the cast and the loop fail.
		Collection pList = (Collection) evt.getNewValue();
		updateRowData(pList);
	}
	
	public void handleFault(String aMessage, int aCode, Object aElement) {
    }

	public boolean isCellEditable(int row, int column) {
		
		if (editMode == false) {
			return false;
		}
		
		// Only the attribute list column in edit mode is editable, which is what makes the combo
		// box usable.
		if (column == COLUMN_ATTRLIST) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * @see com.rennovio.framework.cpm.CPMListener#prepareForDelete()
	 */
	public boolean prepareForDelete()
	{
		// removes itself as a CPM listener
		PropertySubject propertyManager = (PropertySubject)MetasysComponentFactory.instance().createClientPropertyManager();
		// Error rows have no reference and were never registered, so getItemReferences leaves them
		// out.
		Iterator iterator = getItemReferences().iterator();
		while (iterator.hasNext())
			propertyManager.removePropertyChangeListener(iterator.next().toString(), this);
		
		return true;
	}
	
	/**
	 * @see com.rennovio.framework.cpm.CPMListener#prepareForHide()
	 */
	public void prepareForHide()
	{
		// suspends all their property change actions
		PropertySubject propertyManager = (PropertySubject)MetasysComponentFactory.instance().createClientPropertyManager();
		Iterator iterator = getItemReferences().iterator();
		while (iterator.hasNext())
			propertyManager.suspendPropertyChangeListener(iterator.next().toString(), this);
	}
	
	/**
	 * @see com.rennovio.framework.cpm.CPMListener#prepareForShow()
	 */
	public void prepareForShow()
	{
		// resumes all their property change actions
		PropertySubject propertyManager = (PropertySubject)MetasysComponentFactory.instance().createClientPropertyManager();
		Iterator iterator = getItemReferences().iterator();
		while (iterator.hasNext())
			propertyManager.resumePropertyChangeListener(iterator.next().toString(), this);
	}

	public void addClientPropertyListeners() {

		Vector uData = null;
		PropertySubject propMgr;
		ArrayList prefs = new ArrayList(3);

		try {
			propMgr = (PropertySubject) MetasysComponentFactory.instance().createClientPropertyManager();

			// Listeners are registered per row, so an object listed twice registers once for each
			// row.
			int dirtyIdx = supportRows.size();

			for (int i=0; i < dirtyIdx; i++) {
				uData = (Vector) supportRows.get(i);
				if (uData == null ) {
					continue;
				}
				String ref = (String)uData.get(VECTOR_REFERENCE);
				if (ref == null) {
					continue;
				}
				Integer attr = (Integer) uData.get(VECTOR_ATTRID);
				if (attr == null) {
					continue;
				}
				// Each row registers for its own attribute and for status.
				Object theObj1 = propMgr.addPropertyChangeListener(ref, attr, this);
				if (theObj1 != null) {
					prefs.add(theObj1);
				}
				Object theObj2 = propMgr.addPropertyChangeListener(ref, ATTRIBUTE_STATUS, this);
				if (theObj2 != null) {
					prefs.add(theObj2);
				}
				if (prefs.size() == 0) {
					continue;
				}
				// Whatever the manager returns is treated as Property values and applied at once,
				// so rows need not wait for the first event.
				updateRowData(prefs);
				prefs.clear(); // reset so that we don't add the same attrs each time
			}
		} catch (CPMException exc) {
			// A failure stops registration for the remaining rows; uData is the support row being
			// handled.
			logger.error("GroupExtensionView failed to register with PM." + uData, exc);
		}
	}
}
