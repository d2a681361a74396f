/*
 * Row header item that extends TSItem with a user view label; its data type is derived from that
 * label, and its signup set holds at most its own reference and attribute pair.
 */
package com.rennovio.domain.tailoredsummary;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.type.DataType;

import java.util.HashSet;
import java.util.Set;

public class TSRowHeaderItem extends TSItem {
	
	private String userViewLabel = null;
	
	public TSRowHeaderItem() {
		super();
	}
	
	public TSRowHeaderItem(TSItem tsItem) {
		super(tsItem);    
	}
	/**
	 * Constructor
	 * @param userViewLbl - UserViewLabel
	 */
	
	public TSRowHeaderItem(String userViewLbl) {
		super();
		userViewLabel = userViewLbl;
	}
	
	@Override
	public DataType getDataType() {
		// The label is wrapped as a DomainString in a fresh Data, and DataTypeFactory chooses the
		// DataType from that wrapper.
		Data data = new Data();
		data.setString(new DomainString(userViewLabel));
		
		return DataTypeFactory.getDataType(data);
	}
	
	@Override
	public Set<TSRefAndAttr> getCOVSignups(Boolean getAll, TSItem parentTSItem) {
		// Yields a one-element set only when a reference is set and no error is recorded,
		// otherwise null rather than an empty set, so callers must check for null; getAll and
		// parentTSItem are not used.
		if (reference != null && error == null) {
			Set<TSRefAndAttr> result = new HashSet<TSRefAndAttr>();
			// The content of attributeID goes through Integer.valueOf to give the int ID stored in
			// the pair.
			int attrID = Integer.valueOf(attributeID.getContent());
			TSRefAndAttr refAndAttr = new TSRefAndAttr(reference, attrID);
			result.add(refAndAttr);
			return result;
		}
		
		return null;
	}

	public String getUserViewLabel() {
		return userViewLabel;
	}

	public void setUserViewLabel(String userViewLabel) {
		this.userViewLabel = userViewLabel;
	}
}
