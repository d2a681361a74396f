/*
 * Serves as a node of the import tree, holding objects and subcategories in collections that start
 * empty and carrying mapping flags used through AbstractImportNode. Its display text comes from
 * toString: an enumeration lookup when both set and id are given, otherwise its own text.
 */
package com.rennovio.domain.getImportData;

import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A category (folder) of the import data tree. It holds objects and sub categories. A category
 * named by an enumeration (set and id) shows that enumeration's text; a category with set -1 shows
 * its own text.
 */
public class Category implements AbstractImportNode {
	/**
	 * -1 in set or id means no enumeration; the no-argument constructor keeps both at -1, so
	 * toString falls back to the text.
	 */
	private int set = -1;
	private int id = -1;
	private String text;
	private Boolean isMappable;
	private Boolean isMapped;
	/**
	 * Primitive, unlike isMapped, so the tag reads false until set while isMapped can stay null.
	 */
	private boolean isTaggedForMapping;
	private String itemRef;
	private Collection<Object> object = new ArrayList<Object>();
	private Collection<Category> category = new ArrayList<Category>();

	public Category() {
	}

	public Category(int set, int id, String text, boolean isMappable) {
		this.set = set;
		this.id = id;
		this.text = text;
		this.isMappable = Boolean.valueOf(isMappable);
	}

	public int getSet() {
		return set;
	}

	public void setSet(int set) {
		this.set = set;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Boolean getIsMappable() {
		return isMappable;
	}

	public void setIsMappable(Boolean isMappable) {
		this.isMappable = isMappable;
	}

	public String getItemRef() {
		return itemRef;
	}

	public void setItemRef(String itemRef) {
		this.itemRef = itemRef;
	}

	public Collection<Object> getObject() {
		return object;
	}

	public void setObject(Collection<Object> object) {
		this.object = object;
	}

	public Collection<Category> getCategory() {
		return category;
	}

	public void setCategory(Collection<Category> category) {
		this.category = category;
	}

	/**
	 * True when the category holds neither objects nor sub categories.
	 */
	public boolean isEmpty() {
		// A null collection counts as empty, since setObject or setCategory may store null.
		return (object == null || object.isEmpty()) && (category == null || category.isEmpty());
	}

	@Override
	public boolean getIsCategory() {
		return true;
	}

	@Override
	public Boolean getMapped() {
		return isMapped;
	}

	@Override
	public void setMapped(Boolean isMapped) {
		this.isMapped = isMapped;
	}

	@Override
	public Boolean getIsTaggedForMapping() {
		return isTaggedForMapping;
	}

	@Override
	public void setIsTaggedForMapping(boolean value) {
		this.isTaggedForMapping = value;
	}

	public String toString() {
		// Either one at -1 is enough: Category(5, -1, "Pumps", true) shows "Pumps", and a null
		// text shows an empty string.
		if (set == -1 || id == -1) {
			return text == null ? "" : text;
		}
		return WizardUtil.getEnumString(set, id);
	}
}
