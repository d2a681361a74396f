/*
 * Singleton that sends asynchronous CAF read and write messages to the logged-in device and routes
 * each reply, by its invoke id, back to the listener that asked for it. The public list methods
 * split requests into online queues (empty archive) and offline queues. Each queue is gated by a
 * one-permit semaphore, so it has a single request in flight; a reply or timeout releases the
 * permit and sends the next queued item. Every send stores its listener in idToInstanceMap and a
 * timeout task in idToTimerMap; queued sends also record their queue in idToModeMap. Incoming
 * messages cancel the timeout, decode the payload and hand it to the listener on the Swing event
 * thread. On a timeout or an unusable message, readError or writeError notifies the listener
 * instead.
 */
package com.rennovio.metasys.ui.component.trunkutilities;

import com.rennovio.domain.core.Pair;
import com.rennovio.domain.osservices.DomainServicesFactory;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.domain.trunkutilities.CafModel;
import com.rennovio.domain.trunkutilities.TrunkUtilitiesMmsReply;
import com.rennovio.domain.trunkutilities.TrunkUtilitiesMmsRequest;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.ui.component.osservices.ClientOSServices;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.osservices.ReceiverTask;
import com.rennovio.metasys.MetasysProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CafApiTransport implements ReceiverTask
{
	/**
	 * Maps an invoke id to the listener waiting for its reply; the entry is removed once the
	 * listener is notified, or by removeListener.
	 */
	private static Map<Object, CafApiReplyListener> idToInstanceMap = null;
	/**
	 * Maps an invoke id to its pending timeout task; entries are removed on cancel and in
	 * readError and writeError.
	 */
	private static Map<Object, TrackerTimeoutTimerTask> idToTimerMap = null;
	private static CafApiTransport theInstance = null;
	private static final Logger logger = LogManager.getLogger(CafApiTransport.class);
	/**
	 * These four FIFO queues hold requests waiting for their semaphore's permit; the head is
	 * always sent first.
	 */
	private final List<Pair<TrunkUtilitiesMmsRequest, CafApiReplyListener>> readOfflineRequests = Collections.synchronizedList(new ArrayList<Pair<TrunkUtilitiesMmsRequest, CafApiReplyListener>>());
	private final List<Pair<TrunkUtilitiesMmsRequest, CafApiReplyListener>> readOnlineRequests = Collections.synchronizedList(new ArrayList<Pair<TrunkUtilitiesMmsRequest, CafApiReplyListener>>());
	private final List<Pair<CafModel, CafApiReplyListener>> writeOfflineRequests = Collections.synchronizedList(new ArrayList<Pair<CafModel, CafApiReplyListener>>());
	private final List<Pair<CafModel, CafApiReplyListener>> writeOnlineRequests = Collections.synchronizedList(new ArrayList<Pair<CafModel, CafApiReplyListener>>());
	/**
	 * Records which queue a queued send came from, so its reply or timeout releases the matching
	 * semaphore; sends from readExposedCafObjects and readAllCafObjects get no entry.
	 */
	private final Map<Object, Mode> idToModeMap = Collections.synchronizedMap(new HashMap<Object, Mode>());

	/**
	 * Each semaphore has one permit: sendNext takes it with tryAcquire, and only the handler that
	 * removes the id's mode entry gives it back.
	 */
	private final Semaphore readOfflineSemaphore = new Semaphore(1);
	private final Semaphore writeOfflineSemaphore = new Semaphore(1);
	private final Semaphore readOnlineSemaphore = new Semaphore(1);
	private final Semaphore writeOnlineSemaphore = new Semaphore(1);

	public static final int QUERY_SIZE = FrameworkProperties.getCafBatchSize();

	// timeout for the entire tracker process
	private Timer trackerTimeoutTimer = null;
	/**
	 * Every scheduled timeout uses this delay.
	 */
	private long trackerTimeoutMillis = MetasysProperties.getPropsDataAccessTrackerTimeoutMillis();

	/**
	 * The instance is created before the maps, but the constructor does not touch them, and
	 * registration of the CAF_DATA_ACCESS task only starts once all three exist.
	 */
	static
	{
		theInstance = new CafApiTransport();
		idToInstanceMap = Collections.synchronizedMap(new HashMap<Object, CafApiReplyListener>());
		idToTimerMap = Collections.synchronizedMap(new HashMap<Object, CafApiTransport.TrackerTimeoutTimerTask>());

		// Register the trunk utilities message service
		OSServicesFactory.getClientOSServices().registerTask(ClientOSServices.CAF_DATA_ACCESS,
				CafApiTransport.getInstance());
	}

	private CafApiTransport()
	{
		// The timer thread is a daemon (the true flag), so pending timeouts do not keep the JVM
		// alive; every timeout task runs on this one thread.
		trackerTimeoutTimer = new Timer("CafApiTransport Timer", true);
	}

	/**
	 * @return the single instance
	 */
	public static CafApiTransport getInstance()
	{
		return theInstance;
	}

	/**
	 * make an asynchronous call to read the exposed CAF objects
	 */
	public void readExposedCafObjects(TrunkUtilitiesMmsRequest trunkUtilitiesMmsRequest,
			CafApiReplyListener listener)
	{
		// Sent at once, with no queue, no semaphore and no idToModeMap entry, so its reply or
		// timeout frees no permit.
		int invokeId = OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(
				PayloadHeader.GET_ALL_BACNET_EXPOSED_CAF_OBJECTS,
				OSServicesFactory.getLoggedInDevice(), ClientOSServices.CAF_DATA_ACCESS,
				ClientOSServices.CAF_DATA_ACCESS, true, trunkUtilitiesMmsRequest);
		if (logger.isDebugEnabled())
		{
			logger.debug("invokeId: " + invokeId);
		}
		// keep a reference to the listener to notify of the data
		idToInstanceMap.put(invokeId, listener);

		// With State.Read, an expiry reports through readError to this listener's updateData.
		scheduleTrackerTimeoutTask(invokeId, State.Read);
	}

	/**
	 * make an asynchronous call to read all CAF objects
	 */
	public void readAllCafObjects(TrunkUtilitiesMmsRequest trunkUtilitiesMmsRequest,
			CafApiReplyListener listener)
	{
		// Same immediate, unqueued path as readExposedCafObjects, using a different message type.
		int invokeId = OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(
				PayloadHeader.GET_ALL_CAF_OBJECTS, OSServicesFactory.getLoggedInDevice(),
				ClientOSServices.CAF_DATA_ACCESS, ClientOSServices.CAF_DATA_ACCESS, true,
				trunkUtilitiesMmsRequest);
		if (logger.isDebugEnabled())
		{
			logger.debug("invokeId: " + invokeId);
		}
		// keep a reference to the listener to notify of the data
		idToInstanceMap.put(invokeId, listener);

		scheduleTrackerTimeoutTask(invokeId, State.Read);
	}

	/**
	 * queue the read requests and send them one at a time per online/offline mode
	 */
	public void readCafData(List<TrunkUtilitiesMmsRequest> readTrunkMmsRequests,
			CafApiReplyListener listener)
	{
		// Example: three requests, two with an empty archive and one with an archive, put two in
		// the online queue and one in the offline queue; each queue then sends its head if its
		// permit is free.
		for (TrunkUtilitiesMmsRequest readTrunkMmsRequest : readTrunkMmsRequests)
		{
			if (readTrunkMmsRequest.getArchive().isEmpty())
			{
				readOnlineRequests.add(new Pair<>(readTrunkMmsRequest, listener));
			}
			else
			{
				readOfflineRequests.add(new Pair<>(readTrunkMmsRequest, listener));
			}
		}

		if (!readOnlineRequests.isEmpty())
		{
			sendNextOnlineReadRequest();
		}

		if (!readOfflineRequests.isEmpty())
		{
			sendNextOfflineReadRequest();
		}

	}

	/**
	 * make an asynchronous call to read CAF data
	 */
	private void readCafData(TrunkUtilitiesMmsRequest readTrunkMmsRequest, CafApiReplyListener listener)
	{
		// Reached only from the sendNext read methods, after they have taken the queue's permit.
		int invokeId = OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(
				PayloadHeader.READ_CAF_PROPERTIES, OSServicesFactory.getLoggedInDevice(),
				ClientOSServices.CAF_DATA_ACCESS, ClientOSServices.CAF_DATA_ACCESS, true,
				readTrunkMmsRequest);
		if (logger.isDebugEnabled())
		{
			logger.debug("invokeId: " + invokeId);
		}
		// keep a reference to the listener to notify of the data
		idToInstanceMap.put(invokeId, listener);
		// The mode is chosen by the same empty-archive test used for queue selection, so the reply
		// releases the same semaphore the send took.
		idToModeMap.put(invokeId, readTrunkMmsRequest.getArchive().isEmpty() ? Mode.ONLINE
				: Mode.OFFLINE);

		scheduleTrackerTimeoutTask(invokeId, State.Read);
	}

	/**
	 * queue the write requests and send them one at a time per online/offline mode
	 */
	public void writeCafData(List<CafModel> cafModelsList,
			CafApiReplyListener listener)
	{
		// Same online/offline split as readCafData, based on the model's archive.
		for (CafModel cafModel : cafModelsList)
		{
			if (cafModel.getArchive().isEmpty())
			{
				writeOnlineRequests.add(new Pair<CafModel, CafApiReplyListener>(cafModel, listener));
			}
			else
			{
				writeOfflineRequests.add(new Pair<CafModel, CafApiReplyListener>(cafModel, listener));
			}
		}

		if (!writeOnlineRequests.isEmpty())
		{
			sendNextOnlineWriteRequest();
		}

		if (!writeOfflineRequests.isEmpty())
		{
			sendNextOfflineWriteRequest();
		}

	}

	/**
	 * make an asynchronous call to write CAF data
	 */
	private void writeCafData(CafModel cafModel, CafApiReplyListener listener)
	{
		// Note this request is 'asynchronous'
		int invokeId = OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(
				PayloadHeader.WRITE_CAF_PROPERTIES, OSServicesFactory.getLoggedInDevice(),
				ClientOSServices.CAF_DATA_ACCESS, ClientOSServices.CAF_DATA_ACCESS, true, cafModel);
		if (logger.isDebugEnabled())
		{
			logger.debug("invokeId: " + invokeId);
		}

		// keep a reference to the listener to notify of the data
		idToInstanceMap.put(invokeId, listener);
		idToModeMap.put(invokeId, cafModel.getArchive().isEmpty() ? Mode.ONLINE : Mode.OFFLINE);

		// State.Write makes an expiry release a write semaphore and report through writeError.
		scheduleTrackerTimeoutTask(invokeId, State.Write);

	}

	@Override
	public void receiveReply(Object invokeId, Message message)
	{
		// The task is read before cancelling because cancelling removes it from idToTimerMap, and
		// failRequest needs it to run the timeout path by hand.
		TrackerTimeoutTimerTask task = idToTimerMap.get(invokeId);
		cancelTrackerTimeoutTask(invokeId); // cleared
		PayloadHeader ph = message.getTheHeader();
		Object payload = message.getTheContents();

		if (ph == null)
		{
			logger.error("Bad Header");
			failRequest(invokeId, task, 400);
			return;
		}

		// Write replies go to the write handler; read and both get-all types share the read
		// handler.
		if (ph.getMsgType() == PayloadHeader.WRITE_CAF_PROPERTIES)
		{
			handleWriteResponsePayload(invokeId, payload);
		}

		else if (ph.getMsgType() == PayloadHeader.READ_CAF_PROPERTIES
				|| ph.getMsgType() == PayloadHeader.GET_ALL_CAF_OBJECTS
				|| ph.getMsgType() == PayloadHeader.GET_ALL_BACNET_EXPOSED_CAF_OBJECTS)
		{
			handlePayload(invokeId, payload);
		}
		else
		{
			logger.error("Unexpected Msg Type.");
			failRequest(invokeId, task, 269);
		}
	}

	@Override
	public void receiveRequest(Object invokeId, Message message)
	{
		// Handles device-initiated messages, which can only be READ or WRITE; an error here goes
		// straight to readError.
		cancelTrackerTimeoutTask(invokeId); // cleared
		PayloadHeader ph = message.getTheHeader();
		Object payload = message.getTheContents();

		if (ph == null)
		{
			logger.error("Bad Header");
			readError(invokeId, 400);
			return;
		}

		if (ph.getMsgType() == PayloadHeader.READ_CAF_PROPERTIES)
		{
			handlePayload(invokeId, payload);
		}
		else if (ph.getMsgType() == PayloadHeader.WRITE_CAF_PROPERTIES)
		{
			handleWriteResponsePayload(invokeId, payload);
		}
		else
		{
			logger.error("Unexpected Msg Type.");
			readError(invokeId, 269);

		}
		// Code 0 is sent only after handling; a decode exception thrown above skips the reply.
		if (ph.isReplyNeeded())
		{
			// reply to the sender when it asks for one
			OSServicesFactory.getClientOSServices().OSReplyToDevice(invokeId, 0);
		}
	}

	/**
	 *
	 * @param invokeId
	 * @param payload
	 */
	private void handlePayload(Object invokeId, Object payload)
	{
		// A missing mode, such as a reply with no matching request, releases no permit.
		final Mode mode = idToModeMap.remove(invokeId);

		// The permit is released and the next request sent before decoding, so a decode failure
		// thrown below still lets the queue advance.
		if (mode == Mode.ONLINE)
		{
			readOnlineSemaphore.release();
			sendNextOnlineReadRequest();
		}
		else if (mode == Mode.OFFLINE)
		{
			readOfflineSemaphore.release();
			sendNextOfflineReadRequest();
		}

		// just decode the response here
		CafModel exposedCafObjectsModel = DomainServicesFactory.getDomainServices()
				.decodeCafModelResponsePayload(payload);
		// On a failed decode the listener is not notified and its entry stays in idToInstanceMap.
		if (exposedCafObjectsModel == null)
		{
			throw new IllegalStateException("Unable to Decode Tailored Summary Msg.");
		}

		if (logger.isDebugEnabled())
		{
			logger.debug("replyId: " + invokeId);
		}

		// get a reference to the listener, notify it, and remove it from map
		notifyListeners(invokeId, exposedCafObjectsModel);
	}

	/**
	 * Synchronized on the instance, so the caller, timer and receiver threads cannot take the same
	 * head twice. Example: with three queued and the permit free, the first is sent, the next
	 * tryAcquire fails and the loop breaks, leaving two to wait for a reply.
	 */
	private synchronized void sendNextOfflineReadRequest()
	{
		while (!readOfflineRequests.isEmpty())
		{
			if (readOfflineSemaphore.tryAcquire())
			{
				final Pair<TrunkUtilitiesMmsRequest, CafApiReplyListener> next = readOfflineRequests.get(0);
				readOfflineRequests.remove(next);
				readCafData(next.getLeft(), next.getRight());
			}
			else
			{
				break;
			}
		}
	}

	/**
	 * Online read counterpart of sendNextOfflineReadRequest.
	 */
	private synchronized void sendNextOnlineReadRequest()
	{
		while (!readOnlineRequests.isEmpty())
		{
			if (readOnlineSemaphore.tryAcquire())
			{
				final Pair<TrunkUtilitiesMmsRequest, CafApiReplyListener> next = readOnlineRequests.get(0);
				readOnlineRequests.remove(next);
				readCafData(next.getLeft(), next.getRight());
			}
			else
			{
				break;
			}
		}
	}

	/**
	 * Offline write counterpart; its permit is released in handleWriteResponsePayload or on
	 * timeout.
	 */
	private synchronized void sendNextOfflineWriteRequest()
	{
		while (!writeOfflineRequests.isEmpty())
		{
			if (writeOfflineSemaphore.tryAcquire())
			{
				final Pair<CafModel, CafApiReplyListener> next = writeOfflineRequests.get(0);
				writeOfflineRequests.remove(next);
				writeCafData(next.getLeft(), next.getRight());
			}
			else
			{
				break;
			}
		}
	}

	/**
	 * Online write counterpart, gated by writeOnlineSemaphore.
	 */
	private synchronized void sendNextOnlineWriteRequest()
	{
		while (!writeOnlineRequests.isEmpty())
		{
			if (writeOnlineSemaphore.tryAcquire())
			{
				final Pair<CafModel, CafApiReplyListener> next = writeOnlineRequests.get(0);
				writeOnlineRequests.remove(next);
				writeCafData(next.getLeft(), next.getRight());
			}
			else
			{
				break;
			}
		}
	}

	/**
	 *
	 * @param invokeId
	 * @param payload
	 */
	private void handleWriteResponsePayload(Object invokeId, Object payload)
	{
		// Same release-then-advance order as handlePayload, using the write semaphores.
		final Mode mode = idToModeMap.remove(invokeId);

		if (mode == Mode.ONLINE)
		{
			writeOnlineSemaphore.release();
			sendNextOnlineWriteRequest();
		}
		else if (mode == Mode.OFFLINE)
		{
			writeOfflineSemaphore.release();
			sendNextOfflineWriteRequest();
		}

		// just decode the response here
		TrunkUtilitiesMmsReply trunkUtilitiesMmsReply = DomainServicesFactory.getDomainServices()
				.decodeCafModelReplyPayload(payload);
		// Throwing here leaves the listener entry in place and no saveReply call.
		if (trunkUtilitiesMmsReply == null)
		{
			throw new IllegalStateException("Unable to Decode Tailored Summary Msg.");
		}

		if (logger.isDebugEnabled())
		{
			logger.debug("replyId: " + invokeId);
		}

		// get a reference to the listener, notify it, and remove it from map
		notifyListeners(invokeId, trunkUtilitiesMmsReply);
	}

	/**
	 * @param replyId
	 * @param payload
	 */
	private void notifyListeners(Object replyId, CafModel payload)
	{
		// invokeLater makes the listener run on the Swing event thread, not on the receiver or
		// timer thread.
		SwingUtilities.invokeLater(new ListenerNotifierThread(replyId, payload));
	}

	private void notifyListeners(Object replyId, TrunkUtilitiesMmsReply mmsMsgUa)
	{
		SwingUtilities.invokeLater(new ListenerNotifierThread(replyId, mmsMsgUa));
	}

	// notifies the listener registered for a reply id on the event thread
	private class ListenerNotifierThread implements Runnable
	{
		private Object replyId = null;
		private CafModel payload = null;
		/**
		 * Exactly one of payload and saveReplyPayload is set by the constructors; run uses payload
		 * != null to choose updateData or saveReply.
		 */
		private TrunkUtilitiesMmsReply saveReplyPayload = null;

		public ListenerNotifierThread(Object replyId, CafModel payload)
		{
			super();
			this.replyId = replyId;
			this.payload = payload;
		}

		public ListenerNotifierThread(Object replyId, TrunkUtilitiesMmsReply mmsMsgUa)
		{
			super();
			this.replyId = replyId;
			this.saveReplyPayload = mmsMsgUa;
		}

		@Override
		public void run()
		{
			// If removeListener dropped the entry before this runs, nothing is notified and the
			// miss is only logged.
			CafApiReplyListener panel = idToInstanceMap.get(
					replyId);
			if (panel != null)
			{
				// Removing the entry before calling means each invoke id notifies its listener at
				// most once.
				idToInstanceMap.remove(replyId);

				if (payload != null)
				{
					panel.updateData(payload);
				}
				else
				{
					panel.saveReply(saveReplyPayload);
				}
			}
			else
			{
				logger.error("Could not find listener to notify of new data for: " + replyId);
			}
		}
	}

	/**
	 * @param listener
	 */
	public void removeListener(CafApiReplyListener listener)
	{
		// The map is keyed by invoke id, so the entries are found by their listener value.
		synchronized (idToInstanceMap)
		{
			// Iterating the synchronized map's entry set requires holding the map's own lock, so
			// puts and removes from other threads wait.
			Iterator<Map.Entry<Object, CafApiReplyListener>> it = idToInstanceMap.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry<Object, CafApiReplyListener> entry = it.next();
				if (entry.getValue() == listener)
				{
					// Cancelling the timeout keeps a later expiry from calling readError or
					// writeError for this id.
					cancelTrackerTimeoutTask(entry.getKey()); // clear the timer
					it.remove();
				}
			}
		}
	}

	private void scheduleTrackerTimeoutTask(Object invokeId, State state)
	{
		TrackerTimeoutTimerTask task = new TrackerTimeoutTimerTask(invokeId, state);
		// The task is stored before scheduling so cancelTrackerTimeoutTask can find it by invoke
		// id.
		idToTimerMap.put(invokeId, task);
		trackerTimeoutTimer.schedule(task, trackerTimeoutMillis);

	}

	private void cancelTrackerTimeoutTask(Object invokeId)
	{
		TrackerTimeoutTimerTask task = idToTimerMap.get(invokeId);
		if (task != null)
		{
			// The finally block removes the map entry even if cancel throws.
			try
			{
				task.cancel();
			}
			finally
			{
				task = null;
				idToTimerMap.remove(invokeId);
			}
		}
		else
		{
			// Reached when the id has already expired, was cleared, or never had a task.
			logger.debug("no tracker timeout task reference found for reply id ["
					+ invokeId + "]");
		}
	}

	/**
	 * Decides whether a timeout releases read or write semaphores, and whether it reports through
	 * readError or writeError.
	 */
	public enum State
	{
		Read, Write
	};

	// The tracker timeout task.
	private class TrackerTimeoutTimerTask extends TimerTask
	{

		private final Object replyId;
		State state;

		public TrackerTimeoutTimerTask(Object invokeId, State state)
		{
			super();
			this.replyId = invokeId;
			this.state = state;
		}

		@Override
		public void run()
		{
			// Runs on the timer thread, or on the receiver thread when failRequest calls it
			// directly.
			logger.debug("tracker timeout on reply id [" + replyId + "]");

			if (state == State.Read)
			{
				// Removing the mode first means that if a reply and this timeout both arrive, only
				// the first one to run releases the permit.
				final Mode mode = idToModeMap.remove(replyId);

				if (mode == Mode.ONLINE)
				{
					readOnlineSemaphore.release();
					sendNextOnlineReadRequest();
				}
				else if (mode == Mode.OFFLINE)
				{
					readOfflineSemaphore.release();
					sendNextOfflineReadRequest();
				}
				// The listener is notified after the queue has advanced.
				readError(replyId, 33822);
			}
			else
			{
				final Mode mode = idToModeMap.remove(replyId);

				if (mode == Mode.ONLINE)
				{
					writeOnlineSemaphore.release();
					sendNextOnlineWriteRequest();
				}
				else if (mode == Mode.OFFLINE)
				{
					writeOfflineSemaphore.release();
					sendNextOfflineWriteRequest();
				}
				writeError(replyId, 33822);
			}

		}
	}

	/**
	 * ONLINE marks requests with an empty archive, OFFLINE the rest.
	 */
	private static enum Mode
	{
		ONLINE, OFFLINE
	}

	// frees the permit and reports the error as the timeout would, for a read or a write
	private void failRequest(Object invokeId, TrackerTimeoutTimerTask task, int errorCode)
	{
		// With a live task, running it reuses the timeout path: it frees the permit by mode, sends
		// the next request and reports through readError or writeError by State. For example, a
		// write reply with no header and a live task ends in writeError. Without a task, it falls
		// back to readError.
		if (task != null)
		{
			task.run();
		}
		else
		{
			readError(invokeId, errorCode);
		}
	}

	/**
	 * @param invokeId
	 * @param errorCode
	 */
	public void readError(Object invokeId, int errorCode)
	{
		// When called from a timeout task, the entry removed here is the task that is currently
		// running.
		idToTimerMap.remove(invokeId);
		// Read failures reach the listener through updateData, with a CafModel built here.
		notifyListeners(invokeId, new CafModel("", null));
	}

	/**
	 * @param invokeId
	 * @param errorCode
	 */
	public void writeError(Object invokeId, int errorCode)
	{
		idToTimerMap.remove(invokeId);
		// Write failures reach the listener through saveReply, with a reply built here.
		notifyListeners(invokeId, new TrunkUtilitiesMmsReply("", null));
	}
}
