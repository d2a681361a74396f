/*
 * Turns an audit record's timestamp, reference, description and AnnotationCollection into the
 * AnnotationModel that the annotation panels display. The constructor formats the record time
 * once, in the record's own time zone. It converts each Annotation into an AnnotationData with a
 * preformatted timestamp string and appends it to the list in collection order. Annotation names
 * come from list position, and getAnnotationNameIndex maps such a name back to its index.
 */
package com.rennovio.metasys.ui.component.audit;

import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.domain.sharedrep.AnnotationCollection;
import com.rennovio.framework.type.TimeStamp;
import com.rennovio.framework.util.DateUtil;

import java.text.DateFormat;
import java.util.Vector;

public class AnnotationModelImpl implements AnnotationModel {
    private String auditUser;               // May be null
    private String auditDateTime;
    private DateFormat dateFormat;
    private String itemReference;
    private String description;
    private Vector annotationList = new Vector();

    public AnnotationModelImpl(TimeStamp dateTime, String idReference, String eventDesc, AnnotationCollection annCollection) {
    	// Passes a null user; AnnotationsViewPanel then hides its user row.
    	this(null, dateTime, idReference, eventDesc, annCollection);
    }
            
    public AnnotationModelImpl(String user, TimeStamp dateTime, String idReference, String eventDesc, AnnotationCollection annCollection) {
    	this.auditUser = user;
    	this.dateFormat = DateUtil.getDateFormat(3, 2);
    	// The formatter takes the timestamp's own zone, so auditDateTime shows the record's local
    	// time rather than the JVM default.
    	this.dateFormat.setTimeZone(dateTime.getTimeZone());
    	this.auditDateTime = this.dateFormat.format(dateTime.getUtcTime());
        this.itemReference = idReference;
        this.description = eventDesc;
		// A null collection, or a collection with a null annotation list, yields a model with zero
		// annotations.
		if (annCollection != null && annCollection.getAnnotations() != null) {
		    Annotation ann[] = annCollection.getAnnotations().toArray(new Annotation[0]);
			for (int i = 0; i < ann.length; i++) {
			    addAnnotation(ann[i]);
			}
		}
    }
    
    @Override
    public String getAuditUser() {
    	return this.auditUser;
    }
    
    @Override
    public String getAuditDateTime() {
       return this.auditDateTime;
    }

    @Override
    public String getItemReference() {
        return this.itemReference;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public String getAnnotationName(int index) {
        // Names are 1-based: index 0 gives "#1" and index 4 gives "#5".
        return "#" + (new Integer(index+1)).toString();
    }
    
    @Override
    public AnnotationData getAnnotation(int index) {
        return (AnnotationData) annotationList.get(index);
    }

    @Override
    public int getAnnotationNameIndex(String annName) {
        // Accepts names as given by getAnnotationName, with or without the leading "#", and
        // converts the 1-based name back to a 0-based index.
        String num = annName.startsWith("#") ? annName.substring(1) : annName;
        // Example: "#3" or "3" gives index 2. A name with non-digits makes Integer.parseInt throw
        // NumberFormatException.
        return Integer.parseInt(num) - 1;
    }
    
    private void addAnnotation(Annotation ann) {
        AnnotationData annData = new AnnotationData();
        annData.setUser(ann.getUser());
        annData.setText(ann.getText());
        dateFormat = DateUtil.getDateFormat(3, 2);
        annData.setTimeStamp(dateFormat.format(ann.getAnnotationTimestamp().getDateTime()));
        annData.setSignature(ann.getSignature());
	    // Resolves to the public AnnotationData overload, so converted and directly added
	    // annotations end up in the same list.
	    addAnnotation(annData);
    }

    @Override
    public void addAnnotation(AnnotationData annData) {
        // Appends without checking for duplicates; the new entry's index is the previous count.
        annotationList.add(annData);
    }

    @Override
    public int getAnotationCount() {
        return annotationList.size();
    }
}
