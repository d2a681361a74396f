/*
 * Creating a manager wires the not-available listener and the pending worker to the file reader,
 * then starts the reader and pending threads. The listener has no thread of its own and runs on
 * the reader's.
 */
package com.rennovio.metasys.maintenance;

public class MaintenanceManager {

	MaintenanceFileReaderWorker readerWorker = new MaintenanceFileReaderWorker();
	MaintenancePendingWorker pendingWorker = new MaintenancePendingWorker();
	MaintenanceSCTNotAvailableListener notAvailalbleWorker = new MaintenanceSCTNotAvailableListener();
	
	public MaintenanceManager() {
		initializeManager();
	}

	private void initializeManager() {

		readerWorker.addObserver(notAvailalbleWorker);
		readerWorker.addObserver(pendingWorker);
		new Thread(readerWorker, "MaintenanceFileReaderWorker").start();
		new Thread(pendingWorker, "PendingMaintenanceWorker").start();
	}

}
