/*
 * Base type for a property reading shown in a graphic: a reliability flag, display text and a
 * type-specific value supplied by subclasses. createFromProperty picks the subclass from the
 * property's numeric data type. encode writes the flag and text, then the subclass payload wrapped
 * in a context tag numbered by getTag. The nested encoder base reads and writes the same flag and
 * text, then defers to each subclass encoder for the payload.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.item.valuedisplay;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.Property;
import com.rennovio.framework.ui.component.xamlgraphic.mms.Taggable;
import com.rennovio.framework.ui.component.xamlgraphic.mms.TaggableEncoder;
import com.rennovio.metasys.MetasysProperties;

public abstract class ValueDisplay implements Taggable, Cloneable
{
	/**
	 * These are the values each subclass returns from getTag; encode writes them as the context
	 * tag around the payload, so changing one changes the bytes written.
	 */
	public final static short BOOLEAN_DISPLAY = 1;
	public final static short DATE_TIME_DISPLAY = 2;
	public final static short ENUM_DISPLAY = 3;
	public final static short FLOAT_DISPLAY = 4;
	public final static short INTEGER_DISPLAY = 5;
	public final static short STRING_DISPLAY = 6;
	public final static short ATTRIBUTE_REFERENCE_DISPLAY = 7;
	private final boolean isReliable;
	private final String text;
	
	protected ValueDisplay(boolean isReliable, String text)
	{
		this.isReliable = isReliable;
		this.text = text;
	}
	
	public boolean isReliable()
	{
		return isReliable;
	}
	
	public boolean isEnumValueDisplay() 
	{
		return false;
	}
	
	/**
	 * At this level the conversion always throws; check isEnumValueDisplay before calling it.
	 */
	public EnumValueDisplay toEnumValueDisplay()
	{
		throw new ClassCastException("Cannot convert to an EnumValueDisplay");
	}
	
	public String getText()
	{
		return text;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (isReliable ? 1231 : 1237);
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ValueDisplay other = (ValueDisplay) obj;
		if (isReliable != other.isReliable)
			return false;
		if (text == null)
		{
			if (other.text != null)
				return false;
		}
		else if (!text.equals(other.text))
			return false;
		return true;
	}

	@Override
	public Object clone() throws CloneNotSupportedException 
	{
		throw new CloneNotSupportedException("Clone not implemented for " + getClass().getName());
	}
	
	public static ValueDisplay createFromProperty(Property property) 
	{
		// In configuration service mode the flag is always false. Otherwise it is set only when a
		// reliability value is present and nonzero, so a null reliability gives false.
		final boolean isReliable = MetasysProperties.serviceModeIsConfig() ? 
				false :
				property.getReliability() != null && property.getReliability().intValue() != 0;
		
		final String text = property.getValueAsString();
		final Data data = property.getData();
		// Dispatch on the numeric data type of the property value
		switch (data != null ? data.getDataTypeAsNumeric() : -1)
		{
		case 1:
			return new BooleanValueDisplay(isReliable, text, data.getBooleanVal().getValue());
		case 5:
			return new FloatValueDisplay(isReliable, text, data.getDoubleVal().getValue());
		case 4:
			// A missing float value falls back to a text-only display. Otherwise the float is
			// widened to double, so 0.1f is stored as 0.10000000149011612.
			if (data.getFloatVal() == null || data.getFloatVal().getValue() == null)
				return new StringValueDisplay(isReliable, text);
			else
				return new FloatValueDisplay(isReliable, text, data.getFloatVal().getValue().floatValue());
		
		case 3:
			return new IntegerValueDisplay(isReliable, text, data.getLongVal().getValue());
		case 17:
		    // A missing short value is shown as 0
		    final short shortVal = data.getShortVal().getValue() == null ? 0 : data.getShortVal().getValue(); 
			return new IntegerValueDisplay(isReliable, text, shortVal); 
		case 27:
			return new StringValueDisplay(isReliable, text);
		// A null unique property gives a text-only display; otherwise the enum and its enum
		// property go to EnumValueDisplay.fromEnum.
		case 9:
			if (data.getUniqueProp() == null) 
				return new StringValueDisplay(isReliable, text);
			else
				return EnumValueDisplay.fromEnum(isReliable, text, data.getEnum(), data.getUniqueProp().getEnumProp());
		case 16:
			return new IntegerValueDisplay(isReliable, text, data.getUnsignedByte().getValue().intValue());
		case 2:
			return new IntegerValueDisplay(isReliable, text, data.getUnsignedLong().getValue());
		case 18:
			return new IntegerValueDisplay(isReliable, text, data.getUnsignedShort().getValue().intValue());
		case 10:
			return DateTimeValueDisplay.fromDate(isReliable, text, data);
		case 11:
			return DateTimeValueDisplay.fromTime(isReliable, text, data);
		// Unlike the other cases, the property's text is not passed on here; only the reliability
		// flag and the attribute reference are.
		case 26:
			return AttributeReferenceValueDisplay.fromAttributeReference(isReliable, data.getAttrref());
		// A null data object maps to -1 and lands here, as does any type not listed above.
		default:
			return new StringValueDisplay(isReliable, text);
		}	
	}

	@Override
	public String toString()
	{
		return "ValueDisplay [isReliable=" + isReliable + ", text=" + text + "]";
	}

	public abstract void encodeInternal(BACnetWriter writer);
	
	/**
	 * Writes in a fixed order: reliability boolean, text string, opening context tag, subclass
	 * payload, then the closing context tag with the same tag number.
	 */
	public void encode(BACnetWriter writer) 
	{
		writer.writeBooleanAP(isReliable());
		writer.writeStringAP(getText());
		
		writer.writeOpenCS(getTag());
		encodeInternal(writer);
		writer.writeCloseCS(getTag());
	}
	
	/**
	 * Both directions handle the flag and text first, in the same order, and leave the payload to
	 * the decode and encode of each subclass.
	 */
	abstract static class AbstractValueDisplayEncoder<T extends ValueDisplay> extends TaggableEncoder<ValueDisplay>
	{
		/**
		 * The cast is unchecked, so the Taggable must be a T. It goes through encodeInternal and
		 * so is written with its flag and text first.
		 */
		@Override
		@SuppressWarnings("unchecked")
		public void encode(Taggable taggable, BACnetWriter writer)
		{
			encodeInternal((T)taggable, writer);
		}
		
		@Override
		protected ValueDisplay decodeInternal(BACnetReader reader) throws BACnetException
		{
			final boolean isReliable = reader.readBooleanAP();
			final String text = reader.readStringAP();
			return decode(reader, isReliable, text);
		}
		
		protected abstract T decode(BACnetReader reader, boolean reliable, String text) throws BACnetException;
		
		@Override
		@SuppressWarnings("unchecked")
		protected void encodeInternal(ValueDisplay value, BACnetWriter writer)
		{
			writer.writeBooleanAP(value.isReliable());
			writer.writeStringAP(value.getText());
			encode((T)value, writer);
		}
		
		protected abstract void encode(T value, BACnetWriter writer);
	}
	
	
}
