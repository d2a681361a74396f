/*
 * Static helpers that build, resize, copy and inspect the domain value holders (ValueList, Struct,
 * StructElement, Data, ListElement, Parameter), and convert navigation nodes, alarm events and
 * views to and from their UI models. Most helpers test a holder's typed fields in a fixed order
 * and act only on the first non-null one, so each holder is expected to carry one kind of value at
 * a time. Array and struct templates are built by createArrayObject, createNewStructObject and
 * createStructElement calling one another recursively from the property descriptions. Navigation
 * trees are converted by mutual recursion: setNavNode with getConvertedChildren in one direction,
 * getNode with getUnConvertedChildren in the other.
 */
package com.rennovio.domain.util;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.command.ParameterList;
import com.rennovio.domain.core.ArrayProp;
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
import com.rennovio.domain.core.None;
import com.rennovio.domain.core.Numeric;
import com.rennovio.domain.core.ObjRef;
import com.rennovio.domain.core.Oid;
import com.rennovio.domain.core.ShortPointer;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.StructElementProp;
import com.rennovio.domain.core.StructProp;
import com.rennovio.domain.core.Time;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.event.BACnetProperties;
import com.rennovio.domain.event.Event;
import com.rennovio.domain.event.EventResult;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.objects.PointPreference;
import com.rennovio.domain.trend.SampleRequest;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.PropertyState;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.domain.writepropertymultiple.WritePropertyMultipleResponseData;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.EnabledDataType;
import com.rennovio.framework.ui.component.header.AlarmEvent;
import com.rennovio.framework.ui.component.header.DefaultAlarmEvent;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultTreeModel;

/**
 * Utility class with all static methods. Deals only with domain objects.
 *
 */
public class DomainObjectUtilities {

	/**
	 * Constructor for class DomainObjectUtilities.
	 */
	private DomainObjectUtilities() {
		// do nothing
	}

	/**
	 * Use this method to remove one element from the ValueList.
	 * 
	 * @param valueList
	 *            ValueList containing array value.
	 * @param index
	 *            Array element to be removed.
	 * @return the updated ValueList, or null if it holds no known value type
	 */
	@SuppressWarnings("PMD") // Some cycloMatic
	public static ValueList removeElement(ValueList valueList, int index) {
		// Removes the element at index from whichever typed array of valueList is non-null,
		// touching only the first such field in the order below. The holder itself is changed and
		// returned. Null comes back when none of the listed arrays is set, for example on a holder
		// that has only curValue.
		ValueList newValueList = null;
		// The array field is tested first, so a holder that carries both an array and another
		// typed list loses an element from the array only.
		if (valueList.getArray() != null) {
			ValueList valueListToCopy[] = valueList.getArray();
			// The copy is one slot shorter. An empty source gives a length of -1, and the
			// allocation throws NegativeArraySizeException.
			ValueList newValueListArray[] = new ValueList[valueListToCopy.length - 1];
			// For length 5 and index 2, this copy moves slots 0 and 1. The second copy then moves
			// source slots 3 and 4 into slots 2 and 3, so source slot 2 is dropped. An index
			// outside 0..length-1 makes one of the two copies throw IndexOutOfBoundsException.
			System.arraycopy(valueListToCopy, 0, newValueListArray, 0, index); // First
																				// Half
			System.arraycopy(valueListToCopy, index + 1, newValueListArray,
					index, (newValueListArray.length - index)); // Second Half
			// The shorter array replaces the old one on the same holder, so a caller that keeps
			// the argument sees the change without using the return value.
			valueList.setArray(newValueListArray);
			newValueList = valueList;
		} else if (valueList.getAttrref() != null) {
			// This branch is reached only when the array field is null. Every later branch
			// likewise runs only when all fields tested before it are null.
			AttrRef attrRefListToCopy[] = valueList.getAttrref();
			AttrRef attrRefListArray[] = new AttrRef[attrRefListToCopy.length - 1];
			System.arraycopy(attrRefListToCopy, 0, attrRefListArray, 0, index); // First
																				// Half
			System.arraycopy(attrRefListToCopy, index + 1, attrRefListArray,
					index, (attrRefListArray.length - index)); // Second Half
			valueList.setAttrref(attrRefListArray);
			newValueList = valueList;
		} else if (valueList.getBACoid() != null) {
			BACoid bacoidListToCopy[] = valueList.getBACoid();

			BACoid bacoidListArray[] = new BACoid[bacoidListToCopy.length - 1];
			System.arraycopy(bacoidListToCopy, 0, bacoidListArray, 0, index); // First
																				// Half
			System.arraycopy(bacoidListToCopy, index + 1, bacoidListArray,
					index, (bacoidListArray.length - index)); // Second Half
			valueList.setBACoid(bacoidListArray);
			newValueList = valueList;
		} else if (valueList.getBits() != null) {
			Bits bitsListToCopy[] = valueList.getBits();

			Bits bitsListArray[] = new Bits[bitsListToCopy.length - 1];
			System.arraycopy(bitsListToCopy, 0, bitsListArray, 0, index); // First
																			// Half
			System.arraycopy(bitsListToCopy, index + 1, bitsListArray, index,
					(bitsListArray.length - index)); // Second Half
			valueList.setBits(bitsListArray);
			newValueList = valueList;
		} else if (valueList.getBooleanVal() != null) {
			BooleanPointer booleanPointerListToCopy[] = valueList
					.getBooleanVal();

			BooleanPointer booleanPointerListArray[] = new BooleanPointer[booleanPointerListToCopy.length - 1];
			System.arraycopy(booleanPointerListToCopy, 0,
					booleanPointerListArray, 0, index); // First Half
			System.arraycopy(booleanPointerListToCopy, index + 1,
					booleanPointerListArray, index,
					(booleanPointerListArray.length - index)); // Second Half
			valueList.setBooleanVal(booleanPointerListArray);
			newValueList = valueList;
		} else if (valueList.getDate() != null) {
			Date dateListToCopy[] = valueList.getDate();

			Date dateListArray[] = new Date[dateListToCopy.length - 1];
			System.arraycopy(dateListToCopy, 0, dateListArray, 0, index); // First
																			// Half
			System.arraycopy(dateListToCopy, index + 1, dateListArray, index,
					(dateListArray.length - index)); // Second Half
			valueList.setDate(dateListArray);
			newValueList = valueList;
		} else if (valueList.getDoubleVal() != null) {
			DoublePointer doublePointerListToCopy[] = valueList.getDoubleVal();

			DoublePointer doublePointerListArray[] = new DoublePointer[doublePointerListToCopy.length - 1];
			System.arraycopy(doublePointerListToCopy, 0, doublePointerListArray,
					0, index); // First Half
			System.arraycopy(doublePointerListToCopy, index + 1,
					doublePointerListArray, index,
					(doublePointerListArray.length - index)); // Second Half
			valueList.setDoubleVal(doublePointerListArray);
			newValueList = valueList;
		} else if (valueList.getEnum() != null) {
			// The type is written out in full because a bare Enum would resolve to java.lang.Enum,
			// which every Java file imports implicitly.
			com.rennovio.domain.core.Enum enumListToCopy[] = valueList.getEnum();

			com.rennovio.domain.core.Enum enumListArray[] = new com.rennovio.domain.core.Enum[enumListToCopy.length - 1];
			System.arraycopy(enumListToCopy, 0, enumListArray, 0, index); // First
																			// Half
			System.arraycopy(enumListToCopy, index + 1, enumListArray, index,
					(enumListArray.length - index)); // Second Half
			valueList.setEnum(enumListArray);
			newValueList = valueList;
		} else if (valueList.getFloatVal() != null) {
			FloatPointer floatPointerListToCopy[] = valueList.getFloatVal();

			FloatPointer floatPointerListArray[] = new FloatPointer[floatPointerListToCopy.length - 1];
			System.arraycopy(floatPointerListToCopy, 0,
					floatPointerListArray, 0, index); // First Half
			System.arraycopy(floatPointerListToCopy, index + 1,
					floatPointerListArray, index,
					(floatPointerListArray.length - index)); // Second Half
			valueList.setFloatVal(floatPointerListArray);
			newValueList = valueList;
		} else if (valueList.getHexBinary() != null) {
			HexBinary hexBinaryListToCopy[] = valueList.getHexBinary();

			HexBinary hexBinaryListArray[] = new HexBinary[hexBinaryListToCopy.length - 1];
			System.arraycopy(hexBinaryListToCopy, 0, hexBinaryListArray, 0,
					index); // First Half
			System.arraycopy(hexBinaryListToCopy, index + 1,
					hexBinaryListArray, index,
					(hexBinaryListArray.length - index)); // Second Half
			valueList.setHexBinary(hexBinaryListArray);
			newValueList = valueList;
		} else if (valueList.getList() != null) {
			List listToCopy[] = valueList.getList();

			List listArray[] = new List[listToCopy.length - 1];
			System.arraycopy(listToCopy, 0, listArray, 0, index); // First Half
			System.arraycopy(listToCopy, index + 1, listArray, index,
					(listArray.length - index)); // Second Half
			valueList.setList(listArray);
			newValueList = valueList;
		} else if (valueList.getListof() != null) {
			// Listof entries are ValueList holders, like the array branch, but they live in a
			// separate field and are tested only after list.
			ValueList listofListToCopy[] = valueList.getListof();

			ValueList listofListArray[] = new ValueList[listofListToCopy.length - 1];
			System.arraycopy(listofListToCopy, 0, listofListArray, 0, index); // First
																				// Half
			System.arraycopy(listofListToCopy, index + 1, listofListArray,
					index, (listofListArray.length - index)); // Second Half
			valueList.setListof(listofListArray);
			newValueList = valueList;
		} else if (valueList.getLongVal() != null) {
			// Both longVal and unsignedLong hold LongPointer arrays. Only the getter used decides
			// which field is shortened.
			LongPointer longPointerListToCopy[] = valueList.getLongVal();

			LongPointer longPointerListArray[] = new LongPointer[longPointerListToCopy.length - 1];
			System.arraycopy(longPointerListToCopy, 0, longPointerListArray, 0,
					index); // First Half
			System.arraycopy(longPointerListToCopy, index + 1,
					longPointerListArray, index,
					(longPointerListArray.length - index)); // Second Half
			valueList.setLongVal(longPointerListArray);
			newValueList = valueList;
		} else if (valueList.getNone() != null) {
			// In a ValueList, none and numeric are arrays of None and Numeric objects. In a
			// StructElement, createStructElement stores them as strings.
			None noneListToCopy[] = valueList.getNone();

			None noneListArray[] = new None[noneListToCopy.length - 1];
			System.arraycopy(noneListToCopy, 0, noneListArray, 0, index); // First
																			// Half
			System.arraycopy(noneListToCopy, index + 1, noneListArray, index,
					(noneListArray.length - index)); // Second Half
			valueList.setNone(noneListArray);
			newValueList = valueList;
		} else if (valueList.getNumeric() != null) {
			Numeric numericListToCopy[] = valueList.getNumeric();

			Numeric numericListArray[] = new Numeric[numericListToCopy.length - 1];
			System.arraycopy(numericListToCopy, 0, numericListArray, 0, index); // First
																				// Half
			System.arraycopy(numericListToCopy, index + 1, numericListArray,
					index, (numericListArray.length - index)); // Second Half
			valueList.setNumeric(numericListArray);
			newValueList = valueList;
		} else if (valueList.getObjref() != null) {
			ObjRef objRefListToCopy[] = valueList.getObjref();

			ObjRef objRefListArray[] = new ObjRef[objRefListToCopy.length - 1];
			System.arraycopy(objRefListToCopy, 0, objRefListArray, 0, index); // First
																				// Half
			System.arraycopy(objRefListToCopy, index + 1, objRefListArray,
					index, (objRefListArray.length - index)); // Second Half
			valueList.setObjref(objRefListArray);
			newValueList = valueList;
		} else if (valueList.getOid() != null) {
			Oid oidListToCopy[] = valueList.getOid();

			Oid oidListArray[] = new Oid[oidListToCopy.length - 1];
			System.arraycopy(oidListToCopy, 0, oidListArray, 0, index); // First
																			// Half
			System.arraycopy(oidListToCopy, index + 1, oidListArray, index,
					(oidListArray.length - index)); // Second Half
			valueList.setOid(oidListArray);
			newValueList = valueList;
		} else if (valueList.getShortVal() != null) {

			ShortPointer shortPointerToCopy[] = valueList.getShortVal();

			ShortPointer shortPointerListArray[] = new ShortPointer[shortPointerToCopy.length - 1];
			System.arraycopy(shortPointerToCopy, 0, shortPointerListArray, 0,
					index); // First Half
			System.arraycopy(shortPointerToCopy, index + 1,
					shortPointerListArray, index,
					(shortPointerListArray.length - index)); // Second Half
			valueList.setShortVal(shortPointerListArray);
			newValueList = valueList;
		} else if (valueList.getString() != null) {
			DomainString stringListToCopy[] = valueList.getString();

			DomainString stringListArray[] = new DomainString[stringListToCopy.length - 1];
			System.arraycopy(stringListToCopy, 0, stringListArray, 0, index); // First
																				// Half
			System.arraycopy(stringListToCopy, index + 1, stringListArray,
					index, (stringListArray.length - index)); // Second Half
			valueList.setString(stringListArray);
			newValueList = valueList;
		} else if (valueList.getStruct() != null) {
			Struct structListToCopy[] = valueList.getStruct();

			Struct structListArray[] = new Struct[structListToCopy.length - 1];
			System.arraycopy(structListToCopy, 0, structListArray, 0, index); // First
																				// Half
			System.arraycopy(structListToCopy, index + 1, structListArray,
					index, (structListArray.length - index)); // Second Half
			valueList.setStruct(structListArray);
			newValueList = valueList;
		} else if (valueList.getTime() != null) {
			Time timeListToCopy[] = valueList.getTime();

			Time timeListArray[] = new Time[timeListToCopy.length - 1];
			System.arraycopy(timeListToCopy, 0, timeListArray, 0, index); // First
																			// Half
			System.arraycopy(timeListToCopy, index + 1, timeListArray, index,
					(timeListArray.length - index)); // Second Half
			valueList.setTime(timeListArray);
			newValueList = valueList;
		} else if (valueList.getUnsignedByte() != null) {
			// UnsignedByte and unsignedShort both hold IntegerPointer arrays. Because unsignedByte
			// is tested first, it wins when both are set.
			IntegerPointer integerPointerListToCopy[] = valueList
					.getUnsignedByte();

			IntegerPointer integerPointerListArray[] = new IntegerPointer[integerPointerListToCopy.length - 1];
			System.arraycopy(integerPointerListToCopy, 0,
					integerPointerListArray, 0, index); // First Half
			System.arraycopy(integerPointerListToCopy, index + 1,
					integerPointerListArray, index,
					(integerPointerListArray.length - index)); // Second Half
			valueList.setUnsignedByte(integerPointerListArray);
			newValueList = valueList;
		} else if (valueList.getUnsignedLong() != null) {
			LongPointer longPointerListToCopy[] = valueList.getUnsignedLong();

			LongPointer longPointerListArray[] = new LongPointer[longPointerListToCopy.length - 1];
			System.arraycopy(longPointerListToCopy, 0, longPointerListArray, 0,
					index); // First Half
			System.arraycopy(longPointerListToCopy, index + 1,
					longPointerListArray, index,
					(longPointerListArray.length - index)); // Second Half
			valueList.setUnsignedLong(longPointerListArray);
			newValueList = valueList;
		} else if (valueList.getUnsignedShort() != null) {
			IntegerPointer integerPointerListToCopy[] = valueList
					.getUnsignedShort();

			IntegerPointer integerPointerListArray[] = new IntegerPointer[integerPointerListToCopy.length - 1];
			System.arraycopy(integerPointerListToCopy, 0,
					integerPointerListArray, 0, index); // First Half
			System.arraycopy(integerPointerListToCopy, index + 1,
					integerPointerListArray, index,
					(integerPointerListArray.length - index)); // Second Half
			valueList.setUnsignedShort(integerPointerListArray);
			newValueList = valueList;
		}
		// Null is returned when no listed field was set. In that case the holder is left
		// unchanged.
		return newValueList;
	}

	/**
	 * Creates a new Struct object with one element per struct element
	 * property.
	 * 
	 * @param structProp
	 *            Structured property that is to be store and represented.
	 * @return Struct
	 */
	public static Struct createNewStructObject(StructProp structProp) {
		// Get struct element property from struct property
		Iterator prop = structProp.getStructElementProp().iterator();

		// Prepare struct element and create struct element value object from
		// struct elem prop
		ArrayList<StructElement> structElementList = new ArrayList<StructElement>();
		// Each description becomes one element through createStructElement, in iteration order, so
		// element i matches description i. setStructEelemnt and decomposeStruct depend on this
		// positional pairing. The raw iterator's items are cast, so the collection must hold only
		// StructElementProp objects, or a ClassCastException is thrown.
		while (prop.hasNext()) {
			// Load value structure with data from the property structure.
			StructElement element = createStructElement(
					(StructElementProp) prop.next());
			// Nested struct or array descriptions have already been built out by the recursive
			// call, so the element is complete when it is added.
			structElementList.add(element);
		}
		// Initialize struct object with struct element
		Struct newStruct = new Struct();
		// The result holds exactly one element per description. An empty description collection
		// gives a struct with an empty element list.
		newStruct.setStructElement(structElementList);
		return newStruct;
	}

	/**
	 * Use this method to create a new value list(array) object.
	 * 
	 * @param arrayProp
	 *            The array property.
	 * @return ValueList
	 */
	@SuppressWarnings("PMD") // Some cycloMatic
	public static ValueList createArrayObject(ArrayProp arrayProp) {
		// Builds a ValueList with getSize() placeholders of the type named by arrayProp.getType().
		// Most scalar placeholders carry the nil flag.
		ValueList array = new ValueList();
		if (arrayProp == null) {
			// A null description returns a holder whose only content is an empty curValue array.
			// No typed field is set, so removeElement on this holder returns null.
			array.setCurValue(new Object[] {});
			return array;
		}
		// get property size
		int propSize = 0;
		// A null size counts as 0. That still sets an empty typed array of the named type, rather
		// than leaving the field unset.
		if (arrayProp.getSize() != null) {
			propSize = arrayProp.getSize();
		}

		// The type string is mapped to a token once. A token that matches none of the branches
		// below leaves the holder with no typed field set.
		NMToken tokenType = NMToken.getType(arrayProp.getType());
		// The list is untyped so every branch can reuse it. Each branch adds only its own class,
		// and toArray places those objects into an array of that class. A negative size makes this
		// constructor throw IllegalArgumentException.
		ArrayList<Object> dataList = new ArrayList<Object>(propSize);
		/*
		 * depending on the data type of the array create the appropriate object
		 * and load it into the array.
		 */
		if (tokenType == NMToken.ARRAY) {
			// Recursion occurs here and initializes the data.
			for (int formatIndex = 0; formatIndex < propSize; formatIndex++) {
				// The nested description is read from the unique prop on every pass, and each pass
				// recurses. For size 3 and an inner size of 2, the result holds 3 separate arrays
				// of 2 placeholders each. A null unique prop throws NullPointerException here.
				ArrayProp formatProp = arrayProp.getUniqueProp().getArrayProp();
				ValueList value = DomainObjectUtilities
						.createArrayObject(formatProp);
				dataList.add(value);
			}
			// Passing a zero-length array makes toArray allocate a new array of exactly
			// dataList.size() entries with the right component type.
			array.setArray(dataList.toArray(new ValueList[0]));
		} else if (tokenType == NMToken.ATTRREF) {
			for (int formatIndex = 0; formatIndex < propSize; formatIndex++) {
				AttrRef value = new AttrRef();
				// Each scalar slot starts as a new object with the nil flag set, never as a null
				// entry, so callers can read every slot without a null check.
				value.setNil(true);
				dataList.add(value);
			}
			array.setAttrref(dataList.toArray(new AttrRef[0]));
		} else if (tokenType == NMToken.BACOID) {
			for (int formatIndex = 0; formatIndex < propSize; formatIndex++) {
				BACoid value = new BACoid();
				value.setNil(true);
				dataList.add(value);
			}
			array.setBACoid(dataList.toArray(new BACoid[0]));
		} else if (tokenType == NMToken.BITS) {
			for (int formatIndex = 0; formatIndex < propSize; formatIndex++) {
				Bits value = new Bits();
				value.setNil(true);
				dataList.add(value);
			}
			array.setBits(dataList.toArray(new Bits[0]));
		} else if (tokenType == NMToken.BOOLEAN) {
			for (int formatIndex = 0; formatIndex < propSize; formatIndex++) {
				BooleanPointer value = new BooleanPointer();
				value.setNil(true);
				dataList.add(value);
			}

			// Boolean slots are stored in the booleanVal field, which removeElement and
			// addEmptyElement also use for this token.
			array.setBooleanVal(dataList.toArray(new BooleanPointer[0]));
		} else if (tokenType == NMToken.DATE) {
			for (int formatIndex = 0; formatIndex < propSize; formatIndex++) {
				Date value = new Date();
				value.setNil(true);
				dataList.add(value);
			}
			array.setDate(dataList.toArray(new Date[0]));
		} else if (tokenType == NMToken.DOUBLE) {
			for (int formatIndex = 0; formatIndex < propSize; formatIndex++) {
				DoublePointer value = new DoublePointer();
				value.setNil(true);
				dataList.add(value);
			}
			array.setDoubleVal(dataList.toArray(new DoublePointer[0]));
		} else if (tokenType == NMToken.ENUM) {
			for (int formatIndex = 0; formatIndex < propSize; formatIndex++) {
				com.rennovio.domain.core.Enum value = new com.rennovio.domain.core.Enum();
				value.setNil(true);
				dataList.add(value);
			}
			array.setEnum(dataList.toArray(new com.rennovio.domain.core.Enum[0]));
		} else if (tokenType == NMToken.FLOAT) {
			for (int formatIndex = 0; formatIndex < propSize; formatIndex++) {
				FloatPointer value = new FloatPointer();
				value.setNil(true);
				dataList.add(value);
			}
			array.setFloatVal(dataList.toArray(new FloatPointer[0]));
		} else if (tokenType == NMToken.HEXBINARY) {
			for (int formatIndex = 0; formatIndex < propSize; formatIndex++) {
				HexBinary value = new HexBinary();
				value.setNil(true);
				dataList.add(value);
			}
			array.setHexBinary(dataList.toArray(new HexBinary[0]));
		} else if (tokenType == NMToken.LIST) {
			for (int formatIndex = 0; formatIndex < propSize; formatIndex++) {
				List value = new List();
				value.setNil(true);
				dataList.add(value);
			}
			array.setList(dataList.toArray(new List[0]));
		} else if (tokenType == NMToken.LISTOF) {
			for (int formatIndex = 0; formatIndex < propSize; formatIndex++) {
				// Listof slots are empty ValueList holders without any nil flag, unlike the scalar
				// branches.
				ValueList value = new ValueList();
				dataList.add(value);
			}
			array.setListof(dataList.toArray(new ValueList[0]));
		} else if (tokenType == NMToken.LONG) {
			for (int formatIndex = 0; formatIndex < propSize; formatIndex++) {
				LongPointer value = new LongPointer();
				value.setNil(true);
				dataList.add(value);
			}
			array.setLongVal(dataList.toArray(new LongPointer[0]));
		} else if (tokenType == NMToken.NONE) {
			for (int formatIndex = 0; formatIndex < propSize; formatIndex++) {
				// None and numeric slots are plain new objects without a nil flag.
				None value = new None();
				dataList.add(value);
			}
			array.setNone(dataList.toArray(new None[0]));
		} else if (tokenType == NMToken.NUMERIC) {
			for (int formatIndex = 0; formatIndex < propSize; formatIndex++) {
				Numeric value = new Numeric();

				dataList.add(value);
			}
			array.setNumeric(dataList.toArray(new Numeric[0]));
		} else if (tokenType == NMToken.OBJREF) {
			for (int formatIndex = 0; formatIndex < propSize; formatIndex++) {
				ObjRef value = new ObjRef();
				value.setNil(true);
				dataList.add(value);
			}
			array.setObjref(dataList.toArray(new ObjRef[0]));
		} else if (tokenType == NMToken.OID) {
			for (int formatIndex = 0; formatIndex < propSize; formatIndex++) {
				Oid value = new Oid();
				value.setNil(true);
				dataList.add(value);
			}
			array.setOid(dataList.toArray(new Oid[0]));
		} else if (tokenType == NMToken.SHORT) {
			for (int formatIndex = 0; formatIndex < propSize; formatIndex++) {
				ShortPointer value = new ShortPointer();
				value.setNil(true);
				dataList.add(value);
			}
			array.setShortVal(dataList.toArray(new ShortPointer[0]));
		} else if (tokenType == NMToken.STRING) {
			for (int formatIndex = 0; formatIndex < propSize; formatIndex++) {
				DomainString value = new DomainString();
				value.setNil(true);
				dataList.add(value);
			}
			array.setString(dataList.toArray(new DomainString[0]));
		} else if (tokenType == NMToken.STRUCT) {
			for (int formatIndex = 0; formatIndex < propSize; formatIndex++) {
				// Each slot gets its own Struct built from the same description, so no two slots
				// share element objects. A missing struct prop on the unique prop throws
				// NullPointerException.
				StructProp newStructProp = arrayProp.getUniqueProp()
						.getStructProp();
				Struct stuctObject = DomainObjectUtilities
						.createNewStructObject(newStructProp);
				dataList.add(stuctObject);
			}
			array.setStruct(dataList.toArray(new Struct[0]));
		} else if (tokenType == NMToken.TIME) {
			for (int formatIndex = 0; formatIndex < propSize; formatIndex++) {
				Time value = new Time();
				value.setNil(true);
				dataList.add(value);
			}
			array.setTime(dataList.toArray(new Time[0]));
		} else if (tokenType == NMToken.UNSIGNEDBYTE) {
			for (int formatIndex = 0; formatIndex < propSize; formatIndex++) {
				IntegerPointer value = new IntegerPointer();
				value.setNil(true);
				dataList.add(value);
			}
			array.setUnsignedByte(dataList.toArray(new IntegerPointer[0]));
		} else if (tokenType == NMToken.UNSIGNEDLONG) {
			for (int formatIndex = 0; formatIndex < propSize; formatIndex++) {
				// Filled with LongPointer like the long branch, but stored in the separate
				// unsignedLong field.
				LongPointer value = new LongPointer();
				value.setNil(true);
				dataList.add(value);
			}
			array.setUnsignedLong(dataList.toArray(new LongPointer[0]));
		} else if (tokenType == NMToken.UNSIGNEDSHORT) {
			for (int formatIndex = 0; formatIndex < propSize; formatIndex++) {
				IntegerPointer value = new IntegerPointer();
				value.setNil(true);
				dataList.add(value);
			}
			array.setUnsignedShort(dataList.toArray(new IntegerPointer[0]));
		}
		// At most one typed field is set per call. That matches removeElement and getType, which
		// look for the first non-null field.
		return array;
	}

	/**
	 * Creates a new struct element and returns qualified with properties.
	 * 
	 * @param structElementProp
	 *            The struct element property
	 * @return StructElement
	 */
	public static StructElement createStructElement(
			StructElementProp structElementProp) {
		// Makes one StructElement and sets one field on it: a placeholder for the type in
		// structElementProp.getType(). An unmatched token returns an element with no field set.
		// Array and struct types recurse through createArrayObject and createNewStructObject, so
		// nested templates are built all the way down.
		StructElement newStructElement = new StructElement();
		NMToken tokenType = NMToken.getType(structElementProp.getType());
		if (tokenType == NMToken.ARRAY) {
			// For array types the unique prop must be present and must carry an array prop. A null
			// unique prop throws NullPointerException, while a null array prop yields the empty
			// curValue holder.
			ArrayProp arrayProp = structElementProp.getUniqueProp()
					.getArrayProp();
			ValueList array = DomainObjectUtilities.createArrayObject(arrayProp);
			newStructElement.setArray(array);
		} else if (tokenType == NMToken.ATTRREF) {
			AttrRef value = new AttrRef();
			// Scalar element values start flagged nil, the same as the array placeholders built by
			// createArrayObject.
			value.setNil(true);
			newStructElement.setAttrref(value);
		} else if (tokenType == NMToken.BACOID) {
			BACoid value = new BACoid();
			value.setNil(true);
			newStructElement.setBACoid(value);
		} else if (tokenType == NMToken.BITS) {
			Bits value = new Bits();
			value.setNil(true);
			newStructElement.setBits(value);
		} else if (tokenType == NMToken.BOOLEAN) {
			BooleanPointer value = new BooleanPointer();
			value.setNil(true);
			newStructElement.setBooleanVal(value);
		} else if (tokenType == NMToken.DATE) {
			Date value = new Date();
			value.setNil(true);
			newStructElement.setDate(value);
		} else if (tokenType == NMToken.DOUBLE) {
			DoublePointer value = new DoublePointer();
			value.setNil(true);
			newStructElement.setDoubleVal(value);
		} else if (tokenType == NMToken.ENUM) {
			com.rennovio.domain.core.Enum value = new com.rennovio.domain.core.Enum();
			value.setNil(true);
			newStructElement.setEnum(value);
		} else if (tokenType == NMToken.FLOAT) {
			FloatPointer value = new FloatPointer();
			value.setNil(true);
			newStructElement.setFloatVal(value);
		} else if (tokenType == NMToken.HEXBINARY) {
			HexBinary value = new HexBinary();
			value.setNil(true);
			newStructElement.setHexBinary(value);
		} else if (tokenType == NMToken.LIST) {
			List value = new List();
			value.setNil(true);
			newStructElement.setList(value);
		} else if (tokenType == NMToken.LISTOF) {
			// Listof gets an empty holder without a nil flag.
			ValueList value = new ValueList();
			newStructElement.setListof(value);
		} else if (tokenType == NMToken.LONG) {
			LongPointer value = new LongPointer();
			value.setNil(true);
			newStructElement.setLongVal(value);
		} else if (tokenType == NMToken.NONE) {
			// In a StructElement, none and numeric are held as strings, so their placeholder is
			// the empty string rather than an object.
			newStructElement.setNone("");
		} else if (tokenType == NMToken.NUMERIC) {
			newStructElement.setNumeric("");
		} else if (tokenType == NMToken.OBJREF) {
			ObjRef value = new ObjRef();
			value.setNil(true);
			newStructElement.setObjref(value);
		} else if (tokenType == NMToken.OID) {
			Oid value = new Oid();
			value.setNil(true);
			newStructElement.setOid(value);
		} else if (tokenType == NMToken.SHORT) {
			ShortPointer value = new ShortPointer();
			value.setNil(true);
			newStructElement.setShortVal(value);
		} else if (tokenType == NMToken.STRING) {
			DomainString value = new DomainString();
			value.setNil(true);
			newStructElement.setString(value);
		} else if (tokenType == NMToken.STRUCT) {
			// Struct types have the same precondition as arrays: the unique prop must be present,
			// and here it must carry a struct prop.
			StructProp structProp = structElementProp.getUniqueProp()
					.getStructProp();
			Struct value = DomainObjectUtilities
					.createNewStructObject(structProp);
			newStructElement.setStruct(value);
		} else if (tokenType == NMToken.TIME) {
			Time value = new Time();
			value.setNil(true);
			newStructElement.setTime(value);
		} else if (tokenType == NMToken.UNSIGNEDBYTE) {
			IntegerPointer value = new IntegerPointer();
			value.setNil(true);
			newStructElement.setUnsignedByte(value);
		} else if (tokenType == NMToken.UNSIGNEDLONG) {
			LongPointer value = new LongPointer();
			value.setNil(true);
			newStructElement.setUnsignedLong(value);
		} else if (tokenType == NMToken.UNSIGNEDSHORT) {
			IntegerPointer value = new IntegerPointer();
			value.setNil(true);
			newStructElement.setUnsignedShort(value);
		}
		return newStructElement;
	}

	/**
	 * Use this method to add one element to the ValueList.
	 * 
	 * @param valueList
	 *            ValueList containing array value.
	 * @param nmTokenType
	 *            Type of primitive value to be added.
	 * @return the updated ValueList, or null for an unsupported type
	 */
	@SuppressWarnings("PMD") // Some cycloMatic
	public static ValueList addEmptyElement(ValueList valueList,
			NMToken nmTokenType) {
		// Appends one placeholder to the typed array chosen by nmTokenType, not by which field is
		// already set. It can therefore start a new field on a holder that already carries another
		// kind. The holder is changed in place and returned. A token outside the list, including
		// null, returns null and leaves the holder untouched.
		ValueList newValueList = null;

		if (nmTokenType == NMToken.ARRAY) {
			ValueList valueListToCopy[] = valueList.getArray();
			// A missing array is treated as empty, so the code below needs no special case: length
			// 0 grows to 1, and the copy moves nothing.
			if (valueListToCopy == null) {
				valueListToCopy = new ValueList[] {};
			}
			// The new array is one slot longer. Existing entries keep their positions and their
			// object identity.
			ValueList newValueListArray[] = new ValueList[valueListToCopy.length
					+ 1];
			System.arraycopy(valueListToCopy, 0, newValueListArray, 0,
					valueListToCopy.length);
			// The new slot is the last index. For an old length of 3, it is slot 3 of the new 4.
			newValueListArray[newValueListArray.length
					- 1] = new ValueList();
			// Nested holders take an int nil flag, unlike the boolean setNil on the scalar
			// wrappers.
			newValueListArray[newValueListArray.length - 1].setNil(1);
			valueList.setArray(newValueListArray);
			newValueList = valueList;

		} else if (nmTokenType == NMToken.ATTRREF) {
			AttrRef attrRefListToCopy[] = valueList.getAttrref();
			if (attrRefListToCopy == null) {
				attrRefListToCopy = new AttrRef[] {};
			}

			AttrRef attrRefListArray[] = new AttrRef[attrRefListToCopy.length
					+ 1];
			System.arraycopy(attrRefListToCopy, 0, attrRefListArray, 0,
					attrRefListToCopy.length);
			// The attrref, BACoid, bits, list, none, numeric and struct branches append a bare new
			// object without a nil flag.
			attrRefListArray[attrRefListArray.length
					- 1] = new AttrRef();
			valueList.setAttrref(attrRefListArray);
			newValueList = valueList;
		} else if (nmTokenType == NMToken.BACOID) {
			BACoid bacoidListToCopy[] = valueList.getBACoid();
			if (bacoidListToCopy == null) {
				bacoidListToCopy = new BACoid[] {};
			}
			BACoid bacoidListArray[] = new BACoid[bacoidListToCopy.length
					+ 1];
			System.arraycopy(bacoidListToCopy, 0, bacoidListArray, 0,
					bacoidListToCopy.length);
			bacoidListArray[bacoidListArray.length
					- 1] = new BACoid();
			valueList.setBACoid(bacoidListArray);
			newValueList = valueList;
		} else if (nmTokenType == NMToken.BITS) {
			Bits bitsListToCopy[] = valueList.getBits();
			if (bitsListToCopy == null) {
				bitsListToCopy = new Bits[] {};
			}

			Bits bitsListArray[] = new Bits[bitsListToCopy.length
					+ 1];
			System.arraycopy(bitsListToCopy, 0, bitsListArray, 0,
					bitsListToCopy.length);
			bitsListArray[bitsListArray.length
					- 1] = new Bits();
			valueList.setBits(bitsListArray);
			newValueList = valueList;
		} else if (nmTokenType == NMToken.BOOLEAN) {
			BooleanPointer booleanPointerListToCopy[] = valueList
					.getBooleanVal();
			if (booleanPointerListToCopy == null) {
				booleanPointerListToCopy = new BooleanPointer[] {};
			}

			BooleanPointer booleanPointerListArray[] = new BooleanPointer[booleanPointerListToCopy.length
					+ 1];
			System.arraycopy(booleanPointerListToCopy, 0,
					booleanPointerListArray, 0,
					booleanPointerListToCopy.length);
			booleanPointerListArray[booleanPointerListArray.length
					- 1] = new BooleanPointer();
			// Boolean, date, double, enum, float, hexBinary, long, objref, oid, short, string,
			// time and the unsigned slots are flagged nil right after creation.
			booleanPointerListArray[booleanPointerListArray.length
					- 1].setNil(true);

			valueList.setBooleanVal(booleanPointerListArray);
			newValueList = valueList;

		} else if (nmTokenType == NMToken.DATE) {
			Date dateListToCopy[] = valueList.getDate();
			if (dateListToCopy == null) {
				dateListToCopy = new Date[] {};
			}

			Date dateListArray[] = new Date[dateListToCopy.length
					+ 1];
			System.arraycopy(dateListToCopy, 0, dateListArray, 0,
					dateListToCopy.length);
			dateListArray[dateListArray.length
					- 1] = new Date();
			dateListArray[dateListArray.length - 1].setNil(true);
			valueList.setDate(dateListArray);
			newValueList = valueList;
		} else if (nmTokenType == NMToken.DOUBLE) {
			DoublePointer doublePointerListToCopy[] = valueList.getDoubleVal();
			if (doublePointerListToCopy == null) {
				doublePointerListToCopy = new DoublePointer[] {};
			}

			DoublePointer doublePointerListArray[] = new DoublePointer[doublePointerListToCopy.length
					+ 1];
			System.arraycopy(doublePointerListToCopy, 0, doublePointerListArray,
					0, doublePointerListToCopy.length);
			doublePointerListArray[doublePointerListArray.length
					- 1] = new DoublePointer();
			doublePointerListArray[doublePointerListArray.length - 1]
					.setNil(true);
			valueList.setDoubleVal(doublePointerListArray);
			newValueList = valueList;
		} else if (nmTokenType == NMToken.ENUM) {
			com.rennovio.domain.core.Enum enumListToCopy[] = valueList.getEnum();
			if (enumListToCopy == null) {
				enumListToCopy = new com.rennovio.domain.core.Enum[] {};
			}

			com.rennovio.domain.core.Enum enumListArray[] = new com.rennovio.domain.core.Enum[enumListToCopy.length
					+ 1];
			System.arraycopy(enumListToCopy, 0, enumListArray, 0,
					enumListToCopy.length);
			enumListArray[enumListArray.length
					- 1] = new com.rennovio.domain.core.Enum();
			enumListArray[enumListArray.length - 1].setNil(true);
			valueList.setEnum(enumListArray);
			newValueList = valueList;
		} else if (nmTokenType == NMToken.FLOAT) {
			FloatPointer floatPointerListToCopy[] = valueList.getFloatVal();
			if (floatPointerListToCopy == null) {
				floatPointerListToCopy = new FloatPointer[] {};
			}

			FloatPointer floatPointerListArray[] = new FloatPointer[floatPointerListToCopy.length
					+ 1];
			System.arraycopy(floatPointerListToCopy, 0, floatPointerListArray, 0,
					floatPointerListToCopy.length);
			floatPointerListArray[floatPointerListArray.length
					- 1] = new FloatPointer();
			floatPointerListArray[floatPointerListArray.length - 1]
					.setNil(true);
			valueList.setFloatVal(floatPointerListArray);
			newValueList = valueList;

		} else if (nmTokenType == NMToken.HEXBINARY) {
			HexBinary hexBinaryListToCopy[] = valueList.getHexBinary();
			if (hexBinaryListToCopy == null) {
				hexBinaryListToCopy = new HexBinary[] {};
			}

			HexBinary hexBinaryListArray[] = new HexBinary[hexBinaryListToCopy.length
					+ 1];
			System.arraycopy(hexBinaryListToCopy, 0, hexBinaryListArray, 0,
					hexBinaryListToCopy.length);
			hexBinaryListArray[hexBinaryListArray.length
					- 1] = new HexBinary();
			hexBinaryListArray[hexBinaryListArray.length - 1].setNil(true);
			valueList.setHexBinary(hexBinaryListArray);
			newValueList = valueList;
		} else if (nmTokenType == NMToken.LIST) {
			List listToCopy[] = valueList.getList();
			if (listToCopy == null) {
				listToCopy = new List[] {};
			}

			List listArray[] = new List[listToCopy.length + 1];
			System.arraycopy(listToCopy, 0, listArray, 0, listToCopy.length);
			listArray[listArray.length
					- 1] = new List();

			valueList.setList(listArray);
			newValueList = valueList;
		} else if (nmTokenType == NMToken.LISTOF) {
			ValueList listofListToCopy[] = valueList.getListof();
			if (listofListToCopy == null) {
				listofListToCopy = new ValueList[] {};
			}

			ValueList listofListArray[] = new ValueList[listofListToCopy.length
					+ 1];
			System.arraycopy(listofListToCopy, 0, listofListArray, 0,
					listofListToCopy.length);
			listofListArray[listofListArray.length
					- 1] = new ValueList();
			// Listof slots carry the int nil flag, like array slots.
			listofListArray[listofListArray.length - 1].setNil(1);
			valueList.setListof(listofListArray);
			newValueList = valueList;
		} else if (nmTokenType == NMToken.LONG) {
			LongPointer longPointerListToCopy[] = valueList.getLongVal();
			if (longPointerListToCopy == null) {
				longPointerListToCopy = new LongPointer[] {};
			}

			LongPointer longPointerListArray[] = new LongPointer[longPointerListToCopy.length
					+ 1];
			System.arraycopy(longPointerListToCopy, 0, longPointerListArray, 0,
					longPointerListToCopy.length);
			longPointerListArray[longPointerListArray.length
					- 1] = new LongPointer();
			longPointerListArray[longPointerListArray.length - 1].setNil(true);
			valueList.setLongVal(longPointerListArray);
			newValueList = valueList;
		} else if (nmTokenType == NMToken.NONE) {
			None noneListToCopy[] = valueList.getNone();
			if (noneListToCopy == null) {
				noneListToCopy = new None[] {};
			}

			None noneListArray[] = new None[noneListToCopy.length + 1];
			System.arraycopy(noneListToCopy, 0, noneListArray, 0,
					noneListToCopy.length);
			noneListArray[noneListArray.length
					- 1] = new None();
			valueList.setNone(noneListArray);
			newValueList = valueList;
		} else if (nmTokenType == NMToken.NUMERIC) {
			Numeric numericListToCopy[] = valueList.getNumeric();
			if (numericListToCopy == null) {
				numericListToCopy = new Numeric[] {};
			}

			Numeric numericListArray[] = new Numeric[numericListToCopy.length
					+ 1];
			System.arraycopy(numericListToCopy, 0, numericListArray, 0,
					numericListToCopy.length);
			numericListArray[numericListArray.length
					- 1] = new Numeric();

			valueList.setNumeric(numericListArray);
			newValueList = valueList;
		} else if (nmTokenType == NMToken.OBJREF) {
			ObjRef objRefListToCopy[] = valueList.getObjref();
			if (objRefListToCopy == null) {
				objRefListToCopy = new ObjRef[] {};
			}

			ObjRef objRefListArray[] = new ObjRef[objRefListToCopy.length
					+ 1];
			System.arraycopy(objRefListToCopy, 0, objRefListArray, 0,
					objRefListToCopy.length);
			objRefListArray[objRefListArray.length
					- 1] = new ObjRef();
			objRefListArray[objRefListArray.length - 1].setNil(true);
			valueList.setObjref(objRefListArray);
			newValueList = valueList;
		} else if (nmTokenType == NMToken.OID) {
			Oid oidListToCopy[] = valueList.getOid();
			if (oidListToCopy == null) {
				oidListToCopy = new Oid[] {};
			}

			Oid oidListArray[] = new Oid[oidListToCopy.length + 1];
			System.arraycopy(oidListToCopy, 0, oidListArray, 0,
					oidListToCopy.length);
			oidListArray[oidListArray.length
					- 1] = new Oid();
			oidListArray[oidListArray.length - 1].setNil(true);
			valueList.setOid(oidListArray);
			newValueList = valueList;
		} else if (nmTokenType == NMToken.SHORT) {
			ShortPointer shortPointerToCopy[] = valueList.getShortVal();
			if (shortPointerToCopy == null) {
				shortPointerToCopy = new ShortPointer[] {};
			}

			ShortPointer shortPointerListArray[] = new ShortPointer[shortPointerToCopy.length
					+ 1];
			System.arraycopy(shortPointerToCopy, 0, shortPointerListArray, 0,
					shortPointerToCopy.length);
			shortPointerListArray[shortPointerListArray.length
					- 1] = new ShortPointer();
			shortPointerListArray[shortPointerListArray.length - 1]
					.setNil(true);
			valueList.setShortVal(shortPointerListArray);
			newValueList = valueList;
		} else if (nmTokenType == NMToken.STRING) {
			DomainString stringListToCopy[] = valueList.getString();
			if (stringListToCopy == null) {
				stringListToCopy = new DomainString[] {};
			}

			DomainString stringListArray[] = new DomainString[stringListToCopy.length
					+ 1];
			System.arraycopy(stringListToCopy, 0, stringListArray, 0,
					stringListToCopy.length);
			stringListArray[stringListArray.length
					- 1] = new DomainString();
			stringListArray[stringListArray.length - 1].setNil(true);
			valueList.setString(stringListArray);
			newValueList = valueList;
		} else if (nmTokenType == NMToken.STRUCT) {
			Struct structListToCopy[] = valueList.getStruct();
			if (structListToCopy == null) {
				structListToCopy = new Struct[] {};
			}
			Struct structListArray[] = new Struct[structListToCopy.length
					+ 1];
			System.arraycopy(structListToCopy, 0, structListArray, 0,
					structListToCopy.length);
			// The appended Struct has no elements. createNewStructObject is the helper that fills
			// elements from a StructProp.
			structListArray[structListArray.length
					- 1] = new Struct();
			valueList.setStruct(structListArray);
			newValueList = valueList;
		} else if (nmTokenType == NMToken.TIME) {
			Time timeListToCopy[] = valueList.getTime();
			if (timeListToCopy == null) {
				timeListToCopy = new Time[] {};
			}

			Time timeListArray[] = new Time[timeListToCopy.length + 1];
			System.arraycopy(timeListToCopy, 0, timeListArray, 0,
					timeListToCopy.length);
			timeListArray[timeListArray.length
					- 1] = new Time();
			timeListArray[timeListArray.length - 1].setNil(true);
			valueList.setTime(timeListArray);
			newValueList = valueList;
		} else if (nmTokenType == NMToken.UNSIGNEDBYTE) {
			IntegerPointer integerPointerListToCopy[] = valueList
					.getUnsignedByte();
			// incrementedLength equals the source length, or 0 when the array was missing, so the
			// new array is one slot longer either way.
			int incrementedLength = 0;
			if (integerPointerListToCopy == null) {
				integerPointerListToCopy = new IntegerPointer[] {};
			} else {
				incrementedLength = integerPointerListToCopy.length;
			}

			IntegerPointer integerPointerListArray[] = new IntegerPointer[incrementedLength
					+ 1];
			// The copy length is taken from the source array, which by now is never null.
			System.arraycopy(integerPointerListToCopy, 0,
					integerPointerListArray, 0, integerPointerListToCopy.length);
			integerPointerListArray[integerPointerListArray.length
					- 1] = new IntegerPointer();
			integerPointerListArray[integerPointerListArray.length - 1]
					.setNil(true);
			valueList.setUnsignedByte(integerPointerListArray);
			newValueList = valueList;
		} else if (nmTokenType == NMToken.UNSIGNEDLONG) {
			LongPointer longPointerListToCopy[] = valueList.getUnsignedLong();
			if (longPointerListToCopy == null) {
				longPointerListToCopy = new LongPointer[] {};
			}

			LongPointer longPointerListArray[] = new LongPointer[longPointerListToCopy.length
					+ 1];
			System.arraycopy(longPointerListToCopy, 0, longPointerListArray, 0,
					longPointerListToCopy.length);
			longPointerListArray[longPointerListArray.length
					- 1] = new LongPointer();
			longPointerListArray[longPointerListArray.length - 1]
					.setNil(true);
			valueList.setUnsignedLong(longPointerListArray);
			newValueList = valueList;
		} else if (nmTokenType == NMToken.UNSIGNEDSHORT) {
			IntegerPointer integerPointerListToCopy[] = valueList
					.getUnsignedShort();
			if (integerPointerListToCopy == null) {
				integerPointerListToCopy = new IntegerPointer[] {};
			}

			IntegerPointer integerPointerListArray[] = new IntegerPointer[integerPointerListToCopy.length
					+ 1];
			System.arraycopy(integerPointerListToCopy, 0,
					integerPointerListArray, 0, integerPointerListToCopy.length);
			integerPointerListArray[integerPointerListArray.length
					- 1] = new IntegerPointer();
			integerPointerListArray[integerPointerListArray.length - 1]
					.setNil(true);
			valueList.setUnsignedShort(integerPointerListArray);
			newValueList = valueList;
		}
		// On success this is the argument itself, so the return value is mainly useful for
		// detecting null.
		return newValueList;
	}

	/**
	 * Use this method to add one element to the ValueList. Primitive values
	 * which don't require null value can use this method. Complicated types
	 * like array and struct should use addEmptyElement().
	 * 
	 * @param valueList
	 *            ValueList containing array value.
	 * @param nmTokenType
	 *            Type of primitive value to be added.
	 * @param elementAttributes
	 *            If the element supports attributes they can be passed with
	 *            this variable argument.
	 * @return ValueList
	 */
	@SuppressWarnings("PMD") //C.C. 9 OK
	public static ValueList addElement(ValueList valueList,
			NMToken nmTokenType, String... elementAttributes) {
		// Appends one element to the attrref, objref or string array only. Every other token
		// returns null and leaves the holder unchanged. Values come from elementAttributes by
		// position. When the call passes no extra arguments, Java supplies an empty array, which
		// takes the same path as a short one.
		ValueList newValueList = null;
		if (nmTokenType == NMToken.ATTRREF) {
			AttrRef attrRefListToCopy[] = valueList.getAttrref();
			if (attrRefListToCopy == null) {
				attrRefListToCopy = new AttrRef[] {};
			}

			AttrRef attrRefListArray[] = new AttrRef[attrRefListToCopy.length
					+ 1];
			System.arraycopy(attrRefListToCopy, 0, attrRefListArray, 0,
					attrRefListToCopy.length);
			attrRefListArray[attrRefListArray.length
					- 1] = new AttrRef();
			// Both content at index 0 and item name at index 1 are needed. With fewer, the new
			// AttrRef stays a bare object and is not flagged nil, unlike the objref and string
			// branches.
			if (elementAttributes != null && elementAttributes.length >= 2) {
				attrRefListArray[attrRefListArray.length - 1]
						.setContent(elementAttributes[0]);
				attrRefListArray[attrRefListArray.length - 1]
						.setItemName(elementAttributes[1]);
				// the id is optional
				if (elementAttributes.length >= 3) {
					// The optional third value is parsed with Integer.valueOf. A non-numeric
					// string such as "x1" throws NumberFormatException after the new array is
					// built but before it is stored, so the holder keeps its old array.
					attrRefListArray[attrRefListArray.length - 1]
							.setId(Integer.valueOf(elementAttributes[2]));
				}
			}
			// Existing entries are carried over unchanged, and the new one is last.
			valueList.setAttrref(attrRefListArray);
			newValueList = valueList;

		} else if (nmTokenType == NMToken.OBJREF) {
			ObjRef objRefListToCopy[] = valueList.getObjref();
			if (objRefListToCopy == null) {
				objRefListToCopy = new ObjRef[] {};
			}

			ObjRef objRefListArray[] = new ObjRef[objRefListToCopy.length
					+ 1];
			System.arraycopy(objRefListToCopy, 0, objRefListArray, 0,
					objRefListToCopy.length);
			objRefListArray[objRefListArray.length
					- 1] = new ObjRef();
			// An objref needs a reference at index 0 and an item name at index 1. Any shorter
			// input yields a nil placeholder.
			if (elementAttributes != null && elementAttributes.length >= 2) {
				objRefListArray[objRefListArray.length - 1]
						.setObjRef(elementAttributes[0]);
				objRefListArray[objRefListArray.length - 1]
						.setItemName(elementAttributes[1]);
			} else {
				objRefListArray[objRefListArray.length - 1]
						.setNil(true);
			}
			valueList.setObjref(objRefListArray);
			newValueList = valueList;
		} else if (nmTokenType == NMToken.STRING) {
			DomainString stringListToCopy[] = valueList.getString();
			if (stringListToCopy == null) {
				stringListToCopy = new DomainString[] {};
			}
			DomainString stringListArray[] = new DomainString[stringListToCopy.length
					+ 1];
			System.arraycopy(stringListToCopy, 0, stringListArray, 0,
					stringListToCopy.length);
			stringListArray[stringListArray.length
					- 1] = new DomainString();
			// One value is enough for a string. With none, the entry is flagged nil rather than
			// given an empty string.
			if (elementAttributes != null && elementAttributes.length >= 1) {
				stringListArray[stringListArray.length - 1]
						.setString(elementAttributes[0]);
			} else {
				stringListArray[stringListArray.length - 1].setNil(true);
			}
			valueList.setString(stringListArray);
			newValueList = valueList;
		}

		// Null here signals an unsupported token. In that case the holder was not touched.
		return newValueList;
	}

	/**
	 * Creates data type objects for display in widgets.
	 * 
	 * @param prop
	 *            the property for which to create the data type.
	 * @return DataType[] collection of data types, one corresponding to each
	 *         data element.
	 */
	public static DataType[] createDataTypeArrayFromProperty(Property prop) {
		// A null prop or null data yields null, not an empty array, so callers must check for
		// null.
		DataType[] types = null;
		if (prop != null) {
			Data propertyData = prop.getData();
			if (propertyData != null) {
				// Create data types for each data element

				// is the data value a list of elements?
				if (propertyData.getListof() != null) {
					// create property state to help locate property definition
					PropertyState ps = DataTypeFactory
							.createPropertyState(prop);

					boolean addRows = true;

					// For a list value, the factory receives the listof holder, a PropertyState
					// built from the property, and addRows true. Whatever array it returns is
					// passed back unchanged.
					types = DataTypeFactory.getDataType(
							propertyData.getListof(), null, null, addRows, ps,
							null);
				} else { // this is a single data element

					// A non-list value always produces an array of exactly one type.
					types = new DataType[1];
					types[0] = DataTypeFactory.getDataType(propertyData, null);
				}
			}
		}

		return types;
	}

	/**
	 * Copies data from a list element to a parameter, cloning the element's
	 * value.
	 * 
	 * @param listElement
	 *            the list element.
	 * @param param
	 *            the target parameter.
	 */
	@SuppressWarnings("PMD") // C.C. 12 OK
	public static void copyElementToParm(ListElement listElement,
			Parameter param) throws CloneNotSupportedException {

		// The parameter's current data decides the type. The first non-null field in the order
		// below is replaced either by a clone of the same field from listElement, or by a fresh
		// empty value when listElement is null or lacks that field. data must be non-null. Clone
		// failures propagate as CloneNotSupportedException.
		Data data = param.getData();

		// Array wins over every other field, and none is never tested, so data holding only a none
		// value is left as it is.
		if (data.getArray() != null) {
			if ((listElement != null) && listElement.getArray() != null) {
				// The parameter stores the clone, not the element's own object. copyParmToElement,
				// by contrast, stores the parameter's objects as they are.
				data.setArray((ValueList) (listElement.getArray().clone()));
			} else {
				// A missing array becomes an empty ValueList holder with no field set.
				data.setArray(new ValueList());
			}
		} else if (data.getAttrref() != null) {
			if ((listElement != null) && listElement.getAttrref() != null) {
				data.setAttrref((AttrRef) listElement.getAttrref().clone());
			} else {
				AttrRef attrRef = new AttrRef();
				// The attrref default has null content, while the BACoid default below uses the
				// empty string.
				attrRef.setContent(null);
				data.setAttrref(attrRef);
			}
		} else if (data.getBACoid() != null) {
			if ((listElement != null) && listElement.getBACoid() != null) {
				data.setBACoid((BACoid) listElement.getBACoid().clone());
			} else {
				BACoid bacoid = new BACoid();
				bacoid.setContent("");
				data.setBACoid(bacoid);
			}
		} else if (data.getBits() != null) {
			if ((listElement != null) && listElement.getBits() != null) {
				data.setBits((Bits) listElement.getBits().clone());
			} else {
				data.setBits(new Bits());
			}
		} else if (data.getBooleanVal() != null) {
			if ((listElement != null) && listElement.getBooleanVal() != null) {
				data.setBooleanVal((BooleanPointer) listElement.getBooleanVal()
						.clone());
			} else {
				data.setBooleanVal(new BooleanPointer());
			}
		} else if (data.getDate() != null) {
			if ((listElement != null) && listElement.getDate() != null) {
				data.setDate((Date) listElement.getDate().clone());
			} else {
				Date date = new Date();
				// The date, hexBinary, oid and string defaults are new objects whose value is
				// explicitly set to null.
				date.setDate(null);
				data.setDate(date);
			}
		} else if (data.getDoubleVal() != null) {
			if ((listElement != null) && listElement.getDoubleVal() != null) {
				data.setDoubleVal((DoublePointer) listElement.getDoubleVal()
						.clone());
			} else {
				// The numeric wrapper defaults are built with a null value through their
				// constructors.
				data.setDoubleVal(new DoublePointer(null));
			}
		} else if (data.getEnum() != null) {
			if ((listElement != null) && listElement.getEnum() != null) {
				data.setEnum((com.rennovio.domain.core.Enum) listElement.getEnum().clone());
			} else {
				com.rennovio.domain.core.Enum parmData = new com.rennovio.domain.core.Enum();
				// Only the enum default carries the nil flag.
				parmData.setNil(true);
				data.setEnum(parmData);
			}
		} else if (data.getFloatVal() != null) {
			if ((listElement != null) && listElement.getFloatVal() != null) {
				data.setFloatVal((FloatPointer) listElement.getFloatVal()
						.clone());
			} else {
				data.setFloatVal(new FloatPointer(null));
			}
		} else if (data.getHexBinary() != null) {
			if ((listElement != null) && listElement.getHexBinary() != null) {
				data.setHexBinary((HexBinary) listElement.getHexBinary()
						.clone());
			} else {
				HexBinary hexBinary = new HexBinary();
				hexBinary.setHexBinary(null);
				data.setHexBinary(hexBinary);
			}
		} else if (data.getList() != null) {
			if ((listElement != null) && listElement.getList() != null) {
				data.setList((List) listElement.getList().clone());
			} else {
				data.setList(new List());
			}
		} else if (data.getListof() != null) {
			if ((listElement != null) && listElement.getListof() != null) {
				data.setListof((ValueList) listElement.getListof().clone());
			} else {
				data.setListof(new ValueList());
			}
		} else if (data.getLongVal() != null) {
			if ((listElement != null) && listElement.getLongVal() != null) {
				data.setLongVal((LongPointer) listElement.getLongVal().clone());
			} else {
				data.setLongVal(new LongPointer(null));
			}
		} else if (data.getNumeric() != null) {
			if ((listElement != null) && listElement.getNumeric() != null) {
				// Numeric is held as a String, so it is assigned directly without a clone. Its
				// default is the empty string.
				data.setNumeric(listElement.getNumeric());
			} else {
				data.setNumeric("");
			}
		} else if (data.getObjref() != null) {
			if ((listElement != null) && listElement.getObjref() != null) {
				data.setObjref((ObjRef) listElement.getObjref().clone());
			} else {
				data.setObjref(new ObjRef());
			}
		} else if (data.getOid() != null) {
			if ((listElement != null) && listElement.getOid() != null) {
				data.setOid((Oid) listElement.getOid().clone());
			} else {
				Oid oid = new Oid();
				oid.setOid(null);
				data.setOid(oid);
			}
		} else if (data.getShortVal() != null) {
			if ((listElement != null) && listElement.getShortVal() != null) {
				data.setShortVal((ShortPointer) listElement.getShortVal()
						.clone());
			} else {
				data.setShortVal(new ShortPointer(null));
			}
		} else if (data.getString() != null) {
			if ((listElement != null) && listElement.getString() != null) {
				data.setString((DomainString) listElement.getString().clone());
			} else {
				DomainString string = new DomainString();
				string.setString(null);
				data.setString(string);
			}
		} else if (data.getStruct() != null) {
			if ((listElement != null) && listElement.getStruct() != null) {
				data.setStruct((Struct) listElement.getStruct().clone());
			} else {
				data.setStruct(new Struct());
			}
		} else if (data.getTime() != null) {
			if ((listElement != null) && listElement.getTime() != null) {
				data.setTime((Time) listElement.getTime().clone());
			} else {
				data.setTime(new Time());
			}
		} else if (data.getUnsignedByte() != null) {
			if ((listElement != null) && listElement.getUnsignedByte() != null) {
				data.setUnsignedByte((IntegerPointer) listElement
						.getUnsignedByte().clone());
			} else {
				data.setUnsignedByte(new IntegerPointer(null));
			}
		} else if (data.getUnsignedLong() != null) {
			if ((listElement != null) && listElement.getUnsignedLong() != null) {
				data.setUnsignedLong((LongPointer) listElement.getUnsignedLong()
						.clone());
			} else {
				data.setUnsignedLong(new LongPointer(null));
			}
		} else if (data.getUnsignedShort() != null) {
			if ((listElement != null) && listElement.getUnsignedShort() != null) {
				data.setUnsignedShort((IntegerPointer) listElement
						.getUnsignedShort().clone());
			} else {
				data.setUnsignedShort(new IntegerPointer(null));
			}
		}
	}

	/**
	 * Copies data from a parameter(arg in command) to a list element.
	 * 
	 * @param param
	 *            the parameter.
	 * @param listElement
	 *            the target list element.
	 */
	@SuppressWarnings("PMD") // C.C. 12 OK
	public static void copyParmToElement(Parameter param,
			ListElement listElement) {

		// The reverse of copyElementToParm, without cloning. The first non-null field of the
		// parameter's data is handed to the matching listElement setter as the same object. Other
		// fields of listElement are left alone. Data with none of the listed fields, or with only
		// a none value, changes nothing. param, its data and listElement must be non-null.
		Data data = param.getData();

		if (data.getArray() != null) {
			listElement.setArray(data.getArray());
		} else if (data.getAttrref() != null) {
			listElement.setAttrref(data.getAttrref());
		} else if (data.getBACoid() != null) {
			listElement.setBACoid(data.getBACoid());
		} else if (data.getBits() != null) {
			listElement.setBits(data.getBits());
		} else if (data.getBooleanVal() != null) {
			listElement.setBooleanVal(data.getBooleanVal());
		} else if (data.getDate() != null) {
			listElement.setDate(data.getDate());
		} else if (data.getDoubleVal() != null) {
			listElement.setDoubleVal(data.getDoubleVal());
		} else if (data.getEnum() != null) {
			listElement.setEnum(data.getEnum());
		} else if (data.getFloatVal() != null) {
			listElement.setFloatVal(data.getFloatVal());
		} else if (data.getHexBinary() != null) {
			listElement.setHexBinary(data.getHexBinary());
		} else if (data.getList() != null) {
			listElement.setList(data.getList());
		} else if (data.getListof() != null) {
			listElement.setListof(data.getListof());
		} else if (data.getLongVal() != null) {
			listElement.setLongVal(data.getLongVal());
		} else if (data.getNumeric() != null) {
			listElement.setNumeric(data.getNumeric());
		} else if (data.getObjref() != null) {
			listElement.setObjref(data.getObjref());
		} else if (data.getOid() != null) {
			listElement.setOid(data.getOid());
		} else if (data.getShortVal() != null) {
			listElement.setShortVal(data.getShortVal());
		} else if (data.getString() != null) {
			listElement.setString(data.getString());
		} else if (data.getStruct() != null) {
			listElement.setStruct(data.getStruct());
		} else if (data.getTime() != null) {
			listElement.setTime(data.getTime());
		} else if (data.getUnsignedByte() != null) {
			listElement.setUnsignedByte(data.getUnsignedByte());
		} else if (data.getUnsignedLong() != null) {
			listElement.setUnsignedLong(data.getUnsignedLong());
		} else if (data.getUnsignedShort() != null) {
			listElement.setUnsignedShort(data.getUnsignedShort());
		}
	}

	/**
	 * Creates a DefaultNavNodeModel object from a Node object
	 * 
	 * @param node
	 *            The Node object to be converted
	 * @return DefaultNavNodeModel
	 */
	public static DefaultNavNodeModel createDefaultNavNodeModel(Node node) {
		// A null node maps to a null model. This also covers null entries in a child list
		// converted by getConvertedChildren.
		if (node == null) {
			return null;
		}
		DefaultNavNodeModel defaultNavNodeModel = new DefaultNavNodeModel();

		// setNavNode converts the children by calling back into this method for each one, so the
		// whole subtree below node is built depth-first before this returns.
		setNavNode(defaultNavNodeModel, node);
		return defaultNavNodeModel;
	}

	/**
	 * Decompose struct property.
	 * 
	 * @param prop
	 *            the prop
	 * @param dictionary
	 *            the dictionary
	 * @param enabled
	 *            enabled flag determines if data type is configurable
	 * @return map of struct elements decomposed into data types.
	 */
	public static Map<Integer, DataType> decomposeStructProperty(
			Property prop, Hashtable<Integer, ?> dictionary, boolean enabled) {
		// The property's data must carry a unique prop with a struct prop, plus a struct value.
		// Any missing link throws NullPointerException. Descriptions and values are then paired by
		// position in decomposeStruct.
		Collection<StructElementProp> structProps = prop.getData()
				.getUniqueProp().getStructProp().getStructElementProp();
		Collection<StructElement> structElems = prop.getData().getStruct()
				.getStructElement();
		return decomposeStruct(prop, structProps, structElems, dictionary,
				enabled);
	}

	/**
	 * Decompose a struct property into a map of data elements.
	 * 
	 * @param prop
	 *            the prop
	 * @param structProps
	 *            the struct props
	 * @param structElems
	 *            the struct elems
	 * @param dictionary
	 *            the dictionary
	 * @param enabled
	 *            enabled flag determines if data is configurable
	 * 
	 * @return The data types representing the struct values.
	 */
	public static Map<Integer, DataType> decomposeStruct(Property prop,
			Collection<StructElementProp> structProps,
			Collection<StructElement> structElems,
			Hashtable<Integer, ?> dictionary, boolean enabled) {
		// Passes null point preferences, which skips the display-name substitution in the full
		// overload.
		return decomposeStruct(prop, structProps, structElems, dictionary,
				enabled, null);
	}

	/**
	 * Loop and decompose each element of the struct.
	 * 
	 * @param prop
	 *            the prop
	 * @param structProps
	 *            the struct props
	 * @param structElems
	 *            the struct elems
	 * @param dictionary
	 *            the dictionary
	 * @param enabled
	 *            enabled flag determines if data is configurable
	 * @param pointPref
	 *            point preference collection
	 * @return the hash table
	 */
	public static Map<Integer, DataType> decomposeStruct(Property prop,
			Collection<StructElementProp> structProps,
			Collection<StructElement> structElems,
			Hashtable<Integer, ?> dictionary, boolean enabled,
			ArrayList<PointPreference> pointPref) {

		// A Hashtable is returned through the Map type. It rejects null keys and values, so a
		// description with a null id, or a factory that returns null, throws NullPointerException
		// at the put below.
		Hashtable<Integer, DataType> dataTypes = new Hashtable<Integer, DataType>();

		Iterator<StructElementProp> structPropIter = structProps.iterator();
		Iterator<StructElement> structElemIter = structElems.iterator();
		// Descriptions and values are walked in step, and the walk stops at the shorter
		// collection. With 4 descriptions and 3 values, only the first 3 pairs are decomposed.
		while (structPropIter.hasNext() && structElemIter.hasNext()) {
			StructElement elem = structElemIter.next();
			StructElementProp elemProp = structPropIter.next();
			// Create and decompose each element through data type
			// instantiator.
			DataType type = DataTypeFactory.getDataType(elem,
					elemProp.getUniqueProp(), dictionary);

			// set flag that struct elements are configurable
			if (enabled) {
				// decorate the base data type with an enabled data type.
				type = new EnabledDataType(type);
			}
			// Flags are applied after wrapping, so when enabled is true they act on the
			// EnabledDataType. A null prop skips this step.
			if (null != prop) {
				// process the property flags on the data type.
				DataTypeFactory.processPropertyFlags(type, prop);
			}

			// The instance test sees the type after wrapping. When enabled is true, it therefore
			// tests the EnabledDataType object rather than the base type.
			if (StringDataType.class.isInstance(type)) {
				StringDataType stringData = (StringDataType) type;
				// The substitution below runs only when the string starts with a fixed URI prefix
				// and point preferences were supplied.
				String strCand = stringData.getData();
				if (null != strCand
						&& strCand.startsWith("http://ontologies.rennovio.com/core#")
						&& null != pointPref) {
					// replace a matching point URI with its display name
					for (PointPreference point : pointPref) {
						// The comparison ignores case, and the loop does not stop at a match. With
						// several matching preferences, the last one's display name is the one
						// kept.
						if (point.getAbsoluteUri().equalsIgnoreCase(strCand)) {
							type.setData(point.getDisplayName());
							// mark the replaced string as unmodified
							type.setModified(false);
						}
					}
				}
			}
			// Keyed by the description's id. A repeated id keeps only the type from the later
			// pair.
			dataTypes.put(elemProp.getId(), type);
		}

		return dataTypes;
	}

	/**
	 * Gets the parent reference.
	 * 
	 * @param reference
	 *            the reference
	 * 
	 * @return the parent reference
	 */
	public static String getParentReference(String reference) {
		// The parent is everything before the last '/' or '.', whichever is later; ':' is not a
		// split point here. For "p1:s/c.obj", the '.' at index 6 beats the '/' at 4, giving
		// "p1:s/c". A null reference throws NullPointerException.
		int index = Math.max(reference.lastIndexOf('/'),
				reference.lastIndexOf('.'));
		// With neither separator present, as in "p1:s", there is no parent and null is returned.
		if (index < 0) {
			return null;
		}
		return reference.substring(0, index);
	}

	/**
	 * Gets site reference for the given reference.
	 * 
	 * @param reference
	 *            the navigation reference.
	 * 
	 * @return the site reference
	 */
	public static String getSiteReference(String reference) {
		if (reference == null) {
			return null;
		}
		// Only the text before the first ':' is used, and it appears twice in the result.
		// "p1:s/c.obj" gives "p1:p1/$site". A reference without ':' gives null.
		int index = reference.indexOf(':');
		if (index == -1) {
			return null;
		}
		String platformId = reference.substring(0, index);
		StringBuffer siteReference = new StringBuffer(platformId);
		siteReference.append(':');
		siteReference.append(platformId);
		siteReference.append('/');
		siteReference.append("$site");

		return siteReference.toString();
	}

	/**
	 * Gets the next char to seperate the refernce.
	 * 
	 * @param reference
	 *            the reference
	 * @return Return the char to seperate the reference
	 */
	public static char getNextSeperatorChar(String reference) {
		// Picks the separator for the next level below the reference. With no ':' or '/' it
		// returns ':'. When the last ':' comes after the last '/', it returns '/'. Otherwise it
		// returns '.'. So "p1" gives ':', "p1:s" gives '/', and both "p1:s/c" and "p1:s/c.obj"
		// give '.'.
		int portSeperatorIndex = reference
				.lastIndexOf(':');
		int index = Math.max(portSeperatorIndex,
				reference.lastIndexOf('/'));
		// Both indices are -1 only when neither character occurs. The equality test below is
		// therefore reached only after one of them was found.
		if (index == -1) {
			return ':';
		} else if (index == portSeperatorIndex) {
			return '/';
		}
		return '.';
	}

	/**
	 * Returns the last portion of the given reference.
	 * 
	 * @param reference
	 *            the reference to parse the object
	 * @return object name
	 */
	public static String getObjectName(String reference) {
		// Returns the text after whichever of ':', '/' or '.' occurs last. "p1:s/c.obj" gives
		// "obj", "p1:s" gives "s", and a reference ending in a separator gives the empty string.
		// With no separator, the whole reference is returned. A null reference throws
		// NullPointerException.
		int lastPortSeperatorIndex = reference
				.lastIndexOf(':');
		int lastSiteSeperatorIndex = Math.max(lastPortSeperatorIndex,
				reference.lastIndexOf('/'));
		int lastControllerSeperatorIndex = Math
				.max(lastSiteSeperatorIndex,
						reference
								.lastIndexOf('.'));
		if (lastControllerSeperatorIndex >= 0) {
			return reference.substring(lastControllerSeperatorIndex + 1);
		}
		return reference;
	}

	/**
	 * Replaces the Struct element inside the Complete struct object based on the Struct element id.
	 * 
	 * @param id
	 *            - struct element prop id.
	 * @param struct
	 *            - struct property instance.
	 * @param structProp
	 *            - struct property like struct element prop.
	 * @param sElement
	 *            - new struct element.
	 */
	public static void setStructEelemnt(Integer id, Struct struct,
			StructProp structProp, StructElement sElement) {
		// Both collections are cast to java.util.List for indexed access, and a non-list throws
		// ClassCastException. The position of the first description with a matching id is used as
		// the position in the values. That relies on the values being ordered like the
		// descriptions, as createNewStructObject builds them. No match leaves struct unchanged.
		java.util.List<StructElementProp> structElementProp = (java.util.List<StructElementProp>) structProp
				.getStructElementProp();
		java.util.List<StructElement> structElementVal = (java.util.List<StructElement>) struct
				.getStructElement();
		for (int i = 0; i < structElementProp.size(); i++) {
			StructElementProp structElemProp = structElementProp.get(i);

			// equals is called on the description's id, so a null description id throws
			// NullPointerException. A null id argument never matches.
			if (structElemProp.getId().equals(id)) {
				// set replaces in place and keeps the list size. A values list shorter than this
				// position throws IndexOutOfBoundsException.
				structElementVal.set(i, sElement);
				break;
			}
		}
	}

	/**
	 * Gets the struct elem property with the given id.
	 * 
	 * @param id
	 *            the id
	 * @param structProp
	 *            the struct prop
	 * 
	 * @return the struct elem property
	 */
	public static StructElementProp getStructElemntProperty(Integer id,
			StructProp structProp) {
		// A linear search that returns the first description with an equal id. It returns null
		// when nothing matches or the id argument is null. A description whose own id is null
		// throws NullPointerException.
		StructElementProp ret = null;

		for (StructElementProp elemProp : structProp.getStructElementProp()) {
			if (elemProp.getId().equals(id)) {
				ret = elemProp;
				break;
			}
		}

		return ret;
	}

	/**
	 * Displays the value of the property.
	 * 
	 * @param command
	 *            - The Command.
	 * @return the name of the formatted command as a string
	 */
	public static String toString(Command command) {
		// A null command gives the empty string. Otherwise the user command name is the starting
		// value, and it may be null.
		String commandName = "";
		if (command != null) {
			commandName = command.getUserCmdName();
			// Without an enum, a non-null user id is parsed as an int, and the dictionary's
			// command name replaces the starting value. A non-numeric id throws
			// NumberFormatException.
			if (command.getEnum() == null) {
				if (command.getUserId() != null) {
					commandName = DictionaryUtil.getCommandName(Integer
							.parseInt(command.getUserId()));
				}
			} else {
				// With an enum, both set and content must be present for the lookup. The content
				// is parsed as an int, and the enum's reference is passed along. If either is
				// missing, the user command name stays.
				if (command.getEnum().getSet() != null
						&& command.getEnum().getContent() != null) {
					commandName = DictionaryUtil.getEnumItem(command.getEnum()
							.getSet().intValue(), Integer.parseInt(command
							.getEnum().getContent()), command.getEnum()
							.getReference());
				}
			}
		}
		return commandName;
	}

	/**
	 * Creates the default tree model.
	 * 
	 * @param node
	 *            the node object
	 * 
	 * @return the default tree model for navigation tree view
	 */
	public static DefaultTreeModel createDefaultTreeModelForNavTreeView(
			Node node) {
		// A null node gives a tree model whose root is null.
		DefaultNavNodeModel defaultNavNodeModel = createDefaultNavNodeModel(node);
		DefaultTreeModel defaultTreeModel = new DefaultTreeModel(
				defaultNavNodeModel);
		// With this flag set, the Swing model decides leaf status from each node's allowsChildren
		// rather than its child count. A parent whose children are not loaded yet can therefore
		// still be expanded.
		defaultTreeModel.setAsksAllowsChildren(true);
		return defaultTreeModel;
	}

	/**
	 * Method clone.
	 * 
	 * @param command
	 *            Command
	 * @return Command
	 * @throws CloneNotSupportedException
	 */
	public static Command clone(Command command)
			throws CloneNotSupportedException {
		// Fields are copied as they are, so the enum and other objects are shared with the source.
		// Only the parameter list is rebuilt, with each parameter's data cloned by
		// setParameterList. command and its parameter list must be non-null.
		Command cmd = new Command();
		cmd.setAccess(command.getAccess());
		cmd.setEnum(command.getEnum());
		cmd.setDefaultVal(command.getDefaultVal());
		cmd.setUserId(command.getUserId());
		cmd.setUserCmdName(command.getUserCmdName());
		cmd.setPriority(command.getPriority());
		cmd.setPrioritized(command.getPrioritized());
		cmd.setNamePropId(command.getNamePropId());
		cmd.setInternal(command.getInternal());
		cmd.setId(command.getId());
		cmd.setError(command.getError());
		cmd.setClassId(command.getClassId());
		setParameterList(command, cmd);
		return cmd;
	}

	/**
	 * Method setParameterList.
	 * 
	 * @param origCmd
	 *            Command
	 * @param command
	 *            Command
	 * @throws CloneNotSupportedException
	 */
	public static void setParameterList(Command origCmd, Command command)
			throws CloneNotSupportedException {
		// origCmd must have a non-null parameter list. The copy keeps the source order and is
		// sized to the source.
		Collection<Parameter> origParameters = origCmd.getParameters()
				.getParameter();
		Collection<Parameter> setParameters = new ArrayList<Parameter>(
				origParameters.size());
		Parameter setParam = null;
		Parameter param = null;
		Iterator<Parameter> paramsIterator = origParameters.iterator();
		while (paramsIterator.hasNext()) {
			Object o = paramsIterator.next();
			// The collection is walked as plain objects, and anything that is not a Parameter is
			// skipped. The copy can therefore be shorter than the source.
			if (o instanceof Parameter) {
				param = (Parameter) o;
				setParam = new Parameter();
				setParam.setId(param.getId());
				setParam.setN(param.getN());
				setParam.setName(param.getName());
				// Each parameter's data must be non-null and is cloned. The id, the getN value and
				// the name are copied as they are.
				setParam.setData((Data) param.getData().clone());
				setParameters.add(setParam);
			}
		}
		ParameterList parmList = new ParameterList();
		parmList.setParameter(setParameters);
		// The target's previous parameter list is replaced as a whole, not merged.
		command.setParameters(parmList);
	}

	/**
	 * Sets the navigation node.
	 * 
	 * @param navNodeModel
	 *            the navigation node model
	 * @param node
	 *            the node model
	 */
	public static void setNavNode(DefaultNavNodeModel navNodeModel, Node node) {
		// A null node is a no-op, and the model keeps whatever it held.
		if (node != null) {
			// The class id is boxed into a new Integer. The fields that follow are straight
			// copies.
			navNodeModel.setClassId(new Integer(node.getClassId()));
			navNodeModel.setClassVersion((node.getClassVersion()));
			navNodeModel.setLabel(node.getLabel());
			navNodeModel.setName(node.getItemName());
			navNodeModel.setIsParent(node.getParent());
			navNodeModel.setValidParent(node.getValidParent());
			navNodeModel.setReference(node.getReference());
			navNodeModel.setType(node.getType());
			// Every child is converted with its whole subtree through createDefaultNavNodeModel,
			// before status is set.
			navNodeModel.setChildren(getConvertedChildren(node));
			navNodeModel.setStatus(node.getStatus());
		}
	}

	/**
	 * Sets the alarm event details.
	 * 
	 * @param defaultAlarmEvent
	 *            the alarm event object
	 * @param event
	 *            the event object
	 */
	public static void setAlarmEventDetails(DefaultAlarmEvent defaultAlarmEvent,
			Event event) {
		// A null event leaves defaultAlarmEvent untouched; even the alarm flag is not set.
		if (event != null) {
			defaultAlarmEvent.setIsAlarm(true);
			defaultAlarmEvent.setRawEvent(event.getRawEvent());
			// A missing timestamp is written as null; a present one is written as its date-time
			// value.
			if (event.getCreationTimeStamp() == null) {
				defaultAlarmEvent.setCreationDateTime(null);
			} else {
				defaultAlarmEvent.setCreationDateTime(event
						.getCreationTimeStamp().getDateTime());
			}

			if (event.getReceptionTimeStamp() == null) {
				defaultAlarmEvent.setReceptionDateTime(null);
			} else {
				defaultAlarmEvent.setReceptionDateTime(event
						.getReceptionTimeStamp().getDateTime());
			}

			if (event.getDetectionTimeStamp() == null) {
				defaultAlarmEvent.setEventDateTime(null);
			} else {
				defaultAlarmEvent.setEventDateTime(event
						.getDetectionTimeStamp().getDateTime());
			}

			// The primitive acknowledge-required getter is used, so no null check is needed here.
			defaultAlarmEvent.setAcknowledgeRequired(event
					.getAcknowledgeRequiredPrimitive());
			defaultAlarmEvent.setUniqueIdentifier(event.getUniqueIdentifier());
			defaultAlarmEvent.setMessage(event.getMessage());

			// Missing enum-valued fields become the empty string. Present ones go through
			// getEnumString, which prefers the enum's text and otherwise looks up the set and the
			// parsed content.
			if (event.getUnits() == null) {
				defaultAlarmEvent.setUnits("");
			} else {
				defaultAlarmEvent.setUnits(getEnumString(event.getUnits()
						.getEnum()));

			}
			if (event.getValue() == null) {
				defaultAlarmEvent.setValue("");
			} else {
				defaultAlarmEvent.setValue(getEnumString(event.getValue()
						.getEnum()));

			}
			if (event.getPreviousStatus() == null) {
				defaultAlarmEvent.setPreviousStatus("");
			} else {
				defaultAlarmEvent.setPreviousStatus(getEnumString(event
						.getPreviousStatus().getEnum()));

			}
			if (event.getCurrentStatus() == null) {
				defaultAlarmEvent.setCurrentStatus("");
			} else {
				defaultAlarmEvent.setCurrentStatus(getEnumString(event
						.getCurrentStatus().getEnum()));

			}
			if (event.getEventType() == null) {
				defaultAlarmEvent.setEventType("");
			} else {
				defaultAlarmEvent.setEventType(getEnumString(event
						.getEventType().getEnum()));

			}

			// The priority is boxed into a new Integer.
			defaultAlarmEvent.setPriority(new Integer(event.getPriority()));
			defaultAlarmEvent.setEntityDescription(event
					.getItemDescription());

			// The item type uses the enum's raw content rather than getEnumString, so no
			// dictionary lookup is made for it.
			if (event.getItemType() == null) {
				defaultAlarmEvent.setEntityType("");
			} else {
				defaultAlarmEvent.setEntityType(event.getItemType().getEnum()
						.getContent());
			}

			defaultAlarmEvent.setItemName(event.getItemName());
			defaultAlarmEvent.setSiteName(event.getSiteName());
			defaultAlarmEvent.setCustomerName(event.getCustomerName());
			defaultAlarmEvent.setPlatformId(event.getPlatformId());

			defaultAlarmEvent.setItemReference(event
					.getItemFullyQualifiedReference());

			defaultAlarmEvent.setSendCommandReference(event
					.getSendCommandReference());
			defaultAlarmEvent.setGraphicReference(event
					.getGraphicFullyQualifiedReference());
			defaultAlarmEvent.setGraphicAlias(event.getGraphicAlias());
			defaultAlarmEvent.setLanguageId(event.getLanguageId());
			defaultAlarmEvent.setProviderVersion(event.getProviderVersion());
			defaultAlarmEvent.setProviderName(event.getProviderName());

			if (event.getEventCategory() == null) {
				defaultAlarmEvent.setEventCategory("");
			} else {
				defaultAlarmEvent.setEventCategory(getEnumString(event
						.getEventCategory().getEnum()));

			}

			// The category defaults to 5 when the item category is absent or its content is empty.
			// Non-empty content is parsed as an int, so text such as "a" throws
			// NumberFormatException, and the fields below are then left unset.
			if (event.getItemCategory() == null) {
				defaultAlarmEvent.setItemCategory(5);
			} else {
				String category = event.getItemCategory().getEnum().getContent();
				if (category.length() > 0) {
					defaultAlarmEvent.setItemCategory(Integer
							.parseInt(category));
				} else {
					defaultAlarmEvent.setItemCategory(5);
				}
			}

			// BACnet fields are written only when the event carries them. Otherwise the alarm
			// event keeps whatever it already held.
			if (null != event.getBacnetProperties()) {
				BACnetProperties  props = event.getBacnetProperties();
				defaultAlarmEvent.setBacnetTimestamp(props.getFormattedTimestamp());
				defaultAlarmEvent.setBacnetDevice(props.getFormattedDeviceID());
				defaultAlarmEvent.setBacnetPoint(props.getFormattedPointID());
			}
		}
	}

	/**
	 * Gets the property list attribute string.
	 * 
	 * @param prop
	 *            the prop
	 * 
	 * @return the property list attribute string
	 */
	public static String getPropertyListAttributeString(
			com.rennovio.domain.getpropertylist.Property prop) {

		// A non-empty label wins. Otherwise the name comes from the dictionary, using a fixed enum
		// set and the property's id. A null id throws NullPointerException at intValue.
		String attrStringValue = "";
		if (prop.getLabel() != null && !prop.getLabel().equals("")) {
			attrStringValue = prop.getLabel();

		} else {
			attrStringValue = DictionaryUtil.getEnumItem(
					509, prop.getId()
							.intValue());
		}
		return attrStringValue;
	}

	/**
	 * Sets the request start time.
	 * 
	 * @param request
	 *            the request
	 * @param startTime
	 *            the start time
	 */
	public static void setRequestStartTime(SampleRequest request,
			String startTime) {
		// The start time string is passed through unchanged, with no format check here.
		request.setStartDate(startTime);
	}

	/**
	 * Sets the request end time.
	 * 
	 * @param request
	 *            the request
	 * @param endTime
	 *            the end time
	 */
	public static void setRequestEndTime(SampleRequest request, String endTime) {
		// The end time string is passed through unchanged, with no format check here.
		request.setEndDate(endTime);
	}

	/**
	 * Gets the unConverted node.
	 * 
	 * @param defaultNavNodeModel
	 *            the navigation node to convert
	 * 
	 * @return Node
	 */
	public static Node getNode(NavNode defaultNavNodeModel) {
		// The reverse of setNavNode for the fields a Node has: class, name, parent flag,
		// reference, type and children. Valid parent and status are not carried back. The model's
		// type must be non-null, because equals is called on it.
		Node node = new Node();
		node.setClassId(defaultNavNodeModel.getClassId());
		node.setClassVersion(defaultNavNodeModel.getClassVersion());
		// Depending on node type populate display label
		if (defaultNavNodeModel.getType().equals("UserDefined")) {
			// "UserDefined" nodes keep their own label. All other types use the name as their
			// label.
			node.setLabel(defaultNavNodeModel.getLabel());
		} else {
			node.setLabel(defaultNavNodeModel.getName());
		}

		node.setItemName(defaultNavNodeModel.getName());
		node.setParent(defaultNavNodeModel.isParent());
		node.setReference(defaultNavNodeModel.getReference());
		node.setType(defaultNavNodeModel.getType());
		// Children are converted recursively through getUnConvertedChildren, which calls back into
		// this method for each child.
		node.setNode(getUnConvertedChildren(defaultNavNodeModel));
		return node;

	}

	/**
	 * Gets the alarmEvent.
	 * 
	 * @param eventResult
	 *            the EventResult
	 * @return AlarmEvent the UI alarm event
	 */
	public static AlarmEvent getAlarmEvent(EventResult eventResult) {
		// Always returns a new object, never null. A null result gives a blank event, and a result
		// without an event still carries the total count but not the alarm flag.
		DefaultAlarmEvent defaultAlarmEvent = new DefaultAlarmEvent();
		if (eventResult != null) {
			defaultAlarmEvent.setTotalEvents(eventResult.getTotalEvents());
			Event event = eventResult.getFmsEvent();
			if (event != null) {
				setAlarmEventDetails(defaultAlarmEvent, event);
			}
		}
		return defaultAlarmEvent;
	}

	/**
	 * Gets the nMToken using Data.
	 * 
	 * @param data
	 *            the Data
	 * @return NMToken the NMToken
	 */
	public static NMToken getType(Data data) {
		// Returns the token of the first non-null field in the order below, or null if none is
		// set. data must be non-null. With both an array and a string set, the answer is ARRAY.
		NMToken type = null;
		if (data.getArray() != null) {
			type = NMToken.ARRAY;
		} else if (data.getAttrref() != null) {
			type = NMToken.ATTRREF;
		} else if (data.getBACoid() != null) {
			type = NMToken.BACOID;
		} else if (data.getBits() != null) {
			type = NMToken.BITS;
		} else if (data.getBooleanVal() != null) {
			type = NMToken.BOOLEAN;
		} else if (data.getDate() != null) {
			type = NMToken.DATE;
		} else if (data.getDoubleVal() != null) {
			type = NMToken.DOUBLE;
		} else if (data.getEnum() != null) {
			type = NMToken.ENUM;
		} else if (data.getFloatVal() != null) {
			type = NMToken.FLOAT;
		} else if (data.getHexBinary() != null) {
			type = NMToken.HEXBINARY;
		} else if (data.getList() != null) {
			type = NMToken.LIST;
		} else if (data.getListof() != null) {
			type = NMToken.LISTOF;
		} else if (data.getLongVal() != null) {
			type = NMToken.LONG;
		} else if (data.getNone() != null) {
			type = NMToken.NONE;
		} else if (data.getNumeric() != null) {
			type = NMToken.NUMERIC;
		} else if (data.getObjref() != null) {
			type = NMToken.OBJREF;
		} else if (data.getOid() != null) {
			type = NMToken.OID;
		} else if (data.getShortVal() != null) {
			type = NMToken.SHORT;
		} else if (data.getString() != null) {
			type = NMToken.STRING;
		} else if (data.getStruct() != null) {
			type = NMToken.STRUCT;
		} else if (data.getTime() != null) {
			type = NMToken.TIME;
		} else if (data.getUnsignedByte() != null) {
			type = NMToken.UNSIGNEDBYTE;
		} else if (data.getUnsignedLong() != null) {
			type = NMToken.UNSIGNEDLONG;
		} else if (data.getUnsignedShort() != null) {
			type = NMToken.UNSIGNEDSHORT;
		}
		return type;
	}

	/**
	 * Gets the errorString.
	 * 
	 * @param error
	 *            the Error
	 * @return errorString the string value of the Error
	 */
	public static String getErrorString(com.rennovio.domain.core.Error error) {
		// The error code goes straight to the dictionary lookup. error must be non-null.
		return DictionaryUtil.getErrorName(error.getCode());
	}

	/**
	 * Gets the enum object string.
	 * 
	 * @param enumobj
	 *            the Enum
	 * @return enumString the string value of the Enum
	 */
	public static String getEnumString(com.rennovio.domain.core.Enum enumobj) {
		// The enum's own text wins when present. Otherwise set and content are looked up: a null
		// set throws NullPointerException, and non-numeric content throws NumberFormatException.
		if (enumobj.getText() != null) {
			return enumobj.getText();
		} else {
			return DictionaryUtil.getEnumItem(enumobj.getSet().intValue(),
					Integer.parseInt(enumobj.getContent()));
		}
	}

	/**
	 * Gets the Property object of a view by the various IDs.
	 * 
	 * @param viewObj
	 *            the View object
	 * @param grpIdObj
	 *            Group Id of the property. May be passed as a null.
	 * @param subGroupIdObj
	 *            subGroup ID of the property. May be passed as a null.
	 * @param propId
	 *            property ID.
	 * @return Property the first matching Property object, or null if none
	 *         is found.
	 */
	public static Property getPropertyFromView(View viewObj, Integer grpIdObj,
			Integer subGroupIdObj, int propId) {

		// A null group id or subgroup id matches every group or subgroup. The first property with
		// propId, in iteration order, is returned. With a null group id and subgroup id 2, every
		// group is searched, but only in its subgroups with id 2.
		Group group = null;
		SubGroup subGroup = null;

		for (Group grpIter : viewObj.getGroup()) {

			// is this the requested group?
			if (grpIdObj != null && grpIter.getId().intValue() != grpIdObj.intValue()) {
				continue; // no? then get next group.
			} else {
				// group is reassigned on each matching group, so it always refers to the group
				// being searched.
				group = grpIter; // yes? set the match.
			}

			for (SubGroup subGroupIter : group
					.getSubGroup()) {

				// is this the requested subgroup?
				if (subGroupIdObj != null && subGroupIter.getId().intValue() != subGroupIdObj.intValue()) {
					continue; // no? then get next subgroup.
				} else {
					// subGroup is likewise reassigned for each matching subgroup before its
					// properties are scanned.
					subGroup = subGroupIter; // yes? set the match.
				}

				for (Property propertyIter : subGroup
						.getProperty()) {
					// Each property id must be non-null, because intValue is called on it.
					if (propertyIter.getId().intValue() == propId) {
						return propertyIter;
					}
				}
			}
		}

		// Reached when no searched subgroup holds propId, or when the view has no groups.
		return null;
	}

	/**
	 * Gets the Properties list from a view.
	 * 
	 * @param viewObj
	 *            the View object
	 * @return Vector the list of Properties in the view
	 */
	public static Vector<Property> getPropertiesFromView(View viewObj) {
		// Flattens every group and subgroup into one list in iteration order, keeping duplicates.
		// The view and its nested collections must be non-null. A raw Vector is created and
		// returned under the generic type.
		Vector<Property> propList = new Vector();
		for (Group grpIter : viewObj.getGroup()) {
			for (SubGroup subGroupIter : grpIter
					.getSubGroup()) {
				for (Property propertyIter : subGroupIter
						.getProperty()) {
					propList.add(propertyIter);
				}
			}
		}
		return propList;
	}

	/**
	 * Checks whether the setvalue was issued along with a property
	 * modification. If found displays a warning dialog to the user.
	 * 
	 * @param viewObj
	 *            the View object
	 */
	public static void throwPropModificationWarning(View viewObj) {
		/*
		 * Get a set of properties to see if there has been a property
		 * modification
		 */
		Vector<Property> propertyList = getPropertiesFromView(viewObj);
		// A view without properties shows nothing.
		if (0 == propertyList.size()) // Nothing to do
			return;

		boolean displayWarning = false;
		// The message starts with the localized header and gets one line for each property that
		// qualifies.
		StringBuffer sb = new StringBuffer();
		sb.append(LangStringResources
				.getString("gov.config.propmodification.warning"));
		for (int i = 0; i < propertyList.size(); i++) {
			Property nextProp = propertyList.get(i);
			/*
			 * This code fragment will check the C and W flags for the property
			 * If any of the properties has the C flag set 'ON' and no W flag set
			 * 'ON' then we dispay a warning popup to the user
			 */
			Boolean c = false;
			// Null counts as false for both getC and getW.
			Boolean w = false;

			if (nextProp.getC() != null && nextProp.getC() != false) {
				c = true;
			}
			if (nextProp.getW() != null && nextProp.getW() != false) {
				w = true;
			}

			// A property is reported when getC is true and getW is null or false. getC true with
			// getW null is reported; getC true with getW true is not. Its name comes from the
			// dictionary by property id.
			if ((c == true) && !w) {
				// property modification found
				sb.append(DictionaryUtil.getEnumItem(
						509,
						nextProp.getId().intValue()));
				sb.append("\n");
				displayWarning = true;
			}
		}
		// The dialog has no parent component and is modal, so this call returns only after the
		// user dismisses it. Nothing is shown when no property qualified.
		if (displayWarning) {
			// Show a Popup to the user
			JOptionPane.showMessageDialog(null, sb.toString(),
					LangStringResources.getString("info.dialogbox.title"),
					JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Checks whether the passed view contains a property whose modification
	 * requires a reboot.
	 * 
	 * @param propView
	 *            the View object
	 * @return boolean indicates whether the view contains a property that
	 *         requires a reboot
	 */
	public static boolean rebootRequired(View propView) {

		// Defaults to false, which is also the answer for a view without properties.
		boolean required = false;

		/*
		 * Get a collection of properties to see if there has been a property
		 * modification. If found, check to see if a reboot is required.
		 */
		Vector<Property> propertyList = getPropertiesFromView(propView);

		if (0 == propertyList.size()) // Nothing to do
		{
			return required;
		}

		// list of properties that require a reboot
		java.util.List<Integer> rebootRequiredProps = new ArrayList<Integer>(
				Arrays.asList(Integer.valueOf(65530)));

		// The list holds one fixed id. The scan stops at the first property whose id is in the
		// list. contains uses equals, so a null id never matches.
		Iterator<Property> pi = propertyList.iterator();
		while (pi.hasNext()) {
			Property nextProp = pi.next();
			if (rebootRequiredProps.contains(nextProp.getId())) {
				required = true;
				break;
			}
		}

		return required;
	}

	/**
	 * Converts the Node children to NavNode children.
	 * 
	 * @param node
	 *            the node object
	 * @return Collection the list of converted children nodes
	 */
	public static Collection<NavNode> getConvertedChildren(Node node) {
		// A node without a child collection gives an empty list, never null. Each child is
		// converted with its whole subtree, and a null child becomes a null entry.
		Collection<NavNode> convertedChildrenList = new ArrayList<NavNode>();
		if (node.getNode() != null) {
			for (Node node2 : node.getNode()) {
				convertedChildrenList
						.add(createDefaultNavNodeModel(node2));
			}
		}
		return convertedChildrenList;

	}

	/**
	 * method will create Node children for this navnode model object
	 * @param navNodeModel
	 * @return collection of children of the given navigation node.
	 */
	public static Collection<Node> getUnConvertedChildren(
			NavNode navNodeModel) {
		// A null enumeration gives an empty list. Otherwise the list is sized to the child count
		// and filled in enumeration order, each child converted with its subtree by getNode.
		// Entries must be NavNode, or the cast throws ClassCastException.
		Collection<Node> unConvertedChildrenList=null;
		Enumeration enumeration = navNodeModel.children();
		if (null != enumeration) {
			unConvertedChildrenList= new ArrayList<Node>(
					navNodeModel.getChildCount());
			while(enumeration.hasMoreElements()){
				NavNode node = (NavNode) enumeration.nextElement();
				unConvertedChildrenList.add(getNode(node));
			}
		}else{
			unConvertedChildrenList= new ArrayList<Node>(0);
		}
		
		return unConvertedChildrenList;

	}

	/**
	 * Copies the data from one data structure to a data structure of the same
	 * type.
	 * 
	 * @param from data object
	 * @param to data object
	 */
	public static void copyData(Data from, Data to) {
		/// Find the data type in common
		/// copy the data from the "from" to the "to" data.
		
		boolean copied = false;
		// Only a type already present on both sides is copied, and only the first such type in
		// this order, which differs from getType's order. The source object goes to the setter
		// without a clone, and other fields of to are not touched. None and numeric are not
		// covered. For from holding an enum and to holding a string, nothing matches, and the
		// check below throws.
		if( (null != from.getEnum()) && (null != to.getEnum()) ){
			to.setEnum(from.getEnum());
			copied = true;
		} else if( (null != from.getBACoid()) && (null != to.getBACoid()) ){
			to.setBACoid(from.getBACoid());
			copied = true;
		} else if( (null != from.getAttrref()) && (null != to.getAttrref()) ){
			to.setAttrref(from.getAttrref());
			copied = true;
		} else if( (null != from.getListof()) && (null != to.getListof()) ){
			to.setListof(from.getListof());
			copied = true;
		} else if( (null != from.getArray()) && (null != to.getArray()) ){
			to.setArray(from.getArray());
			copied = true;
		} else if( (null != from.getStruct()) && (null != to.getStruct()) ){
			to.setStruct(from.getStruct());
			copied = true;
		}  else if( (null != from.getList()) && (null != to.getList()) ){
			to.setList(from.getList());
			copied = true;
		}  else if( (null != from.getBooleanVal()) && (null != to.getBooleanVal()) ){
			to.setBooleanVal(from.getBooleanVal());
			copied = true;
		}  else if( (null != from.getDoubleVal()) && (null != to.getDoubleVal()) ){
			to.setDoubleVal(from.getDoubleVal());
			copied = true;
		}  else if( (null != from.getFloatVal()) && (null != to.getFloatVal()) ){
			to.setFloatVal(from.getFloatVal());
			copied = true;
		}  else if( (null != from.getLongVal()) && (null != to.getLongVal()) ){
			to.setLongVal(from.getLongVal());
			copied = true;
		}  else if( (null != from.getShortVal()) && (null != to.getShortVal()) ){
			to.setShortVal(from.getShortVal());
			copied = true;
		}  else if( (null != from.getUnsignedByte()) && (null != to.getUnsignedByte()) ){
			to.setUnsignedByte(from.getUnsignedByte());
			copied = true;
		}  else if( (null != from.getUnsignedLong()) && (null != to.getUnsignedLong()) ){
			to.setUnsignedLong(from.getUnsignedLong());
			copied = true;
		}  else if( (null != from.getUnsignedShort()) && (null != to.getUnsignedShort()) ){
			to.setUnsignedShort(from.getUnsignedShort());
			copied = true;
		}  else if( (null != from.getBits()) && (null != to.getBits()) ){
			to.setBits(from.getBits());
			copied = true;
		}  else if( (null != from.getDate()) && (null != to.getDate()) ){
			to.setDate(from.getDate());
			copied = true;
		}  else if( (null != from.getHexBinary()) && (null != to.getHexBinary()) ){
			to.setHexBinary(from.getHexBinary());
			copied = true;
		}  else if( (null != from.getObjref()) && (null != to.getObjref()) ){
			to.setObjref(from.getObjref());
			copied = true;
		}  else if( (null != from.getOid()) && (null != to.getOid()) ){
			to.setOid(from.getOid());
			copied = true;
		}  else if( (null != from.getString()) && (null != to.getString()) ){
			to.setString(from.getString());
			copied = true;
		}  else if( (null != from.getTime()) && (null != to.getTime()) ){
			to.setTime(from.getTime());
			copied = true;
		}
		
		// The flag turns a no-op into IllegalArgumentException, so callers learn that the two
		// sides had no type in common.
		if(!copied){
			throw new IllegalArgumentException("Failed to copy Data object data due to data type mismatch.");
		}
	}
	
	/**
	 * Copies the data from a data object to a structure element.
	 * 
	 * @param from - data object from which data is copied from
	 * @param to - structure element to which data is copied to
	 */
	public static void copyData(Data from, StructElement to) {
		/// Find the type set in the "from" data and
		/// copy it to the "to" element.
		
		boolean copied = false;

		// Copies the first non-null field of from into the element, whatever the element held
		// before. Other fields of to are not cleared. A from holding only none or numeric, or
		// nothing at all, throws IllegalArgumentException below.
		if( (null != from.getEnum()) ){
			to.setEnum(from.getEnum());
			copied = true;
		} else if( (null != from.getBACoid()) ){
			to.setBACoid(from.getBACoid());
			copied = true;
		} else if( (null != from.getAttrref()) ){
			to.setAttrref(from.getAttrref());
			copied = true;
		} else if( (null != from.getListof()) ){
			to.setListof(from.getListof());
			copied = true;
		} else if( (null != from.getArray()) ){
			to.setArray(from.getArray());
			copied = true;
		} else if( (null != from.getStruct()) ){
			to.setStruct(from.getStruct());
			copied = true;
		}  else if( (null != from.getList()) ){
			to.setList(from.getList());
			copied = true;
		}  else if( (null != from.getBooleanVal()) ){
			to.setBooleanVal(from.getBooleanVal());
			copied = true;
		}  else if( (null != from.getDoubleVal()) ){
			to.setDoubleVal(from.getDoubleVal());
			copied = true;
		}  else if( (null != from.getFloatVal()) ){
			to.setFloatVal(from.getFloatVal());
			copied = true;
		}  else if( (null != from.getLongVal()) ){
			to.setLongVal(from.getLongVal());
			copied = true;
		}  else if( (null != from.getShortVal()) ){
			to.setShortVal(from.getShortVal());
			copied = true;
		}  else if( (null != from.getUnsignedByte()) ){
			to.setUnsignedByte(from.getUnsignedByte());
			copied = true;
		}  else if( (null != from.getUnsignedLong()) ){
			to.setUnsignedLong(from.getUnsignedLong());
			copied = true;
		}  else if( (null != from.getUnsignedShort()) ){
			to.setUnsignedShort(from.getUnsignedShort());
			copied = true;
		}  else if( (null != from.getBits()) ){
			to.setBits(from.getBits());
			copied = true;
		}  else if( (null != from.getDate()) ){
			to.setDate(from.getDate());
			copied = true;
		}  else if( (null != from.getHexBinary()) ){
			to.setHexBinary(from.getHexBinary());
			copied = true;
		}  else if( (null != from.getObjref()) ){
			to.setObjref(from.getObjref());
			copied = true;
		}  else if( (null != from.getOid()) ){
			to.setOid(from.getOid());
			copied = true;
		}  else if( (null != from.getString()) ){
			to.setString(from.getString());
			copied = true;
		}  else if( (null != from.getTime()) ){
			to.setTime(from.getTime());
			copied = true;
		}
		
		// Here a failure means only that from had none of the listed fields set; the element side
		// is never tested.
		if(!copied){
			throw new IllegalArgumentException("Failed to copy Data object data due to data type mismatch.");
		}
	}

	/**
	 * Copies the data from a list element to a data object.
	 * 
	 * @param from - list element from which data is copied from
	 * @param to - data object to which data is copied to
	 */
	public static void copyData(ListElement from, Data to) {
		/// Find the type set in the "from" element and
		/// copy it to the "to" data.
		
		boolean copied = false;
		// The same search runs on the element side. The first non-null field of from is stored
		// into to. None and numeric are not covered, and an element with nothing set throws
		// IllegalArgumentException.
		if( (null != from.getEnum()) ){
			to.setEnum(from.getEnum());
			copied = true;
		} else if( (null != from.getBACoid()) ){
			to.setBACoid(from.getBACoid());
			copied = true;
		} else if( (null != from.getAttrref()) ){
			to.setAttrref(from.getAttrref());
			copied = true;
		} else if( (null != from.getListof()) ){
			to.setListof(from.getListof());
			copied = true;
		} else if( (null != from.getArray()) ){
			to.setArray(from.getArray());
			copied = true;
		} else if( (null != from.getStruct()) ){
			to.setStruct(from.getStruct());
			copied = true;
		}  else if( (null != from.getList()) ){
			to.setList(from.getList());
			copied = true;
		}  else if( (null != from.getBooleanVal()) ){
			to.setBooleanVal(from.getBooleanVal());
			copied = true;
		}  else if( (null != from.getDoubleVal()) ){
			to.setDoubleVal(from.getDoubleVal());
			copied = true;
		}  else if( (null != from.getFloatVal()) ){
			to.setFloatVal(from.getFloatVal());
			copied = true;
		}  else if( (null != from.getLongVal()) ){
			to.setLongVal(from.getLongVal());
			copied = true;
		}  else if( (null != from.getShortVal()) ){
			to.setShortVal(from.getShortVal());
			copied = true;
		}  else if( (null != from.getUnsignedByte()) ){
			to.setUnsignedByte(from.getUnsignedByte());
			copied = true;
		}  else if( (null != from.getUnsignedLong()) ){
			to.setUnsignedLong(from.getUnsignedLong());
			copied = true;
		}  else if( (null != from.getUnsignedShort()) ){
			to.setUnsignedShort(from.getUnsignedShort());
			copied = true;
		}  else if( (null != from.getBits()) ){
			to.setBits(from.getBits());
			copied = true;
		}  else if( (null != from.getDate()) ){
			to.setDate(from.getDate());
			copied = true;
		}  else if( (null != from.getHexBinary()) ){
			to.setHexBinary(from.getHexBinary());
			copied = true;
		}  else if( (null != from.getObjref()) ){
			to.setObjref(from.getObjref());
			copied = true;
		}  else if( (null != from.getOid()) ){
			to.setOid(from.getOid());
			copied = true;
		}  else if( (null != from.getString()) ){
			to.setString(from.getString());
			copied = true;
		}  else if( (null != from.getTime()) ){
			to.setTime(from.getTime());
			copied = true;
		}
		
		if(!copied){
			throw new IllegalArgumentException("Failed to copy Data object data due to data type mismatch.");
		}
	}
	
	/**
	 * Check whether the write was successful.
	 * 
	 * @param data
	 *            the response
	 * 
	 * @return true, if successful
	 */
	public static boolean writeSucceeded(WritePropertyMultipleResponseData data){
		// Success needs a non-null response with status code 0. Any other code, such as 1, is
		// reported as failure.
		boolean success = false;
		
		if(null != data && 0 == data.getStatusCode()){
			success = true;
		}
		
		return success;
	}
	
	/**
	 * Create View with a single property.
	 *
	 * @param propId the property identifier
	 * @param data the data placed in the property
	 * @return the view
	 */
	public static View createView(Integer propId, Data data){
		
		// Wraps the id and data in one-element arrays, giving a view with one group, one subgroup
		// and one property.
		return createView(new Integer[]{propId}, new Data[]{data});
	}
	
	/**
	 * Create View with a multiple properties.
	 *
	 * @param propIds the property identifiers
	 * @param contents the data placed in the properties
	 * @return the view
	 */
	public static View createView(Integer[] propIds, Data[] contents){
		// base data structures
		ArrayList properties = new ArrayList();
		// Builds a fixed shape of one group holding one subgroup, and every property lands in that
		// single subgroup. Raw ArrayLists are used, so element types are not checked at compile
		// time.
		SubGroup subGroup = new SubGroup();
		subGroup.setProperty(properties);
		ArrayList subGroups = new ArrayList();
		subGroups.add(subGroup);
		Group group = new Group();
		group.setSubGroup(subGroups);
		ArrayList groups = new ArrayList();
		groups.add(group);
		View view = new View();
		view.setGroup(groups);
		
		// create second level of properties
		for(int i=0; i<propIds.length; i++){
			// contents is indexed by the ids' positions. It must be at least as long as propIds,
			// or ArrayIndexOutOfBoundsException is thrown; extra entries in contents are ignored.
			// Each data object is stored as given.
			Property property = new Property();
			property.setId(propIds[i]);
			property.setData(contents[i]);
			properties.add(property);
		}
		
		return view;
	}
	
	/**
	 * Create View from the supplied properties.
	 *
	 * @param properties the properties placed in the view
	 * @return the view
	 */
	public static View createView(Collection<Property> properties){
		
		// Same one-group, one-subgroup shape as the array overload, with the supplied collection
		// handed to the subgroup as is.
		SubGroup subGroup = new SubGroup();
		subGroup.setProperty(properties);
		ArrayList subGroups = new ArrayList();
		subGroups.add(subGroup);
		Group group = new Group();
		group.setSubGroup(subGroups);
		ArrayList groups = new ArrayList();
		groups.add(group);
		View view = new View();
		view.setGroup(groups);
		
		return view;
	}
}
