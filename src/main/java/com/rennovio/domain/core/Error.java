package com.rennovio.domain.core;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;

/**
 * Represents the error - code and text.
 */


public class Error implements Cloneable{    
    private Integer code;
    private String  content;
    
    /**
     * Default constructor
     */
    public Error() {
        super();
    }
    
    /**
     * constructor with parameters
     * 
     * @param aCode Integer representing the error code.
     * @param aContent String representing the error text
     */
    public Error( Integer aCode, String aContent ) {
        this.code = aCode;
        this.content = aContent;
    }
    
    /**
     * setter for error Code
     * 
     * @param aCode Integer.
     */
    
    public void setCode( Integer aCode ) {
        this.code = aCode;
    }
    
    /**
     * setter for error Content
     * 
     * @param aContent String.
     */
    
    public void setContent( String aContent ) {
        this.content = aContent;
    }
    
    /**
     * getter for error Code
     * 
     * @return Integer.
     */
    
    public Integer getCode() {
        return this.code;
    }
    
    /**
     * getter for error Content
     * 
     * @return String.
     */
    
    public String getContent() {
        return this.content;
    }
    
    /**
     * Shallow copy via Object.clone; because the class implements Cloneable, the catch branch is
     * not expected to run.
     */
    public Object clone()
    {
    	Object error = null;
    	try
    	{
    		error = super.clone();
    	}
    	catch(CloneNotSupportedException e)
    	{
    		error = null;
    	}
    	
    	return error;
    }
    
    /**
     * Field-by-field copy that returns null for null input, so callers need no try/catch.
     */
    public static Error copy( Error error ) {
        if(error == null)
            return null;
        Error clone = new Error();
        clone.setCode(error.getCode());
        clone.setContent(error.getContent());
        return clone;
    }
    
    /**
     * Compares errors by their code only.
     */
    
    public boolean equals(Object other)
    {
    	if (other instanceof Error)
    	{
    		Error that = (Error) other;
    		return equals(this.getCode(), that.getCode());
    	}
    	return false;
    }
    
    private boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
    
    public String toString() {
        return new StringBuffer(
                "Error code = '"
            ).append( getCode() ).append(
                "' content = '"
            ).append( getContent() ).append(
            "'."
        ).toString();
    }
    
    /**
     * Hash based on the code, consistent with equals.
     */
    @Override
    public int hashCode()
    {
    	return this.code == null ? 0 : this.code.hashCode();
    }

	/**
	 * The code is read as an enumeration and narrowed to int, and the text follows it in the
	 * stream. A code above Integer.MAX_VALUE wraps negative.
	 */
	public static Error decode(BACnetReader reader) throws BACnetException {
		// Expecting a sequence that corresponds to an error.
		long code = reader.readEnumAP();
		String content = reader.readStringAP();
		return new Error(Integer.valueOf((int) code), content);
	}

    
}
