/*
 * Extends the domain event with one extra attribute value, its type code and the parts of a bit
 * string, and moves event data to and from BACnet. decode runs the shared Encoder over a reader,
 * then copies each inherited field of the decoded event into this object, so this instance is
 * filled in place. encode writes this object through the same Encoder. getAnyValue turns the
 * stored attribute into a BACnetValue, choosing the conversion by the type code passed in. For
 * that, anyAttrValue must first hold the matching Java type, or bytes and unusedBits must be set
 * for bit strings.
 */
package com.rennovio.metasys.ui.component.audit.eventMMS;

import com.rennovio.bacnet.BACnetDate;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetTime;
import com.rennovio.bacnet.BACnetValue;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.bacnet.BitString;
import com.rennovio.bacnet.ObjectIdentifier;
import com.rennovio.domain.event.Event;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EventPayload extends com.rennovio.domain.event.Event
{
	private static final Logger logger = LogManager.getLogger(EventPayload.class);
	//TODO put these in a separate utils class file
	static final byte NULL = 0;
	static final byte BOOLEAN = 1;
	static final byte UNSIGNED = 2;
	static final byte SIGNED = 3;
	static final byte REAL = 4;
	static final byte DOUBLE = 5;
	static final byte OCTET_STRING = 6;
	static final byte CHARACTER_STRING = 7;
	static final byte BIT_STRING = 8;
	static final byte ENUMERATED = 9;
	static final byte DATE = 10;
	static final byte TIME = 11;
	static final byte OBJECT_IDENTIFIER = 12;

	private Object anyAttrValue;
	/**
	 * Starts at -1, which matches no type code, so passing this unset value to getAnyValue falls
	 * to the default branch and yields a BACnet null.
	 */
	private byte anyAttrDataType = -1;
	/**
	 * Bit data for the BIT_STRING case, held as a single byte; it is read together with unusedBits
	 * instead of anyAttrValue.
	 */
	private byte bytes;
	private int unusedBits;

	static public class Encoder extends com.rennovio.domain.event.Event.Encoder
	{
		/**
		 * One shared Encoder that both decode and encode use.
		 */
		public static final Event.Encoder INSTANCE = new EventPayload.Encoder();

		@Override
		protected Event createObject()
		{
			// Makes the Encoder create an EventPayload rather than a plain Event.
			return new EventPayload();
		}

	}//end Encoder

	public void decode(BACnetReader reader)
	{
		// Errors are logged and then rethrown unchecked, so the caller is told when decoding
		// fails.
		try
		{
			// A BACnetException from the Encoder is caught by the first handler; anything else,
			// including a failure while copying fields, is caught by the second.
			setAllEventData(EventPayload.Encoder.INSTANCE.decode(reader));
		}
		catch(BACnetException bnex)
		{
			logger.error("BACnetException in decode method: " + bnex.getMessage());
			throw new IllegalArgumentException("Unable to decode event", bnex);
		}
		catch(Exception ex)
		{
			logger.error("Exception in decode method: " + ex.getMessage());
			throw new IllegalArgumentException("Unable to decode event", ex);
		}//end try catch
	}//end decode

	public void encode(BACnetWriter writer)
	{
		EventPayload.Encoder.INSTANCE.encode(this, writer);
	}//end encode

	/**
	 * The type comes from the argument, not from anyAttrDataType, and the stored value is cast to
	 * the Java type of that case, so a mismatch throws ClassCastException; for example REAL with a
	 * Float of 21.5 gives fromReal(21.5).
	 */
	public BACnetValue getAnyValue(byte dataType)
	{
		BACnetValue retVal;

		switch(dataType)
		{
			case NULL:
				retVal = BACnetValue.fromNull();
				break;
			case BOOLEAN:
				retVal = BACnetValue.fromBoolean((Boolean) getAnyAttrValue());
				break;
			case UNSIGNED:
				// Unboxes explicitly, so a null anyAttrValue throws NullPointerException here.
				retVal = BACnetValue.fromUnsigned(((Integer) getAnyAttrValue()).intValue());
				break;
			case SIGNED:
				retVal = BACnetValue.fromSigned((Integer) getAnyAttrValue());
				break;
			case REAL:
				retVal = BACnetValue.fromReal((Float) getAnyAttrValue());
				break;
			case DOUBLE:
				retVal = BACnetValue.fromDouble((Double) getAnyAttrValue());
				break;
			case OCTET_STRING:
				//Binary response data is not parsed
				retVal = BACnetValue.fromNull();
				break;
			case CHARACTER_STRING:
				retVal = BACnetValue.fromString((String) getAnyAttrValue());
				break;
			case BIT_STRING:
				// Built from unusedBits and bytes; anyAttrValue is not read in this case.
				retVal = BACnetValue.fromBitString(new BitString(getUnusedBits(), getBytes()));
				break;
			case ENUMERATED:
				retVal = BACnetValue.fromEnumerated((Long) getAnyAttrValue());
				break;
			case DATE:
				// DATE, TIME and OBJECT_IDENTIFIER expect the value as a string, which the library
				// parses into its BACnet type.
				retVal = BACnetValue.fromDate(BACnetDate.parse((String) getAnyAttrValue()));
				break;
			case TIME:
				retVal = BACnetValue.fromTime(BACnetTime.parse((String) getAnyAttrValue()));
				break;
			case OBJECT_IDENTIFIER:
				retVal = BACnetValue.fromObjectIdentifier(ObjectIdentifier.parse((String) getAnyAttrValue()));
				break;
			default:
				retVal = BACnetValue.fromNull(); //unknown type, defaulting to null
		}//end switch

		return retVal;
	}//end getAnyValue

	public Object getAnyAttrValue()
	{
		return anyAttrValue;
	}//end getAnyAttrValue

	public void setAnyAttrValue(Object anyAttrValue)
	{
		this.anyAttrValue = anyAttrValue;
	}//end setAnyAttrValue

	public byte getAnyAttrDataType()
	{
		return anyAttrDataType;
	}//end getAnyAttrDataType

	public void setAnyAttrDataType(byte anyAttrDataType)
	{
		this.anyAttrDataType = anyAttrDataType;
	}//end setAnyAttrDataType

	public byte getBytes()
	{
		return bytes;
	}//end getBytes

	public void setBytes(byte bytes)
	{
		this.bytes = bytes;
	}//end setBytes

	public int getUnusedBits()
	{
		return unusedBits;
	}//end getUnusedBits

	public void setUnusedBits(int unusedBits)
	{
		this.unusedBits = unusedBits;
	}//end setUnusedBits

	/*
	 * This method is here to set all the Event fields inherited by this class
	 */
	protected void setAllEventData(Event evt)
	{
		FullyQualifiedReference tempFqr;

		try   // Attempt to parse the FQR if it exists
		{
			tempFqr = FullyQualifiedReference.parse(evt.getItemFullyQualifiedReference());
		}
		catch(FullyQualifiedReferenceFormatException fre)
		{
			tempFqr = new FullyQualifiedReference();
		}
		// Each inherited field is copied one by one from the decoded event; an Event field with no
		// line here keeps its default in this object.
		setProviderName(evt.getProviderName());
		setProviderVersion(evt.getProviderVersion());
		setDetectionTimeStamp(evt.getDetectionTimeStamp());
		setCreationTimeStamp(evt.getCreationTimeStamp());
		setReceptionTimeStamp(evt.getReceptionTimeStamp());
		setLanguageId(evt.getLanguageId());
		setPlatformId(evt.getPlatformId());
		setCustomerName(evt.getCustomerName());
		setSiteName(evt.getSiteName());
		setItemName(evt.getItemName());
		// Copies the reference string exactly as the decoded event holds it.
		setItemFullyQualifiedReference(evt.getItemFullyQualifiedReference());
		setItemType(evt.getItemType());
		setItemDescription(evt.getItemDescription());
		setItemCategory(evt.getItemCategory());
		setGraphicFullyQualifiedReference(evt.getGraphicFullyQualifiedReference());
		setPriority(evt.getPriority());
		setAcknowledgeRequired(evt.getAcknowledgeRequired());
		setSendCommandNotification(evt.getSendCommandNotification());
		setSendCommandReference(evt.getSendCommandReference());
		setSendCommandIdentifier(evt.getSendCommandIdentifier());
		setEventType(evt.getEventType());
		setEventCategory(evt.getEventCategory());
		setCurrentStatus(evt.getCurrentStatus());
		setPreviousStatus(evt.getPreviousStatus());
		setValue(evt.getValue());
		setUnits(evt.getUnits());
		setMessage(evt.getMessage());
		setUniqueIdentifier(evt.getUniqueIdentifier());
		setRawEvent(evt.getRawEvent());
		setGraphicAlias(evt.getGraphicAlias());
		setBacnetProperties(evt.getBacnetProperties());

	}//end setAllEventData
}//end EventPayload
