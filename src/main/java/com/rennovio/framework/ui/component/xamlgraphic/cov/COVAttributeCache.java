package com.rennovio.framework.ui.component.xamlgraphic.cov;

import com.rennovio.framework.ui.component.xamlgraphic.mms.item.Attribute;

import java.util.HashMap;
import java.util.Map;

/**
 * This OOA-derived class is the COVAttributeCache of the COV Data Service proxy binary.
 * The sole responsibility of this class is to hold COV Data items in a cache to be fetched
 * later.
 */
public class COVAttributeCache {
	private Map<String, Attribute> cache = new HashMap<String, Attribute>();

	public COVAttributeCache() {
	}

	/**
	 * put(fullyQualifiedReference, attributeId, value) places the given value into a Cache for 
	 * later use
	 * @param fullyQualifiedReference
	 * @param attributeId
	 * @param value
	 */
	public synchronized Attribute put(String fullyQualifiedReference, int attributeId, Attribute value) {
		// Returns the value previously stored under the same reference and ID, or null if there
		// was none.
		return cache.put(buildKey(fullyQualifiedReference, attributeId), value);
	}

	/**
	 * get(fullyQualifiedReference, attributeId) retrieves a copy of the value for a
	 * prevous put(fullyQualifiedReferernce, attributeId) statement
	 * @param fullyQualifiedReference
	 * @param attributeId
	 * @return
	 */
	public synchronized Attribute get(String fullyQualifiedReference, int attributeId) {
		// The result is a clone, so callers cannot change the cached instance. Null means either
		// no entry or a clone that failed.
		Attribute value = cache.get(buildKey(fullyQualifiedReference, attributeId));
		if (value == null)
			return null;
		Attribute attributeClone = null;
		try {
			attributeClone = (Attribute)value.clone();
		} catch (CloneNotSupportedException e) {
			/* 
			 * Not expected as Attribute is cloneable; null is returned in that case.
			 */
		}
		return attributeClone;
	}

	private String buildKey(String fullyQualifiedReference, int attributeId) {
		// For example, reference "a:b" with ID 85 gives the key "a:b-85". The "-" separator means
		// a reference ending in "-" plus a digit could produce the same key as a different pair.
		return fullyQualifiedReference + "-" + attributeId;
	}

	public synchronized Attribute remove(String fullyQualifiedReference, int attributeId) {
		return cache.remove(buildKey(fullyQualifiedReference, attributeId));
	}
}
