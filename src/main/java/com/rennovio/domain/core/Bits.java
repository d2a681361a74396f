/*
 * Holds a contents string and an integer set, using the inherited nil flag to track whether
 * contents has been assigned; new instances start nil and setContents clears the flag.
 */
package com.rennovio.domain.core;

public class Bits extends TypePointer {

	private String contents;
	private Integer set;
	
	public Bits() {
		this.setNil(true);
	}
	
	public String getContents() {
		return this.isNil() ? null : contents;
	}

	public void setContents(String contents) {
		setNil(false);
		this.contents = contents;
	}

	public void setSet(Integer set) {
		this.set = set;
	}

	public Integer getSet() {
		return set;
	}
	
	@Override
	public boolean equals(Object comparator){
		if(comparator instanceof Bits){
			Bits bits = (Bits) comparator;
			// Goes through the getter so a nil instance compares as having null contents, whatever
			// the field holds.
			boolean equal = equals(getContents(),bits.getContents());
			return equal && equals(getSet(),bits.getSet());
		}
		return false;
	}
	
	@Override
	public String toString() {
		// Prints the raw field, even while nil.
		StringBuilder builder = new StringBuilder();
		builder.append("Bits [contents=");
		builder.append(contents);
		builder.append(", set=");
		builder.append(set);
		builder.append("]");
		return builder.toString();
	}
	
	public int hashCode() {
		return super.hashCode();
	}

}
