/*
 * Checks that DataTypeFactory wraps each kind of Data in the matching DataType, and that the
 * wrapper reads, edits and writes back the value it holds. The kinds covered are floats, hex
 * strings, exponents typed key by key, reliability ordering, null-first sorting, string lists that
 * lose their unique prop, hex lists rebuilt from their cells, and bit strings named from a
 * dictionary library. Each test builds its Data with setters and calls getDataType. It then drives
 * the returned type through getData and setData, or through a UI component that reads it.
 */
package com.rennovio.domain.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.core.Bits;
import com.rennovio.domain.core.BitsProp;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.core.HexBinary;
import com.rennovio.domain.core.ListofProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.ui.component.type.BitsDataTypeComponent;
import com.rennovio.framework.util.DictionaryLibrary;
import com.rennovio.framework.util.DictionaryUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;

import org.junit.Test;

/** The factory wraps a domain value in the matching data type, which shows and edits it. */
public class DataTypeFactoryTest {

	@Test
	public void floatDataBecomesFloatTypeThatShowsAndEditsTheValue() {
		Data data = new Data();
		data.setFloatVal(21.5f);

		DataType type = DataTypeFactory.getDataType(data);

		assertTrue(type instanceof FloatDataType);
		// The float is shown as its text. setData returns true when it accepts the text and writes
		// it into the Data's float holder. A zero tolerance works because 22.25 and 21.5 are exact
		// in binary float.
		assertEquals("21.5", type.getData());
		assertTrue(type.setData("22.25"));
		assertEquals(22.25f, data.getFloatVal().getValue(), 0f);
	}

	@Test
	public void hexValueTypedIntoAnEmptyHexValueIsKept() {
		Data data = new Data();
		// empty (nil) hex value, as a newly added list or struct entry starts
		data.setHexBinary((String) null);

		DataType type = DataTypeFactory.getDataType(data);

		assertTrue(type instanceof HexBinaryDataType);
		// A nil hex value shows as "". Typed lower-case text is accepted and shown upper-case with
		// a dash between byte pairs, while the stored hex string has no separator.
		assertEquals("", type.getData());
		assertTrue(type.setData("0a1b"));
		assertEquals("0A-1B", type.getData());
		assertEquals("0A1B", data.getHexBinary().getHexBinary());
	}

	@Test
	public void aNegativeExponentIsTypedKeyByKey() {
		Data floatData = new Data();
		floatData.setFloatVal(1f);
		Data doubleData = new Data();
		doubleData.setDoubleVal(1d);

		// The same keys are checked against both a float type and a double type, since each parses
		// its text on its own.
		for (Data data : new Data[] { floatData, doubleData }) {
			DataType type = DataTypeFactory.getDataType(data);
			// as a text field offers the whole text to the data type after each key
			for (String typed : new String[] { "2", "2e", "2e-", "2e-3" }) {
				// Partial texts such as "2e" and "2e-" do not parse as numbers alone but must
				// still be accepted. The typed text is the assertion message, so a failure names
				// the key that was refused.
				assertTrue(typed, type.setData(typed));
			}
			// 2e-3 is 0.002, and it is shown in plain decimal form, not in exponent form.
			assertEquals("0.002", type.getData());
		}
	}

	@Test
	public void twoDifferentUnreliableValuesOrderTheSameWayFromEitherSide() {
		Data first = new Data();
		first.setString("68.2");
		Data second = new Data();
		second.setString("68.2");
		DataType offline = DataTypeFactory.getDataType(first);
		DataType unreliable = DataTypeFactory.getDataType(second);
		// Both values hold the same text "68.2", so any ordering between them comes from their
		// reliabilities alone.
		offline.setReliability(3);
		unreliable.setReliability(5);

		// compareTo must not call them equal, and the sign from one side must be the negation of
		// the sign from the other.
		int one = offline.compareTo(unreliable);
		assertTrue(one != 0);
		assertEquals(-Integer.signum(one), Integer.signum(unreliable.compareTo(offline)));
	}

	@Test
	public void aColumnWithAnEmptyCellSortsWithTheEmptyCellFirst() {
		List<DataType> column = Arrays.<DataType>asList(new DefaultDataType("b"), new DefaultDataType((String) null),
				new DefaultDataType("A"));

		// Passing null sorts by natural order, which is DefaultDataType's compareTo; the cell with
		// null data must come before both texts.
		column.sort(null);

		assertEquals(null, column.get(0).getData());
		assertEquals("A", column.get(1).getData());
		assertEquals("b", column.get(2).getData());
	}

	@Test
	public void listOfStringsGrowsAndShrinksAfterItsUniquePropIsGone() {
		ValueList strings = new ValueList();
		strings.setString(new DomainString[] { new DomainString("AHU-1") });
		ListofProp listofProp = new ListofProp();
		listofProp.setType("string");
		UniqueProp uniqueProp = new UniqueProp();
		uniqueProp.setListofProp(listofProp);
		Data data = new Data();
		data.setListof(strings);
		data.setUniqueProp(uniqueProp);
		// The list type builds one element type per DomainString, so index 0 holds "AHU-1".
		ListOfDataType type = (ListOfDataType) DataTypeFactory.getDataType(data);
		assertEquals("AHU-1", type.getDataTypes()[0].getData());

		// as a category view's update gives the shown value the unique prop of a reading that has none
		data.setUniqueProp(null);

		// After the unique prop is cleared, addElement must still return a new element, giving
		// two. Removing index 0 then drops "AHU-1" and leaves the added element, whose text is "".
		assertNotNull(type.addElement());
		assertEquals(2, type.getDataTypes().length);
		assertTrue(type.removeElement(0));
		assertEquals(1, type.getDataTypes().length);
		assertEquals("", type.getDataTypes()[0].getData());
	}

	@Test
	public void hexValuesAreKeptWhenTheirListIsRebuilt() {
		HexBinary hex = new HexBinary();
		hex.setHexBinary("0A1B");
		ValueList hexValues = new ValueList();
		hexValues.setHexBinary(new HexBinary[] { hex });
		// as a states panel shows the list and builds it again from its cells
		DataType[] types = DataTypeFactory.getDataType(hexValues, null, null, false, null, null);

		// buildValueList must give back a ValueList equal to the input, so the hex content
		// survives being split into cells and joined again.
		assertEquals(hexValues, DataTypeFactory.buildValueList(types));
	}

	/** A bit string of set 30001 ("Fan", "Pump"), as an item's property reads. */
	private static Data bits(String contents) {
		Bits bits = new Bits();
		// Contents hold one character per bit in set order. In the test, "10" is built first and
		// "01" then replaces it.
		bits.setContents(contents);
		BitsProp bitsProp = new BitsProp();
		bitsProp.setSet(30001);
		UniqueProp uniqueProp = new UniqueProp();
		uniqueProp.setBitsProp(bitsProp);
		Data data = new Data();
		data.setBits(bits);
		data.setUniqueProp(uniqueProp);
		return data;
	}

	@Test
	public void bitsGivenANewValueStillShowTheirNames() throws Exception {
		// The library answers any set id with a dictionary of two names at indexes 0 and 1,
		// ignoring the reference. The overload with indexes and overrides just delegates to it.
		DictionaryUtil.setDictionaryLibrary(new DictionaryLibrary() {
			public EnumDictionary getDictionary(int enumSetId, FullyQualifiedReference fqr) {
				EnumDictionary set = new EnumDictionary(enumSetId);
				set.put(0, "Fan");
				set.put(1, "Pump");
				return set;
			}

			public EnumDictionary getDictionary(int enumSetId, List<Integer> enumIndexes, Map<Integer, String> nameOverrides, FullyQualifiedReference fqr) {
				return getDictionary(enumSetId, fqr);
			}

			public List<EnumDictionary> getAllCustomEnumSets(FullyQualifiedReference fqr) {
				return new ArrayList<EnumDictionary>();
			}
		});
		// The type is first built from "10". Its names must still be found after setDomainObject
		// swaps in a new Data.
		DataType type = DataTypeFactory.getDataType(bits("10"));

		// as a wizard's model puts a newly read value into the shown type
		type.setDomainObject(bits("01"), null);
		// The component draws one JCheckBox per bit name, in bit order. The third argument false
		// and the second true are passed as setDataType expects.
		BitsDataTypeComponent boxes = new BitsDataTypeComponent();
		boxes.setDataType(type, true, false);

		assertEquals("Fan", ((JCheckBox) boxes.getComponent(0)).getText());
		assertEquals("Pump", ((JCheckBox) boxes.getComponent(1)).getText());
		// "01" has its second character set, so the box at index 1 is checked.
		assertTrue(((JCheckBox) boxes.getComponent(1)).isSelected());
	}
}
