package com.rennovio.framework.ui.component.osservices;

import com.rennovio.domain.osservices.DomainServicesFactory;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.Messages;
import com.rennovio.domain.osservices.Payload;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.domain.osservices.RoutedMessage;
import com.rennovio.domain.osservices.RoutedMsg;
import com.rennovio.domain.osservices.RoutedMsgObject;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.LogUtility;
import com.rennovio.framework.ui.component.TopEventServer;
import com.rennovio.framework.ui.component.devicelist.DeviceListServer;
import com.rennovio.framework.ui.component.gsi.GSIServer;
import com.rennovio.metasys.MetasysProperties;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.soap.encoding.Hex;

/**
 * Implements the ClientOSServices to provide services for sending
 * Messages, Posting Requests, and Sending Replies.
 *
 *
 */
public class ClientOSServicesImpl implements ClientOSServices, TransportHandler {

    private static final Logger logger = LogManager.getLogger(ClientOSServicesImpl.class);
    private Map<Integer, ReceiverTask> taskToReceiverMap = new HashMap<Integer, ReceiverTask>(); // Used for lookup receiverTasks to Forwarding Messages.
    private Map<Integer, PayloadHeader> replyIdToHeaderMap = new HashMap<Integer, PayloadHeader>(); // maps requests to reply Ids. Used to facilitate replys to specific requests.
    private Map<Integer, Integer> invokeIdToMessageTypeMap = new HashMap<Integer, Integer>(); // maps invokeId to messageType. Filled when a reply is expected. When a reply comes, this is used to set the correct messageType.
    private MessageTransport theTransport;              // interface to interact with network. Must be set before use.
    private static int nextReplyId = 5500; // This is the next replyId to be used, used when acks and replys are exepected. Also used when replying.
    private static int nextInvokeId = 1000;// This is the next invokeId to be used for outgoing messages.
    private int localOSId = this.hashCode(); // Unique Int used to identify this OsService. Used by Services to identify location Messages came from.
    private Hashtable<String, Object> msgHeaders; // Headers set to be sent along with the Messages to identify the messages source.
    private ReadWriteLock pendingLock = new ReentrantReadWriteLock(true); // used to sync pending count.
    private int pending = 0; // This counts the number of messages that are pending being written out. When zero, processes exiting wont lock resouces.
    private Boolean shuttingDown;
    
    public int getLocalOSId() {
        return localOSId;
    }
    
    public void stopMessaging() {
        // Only stop when messaging was begun and is not already shutting down.
        if (shuttingDown == null || shuttingDown == true) {
            return;
        }
		
        DeviceListServer.instance().stop();
        TopEventServer.instance().stop();
        if (GSIServer.isInitialized()) {
            GSIServer.instance().cleanUp();
        }
		
        // The flag is set before the transport check. Even if the exception below is thrown, later
        // send calls return -1.
        shuttingDown = true;
        if (theTransport == null) {
            throw new IllegalStateException("NO Transport set in OSServices. Cannot stop Messaging.");
        }
        
        // Wait until pending Messages are written before closing the transport.
        boolean done = false;
        // Each poll sleeps 300 ms, so the wait is bounded at roughly dataRefreshPollDelay plus
        // four polls. For example, a delay of 3000 gives maxPolls of 14, so the loop gives up
        // after 15 sleeps, about 4.5 seconds.
        int maxPolls = (FrameworkProperties.dataRefreshPollDelay / 300) + 4;
        int pollCount = 0;
        while (!done) {
            Lock pendingReadLock = pendingLock.readLock();
            pendingReadLock.lock();
            // The read lock is held only for the check. TransportThread takes the write lock to
            // decrement, so senders are never blocked while this loop sleeps.
            boolean noPending = pending <=0 ;
            pendingReadLock.unlock();
            
            if (!noPending) {
                try {
                    Thread.sleep(300);
                    pollCount++;
                    LogUtility.toBinaryFile("Pending Messages (" + pending + ") still sending. Delay=" + pollCount);
                } catch (Exception e) {
                    logger.error("Exception found when logging to binary file." + e);
                }
            } else {
                LogUtility.toBinaryFile("All pending Msgs Sent. Continueing Logout.");
                done = true;
            }
            
            // The loop ends once this bound is passed, even if messages are still pending. The
            // transport is then stopped with those sends possibly unfinished.
            if (pollCount > maxPolls) {
                LogUtility.toBinaryFile("Pending Messages refuse to send. Continueing Logout.");
                done = true;
            }
        }
        
        theTransport.stop();
    }
    
    // (non-Javadoc)
    // @see com.rennovio.framework.ui.component.osservices.ClientOSServices#beginMessaging()
    public void beginMessaging() {
        shuttingDown = false;
        if (theTransport == null) {
            throw new IllegalStateException("NO Transport set in OSServices. Cannot start Messaging.");
        }
        theTransport.start();
        
        if (!MetasysProperties.serviceModeIsConfig()) {
            logger.info("Starting device list server, top event server, or messenger receiver");
            DeviceListServer.instance().start();
            TopEventServer.instance().registerForTopEventChanges();            
            if (MetasysProperties.getUser().getUserProperties().getCanViewNavTree() && FrameworkProperties.isLoggedIntoSite()) {              
            	GSIServer.instance().requestSummarizedRegistration();
            }
        } else {
            logger.info("Service mode is config so NOT starting device list server, top event server, or messenger receiver");
        }
    }
    
    // (non-Javadoc)
    // @see com.rennovio.framework.ui.component.osservices.ClientOSServices#OSSendRoutedMsg(java.lang.String, int, int, int, int, boolean, java.lang.Object)
    public int OSSendRoutedMsg(String ipAddress, int msgType, int dstOID, int destTaskId, int srcTaskId,
            boolean requestExpected, Object theMessage) {
        // Sends return -1 instead of an invokeId once stopMessaging has begun. Before
        // beginMessaging the flag is null, and sending is allowed then.
        if (shuttingDown != null && shuttingDown == true) {
            return -1;
        }

        int invokeId = createInvokeId();
        if (requestExpected) {
            // The map is filled only when a reply is expected. handleResponse logs and skips any
            // response whose tracker id is not in this map, so a reply to a message sent with
            // requestExpected false is dropped there.
            invokeIdToMessageTypeMap.put(invokeId, msgType);
        }
        
        PayloadHeader theHeader = new PayloadHeader();
        theHeader.setDestTaskId(destTaskId);
        theHeader.setDestDevId(dstOID);
        theHeader.setSourceTaskId(srcTaskId);
        theHeader.setInvokeId(invokeId);
        theHeader.setRequestTrackerId(invokeId);
        theHeader.setIsRequest(true);
        theHeader.setMsgType(msgType);
        theHeader.setsrcOSId(localOSId);
        theHeader.setIsReplyNeeded(requestExpected);
        theHeader.setIsAckNeeded(false);

        RoutedMessage payload = new RoutedMessage(theHeader, theMessage);
        // A Payload is encoded to bytes before wrapping. Any other object is carried in the
        // RoutedMessage as it is.
        if ((theMessage != null) && (theMessage instanceof Payload)) {
            byte[] bytes = ((Payload) theMessage).encode();
            payload = new RoutedMessage(theHeader, bytes);
        }
        
        RoutedMsg rMsg = new RoutedMsg(new RoutedMsgObject(MessageTransportImpl.UNIQUE_STRING, ipAddress, payload));

        // Wrap the routed message in a message for the routing service task.
        theHeader = new PayloadHeader();
        theHeader.setDestTaskId(24);
        theHeader.setDestDevId(dstOID);
        theHeader.setSourceTaskId(srcTaskId);
        theHeader.setInvokeId(invokeId);
        theHeader.setRequestTrackerId(invokeId);
        theHeader.setIsRequest(true);
        theHeader.setMsgType(25);
        theHeader.setsrcOSId(localOSId);
        theHeader.setIsReplyNeeded(requestExpected);
        theHeader.setIsAckNeeded(false);

        Message msg = new Message(theHeader, rMsg);
        issueMessage(msg);
        
        return invokeId;
    }
    
    // (non-Javadoc)
    // @see com.rennovio.framework.ui.component.osservices.ClientOSServices#OSSendAsynchToDevice(int, int, int, int, boolean, java.lang.Object)
    public int OSSendAsynchToDevice(int msgType, int dstOID, int destTaskId, int srcTaskId,
            boolean requestExpected, Object theMessage) {
        if (shuttingDown != null && shuttingDown == true) {
            return -1;
        }

        int invokeId = createInvokeId();
        if (requestExpected) {
            invokeIdToMessageTypeMap.put(invokeId, msgType);
        }
        
        PayloadHeader theHeader = new PayloadHeader();
        theHeader.setDestTaskId(destTaskId);
        theHeader.setDestDevId(dstOID);
        theHeader.setSourceTaskId(srcTaskId);
        theHeader.setInvokeId(invokeId);
        theHeader.setRequestTrackerId(invokeId);
        theHeader.setIsRequest(true);
        theHeader.setMsgType(msgType);
        theHeader.setsrcOSId(localOSId);
        theHeader.setIsReplyNeeded(requestExpected);
        theHeader.setIsAckNeeded(false);

        Message msg = new Message(theHeader, theMessage);
        issueMessage(msg);

        return invokeId;
    }
    
    // (non-Javadoc)
    // @see com.rennovio.framework.ui.component.osservices.ClientOSServices#OSReplyToDevice(java.lang.Object, int)
    public void OSReplyToDevice(Object replyId, int status) {
        PayloadHeader theHeader = replyIdToHeaderMap.get(replyId);
        if (theHeader == null) {
            throw new IllegalArgumentException("Unknown replyId");
        }
        
        // Source and destination are swapped from the request header, so the reply goes back to
        // the task, device and OS that sent the request. The request tracker id is kept so the
        // sender can match the reply.
        long srcDevId = theHeader.getSrcDevId();
        int sourceTaskId = theHeader.getSourceTaskId();
        int srcOSId = theHeader.getsrcOSId();
        long dstDevId = theHeader.getDestDevId();
        int destTaskId = theHeader.getDestTaskId();
        int destOSId = theHeader.getDestOSId();
        
        PayloadHeader replyHeader = new PayloadHeader();
        replyHeader.setIsRequest(false);
        replyHeader.setDestDevId(srcDevId);
        replyHeader.setDestTaskId(sourceTaskId);
        replyHeader.setDestOSId(srcOSId);
        replyHeader.setSrcDevId(dstDevId);
        replyHeader.setSourceTaskId(destTaskId);
        replyHeader.setsrcOSId(destOSId);
        replyHeader.setIsAckNeeded(false);
        replyHeader.setIsReplyNeeded(false);
        replyHeader.setMsgType(theHeader.getMsgType());
        replyHeader.setRequestTrackerId(theHeader.getRequestTrackerId());

        // get reply from domain services.
        Object replyMsg = DomainServicesFactory.getDomainServices().buildStatusReply(status);

        Message msg = new Message(replyHeader, replyMsg);
        issueMessage(msg);

        // The entry is removed only after issueMessage returns. A replyId can be used once, and a
        // second reply with it throws IllegalArgumentException.
        replyIdToHeaderMap.remove(replyId);
    }

    // Counts the message as pending and sends it on its own thread.
    private void issueMessage(Message msg) {
        Lock lock = pendingLock.writeLock();
        lock.lock();
        // The count rises before the thread starts and falls only after sendMessage returns.
        // stopMessaging waits on it until it drops to zero.
        pending++;
        lock.unlock();
        
        // Each message gets its own thread. The caller never waits for the send, and sends may
        // reach the transport in any order.
        TransportThread tthread = new TransportThread(msg);
        tthread.start();
    }
    
    // (non-Javadoc)
    // @see com.rennovio.framework.ui.component.osservices.ClientOSServices#registerTask(int, com.rennovio.framework.ui.component.osservices.ReceiverTask)
    public void registerTask(int taskId, ReceiverTask rTask) {
        ReceiverTask theTask = taskToReceiverMap.get(taskId);
        if (theTask != null) {
            // A task id can be registered only once. Call deregisterTask first to replace a
            // receiver.
            throw new IllegalStateException("Task already registered: " + taskId);
        }
        taskToReceiverMap.put(taskId, rTask);
    }
    
    // (non-Javadoc)
    // @see com.rennovio.framework.ui.component.osservices.ClientOSServices#deregisterTask(int)
    public void deregisterTask(int taskId) {
        taskToReceiverMap.remove(taskId);
    }

	// (non-Javadoc)
	// @see com.rennovio.framework.ui.component.osservices.TransportHandler#decodeData(java.lang.Object)
	public Object decodeData(Object data) {
		Messages msgs = DomainServicesFactory.getDomainServices().decodeMessages(data);
		if(msgs.getDecodeFailure()) {
			// Calling code must interpret that this is a decode failure and deal with
			// the client code creating the byte arrays.
			return null;
		}
		
		return msgs;
	}
	
    public boolean transportData(Object data) {
		if(!(data instanceof Messages)) {
			// If an unrecognized object is passed in, ignore it.
			return true;
		}

		Messages msgs = (Messages)data;
		// Messages are acknowledged before they are dispatched. An exception thrown while
		// dispatching does not undo the ack.
		theTransport.ackMessages(data);

		Collection msgsCol = msgs.getMessages();
		if (msgsCol == null) {
			return false;
		}
		
		LogUtility.toBinaryFile("Count=" + msgsCol.size());
		
        StringBuilder xmlStr = new StringBuilder();
        xmlStr.append("<ReceiveMessages>");
        xmlStr.append("<MessageCount>").append(Integer.toString(msgs.getMessageCount())).append("</MessageCount>");
        xmlStr.append("<MaxMsgSize>").append(Long.toString(msgs.getMaxMsgSize())).append("</MaxMsgSize>");
        xmlStr.append("</ReceiveMessages>");
        LogUtility.toMMSFile(xmlStr.toString(), false);

        Iterator msgIter = msgsCol.iterator();
        while(msgIter.hasNext()){
            Message msg = (Message)msgIter.next();
            if (msg == null) {
                throw new IllegalStateException("NULL Message is invalid.");
            } else {
                xmlStr = new StringBuilder();
                xmlStr.append("<ReplyMessage>");
                xmlStr.append("<MessageHeader>").append(msg.getTheHeader().toString()).append("</MessageHeader>");
                xmlStr.append("<PayloadHex>");
                // The contents are cast to byte[] for logging. Contents of any other type throw
                // ClassCastException here, before the message is dispatched.
                xmlStr.append("<PayloadHex>").append(msg.getTheContents() != null ? Hex.encode((byte[])msg.getTheContents()) : "null").append("</PayloadHex>");
                xmlStr.append("</ReplyMessage>");
                LogUtility.toMMSFile(xmlStr.toString(), false);
                // Requests and responses take separate paths. Requests may create a replyId, and
                // responses are matched to an earlier invokeId.
                if (msg.getTheHeader().isRequest()) {
                    handleRequest(msg);
                } else {
                    handleResponse(msg);
                }
            }
        }
        return false;
    }
    
    private void handleResponse(Message msg) {
        // The tracker id carries the invokeId set by the send methods, so it is narrowed back to
        // int to use as the map key.
        int invokeId = Long.valueOf(msg.getTheHeader().getRequestTrackerId()).intValue();
        
        int replyMsgType = msg.getTheHeader().getMsgType();
        // The type that arrived in the reply is saved as replyMsgType. msgType is then restored to
        // the type of the original request, so the receiver sees the type it sent.
        msg.getTheHeader().setReplyMsgType(replyMsgType);
        if (invokeIdToMessageTypeMap.containsKey(invokeId)) {
            int msgType = invokeIdToMessageTypeMap.get(invokeId);
            msg.getTheHeader().setMsgType(msgType);
            // Each invokeId gets one reply. A second response with the same tracker id reaches the
            // else branch and is skipped.
            invokeIdToMessageTypeMap.remove(invokeId);
            ReceiverTask rec = taskToReceiverMap.get(msg.getTheHeader().getDestTaskId());
            if (rec == null) {
                throw new IllegalArgumentException("Unknown Task: " + msg.getTheHeader().getDestTaskId());
            }
            rec.receiveReply(invokeId, msg);
        } else {
            logger.warn("Message Not Hashed. Tracker id: " + invokeId);
        }
    }
    
    private void handleRequest(Message msg) {
        int replyId = 0;
        // replyId stays 0 when no ack or reply is asked for. Ids from createReplyId start at 5500,
        // so 0 is never a valid key in replyIdToHeaderMap.
        if (msg.getTheHeader().isAckNeeded() || msg.getTheHeader().isReplyNeeded()) {
            replyId = createReplyId();
            replyIdToHeaderMap.put(replyId, msg.getTheHeader());
            if (msg.getTheHeader().isAckNeeded()) {
                // An ack needs only a status reply of 0, which also removes the mapping. If both
                // an ack and a reply are needed, the mapping is restored for the later reply.
                OSReplyToDevice(replyId, 0);
                if (msg.getTheHeader().isReplyNeeded()) {
                    replyIdToHeaderMap.put(replyId, msg.getTheHeader());
                }
            }
        }
        
        int destTaskId = msg.getTheHeader().getDestTaskId();
        ReceiverTask rec = taskToReceiverMap.get(destTaskId);
        if (rec == null) {
            throw new IllegalArgumentException("Unknown Task: " + msg.getTheHeader().getDestTaskId());
        }

        rec.receiveRequest(replyId, msg);
    }
    
    /**
     * Unlike createInvokeId, this method is not synchronized.
     */
    private int createReplyId() {
        int retValue = nextReplyId;
        nextReplyId++;
        return retValue;
    }
    
    /**
     * The counter is static, so invokeIds are unique across all instances in the JVM, not just
     * this one. Synchronizing on the instance does not stop two instances from using it at once.
     */
    private synchronized int createInvokeId() {
        int retValue = nextInvokeId;
        nextInvokeId++;
        return retValue;
    }
    
    // @see com.rennovio.framework.ui.component.osservices.ClientOSServices#setTransport(com.rennovio.framework.ui.component.osservices.MessageTransport)
    public void setTransport(MessageTransport transport) {
        this.theTransport = transport;
        // msgHeaders may still be null at this point. setHeaders passes later headers on to the
        // transport.
        this.theTransport.setMsgHeaders(msgHeaders);
    }
    
    public void setHeaders(Hashtable<String, Object> headers) {
        msgHeaders = headers;
        if (theTransport != null) {
            theTransport.setMsgHeaders(msgHeaders);
        }
    }
    
    private class TransportThread extends Thread {
        private Message theMessage = null;
        
        public TransportThread(Message msg) {
            theMessage = msg;
        }
        
        public void run() {
            theTransport.sendMessage(theMessage);
            Lock lock = pendingLock.writeLock();
            lock.lock();
            pending--;
            lock.unlock();
        }
    }

    @Override
    public void sendAllMessagesNow() {
        if (this.theTransport != null) {
            theTransport.sendAllMessagesNow();
        }
    }

	public void startTurboMode() {
        if (this.theTransport != null) {
            theTransport.startTurboMode();
        }		
	}

    @Override
    public void reInit() {
        // This returns the instance to its state before beginMessaging. stopMessaging then does
        // nothing, and sends are allowed.
        shuttingDown = null;
    }
}
