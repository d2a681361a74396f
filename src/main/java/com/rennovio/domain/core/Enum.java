/*
 * Models an enumerated value as a numeric set and a content code, with optional display text, a
 * nil flag, and a reference used for text lookups. Instances come from the constructors, from
 * decode reading content then set from a BACnetReader, or from fromTextValue with text only.
 * getText fills text lazily from DictionaryUtil using set, content and reference, then caches it.
 * Because equals calls getText, comparing two instances can trigger that lookup.
 */
package com.rennovio.domain.core;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.util.DictionaryUtil;

/**
 * Represents a value that represents options selected from
 * an enumerated list of options.
 */
public class Enum implements CanClone{
    
    /**
     * The unsigned 32 bit max value.
     */
    public static final long UINT32_MAX_VALUE = 4294967295L;
    
    /**
     * The unsigned 16 bit max value.
     */
    private static final int UINT16_MAX_VALUE = 65535;
    
    /**
     * Null when the constructor received UINT32_MAX_VALUE, which serves as the no-set marker.
     */
    private Integer set;
    private String text;
    private String content;
    private JCIBoolean nil;
    private FullyQualifiedReference reference = new FullyQualifiedReference();
    
    
    public Enum() {
	}
    
    /**
     * Constructs a new Enum instance.
     * @param contentAsInt The content value.
     * @param set The set value.
     */
    public Enum(int contentAsInt, long set) {
        this(String.valueOf(contentAsInt), set);
    }
    
    /**
     * Constructs a new Enum instance.
     * @param content The content value.
     * @param set The set value.
     */
    public Enum(String content, long set) {
        // Check for value that is outside of the allowed range.
        if(set < 0 || set > UINT16_MAX_VALUE && set != UINT32_MAX_VALUE) {
            // && binds tighter than ||, so this throws for a negative set or for one above 65535
            // other than UINT32_MAX_VALUE; e.g. 70000 throws, while 65535 and 4294967295 pass.
            throw new IllegalArgumentException(
                "set must be in the range of an unsigned 16 bit number "+
                "or UINT32_MAX_VALUE");
        }
        this.content = content;
        // Only use the set value if it doesn't have the "no value" value.
        if( set != UINT32_MAX_VALUE ) {
            this.set = (int) set;
        }
    }
    
    public int getSetPrimitive()
    {
    	if (set != null)
    	{
    		return set.intValue();
    	}
    	// A missing set is reported as 0, so callers cannot tell it apart from set 0 here.
    	return 0;
    }
    
    public Integer getSet() {
        return set;
    }
    
    public void setSet(int set)
    {
    	this.set = set;
    }
    
    public void setSet(Integer set)
    {
    	this.set = set;
    }

    public boolean hasSameSet(Enum aDomainEnum) {
        // Two absent sets count as the same; one absent and one present do not.
        if (this.set == null && aDomainEnum.getSet() == null) {
            return true;
        } else if (this.set != null && aDomainEnum.getSet() != null) {
            return this.set.equals(aDomainEnum.getSet());
        }
        
        return false;
    }
    
    public void setText(String text)
    {
    	this.text = text;
    }
    
    public String getText() {
        // The lookup runs only while text is unset and both set and content are present; once
        // found, the text is cached and later setSet or setContent calls do not refresh it.
        if(null == this.text && null != this.set && null != this.content) {
            try {
                // Content that does not parse as an int leaves text null, so the lookup is tried
                // again on the next call.
                text = DictionaryUtil.getEnumItem(set, Integer.parseInt(content), reference);
            } catch(NumberFormatException e) {}//Text not found.
        }
        return text;
    }
    
    public void setContent(String content)
    {
    	this.content = content;
    }
    
    public String getContent() {
        return content;
    }

    public boolean equals(Object other)
    {
    	if (other instanceof Enum)
    	{
    		Enum that = (Enum) other;
    		return equals(this.getSet(), that.getSet()) && equals(this.getText(), that.getText()) && equals(this.getContent(), that.getContent());
    	}
    	return false;
    }
    
    private boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
    
    public void setNil(Object nil){
		if(nil!=null){
			// Integers are stored as a JCIBoolean, where any non-zero value becomes 1 and 0 stays
			// 0.
			if (nil instanceof Integer) {
				this.nil = new JCIBoolean(nil);
			}else if(nil instanceof String){
				// Strings are parsed by JCIBoolean and rerouted through setNil(boolean), so "true"
				// stores 1 while "false" clears the flag to null.
				this.setNil(new JCIBoolean(nil).getValue()==1);
			}else{
				this.nil = null;
			}
		}else{
			this.nil = null;
		}
	}
    
    /**
     * Hashes content and set only, both compared by equals; nil and the lazily looked-up text are
     * left out, so equal instances hash alike.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((content == null) ? 0 : content.hashCode());
        result = prime * result + ((set == null) ? 0 : set.hashCode());
        return result;
    }
    
	public Object getNil(){
		if(this.nil==null){
			return null;
		}else{
    		return this.nil.getValue();
		}
	}
	
	/**
	 * A null flag means not nil, so setNil(false) and setNil(Integer 0) both read as not nil,
	 * though getNil returns null after the first and 0 after the second.
	 */
	public boolean isNil(){
	    if(this.nil==null){
			return false;
		}else{
    		return this.nil.intValue()!=0;
		}
	}
	
	public void setNil(boolean nil){
		if(nil){
			this.setNil(new Integer(1));
		}else{
			this.setNil((Integer)null);
		}
	}
    
    public FullyQualifiedReference getReference() {
        return reference;
    }

    public void setReference(FullyQualifiedReference reference) {
        if(reference == null)
            this.reference = new FullyQualifiedReference();
        else
            this.reference = reference;
    }

    /**
     * @return an identical copy of this Enum Object
     */
    public Object clone() throws CloneNotSupportedException {
    	
    	Enum enumDomain = null;
    	
    	// Copies each field by hand rather than through Object.clone; the reference is rebuilt
    	// from its four parts, so the copy does not share it with this instance.
    	enumDomain = new Enum();
    	if(null == this.set) 
    		enumDomain.set = null;
    	else 
    		enumDomain.set = new Integer(this.set.intValue());
    	
    	enumDomain.text = this.text;
    	enumDomain.content = this.content;
    	
    	if(null == this.nil) 
    		enumDomain.nil = null;
    	else 
    		enumDomain.nil = new JCIBoolean(this.nil.intValue());
    	
    	if(null == this.reference) 
    		enumDomain.reference = null;
    	else 
    		enumDomain.reference = new FullyQualifiedReference(
    				this.reference.getCustomerID(), 
    				this.reference.getSiteServerHostName(),
    				this.reference.getDeviceHostname(),
    				this.reference.getItemReference());
    	
    	return enumDomain;
    	
    }
    
    public static Enum fromTextValue(String text){
    	// Set and content stay null, so getText returns the given text without a dictionary
    	// lookup.
    	Enum newEnum = new Enum();
    	newEnum.setText(text);
    	return newEnum;
    }	
	
	public static Enum decode(BACnetReader reader) throws BACnetException {
		// Content is read before set, and set is passed on as a long so the constructor's range
		// check applies to the decoded value.
		int content = (int) reader.readEnumAP();
		long set = reader.readEnumAP();
		return new Enum(content, set);
	}


	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Enum [");
		if (content != null) {
			builder.append("content=").append(content).append(", ");
		}
		if (nil != null) {
			builder.append("nil=").append(nil).append(", ");
		}
		if (set != null) {
			builder.append("set=").append(set).append(", ");
		}
		if (text != null) {
			builder.append("text=").append(text);
		}
		builder.append("]");
		return builder.toString();
	}

	
}
