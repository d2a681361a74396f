/*
 * Checks that XmlToGmfReader turns a GMFDocument's XML into GMF text: the root tag is dropped,
 * each element becomes "name: value" and nested elements open braced blocks.
 */
package com.rennovio.ugt;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

public class XmlToGmfReaderTest
{
	private static String read(String xml) throws IOException
	{
		XmlToGmfReader reader = new XmlToGmfReader(new StringReader(xml));
		StringBuilder out = new StringBuilder();
		// Only seven chars are read per call, so the expected text must come out the same when the
		// reader's output is split across many short reads.
		char[] buf = new char[7];
		int n;
		while ((n = reader.read(buf, 0, buf.length)) != -1)
			out.append(buf, 0, n);
		reader.close();
		return out.toString();
	}

	@Test
	public void graphicDocumentBecomesIndentedGmf() throws IOException
	{
		String xml = "<GMFDocument>\n <graph>\n  <id>5</id>\n  <name>a:b</name>\n"
			+ "  <node><text>x &amp; y &#65;</text><scale>1.5e3</scale></node>\n </graph>\n</GMFDocument>";

		// Each nesting level indents three spaces; the value with a colon comes out quoted, while
		// entity escapes come out decoded and unquoted.
		assertEquals("graph: \n{\n"
			+ "   id: 5\n"
			+ "   name: \"a:b\"\n"
			+ "   node: \n   {\n"
			+ "      text: x & y A\n"
			+ "      scale: 1.5e3\n"
			+ "   }\n"
			+ "}\n", read(xml));
	}

	@Test
	public void semicolonOutsideAnEscapeIsKept() throws IOException
	{
		assertEquals("text: a;b\n", read("<GMFDocument><text>a;b</text></GMFDocument>"));
	}
}
