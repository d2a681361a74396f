/*
 * Holds the two values of an XML "register" request, the "object" and "propId" elements, through
 * plain getters and setters; unset values stay null and -1.
 */
package com.rennovio.domain.valueupdates;

import com.rennovio.domain.xmlparser.XMLSerializable;

@XMLSerializable.XMLClassTag(value = "register")
public class RegisterRequestPayload {//CHECKSTYLE:IGNORE

	@XMLSerializable.XMLFieldTag(value = "object")
	private String object = null;
	@XMLSerializable.XMLFieldTag(value = "propId")
	private int propId = -1;//CHECKSTYLE:IGNORE
	
	public void setPropId(int propId) {
		this.propId = propId;
	}

	public int getPropId() {
		return propId;
	}
	
	public void setObject(String object) {
		this.object = object;
	}
	
	public String getObject() {
		return object;
	}
}
