package com.rennovio.metasys.dataaccess.properties;

import com.rennovio.domain.writepropertymultiple.WritePropertyMultipleResponseData;

/**
 * Notification interface used by the Request Manager to issue responses on the
 * writing of Object properties.
 * 
 *
 */
public interface ItemWriteRequestCallback extends ItemRequestCallback {
	/**
	 * Counterpart to the read callback: one of these three per write request.
	 */
	void writePropertiesResponse(ItemWriteRequest request, WritePropertyMultipleResponseData response);
	void error(ItemWriteRequest request, int errorCode);
	void timeout(ItemWriteRequest request);
}
