package com.rennovio.domain.core;

/**
 * Unique property data of a list property: the element type (an NMTOKEN), the maximum number of
 * elements, and the unique property data of the elements.
 */
public class ListofProp {
	private String type;
	private Integer limit;
	private UniqueProp uniqueProp;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	public UniqueProp getUniqueProp() {
		return uniqueProp;
	}

	public void setUniqueProp(UniqueProp uniqueProp) {
		this.uniqueProp = uniqueProp;
	}

	public boolean equals(Object other) {
		if (other instanceof ListofProp) {
			ListofProp that = (ListofProp) other;
			return equals(type, that.type) && equals(limit, that.limit) && equals(uniqueProp, that.uniqueProp);
		}
		return false;
	}

	private static boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode() {
		// Built from type and limit only. uniqueProp is left out, but equal objects still hash
		// alike because equals checks uniqueProp as well. Type null with limit 5 hashes to 5.
		return 31 * (type == null ? 0 : type.hashCode()) + (limit == null ? 0 : limit.hashCode());
	}
}
