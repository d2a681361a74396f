package com.rennovio.metasys.dataaccess.properties;

import com.rennovio.domain.writepropertymultiple.WritePropertyMultipleResponseData;

/**
 * Holds the response and corresponding subscription for a single write operation request to the
 * device item model layer.
 * 
 *
 */
public class WriteItemResponseHolder {
	/**
	 * Null doubles as "no response yet", so setting a null response leaves the holder pending and
	 * can be repeated.
	 */
	private WritePropertyMultipleResponseData response = null;
	private ItemWriteRequestCallback callback = null;

	public WriteItemResponseHolder() {
		// Nothing to do
	}

	public void setResponse(WritePropertyMultipleResponseData response) {
		// A second non-null response throws; each write is answered once.
		if (this.response != null) {
			throw new IllegalStateException("Attempted to set response more than once.");
		}

		this.response = response;
	}

	public void setItemWriteRequestCallback(ItemWriteRequestCallback callback) {
		this.callback = callback;
	}

	public ItemWriteRequestCallback getItemWriteRequestCallback() {
		return callback;
	}

	public boolean isResponseReceived() {
		return response != null;
	}

	public WritePropertyMultipleResponseData getResponse() {
		return response;
	}
}
