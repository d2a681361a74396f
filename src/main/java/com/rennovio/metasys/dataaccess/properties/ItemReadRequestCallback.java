package com.rennovio.metasys.dataaccess.properties;

import com.rennovio.domain.objects.Objects;

/**
 * Notification interface used by the Request Manager to issue responses on the
 * reading of object properties.
 * 
 *
 */
public interface ItemReadRequestCallback extends ItemRequestCallback {
	/**
	 * Each submitted item request gets exactly one of these three calls.
	 */
	void readPropertiesResponse(ItemReadRequest request, Objects objects);
	void error(ItemReadRequest request, int errorCode);
	void timeout(ItemReadRequest request);
}
