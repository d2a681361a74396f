/*
 * Describes one member of a structure by a type name, a name, a numeric id and a UniqueProp.
 * equals and hashCode are value-based over those four fields.
 */
package com.rennovio.domain.core;

import java.util.Objects;

public class StructElementProp {

	private String type;
	private String name;
	private Integer id;
	private UniqueProp uniqueProp;
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getId() {
		return id;
	}
	public void setUniqueProp(UniqueProp uniqueProp) {
		this.uniqueProp = uniqueProp;
	}
	public UniqueProp getUniqueProp() {
		return uniqueProp;
	}
	
	public boolean equals(Object thatObj) {
		if (thatObj instanceof StructElementProp == false) {
			return false;
		}
		StructElementProp that = (StructElementProp) thatObj;
		// Each field is compared null-safely, so two instances with every field null are equal.
		return equals(this.type, that.type)
		    && equals(this.name, that.name)
		    && equals(this.id, that.id)
		    && equals(this.uniqueProp, that.uniqueProp);
	}

	private boolean equals(Object thisObj, Object thatObj) {
		if (thisObj == null) {
			return thatObj == null;
		}

		return thisObj.equals(thatObj);
	}
	
	/**
	 * @return the hash code.
	 */
	public int hashCode(){
		// Hashes the same four fields equals compares, so equal instances give equal hashes
		// provided UniqueProp's own equals and hashCode agree.
		return Objects.hash(type, name, id, uniqueProp);
	}
	
}
