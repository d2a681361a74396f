package com.rennovio.framework.ui.component.messaging;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class MessageEndpoint {
	private static final Logger logger = LogManager.getLogger(MessageEndpoint.class);
	/**
	 * These mutable statics become the OS and device parts of the local addresses that send and
	 * sendInternal build.
	 */
	public static int OS_ID = 1;
	public static int LOCAL_DEVICE_UNIQUE_ID = 1;

	private long numMsgsRecvd = 0;
	private long numMsgsSent = 0;
	private final ExecutorService threadPool;
	private final Queue<Message> receivingDock;
	private State state = State.Empty;
	protected final int taskId;
	protected final ITransport transport;
	
	private enum State {
		Empty, Processing, WaitingToProcess;
	}
	
	protected MessageEndpoint( int taskId, ITransport transport, ExecutorService threadPool ) {
		receivingDock = new ConcurrentLinkedQueue<Message>();
		this.taskId = taskId;
		this.transport = transport;
		// Registers this endpoint while the constructor is still running, so the transport can
		// deliver to it before a subclass has finished initializing.
		this.transport.registerTask( taskId, this );
		this.threadPool = threadPool;
	}
	
	public int getTaskId() {
		return taskId;
	}
	
	/**
	 * Handles one queued message per run and reschedules itself while more remain, so a state
	 * other than Empty means a run is already pending.
	 */
	void processDeliveredMessage(){
		Message msg = null;
		try{
			synchronized (receivingDock) {
				state = State.Processing;
				msg = receivingDock.poll();
			}
			// This only hands the message to threadPool, so receive() can run out of order or at
			// the same time as other receive() calls.
			receiveInternal(msg);
		}
		catch(Exception ex){
			// dropped; the finally block still schedules any remaining messages
		}
		finally{
			try{
				synchronized (receivingDock) {
					if(receivingDock.size() > 0){
						state = State.WaitingToProcess; 
						MessageEndpoint.this.transport.scheduleThreadToProcessMessage(this);
						
					}
					else{
						state = State.Empty;
					}
				}		
			}
			catch(Exception ex){
				logger.error("Problem in scheduling an endpoint to run" + ex);
			} 
		}

	}
	private void receiveInternal(final Message msg ){
		threadPool.submit( new Runnable() {public void run() { receive(msg); }} );
	}
	
	/**
	 * Get called on the endpoint's threadpool.
	 */
	protected abstract void receive( Message msg );
	
	/**
	 * Called by the Transport when the message is ready to be delivered locally.
	 * @param msg
	 */
	void receiveDelivery(Message msg){
		// Adding to the queue and checking the state happen under one lock, so exactly one
		// processing run is scheduled per burst of deliveries.
		synchronized (receivingDock) {
			receivingDock.add(msg);
			numMsgsRecvd++;
			//start an processDeliveredMessage if necessary
			if(state == State.Empty){
				state = State.WaitingToProcess; 
				transport.scheduleThreadToProcessMessage(this);
			}
		}
	}
	
	protected void send( int msgType, 
 						byte[] payload,
 						int dstTaskId ) throws MetasysMessagingException
	{
		sendInternal(msgType, payload, new MessageEndpointAddress( dstTaskId, OS_ID, LOCAL_DEVICE_UNIQUE_ID ), false, 0);
	}
	
	protected void reply( Message to, 
			byte[] payload ) throws MetasysMessagingException
	{
		sendInternal(to.getType(), payload, to.getSourceAddress(), true, to.getTracker() );
	}
	
	private void sendInternal( int msgType,
 						byte[] payload,
 						MessageEndpointAddress dstAddr,
 						boolean isReply,
 						long tracker) throws MetasysMessagingException
	{
		// The source is the local OS and device; a send goes to the local device with tracker 0, a
		// reply to the request's source with the request's tracker.
		MessageEndpointAddress srcAddr = new MessageEndpointAddress( taskId, OS_ID, LOCAL_DEVICE_UNIQUE_ID );
		Message msg = new Message( srcAddr, dstAddr, payload, msgType, isReply, false, false, tracker );
		transport.send(msg);
		// The counter is incremented only when send did not throw.
		++numMsgsSent;
	}
}
