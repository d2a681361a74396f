/*
 * Refreshes the current viewer of the activateable that owns the target selection manager, but
 * skips the refresh when that activateable is a display panel in edit mode.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.Activateable;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.SelectionManager;

/**
 * Command used to refresh the current viewer
 *
 */
public class RefreshActivatedViewerCmd extends AbstractCommand {

    /**
     * Package level constructor to force command factory usage
     */
    RefreshActivatedViewerCmd() {
    }

    /**
     * Executes the command
     *
     * @throws CommandExecutionException on excecution error
     */
    public void execute() throws CommandExecutionException {
        Activateable currentActivateable;

        currentActivateable = ((SelectionManager) getTarget()).getParentActivateable();
        // A display panel in edit mode keeps its viewer unrefreshed. Any other activateable is
        // refreshed unconditionally.
        if (currentActivateable instanceof DisplayPanel) {
            if (!((DisplayPanel) currentActivateable).getEditMode()) {
                currentActivateable.getCurrentViewer().refresh();
            }
        } else {
            currentActivateable.getCurrentViewer().refresh();
        }
    }

    /**
     * Stores the selection manager as the command target, which execute casts back and so needs
     * set beforehand.
     */
    public void setSelectionManager(SelectionManager selectionManager) {
        this.setTarget(selectionManager);
    }

}
