package com.rennovio.framework.command.remote;

import org.w3c.dom.Element;

/**
 * An object that can marshal itself into an XML element.
 */
public interface BusinessObject {
	/**
	 * Each call builds a new element for this object; the second form puts it in the given
	 * namespace.
	 */
	Element marshalBusinessObject();
	Element marshalBusinessObject(String nameSpaceUri);
}
