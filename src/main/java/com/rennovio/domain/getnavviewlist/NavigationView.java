/*
 * Mutable bean for one navigation view: string identifiers plus a nullable category number and a
 * DefaultView whose node holds the view's root; no field is checked or derived.
 */
package com.rennovio.domain.getnavviewlist;

/**
 * One navigation view (tree) of a site.
 */
public class NavigationView {
	private String id;
	private String label;
	private String reference;
	private String type;
	/**
	 * Boxed Integer, so null means no category was set, where a primitive would read 0.
	 */
	private Integer categoryId;
	private DefaultView defaultView;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public DefaultView getDefaultView() {
		return defaultView;
	}

	public void setDefaultView(DefaultView defaultView) {
		this.defaultView = defaultView;
	}
}
