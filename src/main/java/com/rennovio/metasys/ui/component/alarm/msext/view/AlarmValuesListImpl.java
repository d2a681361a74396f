/*
 * Keeps an editable, row-ordered list of alarm values over a core Data tree, where each value is a
 * struct holding a state enum, a priority and a text. setList and cacheDataTypes wrap every struct
 * of the Data's ValueList in a DataHolder, and each holder's three data types are found by element
 * id. Row edits then change only the holder list, and getListAsCoreData writes the holder order
 * back into the same Data. One AlarmStateValidator is shared by all rows and checks each state
 * against every row's state and against the provider's normal state. Changes in rows added through
 * addNewRowAt reach the registered AlarmValuesListChangeListener objects, while an optional
 * ChangeListener is attached to every row's data types.
 */
package com.rennovio.metasys.ui.component.alarm.msext.view;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.EnumProp;
import com.rennovio.domain.core.ListofProp;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.StructElementProp;
import com.rennovio.domain.core.StructProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.Option;
import com.rennovio.framework.ui.component.type.AlarmValuesValidationDataProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AlarmValuesListImpl implements AlarmValuesList {

    private static final Logger logger = LogManager.getLogger(AlarmValuesListImpl.class);

    /**
     * Type strings that createStructProp writes into the state, priority and text element props.
     */
    public static final String STATE_ENUM_EXPECTED_TYPE = "enum";
    public static final String PRIORITY_EXPECTED_TYPE = "unsignedByte";
    public static final String TEXT_EXPECTED_TYPE = "string";

    /**
     * Element ids that getDataType uses to find each column's prop and, at the same position, its
     * struct element.
     */
    public static final int STATE_ENUM_ID = 142;
    public static final int PRIORITY_ID = 20;
    public static final int TEXT_ID = 351;

    /**
     * Priority given to every row created by addNewRowAt, held as the string "70".
     */
    private static final String DEFAULT_PRIORITY = String.valueOf(70);

    /**
     * One holder per struct, in row order; adds, removes and moves change only this list until
     * getListAsCoreData copies its order back into alarmValuesData.
     */
    private ArrayList<DataHolder> dataHolderList = new ArrayList<DataHolder>();
    private Data alarmValuesData;
    /**
     * Its string form becomes the parent reference of each data type built in getDataType, so it
     * must be set before setList for the initial rows to get it.
     */
    private FullyQualifiedReference parentReference = new FullyQualifiedReference();
    /**
     * A set, so adding the same listener twice still notifies it only once per change.
     */
    private HashSet<AlarmValuesListChangeListener> listeners = new HashSet<AlarmValuesListChangeListener>();
    /**
     * Attached only to the data types of rows made by addNewRowAt; it relays their changes to the
     * listeners set.
     */
    private DataChangeListener dtChangeListener = new DataChangeListener();

    /**
     * Zero means no enum size is written; setMaximumStates accepts only positive values.
     */
    private int maximumStates = 0;

    /*
     * Takes unnecessary parameter.
     */

    public AlarmValuesListImpl() {
        // Zero maximum states leaves the state enum prop without a size.
        this(0);
    }

    @SuppressWarnings("unused")
    public AlarmValuesListImpl(AlarmValuesModel model) {
        // Builds the same empty list as the no-argument constructor.
        this(0);
    }

    public void setAlarmValuesValidationDataProvider(AlarmValuesValidationDataProvider provider) {
        // The provider supplies the normal state that AlarmStateValidator rejects as a row state;
        // with no provider set, only duplicates are rejected.
        stateValidator.setAlarmValuesValidationDataProvider(provider);
    }

    /**
     * When set, getDataType attaches it to each data type it builds, so rows created later also
     * report to it.
     */
    private ChangeListener valuesDataTypeChangeListener = null;
    /**
     * One validator shared by all state data types, so each state is checked against the states of
     * every row.
     */
    private AlarmStateValidator stateValidator = new AlarmStateValidator();

    @Override
    public void setValuesDataTypeChangeListener(ChangeListener valuesDataTypeChangeListener) {
        // Detaching must run while the field still holds the old listener; passing null detaches
        // the old one and attaches nothing.
        removePreviousListeners();

        this.valuesDataTypeChangeListener = valuesDataTypeChangeListener;
        addListenerToAllDataTypes();
    }

    private void removePreviousListeners() {
        if (valuesDataTypeChangeListener == null) {
            logger.debug("parent value change listener is null; doing nothing");
            return;
        }

        logger.debug("removing current parent value change listener from all child data types");
        for (DataHolder holder : dataHolderList) {
            holder.stateDataType.removeValueChangeListener(valuesDataTypeChangeListener);
            holder.textDataType.removeValueChangeListener(valuesDataTypeChangeListener);
            holder.priorityDataType.removeValueChangeListener(valuesDataTypeChangeListener);
        }
    }

    private void addListenerToAllDataTypes() {
        if (valuesDataTypeChangeListener == null) {
            logger.debug("parent value change listener is null; doing nothing");
            return;
        }

        logger.debug("adding current parent value change listener from all child data types");
        for (DataHolder holder : dataHolderList) {
            holder.stateDataType.addValueChangeListener(valuesDataTypeChangeListener);
            holder.textDataType.addValueChangeListener(valuesDataTypeChangeListener);
            holder.priorityDataType.addValueChangeListener(valuesDataTypeChangeListener);
        }
    }

    /**
     * Constructor with max state.
     *
     * Creates the core data structure for the AlarmValues attribute with a non-null,
     * but empty, ValueList.
     *
     * @param maximumStates The maximum number of AlarmValues.
     */
    public AlarmValuesListImpl(int maximumStates) {
        // Stored before createStructProp runs, because that method reads it to set the enum size.
        this.maximumStates = maximumStates;

        // Create base data, uniqueProp, listof, listofProp, uniqueProp, structProp object
        Data alarmValuesData = new Data();
        // The chain Data, UniqueProp, ListofProp, UniqueProp, StructProp built here is the exact
        // path getUniqueStructProp walks.
        UniqueProp listOfUniqueProp = new UniqueProp();
        ListofProp alarmListOfProps = new ListofProp();
        UniqueProp valueListUniqueProp = new UniqueProp();

        StructProp alarmStructProp = createStructProp();

        alarmValuesData.setUniqueProp(listOfUniqueProp);
        listOfUniqueProp.setListofProp(alarmListOfProps);
        alarmListOfProps.setUniqueProp(valueListUniqueProp);
        valueListUniqueProp.setStructProp(alarmStructProp);
        alarmListOfProps.setType("struct");

        // Create empty list
        ValueList listof = new ValueList();
        // An empty struct array rather than null, so setList yields zero rows and
        // getListAsCoreData has a list to write into.
        listof.setStruct(new Struct[0]);
        alarmValuesData.setListof(listof);
        // setList stores the Data in the field; the local variable of the same name is used only
        // to build it.
        setList(alarmValuesData);
    }

    /**
     * Builds the three element props in the fixed order state, priority, text;
     * updateMaximumStateInStruct relies on state staying first.
     */
    private StructProp createStructProp() {
        StructProp alarmStructProp = new StructProp();
        StructElementProp elementPropForEnumValue = new StructElementProp();
        UniqueProp newUniqueProp = new UniqueProp();
        EnumProp enumPropForEnumValue = new EnumProp();
        StructElementProp elementPropForPriority = new StructElementProp();
        UniqueProp uniquePropForPriority = new UniqueProp();
        StructElementProp elementPropForText = new StructElementProp();

        elementPropForEnumValue.setUniqueProp(newUniqueProp);
        newUniqueProp.setEnumProp(enumPropForEnumValue);

        List<StructElementProp> structElementProps = new ArrayList<StructElementProp>();
        structElementProps.add(elementPropForEnumValue);
        structElementProps.add(elementPropForPriority);
        structElementProps.add(elementPropForText);

        alarmStructProp.setStructElementProp(structElementProps);
        elementPropForEnumValue.setType(STATE_ENUM_EXPECTED_TYPE);
        elementPropForEnumValue.setId(STATE_ENUM_ID);
        newUniqueProp.setCategory(33);
        enumPropForEnumValue.setSetPropId("931");
        enumPropForEnumValue.setSet("102");
        // The struct prop is not attached to alarmValuesData yet, so set the size here
        if (maximumStates > 0) {
            enumPropForEnumValue.setSize(String.valueOf(maximumStates));
        }

        elementPropForPriority.setType(PRIORITY_EXPECTED_TYPE);
        elementPropForPriority.setId(PRIORITY_ID);
        uniquePropForPriority.setCategory(74);
        elementPropForText.setType(TEXT_EXPECTED_TYPE);
        elementPropForText.setId(TEXT_ID);
        elementPropForText.setUniqueProp(uniquePropForPriority);
        return alarmStructProp;
    }

    public AlarmValuesListImpl(Data alarmValuesData, FullyQualifiedReference parent) throws Exception {
        // Delegates with maximum states 0; the two constructors below likewise fill in 0 or a new
        // empty reference.
        this(alarmValuesData, 0, parent);
    }

    public AlarmValuesListImpl(Data alarmValuesData) throws Exception {
        this(alarmValuesData, 0);
    }

    public AlarmValuesListImpl(Data alarmValuesData, int maximumStates) throws Exception {
        this(alarmValuesData, maximumStates, new FullyQualifiedReference());
    }

    public AlarmValuesListImpl(Data alarmValuesData, int maximumStates, FullyQualifiedReference parent)
            throws Exception {
        // Both fields are set before setList, because getDataType reads parentReference while it
        // builds the rows.
        this.maximumStates = maximumStates;
        parentReference = parent;

        // Runtime failures while wrapping the Data are rethrown as a checked Exception, so callers
        // must handle a bad Data.
        try {
            setList(alarmValuesData);
        } catch (RuntimeException rte) {
            throw new Exception(rte);
        }
    }

    @Override
    public void setParentReference(FullyQualifiedReference parent) {
        // Only data types built after this call get the new reference; existing rows keep the old
        // one.
        parentReference = parent;
    }

    /**
     * Sets the AlarmValues attribute.
     *
     * Wrap the alarmValuesData in data type wrappers. A DataHolder is created for each
     * Struct; the DataHolderList hold the set of DataHolder objects that correspond to
     * the list of Struct objects.
     *
     * @param alarmValuesData
     */
    public void setList(Data alarmValuesData) {
        // Old holders are dropped before rebuilding; a null Data leaves the list empty.
        dataHolderList.clear();
        this.alarmValuesData = alarmValuesData;

        cacheDataTypes();
    }

    /**
     * Fills in any missing ValueList, struct array or prop chain, so the path getUniqueStructProp
     * walks exists, and then builds one holder per struct in array order.
     */
    private void cacheDataTypes() {
        if (alarmValuesData == null) {
            return;
        }

        // A missing list or struct array is replaced by an empty one and stored back into the
        // Data, so getListAsCoreData later finds a list to write into.
        ValueList valueList = alarmValuesData.getListof();
        if (valueList == null) {
            valueList = new ValueList();
            alarmValuesData.setListof(valueList);
        }

        Struct[] valueListStructs = valueList.getStruct();
        if (valueListStructs == null) {
            valueListStructs = new Struct[0];
            valueList.setStruct(valueListStructs);
        }

        if (alarmValuesData.getUniqueProp() == null) {
            UniqueProp alarmValueDataUniqueProp = new UniqueProp();
            alarmValuesData.setUniqueProp(alarmValueDataUniqueProp);
        }
        if (alarmValuesData.getUniqueProp().getListofProp() == null) {
            ListofProp alarmValueListOfProp = new ListofProp();
            alarmValuesData.getUniqueProp().setListofProp(alarmValueListOfProp);
        }
        if (alarmValuesData.getUniqueProp().getListofProp().getUniqueProp() == null) {
            UniqueProp alarmValueListOfUniqueProp = new UniqueProp();
            alarmValuesData.getUniqueProp().getListofProp().setUniqueProp(alarmValueListOfUniqueProp);
        }

        UniqueProp uniqureProp = alarmValuesData.getUniqueProp();
        StructProp uniqueStructProp = getUniqueStructProp();
        // A Data without a struct prop gets the default three-element one, sized from
        // maximumStates.
        if (uniqueStructProp == null) {
            uniqueStructProp = createStructProp();
            uniqureProp.getListofProp().getUniqueProp().setStructProp(uniqueStructProp);
        }
        Collection<StructElementProp> structElementCollection = uniqueStructProp.getStructElementProp();
        Map<Integer, StructElementProp> structElementMap = new HashMap<Integer, StructElementProp>();
        for (StructElementProp element : structElementCollection) {
            structElementMap.put(element.getId(), element);
        }

        // Each holder's three data types come from matching its struct against the same element
        // collection.
        for (int i = 0; i < valueListStructs.length; i++) {
            DataHolder holder = new DataHolder();
            holder.struct = valueListStructs[i];
            holder.stateDataType = getStateDataType(valueListStructs[i], structElementCollection);
            holder.textDataType = getTextDataType(valueListStructs[i], structElementCollection);
            holder.priorityDataType = getPriorityDataType(valueListStructs[i], structElementCollection);

            dataHolderList.add(holder);
        }
    }

    private StructProp getUniqueStructProp() {
        // Assumes the prop chain is complete, as cacheDataTypes ensures after setList with a
        // non-null Data.
        return alarmValuesData.getUniqueProp().getListofProp().getUniqueProp().getStructProp();
    }

    /**
     * Writes maximumStates as the enum size of the first element prop and treats that prop as the
     * state element; values below 1 do nothing.
     */
    private void updateMaximumStateInStruct() {
        if (maximumStates < 1) {
            return;
        }

        Iterator<StructElementProp> structElementIterator = getUniqueStructProp().getStructElementProp().iterator();
        if (structElementIterator.hasNext()) {
            StructElementProp stateStructElementProp = structElementIterator.next();
            stateStructElementProp.getUniqueProp().getEnumProp().setSize(String.valueOf(maximumStates));
        }
    }

    private DataType getStateDataType(Struct struct, Collection<StructElementProp> structElementCollection) {
        return getDataType(struct, structElementCollection, STATE_ENUM_ID);
    }

    private DataType getTextDataType(Struct struct, Collection<StructElementProp> structElementCollection) {
        return getDataType(struct, structElementCollection, TEXT_ID);
    }

    private DataType getPriorityDataType(Struct struct, Collection<StructElementProp> structElementCollection) {
        return getDataType(struct, structElementCollection, PRIORITY_ID);
    }

    /**
     * Matches by position: it finds the index of the element prop whose id equals expectedId, then
     * takes the struct element at that same index. Example: props with ids 142, 20, 351 and
     * expectedId 20 give index 1, so the second struct element is used. With no matching id the
     * index stays -1 and null is returned; if an id repeats, the last match wins.
     */
    private DataType getDataType(Struct struct, Collection<StructElementProp> structElementCollection, int expectedId) {
        DataType dataType = null;
        UniqueProp uniqueProps[] = new UniqueProp[structElementCollection.size()];
        int index = 0;
        int structElementIndex = -1;

        for (StructElementProp structElementProp : structElementCollection) {
            if (structElementProp.getId().intValue() == expectedId) {
                uniqueProps[index] = structElementProp.getUniqueProp();
                structElementIndex = index;
            }

            index++;
        }

        Collection<StructElement> structLit = struct.getStructElement();
        index = 0;
        for (StructElement structElement : structLit) {
            if (index == structElementIndex) {
                Data data = new Data();
                data.setUniqueProp(uniqueProps[index]);
                data.setString("");

                StringDataType stringDataType = null;
                try {
                    // A string type over an empty value, with the element's unique prop, is handed
                    // to the factory together with the element; if building it fails, the failure
                    // is logged and null is passed instead.
                    stringDataType = new StringDataType(data, null);
                    stringDataType.setParentReference(parentReference.toString());
                } catch (InvalidPropertyException ipex) {
                    logger.error(ipex);
                }

                /*
                 * The data type created by the DataTypeFactory may be an enum, a string
                 * or some other type.
                 */
                dataType = DataTypeFactory.getDataType(structElement, uniqueProps[index], null, stringDataType);

                // Enum results are wrapped with the shared state validator, plain strings are
                // wrapped as well, and every result is made writable.
                if (dataType instanceof EnumDataType) {
                    EnumDataType enumDataType = (EnumDataType) dataType;
                    dataType = new WrappedStateDataType(enumDataType, stateValidator);
                    dataType.setParentReference(parentReference.toString());
                }
                if (dataType instanceof StringDataType) {
                    dataType = new WrappedStringDataType((StringDataType) dataType);
                }
                dataType.setWritable(true);

                // Keeps newly built data types in step with the listener set through
                // setValuesDataTypeChangeListener.
                if (valuesDataTypeChangeListener != null) {
                    logger.debug("new data type, setting parent value change listener");
                    dataType.addValueChangeListener(valuesDataTypeChangeListener);
                }

                break;
            }
            index++;
        }

        return dataType;
    }

    /**
     * Rebuilds the struct array from the holders, so the Data reflects the current row order and
     * count; it returns the same Data object this list holds, not a copy.
     */
    public Data getListAsCoreData() {
        Struct[] structNodes = new Struct[dataHolderList.size()];
        for (int i = 0; i < dataHolderList.size(); i++) {
            DataHolder holder = dataHolderList.get(i);
            structNodes[i] = holder.struct;
        }
        alarmValuesData.getListof().setStruct(structNodes);
        return alarmValuesData;
    }

    @Override
    public int size() {
        return dataHolderList.size();
    }

    @Override
    public DataType getPriorityDataTypeAt(int row) {
        DataHolder holder = dataHolderList.get(row);
        return holder.priorityDataType;
    }

    @Override
    public DataType getTextDataTypeAt(int row) {
        DataHolder holder = dataHolderList.get(row);
        return holder.textDataType;
    }

    @Override
    public DataType getStateDataTypeAt(int row) {
        DataHolder holder = dataHolderList.get(row);
        return holder.stateDataType;
    }

    @Override
    public void addNewRowAt(int row) {
        // Adds nothing once the limit is reached: with a limit of 3 and 3 rows the call is
        // ignored, while a null limit allows any number of rows.
        if ((getMaxAlarmValues() == null) || (size() < getMaxAlarmValues())) {
            StructProp uniqueStructProp = getUniqueStructProp();
            Struct structToAdd = DomainObjectUtilities.createNewStructObject(uniqueStructProp);
            DataHolder holder = new DataHolder();
            holder.struct = structToAdd;
            holder.stateDataType = getStateDataType(structToAdd, uniqueStructProp.getStructElementProp());

            // The cast assumes the state element yields an EnumDataType, which getDataType then
            // wraps as a WrappedStateDataType.
            EnumDataType wrappedDataType = (EnumDataType) ((WrappedStateDataType) holder.stateDataType)
                    .getWrappedDataType();
            // The default choice and the default priority are set before dtChangeListener is
            // attached, so they do not notify the list's change listeners.
            setDefaultEnumChoice(wrappedDataType);

            holder.stateDataType.addValueChangeListener(dtChangeListener);
            holder.textDataType = getTextDataType(structToAdd, uniqueStructProp.getStructElementProp());
            holder.priorityDataType = getPriorityDataType(structToAdd, uniqueStructProp.getStructElementProp());
            holder.priorityDataType.setData(DEFAULT_PRIORITY); // this is intended only for use when creating a new
                                                               // alarm-value; hence, no need to validate the data
            holder.textDataType.addValueChangeListener(dtChangeListener);
            holder.priorityDataType.addValueChangeListener(dtChangeListener);
            // Inserts at row and shifts later rows down; row may equal size() to append.
            dataHolderList.add(row, holder);
        }
    }

    /**
     * Picks the first option when there is one; an enum with no options keeps its current value.
     */
    private void setDefaultEnumChoice(EnumDataType enumDataType) {
        Option firstOption = null;
        Option[] enumChoices = enumDataType.getOptions();
        if ((enumChoices != null) && (enumChoices.length > 0)) {
            firstOption = enumChoices[0];
        }
        if (firstOption != null) {
            enumDataType.setData(firstOption);
        }
    }

    @Override
    public void removeRowAt(int row) {
        // An empty list ignores the call; otherwise row must be a valid index.
        if (size() != 0) {
            dataHolderList.remove(row);
        }
    }

    @Override
    public int moveIndexUp(int row) {
        // Returns the row's new index, and the top row stays at 0. Example: moving row 2 up swaps
        // rows 1 and 2 and returns 1.
        if (row > 0) {
            Collections.swap(dataHolderList, row, row - 1);
            row--;
        }
        return row;
    }

    @Override
    public int moveIndexDown(int row) {
        // The last row stays put: with 3 rows, row 2 returns 2 unchanged.
        if (row < size() - 1) {
            Collections.swap(dataHolderList, row, row + 1);
            row++;
        }
        return row;
    }

    public Integer getMaxAlarmValues() {
        // Reads the limit from the list prop, giving null when the prop chain is missing or no
        // limit is stored; addNewRowAt treats null as unlimited.
        if (alarmValuesData.getUniqueProp() == null || alarmValuesData.getUniqueProp().getListofProp() == null) {
            return null;
        }
        return alarmValuesData.getUniqueProp().getListofProp().getLimit();
    }

    @Override
    public AlarmValuesList createCopy(AlarmValuesValidationDataProvider validationProvider) {
        try {
            Data copy = (Data) getListAsCoreData().clone();
            try {
                AlarmValuesListImpl impl = new AlarmValuesListImpl(copy, maximumStates, parentReference);
                impl.setAlarmValuesValidationDataProvider(validationProvider);
                return impl;
            } catch (Exception e) {
                logger.error("Unable to create a copy.", e);
            }
        } catch (CloneNotSupportedException cne) {
            logger.error("Unable to create copy.", cne);
        }
        return null;
    }

    @Override
    public boolean hasBeenUpdatedWith(AlarmValuesList otherAlarmValuesList) {
        return getListAsCoreData().getListof() == ((AlarmValuesListImpl) otherAlarmValuesList).getListAsCoreData()
                .getListof();
    }

    @Override
    public void updateData(AlarmValuesList source) {
        AlarmValuesListImpl avListImpl = (AlarmValuesListImpl) source;
        Data sourceData = avListImpl.getListAsCoreData();
        Data destData = this.getListAsCoreData();
        destData.setListof(sourceData.getListof());
        setList(destData);
    }

    @Override
    public List<String> getStates() {
        // Values come in row order, so index i matches row i; the validator's duplicate check
        // reads this list.
        List<String> stateStrings = new ArrayList<String>();

        for (DataHolder holder : dataHolderList) {
            String data = holder.stateDataType.getData();
            stateStrings.add(data);
        }

        return stateStrings;
    }

    @Override
    public List<Integer> getPriorities() {
        // Each priority string is parsed as an int. When the first token is not an int, as with an
        // empty string, the entry is null, so indices still match rows. Example: "70" gives 70.
        List<Integer> priorities = new ArrayList<Integer>();

        for (DataHolder data : dataHolderList) {
            String priority = data.priorityDataType.getData();
            Scanner scanner = new Scanner(priority);
            if (scanner.hasNextInt()) {
                priorities.add(scanner.nextInt());
            } else {
                priorities.add(null);
            }
        }

        return priorities;
    }

    @Override
    public List<String> getTexts() {
        List<String> texts = new ArrayList<String>();

        for (DataHolder holder : dataHolderList) {
            String text = holder.textDataType.getData();
            texts.add(text);
        }

        return texts;
    }

    @Override
    public List<DataType> getStateDataTypes() {
        List<DataType> dataTypes = new ArrayList<DataType>();
        for (DataHolder holder : dataHolderList) {
            dataTypes.add(holder.stateDataType);
        }

        return dataTypes;
    }

    @Override
    public List<DataType> getPriorityDataTypes() {
        List<DataType> dataTypes = new ArrayList<DataType>();
        for (DataHolder holder : dataHolderList) {
            dataTypes.add(holder.priorityDataType);
        }

        return dataTypes;
    }

    @Override
    public List<DataType> getTextDataTypes() {
        List<DataType> dataTypes = new ArrayList<DataType>();
        for (DataHolder holder : dataHolderList) {
            dataTypes.add(holder.textDataType);
        }

        return dataTypes;
    }

    @Override
    public int getMaximumStates() {
        return maximumStates;
    }

    @Override
    public void setMaximumStates(int maximumStates) {
        // Zero or negative values are ignored, which leaves the previous maximum and the enum size
        // unchanged.
        if (maximumStates > 0) {
            this.maximumStates = maximumStates;
            updateMaximumStateInStruct();
        }
    }

    @Override
    public void addChangeListener(AlarmValuesListChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeChangeListener(AlarmValuesListChangeListener listener) {
        listeners.remove(listener);
    }

    private void fireDataListChangeListener() {
        // Calls valueChanged on each registered listener, in the set's iteration order.
        Iterator<AlarmValuesListChangeListener> listenerIt = listeners.iterator();

        while (listenerIt.hasNext()) {
            AlarmValuesListChangeListener listener = listenerIt.next();
            listener.valueChanged();
        }
    }

    @Override
    public boolean isValid() {
        // Stops at the first invalid holder; an empty list is valid.
        boolean valid = true;
        Iterator<DataHolder> dataHolderIt = dataHolderList.iterator();
        while (dataHolderIt.hasNext()) {
            DataHolder dataHolder = dataHolderIt.next();
            if (!dataHolder.isValid()) {
                valid = false;
                break;
            }
        }

        return valid;
    }

    /******************************************************************************
     * Inner Classes
     ******************************************************************************
     */

    /**
     * A class to provide for the validation of an AlarmValue state string.
     */
    private class AlarmStateValidator implements StateValidator {
        private AlarmValuesValidationDataProvider alarmValuesValidationDataProvider;

        public void setAlarmValuesValidationDataProvider(
                AlarmValuesValidationDataProvider alarmValuesValidationDataProvider) {
            this.alarmValuesValidationDataProvider = alarmValuesValidationDataProvider;
        }

        /**
         * Determines if the given state string is valid. The state is valid when:
         * <ol>
         * <li>the state string is not a duplicate of an existing state, and
         * <li>if the alarmValuesValidationDataProvider is not null, the string
         * is not its normal state.
         * </ol>
         */
        public boolean isValid(String state) {
            // Example: with states A, B, A, checking A finds indexes 0 and 2, so it counts as a
            // duplicate. The normal-state check runs only for states that are not duplicates.
            boolean valid = !isDuplicate(state);

            if (valid && (alarmValuesValidationDataProvider != null)) {
                valid = !state.equals(alarmValuesValidationDataProvider.getNormalState());
            }

            return valid;
        }

        /**
         * Determines whether the given state is a duplicate of some previous state in
         * the AlarmValues. The requested state string is compared to all the cached
         * state strings. If the list of cached state strings contains two or more
         * occurrences of the requested state string then it is assumed a duplicate.
         *
         * If the first and last occurrence of the given state within the list
         * are the same index, there is only one occurrence of the given state
         * and thus no duplicate.
         *
         * @param state The requested state string to be tested for duplicates.
         * @return A boolean identifying if the given state is a duplicate.
         */
        private boolean isDuplicate(String state) {
            List<String> states = getStates();

            // A state absent from the list gives -1 for both calls, so it is not a duplicate.
            return states.indexOf(state) != states.lastIndexOf(state);
        }
    }

    /*********************************************************************************************/

    private class DataChangeListener implements ChangeListener {
        @Override
        public void stateChanged(ChangeEvent e) {
            // Any change to a row's state, text or priority type is passed on to the list's
            // listeners.
            fireDataListChangeListener();
        }
    }

    /*********************************************************************************************/

    /**
     * A wrapper class for the struct, state, priority, and text data types.
     */
    private class DataHolder {
        /**
         * The struct in alarmValuesData that the three data types below were built over.
         */
        public Struct struct;
        public DataType stateDataType;
        public DataType textDataType;
        public DataType priorityDataType;

        public boolean isValid() {
            // A row is valid only when all three of its types are valid.
            return stateDataType.isValid() && textDataType.isValid() && priorityDataType.isValid();
        }
    }
}
