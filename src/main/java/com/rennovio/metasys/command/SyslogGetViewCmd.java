/*
 * Fetches view data for the SyslogView that is this command's source and installs a
 * DefaultSyslogModel built from it. The model is built from the object's class ID, class version
 * and first View. If the web service returns nothing, the view is left unchanged.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.syslog.DefaultSyslogModel;
import com.rennovio.metasys.ui.component.syslog.SyslogView;
import com.rennovio.metasys.util.DeviceProductVersionUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Syslog Get detail view command. It makes web service calls to fetch data
 * for the syslog detail for a given detail. 
 */
public class SyslogGetViewCmd extends AbstractCommand {


	private static final Logger logger = LogManager.getLogger(SyslogGetViewCmd.class);

	SyslogGetViewCmd() {
		
	}
	
	public void execute() throws CommandExecutionException {
				
		SyslogView syslogView = (SyslogView)getSource();

		// The view's edit mode is passed through so the returned data matches how the view is
		// shown.
		ViewData lView = ItemMonitoringAndCommandingWS.getView(syslogView.getReference(),syslogView.getViewId(),syslogView.isInEditMode());
		
		if(lView != null){ // Found something
			// The class ID and version are captured from the returned object before the model is
			// set, because the ID is written back to the view afterwards and the version decides
			// editing.
			int oldClassId = lView.getObject().getClassId();
			String oldObjClassVersion = lView.getObject().getClassVersion().toString();
			DefaultSyslogModel lModel = new DefaultSyslogModel();
			lModel.setVals(lView.getObject().getClassId(),lView.getObject().getClassVersion());
			lModel.setReference(syslogView.getReference());
			lModel.setEditMode(syslogView.isInEditMode());
			lModel.setViewData((View)lView.getObject().getView().toArray()[0]);
			syslogView.setModel(lModel);
			// Update the class ID manually
			syslogView.setClassId(oldClassId);
			
			// Editing is blocked according to the returned class ID and class version.
			if (DeviceProductVersionUtil.notifiersEditingProhibited(oldClassId, oldObjClassVersion)) {
				syslogView.blockEditing();
			}
		}
		
	}

}
