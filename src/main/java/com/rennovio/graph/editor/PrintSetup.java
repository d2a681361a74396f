package com.rennovio.graph.editor;

import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.export.TSEPrintSetup;

/**
 * Print set-up of an editor's graph window.
 */
public class PrintSetup extends TSEPrintSetup {

    /**
     * No graph window is given to the superclass.
     */
    public PrintSetup() {
    }

    public PrintSetup(TSEGraphWindow graphWindow) {
        super(graphWindow);
    }
}
