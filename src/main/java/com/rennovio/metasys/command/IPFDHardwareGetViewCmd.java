/*
 * Loads the view for a hardware display on the GenericObjectView that is the command's source. It
 * builds an IPFDHardwareViewModel from the result and installs it, together with the object's
 * class id and class version. The reference, view id and edit mode all come from the source view.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.rennovio.metasys.ui.component.ipfielddevice.IPFDHardwareViewModel;

 public class IPFDHardwareGetViewCmd extends AbstractCommand {

 	/**
	 * @see com.rennovio.framework.command.AbstractCommand#execute()
	 */
	public void execute() throws CommandExecutionException {
		GenericObjectView hvc = (GenericObjectView)getSource();
		ViewData viewData = ItemMonitoringAndCommandingWS.getView(hvc.getReference(), hvc.getViewId(), hvc.isInEditMode());
		// With a null result nothing on the view changes; exceptions from getView are not caught
		// and reach the caller.
		if (viewData != null) {
		    MetasysGOVModel gm = new IPFDHardwareViewModel();
		    gm.setReference(hvc.getReference());
		    gm.setEditMode(hvc.isInEditMode());
		    // Only the first view of the returned object feeds the model.
		    gm.setViewData( (View) viewData.getObject().getView().toArray()[0]);
		    // The configuring flag follows the service mode read from MetasysProperties at this
		    // moment.
		    gm.setConfiguring(MetasysProperties.serviceModeIsConfig());
		    hvc.setModel(gm);
		    hvc.setClassId(viewData.getObject().getClassId());
		    hvc.setClassVersion(viewData.getObject().getClassVersion().toString());
		}
	}
}
