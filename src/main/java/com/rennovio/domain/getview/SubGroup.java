/*
 * Holds a subgroup's id, name and property collection. clone shares that collection, while copy
 * builds a new list of Property.copy results and is called by Group.copy for each subgroup.
 */
package com.rennovio.domain.getview;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class will represent an individual subGroup and its
 * corresponding property list.
 */
public class SubGroup implements Cloneable {
	private Integer id;
	private String name;
	private Collection<Property> property;

	/**
	 * Starts with an empty list, so getProperty is non-null and copy can iterate a freshly built
	 * subgroup.
	 */
	public SubGroup() {
		property = new ArrayList<Property>();
	}

	public SubGroup(Integer id, String name, Collection<Property> property){
		this.id=id;
		this.name=name;
		this.property = property;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProperty(Collection<Property> property) {
		this.property = property;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Collection<Property> getProperty() {
		return property;
	}

	public java.lang.Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null; // we already are cloneable...
		}
	}

	/**
	 * Id and name are shared by reference, and only the list and its elements are new. A null
	 * property collection throws NullPointerException at the size call.
	 */
	public static SubGroup copy(SubGroup subGroup) {
		SubGroup subGroupCopy = new SubGroup();
		Collection<Property> properties = new ArrayList<Property>(subGroup.getProperty().size());
		for (Property property : subGroup.getProperty())
			properties.add(Property.copy(property));
		subGroupCopy.setId(subGroup.getId());
		subGroupCopy.setName(subGroup.getName());
		subGroupCopy.setProperty(properties);
		return subGroupCopy;
	}
	   
}
