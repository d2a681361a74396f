/*
 * Holds a whole-number reading, widened to long, with the reliability flag and text from
 * ValueDisplay, and serializes it through the nested encoder. encodeInternal resolves to the
 * encoder's own encode, so only the number goes between the tags that ValueDisplay.encode writes.
 * Negative numbers travel as a signed primitive and all others as unsigned.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.item.valuedisplay;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

public class IntegerValueDisplay extends ValueDisplay 
{
	private final long value;
	
	public IntegerValueDisplay(boolean isReliable, String text, long value)
	{
		super(isReliable, text);
		this.value = value;
	}
	
	public long getValue()
	{
		return value;
	}

	@Override
	public short getTag()
	{
		return INTEGER_DISPLAY;
	}

	@Override
	public void encodeInternal(BACnetWriter writer)
	{
		ENCODER.encode(this, writer);
	}

	@Override
	public String toString()
	{
		return "IntegerValueDisplay [value=" + value + ", getText()=" + getText() + ", isReliable()=" + isReliable() + "]";
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		// Folds the high 32 bits of the long onto the low 32, so both halves affect the hash.
		result = prime * result + (int) (value ^ (value >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		IntegerValueDisplay other = (IntegerValueDisplay) obj;
		if (value != other.value)
			return false;
		return true;
	}
	/**
	 * Builds a fresh instance from the getters, since the ValueDisplay version of clone throws.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return new IntegerValueDisplay(isReliable(), getText(), getValue());
	}
	
	public final static Encoder ENCODER = new Encoder();
	
	public static class Encoder extends AbstractValueDisplayEncoder<IntegerValueDisplay> 
	{
		public final static Encoder INSTANCE = new Encoder();
		
		@Override
		protected IntegerValueDisplay decode(BACnetReader reader, boolean reliable, String text) throws BACnetException
		{
			// Reads the signed or unsigned primitive that encode wrote.
			final long value = reader.peekForSignedAP() ? reader.readSignedAP() : reader.readUnsignedAP();
			return new IntegerValueDisplay(reliable, text, value);
		}

		/**
		 * For example, -5 is written with writeSignedAP and read back through readSignedAP as -5,
		 * while 0 and 7 go through the unsigned pair.
		 */
		@Override
		protected void encode(IntegerValueDisplay value, BACnetWriter writer)
		{
			// Writes the long as an unsigned primitive, or as a signed one when it is negative (a
			// signed long or short property), which an unsigned one cannot hold.
			if (value.getValue() < 0)
				writer.writeSignedAP((int) value.getValue());
			else
				writer.writeUnsignedAP(value.getValue());
		}
	}
}
