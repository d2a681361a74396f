/*
 * Wraps domain values in DataType objects and turns lists of DataType objects back into domain
 * value containers. Each factory entry point (Data, ListElement, StructElement or ValueList)
 * checks the value slots in a fixed order and builds the DataType subclass for the first non-null
 * slot. Property-based entry points also handle property errors and copy access flags from the
 * Property. The reverse path works from the first DataType: buildValueList picks a ValueList
 * setter from its runtime class, and getTypePointersFromDataTypes sizes and types the element
 * array from its Data. PropertyState objects carry the same flags between a Property, a DataType
 * and the elements built from a ValueList.
 */
package com.rennovio.domain.type;

import com.rennovio.domain.core.AttrRef;
import com.rennovio.domain.core.BACoid;
import com.rennovio.domain.core.Bits;
import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Date;
import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.core.DoublePointer;
import com.rennovio.domain.core.FloatPointer;
import com.rennovio.domain.core.HexBinary;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.List;
import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.ObjRef;
import com.rennovio.domain.core.Oid;
import com.rennovio.domain.core.ShortPointer;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.Time;
import com.rennovio.domain.core.TypePointer;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.type.EnabledDataType;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.RedirectedValue;

import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds only static methods and no mutable state, so any thread can call it without sharing
 * anything except the logger.
 */
public class DataTypeFactory {
    /**
     * Used only in the catch blocks, which log the stack trace while the caller receives a
     * placeholder DataType.
     */
    private static final Logger logger = LogManager.getLogger(DataTypeFactory.class);



	/**
	 * Private so the class is never instantiated; every entry point is static.
	 */
	private DataTypeFactory(){
	}



	/**
	 * Turns the property's object reference into the parent reference used by enum and list-of
	 * types. A null or empty reference becomes "", and anything else passes through. For example,
	 * a reference "dev1.obj2" is handed on unchanged.
	 */
	public static DataType getDataType(Property property,  Hashtable<Integer,
			RedirectedValue> redirectionTable){
		// The null test must come first, because calling isEmpty on a null reference would throw
		// before the empty case could be reached.
		if( property.getObjectReference() == null ){
		    return getDataType( property, redirectionTable, "");
		}else if( property.getObjectReference().isEmpty() ){
			return getDataType( property, redirectionTable, "");
		}else{
			return getDataType( property, redirectionTable, property.getObjectReference() );
		}
	}

	/**
	 * Chooses between an error placeholder and a real typed value. The flags from the Property are
	 * applied only on the value path, so an error placeholder carries no property id or access
	 * flags.
	 */
	public static DataType getDataType(Property property,  Hashtable<Integer,
			RedirectedValue> redirectionTable, String parentReference){
		DataType retValue = null;
		// When the property reports an error, its data is never inspected, so a bad or missing
		// Data in an errored property cannot break this call.
		if( property.getError() != null ){
			/*
			 * There is an error with this property.  create a DefaultDataType with the default value
			 * being the error string.
			 *
			 */
			retValue = new DefaultDataType(DomainObjectUtilities.getErrorString(property.getError()));
		}else{
			// fillResponse is always true here. The Data-based factory assigns a DataType on every
			// branch, including its catch, so the result is never null when processPropertyFlags
			// receives it.
			retValue = getDataType(property.getData(), redirectionTable, true, parentReference);
			/*
			 * process the property flags.
			 */
			processPropertyFlags(retValue, property);
		}
		return retValue;
	}

	/**
	 * Uses the same null-or-empty normalisation as the DataType overload, then wraps the result
	 * for the enabled form.
	 */
	public static EnabledDataType getEnabledDataType(Property property,
			Hashtable redirectionTable) {
		if( property.getObjectReference() == null ){
		    return getEnabledDataType( property, redirectionTable, "");
		}else if( property.getObjectReference().isEmpty() ){
			return getEnabledDataType( property, redirectionTable, "");
		}else{
			return getEnabledDataType( property, redirectionTable, property.getObjectReference() );
		}
	}

	public static EnabledDataType getEnabledDataType(Property property,
			Hashtable<Integer, RedirectedValue> redirectionTable, String parentReference) {
		// The wrapped value already has its property flags applied, because getDataType ran
		// processPropertyFlags before wrapping.
		return new EnabledDataType( getDataType(property, redirectionTable, parentReference) );
	}

	/**
	 * No parent reference is available here, so an enum or list-of value built through this path
	 * gets the empty parent reference from the four-argument factory.
	 */
	public static EnabledDataType getEnabledDataType(Data data, Hashtable redirectionTable){
		return new EnabledDataType(getDataType(data, redirectionTable));
	}

	/*
	 * No redirection table is provided.
	 */
	public static DataType getDataType(Data data){
		// The null is handed straight to whichever DataType constructor the dispatch picks, as its
		// redirection table.
		return getDataType( data, null);
	}

	/**
	 * Returns the EnabledDataType wrapper under its DataType type, built with no redirection
	 * table.
	 */
	public static DataType getEnabledDataType(Data data){
		return getEnabledDataType( data, null);
	}

	/*
	 * Constructs the appropriate DataType object to encapsulate the incoming Data object.
	 */
	public static DataType getDataType(Data data, Hashtable redirectionTable){
	    // fillResponse defaults to true. Only the unsigned byte, unsigned short, short, unsigned
	    // long, long, float and double constructors receive it.
	    return getDataType(data, redirectionTable,true);
	}

	public static DataType getDataType(Data data, Hashtable redirectionTable, boolean fillResponse){
		return getDataType(data, redirectionTable, fillResponse, "");
	}

	/**
	 * Dispatches on the first non-null value slot in the order of the checks below. A Data with
	 * both a boolean and a string slot set becomes a BooleanDataType. Only enum and list-of values
	 * receive parentReference. A null data throws at the first getter; the catch turns that into
	 * the "Exception" placeholder.
	 */
	public static DataType getDataType(Data data, Hashtable<Integer, RedirectedValue> redirectionTable, boolean fillResponse, String parentReference ){
		DataType retValue = null;

		// Catches every Exception, so a failing constructor never reaches the caller. The caller
		// instead gets a DefaultDataType whose text is "Exception".
		try{
			// identify the type of Data it holds.
			if( data.getBooleanVal() != null ){
				retValue = new BooleanDataType( data, redirectionTable );
			}else if( data.getUnsignedByte() != null ) {
				retValue = new UByteDataType( data, redirectionTable, fillResponse );
			}else if( data.getUnsignedShort() != null ) {
				retValue = new UShortDataType(data, redirectionTable, fillResponse );
			}else if( data.getShortVal() != null ) {
				retValue = new ShortDataType( data, redirectionTable, fillResponse );
			}else if( data.getUnsignedLong() != null ) {
				retValue = new ULongDataType( data, redirectionTable, fillResponse );
			}else if( data.getLongVal() != null ) {
				retValue = new LongDataType( data, redirectionTable, fillResponse );
			}else if( data.getFloatVal() != null ) {
				retValue = new FloatDataType( data, redirectionTable, fillResponse );
			}else if( data.getDoubleVal() != null ) {
				retValue = new DoubleDataType( data, redirectionTable, fillResponse );
			}else if( data.getEnum() != null ) {
				// Enum values receive the parent reference, which the Property overloads derive
				// from the property's object reference.
				retValue = new EnumDataType( data, redirectionTable, parentReference );
			}else if( data.getString() != null ) {
				retValue = new StringDataType( data, redirectionTable );
			}else if( data.getArray() != null ) {
				retValue = new ArrayDataType( data, redirectionTable );
			}else if( data.getBACoid() != null ) {
				retValue = new BACoidDataType( data, redirectionTable );
			}else if( data.getStruct() != null ) {
				retValue = new StructDataType( data, redirectionTable );
			}else if( data.getDate() != null ) {
				retValue = new DateDataType( data, redirectionTable );
			}else if( data.getTime() != null ) {
				retValue = new TimeDataType( data, redirectionTable );
			}else if( data.getAttrref() != null ) {
				retValue = new AttrRefDataType( data, redirectionTable );
			}else if( data.getHexBinary() != null ) {
				retValue = new HexBinaryDataType( data, redirectionTable );
			}else if( data.getBits() != null ) {
				retValue = new BitsDataType( data, redirectionTable );
			}else if( data.getListof() != null ) {
				// Only the list-of branch passes parentReference; the plain list branch just below
				// does not.
				retValue = new ListOfDataType( data, redirectionTable, parentReference);
			}else if( data.getList() != null ) {
				retValue = new ListDataType( data, redirectionTable );
			}else if( data.getObjref() != null ) {
				retValue = new ObjRefDataType( data, redirectionTable );
			}else if( data.getNumeric() != null ) {
				// Numeric values have no dedicated subclass here. The numeric content itself
				// becomes the DefaultDataType's value text.
				retValue = new DefaultDataType( (data.getNumeric() == null ? "" : data.getNumeric()) );
			}else if( data.getColor() != null ){
				retValue = new ColorDataType( data, redirectionTable );
			}else if( data.getOid() != null ){
				retValue = new OidDataType( data, redirectionTable);
			}else{
				// We can't convert it into the appropriate DataType so we'll set it to
				// Default DataType
				retValue = new DefaultDataType("UnKnown Type: " + data);
			}
		}catch( Exception e ){
			// The stack trace goes only to the log. The returned object looks like any other
			// DefaultDataType carrying the text "Exception".
			retValue = new DefaultDataType("Exception");
                        logger.error("Data Type", e);
		}

		return retValue;
	}
	/**
	 * Same as the three-argument form with no parent, so any container built here gets a null
	 * parent DataType.
	 */
	public static DataType getDataType(ListElement listElement, Hashtable redirectionTable ){
		return getDataType( listElement, redirectionTable, null);
	}

	/**
	 * Copies the element's single populated slot into a fresh Data so the Data-based constructors
	 * can be reused. Unlike the StructElement path, no UniqueProp is attached. No fillResponse is
	 * passed, and numeric and color slots are not recognised, so they fall into the unknown-type
	 * branch.
	 */
	public static DataType getDataType(ListElement listElement, Hashtable redirectionTable, DataType parentDataType ){
		DataType retValue = null;
		// A new Data per call keeps the element's own object untouched apart from sharing the
		// copied slot value.
		Data data = new Data();

		try{
			/*
			 * getValueType, if the value type is there, get the appropriate DataType.  Otherwise,
			 * return a DefaultDataType marking the data type as unknown.
			 */
			if( listElement.getBooleanVal() != null ){
				data.setBooleanVal(listElement.getBooleanVal());
				retValue = new BooleanDataType(data, redirectionTable);
			}else if( listElement.getUnsignedByte() != null ){
				data.setUnsignedByte(listElement.getUnsignedByte());
				retValue = new UByteDataType(data, redirectionTable);
			}else if( listElement.getUnsignedShort() != null ){
				data.setUnsignedShort(listElement.getUnsignedShort());
				retValue = new UShortDataType(data, redirectionTable);
			}else if( listElement.getShortVal() != null ){
				data.setShortVal(listElement.getShortVal());
				retValue = new ShortDataType(data, redirectionTable);
			}else if( listElement.getUnsignedLong() != null ){
				data.setUnsignedLong(listElement.getUnsignedLong());
				retValue = new ULongDataType(data, redirectionTable);
			}else if( listElement.getLongVal() != null ){
				data.setLongVal(listElement.getLongVal());
				retValue = new LongDataType(data, redirectionTable);
			}else if( listElement.getFloatVal() != null ){
				data.setFloatVal(listElement.getFloatVal());
				retValue = new FloatDataType(data, redirectionTable);
			}else if( listElement.getDoubleVal() != null ){
				data.setDoubleVal(listElement.getDoubleVal());
				retValue = new DoubleDataType(data, redirectionTable);
			}else if( listElement.getEnum() != null ){
				data.setEnum(listElement.getEnum());
				// Enums inherit the parent's reference when a parent is given; otherwise they get
				// the empty string.
				retValue = new EnumDataType(data, redirectionTable, ((parentDataType != null) ? parentDataType.getParentReference() : "" ));
			}else if( listElement.getString() != null ){
				data.setString(listElement.getString());
				retValue = new StringDataType(data, redirectionTable);
			}else if( listElement.getArray() != null ){
				data.setArray(listElement.getArray());
				// Container types (array, struct, list-of and list) record the parent DataType,
				// which may be null when the two-argument overload was used.
				retValue = new ArrayDataType(data, redirectionTable);
				((ArrayDataType)retValue).setParentDataType(parentDataType);
			}else if( listElement.getBACoid() != null ){
				data.setBACoid(listElement.getBACoid());
				retValue = new BACoidDataType(data, redirectionTable);
			}else if( listElement.getStruct() != null ){
				data.setStruct(listElement.getStruct());
				retValue = new StructDataType(data, redirectionTable);
				((StructDataType)retValue).setParentDataType(parentDataType);
			}else if( listElement.getDate() != null ){
				data.setDate(listElement.getDate());
				retValue = new DateDataType(data, redirectionTable);
			}else if( listElement.getTime() != null ){
				data.setTime(listElement.getTime());
				retValue = new TimeDataType(data, redirectionTable);
			}else if( listElement.getAttrref() != null ){
				data.setAttrref(listElement.getAttrref());
				retValue = new AttrRefDataType(data, redirectionTable);
			}else if( listElement.getHexBinary() != null ){
				data.setHexBinary(listElement.getHexBinary());
				retValue = new HexBinaryDataType(data, redirectionTable);
			}else if( listElement.getBits() != null ){
				data.setBits(listElement.getBits());
				retValue = new BitsDataType(data, redirectionTable);
			}else if( listElement.getListof() != null ){
				data.setListof(listElement.getListof());
				// Unlike the Data path, the list-of value here is built without a parent reference
				// string and relies on setParentDataType instead.
				retValue = new ListOfDataType(data, redirectionTable);
				((ListOfDataType)retValue).setParentDataType(parentDataType);
			}else if( listElement.getList() != null ){
				data.setList(listElement.getList());
				retValue = new ListDataType(data, redirectionTable);
				((ListDataType)retValue).setParentDataType(parentDataType);
			}else if( listElement.getObjref() != null ){
				data.setObjref(listElement.getObjref());
				retValue = new ObjRefDataType(data, redirectionTable);
			}else if( listElement.getOid() != null ){
				data.setOid(listElement.getOid());
				retValue = new OidDataType(data, redirectionTable);
			}else{
				/*
				 * DataType not supported.
				 */
				retValue = new DefaultDataType("UnKnown Type: " + data );
			}
		}catch( Exception e ){
			// Any constructor failure gives the "Exception" placeholder and a log entry, as in the
			// Data path.
			retValue = new DefaultDataType("Exception");
                        logger.error("Data Type", e);
		}
		return retValue;
	}

	/**
	 * Wraps the StructElement conversion with no parent DataType.
	 */
	public static DataType getEnabledDataType(StructElement structElement, UniqueProp uniqueProp, Hashtable redirectionTable){
		return new EnabledDataType(getDataType(structElement, uniqueProp, redirectionTable));
	}

	/**
	 * Same wrapping as above, but passes the parent so nested containers and enums can link back
	 * to it.
	 */
	public static DataType getEnabledDataType(StructElement structElement, UniqueProp uniqueProp, Hashtable redirectionTable, DataType parentDataType){
		return new EnabledDataType(getDataType(structElement, uniqueProp, redirectionTable, parentDataType));
	}

	/**
	 * Delegates with a null parent, so enums built here get "" as their parent reference.
	 */
	public static DataType getDataType(StructElement structElement, UniqueProp uniqueProp, Hashtable redirectionTable){
		return getDataType(structElement, uniqueProp, redirectionTable, null);
	}

	/**
	 * Mirrors the ListElement dispatch, with one difference: the UniqueProp is stamped onto the
	 * Data before any constructor runs, so every branch's constructor can see the property
	 * description.
	 */
	public static DataType getDataType(StructElement structElement, UniqueProp uniqueProp, Hashtable redirectionTable, DataType parentDataType){
		DataType retValue = null;
		Data data = new Data();
		// Set before the branch checks, so even the unknown-type placeholder's Data text includes
		// the UniqueProp.
		data.setUniqueProp(uniqueProp);

		try{
			/*
			 * getValueType, if the value type is there, get the appropriate DataType.  Otherwise,
			 * return a DefaultDataType marking the data type as unknown.
			 */
			if( structElement.getBooleanVal() != null ){
				data.setBooleanVal(structElement.getBooleanVal());
				retValue = new BooleanDataType(data, redirectionTable);
			}else if( structElement.getUnsignedByte() != null ){
				data.setUnsignedByte(structElement.getUnsignedByte());
				retValue = new UByteDataType(data, redirectionTable);
			}else if( structElement.getUnsignedShort() != null ){
				data.setUnsignedShort(structElement.getUnsignedShort());
				retValue = new UShortDataType(data, redirectionTable);
			}else if( structElement.getShortVal() != null ){
				data.setShortVal(structElement.getShortVal());
				retValue = new ShortDataType(data, redirectionTable);
			}else if( structElement.getUnsignedLong() != null ){
				data.setUnsignedLong(structElement.getUnsignedLong());
				retValue = new ULongDataType(data, redirectionTable);
			}else if( structElement.getLongVal() != null ){
				data.setLongVal(structElement.getLongVal());
				retValue = new LongDataType(data, redirectionTable);
			}else if( structElement.getFloatVal() != null ){
				data.setFloatVal(structElement.getFloatVal());
				retValue = new FloatDataType(data, redirectionTable);
			}else if( structElement.getDoubleVal() != null ){
				data.setDoubleVal(structElement.getDoubleVal());
				retValue = new DoubleDataType(data, redirectionTable);
			}else if( structElement.getEnum() != null ){
				data.setEnum(structElement.getEnum());
				retValue = new EnumDataType(data, redirectionTable,((parentDataType != null) ? parentDataType.getParentReference() : ""));
			}else if( structElement.getString() != null ){
				data.setString(structElement.getString());
				retValue = new StringDataType(data, redirectionTable);
			}else if( structElement.getArray() != null ){
				data.setArray(structElement.getArray());
				retValue = new ArrayDataType(data, redirectionTable);
				((ArrayDataType)retValue).setParentDataType(parentDataType);
			}else if( structElement.getBACoid() != null ){
				data.setBACoid(structElement.getBACoid());
				retValue = new BACoidDataType(data, redirectionTable);
			}else if( structElement.getStruct() != null ){
				data.setStruct(structElement.getStruct());
				retValue = new StructDataType(data, redirectionTable);
				((StructDataType)retValue).setParentDataType(parentDataType);
			}else if( structElement.getDate() != null ){
				data.setDate(structElement.getDate());
				retValue = new DateDataType(data, redirectionTable);
			}else if( structElement.getTime() != null ){
				data.setTime(structElement.getTime());
				retValue = new TimeDataType(data, redirectionTable);
			}else if( structElement.getAttrref() != null ){
				data.setAttrref(structElement.getAttrref());
				retValue = new AttrRefDataType(data, redirectionTable);
			}else if( structElement.getHexBinary() != null ){
				data.setHexBinary(structElement.getHexBinary());
				retValue = new HexBinaryDataType(data, redirectionTable);
			}else if( structElement.getBits() != null ){
				data.setBits(structElement.getBits());
				retValue = new BitsDataType(data, redirectionTable);
			}else if( structElement.getListof() != null ){
				data.setListof(structElement.getListof());
				retValue = new ListOfDataType(data, redirectionTable);
				((ListOfDataType)retValue).setParentDataType(parentDataType);
			}else if( structElement.getList() != null ){
				data.setList(structElement.getList());
				retValue = new ListDataType(data, redirectionTable);
				((ListDataType)retValue).setParentDataType(parentDataType);
			}else if( structElement.getObjref() != null ){
				data.setObjref(structElement.getObjref());
				retValue = new ObjRefDataType(data, redirectionTable);
			}else if( structElement.getOid() != null ){
				data.setOid(structElement.getOid());
				retValue = new OidDataType(data, redirectionTable);
			}else{
				/*
				 * DataType not supported.
				 */
				retValue = new DefaultDataType("UnKnown Type: " + data );
			}
		}catch( Exception e ){
			retValue = new DefaultDataType("Exception");
                        logger.error("Data Type", e);
		}
		return retValue;
	}

	/**
	 * Returns the populated slot as its shared TypePointer supertype, or null for a null Data. The
	 * checks run in a different order from the factory dispatch, which matters only if a Data has
	 * more than one slot set.
	 */
	public static TypePointer getTypePointerFromData(Data data){
		if( data == null){
			return null;
		}else if( data.getAttrref() != null ){
			return data.getAttrref();
		}else if( data.getBACoid() != null ){
			return data.getBACoid();
		}else if( data.getBits() != null ){
			return data.getBits();
		}else if( data.getBooleanVal() != null ){
			return data.getBooleanVal();
		}else if( data.getDate() != null ){
			return data.getDate();
		}else if( data.getDoubleVal() != null ){
			return data.getDoubleVal();
		}else if( data.getFloatVal() != null ){
			return data.getFloatVal();
		}else if( data.getList() != null ){
			return data.getList();
		}else if( data.getLongVal() != null ){
			return data.getLongVal();
		}else if( data.getObjref() != null ){
			return data.getObjref();
		}else if( data.getShortVal() != null ){
			return data.getShortVal();
		}else if( data.getString() != null ){
			return data.getString();
		}else if( data.getTime() != null ){
			return data.getTime();
		}else if( data.getUnsignedByte() != null ){
			return data.getUnsignedByte();
		}else if( data.getUnsignedLong() != null ){
			return data.getUnsignedLong();
		}else if( data.getUnsignedShort() != null ){
			return data.getUnsignedShort();
		}else if( data.getOid() != null ){
			return data.getOid();
		}else if( data.getHexBinary() != null ){
			return data.getHexBinary();
		}else{
			// Enum, array, struct, list-of, numeric and color values are not TypePointers here
			// and give null.
			return null;
		}
	}

	/**
	 * Allocates an empty array typed for the first DataType's value kind, for example
	 * DomainString[3] for length 3 and a string value. Unsigned byte and unsigned short both map
	 * to IntegerPointer, and long and unsigned long both map to LongPointer. It returns null for a
	 * non-positive length, a missing DataType or Data, or a kind with no TypePointer array.
	 */
	public static TypePointer[] constructTypePointerArray(int length, DataType dataType){
		if( dataType == null || dataType.getDomainObject() == null || length <= 0){
			return null;
		}

		// The domain object must be a Data; any other object fails this cast, and nothing here
		// catches that.
		Data data = (Data)dataType.getDomainObject();

		if( data.getAttrref() != null ){
			return new AttrRef[length];
		}else if( data.getBACoid() != null ){
			return new BACoid[length];
		}else if( data.getBits() != null ){
			return new Bits[length];
		}else if( data.getBooleanVal() != null ){
			return new BooleanPointer[length];
		}else if( data.getDate() != null ){
			return new Date[length];
		}else if( data.getDoubleVal() != null ){
			return new DoublePointer[length];
		}else if( data.getFloatVal() != null ){
			return new FloatPointer[length];
		}else if( data.getList() != null ){
			return new List[length];
		}else if( data.getLongVal() != null ){
			return new LongPointer[length];
		}else if( data.getObjref() != null ){
			return new ObjRef[length];
		}else if( data.getShortVal() != null ){
			return new ShortPointer[length];
		}else if( data.getString() != null ){
			return new DomainString[length];
		}else if( data.getTime() != null ){
			return new Time[length];
		}else if( data.getUnsignedByte() != null ){
			return new IntegerPointer[length];
		}else if( data.getUnsignedLong() != null ){
			return new LongPointer[length];
		}else if( data.getUnsignedShort() != null ){
			return new IntegerPointer[length];
		}else if( data.getOid() != null ){
			return new Oid[length];
		}else if( data.getHexBinary() != null ){
			return new HexBinary[length];
		}else{
			return null;
		}
	}

	/**
	 * The array's element type comes from the first entry only. The first entry must therefore
	 * resolve to a TypePointer kind, and every later entry must hold the same kind so it fits that
	 * array. For example, [string "a", null, string "b"] gives DomainString[3] {a, null, b}.
	 */
	public static TypePointer[] getTypePointersFromDataTypes(DataType[] dataTypes){
		if( dataTypes == null ){
			return null;
		}else if( dataTypes.length <= 0 ){
			return null;
		}else{
			int length = dataTypes.length;
			// A null from here, for a first entry of an unsupported kind, leaves no array for the
			// loop to fill.
			TypePointer[] retValue = constructTypePointerArray(length, dataTypes[0]);

			for( int x = 0; x < length; x++){
				// Null entries, and entries without a domain object, leave their position null
				// instead of shortening the result, so indexes stay aligned with the input.
				if( dataTypes[x] == null || dataTypes[x].getDomainObject() == null ){
					continue;
				}

				TypePointer typePointer = getTypePointerFromData((Data)dataTypes[x].getDomainObject());

				if( typePointer == null ){
					continue;
				}

				retValue[x] = typePointer;
			}

			return retValue;
		}
	}

	/**
	 * Unlike the TypePointer path, a zero-length input gives a zero-length array, not null.
	 * Entries that are null or hold no enum stay null at their index.
	 */
	public static com.rennovio.domain.core.Enum[] getEnumsFromDataTypes(DataType[] dataTypes) {
		if( dataTypes == null ){
			return null;
		}else{
			int length = dataTypes.length;

			com.rennovio.domain.core.Enum[] retValue = new com.rennovio.domain.core.Enum[length];

			for( int x = 0; x < length; x++ ){
				if( dataTypes[x] == null || dataTypes[x].getDomainObject() == null ){
					continue;
				}

				// Assumes each domain object is a Data, as the other extractors do.
				com.rennovio.domain.core.Enum tempEnum = ((Data)dataTypes[x].getDomainObject()).getEnum();

				if( tempEnum == null ){
					continue;
				}else{
					retValue[x] = tempEnum;
				}
			}

			return retValue;
		}
	}

	/**
	 * Performs no null checks: the input array, every entry and every domain object must be
	 * non-null, and each domain object must be a ValueList, or the cast or dereference throws.
	 */
	public static ValueList[] getValueListsFromDataTypes(DataType[] dataTypes) {
		int length = dataTypes.length;
		ValueList[] retValue = new ValueList[length];

		for( int x = 0; x < length; x++ ){
			retValue[x] = (ValueList)dataTypes[x].getDomainObject();
		}

		return retValue;
	}

	/**
	 * Same contract as the ValueList extractor: every entry's domain object is cast directly to
	 * Struct, with no null handling.
	 */
	public static Struct[] getStructsFromDataTypes(DataType[] dataTypes) {
		int length = dataTypes.length;
		Struct[] retValue = new Struct[length];

		for( int x = 0; x < length; x++ ){
			retValue[x] = (Struct)dataTypes[x].getDomainObject();
		}

		return retValue;
	}

	/**
	 * Builds one ValueList with exactly one slot filled, chosen by the first DataType's runtime
	 * class; the rest are assumed to be the same kind. A null or empty input, or a null first
	 * entry, gives null. A first entry matching none of the classes below, such as a
	 * DefaultDataType or ColorDataType, gives a ValueList with no slot set.
	 */
	public static ValueList buildValueList(DataType[] dataTypes) {
		if( dataTypes == null || dataTypes.length <= 0 ){
			return null;
		}

		DataType firstDataType = dataTypes[0];

		if( firstDataType == null ){
			return null;
		}else{

			ValueList retValue = new ValueList();

			if( firstDataType instanceof ArrayDataType ){
				// Array elements are read back as ValueLists, the same way list-of elements are
				// further down.
				retValue.setArray(DataTypeFactory.getValueListsFromDataTypes(dataTypes));
			}else if( firstDataType instanceof AttrRefDataType ){
				// Each cast relies on getTypePointersFromDataTypes typing the array from the same
				// first element, so AttrRef data yields an AttrRef array.
				retValue.setAttrref((AttrRef[])DataTypeFactory.getTypePointersFromDataTypes(dataTypes));
			}else if( firstDataType instanceof BACoidDataType ){
				retValue.setBACoid((BACoid[])DataTypeFactory.getTypePointersFromDataTypes(dataTypes));
			}else if( firstDataType instanceof BitsDataType ){
				retValue.setBits((Bits[])DataTypeFactory.getTypePointersFromDataTypes(dataTypes));
			}else if( firstDataType instanceof BooleanDataType ){
				retValue.setBooleanVal((BooleanPointer[])DataTypeFactory.getTypePointersFromDataTypes(dataTypes));
			}else if( firstDataType instanceof DateDataType ){
				retValue.setDate((Date[])DataTypeFactory.getTypePointersFromDataTypes(dataTypes));
			}else if( firstDataType instanceof DoubleDataType ){
				retValue.setDoubleVal((DoublePointer[])DataTypeFactory.getTypePointersFromDataTypes(dataTypes));
			}else if( firstDataType instanceof EnumDataType ){
				// Enums take their own extractor because the TypePointer array builder has no enum
				// case.
				retValue.setEnum(DataTypeFactory.getEnumsFromDataTypes(dataTypes));
			}else if( firstDataType instanceof FloatDataType ){
				retValue.setFloatVal((FloatPointer[])DataTypeFactory.getTypePointersFromDataTypes(dataTypes));
			}else if( firstDataType instanceof ListDataType ){
				// A list goes through the TypePointer path as List[], whereas list-of uses
				// ValueList extraction.
				retValue.setList((List[])DataTypeFactory.getTypePointersFromDataTypes(dataTypes));
			}else if( firstDataType instanceof ListOfDataType ){
				retValue.setListof(DataTypeFactory.getValueListsFromDataTypes(dataTypes));
			}else if( firstDataType instanceof LongDataType ){
				retValue.setLongVal((LongPointer[])DataTypeFactory.getTypePointersFromDataTypes(dataTypes));
			}else if( firstDataType instanceof ObjRefDataType ){
				retValue.setObjref((ObjRef[])DataTypeFactory.getTypePointersFromDataTypes(dataTypes));
			}else if( firstDataType instanceof ShortDataType ){
				retValue.setShortVal((ShortPointer[])DataTypeFactory.getTypePointersFromDataTypes(dataTypes));
			}else if( firstDataType instanceof StringDataType ){
				retValue.setString((DomainString[])DataTypeFactory.getTypePointersFromDataTypes(dataTypes));
			}else if( firstDataType instanceof StructDataType ){
				// Structs are read straight from the domain object as Struct, not from a Data.
				retValue.setStruct(DataTypeFactory.getStructsFromDataTypes(dataTypes));
			}else if( firstDataType instanceof TimeDataType ){
				retValue.setTime((Time[])DataTypeFactory.getTypePointersFromDataTypes(dataTypes));
			}else if( firstDataType instanceof UByteDataType ){
				// Matches the IntegerPointer[] array that constructTypePointerArray creates for
				// unsigned byte data, so the cast succeeds.
				retValue.setUnsignedByte((IntegerPointer[])DataTypeFactory.getTypePointersFromDataTypes(dataTypes));
			}else if( firstDataType instanceof ULongDataType ){
				retValue.setUnsignedLong((LongPointer[])DataTypeFactory.getTypePointersFromDataTypes(dataTypes));
			}else if( firstDataType instanceof UShortDataType ){
				retValue.setUnsignedShort((IntegerPointer[])DataTypeFactory.getTypePointersFromDataTypes(dataTypes));
			}else if( firstDataType instanceof OidDataType ){
				retValue.setOid((Oid[])DataTypeFactory.getTypePointersFromDataTypes(dataTypes));
			}else if( firstDataType instanceof HexBinaryDataType ){
				retValue.setHexBinary((HexBinary[])DataTypeFactory.getTypePointersFromDataTypes(dataTypes));
			}

			return retValue;
		}
	}

	/**
	 * This method loops through a collection of values encapsulated in the input parameter valueList
	 * - which can be the case when the propertyvalue is an arrayvalueproperty
	 * - and returns an array of DataType - assumption being that they are all the same
	 */
	public static DataType[] getDataType(ValueList valueList, UniqueProp uniqueProp, Hashtable redirectionTable, boolean setDefaults, PropertyState ps, DataType parentDataType){
		// Each element gets its own Data stamped with uniqueProp, and copies of ps's flags when ps
		// is non-null. Only the first non-null slot of valueList is converted. Only
		// InvalidPropertyException is caught, so a null valueList, or a null uniqueProp reached in
		// the array or struct branch, throws out of this method.
		DataType[] retValue = null;

		try{
			if( valueList.getBooleanVal() != null ){
				retValue = new DataType[valueList.getBooleanVal().length];

				for( int x = 0; x < valueList.getBooleanVal().length; x++ ){
					Data data = new Data();
					data.setUniqueProp(uniqueProp);
					data.setBooleanVal(valueList.getBooleanVal()[x]);
					retValue[x] = new BooleanDataType( data, redirectionTable );
					/*
					 * If the value is nil and there SHOULD be a default (i.e. setDefaults = true)
					 * then set the default value as being false.
					 */
					if( valueList.getBooleanVal()[x].isNil() && setDefaults ){
						// Only nil booleans get this default, and only when setDefaults is true;
						// with setDefaults false, a nil element keeps whatever its constructor
						// produced.
						retValue[x].setData(BooleanDataType.getFalseString());
					}
					transferPropertyFlags(ps, retValue[x]);
				}
			}else if( valueList.getUnsignedByte() != null ){
				retValue = new DataType[valueList.getUnsignedByte().length];

				for( int x = 0; x < valueList.getUnsignedByte().length; x++ ){
					Data data = new Data();
					data.setUniqueProp(uniqueProp);
					data.setUnsignedByte(valueList.getUnsignedByte()[x]);
					retValue[x] = new UByteDataType( data, redirectionTable );
					/*
					 * If the value is nil and there SHOULD be a default (i.e. setDefaults = true)
					 * then set the default value as '0'
					 */
					if( valueList.getUnsignedByte()[x].isNil() && setDefaults ){
						// Integer kinds (unsigned byte, unsigned short, short, unsigned long,
						// long) default nil values to the text "0"; float and double use "0.0"
						// instead.
						retValue[x].setData("0");
					}
					transferPropertyFlags(ps, retValue[x]);
				}
			}else if( valueList.getUnsignedShort() != null ){
				retValue = new DataType[valueList.getUnsignedShort().length];

				for( int x = 0; x < valueList.getUnsignedShort().length; x++ ){
					Data data = new Data();
					data.setUniqueProp(uniqueProp);
					data.setUnsignedShort(valueList.getUnsignedShort()[x]);
					retValue[x] = new UShortDataType( data, redirectionTable );
					/*
					 * If the value is nil and there SHOULD be a default (i.e. setDefaults = true)
					 * then set the default value as '0'
					 */
					if( valueList.getUnsignedShort()[x].isNil() && setDefaults ){
						retValue[x].setData("0");
					}
					transferPropertyFlags(ps, retValue[x]);
				}
			}else if( valueList.getShortVal() != null ){
				retValue = new DataType[valueList.getShortVal().length];

				for( int x = 0; x < valueList.getShortVal().length; x++ ){
					Data data = new Data();
					data.setUniqueProp(uniqueProp);
					data.setShortVal(valueList.getShortVal()[x]);
					retValue[x] = new ShortDataType( data, redirectionTable );
					/*
					 * If the value is nil and there SHOULD be a default (i.e. setDefaults = true)
					 * then set the default value as '0'
					 */
					if( valueList.getShortVal()[x].isNil() && setDefaults ){
						retValue[x].setData("0");
					}
					transferPropertyFlags(ps, retValue[x]);
				}
			}else if( valueList.getUnsignedLong() != null ){
				retValue = new DataType[valueList.getUnsignedLong().length];

				for( int x = 0; x < valueList.getUnsignedLong().length; x++ ){
					Data data = new Data();
					data.setUniqueProp(uniqueProp);
					data.setUnsignedLong(valueList.getUnsignedLong()[x]);
					retValue[x] = new ULongDataType( data, redirectionTable );
					/*
					 * If the value is nil and there SHOULD be a default (i.e. setDefaults = true)
					 * then set the default value as '0'
					 */
					if( valueList.getUnsignedLong()[x].isNil() && setDefaults ){
						retValue[x].setData("0");
					}
					transferPropertyFlags(ps, retValue[x]);
				}
			}else if( valueList.getLongVal() != null ){
				retValue = new DataType[valueList.getLongVal().length];

				for( int x = 0; x < valueList.getLongVal().length; x++ ){
					Data data = new Data();
					data.setUniqueProp(uniqueProp);
					data.setLongVal(valueList.getLongVal()[x]);
					retValue[x] = new LongDataType( data, redirectionTable );
					/*
					 * If the value is nil and there SHOULD be a default (i.e. setDefaults = true)
					 * then set the default value as '0'
					 */
					if( valueList.getLongVal()[x].isNil() && setDefaults ){
						retValue[x].setData("0");
					}
					transferPropertyFlags(ps, retValue[x]);
				}
			}else if( valueList.getFloatVal() != null ){
				retValue = new DataType[valueList.getFloatVal().length];

				for( int x = 0; x < valueList.getFloatVal().length; x++ ){
					Data data = new Data();
					data.setUniqueProp(uniqueProp);
					data.setFloatVal(valueList.getFloatVal()[x]);
					retValue[x] = new FloatDataType( data, redirectionTable );
					/*
					 * If the value is nil and there SHOULD be a default (i.e. setDefaults = true)
					 * then set the default value as '0.0'
					 */
					if( valueList.getFloatVal()[x].isNil() && setDefaults ){
						// Floating kinds default to "0.0" rather than "0". Enum, string and later
						// kinds get no default at all.
						retValue[x].setData("0.0");
					}
					transferPropertyFlags(ps, retValue[x]);
				}
			}else if( valueList.getDoubleVal() != null ){
				retValue = new DataType[valueList.getDoubleVal().length];

				for( int x = 0; x < valueList.getDoubleVal().length; x++ ){
					Data data = new Data();
					data.setUniqueProp(uniqueProp);
					data.setDoubleVal(valueList.getDoubleVal()[x]);
					retValue[x] = new DoubleDataType( data, redirectionTable );
					/*
					 * If the value is nil and there SHOULD be a default (i.e. setDefaults = true)
					 * then set the default value as '0.0'
					 */
					if( valueList.getDoubleVal()[x].isNil() && setDefaults ){
						retValue[x].setData("0.0");
					}
					transferPropertyFlags(ps, retValue[x]);
				}
			}else if( valueList.getEnum() != null ){
				retValue = new DataType[valueList.getEnum().length];

				for( int x = 0; x < valueList.getEnum().length; x++ ){
					Data data = new Data();
					data.setUniqueProp(uniqueProp);
					data.setEnum(valueList.getEnum()[x]);
					// Enum elements inherit the parent's reference string, or "" when there is no
					// parent DataType.
					retValue[x] = new EnumDataType( data, redirectionTable, ((parentDataType != null) ? parentDataType.getParentReference(): ""));
					transferPropertyFlags(ps, retValue[x]);
				}
			}else if( valueList.getString() != null ){
				retValue = new DataType[valueList.getString().length];

				for( int x = 0; x < valueList.getString().length; x++ ){
					Data data = new Data();
					data.setUniqueProp(uniqueProp);
					data.setString(valueList.getString()[x]);
					retValue[x] = new StringDataType( data, redirectionTable );
					transferPropertyFlags(ps, retValue[x]);
				}
			}else if( valueList.getArray() != null ){
				retValue = new DataType[valueList.getArray().length];

				for( int x = 0; x < valueList.getArray().length; x++ ){
					// Each array element's curValue length must equal the array property's
					// declared size. With size 4 and a curValue of length 3, or a null curValue,
					// the element is replaced in the caller's ValueList. The input is therefore
					// modified in place.
					Data data = new Data();
					data.setUniqueProp(uniqueProp);
					/*
					 * It should be checked here that the size of the Array is filled in
					 */
					if( valueList.getArray()[x].getCurValue() == null || uniqueProp.getArrayProp().getSize().intValue() != valueList.getArray()[x].getCurValue().length){
						/*
						 * Then this is not the array and a new array should be created with a default value.
						 */
						valueList.getArray()[x] = DomainObjectUtilities.createArrayObject(uniqueProp.getArrayProp());
						// The replacement comes from the array property description, and the same
						// object is both stored back into valueList and wrapped.
						data.setArray(valueList.getArray()[x]);
						// setIntialValue is called only for replaced arrays; an array that already
						// had the declared length keeps its current element values.
						retValue[x] = new ArrayDataType( data, redirectionTable);
						/*
						 * The new array takes the initial value of its elements.
						 */
						((ArrayDataType)retValue[x]).setIntialValue();
					}else{
						// A correctly sized array is wrapped as received, with no reset of its
						// values.
						data.setArray(valueList.getArray()[x]);
						retValue[x] = new ArrayDataType( data, redirectionTable);
					}
					((ArrayDataType)retValue[x]).setParentDataType(parentDataType);
					// The parent link is set before the flags are copied, for both original and
					// replaced arrays.
					transferPropertyFlags(ps, retValue[x]);
				}
			}else if( valueList.getBACoid() != null ){
				retValue = new DataType[valueList.getBACoid().length];

				for( int x = 0; x < valueList.getBACoid().length; x++ ){
					Data data = new Data();
					data.setUniqueProp(uniqueProp);
					data.setBACoid(valueList.getBACoid()[x]);
					retValue[x] = new BACoidDataType( data, redirectionTable );
					transferPropertyFlags(ps, retValue[x]);
				}
			}else if( valueList.getStruct() != null ){
				retValue = new DataType[valueList.getStruct().length];

				for( int x = 0; x < valueList.getStruct().length; x++ ){
					Data data = new Data();
					data.setUniqueProp(uniqueProp);
					/*
					 * It should be checked here that the size of the Struct is filled in
					 */
					if( valueList.getStruct()[x].getStructElement() == null || uniqueProp.getStructProp().getStructElementProp().size() != valueList.getStruct()[x].getStructElement().size()){
						/*
						 * Then this is not the Struct and a new Struct should be created with a default value.
						 */
						valueList.getStruct()[x] = DomainObjectUtilities.createNewStructObject(uniqueProp.getStructProp());
					}
					// Struct elements follow the same rule as arrays. If the element count differs
					// from the struct property's element descriptions (for example 3 descriptions
					// but 2 elements), or is null, the caller's entry is overwritten with a new
					// struct object. No initial-value call follows here.
					data.setStruct(valueList.getStruct()[x]);
					retValue[x] = new StructDataType( data, redirectionTable );
					((StructDataType)retValue[x]).setParentDataType(parentDataType);
					transferPropertyFlags(ps, retValue[x]);
				}
			}else if( valueList.getDate() != null ){
				retValue = new DataType[valueList.getDate().length];

				for( int x = 0; x < valueList.getDate().length; x++ ){
					Data data = new Data();
					data.setUniqueProp(uniqueProp);
					data.setDate(valueList.getDate()[x]);
					retValue[x] = new DateDataType( data, redirectionTable );
					transferPropertyFlags(ps, retValue[x]);
				}
			}else if( valueList.getTime() != null ){
				retValue = new DataType[valueList.getTime().length];

				for( int x = 0; x < valueList.getTime().length; x++ ){
					Data data = new Data();
					data.setUniqueProp(uniqueProp);
					data.setTime(valueList.getTime()[x]);
					retValue[x] = new TimeDataType( data, redirectionTable );
					transferPropertyFlags(ps, retValue[x]);
				}
			}else if( valueList.getAttrref() != null ){
				retValue = new DataType[valueList.getAttrref().length];

				for( int x = 0; x < valueList.getAttrref().length; x++ ){
					Data data = new Data();
					data.setUniqueProp(uniqueProp);
					data.setAttrref(valueList.getAttrref()[x]);
					retValue[x] = new AttrRefDataType( data, redirectionTable );
					transferPropertyFlags(ps, retValue[x]);
				}
			}else if( valueList.getHexBinary() != null ){
				retValue = new DataType[valueList.getHexBinary().length];

				for( int x = 0; x < valueList.getHexBinary().length; x++ ){
					Data data = new Data();
					data.setUniqueProp(uniqueProp);
					data.setHexBinary(valueList.getHexBinary()[x]);
					retValue[x] = new HexBinaryDataType( data, redirectionTable );
					transferPropertyFlags(ps, retValue[x]);
				}
			}else if( valueList.getBits() != null ){
				retValue = new DataType[valueList.getBits().length];

				for( int x = 0; x < valueList.getBits().length; x++ ){
					Data data = new Data();
					data.setUniqueProp(uniqueProp);
					data.setBits(valueList.getBits()[x]);
					retValue[x] = new BitsDataType( data, redirectionTable );
					transferPropertyFlags(ps, retValue[x]);
				}
			}else if( valueList.getListof() != null ){
				retValue = new DataType[valueList.getListof().length];

				for( int x = 0; x < valueList.getListof().length; x++ ){
					Data data = new Data();
					data.setUniqueProp(uniqueProp);
					data.setListof(valueList.getListof()[x]);
					// List-of elements get a parent DataType but no parent reference string,
					// unlike enums in this method.
					retValue[x] = new ListOfDataType( data, redirectionTable );
					((ListOfDataType)retValue[x]).setParentDataType(parentDataType);
					transferPropertyFlags(ps, retValue[x]);
				}
			}else if( valueList.getList() != null ){
				retValue = new DataType[valueList.getList().length];

				for( int x = 0; x < valueList.getList().length; x++ ){
					Data data = new Data();
					data.setUniqueProp(uniqueProp);
					data.setList(valueList.getList()[x]);
					retValue[x] = new ListDataType( data, redirectionTable );
					((ListDataType)retValue[x]).setParentDataType(parentDataType);
					transferPropertyFlags(ps, retValue[x]);
				}
			}else if( valueList.getObjref() != null ){
				retValue = new DataType[valueList.getObjref().length];

				for( int x = 0; x < valueList.getObjref().length; x++ ){
					Data data = new Data();
					data.setUniqueProp(uniqueProp);
					data.setObjref(valueList.getObjref()[x]);
					retValue[x] = new ObjRefDataType( data, redirectionTable );
					transferPropertyFlags(ps, retValue[x]);
				}
			}else if( valueList.getOid() != null ){
				retValue = new DataType[valueList.getOid().length];

				for( int x = 0; x < valueList.getOid().length; x++ ){
					Data data = new Data();
					data.setUniqueProp(uniqueProp);
					data.setOid(valueList.getOid()[x]);
					retValue[x] = new OidDataType( data, redirectionTable);
					transferPropertyFlags(ps, retValue[x]);
				}
			}else{
				// An unrecognised or entirely empty ValueList yields a zero-length array rather
				// than null, so callers can loop over the result without a null check.
				retValue = new DefaultDataType[0];
			}
		}catch( InvalidPropertyException e ){
			// Any partially built result is discarded and replaced by a one-element array holding
			// the "Exception" placeholder.
			retValue = new DefaultDataType[]{new DefaultDataType("Exception")};
                        logger.error("Data Type", e);
		}
		return retValue;
	}

	/**
	 * Copies each flag only when the Property supplies it, so missing flags keep whatever defaults
	 * PropertyState starts with. The id is always copied.
	 */
	public static PropertyState createPropertyState(Property property){
		PropertyState propertyState = new PropertyState();
		propertyState.setId(property.getId());
		if( property.getW() != null ){
			propertyState.setWritable(property.getW());
		}
		if( property.getC() != null ){
			propertyState.setConfigurable(property.getC());
		}
		if( property.getZ() != null ){
			propertyState.setPrioritized(property.getZ());
		}
		if( property.getN() != null ){
			// N is stored inverted: N true means the value is not required, so valueRequired
			// becomes false, and N false makes it true.
			propertyState.setValueRequired(!property.getN());
		}
		if( property.getF() != null ){
			propertyState.setRefreshable(property.getF());
		}
		if( property.getPriority() != null ){
			propertyState.setPriority(property.getPriority());
		}
		if( property.getReliability() != null ){
			propertyState.setReliability(property.getReliability());
		}
		return propertyState;
	}

	/**
	 * Copies all eight values unconditionally, since a DataType always exposes them. Passing the
	 * result to transferPropertyFlags reproduces the same flags on another DataType.
	 */
	public static PropertyState createPropertyState(DataType dataType){
		PropertyState propertyState = new PropertyState();
		propertyState.setId(dataType.getPropertyId());
		propertyState.setWritable(dataType.isWritable());
		propertyState.setConfigurable(dataType.isConfigurable());
		propertyState.setPrioritized(dataType.isPrioritized());
		propertyState.setValueRequired(dataType.isValueRequired());
		propertyState.setRefreshable(dataType.isRefreshable());
		propertyState.setPriority(dataType.getPriority());
		propertyState.setReliability(dataType.getReliability());

		return propertyState;
	}

	/**
	 * Does nothing if either argument is null. Otherwise it overwrites all eight values, including
	 * the id, with no per-field null check, unlike processPropertyFlags.
	 */
	public static void transferPropertyFlags(PropertyState ps, DataType dataType){
		if( dataType == null ){
			return;
		}else if( ps == null ){
			return;
		}else{
			dataType.setPropertyId(ps.getId());
			dataType.setWritable(ps.isWritable());
			dataType.setConfigurable(ps.isConfigurable());
			dataType.setPrioritized(ps.isPrioritized());
			dataType.setValueRequired(ps.isValueRequired());
			dataType.setRefreshable(ps.isRefreshable());
			dataType.setPriority(ps.getPriority());
			dataType.setReliability(ps.getReliability());
		}
	}

	/**
	 * The property id is always set, while each flag is set only when the Property supplies it,
	 * using the same inverted meaning of N as createPropertyState. dataType must be non-null; the
	 * getDataType caller guarantees this.
	 */
	public static void processPropertyFlags(DataType dataType, Property property){
		dataType.setPropertyId(property.getId());
		if( property.getW() != null ){
			dataType.setWritable(property.getW());
		}
		if( property.getC() != null ){
			dataType.setConfigurable(property.getC());
		}
		if( property.getZ() != null ){
			dataType.setPrioritized(property.getZ());
		}
		if( property.getN() != null ){
			dataType.setValueRequired(!property.getN());
		}
		if( property.getF() != null ){
			dataType.setRefreshable(property.getF());
		}
		if( property.getPriority() != null ){
			dataType.setPriority(property.getPriority());
		}
		if( property.getReliability() != null ){
			dataType.setReliability(property.getReliability());
		}
	}
}
