/*
 * Holds one event as reported by a provider, with its item, graphic, status and command data, and
 * converts it to and from a BACnet stream. Plain getters and setters fill the fields, and equals
 * and hashCode compare the same set of fields, leaving out firstRequest. The nested Encoder writes
 * the fields in one fixed order. Each enum wrapper becomes a content and set pair, followed by an
 * optional value text and a tagged BACnetProperties block. decodeInternal reads them back in the
 * same order, so any change to the layout must be made on both sides.
 */
package com.rennovio.domain.event;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.bacnet.Optional;
import com.rennovio.bacnet.OptionalElementReader;
import com.rennovio.bacnet.OptionalElementWriter;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.domain.sharedrep.EnumWrapper;
import com.rennovio.domain.sharedrep.Item;
import com.rennovio.domain.sharedrep.TimeStamp;
import com.rennovio.framework.command.remote.AbstractBusinessObject;
import com.rennovio.framework.util.DateUtil;

import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is the object used to store each event.<br>
 * <br>
 * All fields, including the creation and reception time stamps, take part in
 * the equals and hashcode methods.
 */
public class Event extends AbstractBusinessObject implements Item {
	/**
	 * Shared by the nested Encoder, which logs decode failures here before rethrowing them, or in
	 * decodeEnum instead of rethrowing them.
	 */
	private static final Logger logger = LogManager.getLogger(Event.class);
    /**
     * Context tag for the optional BACnetProperties block. encodeInternal writes the block under
     * it and decodeInternal looks it up by it, so both sides must use the same number or the block
     * is missed when reading.
     */
    public static final short BACNET_PROPERTIES_TAG = 0;
	private String providerName;
	private String providerVersion;
	/**
	 *  The time stamp of when this event was created at the source.
	 */
	private TimeStamp detectionTimeStamp;
	/**
	 * The time stamp of when the server created this event
	 */
	private TimeStamp creationTimeStamp;
	/**
	 * The time stamp of when the server received this event
	 */
	private TimeStamp receptionTimeStamp;
	private String languageId;
	private String platformId;
	private String customerName;
	private String siteName;
	/**
	 * This is the name of the device/item that created the event.
	 */
	private String itemName;
	/**
	 * This is the fully qualified reference of the item that created the event.
	 */
	private String itemFullyQualifiedReference;
	/**
	 * Like every EnumWrapper field here, this is carried on the wire as two enumerated values,
	 * content then set, and encoding needs both the wrapper and its inner Enum to be non-null.
	 */
	private EnumWrapper itemType;
	private String itemDescription;
	private EnumWrapper itemCategory;
	/**
	 * This is the fully qualified reference of a graphic related to this event.
	 */
	private String graphicFullyQualifiedReference;
	/**
	 * This is the alias of the graphic related to the event.
	 */
	private String graphicAlias;
	/**
	 * This is the priority of the item.
	 */
	private String priority;
	/**
	 * This indicates if this event requires an acknowledge
	 */
	private Boolean acknowledgeRequired;
	/**
	 * This indicates if this event should trigger a send command notification.
	 */
	private Boolean sendCommandNotification;
	/**
	 * Both send command strings are written as they are, and decoded in the same position, just
	 * after the two boolean flags.
	 */
	private String sendCommandReference;
	private String sendCommandIdentifier;
	/**
	 * The type of the event.
	 */
	private EnumWrapper eventType;
	/**
	 * This is the category of the message.
	 */
	private EnumWrapper eventCategory;
	/**
	 * This is an enum describing the current status of the event.
	 */
	private EnumWrapper currentStatus;
	/**
	 * This holds the previous status of the event.
	 */
	private EnumWrapper previousStatus;
	/**
	 * This is the actual value that is provided with the event.
	 */
	private EnumWrapper value;
	/**
	 * These are the units associated with any value that is provided with
	 * the event.
	 */
	private EnumWrapper units;
	private String message;
	/**
	 * Returned through the Item interface by getUniqueIdentifier and included in equals and
	 * hashCode.
	 */
	private String uniqueIdentifier;
	/**
	 * This provides access to the raw event as presented by the provider.
	 */
	private String rawEvent;
	/**
	 * Encoded under BACNET_PROPERTIES_TAG only when non-null, and left null after decoding when
	 * the stream has no such tagged block.
	 */
	private BACnetProperties bacnetProperties;
	/**
	 * Not part of equals, hashCode or the BACnet encoding, so it is false on a freshly decoded
	 * event, and two events that differ only here compare equal.
	 */
	private boolean firstRequest= false;

	public String getProviderName() {
		return providerName;
	}
	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}
	public void setProviderVersion(String providerVersion) {
		this.providerVersion = providerVersion;
	}
	public String getProviderVersion() {
		return providerVersion;
	}
	public void setDetectionTimeStamp(TimeStamp detectionTime) {
		this.detectionTimeStamp = detectionTime;
	}
	public TimeStamp getDetectionTimeStamp() {
		return detectionTimeStamp;
	}
	public void setCreationTimeStamp(TimeStamp creationTImeStamp) {
		this.creationTimeStamp = creationTImeStamp;
	}
	public TimeStamp getCreationTimeStamp() {
		return creationTimeStamp;
	}
	public void setReceptionTimeStamp(TimeStamp receptionTimeStamp) {
		this.receptionTimeStamp = receptionTimeStamp;
	}
	public TimeStamp getReceptionTimeStamp() {
		return receptionTimeStamp;
	}
	public void setLanguageId(String languageId) {
		this.languageId = languageId;
	}
	public String getLanguageId() {
		return languageId;
	}
	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}
	public String getPlatformId() {
		return platformId;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}
	public String getSiteName() {
		return siteName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemFullyQualifiedReference(String itemFullyQualifiedReference) {
		this.itemFullyQualifiedReference = itemFullyQualifiedReference;
	}
	public String getItemFullyQualifiedReference() {
		return itemFullyQualifiedReference;
	}
	public void setItemType(EnumWrapper itemType) {
		this.itemType = itemType;
	}
	public EnumWrapper getItemType() {
		return itemType;
	}
	public void setItemDescription(String itemDescription) {
		this.itemDescription = itemDescription;
	}
	public String getItemDescription() {
		return itemDescription;
	}
	public void setItemCategory(EnumWrapper itemCategory) {
		this.itemCategory = itemCategory;
	}
	public EnumWrapper getItemCategory() {
		return itemCategory;
	}
	/**
	 * @return the graphicAlias
	 */
	public String getGraphicAlias() {
		return graphicAlias;
	}
	/**
	 * @param graphicAlias the graphicAlias to set
	 */
	public void setGraphicAlias(String graphicAlias) {
		this.graphicAlias = graphicAlias;
	}
	public void setGraphicFullyQualifiedReference(String graphicFullyQualifiedReference) {
		this.graphicFullyQualifiedReference = graphicFullyQualifiedReference;
	}
	public String getGraphicFullyQualifiedReference() {
		return graphicFullyQualifiedReference;
	}
	public void setPriority(String priority) {
		this.priority = priority;
	}
	public String getPriority() {
		return priority;
	}
	public void setAcknowledgeRequired(Boolean acknowledgeRequired) {
		this.acknowledgeRequired = acknowledgeRequired;
	}
	/**
	 * Boxes the primitive; equals compares through Boolean.equals, so this box and any other
	 * Boolean of the same value still match.
	 */
	public void setAcknowledgeRequired(boolean acknowledgeRequired) {
		this.acknowledgeRequired = new Boolean(acknowledgeRequired);
	}
	public Boolean getAcknowledgeRequired() {
		return acknowledgeRequired;
	}
	/**
	 * Maps an unset (null) flag to false; encodeInternal writes this value, so null and false are
	 * written identically.
	 */
	public boolean getAcknowledgeRequiredPrimitive() {
		boolean acknowledgeRequired = false;
		if (null != this.acknowledgeRequired) {
			acknowledgeRequired = this.acknowledgeRequired.booleanValue();
		}
		return acknowledgeRequired;
	}
	public void setSendCommandNotification(Boolean sendCommandNotification) {
		this.sendCommandNotification = sendCommandNotification;
	}
	public void setSendCommandNotification(boolean sendCommandNotification) {
		this.sendCommandNotification = new Boolean(sendCommandNotification);
	}
	public Boolean getSendCommandNotification() {
		return sendCommandNotification;
	}
	/**
	 * Same null-to-false mapping as getAcknowledgeRequiredPrimitive; the field is auto-unboxed
	 * only after the null check, so the unboxing cannot throw.
	 */
	public boolean getSendCommandNotificationPrimitive() {
		boolean sendCommandNotification = false;
		if (null != this.sendCommandNotification) {
			sendCommandNotification = this.sendCommandNotification;
		}
		return sendCommandNotification;
	}
	public void setSendCommandReference(String sendCommandReference) {
		this.sendCommandReference = sendCommandReference;
	}
	public String getSendCommandReference() {
		return sendCommandReference;
	}
	public void setSendCommandIdentifier(String sendCommandIdentifier) {
		this.sendCommandIdentifier = sendCommandIdentifier;
	}
	public String getSendCommandIdentifier() {
		return sendCommandIdentifier;
	}
	public void setEventType(EnumWrapper eventType) {
		this.eventType = eventType;
	}
	public EnumWrapper getEventType() {
		return eventType;
	}
	public void setEventCategory(EnumWrapper eventCategory) {
		this.eventCategory = eventCategory;
	}
	public EnumWrapper getEventCategory() {
		return eventCategory;
	}
	public void setCurrentStatus(EnumWrapper currentStatus) {
		this.currentStatus = currentStatus;
	}
	public EnumWrapper getCurrentStatus() {
		return currentStatus;
	}
	public void setPreviousStatus(EnumWrapper previousStatus) {
		this.previousStatus = previousStatus;
	}
	public EnumWrapper getPreviousStatus() {
		return previousStatus;
	}
	public void setValue(EnumWrapper value) {
		this.value = value;
	}
	public EnumWrapper getValue() {
		return value;
	}
	public void setUnits(EnumWrapper units) {
		this.units = units;
	}
	public EnumWrapper getUnits() {
		return units;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getMessage() {
		return message;
	}
	public void setUniqueIdentifier(String uniqueIdentifier) {
		this.uniqueIdentifier = uniqueIdentifier;
	}
	@Override
	public String getUniqueIdentifier() {
		return uniqueIdentifier;
	}
	public void setRawEvent(String rawEvent) {
		this.rawEvent = rawEvent;
	}
	public String getRawEvent() {
		return rawEvent;
	}
	public void setBacnetProperties(BACnetProperties bacnetProperties) {
    	this.bacnetProperties = bacnetProperties;
    }
    public BACnetProperties getBacnetProperties() {
    	return bacnetProperties;
    }
	/**
	 * Part of Item; returns whatever setFirstRequest last stored, false by default.
	 */
	@Override
	public boolean isFirstRequest() {
		return firstRequest;
	}
	public void setFirstRequest(boolean firstRequest) {
		this.firstRequest = firstRequest;
	}
	
	/**
	 * @see #getDetectionTimeStamp
	 */
	@Override
	public TimeStamp getTimestamp() {
		// The time exposed through Item is the detection stamp, when the source found the event,
		// not the creation or reception stamp.
		return getDetectionTimeStamp();
	}
	@Override
	public boolean equals(Object obj) {
		// Identity is checked first, then null, then type.
		if (this == obj) {
			return true; }
		if (obj == null) {
			return false; }
		// Because this uses instanceof, an instance of a subclass of Event can compare equal to a
		// plain Event. Each field of this object is compared with the other object's getter, and
		// the first mismatch returns false.
		if (obj instanceof Event) {
			Event other = (Event) obj;
			// This pattern repeats for every field below: both null is a match, one null is a
			// mismatch, and otherwise the field's own equals decides. For TimeStamp, EnumWrapper
			// and BACnetProperties fields, the result therefore depends on those classes' equals.
			if (this.acknowledgeRequired == null) {
				if (other.getAcknowledgeRequired() != null) {
					return false;
				}
			} else if (!this.acknowledgeRequired.equals(other.getAcknowledgeRequired())) {
				return false;
			}
			if (this.creationTimeStamp == null) {
				if (other.getCreationTimeStamp() != null) {
					return false;
				}
			} else if (!this.creationTimeStamp.equals(other.getCreationTimeStamp())) {
				return false;
			}
			if (this.currentStatus == null) {
				if (other.getCurrentStatus() != null) {
					return false;
				}
			} else if (!this.currentStatus.equals(other.getCurrentStatus())) {
				return false;
			}
			if (this.customerName == null) {
				if (other.getCustomerName() != null) {
					return false;
				}
			} else if (!this.customerName.equals(other.getCustomerName())) {
				return false;
			}
			if (this.detectionTimeStamp == null) {
				if (other.getDetectionTimeStamp() != null) {
					return false;
				}
			} else if (!this.detectionTimeStamp.equals(other.getDetectionTimeStamp())) {
				return false;
			}
			if (this.eventCategory == null) {
				if (other.getEventCategory() != null) {
					return false;
				}
			} else if (!this.eventCategory.equals(other.getEventCategory())) {
				return false;
			}
			if (this.eventType == null) {
				if (other.getEventType() != null) {
					return false;
				}
			} else if (!this.eventType.equals(other.getEventType())) {
				return false;
			}
			if (this.graphicAlias == null) {
				if (other.getGraphicAlias() != null) {
					return false;
				}
			} else if (!this.graphicAlias.equals(other.getGraphicAlias())) {
				return false;
			}
			if (this.graphicFullyQualifiedReference == null) {
				if (other.getGraphicFullyQualifiedReference() != null) {
					return false;
				}
			} else if (!this.graphicFullyQualifiedReference.equals(other.getGraphicFullyQualifiedReference())) {
				return false;
			}
			if (this.itemCategory == null) {
				if (other.getItemCategory() != null) {
					return false;
				}
			} else if (!this.itemCategory.equals(other.getItemCategory())) {
				return false;
			}
			if (this.itemDescription == null) {
				if (other.getItemDescription() != null) {
					return false;
				}
			} else if (!this.itemDescription.equals(other.getItemDescription())) {
				return false;
			}
			if (this.itemFullyQualifiedReference == null) {
				if (other.getItemFullyQualifiedReference() != null) {
					return false;
				}
			} else if (!this.itemFullyQualifiedReference.equals(other.getItemFullyQualifiedReference())) {
				return false;
			}
			if (this.itemName == null) {
				if (other.getItemName() != null) {
					return false;
				}
			} else if (!this.itemName.equals(other.getItemName())) {
				return false;
			}
			if (this.itemType == null) {
				if (other.getItemType() != null) {
					return false;
				}
			} else if (!this.itemType.equals(other.getItemType())) {
				return false;
			}
			if (this.languageId == null) {
				if (other.getLanguageId() != null) {
					return false;
				}
			} else if (!this.languageId.equals(other.getLanguageId())) {
				return false;
			}
			if (this.message == null) {
				if (other.getMessage() != null) {
					return false;
				}
			} else if (!this.message.equals(other.getMessage())) {
				return false;
			}
			if (this.platformId == null) {
				if (other.getPlatformId() != null) {
					return false;
				}
			} else if (!this.platformId.equals(other.getPlatformId())) {
				return false;
			}
			if (this.previousStatus == null) {
				if (other.getPreviousStatus() != null) {
					return false;
				}
			} else if (!this.previousStatus.equals(other.getPreviousStatus())) {
				return false;
			}
			if (this.priority == null) {
				if (other.getPriority() != null) {
					return false;
				}
			} else if (!this.priority.equals(other.getPriority())) {
				return false;
			}
			if (this.providerName == null) {
				if (other.getProviderName() != null) {
					return false;
				}
			} else if (!this.providerName.equals(other.getProviderName())) {
				return false;
			}
			if (this.providerVersion == null) {
				if (other.getProviderVersion() != null) {
					return false;
				}
			} else if (!this.providerVersion.equals(other.getProviderVersion())) {
				return false;
			}
			if (this.rawEvent == null) {
				if (other.getRawEvent() != null) {
					return false;
				}
			} else if (!this.rawEvent.equals(other.getRawEvent())) {
				return false;
			}
			if (this.receptionTimeStamp == null) {
				if (other.getReceptionTimeStamp() != null) {
					return false;
				}
			} else if (!this.receptionTimeStamp.equals(other.getReceptionTimeStamp())) {
				return false;
			}
			if (this.sendCommandIdentifier == null) {
				if (other.getSendCommandIdentifier() != null) {
					return false;
				}
			} else if (!this.sendCommandIdentifier.equals(other.getSendCommandIdentifier())) {
				return false;
			}
			if (this.sendCommandNotification == null) {
				if (other.getSendCommandNotification() != null) {
					return false;
				}
			} else if (!this.sendCommandNotification.equals(other.getSendCommandNotification())) {
				return false;
			}
			if (this.sendCommandReference == null) {
				if (other.getSendCommandReference() != null) {
					return false;
				}
			} else if (!this.sendCommandReference.equals(other.getSendCommandReference())) {
				return false;
			}
			if (this.siteName == null) {
				if (other.getSiteName() != null) {
					return false;
				}
			} else if (!this.siteName.equals(other.getSiteName())) {
				return false;
			}
			if (this.uniqueIdentifier == null) {
				if (other.getUniqueIdentifier() != null) {
					return false;
				}
			} else if (!this.uniqueIdentifier.equals(other.getUniqueIdentifier())) {
				return false;
			}
			if (this.units == null) {
				if (other.getUnits() != null) {
					return false;
				}
			} else if (!this.units.equals(other.getUnits())) {
				return false;
			}
			if (this.value == null) {
				if (other.getValue() != null) {
					return false;
				}
			} else if (!this.value.equals(other.getValue())) {
				return false;
			}
			// BACnetProperties is the last field compared; firstRequest is never compared.
			if (this.bacnetProperties == null) {
				if (other.getBacnetProperties() != null) {
					return false;
				}
			} else if (!this.bacnetProperties.equals(other.getBacnetProperties())) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}
	@Override
	public int hashCode() {
		// Uses the usual 31-multiplier hash over the same fields equals compares, so equal events
		// get equal hashes, and a null field adds 0. Example: with acknowledgeRequired TRUE the
		// first step gives 31*1+1231 = 1262. Each later field multiplies the running total by 31
		// before adding its own hash, and int overflow simply wraps.
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false, so this
		// matches hashing the Boolean directly.
		result = prime * result + ((acknowledgeRequired == null) ? 0 : (acknowledgeRequired ? 1231 : 1237));
		result = prime * result + ((creationTimeStamp == null) ? 0 : creationTimeStamp.hashCode());
		result = prime * result + ((currentStatus == null) ? 0 : currentStatus.hashCode());
		result = prime * result + ((customerName == null) ? 0 : customerName.hashCode());
		result = prime * result + ((detectionTimeStamp == null) ? 0 : detectionTimeStamp.hashCode());
		result = prime * result + ((eventCategory == null) ? 0 : eventCategory.hashCode());
		result = prime * result + ((eventType == null) ? 0 : eventType.hashCode());
		result = prime * result + ((graphicAlias == null) ? 0 : graphicAlias.hashCode());
		result = prime * result + ((graphicFullyQualifiedReference == null) ? 0 : graphicFullyQualifiedReference.hashCode());
		result = prime * result + ((itemCategory == null) ? 0 : itemCategory.hashCode());
		result = prime * result + ((itemDescription == null) ? 0 : itemDescription.hashCode());
		result = prime * result + ((itemFullyQualifiedReference == null) ? 0 : itemFullyQualifiedReference.hashCode());
		result = prime * result + ((itemName == null) ? 0 : itemName.hashCode());
		result = prime * result + ((itemType == null) ? 0 : itemType.hashCode());
		result = prime * result + ((languageId == null) ? 0 : languageId.hashCode());
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		result = prime * result + ((platformId == null) ? 0 : platformId.hashCode());
		result = prime * result + ((previousStatus == null) ? 0 : previousStatus.hashCode());
		result = prime * result + ((priority == null) ? 0 : priority.hashCode());
		result = prime * result + ((providerName == null) ? 0 : providerName.hashCode());
		result = prime * result + ((providerVersion == null) ? 0 : providerVersion.hashCode());
		result = prime * result + ((rawEvent == null) ? 0 : rawEvent.hashCode());
		result = prime * result + ((receptionTimeStamp == null) ? 0 : receptionTimeStamp.hashCode());
		result = prime * result + ((sendCommandIdentifier == null) ? 0 : sendCommandIdentifier.hashCode());
		// Same Boolean hashing as for acknowledgeRequired, keeping hashCode consistent with the
		// Boolean.equals comparison in equals.
		result = prime * result + ((sendCommandNotification == null) ? 0 : (sendCommandNotification ? 1231 : 1237));
		result = prime * result + ((sendCommandReference == null) ? 0 : sendCommandReference.hashCode());
		result = prime * result + ((siteName == null) ? 0 : siteName.hashCode());
		result = prime * result + ((uniqueIdentifier == null) ? 0 : uniqueIdentifier.hashCode());
		result = prime * result + ((units == null) ? 0 : units.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		result = prime * result + ((bacnetProperties == null) ? 0 : bacnetProperties.hashCode());
		return result;
	}
	/**
	 * Abstract base whose createObject hook decides which Event instance decoding fills; Encoder
	 * below supplies a plain Event.
	 */
	public static abstract class EventEncoder extends BACnetEncoder<Event> {
		protected abstract Event createObject();
	}

	public static class Encoder extends EventEncoder {
		/**
		 * Shared instance used by callers; Encoder has no instance fields of its own.
		 */
		public static final Encoder INSTANCE = new Encoder();

		@Override
		protected Event createObject() {
			// A subclass of Encoder can override this so decodeInternal fills a subclass of Event
			// with the same field order.
			return new Event();
		}

		@Override
		protected Event decodeInternal(final BACnetReader source) throws BACnetException {
			// Fields are read in exactly the order encodeInternal writes them; reordering either
			// side shifts every later read onto the wrong value.
			final Event event = createObject();

			// Every failure while decoding is logged and rethrown as a BACnetException, so a
			// truncated or malformed stream is reported to the caller.
			try {
			// The wrapper supplies peekForBooleanAP and readOptional, which are used near the end
			// for the value text flag and the properties block.
			OptionalElementReader reader = OptionalElementReader.wrap(source);

			event.setProviderName(reader.readStringAP());
			event.setProviderVersion(reader.readStringAP());

			// Each of the three time stamps arrives as a string, is turned into a Date by
			// DateUtil.stringToDate and is wrapped in a fresh TimeStamp, in the order detection,
			// creation, reception. Any exception from the conversion reaches the outer catch.
			String eventTime = reader.readStringAP();
			Date time = DateUtil.stringToDate(eventTime);
			TimeStamp timeStamp = new TimeStamp();
			timeStamp.setDateTime(time);
			event.setDetectionTimeStamp(timeStamp);

			eventTime = reader.readStringAP();
		    time = DateUtil.stringToDate(eventTime);
			// A new TimeStamp per field keeps the three stamps as separate objects rather than one
			// shared instance.
			timeStamp = new TimeStamp();
			timeStamp.setDateTime(time);
			event.setCreationTimeStamp(timeStamp);

			eventTime = reader.readStringAP();
		    time = DateUtil.stringToDate(eventTime);
			timeStamp = new TimeStamp();
			timeStamp.setDateTime(time);
			event.setReceptionTimeStamp(timeStamp);

			event.setLanguageId(reader.readStringAP());
			event.setPlatformId(reader.readStringAP());
			event.setCustomerName(reader.readStringAP());
			event.setSiteName(reader.readStringAP());
			event.setItemName(reader.readStringAP());
			// Kept as raw text on the event and also parsed into a reference, which decodeEnum
			// attaches to every enum read below.
			String fullyQualifiedReference = source.readStringAP();
			event.setItemFullyQualifiedReference(fullyQualifiedReference);
			FullyQualifiedReference reference;
			try {
				reference = FullyQualifiedReference.parse(fullyQualifiedReference);
			} catch (FullyQualifiedReferenceFormatException e) {
				reference = new FullyQualifiedReference ();
			}
			// Each decodeEnum call consumes two enumerated values, content then set, matching the
			// pair encodeInternal writes for each enum.
			event.setItemType(decodeEnum(reader, reference));
			event.setItemDescription(reader.readStringAP());
			event.setItemCategory(decodeEnum(reader, reference));
			event.setGraphicFullyQualifiedReference(reader.readStringAP());
			// Priority is an unsigned number on the wire but a String on the event. For example,
			// an unsigned 3 becomes "3", and encodeInternal parses it back with Integer.parseInt.
			event.setPriority("" + reader.readUnsignedAP());
			// Both flags are read in the order encodeInternal writes them: acknowledge first, then
			// send command notification.
			event.setAcknowledgeRequired(reader.readBooleanAP());
			event.setSendCommandNotification(reader.readBooleanAP());
			event.setSendCommandReference(reader.readStringAP());
			event.setSendCommandIdentifier(reader.readStringAP());
			event.setEventType(decodeEnum(reader, reference));
			event.setEventCategory(decodeEnum(reader, reference));
			event.setCurrentStatus(decodeEnum(reader, reference));
			event.setPreviousStatus(decodeEnum(reader, reference));
			event.setValue(decodeEnum(reader, reference));
			
			// optional value text: a flag followed by the text (empty when the flag is false)
			if(reader.peekForBooleanAP()) {
				if(reader.readBooleanAP()) {
					event.getValue().getEnum().setText(reader.readStringAP());
				} else {
					reader.readStringAP(); 
				}
			} 
			
			event.setUnits(decodeEnum(reader, reference));
			event.setMessage(reader.readStringAP());
			event.setUniqueIdentifier(reader.readStringAP());
			event.setRawEvent(reader.readStringAP());
			event.setGraphicAlias(reader.readStringAP());
		    // Looks for the block tagged BACNET_PROPERTIES_TAG; the field stays null when hasValue
		    // is false.
		    Optional propertiesOptional = reader.readOptional(BACNET_PROPERTIES_TAG, BACnetProperties.Encoder.INSTANCE);
		    if(propertiesOptional.hasValue) {
		       event.setBacnetProperties((BACnetProperties) propertiesOptional.getValue());
		    }
			} catch (BACnetException e) {
				 // Only the message is logged, not the stack trace, and the exception is rethrown.
				 logger.error("BACnetException in decode method: " +e.getMessage());
				 throw e;
			} catch (Exception e){
				logger.error("Exception in decode method: " +e.getMessage());
				throw new BACnetException("Exception in decode method: " +e.getMessage(), e);
			}
			return event;
		}

		@Override
		protected void encodeInternal(final Event event, final BACnetWriter target) {
			OptionalElementWriter writer = OptionalElementWriter.wrap(target);

			writer.writeStringAP(event.getProviderName());
			writer.writeStringAP(event.getProviderVersion());
			// Time stamps go out through TimeStamp.toString and come back through
			// DateUtil.stringToDate, so both must agree on the text format.
			writer.writeStringAP(event.getDetectionTimeStamp().toString());
			writer.writeStringAP(event.getCreationTimeStamp().toString());
			writer.writeStringAP(event.getReceptionTimeStamp().toString());
			writer.writeStringAP(event.getLanguageId());
			writer.writeStringAP(event.getPlatformId());
			writer.writeStringAP(event.getCustomerName());
			writer.writeStringAP(event.getSiteName());
			writer.writeStringAP(event.getItemName());
			writer.writeStringAP(event.getItemFullyQualifiedReference());
			//BACnet will not write an Enum Wrap object but the inner Enum object has Content and Set
			writer.writeEnumAP(Integer.parseInt(event.getItemType().getEnum().getContent()));
			writer.writeEnumAP(event.getItemType().getEnum().getSet().longValue());
			writer.writeStringAP(event.getItemDescription());
			//BACnet will not write an Enum Wrap object but the inner Enum object has Content and Set
			writer.writeEnumAP(Integer.parseInt(event.getItemCategory().getEnum().getContent()));
			writer.writeEnumAP(event.getItemCategory().getEnum().getSet().longValue());
			writer.writeStringAP(event.getGraphicFullyQualifiedReference());
			// Example: priority "3" goes out as unsigned 3, while a non-numeric priority throws
			// NumberFormatException here.
			writer.writeUnsignedAP(Integer.parseInt(event.getPriority()));
			// Both flags use the primitive getters, which map null to false.
			writer.writeBooleanAP(event.getAcknowledgeRequiredPrimitive());
			writer.writeBooleanAP(event.getSendCommandNotificationPrimitive());
			writer.writeStringAP(event.getSendCommandReference());
			writer.writeStringAP(event.getSendCommandIdentifier());
			//BACnet will not write an Enum Wrap object but the inner Enum object has Content and Set
			writer.writeEnumAP(Integer.parseInt(event.getEventType().getEnum().getContent()));
			writer.writeEnumAP(event.getEventType().getEnum().getSet().longValue());
			writer.writeEnumAP(Integer.parseInt(event.getEventCategory().getEnum().getContent()));
			writer.writeEnumAP(event.getEventCategory().getEnum().getSet().longValue());
			writer.writeEnumAP(Integer.parseInt(event.getCurrentStatus().getEnum().getContent()));
			writer.writeEnumAP(event.getCurrentStatus().getEnum().getSet().longValue());
			writer.writeEnumAP(Integer.parseInt(event.getPreviousStatus().getEnum().getContent()));
			writer.writeEnumAP(event.getPreviousStatus().getEnum().getSet().longValue());
			writer.writeEnumAP(Integer.parseInt(event.getValue().getEnum().getContent()));
			writer.writeEnumAP(event.getValue().getEnum().getSet().longValue());
			// The flag and a string are always written, so decodeInternal's peek finds the flag. A
			// null or empty text writes false and "", which decoding reads and drops, so the
			// decoded text stays as decodeEnum left it.
			if (event.getValue().getEnum().getText() != null && !event.getValue().getEnum().getText().isEmpty()) {
				writer.writeBooleanAP(true);
				writer.writeStringAP(event.getValue().getEnum().getText());
			}
			else {
				writer.writeBooleanAP(false);
				writer.writeStringAP("");
			}
			//BACnet will not write an Enum Wrap object but the inner Enum object has Content and Set
			writer.writeEnumAP(Integer.parseInt(event.getUnits().getEnum().getContent()));
			writer.writeEnumAP(event.getUnits().getEnum().getSet().longValue());
			writer.writeStringAP(event.getMessage());
			writer.writeStringAP(event.getUniqueIdentifier());
			writer.writeStringAP(event.getRawEvent());
			writer.writeStringAP(event.getGraphicAlias());
			// Nothing is written when the properties are null; decodeInternal's readOptional then
			// finds no tagged block and leaves the field null.
			if (null != event.getBacnetProperties()) {
				writer.writeOptional(BACNET_PROPERTIES_TAG, Optional.valueOf(event.getBacnetProperties()), BACnetProperties.Encoder.INSTANCE);
			}
		}

		/**
		 * Reads two enumerated values into a new Enum, the first as content text and the second
		 * cast to int as the set, and attaches the event's shared reference. A BACnetException
		 * here is only logged, not rethrown. setEnum is then skipped, so the returned wrapper
		 * keeps whatever Enum it started with, and the next read continues from wherever the
		 * reader stopped.
		 */
		private EnumWrapper decodeEnum(final BACnetReader reader, final FullyQualifiedReference reference) {
			final EnumWrapper enumWrapper = new EnumWrapper();
			final com.rennovio.domain.core.Enum enumObject = new com.rennovio.domain.core.Enum();
			try {
				enumObject.setContent(reader.readEnumAP()+"");
				enumObject.setSet((int)reader.readEnumAP());
				enumObject.setReference(reference);
				enumWrapper.setEnum(enumObject);
			} catch (BACnetException e) {
				logger.error(e);
			}

			return enumWrapper;
		}
	}
}
