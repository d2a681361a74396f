/*
 * Command factory that builds each command by calling the class's no-argument constructor through
 * reflection.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.Command;
import com.rennovio.framework.command.CommandFactory;
import com.rennovio.framework.ui.component.ComponentChangedListener;

public class MetasysCommandFactory extends CommandFactory {

    public MetasysCommandFactory(ComponentChangedListener componentListener) {
        super(componentListener);
    }

    protected Command getInstance(Class commandClass) {

        Command returnCommand = null;

        try {
            // Class.newInstance needs an accessible no-argument constructor; on an access or
            // instantiation failure the error is logged and null is returned.
            returnCommand = (Command) commandClass.newInstance();
        }

        catch (IllegalAccessException iae) {
            logger.error("Can not access Constructor", iae);
        }

        catch (InstantiationException ie) {
            logger.error("Can not instantiat class (" + commandClass + ")", ie);
        }

        return returnCommand;
    }

    /**
     * Gives only the runtime class, not any factory state.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer(100);
        buf.append(super.getClass().toString());
        return buf.toString();
    }
}
