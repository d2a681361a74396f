package com.rennovio.domain.getview;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Collection;

/**
 * Shallow clone only; the view and property collections are shared with the clone.
 */
public class Object  extends AbstractBusinessObject implements Cloneable {
	private String
	ref;
	private Integer
	classId;
	
	private Integer
	bacnetClassId;
	
	private Float
	classVersion;
	
	private Integer
	objectid;
	
	private Collection<View>
	view;
		
	private Collection<Property>
	property;
	
	/**
	 * All fields start null, including the view and property collections.
	 */
	public Object() {
		super();
	}

	/**
	 * @return Returns the ref.
	 */
	public String getRef() {
		return ref;
	}

	/**
	 * @param ref The ref to set.
	 */
	public void setRef(String ref) {
		this.ref = ref;
	}

	/**
	 * @param classId The classId to set.
	 */
	public void setClassId(Integer classId) {
		this.classId = classId;
	}

	/**
	 * @return Returns the classId.
	 */
	public Integer getClassId() {
		return classId;
	}

	/**
	 * @param bacnetClassId The bacnetClassId to set.
	 */
	public void setBacnetClassId(Integer bacnetClassId) {
		this.bacnetClassId = bacnetClassId;
	}

	/**
	 * @return Returns the bacnetClassId.
	 */
	public Integer getBacnetClassId() {
		return bacnetClassId;
	}
	
	/**
	 * @param classVersion The classVersion to set.
	 */
	public void setClassVersion(Float classVersion) {
		this.classVersion = classVersion;
	}
	
	/**
	 * @return Returns the classVersion.
	 */
	public Float getClassVersion() {
		return classVersion;
	}	


	/**
	 * @param objectid The objectid to set.
	 */
	public void setObjectid(Integer objectid) {
		this.objectid = objectid;
	}

	/**
	 * @return Returns the objectid.
	 */
	public Integer getObjectid() {
		return objectid;
	}

	/**
	 * @param view The view to set.
	 */
	public void setView(Collection<View> view){
		this.view = view;
	}	


	/**
	 * @return Returns the view.
	 */
	public Collection<View> getView(){
		return view;
	}

	/**
	 * @param property The property to set.
	 */
	public void setProperty(Collection<Property> property){
		this.property = property;
	}	


	/**
	 * @return Returns the property.
	 */
	public Collection<Property> getProperty(){
		return property;
	}
	
	/**
	 * Shallow copy.
	 * @return Object
	 */
	public java.lang.Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null; // we already are cloneable...
		}
	}

}
