/*
 * Wraps a mutable core Enum so it can be built from two integers, decoded from a BACnet stream, or
 * parsed from text with a parent reference attached. Equality and hashing defer to the held Enum,
 * and two empty wrappers count as equal.
 */
package com.rennovio.domain.sharedrep;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.domain.core.Enum;
import com.rennovio.domain.reference.FullyQualifiedReference;

public class EnumWrapper
{
	private Enum enumObj;
	
	public EnumWrapper() {}
	
	public EnumWrapper(int c, int s)
	{
		this.enumObj = new Enum(c, s);
	}

	public EnumWrapper(Enum enumObj)
	{
		this.enumObj = enumObj;
	}
	
	public EnumWrapper(int c, int s, String text)
	{
		this.enumObj = new Enum(c, s);
		this.enumObj.setText(text);
	}

	public Enum getEnum()
	{
		return this.enumObj;
	}

	public void setEnum(Enum aEnum)
	{
		this.enumObj = aEnum;
	}

	/**
	 * Returns the content of the enum as a String.
	 */
	public String getContent()
	{
		// Throws NullPointerException when no Enum is held, as after the no-argument constructor.
		return this.enumObj.getContent();
	}
	
	public static EnumWrapper decode(BACnetReader reader) throws BACnetException
	{
		// The first value read is the content and the second is the set, the same order
		// ImmutableEnum's encoder writes; the cast narrows each long to int.
		int c = (int) reader.readEnumAP();
		int s = (int) reader.readEnumAP();
		
		return new EnumWrapper(c, s);
	}
	
	public static EnumWrapper fromTextValue(String enumString, FullyQualifiedReference parentref)
	{
		EnumWrapper ew = new EnumWrapper();
		Enum enumObj = Enum.fromTextValue(enumString);
		enumObj.setReference(parentref);
		ew.setEnum(enumObj);
		return ew;
	}
	
	@Override
	public boolean equals(Object other)
	{
		if (other == null)
		{
			return false;
		}
		
		if (! (other instanceof EnumWrapper))
		{
			return false;
		}
		
		EnumWrapper o = (EnumWrapper) other;

		// Return true if both enumObjs are null.
		if (this.enumObj == null && o.enumObj == null)
		{
			return true;
		}
		
		// At this point other holds an Enum, so a null on this side alone means not equal.
		if (this.enumObj == null)
		{
			return false;
		}
		
		return this.enumObj.equals(o.enumObj);
	}
	
	/**
	 * The hash is the held enum's, so equal wrappers hash alike in hash-based collections.
	 */
	@Override
	public int hashCode()
	{
		return java.util.Objects.hashCode(this.enumObj);
	}
}
