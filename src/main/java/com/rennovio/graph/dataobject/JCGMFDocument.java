package com.rennovio.graph.dataobject;

import com.rennovio.graph.editor.ApplicationObject;
import com.rennovio.graph.editor.EditorApp;
import com.rennovio.graph.editor.GraphExt;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Class JCGMFDocument declares the top level of the document,
 * holding the creator, version, sections, comment and graph.
 */

@SuppressWarnings("serial")
public class JCGMFDocument implements Serializable, ApplicationObject {

    private String creator;

    private String version;

    /**
     * Holds section strings, which removeSection casts back to String.
     */
    private Vector sectionList = new Vector();

    /**
     * Set only by setSectionCount; getSectionCount reports the list size and never this field.
     */
    private int sectionCount;

    private GraphExt graph;

    private String comment;

    /**
     * Only the constructor that takes an editor sets this. With the no-argument constructor,
     * getDataContainer throws a NullPointerException.
     */
    private EditorApp editorApp;

    public JCGMFDocument() {
    }

    public JCGMFDocument(EditorApp editorApp) {
        this.editorApp = editorApp;
    }

    /**
     * The argument is cast but not otherwise used; the graph always comes from the editor.
     */
    public void fillDataContainer(ApplicationObject jcgmfObj) {
        JCGMFDocument graphmlObj = (JCGMFDocument) jcgmfObj;

        //update the Graph - graph elements - (ApplicationObject) obj
        setGraph((GraphExt) editorApp.getGraph().
                getDataContainer());
    }

    /**
     * Refreshes the graph from the editor on each call and returns this same document, not a copy.
     */
    public ApplicationObject getDataContainer() {
        fillDataContainer(this);
        return this;
    }

    /**
     * Adds element in the vector.
     */
    public void addSection(String section) throws IndexOutOfBoundsException {
        // Duplicate and null sections are accepted.
        sectionList.addElement(section);
    }

    /**
     * Adds element at index position in the vector.
     */
    public void addSection(int index, String section) throws IndexOutOfBoundsException {
        //If the index is faulty, an IndexOutOfBoundsException is thrown.
        sectionList.insertElementAt(section, index);
    }

    /**
     * Enumerate the sections.
     */
    public Enumeration enumerateSection() {
        // Vector enumerations are not fail-fast, so changing the sections while enumerating does
        // not throw.
        return sectionList.elements();
    }

    /**
     * Retrives the comment instance.
     */
    public String getComment() {
        return this.comment;
    }

    /**
     * Returns the creator of the document.
     */
    public String getCreator() {
        return this.creator;
    }

    /**
     * Returns the graph instance.
     */
    public GraphExt getGraph() {
        return this.graph;
    }

    /**
     * Returns the Section instance.
     */
    public Vector getSection() {
        // The live list is returned, so callers' changes affect the document.
        return this.sectionList;
    }

    /**
     * Returns the number of sections.
     */
    public int getSectionCount() {
        return sectionList.size();
    }

    /**
     * Returns the version of the graph.
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * Removes all sections.
     */
    public void removeAllSection() {
        //This is for removing all the elements from the vector.
        sectionList.removeAllElements();
    }

    /**
     * Removes and returns the section at index.
     */
    public String removeSection(int index) {
        // An index out of range throws ArrayIndexOutOfBoundsException before anything is removed.
        Object o = sectionList.elementAt(index);
        sectionList.removeElementAt(index);
        return (String) o;
    }

    /**
     * This callback sets the comment instance.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * This callback sets the creator of the instance.
     */
    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * This callback sets the graph instance.
     */
    public void setGraph(GraphExt graph) {
        this.graph = graph;
    }

    /**
     * This callback Sets the section instance.
     */
    public void setSection(Vector section) {
        //The current elements are removed and the elements from the collection are added.
        sectionList.removeAllElements();
        // If section is this document's own list, it is cleared first and ends up empty.
        sectionList.addAll(section);
    }

    /**
     * Sets the section count.
     */
    public void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
    }

    /**
     * This callback sets the version of the graph.
     */
    public void setVersion(String version) {
        this.version = version;
    }
}
