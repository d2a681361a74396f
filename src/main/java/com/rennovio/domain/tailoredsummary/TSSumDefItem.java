/*
 * Mutable pair of a reference and a user view label whose equals and hashCode cover both fields,
 * so two items with the same reference but different labels stay distinct in sets and maps.
 */
package com.rennovio.domain.tailoredsummary;

/**
 * This class represents an item consisting of a fully qualified
 * reference and a user view label.
 *
 */
public class TSSumDefItem {
	
	private String reference;
	private String userViewLabel;
	
	
	public String getReference() {
		return reference;
	}
	
	/**
	 * Both setters change fields that feed hashCode, so an item should not be modified while it
	 * sits in a hash-based collection.
	 */
	public void setReference(String reference) {
		this.reference = reference;
	}
	
	public String getUserViewLabel() {
		return userViewLabel;
	}
	
	public void setUserViewLabel(String userViewLabel) {
		this.userViewLabel = userViewLabel;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
	    // A null field adds 0; with both fields null the result is 31*1+0 = 31, then 31*31+0 =
	    // 961.
	    result = prime * result + ((reference == null) ? 0 : reference.hashCode());
	    result = prime * result + ((userViewLabel == null) ? 0 : userViewLabel.hashCode());
		return result;
	  }
	
	  @Override
	  public boolean equals(Object obj) {
	    if (this == obj) {
		     return true;
	    }
	    
	    if (obj == null) {
	    	return false;
	    }
	    
	    // The exact class comparison means a subclass instance never equals a plain TSSumDefItem,
	    // even with matching fields.
	    if (getClass() != obj.getClass()) {
	    	return false;
	    }
	    
	    TSSumDefItem other = (TSSumDefItem)obj;
	    // A null field matches only another null field.
	    if (reference == null) {
	      if (other.reference != null) {
	    	  return false;
	      }
	    } else if (!reference.equals(other.reference)) {
	    	return false;
	    } 
	    
	    if (userViewLabel == null) {
		    if (other.userViewLabel != null) {
		    	return false;
		    }
	    } else if (!userViewLabel.equals(other.userViewLabel)) {
	    	return false;
	    }
	    
	    return true;
	  }
}
