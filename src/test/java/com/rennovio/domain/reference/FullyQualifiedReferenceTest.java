/*
 * Parses a reference into customer, site, device and item, checks that toString parses back to an
 * equal reference, and lists forms isFullyQualifiedReference turns down.
 */
package com.rennovio.domain.reference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Fully qualified references parsed into customer, site, device and item. */
public class FullyQualifiedReferenceTest {

	@Test
	public void referenceSplitsCustomerSiteDeviceAndItem() throws FullyQualifiedReferenceFormatException {
		FullyQualifiedReference ref = FullyQualifiedReference.parse("Cust:Site1:SD1/Programming.AHU1");

		assertEquals("Cust", ref.getCustomerID());
		assertEquals("Site1", ref.getSiteServerHostName());
		assertEquals("SD1", ref.getDeviceHostname());
		assertEquals("Programming.AHU1", ref.getItemReference());
		assertEquals("AHU1", ref.getLastItemFragment());
		assertEquals(ref, FullyQualifiedReference.parse(ref.toString()));
		// With no item part, the last fragment falls back to the device name, here SD1.
		assertEquals("SD1", FullyQualifiedReference.parse("Site1:SD1").getLastItemFragment());
	}

	@Test
	public void referencesWithoutSiteOrWithTwoItemsAreRejected() {
		// Turned down: a reference with no site, one with two slashes, and one with an empty site
		// before the colon.
		assertFalse(FullyQualifiedReference.isFullyQualifiedReference("SD1/Programming.AHU1"));
		assertFalse(FullyQualifiedReference.isFullyQualifiedReference("Site1:SD1/a/b"));
		assertFalse(FullyQualifiedReference.isFullyQualifiedReference(":SD1/a"));
	}
}
