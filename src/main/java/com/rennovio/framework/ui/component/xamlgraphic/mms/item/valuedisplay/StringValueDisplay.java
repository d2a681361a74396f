/*
 * Represents a reading whose whole content is the text and reliability flag held by ValueDisplay,
 * so it adds no field and inherits equals and hashCode. Its encoder writes nothing of its own,
 * which leaves an empty body between the tags. decode builds the object from the flag and text
 * that the shared decoder has already read.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.item.valuedisplay;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

public class StringValueDisplay extends ValueDisplay
{
	public StringValueDisplay(boolean isReliable, String text)
	{
		super(isReliable, text);
	}

	@Override
	public short getTag()
	{
		return STRING_DISPLAY;
	}

	@Override
	public void encodeInternal(BACnetWriter writer)
	{
		ENCODER.encode(this, writer);
	}

	@Override
	public String toString()
	{
		return "StringValueDisplay [getText()=" + getText() + ", isReliable()=" + isReliable() + "]";
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return new StringValueDisplay(isReliable(), getText());
	}
	
	public final static Encoder ENCODER = new Encoder();
	
	public static class Encoder extends AbstractValueDisplayEncoder<StringValueDisplay>
	{
		public final static Encoder INSTANCE = new Encoder();		
		
		@Override
		protected StringValueDisplay decode(BACnetReader reader, boolean reliable, String text) throws BACnetException
		{
			return new StringValueDisplay(reliable, text);
		}

		@Override
		protected void encode(StringValueDisplay value, BACnetWriter writer)
		{
		}
	}
}
