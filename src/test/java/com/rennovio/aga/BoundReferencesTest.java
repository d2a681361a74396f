/*
 * Checks a BoundReferences made with null: a name without an attribute gives each getter's default
 * (null, "??", 0.0, 0 and false), and a non-numeric attribute throws NumberFormatException.
 */
package com.rennovio.aga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BoundReferencesTest
{
	@Test
	public void nameWithoutAttributeGivesNoValue() throws Exception
	{
		BoundReferences brs = new BoundReferences(null);

		assertNull(brs.getBoundRef("Site:SD/AHU1", null));
		assertEquals("??", brs.getBoundRefAsString("Site:SD/AHU1", null));
		assertEquals(0.0, brs.getBoundRefAsFloat("Site:SD/AHU1", null), 0.0);
		assertEquals(0, brs.getBoundRefAsInteger("Site:SD/AHU1", null));
		assertFalse(brs.getBoundRefAsBoolean("Site:SD/AHU1", null));
	}

	@Test(expected = NumberFormatException.class)
	public void nonNumericAttributeIsRejected()
	{
		new BoundReferences(null).getBoundRef("Site:SD/AHU1.PresentValue", null);
	}
}
