package com.rennovio.domain.xmlparser;

import static org.junit.Assert.assertEquals;

import com.rennovio.domain.valueupdates.RegisterRequestPayload;

import org.junit.Test;

/** A tagged payload written out by XMLUtils is read back by the StAX serializer. */
public class StaxSerializerTest {

	@Test
	public void payloadWrittenAsXmlIsReadBackWithItsAttributes() {
		RegisterRequestPayload sent = new RegisterRequestPayload();
		// Quotes, an ampersand and angle brackets must be escaped when written and restored when
		// read, or parsing would break or alter the text.
		sent.setObject("Site1:SD1/AHU1 \"A&B\" <1>");
		sent.setPropId(85);

		String xml = XMLUtils.getClassXML(sent, 0);
		RegisterRequestPayload read = (RegisterRequestPayload) StaxSerializer.parseXMLToObject(xml, RegisterRequestPayload.class);

		assertEquals(sent.getObject(), read.getObject());
		assertEquals(85, read.getPropId());
	}
}
