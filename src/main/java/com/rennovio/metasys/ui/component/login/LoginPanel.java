/*
 * Builds the Swing login screen: a splash-image background holding username, password, domain and
 * customer ID inputs. The inputs stay hidden until setInitVisible runs. Pressing Enter or the
 * login button starts a background LOGIN thread that waits for loginStatus to leave NOT_READY,
 * copies the inputs into FrameworkProperties and calls performLogin, which hands the credentials
 * to LoginController. On success, TermsOfServiceTask runs on the event thread and notifies
 * LoginListeners once the terms are accepted. Failures go through handleException and
 * getFailureMessage to a localized dialog; a must-change or expired password message instead
 * starts PasswordChangeTask, which retries the login. Widget updates from background threads are
 * always posted to the event dispatch thread.
 */
package com.rennovio.metasys.ui.component.login;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.xamlgraphic.WebBrowserPanel;
import com.rennovio.framework.ui.util.BrowserControl;
import com.rennovio.framework.ui.util.LoginProgressBar;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.framework.util.LogoutUtil;
import com.rennovio.framework.util.OSChecker;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.LoginServiceRemoteCommands;
import com.rennovio.metasys.command.ldap.activedirectory.ActiveDirectoryRemoteCommands;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.MetasysFrame;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.security.ChangePasswordDialog;
import com.rennovio.metasys.ui.component.security.DelayedMaskingTextField;
import com.rennovio.metasys.ui.component.security.FixedSizePasswordField;
import com.rennovio.metasys.ui.component.security.FixedSizeTextField;
import com.rennovio.metasys.ui.component.security.TermsAndConditionsDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.naming.AuthenticationException;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Provides the UI for logging a user in
 * 
 */
@SuppressWarnings({"PMD.TooManyFields", "PMD.AvoidDuplicateLiterals"})
public class LoginPanel extends JPanel implements LoginViewComponent {
	// Opened by the link under the form in config service mode; built once when the class loads,
	// from the framework host name at that moment.
	private static final String SCTPRO_URL = "https://" + FrameworkProperties.getHostName() + "/SCTPro";

	// Only the size (320 by 200) is used, as the preferred and maximum size of the inner form
	// panel; the x and y values play no part.
	private static final Rectangle LOGIN_BOUNDS = new Rectangle(372, 320, 320, 200);

	// Shown in errorLabel by startLogin while an attempt is running.
	private static final String LOGGING_IN_MSG = LangStringResources.getString("loginProgressing");
	
	// Public; the panel's own labels add a trailing colon to these texts.
	public static final String USERNAME_LABEL = LangStringResources.getString("input.window.usernameLabel.text");
	public static final String PASSWORD_LABEL = LangStringResources.getString("input.window.passwordLabel.text");
	
	private static final String DOMAIN_LABEL = LangStringResources.getString("input.window.domainLabel.text");
	private static final String CUSTOMER_ID_LABEL = LangStringResources.getString("input.window.customerIdLabel.text");
	private static final String COPYRIGHT_LABEL = LangStringResources.getString("AboutDialog.copyright");

	/** Displayed value of Local_Metasys_DOMAIN */
	public static final String LOCALIZED_DOMAIN_LOCAL_METASYS = LangStringResources.getString("security.ui.adconfig.metasyslocal");
	/** Server value of Local_Metasys_DOMAIN */
	public static final String SERVER_DOMAIN_LOCAL_METASYS = "Metasys Local";

	private static final String LOGIN_LABEL = LangStringResources.getString("input.window.loginButton.text");
	private JLabel usernameLabel = new JLabel(USERNAME_LABEL + ":");
	private JLabel passwordLabel = new JLabel(PASSWORD_LABEL + ":");
	private JLabel domainLabel = new JLabel(DOMAIN_LABEL + ":");
	private JLabel customerIdLabel = new JLabel(CUSTOMER_ID_LABEL + ":");
	private JLabel copyrightLabel = new JLabel(COPYRIGHT_LABEL);
	private static Logger logger = LogManager.getLogger(LoginPanel.class);
	// The constructor limits this field to 50 characters.
	private FixedSizePasswordField passwordField = new FixedSizePasswordField();
	private DelayedMaskingTextField usernameField = new DelayedMaskingTextField(256);
	private FixedSizeTextField customerIdField = new FixedSizeTextField(8, 0L, 2147483647L);
	private JComboBox<String> domainField = new JComboBox<>();
	// Created in initNotVisible, which the constructor calls, so it is set before the constructor
	// returns.
	private JButton loginButton = null;
	// Read-only text pane used as the status line: the initializing text, the logging-in text and
	// error texts are all written here.
	private JTextPane errorLabel = new JTextPane();

	// Holds the LoginListener instances that fireLoginEvent notifies.
	private EventListenerList loginListenerList = new EventListenerList();
	private JPanel loginPanel;
	private JPanel topPanel;
	// One shared instance is attached to the username, password and customer ID fields and to the
	// login button, so Enter in any field and a button click start the same login.
	private LoginAction loginAction = new LoginAction();
	// Set from outside through setLoginStatus; login threads poll it in waitForReadyState and only
	// continue once it is READY or ERROR.
	private LoginStatus loginStatus = LoginStatus.NOT_READY;
	// Set when fetching directory domains fails, so populateADDomains stops calling the server;
	// startLogin clears it for the next attempt.
	private boolean domainFailed = false;
	// Static, so the image is loaded by the first instance and shared by every later one.
	private static BufferedImage splashImage = null;
	private MetasysComponentDirector.HttpsLabel httpsLabel;
	private LoginController loginController;

	/**
	 * The number of login events that are fired
	 */
	public static final int NUMBER_OF_LOGIN_EVENTS = 4;

	/**
	 * Constructor
	 * 
	 */
	public LoginPanel() {
		passwordField.setMaxSize(50);
		// loginController is still null while this runs, so the UI build must not depend on it.
		initNotVisible();
		this.loginController = new LoginController();
	}

	private void fireLoginEvent() {
		// getListeners returns an array, so listeners added or removed while the loop runs do not
		// change this pass.
		LoginListener[] listeners = loginListenerList.getListeners(LoginListener.class);
		for (LoginListener listener : listeners) {
			listener.loginSuccessful();
		}
	}

	/**
	 * @param loginStatus
	 *            login status
	 */
	@Override
	public synchronized void setLoginStatus(LoginStatus loginStatus) {
		// READY lets waiting login threads proceed; ERROR makes them show the loginError message,
		// log out and reset the form.
		this.loginStatus = loginStatus;
	}

	/**
	 * Attempts to login, with default domain Local Metasys
	 * 
	 * @param username
	 *            username
	 * @param password
	 *            password
	 * @param customerId
	 *            Cloud Customer ID
	 */
	public void performLogin(String username, String password, String customerId) {
		// Uses the localized local-domain label as the domain, the same value LoginAction uses
		// when directory login is off.
		performLogin(username, password, LOCALIZED_DOMAIN_LOCAL_METASYS, customerId);
	}
	
	// Fetches the user's stored locale from the server as "language_country" and compares it with
	// the JVM default locale before the login itself runs. Any exception, including a stored value
	// with no underscore, is logged and ignored so the login still goes ahead.
	private void loadUserProfileLanguage(String username) {
	    try {
			String siteLanguage = Locale.getDefault().getLanguage();
			String siteCountry = Locale.getDefault().getCountry();
			if ((siteLanguage == null) || (siteCountry == null)) {
				return;
			}
			String userProfileLocaleStr = LoginServiceRemoteCommands.getUserLocale(username);
			if (userProfileLocaleStr != null) {
				String[] splitValues = userProfileLocaleStr.split("_");
				// Changes the site locale only when both parts differ. Example: default en_US and
				// stored de_DE gives forceSiteLocale("de", "DE"); stored en_GB matches on
				// language, so nothing changes.
				if ((!siteLanguage.equals(splitValues[0]) && !siteCountry.equals(splitValues[1]))) {
					// If neither language nor region match, switch the site locale to the user's locale.
					MetasysProperties.forceSiteLocale(splitValues[0], splitValues[1]);
				}
			}
			else if ((!siteLanguage.equals(MetasysProperties.defaultLanguage)) && (!siteCountry.equals(MetasysProperties.defaultCountry))) {
				// User without locale info
				MetasysProperties.forceSiteDefaultLocale();
			}
        } catch (Exception e) {
        	// The locale is cosmetic to the login, so failures are only logged.
        	logger.error(e);
        }
    }
	
	/**
	 * Attempts to login, with specified domain
	 * 
	 * @param username
	 *            username
	 * @param password
	 *            password
	 * @param domain
	 *            domain
	 * @param customerId
	 *            Cloud Customer ID
	 */
	private void performLogin(String username, String password, String domain, String customerId) {
		//Load User Locale before starting the Login performed.
		loadUserProfileLanguage(username);
		// Nothing assigns this later, so the status line is emptied once the attempt returns,
		// whether it succeeded or not.
		String loginErrorString = "";
		logger.debug("starting user validation");
		try {
			// Computed from the domain combo, the visibility of the credential fields and any
			// domain delimiter in the typed username.
			loginController.isADLogin = isADLogin();
			loginController.login(username, password, domain, customerId, false);
			// Reached only when login did not throw; the terms check that ends in fireLoginEvent
			// runs next on the event thread.
			startUserDataThread();
		}
		catch (Throwable t) {
			// An empty username comes from the SSO path, which passes all empty strings, or from
			// an empty field; the form is reset without showing an error dialog.
			if (username.isEmpty()) {
				stopLoginUI();
			}
			else {
				handleException(t);
			}
		}
		// This method runs on a background LOGIN thread when called from LoginAction, the SSO
		// thread or PasswordChangeTask, so the label is set through invokeLater there.
		if (EventQueue.isDispatchThread()) {
			errorLabel.setText(loginErrorString);
		}
		else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					errorLabel.setText(loginErrorString);
				}
			});
		}

		logger.debug("finished user validation");
	}

	@Override
	public void performSSOLogin() {
		// SSO stays flagged on only while this attempt runs; stopLoginUI and handleException set
		// it back to false on failure.
		SystemPreferenceManager.getInstance().setSingleSignOn(Boolean.TRUE);
		// Hiding the username and password fields and the domain combo is what makes isADLogin
		// return true for the empty credentials passed below.
		setComponentVisibility(false);
		startLogin();
		// A daemon thread keeps the up to ten seconds of ready-state polling off the event thread
		// and does not keep the JVM alive.
		Thread t = new Thread() {
			@Override
			public void run() {
				// Wait until the application has started up before logging in
				waitForReadyState();
				if (loginStatus == LoginStatus.ERROR) {
					showErrorMessage(LoginPanel.this, LangStringResources.getString("loginError"));
					loginController.logout();
					stopLoginUI();
					MetasysFrame.performanceLog("Failed Startup");
				}
				else {
					// Output performance log
					MetasysFrame.performanceLog("Startup Succeeded. SSO starting.");
					// With empty credentials, a failure here only resets the form, because
					// performLogin treats an empty username as no error to show.
					performLogin("", "", "", "");
				}
			}
		};
		t.setDaemon(true);
		t.setName("LOGIN");
		t.start();
	}

	private void processMustChangePassword(String loginErrorString) {
		// The dialogs must be built on the event thread, so the task is queued whichever thread
		// calls this.
		SwingUtilities.invokeLater(new PasswordChangeTask(loginErrorString));
	}

	/**
	 * Shows the error that precedes the password change dialog
	 * 
	 * @param loginPanel
	 *            login panel
	 * @param loginErrorString
	 *            login error string
	 */
	private void showPasswordChangeDialog(JPanel loginPanel, String loginErrorString) {
		// Shows the server's reason before the change dialog; PasswordChangeTask opens the change
		// dialog only after this call returns.
		JOptionPane.showMessageDialog(loginPanel, loginErrorString, LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
	}

	private void startUserDataThread() {
		Thread t = new Thread() {
			@Override
			public void run() {
				// The thread only queues the terms check; TermsOfServiceTask itself runs on the
				// event thread.
				SwingUtilities.invokeLater(new TermsOfServiceTask());
			}
		};
		t.setDaemon(true);
		t.setName("USER DATA");
		t.start();
	}

	/**
	 * Populate AD domain list
	 * 
	 */
	public void populateADDomains() {
		// Does nothing when directory authentication is off or the combo is hidden, and skips the
		// server after an earlier failure. Server domains are appended after whatever the combo
		// holds, which populateDomainField seeds with the local entry. The domain last attempted
		// overrides the server default for preselection, and matching ignores case. Example:
		// domains CORP and LAB with domain_attempt "lab" selects "LAB".
		try {
			if (!SystemPreferenceManager.getInstance().getActiveDirectoryStatus().isAdAuthEnabled() || !domainField.isVisible()) {
				return;
			}
			else if (!domainFailed) {
				// Output performance log
				MetasysFrame.performanceLog("Calling GetDomains");
				String[] domains = ActiveDirectoryRemoteCommands.getDomains();
				// Output Performance success to log
				MetasysFrame.performanceLog("GetDomains Complete.");
				String defaultDomain = SystemPreferenceManager.getInstance().getActiveDirectoryStatus().getDefaultDomain();
				if ((FrameworkProperties.domain_attempt != null) && (FrameworkProperties.domain_attempt.length() > 0)) {
					defaultDomain = FrameworkProperties.domain_attempt;
				}
				String itemToSelect = null;
				for (String item : domains) {
					domainField.addItem(item);
					if (defaultDomain != null && item.equalsIgnoreCase(defaultDomain)) {
						itemToSelect = item;
					}
				}
				if (itemToSelect != null) {
					domainField.setSelectedItem(itemToSelect);
				}
			}
		}
		catch (Exception e) {
			// Guarantees the combo is never empty, records the failure so later visibility changes
			// do not retry the server, and reports through the normal login error path.
			if (domainField.getItemCount() == 0) {
				domainField.addItem(LOCALIZED_DOMAIN_LOCAL_METASYS);
			}
			domainFailed = true;
			handleException(e);
		}
	}

	/**
	 * Shows/hides domain field
	 * 
	 * @param visible
	 *            true to show
	 */
	public void populateDomainField(boolean visible) {
		// When shown, the combo is cleared and reseeded with only the local entry;
		// populateADDomains adds the server domains afterwards.
		domainLabel.setVisible(visible);
		domainField.setVisible(visible);
		if (visible) {
			domainField.removeAllItems();
			domainField.addItem(LOCALIZED_DOMAIN_LOCAL_METASYS);
		}
	}

	/**
	 * Show an error message dialog
	 * 
	 * @param loginPanel
	 *            login panel
	 * @param loginErrorString
	 *            login error string
	 */
	void showErrorMessage(final JPanel loginPanel, final String loginErrorString) {
		// These two texts are what getFailureMessage returns for "must change password" and
		// "password expired", so the comparison uses the same localized strings; either one leads
		// to the password change flow instead of a plain dialog.
		if (loginErrorString.equals(LangStringResources.getString("mustChangePassword")) || loginErrorString.equals(LangStringResources.getString("passwordExpired"))) {
			processMustChangePassword(loginErrorString);
		}
		else {
			// Callers include background login threads; the dialog is always shown on the event
			// thread.
			if (EventQueue.isDispatchThread()) {
				JOptionPane.showMessageDialog(loginPanel, loginErrorString, LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
			}
			else {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						JOptionPane.showMessageDialog(loginPanel, loginErrorString, LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
					}
				});
			}
		}
	}

	/**
	 * Initialize the login panel with its login components hidden
	 * 
	 */
	private void initNotVisible() {
		// Marks the application as not logged in before the UI is built.
		MetasysFrame.setLoginSuccessful(false);
		try {
			if (splashImage == null) {
				splashImage = loadSplashImage();
			}
			this.setBackground(UIManager.getColor("JCI.loginBackground"));
		}
		catch (Exception e) {
			// The image-loading errors that loadSplashImage catches itself do not reach this
			// handler.
			showErrorMessage(this, LangStringResources.getString("urlError"));
			logger.error(LangStringResources.getString("urlError"), e);
		}

		// Every edit to the username re-checks the domain combo, so typing a domain delimiter
		// disables it at once.
		usernameField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent event) {
				updateDomainField();
			}
			@Override
			public void removeUpdate(DocumentEvent event) {
				updateDomainField();
			}
			@Override
			public void changedUpdate(DocumentEvent event) {
				updateDomainField();
			}
	    });

		usernameLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		errorLabel.setEditable(false);
		errorLabel.setText(LangStringResources.getString("initializing.application"));
		// Temporary colour for the initializing text; updateLookAndFeel replaces it when the
		// inputs are shown.
		errorLabel.setForeground(FrameworkProperties.loginPaneTextColor == null ? Color.BLUE : FrameworkProperties.loginPaneTextColor);

		loginButton = new JButton();

		passwordField.addActionListener(loginAction);
		usernameField.addActionListener(loginAction);
		loginButton.addActionListener(loginAction);

		// The same FlowLayout instance is shared by buttonsPanel and the link panel.
		FlowLayout flowLayout = new FlowLayout(FlowLayout.RIGHT);
		flowLayout.setHgap(0);
		flowLayout.setVgap(0);
		httpsLabel = MetasysComponentDirector.getHttpsLabel();
		httpsLabel.setLoginScreen(true);

		JPanel buttonsPanel = new JPanel(flowLayout);
		
		JPanel sctProAdLinkPanel = getSCTProAdLinkPanel(flowLayout);

		loginButton.setText(LOGIN_LABEL);
		this.repaint();

		buttonsPanel.add(httpsLabel);
		buttonsPanel.add(loginButton);
		buttonsPanel.setOpaque(false);

		loginPanel = new JPanel(new GridBagLayout());
		// Grid layout: row 0 holds the status text across two columns; rows 1 to 4 have the label
		// in column 0 and the input in column 1; row 5 holds the right-aligned buttons; row 6
		// holds the link panel.
		loginPanel.add(errorLabel, new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 4), 0, 0));

		loginPanel.add(usernameLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 4), 0, 0));
		loginPanel.add(passwordLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 4), 0, 0));
		loginPanel.add(domainLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 4), 0, 0));
		loginPanel.add(customerIdLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 4), 0, 0));

		// The 119-pixel internal padding widens the username field; the other inputs fill the same
		// column horizontally, so they line up with it.
		loginPanel.add(usernameField, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 4), 119, 1));
		loginPanel.add(passwordField, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 4), 0, 1));
		loginPanel.add(domainField, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 4), 0, 1));
		loginPanel.add(customerIdField, new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 4), 0, 1));

		loginPanel.add(buttonsPanel, new GridBagConstraints(1, 5, 2, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));

		// The upgrade link is added only in config service mode.
		if (MetasysProperties.serviceModeIsConfig()) {
			loginPanel.add(sctProAdLinkPanel, new GridBagConstraints(0, 6, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 4), 0, 0));	
		}

		customerIdField.addActionListener(loginAction);

		// All inputs start hidden while the application initializes; setInitVisible or stopLoginUI
		// shows them.
		usernameLabel.setVisible(false);
		passwordLabel.setVisible(false);
		domainLabel.setVisible(false);
		passwordField.setVisible(false);
		usernameField.setVisible(false);
		domainField.setVisible(false);
		loginButton.setVisible(false);
		customerIdLabel.setVisible(false);
		customerIdField.setVisible(false);

		loginPanel.setPreferredSize(LOGIN_BOUNDS.getSize());
		loginPanel.setMaximumSize(LOGIN_BOUNDS.getSize());

		errorLabel.setOpaque(false);
		loginPanel.setOpaque(false);

		topPanel = new JPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				g.drawImage(splashImage, 0, 0, null);
			}
		};
		// The image size fixes the top panel's minimum and preferred size.
		int panelWidth = splashImage.getWidth();
		int panelHeight = splashImage.getHeight();

		topPanel.setMinimumSize(new Dimension(panelWidth, panelHeight));
		topPanel.setPreferredSize(new Dimension(panelWidth, panelHeight));

		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.PAGE_AXIS));
		topPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		JPanel copyrightPanel = new JPanel();
		copyrightPanel.setOpaque(false);
		copyrightPanel.setLayout(new BoxLayout(copyrightPanel, BoxLayout.LINE_AXIS));
		copyrightPanel.add(Box.createGlue());
		copyrightLabel.setAlignmentY(Component.BOTTOM_ALIGNMENT);
		copyrightPanel.add(copyrightLabel);
		copyrightPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		JPanel loginPanelContainer = new JPanel();
		loginPanelContainer.setOpaque(false);
		loginPanelContainer.setLayout(new BoxLayout(loginPanelContainer, BoxLayout.LINE_AXIS));
		loginPanelContainer.add(Box.createGlue());
		loginPanelContainer.add(loginPanel);
		loginPanelContainer.add(Box.createGlue());
		topPanel.add(Box.createRigidArea(new Dimension(1, 225)));
		topPanel.add(loginPanelContainer);
		topPanel.add(Box.createGlue());
		topPanel.add(copyrightPanel);
		// Default GridBagConstraints center topPanel at its preferred size inside this panel.
		this.setLayout(new GridBagLayout());
		this.add(topPanel, new GridBagConstraints());
	}

	// Builds an HTML label: the lead-in text uses the login text colour and the link text is
	// underlined in a fixed colour. The colour hex comes from getRGB with its first two (alpha)
	// digits dropped; for opaque red, "ffff0000" becomes "ff0000". A click opens SCTPRO_URL in the
	// browser.
	private JPanel getSCTProAdLinkPanel(FlowLayout flowLayout) {
		JLabel sctProAdLink = new JLabel();
		String strPerformingUpgradeViaLink = LangStringResources.getString("input.window.sctProAd.performingUpgrade.text");
		String strSCTPro = LangStringResources.getString("input.window.sctProAd.sctPro.text");
		Color loginForeground = UIManager.getColor("JCI.loginForeground");
		if (FrameworkProperties.loginPaneTextColor != null) {
			loginForeground = FrameworkProperties.loginPaneTextColor;
		}
		sctProAdLink.setText("<HTML><FONT size=\"2.2\" face=\"arial\" color=\"#" + Integer.toHexString(loginForeground.getRGB()).substring(2) + "\">" + strPerformingUpgradeViaLink
				+ " </FONT><FONT size=\"2.2\" face=\"arial\" color=\"#000099\"><U>" + strSCTPro + "</U></FONT></HTML>");
		sctProAdLink.setToolTipText(SCTPRO_URL);
		sctProAdLink.setOpaque(false);
		sctProAdLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		sctProAdLink.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Any click count of one or more opens the page.
				if(e.getClickCount() > 0) {
					BrowserControl.displayURL(SCTPRO_URL);
				}
			}});
		JPanel sctProAdLinkPanel = new JPanel(flowLayout);
		sctProAdLinkPanel.add(sctProAdLink);
		sctProAdLinkPanel.setOpaque(false);
		return sctProAdLinkPanel;
	}

	// Tries the configured image path on the host first. If it is unset or the read fails, it
	// falls back to bundled resources. In online mode a device-specific image replaces the default
	// one. Returns null only when every read fails or no image reader accepts the data. Protected,
	// so subclasses can supply another image.
	protected BufferedImage loadSplashImage() {
		BufferedImage img = null;
		if (FrameworkProperties.loginPaneBitmapURL != null && !FrameworkProperties.loginPaneBitmapURL.isEmpty()) {
			try {
				img = ImageIO.read(new URL(FrameworkProperties.getHostAddress() + FrameworkProperties.loginPaneBitmapURL));
			}
			catch (IOException e) {
				logger.error("Invalid URL for login splash image.", e);
			}
		}
		if (img == null) {
			try {
				img = ImageIO.read(LoginPanel.class.getResource("/jci_Login_Background.png"));
				if (MetasysProperties.serviceModeIsOnline()) {
					// Device class id of FX devices
					if (MetasysProperties.getDevClassId() == 455) {
						img = ImageIO.read(LoginPanel.class.getResource("/fx_Login_Background.png"));
					}
					else {
						img = ImageIO.read(LoginPanel.class.getResource("/Login_Background.png"));
					}
				}
			}
			catch (IOException e) {
				logger.error("Invalid URL for login splash image.", e);
			}
		}
		return img;
	}

	@Override
	public void setInitVisible() {
		// Under single sign-on the inputs stay hidden, because performSSOLogin logs in without
		// them.
		updateLookAndFeel();
		boolean isVisible = true;
		if (SystemPreferenceManager.getInstance().getSingleSignOn()) {
			isVisible = false;
		}
		setComponentVisibility(isVisible);
	}

	private void updateLookAndFeel() {
		// Clears the initializing text that was set in initNotVisible.
		errorLabel.setText("");

		Color uiLoginForeground = UIManager.getColor("JCI.loginForeground");
		if (FrameworkProperties.loginPaneTextColor != null) {
			uiLoginForeground = FrameworkProperties.loginPaneTextColor;
		}
		errorLabel.setForeground(uiLoginForeground);
		usernameLabel.setForeground(uiLoginForeground);
		passwordLabel.setForeground(uiLoginForeground);
		domainLabel.setForeground(uiLoginForeground);
		customerIdLabel.setForeground(uiLoginForeground);
		copyrightLabel.setForeground(uiLoginForeground);
	}

	// Shows or hides the credential inputs. Domain widgets are touched only when directory
	// authentication is on, and each showing reseeds and refetches the domain list. The customer
	// ID input is only ever made visible here, in cloud config mode, even when visible is false.
	private void setComponentVisibility(boolean visible) {
		passwordLabel.setVisible(visible);
		passwordField.setVisible(visible);
		usernameLabel.setVisible(visible);
		usernameField.setVisible(visible);
		loginButton.setVisible(visible);
		if (SystemPreferenceManager.getInstance().getActiveDirectoryStatus().isAdAuthEnabled()) {
			populateDomainField(visible);
			populateADDomains();
		}
		if (FrameworkProperties.isCloudDeployment() && MetasysProperties.serviceModeIsConfig()) {
			customerIdField.setVisible(true);
			customerIdLabel.setVisible(true);
		}
	}

	/**
	 * @param text
	 *            text
	 */
	@Override
	public void setUsername(String text) {
		usernameField.setText(text);
	}

	private void updateDomainField() {
		// Disabled when the typed name already carries a domain, since the domain is then taken
		// from the name.
		domainField.setEnabled(LoginController.getNumberOfDomainDelimiters(usernameField.getText()) <= 0);
	}

	/**
	 * @return domain
	 */
	public String getDomain() {
		String value = "";

		if (LoginController.getNumberOfDomainDelimiters(usernameField.getText()) > 0) {
			int startIndex = 0;
			int endIndex = usernameField.getText().length();
			if (usernameField.getText().contains("/") || usernameField.getText().contains("\\")) {
				endIndex = usernameField.getText().indexOf("/") >= 0 ? usernameField.getText().indexOf("/") : usernameField.getText().indexOf("\\");
			}
			else {
				// Domain follows the '@' of a user@domain name
				startIndex = usernameField.getText().indexOf("@") + 1;
			}
			value = usernameField.getText().substring(startIndex, endIndex);
		}
		else {
			value = (String) domainField.getSelectedItem();
		}
		return value.trim();
	}

	private class LoginAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Re-initialize the client services as we are attempting to login a user
			OSServicesFactory.getClientOSServices().reInit();
			// Output performance log
			MetasysFrame.performanceLog("Login Button Pressed.");
			// Called on the event thread before the worker starts, so the button is disabled and
			// the progress bar shown at once.
			startLogin();
			Thread loginThread = new Thread() {
				@Override
				public void run() {
					waitForReadyState();
					if (loginStatus == LoginStatus.ERROR) {
						showErrorMessage(LoginPanel.this, LangStringResources.getString("loginError"));
						loginController.logout();
						stopLoginUI();
					}
					else {
						// The username is trimmed but the password is taken exactly as typed.
						FrameworkProperties.userName = usernameField.getText().trim();
						FrameworkProperties.enteredUsername = FrameworkProperties.userName;
						FrameworkProperties.password = new String(passwordField.getPassword());
						FrameworkProperties.customerId = customerIdField.getText().trim();
						// The combo is used only when directory authentication is on and it has
						// items; otherwise the local-domain label is used.
						if (SystemPreferenceManager.getInstance().getActiveDirectoryStatus().isAdAuthEnabled() && (domainField.getItemCount() > 0)) {
							FrameworkProperties.domain = new String(domainField.getSelectedItem().toString());
						}
						else {
							FrameworkProperties.domain = LOCALIZED_DOMAIN_LOCAL_METASYS;
						}
						FrameworkProperties.enteredDomain = FrameworkProperties.domain;

						// A name carrying a domain is split into user and domain. enteredDomain is
						// cleared, so performLogin receives the full typed name with an empty
						// domain.
						String aD_UserName = FrameworkProperties.userName;
						if (LoginController.getNumberOfDomainDelimiters(FrameworkProperties.userName) > 0) {
							aD_UserName = ApacheSOAPDispatcher.splitUserNameFromDomain(FrameworkProperties.userName);
							FrameworkProperties.domain = ApacheSOAPDispatcher.splitDomainFromUserName(FrameworkProperties.userName);
							FrameworkProperties.userName = aD_UserName;
							FrameworkProperties.enteredDomain = "";
						}
						// Remembered so populateADDomains preselects this domain next time.
						FrameworkProperties.domain_attempt = FrameworkProperties.domain;
						performLogin(FrameworkProperties.enteredUsername, FrameworkProperties.password, FrameworkProperties.enteredDomain, FrameworkProperties.customerId);

						// Runs after every attempt, successful or failed, because performLogin
						// catches all throwables itself.
						MetasysFrame.verifyLicensing(false);
					}
				}
			};
			loginThread.setDaemon(true);
			loginThread.setName("LOGIN");
			loginThread.start();
		}
	}

	// Runs on the event thread after the controller login succeeds. If the user has not accepted
	// the terms and no timeout has occurred, it shows the terms dialog, registering itself for the
	// login timeout when the banner is displayed. It then reads the acceptance flag again: if
	// accepted, it fires the login event; if not, it forces a logout and resets the form.
	private class TermsOfServiceTask implements Runnable, LoginTimeoutCallback {
		private TermsAndConditionsDialog dlg;
		private boolean timedOut = false;

		@Override
		public void run() {
			try {
				logger.debug("Test Terms and Conditions");
				if (MetasysProperties.getUser().getUserProperties().getAcceptedTerms() == false && !timedOut) {
					if (MetasysProperties.getLoginBannerModel().isDisplayBanner()) {
						LoginViewManager.addLoginTimeoutCallback(this);
					}

					logger.debug("Drawing Terms and Conditions");
					dlg = new TermsAndConditionsDialog(JOptionPane.getFrameForComponent(LoginPanel.this), false);
					if (!dlg.getInternalError()) {
						InterfaceUtil.centerWindow(dlg, JOptionPane.getFrameForComponent(LoginPanel.this));
						dlg.setVisible(true);
					}
				}
				logger.debug("Test Terms and Conditions Second Time");
				// Read again after the dialog, which may have changed the acceptance; a timed-out
				// or unshown dialog leads to the logout branch.
				if (MetasysProperties.getUser().getUserProperties().getAcceptedTerms() == true) {
					logger.debug("Firing Login Event");

					fireLoginEvent();

					if (OSChecker.isWindows()) {
						// Browser setup runs on its own thread so it does not hold up the event
						// thread after login.
						new Thread(new Runnable() {
							@Override
							public void run() {
								WebBrowserPanel.initialize();
							}
						}).start();
					}
				}
				else {
					// Terms not accepted: end the session with logout reason code 43
					LogoutUtil.forceLogout(LangStringResources.getString("systemTerminatedSession"), 43);
					if (!FrameworkProperties.getSessionInvalidated())
						SecurityAdminServiceWS.logout(43);
					loginController.logout();
					stopLoginUI();
				}
			}
			catch (Exception e) {
				loginController.logout();
				stopLoginUI();
				logger.error("Login panel exception", e);
			}
		}
		@Override
		public void timeout() {
			if (dlg != null) {
				dlg.setVisible(false);
			}
			timedOut = true;
		}
	}

	// Runs on the event thread. It shows the server's message, then a change-password dialog, and
	// if the change succeeds it retries the login on a new LOGIN thread. A timeout at any stage
	// skips the remaining steps.
	private class PasswordChangeTask implements Runnable, LoginTimeoutCallback {
		private String loginError;
		private ChangePasswordDialog dlg;
		private boolean timedOut = false;

		PasswordChangeTask(String loginError) {
			this.loginError = loginError;
		}
		@Override
		public void run() {
			if (MetasysProperties.getLoginBannerModel().isDisplayBanner()) {
				LoginViewManager.addLoginTimeoutCallback(this);
			}
			showPasswordChangeDialog(LoginPanel.this, loginError);
			if (!timedOut) {
				errorLabel.setText(loginError);
				dlg = new ChangePasswordDialog(true);
				dlg.setLocationRelativeTo(LoginPanel.this);
				dlg.setVisible(true);
				// Checked again because the timeout may fire while the change dialog is open.
				if (!timedOut) {
					if (dlg.getSuccessfullyChangedPassword()) {
						startLogin();
						Thread loginThread = new Thread() {
							@Override
							public void run() {
								// The three-argument overload retries with the local-domain label
								// as the domain, using the user name stored in
								// FrameworkProperties.
								performLogin(FrameworkProperties.userName, FrameworkProperties.password, FrameworkProperties.customerId);
							}
						};
						loginThread.setDaemon(true);
						loginThread.setName("LOGIN");
						loginThread.start();
					}
				}
			}
		}
		@Override
		public void timeout() {
			// Besides hiding the dialog, the typed credentials and status text are wiped.
			if (dlg != null && dlg.isCalledAtLogin()) {
				dlg.setVisible(false);
			}
			errorLabel.setText("");
			usernameField.setText("");
			passwordField.setText("");
			timedOut = true;
		}
	}

	private void startLogin() {
		// Both flags are reset on the calling thread before the UI work is posted, so a new
		// attempt starts clean even if the event thread is busy.
		loginController.loginStopped = false;
		domainFailed = false;
		if (EventQueue.isDispatchThread()) {
			// Progress is measured in NUMBER_OF_LOGIN_EVENTS (4) steps.
			LoginProgressBar.init(this, NUMBER_OF_LOGIN_EVENTS);
			loginButton.setEnabled(false);
			loginButton.repaint();
			errorLabel.setText(LOGGING_IN_MSG);
		}
		else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					LoginProgressBar.init(LoginPanel.this, NUMBER_OF_LOGIN_EVENTS);
					loginButton.setEnabled(false);
					loginButton.repaint();
					errorLabel.setText(LOGGING_IN_MSG);
				}
			});
		}
	}

	private void stopLoginUI() {
		// The flags and the nav frame update run at once on the caller's thread; only the widget
		// changes are posted to the event thread.
		loginController.loginStopped = true;
		SystemPreferenceManager.getInstance().setSingleSignOn(Boolean.FALSE);
		MetasysComponentDirector.getNavFrame().prepareForHide();
		if (EventQueue.isDispatchThread()) {
			LoginProgressBar.stop();
			// Only the password is cleared; the username stays for the next try.
			passwordField.setText(null);
			loginButton.setEnabled(true);
			loginButton.repaint();
			setComponentVisibility(true);
			errorLabel.setText(null);
		}
		else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					LoginProgressBar.stop();
					passwordField.setText(null);
					loginButton.setEnabled(true);
					loginButton.repaint();
					setComponentVisibility(true);
					errorLabel.setText(null);
				}
			});
		}
	}

	/**
	 * @see java.awt.Component#addNotify()
	 */
	@Override
	public void addNotify() {
		super.addNotify();
		// Focus is requested once the panel joins a displayable hierarchy, where the request can
		// take effect.
		usernameField.requestFocus();
	}

	@Override
	public void addLoginListener(LoginListener listener) {
		loginListenerList.add(LoginListener.class, listener);
	}

	/**
	 * @param listener
	 *            login listener
	 */
	public void removeLoginListener(LoginListener listener) {
		loginListenerList.remove(LoginListener.class, listener);
	}

	// Each branch resets the form before showing its dialog, then puts a short message in the
	// status line. An AuthenticationException shows its own message in the dialog but
	// "invalidUser" in the label. A CommandExecutionException uses getFailureMessage, and when
	// that gives nothing it uses connectionError if the message mentions "connect", else
	// loginError. Any other throwable gives loginError.
	private void handleException(final Throwable t) {
		try {
			String loginErrorString = "";
			logger.error(t);

			if (t instanceof AuthenticationException) {
				stopLoginUI();
				showErrorMessage(this, t.getMessage());
				loginErrorString = LangStringResources.getString("invalidUser");
			}
			else if (t instanceof CommandExecutionException) {
				stopLoginUI();
				loginErrorString = getFailureMessage((CommandExecutionException) t);
				if (loginErrorString == null || loginErrorString.length() == 0) {
					if (t.getMessage().indexOf("connect") != -1) {
						loginErrorString = LangStringResources.getString("connectionError");
					}
					else {
						loginErrorString = LangStringResources.getString("loginError");
					}
				}

				showErrorMessage(this, loginErrorString);
			}
			else {
				stopLoginUI();
				loginErrorString = LangStringResources.getString("loginError");
				showErrorMessage(this, loginErrorString);
			}
			if (EventQueue.isDispatchThread()) {
				errorLabel.setText(loginErrorString);
			} else {
				final String error = loginErrorString;
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						errorLabel.setText(error);
					}
				});
			}
			SystemPreferenceManager.getInstance().setSingleSignOn(Boolean.FALSE);
		}
		catch (Throwable t1) {
			// A failure inside this handler is logged and reported with a generic critical-error
			// dialog.
			logger.error("Exception Thrown in handler.  We cannot process the Login failures.", t1);
			showErrorMessage(this, LangStringResources.getString("login.criticalerror"));
		}

	}

	/**
	 * @param e
	 *            exception
	 * @return failure message
	 */
	@Override
	public String getFailureMessage(Exception e) {
		// SOAP faults with one of four specific codes give the localized "loginFailed" text with
		// that code's enumeration text filled in. Otherwise the fault detail, or the exception
		// message when there is no detail, is lowercased and searched for each known phrase.
		// Example: "Error: User account is locked out" contains "user account is locked out" and
		// yields the accountLocked text. Returns null when nothing matches, and handleException
		// then falls back.
		String returnStringVar = null;

		String faultStringVar = null;
		if (e instanceof SOAPFaultException) {
			Integer faultCode = ((SOAPFaultException) e).getFaultCode();
			faultStringVar = ((SOAPFaultException) e).getDetail();
			logger.error("Login failed: " + faultStringVar);
			// Security fault codes that are reported by their enumeration text (enum set 516)
			if (faultCode != null && (faultCode.intValue() == 12030 || faultCode.intValue() == 12003
					|| faultCode.intValue() == 12000 || faultCode.intValue() == 12001)) {
				String attribute = DictionaryUtil.getEnumItem(516, faultCode.intValue());
				returnStringVar = MessageFormat.format(LangStringResources.getString("loginFailed"), attribute);
			}
		}
		if (returnStringVar == null) {
			if (faultStringVar == null) {
				faultStringVar = e.getMessage();
			}
			String lowerFaultStringVar = faultStringVar.toLowerCase();
			HashMap<String, String> exceptionMessageMap = new HashMap<String, String>();

			exceptionMessageMap.put("user account does not exist", "invalidUser");
			exceptionMessageMap.put("invalid user password entered", "invalidUser");
			exceptionMessageMap.put("authentication failed", "invalidUser");
			exceptionMessageMap.put("invalid credentials", "invalidUser");
			exceptionMessageMap.put("unable to authenticate user", "invalidUser");
			exceptionMessageMap.put("unable to get user details", "invalidUser");
			exceptionMessageMap.put("user account disabled", "accountDisabled");
			exceptionMessageMap.put("invalid login attempts has been reached.", "accountNowLocked");

			exceptionMessageMap.put("user account is locked out", "accountLocked");
			exceptionMessageMap.put("time sheet violation", "timesheetViolation");
			exceptionMessageMap.put("temp user expired", "tempUserExpired");
			exceptionMessageMap.put("must change password", "mustChangePassword");
			exceptionMessageMap.put("password expired", "passwordExpired");
			exceptionMessageMap.put("unknown user name or bad password", "invalidUser");
			exceptionMessageMap.put("server is not operational", "activeDirectoryLoginFailed");
			exceptionMessageMap.put("getfeaturestatus web method not found", "activeDirectoryLoginFailed");
			exceptionMessageMap.put("sso login failed", "activeDirectoryLoginFailed");
			exceptionMessageMap.put("server redirected too many", "activeDirectoryLoginFailed");
			exceptionMessageMap.put("error in authorizing active directory user", "activeDirectoryLoginFailed");
			exceptionMessageMap.put("unable to fetch domains", "domainFetchFailure");
			exceptionMessageMap.put("invalid domain value", "domainNotFound");
			exceptionMessageMap.put("java.io.filenotfoundexception", "missingFilesFailure");
			exceptionMessageMap.put("access denied", "invalidUser");
			exceptionMessageMap.put("this product is not licensed", "unlicensedItems.DeviceIsShutDown");

			// The first key found as a substring wins; HashMap iteration order is unspecified, so
			// text containing two keys may map to either one.
			Iterator<String> iter = exceptionMessageMap.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				if (lowerFaultStringVar.indexOf(key) != -1) {
					returnStringVar = LangStringResources.getString(exceptionMessageMap.get(key));
					break;
				}
			}
		}
		return returnStringVar;
	}

	// Polls every 100 ms while the status is NOT_READY and returns at once otherwise. The count
	// passes 10000 on the 101st sleep (10100 ms), which sets ERROR. An interrupt also sets ERROR,
	// which ends the loop.
	private void waitForReadyState() {
		// Make sure the application is ready before logging in
		int maxWait = 10000;
		int waitCount = 0;
		while (loginStatus == LoginStatus.NOT_READY) {
			try {
				Thread.sleep(100);
				waitCount += 100;
				if (waitCount <= maxWait) {
					continue;
				}
				logger.error(LangStringResources.getString("login.criticalerror"));
				loginStatus = LoginStatus.ERROR;
				return;
			}
			catch (InterruptedException e) {
				logger.error(e);
				loginStatus = LoginStatus.ERROR;
			}
		}
	}

	/**
	 * @return domain field
	 */
	protected JComboBox<String> getDomainField() {
		return domainField;
	}

	/**
	 * @return login button
	 */
	protected JButton getLoginButton() {
		return loginButton;
	}

	/**
	 * @return password field
	 */
	protected FixedSizePasswordField getPasswordField() {
		return passwordField;
	}

	/**
	 * Method to reset user name and password field
	 */
	public void clearCredentialFields() {
		// Clears both credential fields; the domain combo and customer ID are left unchanged.
		usernameField.setText("");
		passwordField.setText("");
	}

	@Override
	public DelayedMaskingTextField getUsernameField() {
		return usernameField;
	}

	// True in three cases: the visible combo has a selection other than the local entry; there is
	// no usable combo and both credential fields are hidden, as in SSO; or the typed name contains
	// a domain delimiter. Example: the combo on the local entry with username "CORP\jsmith" is
	// true by the third case.
	private boolean isADLogin() {
		boolean returnVal = false;
		if (isValidDomainField() && !domainField.getSelectedItem().toString().equalsIgnoreCase(LOCALIZED_DOMAIN_LOCAL_METASYS)) {
			returnVal = true;
		}
		else if (!isValidDomainField() && !usernameField.isVisible() && !passwordField.isVisible()) {
			returnVal = true;
		}
		else {
			if (LoginController.getNumberOfDomainDelimiters(usernameField.getText()) > 0) {
				returnVal = true;
			}
		}
		return returnVal;
	}

	private boolean isValidDomainField() {
		boolean returnVal = false;
		// Usable only when the combo is both visible and has a selection.
		if (domainField.isVisible() && domainField.getSelectedItem() != null) {
			returnVal = true;
		}
		return returnVal;
	}

	// NOT_READY holds until setLoginStatus changes it; waitForReadyState also sets ERROR itself on
	// timeout or interrupt.
	public enum LoginStatus {
		NOT_READY,
		READY,
		ERROR
	}
}
