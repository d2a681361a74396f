package com.rennovio.domain.getDiscoveryStatus;

import java.util.Collection;

/**
 * A property the user sets by hand for discovery. A null class id means it applies to every
 * device class.
 */
public class ManProperty {
	private Integer id;
	/**
	 * Kept boxed because null is the every-class case; unboxing it without a check throws.
	 */
	private Integer classId;
	/**
	 * Null until set; it holds one entry per choice set.
	 */
	private Collection<UniqueData> uniqueData;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getClassId() {
		return classId;
	}

	public void setClassId(Integer classId) {
		this.classId = classId;
	}

	public Collection<UniqueData> getUniqueData() {
		return uniqueData;
	}

	public void setUniqueData(Collection<UniqueData> uniqueData) {
		this.uniqueData = uniqueData;
	}
}
