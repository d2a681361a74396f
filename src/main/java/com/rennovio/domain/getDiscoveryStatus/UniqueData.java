package com.rennovio.domain.getDiscoveryStatus;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.Property;

/**
 * One choice set of a manually defined property: the allowed data, and, for a dependent property,
 * the value of the master property it applies to.
 */
public class UniqueData {
	private Data data;
	/**
	 * Both fields start null, so a caller reading the master value must check this one first.
	 */
	private Property dependentProperty;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public Property getDependentProperty() {
		return dependentProperty;
	}

	public void setDependentProperty(Property dependentProperty) {
		this.dependentProperty = dependentProperty;
	}
}
