package com.rennovio.framework.ui.component.valueupdates;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.osservices.DomainServicesFactory;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.domain.valueupdates.MultiRegisterRequestPayload;
import com.rennovio.domain.valueupdates.MultiRegisterResponsePayload;
import com.rennovio.domain.valueupdates.MultiValueUpdatePayload;
import com.rennovio.framework.ui.component.osservices.ClientOSServices;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.osservices.ReceiverTask;
import com.rennovio.metasys.MetasysProperties;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Value Update Transport Layer that bundles register and deregister requests to the device.
 */
public class MultiValueUpdateTransportImpl implements ValueUpdateTransport, ReceiverTask {
	// Use a log4j logger
	private static final Logger logger = LogManager.getLogger(MultiValueUpdateTransportImpl.class);
	private ValueUpdateReceiver theCallback = null;
	private MultiRegisterRequestPayload regReq = null; //request to register FQRs
	private int registerBundlingDelay = 250; //how much to delay sending the register message
	/**
	 * Fair locks, so waiting threads acquire in arrival order.
	 */
	private ReadWriteLock registerMsgLock = new ReentrantReadWriteLock(true); //be careful with the registration requests

	private MultiRegisterRequestPayload deregReq = null; //request to deregister FQRs
	private int deregisterBundlingDelay = 250; //how much to delay sending the deregister message
	private ReadWriteLock deregisterMsgLock = new ReentrantReadWriteLock(true); //be careful with the deregistration requests
	
	/**
	 * Default constructor.
	 */
	public MultiValueUpdateTransportImpl() {
		// Tell bottom layer that we are handling value updates from device.
		OSServicesFactory.getClientOSServices().registerTask(ClientOSServices.VALUE_UPDATE_TASK, this);
	}

	
	/**
	 * Sets the callback receiver for this transport.
	 * @param callback
	 */
	public void setCallback(ValueUpdateReceiver callback) {
		theCallback = callback;
	}
	
	/**
	 * Issues a registration or de-registration message based on the thread parameters.
	 * @param msgType Type of Message to send (2 register, 3 deregister, 7 deregister all).
	 */
	private void issueMsg(int msgType) {
		//handle register
		if (msgType == PayloadHeader.REGISTER_MSG) {
			// Holding the write lock makes send-then-clear atomic against register(). A
			// registration arriving after this block finds null and starts a fresh payload and a
			// fresh delay thread.
			Lock lock = registerMsgLock.writeLock();
			lock.lock(); //be loud
			// Registrations expect a reply carrying aliases. Deregistrations do not, which is why
			// a reply to one is rejected below.
			sendToDevice(msgType,true,regReq); //send the bundled payload
			// Resetting to null is the signal that the next register() call must build a new
			// payload and schedule its own send.
			regReq = null; //kill the old one
			lock.unlock(); //be quiet
		}
		//handle deregister
		if (msgType == PayloadHeader.DEREGISTER_MSG) {
			Lock lock = deregisterMsgLock.writeLock();
			lock.lock(); //be loud
			sendToDevice(msgType,false,deregReq);
			deregReq = null; //kill the old one
			lock.unlock(); //be quiet
		}
		
		//deregister all
		if (msgType == PayloadHeader.DEREGISTER_ALL) { //nothing to bundle, so just send the deregister all
			// Nothing is accumulated for type 7, so no lock or payload is involved.
			sendToDevice(msgType,false,null);
		}
	}

	/**
	 * Sends multi registration requests to the device.
	 * @param msgType the message type
	 * @param expectReply whether to expect a reply or not
	 * @param payload the payload to send
	 */
	private void sendToDevice(int msgType, boolean expectReply, Object payload) {
		// In config service mode nothing goes out. issueMsg still clears the bundle afterwards, so
		// those entries are dropped, not retried.
		boolean shouldSend = !MetasysProperties.serviceModeIsConfig();

		if (shouldSend) {
			OSServicesFactory
					.getClientOSServices().OSSendAsynchToDevice(
							msgType, OSServicesFactory.getLoggedInDevice(),
							ClientOSServices.REGISTRY_CACHE_TASK, ClientOSServices.VALUE_UPDATE_TASK,
							expectReply, payload);
		} else {
			logger.debug("NOT online so not sending this payload");
		}
	}
	
	public void register(String fqr, int propertyId) {
		boolean issueNow = false; //do we issue immediately
		Lock lock = registerMsgLock.writeLock();

		//issue registration
		lock.lock(); //be loud
		// Only the call that creates the payload schedules a send. For example, three registers
		// within 100 ms of each other produce one message with three entries after the 250 ms
		// delay.
		if (regReq == null) { //need to issue
			regReq = new MultiRegisterRequestPayload(); //build the registration request
			issueNow = true; //set to issue now because we will create a new delay thread
		}
		regReq.addRegistry(fqr, propertyId); //add the registry packet
		lock.unlock(); //be quiet
		// The thread is started after the lock is released, so the delay never holds up other
		// registrations.
		if (issueNow == true) {
			DelayThread dt = new DelayThread(PayloadHeader.REGISTER_MSG, registerBundlingDelay); //wait for the registry to partially collect
			dt.start();
		}
	}

	public void deregister(String fqr, int propertyId) {
		boolean issueNow = false; //do we issue immediately
		Lock lock = deregisterMsgLock.writeLock();

		//issue deregistration
		lock.lock(); //be loud
		if (deregReq == null) { //need to issue
			deregReq = new MultiRegisterRequestPayload(); //build the deregistration request
			issueNow = true; //set to issue now because we will create a new delay thread
		}
		deregReq.addRegistry(fqr, propertyId); //add the registry packet
		lock.unlock(); //be quiet
		if (issueNow == true) {
			// Same bundling as register, on its own lock and payload.
			DelayThread dt = new DelayThread(PayloadHeader.DEREGISTER_MSG, deregisterBundlingDelay); //deregister requests get bundled too
			dt.start();
		}
	}
	
	public void deregisterAll() {
		// A delay of 0 skips the sleep. The send still runs on its own thread, so the caller does
		// not block.
		DelayThread dt = new DelayThread(PayloadHeader.DEREGISTER_ALL, 0); //deregister all doesn't need to get bundled
		dt.start();
	}
	
	public void receiveReply(Object requester, Message theMessage) {
		// Get the header and message content.
		PayloadHeader theHeader = theMessage.getTheHeader();
		byte[] contents = (byte[])theMessage.getTheContents();

		if (theHeader == null) {
			throw new IllegalStateException("Bad Header.");
		}
		// Decode the payload contents.
		if (theHeader.getMsgType() == PayloadHeader.REGISTER_MSG) {
			handleRegisterPayload(requester, contents);
		} else if (theHeader.getMsgType() == PayloadHeader.DEREGISTER_MSG) {
			handleDeregisterPayload(requester, contents);
		} else {
			throw new UnsupportedOperationException("Unexpected Msg Type. [" + theHeader.getMsgType() + "]");
		}
	}

	/**
	 * Utility method to decode reply from Multi-Registration Request to the device.
	 * @param requester Requesting Registry Packet.
	 * @param contents Contents of the reply message.
	 */
	private void handleRegisterPayload(Object requester, Object contents) {
		MultiRegisterResponsePayload theReply = DomainServicesFactory.getDomainServices().decodeMultiRegisterPayload(contents);
		if (theReply == null) {
			throw new IllegalStateException("Unable to Decode Msg.");
		}
		//BUILD THE FQRS AND PROPERTIES ARRAY
		for (String fqr : theReply.getObjectList()) {
			// Each alias is passed to the callback, which must be set through setCallback before
			// replies arrive.
			for (int propId : theReply.getPropList(fqr)) {
				Integer propIdInteger = propId;
				Long alias = theReply.getAlias(fqr, propIdInteger); //grab the alias for this object on Metasys
				theCallback.setAlias(fqr, propIdInteger, alias); //register the alias back at the VUM layer
			}
		}
	}

	/**
	 * Utility method for a reply to a Deregistration Request to the device.
	 * @param requester Requesting Registry Packet.
	 * @param contents Contents of the reply message.
	 */
	private void handleDeregisterPayload(Object requester, Object contents) {
		// We are not expecting a reply from a Deregister Request
		throw new UnsupportedOperationException("Received reply to Deregister. NONE expected.");
	}
	
	public void receiveRequest(Object requester, Message theMessage) {
		// Get the header and message content.
		PayloadHeader theHeader = theMessage.getTheHeader();
		byte[] contents = (byte[])theMessage.getTheContents();
 
		if (theHeader == null) {
			throw new IllegalStateException("Bad Header.");
		}
		// Only type 4 value updates are accepted. The 0 status reply is sent only when the header
		// asks for one.
		if (theHeader.getMsgType() == PayloadHeader.VALUE_UPDATE_MSG) {
			//this is a value update
			handleValueUpdatePayload(requester, contents);

			if (theHeader.isReplyNeeded()) {
				// Client app is sending this msg back to receiver
				OSServicesFactory.getClientOSServices()
				.OSReplyToDevice(requester, 0); 
			}
		} else {
			throw new UnsupportedOperationException("Unexpected Msg Type [" + theHeader.getMsgType() + "]");
		}
	}

	/**
	 * Utility method to decode a Value Update request from the device.
	 * @param requester Registering Requester object.
	 * @param contents Contents of the message. These are the UDTs.
	 */
	private void handleValueUpdatePayload(Object requester, Object contents) {
		MultiValueUpdatePayload theValue = DomainServicesFactory.getDomainServices().decodeMultiValueUpdatePayload(contents);
		if (theValue == null) {
			throw new IllegalStateException("Unable to Decode Msg.");
		}
		Map<Long,List<Property>> values = theValue.getValues(); 
		for (Long alias : values.keySet()) {
			List<Property> updates = values.get(alias);
			// An alias mapped to a null list is skipped.
			if (updates == null) {
				//no updates
			}
			else {				
				for (Property newProperty : updates) {
					theCallback.valueUpdated(alias, newProperty); //tell the receiver that the value was updated
				}
			}
		}
	}
	
	/**
	 * Utility thread to make a delay request to bundle multiple registration/deregistration requests into a single request to the device.
	 *
	 */
	private class DelayThread extends Thread {
		private int delay = 0; //how long to delay
		private int msgType = -1; //what type of message it is
		
		/**
		 * Constructor for this delay thread.
		 * @param msgType Type of the Message that is delayed.
		 * @param delay How many milliseconds to delay the message.
		 */
		private DelayThread(int msgType, int delay) {
			this.msgType = msgType;
			this.delay = delay;
		}

		/**
		 * Main run function.
		 */
		public void run() {
			if (delay > 0) {
				try {
					// An interrupt cuts the sleep short, and the message is then issued at once.
					Thread.sleep(delay); //sleep for the delay amount
				}
				catch (Exception e) {}
			}
			issueMsg(msgType); //issue the msg
		}
	}
}
