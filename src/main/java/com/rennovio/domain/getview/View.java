/*
 * Models a view as a tree of groups, subgroups and properties. It provides a shallow clone, a deep
 * copy through Group.copy and a flattening of the tree into one list. A factory wraps one writable
 * property in a view with one group and one subgroup.
 */
package com.rennovio.domain.getview;

import com.rennovio.domain.core.Data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

/**
 * Contains the unique identifier of a view and is associated with
 * a collection of groups.
 */
public class View implements Cloneable {
	private Integer id;
	private String name;
	private Collection<Group> group;

	/**
	 * Leaves the group collection null, so copy and getPropertyList throw NullPointerException
	 * until setGroup is called.
	 */
	public View() {
	}

	public View(Integer viewId, String viewName, Collection<Group> viewGroup){
		id = viewId;
		name = viewName;
		group = viewGroup;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGroup(Collection<Group> group) {
		this.group = group;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Collection<Group> getGroup() {
		return group;
	}

	public java.lang.Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null; // we already are cloneable...
		}
	}
	
	public static View copy(View view) {
		View viewCopy = new View();
		viewCopy.setId(view.getId());
		viewCopy.setName(view.getName());
		// The copy gets its own Vector of deep-copied groups, so adding or removing groups on the
		// copy leaves the source's collection unchanged.
		Collection<Group> groups = new Vector<Group>(view.getGroup().size());
		for (Group group : view.getGroup())
			groups.add(Group.copy(group));
		viewCopy.setGroup(groups);
		return viewCopy;
	}
	

    /**
     * Walks groups, then subgroups, then properties. Two groups holding one and two properties
     * give three entries, with the first group's property first. The Property objects are shared,
     * not copied.
     */
    public Vector<Property> getPropertyList(){
    	Vector<Property> j = new Vector<Property>(10);
    	ArrayList<Group> g = new ArrayList<Group>(this.getGroup());
    	ArrayList<SubGroup> s = null;
    	ArrayList<Property> p = null;
    	for(int i=0; i<g.size(); i++){
    		s = new ArrayList<SubGroup>(g.get(i).getSubGroup());
    		for(int j1=0; j1<s.size(); j1++){
    			p = new ArrayList<Property>(s.get(j1).getProperty());
    			for (int j2=0; j2<p.size();j2++){
    				j.add(p.get(j2));
    	    	}
    		}
    	}
    	return j;
    }
    
    public static View createWriteViewFromData(int nPropertyID, Data d) {
    	Property p = new Property();
    	p.setId(nPropertyID);
    	p.setW(Boolean.TRUE);
    	p.setData(d);
    	Collection<Group> colGroups;
    	Collection<SubGroup> colSubs;
    	Collection<Property> colProperties;
    	colGroups = new ArrayList<Group>();
    	colSubs = new ArrayList<SubGroup>();
    	colProperties = new ArrayList<Property>();
    	colProperties.add(p);
    	SubGroup s = new SubGroup();
    	s.setProperty(colProperties);
    	colSubs.add(s);
    	Group g = new Group();
    	// The only group gets id 1, while the view id and subgroup id stay null.
    	g.setId(new Integer("1"));
    	g.setSubGroup(colSubs);
    	colGroups.add(g);
    	View v = new View();
    	v.setGroup(colGroups);
    	return v;
    }

}
