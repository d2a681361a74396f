/*
 * Loads the view data for the GenericObjectView that is the command's source and installs a
 * NetworkGOVModel built from it, along with the object's class id and class version.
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
import com.rennovio.metasys.ui.component.network.NetworkGOVModel;

public class NetworkGOVGetViewCmd extends AbstractCommand {

    public void execute() throws CommandExecutionException {

        GenericObjectView gov = (GenericObjectView) getSource();

		ViewData viewData = ItemMonitoringAndCommandingWS.getView(gov.getReference(),  gov.getViewId(), gov.isInEditMode());
        // When the server returns no data, the view keeps its current model and class settings.
        if(viewData != null) {
            MetasysGOVModel genMdl = new NetworkGOVModel();
            genMdl.setReference(gov.getReference());
            genMdl.setEditMode(gov.isInEditMode());
            // Only the first view in the returned list is used, and an empty list makes
            // toArray()[0] throw ArrayIndexOutOfBoundsException.
            genMdl.setViewData((View) viewData.getObject().getView().toArray()[0]);
            genMdl.setConfiguring(MetasysProperties.serviceModeIsConfig());

            gov.setModel(genMdl);
            gov.setClassId(Integer.valueOf(viewData.getObject().getClassId().intValue()));
            gov.setClassVersion(viewData.getObject().getClassVersion().toString());
        }
    }
}
