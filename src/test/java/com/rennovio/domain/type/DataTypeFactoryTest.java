package com.rennovio.domain.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.core.Data;
import com.rennovio.framework.type.DataType;

import org.junit.Test;

/** Job 83: the factory wraps a domain value in the matching data type, which shows and edits it. */
public class DataTypeFactoryTest {

	@Test
	public void floatDataBecomesFloatTypeThatShowsAndEditsTheValue() {
		Data data = new Data();
		data.setFloatVal(21.5f);

		DataType type = DataTypeFactory.getDataType(data);

		assertTrue(type instanceof FloatDataType);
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
		assertEquals("", type.getData());
		assertTrue(type.setData("0a1b"));
		assertEquals("0A-1B", type.getData());
		assertEquals("0A1B", data.getHexBinary().getHexBinary());
	}
}
