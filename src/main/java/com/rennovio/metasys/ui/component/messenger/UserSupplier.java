/*
 * Supplies whichever user is currently selected, as a string.
 */
package com.rennovio.metasys.ui.component.messenger;

public interface UserSupplier {
	
	String getSelectedUser();

}
