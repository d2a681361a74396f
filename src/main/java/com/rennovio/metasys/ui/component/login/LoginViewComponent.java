/*
 * Declares the operations the login window needs from either the plain LoginPanel or the bannered
 * LoginView, so callers can drive both the same way.
 */
package com.rennovio.metasys.ui.component.login;

import com.rennovio.metasys.ui.component.security.DelayedMaskingTextField;

public interface LoginViewComponent {

	public void addLoginListener(LoginListener loginListener);
	
	public String getFailureMessage(Exception failureException);
	
	public DelayedMaskingTextField getUsernameField();
	
	public void performSSOLogin();
	
	public void setInitVisible();
	
	public void setLoginStatus(LoginPanel.LoginStatus loginStatus);	
	
	public void setUsername(String username);
}
