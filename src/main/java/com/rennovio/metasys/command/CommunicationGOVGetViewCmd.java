package com.rennovio.metasys.command;

import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.communication.CommunicationGOVModel;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;

/**
 * CommunicationGOVGetViewCmd - This command gets the view data from the server and builds 
 * an GOV model that is used to populate the Generic Object Viewer with communication properties 
 */
public class CommunicationGOVGetViewCmd extends AbstractCommand {

	CommunicationGOVGetViewCmd() {
	}

	/**
	 * Does nothing when the server returns no view data, leaving the current model in place.
	 */
	public void execute() throws CommandExecutionException {
		GenericObjectView gov = (GenericObjectView) (this.getSource());

		ViewData viewData = ItemMonitoringAndCommandingWS.getView(
				gov.getReference(), gov.getViewId(), gov.isInEditMode());

		if (viewData != null) {

			// Create new model
			MetasysGOVModel model = new CommunicationGOVModel();

			// Setup the model
			model.setReference(gov.getReference());
			model.setEditMode(gov.isInEditMode());
			// Only the first view in the returned list is used; an empty list makes this throw.
			model.setViewData((View) viewData.getObject().getView().toArray()[0]);

			// Replace the empty model and update
			gov.setModel(model);
			gov.setClassId(viewData.getObject().getClassId());
			gov.setClassVersion(viewData.getObject()
					.getClassVersion().toString());
		}
	}
}
