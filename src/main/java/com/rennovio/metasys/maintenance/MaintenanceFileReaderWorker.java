package com.rennovio.metasys.maintenance;

import com.rennovio.framework.comm.ServerResourceConnection;

import java.util.Observable;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Polls the server-side maintenance properties forever and reports to observers. A present,
 * non-empty file is parsed and sent only when it differs from the last one sent. A missing file
 * clears the stored data and sends (null, false) on every pass. Observers run on this thread.
 */
public class MaintenanceFileReaderWorker extends Observable implements Runnable {

	private static final Logger log = LogManager.getLogger(MaintenanceFileReaderWorker.class);

	private static final String PROPERTIES_LOCATION = "com/rennovio/framework/Maintenance.properties";
	private final ServerResourceConnection src = new ServerResourceConnection(PROPERTIES_LOCATION);

	private static final long SLEEP_INTERVAL = 600000;
	private static final long SLEEP_INTERVAL_FILE = 120000;
	private MData mData;

	@Override
	public void run() {
		while (true) {
			
			boolean resourceExist = src.resourceExists();
			if (resourceExist) {
				Properties prop = new Properties();
				src.loadProperties(prop);
				// A file that is present but empty changes nothing and sends nothing.
				if (prop.size() != 0) {
					MData md = MUtil.parseProperties(prop);
					System.out.println("***************************");
					md.getSleepTimes();
					System.out.println("***************************");
					// mData starts null, so the first parsed file always notifies.
					if (!md.equals(mData)) {
						mData = md;
						setChanged();
						notifyObservers(new ObserverData(mData, true));
					}
				}
			} else if (!resourceExist) {
				mData = null;
				setChanged();
				notifyObservers(new ObserverData(null, false));
			}
			try {
				// If file exists check every 2 minutes otherwise 10.
				Thread.sleep(resourceExist ? SLEEP_INTERVAL_FILE : SLEEP_INTERVAL);
			} catch (InterruptedException e) {
				// An interrupt is logged, and polling carries on.
				log.error(e.getMessage(), e);
			}
		}
	}

}
