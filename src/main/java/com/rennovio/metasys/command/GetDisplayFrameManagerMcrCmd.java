/*
 * Hands the command's target, which must be a DisplayFrameManager, to its source, which must be a
 * CloseArchiveDatabaseDirectable, through setDisplayFrameManager.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.DisplayFrameManager;
import com.rennovio.metasys.ui.component.CloseArchiveDatabaseDirectable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GetDisplayFrameManagerMcrCmd extends AbstractCommand {
    private static final Logger cat = LogManager.getLogger(GetDisplayFrameManagerMcrCmd.class);

    GetDisplayFrameManagerMcrCmd() {
    }

    public void execute() throws CommandExecutionException {
        try {

            //Macrocommand
            ((CloseArchiveDatabaseDirectable)this.getSource()).setDisplayFrameManager((DisplayFrameManager)this.getTarget());
        } catch (Exception e) {
            // A wrong source or target type ends here as a logged ClassCastException; nothing is
            // rethrown.
            cat.error("abunch", e);
        }

    }

    /**
     * Returns just the class name text, as the other commands here do.
     */
    public String toString() {
        StringBuffer b = new StringBuffer(100);
        b.append(this.getClass().toString());
        return b.toString();
    }
}
