/*
 * Holds a hex string alongside the inherited nil flag; getHexBinary answers null whenever the
 * instance is nil, and equals compares through that getter.
 */
package com.rennovio.domain.core;

public class HexBinary extends TypePointer {
    private String hexBinary;
    
    public HexBinary()
    {
    	// Sets the empty string directly, without calling setNil, unlike setHexBinary.
    	this.hexBinary = "";
    }
    
    public String getHexBinary() {
        if(this.isNil())
            return null;
        return hexBinary;
    }
    
    /**
     * A non-null value clears the nil flag.
     */
    public void setHexBinary(String hexBinary) {
    	// a null value marks this instance as nil
    	setNil(hexBinary == null);
        this.hexBinary = hexBinary;
    }
    
    public boolean equals(Object other)
    {
    	if (other instanceof HexBinary)
    	{
    		HexBinary that = (HexBinary) other;
    		return equals(this.getHexBinary(), that.getHexBinary());
    	}
    	return false;
    }
    
    
    @Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Prints the raw field, bypassing the nil check.
		builder.append("HexBinary [hexBinary=").append(hexBinary).append("]");
		return builder.toString();
	}

	@Override
    public int hashCode()
    {
    	return super.hashCode();
    }
}
