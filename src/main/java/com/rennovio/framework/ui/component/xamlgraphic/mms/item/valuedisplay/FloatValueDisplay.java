/*
 * Holds a double reading together with the reliability flag and text kept by ValueDisplay, and
 * moves it to and from the BACnet stream. ValueDisplay.encode writes the flag, the text and the
 * opening tag, then encodeInternal hands this object to the nested encoder, whose encode writes
 * just the double before the closing tag. On reading, the shared decoder consumes the flag and
 * text, and decode reads the double.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.item.valuedisplay;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

public class FloatValueDisplay extends ValueDisplay
{
	private final double value;
	
	public FloatValueDisplay(boolean isReliable, String text, double value)
	{
		super(isReliable, text);
		this.value = value;
	}
	
	public double getValue()
	{
		return value;
	}

	@Override
	public short getTag()
	{
		return FLOAT_DISPLAY;
	}

	@Override
	public void encodeInternal(BACnetWriter writer)
	{
		ENCODER.encode(this, writer);
	}

	@Override
	public String toString()
	{
		return "FloatValueDisplay [value=" + value + "]";
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		long temp;
		// Bit patterns are compared rather than numeric values, so two NaN readings hash and
		// compare as equal while 0.0 and -0.0 do not; equals below uses the same rule so the two
		// stay consistent.
		temp = Double.doubleToLongBits(value);
		result = prime * result + (int) (temp ^ (temp >>> 32));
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
		FloatValueDisplay other = (FloatValueDisplay) obj;
		if (Double.doubleToLongBits(value) != Double.doubleToLongBits(other.value))
			return false;
		return true;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return new FloatValueDisplay(isReliable(), getText(), getValue());
	}
	
	public final static Encoder ENCODER = new Encoder();
	
	public static class Encoder extends AbstractValueDisplayEncoder<FloatValueDisplay> 
	{
		public final static Encoder INSTANCE = new Encoder();
		
		@Override
		protected FloatValueDisplay decode(BACnetReader reader, boolean reliable, String text) throws BACnetException
		{
			final double value = reader.readDoubleAP();
			return new FloatValueDisplay(reliable, text, value);
		}

		@Override
		protected void encode(FloatValueDisplay value, BACnetWriter writer)
		{
			writer.writeDoubleAP(value.getValue());
		}
	}
}
