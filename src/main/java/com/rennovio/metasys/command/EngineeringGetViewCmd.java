/*
 * Requests the engineering detail table for a reference and three engineering parameters from the
 * integration web service and installs a matching model on the source view. The view shows a
 * communicating status for the duration, which is cleared in finally. A null reply leaves the
 * model alone, a reply without columns installs an empty table adapter, and a remote failure marks
 * the trigger event failed before rethrowing.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.rowcolumntablecomponents.RowColumnTableData;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.CommandTriggerEvent;
import com.rennovio.framework.ui.component.rowcolumntable.RowColumnTableModelAdapter;
import com.rennovio.metasys.command.remote.IntegrationWS;
import com.rennovio.metasys.ui.component.engineering.EngineeringDetailView;
import com.rennovio.metasys.ui.component.engineering.EngineeringDetailViewModel;

/**
 * Command that gets the engineering detail view.
 */
public class EngineeringGetViewCmd extends AbstractCommand {

    EngineeringGetViewCmd() {
    }

    @Override
    public void execute() throws CommandExecutionException {
        // Command B - Collect data from ui for the remote command.
        EngineeringDetailView eeov = (EngineeringDetailView) getSource();
        setStatusCommunicatingOn(eeov);

        try {
            // Command B - call 'IntegrationWS.getEngineeringView'
            RowColumnTableData rctd = IntegrationWS.getEngineeringView(eeov.getReference(), eeov.getEngParam1(),
                eeov.getEngParam2(), eeov.getEngParam3());
            if (rctd != null) {
                if (null == rctd.getColumns()) {
                    // no data
                    eeov.setModel(new RowColumnTableModelAdapter());
                } else {
                    // The model carries the same parameters, reference and edit mode that produced
                    // the table, alongside the table data itself.
                    EngineeringDetailViewModel ednv = new EngineeringDetailViewModel(true);
                    ednv.setEngParam1(eeov.getEngParam1());
                    ednv.setEngParam2(eeov.getEngParam2());
                    ednv.setEngParam3(eeov.getEngParam3());
                    ednv.setReference(eeov.getReference());
                    ednv.setEditMode(eeov.isInEditMode());
                    ednv.setTableData(rctd);
                    eeov.setModel(ednv);
                    // The class id of -1 is set only in the populated branch; the no-data branch
                    // leaves the view's class id as it was.
                    eeov.setClassId(-1);
                }
            }
        } catch (CommandExecutionException cee) {
            ((CommandTriggerEvent) getTriggerEvent()).setFailed(true);
            throw cee;
        } finally {
            setStatusCommunicatingOff(eeov);
        }
    }
}
