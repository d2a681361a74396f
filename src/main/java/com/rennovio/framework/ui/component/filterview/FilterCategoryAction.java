package com.rennovio.framework.ui.component.filterview;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.component.audit.AbstractEventAndAuditTableModel;
import com.rennovio.metasys.ui.component.audit.AuditViewer;
import com.rennovio.metasys.ui.component.audit.AuditViewerController;
import com.rennovio.metasys.ui.component.audit.EventViewer;
import com.rennovio.metasys.ui.component.audit.EventViewerController;

import java.awt.event.ActionEvent;

/**
 * Switches the data filter between the standard and custom filter panels, and keeps the audit or
 * event viewer's split pane in step.
 */
public class FilterCategoryAction extends BaseFilterAction {

	private AuditViewerController auditController = null;
	private EventViewerController eventController = null;

	public FilterCategoryAction(int viewerID, Object oController, DataFilterModel model) {
		super(viewerID, oController, model);

		// Only the controller that matches viewerID is cast and kept. For any other ID both fields
		// stay null, and the split-pane calls below would then throw.
		if (viewerID == FilterConstants.AUDITVIEWER_ID)
			auditController = ((AuditViewerController) oController);
		else if (viewerID == FilterConstants.EVENTVIEWER_ID)
			eventController = ((EventViewerController) oController);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Matched by prefix of the localized label, so the command text must begin with the
		// current language's string and not with a fixed key.
		if (e.getActionCommand().startsWith(LangStringResources.getString("datafilter.customfiltercnt"))) {
			// Read before the panel is enabled, so it shows whether the custom panel was already
			// configured.
			boolean bCustomFilterConfigured = getDataFilterView().isCustomFilterConfigured();

			// Enable Custom Filter Panel
			getDataFilterView().setCustomFilterEnabled(true);

			// If Custom Filter Panel was just brought up, then expand split
			// pane
			if (!bCustomFilterConfigured) {
				// The split pane is expanded only on the first switch to custom, which avoids
				// resizing it again when custom is chosen twice.
				if (getViewerId() == FilterConstants.AUDITVIEWER_ID)
					((AuditViewer) auditController.getViewer()).resizeSplitPane(true);
				else if (getViewerId() == FilterConstants.EVENTVIEWER_ID)
					((EventViewer) eventController.getViewer()).resizeSplitPane(true);
			}
		} else if (e.getActionCommand().startsWith(LangStringResources.getString("datafilter.stdfiltercnt"))) {
			// If previous filter was set a custom one, then reset that filter
			// and invoke standard filter
			if (getDataFilterView().isCustomFilterConfigured())
				setAndInvokeFilter(null);

			// Disable custom filter panel
			getDataFilterView().setCustomFilterEnabled(false);
		}
	}

	/**
	 * Contracts the split pane, closes the current request on the table model, then applies the
	 * given filter. A null filter clears the custom one.
	 */
	private void setAndInvokeFilter(DataFilter filter) {
		AbstractEventAndAuditTableModel oTableModel = null;

		// If Custom Filter Panel was closed, then contract split pane
		if (getViewerId() == FilterConstants.AUDITVIEWER_ID) {
			((AuditViewer) auditController.getViewer()).resizeSplitPane(false);
			// oTableModel stays null when the viewer ID matches neither viewer, and that null is
			// passed on to FilterUtils.
			oTableModel = (AbstractEventAndAuditTableModel) auditController.getAuditViewerTableModel();
		} else if (getViewerId() == FilterConstants.EVENTVIEWER_ID) {
			((EventViewer) eventController.getViewer()).resizeSplitPane(false);
			oTableModel = (AbstractEventAndAuditTableModel) eventController.getTableModel();
		}

		// Tell the table model that the viewer has been closed.
		FilterUtils utils = new FilterUtils();
		// The close request goes out before the new filter is invoked, so the model drops the old
		// request first.
		utils.sendCloseRequest(oTableModel);
		utils.setAndInvokeNewFilter(oTableModel, filter);
	}

}
