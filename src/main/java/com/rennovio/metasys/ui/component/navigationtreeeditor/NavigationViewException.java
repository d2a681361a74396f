/*
 * Checked exception for navigation view failures, carrying an optional description and cause
 * through the standard Exception constructors.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor;

public class NavigationViewException extends Exception {

	
	public NavigationViewException(){
		super();
	}	
	
	public NavigationViewException(String description ){
		super(description);		
	}
	
	public NavigationViewException(String description, Throwable cause ){
		super(description, cause);		
	}
}
