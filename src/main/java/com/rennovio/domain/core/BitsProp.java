/*
 * Describes a bits property: a size, a set number, a set-property id and a dictionary. Equality
 * compares all four with null-safe checks, and toString lists only the fields that are non-null.
 */
package com.rennovio.domain.core;

import java.util.Objects;

public class BitsProp {

	private Integer size;
	private Integer set;
	private Integer setPropId;
	private Dictionary dictionary;
	
	public Integer getSize() {
		return size;
	}
	public void setSize(Integer size) {
		this.size = size;
	}
	public void setSet(Integer set) {
		this.set = set;
	}
	public Integer getSet() {
		return set;
	}
	public void setSetPropId(Integer setPropId) {
		this.setPropId = setPropId;
	}
	public Integer getSetPropId() {
		return setPropId;
	}
	public void setDictionary(Dictionary dictionary) {
		this.dictionary = dictionary;
	}
	public Dictionary getDictionary() {
		return dictionary;
	}
	
	@Override
	public boolean equals(Object comparator){
		if(comparator instanceof BitsProp){
			BitsProp bitsProp = (BitsProp) comparator;
			boolean equal = equals(this.size,bitsProp.size);
			equal = equal && equals(this.set,bitsProp.set);
			equal = equal && equals(this.setPropId,bitsProp.setPropId);
			return equal && equals(this.dictionary,bitsProp.dictionary);
		}
		return false;
	}
	/**
	 * Both null counts as equal; otherwise the first value's own equals decides.
	 */
	private boolean equals(Object a1,Object a2){
		if(a1 == null){
			return a2 == null;
		}
		return a1.equals(a2);
	}
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("BitsProp [");
		// Null fields are left out, so a prop with nothing set renders as "BitsProp []".
		if (dictionary != null) {
			builder.append("dictionary=");
			builder.append(dictionary);
			builder.append(", ");
		}
		if (set != null) {
			builder.append("set=");
			builder.append(set);
			builder.append(", ");
		}
		if (setPropId != null) {
			builder.append("setPropId=");
			builder.append(setPropId);
			builder.append(", ");
		}
		// Size comes last and gets no separator, so with only set=2 the output is "BitsProp
		// [set=2, ]".
		if (size != null) {
			builder.append("size=");
			builder.append(size);
		}
		builder.append("]");
		return builder.toString();
	}
	/**
	 * Leaves out dictionary, which still agrees with equals because equal objects share these
	 * three values.
	 */
	public int hashCode() {
		return Objects.hash(size, set, setPropId);
	}

}
