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
}
