/*
 * Request parameters for a navigation view list lookup. They are held as nullable wrapper fields
 * on an AbstractBusinessObject, with plain getters and setters and no validation.
 */
package com.rennovio.domain.getnavviewlist;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

public class InputParam extends AbstractBusinessObject {
	/**
	 * Starts null, so anyone reading it must handle null as well as true and false.
	 */
	private Boolean returnDefaultNavView;
	/**
	 * Starts null, and any Integer, including zero or a negative value, is stored without checks.
	 */
	private Integer recursiveDepth;
	/**
	 * Both tree flags start at false rather than null, but a setter can still store null.
	 */
	private Boolean includeSpacesTree = false;
	private Boolean includeEquipmentTree = false;

	public InputParam() {
		super();
	}

	/**
	 * @return Returns the returnDefaultNavView.
	 */
	public Boolean getReturnDefaultNavView() {
		return returnDefaultNavView;
	}

	/**
	 * @param returnDefaultNavView The returnDefaultNavView to set.
	 */
	public void setReturnDefaultNavView(Boolean returnDefaultNavView) {
		this.returnDefaultNavView = returnDefaultNavView;
	}

	public void setRecursiveDepth(Integer recursiveDepth) {
		this.recursiveDepth = recursiveDepth;
	}

	/**
	 * 
	 * @return recursiveDepth -
	 */
	public Integer getRecursiveDepth() {
		return recursiveDepth;
	}
	
	/**
	 * 
	 * @return includeSpacesTree -
	 */
	public Boolean getIncludeSpacesTree() {
		return includeSpacesTree;
	}

	public void setIncludeSpacesTree(Boolean includeSpacesTree) {
		this.includeSpacesTree = includeSpacesTree;
	}

	/**
	 * 
	 * @return includeEquipmentTree -
	 */
	public Boolean getIncludeEquipmentTree() {
		return includeEquipmentTree;
	}

	public void setIncludeEquipmentTree(Boolean includeEquipmentTree) {
		this.includeEquipmentTree = includeEquipmentTree;
	}
	
}
