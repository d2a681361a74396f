package com.rennovio.metasys.dataaccess.properties;

import java.util.List;

/**
 *
 * This is the Facade Interface of ReadProperties 
 */
public interface ReadProperties {
	
	/**
	 * Method to submit a list of read requests to the COMM layer using the list of object 
	 * references and property IDs provided.  See <br>
	 * {@link #readPropertiesRequest(List, List, String, String, ReadPropertiesResponseCallback)}
	 * for more details.
	 * 
	 * @param objectReferences list of (Object) references
	 * @param propertyIds list of property IDs
	 * @param callback Notification interface which will receive the responses to the 
	 * property read requests
	 * @see #readPropertiesRequest(List, List, String, String, ReadPropertiesResponseCallback)
	 */
	public void readPropertiesRequest(
			List<String> objectReferences, 
			List<Integer> propertyIds, 
			ReadPropertiesResponseCallback callback);

	/**
	 * Method to stop responses for this UI request.  "Late" responses will be ignored
	 * and not forwarded to the UI
	 * 
	 * @param callback listener of this UI request
	 */
	public void stop(ReadPropertiesResponseCallback callback);

	/**
	 * Method to submit a list of read requests to the COMM layer using the list of 
	 * object references and property IDs provided.  Operations on the COMM Generic Bus 
	 * are internal to the <code>PropertiesDAManager</code>.  Archive and customer 
	 * information (and other enterprise field data) can be supplied, though
	 * this is optional.  Supplied parameters here are propagated to all item read
	 * requests submitted to the Bus for the objects provided.
	 * 
	 * @param objectReferences list of (Object) references
	 * @param propertyIds list of property IDs
	 * @param archiveName (optional) archive name where data resides.
	 * @param customerId (optional) customer ID where data resides.
	 * @param callback Notification interface which will receive the responses to the 
	 * property read requests
	 */
	public void readPropertiesRequest(
			List<String> objectReferences, 
			List<Integer> propertyIds,
			String archiveName,
			String customerId,
			ReadPropertiesResponseCallback callback);
}
