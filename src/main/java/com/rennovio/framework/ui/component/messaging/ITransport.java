package com.rennovio.framework.ui.component.messaging;

/**
 * A ITransport is the transport layer used to communicate via the Message 
 * of the messaging system.  
 */
public interface ITransport
{
	/**
	 * Schedules the given endpoint to process its delivered messages on a
	 * separate thread. Implementation of how Threads are managed is the
	 * responsibility of the ITransport implementation.  
	 */
	void scheduleThreadToProcessMessage(MessageEndpoint endpoint);
	
	/**
	 * Status of the graphic reference held by the transport.
	 */
	public static enum ReferenceStatusType
	{
		UNKNOWN,
		DEVICE_OFFLINE, 
		EMPTY_GRAPH_REF
	}
	
	/**
	 * @return the graphic reference
	 */
	String getGraphicReference();
	
    void deRegisterTask(int taskId);
	
    /**
     * Implementations may reject a task id that is already registered; JSTransport throws
     * IllegalArgumentException in that case.
     */
    void registerTask(int taskId, MessageEndpoint endpoint );

    /**
     * Failures are reported as MetasysMessagingException.
     */
    void send(Message message) throws MetasysMessagingException;
    
    /**
     * Sets the graphic reference
     */
    void setGraphicReference(String fqr);
    /**
     * Let the caller know what the status of the FQR is
     */
    void setGraphicReferenceStatus(ReferenceStatusType status);

    ReferenceStatusType getGraphicReferenceStatus();
}
