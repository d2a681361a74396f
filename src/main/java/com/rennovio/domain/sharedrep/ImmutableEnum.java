/*
 * Holds an enum as a plain content and set pair that cannot change after construction, compares it
 * by value, and converts it to a mutable EnumWrapper when a reference must be attached. Its nested
 * Encoder reads and writes the pair as two BACnet enumerated values, in content-then-set order.
 */
package com.rennovio.domain.sharedrep;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.domain.core.Enum;
import com.rennovio.domain.reference.FullyQualifiedReference;

/**
 * An integer value and set identifier, minus the category and text.
 */
public class ImmutableEnum
{
	private int content;
	private int set;
	
	public ImmutableEnum()
	{
		this(0, 0);
	}

	public ImmutableEnum(int content, int set)
	{
		// Negative content or set is refused, so every instance holds values of zero or more.
		if (content < 0 || set < 0)
		{
			throw new IllegalArgumentException("Metasys enums cannot be less than zero.");
		}

		this.content = content;
		this.set = set;
	}
	
	public long getSet()
	{
		return this.set;
	}

	
	public long getContent()
	{
		return this.content;
	}
	

	public static EnumWrapper toEnumWrapper(ImmutableEnum e, FullyQualifiedReference fqr) throws NumberFormatException
	{
		int c;
		int s;
		
		c = e.content;
		s = e.set;
		
		Enum enumObj = new Enum(c, s);
		enumObj.setReference(fqr);
		return new EnumWrapper(enumObj);
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// For content 3 and set 7 the hash is 31 * (31 + 3) + 7 = 1061.
		result = prime * result + content;
		result = prime * result + set;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		// Requires an exact class match, so a subclass instance never equals an ImmutableEnum.
		if (getClass() != obj.getClass())
		{
			return false;
		}

		ImmutableEnum other = (ImmutableEnum) obj;
		
		if (this.content != other.content)
		{
			return false;
		}
		if (this.set != other.set)
		{
			return false;
		}

		return true;
	}

	
	public static class Encoder extends BACnetEncoder<ImmutableEnum>
	{
		public static final Encoder INSTANCE = new Encoder();		
		
		@Override
		protected ImmutableEnum decodeInternal(BACnetReader reader) throws BACnetException
		{
			Long c = reader.readEnumAP();
			Long s = reader.readEnumAP();

			try
			{
				// intValue keeps only the low 32 bits, so a value such as 2147483648 turns
				// negative; the constructor rejects it, and the error is reported here as a
				// BACnetException.
				return new ImmutableEnum(c.intValue(), s.intValue());
			}
			catch (IllegalArgumentException e)
			{
				throw new BACnetException("Invalid enum value received while decoding.", e);
			}
		}

		@Override
		protected void encodeInternal(ImmutableEnum value, BACnetWriter writer)
		{
			writer.writeEnumAP(value.content);
			writer.writeEnumAP(value.set);
		}
		
	}
}
