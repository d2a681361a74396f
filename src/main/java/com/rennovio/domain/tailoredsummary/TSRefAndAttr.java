/*
 * Holds a reference string and an integer attribute ID as one value whose equals and hashCode both
 * depend on the two fields, so TSRowHeaderItem can collect pairs in a HashSet.
 */
package com.rennovio.domain.tailoredsummary;

/**
 * This class represents a structure which holds a fully qualified reference and an attribute ID
 * 
 */
public class TSRefAndAttr {
	
	String reference;
	
	int attrId;
	
	public TSRefAndAttr() {
	}
	
	public TSRefAndAttr(String ref, int attrID) {
		reference = ref;
		attrId = attrID;
	}
	
	public String getReference() {
		return reference;
	}
	
	public void setReference(String reference) {
		this.reference = reference;
	}
	
	public int getAttrId() {
		return attrId;
	}
	
	public void setAttrId(int attrId) {
		this.attrId = attrId;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + attrId;
	    // A null reference adds 0; for example attrId 5 with a null reference gives 31*1+5 = 36,
	    // then 31*36+0 = 1116.
	    result = prime * result + ((reference == null) ? 0 : reference.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
	    
		TSRefAndAttr other = (TSRefAndAttr)obj;
		
		if (attrId != other.attrId) {
			return false;
		}
		
		// Two null references count as equal.
		if (reference == null) {
            if (other.reference != null) {
                return false;
            }
        } else if (!reference.equals(other.reference)) {
            return false;
        }
		
		return true;
	}
}
