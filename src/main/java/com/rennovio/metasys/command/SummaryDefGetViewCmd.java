/*
 * Supplies the data model for a summary-definition view: when view data came back, a
 * ColumnConfigTableModel is built from it and installed.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getview.View;
import com.rennovio.metasys.ui.component.extensionviewer.AbstractExtensionView;
import com.rennovio.metasys.ui.component.summarydef.ColumnConfigTableModel;
import com.rennovio.metasys.ui.component.summarydef.SummaryDefView;

import org.apache.logging.log4j.LogManager;

public class SummaryDefGetViewCmd extends AbstractDefinitionViewCommand {
	
	/**
	 * Immutable serial version UID
	 */
	private static final long serialVersionUID = 1L;

	public SummaryDefGetViewCmd() {
		super(LogManager.getLogger(SummaryDefGetViewCmd.class));		
	}
	
	/**
	 * Does nothing when there is no view data, leaving the view's current model in place.
	 */
	protected void SetModel(AbstractExtensionView myView, GetViewRemoteCmd myCmd){		
		if(myCmd.getViewData() != null) {
			ColumnConfigTableModel myDataModel = new ColumnConfigTableModel();
			myDataModel.setEditMode(myView.isInEditMode());
			// Only the first View of the returned collection is used; the model takes the view's
			// edit mode.
			myDataModel.setViewData((View)myCmd.getViewData().getObject().getView().toArray()[0]);
			((SummaryDefView)myView).setModel(myDataModel);
		}

	}	
}
