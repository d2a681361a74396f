package com.rennovio.framework.ui.component.navtreecache;

import com.rennovio.domain.osservices.Message;
import com.rennovio.framework.ui.component.osservices.ClientOSServices;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.osservices.ReceiverTask;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NavTreeCacheTask implements ReceiverTask {

	//contains a Integer/ReceiverTask map
    private static Map<Integer, ReceiverTask> messageToReceiverMap = null;
    /**
     * Unlike MessengerReceiver, the static block below uses neither the logger nor the map until
     * both have been assigned.
     */
    private static final Logger logger = LogManager.getLogger(NavTreeCacheTask.class);
    
	private static NavTreeCacheTask theInstance;

	static {

		// The instance is created before the map, which only works because the constructor does
		// not touch the map.
		theInstance = new NavTreeCacheTask();
		
		// construct the hashtables, and other internals we use 
		messageToReceiverMap = Collections.synchronizedMap(new HashMap<Integer, ReceiverTask>());
        // register our task ID (NAV_CACHE) to the message transport,
        // and register ourself as the REGISTRY for all of our messages
        OSServicesFactory.getClientOSServices().registerTask(ClientOSServices.NAVIGATION_TREE_CACHE_TASK, theInstance);

	}

	NavTreeCacheTask() {
	}

	/** used to get hold of THE navigation cache task on the web Client
	 * to handle notifications of objects being cached
	 * 
	 * 
	 */
	public static NavTreeCacheTask instance() {
		return NavTreeCacheTask.theInstance;
	}

    /** use this to specify which message types you would like handled
     * by a particular receiver task.
     * @param msgType the messageType to handle
     * @param handler the receiver task that will handle
     * @throws IllegalStateException when the msgType has been registered before
     */
    public void registerMessage(int msgType, ReceiverTask handler) {
    	// Registration and deregistration lock the single instance, so a check-then-put for the
    	// same type cannot interleave with another one.
    	synchronized(NavTreeCacheTask.theInstance) {
	    	ReceiverTask value = messageToReceiverMap.get(msgType);
	    	if (  value != null )
	    	{
	    		// A message type may have only one handler. Call deregisterMessage before
	    		// registering a replacement.
	    		throw new IllegalStateException("Task already registered: " + msgType);
	    	}
	    	// A null handler is stored here but then looks unregistered, so messages of that type
	    	// are rejected by receiveRequest and receiveReply.
	    	messageToReceiverMap.put(msgType, handler);
    	}
    }

    public void deregisterMessage(int msgType){
    	synchronized(NavTreeCacheTask.theInstance) {
	    	// Removing a type that was never registered has no effect.
	    	messageToReceiverMap.remove(msgType);
    	}
    }
    
    /* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.osservices.ReceiverTask#receiveReply(java.lang.Object, com.rennovio.domain.osservices.Message)
	 */
    @Override
    public void receiveReply(Object theAgentRequesting, Message theMessage)
    {
    //Lookup the type here
    	ReceiverTask task = messageToReceiverMap.get(theMessage.getTheHeader().getMsgType());
		// An unregistered type is logged and then thrown back to the transport caller rather than
		// dropped silently.
		if ( task == null ) {
			logger.error("Unknown Task: " + theMessage.getTheHeader().getMsgType());
			throw new IllegalArgumentException("Unknown Task: " + theMessage.getTheHeader().getMsgType());
		}
		task.receiveReply(theAgentRequesting, theMessage);
    }
    
    /* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.osservices.ReceiverTask#receiveRequest(java.lang.Object, com.rennovio.domain.osservices.Message)
	 */
    @Override
    public void receiveRequest(Object theAgentRequesting, Message theMessage)
    {
    	// Requests are dispatched by message type alone, using the same table as replies.
    	ReceiverTask task = messageToReceiverMap.get(theMessage.getTheHeader().getMsgType());
		if ( task == null ) {
			logger.error("Unknown Task: " + theMessage.getTheHeader().getMsgType());
			throw new IllegalArgumentException("Unknown Task: " + theMessage.getTheHeader().getMsgType());
		}
		task.receiveRequest(theAgentRequesting, theMessage);
    	
    	
    }
}
