/*
 * Menu command that hands the current selection to DeleteObjectMenuCmdDelegate for deletion, but
 * only when a target is set. With a null target it logs at debug level and returns without doing
 * anything.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.command.deletion.DeleteObjectMenuCmdDelegate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DeleteObjectMenuCmd extends AbstractSelectionCommand {
    private static final Logger log = LogManager.getLogger(DeleteObjectMenuCmd.class);

    DeleteObjectMenuCmd() {
        super();
    }

    /**
     * @see Command#execute()
     */
    public void execute() throws CommandExecutionException {
        if(getTarget() == null) {
            log.debug("Target cannot be null");
            return;
        }

        // The delegate receives this command as well as the selection.
        new DeleteObjectMenuCmdDelegate(getSelection(), this).execute();
    }
}
