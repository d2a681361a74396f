package com.rennovio.metasys.ui.component.audit;

import com.rennovio.domain.mve.Signature;

/**
 * Per-row icon state read by AuditTableIconRenderer, which draws up to three slots: new,
 * annotation count and signature.
 */
class AuditIconData implements NewItemIconData {

    private boolean isNew;

    private Annotations annotation;

    private Signature signature;

    /**
     * constructor.
     * @param newItem If this is an unviewed audit.
     * @param annotationState The state of annotations for this audit.
     * @param sig The signature of this audit, or null if it is not signed.
     */
    public AuditIconData(final boolean newItem, final Annotations annotationState, Signature sig) {

        this.isNew = newItem;

        // Null becomes NONE so the renderer's switch on getAnnotation() never receives null, which
        // would throw a NullPointerException.
        this.annotation = (annotationState == null) ? Annotations.NONE : annotationState;
        // A null signature means unsigned, and the signature slot stays empty with no tooltip.
        this.signature = sig;
    }

    void setAnnotation(final Annotations annotationState) {

        // Same null-to-NONE rule as the constructor, so the annotation is never null.
        this.annotation = (annotationState == null) ? Annotations.NONE : annotationState;
    }

    Annotations getAnnotation() {

        return this.annotation;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isNewAudit() {

        return this.isNew;
    }

    /**
     * {@inheritDoc}
     */
    public void setNewAudit(final boolean isNew) {

        this.isNew = isNew;
    }

    /**
     * @return the signature
     */
    public Signature getSignature() {
        return signature;
    }

    /**
     * @param signature the signature to set
     */
    public void setSignature(Signature signature) {
        this.signature = signature;
    }

    enum Annotations {

        /**
         * Indicates that there are no annotations for the corresponding audit.
         */
        NONE,

        /**
         * Indicates that there is one annotation for the corresponding audit.
         */
        SINGLE,

        /**
         * Indicates that there are two or more annotations for the corresponding audit.
         */
        MULTIPLE;
    }

}
