package com.rennovio.metasys.ui.component.equipmentDefinition;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Enum;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.ObjRef;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.objects.PointPreference;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.domain.type.UShortDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("serial")
public class EquipmentDefinitionEditorTableModel extends DefaultTableModel {

    private static final Logger logger = LogManager.getLogger(EquipmentDefinitionEditorTableModel.class);

    public static final int DISPLAY_DATA_COLUMN = 0;
    public static final int LABEL_COLUMN = 1;
    public static final int SHORT_NAME_COLUMN = 2;
    public static final int CATEGORY_COLUMN = 3;
    public static final int SOURCE_ATTR_COLUMN = 4;
    public static final int INSTANCE_COLUMN = 5;
    public static final int NET_POINT_ADDR_COLUMN = 6;
    public static final int NET_POINT_TYPE_COLUMN = 7;
    public static final int SEARCH_CRITERIA_COLUMN = 8;
    public static final int FQR_COLUMN = 9;
    public static final int UNIQUE_ID_COLUMN = 10;
    public static final int ORIGINAL_ROW_ATTRIBUTE = 11;
    public static final String NET_POINT_ADDRESS_NOT_USED_VALUE = "0";

    private boolean isEditing;
    private IPointDataDefinition defaultPointDefinition;
    private Vector<PointDefinition> initialDisplayData;
    private long uniqueRowId;
    private boolean displayDataToggle;
    private boolean hasCategoryData;
    private ArrayList<PointPreference> pointPreferences;

    private long originalRowAttribute;

    /**
     * @return true if there are category specific data points otherwise false
     */
    public boolean hasCategoryData() {
        return hasCategoryData;
    }

    /**
     * @return a list of point preferences
     */
    public ArrayList<PointPreference> getPointPreferences() {
        return pointPreferences;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.DefaultTableModel#setValueAt(java.lang.Object, int, int)
     */
    @Override
    public void setValueAt(Object aValue, int row, int column) {
        super.setValueAt(aValue, row, column);

        // Editing the short name fills in the category from the first point preference that lists
        // a matching short name, ignoring case. If nothing matches, the category is set to an
        // empty string. This only happens when category data is in use and preferences are
        // present.
        if (column == SHORT_NAME_COLUMN && hasCategoryData && null != getPointPreferences()) {
            String suggestedDisplayName = "";
            boolean nameMatchFound = false;
            StringDataType shortNameValue = (StringDataType) aValue;
            String newShortName = shortNameValue.getData();

            for (PointPreference availDisplayName : getPointPreferences()) {
                if (nameMatchFound) {
                    break;
                }

                for (String shortName : availDisplayName.getShortnames()) {
                    if (newShortName.equalsIgnoreCase(shortName)) {
                        suggestedDisplayName = availDisplayName.getDisplayName();
                        nameMatchFound = true;
                        break;
                    }
                }
            }

            StringDataType cellValue = (StringDataType) super.getValueAt(row, CATEGORY_COLUMN);
            // The existing category cell object is changed in place. It is then written back so
            // the table fires a change event. Nothing is written when the value already matches,
            // ignoring case.
            if (!cellValue.getData().equalsIgnoreCase(suggestedDisplayName)) {
                cellValue.setDataInternal(suggestedDisplayName);
                super.setValueAt(cellValue, row, CATEGORY_COLUMN);
            }
        }
    }

    /**
     * Construct table model.
     *
     * @param hasCategoryData
     *            true if there is category specific data points
     * @param availablePointDisplayNames
     *            The list of available point display names
     */
    public EquipmentDefinitionEditorTableModel(boolean hasCategoryData,
            ArrayList<PointPreference> availablePointDisplayNames) {
        addColumn(LangStringResources.getString("equipmentDefinitionEditor.table.column.displayData"));
        addColumn(LangStringResources.getString("equipmentDefinitionEditor.table.column.label"));
        addColumn(LangStringResources.getString("equipmentDefinitionEditor.table.column.shortName"));
        addColumn(LangStringResources.getString("equipmentDefinitionEditor.table.column.category"));
        addColumn(LangStringResources.getString("equipmentDefinitionEditor.table.column.sourceAttr"));
        addColumn(LangStringResources.getString("equipmentDefinitionEditor.table.column.instance"));
        addColumn(LangStringResources.getString("equipmentDefinitionEditor.table.column.netPointAddr"));
        addColumn(LangStringResources.getString("equipmentDefinitionEditor.table.column.netPointType"));
        addColumn(LangStringResources.getString("equipmentDefinitionEditor.table.column.searchCriteria"));
        addColumn(""); // FQR column
        addColumn(""); // Unique id column
        addColumn(""); // Original row attribute column

        uniqueRowId = 0;
        // Row attributes are numbered from 7000. The display data list refers to rows by this
        // number, so enum content "7003" maps to zero-based row 3.
        originalRowAttribute = 7000;
        initialDisplayData = new Vector<>();
        this.hasCategoryData = hasCategoryData;
        this.pointPreferences = availablePointDisplayNames;
    }

    /**
     * Set the view into the table
     *
     * @param getViewData
     *            the view
     */
    public void setViewData(View getViewData) {
        Property uniqueProperty = DomainObjectUtilities.getPropertyFromView(getViewData, null, null, 4560);
        Property displayData = DomainObjectUtilities.getPropertyFromView(getViewData, null, null, 4561);
        defaultPointDefinition = new PointDataDefinition(uniqueProperty.getData().getUniqueProp(),
                displayData.getData().getUniqueProp(), hasCategoryData);
        Vector<Integer> initialZeroBasedDisplayDataIndices = getInitialZeroBasedDisplayDataIndices(
                displayData.getData());
        Struct[] uniqueData = uniqueProperty.getData().getListof().getStruct();

        // Without unique structs there are no rows to add. initialDisplayData keeps its earlier
        // value in that case.
        if (uniqueData == null) {
            return;
        }

        // On load, every row shares this one empty ObjRef instance in its FQR cell.
        ObjRef emptyObjRef = new ObjRef();
        emptyObjRef.setItemName("");
        emptyObjRef.setObjRef("");

        for (int i = 0; i < uniqueData.length; i++) {
            Collection<StructElement> elements = uniqueData[i].getStructElement();
            Map<Integer, DataType> map = DomainObjectUtilities.decomposeStruct(uniqueProperty,
                    defaultPointDefinition.getUniquePropStructElements(), elements, null, false,
                    getPointPreferences());

            Vector<Object> row = new Vector<>();
            // A row starts as display data only if its zero-based position appears in the initial
            // display data indices.
            row.add(initialZeroBasedDisplayDataIndices.contains(i));
            row.add(map.get(Integer.valueOf(10))); // Label
            row.add(map.get(Integer.valueOf(470))); // Short Name
            row.add(map.get(Integer.valueOf(472))); // Category Name
            row.add(map.get(Integer.valueOf(225))); // Source Attribute
            row.add(map.get(Integer.valueOf(5))); // instance
            row.add(map.get(Integer.valueOf(117))); // Network point addr
            row.add(map.get(Integer.valueOf(116))); // Net point type
            row.add(map.get(Integer.valueOf(471))); // Search
            // Criteria
            row.add(emptyObjRef); // FQR
            // Loaded rows take ids 0 to n-1, and the counter then stands at n.
            row.add(Long.valueOf(uniqueRowId)); // unique id for row
            row.add(Long.valueOf(originalRowAttribute)); // original
            // row
            // attribute

            addRow(row);

            uniqueRowId++;
            originalRowAttribute++;
        }

        // This has to run after the rows are added, because it builds each definition by reading
        // rows already in the table.
        initialDisplayData = getInitialDisplayData(displayData.getData());
    }

    /**
     * Get the initial display data point definitions based on a data object
     *
     * @param data
     *            the data
     * @return a list of point definitions
     */

    private Vector<PointDefinition> getInitialDisplayData(Data data) {
        if (null == data || null == data.getListof() || null == data.getListof().getEnum()) {
            return new Vector<>();
        }

        Vector<PointDefinition> displayDataPoints = new Vector<>();
        for (Enum e : data.getListof().getEnum()) {
            // The enum content is a row attribute from 7000 upward. For example, "7002" becomes
            // row 2. Content that is not a number throws NumberFormatException.
            displayDataPoints.add(getPointDefinitionFromRow(Integer.parseInt(e.getContent()) - 7000));
        }

        return displayDataPoints;
    }

    /**
     * Get the initial display data point indices, zero based , based on a data object
     *
     * @param data
     *            the data
     * @return a list of point indices
     */

    private Vector<Integer> getInitialZeroBasedDisplayDataIndices(Data data) {
        if (null == data || null == data.getListof() || null == data.getListof().getEnum()) {
            return new Vector<>();
        }

        Vector<Integer> displayDataPointIndices = new Vector<>();
        for (Enum e : data.getListof().getEnum()) {
            // This uses the same 7000-based numbering as getInitialDisplayData. For example,
            // "7000" marks row 0 as display data.
            displayDataPointIndices.add(Integer.parseInt(e.getContent()) - 7000);
        }

        return displayDataPointIndices;
    }

    /**
     * Get the initial display data point definitions.
     *
     * @return a list of point definitions
     */
    public Vector<PointDefinition> GetInitialDisplayData() {
        return initialDisplayData;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.DefaultTableModel#getColumnClass(int)
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // The column classes match what each row holds in columns 0, 9, 10 and 11. Every other
        // column holds a DataType.
        if (columnIndex == DISPLAY_DATA_COLUMN) {
            return Boolean.class;
        } else if (columnIndex == FQR_COLUMN) {
            return ObjRef.class;
        } else if (columnIndex == UNIQUE_ID_COLUMN || columnIndex == ORIGINAL_ROW_ATTRIBUTE) {
            return Long.class;
        }
        return DataType.class;
    }

    /**
     * Set the table to edit mode
     *
     * @param enable
     *            true to enter edit mode, otherwise false to stay in view mode
     */
    public void setEditing(boolean enable) {
        isEditing = enable;
    }

    /**
     * @return true if the table is in edit mode
     */
    public boolean isEditing() {
        return isEditing;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        // When editing, every cell is editable, including the FQR, unique id and original row
        // attribute columns. Outside edit mode, nothing is editable.
        return isEditing;
    }

    /**
     * Add a default point to the table
     */
    public void addDefaultPoint() {
        ObjRef emptyObjRef = new ObjRef();
        emptyObjRef.setItemName("");
        emptyObjRef.setObjRef("");
        // New points have no object reference yet, so they carry an empty FQR.
        addPoint(defaultPointDefinition.createNewDefault(), emptyObjRef);
    }

    /**
     * Add a point to the table
     *
     * @param pointData
     *            the point data
     * @param objectRef
     *            the object reference
     */
    private void addPoint(Vector<DataType> pointData, ObjRef objectRef) {
        Vector<Object> row = new Vector<>();
        row.add(false);
        row.addAll(pointData);
        row.add(objectRef);
        // The counter is incremented before use here, so the first point added after loading n
        // rows gets id n+1. Ids only ever grow, so a removed row's id is never handed out again.
        uniqueRowId++;
        row.add(Long.valueOf(uniqueRowId));

        // The original row attribute keeps counting from where loading stopped. Because of that,
        // new rows never reuse an attribute from a loaded row, even after removals.
        row.add(Long.valueOf(originalRowAttribute));
        originalRowAttribute++;

        addRow(row);
    }

    /**
     * Remove the points based on the row index
     *
     * @param rowsToRemove
     *            the rows to remove
     */
    public void removePoints(int[] rowsToRemove) {
        if (rowsToRemove.length > 0) {
            // Rows are removed from the last index to the first, so each removal leaves the lower
            // indices still pointing at the intended rows. This relies on rowsToRemove being
            // sorted in ascending order.
            for (int i = rowsToRemove.length - 1; i >= 0; i--) {
                removeRow(rowsToRemove[i]);
            }
        }
    }

    /**
     * @return the unique data based on all rows in the table
     * @throws Exception
     *             when changes are invalid
     */
    public Data getAllEntries() throws Exception {
        Data data = new Data();
        data.setUniqueProp(defaultPointDefinition.getUniqueProp());

        ArrayList<Struct> structs = new ArrayList<>(getRowCount());
        for (int i = 0; i < getRowCount(); i++) {
            // The list holds the eight value columns and the original row attribute. The display
            // flag, FQR and unique id columns are not sent.
            Collection<StructElement> elements = new Vector<>(getColumnCount() - 1);
            elements.add(getStringElement(getValueAt(i, LABEL_COLUMN)));
            elements.add(getStringElement(getValueAt(i, SHORT_NAME_COLUMN)));
            elements.add(getCategoryStructElement(getValueAt(i, CATEGORY_COLUMN)));
            elements.add(getEnumElement(getValueAt(i, SOURCE_ATTR_COLUMN)));
            elements.add(getStringElement(getValueAt(i, INSTANCE_COLUMN)));
            elements.add(getUShortElement(getValueAt(i, NET_POINT_ADDR_COLUMN)));
            elements.add(getEnumElement(getValueAt(i, NET_POINT_TYPE_COLUMN)));
            elements.add(getStringElement(getValueAt(i, SEARCH_CRITERIA_COLUMN)));

            StructElement longPointer = new StructElement();
            // The original row attribute goes last, after the eight value elements. This keeps the
            // element order the same for every row struct.
            longPointer.setUnsignedLong(new LongPointer(new Long(((Long) getValueAt(i, ORIGINAL_ROW_ATTRIBUTE)))));
            elements.add(longPointer);

            Struct rowStruct = new Struct();
            rowStruct.setStructElement(elements);
            structs.add(rowStruct);
        }
        ValueList uniqueProps = new ValueList();
        uniqueProps.setStruct(structs.toArray(new Struct[getRowCount()]));
        data.setListof(uniqueProps);

        return data;
    }

    /**
     * Get the category struct element
     *
     * @param cellValue
     *            the category cell value
     * @return the category struct element
     * @throws Exception
     */
    private StructElement getCategoryStructElement(Object cellValue) throws Exception {
        // With category data, the struct carries the absolute URI of the first preference whose
        // display name matches the category, ignoring case. If nothing matches, or there are no
        // preferences, it carries an empty string.
        if (hasCategoryData) {
            String uri = "";
            ArrayList<PointPreference> availableDisplayNames = getPointPreferences();
            if (null != availableDisplayNames) {
                StringDataType cellValueString = (StringDataType) cellValue;
                String category = cellValueString.getData();

                for (PointPreference nameValuePair : availableDisplayNames) {
                    if (nameValuePair.getDisplayName().equalsIgnoreCase(category)) {
                        uri = nameValuePair.getAbsoluteUri();
                        // Once we find the first match we break
                        break;
                    }
                }
            }
            StructElement stringElement = new StructElement();
            stringElement.setString(uri);
            return stringElement;
        } else {
            // Without category data, the category cell holds an enum and is sent as one.
            return getEnumElement(cellValue);
        }
    }

    /**
     * @param cellValue
     *            the cell value
     * @return the string struct element
     */
    private StructElement getStringElement(Object cellValue) {
        // A cell of the wrong type stops getAllEntries with IllegalArgumentException instead of
        // sending partial data.
        if (!(cellValue instanceof StringDataType)) {
            throw new IllegalArgumentException("Expecting a string data type and received: " + cellValue);
        }
        StructElement stringElement = new StructElement();
        StringDataType cellValueString = (StringDataType) cellValue;
        stringElement.setString(cellValueString.getData());
        return stringElement;
    }

    /**
     * @param cellValue
     *            the cell value
     * @return the enum struct element
     */
    private StructElement getEnumElement(Object cellValue) {
        if (!(cellValue instanceof EnumDataType)) {
            throw new IllegalArgumentException("Expecting an enum data type and received: " + cellValue);
        }
        StructElement enumElement = new StructElement();
        Enum newEnum = new Enum();
        EnumDataType enumDataType = (EnumDataType) cellValue;
        newEnum.setContent(enumDataType.getDomainData().getEnum().getContent());
        enumElement.setEnum(newEnum);
        return enumElement;
    }

    /**
     * @param cellValue
     *            the cell value
     * @return the unsigned short struct element
     */
    private StructElement getUShortElement(Object cellValue) {
        if (!(cellValue instanceof UShortDataType)) {
            throw new IllegalArgumentException("Expecting a ushort data type and received: " + cellValue);
        }
        StructElement enumElement = new StructElement();
        UShortDataType newUShort = (UShortDataType) cellValue;
        String data = newUShort.getData();
        // A blank network point address is sent as 0, meaning the address is not used. Any other
        // text that is not a number throws NumberFormatException.
        if (data.trim().isEmpty()) {
            enumElement.setUnsignedShort(
                    new IntegerPointer(Integer.valueOf(Integer.parseInt(NET_POINT_ADDRESS_NOT_USED_VALUE))));
        } else {
            enumElement.setUnsignedShort(new IntegerPointer(Integer.valueOf(Integer.parseInt(newUShort.getData()))));
        }
        return enumElement;
    }

    /**
     * @return an empty display data
     */
    public Data getEmptyDisplayData() {
        Data data = new Data();
        data.setUniqueProp(defaultPointDefinition.getDisplayDataUniqueProp());
        return data;
    }

    /**
     * Add points to be displayed.
     *
     * @param items
     *            the points to be displayed
     */
    public void addPoints(Vector<PointDefinition> items) {
        for (PointDefinition item : items) {
            // Each point keeps its own FQR and gets a new unique id and original row attribute.
            addPoint(defaultPointDefinition.createPointData(item), item.getFqr());
        }
    }

    /**
     * @return a list of the display data point definitions
     */
    public Vector<PointDefinition> getDisplayDataPointDefinitions() {
        Vector<PointDefinition> displayData = new Vector<>();

        for (int i = 0; i < getRowCount(); i++) {
            Boolean isIncluded = (Boolean) getValueAt(i, DISPLAY_DATA_COLUMN);
            // The display data cell is always a Boolean, because every row is created with one in
            // column 0.
            if (isIncluded) {
                displayData.add(getPointDefinitionFromRow(i));
            }
        }

        return displayData;
    }

    /**
     * Get the point definition from a row
     *
     * @param rowIndex
     *            the index of the row
     * @return the point definition
     */
    private PointDefinition getPointDefinitionFromRow(int rowIndex) {
        String label = ((StringDataType) getValueAt(rowIndex, LABEL_COLUMN)).getData();
        String shortName = ((StringDataType) getValueAt(rowIndex, SHORT_NAME_COLUMN)).getData();
        Object category = getPointCategoryValue(getValueAt(rowIndex, CATEGORY_COLUMN));
        int sourceAttr = ((EnumDataType) getValueAt(rowIndex, SOURCE_ATTR_COLUMN)).getEnumItem();
        String instance = ((StringDataType) getValueAt(rowIndex, INSTANCE_COLUMN)).getData();

        final String netPointAddrString = ((UShortDataType) getValueAt(rowIndex, NET_POINT_ADDR_COLUMN)).getData();
        // An empty address means the address is not used
        int netPointAddress = Integer.parseInt(netPointAddrString.trim().isEmpty()
                ? NET_POINT_ADDRESS_NOT_USED_VALUE : netPointAddrString);
        int netPointType = ((EnumDataType) getValueAt(rowIndex, NET_POINT_TYPE_COLUMN)).getEnumItem();

        String searchCriteria = ((StringDataType) getValueAt(rowIndex, SEARCH_CRITERIA_COLUMN)).getData();
        ObjRef fqr = (ObjRef) getValueAt(rowIndex, FQR_COLUMN);
        long uniqueId = ((Long) getValueAt(rowIndex, UNIQUE_ID_COLUMN)).longValue();

        return new PointDefinition(label, shortName, category, sourceAttr, instance, netPointAddress, netPointType,
                searchCriteria, fqr, uniqueId, hasCategoryData);
    }

    /**
     * @param cellValue
     *            the cell value
     * @return the category of the point
     */
    private Object getPointCategoryValue(Object cellValue) {
        // A category is returned as a String when category data is in use, and as the enum item
        // Integer otherwise. PointDefinition is given hasCategoryData so it can tell which of the
        // two it holds.
        if (hasCategoryData) {
            StringDataType cellValueString = (StringDataType) cellValue;
            return cellValueString.getData();
        } else {
            EnumDataType cellValueEnum = (EnumDataType) cellValue;
            return Integer.valueOf(cellValueEnum.getEnumItem());
        }
    }

    /**
     * @param uniqueId
     *            the unique id of the point
     * @return the current source attribute based on the unique id
     * @throws Exception
     *             if it cannot be found in the table
     */
    public int getCurrentAttributeByPointUniqueId(long uniqueId) throws Exception {
        for (int i = 0; i < getRowCount(); i++) {
            if (((Long) getValueAt(i, UNIQUE_ID_COLUMN)).longValue() == uniqueId) {
                // Row attributes are numbered from 7000
                return i + 7000;
            }
        }
        throw new Exception("Could not find uniqueId in current rows.");
    }

    /**
     * Toggle the display data column for all rows
     */
    public void toggleDisplayData() {
        refreshToggleState();
        for (int i = 0; i < getRowCount(); i++) {
            setValueAt(Boolean.valueOf(displayDataToggle), i, DISPLAY_DATA_COLUMN);
        }
    }

    /**
     * Toggle the state of the display data toggle
     */
    private void refreshToggleState() {
        // The toggle normally flips, but the current selection overrides it. If every row is
        // already selected, all rows get cleared. If no row is selected, all rows get selected. So
        // the first click selects everything unless everything is already selected.
        displayDataToggle = !displayDataToggle;
        if (allDisplayDataSelected()) {
            displayDataToggle = false;
        } else if (allDisplayDataEmpty()) {
            displayDataToggle = true;
        }
    }

    /**
     * @return true is all the display data is empty
     */
    private boolean allDisplayDataEmpty() {
        for (int i = 0; i < getRowCount(); i++) {
            Boolean isIncluded = (Boolean) getValueAt(i, DISPLAY_DATA_COLUMN);
            if (isIncluded) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return true if all the display data is selected.
     */
    private boolean allDisplayDataSelected() {
        for (int i = 0; i < getRowCount(); i++) {
            Boolean isIncluded = (Boolean) getValueAt(i, DISPLAY_DATA_COLUMN);
            if (!isIncluded) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clear the instance column
     */
    public void clearInstanceColumn() {
        clearStringColumn(INSTANCE_COLUMN);
    }

    /**
     * Clear the search criteria column
     */
    public void clearSearchCriteriaColumn() {
        clearStringColumn(SEARCH_CRITERIA_COLUMN);
    }

    /**
     * Clear the network points addresses column
     */
    public void clearNetPointAddressColumn() {
        for (int i = 0; i < getRowCount(); i++) {
            UShortDataType networkPoint = (UShortDataType) getValueAt(i, NET_POINT_ADDR_COLUMN);
            // The existing cell object is changed in place, then set back so listeners are
            // notified.
            networkPoint.setData(NET_POINT_ADDRESS_NOT_USED_VALUE);
            setValueAt(networkPoint, i, NET_POINT_ADDR_COLUMN);
        }
    }

    /**
     * Clear the string column
     *
     * @param column
     *            the column index
     */
    private void clearStringColumn(int column) {
        for (int i = 0; i < getRowCount(); i++) {
            StringDataType cell = (StringDataType) getValueAt(i, column);
            // The cell is changed in place and set back so listeners are notified. These calls go
            // through setValueAt, so clearing never touches the category column.
            cell.setData("");
            setValueAt(cell, i, column);
        }
    }

    /**
     * @return the FQR's of the objects in the table
     */
    public List<ObjRef> getFqrs() {
        List<ObjRef> fqrs = new Vector<>();
        for (int i = 0; i < this.getRowCount(); i++) {
            fqrs.add((ObjRef) this.getValueAt(i, FQR_COLUMN));
        }
        return fqrs;
    }

    /**
     * Set the FQR's into the table
     *
     * @param fqrs
     *            the list of FQR's
     */
    public void setFqrs(List<ObjRef> fqrs) {
        // If the list size differs from the row count, nothing is changed and no error is
        // reported.
        if (fqrs.size() != getRowCount()) {
            return;
        }
        for (int i = 0; i < getRowCount(); i++) {
            setValueAt(fqrs.get(i), i, FQR_COLUMN);
        }
    }

    /**
     * Clear the FQR
     */
    public void clearFqrs() {
        for (int i = 0; i < getRowCount(); i++) {
            // Each row gets its own empty ObjRef, unlike loading, where one instance is shared by
            // all rows.
            ObjRef emptyObjRef = new ObjRef();
            emptyObjRef.setItemName("");
            emptyObjRef.setObjRef("");
            setValueAt(emptyObjRef, i, FQR_COLUMN);
        }
    }
}
