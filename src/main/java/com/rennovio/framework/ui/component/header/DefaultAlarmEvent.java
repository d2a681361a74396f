package com.rennovio.framework.ui.component.header;

import java.util.Date;

/**
 * Mutable bean behind AlarmEvent; each setter stores its value as given, including null, and does
 * no checking.
 */
public class DefaultAlarmEvent implements AlarmEvent
{
	   /** the item reference */
	   private String itemReference = "";

	   /** the send command reference */
	   private String sendCommandReference = "";
	   
	   /** the total events */
	   private String totalEvents = "";

	   /** the error */
	   private String error = "";

	   /** the provider name */
	   private String providerName = "";

	   /** the provider version */
	   private String providerVersion = "";

	   /** the unique identifier */
	   private String uniqueIdentifier = "";

	   /** message */
	   private String message = "";

	   /** the customer name */
	   private String customerName = "";

	   /** the platform id */
	   private String platformId = "";

	   /** the language id */
	   private String languageId = "";

	   /** the site host name */
	   private String siteHostName = "";

	   /**  the device host name */
	   private String deviceHostName = "";

	   /** the item name */
	   private String itemName = "";

	   /** the entity name */
	   private String entityName = "";

	   /**  the entity type */
	   private String entityType = "";

	   /**  the entity description */
	   private String entityDescription = "";

	   /**  the dynamic value */
	   private String value = "";

	   /**  the dynamic units */
	   private String units = "";

	   /**  the priority */
	   private Integer priority = new Integer(255);

	   /**  the event type */
	   private String eventType = "";

	   /**  the event category */
	   private String eventCategory = "";

	   /** the current status */
	   private String currentStatus = "";

	   /** the previous status */
	   private String previousStatus = "";

	   /** the creation date time */
	   private Date creationDateTime = null;

	   /** the reception date time */
	   private Date receptionDateTime = null;

	   /** the event date time */
	   private Date eventDateTime = null;

	   /** acknowledge required */
	   private boolean acknowledgeRequired;

	   /** the return acknowledgement */
	   private String returnAcknowledgement = "";

	   /** the return acknowledgement info */
	   private String returnAcknowledgementInfo = "";

	   /** site name */
	   private String siteName;

	   /**
	    * Defaults to false.
	    */
	   private boolean isUTC;
	   
	   /** the annotation */
	   private String annotation;

	   /**
	    * Starts empty; setRawEvent stores whatever it is given, including null.
	    */
	   private String rawEvent = "";

	/**
	 * setAlarm and setIsAlarm both write this field.
	 */
	private boolean isAlarm = false;

	private int annotationCount = 0;

	private String graphicReference = "";

	/**
	 * Starts as null while graphicReference starts as "", so callers must handle both.
	 */
	private String graphicAlias = null;

	/**
	 * Events start as new until setNew(false) is called.
	 */
	private boolean isNew = true;

	/**
	 * Default item category is 5; spelled itemCatagory here, while the accessors use Category.
	 */
	private int itemCatagory = 5;

	private String bacnetTimestamp = "";

	private String bacnetDevice = "";

	private String bacnetPoint = "";

	   /**
	    * Sets the isAlarm field
	    * @param isAlarm the isAlarm to set
	    */
	   protected void setAlarm(final boolean isAlarm)
	   {
	      // Protected twin of the public setIsAlarm; both write the same field.
	      this.isAlarm = isAlarm;
	   }

	   public void setItemReference(final String itemReference)
	   {
	      this.itemReference = itemReference;
	   }

	   public void setRawEvent(final String rawEvent)
	   {
	      this.rawEvent = rawEvent;
	   }

	   /**
    * Sets the creationDateTime field
    * @param creationDateTime the creationDateTime to set
    */
   public void setCreationDateTime(final Date creationDateTime)
   {
      this.creationDateTime = creationDateTime;
   }

   /**
    * Sets the returnAcknowledgementInfo field
    * @param returnAcknowledgementInfo the returnAcknowledgementInfo to set
    */
   public void setReturnAcknowledgementInfo(
         final String returnAcknowledgementInfo) 
   {
      this.returnAcknowledgementInfo = returnAcknowledgementInfo;
   }

   /**
    * Sets the uniqueIdentifier field
    * @param uniqueIdentifier the uniqueIdentifier to set
    */
   public void setUniqueIdentifier(final String uniqueIdentifier) {
      this.uniqueIdentifier = uniqueIdentifier;
   }

   /**
    * Sets the message field
    * @param message the message to set
    */
   public void setMessage(final String message) {
      this.message = message;
   }

   /**
    * Sets the eventDateTime field
    * @param eventDateTime the eventDateTime to set
    */
   public void setEventDateTime(final Date eventDateTime) {
      this.eventDateTime = eventDateTime;
   }

   /**
    * Sets the units field
    * @param units the unit to set
    */
   public void setUnits(final String units) {
      this.units = units;
   }

   /**
    * Sets the value field
    * @param value the value to set
    */
   public void setValue(final String value) {
      this.value = value;
   }

   /**
    * Sets the previousStatus field
    * @param previousStatus the previousStatus to set
    */
   public void setPreviousStatus(final String previousStatus) {
      this.previousStatus = previousStatus;
   }

   /**
    * Sets the currentStatus field
    * @param currentStatus the currentStatus to set
    */
   public void setCurrentStatus(final String currentStatus) {
      this.currentStatus = currentStatus;
   }

   /**
    * Sets the eventType field
    * @param eventType the eventType to set
    */
   public void setEventType(final String eventType) {
      this.eventType = eventType;
   }

   /**
    * Sets the acknowledgeRequired field
    * @param acknowledgeRequired the acknowledgeRequired to set
    */
   public void setAcknowledgeRequired(final boolean acknowledgeRequired) {
      this.acknowledgeRequired = acknowledgeRequired;
   }

   /**
    * Sets the priority field
    * @param priority the priority to set
    */
   public void setPriority(final Integer priority) {
      // Null is accepted and replaces the default of 255, so getPriority may return null.
      this.priority = priority;
   }

   /**
    * Sets the entityDescription field
    * @param entityDescription the entityDescription to set
    */
   public void setEntityDescription(final String entityDescription) {
      this.entityDescription = entityDescription;
   }

   /**
    * Sets the entityType field
    * @param entityType the entityType to set
    */
   public void setEntityType(final String entityType) {
      this.entityType = entityType;
   }

   /**
    * Sets the entityName field
    * @param entityName the entityName to set
    */
   public void setEntityName(final String entityName) {
      this.entityName = entityName;
   }

   /**
    * Sets the itemName field
    * @param itemName the itemName to set
    */
   public void setItemName(final String itemName) {
      this.itemName = itemName;
   }

   /**
    * Sets the deviceHostName field
    * @param deviceHostName the deviceHostName to set
    */
   public void setDeviceHostName(final String deviceHostName) {
      this.deviceHostName = deviceHostName;
   }

   /**
    * Sets the siteHostName field
    * @param siteHostName the siteHostName to set
    */
   public void setSiteHostName(final String siteHostName) {
      this.siteHostName = siteHostName;
   }

   /**
    * Sets the siteName field
    * @param siteName the siteName to set
    */
   public void setSiteName(final String siteName) {
      // siteName starts as null, not "", so getSiteName can return null before this is called.
      this.siteName = siteName;
   }

   /**
    * Sets the customerName field
    * @param customerName the customerName to set
    */
   public void setCustomerName(final String customerName) {
      this.customerName = customerName;
   }

   /**
    * Sets the platformId field
    * @param platformId the platformId to set
    */
   public void setPlatformId(final String platformId) {
      this.platformId = platformId;
   }

   /**
    * Sets the languageId field
    * @param languageId the languageId to set
    */
   public void setLanguageId(final String languageId) {
      this.languageId = languageId;
   }

   /**
    * Sets the providerVersion field
    * @param providerVersion the providerVersion to set
    */
   public void setProviderVersion(final String providerVersion) {
      this.providerVersion = providerVersion;
   }

   /**
    * Sets the providerName field
    * @param providerName the providerName to set
    */
   public void setProviderName(final String providerName) {
      this.providerName = providerName;
   }

   /**
    * Sets the error field
    * @param error the error to set
    */
   public void setError(final String error) {
      this.error = error;
   }

   /**
    * Sets the returnAcknowledgement field
    * @param returnAcknowledgement the returnAcknowledgement to set
    */
   public void setReturnAcknowledgement(final String returnAcknowledgement) {
      this.returnAcknowledgement = returnAcknowledgement;
   }

   /**
    * Sets the receptionDateTime field
    * @param receptionDateTime the receptionDateTime to set
    */
   public void setReceptionDateTime(final Date receptionDateTime) {
      this.receptionDateTime = receptionDateTime;
   }

   /**
    * Sets the eventCategory field
    * @param eventCategory the eventCategory to set
    */
   public void setEventCategory(final String eventCategory) {
      this.eventCategory = eventCategory;
   }

   /**
    * Sets the annotation field
    * @param annotation the annotation to set
    */
   public void setAnnotation(final String annotation) {
      this.annotation = annotation;
   }

   /**
    * Sets the totalEvents field
    * @param totalEvents the totalEvents to set
    */
   public void setTotalEvents(final String totalEvents) {
      this.totalEvents = totalEvents;
   }

   /**
    * Sets the isAlarm field
    * @param isAlarm the isAlarm to set
    */
   public void setIsAlarm(final boolean isAlarm) {
      // Same effect as setAlarm, but public.
      this.isAlarm = isAlarm;
   }

   /**
    * Sets the isUTC field
    * @param isUTC the isUTC to set
    */
   public void setUTC(final boolean isUTC) {
      this.isUTC = isUTC;
   }

   /**
    * Sets the annotationCount field
    * @param annotationCount the annotationCount to set
    */
   public void setAnnotationCount(final int annotationCount) {
      // Stored as given; negative counts are not rejected.
      this.annotationCount= annotationCount;
   }

   /**
    * Sets the isNew field
    * @param isNew the isNew to set
    */
   public void setNew(final boolean isNew) {
      // The getter for this field is getNew, not isNew.
      this.isNew= isNew;
   }

	   /**
	    * @see com.rennovio.framework.ui.component.header.AlarmEvent#getItemReference()
	    */
	   @Override
	   public String getItemReference()
	   {
	      return this.itemReference;
	   }

	   /**
	    * @see com.rennovio.framework.ui.component.header.AlarmEvent#isUTC()
	    */
	   @Override
	   public boolean isUTC()
	   {
	      return this.isUTC;
	   }

	/**
	 * @see com.rennovio.framework.ui.component.header.AlarmEvent#getCreationDateTime()
	 */
	   @Override
	public Date getCreationDateTime() {
    // Returns the stored Date object itself, not a copy, so changes made through it show up here.
    // The same holds for the other Date getters.
    return this.creationDateTime;
}

	/**
	 * @see com.rennovio.framework.ui.component.header.AlarmEvent#getReturnAcknowledgementInfo()
	 */
	@Override
	public String getReturnAcknowledgementInfo() {
    return this.returnAcknowledgementInfo;
}

	/**
	 * @see com.rennovio.framework.ui.component.header.AlarmEvent#getUniqueIdentifier()
	 */
	   @Override
	public String getUniqueIdentifier() {
    return this.uniqueIdentifier;
}

	   @Override
	public String getMessage() {
    return this.message;
}

	   @Override
	public Date getEventDateTime() {
    return this.eventDateTime;
}

	   @Override
	public String getUnits() {
    return this.units;
}

	   @Override
	public String getValue() {
    return this.value;
}

	   @Override
	public String getPreviousStatus() {
    return this.previousStatus;
}

	   @Override
	public String getCurrentStatus() {
    return this.currentStatus;
}

	   @Override
	public String getEventType() {
    return this.eventType;
}

	   @Override
	public boolean getAcknowledgeRequired() {
    return this.acknowledgeRequired;
}

	   @Override
	public Integer getPriority() {
    // May return null if setPriority(null) was called.
    return this.priority;
}

	   @Override
	public String getEntityDescription() {
    return this.entityDescription;
}

	   @Override
	public String getEntityType() {
    return this.entityType;
}

	   @Override
	public String getEntityName() {
    return this.entityName;
}

	   @Override
	public String getItemName() {
    return this.itemName;
}

	   @Override
	public String getDeviceHostName() {
    return this.deviceHostName;
}

	   @Override
	public String getSiteHostName() {
    return this.siteHostName;
}

	   @Override
	public String getSiteName() {
    return this.siteName;
}

	   @Override
	public String getCustomerName() {
    return this.customerName;
}

	   @Override
	public String getPlatformId() {
    return this.platformId;
}

	   @Override
	public String getLanguageId() {
    return this.languageId;
}

	   @Override
	public String getProviderVersion() {
    return this.providerVersion;
}

	   @Override
	public String getProviderName() {
    return this.providerName;
}

	   @Override
	public String getError() {
    return this.error;
}

	   @Override
	public String getReturnAcknowledgement() {
    return this.returnAcknowledgement;
}

	   @Override
	public Date getReceptionDateTime() {
    return this.receptionDateTime;
}

	   @Override
	public String getEventCategory() {
    return this.eventCategory;
}

	   @Override
	public String getAnnotation() {
    // Null until setAnnotation is called.
    return this.annotation;
}

	   @Override
	public String getRawEvent() {
    return this.rawEvent;
}

   /**
    * @see com.rennovio.framework.ui.component.header.AlarmEvent#isAlarm()
    */
	   @Override
   public boolean isAlarm() {
      return this.isAlarm;
   }

   /**
    * @see com.rennovio.framework.ui.component.header.AlarmEvent#getTotalEvents()
    */
	   @Override
   public String getTotalEvents() {
return this.totalEvents;
	}

   /**
    * @see com.rennovio.framework.ui.component.header.AlarmEvent#getAnnotationCount()
    */
	   @Override
   public int getAnnotationCount() {
return this.annotationCount;
	}

   /**
    * @see com.rennovio.framework.ui.component.header.AlarmEvent#getGraphicReference()
    */
	   @Override
   public String getGraphicReference() {
		return graphicReference;
	}

	   /**
	    * Sets the graphicReference field
	    * @param graphicReference the graphicReference to set
	    */
	   public void setGraphicReference(final String graphicReference) {
		this.graphicReference = graphicReference;
	}

   /**
    * @see com.rennovio.framework.ui.component.header.AlarmEvent#getGraphicAlias()
    */
	   @Override
   public String getGraphicAlias() {
		// Null until set.
		return this.graphicAlias;
	}

	   /**
	    * Sets the graphicAlias field
	    * @param graphicAlias the graphicAlias to set
	    */
	   public void setGraphicAlias(final String graphicAlias) {
		this.graphicAlias = graphicAlias;
	}

   /**
    * @see com.rennovio.framework.ui.component.header.AlarmEvent#getNew()
    */
	   @Override
   public boolean getNew() {
		return this.isNew ;
	}

   /**
    * @see com.rennovio.framework.ui.component.header.AlarmEvent#getSendCommandReference()
    */
	   @Override
      public String getSendCommandReference()
      {
         return this.sendCommandReference;
      }
      
      /**
       * Sets the sendCommandReference field
       * @param sendCommandReference the sendCommandReference to set
       */
      public void setSendCommandReference(final String sendCommandReference)
      {
         this.sendCommandReference = sendCommandReference;
      }

	/**
	 * Sets the itemCatagory field
	 * @param itemCatagory the itemCatagory to set
	 */
	public void setItemCategory(final int itemCatagory) {
		this.itemCatagory = itemCatagory;
	}

	/**
	 * @see com.rennovio.framework.ui.component.header.AlarmEvent#getItemCategory()
	 */
	@Override
	public int getItemCategory() {
		// Returns 5 unless setItemCategory was called.
		return this.itemCatagory;
	}

	/**
	 * @see com.rennovio.framework.ui.component.header.AlarmEvent#getBacnetTimestamp()
	 */
	@Override
	public String getBacnetTimestamp() {
		return this.bacnetTimestamp;
	}

	/**
	 * Sets the bacnetTimestamp field
	 * @param bacnetTimestamp the bacnetTimestamp to set
	 */
	public void setBacnetTimestamp(final String bacnetTimestamp) {
		this.bacnetTimestamp = bacnetTimestamp;
	}

	/**
	 * @see com.rennovio.framework.ui.component.header.AlarmEvent#getBacnetDevice()
	 */
	@Override
	public String getBacnetDevice() {
		return this.bacnetDevice;
	}

	/**
	 * Sets the bacnetDevice field
	 * @param bacnetDevice the bacnetDevice to set
	 */
	public void setBacnetDevice(final String bacnetDevice) {
		this.bacnetDevice = bacnetDevice;
	}

	/**
	 * @see com.rennovio.framework.ui.component.header.AlarmEvent#getBacnetPoint()
	 */
	@Override
	public String getBacnetPoint() {
		return this.bacnetPoint;
	}

	/**
	 * Sets the bacnetPoint field
	 * @param bacnetPoint the bacnetPoint to set
	 */
	public void setBacnetPoint(final String bacnetPoint) {
		this.bacnetPoint = bacnetPoint;
	}
}
