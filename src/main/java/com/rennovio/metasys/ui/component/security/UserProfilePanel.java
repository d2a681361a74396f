/*
 * Shows and edits one user's profile in a Swing panel: full name, email, phone, language, default
 * navigation view and audible alarm. The constructor fills the fields from getCurrentProfile and
 * labels them according to Active Directory status. It then disables fields for Active Directory
 * users and the MetasysSysAgent account, and lays everything out as a two-column GridBagLayout
 * grid. When built with a ParentContainer, typing or selection changes mark the parent as changed.
 * setModelToUI copies the current UI state back into a user's profile model, and populateViewCombo
 * rebuilds the view list. Subclasses override the protected hooks to take the user and permissions
 * from elsewhere.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UserProfilePanel extends JPanel {
	private static Logger logger = LogManager.getLogger(UserProfilePanel.class);
	protected final JPanel fields = new JPanel();

	private JLabel fullNameLabel = new JLabel();
	private JLabel emailLabel = new JLabel();
	private JLabel phoneNumberLabel = new JLabel();
	private JLabel languageLabel = new JLabel(get("security.ui.language"));
	protected JLabel viewLabel = new JLabel(get("security.ui.defaultnavigationview"));

	private JTextField fullName = new FixedSizeTextField(100);
	private JTextField email = new FixedSizeTextField(50);
	private JTextField phoneNumber = new FixedSizeTextField(30);
	private JComboBox<LocaleToken> language = new JComboBox<LocaleToken>();
	protected JComboBox<UserProfileHelper.ViewToken> view = new JComboBox<UserProfileHelper.ViewToken>(new DefaultComboBoxModel());
	protected JCheckBox audibleAlarm = new JCheckBox(get("security.ui.enableaudiblealarm"));
	/**
	 * True until populateViewCombo first finishes: the first call selects the profile's stored
	 * default view, and later calls keep whatever the combo currently has selected.
	 */
	private boolean initialLoad = true;
	
	private boolean viewListRetrievalFailed;

	/**
	 * Language code of the last selection; the language action listener compares against it to
	 * decide whether to show the password notice, then overwrites it.
	 */
	private String previouslySelectedLanguage = "";
	private ParentContainer parent;

	/*
	 * Used to notify UserProfilePanel that the view list it's checking against needs to be updated.
	 */
	private boolean rolesHaveBeenModified;

	/*
	 * The roles for the user being edited (if editing someone else).
	 */
	private Collection currentRoles;

	private LocaleToken selectedLanguage;

	/**
	 * Builds the whole panel through this(), then attaches change listeners only when a parent is
	 * given, so a panel built with the no-arg constructor never notifies anyone.
	 */
	UserProfilePanel(ParentContainer parent) {
		this();
		this.parent = parent;
		if(parent != null)
			setListeners();
	}

	public UserProfilePanel() {
		super(new BorderLayout());

		populateComponents();
		setDomainSensitiveLabels();
		// Active Directory and MetasysSysAgent users cannot edit name, email or phone;
		// setComponentEnablement runs afterwards so a subclass can disable more.
		if(isCurrentUserFromActiveDirectory() || (isCurrentUserMetasysSysAgent())) {
			disableProfileComponents();
		}
		setComponentEnablement();
		fields.setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = 1;
		constraints.weightx = 1.0;
		constraints.ipadx = 0;
		constraints.insets = new Insets(1,1,1,1);
		constraints.anchor = GridBagConstraints.WEST;

		fields.add(fullNameLabel, constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		fields.add(fullName, constraints);

		constraints.gridwidth = 1;
		fields.add(emailLabel, constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		fields.add(email, constraints);

		constraints.gridwidth = 1;
		fields.add(phoneNumberLabel, constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		fields.add(phoneNumber, constraints);

		constraints.gridwidth = 1;
		fields.add(languageLabel, constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		fields.add(language, constraints);

		// With config service mode on a cloud deployment the view row and alarm checkbox are left
		// out of the layout, although they were still created and populated.
		if(!(MetasysProperties.serviceModeIsConfig() && FrameworkProperties.isCloudDeployment())){
			constraints.gridwidth = 1;
			fields.add(viewLabel, constraints);
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			fields.add(view, constraints);
			// gridwidth is still REMAINDER here, so the checkbox takes a whole row of its own.
			fields.add(audibleAlarm, constraints);
		}
		
		// Runs after populateComponents and populateViewCombo, so its disabling wins over any
		// enabling they did.
		disableForNamedAdmin();

		add(fields, BorderLayout.NORTH);
		this.revalidate();
		this.repaint();
	}
	

	/**
	 * True only when the logged-in user is not MetasysSysAgent but the user being edited is
	 * (case-insensitive), so that account can still change its own settings; no current user gives
	 * false.
	 */
	private boolean isCurrentUserMetasysSysAgent() {
		if(!FrameworkProperties.userName.equalsIgnoreCase("MetasysSysAgent")) {
			if(SecurityDataModel.instance().getCurrentUser() == null) return false;
			return (SecurityDataModel.instance().getCurrentUser().getName().equalsIgnoreCase("MetasysSysAgent"));
		}
		
		return false;
	}

	protected boolean isCurrentUserFromActiveDirectory() {
		// Expects SecurityDataModel to have a current user; there is no null check.
		return SecurityDataModel.instance().getCurrentUser().isActiveDirectoryUser();
	}

	protected boolean isCurrentUserSyncFailed() {
		return !SecurityDataModel.instance().getCurrentUser().getUserProperties().getADAcctSyncd();
	}

	private boolean isNewUser() {
		SecurityUserModel currentUser = SecurityDataModel.instance().getCurrentUser();
		if (currentUser == null) return false;
		// we check for no ID because user object has not yet been saved.
		return (Integer.parseInt(currentUser.getId()) == -1);
	}

	private void setDomainSensitiveLabels() {
		if(isCurrentUserFromActiveDirectory()) {
			fullNameLabel.setText(get("security.ui.activedirectoryfullname"));
			emailLabel.setText(get("security.ui.activedirectoryemail"));
			phoneNumberLabel.setText(get("security.ui.activedirectoryphonenumber"));

			// If users sync failed, then add a question mark next to the label and set a tooltip
			// to explain that the values shown are cached.
			if(isCurrentUserSyncFailed()) {
				fullNameLabel.setIcon(IconResources.getIcon("security.question.bubble"));
				fullNameLabel.setToolTipText(LangStringResources.getString("security.ui.cachedvalues"));
				emailLabel.setIcon(IconResources.getIcon("security.question.bubble"));
				emailLabel.setToolTipText(LangStringResources.getString("security.ui.cachedvalues"));
				phoneNumberLabel.setIcon(IconResources.getIcon("security.question.bubble"));
				phoneNumberLabel.setToolTipText(LangStringResources.getString("security.ui.cachedvalues"));
			}
		}
		else {
			fullNameLabel.setText(get("security.ui.fullname"));
			emailLabel.setText(get("security.ui.email"));
			phoneNumberLabel.setText(get("security.ui.phonenumber"));
		}
	}

	/**
	 * Text fields flag a change on each typed key, and language and alarm flag one on both
	 * deselect and select events. The view combo flags one only on SELECTED while the panel is
	 * visible, so repopulating it while hidden does not count as an edit.
	 */
	private void setListeners() {
		KeyAdapter keyListener = new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				parent.setChanged(true);
			}
		};
		fullName.addKeyListener(keyListener);
		email.addKeyListener(keyListener);
		phoneNumber.addKeyListener(keyListener);

		ItemListener itemListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				parent.setChanged(true);
			}
		};
		language.addItemListener(itemListener);
		audibleAlarm.addItemListener(itemListener);
		view.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if((e.getStateChange() == ItemEvent.SELECTED) && isVisible())
					parent.setChanged(true);
			}
		});
	}

	/**
	 * For an existing user, picking a language whose code differs from the previous one shows an
	 * information dialog. Only the language code is compared, so a change of country alone shows
	 * nothing. Any exception is logged rather than thrown.
	 */
	private void setLanguageChangeListener(){
		language.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event) {
				try {
					if(!isNewUser()&&!previouslySelectedLanguage.equals(getUserLocale().languageCode)){
						JOptionPane.showMessageDialog(
								JOptionPane.getFrameForComponent(UserProfilePanel.this),
								get("security.ui.propertypanel.label.usermustchangepassword"),
								get("security.ui.languageRule"),
								JOptionPane.INFORMATION_MESSAGE);
					}
					previouslySelectedLanguage = getUserLocale().languageCode;
				} catch (Exception e) {
					logger.error("Failed to get selected Language", e);
				}
			}});
	}

	protected void disableProfileComponents() {
		fullName.setEnabled(false);
		fullNameLabel.setEnabled(false);
		email.setEnabled(false);
		emailLabel.setEnabled(false);
		phoneNumber.setEnabled(false);
		phoneNumberLabel.setEnabled(false);
	}
	
	// Disables the language, view and alarm settings for the MetasysSysAgent account.
	protected void disableForNamedAdmin(){
	    if(isCurrentUserMetasysSysAgent()){
			viewLabel.setEnabled(false);
			audibleAlarm.setEnabled(false);
			language.setEnabled(false);
			languageLabel.setEnabled(false);
			view.setEnabled(false);
		}
	}

	private void populateComponents() {
		SecurityUserProfileModel currentProfile = getCurrentProfile();
		fullName.setText(currentProfile.getFullName());
		phoneNumber.setText(currentProfile.getPhoneNumber());
		email.setText(currentProfile.getEmailAddress());
		if(isCurrentUserFromActiveDirectory()) {
			disableProfileComponents();
		}
		// Each installed locale becomes one combo item.
		ArrayList langs = MetasysProperties.getMetasysInstalledLocales();
		for(int i=0;i<langs.size();i++){
			Locale item = (Locale)langs.get(i);
			LocaleToken lt = new LocaleToken(item);
			language.addItem(lt);
		}
		selectedLanguage = new LocaleToken(currentProfile.getLanguage());
		// The match relies on LocaleToken.equals, which compares language and country codes, so
		// the installed token with the same codes is selected.
		language.setSelectedItem(selectedLanguage);
		// Seeded before the listener is attached below, so the initial selection never triggers
		// the dialog.
		previouslySelectedLanguage = ((LocaleToken)language.getSelectedItem()).languageCode;

		// Active Directory users get no language-change notice.
		if (!isCurrentUserFromActiveDirectory()) {
			setLanguageChangeListener();
		}

		populateViewCombo();
		audibleAlarm.setSelected(currentProfile.getAudibleAlarm());

		// A read-only Active Directory user can change neither language, alarm nor view.
		if(isCurrentADUserReadOnly()){
			language.setEnabled(false);
			languageLabel.setEnabled(false);
			audibleAlarm.setEnabled(false);
			view.setEnabled(false);
			viewLabel.setEnabled(false);
		}
	}


	/**
	 * Overridden by UserProfilePanelStandalone.
	 * @return
	 */
	protected boolean isCurrentADUserReadOnly(){
		return SecurityDataModel.isCurrentADUserReadOnly();
	}

	/**
	 * Overridden by another class to return a different result;
	 * @return
	 */
	protected SecurityUserProfileModel getCurrentProfile() {
		return SecurityDataModel.instance().getCurrentUser().getUserProfile();
	}

	/**
	 * Does nothing here; overridden by UserProfilePanelStandalone.
	 */
	protected void setComponentEnablement() {}

	private String get(String key) {
		return LangStringResources.getString(key);
	}

	/**
	 * Rebuilds the view list from UserProfileHelper.getUserViewList and reselects the view that
	 * was chosen before the rebuild. On the first call that is the profile's stored view; later it
	 * is the current selection's reference.
	 */
	void populateViewCombo() {
		String currentView = null;
		if(initialLoad) {
			currentView = getCurrentProfile().getDefaultNavigationView();
		}
		else {
			UserProfileHelper.ViewToken token = (UserProfileHelper.ViewToken)view.getSelectedItem();
			if(null != token) currentView = token.getReference();
		}
		// Normalised to "" so the reference comparison below never calls equals on null.
		if(currentView == null) currentView = "";
		DefaultComboBoxModel model = (DefaultComboBoxModel)view.getModel();
		model.removeAllElements();
		Iterator it = UserProfileHelper.getUserViewList().iterator();
		while(it.hasNext()) {
			// The List contains a token for each view the user can access.
			// Filter the list based on the view category.
			UserProfileHelper.ViewToken token = (UserProfileHelper.ViewToken)it.next();
			// Hardware tokens are not added themselves; when the user may see the hardware tree,
			// the shared HARDWARE_VIEW entry is put at index 0 instead.
			if(token.isHardwareView()) {
				if(userCanSeeHardwareTree()) {
					model.insertElementAt(UserProfileHelper.HARDWARE_VIEW, 0);
				}
			}
			else if(SecurityAdminServiceWS.isNavViewPermissionsSupported || userCanAccessView(token)) {
				model.addElement(token);
			}
		}

		// Once the model is populated we can set the current view value.

		//no need to set when we don't retrieve the user's current default view.
		if(!viewListRetrievalFailed){
			// Removes one HARDWARE_VIEW entry and puts it back at index 0 only when allowed, so
			// the hardware view stays first or goes.
			model.removeElement(UserProfileHelper.HARDWARE_VIEW);
			//readd at location 0 if user has permission
			if(userCanSeeHardwareTree()) {
				model.insertElementAt(UserProfileHelper.HARDWARE_VIEW, 0);
			}
			// Selects the first entry whose reference equals currentView; if none matches, the
			// selection is left as the model set it.
			for(int i = 0; i < model.getSize(); i++) {
				UserProfileHelper.ViewToken token = (UserProfileHelper.ViewToken)model.getElementAt(i);
				if(currentView.equals(token.getReference())) {
					view.setSelectedItem(token);
					break;
				}
			}
		}
		// If the combo is empty, then disable the Combo box.
		if(view.getItemCount() > 0) {
			if(!isCurrentADUserReadOnly()){
				view.setEnabled(true);
				viewLabel.setEnabled(true);
			}
		}
		else {
			view.setEnabled(false);
			viewLabel.setEnabled(false);
		}
		if(isCurrentUserMetasysSysAgent()) {
			view.setEnabled(false);
			viewLabel.setEnabled(false);
		}
		initialLoad = false;
	}

	/**
	 * Needs permission 8 on the view's category. It checks the current security record first, then
	 * the summarized record, but only while roles are unmodified. A failed fetch is logged and
	 * counts as no access.
	 */
	protected boolean userCanAccessView(UserProfileHelper.ViewToken token) {
		Integer id = token.getCategoryId();
		// Check to see if the user has access currently.
		if(SecurityDataModel.instance().getCurrentSecurityRecord().getPermission(id, 8))
			return true;
		try {
			// If the roles have been modified, just return false because it is up to the
			// SecurityUserPanel to handle the validation.
			if(!rolesHaveBeenModified) {
				return SecurityDataModel.instance().getSummarizedSecurityRecord().getPermission(id, 8);
			}
		}
		catch(CommandExecutionException e) {
			logger.error("Failed to check view access.  Could not retrieve summarized permissions for user.", e);
		}
		return false;
	}

	protected boolean userCanSeeHardwareTree() {
		return UserProfileHelper.userCanSeeHardwareNavTree();
	}

	void setRolesHaveBeenModified(boolean rolesHaveBeenModified) {
		this.rolesHaveBeenModified = rolesHaveBeenModified;
	}

	void setCurrentRoles(Collection roles) {
		this.currentRoles = roles;
	}

	/**
	 * Writes UI values into the given user's profile; the language is stored as
	 * "language_country", e.g. "en_US".
	 */
	void setModelToUI(SecurityUserModel user) {
		SecurityUserProfileModel model = user.getUserProfile();
		model.setAudibleAlarm(audibleAlarm.isSelected());
		if (!viewListRetrievalFailed)
		{
			String viewRef = "";
			UserProfileHelper.ViewToken viewToken = (UserProfileHelper.ViewToken)view.getSelectedItem();
			if(null != viewToken) viewRef = viewToken.getPersistedValue();
			model.setDefaultNavigationView(viewRef);
		}
		model.setEmailAddress(email.getText());
		model.setFullName(fullName.getText());
		model.setLanguage(((LocaleToken)language.getSelectedItem()).getPersistedValue());
		model.setPhoneNumber(phoneNumber.getText());
	}

	LocaleToken getUserLocale(){
		return (LocaleToken)language.getSelectedItem();
	}

	/**
	 * Combo item wrapping a locale: it displays the locale's display name and counts as equal to
	 * another token when language and country codes match.
	 */
	class LocaleToken
	{
		private String countryCode;
		private String displayName;
		String languageCode;

		private LocaleToken(Locale locale) { init(locale); }
		/**
		 * Parses a persisted value. "de_DE" gives language "de" and country "DE". "fr" with no
		 * underscore gives Locale("fr","fr"), whose country becomes "FR". null or a one-character
		 * value falls back to the Metasys default language and country.
		 */
		private LocaleToken(String persisted) {
			String language = MetasysProperties.defaultLanguage;
			String country = MetasysProperties.defaultCountry;
			if((null != persisted) && (persisted.length() > 1)) {
				int index = persisted.indexOf('_');
				if(index > 0) {
					language = persisted.substring(0, index);
					country = persisted.substring(index + 1);
				}
				else {
					language = persisted;
					country = language;
				}
			}
			init(new Locale(language, country));
		}
		private void init(Locale locale) {
			countryCode = locale.getCountry();
			displayName = locale.getDisplayName();
			languageCode = locale.getLanguage();
		}
		public boolean equals(Object obj) {
			if(obj instanceof LocaleToken) {
				LocaleToken token = (LocaleToken)obj;
				return equals(countryCode, token.countryCode) && equals(languageCode, token.languageCode);
			}
			return false;
		}
		private boolean equals(Object a, Object b) {
			if(null == a) {
				return null == b;
			}
			return a.equals(b);
		}
		public String toString() { return displayName; }
		/**
		 * Joins the codes with "_", e.g. "en_US"; a locale with no country gives "en_".
		 */
		public String getPersistedValue() {
			StringBuffer sb = new StringBuffer(languageCode);
			sb.append("_");
			sb.append(countryCode);
			return sb.toString();
		}
	}
}
