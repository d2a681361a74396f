package com.rennovio.metasys.dataaccess.properties;

/**
 * Subscriber interface for receiving responses to read requests.  The three
 * methods {@link #receivedReadResponse(ReadPropertiesResponseCallbackEvent)},
 * {@link #timeout(String)} and {@link #error(String, int)}
 * will be invoked when responses are received.<br> 
 * <br> 
 * Each time an object or group of objects is requested, a unique subscription is added to
 * the subscribers list.  The subscriber is automatically removed once it has received information
 * about all of its object subscriptions from the device.
 * <br>
 * An attempt is made to respond to all subscribers by returning one of three things:
 * a timeout, an error result, or a valid read response.
 * <br>
 * This interface is implemented by the UI elements which will utilize the read information.
 * 
 * 
 */
public interface ReadPropertiesResponseCallback {
	/**
	 * Called once per object reference that succeeds; a multi-object request yields several calls.
	 */
	void receivedReadResponse(ReadPropertiesResponseCallbackEvent event);
	/**
	 * Timeout and error identify the failed item only by its object reference.
	 */
	void timeout(String objectReference);
	/**
	 * After stop() none of these are called for that request.
	 */
	void error(String objectReference, int errorCode);
}
