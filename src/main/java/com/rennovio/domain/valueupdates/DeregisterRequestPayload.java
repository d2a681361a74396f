/*
 * Holds the object reference and property id of a "deregister" message, with the XML annotations
 * naming the element and its two child tags.
 */
package com.rennovio.domain.valueupdates;

import com.rennovio.domain.xmlparser.XMLSerializable;

@XMLSerializable.XMLClassTag("deregister")
public class DeregisterRequestPayload {

    @XMLSerializable.XMLFieldTag("object")
    private String object = null;

    /**
     * Stays -1 until setPropId is called.
     */
    @XMLSerializable.XMLFieldTag("propId")
    private int propId = -1;

    public void setPropId(int propId) {
	this.propId = propId;
    }

    public int getPropId() {
	return propId;
    }

    public void setObject(String object) {
	this.object = object;
    }

    /**
     * @return Returns the object.
     */
    public String getObject() {
	return object;
    }
}
