/*
 * Fills the generic object view that is this command's source. It asks the monitoring web service
 * for view data using the view's reference, view id and edit mode. It then builds a
 * MetasysGOVModel from the first returned view and sets that model, plus the object's class id and
 * class version, on the view. When the service returns null, the view is left unchanged.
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

/**
 * Loads the view data for the generic object view's reference and view id and installs a Metasys
 * model for it.
 */
public class GOVGetViewCmd extends AbstractCommand {

    GOVGetViewCmd() {
    }

    public void execute() throws CommandExecutionException {
        GenericObjectView gov = (GenericObjectView) getSource();

        ViewData viewData = ItemMonitoringAndCommandingWS.getView(gov.getReference(), gov.getViewId(), gov.isInEditMode());
        if (viewData != null) {
            MetasysGOVModel model = new MetasysGOVModel();
            model.setReference(gov.getReference());
            model.setEditMode(gov.isInEditMode());
            // Only the first view in the returned object is used.
            model.setViewData((View) viewData.getObject().getView().toArray()[0]);
            // Whether the model is configuring follows the service mode at the moment the command
            // runs.
            model.setConfiguring(MetasysProperties.serviceModeIsConfig());

            gov.setModel(model);
            gov.setClassId(viewData.getObject().getClassId());
            // The class version is kept on the view in its text form.
            gov.setClassVersion(viewData.getObject().getClassVersion().toString());
        }
    }

    /**
     * The text is only the class name; the command has no state of its own to show.
     */
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer(100);
        stringBuffer.append(this.getClass().toString());
        return stringBuffer.toString();
    }
}
