/*
 * Holds one event as flat fields, mostly Strings and ImmutableEnums, and turns it into an Event or
 * into a BACnet byte form and back through the nested Encoder. The constructor replaces each null
 * String with "" and each null ImmutableEnum with a new ImmutableEnum, so only bacnetProperties
 * may end up null. It also parses the item reference once and keeps the result, which toEvent uses
 * to resolve every enum value. The Encoder writes and reads the fields in one fixed positional
 * order, followed by an optional element tagged 0, so its two methods must always change together.
 * equals compares every field except the parsed reference.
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
import com.rennovio.domain.sharedrep.ImmutableEnum;
import com.rennovio.domain.sharedrep.TimeStamp;

/**
 * Internal encoded representation of an Event, exposed through plain getters.
 */
public class ImmutableEvent {
   /**
    * The constructor never leaves any String field null: an absent value is stored as "", and the
    * getters return that "" rather than null.
    */
   private String providerName;
   private String providerVersion;
   /**
    * Timestamps are kept as encoded text here; toEvent passes them unchanged to
    * TimeStamp.setCastorDateTime, one new TimeStamp per field.
    */
   private String detectionTimeStamp;
   private String creationTimeStamp;
   private String receptionTimeStamp;
   private String languageId;
   private String platformId;
   private String customerName;
   private String siteName;
   private String itemName;
   /**
    * Kept as given (or "") for encoding and equality; its parsed form in the next field is what
    * toEvent uses to resolve enum values.
    */
   private String itemFullyQualifiedReference;
   /**
    * Parsed form of itemFullyQualifiedReference. It is not encoded and has no getter since the
    * information it contains is already represented by the String form.
    */
   private FullyQualifiedReference itemFullyQualifiedReferenceObj;
   /**
    * Every ImmutableEnum field is non-null after construction, since a null argument is replaced
    * by a new ImmutableEnum.
    */
   private ImmutableEnum itemType;
   private String itemDescription;
   private ImmutableEnum itemCategory;
   private String graphicFullyQualifiedReference;
   private String graphicAlias;
   /**
    * Carried as text but encoded as an unsigned number, so it must hold decimal digits that
    * Long.parseLong accepts when the Encoder writes it.
    */
   private String priority;
   /**
    * Primitive booleans cannot be null, so the constructor copies them without any defaulting.
    */
   private boolean acknowledgeRequired;
   private boolean sendCommandNotification;
   private String sendCommandReference;
   private String sendCommandIdentifier;
   /**
    * These enums are passed through ImmutableEnum.toEnumWrapper with the parsed item reference in
    * toEvent, and through ImmutableEnum.Encoder for the byte form.
    */
   private ImmutableEnum eventType;
   private ImmutableEnum eventCategory;
   private ImmutableEnum currentStatus;
   private ImmutableEnum previousStatus;
   private ImmutableEnum value;
   /**
    * Chooses which field toEvent turns into the Event's value: valueText when true, the value enum
    * when false. The Encoder writes both fields either way.
    */
   private boolean hasValueText;
   private String valueText;
   private ImmutableEnum units;
   private String message;
   private String uniqueIdentifier;
   private String rawEvent;
   /**
    * The only field the constructor may leave null; the Encoder writes it as an optional element
    * tagged 0 only when it is non-null.
    */
   private BACnetProperties bacnetProperties;

   /**
    * The argument order differs from the field order (graphicAlias comes near the end, after
    * rawEvent), and Encoder.decodeInternal passes its values in exactly this order, so reordering
    * parameters means updating that call.
    */
   public ImmutableEvent(
         final String providerName,
         final String providerVersion,
         final String detectionTimeStamp,
         final String creationTimeStamp,
         final String receptionTimeStamp,
         final String languageId,
         final String platformId,
         final String customerName,
         final String siteName,
         final String itemName,
         final String itemFullyQualifiedReference,
         final ImmutableEnum itemType,
         final String itemDescription,
         final ImmutableEnum itemCategory,
         final String graphicFullyQualifiedReference,
         final String priority,
         final boolean acknowledgeRequired,
         final boolean sendCommandNotification,
         final String sendCommandReference,
         final String sendCommandIdentifier,
         final ImmutableEnum eventType,
         final ImmutableEnum eventCategory,
         final ImmutableEnum currentStatus,
         final ImmutableEnum previousStatus,
         final ImmutableEnum value,
         final boolean hasValueText,
         final String valueText,
         final ImmutableEnum units,
         final String message,
         final String uniqueIdentifier,
         final String rawEvent,
         final String graphicAlias,
         final BACnetProperties bacnetProperties) {

      // Each null String becomes "", so the later .equals("") checks in toEvent and the String
      // handling in the Encoder never see a null field.
      this.providerName = providerName == null ? "" : providerName;
      this.providerVersion = providerVersion == null ? "" : providerVersion;
      this.detectionTimeStamp = detectionTimeStamp == null ? "" : detectionTimeStamp;
      this.creationTimeStamp = creationTimeStamp == null ? "" : creationTimeStamp;
      this.receptionTimeStamp = receptionTimeStamp == null ? "" : receptionTimeStamp;
      this.languageId = languageId == null ? "" : languageId;
      this.platformId = platformId == null ? "" : platformId;
      this.customerName = customerName == null ? "" : customerName;
      this.siteName = siteName == null ? "" : siteName;
      this.itemName = itemName == null ? "" : itemName;
      this.itemFullyQualifiedReference =
            itemFullyQualifiedReference == null ? "" : itemFullyQualifiedReference;
      try {
         // The parse uses the argument as passed, before any "" substitution, so a null argument
         // reaches parse as null rather than as "".
         this.itemFullyQualifiedReferenceObj = FullyQualifiedReference.parse(itemFullyQualifiedReference);
      }
      catch (final FullyQualifiedReferenceFormatException ex) {
         // A reference that fails to parse does not fail construction; a default
         // FullyQualifiedReference is stored instead, and toEvent then resolves all enums against
         // that default.
         itemFullyQualifiedReferenceObj = new FullyQualifiedReference();
      }
      // A new ImmutableEnum stands in for a missing enum, so the Encoder and toEnumWrapper always
      // receive a non-null instance.
      this.itemType = itemType == null ? new ImmutableEnum() : itemType;
      this.itemDescription = itemDescription == null ? "" : itemDescription;
      this.itemCategory = itemCategory == null ? new ImmutableEnum() : itemCategory;
      this.graphicFullyQualifiedReference =
            graphicFullyQualifiedReference == null ? "" : graphicFullyQualifiedReference;
      this.priority = priority == null ? "" : priority;
      this.acknowledgeRequired = acknowledgeRequired;
      this.sendCommandNotification = sendCommandNotification;
      this.sendCommandReference = sendCommandReference == null ? "" : sendCommandReference;
      this.sendCommandIdentifier = sendCommandIdentifier == null ? "" : sendCommandIdentifier;
      this.eventType = eventType == null ? new ImmutableEnum() : eventType;
      this.eventCategory = eventCategory == null ? new ImmutableEnum() : eventCategory;
      this.currentStatus = currentStatus == null ? new ImmutableEnum() : currentStatus;
      this.previousStatus = previousStatus == null ? new ImmutableEnum() : previousStatus;
      this.value = value == null ? new ImmutableEnum() : value;
      this.hasValueText = hasValueText;
      this.valueText = valueText == null ? "" : valueText;
      this.units = units == null ? new ImmutableEnum() : units;
      this.message = message == null ? "" : message;
      this.uniqueIdentifier = uniqueIdentifier == null ? "" : uniqueIdentifier;
      this.rawEvent = rawEvent == null ? "" : rawEvent;
      this.graphicAlias = graphicAlias == null ? "" : graphicAlias;
      this.bacnetProperties = bacnetProperties; // This one is allowed to be null since it is an optional codec element.
   }

   //
   // Getters
   //

   public String getProviderName() {
      return providerName;
   }

   public String getProviderVersion() {
      return providerVersion;
   }

   public String getDetectionTimeStamp() {
      return detectionTimeStamp;
   }

   public String getCreationTimeStamp() {
      return creationTimeStamp;
   }

   public String getReceptionTimeStamp() {
      return receptionTimeStamp;
   }

   public String getLanguageId() {
      return languageId;
   }

   public String getPlatformId() {
      return platformId;
   }

   public String getCustomerName() {
      return customerName;
   }

   public String getSiteName() {
      return siteName;
   }

   public String getItemName() {
      return itemName;
   }

   public String getItemFullyQualifiedReference() {
      return itemFullyQualifiedReference;
   }

   public ImmutableEnum getItemType() {
      return itemType;
   }

   public String getItemDescription() {
      return itemDescription;
   }

   public ImmutableEnum getItemCategory() {
      return itemCategory;
   }

   public String getGraphicAlias() {
      return graphicAlias;
   }

   public String getGraphicFullyQualifiedReference() {
      return graphicFullyQualifiedReference;
   }

   public String getPriority() {
      return priority;
   }

   /**
    * Returns the flag autoboxed to Boolean; getAcknowledgeRequiredPrimitive below returns the same
    * value as a primitive boolean.
    */
   public Boolean getAcknowledgeRequired() {
      return acknowledgeRequired;
   }

   public boolean getAcknowledgeRequiredPrimitive() {
      return acknowledgeRequired;
   }

   public Boolean getSendCommandNotification() {
      return sendCommandNotification;
   }

   public boolean getSendCommandNotificationPrimitive() {
      return sendCommandNotification;
   }

   public String getSendCommandReference() {
      return sendCommandReference;
   }

   public String getSendCommandIdentifier() {
      return sendCommandIdentifier;
   }

   public ImmutableEnum getEventType() {
      return eventType;
   }

   public ImmutableEnum getEventCategory() {
      return eventCategory;
   }

   public ImmutableEnum getCurrentStatus() {
      return currentStatus;
   }

   public ImmutableEnum getPreviousStatus() {
      return previousStatus;
   }

   public ImmutableEnum getValue() {
      return value;
   }

   /**
    * Named without the "get" prefix, unlike the other accessors; it reports the stored flag as
    * given to the constructor.
    */
   public boolean hasValueText() {
      return hasValueText;
   }

   public String getValueText() {
      return valueText;
   }

   public ImmutableEnum getUnits() {
      return units;
   }

   public String getMessage() {
      return message;
   }

   public String getUniqueIdentifier() {
      return uniqueIdentifier;
   }

   public String getRawEvent() {
      return rawEvent;
   }

   /**
    * May return null, unlike every other getter here, because the constructor stores this argument
    * without a default.
    */
   public BACnetProperties getBACnetProperties() {
      return bacnetProperties;
   }

   //
   // Transforms
   //

   private TimeStamp createTimeStamp(final String encoded) {
      // Each call builds a new TimeStamp, so the three timestamps in an Event never share one
      // object.
      final TimeStamp ts = new TimeStamp();
      ts.setCastorDateTime(encoded);

      return ts;
   }

   /**
    * Transform the ImmutableEvent returning it as an Event. This will involve
    * performing the conversion from the encoded String form for the types within
    * the Event as required.
    *
    * @return An Event.
    */
   public Event toEvent() {
      // Fields are copied onto a new Event one by one; Strings pass through, timestamps become
      // TimeStamp objects, and enums become EnumWrappers resolved against the parsed item
      // reference.
      final Event event = new Event();

      event.setProviderName(this.providerName);
      event.setProviderVersion(this.providerVersion);
      // Because the constructor turned null into "", an absent timestamp reaches setCastorDateTime
      // as the empty string.
      event.setDetectionTimeStamp(this.createTimeStamp(this.detectionTimeStamp));
      event.setCreationTimeStamp(this.createTimeStamp(this.creationTimeStamp));
      event.setReceptionTimeStamp(this.createTimeStamp(this.receptionTimeStamp));
      event.setLanguageId(this.languageId);
      event.setPlatformId(this.platformId);
      event.setCustomerName(this.customerName);
      event.setSiteName(this.siteName);
      // Only a non-empty item name is copied; with "" the setter is skipped and the Event keeps
      // whatever its own default is. The same rule is used for itemDescription,
      // sendCommandReference, sendCommandIdentifier, message and rawEvent, while the other Strings
      // are always set, even when empty.
      if (!this.itemName.equals("")) {
         event.setItemName(this.itemName);
      }
      event.setItemFullyQualifiedReference(this.itemFullyQualifiedReference);
      // Each enum is resolved together with itemFullyQualifiedReferenceObj, so the same stored
      // ImmutableEnum can yield different EnumWrappers for different item references.
      event.setItemType(ImmutableEnum.toEnumWrapper(itemType, itemFullyQualifiedReferenceObj));
      if (!this.itemDescription.equals("")) {
         event.setItemDescription(this.itemDescription);
      }
      event.setItemCategory(ImmutableEnum.toEnumWrapper(itemCategory, itemFullyQualifiedReferenceObj));
      event.setGraphicFullyQualifiedReference(this.graphicFullyQualifiedReference);
      event.setPriority(this.priority);
      event.setAcknowledgeRequired(this.acknowledgeRequired);
      event.setSendCommandNotification(this.sendCommandNotification);
      if (!this.sendCommandReference.equals("")) {
         event.setSendCommandReference(this.sendCommandReference);
      }
      if (!this.sendCommandIdentifier.equals("")) {
         event.setSendCommandIdentifier(this.sendCommandIdentifier);
      }
      event.setEventType(ImmutableEnum.toEnumWrapper(eventType, itemFullyQualifiedReferenceObj));
      event.setEventCategory(ImmutableEnum.toEnumWrapper(eventCategory, itemFullyQualifiedReferenceObj));
      event.setCurrentStatus(ImmutableEnum.toEnumWrapper(currentStatus, itemFullyQualifiedReferenceObj));
      event.setPreviousStatus(ImmutableEnum.toEnumWrapper(previousStatus, itemFullyQualifiedReferenceObj));
      // Example: with hasValueText true and valueText "On", the value comes from
      // EnumWrapper.fromTextValue("On", ref) and the stored value enum is ignored; with
      // hasValueText false, value goes through toEnumWrapper as the other enums do.
      event.setValue(
            this.hasValueText ? EnumWrapper.fromTextValue(this.valueText, itemFullyQualifiedReferenceObj) : ImmutableEnum
                  .toEnumWrapper(value,
                        itemFullyQualifiedReferenceObj));
      event.setUnits(ImmutableEnum.toEnumWrapper(units, itemFullyQualifiedReferenceObj));
      if (!this.message.equals("")) {
         event.setMessage(this.message);
      }
      event.setUniqueIdentifier(this.uniqueIdentifier);
      if (!this.rawEvent.equals("")) {
         event.setRawEvent(this.rawEvent);
      }
      // graphicAlias is set even when empty, and bacnetProperties is handed over as is, which may
      // be null.
      event.setGraphicAlias(this.graphicAlias);
      event.setBacnetProperties(this.bacnetProperties);
      return event;
   }

   //
   // Hash and equals
   //

   @Override
   public int hashCode() {
      // Standard prime-31 fold: each step multiplies the running result by 31 and adds one field's
      // hash, with int overflow simply wrapping around.
      final int prime = 31;
      int result = 1;
      // Booleans add 1231 for true and 1237 for false, the same values Boolean.hashCode uses; with
      // acknowledgeRequired true the first step gives 31 * 1 + 1231 = 1262.
      result = prime * result + (acknowledgeRequired ? 1231 : 1237);
      // The null branches mirror equals, but the constructor leaves none of these fields null, so
      // in practice each contributes its own hashCode.
      result = prime * result + ((creationTimeStamp == null) ? 0 : creationTimeStamp.hashCode());
      result = prime * result + ((currentStatus == null) ? 0 : currentStatus.hashCode());
      result = prime * result + ((customerName == null) ? 0 : customerName.hashCode());
      result = prime * result + ((detectionTimeStamp == null) ? 0 : detectionTimeStamp.hashCode());
      result = prime * result + ((eventCategory == null) ? 0 : eventCategory.hashCode());
      result = prime * result + ((eventType == null) ? 0 : eventType.hashCode());
      result = prime * result + ((graphicAlias == null) ? 0 : graphicAlias.hashCode());
      result = prime * result + ((graphicFullyQualifiedReference == null) ? 0 : graphicFullyQualifiedReference
            .hashCode());
      result = prime * result + (hasValueText ? 1231 : 1237);
      result = prime * result + ((itemCategory == null) ? 0 : itemCategory.hashCode());
      result = prime * result + ((itemDescription == null) ? 0 : itemDescription.hashCode());
      result = prime * result
            + ((itemFullyQualifiedReference == null) ? 0 : itemFullyQualifiedReference.hashCode());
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
      result = prime * result + (sendCommandNotification ? 1231 : 1237);
      result = prime * result + ((sendCommandReference == null) ? 0 : sendCommandReference.hashCode());
      result = prime * result + ((siteName == null) ? 0 : siteName.hashCode());
      result = prime * result + ((uniqueIdentifier == null) ? 0 : uniqueIdentifier.hashCode());
      result = prime * result + ((units == null) ? 0 : units.hashCode());
      result = prime * result + ((value == null) ? 0 : value.hashCode());
      result = prime * result + ((valueText == null) ? 0 : valueText.hashCode());
      // bacnetProperties is compared in equals but left out of this hash; equal objects still
      // agree on every hashed field, so the equals/hashCode contract holds, and events differing
      // only in those properties share a hash.
      return result;
   }

   @Override
   public boolean equals(final Object obj) {
      // Fields are compared one by one in alphabetical order, returning false at the first
      // difference; booleans are compared with != and everything else with equals.
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      // Comparing exact classes rather than using instanceof means an instance of a subclass never
      // equals an ImmutableEvent, keeping the comparison symmetric.
      if (getClass() != obj.getClass()) {
         return false;
      }
      final ImmutableEvent other = (ImmutableEvent)obj;
      if (acknowledgeRequired != other.acknowledgeRequired) {
         return false;
      }
      if (creationTimeStamp == null) {
         if (other.creationTimeStamp != null) {
            return false;
         }
      }
      else if (!creationTimeStamp.equals(other.creationTimeStamp)) {
         return false;
      }
      if (currentStatus == null) {
         if (other.currentStatus != null) {
            return false;
         }
      }
      else if (!currentStatus.equals(other.currentStatus)) {
         return false;
      }
      if (customerName == null) {
         if (other.customerName != null) {
            return false;
         }
      }
      else if (!customerName.equals(other.customerName)) {
         return false;
      }
      if (detectionTimeStamp == null) {
         if (other.detectionTimeStamp != null) {
            return false;
         }
      }
      else if (!detectionTimeStamp.equals(other.detectionTimeStamp)) {
         return false;
      }
      if (eventCategory == null) {
         if (other.eventCategory != null) {
            return false;
         }
      }
      else if (!eventCategory.equals(other.eventCategory)) {
         return false;
      }
      if (eventType == null) {
         if (other.eventType != null) {
            return false;
         }
      }
      else if (!eventType.equals(other.eventType)) {
         return false;
      }
      if (graphicAlias == null) {
         if (other.graphicAlias != null) {
            return false;
         }
      }
      else if (!graphicAlias.equals(other.graphicAlias)) {
         return false;
      }
      if (graphicFullyQualifiedReference == null) {
         if (other.graphicFullyQualifiedReference != null) {
            return false;
         }
      }
      else if (!graphicFullyQualifiedReference.equals(other.graphicFullyQualifiedReference)) {
         return false;
      }
      if (hasValueText != other.hasValueText) {
         return false;
      }
      if (itemCategory == null) {
         if (other.itemCategory != null) {
            return false;
         }
      }
      else if (!itemCategory.equals(other.itemCategory)) {
         return false;
      }
      if (itemDescription == null) {
         if (other.itemDescription != null) {
            return false;
         }
      }
      else if (!itemDescription.equals(other.itemDescription)) {
         return false;
      }
      if (itemFullyQualifiedReference == null) {
         if (other.itemFullyQualifiedReference != null) {
            return false;
         }
      }
      else if (!itemFullyQualifiedReference.equals(other.itemFullyQualifiedReference)) {
         return false;
      }
      if (itemName == null) {
         if (other.itemName != null) {
            return false;
         }
      }
      else if (!itemName.equals(other.itemName)) {
         return false;
      }
      if (itemType == null) {
         if (other.itemType != null) {
            return false;
         }
      }
      else if (!itemType.equals(other.itemType)) {
         return false;
      }
      if (languageId == null) {
         if (other.languageId != null) {
            return false;
         }
      }
      else if (!languageId.equals(other.languageId)) {
         return false;
      }
      if (message == null) {
         if (other.message != null) {
            return false;
         }
      }
      else if (!message.equals(other.message)) {
         return false;
      }
      if (platformId == null) {
         if (other.platformId != null) {
            return false;
         }
      }
      else if (!platformId.equals(other.platformId)) {
         return false;
      }
      if (previousStatus == null) {
         if (other.previousStatus != null) {
            return false;
         }
      }
      else if (!previousStatus.equals(other.previousStatus)) {
         return false;
      }
      if (priority == null) {
         if (other.priority != null) {
            return false;
         }
      }
      else if (!priority.equals(other.priority)) {
         return false;
      }
      if (providerName == null) {
         if (other.providerName != null) {
            return false;
         }
      }
      else if (!providerName.equals(other.providerName)) {
         return false;
      }
      if (providerVersion == null) {
         if (other.providerVersion != null) {
            return false;
         }
      }
      else if (!providerVersion.equals(other.providerVersion)) {
         return false;
      }
      if (rawEvent == null) {
         if (other.rawEvent != null) {
            return false;
         }
      }
      else if (!rawEvent.equals(other.rawEvent)) {
         return false;
      }
      if (receptionTimeStamp == null) {
         if (other.receptionTimeStamp != null) {
            return false;
         }
      }
      else if (!receptionTimeStamp.equals(other.receptionTimeStamp)) {
         return false;
      }
      if (sendCommandIdentifier == null) {
         if (other.sendCommandIdentifier != null) {
            return false;
         }
      }
      else if (!sendCommandIdentifier.equals(other.sendCommandIdentifier)) {
         return false;
      }
      if (sendCommandNotification != other.sendCommandNotification) {
         return false;
      }
      if (sendCommandReference == null) {
         if (other.sendCommandReference != null) {
            return false;
         }
      }
      else if (!sendCommandReference.equals(other.sendCommandReference)) {
         return false;
      }
      if (siteName == null) {
         if (other.siteName != null) {
            return false;
         }
      }
      else if (!siteName.equals(other.siteName)) {
         return false;
      }
      if (uniqueIdentifier == null) {
         if (other.uniqueIdentifier != null) {
            return false;
         }
      }
      else if (!uniqueIdentifier.equals(other.uniqueIdentifier)) {
         return false;
      }
      if (units == null) {
         if (other.units != null) {
            return false;
         }
      }
      else if (!units.equals(other.units)) {
         return false;
      }
      if (value == null) {
         if (other.value != null) {
            return false;
         }
      }
      else if (!value.equals(other.value)) {
         return false;
      }
      if (valueText == null) {
         if (other.valueText != null) {
            return false;
         }
      }
      else if (!valueText.equals(other.valueText)) {
         return false;
      }
      // bacnetProperties is the one field that can really be null here, so this null branch
      // matters: two events are equal only if both lack properties or both carry equal ones.
      if (bacnetProperties == null) {
         if (other.bacnetProperties != null) {
            return false;
         }
      }
      else if (!bacnetProperties.equals(other.bacnetProperties)) {
         return false;
      }

      return true;
   }

   //
   // Encoder
   //

   /**
    * We are providing ImmutableEvent with an encoder so that it can be translated
    * to/from a byte form.
    */
   public static class Encoder extends BACnetEncoder<ImmutableEvent> {
      /**
       * Shared instance used for all encoding and decoding; Encoder declares no fields of its own.
       */
      public static final Encoder INSTANCE = new Encoder();

      @Override
      protected ImmutableEvent decodeInternal(final BACnetReader reader) throws BACnetException {
         // The reader is wrapped once, and that wrapper is handed to each nested ImmutableEnum
         // decode, so every element is read from the same position in the stream.
         final OptionalElementReader optReader = OptionalElementReader.wrap(reader);
         // Elements carry no names in the stream, so each read must happen in exactly the order
         // encodeInternal writes them; one read out of place shifts every later field.
         final String providerName = optReader.readStringAP();
         final String providerVersion = optReader.readStringAP();
         final String detectionTimeStamp = optReader.readStringAP();
         final String creationTimeStamp = optReader.readStringAP();
         final String receptionTimeStamp = optReader.readStringAP();
         final String languageId = optReader.readStringAP();
         final String platformId = optReader.readStringAP();
         final String customerName = optReader.readStringAP();
         final String siteName = optReader.readStringAP();
         final String itemName = optReader.readStringAP();
         final String itemFullyQualifiedReference = optReader.readStringAP();
         // Enums are decoded by ImmutableEnum's own encoder inline, between the String reads, in
         // the same position encodeInternal encodes them.
         final ImmutableEnum itemType = ImmutableEnum.Encoder.INSTANCE.decode(optReader);
         final String itemDescription = optReader.readStringAP();
         final ImmutableEnum itemCategory = ImmutableEnum.Encoder.INSTANCE.decode(optReader);
         final String graphicFullyQualifiedReference = optReader.readStringAP();
         // Priority travels as an unsigned number and is turned back into decimal text, so a
         // stored "007" is written as 7 and decodes as "7"; a round trip normalizes the text form.
         final String priority = Long.toString(optReader.readUnsignedAP());
         final boolean acknowledgeRequired = optReader.readBooleanAP();
         final boolean sendCommandNotification = optReader.readBooleanAP();
         final String sendCommandReference = optReader.readStringAP();
         final String sendCommandIdentifier = optReader.readStringAP();
         final ImmutableEnum eventType = ImmutableEnum.Encoder.INSTANCE.decode(optReader);
         final ImmutableEnum eventCategory = ImmutableEnum.Encoder.INSTANCE.decode(optReader);
         final ImmutableEnum currentStatus = ImmutableEnum.Encoder.INSTANCE.decode(optReader);
         final ImmutableEnum previousStatus = ImmutableEnum.Encoder.INSTANCE.decode(optReader);
         final ImmutableEnum value = ImmutableEnum.Encoder.INSTANCE.decode(optReader);
         // The flag and valueText are both read whatever the flag says, because encodeInternal
         // always writes both.
         final boolean hasValueText = optReader.readBooleanAP();
         final String valueText = optReader.readStringAP();
         final ImmutableEnum units = ImmutableEnum.Encoder.INSTANCE.decode(optReader);
         final String message = optReader.readStringAP();
         final String uniqueIdentifier = optReader.readStringAP();
         final String rawEvent = optReader.readStringAP();
         final String graphicAlias = optReader.readStringAP();

         // Optional element tagged 0 holds the BACnetProperties, if present.
         final Optional<BACnetProperties> bacnetProperties =
               optReader.readOptional((short)0, BACnetProperties.Encoder.INSTANCE);

         // Decoded values go through the normal constructor, so the null-to-default rules and the
         // item reference parsing also apply to decoded events.
         return new ImmutableEvent(providerName, providerVersion, detectionTimeStamp, creationTimeStamp,
               receptionTimeStamp, languageId, platformId, customerName, siteName, itemName,
               itemFullyQualifiedReference, itemType, itemDescription, itemCategory, graphicFullyQualifiedReference,
               priority, acknowledgeRequired, sendCommandNotification, sendCommandReference, sendCommandIdentifier,
               eventType, eventCategory, currentStatus, previousStatus, value, hasValueText, valueText, units, message,
               uniqueIdentifier, rawEvent, graphicAlias, bacnetProperties.getValueOrDefault());
      }

      @Override
      protected void encodeInternal(final ImmutableEvent data, final BACnetWriter writer) {
         // Writes mix direct field access with getters; the getters used here return the fields
         // unchanged, so both forms write the same values.
         final OptionalElementWriter optWriter = OptionalElementWriter.wrap(writer);
         optWriter.writeStringAP(data.providerName);
         optWriter.writeStringAP(data.providerVersion);
         optWriter.writeStringAP(data.detectionTimeStamp);
         optWriter.writeStringAP(data.creationTimeStamp);
         optWriter.writeStringAP(data.receptionTimeStamp);
         optWriter.writeStringAP(data.languageId);
         optWriter.writeStringAP(data.platformId);
         optWriter.writeStringAP(data.customerName);
         optWriter.writeStringAP(data.siteName);
         optWriter.writeStringAP(data.itemName);
         optWriter.writeStringAP(data.itemFullyQualifiedReference);
         ImmutableEnum.Encoder.INSTANCE.encode(data.itemType, optWriter);
         optWriter.writeStringAP(data.getItemDescription());
         ImmutableEnum.Encoder.INSTANCE.encode(data.itemCategory, optWriter);
         optWriter.writeStringAP(data.getGraphicFullyQualifiedReference());
         // Long.parseLong throws NumberFormatException for text that is not a decimal integer,
         // including the "" the constructor stores for a null priority, and encoding stops at that
         // point.
         optWriter.writeUnsignedAP(Long.parseLong(data.getPriority()));
         // These getters return Boolean; the value written is the same as the stored primitive
         // flag.
         optWriter.writeBooleanAP(data.getAcknowledgeRequired());
         optWriter.writeBooleanAP(data.getSendCommandNotification());
         optWriter.writeStringAP(data.getSendCommandReference());
         optWriter.writeStringAP(data.getSendCommandIdentifier());
         ImmutableEnum.Encoder.INSTANCE.encode(data.eventType, optWriter);
         ImmutableEnum.Encoder.INSTANCE.encode(data.eventCategory, optWriter);
         ImmutableEnum.Encoder.INSTANCE.encode(data.currentStatus, optWriter);
         ImmutableEnum.Encoder.INSTANCE.encode(data.previousStatus, optWriter);
         ImmutableEnum.Encoder.INSTANCE.encode(data.value, optWriter);
         // Both the flag and valueText are written, so the decoder can rebuild the exact pair even
         // when the flag is false.
         optWriter.writeBooleanAP(data.hasValueText());
         optWriter.writeStringAP(data.getValueText());
         ImmutableEnum.Encoder.INSTANCE.encode(data.units, optWriter);
         optWriter.writeStringAP(data.message);
         optWriter.writeStringAP(data.uniqueIdentifier);
         optWriter.writeStringAP(data.rawEvent);
         optWriter.writeStringAP(data.graphicAlias);
         // Nothing is written after this element, so any new positional field must go before it or
         // share the optional-element scheme with a new tag.
         if (null != data.getBACnetProperties()) {
            // The optional element is only written when BACnetProperties are present.
            optWriter.writeOptional((short)0, Optional.valueOf(data.getBACnetProperties()),
                  BACnetProperties.Encoder.INSTANCE);
         }
      }
   }
}
