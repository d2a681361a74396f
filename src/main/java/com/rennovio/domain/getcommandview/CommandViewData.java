/*
 * Carries the response of a command view request: an Error and a CommandList, either of which may
 * be null. clone copies both so the copy can be changed without touching the original. The
 * CommandList clone copies its command definitions, which in turn clone each Command.
 */
package com.rennovio.domain.getcommandview;

import com.rennovio.domain.core.Error;
import com.rennovio.domain.core.Errorable;
import com.rennovio.framework.command.remote.AbstractBusinessObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*************************************************************************
 * NAME CommandViewData.java
 *
 * DESCRIPTION
 *     This class holds the command view process' response data.
 *
 **************************************************************************/

public class CommandViewData extends AbstractBusinessObject
        implements Errorable, Cloneable {
    private static final Logger logger = LogManager.getLogger(CommandViewData.class);

    private Error error;
    private CommandList commandList;


    /**
     * @return Returns the commandList.
     */
    public CommandList getCommandList() {
        return commandList;
    }

    /**
     * @param errorval The error to set.
     */
    public void setError(Error errorval) {
        this.error = errorval;
    }

    /**
     * @param commandList The commandList to set.
     */
    public void setCommandList(CommandList commandList) {
        this.commandList = commandList;
    }

    public Error getError() {
        return error;
    }

    /**
     * Starts from the inherited shallow copy and then swaps in clones of the error and command
     * list. A null field stays null. Any CloneNotSupportedException is logged and turns the result
     * into null.
     */
    public Object clone() {
        Object coreCopy = null;
        try {
            coreCopy = super.clone();

            if ( error != null ) {
                ((CommandViewData) coreCopy).error = (Error) error.clone();
            }
            if ( commandList != null ) {
                ((CommandViewData) coreCopy).commandList =
                    (CommandList) commandList.clone();
            }

        } catch (CloneNotSupportedException cnse) {
            logger.error("Clone", cnse);
            coreCopy = null;
        }

        return coreCopy;
    }

}
