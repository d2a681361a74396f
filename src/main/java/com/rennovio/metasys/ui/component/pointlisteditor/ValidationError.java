/*
 * Holds one validation message and the properties it concerns; the rules in Validations create one
 * for each failed check.
 */
package com.rennovio.metasys.ui.component.pointlisteditor;

import com.rennovio.domain.getview.Property;

public class ValidationError {
	private String error;
	private Property[] properties;
	
	public ValidationError(String error, Property[] props) {
		this.error = error;
		properties = props;
	}
	
	public Property[] getProperties() {
		return properties;
	}
	
	public String getError() {
		return error;
	}
}
