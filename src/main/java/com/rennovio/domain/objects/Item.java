/*
 * Plain bean holding identifying data for one item: an integer id, reference, username and bacoid
 * strings, and numeric release, class id and class version. Every field is a boxed wrapper with no
 * initial value, so each getter returns null until its setter has been called.
 */
package com.rennovio.domain.objects;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

/**
 * Object which represents a device object in the user interface
 * 
 *
 */
public class Item extends AbstractBusinessObject {
    private Integer itemId;
    private String reference;
    private String username;
    private String bacoid;
	/**
	 * Release and class version are held as Float here, whereas ObjectView keeps its class version
	 * as a String.
	 */
	private Float productRelease;
	private Integer classId;
	private Float classVersion;
	
    
	public Integer getItemId() {
		return itemId;
	}

	public void setItemId(Integer itemId) {
		this.itemId = itemId;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getBacoid() {
		return bacoid;
	}

	public void setBacoid(String bacoid) {
		this.bacoid = bacoid;
	}

	public Float getProductRelease() {
		return productRelease;
	}

	public void setProductRelease(Float productRelease) {
		this.productRelease = productRelease;
	}

	public Integer getClassId() {
		return classId;
	}

	public void setClassId(Integer classId) {
		this.classId = classId;
	}

	public Float getClassVersion() {
		return classVersion;
	}

	public void setClassVersion(Float classVersion) {
		this.classVersion = classVersion;
	}
}
