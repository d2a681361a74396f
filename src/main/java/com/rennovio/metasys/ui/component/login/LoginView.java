/*
 * Presents the login screen as a card stack: an optional banner card that leads to the login card,
 * which passes the LoginViewComponent calls on to an inner LoginPanel. Pressing the banner button
 * shows the login card and starts LoginViewManager's inactivity timer, with this view as the
 * callback. When the timer reports a timeout, timeout() flips back to the banner card, and that
 * stops the timer. CardLayout shows the first card added, so the banner comes up first whenever it
 * exists.
 */
package com.rennovio.metasys.ui.component.login;

import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.security.DelayedMaskingTextField;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class LoginView extends JPanel implements LoginViewComponent, LoginTimeoutCallback {

	private static final long serialVersionUID = 1L;

	private static final String LOGIN_PANEL = "LoginPanel";
	private static final String BANNER_PANEL = "LoginBannerPanel";
	private LoginBannerPanel loginBannerPanel = null;
	private LoginPanel loginPanel = null;
	
	
	public LoginView(LoginBannerModel loginBannerModel) {
		super(new CardLayout());
		initUI(loginBannerModel);
	}
	
	/**
	 * The banner card is built from the banner model held by MetasysProperties, and only when that
	 * model asks for a banner. The login card is always added, so the delegating methods below can
	 * rely on loginPanel being set.
	 */
	private void initUI(LoginBannerModel loginBannerModel){
		loginBannerModel = MetasysProperties.getLoginBannerModel();
		if(loginBannerModel.isDisplayBanner()){
			loginBannerPanel = new LoginBannerPanel(loginBannerModel);
			
			loginBannerPanel.setVisible(true);
			loginBannerPanel.addButtonActionlistener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent event) {
					displayPanel(LOGIN_PANEL);
					
				}
				
			});
			this.add(loginBannerPanel, BANNER_PANEL);
		}
		loginPanel = new LoginPanel();
		this.add(loginPanel, LOGIN_PANEL);
	}
	
	@Override
	public void addLoginListener(LoginListener loginListener) {
		loginPanel.addLoginListener(loginListener);
	}

	@Override
	public String getFailureMessage(Exception failureException) {
		return loginPanel.getFailureMessage(failureException);
	}

	@Override
	public DelayedMaskingTextField getUsernameField() {
		return loginPanel.getUsernameField();
	}

	@Override
	public void performSSOLogin() {
		if(SystemPreferenceManager.getInstance().getActiveDirectoryStatus().isSsoEnabled()){
			loginPanel.performSSOLogin();
		}
		
	}

	@Override
	public void setInitVisible() {
		loginPanel.setInitVisible();
	}

	@Override
	public void setLoginStatus(LoginPanel.LoginStatus loginStatus) {
		loginPanel.setLoginStatus(loginStatus);
	}

	@Override
	public void setUsername(String defaultUsername) {
		loginPanel.setUsername(defaultUsername);
	}
	
	/**
	 * LoginViewManager.start registers this view as a callback again on every call, because the
	 * manager clears its callbacks after firing a timeout. With AD and SSO enabled, login is
	 * attempted at once. Otherwise leftover credentials are cleared and focus goes to the username
	 * field.
	 */
	private void displayPanel(String panel) {
		((CardLayout) this.getLayout()).show(this, panel);
		if (panel.equals(LOGIN_PANEL)) {
			LoginViewManager.start(MetasysProperties.getLoginBannerModel().getDisplayTimeout(), this);
			if(SystemPreferenceManager.getInstance().getActiveDirectoryStatus().isAdAndSsoEnabled()){
				performSSOLogin();
			} else {
				if(getUsernameField()!=null){
					loginPanel.clearCredentialFields();
					getUsernameField().requestFocus();
				}
			}
		} 
			else {
			LoginViewManager.stop();
		}
	}

	@Override
	public void timeout() {		
		displayPanel(BANNER_PANEL);
	}
	
}
