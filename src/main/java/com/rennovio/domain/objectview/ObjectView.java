/*
 * Value object describing a view by unique id, location, class id, class version, name and
 * assigned flag. Identity rests on only three of these: equals and hashCode both use class id,
 * class version and unique id, so two views that differ only in name, location or assigned still
 * match, for example inside containsAll. The copy constructor and clone both make field-by-field
 * copies, and toString returns the name.
 */
package com.rennovio.domain.objectview;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

/**
 * Contains information about a View
 *   
 */
public class ObjectView extends AbstractBusinessObject {
	private String uniqueId;
	private String location;
	/**
	 * Starts at -1 rather than 0, and as an int it can never be null, unlike the other fields.
	 */
	private int classId = -1;
	private String classVersion;
	private String name;
	private Boolean assigned;
	 
	public ObjectView() {
	}
	
	/**
	 * Copies through the other view's getters and this view's setters, so passing null throws a
	 * NullPointerException.
	 */
	public ObjectView(com.rennovio.domain.objectview.ObjectView objectView) {
		setName(objectView.getName());
		setUniqueId(objectView.getUniqueId());
		setClassId(objectView.getClassId());
		setClassVersion(objectView.getClassVersion());
		setAssigned(objectView.getAssigned());
		setLocation(objectView.getLocation());
	}   

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getClassVersion() {
		return classVersion;
	}

	public void setClassVersion(String classVersion) {
		this.classVersion = classVersion;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getAssigned() {
		return assigned;
	}

	public void setAssigned(Boolean assigned) {
		this.assigned = assigned;
	}

	public Object clone() throws CloneNotSupportedException {
		com.rennovio.domain.objectview.ObjectView objectView = new com.rennovio.domain.objectview.ObjectView();
		
		objectView.uniqueId 	= this.uniqueId;
		objectView.location 	= this.location;
		objectView.classId		= this.classId;
		objectView.classVersion	= this.classVersion;
		objectView.name 		= this.name;
		// A fresh Boolean is built for the flag, while the strings are shared by reference, which
		// is enough because Strings cannot change.
		objectView.assigned 	= this.assigned == null ? null : new Boolean(this.assigned.booleanValue());
		
		return objectView;
	}
	
	public int hashCode() {
		int hash = 1;
		// Example: classId 5 with null version and null id gives ((1*31+5)*31+0)*31+0 = 34596.
		hash = (hash * 31) + this.classId;
		hash = (hash * 31) + (this.classVersion == null ? 0 : this.classVersion.hashCode());
		hash = (hash * 31) + (this.uniqueId == null ? 0 : this.uniqueId.hashCode());
		return hash;
	}
	
	public boolean equals(Object other) {
		if (other instanceof com.rennovio.domain.objectview.ObjectView) {
			com.rennovio.domain.objectview.ObjectView otherObjectView = (com.rennovio.domain.objectview.ObjectView)other;
			if ((this.classId != otherObjectView.classId)
					|| (this.uniqueId == null ? otherObjectView.uniqueId != null : !this.uniqueId.equals(otherObjectView.uniqueId))
					|| (this.classVersion == null ? otherObjectView.classVersion != null : !this.classVersion.equals(otherObjectView.classVersion))) {
				return false;
			} else {
				return true;
			}
		}else {
			return false;
		}
	}
	
	public String toString() {
		return this.getName();
	}
}
