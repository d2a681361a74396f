/*
 * When a present file has the maintenance flag set, shows the modal not-available dialog and exits
 * the program once it is closed.
 */
package com.rennovio.metasys.maintenance;

import java.util.Observable;
import java.util.Observer;

public class MaintenanceSCTNotAvailableListener implements Observer {

	@Override
	public void update(Observable o, Object arg) {
		if (arg != null && arg instanceof ObserverData) {
			ObserverData od = ((ObserverData) arg);
			if (od.resourceExist()) {
				if(od.getmData().isMaintenance()){
					MUtil.showSCTNotAvailableDialog(od.getmData());
					System.exit(0);
				}
			}
		}
	}
}
