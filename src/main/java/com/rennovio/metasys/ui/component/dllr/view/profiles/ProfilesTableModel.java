package com.rennovio.metasys.ui.component.dllr.view.profiles;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.StructElementProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.gov.PropertyText;
import com.rennovio.framework.ui.component.gov.SubGroupText;
import com.rennovio.framework.ui.component.table.LabelTextProperty;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.dllr.DLLRConstants;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Profiles Table Model.
 * 
 */
public class ProfilesTableModel extends AbstractTableModel {
    private static final Logger logger = LogManager.getLogger(ProfilesTableModel.class);
    /**
     * The current profile id to data type map.
     */
    private final Map<Integer, DataType> currentProfileIdToDataTypeMap = new HashMap<>();
    /**
     * The current profile property.
     */
    private Property currentProfileProperty;
    /**
     * Data model.
     */
    private final Vector<Vector> dataVector = new Vector<>();
    /**
     * DTCE Component Map.
     */
    private DataTypeCellEditorComponentMap dtceComponentMap;
    /**
     * DTCR Component Map.
     */
    private DataTypeCellRendererComponentMap dtcrComponentMap;
    /**
     * Edit mode.
     */
    private boolean editMode = false;
    /**
     * Used by the profiles to indicate that a table row is not a target.
     */
    private final int NON_TARGET = -1;
    /**
     * The previous profile id to data type map.
     */
    private final Map<Integer, DataType> previousProfileIdToDataTypeMap = new HashMap<>();
    /**
     * The previous profile property.
     */
    private Property previousProfileProperty;
    /**
     * Display icons flag.
     */
    private boolean showIcons = false;
    /**
     * Table headers.
     */
    private final String[] tableHeaders = { LangStringResources.getString("dllr.attribute"),
            LangStringResources.getString("dllr.value"), LangStringResources.getString("dllr.date"),
            LangStringResources.getString("dllr.value"), LangStringResources.getString("dllr.date") };
    /**
     * The target count.
     */
    private int targetCount = NON_TARGET;
    /**
     * View.
     */
    private View view;

    /**
     * Constructor.
     * 
     * @param showIcons
     *            - Show icons flag.
     */
    public ProfilesTableModel(boolean showIcons) {
        super();
        this.showIcons = showIcons;
        setupListeners();
    }

    /**
     * Create table rows.
     */
    private void createTableRows() {
        // Row order is fixed: the two time rows, the four summary rows, the targets header, then
        // one block per target defined in either profile.
        handleTimeRow(DLLRConstants.START_TIME_ID);
        handleTimeRow(DLLRConstants.END_TIME_ID);
        handleDataRow(DLLRConstants.ENERGY_ID, null, NON_TARGET);
        handleDataRow(DLLRConstants.ELENAM_PEAK_INT_DEMAND_ID, DLLRConstants.ELENAM_PEAK_INT_DEMAND_TIME_ID,
                NON_TARGET);
        handleDataRow(DLLRConstants.PEAK_ID, DLLRConstants.PEAK_TIME_ID, NON_TARGET);
        handleDataRow(DLLRConstants.PROJECTED_PEAK_ID, DLLRConstants.PROJECTED_PEAK_TIME_ID, NON_TARGET);
        handleTargetsHeaderRow();
        // targetCount is the largest target array found in either profile; while it is NON_TARGET
        // (-1) no target blocks are added.
        for (int i = 0; i < targetCount; i++) {
            if (isATargetDefined(i)) {
                handleTargetRow(i);
            }
        }
    }

    /**
     * Returns the Class based on the column value.
     * 
     * @param aInt
     *            - Table column value.
     * @return Class
     */
    @Override
    public Class<?> getColumnClass(final int aInt) {
        switch (aInt) {
            case 0:
                return LabelTextProperty.class;
            case 1:
            case 2:
            case 3:
            case 4:
                return DataType.class;
            default:
                return Object.class;
        }
    }

    /**
     * Get the number of columns for this table.
     * 
     * @return The columns count.
     */
    @Override
    public int getColumnCount() {
        return tableHeaders.length;
    }

    /**
     * Returns the name of the column header.
     * 
     * @param column
     *            - The column index.
     * @return String - The header value.
     */
    @Override
    public String getColumnName(int column) {
        return tableHeaders[column];
    }

    /**
     * Get DataTypeCellEditorComponentMap.
     * 
     * @return DataTypeCellEditorComponentMap.
     */
    public DataTypeCellEditorComponentMap getDataTypeCellEditorComponentMap() {
        if (null == dtceComponentMap) {
            setDataTypeCellEditorComponentMap(new DefaultDTCEComponentMap());
        }
        return dtceComponentMap;
    }

    /**
     * Get DataTypeCellRendererComponentMap.
     * 
     * @return DataTypeCellRendererComponentMap.
     */
    public DataTypeCellRendererComponentMap getDataTypeCellRendererComponentMap() {
        if (null == dtcrComponentMap) {
            setDataTypeCellRendererComponentMap(new DefaultDTCRComponentMap());
        }
        return dtcrComponentMap;
    }

    /**
     * Gets the row count.
     */
    @Override
    public int getRowCount() {
        return dataVector.size();
    }

    /**
     * Get the the value at the specified cell.
     * 
     * @return - The value at the cell.
     * @param x
     *            - int.
     * @param y
     *            - int.
     */
    @Override
    public Object getValueAt(final int x, final int y) {
        return dataVector.elementAt(x).elementAt(y);
    }

    /**
     * Handle data row.
     * 
     * @param propId
     *            - Property id.
     * @param timeId
     *            - The value is the time the value was set for the property.
     * @param targetId
     *            - The target id is used on when the row is under a target.
     */
    private void handleDataRow(Integer propId, Integer timeId, int targetId) {
        // Both flags are always false for NON_TARGET rows; those rows are shown whether or not a
        // target buffer is ready.
        boolean currentProfileDefined = isCurrentProfileDefined(targetId);
        boolean previousProfileDefined = isPreviousProfileDefined(targetId);
        Vector row = new Vector(5);
        String structPropName = DictionaryUtil.getStructPropName(propId);
        if (structPropName == null) {
            structPropName = "";
        }
        if (targetId == NON_TARGET) {
            row.add(new SubGroupText(structPropName));
        } else {
            row.add(new PropertyText(structPropName));
        }
        DataType nullDataType = null;
        Integer dataTypeId = null;
        // Starts as -1 so that a row with no time id finds no map entry and gets a blank time
        // cell.
        Integer timeDataTypeId = NON_TARGET;
        if (targetId != NON_TARGET) {
            // Target keys join the digits of the property id and the target index as text, for
            // example property 12 and target 3 give key 123. Different pairs can give the same
            // key, and a long concatenation does not fit in an Integer.
            StringBuilder idBuilder = new StringBuilder();
            idBuilder.append(propId);
            idBuilder.append(targetId);
            dataTypeId = new Integer(idBuilder.toString());
            if (timeId != null) {
                idBuilder = new StringBuilder();
                idBuilder.append(timeId);
                idBuilder.append(targetId);
                timeDataTypeId = new Integer(idBuilder.toString());
            }
        } else {
            dataTypeId = propId;
            if (timeId != null) {
                timeDataTypeId = timeId;
            }
        }
        // A target value is shown only if that profile's buffer-ready flag is true for the target;
        // otherwise the cell is blank, even when data exists.
        if (currentProfileIdToDataTypeMap.containsKey(dataTypeId)
                && ((currentProfileDefined) || (targetId == NON_TARGET))) {
            DataType dataType = currentProfileIdToDataTypeMap.get(dataTypeId);
            row.add(dataType);
        } else {
            // Blank cells hold an empty DefaultDataType rather than null, so every row always has
            // exactly five DataType cells for the renderers.
            nullDataType = new DefaultDataType("");
            row.add(nullDataType);
        }
        if (currentProfileIdToDataTypeMap.containsKey(timeDataTypeId)
                && ((currentProfileDefined) || (targetId == NON_TARGET))) {
            row.add(currentProfileIdToDataTypeMap.get(timeDataTypeId));
        } else {
            nullDataType = new DefaultDataType("");
            row.add(nullDataType);
        }
        if (previousProfileIdToDataTypeMap.containsKey(dataTypeId)
                && ((previousProfileDefined) || (targetId == NON_TARGET))) {
            DataType dataType = previousProfileIdToDataTypeMap.get(dataTypeId);
            row.add(dataType);
        } else {
            nullDataType = new DefaultDataType("");
            row.add(nullDataType);
        }
        if (previousProfileIdToDataTypeMap.containsKey(timeDataTypeId)
                && ((previousProfileDefined) || (targetId == NON_TARGET))) {
            row.add(previousProfileIdToDataTypeMap.get(timeDataTypeId));
        } else {
            nullDataType = new DefaultDataType("");
            row.add(nullDataType);
        }
        dataVector.add(row);
    }

    /**
     * Handle target description row.
     * 
     * @param targetId
     *            - The target id.
     */
    private void handleTargetDescriptionRow(int targetId) {
        Vector row = new Vector(5);
        // The label is indented by three spaces so the description appears nested under the
        // targets header.
        StringBuilder targetLabelText = new StringBuilder("  " + " ");
        String targetDescription = DictionaryUtil.getEnumItem(DLLRConstants.TARGET_DESCRIPTION_ENUM_SET, targetId);
        // The dictionary returns "<set>:<item> (text not found)" for an unknown item; it is blanked
        // the same way as null.
        if ((targetDescription == null) || targetDescription.endsWith(" (text not found)")) {
            targetDescription = "";
        }
        targetLabelText.append(targetDescription);
        row.add(new SubGroupText(targetLabelText.toString()));
        row.add(new DefaultDataType(""));
        row.add(new DefaultDataType(""));
        row.add(new DefaultDataType(""));
        row.add(new DefaultDataType(""));
        dataVector.add(row);
    }

    /**
     * Handle a target row.
     * 
     * @param targetId
     *            - The target id.
     */
    private void handleTargetRow(int targetId) {
        handleTargetDescriptionRow(targetId);
        handleDataRow(DLLRConstants.ENERGY_ID, null, targetId);
        handleDataRow(DLLRConstants.ELENAM_PEAK_INT_DEMAND_ID, DLLRConstants.ELENAM_PEAK_INT_DEMAND_TIME_ID, targetId);
        handleDataRow(DLLRConstants.PEAK_ID, DLLRConstants.PEAK_TIME_ID, targetId);
        handleDataRow(DLLRConstants.PROJECTED_PEAK_ID, DLLRConstants.PROJECTED_PEAK_TIME_ID, targetId);
    }

    /**
     * Handle the targets header row.
     */
    private void handleTargetsHeaderRow() {
        Vector row = new Vector(5);
        String targetsHeaderName = DictionaryUtil.getStructPropName(DLLRConstants.TARGETS_ID);
        if (targetsHeaderName == null) {
            targetsHeaderName = "";
        }
        row.add(new SubGroupText(targetsHeaderName));
        row.add(new DefaultDataType(""));
        row.add(new DefaultDataType(""));
        row.add(new DefaultDataType(""));
        row.add(new DefaultDataType(""));
        dataVector.add(row);
    }

    /**
     * Handle a time row.
     * 
     * @param propId
     *            - The property id.
     */
    private void handleTimeRow(Integer propId) {
        // Time rows keep the value and time columns swapped compared with data rows: the timestamp
        // goes in the date columns and the value columns stay empty.
        Vector row = new Vector(5);
        String structPropName = DictionaryUtil.getStructPropName(propId);
        if (structPropName == null) {
            structPropName = "";
        }
        row.add(new SubGroupText(structPropName));
        row.add(new DefaultDataType(""));
        if (currentProfileIdToDataTypeMap.containsKey(propId)) {
            row.add(currentProfileIdToDataTypeMap.get(propId));
        } else {
            row.add(new DefaultDataType(""));
        }
        row.add(new DefaultDataType(""));
        if (previousProfileIdToDataTypeMap.containsKey(propId)) {
            row.add(previousProfileIdToDataTypeMap.get(propId));
        } else {
            row.add(new DefaultDataType(""));
        }
        dataVector.add(row);
    }

    /**
     * Has editable fields.
     * 
     * @return boolean.
     */
    public boolean hasEditableFields() {
        return false;
    }

    /**
     * @param targetId
     *            - The Target ID.
     * @return True if the target has been defined.
     */
    private boolean isATargetDefined(int targetId) {
        // A target is listed when either profile has its buffer-ready flag set.
        return isCurrentProfileDefined(targetId) || isPreviousProfileDefined(targetId);
    }

    /**
     * Is Cell Editable.
     * 
     * @return boolean.
     * @param x
     *            - int
     * @param y
     *            - int
     */
    @Override
    public boolean isCellEditable(final int x, final int y) {
        return false;
    }

    /**
     * @param targetId
     *            - The Target ID, if == NON_TARGET then this is not for a target.
     * @return True if the target has been defined in the current profile.
     */
    private boolean isCurrentProfileDefined(int targetId) {
        // Looks up key BUFFER_READY followed by the target index, and reads the boolean from the
        // Data object itself.
        boolean currentProfileDefined = false;
        if (targetId == NON_TARGET) {
            return currentProfileDefined;
        }
        StringBuilder idBuilder = new StringBuilder();
        Integer finalId = null;
        idBuilder.append(DLLRConstants.BUFFER_READY);
        idBuilder.append(targetId);
        finalId = new Integer(idBuilder.toString());
        if (currentProfileIdToDataTypeMap.containsKey(finalId)) {
            DataType bufferReadyProperty = currentProfileIdToDataTypeMap.get(finalId);
            currentProfileDefined = getBooleanFromDataType(bufferReadyProperty);
        }
        return currentProfileDefined;
    }

    /**
     * Get boolean value from data type.
     * 
     * @param dataType
     *            - Data type.
     * @return boolean.
     */
    private boolean getBooleanFromDataType(DataType dataType) {
        // Any unexpected shape of the domain object is logged and treated as false rather than
        // thrown.
        try {
            Data data = (Data) dataType.getDomainObject();
            return data.getBooleanVal().getValue().booleanValue();
        } catch (NullPointerException e) {
            logger.error("Expected a BooleanPointer contained by a DataType object.", e);
        } catch (Exception e) {
            logger.error(e);
        }
        return false;
    }

    /**
     * Is edit mode.
     * 
     * @return boolean.
     */
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * @param targetId
     *            - The Target ID, if == NON_TARGET, then this is not for a target.
     * @return True if the target has been defined in the previous profile.
     */
    private boolean isPreviousProfileDefined(int targetId) {
        // Unlike the current profile, this reads the flag from the formatted text, so only text
        // equal to "true" (any case) counts as defined.
        boolean previousProfileDefined = false;
        if (targetId == NON_TARGET) {
            return previousProfileDefined;
        }
        StringBuilder idBuilder = new StringBuilder();
        Integer finalId = null;
        idBuilder.append(DLLRConstants.BUFFER_READY);
        idBuilder.append(targetId);
        finalId = new Integer(idBuilder.toString());
        if (previousProfileIdToDataTypeMap.containsKey(finalId)) {
            DataType bufferReadyProperty = previousProfileIdToDataTypeMap.get(finalId);
            if (bufferReadyProperty != null) {
                previousProfileDefined = new Boolean(bufferReadyProperty.getFormatedData()).booleanValue();
            }
        }
        return previousProfileDefined;
    }

    /**
     * Is target data element valid.
     * 
     * @param se
     *            - StructElement.
     * @return boolean.
     */
    private boolean isTargetDataElemValid(StructElement se) {
        boolean targetValid = false;
        if ((se != null) && (se.getArray() != null) && (se.getArray().getStruct() != null)) {
            targetValid = true;
        }
        return targetValid;
    }

    /**
     * Is target property element valid.
     * 
     * @param sep
     *            - StructElementProp.
     * @return boolean.
     */
    private boolean isTargetPropElemValid(StructElementProp sep) {
        boolean targetValid = false;
        if ((sep != null) && (sep.getUniqueProp() != null) && (sep.getUniqueProp().getArrayProp() != null)
                && (sep.getUniqueProp().getArrayProp().getUniqueProp() != null)
                && (sep.getUniqueProp().getArrayProp().getUniqueProp().getStructProp() != null)
                && (sep.getUniqueProp().getArrayProp().getUniqueProp().getStructProp()
                        .getStructElementProp() != null)) {
            targetValid = true;
        }
        return targetValid;
    }

    /**
     * Prepare for delete.
     * 
     * @return boolean.
     */
    public boolean prepareForDelete() {
        return true;
    }

    /**
     * Process Structs into DataType mapping.
     * 
     * @param data
     *            - Data.
     * @param dataTypeMap
     *            - Data type map.
     */
    private void processStructsIntoDataTypeMapping(Data data, Map<Integer, DataType> dataTypeMap) {
        // A null Data leaves the map empty with no warning; malformed Data is logged.
        if (data == null) {
            return;
        }
        if ((data.getStruct() == null) || (data.getUniqueProp() == null)) {
            logger.warn("Profiles data is malformed: " + data);
            return;
        }
        Hashtable enumElem = new Hashtable();
        Collection structElements = data.getStruct().getStructElement();
        // getStructProp() is not null-checked, so a unique prop without a struct prop throws here.
        Collection structElementProps = data.getUniqueProp().getStructProp().getStructElementProp();
        // Elements and their properties are matched by position, so both lists must have the same length.
        if (structElements.size() != structElementProps.size()) {
            return;
        }
        Iterator elemIter = structElements.iterator();
        for (Iterator it = structElementProps.iterator(); it.hasNext();) {
            StructElementProp sep = (StructElementProp) it.next();
            StructElement se = (StructElement) elemIter.next();
            // The targets element is expanded into per-target keys; every other element is mapped
            // under its own property id.
            if (DLLRConstants.TARGETS_ID.compareTo(sep.getId()) == 0) {
                try {
                    processTargets(se, sep, dataTypeMap);
                } catch (IllegalArgumentException e) {
                    // Malformed targets are skipped with a warning, but the other elements of the
                    // same profile are still mapped.
                    logger.warn("Profiles data is malformed: " + data);
                }
            } else {
                UniqueProp uProp = sep.getUniqueProp();
                DataType dataT = DataTypeFactory.getDataType(se, uProp, enumElem);
                dataTypeMap.put(sep.getId(), dataT);
            }
        }
    }

    /**
     * Process targets.
     * 
     * @param se
     *            - StructElement.
     * @param sep
     *            - StructElementProp.
     * @param dataTypeMap
     *            - Data type map.
     * @throws IllegalArgumentException
     *             - Exception.
     */
    private void processTargets(StructElement se, StructElementProp sep, Map<Integer, DataType> dataTypeMap)
            throws IllegalArgumentException {
        // Any missing link in the element or property chain throws IllegalArgumentException, which
        // the caller catches.
        if (!isTargetDataElemValid(se) || !isTargetPropElemValid(sep)) {
            throw new IllegalArgumentException();
        }
        Collection structElementProps = sep.getUniqueProp().getArrayProp().getUniqueProp().getStructProp()
                .getStructElementProp();
        Struct[] structs = se.getArray().getStruct();
        if (structs != null) {
            // Only ever increases, so the count reflects the longer of the current and previous
            // target arrays.
            if (structs.length > targetCount) {
                targetCount = structs.length;
            }
        }
        int targetId = 0;
        // structs is not null here, because the validity check above already rejects a null struct
        // array.
        for (Struct struct : structs) {
            // Each target's elements are paired by position with the shared property list; a
            // target with fewer elements than properties throws NoSuchElementException.
            Iterator targetElemIter = struct.getStructElement().iterator();
            for (Iterator propIter = structElementProps.iterator(); propIter.hasNext();) {
                StructElementProp sProp = (StructElementProp) propIter.next();
                StructElement sEl = (StructElement) targetElemIter.next();
                DataType dataT = DataTypeFactory.getDataType(sEl, sProp.getUniqueProp(), null);
                StringBuilder idBuilder = new StringBuilder();
                idBuilder.append(sProp.getId());
                idBuilder.append(targetId);
                dataTypeMap.put(new Integer(idBuilder.toString()), dataT);
            }
            targetId++;
        }
    }

    /**
     * Reset the target count.
     */
    public void resetTargetCount() {
        // Must be reset before both profiles are processed again; otherwise a larger count from an
        // earlier view would stay.
        targetCount = NON_TARGET;
    }

    /**
     * Set DataTypeCellEditorComponentMap.
     * 
     * @param dTCE
     *            - DataTypeCellEditorComponentMap.
     */
    public void setDataTypeCellEditorComponentMap(DataTypeCellEditorComponentMap dTCE) {
        dtceComponentMap = dTCE;
    }

    /**
     * Set DataTypeCellRendererComponentMap.
     * 
     * @param dTCR
     *            - DataTypeCellRendererComponentMap.
     */
    public void setDataTypeCellRendererComponentMap(DataTypeCellRendererComponentMap dTCR) {
        dtcrComponentMap = dTCR;
    }

    /**
     * Set edit mode.
     * 
     * @param flag
     *            - boolean.
     */
    public void setEditMode(boolean flag) {
        // The flag is ignored and edit mode always stays false, which matches isCellEditable
        // always returning false.
        editMode = false;
    }

    /**
     * Setup listeners.
     */
    private void setupListeners() {
        // No code is currently present.
    }

    /**
     * Set value at.
     * 
     * @param obj
     *            - Object.
     * @param x
     *            - int.
     * @param y
     *            - int.
     */
    @Override
    public void setValueAt(final Object obj, final int x, final int y) {
        // AbstractTableModel ignores this, so the cells do not change.
        super.setValueAt(obj, x, y);
    }

    /**
     * Set view.
     * 
     * @param theView
     *            - View.
     */
    public void setView(final View theView) {
        // Both maps and the rows are cleared before reloading; with a null view the table shows
        // only blank fixed rows.
        this.view = theView;
        // targetCount is reset only when the view is non-null, so with a null view a count left
        // from an earlier view still drives the target loop; the rows still come out blank because
        // the maps are empty.
        currentProfileIdToDataTypeMap.clear();
        previousProfileIdToDataTypeMap.clear();
        dataVector.clear();
        if (view != null) {
            resetTargetCount();
            updateCurrentProfileData(DomainObjectUtilities.getPropertyFromView(view, null, null,
                    DLLRConstants.CURRENT_PROFILE_ATTR));
            updatePreviousProfileData(DomainObjectUtilities.getPropertyFromView(view, null, null,
                    DLLRConstants.PREVIOUS_PROFILE_ATTR));
        }
        // Rows are built only after both profiles are mapped, since target visibility depends on
        // the flags from both maps.
        createTableRows();
        fireTableChanged(new TableModelEvent(this));
    }

    /**
     * Show icons.
     * 
     * @return boolean.
     */
    public boolean showIcons() {
        return showIcons;
    }

    /**
     * Update the current profile data.
     * 
     * @param currentProp
     *            - Property.
     */
    public void updateCurrentProfileData(Property currentProp) {
        currentProfileProperty = currentProp;
        // Throws NullPointerException if currentProp is null; a null Data is tolerated.
        processStructsIntoDataTypeMapping(currentProfileProperty.getData(), currentProfileIdToDataTypeMap);
    }

    /**
     * Update the previous profile data.
     * 
     * @param previousProp
     *            - Property.
     */
    public void updatePreviousProfileData(Property previousProp) {
        previousProfileProperty = previousProp;
        // Throws NullPointerException if previousProp is null; a null Data is tolerated.
        processStructsIntoDataTypeMapping(previousProfileProperty.getData(), previousProfileIdToDataTypeMap);
    }
}
