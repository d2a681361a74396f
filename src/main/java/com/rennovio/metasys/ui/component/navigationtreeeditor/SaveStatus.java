package com.rennovio.metasys.ui.component.navigationtreeeditor;

/**
 * 
 * Returns status of navtree $myView save attempt
 *
 */

public enum SaveStatus {
	SUCCESS,   
	ERROR,      
	IN_PROGRESS,
	CANCELED   	
}
