/*
 * Maps a property id to its allowed Range. The static block fills the map once, when the class
 * loads, for the three shed and release time attributes, each with limits 1 and 65535 stored as
 * strings. getRange returns the stored Range, or null for any other id. The private helpers build
 * Range, NumericProp, Unit and IntegerPointer objects, and createTimeDataType combines them into a
 * DataType carrying a property id.
 */
package com.rennovio.metasys.ui.component.dllr;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.NumericProp;
import com.rennovio.domain.core.Range;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.Unit;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.type.DataType;

import java.util.HashMap;
import java.util.Map;

public class PropertyRanges
{
	/**
	 * Passed to Range as the decimal strings "1" and "65535".
	 */
	static final int LOW_LIMIT = 1;
	static final int HIGH_LIMIT = 65535;

    /**
     * Keyed by boxed property id and shared by every caller. Only the static block writes to it.
     */
    private static Map<Integer, Range> baseDataTypes = new HashMap<Integer, Range>();
    static{

        // put ranges into a hashmap, keyed by property id
        baseDataTypes.put(new Integer(DLLRConstants.MIN_SHED_TIME_ATTR.intValue()), buildRange(LOW_LIMIT, HIGH_LIMIT));
        // The keys are new Integer objects, but HashMap matches them by equals, so getRange's
        // autoboxed int finds them.
        baseDataTypes.put(new Integer(DLLRConstants.MAX_SHED_TIME_ATTR.intValue()), buildRange(LOW_LIMIT, HIGH_LIMIT));
        baseDataTypes.put(new Integer(DLLRConstants.MIN_RELEASE_TIME_ATTR.intValue()), buildRange(LOW_LIMIT, HIGH_LIMIT));
    }

    /**
     * The private constructor leaves only static access.
     */
    private PropertyRanges(){

    }

    public static Range getRange(int propertyId){
    	// No null values are stored, so a missing id and a lookup both give null. For example,
    	// getRange(0x862) returns the range, while getRange(0) returns null.
    	if (baseDataTypes.containsKey(propertyId))
    		return baseDataTypes.get(propertyId);
    	return null;
    }

    /**
     * Builds unsigned-short data starting at 0, attaches a numeric property with range 1 to 65535,
     * and then stamps the id on the resulting DataType.
     */
    private static DataType createTimeDataType(int propertyId){
        Data data  = new Data();
        data.setUnsignedShort(buildIntegerPointer());

        UniqueProp uniqueProp = new UniqueProp();
        uniqueProp.setNumericProp(buildNumericProp(LOW_LIMIT,HIGH_LIMIT));
        data.setUniqueProp(uniqueProp);

        DataType dataType = DataTypeFactory.getDataType(data);
        dataType.setPropertyId(propertyId);
        return dataType;

    }

    private static NumericProp buildNumericProp(Integer lowLimit, Integer hiLimit){
    	NumericProp numericProp = new NumericProp();
        numericProp.setUnit(buildUnits( hiLimit));
        numericProp.setRange( buildRange(lowLimit, hiLimit));
        return numericProp;
    }

    private static IntegerPointer buildIntegerPointer(){
        IntegerPointer integer = new IntegerPointer();
        integer.setValue(new Integer(0));
        return integer;
    }

    /**
     * The limit argument is ignored, and the unit value is always 65535.
     */
    private static Unit buildUnits(Integer limit){
        Unit unit = new Unit();
        unit.setValue(65535);
        return unit;
    }


    /**
     * Calls toString on both limits, so a null argument throws NullPointerException.
     */
    private static Range buildRange(Integer lowLimit, Integer hiLimit){
    	Range range = new Range();
    	range.setLowLimit(lowLimit.toString());
    	range.setHiLimit(hiLimit.toString());
    	return range;
    }


}
