package com.rennovio.graph.editor;

/**
 * What the object wizard picked for a new node: its type, label, class id, and whether it is a reference.
 */
public class JCIDialogData {

    public String type;

    public String label;

    /**
     * A flag only; no field here holds what the node refers to.
     */
    public boolean reference;

    public String classId;
}
