package com.rennovio.domain.valueupdates;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.xmlparser.XMLSerializable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The base reference to a ValueUpdate object
 */
@XMLSerializable.XMLClassTag(value = "valueupdate")
public class ValueUpdatePayload {//CHECKSTYLE:IGNORE define a class with DataClumps
	/**
	 * @param alias
	 *            the alias to set
	 */
	public void setAlias(long alias) {
		this.alias = alias;
	}

	@XMLSerializable.XMLFieldTag(value = "status")
	private int status = -1;
	@XMLSerializable.XMLFieldTag(value = "alias")
	private long alias = -1;
	/**
	 * Holds the encoded properties as a single string taken from the "bacnetencodedprops" element.
	 */
	@XMLSerializable.XMLHolder(value = "bacnetencodedprops")
	private String bacnetEncodedProps = null;
	
	/**
	 * Not tagged for XML; filled by callers after decoding, keyed by alias.
	 */
	private Map<Long, Collection<Property>> aliasToPropertiesMap = new HashMap<>();
	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the bacnetEncodedProps
	 */
	public String getBacnetEncodedProps() {
		return bacnetEncodedProps;
	}

	/**
	 * @param bacnetEncodedProps the bacnetEncodedProps to set
	 */
	public void setBacnetEncodedProps(String bacnetEncodedProps) {
		this.bacnetEncodedProps = bacnetEncodedProps;
	}

	/**
	 * Returns the live map, so changes by the caller are seen by this payload.
	 */
	public Map<Long, Collection<Property>> getUpdates() {
		return aliasToPropertiesMap;
	}
	
	/**
	 * @param map the map of updates to set
	 * 
	 */
	public void setUpdates(Map<Long, Collection<Property>> map) {
		// Replaces the map by reference; a null argument makes getUpdates return null.
		this.aliasToPropertiesMap = map;	
	}
	
	public long getAlias(){
		return this.alias;
	}
	
}
