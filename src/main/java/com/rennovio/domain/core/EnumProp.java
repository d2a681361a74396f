/*
 * Bundles the size and set of an enumeration, each kept as a string, with the ids of the
 * properties they come from and an optional Dictionary of entries. Equality covers all five
 * fields, and the dictionary part is delegated to Dictionary.equals.
 */
package com.rennovio.domain.core;

public class EnumProp {

    private String size;
    
    private String set;
    
    private String sizePropId;
    
    private String setPropId;
    
    /**
     * May be null; equals treats two null dictionaries as equal.
     */
    private Dictionary dictionary;

	public String getSize() {
	    return size;
	}
	
	public void setSize(String size) {
	    this.size = size;
	}
	
	public void setSet(String set) {
	    this.set = set;
	}
	
	public String getSet() {
        return set;
    }
	
	public void setSizePropId(String sizePropId) {
	    this.sizePropId = sizePropId;
	}

	public String getSizePropId() {
		return sizePropId;
	}

	public void setSetPropId(String setPropId) {
	    this.setPropId = setPropId;
	}
	
	public String getSetPropId() {
        return setPropId;
    }
	
	public void setDictionary(Dictionary dictionary) {
	    this.dictionary = dictionary;
	}
	
    public Dictionary getDictionary() {
        return dictionary;
    }
    
    public boolean equals(Object other)
    {
    	if (other instanceof EnumProp)
    	{
    		EnumProp that = (EnumProp) other;
    		// Any field difference, including one only in the dictionary, makes the instances
    		// unequal.
    		return equals(this.size, that.size) 
    			&& equals(this.set, that.set)
    			&& equals(this.sizePropId, that.sizePropId) 
    			&& equals(this.setPropId, that.setPropId)
    			&& equals(this.dictionary, that.dictionary);
    	}
    	return false;
    }

    private boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
    

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Only non-null fields are printed, starting with the dictionary through its own toString.
		builder.append("EnumProp [");
		if (dictionary != null) {
			builder.append("dictionary=").append(dictionary).append(", ");
		}
		if (set != null) {
			builder.append("set=").append(set).append(", ");
		}
		if (setPropId != null) {
			builder.append("setPropId=").append(setPropId).append(", ");
		}
		if (size != null) {
			builder.append("size=").append(size).append(", ");
		}
		if (sizePropId != null) {
			builder.append("sizePropId=").append(sizePropId);
		}
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Value hash over the string fields, consistent with the value-based equals.
	 */
	@Override
    public int hashCode()
    {
    	// The dictionary is left out of the hash; equal instances share all four string fields, so
    	// they still hash alike, and two instances that differ only in dictionary collide.
    	int result = 17;
    	result = 31 * result + (size == null ? 0 : size.hashCode());
    	result = 31 * result + (set == null ? 0 : set.hashCode());
    	result = 31 * result + (sizePropId == null ? 0 : sizePropId.hashCode());
    	result = 31 * result + (setPropId == null ? 0 : setPropId.hashCode());
    	return result;
    }

}
