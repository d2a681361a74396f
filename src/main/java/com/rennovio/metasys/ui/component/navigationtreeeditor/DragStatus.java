package com.rennovio.metasys.ui.component.navigationtreeeditor;

/**
 * Possible return values of the dragOver
 * 
 *
 */
public enum DragStatus {
	/**
	 * UNHANDLED passes the decision on to the next drop handler.
	 */
	ACCEPT, REJECT, UNHANDLED
}
