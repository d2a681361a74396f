/*
 * Wraps a hex-binary domain value for display and editing. getData shows the stored digits split
 * into byte pairs by '-'. setDataInternal strips those separators, checks that the rest parses as
 * base 16, upper-cases it and stores it, marking the value modified unless it equals the default.
 * The formatted string is cached and dropped whenever the value or the domain object changes.
 */
package com.rennovio.domain.type;

import com.rennovio.domain.core.Data;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.RedirectedValue;

import java.math.BigInteger;
import java.util.Hashtable;

public class HexBinaryDataType extends AbstractDataType {

	/**
	 * Formatted form of the current value; null means getData must rebuild it.
	 */
	private String formatCache = null;
	private static final char BYTE_SEPERATOR='-';
	public HexBinaryDataType(Data domainObject, Hashtable<Integer, RedirectedValue> redirectedValues) throws InvalidPropertyException {
		super(domainObject, redirectedValues);
	}
	
	public void setDomainObject(Object d,Hashtable<Integer, RedirectedValue> redirectedValues) throws com.rennovio.framework.type.InvalidPropertyException {
		// invalidate formatted string cached value
		formatCache = null;
		super.setDomainObject(d, redirectedValues);
	}

	boolean validateDataType(Data domainObject) {
		return domainObject.getHexBinary() != null;
	}
	
	String getDataTypeDescription() {
		return "hex binary type";
	}
	
	public boolean isValid() {
		return checkForValidityChange(isValid(getDomainData().getHexBinary().getHexBinary()));
	}

	private String formatHex(String hexString){
		StringBuffer buffer = new StringBuffer(hexString);
		
		// The step is three (i++ then i += 2) because each insert lengthens the buffer: "ABCDEF"
		// gets '-' at 2, giving "AB-CDEF", then at 5, giving "AB-CD-EF", and the loop stops at 8.
		for(int i = 2; i < buffer.length(); i++, i += 2 ) { //separator after every pair of hex digits
			buffer.insert(i, BYTE_SEPERATOR);
		}
		
		return buffer.toString();
	}
	
	private boolean isValid(String data) {
		if(data == null ) {
			return !isValueRequired();
		}
		try {
			// The size is in bytes, so a size of 4 needs exactly 8 hex digits.
			if( getSize()!= null &&   ( 2*getSize().intValue() !=   getDomainData().getHexBinary().getHexBinary().length() )){
				return false;
			}
			new BigInteger(getDomainData().getHexBinary().getHexBinary(),16);
			return true;
		} catch ( NumberFormatException ex) {
			return false;
		}
	}


	public String getData() {
		if(getDomainData().getHexBinary().isNil() ) {
			return "";
		} else {
			if (formatCache == null) {
				formatCache =  formatHex(getDomainData().getHexBinary().getHexBinary());
			}
			return formatCache;
		}
	}

	public String getToolTipText() {
		if(getSize() != null) {
			return "Size: "+getSize().toString()+" bytes";                        			
		} else {
			return null;
		}
	}

	private String cleanDataString(String data) {
		StringBuffer buffer = new StringBuffer(data);
		// Walking backwards keeps each index in data equal to its index in buffer, because a
		// deletion only shifts the characters to the right of i.
		for(int i = data.length() -1; i >= 0; i-- ) {
			if ( data.charAt(i) == BYTE_SEPERATOR ) {
				buffer.deleteCharAt(i);
			}
		}
		return buffer.toString();
	}

	public boolean setDataInternal(String data) {
		// An empty string skips the hex check and is stored as empty.
		data = cleanDataString(data);
		if ( data != null && data.length() > 0) {
			try {
				new BigInteger(data,16);
			} catch ( NumberFormatException ex) {
				return false;
			}
		}
		data = data.toUpperCase();
		getDomainData().getHexBinary().setHexBinary(data);
		// strip hyphens to compare with default value
		if ( cleanDataString(getDefaultData()).equals(data) ) {
			setModified(false);
		} else {
			setModified(true);
		}
		// Drop the cached formatting so the next getData shows the new digits.
		formatCache=null;
		return true;
	}

	public String getProp() {
		return "";                          
	}

	public Object getDomainObject() {
		return getDomainData();      		
	}

	protected boolean allowCategory(int category) {
		switch (category) {
		default:
			return false;
		}
	}
	
	private Integer getSize() {
		if (getDomainData().getUniqueProp() != null && getDomainData().getUniqueProp().getStringProp() != null )
		return getDomainData().getUniqueProp().getStringProp().getSize();
		else
			return null;
	}
}
