package com.rennovio.graph.dataobject;

import com.rennovio.graph.editor.ApplicationObject;
import com.rennovio.graph.editor.EditorAppImpl;
import com.rennovio.graph.editor.GraphExt;
import com.rennovio.graph.editor.NodeExt;
import com.rennovio.lct.JCNode;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Class TopologyExt provides additional method for the Topology class.
 * Here it retrives the node list.
 */

public class TopologyExt implements Serializable, ApplicationObject {

    /**
     * Editor application the topology belongs to.
     */
    private EditorAppImpl application;

    /**
     * Nodes present in the topology.
     */
    private Set nodeList = new HashSet();

    public TopologyExt() {
    }

    public TopologyExt(EditorAppImpl editorApp) {
        this();
        application = editorApp;
    }

    /**
     * The argument must be a GraphExt or the cast throws ClassCastException. Nodes are added to
     * the ones already stored without clearing, and the set drops duplicates.
     */
    public void fillDataContainer(ApplicationObject topologyObj) {
        GraphExt g = (GraphExt) topologyObj;
        nodeList.addAll(g.nodes());
    }

    /**
     * Passes the application's graph to fillDataContainer, then returns this TopologyExt.
     */
    public ApplicationObject getDataContainer() {
        fillDataContainer((ApplicationObject) application.getGraph());
        return this;
    }

    /**
     * Adds a node to the topology.
     *
     * @param nodeObject The node to add.
     */
    public void addNode(JCNode nodeObject) throws IndexOutOfBoundsException {
        // Stored in a HashSet, so a node already present is not added twice and the order is not
        // kept.
        nodeList.add(nodeObject);
    }

    /**
     * Returns the nodes of the topology; while the graph is being constructed
     * the stored nodes, otherwise the nodes of the graph.
     */
    public Vector getNodeList() {
        // Requires the application to be set; after clearReferences this throws a
        // NullPointerException. Each call returns a new Vector.
        if (application.getGraph().isConstructingGraph()) {
            return new Vector(nodeList);
        } else {
            return new Vector(application.getGraph().nodes());
        }
    }

    /**
     * Returns the node count.
     *
     * @return It returns the number of stored nodes.
     */
    public int getNodeCount() {
        return nodeList.size();
    }

    /**
     * Replaces the stored nodes with the given ones.
     *
     * @param node Nodes to store.
     */
    public void setNodeList(Vector node) {
        //Inside this callback the collection elements are added.
        nodeList.clear();
        // The vector's order and duplicates are lost in the set.
        nodeList.addAll(node);
    }

    public void clearReferences() {
        if (nodeList != null) {
            Iterator crtItr = nodeList.iterator();

            // Every stored element is cast to NodeExt, so any other node type added through
            // addNode throws ClassCastException here.
            while (crtItr.hasNext()) {
                ((NodeExt) crtItr.next()).clearReferences();
            }
            nodeList.clear();
            // After this, addNode, getNodeCount and setNodeList throw a NullPointerException.
            nodeList = null;
        }

        application = null;
    }

    public void setEditorApp(EditorAppImpl editorApp) {
        this.application = editorApp;
    }
}
