// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.util.command;

import java.util.List;

/**
 * Sends commands on to its listeners.
 */
public interface TSCommandTransmitter {

    int transmit(TSCommand command);

    void addCommandListener(TSCommandListener listener);

    void removeCommandListener(TSCommandListener listener);

    List getCommandListeners();
}
