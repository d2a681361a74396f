/*
 * Fetches the e-mail view from the item web service, wraps the first returned view in a new e-mail
 * model together with its class id and version, and installs that model on the source view. When
 * the service returns nothing, the view is left unchanged. For some class id and version pairs,
 * editing is then blocked.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.device.DestinationsModel;
import com.rennovio.metasys.ui.component.email.DefaultEmailModel;
import com.rennovio.metasys.ui.component.email.EmailView;
import com.rennovio.metasys.util.DeviceProductVersionUtil;

/**
 * Command (b) for editing e-mails.
 */
public class EmailGetViewCmd extends AbstractCommand {

    EmailGetViewCmd() {
    }

    @Override
    public void execute() throws CommandExecutionException {
        // Command B - Collect data from ui for the remote command.
        EmailView emailView = (EmailView) getSource();

        // Command B - call 'ItemMonitoringAndCommandingWS.getView'
        ViewData vd = ItemMonitoringAndCommandingWS.getView(emailView.getReference(), emailView.getViewId(),
            emailView.isInEditMode());

        // Update fields
        if (vd != null) {
            DestinationsModel model = new DefaultEmailModel();

            int classId = vd.getObject().getClassId();
            Float classVersion = vd.getObject().getClassVersion();
            model.setReference(emailView.getReference());
            model.setEditMode(emailView.isInEditMode());
            model.setClassId(classId);
            model.setClassVersion(classVersion);
            // Only the first view in the collection is kept; an empty collection throws an index
            // exception out of execute.
            model.setViewData((View) vd.getObject().getView().toArray()[0]);

            emailView.setModel(model);
            emailView.setClassId(classId);
            emailView.setClassVersion(classVersion);

            // The version is passed as text, so a class version of 3.0f reaches the check as
            // "3.0"; blocking runs only after the new model has been set.
            if (DeviceProductVersionUtil.notifiersEditingProhibited(classId, classVersion.toString())) {
                emailView.blockEditing();
            }
        }
    }
}
