/*
 * Filters a View down to the properties whose ids are in a keep list, walking View, Group,
 * SubGroup and Property in turn. Each level clones an element only if something beneath it
 * survives, gives the clone the filtered child list, and drops the rest. prune gives each kept
 * property a cloned Data with the unique prop cleared, while pruneProperties keeps the original
 * Property objects.
 */
package com.rennovio.domain.getview;

import com.rennovio.domain.core.Data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ViewPruner {

	private static final Logger logger = LogManager.getLogger(ViewPruner.class);
	
	/**
	 * Example: a view with groups G1{S1{ids 1,2}} and G2{S2{id 3}} and a keep list of [2] yields a
	 * copy holding only G1, with S1 holding only property 2; G2 is dropped.
	 */
	public static View prune(View view, Vector<Integer> propsToBeIncluded)
	{
		return prune(view,propsToBeIncluded,false);
	}
	
	// Given a View and a list of property ids it returns a View with all other
	// properties removed, preserving the structure of the original View.
	
	private static View prune(View view, Vector<Integer> propsToBeIncluded, boolean removeDataAttribute)
	{
		View tempView    = (View)view.clone();
			
		if(logger.isDebugEnabled())
		{
			logger.debug("Pruning View ");
		}	
	
		ArrayList<Group> tempGroupList = pruneGroups(view.getGroup(),propsToBeIncluded, removeDataAttribute);
		
		
		// When no group survives, the group is set to null rather than an empty list, so callers
		// must check for null.
		if(tempGroupList.size()!=0)
			tempView.setGroup(tempGroupList);		
		else
			tempView.setGroup(null);
				
		return tempView;
	}
	
	private static ArrayList<Group> pruneGroups(Collection<Group> groupCollection,Vector<Integer> propsToBeIncluded, boolean removeDataFromProperty)
	{
		Group group            = null;
		Group tempGroup        = null;
		ArrayList<Group> tempGroupList = new ArrayList<Group>();
		ArrayList<SubGroup> tempSubGroupList;
		Iterator<Group> iter = groupCollection.iterator();
		
		while(iter.hasNext()) {
				group = iter.next();
				if(logger.isDebugEnabled()) {
					logger.debug(" Pruning Group " + group.getId());
				}	
				tempSubGroupList =  pruneSubGroups(group.getSubGroup(), propsToBeIncluded, removeDataFromProperty );
		
				// Only groups with at least one surviving subgroup are cloned and kept; the rest
				// are omitted.
				if(tempSubGroupList.size() != 0)
				{
					tempGroup = (Group) group.clone();
					tempGroup.setSubGroup(tempSubGroupList);
					tempGroupList.add(tempGroup);
				}
		}	
		return tempGroupList;
	}
	
	private static ArrayList<Property> pruneProperties(Collection<Property> propertyCollection, Vector<Integer> propsToBeIncluded, boolean removeDataFromProperty )
	{
		Iterator<Property> iter = null;
		Property property       = null;
		Property tempProperty   = null;
		ArrayList<Property> tempPropertyList = new ArrayList<Property>();
		
		iter = propertyCollection.iterator();
		while(iter.hasNext())
		{
			property =   iter.next();
			if (logger.isDebugEnabled()) {
				StringBuffer sb = new StringBuffer().append("  PROPS To KEEP:");
				for(int i=0;i<propsToBeIncluded.size();i++) {
					sb.append(" " + propsToBeIncluded.elementAt(i));
				}
				sb.append(" CONTAINS " + property.getId() + " = " + propsToBeIncluded.contains(property.getId()));
				logger.debug(sb);
			}
			// Matching uses Vector.contains, so ids are compared with equals.
			if(propsToBeIncluded.contains(property.getId()))
			{
				// With the flag set, the original Property is added as is and stays shared with
				// the source view.
				if(removeDataFromProperty) {
					tempPropertyList.add(property);
				} else {
					// Use the cloned object for further reference.
					tempProperty = (Property) property.clone();
					Data data = null;
					try {
						// The unique prop is cleared on a cloned Data rather than on the source
						// property's own Data.
						data = (Data) property.getData().clone();
						data.setUniqueProp(null);
					} catch (CloneNotSupportedException cnse) {
						logger.error("Can not remove Unique props.", cnse); 
						// If Data cannot be cloned, the original Data is attached with its unique
						// prop still set.
						data = property.getData();
					}
					tempProperty.setData(data);
					tempPropertyList.add(tempProperty);
				}
			} 
		}
		return tempPropertyList;
	}	

	
	public static View pruneProperties (View view, Vector<Integer> propsToBeIncluded) {
		return prune(view,propsToBeIncluded,true);
	}
	
	private static ArrayList<SubGroup> pruneSubGroups(Collection<SubGroup> subGroups, Vector<Integer> propsToBeIncluded, boolean removeDataFromProperty)
	{
		ArrayList<SubGroup> tempSubGroupList = new ArrayList<SubGroup>();
		ArrayList<Property> tempPropertyList;
		SubGroup subGroup      = null;
		SubGroup tempSubGroup  = null;
		Iterator<SubGroup> iter = null;
		
		
		iter = subGroups.iterator();
		while(iter.hasNext()) {
			subGroup = iter.next();
			if(logger.isDebugEnabled())
			{
				logger.debug("  Pruning SubGroup " + subGroup.getId());
			}
			tempPropertyList = pruneProperties(subGroup.getProperty(), propsToBeIncluded, removeDataFromProperty);
			
			if(tempPropertyList.size() != 0)
			{
				tempSubGroup = (SubGroup) subGroup.clone();
				tempSubGroup.setProperty(tempPropertyList);
				tempSubGroupList.add(tempSubGroup);
			}
		}
		
		return tempSubGroupList;
	}
	
	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private ViewPruner(){
		
	}
}
