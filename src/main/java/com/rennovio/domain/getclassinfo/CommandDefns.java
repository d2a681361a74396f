/*
 * Wraps a raw, untyped collection of command definitions, null until set.
 */
package com.rennovio.domain.getclassinfo;

import java.util.Collection;

public class CommandDefns {
    private Collection command;

    public Collection getCommand() {
        return command;
    }

    public void setCommand(Collection command) {
        this.command = command;
    }
}
