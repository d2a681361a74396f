/*
 * Holds a set of command definitions and can compare two sets, pull parameters across from another
 * set, and deep-copy itself. hasSameCommandSets pairs the commands of both sets by iteration
 * position and hands each pair's parameters to hasSameParameters. updateAllParameters matches
 * commands by user id rather than by position. clone gives the copy its own list of cloned Command
 * objects.
 */
package com.rennovio.domain.getcommandview;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CommandDefns implements Cloneable {
    private static final Logger logger = LogManager.getLogger(CommandDefns.class);
    private Collection<Command> commands;

    public Collection<Command> getCommands() {
        return commands;
    }

    public void setCommands(Collection<Command> commands) {
        this.commands = commands;
    }

    /**
     * Both sets must have non-null command collections. Commands are paired by position, not
     * looked up by id, so two sets holding the same ids in a different iteration order give false.
     * A null user id on either side also gives false.
     */
    public static boolean hasSameCommandSets(CommandDefns cd0, CommandDefns cd1) {
        if (cd0.commands.size() != cd1.commands.size()) {
            return false;
        }
        Command[] commandDefns0 = cd0.commands.toArray(new Command[cd0.commands.size()]);
        Command[] commandDefns1 = cd1.commands.toArray(new Command[cd1.commands.size()]);
        for(int i = 0; i < commandDefns0.length; ++i) {
            if (commandDefns0[i].getUserId() == null || commandDefns1[i].getUserId() == null) {
                return false;
            }
            if (!commandDefns0[i].getUserId().equals(commandDefns1[i].getUserId())) {
                return false;
            }
            if (!hasSameParameters((commandDefns0[i]).getParameters().getParameter(), (commandDefns1[i]).getParameters().getParameter())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parameters are paired by position. Only a pair where both are enums has its enum sets
     * compared, so an enum matched with a non-enum still counts as the same; only the counts must
     * agree.
     */
    private static boolean hasSameParameters(Collection<Parameter> coll0, Collection<Parameter> coll1) {
        Parameter[] params0 = coll0.toArray(new Parameter[coll0.size()]);
        Parameter[] params1 = coll1.toArray(new Parameter[coll1.size()]);
        if (params0.length != params1.length) {
            return false;
        }
        for(int i = 0; i < params0.length; ++i) {
            if (params0[i].isEnum() && params1[i].isEnum() && !params0[i].hasSameEnumSet(params1[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each command here takes the parameters of every command in cd with an equal user id. If
     * several match, the last one iterated wins. Commands with no match keep their own parameters.
     */
    public void updateAllParameters(CommandDefns cd) {
        for (Command comDefn : commands) {
            for (Command comDefn2 : cd.commands) {
                if (comDefn.getUserId().equals(comDefn2.getUserId())) {
                    comDefn.setParameters(comDefn2.getParameters());
                }
            }
        }
    }

    public Object clone() {
        Object coreCopy = null;
        try {
            coreCopy = super.clone();

            // Deep copy commands
            Collection<Command> newCommands = new ArrayList<>();
            // The shallow copy's commands field still refers to this object's collection, so this
            // loop reads the original commands and clones each one.
            Iterator<Command> itor = ((CommandDefns) coreCopy).commands.iterator();
            while (itor.hasNext()) {
                Command c = itor.next();
                Command cc = (Command) c.clone();
                newCommands.add(cc);
            }
            ((CommandDefns) coreCopy).commands = newCommands;

        } catch (CloneNotSupportedException cnse) {
            // Cloning failure is logged and reported to the caller as a null result.
            logger.error("Clone", cnse);
            coreCopy = null;
        }
        return coreCopy;

    }

}
