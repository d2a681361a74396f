package com.rennovio.metasys.ui.component.login;

import java.util.EventListener;

/**
 * Interface that notifies the blocking login dialog that the login was successful
 * 
 * 
 */
public interface LoginListener extends EventListener {
	/**
	 * The method thats gets called if the login was successful
	 */
	void loginSuccessful();
}
