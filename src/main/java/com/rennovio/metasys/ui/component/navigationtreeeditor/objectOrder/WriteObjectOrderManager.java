package com.rennovio.metasys.ui.component.navigationtreeeditor.objectOrder;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.objects.Objects;
import com.rennovio.domain.writepropertymultiple.WritePropertyMultipleResponseData;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.AttributeIdConstants;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Writes a changed object order (the object order attribute) to the objects, host by host and in
 * batches, on a thread of its own, and reports the progress and the result to a save listener.
 */
public class WriteObjectOrderManager {

	private static final Logger logger = LogManager.getLogger(WriteObjectOrderManager.class);

	/** status recorded when a write brought no answer */
	private static final int NO_RESPONSE = 441;

	protected final String userName;
	protected String archiveName;
	protected String customerId;
	protected final IObjectOrderSaveListener listener;
	protected MVEData mveData;

	/** how many objects go into one write request */
	protected int currentBatchSize = 100;

	/**
	 * These are the counters of a save: objects to send, objects handed to the write call, and
	 * objects finished, whether they succeeded or failed. checkForEnd compares the finished count
	 * with the count to send.
	 */
	protected int totalNumberToSend;
	protected int totalNumberSent;
	protected int totalNumberCompleted;

	/**
	 * Collects failures across all batches. checkForEnd hands a copy to the listener and clears
	 * the map.
	 */
	private final HashMap<String, Integer> failedRequests = new HashMap<String, Integer>();

	public WriteObjectOrderManager(String userName, IObjectOrderSaveListener listener) {
		this.userName = userName;
		this.listener = listener;
	}

	public WriteObjectOrderManager(String userName, String archiveName, String customerId,
			IObjectOrderSaveListener listener) {
		this(userName, listener);
		this.archiveName = archiveName;
		this.customerId = customerId;
	}

	/**
	 * Starts writing the given order values; returns at once.
	 *
	 * @param orderMap the order values to write, by host of the objects
	 * @param mveData the validated-environment signature, or null
	 */
	public void send(final HashMap<String, List<WriteObjectOrderData>> orderMap, MVEData mveData) {
		synchronized (this) {
			this.mveData = mveData;
			totalNumberToSend = 0;
			// The total is the sum of all hosts' lists. For example, 150 objects on one host and
			// 30 on another gives 180.
			for (List<WriteObjectOrderData> orderList : orderMap.values()) {
				totalNumberToSend += orderList.size();
			}
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The sender runs directly on this thread, so every batch has finished before
				// checkForEnd is called.
				new RequestSender(orderMap).run();
				checkForEnd();
			}
		});
		// send returns at once. Every listener callback of this save comes from this new thread,
		// not from the caller's thread.
		thread.start();
	}

	protected synchronized void addToFailedRequests(String reference, int statusCode) {
		failedRequests.put(reference, Integer.valueOf(statusCode));
	}

	/**
	 * Reports the share of the objects done so far.
	 */
	protected void updateProgress() {
		// Integer percentage: 45 of 180 done gives 25. A save with nothing to send reports 100.
		int percent = (totalNumberToSend == 0) ? 100 : (totalNumberCompleted * 100) / totalNumberToSend;
		listener.updateProgress(Math.min(percent, 100));
	}

	/**
	 * Tells the listener that the save ended once every object is done.
	 */
	protected void checkForEnd() {
		HashMap<String, Integer> failures;
		synchronized (this) {
			// A save with nothing to send passes this check at once and ends with an empty failure
			// map.
			if (totalNumberCompleted < totalNumberToSend) {
				return;
			}
			// The listener gets a copy and is called outside the lock, so it can start another
			// send without waiting on this object.
			failures = new HashMap<String, Integer>(failedRequests);
			failedRequests.clear();
		}
		listener.onSaveFinished(failures, totalNumberToSend);
	}

	/**
	 * Writes the order values of one save, host by host, in batches of currentBatchSize.
	 */
	protected class RequestSender implements Runnable {

		private final HashMap<String, List<WriteObjectOrderData>> orderMap;

		public RequestSender(HashMap<String, List<WriteObjectOrderData>> orderMap) {
			this.orderMap = orderMap;
		}

		@Override
		public void run() {
			for (List<WriteObjectOrderData> orderList : orderMap.values()) {
				// Batches never span two hosts. With 250 objects on a host and a batch size of
				// 100, the batches are 0-100, 100-200 and 200-250.
				for (int start = 0; start < orderList.size(); start += currentBatchSize) {
					int end = Math.min(start + currentBatchSize, orderList.size());
					writeBatch(orderList.subList(start, end));
				}
			}
		}

		private void writeBatch(List<WriteObjectOrderData> batch) {
			List<com.rennovio.domain.getview.Object> objectList = new ArrayList<com.rennovio.domain.getview.Object>();
			for (WriteObjectOrderData orderData : batch) {
				Data data = new Data();
				// The order value is wrapped as an unsigned short.
				data.setUnsignedShort(new IntegerPointer(orderData.getOrder()));
				List<View> views = new ArrayList<View>();
				views.add(View.createWriteViewFromData(AttributeIdConstants.OBJECT_ORDER_ATTR, data));

				com.rennovio.domain.getview.Object object = new com.rennovio.domain.getview.Object();
				object.setRef(orderData.getReference());
				object.setView(views);
				objectList.add(object);
			}
			Objects objects = new Objects();
			objects.setObject(objectList);

			// The reference of the first object is passed to the write call together with the
			// whole batch.
			String firstReference = batch.get(0).getReference();
			totalNumberSent += batch.size();
			WritePropertyMultipleResponseData response = null;
			try {
				response = ItemMonitoringAndCommandingWS.writePropertyMultiple(objects, firstReference, -1, 1f, mveData);
			} catch (RemoteException e) {
				logger.error("Failed to write the object order", e);
			}

			// Without a response, every object of the batch is recorded as failed with
			// NO_RESPONSE.
			if (response == null) {
				for (WriteObjectOrderData orderData : batch) {
					addToFailedRequests(orderData.getReference(), NO_RESPONSE);
				}
			} else if (response.getStatusCode() != 0) {
				// A non-zero status records only the one object the response names. The other
				// objects of the batch get neither a failure entry nor onSaveSucceeded.
				addToFailedRequests(response.getFailedObject(), response.getStatusCode());
			} else {
				for (WriteObjectOrderData orderData : batch) {
					listener.onSaveSucceeded(orderData.getReference());
				}
			}
			// Counted as completed whatever the outcome, so a failed batch still moves both the
			// progress and the end check forward.
			totalNumberCompleted += batch.size();
			updateProgress();
		}
	}
}
