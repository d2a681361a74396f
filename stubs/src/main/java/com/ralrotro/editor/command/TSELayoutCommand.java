// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.service.TSEAllOptionsServiceInputData;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.layout.jlayout.client.TSLayoutProxy;
import com.ralrotro.util.command.TSCommand;

/**
 * Lays out the graph of a window through the layout service.
 */
public class TSELayoutCommand extends TSCommand {

    private final TSEGraphWindow graphWindow;
    private final TSLayoutProxy layoutProxy;
    private final TSEAllOptionsServiceInputData inputData;

    public TSELayoutCommand(TSEGraphWindow graphWindow, TSLayoutProxy layoutProxy,
                            TSEAllOptionsServiceInputData inputData) throws TSServiceException {
        if (layoutProxy == null) {
            throw new TSServiceException("no layout service", TSServiceException.NOT_AVAILABLE);
        }
        this.graphWindow = graphWindow;
        this.layoutProxy = layoutProxy;
        this.inputData = inputData;
    }

    protected void doAction() throws Throwable {
        layoutProxy.run(inputData);
        graphWindow.drawGraph();
        graphWindow.fastRepaint();
    }
}
