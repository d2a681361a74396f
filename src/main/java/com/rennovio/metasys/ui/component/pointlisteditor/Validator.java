/*
 * Applies Validation rules to an object. A rule runs only when its class ids include the object's
 * class id, and its props array is filled by putting each object property at the index its id has
 * in the rule's attribute list. performValidation runs every such rule, while validateProperty
 * keeps only rules whose attributes include the given property's id. Errors are joined in rule
 * order.
 */
package com.rennovio.metasys.ui.component.pointlisteditor;

import com.rennovio.domain.getview.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Validator {
	
	private List<Validation> validations;
	
	public Validator(Validation...validations) {
		this.validations = Arrays.asList(validations);
	}
	
	public List<ValidationError> performValidation(com.rennovio.domain.getview.Object object) {
		List<ValidationError> errors = new ArrayList<>();
		for (Validation v : validations) {
			if (v.getClassIds().contains(object.getClassId())) {
				List<Integer> attributes = v.getAttributes();
				Property[] props = new Property[attributes.size()];
				int propsFound = 0;
				for (Property p : object.getProperty()) {
					int index = attributes.indexOf(p.getId());
					if (index != -1) {
						props[index] = p;
						propsFound++;
					}
				}
				// A rule runs only when every attribute was found. For example, attributes 632,
				// 631 and 637 with only 632 and 637 present give 2 of 3, so that rule is skipped
				// without an error. The count assumes each id appears once on the object.
				if (propsFound == attributes.size()) {
					errors.addAll(v.validate(props));
				}
			}
		}
		return errors;
	}
	
	public List<ValidationError> validateProperty(com.rennovio.domain.getview.Object object, Property prop) {
		List<ValidationError> errors = new ArrayList<>();
		for (Validation v : validations) {
			if (v.getClassIds().contains(object.getClassId())) {
				List<Integer> attributes = v.getAttributes();
				if (attributes.contains(prop.getId())) {
					Property[] props = new Property[attributes.size()];
					int propsFound = 0;
					for (Property p : object.getProperty()) {
						int index = attributes.indexOf(p.getId());
						if (index != -1) {
							props[index] = p;
							propsFound++;
						}
					}
					if (propsFound == attributes.size()) {
						errors.addAll(v.validate(props));
					}
				}
			}
		}
		return errors;
	}
	
}
