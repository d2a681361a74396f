package com.rennovio.aga;

import com.rennovio.domain.getview.Property;

import java.util.Vector;

/**
 * Holds a bound property's name, its attribute ID, its latest value and the actions that signed up to be notified about it.
 */

public class BoundReference {
	private String name;
	private Property value;
	private int attribute_id;
	/**
	 * Actions to notify when value changes. Left null by the no-argument constructor, so it must
	 * be set before use.
	 */
	private Vector<Action> signups;

	int getAttribute_id() {
		return attribute_id;
	}

	void setAttribute_id(int attribute_id) {
		this.attribute_id = attribute_id;
	}

	String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	Vector<Action> getSignups() {
		return signups;
	}

	void setSignups(Vector<Action> signups) {
		this.signups = signups;
	}

	Property getValue() {
		return value;
	}

	void setValue(Property value) {
		this.value = value;
	}

	/**
	 * Leaves every field at its default: null name, value and signups, and attribute_id 0.
	 */
	public BoundReference() {
	}

	public BoundReference(String name, int attribute_id) {
		this.name = name;
		this.attribute_id = attribute_id;
		// Starts with an empty list; value stays null until the first update arrives.
		this.signups = new Vector<Action>(5);
		this.value = null;
	}
}
