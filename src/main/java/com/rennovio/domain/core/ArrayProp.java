/*
 * Value holder for an array property made of a unique-prop reference, a size and a type name.
 * Equality and hashing cover all three fields and treat unset fields alike.
 */
package com.rennovio.domain.core;

public class ArrayProp {

	private UniqueProp uniqueProp;
	private Integer size;
	private String type;
	
	public UniqueProp getUniqueProp() {
		return uniqueProp;
	}
	public void setUniqueProp(UniqueProp uniqueProp) {
		this.uniqueProp = uniqueProp;
	}
	public void setSize(Integer size) {
		this.size = size;
	}
	public Integer getSize() {
		return size;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}
	
	@Override
	public boolean equals(Object comparator){
		if(comparator instanceof ArrayProp){
			ArrayProp arrayProp = (ArrayProp) comparator;
			boolean equal = equals(uniqueProp,arrayProp.uniqueProp);
			equal = equal && equals(size,arrayProp.size);
			return equal && equals(type,arrayProp.type);
		}
		return false;
	}
	/**
	 * Two nulls count as equal, and a null never equals a non-null value.
	 */
	private boolean equals(Object a1,Object a2){
		if(a1 == null){
			return a2 == null;
		}
		return a1.equals(a2);
	}
	/**
	 * Null fields hash as 0; for example, size 3 with the other fields null gives 31*(31*0+3)+0 =
	 * 93.
	 */
	public int hashCode() {
		int result = uniqueProp == null ? 0 : uniqueProp.hashCode();
		result = 31 * result + (size == null ? 0 : size.hashCode());
		return 31 * result + (type == null ? 0 : type.hashCode());
	}

}
