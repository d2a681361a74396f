/*
 * Carries the identity of one extension view: a numeric id, its reference and title, the owning
 * viewer's reference, a class id, a category and a link to a parent manager. After construction
 * only the reference, the class id and the parent manager can change. clone returns a
 * field-by-field copy made by the copy constructor.
 */
package com.rennovio.metasys.ui.component.extensionviewer;

public class ExtensionViewId
{
    private int viewId;

    private String reference;

    private String viewerReference;

    private String title;

    /**
     * Null until setParentViewer is called; the first constructor does not set it.
     */
    private ExtensionManager parentViewer; 

    /**
     * Zero until setClassId is called, because the first constructor does not take a class id.
     */
    private int classId;
    private int viewCategory;
    public ExtensionViewId(int viewId, String viewReference, String viewTitle, String viewerReference, int viewCategory) {
        this.viewId = viewId;
        this.reference = viewReference;
        this.title = viewTitle;
        this.viewerReference = viewerReference;
        this.viewCategory = viewCategory;
    }

    /**
     * Copies every field, including classId and parentViewer, which the other constructor leaves
     * at default values.
     */
    public ExtensionViewId(ExtensionViewId copyObj) {
        this.viewId = copyObj.viewId;
        this.reference = copyObj.reference;
        this.title = copyObj.title;
        this.viewerReference = copyObj.viewerReference;
        this.parentViewer = copyObj.parentViewer;
        this.classId = copyObj.classId;
        this.viewCategory = copyObj.viewCategory;
    }

    public void setClassId(int id){
        this.classId=id;
    }

    public int getClassId(){
        return classId;
    }

    public void setParentViewer(ExtensionManager newViewer) {
        parentViewer = newViewer;
    }

    public void setReference(String newReference) {
        reference = newReference;
    }

    public int getViewId() {
        return viewId;
    }

    public ExtensionManager getParentViewer() {
        return parentViewer;
    }

    public String getViewerReference() {
        return viewerReference;
    }

    public String getReference() {
        return reference;
    }

    public String getViewerTitle() {
        return title;
    }

    /**
     * Delegates to the copy constructor, so the strings and the parent manager are shared with the
     * original.
     */
    public Object clone() {
        return new ExtensionViewId(this);
    }

    public int getViewCategory() {
        return viewCategory;
    }
}
