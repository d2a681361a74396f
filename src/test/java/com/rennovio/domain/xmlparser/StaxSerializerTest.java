/*
 * Writes payload objects to XML with XMLUtils.getClassXML and parses them back into the given
 * class with StaxSerializer.parseXMLToObject, then compares the fields that were set.
 */
package com.rennovio.domain.xmlparser;

import static org.junit.Assert.assertEquals;

import com.rennovio.domain.valueupdates.RegisterRequestPayload;
import com.rennovio.domain.valueupdates.RegisterResponsePayload;

import org.junit.Test;

/** A tagged payload written out by XMLUtils is read back by the StAX serializer. */
public class StaxSerializerTest {

	@Test
	public void payloadWrittenAsXmlIsReadBackWithItsAttributes() {
		RegisterRequestPayload sent = new RegisterRequestPayload();
		// The object name holds a quote, an ampersand and angle brackets. These must be escaped
		// when written and restored when read for the equality check to pass.
		sent.setObject("Site1:SD1/AHU1 \"A&B\" <1>");
		sent.setPropId(85);

		String xml = XMLUtils.getClassXML(sent, 0);
		RegisterRequestPayload read = (RegisterRequestPayload) StaxSerializer.parseXMLToObject(xml, RegisterRequestPayload.class);

		assertEquals(sent.getObject(), read.getObject());
		assertEquals(85, read.getPropId());
	}

	@Test
	public void longAliasIsReadBack() {
		RegisterResponsePayload sent = new RegisterResponsePayload();
		sent.setStatus(0);
		// 4294967298 is above Integer.MAX_VALUE, so the reader must parse the alias as a long.
		sent.setAlias(4294967298L);

		String xml = XMLUtils.getClassXML(sent, 0);
		RegisterResponsePayload read = (RegisterResponsePayload) StaxSerializer.parseXMLToObject(xml, RegisterResponsePayload.class);

		assertEquals(4294967298L, read.getAlias());
	}
}
