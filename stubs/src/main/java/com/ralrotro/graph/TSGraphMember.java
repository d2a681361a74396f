// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.graph;

/**
 * An object owned by a graph or by another graph object.
 */
public class TSGraphMember extends TSGraphObject {

    public TSGraphObject getOwner() {
        return (TSGraphObject) owner;
    }

    public void setOwner(TSGraphObject owner) {
        this.owner = owner;
    }

    public boolean isOwned() {
        return owner != null;
    }

    /** Only nodes hold a child graph in this stand-in; they override this. */
    public TSGraph getChildGraph() {
        return null;
    }
}
