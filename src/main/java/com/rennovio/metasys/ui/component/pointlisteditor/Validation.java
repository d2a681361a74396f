/*
 * Base for one rule: the class ids it covers, the attribute ids it reads in order, and its check.
 */
package com.rennovio.metasys.ui.component.pointlisteditor;

import com.rennovio.domain.getview.Property;

import java.util.List;

public abstract class Validation {
	public abstract List<Integer> getClassIds();
	public abstract List<Integer> getAttributes();
	public abstract List<ValidationError> validate(Property[] props);
}
