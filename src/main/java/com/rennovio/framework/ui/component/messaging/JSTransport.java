package com.rennovio.framework.ui.component.messaging;

import com.rennovio.bacnet.BACnetException;

import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A JSTransport is the transport layer used to communication via the Message that is used by the messaging system. 
 * JSTransport is ready for use after a new instance being constructed. Be sure to call {@link #registerJavaScriptEngine(IJavaScriptEngine)} 
 * to provide JSTransport with information about running JavaScript and message receipt.
 * 
 */
public class JSTransport implements ITransport{
	private static final Logger logger = LogManager.getLogger(JSTransport.class);
	public String getGraphicReference()
	{
		return fqr;
	}
	private final Map<Integer, MessageEndpoint> endpoints;
	private String fqr;
	/**
	 * The pool is static, so every JSTransport instance shares it, and its idle threads are reused
	 * across transports.
	 */
	private static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool();
	public ExecutorService getThreadPool(){
		return THREAD_POOL;
	}

	private ReferenceStatusType statusType = ReferenceStatusType.UNKNOWN;
	private IJavaScriptEngine javaScriptEngine;
	/**
	 * Routing uses only the destination task id; a message for an unregistered task is logged and
	 * dropped.
	 */
	private void deliverMessageToEndpoint(Message msg) {
		MessageEndpoint endpoint = endpoints.get( msg.getDestinationAddress().getTaskId() );
		if(endpoint == null){
			logger.error("A message was sent to a non-existent task " + msg.getDestinationAddress().getTaskId());
			return;
		}
		endpoint.receiveDelivery(msg);
	}
	
	@Override
	public void deRegisterTask(int taskId) {
		endpoints.remove(taskId);
	}
	
	/**
	 * Decodes a base64 encoded Message and delivers it to its destination endpoint.
	 * @param base64EncodedMessage A valid message that has been base64 encoded.
	 */
	public void receive(String base64EncodedMessage){
		final byte[] decodedBytes;
		try {
			decodedBytes = Base64.getDecoder().decode(base64EncodedMessage);
		}
		catch(IllegalArgumentException ex) {
			logger.error("Unable to base 64 decode a message" + ex);
			return;
		}
		
		try {
			Message message = Message.decode(decodedBytes);
			deliverMessageToEndpoint(message);
		}
		catch(BACnetException | IllegalArgumentException ex) {
			logger.error("Unable to decode a Message" + ex);
		}
	}
	
	/**
	 * After JSTransport is instantiated it must be provided an IJavaScriptEngine using this method.
	 * @param engine A valid IJavaScriptEngine.
	 */
	public void registerJavaScriptEngine(IJavaScriptEngine engine){
		javaScriptEngine = engine;
	}
	
	@Override
	public void registerTask(int taskId, MessageEndpoint endpoint) {
		if( endpoints.containsKey(taskId) )
		    throw( new IllegalArgumentException( "This task is already registered." ) );
		endpoints.put( taskId, endpoint );
	}
	
	@Override
	public void send(Message message) throws MetasysMessagingException{
		if(javaScriptEngine == null){
			throw new IllegalStateException("This JSTransport was not given an instance of IJavaScriptEngine. Call registerJavaScriptEngine before invoking this method.");
		}
		try {
			javaScriptEngine.sendMessage(message.encode());
		} 
		catch (Exception e) {
			throw new MetasysMessagingException( "Error during web browser JavaScript execution", e);
		}
	}
	@Override
	public void setGraphicReference(String fqr)
	{
		this.fqr = fqr;
	}
	@Override
	public void scheduleThreadToProcessMessage(final MessageEndpoint endpt)
	{
		THREAD_POOL.execute(new Runnable() { public void run() { endpt.processDeliveredMessage(); } } );
	}
	
	public JSTransport(String fqr){
		endpoints = new ConcurrentHashMap<>();
		this.fqr = fqr;
	}
	@Override
	public void setGraphicReferenceStatus(ReferenceStatusType referenceStatus)
	{
		statusType = referenceStatus;
		
	}
	@Override 
	public ReferenceStatusType getGraphicReferenceStatus() { return statusType; }
}
