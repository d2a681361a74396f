/*
 * Tailored-summary item for a child object that carries a user-view label; the constructor stores
 * the child reference string in the inherited reference field.
 */
package com.rennovio.domain.tailoredsummary;

public class TSChildItem extends TSItem
{
	private String userViewLabel;
	
	public TSChildItem(String uvLabel, String childFQR)
	{
		super();
		this.userViewLabel = uvLabel;
		this.reference = childFQR;
	}

	public String getUvLabel() {
		return userViewLabel;
	}

	public void setUvLabel(String userViewLabel) {
		this.userViewLabel = userViewLabel;
	}
}
