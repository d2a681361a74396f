package com.rennovio.domain.graph;

import org.exolab.castor.xml.util.XMLClassDescriptorImpl;

/**
 * Castor class descriptor of {@link CommonDomainObj}, the parent the graph descriptors extend
 * without flattening. CommonDomainObj has no fields of its own that go to XML (its object
 * reference is transient).
 */
public class CommonDomainObjDescriptor extends XMLClassDescriptorImpl {

	public CommonDomainObjDescriptor() {
		super();
		setJavaClass(CommonDomainObj.class);
	}

	/**
	 * Removes the line breaks (CR and LF) that element text read from a file can carry, so that
	 * the text can be parsed as a value.
	 */
	protected String trimNewLineCharacter(String value) {
		if (value == null) {
			// A null input gives null rather than throwing.
			return null;
		}
		// Only CR and LF are removed. Spaces and tabs stay, so " 42" keeps its leading space.
		return value.replace("\r", "").replace("\n", "");
	}
}
