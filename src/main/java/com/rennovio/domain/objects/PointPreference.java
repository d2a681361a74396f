package com.rennovio.domain.objects;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.ArrayList;

public class PointPreference extends AbstractBusinessObject {
	private String absoluteUri;
	private String displayName;
	private String description;
	private ArrayList<String> shortnames;
	private ArrayList<String> featureNames;
	
	private String list1;
	/**
	 * The flags record whether the lists have been built, so a list set directly is not
	 * overwritten later by parsing list1 or list2.
	 */
	private boolean shortnamesInit = false;
	private String list2;
	private boolean featureNamesInit = false;
	

	/**
	 * @return the absoluteUri
	 */
	public String getAbsoluteUri() {
		return absoluteUri;
	}

	/**
	 * @param absoluteUri the absoluteUri to set
	 */
	public void setAbsoluteUri(String absoluteUri) {
		this.absoluteUri = absoluteUri;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @param displayName the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}


	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the shortnames
	 */
	public ArrayList<String> getShortnames() {
		// Builds the list on first call by splitting list1 on commas, for example "a,b" gives [a,
		// b]; a null list1 gives an empty list. The split keeps blanks around names and drops
		// trailing empty entries.
		if (!shortnamesInit) {
			this.shortnamesInit = true;
			// Once built, later calls to setList1 no longer change this list.
			shortnames = new ArrayList<String>();
			if (list1 != null) {
				String[] parts = list1.split(",");
				for (String part : parts) {
					this.shortnames.add(part);
				}
			}
		}
		return shortnames;
	}

	/**
	 * @param shortnames the shortnames to set
	 */
	public void setShortnames(ArrayList<String> shortnames) {
		this.shortnamesInit = true;
		this.shortnames = shortnames;
	}

	/**
	 * @return the featureNames
	 */
	public ArrayList<String> getFeatureNames() {
		// Same lazy split as for shortnames, using list2.
		if (!featureNamesInit) {
			this.featureNamesInit = true;
			featureNames = new ArrayList<String>();
			if (list2 != null) {
				String[] parts = list2.split(",");
				for (String part : parts) {
					this.featureNames.add(part);
				}
			}
		}
		return featureNames;
	}

	/**
	 * @param featureNames the featureNames to set
	 */
	public void setFeatureNames(ArrayList<String> featureNames) {
		this.featureNamesInit = true;
		this.featureNames = featureNames;
	}

	/**
	 * @return the list1
	 */
	public String getList1() {
		return list1;
	}

	/**
	 * @param list1 the list1 to set
	 */
	public void setList1(String list1) {
		this.list1 = list1;
	}

	/**
	 * @return the list2
	 */
	public String getList2() {
		return list2;
	}

	/**
	 * @param list2 the list2 to set
	 */
	public void setList2(String list2) {
		this.list2 = list2;
	}
	
	
}
