package com.rennovio.ugt;

import com.rennovio.graph.editor.GraphManager;
import com.ralrotro.graph.TSGraph;

/**
 * Graph manager whose factory methods always create JCGraph instances bound to the given editor
 * app.
 */
public class JCGraphManager extends GraphManager {

    /**
     * pointer to the UGT edior appliation object
     */
    private JCUGEditorApp instance = null;

    /**
     * Default no-arg contstructor
     */
    public JCGraphManager() {
    }

    /**
     * constructor
     *
     * @param jcEditorapp pointer to the UGT editor application object
     */
    public JCGraphManager(JCUGEditorApp jcEditorapp) {
        instance = jcEditorapp;
    }

    /**
     * instantiates a new Graph
     *
     * @return TSGraph a new Graph object
     */
    protected TSGraph newGraph() {
        TSGraph g = null;
        if (instance != null) {
            // With no editor app, the JCGraph has to find its app later through its graph window.
            g = new JCGraph(instance);
        }
        else {
            g = new JCGraph();
        }
        return g;
    }

    protected TSGraph newGraph(int graphId) {
        // The id is ignored; every graph, including intergraphs, is a JCGraph made by newGraph().
        return newGraph();
    }

    /**
    *
    * @return a new graph
    */
    protected TSGraph newIntergraph() {
        return newGraph();
    }

    protected TSGraph newIntergraph(int graphId) {
        return newGraph();
    }


}
