package com.rennovio.framework.mve;

import com.rennovio.domain.mve.Signature;
import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.framework.i18n.LangStringResources;

/**
 * Used to pass around the data collected from the user
 * in the various dialogs that appear during execution
 * of the remote command that was MVE enabled. 
 */
public class MVEData {
    
    private String annotationText = null;
    private String reason = null;
    private String fullName = null;
    private boolean wasCanceled = false;
    
    /**
     * Reason and annotation start as localized exclusion defaults, so a signature or annotation
     * built before any setter call carries that text rather than null.
     */
    public MVEData() {
        annotationText = LangStringResources.getString("mve.exclude_annotation");
        reason = LangStringResources.getString("mve.exclude_signature");
    }
    
    /**
     * Initializes a Signature object with user-entered values for use in an MVE command.
     *
     * @return Signature object
     */
    public Signature getSigHeader() {
        // Full name stays null until setFullName is called. Each call returns a new Signature
        // holding the current name and reason.
        Signature sig = new Signature();
        sig.setName(fullName);
        sig.setReason(reason);
        return (sig);
    }
    
    /**
     * Sets the full name of the user
     *
     * @param fullName Name of the user
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
    
    /**
     * Sets the reason for executing the MVE enabled remote command.
     *
     * @param reason Reason entered by the user
     */
    public void setReason(String reason) {
        this.reason = reason;
    }
    
    /**
     * Sets whether or not the user canceled the remote command's 
     * MVE dialogs.
     *
     * @param canceled Whether the user canceled 
     * the remote commands MVE dialog or not. 
     */
    public void setCanceled(boolean canceled) {
        this.wasCanceled = canceled;
    }
    
    /**
     * Was the remote command canceled by the user?
     *
     * @return If true, the user canceled the remote command.
     */
    public boolean wasCanceled() {
        return (this.wasCanceled);
    }
    
    /**
     * Initializes and Annotation object with a user-entered
     * message. See MVEDialog.
     *
     * @return Annotation object
     */
    public Annotation getAnnotation() {
        // A new Annotation is built on each call, so a later setAnnotationText does not change one
        // already returned.
        Annotation anno = new Annotation();
        anno.setText(annotationText);
        return (anno);
    }
    
    public String getAnnotationText() {
        return (annotationText);
    }
    
    public void setAnnotationText(String annotationText) {
        this.annotationText = annotationText;
    }
}
