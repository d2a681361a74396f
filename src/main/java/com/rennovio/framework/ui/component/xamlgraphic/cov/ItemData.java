/*
 * Holds per-item state for a registered reference: a synchronized list of attribute IDs plus name,
 * status text, raw status and category ID. The constructor copies the given IDs, and
 * getAttributeIDs returns a fresh copy.
 */
package com.rennovio.framework.ui.component.xamlgraphic.cov;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The local information being stored for the specific items being registered.
 *
 */
class ItemData {
	private List<Integer> attributeIDs = Collections.synchronizedList(new ArrayList<Integer>());
	private int categoryId;
	private String name;
	private int rawStatus;
	private String status;

	/**
	 * Each ID is unboxed while copying, so a null list or a null element throws
	 * NullPointerException. The category starts at -1.
	 */
	ItemData(List<Integer> attributeIDs){
		for(int attributeID : attributeIDs){
			this.attributeIDs.add(Integer.valueOf(attributeID));
		}
		this.name = "";
		this.status = "";
		this.rawStatus = 0;
		this.categoryId = -1;
	}

	/**
	 * Duplicates are kept, so this returns true even for an ID that is already present.
	 */
	public boolean addAttributeID(Integer id){
		return this.attributeIDs.add(id);
	}

	public boolean containsAttributeID(Integer id){
		return this.attributeIDs.contains(id);
	}

	public boolean containsAttributeIDs(){
		return this.attributeIDs.size() > 0;
	}

	public List<Integer> getAttributeIDs(){
		List<Integer> attributeIDs = new ArrayList<Integer>();
		for(Integer attribute: this.attributeIDs){
			attributeIDs.add(Integer.valueOf(attribute.intValue()));
		}

		return attributeIDs;
	}

	public int getCategoryId() {
		return this.categoryId;
	}

	public String getName() {
		return this.name;
	}

	public int getRawStatus() {
		return this.rawStatus;
	}

	public String getStatus(){
		return this.status;
	}

	/**
	 * The Integer parameter selects List.remove(Object), so only the first equal ID is removed:
	 * removing 512 from [512, 512] leaves [512].
	 */
	public boolean removeAttributeID(Integer id){
		return this.attributeIDs.remove(id);
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;

	}

	public void setName(String objectName) {
		this.name = objectName;
	}

	public void setRawStatus(int statusValue) {
		this.rawStatus = statusValue;

	}

	public void setStatus(String statusText) {
		this.status = statusText;
	}

}
