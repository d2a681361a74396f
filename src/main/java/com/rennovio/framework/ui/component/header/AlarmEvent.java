package com.rennovio.framework.ui.component.header;

import java.util.Date;

/**
 * The <code>AlarmEvent</code> class represents an event received from the domain/server.
 */
public interface AlarmEvent 
{
	
	public String getItemReference();

	/**
	 * Tells whether the event's date values are in UTC.
	 */
	public boolean isUTC();
	
	public abstract Date getCreationDateTime();

	public String getReturnAcknowledgementInfo();

	public String getUniqueIdentifier();

	public String getMessage();

	public Date getEventDateTime();

	public String getUnits();

	public String getValue();

	public String getPreviousStatus();

	public String getCurrentStatus();

	public String getEventType();

	/**
	 * True when the event has to be acknowledged.
	 */
	public boolean getAcknowledgeRequired();

	/**
	 * Priority as a nullable Integer; the default implementation starts it at 255.
	 */
	public Integer getPriority();

	public String getEntityDescription();

	public String getEntityType();

	public String getEntityName();

	public String getItemName();

	public String getDeviceHostName();

	public String getSiteHostName();

	public String getSiteName();

	public String getCustomerName();

	public String getPlatformId();

	public String getLanguageId();

	public String getProviderVersion();

	public String getProviderName();

	public String getError();

	public String getReturnAcknowledgement();

	public Date getReceptionDateTime();

	public String getEventCategory();

	public String getAnnotation();

	public String getRawEvent();

	/**
	 * The total is returned as a String, not a number.
	 */
	public String getTotalEvents();

	/**
	 * The annotation count is an int here, while EventRequest returns it as a String.
	 */
	public int getAnnotationCount();

	public String getGraphicReference();

	public String getGraphicAlias();

	/**
	 * True while the event is still marked as new; the default implementation starts it as true.
	 */
	public boolean getNew();

	/**
	 * Tells whether the event is an alarm or not.
	 * @return boolean
	 */
	public abstract boolean isAlarm();

	/**
	 * Reference used to send a command for this event.
	 */
	public abstract String getSendCommandReference();
	
	/**
	 * Identifies what kind of item the event belongs to.
	 * @return int
	 */
	public int getItemCategory();
	
	/**
	 * The originating time the BACnet event occurred.
	 * @return String
	 */
	public String getBacnetTimestamp();
	
	/**
	 * BACnet device of the event, as text.
	 */
	public String getBacnetDevice();
	
	/**
	 * BACnet point of the event, as text.
	 */
	public String getBacnetPoint();

}
