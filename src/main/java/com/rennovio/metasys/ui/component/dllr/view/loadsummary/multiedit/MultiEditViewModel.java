/*
 * Builds five editable value descriptors, hands them to a table model and keeps them for the
 * getters. Four are unsigned-short numeric descriptors with a zero start value and a string range.
 * The fifth is an enumeration descriptor. The constructor runs initialize, so the fields and the
 * table rows are filled before any getter is used. resetInitialization rebuilds every descriptor
 * and replaces the table model's list.
 */
package com.rennovio.metasys.ui.component.dllr.view.loadsummary.multiedit;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.EnumProp;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.NumericProp;
import com.rennovio.domain.core.Range;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.Unit;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.component.dllr.DLLRConstants;

import java.util.ArrayList;
import java.util.List;

public class MultiEditViewModel {

    /**
     * Null only until the constructor's initialize call; each initialize call replaces all five
     * fields with new objects, so references taken earlier from the getters go stale.
     */
    private DataType maxShedTimeDataType = null;
    private DataType minReleaseTimeDataType = null;
    private DataType minShedTimeDataType = null;
    private DataType shedPriorityDataType = null;
    
    private DataType shedStrategyDataType = null;


    /**
     * The table model for this view model.
     */
    private final MultiEditTableModel tablemodel = new MultiEditTableModel();

    public MultiEditViewModel() {
        initialize();
    }

    /**
     * @return the maxShedTimeDataType
     */
    public DataType getMaxShedTimeDataType() {
        return maxShedTimeDataType;
    }

    /**
     * @return the minReleaseTimeDataType
     */
    public DataType getMinReleaseTimeDataType() {
        return minReleaseTimeDataType;
    }

    /**
     * @return the minShedTimeDataType
     */
    public DataType getMinShedTimeDataType() {
        return minShedTimeDataType;
    }

    /**
     * @return the shedPriorityDataType
     */
    public DataType getShedPriorityDataType() {
        return shedPriorityDataType;
    }

    /**
     * @return the shedStrategyDataType
     */
    public DataType getShedStrategyDataType() {
        return shedStrategyDataType;
    }

    
    /**
     * The five init calls must run before the list is built, because the list captures whatever
     * the fields hold at that moment. The order of the adds sets the table row order: priority,
     * strategy, min shed time, max shed time, min release time.
     */
    public void initialize() {
        initMaxShedTimeDataType();
        initMinReleaseTimeDataType();
        initMinShedTimeDataType();
        initShedPriorityDataType();
        initShedStrategyDataType();

        List<DataType> data = new ArrayList<>();
        data.add(shedPriorityDataType);
        data.add(shedStrategyDataType);
        data.add(minShedTimeDataType);
        data.add(maxShedTimeDataType);
        data.add(minReleaseTimeDataType);

        tablemodel.setData(data);
    }

    /**
     * Does the same work as initialize, so old descriptor objects, including any values a user
     * typed into them, are dropped rather than cleared.
     */
    public void resetInitialization() {
        initialize();
    }

    /**
     * The three time descriptors are built the same way: unsigned short starting at 0, range
     * limits given as the strings "0" and "65535", and a Unit with value 65535. Only the property
     * id set after the factory call differs, plus the valueRequired flag below.
     */
    private void initMaxShedTimeDataType() {
        Data data = new Data();
        IntegerPointer ip = new IntegerPointer();
        ip.setValue(new Integer(0));
        data.setUnsignedShort(ip);
        Range range = new Range();
        range.setHiLimit("65535");
        range.setLowLimit("0");
        Unit unit = new Unit();
        unit.setValue(65535);
        NumericProp numericProp = new NumericProp();
        numericProp.setUnit(unit);
        numericProp.setRange(range);
        UniqueProp uniqueProp = new UniqueProp();
        uniqueProp.setNumericProp(numericProp);
        data.setUniqueProp(uniqueProp);
        DataType dataType = DataTypeFactory.getDataType(data);
        dataType.setPropertyId(DLLRConstants.MAX_SHED_TIME_ATTR);
        // Only this descriptor is marked not required; the min-release and min-shed descriptors
        // keep whatever the factory set.
        dataType.setValueRequired(false);
        maxShedTimeDataType = dataType;
    }

    private void initMinReleaseTimeDataType() {
        Data data = new Data();
        IntegerPointer ip = new IntegerPointer();
        ip.setValue(new Integer(0));
        data.setUnsignedShort(ip);
        Range range = new Range();
        range.setHiLimit("65535");
        range.setLowLimit("0");
        Unit unit = new Unit();
        unit.setValue(65535);
        NumericProp numericProp = new NumericProp();
        numericProp.setUnit(unit);
        numericProp.setRange(range);
        UniqueProp uniqueProp = new UniqueProp();
        uniqueProp.setNumericProp(numericProp);
        data.setUniqueProp(uniqueProp);
        DataType dataType = DataTypeFactory.getDataType(data);
        dataType.setPropertyId(DLLRConstants.MIN_RELEASE_TIME_ATTR);
        minReleaseTimeDataType = dataType;
    }

    private void initMinShedTimeDataType() {
        Data data = new Data();
        IntegerPointer ip = new IntegerPointer();
        ip.setValue(new Integer(0));
        data.setUnsignedShort(ip);
        Range range = new Range();
        range.setHiLimit("65535");
        range.setLowLimit("0");
        Unit unit = new Unit();
        unit.setValue(65535);
        NumericProp numericProp = new NumericProp();
        numericProp.setUnit(unit);
        numericProp.setRange(range);
        UniqueProp uniqueProp = new UniqueProp();
        uniqueProp.setNumericProp(numericProp);
        data.setUniqueProp(uniqueProp);
        DataType dataType = DataTypeFactory.getDataType(data);
        dataType.setPropertyId(DLLRConstants.MIN_SHED_TIME_ATTR);
        minShedTimeDataType = dataType;
    }

    /**
     * Same shape as the time descriptors, but the range is 0 to 10 and no Unit is attached to the
     * NumericProp.
     */
    private void initShedPriorityDataType() {
        Data data = new Data();
        IntegerPointer ip = new IntegerPointer();
        ip.setValue(new Integer(0));
        data.setUnsignedShort(ip);
        Range range = new Range();
        range.setHiLimit("10");
        range.setLowLimit("0");
        NumericProp numericProp = new NumericProp();
        numericProp.setRange(range);
        UniqueProp uniqueProp = new UniqueProp();
        uniqueProp.setNumericProp(numericProp);
        data.setUniqueProp(uniqueProp);
        DataType dataType = DataTypeFactory.getDataType(data);
        dataType.setPropertyId(DLLRConstants.LOAD_PRIORITY_ATTR);
        shedPriorityDataType = dataType;
    }

    /**
     * Unlike the numeric descriptors, this one goes through a Property and the two-argument
     * factory call, so the id is set on the Property before creation rather than on the DataType
     * afterwards.
     */
    private void initShedStrategyDataType() {
        Data data = new Data();
        com.rennovio.domain.core.Enum e = new com.rennovio.domain.core.Enum();
        // The set number appears twice, as an int on the Enum and as the string "706" on the
        // EnumProp; both must change together.
        e.setSet(706);
        // The value starts as nil rather than as an enum item.
        e.setNil(true);
        data.setEnum(e);

        EnumProp enProp = new EnumProp();
        enProp.setSet("706");

        UniqueProp uniqueProp = new UniqueProp();
        uniqueProp.setEnumProp(enProp);
        data.setUniqueProp(uniqueProp);
        Property property = new Property();
        property.setData(data);
        property.setN(true);
        property.setId(DLLRConstants.SHED_STRATEGY_ATTR);
        shedStrategyDataType = DataTypeFactory.getDataType(property, null);
    }

    /**
     * @return the tablemodel
     */
    MultiEditTableModel getTableModel() {
        // Package-private, and always the same instance created with this view model; initialize
        // only replaces its data.
        return tablemodel;
    }
}
