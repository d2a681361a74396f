package com.rennovio.domain.core;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Wrapper class for boolean values to ensure that True and False values are
 * handled as the Integers 1 and 0.
 */
public class JCIBoolean {
	
    private static final Logger logger = LogManager.getLogger(JCIBoolean.class);
	
	private Integer _value = JCI_BOOLEAN_DEFAULT_VALUE;
	
	/**
	 * These constants are not final, so they can be reassigned within the class.
	 */
	private static Integer JCI_BOOLEAN_TRUE_VALUE    = 1;
	private static Integer JCI_BOOLEAN_FALSE_VALUE   = 0;
	private static Integer JCI_BOOLEAN_DEFAULT_VALUE = 0;
    
	private static String JCI_BOOLEAN_TRUE_STRING  = "true";
	private static String JCI_BOOLEAN_FALSE_STRING = "false";

    /**
     * Default constructor.  The default value is FALSE (0)
     */
    public JCIBoolean() {
    	
    }
    
    /**
     * Convenience method for setting the values of this JCIBoolean instance.
     * The input value can be an instance of: String, Integer, or Boolean
     * @param newValue The new value for this JCIBoolean instance.
     */
    public JCIBoolean(Object newValue) {
    	// A null argument, or an argument of an unsupported type, yields 0 without any logging.
    	if(null == newValue) {
    		_value = JCI_BOOLEAN_DEFAULT_VALUE;
    	} else if(newValue instanceof String) {
    		setValue((String)newValue);
    	} else if(newValue instanceof Integer) {
    		setValue((Integer)newValue);
    	} else if(newValue instanceof Boolean) {
    		setValue((Boolean)newValue);
    	} else {
    		_value = JCI_BOOLEAN_DEFAULT_VALUE;
    	}
    }
	
	 /**
	   * Return the value of this object as an Integer. 
	   * This should be either a 1 (for true), or a 0 (for false)
	   */
	public Integer intValue() {
		return getValue();
	}
	
	 /**
	   * Return the value of this object as an Integer. 
	   * This should be either a 1 (for true), or a 0 (for false)
	   */
	public Integer getValue() {
		// Guards against a null _value, which the setters shown here never store.
		if(null == _value) {
			return JCI_BOOLEAN_DEFAULT_VALUE;
		}else {
			return _value;
		}
	}
	
    
    /**
     * Sets the value for this JCI Boolean based on the String.
     * String values of: 
     * true / 1
     * false / 0
     * 
     * Null string value sets Boolean to default = 0 (false) 
     */
	public void setValue(String newValue) {
		if(null == newValue) {
			_value = JCI_BOOLEAN_DEFAULT_VALUE;
		}else if (newValue.trim().equalsIgnoreCase(JCI_BOOLEAN_TRUE_STRING) ||
				newValue.trim().equalsIgnoreCase(JCI_BOOLEAN_TRUE_VALUE.toString())){
			_value = JCI_BOOLEAN_TRUE_VALUE;
		}else if (newValue.trim().equalsIgnoreCase(JCI_BOOLEAN_FALSE_STRING) ||
				newValue.trim().equalsIgnoreCase(JCI_BOOLEAN_FALSE_VALUE.toString())){
			_value = JCI_BOOLEAN_FALSE_VALUE;
		}else {
			_value = JCI_BOOLEAN_DEFAULT_VALUE;
			logger.error("Attempted to set boolean with invalid string: \"" + newValue + "\"");
		}
	}
	
	 /**
	   * Sets the value for this JCI Boolean based on the Integer.
	   * Non-0 values result in 1. 
	   * Null values result in 0 (false)
	   */
	public void setValue(Integer newValue) {
		Integer value;
		if(null == newValue) {
			value = JCI_BOOLEAN_DEFAULT_VALUE;
		}else if(newValue.intValue() == 0) {
			value = JCI_BOOLEAN_FALSE_VALUE;
		}else {
			value = JCI_BOOLEAN_TRUE_VALUE;
		}
		
		_value = value;
	}
	
	/**
	 * Sets the value for this JCI Boolean based on the Boolean
	 */
	public void setValue(Boolean newValue) {
		if(null == newValue) {
			_value = JCI_BOOLEAN_DEFAULT_VALUE;
		}else if(newValue.booleanValue()) {
			_value = JCI_BOOLEAN_TRUE_VALUE;
		}else {
			_value = JCI_BOOLEAN_FALSE_VALUE;
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("JCIBoolean [_value=").append(_value).append("]");
		return builder.toString();
	}
    
}
