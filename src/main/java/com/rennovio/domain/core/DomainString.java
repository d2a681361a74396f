/*
 * Wraps a string and records a null value through the inherited nil flag: setString(null) marks
 * the instance nil, after which getString answers null, and equals compares through getString.
 */
package com.rennovio.domain.core;

public class DomainString extends TypePointer {
    private String string;

    public DomainString()
    {
    	this.string = "";
    }
    
    public DomainString(String string)
    {
    	setString(string);
    }
    
    public String getString() {
        // A nil instance reports null regardless of the stored field.
        if(this.isNil())
            return null;
        return string;
    }
    
    public void setString(String string) {
    	
    	if(string==null){
    		setNil(true);
    	}else{
    		setNil(false);
    	}
        this.string = string;
    }
    
    public boolean equals(Object other)
    {
    	if (other instanceof DomainString)
    	{
    		DomainString that = (DomainString) other;
    		return equals(this.getString(), that.getString());
    	}
    	return false;
    }
    
    
    @Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Prints the raw field, bypassing the nil check in getString.
		builder.append("DomainString [string=").append(string).append("]");
		return builder.toString();
	}

	@Override
    public int hashCode()
    {
    	return super.hashCode();
    }
}
