/*
 * Audit record fields plus an indexed list of annotations, read by the annotation panels using
 * indices 0 to getAnotationCount() - 1.
 */
package com.rennovio.metasys.ui.component.audit;

public interface AnnotationModel {
    String getAuditUser();
    String getAuditDateTime();
    String getItemReference();
    String getDescription();
    String getAnnotationName(int index);
    AnnotationData getAnnotation(int index);
    int getAnnotationNameIndex(String annotationName);
    void addAnnotation(AnnotationData annData);
    int getAnotationCount();
}
