/*
 * Fetches a device's load report page by page on a shared thread pool and hands each page to a
 * callback as load records. A synchronized map ties each callback to the one runner serving it, so
 * a callback runs one fetch at a time and can be stopped through that map. The runner removes its
 * own entry when it ends, however it ends. Each page is fetched and delivered while holding the
 * runner's lock, and stop() takes that same lock.
 */
package com.rennovio.metasys.dataaccess.report;

import com.rennovio.domain.report.GetReportResult;
import com.rennovio.domain.report.ReportRequest;
import com.rennovio.domain.rowcolumntablecomponents.Row;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.dataaccess.DataAccessThreadPool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GetLoadListImpl implements GetLoadList {
	
	private static final Logger logger = LogManager.getLogger(GetLoadListImpl.class);
	
	private static GetLoadList instance;
	/**
	 * Keyed by callback. An entry lives from submission until the runner's finally block, so a
	 * second request with the same callback is ignored until then.
	 */
	private Map<GetLoadListCallback, GetLoadListRunnable> callBacks = Collections
			.synchronizedMap(new HashMap<GetLoadListCallback, GetLoadListRunnable>());
	
	/**
	 * Constructor
	 */
	private GetLoadListImpl() {
	}

	/**
	 * Returns a singleton instance.
	 * 
	 * @return GetLoadList
	 */
	public synchronized static GetLoadList getInstance() {
		if (instance == null) {
			instance = new GetLoadListImpl();
		}
		return instance;
	}
	
	@Override
	public void getLoadList(String deviceReference, GetLoadListCallback callback) {
		// The check, the insert and the submit happen under one lock, so two calls with the same
		// callback cannot both start a runner.
		synchronized (callBacks) {
			if (callBacks.containsKey(callback))
				return;
			GetLoadListRunnable runner = new GetLoadListRunnable(deviceReference, callback);
			callBacks.put(callback, runner);
			DataAccessThreadPool.getInstance().submit(runner);
		}
	}

	@Override
	public void stopLoadList(GetLoadListCallback callback) {
		// An unknown or finished callback finds no runner, and nothing happens. Because stop()
		// waits for the runner's lock, it returns only after any page being delivered is done, and
		// no later callback follows.
		GetLoadListRunnable runner = callBacks.get(callback);
		if (runner != null) {
			runner.stop();
		}
	}
	
	/**
	 * This class keeps the callback and reference string and stops.
	 * The runnable can be stopped, which will result in no more callbacks for this command.
	 */
	private class GetLoadListRunnable implements Runnable {
		private GetLoadListCallback callBack;
		private String deviceReference;
		private boolean stop;

		/**
		 * Constructor
		 * 
		 * @param deviceReference
		 * @param callBack
		 */
		public GetLoadListRunnable(String deviceReference, GetLoadListCallback callBack) {
			this.stop = false;
			this.deviceReference = deviceReference;
			this.callBack = callBack;
		}

		synchronized public void stop() {
			stop = true;
		}

		@Override
		public void run() {
			try {
				// Paging starts at key 0 with the configured page size.
				int maxReportRowFetchCount = MetasysProperties.maxReportRowFetchCount;
				int startKey = 0;
				ReportRequest reportReq = new ReportRequest();
				reportReq.setMaxCount(maxReportRowFetchCount);
				reportReq.setStartKey(startKey);
				reportReq.setType("Load");
				reportReq.setUseDictionary(false);

				boolean isDone = false;
				
				while (isDone == false) {
					// The stop check, the web-service call and the callback all hold the lock that
					// stop() needs, so once stop() returns no further event is sent.
					synchronized (this) {
						if (stop)
							return;
						GetReportResult reportHeap = ItemMonitoringAndCommandingWS
								.getReportView(deviceReference, reportReq);
						Collection<Row> rows = reportHeap.getReport().getRows();
						List<GetLoadListData> results = new ArrayList<GetLoadListData>();
						if (rows != null) {
							for (Row row : rows) {
								GetLoadListData data = new GetLoadListDataImpl(row);
								results.add(data);
							}
						}
						// The report's stop key becomes the next start key. A value of -1 marks
						// the last page, so that event carries isDone true.
						startKey = reportHeap.getReport().getStopKey();
						isDone = startKey == -1;
						
						GetLoadListCallbackEvent event = new GetLoadListCallbackEvent(deviceReference, results, isDone);
						callBack.receivedLoadList(event);
					}
					// If not done, then set the new start key.
					if (!isDone) {
						reportReq.setStartKey(startKey);
					}
				}
			} catch (CommandExecutionException e) {
				logger.error("Unable to get device list.", e);
				// A failed fetch ends the list with an empty last batch, unless it was stopped.
				synchronized (this) {
					if (!stop)
						callBack.receivedLoadList(new GetLoadListCallbackEvent(deviceReference, new ArrayList<GetLoadListData>(), true));
				}
			} finally {
				// Runs on normal end, on stop and on exception alike, which frees the callback for
				// a new request.
				synchronized (callBacks) {
					callBacks.remove(callBack);
				}
			}
		}
	}
}
