package com.rennovio.domain.summarydef;

/**
 * One attribute supported in a summary definition column set.
 */
public class SupportedAttr {
	private Integer id;
	/**
	 * Boxed, so the flag stays null until setIsDefaultId is called, which is distinct from false.
	 */
	private Boolean isDefaultId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Boolean getIsDefaultId() {
		return isDefaultId;
	}

	public void setIsDefaultId(Boolean isDefaultId) {
		this.isDefaultId = isDefaultId;
	}
}
