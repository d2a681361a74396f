// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.service.layout.jlayout;

import com.ralrotro.editor.service.TSEAllOptionsServiceInputData;
import com.ralrotro.graph.TSGraph;

/**
 * Writes the options of an orthogonal layout of one graph.
 */
public class TSOrthogonalLayoutInputTailor extends TSLayoutInputTailor {

    private final TSGraph graph;

    public TSOrthogonalLayoutInputTailor(TSEAllOptionsServiceInputData inputData, TSGraph graph) {
        super(inputData);
        this.graph = graph;
    }

    public void setAsCurrentLayoutStyle() {
        inputData.setOption(graph, "layoutStyle", "orthogonal");
    }
}
