// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.service.layout.jlayout;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.editor.service.TSEAllOptionsServiceInputData;

/**
 * Writes layout options into the service input data.
 */
public class TSLayoutInputTailor {

    protected final TSEAllOptionsServiceInputData inputData;
    private TSDGraphManager graphManager;

    public TSLayoutInputTailor(TSEAllOptionsServiceInputData inputData) {
        this.inputData = inputData;
    }

    public void setGraphManager(TSDGraphManager graphManager) {
        this.graphManager = graphManager;
        inputData.setOption(graphManager, "graphManager", graphManager);
    }

    public TSDGraphManager getGraphManager() {
        return graphManager;
    }
}
