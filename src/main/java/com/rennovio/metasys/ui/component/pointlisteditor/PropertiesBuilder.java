/*
 * Builds, one call at a time, the list of Property entries that a point list editor row needs for
 * a given kind of object. Each add method assembles a fresh Data value, often wrapping a
 * UniqueProp whose NumericProp, StringProp, EnumProp or ObjRefProp carries ranges, units,
 * precision, sizes or enum sets. It then pairs that value with a numeric property id, appends it
 * to the shared properties collection and returns the builder so calls can be chained. Callers
 * read the result through getProperties and can drop an entry by id with removePropery. Two static
 * helpers return standalone Data values that match the multi-state entries without touching any
 * collection.
 */
package com.rennovio.metasys.ui.component.pointlisteditor;

import com.rennovio.domain.core.AttrRef;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.DoublePointer;
import com.rennovio.domain.core.Enum;
import com.rennovio.domain.core.EnumProp;
import com.rennovio.domain.core.FloatPointer;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.NumericProp;
import com.rennovio.domain.core.ObjRefProp;
import com.rennovio.domain.core.Precision;
import com.rennovio.domain.core.Range;
import com.rennovio.domain.core.StringProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.Unit;
import com.rennovio.domain.getview.Property;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.DictionaryUtil;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 
 * Class to dynamically generate required properties list based on object type
 *
 */
public class PropertiesBuilder
{
    /**
     * Default unsigned long value for the buffer size entry; it has to stay inside the 1 to
     * MAX_BUFFER_SIZE range that addBufferSize attaches next to it.
     */
    private static final int DEFAULT_BUFFER_SIZE = 144;
    private static final int DEFAULT_SETPOINT_REFERENCE = 130; 
    private static final int DEFAULT_MULTI_STATES_ENUM_ID = 102;
	/**
	 * Starting number of states for multi-state entries, inside the 2 to 500 range that both
	 * addNumberStates_Multi and getNumberStates_Multi attach.
	 */
	public static final int DEFAULT_MULTI_STATES_NUMBER_OF_STATES = 4;
    /**
     * Written by addSampleInterval when its flag is true; the false case uses
     * DEFAULT_SAMPLE_INTERVAL, and both lie within 0 to MAX_SAMPLE_INTERVAL.
     */
    public static final int DEFAULT_SAMPLE_INTERVAL_ANALOG = 600;
	public static final int DEFAULT_SAMPLE_INTERVAL = 0;
	private static final int DEFAULT_TWO_STATES_ENUM_ID = 69;
	/**
	 * Unit enum value written into every Unit built by the numeric entries, and also the content
	 * of the enum created by addUnits.
	 */
	public static final int DEFAULT_UNITS_ENUM_ID = 95;
	/**
	 * Upper limit shared by the addBufferSize and addSetpointReference ranges, so changing it
	 * moves both.
	 */
	private static final int MAX_BUFFER_SIZE = 5000;
    /**
     * Evaluates to 604800 and becomes the high limit of the sample interval range.
     */
    private static final int MAX_SAMPLE_INTERVAL = (60*60*24*7);
	/**
	 * Converted with String.valueOf, so the range high limit is the decimal text form of the
	 * largest float.
	 */
	private static final float MAX_CLIENT_COV_INCREMENT = Float.MAX_VALUE;
	/**
	 * Unit enum value used by addReferenceDelayTime and addReportDelay, which also look up its
	 * display text in the unit names set.
	 */
	private static final int UNIT_SECONDS = 73;
	/**
	 * Every add method appends here. When the second constructor is used this is the caller's own
	 * collection, so entries land in it directly and stay visible to the caller.
	 */
	private final Collection<Property> properties;
	
	public PropertiesBuilder()
	{
		// An ArrayList keeps insertion order, so getProperties returns entries in the order the
		// add methods were called.
		properties = new ArrayList<Property>();
	}
	
	public PropertiesBuilder(Collection<Property> props)
	{
		// Stores the reference as given; with a null argument the first add or remove throws
		// NullPointerException.
		properties = props;
	}
	
	public PropertiesBuilder addObjectOrder(int order)
	{
		Data data = new Data();
		// The int is wrapped as an unsigned short exactly as passed.
		data.setUnsignedShort(new IntegerPointer(order));
		final Property property = new Property(data, 796);
		properties.add(property);
		return this;
	}
	
	public PropertiesBuilder addBufferSize() // BufSize 126
	{
		Data data = new Data();
		UniqueProp databufprop = new UniqueProp();
		NumericProp numericProp = new NumericProp();
        Range range = new Range();
		// Limits are stored as text; with the constants this gives 1 to 5000 around the default of
		// 144.
		range.setLowLimit("1");
		range.setHiLimit(String.valueOf(MAX_BUFFER_SIZE));
		numericProp.setRange(range);
		databufprop.setNumericProp(numericProp);
		data.setUniqueProp(databufprop);
		data.setUnsignedLong((long) DEFAULT_BUFFER_SIZE);
		final Property property = new Property(data, 126);
		properties.add(property);
		return this;
	}
	
	public PropertiesBuilder addSetpointReference() // Setpoint Ref 2550
	{
		Data data = new Data();
		UniqueProp uniqueprop = new UniqueProp();
		NumericProp numericProp = new NumericProp();
		Range range = new Range();
		// Limits come from the buffer size constants, giving 1 to 5000 around the unsigned short
		// default of 130.
		range.setLowLimit("1");
		range.setHiLimit(String.valueOf(MAX_BUFFER_SIZE));
		numericProp.setRange(range);
		uniqueprop.setNumericProp(numericProp);
		data.setUniqueProp(uniqueprop);
		data.setUnsignedShort(DEFAULT_SETPOINT_REFERENCE);
		final Property property = new Property(data, 2550);
		properties.add(property);
		return this;
	}
	
	public PropertiesBuilder addInputReference(int objectType, String value) // InRef(132)
	{
		
		Data data = new Data();
		UniqueProp uniqueprop = new UniqueProp();
		
		ObjRefProp objref = new ObjRefProp();
		// Filter value 1 on the object reference metadata; addItemReference and
		// addGenericSetpointReference set the same filter.
		objref.setPropertyFilter(1);
		uniqueprop.setObjrefProp(objref);
		
		AttrRef attrref = new AttrRef();
		attrref.setId(85);
		// The same value becomes both item name and content of the attribute reference, whose id
		// is fixed at 85 whatever objectType is.
		attrref.setItemName(value);
		attrref.setContent(value);
		data.setUniqueProp(uniqueprop);
		data.setAttrref(attrref);
		
		// The property id depends on objectType: for example 155 or 518 yields id 545, while any
		// other value such as 100 keeps 132.
		int id = 132;
		if (objectType == 155 || objectType == 518)
		{
		    id = 545; // InputReference
		}
		
		final Property property = new Property(data, id);
		properties.add(property);
		return this;
	}
	
	public PropertiesBuilder addDescription() // Description (28)
	{
		Data data = new Data();
		UniqueProp uniqueprop = new UniqueProp();
		uniqueprop.setCategory(DataType.DESCRIPTION_CATEGORY);
		StringProp stringProperty = new StringProp();
		// Size 0x28 is 40 in decimal; the value starts as an empty string.
		stringProperty.setSize(0x28);
		uniqueprop.setStringProp(stringProperty);
		data.setUniqueProp(uniqueprop);
		data.setString("");
		final Property property = new Property(data, 28);
		properties.add(property);
		return this;
	}
	
	public PropertiesBuilder addInstanceNumber() // instance number (32589)
	{
		Data data = new Data();
		// The value is a LongPointer from its no-argument constructor rather than a number chosen
		// here.
		data.setUnsignedLong(new LongPointer());
		final Property property = new Property(data, 32589);
		properties.add(property);
		return this;
	}
	
	/**
	 * Returns the same number-of-states value and 2 to 500 range as addNumberStates_Multi, but as
	 * a standalone Data that is not added to any collection; the two have to be kept in step if
	 * either changes.
	 */
	public static Data getNumberStates_Multi()
	{
		Data data = new Data();
		data.setUnsignedShort(DEFAULT_MULTI_STATES_NUMBER_OF_STATES);
		
		UniqueProp uniqueprop = new UniqueProp();
		uniqueprop.setCategory(DataType.MULTISTATE_NUMBER_OF_STATES);
		NumericProp numericProperty = new NumericProp();
		Range range = new Range();
		// "2" and "500" bound the states count as text; the default of 4 sits inside.
		range.setLowLimit("2");
		range.setHiLimit("500");
		numericProperty.setRange(range);
		uniqueprop.setNumericProp(numericProperty);
		data.setUniqueProp(uniqueprop);
		
		return data;
	}
	
	public PropertiesBuilder addNumberStates_Multi() // Number of states (74) only multi-state
	{
		Data data = new Data();
		data.setUnsignedShort(DEFAULT_MULTI_STATES_NUMBER_OF_STATES);
		UniqueProp uniqueprop = new UniqueProp();
		uniqueprop.setCategory(DataType.MULTISTATE_NUMBER_OF_STATES);
		NumericProp numericProperty = new NumericProp();
		Range range = new Range();
		range.setLowLimit("2");
		range.setHiLimit("500");
		numericProperty.setRange(range);
		uniqueprop.setNumericProp(numericProperty);		
		data.setUniqueProp(uniqueprop);
		
		final Property property = new Property(data, 74);
		properties.add(property);
		return this;
	}
	
	/**
	 * Delegates with an empty string, so the name entry starts blank.
	 */
	public PropertiesBuilder addReference()
	{
	    return addReference("");
	}
	
    public PropertiesBuilder addReference(String value)
    {
        Data data = new Data();
        UniqueProp uniqueprop = new UniqueProp();
        uniqueprop.setCategory(DataType.NAME_CATEGORY);
        data.setUniqueProp(uniqueprop);
        data.setString(value);
        // 0x7f0f is 32527 in decimal; the entry uses the same name category as addUserName.
        final Property property = new Property(data, 0x7f0f);
        properties.add(property);
        return this;
    }
	
	public PropertiesBuilder addRepositoryEnabled() 
	{
		Data data = new Data();
		// Flag starts as false with no further metadata.
		data.setBooleanVal(false);
		final Property property = new Property(data, 2549);
		properties.add(property);
		return this;
	}
	
	/**
	 * The flag picks the default through getSampleInterval: true stores 600 and false stores 0,
	 * both inside the 0 to 604800 range set here.
	 */
	public PropertiesBuilder addSampleInterval(boolean setPointOrAnalog)
	{
		Data data = new Data();
		UniqueProp uniqueProp = new UniqueProp();
		NumericProp nprop = new NumericProp();
		Range range = new Range();
		range.setLowLimit("0");
		range.setHiLimit(String.valueOf(MAX_SAMPLE_INTERVAL));
		nprop.setRange(range);
		uniqueProp.setNumericProp(nprop);
		data.setUniqueProp(uniqueProp);
		data.setUnsignedLong(getSampleInterval(setPointOrAnalog));
		final Property property = new Property(data, 2566);
		properties.add(property);
		return this;
	}
	
	/**
	 * Public, so callers can read the default that addSampleInterval would write without building
	 * an entry.
	 */
	public int getSampleInterval(boolean setPointOrAnalog) 
	{
	    if (setPointOrAnalog)
	    {
	        return DEFAULT_SAMPLE_INTERVAL_ANALOG; // analog
	    }
	    return DEFAULT_SAMPLE_INTERVAL;
	} 
	
	
	/**
	 * priority is stored unchanged; the 1 to 120 range is attached only as metadata, so a value
	 * such as 200 is still written as given.
	 */
	public PropertiesBuilder addAlarmPriority(int priority)
	{
		Data data = new Data();
		UniqueProp uniqueProp = new UniqueProp();
		NumericProp nprop = new NumericProp();
		Range range = new Range();
		range.setLowLimit("1");
		range.setHiLimit("120");
		nprop.setRange(range);
		uniqueProp.setNumericProp(nprop);
		data.setUniqueProp(uniqueProp);
		data.setUnsignedLong(priority);
		final Property property = new Property(data, 534);
		properties.add(property);
		return this;
	}
	
	public PropertiesBuilder addClientCovIncrement()
	{
		Data data = new Data();
		UniqueProp uniqueProp = new UniqueProp();
		NumericProp nprop = new NumericProp();
		Range range = new Range();
		range.setLowLimit("0");
		// With Float.MAX_VALUE as the high limit, any non-negative float fits the range.
		range.setHiLimit(String.valueOf(MAX_CLIENT_COV_INCREMENT));
		nprop.setRange(range);
		uniqueProp.setNumericProp(nprop);
		data.setUniqueProp(uniqueProp);
		// The float comes from FloatPointer's no-argument constructor, and the entry is marked
		// with setN(true), as are the warning offsets, alarms and totalization limit.
		data.setFloatVal(new FloatPointer());
		final Property property = new Property(data, 127);
		property.setN(true);
		properties.add(property);
		return this;
	}
	
	/**
	 * Static twin of addStatesText_Multi with the same set and content, returned without being
	 * added anywhere.
	 */
	public static Data getStatesText_Multi()  // OptionData
	{
	    Data data = new Data();
	    Enum e = new Enum();
	    e.setSet(DictionaryUtil.MULTISTATE_NAMES);
	    // Content is the enum id as a decimal string, "102".
	    e.setContent(DEFAULT_MULTI_STATES_ENUM_ID+"");
	    data.setEnum(e);
	    return data;
	}
	
	public PropertiesBuilder addStatesText_Multi() // Enum Text (931) States Text only for multi-states
	{
		Data data = new Data();
		Enum e = new Enum();
		e.setSet(DictionaryUtil.MULTISTATE_NAMES);
		e.setContent(DEFAULT_MULTI_STATES_ENUM_ID+"");
		data.setEnum(e);
		final Property property = new Property(data, 931);
		properties.add(property);
		return this;
	}
	
	/**
	 * Uses the same property id 931 as addStatesText_Multi, so calling both adds two entries with
	 * one id, and removePropery(931) would remove only the first.
	 */
	public PropertiesBuilder addStatesText_Two() // Enum Text (931) States Text only for two-states
    {
        Data data = new Data();
        Enum e = new Enum();
        e.setSet(DictionaryUtil.TWO_STATE_NAMES);
        e.setContent(DEFAULT_TWO_STATES_ENUM_ID+"");
        data.setEnum(e);
        final Property property = new Property(data, 931);
        properties.add(property);
        return this;
    }
	
	public PropertiesBuilder addUnits() // Units (117)
	{
		Data data = new Data();
		Enum e = new Enum();
		e.setSet(DictionaryUtil.UNIT_NAMES);
		e.setContent(DEFAULT_UNITS_ENUM_ID+"");
		data.setEnum(e);
		final Property property = new Property(data, 117);
		properties.add(property);
		return this;
	}
	
	public PropertiesBuilder addUserName()  // User name: (2390)
	{
	    return addUserName("");
	}
	
    public PropertiesBuilder addUserName(String name)  // User name: (2390)
    {
        Data data = new Data();
        UniqueProp uniqueprop = new UniqueProp();
        uniqueprop.setCategory(DataType.NAME_CATEGORY);
        data.setUniqueProp(uniqueprop);
        data.setString(name);
        final Property property = new Property(data, 2390);
        properties.add(property);
        return this;
    }
	
    public PropertiesBuilder addStandardName(String standardName)  //  Standard Name: (3670)
    {
        Data data = new Data();
        UniqueProp uniqueprop = new UniqueProp();
        // Category is the literal 25 rather than one of the DataType constants used by the other
        // name entries.
        uniqueprop.setCategory(25);
        data.setUniqueProp(uniqueprop);
        data.setString(standardName);
        final Property property = new Property(data, 3670);
        properties.add(property);
        return this;
    }
    
	public PropertiesBuilder addAlarmMessageText() // 536 - AlarmMessageText
	{
	    Data data = new Data();
	    UniqueProp uniqueprop = new UniqueProp();
	    StringProp stringProperty = new StringProp();
	    // String size 256, with the value starting empty.
	    stringProperty.setSize(256);
	    uniqueprop.setStringProp(stringProperty);
	    
	    data.setUniqueProp(uniqueprop);
	    data.setString("");
	    final Property property = new Property(data, 536);
	    properties.add(property);
	    return this;
	}
	
	/**
	 * The set comes from the caller, while the content is fixed at "0" whatever set is passed.
	 */
	public PropertiesBuilder addNormalState(int enumSet) // 646 - Normal State
	{
	    Data data = new Data();
	    Enum e = new Enum();
	    e.setSet(enumSet);
	    e.setContent("0");
	    data.setEnum(e);
	    final Property property = new Property(data, 646);
        properties.add(property);
        return this;
	}
	
    /**
     * Builds only object-reference metadata under the caller's id; unlike addItemReference no
     * AttrRef is set, so the entry has no target yet.
     */
    public PropertiesBuilder addGenericSetpointReference(int id)
    {
        ObjRefProp objRefProp = new ObjRefProp();
        objRefProp.setPropertyFilter(1);
        UniqueProp uniqProp = new UniqueProp();
        uniqProp.setObjrefProp(objRefProp);

        Data data = new Data();
        uniqProp.setObjrefProp(objRefProp);
        data.setUniqueProp(uniqProp);

        final Property property = new Property(data, id);
        properties.add(property);
        return this;
    }
    
    public PropertiesBuilder addUnoccupiedState() // 1420 - Unoccupied State
    {
        Data data = new Data();
        Enum e = new Enum();
        // Fixed enum set 345 with content "0".
        e.setSet(345);
        e.setContent("0");
        data.setEnum(e);
        final Property property = new Property(data, 1420);
        properties.add(property);
        return this;
    }
    
	public PropertiesBuilder addHighWarningOffset() 
	{
		Data data = new Data();
		UniqueProp uniqueProp = new UniqueProp();
		NumericProp nprop = new NumericProp();
		Range range = new Range();
		// Only a low limit of 0 is set, with no high limit.
		range.setLowLimit("0");
		nprop.setRange(range);
		Unit unit = new Unit();
		unit.setPropId("117");
		unit.setValue(DEFAULT_UNITS_ENUM_ID);
		nprop.setUnit(unit);
		Precision precision = new Precision();
		// Precision value 4 and its display text from getEnumItem(0, 4) have to change together;
		// the same pair is repeated in the warning reference, low warning offset, alarm and
		// differential entries.
		precision.setValue(4);
		precision.setPropId("661");
		precision.setContent(DictionaryUtil.getEnumItem(0, 4));
		nprop.setPrecision(precision);
		uniqueProp.setNumericProp(nprop);
		data.setUniqueProp(uniqueProp);
		data.setFloatVal(new FloatPointer());
		final Property property = new Property(data, 635);
		property.setN(true);
		properties.add(property);
		return this;
	}	
		
	    
	public PropertiesBuilder addWarningReference() 
	{
		Data data = new Data();
		UniqueProp uniqueProp = new UniqueProp();
		NumericProp nprop = new NumericProp();
		Unit unit = new Unit();
		unit.setValue(DEFAULT_UNITS_ENUM_ID);
		unit.setPropId("117");
		Precision precision = new Precision();
		precision.setValue(4);
		precision.setPropId("661");
		precision.setContent(DictionaryUtil.getEnumItem(0, 4));
		nprop.setUnit(unit);
		nprop.setPrecision(precision);
		uniqueProp.setCategory(DataType.PARENTAL_INPUT_CATEGORY);
		uniqueProp.setNumericProp(nprop);
		data.setUniqueProp(uniqueProp);
		// Starts at 0 parsed from text and is not marked with setN(true), unlike the offsets and
		// alarms, which use FloatPointer's default constructor.
		data.setFloatVal(new FloatPointer(Float.valueOf("0")));
		final Property property = new Property(data, 627);
		properties.add(property);
		return this;
	}
	
	public PropertiesBuilder addLowWarningOffset()
	{
		Range range = new Range();
		range.setLowLimit("0");
		Unit unit = new Unit();
		unit.setValue(DEFAULT_UNITS_ENUM_ID);
		unit.setPropId("117");
		Precision precision = new Precision();
		precision.setValue(4);
		precision.setPropId("661");
		precision.setContent(DictionaryUtil.getEnumItem(0, 4));
		NumericProp numericProp = new NumericProp();
		numericProp.setRange(range);
		numericProp.setUnit(unit);
		numericProp.setPrecision(precision);
		UniqueProp uniqueProp = new UniqueProp();
		// Unlike addHighWarningOffset, this entry sets the positive value category on top of the
		// same 0 low limit, unit and precision.
		uniqueProp.setCategory(DataType.POSITIVE_VALUE_CATEGORY);
		uniqueProp.setNumericProp(numericProp);
		Data data = new Data();
		data.setUniqueProp(uniqueProp);
		data.setFloatVal(new FloatPointer());
		final Property property = new Property(data, 636);
		property.setN(true);
		properties.add(property);
		return this;
	}
	
	/**
	 * Same unit, precision and parental input category as addLowAlarm; only the property id
	 * differs, 631 here and 632 there.
	 */
	public PropertiesBuilder addHighAlarm()
	{
		Unit ut = new Unit();
		ut.setValue(DEFAULT_UNITS_ENUM_ID);
		ut.setPropId("117");
		Precision precision = new Precision();
		precision.setValue(4);
		precision.setPropId("661");
		precision.setContent(DictionaryUtil.getEnumItem(0, 4));
		NumericProp nprop = new NumericProp();
		nprop.setPrecision(precision);
		nprop.setUnit(ut);
		UniqueProp uprop = new UniqueProp();
		uprop.setCategory(DataType.PARENTAL_INPUT_CATEGORY);
		uprop.setNumericProp(nprop);
		Data data = new Data();
		data.setUniqueProp(uprop);
		data.setFloatVal(new FloatPointer());
		final Property property = new Property(data,631 );
		property.setN(true);
		properties.add(property);
		return this;
	}

	public PropertiesBuilder addLowAlarm()
	{
		Unit unit = new Unit();
		unit.setValue(DEFAULT_UNITS_ENUM_ID);
		unit.setPropId("117");
		Precision precision = new Precision();
		precision.setValue(4);
		precision.setPropId("661");
		precision.setContent(DictionaryUtil.getEnumItem(0, 4));
		NumericProp nprop = new NumericProp();
		nprop.setPrecision(precision);
		nprop.setUnit(unit);
		UniqueProp uprop = new UniqueProp();
		uprop.setCategory(DataType.PARENTAL_INPUT_CATEGORY);
		uprop.setNumericProp(nprop);
		Data data = new Data();
		data.setUniqueProp(uprop);
		data.setFloatVal(new FloatPointer());
		final Property property = new Property(data, 632);
		property.setN(true);
		properties.add(property);
		return this;
	}
	
	public PropertiesBuilder addDifferential() // Differential 637
	{
		Data data = new Data();
		UniqueProp uniqueProp = new UniqueProp();
		NumericProp nprop = new NumericProp();
		Unit unit = new Unit();
		unit.setValue(DEFAULT_UNITS_ENUM_ID);
		unit.setPropId("117");
		Precision precision = new Precision();
		precision.setValue(4);
		precision.setPropId("661");
		precision.setContent(DictionaryUtil.getEnumItem(0, 4));
		nprop.setUnit(unit);
		nprop.setPrecision(precision);
		uniqueProp.setCategory(DataType.PARENTAL_INPUT_CATEGORY);
		uniqueProp.setNumericProp(nprop);
		data.setUniqueProp(uniqueProp);
		data.setFloatVal(new FloatPointer(Float.valueOf("0")));
		final Property property = new Property(data, 637);
		properties.add(property);
		return this;
	}
	
	/**
	 * The unit is the seconds value 73 with its text looked up in the unit names set, and the
	 * value is an unsigned short starting at 0; addReportDelay builds the identical structure
	 * under id 2294.
	 */
	public PropertiesBuilder addReferenceDelayTime() // Delay Time: 551
	{
		Unit unit = new Unit();
		unit.setValue(UNIT_SECONDS);
		unit.setContent(DictionaryUtil.getEnumItem(DictionaryUtil.UNIT_NAMES, UNIT_SECONDS));
		NumericProp numericProp = new NumericProp();
		numericProp.setUnit(unit);
		UniqueProp uniqueProp = new UniqueProp();
		uniqueProp.setNumericProp(numericProp);
		Data data = new Data();
		data.setUniqueProp(uniqueProp);
		data.setUnsignedShort(new IntegerPointer(0));
		final Property property = new Property(data, 551);
		properties.add(property);
		return this;
	}
	
	public PropertiesBuilder addReportDelay() // 2294 - Report Delay
	{
	    Unit unit = new Unit();
		unit.setValue(UNIT_SECONDS);
		unit.setContent(DictionaryUtil.getEnumItem(DictionaryUtil.UNIT_NAMES, UNIT_SECONDS));
		NumericProp numericProp = new NumericProp();
		numericProp.setUnit(unit);
		UniqueProp uniqueProp = new UniqueProp();
		uniqueProp.setNumericProp(numericProp);
		Data data = new Data();
		data.setUniqueProp(uniqueProp);
		data.setUnsignedShort(new IntegerPointer(0));
		final Property property = new Property(data, 2294);
		properties.add(property);
		return this;
	}
	
	public PropertiesBuilder addRollover() // Rollover 2038
	{
	    Data databool = new Data();
        databool.setBooleanVal(false);
        Property rollover = new Property(databool, 2038);
        rollover.setData(databool);
        properties.add(rollover);
        return this;
		
	}
	
	public PropertiesBuilder addTotalizationLimit() // 2037 - TotalazationLimit
	{
	    Unit unit = new Unit();
        unit.setValue(DEFAULT_UNITS_ENUM_ID);
        unit.setPropId("117");
        Precision precision = new Precision();
        // Uses precision 5 with matching text from getEnumItem(0, 5), one step more than the float
        // entries, and stores a DoublePointer instead of a float.
        precision.setValue(5);
        precision.setPropId("661");
        precision.setContent(DictionaryUtil.getEnumItem(0, 5));
        Range range = new Range();
        range.setLowLimit("0");
        // Pairs a low limit of 0 with setZeroAllowed(0); addScaleFactor uses the same pair.
        range.setZeroAllowed(0);
        NumericProp numericProp = new NumericProp();
        numericProp.setUnit(unit);
        numericProp.setPrecision(precision);
        numericProp.setRange(range);
        UniqueProp uniqueProp = new UniqueProp();
        uniqueProp.setNumericProp(numericProp);
        Data data = new Data();
        data.setUniqueProp(uniqueProp);
        data.setDoubleVal(new DoublePointer());
        
        Property property = new Property(data, 2037);
        property.setN(true);
        properties.add(property);
        return this;
	}
	
    public PropertiesBuilder addTimebase() // Timebase 2035
    {
        EnumProp epr = new EnumProp();
        // The EnumProp set "41" as text and the Enum set 41 as an int have to name the same set,
        // and content "2" has to agree with the text from getEnumItem(41, 2).
        epr.setSize("3");
        epr.setSet("41");
        
        UniqueProp uniqueProp = new UniqueProp();
        uniqueProp.setEnumProp(epr);
        
        Enum e = new Enum();
        e.setSet(41);
        e.setText(DictionaryUtil.getEnumItem(41, 2));
        e.setContent("2");
        
        Data data = new Data();
        data.setUniqueProp(uniqueProp);
        data.setEnum(e);
        
        final Property property = new Property(data, 2035);
        properties.add(property);
        return this;
    }
    
    public PropertiesBuilder addScaleFactor()  // 799 - Scalefactor  
    {
        Range range = new Range();
        range.setLowLimit("0");
        range.setZeroAllowed(0);
        NumericProp numericProperty = new NumericProp();
        numericProperty.setRange(range);
        
        UniqueProp uniqProp = new UniqueProp();
        uniqProp.setNumericProp(numericProperty);
        
        Data data = new Data();
        data.setUniqueProp(uniqProp);
        // Starts at 1 parsed from text.
        data.setFloatVal(new FloatPointer(Float.valueOf("1")));

        Property property = new Property(data, 799);
        properties.add(property);
        return this;
    }
    
    /**
     * Unlike addInputReference, the AttrRef id is the caller's objectId, no item name is set, and
     * the property id is 132 for every object type.
     */
    public PropertiesBuilder addItemReference(int objectId, String name) // 132 - Input Ref
    {
        ObjRefProp objrefProp = new  ObjRefProp();
        objrefProp.setPropertyFilter(1);
        UniqueProp uniqProp = new UniqueProp();
        uniqProp.setObjrefProp(objrefProp);

        Data data = new Data();
        data.setUniqueProp(uniqProp);
        
        AttrRef attrRef = new AttrRef();
        attrRef.setContent(name);
        attrRef.setId(objectId);
        
        data.setAttrref(attrRef);
        
        // add the property
        final Property property = new Property(data, 132);
        properties.add(property);
        return this;
    }
    
    public PropertiesBuilder addValuePerPulse() // 2042 value-per-pulse
    {
        Unit unit = new Unit();
        unit.setPropId("117");
        unit.setValue(DEFAULT_UNITS_ENUM_ID);
        Range range = new Range();
        range.setLowLimit("0");
        NumericProp numProperty = new NumericProp();
        numProperty.setRange(range);
        numProperty.setUnit(unit);
        UniqueProp uniqueprop = new UniqueProp();
        uniqueprop.setNumericProp(numProperty);
        Data data = new Data();
        data.setUniqueProp(uniqueprop);
        data.setFloatVal(new FloatPointer(Float.valueOf("1")));
        Property property = new Property(data, 2042);
        properties.add(property);
        return this;
    }
    
    public PropertiesBuilder addTotalizationReference(int id) // 544 - Total Reference
    {
        Data data = new Data();
        Enum e = new Enum();
        e.setSet(id);
        // Content is "0", built by string concatenation; the set comes from the caller.
        e.setContent("" + 0);
        data.setEnum(e);
        final Property property = new Property(data, 0x220);
        properties.add(property);
        return this;
    }
    
    /**
     * Returns the live collection, not a copy, so changes made through it and later builder calls
     * affect each other.
     */
    public Collection<Property> getProperties() {return properties;}
    
    /**
     * Removes only the first entry whose id matches and leaves the collection unchanged if none
     * does.
     */
    public PropertiesBuilder removePropery(int propertyId)
    {
        for (Property p: properties)
        {
            if (p.getId() == propertyId)
            {
                // Returning right after remove ends the for-each loop before its iterator runs
                // again on the modified collection, which could otherwise throw
                // ConcurrentModificationException.
                properties.remove(p);
                return this;
            }
        }
        
        return this;
    }
}
