package com.rennovio.framework.ui.component.messenger;

import com.rennovio.domain.devicelist.DeviceState;
import com.rennovio.domain.osservices.DomainServicesFactory;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.devicelist.DeviceListListener;
import com.rennovio.framework.ui.component.devicelist.DeviceListServer;
import com.rennovio.framework.ui.component.event.UpdateMessengerIconEvent;
import com.rennovio.framework.ui.component.osservices.ClientOSServices;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.osservices.ReceiverTask;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.Collection;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MessengerReceiver implements ReceiverTask,
										  DeviceListListener,
										  DirectableComponent
{
	// ensure that all this class's STATIC members are fully constructed
	// before we continue. causes OSServices to ask us for our (static) ID
	// and to register ourself (ReceiverTask) into OSServices, as well
	// as to start for DEVICE notifications from Device Pinger-Upper...
	private static MessengerReceiver theInstance =
		new MessengerReceiver();

	// register as the messenger UI task and listen for device state changes
	static {
		// This runs after theInstance is assigned, so OSServices and the device list server never
		// see a null receiver.
		OSServicesFactory.getClientOSServices().registerTask(ClientOSServices.MESSENGER_TASK_UI, theInstance);
		DeviceListServer.instance().addListener(theInstance);
	}
	
	/**
	 * This logger is declared after theInstance and the static block, so it is still null while
	 * the constructor and the registration calls above run. Nothing reached from them may log
	 * through it.
	 */
	private final static Logger logger = LogManager.getLogger(MessengerReceiver.class);

	
	/**
	 * This is a HashSet, so listeners are called in no set order, and adding the same listener
	 * twice has no effect. A listener that adds or removes listeners from inside a handle call
	 * would break the iteration in receiveRequest with a ConcurrentModificationException.
	 */
	private Set<MessengerListener> listeners =  new HashSet<MessengerListener>();
	/**
	 * Only stop() reads this flag. start() does not check it, so each call to start() sends
	 * another registration.
	 */
	boolean started = false;
	/**
	 * This remembers the last offline state of the root device, so updateDeviceStates can tell an
	 * offline-to-online transition apart from a device that stays online.
	 */
	private boolean deviceOffline = false;
	
	private boolean hasMsgs = false;
	
	private DirectableComponentHelper componentHelper = new DirectableComponentHelper();
	
	public static MessengerReceiver instance() {
		return theInstance;
	}
	public void setHasMsgs(boolean hasMsgs) {
		this.hasMsgs = hasMsgs;
	}
	
	public boolean hasMsgs() {
		return hasMsgs;
	}
	
	/**
	 * when a new message (or things have changed like user in/out) happen,
	 * you want to execute the handleMessengerMsg and handleUserUpdate methods
	 * that are appropriate for this listener.
	 * @param aListener the listener to add to the list of listeners.
	 */
	public void addListener(MessengerListener aListener) {
		this.listeners.add(aListener);
	}
	
	

	/** 
	 * add a component change listener that is notified when the messenger icon needs updating
	 */
	public void addComponentChangedListener(ComponentChangedListener arg0) {
		
		getComponentHelper().addComponentChangedListener(arg0);

	}



	@Override
	public void fireComponentChangedEvent(EventObject event) {
		getComponentHelper().fireComponentChangedEvent(event);

	}



	@Override
	public void removeComponentChangedListener(
			ComponentChangedListener arg0) {
		
	    getComponentHelper().removeComponentChangedListener(arg0);

	}



	/**
	 * @return
	 */
	private DirectableComponentHelper getComponentHelper() {
		return this.componentHelper;
	}
	
	
	
	/**this method removes a listener from a list of subcribed listeners
	 *
	 * @param aListener the listener to be removed from above list.
	 */
	public void removeListener(MessengerListener aListener) {
		this.listeners.remove(aListener);
	}

	/** this method is used by device comm packages if a reply is received
	 * to a message you send asynchronously, aka inherently by messengerReceiver
	 * class. however, there will be no replies.
	 */
	public void receiveReply(Object theAgentRequesting, Message theMessage) {

	}

	/** this method is called by the underlying DeviceComm stuff when
	 * it receives a message for the following reasons: it is addressed
	 * to us (aka the messengerServer class) from another user, it is a
	 * message from the server saying someone has logged in/out, etc..
	 *
	 */
	public void receiveRequest(Object theAgentRequesting, Message theMessage) {

		// The header is null-checked before its type is read, so a headerless message fails with a
		// clear IllegalStateException rather than a NullPointerException.
		PayloadHeader theHeader = theMessage.getTheHeader();
		Object theContents = theMessage.getTheContents();
		if (theHeader == null)
			throw new IllegalStateException("Bad Header.");

		// Type 18 carries a user message and type 19 carries the logged-in user list. Any other
		// type throws before the icon event, so the icon is only refreshed for these two.
		if (theHeader.getMsgType() == PayloadHeader.MESSENGER_MSG) {
			// this is a message from another user
			for (MessengerListener aListener:this.listeners) {
				aListener.handleMessengerMsg(theContents);
			}


		} else if (theHeader.getMsgType() == PayloadHeader.USER_UPDATE) {
			// this is a message notifying us that a new user has logged in
			// or out of ME4U. it will contain a list of logged in users
			// in the theContents object.
			for (MessengerListener aListener:this.listeners) {
				aListener.handleUserUpdate(theContents);
			}

		} else {
			throw new UnsupportedOperationException("Unexpected Msg Type.");
		}
		// This check runs after the listeners have already been handed the contents. A message
		// that asks for a reply is still delivered, then throws, and no icon event is fired for
		// it.
		if (theHeader.isReplyNeeded())
			throw new IllegalArgumentException("No Reply available when required-by-server for DeviceStateMsg.");

		// The icon event fires only after every listener returned normally, for either message
		// type.
		fireComponentChangedEvent(new UpdateMessengerIconEvent(this));
	}

	/** marks this receiver as started and registers it with the server
	 * for messenger messages.
	 */
	public void start() {
		this.started  =true;
		this.registerForMessengerChanges();
	}



	/** this is the inverse of the registerForMessengerChanges method.
	 * it deregisters this server for updates of value changes.
	 */
	public void stop() {
		// This guard makes a repeated stop(), or a stop() without a start(), send no
		// deregistration.
		if (!this.started) return;
		this.started=false;
		deregisterForMessengerChanges();
	}

	/** register the logged in user with the messenger server task
	 * of the logged in device.
	 */
	private void registerForMessengerChanges() {
		Object payload = DomainServicesFactory.getDomainServices().
							buildMessengerRegisterPayload(
								FrameworkProperties.userName);

		// REGISTER_MSG registers. deregisterForMessengerChanges sends the same payload to the
		// same task from MESSENGER_TASK_UI and differs only in DEREGISTER_MSG, so keep the two
		// calls in step.
		OSServicesFactory.getClientOSServices().
						OSSendAsynchToDevice(
							PayloadHeader.REGISTER_MSG,
							OSServicesFactory.getLoggedInDevice(),
							ClientOSServices.MESSENGER_SERVER_TASK,
							ClientOSServices.MESSENGER_TASK_UI,
							false,
							payload);
	}


	/**
	 * This is the inverse of registerForMessengerChanges. It uses DEREGISTER_MSG with the same
	 * user-name payload.
	 */
	private void deregisterForMessengerChanges() {
		Object payload = DomainServicesFactory.getDomainServices().
							buildMessengerRegisterPayload(
								FrameworkProperties.userName);

		OSServicesFactory.getClientOSServices().
						OSSendAsynchToDevice(PayloadHeader.DEREGISTER_MSG,
									 OSServicesFactory.getLoggedInDevice(),
									 ClientOSServices.MESSENGER_SERVER_TASK,
									 ClientOSServices.MESSENGER_TASK_UI,
									 false,
									 payload);
	}


	@Override
	public void updateDeviceStates(Collection<DeviceState> deviceStates) {
		for(DeviceState state : deviceStates) {
			// Only the state of the root device's host is considered. States for other hosts are
			// ignored.
			if(state.getHostName().equals(WizardUtil.getHostNameOfDevice(FrameworkProperties.getRootDeviceReference()))) {
				// Re-register when the root device comes back from offline, or on any restart even
				// if it was never seen offline. A restarted device has to be told about this user
				// again.
				if( (this.deviceOffline && !state.is_isOffline()) || state.is_isRestart() ) {
					logger.info("Device is back online (previously offline");
					this.registerForMessengerChanges();
				}
				// This is updated after the check, so the check compares against the previous
				// state. For example, offline true followed by online re-registers once, and
				// online followed by online does not.
				this.deviceOffline = state.is_isOffline();
			}
		}
		
	}

}
