/*
 * Pairs the change-list and initialized-list view types with the codes 0 and 1; make turns a code
 * back into its constant and throws IllegalArgumentException for any other value.
 */
package com.rennovio.metasys.ui.component.audit.eventMMS;

public enum ViewListType	{
	CHANGE_LIST( 0 ),
	INITIALIZED_LIST( 1 );
	
	private int value;

	private ViewListType(int value) {
		this.value = value;
	}
	
	public int intValue() {
		return value;
	}
	
	public static ViewListType make(int input) {
		for (ViewListType e: values())
			if (e.value == input)
				return e;
		throw new IllegalArgumentException("Invalid cast to ViewListType from " + input);
	}
}
