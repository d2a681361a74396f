package com.rennovio.metasys.dataaccess.properties;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A read request issued by the UI, grouping the {@link ItemReadRequest}s
 * submitted for it, keyed by object reference.
 * 
 * 
 */
public class UIReadRequest {
	private long uiReadRequestId;
	/**
	 * Keyed by object reference, so a repeated reference keeps only its last item request.
	 */
	private Map<String, ItemReadRequest> itemReadRequestMap =
			new HashMap<String, ItemReadRequest>();

	public UIReadRequest(long uiReadRequestId) {
		this.uiReadRequestId = uiReadRequestId;
	}

	@SuppressWarnings("unused")
	public long getUIReadRequestId() {
		return uiReadRequestId;
	}

	public void addItemReadRequest(ItemReadRequest itemReadRequest) {
		if (itemReadRequest == null) {
			throw new IllegalArgumentException("Null item read request");
		}

		synchronized(itemReadRequestMap) {
			itemReadRequestMap.put(itemReadRequest.getObjectReference(), itemReadRequest);
		}
	}

	/**
	 * The live values view is read outside this map's lock; the manager only reads it while
	 * holding mapsLock.
	 */
	public Collection<ItemReadRequest> getItemRequests() {
		// Note: returns a live view of the map's values for internal use;
		// it is not synchronized.
		return itemReadRequestMap.values();
	}

	/**
	 * An empty request reports true, since there is nothing to wait for.
	 */
	public boolean allResponsesReceived() {
		synchronized (itemReadRequestMap) {
			Iterator<ItemReadRequest> iterator = itemReadRequestMap.values().iterator();
			while (iterator.hasNext()) {
			   if (iterator.next().isResponseReceived() == false) {
					return false;
				} 
			}
			
			return true;
		}
	}
}
