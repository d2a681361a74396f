/*
 * Fetches the configuration view for a hardware view and passes it to its HardwareViewController,
 * which must be the command's source. The table panel shows a communicating status while the call
 * runs.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getview.ViewData;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.command.remote.ItemSupportWS;
import com.rennovio.metasys.ui.component.gio.hardware.HardwareTablePanel;
import com.rennovio.metasys.ui.component.gio.hardware.HardwareViewController;

 public class HardwareGetViewCmd extends AbstractCommand {

 	/**
	 * @see com.rennovio.framework.command.AbstractCommand#execute()
	 */
	public void execute() throws CommandExecutionException {
		HardwareViewController hvc = (HardwareViewController)getSource();
		HardwareTablePanel htp = hvc.getHardwareTablePanel();
		setStatusCommunicatingOn(htp);
		try {
			//setup and run command
			ViewData viewData = ItemSupportWS.getConfigView(
                hvc.getHardwareView().getReference(), 359, "1.0");
			// A null result leaves the controller's view data unchanged.
			if (viewData != null) {
				hvc.setViewData(viewData);
			}
		}
		finally {
			// Runs in finally so the status is switched off even when getConfigView throws; that
			// exception then reaches the caller.
			setStatusCommunicatingOff(htp);
		}
	}


}
