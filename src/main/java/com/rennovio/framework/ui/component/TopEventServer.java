package com.rennovio.framework.ui.component;

import java.util.ArrayList;
import java.util.List;

import com.rennovio.domain.event.EventResult;
import com.rennovio.domain.osservices.DomainServicesFactory;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.framework.ui.component.event.TopEventListener;
import com.rennovio.framework.ui.component.osservices.ClientOSServices;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.osservices.ReceiverTask;

/**
 * Receives the top (highest priority) event from the server's top event task and hands it to its
 * listeners. It registers with the server like the device list server and the messenger do:
 * message 2 registers, message 3 deregisters.
 */
public class TopEventServer implements ReceiverTask {

	/**
	 * Declared before the static block, because static initializers run in textual order and the
	 * registration below needs this instance.
	 */
	private static final TopEventServer theInstance = new TopEventServer();

	static {
		// Runs once when the class is loaded, so the task is registered before any caller can
		// reach instance().
		OSServicesFactory.getClientOSServices().registerTask(ClientOSServices.TOP_EVENT_SERVER_TASK_UI, theInstance);
	}

	private final List<TopEventListener> listeners = new ArrayList<TopEventListener>();

	private boolean registered = false;

	private TopEventServer() {
	}

	public static TopEventServer instance() {
		return theInstance;
	}

	public synchronized void addListener(TopEventListener listener) {
		// Null and duplicate listeners are ignored, so each listener gets each event once.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(TopEventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Registers with the server for top event changes; does nothing when already registered.
	 */
	public synchronized void registerForTopEventChanges() {
		if (registered) {
			return;
		}
		registered = true;
		send(2);
	}

	/**
	 * Deregisters from the server; does nothing when not registered.
	 */
	public synchronized void deregisterForTopEventChanges() {
		if (!registered) {
			return;
		}
		registered = false;
		send(3);
	}

	/**
	 * Stops receiving top events (at logout).
	 */
	public void stop() {
		// Listeners stay in place; only the server registration is dropped.
		deregisterForTopEventChanges();
	}

	/**
	 * Register and deregister send the same payload; only the message type differs.
	 */
	private void send(int msgType) {
		Object payload = DomainServicesFactory.getDomainServices().buildTopEventRegisterPayload();
		OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(msgType, OSServicesFactory.getLoggedInDevice(),
				ClientOSServices.TOP_EVENT_SERVER_TASK, ClientOSServices.TOP_EVENT_SERVER_TASK_UI, false, payload);
	}

	public void receiveReply(Object theAgentRequesting, Message theMessage) {
		throw new UnsupportedOperationException("No Replies expected from OS in TopEventServer.");
	}

	/**
	 * A top event message: the decoded event goes to every listener, which then update the alarm
	 * icon.
	 */
	public void receiveRequest(Object theAgentRequesting, Message theMessage) {
		PayloadHeader header = theMessage.getTheHeader();
		if (header == null) {
			throw new IllegalStateException("Bad Header.");
		}
		EventResult topEvent = DomainServicesFactory.getDomainServices().decodeTopEventPayload(theMessage.getTheContents());
		List<TopEventListener> current;
		synchronized (this) {
			// The copy lets listeners run outside the lock and add or remove listeners during
			// delivery.
			current = new ArrayList<TopEventListener>(listeners);
		}
		for (TopEventListener listener : current) {
			listener.getTopEvent(topEvent);
			listener.updateAlarmIcon();
		}
	}
}
