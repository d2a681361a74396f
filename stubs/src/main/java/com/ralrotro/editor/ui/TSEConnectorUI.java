// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEConnector;

/**
 * Draws a connector as a small box.
 */
public class TSEConnectorUI extends TSERectangularUI {

    public TSEConnector getOwnerConnector() {
        return getOwner() instanceof TSEConnector ? (TSEConnector) getOwner() : null;
    }
}
