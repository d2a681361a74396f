/*
 * Adapts one point-list domain object, a list of numbered properties under a class id, to a row of
 * a JIDE tree table. Each cell read goes through getValueAt, which builds a fresh DataType for the
 * column from the object's properties. Each cell edit goes through setValueAt, which writes back
 * into those properties. A class-id edit swaps the property set that belongs to the point's state
 * kind. A states edit is pushed into the child rows. A reference edit is prefixed with the
 * parent's reference, and the new prefix is carried down the subtree through setReference and
 * notifyChildrenParentReferenceChanged.
 */
package com.rennovio.metasys.ui.component.pointlisteditor;

import com.rennovio.domain.core.AttrRef;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.EnumProp;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.ListofProp;
import com.rennovio.domain.core.ObjRefProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.Option;
import com.rennovio.framework.type.RedirectedValue;
import com.jidesoft.grid.AbstractExpandableRow;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Node;
import com.jidesoft.grid.RootExpandableRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.swing.event.TableModelEvent;

/**
 * Extension of AbstractExpandableRow to represent a row in a TreeTableModel
 */
public class PointListRow extends AbstractExpandableRow {
    /** Null datatype */
    public static final DataType BLANK_DATA_TYPE = new DefaultDataType("---");

    public static final int DEFAULT_MULTI_STATES_NUMBER_OF_STATES = 4;

    public static final int DEFAULT_UNITS_ENUM_ID = 95;

    /**
     * Child rows. setChildren stores the caller's list as is (it only casts), so the row and its
     * caller share one list.
     */
    private List<PointListRow> children;

    /**
     * The wrapped domain object. Every getter and setter below reads or replaces entries of its
     * property list, so the row itself holds no copy of any value.
     */
    private com.rennovio.domain.getview.Object object;

    /** List of IDs for Bacnet points */
    private static List<Integer> bacnetPoints = Arrays.asList(new Integer[] {
            500, 501, 502,
            503, 504, 505, 513,
            514, 519 });

    /** List of IDs for JCI points */
    private static List<Integer> jciPoints = Arrays.asList(new Integer[] {
            599, 600,
            601, 602,
            603, 604,
            606, 608 });

    /**
     * Holds the same six ids as getClassIdsSupportingUnits, the ids that determineClassIdType maps
     * to ANALOG.
     */
    public static List<Integer> getAnalogPointClasses = Arrays
            .asList(new Integer[] { 500,
                    501, 502,
                    599, 600,
                    601 });

    /**
     * State kinds that decide which properties a point carries: ANALOG has 117, MULTI_STATE has
     * 931 and 74, TWO_STATE has 931, and MSTP_PULSE_COUNTER has none of these.
     */
    private enum ClassIdType {
        ANALOG, MULTI_STATE, TWO_STATE, MSTP_PULSE_COUNTER
    }

    /**
     * Create a new AbstractExpandableRow
     * @param object the domain object that this row represents.
     */
    public PointListRow(com.rennovio.domain.getview.Object object) {
        this.object = object;
        // Starts empty, so a new row reports no children until setChildren is called.
        this.children = new ArrayList<PointListRow>();
    }

    /**
     * Replaces the object's property list so that it fits the new class id. The builder starts
     * from the current properties, and its result is written back only when the ids or kinds
     * differ, so the early returns leave the object untouched.
     */
    private void adjustForClassIdChange(int oldClassId, int newClassId, com.rennovio.domain.getview.Object object) {
        if (oldClassId == newClassId) {
            return;
        }
        PropertiesBuilder propertiesBuilder = new PropertiesBuilder(object.getProperty());
        // Switching between the two totalization ids 276 and 275 swaps their own extra properties.
        // These ids are in none of the kind lists, so the generic path would see both as ANALOG
        // and change nothing.
        if (276 == oldClassId && 275 == newClassId) {

            propertiesBuilder.removePropery(2042).addTimebase().removePropery(799);

        } else if (275 == oldClassId && 276 == newClassId) {
            propertiesBuilder.addValuePerPulse().removePropery(2035).addScaleFactor();

        } else {
            // For example, 500 (ANALOG) to 503 (TWO_STATE) removes 117 and then adds the two-state
            // states text.
            ClassIdType oldClassIdType = determineClassIdType(oldClassId);
            ClassIdType newClassIdType = determineClassIdType(newClassId);
            // Same kind, as with 500 to 501: the properties already fit, so nothing is rebuilt.
            if (oldClassIdType == newClassIdType) {
                return;
            }
            // Removals must come before additions, because going from MULTI_STATE to TWO_STATE
            // removes 931 and then re-adds it in two-state form.
            switch (oldClassIdType) {
                case ANALOG:
                    propertiesBuilder.removePropery(117);
                    break;
                case MULTI_STATE:
                    propertiesBuilder.removePropery(931).removePropery(74);
                    break;
                case TWO_STATE:
                    propertiesBuilder.removePropery(931);
                    break;
                default:
                    break;
            }
            // MSTP_PULSE_COUNTER (608) adds nothing, so moving to it only strips the old kind's
            // properties.
            switch (newClassIdType) {
                case ANALOG:
                    propertiesBuilder.addUnits();
                    break;
                case MULTI_STATE:
                    // BACnet multi-state points get no default states
                    if (!bacnetPoints.contains(newClassId)) {
                        propertiesBuilder.addStatesText_Multi().addNumberStates_Multi();
                    }
                    break;
                case TWO_STATE:
                    propertiesBuilder.addStatesText_Two();
                    break;
                default:
                    break;
            }
        }

        // Writes to the row's own object. setValueAt passes that same object in as the argument.
        this.object.setProperty(propertiesBuilder.getProperties());
    }

    /**
     * Checks units, then two-state, then multi-state, then pulse counter. Each of the 17 supported
     * point ids sits in exactly one list, so for those the order makes no difference.
     */
    private ClassIdType determineClassIdType(int classId) {
        if (getClassIdsSupportingUnits().contains(classId)) {
            return ClassIdType.ANALOG;
        } else if (getClassIdsSupportingTwoStates().contains(classId)) {
            return ClassIdType.TWO_STATE;
        } else if (getClassIdsSupportingMultiStates().contains(classId)) {
            return ClassIdType.MULTI_STATE;
        } else if (getClassIdsSupportingMstpPulseCounter().contains(classId)) {
            return ClassIdType.MSTP_PULSE_COUNTER;
        }
        // Any id in none of the lists, such as 275 or 276, counts as ANALOG.
        return ClassIdType.ANALOG;
    }

    /**
     * Returns the data of the first property whose id matches, or null when the object lacks it.
     * Callers treat null as "show a blank cell".
     */
    private Data findData(int propertyId) {
        for (Property property : object.getProperty()) {
            if (property.getId().intValue() == propertyId) {
                return property.getData();
            }
        }
        return null;
    }

    @Override
    public List getChildren() {
        return children;
    }

    /**
     * Builds a list-of-object-reference Data holding one AttrRef for every supported point in the
     * whole tree, used as the choice list for the alarm setpoint columns.
     */
    private Data getAllPoints() {
        Data data = new Data();
        UniqueProp uniqueProp = new UniqueProp();
        ListofProp listofProp = new ListofProp();
        UniqueProp listItemProp = new UniqueProp();
        listItemProp.setObjrefProp(new ObjRefProp());
        listofProp.setUniqueProp(listItemProp);
        uniqueProp.setListofProp(listofProp);
        data.setUniqueProp(uniqueProp);
        ValueList valueList = new ValueList();
        // Need to go to the top of the tree
        Node topNode = (Node) this.getParent();
        // Needs a parent: the walk starts at getParent. It climbs to the top node, then moves to
        // the first sibling at that level, so the scan starts at the first top-level row.
        while (topNode.getParent() != null) {
            topNode = (Node) topNode.getParent();
        }
        while (topNode.getPreviousSibling() != null) {
            topNode = (Node) topNode.getPreviousSibling();
        }
        List<AttrRef> attrRefs = getPointsFromTree((ExpandableRow) topNode);
        // Add an empty reference to the top
        attrRefs.add(0, new AttrRef());
        // Slot 0 is the empty choice, and the search in getDataTypeForColumn falls back to offset
        // 0 when no entry matches.
        valueList.setAttrref(attrRefs.toArray(new AttrRef[0]));
        data.setListof(valueList);
        return data;
    }

    /**
     * Depth-first scan of the rows below item. The collected references keep tree order, and
     * points inside class-176 rows are spliced in where that row stands.
     */
    private List<AttrRef> getPointsFromTree(ExpandableRow item) {
        List<AttrRef> result = new ArrayList<AttrRef>();
        for (Object obj : item.getChildren()) {
            if (obj instanceof ExpandableRow) {
                ExpandableRow expandableRow = (ExpandableRow) obj;
                // The class id comes from the row's CLASS_ID cell, not from its object. A row
                // whose cell is null is skipped along with its whole subtree.
                final Object value = expandableRow.getValueAt(PointListEditorColumns.CLASS_ID.getIndex());
                EnumDataType classIdDataType;
                if (value != null) {
                    classIdDataType = (EnumDataType) value;
                    int classId = classIdDataType.getEnumItem();
                    // A class-176 row is not listed itself. Only the points beneath it are
                    // gathered.
                    if (classId == 176) {
                        result.addAll(getPointsFromTree(expandableRow));
                    } else if (getSupportedPoints().contains(classId)) {
                        // The REFERENCE column's value is the row itself (see getValueAt), which
                        // gives access to its property 32527, the reference string.
                        PointListRow row = (PointListRow) expandableRow.getValueAt(PointListEditorColumns.REFERENCE.getIndex());
                        Property property = row.getProperty(32527);
                        AttrRef attrRef = new AttrRef();
                        attrRef.setContent(property.getData().getString().getString());
                        // Every gathered reference gets the same id, 85. The real id of the row
                        // being edited is copied onto its matching entry later, in
                        // getDataTypeForColumn.
                        attrRef.setId(85);
                        result.add(attrRef);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Get the row's classId.
     * @return the row's classId.
     */
    public int getClassId() {
        return object.getClassId();
    }

    /**
     * Get the {@link DataType} for a given column
     * @param columnIndex column index
     * @return the appropriate DataType for the column
     */
    public DataType getDataTypeForColumn(int columnIndex) {
        // Builds a new DataType on every call and never caches it. Any path that falls out of the
        // switch through break ends at BLANK_DATA_TYPE unless a property was found in the default
        // branch.
        PointListEditorColumns column = PointListEditorColumns.getColumn(columnIndex);
        Property property = null;
        DataType dataType;
        switch (column) {
            case CLASS_ID:
                // Determined by object
                Data data = new Data();
                // The cell is an enum of set 508 whose current item is the class id.
                com.rennovio.domain.core.Enum enumDom = new com.rennovio.domain.core.Enum(object.getClassId().intValue(), 508L);
                data.setEnum(enumDom);
                try {
                    // A totalization row (275 or 276) may only switch between those two ids. Any
                    // other row is offered the 17 supported point ids.
                    if (getMultiStateTotalizationIds().contains(object.getClassId())) {
                        dataType = new EnumDataTypeSubset(data, getMultiStateTotalizationIds());
                    } else {
                        dataType = new EnumDataTypeSubset(data, getSupportedPoints());
                    }
                    // Marks the returned DataType not configurable and not writable.
                    dataType.setConfigurable(false);
                    dataType.setWritable(false);
                    return dataType;
                } catch (InvalidPropertyException ipe) {
                    // If the enum cannot be built, the cell shows BLANK_DATA_TYPE.
                    break;
                }
            case STATES:
                // Property 931 holds the state texts for both kinds. It is fetched first because
                // the two-state branch needs it to exist.
                data = findData(931);
                // A multi-state point with no 931 or 74 property still gets an editor, built from
                // the builder's default data.
                if (ClassIdType.MULTI_STATE == determineClassIdType(object.getClassId())) {
                    PropertiesBuilder propertiesBuilder = new PropertiesBuilder();
                    propertiesBuilder.addStatesText_Multi().addNumberStates_Multi();
                    if (data == null) {
                        // Create a default data object
                        data = PropertiesBuilder.getStatesText_Multi();
                    }

                    // The number of states (74) is not part of data, so it is passed separately
                    // below as a redirected value.
                    Data numberOfStatesData = findData(74);
                    if (numberOfStatesData == null) {
                        numberOfStatesData = PropertiesBuilder.getNumberStates_Multi();
                    }

                    // The MULTISTATE_STATES_TEXT category is set on the unique prop of data. When
                    // 931 exists, that is the stored property's own data.
                    UniqueProp uniqueProp = new UniqueProp();
                    uniqueProp.setCategory(DataType.MULTISTATE_STATES_TEXT);
                    data.setUniqueProp(uniqueProp);
                    dataType = DataTypeFactory.getDataType(data);

                    // For example, a stored 74 value of 4 is handed over under key 74 as the
                    // string "4".
                    Hashtable<Integer, RedirectedValue> redirectedValues = new Hashtable<Integer, RedirectedValue>();
                    redirectedValues.put(74,
                            new RedirectedValue(((IntegerPointer) numberOfStatesData.getCurrentValue()).getValue().toString()));
                    try {
                        dataType.setDomainObject(data, redirectedValues);
                        return dataType;
                    } catch (InvalidPropertyException e) {
                    }
                } else if (ClassIdType.TWO_STATE == determineClassIdType(object.getClassId())) {
                    // Two-state texts are read through enum set "801".
                    UniqueProp uniqueProp = new UniqueProp();
                    EnumProp enumProp = new EnumProp();
                    enumProp.setSet("801");
                    uniqueProp.setEnumProp(enumProp);

                    // Unlike the multi-state branch, a two-state point without 931 shows a blank
                    // cell.
                    if (data == null) {
                        return BLANK_DATA_TYPE;
                    }

                    data.setUniqueProp(uniqueProp);
                    dataType = DataTypeFactory.getDataType(data);
                    Hashtable<Integer, RedirectedValue> freeProperties = new Hashtable<Integer, RedirectedValue>();
                    try {
                        dataType.setDomainObject(data, freeProperties);
                        return dataType;
                    } catch (InvalidPropertyException e) {
                    }

                }
                // Reached by other kinds and by a failed setDomainObject in either branch, both of
                // which end as BLANK_DATA_TYPE.
                break;
            case ALARM_EXTENSION_SETPOINT:
            case ALARM_EXTENSION_COOLING_SETPOINT:
            case ALARM_EXTENSION_HEATING_SETPOINT:
            case ALARM_EXTENSION_OCCUPANCY_SETPOINT:
            case ALARM_EXTENSION_COMMAND_REFERENCE:
                // ListofProp - reference: Some Attribute reference
                data = findData(column.getAttributeId());
                if (data != null) {
                    // Stays 0 (the empty choice) when nothing matches. For example, with
                    // references [empty, "AHU1.ZN-T", "AHU1.DA-T"] and a stored content of
                    // "AHU1.DA-T", the offset becomes 2.
                    int referenceOffset = 0;
                    Data allPoints = getAllPoints();
                    if (data.getAttrref() != null) {
                        AttrRef[] allAttrRefs = allPoints.getListof().getAttrref();
                        for (int i = 0; i < allAttrRefs.length; i++) {
                            // A stored reference with no content matches the leading empty entry.
                            // The first match wins and gets the stored id.
                            if (data.getAttrref().getContent() == null && allAttrRefs[i].getContent() == null) {
                                // This is the empty entry
                                referenceOffset = i;
                                allAttrRefs[i].setId(data.getAttrref().getId());
                                break;
                            } else if (data.getAttrref().getContent().equals(allAttrRefs[i].getContent())) {
                                referenceOffset = i;
                                allAttrRefs[i].setId(data.getAttrref().getId());
                                break;
                            }
                        }
                    }
                    // The DataType gets the offset, the full list, the stored data, this row and
                    // the column index. A failure to build it falls back to a blank cell.
                    try {
                        dataType = new SetPointDataType(referenceOffset, allPoints, data, this, column.getIndex());
                    } catch (InvalidPropertyException e) {
                        break;
                    }
                    return dataType;
                }
                break;
            default:
                // Other columns map directly to one property through the column's attribute id.
                property = getProperty(column.getAttributeId());
        }

        // getDataTypeForColumn: a missing property shows as BLANK_DATA_TYPE, not as null.
        if (property != null) {
            dataType = DataTypeFactory.getDataType(property, null);
        } else {
            dataType = BLANK_DATA_TYPE;
        }
        return dataType;
    }

    /**
     * Get the domain object for a row
     * @return the domain object for the row
     */
    public com.rennovio.domain.getview.Object getObject() {
        return object;
    }

    /**
     * Assumes the object has property 32527. Without it, findData returns null and the chained
     * call fails.
     */
    public String getReference() {
        Data data = this.findData(32527);
        return data.getString().getString();
    }

    /**
     * Get the list of point types that the UI supports.
     * @return JCI and BACnet points list
     */
    public static List<Integer> getSupportedPoints() {
        // Builds a new 17-element list on each call, JCI ids first and then BACnet, so callers may
        // change it freely.
        List<Integer> pointList = new ArrayList<Integer>(jciPoints.size() + bacnetPoints.size());
        pointList.addAll(jciPoints);
        pointList.addAll(bacnetPoints);
        return pointList;
    }

    /**
     * Class ids of the extension rows this editor handles, including the totalization ids 275 and
     * 276.
     */
    public static List<Integer> getSupportedExtensions() {
        return Arrays.asList(new Integer[] { 156, 172,
                275, 276, 274,
                155 });
    }

    /**
     * The only ids a totalization row may switch between, see the CLASS_ID case of
     * getDataTypeForColumn.
     */
    private List<Integer> getMultiStateTotalizationIds() {
        return Arrays.asList(new Integer[] { 276, 275 });
    }

    private List<Integer> getClassIdsSupportingMultiStates() {
        return Arrays.asList(new Integer[] { 606, 519,
                513, 514 });
    }

    private List<Integer> getClassIdsSupportingTwoStates() {
        return Arrays.asList(new Integer[] { 602, 603, 604,
                503, 504, 505 });
    }

    private List<Integer> getClassIdsSupportingUnits() {
        return Arrays.asList(new Integer[] { 599, 600, 601,
                500, 501, 502 });
    }

    /**
     * Only 608. It has no properties of its own to add or remove in adjustForClassIdChange.
     */
    private List<Integer> getClassIdsSupportingMstpPulseCounter() {
        return Arrays.asList(new Integer[] { 608 });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValueAt(int column) {
        // The REFERENCE cell returns the row itself rather than a DataType, which lets
        // getPointsFromTree reach the row through a cell value.
        if (PointListEditorColumns.getColumn(column) == PointListEditorColumns.REFERENCE) {
            return this;
        }

        return getDataTypeForColumn(column);
    }

    public void rowUpdated() {

    }

    @SuppressWarnings("unchecked")
    public void setChildren(List<?> children) {
        // Unchecked cast: if the list holds anything other than PointListRow, the error shows up
        // later when an element is read as one.
        this.children = (List<PointListRow>) children;
    }

    /**
     * {@inheritDoc}
     */
    public void setValueAt(Object value, int column) {
        PointListEditorColumns pointListColumn = PointListEditorColumns.getColumn(column);
        switch (pointListColumn) {
            case CLASS_ID:
                // Expects the EnumDataType produced by the CLASS_ID column.
                EnumDataType classIdDataType = (EnumDataType) value;
                int previousClassId = object.getClassId();
                int newClassId = classIdDataType.getEnumItem();
                if (previousClassId == newClassId) {
                    // No change
                    return;
                }
                object.setClassId(classIdDataType.getEnumItem());
                adjustForClassIdChange(previousClassId, newClassId, object);
                // JCI ids get a null BACnet class id. Every other id, including the 500-range
                // BACnet points, is copied there unchanged.
                if (jciPoints.contains(newClassId)) {
                    // Set Bacnet Class Id to null for JCI points
                    object.setBacnetClassId(null);
                } else {
                    object.setBacnetClassId(newClassId);
                }
                // Fires a whole-table change, because a new class id can change the data type of
                // every column in this row.
                getTreeTableModel().fireTableChanged(new TableModelEvent(getTreeTableModel()));
                break;
            case STATES:
                // The chosen enum item becomes the set of each child's normal-state and
                // totalization-reference enums. Their content is reset to "0" so they point at a
                // state of the new set.
                EnumDataType enumData = (EnumDataType) value;
                for (Object child : this.getChildren()) {
                    if (child instanceof PointListRow) {
                        PointListRow childRow = (PointListRow) child;

                        // Set alarm extension normal state
                        Data normalState = childRow.findData(PointListEditorColumns.ALARM_EXTENSION_NORMAL_STATE.getAttributeId());
                        if (normalState != null) {
                            normalState.getEnum().setSet(enumData.getEnumItem());
                            normalState.getEnum().setContent("0");
                        }

                        // Set totalization extension reference
                        Data totalizationReference = childRow.findData(PointListEditorColumns.TOTALIZATION_EXTENSION_REFERENCE
                                .getAttributeId());
                        if (totalizationReference != null) {
                            totalizationReference.getEnum().setSet(enumData.getEnumItem());
                            totalizationReference.getEnum().setContent("0");
                        }
                    }
                }
                break;
            case ALARM_EXTENSION_SETPOINT:
            case ALARM_EXTENSION_COOLING_SETPOINT:
            case ALARM_EXTENSION_HEATING_SETPOINT:
            case ALARM_EXTENSION_OCCUPANCY_SETPOINT:
            case ALARM_EXTENSION_COMMAND_REFERENCE:
                // Non-AttrRef values are ignored. An AttrRef value assumes the column's property
                // already exists, because findData's result is used without a null check.
                if (value instanceof AttrRef) {
                    AttrRef attrRef = (AttrRef) value;
                    Data data = findData(PointListEditorColumns.getColumn(column).getAttributeId());
                    data.setAttrref(attrRef);
                }
                break;
            case REFERENCE:
                // StringDataType
                StringDataType stringData = (StringDataType) value;
                String referenceValue = stringData.getData();
                // A child row's reference is stored fully qualified. Under parent "AHU1", typing
                // "ZN-T" stores "AHU1.ZN-T". Rows directly under the tree root keep the text as
                // typed.
                if (this.getParent() != null && !(this.getParent() instanceof RootExpandableRow)
                        && this.getParent() instanceof PointListRow) {
                    referenceValue = ((PointListRow) this.getParent()).getReference() + "." + referenceValue;
                }

                // The check uses the raw typed text, not the prefixed one, so an empty entry is
                // rejected even under a parent.
                if (!stringData.getData().isEmpty() && stringData.isValid()) {
                    setReference(referenceValue);
                }
                break;
        }
    }

    /**
     * The comparison ignores case, so changing only the letter case, such as "ahu1" to "AHU1", is
     * dropped.
     */
    void setReference(String referenceValue) {
        // Only change the reference if it changed
        if (this.getReference().equalsIgnoreCase(referenceValue)) {
            return;
        }

        // Replaces property 32527 by removing it and adding it again, then stores the rebuilt list
        // back on the object.
        PropertiesBuilder pb = new PropertiesBuilder(object.getProperty());
        pb.removePropery(32527).addReference(referenceValue);
        object.setProperty(pb.getProperties());

        // Point the source reference attribute, if it exists, at the parent's reference
        int tExtSourceReferenceAttrId = 132;
        // Class 155 keeps its source reference in attribute 545. All other classes use 132.
        if (getClassId() == 155) {
            tExtSourceReferenceAttrId = 545;
        }

        Property property = getProperty(tExtSourceReferenceAttrId);
        if (property != null) {
            // When the source reference property exists, the parent must be a PointListRow,
            // because its reference is copied into both item name and content.
            PointListRow parentRow = (PointListRow) getParent();
            property.getData().getAttrref().setItemName(parentRow.getReference());
            property.getData().getAttrref().setContent(parentRow.getReference());
        }

        // Recursion: each child runs setReference in turn, so the new prefix reaches every level
        // of the subtree.
        if (this.hasChildren()) {
            notifyChildrenParentReferenceChanged(referenceValue);
        }
    }

    /**
     * Get the property/attribute with the id propId
     * @param propId the attribute in question
     * @return the corresponding get-view Property, or null if not supported
     */
    public Property getProperty(int propId) {
        for (Property prop : object.getProperty()) {
            if (prop.getId().intValue() == propId) {
                return prop;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public void notifyChildrenParentReferenceChanged(String newParentReference) {
        // notify all children of the change!
        for (PointListRow pointListRow : (List<PointListRow>) getChildren()) {
            // Assumes every child row has a reference (property 32527).
            String currentChildReference = pointListRow.getReference();
            // Keeps only the part after the last dot. "AHU1.ZN-T" under new parent "AHU2" becomes
            // "AHU2.ZN-T". A grandchild "AHU1.SUB.X" is fixed when its own parent, now "AHU2.SUB",
            // notifies it, giving "AHU2.SUB.X".
            int lastIndexDivider = currentChildReference.lastIndexOf(".");
            if (lastIndexDivider == -1) {
                // Need to add just divider and then reference
                pointListRow.setReference(newParentReference + "." + currentChildReference);
            } else {
                // Replace the parent portion of the reference
                pointListRow.setReference(newParentReference + currentChildReference.substring(currentChildReference
                        .lastIndexOf(".")));
            }
        }
    }

    /**
     * An enum editor that offers only the given ids and keeps the base type's option order.
     */
    private class EnumDataTypeSubset extends EnumDataType {

        private List<Integer> includeIds;

        public EnumDataTypeSubset(Data data, List<Integer> includeIds) throws InvalidPropertyException {
            super(data, null);
            // The base constructor has already run when this check rejects a null id list.
            if (includeIds == null) {
                throw new IllegalArgumentException(
                        "Must specify Ids to be included. If Ids are null, then use EnumDataType instead.");
            }

            this.includeIds = includeIds;
        }

        @Override
        public Option[] getOptions() {
            List<Option> result = new ArrayList<Option>();

            // Options are matched by their Integer value. An id in includeIds that has no option
            // simply adds nothing.
            for (Option option : super.getOptions()) {
                if (includeIds.contains((Integer) option.getValue())) {
                    result.add(option);
                }
            }

            Option[] returnOptions = new Option[result.size()];
            result.toArray(returnOptions);
            return returnOptions;
        }
    }

}
