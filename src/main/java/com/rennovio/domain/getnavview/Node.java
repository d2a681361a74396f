/*
 * A tree node of a navigation view that holds a label, reference, type, class ids, flags, an
 * optional id, a status and child nodes. The Castor accessors keep an item name only where it
 * differs from the label and refill it from the label when read back. equals and hashCode cover
 * the descriptive fields but not id. compareTo and compareItemNames sort folders first and then
 * compare label or item name ignoring case, and the four comparators build on them.
 */
package com.rennovio.domain.getnavview;

import com.rennovio.metasys.MetasysProperties;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;

/******************************************************************
 * NAME Node.java
 *
 * DESCRIPTION
 *     This class represents a tree node of a given nav view.
 *
 ******************************************************************/

public class Node implements Serializable, Comparable<Node> {
    private String label;
    private String reference;
    /**
     * Only the exact string "folder" makes a node sort as a folder, so the default of "object"
     * sorts among non-folders.
     */
    private String type = "object"; //"object" is default value
    private int classId;
    private int subClassId;
    private boolean ref;
    private boolean parent;
    private String itemName;
    private Collection<Node> childNodes;
    private boolean validParent;
    private String classVersion;
    private String id;
    /**
     * Stays 0 unless setStatus runs while serviceModeIsConfig() is true.
     */
    private Integer status = new Integer(0);


    public Node() {
    }

    /**
     * Replaces the child collection returned by getNode; null is allowed and is kept as null.
     */
    public void setNode(Collection<Node> childNodes) {
        this.childNodes = childNodes;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Copies the label into itemName only when no item name has been set. An item name given
     * earlier through setItemNameCastor survives, and one given later overrides this.
     */
    public void setLabelCastor(String label) {
        this.label = label;
        if(this.itemName == null) {
            this.itemName = label;
        }
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setSubClassId(int subClassId) {
        this.subClassId = subClassId;
    }

    public void setRef(boolean ref) {
        this.ref = ref;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }

    public void setValidParent(boolean validParent) {
        this.validParent = validParent;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * A null argument is ignored, so the item name filled in by setLabelCastor stays.
     */
    public void setItemNameCastor(String itemName) {
        if (itemName != null) {
            this.itemName = itemName;
        }
    }

    /**
     * Outside config service mode the call does nothing and the previous status, 0 by default,
     * remains.
     */
    public void setStatus(Integer status){
        if (MetasysProperties.serviceModeIsConfig()){
            this.status = status;
        }
    }

    public void setClassVersion(String classVersion) {
        this.classVersion = classVersion;
    }

    public Integer getStatus(){
        return status;
    }

    public Collection<Node> getNode() {
        return this.childNodes;
    }

    public String getLabel() {
        return this.label;
    }

    public String getReference() {
        return this.reference;
    }

    public String getType() {
        return this.type;
    }

    public int getClassId() {
        return this.classId;
    }

    public int getSubClassId() {
        return this.subClassId;
    }

    public boolean getRef() {
        return this.ref;
    }

    public boolean getParent() {
        return this.parent;
    }

    public boolean getValidParent() {
        return validParent;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * Gives null when the item name is just the label, e.g. label "Zone 1" with item name "Zone 1"
     * gives null, while item name "Zone 1 AHU" is returned as is. label must be non-null here.
     */
    public String getItemNameCastor() {
        return this.label.equals(this.itemName) ? null : this.itemName;
    }

    public String getClassVersion() {
        return classVersion;
    }

    public void setId(String id){
        this.id = id;
    }

    public String getId(){
        return id;
    }

    @Override
    public String toString() {
        return getLabel();
    }

    /**
     * Object fields compare null-safely, so two nulls match. Children compare through their
     * collection's equals. id is left out.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Node) {
            Node n = (Node) o;
            if ((n.getLabel() == null ? getLabel() == null : n.getLabel().equals(getLabel()))
                    && (n.getItemName() == null ? getItemName() == null : n.getItemName().equals(getItemName()))
                    && (n.getReference() == null ? getReference() == null : n.getReference().equals(getReference()))
                    && (n.getType() == null ? getType() == null : n.getType().equals(getType()))
                    && (n.getClassId() == getClassId())
                    && (n.getSubClassId() == getSubClassId())
                    && (n.getRef() == getRef())
                    && (n.getParent() == getParent())
                    && (n.getValidParent() == getValidParent())
                    && (n.getNode() == null ? getNode() == null : n.getNode().equals(getNode()))
                    && (n.getClassVersion() == null ? getClassVersion() == null : n.getClassVersion().equals(getClassVersion()))
                    && (n.getStatus() == null ? getStatus() == null : n.getStatus().equals(getStatus()))
                    ) {

                return true;
            }
        }

        return false;
    }

    /**
     * Hashes the fields compared by equals, except the child nodes, so nodes equal by equals
     * hash alike.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {label, itemName, reference, type, classId, subClassId,
                ref, parent, validParent, classVersion, status});
    }

    public int compareTo(Node n) {
        // Folders sort before other nodes; within the same kind,
        // nodes are ordered by label, ignoring case.
        int result = 0;
        // type must be non-null on both nodes. The match is case-sensitive, so "Folder" is not a
        // folder.
        boolean isFolder = this.getType().equals("folder");
        boolean isNodeFolder = n.getType().equals("folder");

        if(isFolder) {
            if(isNodeFolder) {
                // Ignoring case, "alpha" and "Alpha" compare as 0, and "beta" sorts after "Alpha".
                result = this.getLabel().compareToIgnoreCase(n.getLabel());//should be ascending order
            }
            else {
                result = -1;
            }
        }
        else {
            if(isNodeFolder) {
                result = 1;
            }
            else {
                result = this.getLabel().compareToIgnoreCase(n.getLabel());//should be ascending order
            }
        }
        return result;
    }

    public int compareItemNames(Node n) {
        // Folders sort before other nodes; within the same kind,
        // nodes are ordered by item name, ignoring case.
        int result = 0;
        boolean isFolder = this.getType().equals("folder");
        boolean isNodeFolder = n.getType().equals("folder");

        if(isFolder) {
            if(isNodeFolder) {
                // Both item names must be non-null here and in the non-folder branch below, or
                // compareToIgnoreCase throws.
                result = this.getItemName().compareToIgnoreCase(n.getItemName());//should be ascending order
            }
            else {
                result = -1;
            }
        }
        else {
            if(isNodeFolder) {
                result = 1;
            }
            else {
                result = this.getItemName().compareToIgnoreCase(n.getItemName());//should be ascending order
            }
        }
        return result;
    }
}
