package com.rennovio.metasys.ui.component.audit;

import com.rennovio.domain.mve.Signature;

/**
 * One annotation of an audited event as shown in the annotation dialog: who wrote it, when
 * (already formatted for display), its text and its electronic signature (may be null).
 */
public class AnnotationData {
    private String user;
    /**
     * Holds display text, not a date value. The panel shows it as given, so format it before
     * calling setTimeStamp.
     */
    private String timeStamp;
    private String text;
    /**
     * May be null, and the panel then hides the signature icon.
     */
    private Signature signature;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Signature getSignature() {
        return signature;
    }

    public void setSignature(Signature signature) {
        this.signature = signature;
    }
}
