package com.rennovio.ugt;

import com.rennovio.graph.dataobject.TopologyExt;
import com.rennovio.graph.editor.EditorAppImpl;

/**
 * Extended topology class implementation.
 *
 * @see com.rennovio.graph.editor.EditorAppImpl
 */
public class JCTopology extends TopologyExt {

    /**
     * Instantiates a new topology.
     */
    public JCTopology() {
        super();
    }

    /**
     * Instantiates a new topology.
     *
     * @param editorApp the editor app
     */
    public JCTopology(EditorAppImpl editorApp) {
        // The editor app is passed unchanged to TopologyExt.
        super(editorApp);
    }

}
