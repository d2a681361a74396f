// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.util.command;

/**
 * Receives commands on their way to be run.
 */
public interface TSCommandListener {

    int listen(TSCommand command);
}
