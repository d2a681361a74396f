package com.rennovio.framework.ui.component.tree.mms;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetValue;
import com.rennovio.bacnet.BACnetWriter;

import java.text.MessageFormat;

/**
 * The Attribute Id Value Pair holds information for Attribute Ids and their values
 */
public class AttributeIdValuePair
{
	private final long attributeId;   /* The unique identifier for the attribute */
	private final BACnetValue value;  /* The value of the attribute */

	/**
	 * Context tag that brackets the value on the wire, shared by encoder and decoder.
	 */
	public static final short ATTRIBUTE_VALUE_TAG = 4;

	/**
	 * Constructor
	 *
	 * @param attributeId of the attribute
	 * @param value of the attribute object
	 */
	public AttributeIdValuePair (final long attributeId, final BACnetValue value)
		throws IllegalArgumentException
	{
		// Ids are held in a long, so a negative number can only come from bad input; rejecting it
		// here keeps every pair encodable as an unsigned enumeration.
		if (attributeId < 0)
		{
			throw new IllegalArgumentException("Invalid data in Attribute.  attributeId must be >= 0");
		}
		// The value is never null after construction, so the null branches in hashCode and equals
		// are never taken for a constructed pair.
		if (value == null)
		{
			throw new IllegalArgumentException("Invalid data in Attribute.  Value must be a non-null.");
		}

		this.attributeId = attributeId;
		this.value = value;
	}

	/**
	 * Get the attribute id
	 *
	 * @return the attribute id
	 */
	public long getAttributeId ()
	{
		return this.attributeId;
	}

	/**
	 * Get the value of the attribute
	 *
	 * @return the value of the attribute
	 */
	public BACnetValue getValue ()
	{
		return this.value;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode ()
	{
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into 32 bits, as Long.hashCode does; for example id 5 contributes 5.
		result = prime * result + (int) (this.attributeId ^ (this.attributeId >>> 32));
		result = prime * result + ((this.value == null) ? 0 : this.value.hashCode());
		return result;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals (Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		AttributeIdValuePair other = (AttributeIdValuePair) obj;
		if (this.attributeId != other.attributeId)
		{
			return false;
		}
		if (this.value == null)
		{
			if (other.value != null)
			{
				return false;
			}
		}
		else if (!this.value.equals(other.value))
		{
			return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return MessageFormat.format("AttributeId: {0}, Value: {1}", this.attributeId, this.value);
	}

	/**
	 * Encoder for an {@link AttributeIdValuePair}.
	 *
	 * @see BACnetEncoder
	 */
	public static class Encoder extends BACnetEncoder<AttributeIdValuePair>
	{
		/**
		 * Instance of an {@link Encoder}
		 */
		public static final Encoder INSTANCE = new Encoder();


		/* (non-Javadoc)
		 * @see com.rennovio.bacnet.BACnetEncoder#decode
		 */
		@Override
		protected AttributeIdValuePair decodeInternal(BACnetReader reader) throws BACnetException
		{
			// The id is read as an application-tagged enumeration and the value from inside
			// context tag 4; this order must match encodeInternal exactly or decoding of every
			// following field goes out of step.
			long attributeId = reader.readEnumAP();
			BACnetValue value = reader.readAnyCS(AttributeIdValuePair.ATTRIBUTE_VALUE_TAG);
			return(new AttributeIdValuePair(attributeId, value));
		}

		/* (non-Javadoc)
		 * @see com.rennovio.bacnet.BACnetEncoder#encode
		 */
		@Override
		protected void encodeInternal(AttributeIdValuePair obj, BACnetWriter writer)
		{
			writer.writeEnumAP(obj.getAttributeId());
			// The value is wrapped in opening and closing context tag 4 so a reader can find where
			// a value of any type ends.
			writer.writeOpenCS(AttributeIdValuePair.ATTRIBUTE_VALUE_TAG);
			writer.writeAnyAP(obj.getValue());
			writer.writeCloseCS(AttributeIdValuePair.ATTRIBUTE_VALUE_TAG);
		}
	}

}
