/*
 * Turns an object class's config view into global-modify attribute lists. getGmEntryList fetches
 * view data through ItemSupportWS, walks views, groups, subgroups and properties, and records each
 * qualifying property id as a GMAttribute, both in one returned GMEntry and in a GMGroup per
 * subgroup kept in gmGroupList. Qualifying properties in an allowed category are also stored by id
 * in idToPropMap, which getProperty reads.
 */
package com.rennovio.domain.globalmodify;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractBusinessObject;
import com.rennovio.metasys.command.remote.ItemSupportWS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GlobalModifyList extends AbstractBusinessObject
{
	private static final Logger logger = LogManager.getLogger(GlobalModifyList.class);
	
	private List<GMEntry> gmEntryList = new Vector<GMEntry>();
	private List<Property> propertyList = new Vector<Property>();
	private List<GMGroup> gmGroupList = new Vector<GMGroup>();
	private Map<Integer, Property> idToPropMap = new HashMap<Integer, Property>();
	private static final List<Integer> invalidProperties = new ArrayList<Integer>(Arrays.asList(new Integer[] { 32527, 4560, 4561, 75, 32593 }));

	public List<GMEntry> getGmEntryList(Integer classId, String version) {
		return getGmEntryList("", classId, version);
	}

	public List<GMEntry> getGmEntryList(String parentFQR, Integer classId, String version) {
		List<GMEntry> tempGmEntryList = new ArrayList<GMEntry>();
		ViewData vd = null;
		String site = "";	// FQR of the site the parent is in
		
		// A parse failure is only logged; the view is still requested with site at its initial
		// value.
		try {
			site = FullyQualifiedReference.parse(parentFQR).getSiteReference();
		} catch (FullyQualifiedReferenceFormatException e) {
			logger.error("Could not parse refernce: " + parentFQR, e);
		}
		
		// A failed fetch returns an empty list; otherwise the method returns exactly one GMEntry,
		// even when the view data is null and its attribute list is empty.
		try {
			vd = ItemSupportWS.getConfigView(site, classId, (version == null || version.isEmpty() ? "1.0" : version));
		} catch (CommandExecutionException e) {
			logger.error("Failed to get Config View for classId " + classId, e);
			return tempGmEntryList;
		}

		List<GMAttribute> tempGmAttribute = new ArrayList<GMAttribute>();
		List<GMAttribute> groupGmAttributes = null;
		if ( vd != null && vd.getObject() != null && vd.getObject().getView() != null && vd.getObject().getView().size() >= 1) {
			for (View view : vd.getObject().getView()) {
				if (view.getGroup() != null && view.getGroup().size() >= 1) {
					for (Group group : view.getGroup()) {
						if (group.getSubGroup() != null && group.getSubGroup().size() >= 1) {
							for (SubGroup subGroup : group.getSubGroup())
							{
								if (subGroup.getProperty() != null && subGroup.getProperty().size() >= 1)
								{
									groupGmAttributes = new ArrayList<GMAttribute>();
									for (Property property : subGroup.getProperty()) {
										// A property qualifies only if getC() returns true and its
										// id is non-null and not in invalidProperties; the id
										// check also guards the unboxing in the comparisons below.
										if (property != null && property.getC() != null && property.getC() == true &&
											property.getId() != null && !invalidProperties.contains(property.getId())) {
											// Category decides only whether the property is edited
											// and mapped; a qualifying property becomes a
											// GMAttribute either way.
											if (isValidCategory(property.getData())) {
												// clear the string value of these properties
												if (property.getId() == 28 || property.getId() == 2390) {
													property.getData().getString().setString("");
												} 
												
												if (property.getId() == 908) { 
													property.getData().getEnum().setContent("5");
												}
												// The stored Property is the edited object from the
												// fetched view data, not a copy.
												idToPropMap.put(property.getId(), property);
											}
											GMAttribute gmAttribute = new GMAttribute();
											gmAttribute.setAttrId(property.getId());
											tempGmAttribute.add(gmAttribute);
											
											groupGmAttributes.add(gmAttribute);
										}
									}
									// Every subgroup with properties gets a GMGroup, so its
									// attribute list is empty when none of them qualify.
									GMAttrs gmAttrs = new GMAttrs();
									gmAttrs.setAttrList(groupGmAttributes);
									GMGroup gmGroup = new GMGroup();
									gmGroup.setGroupId(subGroup.getId());
									gmGroup.setGmAttrList(gmAttrs);
									// gmGroupList is never cleared here, so groups from repeated
									// calls on one instance accumulate.
									gmGroupList.add(gmGroup);
								}
							}
						}
					}
				}
			}
		}

		// Only the attribute list is set, and the entry is not stored in the gmEntryList field.
		GMAttrs gmAttrs = new GMAttrs();
		gmAttrs.setAttrList(tempGmAttribute);
		GMEntry gmEntry = new GMEntry();
		gmEntry.setGmAttrList(gmAttrs);
		tempGmEntryList.add(gmEntry);
		return tempGmEntryList;
	}
	
	private boolean isValidCategory(Data data) {
		// Null data or a null unique prop counts as valid; otherwise Integer.valueOf of the
		// category is switched on, so category 12 gives false and 7 gives true.
		Boolean isValid = true;
		
		if (data != null && data.getUniqueProp() != null) {
			switch (Integer.valueOf(data.getUniqueProp().getCategory())) {
				// properties of these categories are not kept in the map
				case 12:
				case 38:
					isValid = false;
					break;
				default:
					isValid = true;
			}
		}
		
		return isValid;
	}

	public List<GMEntry> getGmEntryList() {
		return gmEntryList;
	}

	public void setGmEntryList(List<GMEntry> gmEntryList) {
		this.gmEntryList = gmEntryList;
	}

	public List<GMGroup> getGmGroupList(){
		return gmGroupList;
	}

	public void setGmGroupList(List<GMGroup> gmGroupList){
		this.gmGroupList = gmGroupList;
	}

	public List<Property> getPropertyList() {
		return propertyList;
	}

	public void setPropertyList(List<Property> propertyList) {
		this.propertyList = propertyList;
	}

	public Property getProperty(int id) {
		// The map is built from propertyList only when empty, so after getGmEntryList adds
		// entries, setPropertyList no longer affects lookups; a later duplicate id in propertyList
		// wins.
		if (idToPropMap.size() == 0) {
			constructMap();
		}
		return idToPropMap.get(id);
	}

	private void constructMap(){
		idToPropMap.clear();
		for (Property prop : propertyList) {
			idToPropMap.put(prop.getId(), prop);
		}
	}
}
