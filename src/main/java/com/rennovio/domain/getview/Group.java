/*
 * Holds a view group's id, name and subgroup collection. It offers a shallow clone and a deep copy
 * that rebuilds each subgroup through SubGroup.copy.
 */
package com.rennovio.domain.getview;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Contains the unique ID of a view group and associates this
 * group with a collection of subgroups.
 */
public class Group implements Cloneable {
	private Integer id;
	private String name;
	private Collection<SubGroup> subGroup;

	public Group() {
		subGroup = new ArrayList<SubGroup>();
	}

	/**
	 * Keeps the passed collection itself, so a null argument makes getSubGroup return null, unlike
	 * the empty list from the no-argument constructor.
	 */
	public Group(Integer id, String name, Collection<SubGroup> subGroup) {
		this.id=id;
		this.name=name;
		this.subGroup = subGroup;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSubGroup(Collection<SubGroup> subGroup) {
		this.subGroup = subGroup;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Collection<SubGroup> getSubGroup() {
		return subGroup;
	}
	
	/**
	 * Shallow, so the clone shares the original's subgroup collection.
	 */
	public java.lang.Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null; // we already are cloneable...
		}
	}

	public static Group copy(Group view) {
		Group group = new Group();
		// Sized to the source count. A null subgroup collection on view throws
		// NullPointerException here.
		Collection<SubGroup> subGroups = new ArrayList<SubGroup>(view.getSubGroup().size());
		for (SubGroup subGroup : view.getSubGroup())
			subGroups.add(SubGroup.copy(subGroup));
		group.setId(view.getId());
		group.setName(view.getName());
		group.setSubGroup(subGroups);
		return group;
	}

}
