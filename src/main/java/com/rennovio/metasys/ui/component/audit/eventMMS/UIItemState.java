/*
 * Maps the add, remove and change item states to the codes 0, 1 and 2; make turns a code back into
 * its constant and throws for any other value.
 */
package com.rennovio.metasys.ui.component.audit.eventMMS;

/**
 * UI State of the Item
 *
 */
public enum UIItemState {
	ADD( 0 ),
	REMOVE( 1 ),
	CHANGE( 2 );

	private int value;

	private UIItemState(int value) {
		this.value = value;
	}
	public int intValue() {
		return value;
	}
	public static UIItemState make(int input) {
		for (UIItemState e: values())
			if (e.value == input)
				return e;
		throw new IllegalArgumentException("Invalid cast to UIItemState from" + input);
	}
}
