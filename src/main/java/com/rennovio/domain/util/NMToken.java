/*
 * A fixed set of domain type name constants, each holding the string that toString returns. The
 * private constructor makes the 24 constants below the only instances, so callers can compare them
 * by reference. getType turns a name string into its constant by interning the input and checking
 * it by identity against each constant's name. This works because every name comes from a string
 * literal, which the language interns.
 */
package com.rennovio.domain.util;

/**
 * Enumeration of all possible domain type names.
 */
@SuppressWarnings("GetterSetterLogging")
public class NMToken 
{
   
    /** The string name of this NMToken.*/
    private final String name;
    
   /**
    * Names are case sensitive exactly as written, for example "BACoid" and "unsignedByte", and
    * getType matches only that exact spelling.
    */
   public final static NMToken NONE = new NMToken("none");
   public final static NMToken BOOLEAN = new NMToken("boolean");
   public final static NMToken UNSIGNEDLONG = new NMToken("unsignedLong");
   public final static NMToken LONG = new NMToken("long");
   public final static NMToken FLOAT = new NMToken("float");
   public final static NMToken DOUBLE = new NMToken("double");
   public final static NMToken HEXBINARY = new NMToken("hexBinary");
   public final static NMToken STRING = new NMToken("string");
   public final static NMToken BITS = new NMToken("bits");
   public final static NMToken ENUM = new NMToken("enum");
   public final static NMToken DATE = new NMToken("date");
   public final static NMToken TIME = new NMToken("time");
   public final static NMToken BACOID = new NMToken("BACoid");
   public final static NMToken UNSIGNEDBYTE = new NMToken("unsignedByte");
   public final static NMToken SHORT = new NMToken("short");
   public final static NMToken UNSIGNEDSHORT = new NMToken("unsignedShort");
   public final static NMToken OID = new NMToken("oid");
   public final static NMToken LIST = new NMToken("list");
   public final static NMToken LISTOF = new NMToken("listof");
   public final static NMToken ARRAY = new NMToken("array");
   public final static NMToken STRUCT = new NMToken("struct");
   public final static NMToken OBJREF = new NMToken("objref");
   public final static NMToken ATTRREF = new NMToken("attrref");
   public final static NMToken NUMERIC = new NMToken("numeric");
   
    /**
     * Private constructor.
     *
     * @param nameIn The name.
     */
    private NMToken(final String nameIn)
    {
        this.name = nameIn;
    }
   
   
    /**
     * Converts this object to a string.
     *
     * @return The name.
     */
    @Override
    public String toString()
    {
        return this.name;
    }
    
    /**
     * This is a somewhat optimized filter function for selecting a value from
     * a set of constants by String.
	 * @return the matching token, or null if there is none
     */
    
	public static NMToken getType(String type) 
	{
    	// A null name gives null rather than an exception.
    	if (type == null) {
    		return null;
    	}
    	else 
    	{
    		// intern the String so that we can compare object references...
    		final String internedType = type.intern();
    		
    		// The checks run in alphabetical order of name, but order does not change the result
    		// because all names differ. Identity compares the whole string, so "listof" never
    		// matches LIST.
    		if (internedType == NMToken.ARRAY.toString()) { return NMToken.ARRAY; }
    		if (internedType == NMToken.ATTRREF.toString()) { return NMToken.ATTRREF; }
    		if (internedType == NMToken.BACOID.toString()) { return NMToken.BACOID; }
    		if (internedType == NMToken.BITS.toString()) { return NMToken.BITS; }
    		if (internedType == NMToken.BOOLEAN.toString()) { return NMToken.BOOLEAN; }
    		if (internedType == NMToken.DATE.toString()) { return NMToken.DATE; }
    		if (internedType == NMToken.DOUBLE.toString()) { return NMToken.DOUBLE; }
    		if (internedType == NMToken.ENUM.toString()) { return NMToken.ENUM; }
    		if (internedType == NMToken.FLOAT.toString()) { return NMToken.FLOAT; }
    		if (internedType == NMToken.HEXBINARY.toString()) { return NMToken.HEXBINARY; }
    		if (internedType == NMToken.LIST.toString()) { return NMToken.LIST; }
    		if (internedType == NMToken.LISTOF.toString()) { return NMToken.LISTOF; }
    		if (internedType == NMToken.LONG.toString()) { return NMToken.LONG; }
    		if (internedType == NMToken.NONE.toString()) { return NMToken.NONE; }
    		if (internedType == NMToken.NUMERIC.toString()) { return NMToken.NUMERIC; }
    		if (internedType == NMToken.OBJREF.toString()) { return NMToken.OBJREF; }
    		if (internedType == NMToken.OID.toString()) { return NMToken.OID; }
    		if (internedType == NMToken.SHORT.toString()) { return NMToken.SHORT; }
    		if (internedType == NMToken.STRING.toString()) { return NMToken.STRING; }
    		if (internedType == NMToken.STRUCT.toString()) { return NMToken.STRUCT; }
    		if (internedType == NMToken.TIME.toString()) { return NMToken.TIME; }
    		if (internedType == NMToken.UNSIGNEDBYTE.toString()) { return NMToken.UNSIGNEDBYTE; }
    		if (internedType == NMToken.UNSIGNEDLONG.toString()) { return NMToken.UNSIGNEDLONG; }
    		if (internedType == NMToken.UNSIGNEDSHORT.toString()) { return NMToken.UNSIGNEDSHORT; }
    		
        // Any string that is not exactly one of the 24 names, such as "" or "Enum", gives null.
        return null;
    	}
    }
}
