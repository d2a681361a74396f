/*
 * Root of a graph document: holds the version, creator, comment, graph and an ordered list of
 * section strings, and binds itself to XML through Castor's static Marshaller and Unmarshaller.
 * validate runs a fresh Validator, and isValid turns its failure into false. The section list is
 * created once and every setter refills that same Vector, so a reference from getSection stays
 * live.
 */
package com.rennovio.domain.graph.lct;

import com.rennovio.domain.graph.CommonDomainObj;

public class GMFDocument extends CommonDomainObj {
    private java.util.Vector<String> _sectionList;

    private String _version;

    private String _creator;

    private Graph _graph;

    private String _comment;

    public GMFDocument() {
        super();
        // Created here so the add and set methods never meet a null list.
        this._sectionList = new java.util.Vector<String>();
    }

    public void addSection(String vSection)
            throws java.lang.IndexOutOfBoundsException {
        this._sectionList.addElement(vSection);
    }

    public void addSection(int index, String vSection)
            throws java.lang.IndexOutOfBoundsException {
        // Vector insertion accepts 0 through size (size appends) and throws
        // ArrayIndexOutOfBoundsException outside that range.
        this._sectionList.insertElementAt(vSection, index);
    }

    public java.util.Enumeration<String> enumerateSection() {
        return this._sectionList.elements();
    }

    public String getComment() {
        return this._comment;
    }

    public String getCreator() {
        return this._creator;
    }

    public Graph getGraph() {
        return this._graph;
    }

    /**
     * Returns the internal Vector itself, so changes made through it alter this document.
     */
    public java.util.Vector<String> getSection() {
        return this._sectionList;
    }

    public int getSectionCount() {
        return this._sectionList.size();
    }

    public String getVersion() {
        return this._version;
    }

    @Override
    public boolean isValid() {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    @Override
    public void marshal(java.io.Writer out)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    @Override
    public void marshal(org.xml.sax.ContentHandler handler)
            throws java.io.IOException,
            org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    public void removeAllSection() {
        this._sectionList.removeAllElements();
    }

    public String removeSection(int index) {
        // The element is read before removal so it can be returned; an out-of-range index throws
        // before anything changes.
        Object obj = this._sectionList.elementAt(index);
        this._sectionList.removeElementAt(index);
        return (String) obj;
    }

    public void setComment(String _comment) {
        this._comment = _comment;
    }

    public void setCreator(String _creator) {
        this._creator = _creator;
    }

    public void setGraph(Graph _graph) {
        this._graph = _graph;
    }

    public void setSection(int index, String vSection)
            throws java.lang.IndexOutOfBoundsException {
        if (index < 0 || index > this._sectionList.size()) {
            throw new IndexOutOfBoundsException();
        }

        this._sectionList.setElementAt(vSection, index);
    }

    /**
     * The list is emptied before the array is read, so a null array throws NullPointerException
     * after the old sections are already gone.
     */
    public void setSection(String[] sectionArray) {
        // -- copy array
        this._sectionList.removeAllElements();
        for (int i = 0; i < sectionArray.length; i++) {
            this._sectionList.addElement(sectionArray[i]);
        }

    }

    public void setSection(java.util.Vector<String> vSectionList) {
        // If the argument is the list returned by getSection, clearing empties it first and the
        // document ends with no sections.
        this._sectionList.removeAllElements();
        this._sectionList.addAll(vSectionList);
    }

    public void setSectionCount(int count) {

    }

    public void setVersion(String _version) {
        this._version = _version;
    }

    public static Object unmarshalGMFDocument(java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // Returns Object, so callers must cast to GMFDocument.
        return org.exolab.castor.xml.Unmarshaller.unmarshal(
                GMFDocument.class, reader);
    }

    @Override
    public GMFDocument unmarshal(org.exolab.castor.xml.Unmarshaller unmarshaller, org.w3c.dom.Node node)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // Unmarshals from the node through Castor's static call for this class, independent of the
        // unmarshaller argument.
        return (GMFDocument) org.exolab.castor.xml.Unmarshaller.unmarshal(
                GMFDocument.class, node);
    }

    @Override
    public void validate() throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }
}
