/*
 * Refreshes the selected view of the current viewer in the activateable that owns the selection
 * manager given as this command's target.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.SelectionManager;

public class RefreshActivatedViewCmd extends AbstractCommand {
    public void execute() throws CommandExecutionException {

        SelectionManager sm = (SelectionManager) this.getTarget();

        sm.getParentActivateable().getCurrentViewer().getSelectedView()
                .refresh();

    }

}
