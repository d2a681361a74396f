package com.rennovio.metasys.maintenance;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Shows reminder popups before a pending maintenance. The reader thread delivers schedules through
 * update(). A loop on this worker's own thread wakes every 30 seconds, counts down a list of
 * remaining times and pops up a dialog once an entry goes negative. When nothing is pending, the
 * loop waits for the next notification instead.
 */
public class MaintenancePendingWorker implements Observer, Runnable {

	private static final Logger log = LogManager
			.getLogger(MaintenancePendingWorker.class);
	private static final long SLEEP_INTERVAL = 30000;
	private MData mData;
	private ArrayList<Long> sleepTimes;
	private MData listData;

	@Override
	public synchronized void update(Observable o, Object arg) {
		if (arg != null && arg instanceof ObserverData) {
			ObserverData od = ((ObserverData) arg);
			mData = od.getmData();
			if (od.resourceExist()) {
				notify();
			}
		}
	}

	private synchronized void waitForNotification() {
		try {
			sleepTimes = null;
			if (!hasPendingMaintenance()) {
				// hasPendingMaintenance is checked again under the lock, so wait() does not miss
				// an update that arrived after run() checked.
				wait();
			}
		} catch (InterruptedException e) {
			log.error(e.getMessage(), e);
		}
	}

	private boolean hasPendingMaintenance() {
		return mData != null && mData.isMaintenanceFileValid() && mData.isPendingMaintenance();
	}

	@Override
	public void run() {

		while (true) {
			try {
				Thread.sleep(SLEEP_INTERVAL);
				if (hasPendingMaintenance()) {
					createNewList();
					showMessage();
					cleanList();
				} else {
					waitForNotification();
				}
			} catch (InterruptedException e) {
				log.error(e.getMessage(), e);
			}
		}
	}

	private void cleanList() {
		ArrayList<Long> keep = new ArrayList<Long>();
		for (Long s : sleepTimes) {
			// Entries that are already negative were shown this tick and are dropped, and the rest
			// lose one interval. For example, 45000 becomes 15000, then -15000, which shows a
			// popup on the next tick.
			if (s >= 0) {
				keep.add(s);
			}
		}
		sleepTimes = keep;
		for (int i = 0; i < sleepTimes.size(); i++) {
			sleepTimes.set(i, sleepTimes.get(i) - SLEEP_INTERVAL);
		}
	}

	private void showMessage() {
		for (Long s : sleepTimes) {
			if (s < 0) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						MUtil.showPopupDialog(mData);
					}
				});
				// Shows at most one popup per tick, even when several entries are due.
				break;
			}
		}
	}

	private void createNewList() {
		// The list is built once per notification or when new data arrives. Later ticks count down the existing list.
		if (sleepTimes == null || mData != listData) {
			sleepTimes = new ArrayList<Long>();
			listData = mData;
			long[] test = mData.getSleepTimes();
			for (long s : test) {
				sleepTimes.add(s);
			}
		}
	}

}
