package com.rennovio.framework.ui.component.xamlgraphic.retrieval;

import com.rennovio.framework.ui.component.messaging.ITransport;

/**
 * Thrown when the graphic of a view can't be found; tells why (device offline, no graphic
 * reference).
 */
public class GraphicRetrievalException extends RuntimeException {

	private final ITransport.ReferenceStatusType errorType;

	public GraphicRetrievalException(ITransport.ReferenceStatusType errorType) {
		// The message is the status name, or "null" when the status passed in is null.
		super(String.valueOf(errorType));
		this.errorType = errorType;
	}

	public ITransport.ReferenceStatusType getErrorType() {
		return errorType;
	}
}
