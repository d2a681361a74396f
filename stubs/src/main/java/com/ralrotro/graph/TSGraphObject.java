// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.graph;

import com.ralrotro.editor.inspector.TSEInspectable;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;

import java.util.List;

/**
 * Base of every object of a graph: an identifier, a tag and an owner.
 */
public class TSGraphObject implements TSEInspectable, Cloneable {

    /**
     * The one property every object shows in the inspector.
     */
    public static final TSEInspectorPropertyID TAG_ID = new TSEInspectorPropertyID("Tag", String.class);

    private static long nextID = 1;

    private long id = nextID++;
    private Object tag;
    protected Object owner;

    public long getID() {
        return id;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getOwner() {
        return owner;
    }

    /**
     * The graph this object lies in, or null.
     */
    public TSGraph getOwnerGraph() {
        Object o = getOwner();
        if (o instanceof TSGraph) {
            return (TSGraph) o;
        }
        if (o instanceof TSGraphObject) {
            return ((TSGraphObject) o).getOwnerGraph();
        }
        return null;
    }

    /**
     * Releases what this object refers to.
     */
    public void clear() {
        tag = null;
        owner = null;
    }

    public void getInspectorPropertyIDs(List idList) {
        idList.add(TAG_ID);
    }

    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {
        if (id == TAG_ID) {
            return new TSEInspectorProperty(getTag());
        }
        return null;
    }

    /**
     * Returns 1 when the property was taken, else 0.
     */
    public int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty property) {
        if (id == TAG_ID) {
            setTag(property.getValue());
            return 1;
        }
        return 0;
    }

    /**
     * A copy with its own identifier.
     */
    public Object clone() {
        try {
            TSGraphObject copy = (TSGraphObject) super.clone();
            copy.id = nextID++;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
