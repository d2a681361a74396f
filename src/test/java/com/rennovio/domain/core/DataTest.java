package com.rennovio.domain.core;

import static org.junit.Assert.assertSame;

import org.junit.Test;

/** A shown value takes what a newer reading of the same property brings. */
public class DataTest {

	/**
	 * A reading read as signed where the shown value was unsigned (both hold a LongPointer, so
	 * the views update the shown value in place) replaces the shown value.
	 */
	@Test
	public void updateFromAReadingOfAnotherKindTakesItsValue() {
		Data shown = new Data();
		shown.setUnsignedLong(5L);
		Data reading = new Data();
		reading.setLongVal(-40L);

		shown.updateCurVal(reading);

		assertSame(reading.getLongVal(), shown.getCurrentValue());
	}
}
