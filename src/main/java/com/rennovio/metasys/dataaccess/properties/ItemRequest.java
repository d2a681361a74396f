/*
 * Holds state shared by read and write requests. The invoke id stays -1 until a positive one is
 * set, the response-received flag can be set only once, and subclasses fill the optional archive
 * and customer fields before calling verifyArguments.
 */
package com.rennovio.metasys.dataaccess.properties;

/**
 * Base class for all requests.
 * 
 * 
 */
public abstract class ItemRequest {
	protected boolean responseReceived = false;
	protected int invokeId = -1;
	protected String archiveName;
	protected String customerId;

	public ItemRequest() {
		// Nothing to do
	}

	protected abstract void verifyArguments();

	public void setInvokeId(int invokeId) {
		if (invokeId <= 0) {
			throw new IllegalArgumentException(
					"Invalid invoke id [" + invokeId + "]; " +
							"expecting positive number.");
		}

		this.invokeId = invokeId;
	}

	public int getInvokeId() {
		return invokeId;
	}

	public boolean isResponseReceived() {
		return responseReceived;
	}

	/**
	 * Throws on a second call, so each request can be marked answered only once.
	 */
	public void indicateResponseReceived() {
		if (responseReceived == true) {
			throw new IllegalStateException("Tried to indicate response received more than once.");
		}

		responseReceived = true;
	}

	@SuppressWarnings("unused")
	public String getArchiveName() {
		return archiveName;
	}

	@SuppressWarnings("unused")
	public String getCustomerId() {
		return customerId;
	}
}
