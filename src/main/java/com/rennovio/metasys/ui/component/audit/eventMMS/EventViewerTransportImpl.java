/*
 * Single instance that registers itself as the client's event view task when the class loads,
 * sends open and close view registrations to the server's event view coordinator, and receives
 * view list updates. Incoming replies and requests are decoded into EventListItemPayload objects
 * and handed to listeners later on the Swing event thread through invokeLater. Only
 * sendOpenRequest stamps the event view task id on the filter, so a filter that has been opened
 * still carries that id when it is later passed to stop or sendCloseRequest.
 */
package com.rennovio.metasys.ui.component.audit.eventMMS;

import com.rennovio.domain.osservices.DomainServicesFactory;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.filterview.DataFilter;
import com.rennovio.framework.ui.component.osservices.ClientOSServices;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.osservices.ReceiverTask;
import com.rennovio.framework.ui.util.ListenerList;
import com.rennovio.framework.ui.util.WeakListenerList;

import java.util.List;

import javax.swing.SwingUtilities;

public class EventViewerTransportImpl implements EventViewerTransport,ReceiverTask, IDisposable
{
	private ListenerList<EventViewerListener> listeners = (ListenerList) new WeakListenerList();
	/**
	 * Declared before the static block; static initialisers run in textual order, so theInstance
	 * already exists when it is registered.
	 */
	private static EventViewerTransportImpl theInstance = new EventViewerTransportImpl();

	static
	{
		//Register the single instance as the event view task
		OSServicesFactory.getClientOSServices().registerTask(ClientOSServices.EVENT_VIEW_TASK, theInstance);
	}//end static init

	public static EventViewerTransportImpl instance() { return theInstance; } 

	public void stop(DataFilter filter, String serverID)
	{
		sendCloseRequest(filter, serverID);
	}//end stop
	
	public void sendOpenRequest(DataFilter filter, String serverID)
	{
		// Sets the task id before the payload is built, so the id becomes part of the
		// registration.
		filter.setTaskId(ClientOSServices.EVENT_VIEW_TASK);
		Object payload = DomainServicesFactory.getDomainServices().buildViewRegistrationPayload(filter);

		//The ClientOSServices routes the message (view registration)
		OSServicesFactory.getClientOSServices().OSSendRoutedMsg(serverID, 
				PayloadHeader.OPEN_VIEW_MSG, OSServicesFactory.getLoggedInDevice(), ClientOSServices.EVENT_VIEW_COORDINATOR_TASK, 
				ClientOSServices.EVENT_VIEW_TASK, false, payload);		
	}//end sendOpenRequest

	public void sendCloseRequest(DataFilter filter, String serverID)
	{
		Object payload = DomainServicesFactory.getDomainServices().buildViewRegistrationPayload(filter);

		//The ClientOSServices routes the message (view deregistration)
		OSServicesFactory.getClientOSServices().OSSendRoutedMsg(serverID, 
				PayloadHeader.CLOSE_VIEW_MSG, OSServicesFactory.getLoggedInDevice(), ClientOSServices.EVENT_VIEW_COORDINATOR_TASK, 
				ClientOSServices.EVENT_VIEW_TASK, false, payload);		
	}//end sendCloseRequest

	/**
	 * Any message type other than a view list update still notifies listeners, with a null
	 * payload; a missing header throws.
	 */
	public void receiveReply(Object source, Message message)
	{
		PayloadHeader ph = message.getTheHeader();
		Object payload = message.getTheContents();

		if (ph == null) { throw new IllegalStateException("Bad Header."); }//end if

		if (ph.getMsgType() == PayloadHeader.VIEW_LIST_UPDATE_MSG)
		{
			handleViewListPayload(source, payload);
		}
		else
		{
			handleViewListPayload(source, null);
		}//end if else
	}//end receiveReply

	public void receiveRequest(Object source, Message message)
	{
		PayloadHeader ph = message.getTheHeader();
		Object payload = message.getTheContents();

		if (ph == null) { throw new IllegalStateException("Bad Header."); }//end if

		if (ph.getMsgType() == PayloadHeader.VIEW_LIST_UPDATE_MSG)
		{
			handleViewListPayload(source, payload);
			
			// The reply of 0 is sent only after the payload has been handled and its notification
			// scheduled.
			if (ph.isReplyNeeded())
			{
				OSServicesFactory.getClientOSServices().OSReplyToDevice(source, 0);
			}//end if
		}
		else
		{
			// Requests accept only view list updates; other types throw.
			throw new UnsupportedOperationException("Unexpected Msg Type.");
		}//end if else
	}//end receiveRequest

	private void handleViewListPayload(Object source, Object payload)
	{
		//Decode the payload and call the listener
		EventListItemPayload payloadObject = null;

		// A null payload skips decoding and listeners receive null.
		if(payload != null)
		{
			payloadObject = DomainServicesFactory.getDomainServices().decodeEventListPayload(payload);
		}//end if

		eventListItemPayload(payloadObject);
	}//end handleViewListPayload

	public void addListener(EventViewerListener listener) 
	{
			listeners.add(listener);
	}//end addListener

	public void removeListener(EventViewerListener listener) 
	{
			listeners.remove(listener);
	}//end removeListener

	/**
	 * Returns before any listener runs, because notification is queued on the Swing event thread.
	 */
	public void eventListItemPayload(EventListItemPayload payloadObject)
	{
		SwingUtilities.invokeLater(new ListenerNotifierThread(payloadObject, listeners));
	}//end eventListItemPayload

	/**
	 * Clears only the listeners; the task registration made at class load stays in place.
	 */
	public void cleanUp()
	{
		listeners.clear();
	}//end cleanUp

	/**
	 * A Runnable run on the Swing event thread, not a separate thread; it shares the outer
	 * listener list object.
	 */
	private class ListenerNotifierThread implements Runnable 
	{

		private EventListItemPayload payload = null;
		private ListenerList<EventViewerListener> listeners = null;
		public ListenerNotifierThread(EventListItemPayload payload, ListenerList<EventViewerListener> listeners) 
		{
				this.payload = payload;
				this.listeners = listeners;
		}//end ListenerNotifierThread

		@Override
		public void run() 
		{
			// The list is read when run executes, so the set of listeners is taken at that moment,
			// not when the notification was queued.
			for (EventViewerListener listener : (List<EventViewerListener>) (List) listeners.getListeners()) 
			{
					listener.eventPayload(payload);
			}//end for
		}//end run
	};//end ListenerNotifierThread
}//end EventViewerTransportImpl
