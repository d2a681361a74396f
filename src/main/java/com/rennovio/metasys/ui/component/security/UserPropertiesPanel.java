/*
 * Shows the properties of the user held as the current user by SecurityDataModel in a scrollable
 * Swing form, and copies edits back into a user model. The no-argument constructor builds every
 * widget, lays them out in a GridBagLayout inside a vertically scrolling box, and loads the
 * current user's values through setUIToModel. The constructor that takes a ParentContainer then
 * attaches listeners. These listeners keep related controls consistent and call updateParent to
 * flag unsaved changes. setModelToUI copies every widget's state into a supplied
 * SecurityUserModel. Shared state includes the loaded password value used to detect edits, the
 * saved check states used by single-access toggling, and a cache of remote password-complexity
 * rules.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.DateField;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.LoginServiceRemoteCommands;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Panel for viewing and editing the properties of a security user.
 */
public class UserPropertiesPanel extends JPanel
{
  private static final long serialVersionUID = 3204598569189664320L;

  /**
   * Maximum length applied to both password fields through setMaxSize in createPasswordField.
   */
  public static final short PASSWORD_SIZE = 50;

  /**
   * Field size for non-directory user names; those fields also reject '@' and '\', while directory
   * users get AD_USER_NAME_SIZE and no restricted characters.
   */
  public static final short USER_NAME_SIZE = 30;
  
  public static final short AD_USER_NAME_SIZE = 256;
  
  public static final short DESCRIPTION_SIZE = 200;
  
  /**
   * Receives the expiry-date parse warning and the errors from failed remote lookups of password
   * rules and blocked lists.
   */
  public static final Logger logger = LogManager.getLogger(UserPropertiesPanel.class);
  
  /**
   * Language sent with each remote lookup of complexity rules and blocked passwords. Changing it
   * does not clear rules already cached in passwordComplexityRules.
   */
  private String currentSelectedLanguage;

  /**
   * This and the next two constants are passed to the FixedSizeTextField constructor of both
   * password-length fields.
   */
  private static final int MIN_PASWWORD_SIZE = 2;
  
  private static final int MIN_PASWWORD_LENGTH_VALUE = 1;
  
  private static final int MAX_PASWWORD_LENGTH_VALUE = 50;
  
  /**
   * Used here only to build the "8 - 50" tooltip on the length fields of non-directory users.
   */
  private static final int MIN_PASSWORD_LENGTH = 8;
  
  private static final int MAX_PASSWORD_LENGTH = 50;

  private JPanel fields;

  private JLabel userNameLabel;

  private JLabel descriptionLabel;

  private JLabel passwordLabel;

  private JLabel verifyPasswordLabel;

  private JLabel minPasswordLengthLabel;
  
  private JLabel maxPasswordLengthLabel;
  
  private FixedSizeTextField userName;

  private FixedSizeTextField description;

  private JPasswordField password;

  private JPasswordField verifyPassword;

  private FixedSizeTextField minPasswordLength;
  
  private FixedSizeTextField maxPasswordLength;

  /**
   * The text the password fields held when loaded: a masked placeholder, an empty string, or the
   * value from setHashedPassword. isPasswordModified compares against it, and focusLost restores
   * it.
   */
  private String originalPassword;
  
  /**
   * Cache of the complexity rules text. enablePasswordComplexityBtn fills it, and
   * getPasswordComplexityRules reads it. It becomes null if the remote call returns null.
   */
  private StringBuilder passwordComplexityRules = new StringBuilder();
  
  private JCheckBox singleAccess;
  
  private JCheckBox tempUser;

  private JLabel expiresOn;

  private DateField expiresDays;

  private JLabel dayLabel;

  private JCheckBox mustChange;

  private JCheckBox cannotChange;

  private JCheckBox accountDisabled;

  private JCheckBox adAccountDeleted;

  private JCheckBox adAccountDisabled;

  private JCheckBox lockedOut;

  private JCheckBox modifyOwn;

  private JCheckBox viewItemTree;

  private JLabel accessTypeLabel;

  private JComboBox<String> accessType;

  private JCheckBox disableAlarmPopUps;

  /**
   * This and the next three flags hold check states saved when single access was switched on, so
   * they can be restored when it is switched off. All start as false.
   */
  private boolean tempUserWasSelected;

  private boolean mustChangeWasSelected;

  private boolean cannotChangeWasSelected;

  private boolean modifyOwnWasSelected;

  /**
   * Stays null when the no-argument constructor is used, and updateParent then does nothing.
   */
  private ParentContainer parent;
  
  private JButton complexityRuleBtn;
  
  private JButton blockedPasswordsBtn;
  
  private JScrollPane scrollPane;

  private JPanel contentPane;

  /**
   * Runs the full build and load first, then attaches listeners. Because of this order, none of
   * the setSelected calls made while loading reach updateParent.
   */
  UserPropertiesPanel(final ParentContainer parent)
  {
    this();

    this.parent = parent;
    setListeners();
    currentSelectedLanguage = SecurityDataModel.instance().getCurrentUser().getUserProfile().getLanguage();
  }

  /**
   * Builds and loads the form but attaches no listeners, so a panel made this way never flags
   * changes.
   */
  public UserPropertiesPanel()
  {
    // A one-cell grid lets the scroll pane fill the whole panel.
    super(new GridLayout(1, 0));
    createComponents();
    contentPane = new JPanel();
    contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
    contentPane.setAlignmentX(Component.LEFT_ALIGNMENT);
    fields.setLayout(new GridBagLayout());
    // With horizontal scrolling turned off, the form is squeezed to the viewport width, and only
    // vertical scrolling appears when needed.
    scrollPane = new JScrollPane(contentPane, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    add(scrollPane);
    // sizing and spacing for elements in the panel

    final GridBagConstraints gbc = new GridBagConstraints();
    // One constraints object is reused for every add, so each value set stays in force for later
    // adds until it is reassigned. A row is a label with gridwidth 1 and weight 1, then a field
    // with REMAINDER and weight 0, which ends the row.
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = 1;
    gbc.ipadx = 0;
    gbc.insets = new Insets(1, 1, 1, 1);
    gbc.anchor = GridBagConstraints.WEST;

    gbc.weightx = 1.0;
    fields.add(userNameLabel, gbc);
    gbc.weightx = 0.0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    fields.add(userName, gbc);

    gbc.gridwidth = 1;
    gbc.weightx = 1.0;
    fields.add(descriptionLabel, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0.0;
    fields.add(description, gbc);

    gbc.gridwidth = 1;
    gbc.weightx = 1.0;
    fields.add(passwordLabel, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0.0;
    fields.add(password, gbc);

    gbc.gridwidth = 1;
    gbc.weightx = 1.0;
    fields.add(verifyPasswordLabel, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0.0;
    fields.add(verifyPassword, gbc);
    
    // These insets carry over to the next add. The length rows below replace them with a top gap
    // of 4, which then applies to every later row.
    gbc.insets = new Insets(3, 0, 0, 0);
    gbc.gridwidth = 17;
    // The blocked-list button and the complexity button share one row, and the complexity button's
    // REMAINDER ends it.
    fields.add(blockedPasswordsBtn, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    fields.add(complexityRuleBtn, gbc);
    

    gbc.weightx = 1.0;
    gbc.insets = new Insets(4, 0, 0, 0);
    gbc.gridwidth = 1;
    gbc.weightx = 1.0;
    fields.add(minPasswordLengthLabel, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0.0;
    fields.add(minPasswordLength, gbc);
    
    gbc.gridwidth = 1;
    gbc.weightx = 1.0;
    fields.add(maxPasswordLengthLabel, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0.0;
    fields.add(maxPasswordLength, gbc);
    
    // Each checkbox gets a full row of its own because REMAINDER ends the row straight after it.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    fields.add(singleAccess, gbc);

    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    fields.add(tempUser, gbc);
    // The expiry label and date field share one row, and the date field ends it.
    gbc.gridwidth = 1;
    fields.add(expiresOn, gbc);
    gbc.weightx = 0.0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    fields.add(expiresDays, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    fields.add(mustChange, gbc);

    // The condition reduces to "not both config mode and cloud deployment". In config mode on a
    // cloud deployment the checkbox is left out of the form, but setUIToModel and setModelToUI
    // still read and write its state.
    if (!MetasysProperties.serviceModeIsConfig()
        || MetasysProperties.serviceModeIsConfig() && !FrameworkProperties.isCloudDeployment())
    {
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 1.0;
      fields.add(cannotChange, gbc);
    }
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    fields.add(accountDisabled, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    fields.add(lockedOut, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    fields.add(adAccountDeleted, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    fields.add(adAccountDisabled, gbc);
    // The same config-and-cloud test leaves out the profile, navigation-tree, alarm pop-up and
    // access-type rows.
    if (!MetasysProperties.serviceModeIsConfig()
        || MetasysProperties.serviceModeIsConfig() && !FrameworkProperties.isCloudDeployment())
    {
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 1.0;
      fields.add(modifyOwn, gbc);
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      fields.add(viewItemTree, gbc);
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      fields.add(disableAlarmPopUps, gbc);
      gbc.gridwidth = 1;
      gbc.weightx = 1.0;
      fields.add(accessTypeLabel, gbc);
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 0.0;
      fields.add(accessType, gbc);
    }

    // BoxLayout stacks children in the order they are added, so the form comes first and the
    // directory-user note, when added, sits below it.
    contentPane.add(fields, BorderLayout.CENTER);
    contentPane.revalidate();
    // Directory users get a wrapping, transparent, padded note under the form.
    if (isCurrentUserFromActiveDirectory())
    {
      JTextArea activeDirectoryMessage = new JTextArea();
      activeDirectoryMessage.setOpaque(false);
      activeDirectoryMessage.setLineWrap(true);
      activeDirectoryMessage.setWrapStyleWord(true);
      activeDirectoryMessage.setText(LangStringResources.getString("security.ui.propertypanel.message.activedirectoryuserinstructions"));
      Border border = BorderFactory.createEmptyBorder(20, 30, 20, 30);
      activeDirectoryMessage.setBorder(border);
      contentPane.add(activeDirectoryMessage, BorderLayout.CENTER);
      contentPane.revalidate();
    }
    // The model is loaded last because setUIToModel touches widgets that must already exist and be
    // placed.
    currentSelectedLanguage = SecurityDataModel.instance().getCurrentUser().getUserProfile().getLanguage();
    setUIToModel();
  }
  
  /**
   * Returns the cached rules and calls the server only while the cache is null or empty, so an
   * empty answer causes another remote call on each button click. A CommandExecutionException
   * passes to the caller.
   */
  private StringBuilder getPasswordComplexityRules() throws CommandExecutionException {
    if (passwordComplexityRules == null || passwordComplexityRules.toString().isEmpty()) {
      passwordComplexityRules = LoginServiceRemoteCommands.passwordComplexityRules(FrameworkProperties.userName ,currentSelectedLanguage);
    } 
    return passwordComplexityRules;
  }
  

  /**
   * Affects only remote calls made after this point. It does not refresh the buttons' enabled
   * state or the cached rules.
   */
  public void setCurrentSelectedLanguage(String currentSelectedLanguage) {
    this.currentSelectedLanguage = currentSelectedLanguage;
  }

  /**
   * Reads SecurityDataModel's current user on every call, so that user must be set before the
   * panel is built.
   */
  private boolean isCurrentUserFromActiveDirectory()
  {
    return SecurityDataModel.instance().getCurrentUser().isActiveDirectoryUser();
  }

  /* Indicates whether the user's last sync with Active Directory failed. */
  private boolean isCurrentUserSyncFailed()
  {
    return (!SecurityDataModel.instance().getCurrentUser().getUserProperties().getADAcctSyncd());
  }

  /**
   * Creates the widgets, chooses labels and enablement for directory or local users, and then
   * applies read-only limits. It must run before the layout code, which adds these exact
   * instances.
   */
  private void createComponents()
  {
    fields = new JPanel();
    singleAccess = new JCheckBox();
    tempUser = new JCheckBox();
    mustChange = new JCheckBox(LangStringResources.getString("security.ui.propertypanel.label.usermustchangepassword"));
    cannotChange = new JCheckBox(LangStringResources.getString("security.ui.propertypanel.label.usercannotchangepassword"));
    accountDisabled = new JCheckBox();
    adAccountDeleted = new JCheckBox(LangStringResources.getString("security.ui.propertypanel.label.adAccountDeleted"));
    adAccountDisabled = new JCheckBox(LangStringResources.getString("security.ui.propertypanel.label.activedirectoryaccountdisabled"));
    lockedOut = new JCheckBox(LangStringResources.getString("security.ui.propertypanel.label.accountlockedout"));
    passwordLabel = new JLabel(LangStringResources.getString("security.ui.propertypanel.label.password") + ":");
    verifyPasswordLabel = new JLabel(LangStringResources.getString("security.ui.propertypanel.label.verifypassword") + ":");
    minPasswordLengthLabel = new JLabel(LangStringResources.getString("security.ui.propertypanel.label.minpasswordlength") + ":");
    maxPasswordLengthLabel = new JLabel(LangStringResources.getString("security.ui.propertypanel.label.maxpasswordlength") + ":");
    complexityRuleBtn = new JButton("<HTML><FONT color=\"#000099\"><U>" + LangStringResources.getString("security.ui.viewPasswordPolicies") + "</U></FONT></HTML>");
    blockedPasswordsBtn = new JButton("<HTML><FONT color=\"#000099\"><U>" + LangStringResources.getString("security.ui.viewBlockedPasswords") + "</U></FONT></HTML>");

    // Directory names use the longer field with no character limits. Local names use the shorter
    // field, which refuses '@' and backslash.
    if (isCurrentUserFromActiveDirectory())
    {
      userName = new FixedSizeTextField(AD_USER_NAME_SIZE);
    }
    else
    {
      char[] restrictedCharacters = {'@', '\\'};

      userName = new FixedSizeTextField(USER_NAME_SIZE, restrictedCharacters);
    }
    // Sets the preferred width to 20 columns, separately from the maximum character count.
    userName.setColumns(20);
    description = new FixedSizeTextField(DESCRIPTION_SIZE);
    password = createPasswordField();
    verifyPassword = createPasswordField();
    minPasswordLength = new FixedSizeTextField(MIN_PASWWORD_SIZE, MIN_PASWWORD_LENGTH_VALUE, MAX_PASWWORD_LENGTH_VALUE);
    maxPasswordLength = new FixedSizeTextField(MIN_PASWWORD_SIZE, MIN_PASWWORD_LENGTH_VALUE, MAX_PASWWORD_LENGTH_VALUE);
    modifyOwn = new JCheckBox(LangStringResources.getString("security.ui.propertypanel.label.usercanmodifyprofile"));

    // For directory users the identity, password and length fields are disabled, and the
    // must-change, cannot-change and modify-own checkboxes are hidden.
    if (isCurrentUserFromActiveDirectory())
    {
      userNameLabel = new JLabel(LangStringResources.getString("security.ui.propertypanel.label.activedirectoryusername") + ":");
      descriptionLabel = new JLabel(LangStringResources.getString("security.ui.propertypanel.label.activedirectorydescription") + ":");
      singleAccess.setText(LangStringResources.getString("security.ui.propertypanel.label.activedirectorysingleaccessuser"));
      tempUser.setText(LangStringResources.getString("security.ui.propertypanel.label.activedirectorytemporaryuser"));
      accountDisabled.setText(LangStringResources.getString("security.ui.propertypanel.label.activedirectorymetasysaccesssuspended"));
      // Replaces the checkbox created earlier so it shows the directory wording. This happens
      // before layout and listeners, so only this instance is ever used.
      lockedOut = new JCheckBox(LangStringResources.getString("security.ui.propertypanel.label.activedirectorymetasysaccountlockedout"));

      // When the last directory sync failed, the fields that mirror directory data get a question
      // icon and a tooltip marking their values as cached.
      if (isCurrentUserSyncFailed())
      {
        String toolTip = LangStringResources.getString("security.ui.cachedvalues");

        userNameLabel.setIcon(IconResources.getIcon("security.question.bubble"));
        userNameLabel.setToolTipText(toolTip);
        descriptionLabel.setIcon(IconResources.getIcon("security.question.bubble"));
        descriptionLabel.setToolTipText(toolTip);
        adAccountDisabled.setIcon(IconResources.getIcon("security.question.bubble"));
        adAccountDisabled.setToolTipText(toolTip);
        adAccountDeleted.setIcon(IconResources.getIcon("security.question.bubble"));
        adAccountDeleted.setToolTipText(toolTip);
      }
      mustChange.setVisible(false);
      cannotChange.setVisible(false);
      password.setEnabled(false);
      verifyPassword.setEnabled(false);
      passwordLabel.setEnabled(false);
      verifyPasswordLabel.setEnabled(false);
      userNameLabel.setEnabled(false);
      userName.setEnabled(false);
      descriptionLabel.setEnabled(false);
      description.setEnabled(false);
      adAccountDisabled.setEnabled(false);
      adAccountDeleted.setEnabled(false);
      modifyOwn.setVisible(false);
      minPasswordLengthLabel.setEnabled(false);
      minPasswordLength.setEnabled(false);
      maxPasswordLengthLabel.setEnabled(false);
      maxPasswordLength.setEnabled(false);
    }
    else
    {
      // Local users never see the directory-only checkboxes, and their length fields carry the 8 -
      // 50 range as a tooltip.
      adAccountDeleted.setVisible(false);
      adAccountDisabled.setVisible(false);
      userNameLabel = new JLabel(LangStringResources.getString("security.ui.propertypanel.label.username") + ":");
      descriptionLabel = new JLabel(LangStringResources.getString("security.ui.propertypanel.label.description") + ":");
      singleAccess.setText(LangStringResources.getString("security.ui.propertypanel.label.singleaccessuser"));
      tempUser.setText(LangStringResources.getString("security.ui.propertypanel.label.temporaryuser"));
      accountDisabled.setText(LangStringResources.getString("security.ui.propertypanel.label.accountdisabled"));
      minPasswordLength.setToolTipText(MIN_PASSWORD_LENGTH + " - " + MAX_PASSWORD_LENGTH);
      maxPasswordLength.setToolTipText(MIN_PASSWORD_LENGTH + " - " + MAX_PASSWORD_LENGTH);
    }

    // Both buttons are drawn as plain underlined links, with no border, fill, focus ring or
    // rollover, and left-aligned text.
    complexityRuleBtn.setBorderPainted(false);
    complexityRuleBtn.setRolloverEnabled(false);
    complexityRuleBtn.setFocusPainted(false);
    complexityRuleBtn.setContentAreaFilled(false);
    complexityRuleBtn.setHorizontalAlignment(SwingConstants.LEFT);
    
    blockedPasswordsBtn.setBorderPainted(false);
    blockedPasswordsBtn.setRolloverEnabled(false);
    blockedPasswordsBtn.setFocusPainted(false);
    blockedPasswordsBtn.setContentAreaFilled(false);
    blockedPasswordsBtn.setHorizontalAlignment(SwingConstants.LEFT);

    expiresOn = new JLabel(LangStringResources.getString("security.ui.propertypanel.label.expireson"));

    expiresOn.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

    expiresDays = new DateField();
    dayLabel = new JLabel(LangStringResources.getString("security.ui.propertypanel.label.days"));
    viewItemTree = new JCheckBox(LangStringResources.getString("security.ui.propertypanel.label.usercanviewdefaulttree"));
    disableAlarmPopUps = new JCheckBox(LangStringResources.getString("security.ui.propertypanel.label.disablealarmpopups"));

    accessTypeLabel = new JLabel(LangStringResources.getString("security.ui.accesstype"));
    
    // The entry order is the stored value: setModelToUI and updateParent save getSelectedIndex,
    // and setUIToModel selects by the saved index. So 0 is standard, 1 is API and 2 is tenant, and
    // reordering changes what saved numbers mean.
    String[] accessTypes= {LangStringResources.getString("security.ui.standarduser"),
                           LangStringResources.getString("security.ui.apiuser"),
                           LangStringResources.getString("security.ui.tenantuser")};
    
    accessType = new JComboBox<String>(accessTypes);
    // Disabled in UI Lite mode. A read-only viewer also disables it below.
    accessType.setEnabled(!MetasysProperties.serviceModeIsUILite());
    // Every restriction from here to the end of the method, including those for the built-in agent
    // account, applies only when the viewer is read-only.
    if (SecurityDataModel.isCurrentUserReadOnly())
    {
      description.setEnabled(false);
      descriptionLabel.setEnabled(false);
      singleAccess.setEnabled(false);
      tempUser.setEnabled(false);
      expiresOn.setEnabled(false);
      expiresDays.setEnabled(false);
      cannotChange.setEnabled(false);
      modifyOwn.setEnabled(false);
      viewItemTree.setEnabled(false);
      accessType.setEnabled(false);
      accessTypeLabel.setEnabled(false);
      minPasswordLengthLabel.setEnabled(false);
      minPasswordLength.setEnabled(false);

      maxPasswordLengthLabel.setEnabled(false);
      maxPasswordLength.setEnabled(false);

      // A read-only directory viewer also loses the alarm pop-up option, and cannot change the
      // suspended state when the directory account is deleted.
      if (SecurityDataModel.isCurrentADUserReadOnly())
      {
        disableAlarmPopUps.setEnabled(false);

        if (SecurityDataModel.instance().getCurrentUser().getUserProperties().getADAcctDeleted())
        {
          accountDisabled.setEnabled(false);
        }
      }

      // password fields stay enabled only for MetasysSysAgent or when the logged-in user views itself

      if (FrameworkProperties.userName.equalsIgnoreCase("MetasysSysAgent"))
      {
        // Allow
      }
      else
      {
        // Name comparisons are case-insensitive, so viewing one's own account matches whatever the
        // letter case.
        if (FrameworkProperties.userName.equalsIgnoreCase(SecurityDataModel.instance().getCurrentUser().getName()))
        {
          // Allow
        }
        else
        {
          password.setEnabled(false);
          verifyPassword.setEnabled(false);
          passwordLabel.setEnabled(false);
          verifyPasswordLabel.setEnabled(false);
        }
      }
      
      // In UI Lite, the MetasysSysAgent account's disabled state cannot be changed here
      if (MetasysProperties.serviceModeIsUILite() && SecurityDataModel.isCurrentUserMetasysSysAgent())
      {
        accountDisabled.setEnabled(false);
      }
    
      // Certain properties of the MetasysSysAgent account can never be modified here.
      if (SecurityDataModel.isCurrentUserMetasysSysAgent())
      {
        mustChange.setEnabled(false);
        disableAlarmPopUps.setEnabled(false);
        password.setEnabled(false);
        verifyPassword.setEnabled(false);
        passwordLabel.setEnabled(false);
        verifyPasswordLabel.setEnabled(false);
      }
    }
  }

  /**
   * Builds a password field capped at PASSWORD_SIZE whose focus handlers make the loaded value act
   * as a placeholder. Example: the placeholder is loaded, and focusing the password field clears
   * it so typing starts fresh. After "abc" is typed there, focusing the verify field does not
   * clear it, because only the main field is checked. Its placeholder is selected instead, so
   * typing replaces it.
   */
  private JPasswordField createPasswordField()
  {
    final FixedSizePasswordField passwordField = new FixedSizePasswordField();
    passwordField.setMaxSize(PASSWORD_SIZE);
    passwordField.addFocusListener(new FocusAdapter()
    {
      @Override
      public void focusGained(FocusEvent e)
      {
        if (!isPasswordModified())
        {
          passwordField.setText("");
        }
        passwordField.selectAll();
      }

      @Override
      public void focusLost(FocusEvent e)
      {
        // Leaving a field empty puts originalPassword back, so a cleared field counts as
        // unmodified again.
        if (passwordField.getText().isEmpty())
        {
          passwordField.setText(originalPassword);
        }
      }
    });
    return passwordField;
  }

  /**
   * Copies every widget into the given model, including hidden or omitted ones. The user name is
   * trimmed but the description is not. The password fields are copied as shown, so an unedited
   * field passes the placeholder through.
   */
  void setModelToUI(SecurityUserModel model)
  {
    SecurityUserPropertiesModel properties = model.getUserProperties();
    properties.setName(userName.getText().trim());
    properties.setPassword(new String(password.getPassword()));
    properties.setVerifyPassword(new String(verifyPassword.getPassword()));
    properties.setDescription(description.getText());
    properties.setSingleAccessUser(singleAccess.isSelected());
    properties.setTemporaryUser(tempUser.isSelected());
    properties.setMustChangePassword(mustChange.isSelected());
    properties.setCannotChangePassword(cannotChange.isSelected());
    properties.setAccountDisabled(accountDisabled.isSelected());
    properties.setADAcctDeleted(adAccountDeleted.isSelected());
    properties.setADAcctDisabled(adAccountDisabled.isSelected());
    properties.setAccountLockedOut(lockedOut.isSelected());
    properties.setModifyOwnProfile(modifyOwn.isSelected());
    properties.setCanViewNavTree(viewItemTree.isSelected());
    properties.setCanDisableAlarmPopUps(disableAlarmPopUps.isSelected());
    // Only temporary users store an expiry date, as a short ISO local date string; other users
    // store an empty string.
    if (properties.isTemporaryUser())
    {
      properties.setUserExpiresDate(DateUtil.getShortISOLocalDateString(expiresDays.getDate()));
    }
    else
    {
      properties.setUserExpiresDate("");
    }
    
    // Stores -1 when nothing is selected.
    properties.setAccessType(accessType.getSelectedIndex());
    
    // Blank length fields store 0. Integer.parseInt throws NumberFormatException for text that is
    // not an integer, so this depends on the field holding digits only.
    if(minPasswordLength.getText().trim().isEmpty())
    {
      properties.setMinPasswordLength(0);
    }
    else
    {
      properties.setMinPasswordLength(Integer.parseInt(minPasswordLength.getText().trim()));
    }
    
    if(maxPasswordLength.getText().trim().isEmpty())
    {
      properties.setMaxPasswordLength(0);
    }
    else
    {
      properties.setMaxPasswordLength(Integer.parseInt(maxPasswordLength.getText().trim()));
    }
  }

  /**
   * Loads from SecurityDataModel's current user rather than from a parameter, and sets enablement
   * as it goes.
   */
  private void setUIToModel()
  {
    SecurityUserPropertiesModel properties = SecurityDataModel.instance().getCurrentUser().getUserProperties();
    userName.setText(properties.getName());
    userName.setToolTipText(properties.getName());
    // The name is locked when the data model reports the system user.
    if (!isUserNameEditable())
    {
      userName.setEnabled(false);
      userNameLabel.setEnabled(false);
    }

    description.setText(properties.getDescription());
    // The stored password is never shown. A non-empty one puts the same masked placeholder into
    // both fields and into originalPassword, so isPasswordModified stays false until the user
    // edits the field.
    if (properties.getPassword() != null && !properties.getPassword().isEmpty())
    {
      password.setText("***********");
      verifyPassword.setText("***********");
      originalPassword = "***********";
    }
    else
    {
      password.setText("");
      verifyPassword.setText("");
      originalPassword = "";
    }
    // Makes the verify value equal to the password, so an unchanged load compares as matching.
    properties.setVerifyPassword(properties.getPassword());
    // A stored 0 is shown as "0" rather than blank, and setModelToUI reads it back as 0.
    minPasswordLength.setText(""+properties.getMinPasswordLength());
    maxPasswordLength.setText(""+properties.getMaxPasswordLength());
    SecurityDataModel.instance().getCurrentUser();
    // For local users other than the agent account, this makes two remote requests while the panel
    // is being built.
    enablePasswordFeatures();
    singleAccess.setSelected(properties.isSingleAccessUser());
    tempUser.setSelected(properties.isTemporaryUser());
    // Runs after tempUser is set so the expiry controls follow the loaded value.
    setTempEnablement();
    if (properties.isTemporaryUser())
    {
      Date date = null;
      // If parsing fails, the exception is swallowed: a warning is logged, and the expiry date
      // falls back to the server date.
      try
      {
        date = DateUtil.stringToShortLocalISODate(properties.getUserExpiresDate());
      }
      catch (Exception e)
      {
        StringBuffer buffer = new StringBuffer("Failed to parse expiration date (");
        
        buffer.append(properties.getUserExpiresDate());
        buffer.append(") for temporary user with ID=");
        buffer.append(SecurityDataModel.instance().getCurrentUser().getId());
        buffer.append(". Defaulting to current server date.");
        logger.warn(buffer);
        logger.debug(buffer.toString());
        date = DateTimeUtil.getServerDate();
      }
      expiresDays.setDate(date);
    }
    else
    {
      // Non-temporary users get a disabled date preset to the server date, so ticking temporary
      // later starts from that date.
      expiresDays.setEnabled(false);
      expiresDays.setDate(DateTimeUtil.getServerDate());
    }
    mustChange.setSelected(properties.mustChangePassword());
    cannotChange.setSelected(properties.getCannotChangePassword());
    // Runs after both boxes are loaded, so whichever is checked disables the other.
    setChangePasswordEnablement();
    accountDisabled.setSelected(properties.getAccountDisabled());

    // For the agent account an enabled account cannot be ticked as disabled here. An account
    // already disabled keeps the box enabled so it can be unticked, and the listener then locks
    // it.
    if (SecurityDataModel.isCurrentUserMetasysSysAgent() && (accountDisabled.isSelected() == false))
    {
      accountDisabled.setEnabled(false);
    }

    lockedOut.setSelected(properties.getAccountLockedOut());
    // A lock-out can only be cleared: the box is enabled only while ticked, and unticking it
    // disables it.
    lockedOut.setEnabled(lockedOut.isSelected());

    // Local users keep the hidden directory checkboxes unticked.
    if (isCurrentUserFromActiveDirectory())
    {
      adAccountDeleted.setSelected(properties.getADAcctDeleted());
      adAccountDisabled.setSelected(properties.getADAcctDisabled());
    }
    modifyOwn.setSelected(properties.canModifyOwnProfile());
    viewItemTree.setSelected(properties.getCanViewNavTree());
    // The helper receives the navigation-tree permission on load, and the listener sends it again
    // on every toggle.
    UserProfileHelper.setUserCanSeeHardwareNavTree(properties.getCanViewNavTree());
    disableAlarmPopUps.setSelected(properties.getCanDisableAlarmPopUps());
    // Saves and clears the four dependent boxes straight after they were loaded, so unticking
    // single access later restores the loaded values.
    if (properties.isSingleAccessUser())
    {
      setSingleAccess(true);
    }
    
    // JComboBox throws IllegalArgumentException for an index below -1 or at least the item count
    // of 3.
    accessType.setSelectedIndex(properties.getAccessType());
  }

  private boolean isUserNameEditable()
  {
    return !SecurityDataModel.instance().isMetasysSysUser();
  }

  /**
   * Every editable control calls updateParent. Some also keep related controls consistent first.
   */
  private void setListeners()
  {
    final KeyAdapter keyListener = new KeyAdapter()
    {
      @Override
      public void keyTyped(KeyEvent e)
      {
        updateParent();
      }
    };
    userName.addKeyListener(keyListener);
    description.addKeyListener(keyListener);
    password.addKeyListener(keyListener);
    verifyPassword.addKeyListener(keyListener);
    minPasswordLength.addKeyListener(keyListener);
    maxPasswordLength.addKeyListener(keyListener);

    // An ItemListener also fires on programmatic setSelected, while the ActionListeners below fire
    // only on user clicks. Attaching it after loading keeps the load from flagging a change.
    singleAccess.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        setSingleAccess(singleAccess.isSelected());
        updateParent();
      }
    });

    tempUser.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        setTempEnablement();
        updateParent();
      }
    });

    expiresDays.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        updateParent();
      }
    });

    mustChange.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Must-change and cannot-change exclude each other: ticking one disables the other.
        cannotChange.setEnabled(!mustChange.isSelected());
        updateParent();
      }
    });

    cannotChange.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        mustChange.setEnabled(!cannotChange.isSelected());
        updateParent();
      }
    });
    
    // Shows the cached rules. JOptionPane displays a non-component message through its toString. A
    // remote failure only prints a stack trace and shows no dialog.
    complexityRuleBtn.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(UserPropertiesPanel.this),
              getPasswordComplexityRules(),
              LangStringResources.getString("security.ui.passwordComplexity"),
              JOptionPane.INFORMATION_MESSAGE);

        }
        catch (final CommandExecutionException e1)
        {
          e1.printStackTrace();
        }
      }
    });
    
    
    blockedPasswordsBtn.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          // The blocked list is fetched again on each click and is not cached.
          String blockedPasswordList = LoginServiceRemoteCommands.getBlockedPasswordList(currentSelectedLanguage);
          String instructionsOneLabel = LangStringResources.getString("security.ui.blockedWordsGuideline");
          String instructionsTwoLabel = LangStringResources.getString("security.ui.blockedWordsGuidelineEx");
          JTextArea textArea = new JTextArea(blockedPasswordList);
          JLabel label = new JLabel("<HTML>" + instructionsOneLabel + "<br><br>" + instructionsTwoLabel + "<br>" + "<br></HTML>");
          JScrollPane blockedPasswordScrollPane = new JScrollPane(textArea);

          // Width and height of the blocked-list scroll pane; the text area inside keeps its own size.
          int s1 = 200;

          int s2 = 80;

          blockedPasswordScrollPane.setPreferredSize(new Dimension(s1, s2));
          blockedPasswordScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
          textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));

          textArea.setEditable(false);

          // Matching the form's background and removing borders makes the list read as plain text
          // under the instructions.
          textArea.setBackground(fields.getBackground());

          blockedPasswordScrollPane.setBackground(fields.getBackground());

          textArea.setBorder(null);
          blockedPasswordScrollPane.setBorder(null);

          JPanel panelBlockedPasswords = new JPanel();

          panelBlockedPasswords.setLayout(new BoxLayout(panelBlockedPasswords, BoxLayout.PAGE_AXIS));

          panelBlockedPasswords.add(label);
          panelBlockedPasswords.add(Box.createRigidArea(new Dimension(0, 5)));
          panelBlockedPasswords.add(blockedPasswordScrollPane);

          panelBlockedPasswords.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

          // The dialog content has a fixed size of 550 by 285, with the list pane set to 200 by 80
          // inside it.
          panelBlockedPasswords.setPreferredSize(new Dimension(550, 285));

          JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(UserPropertiesPanel.this),
              panelBlockedPasswords,

              LangStringResources.getString("security.ui.blockedPasswrodList"),
              JOptionPane.PLAIN_MESSAGE);

        }
        catch (final CommandExecutionException e1)
        {
          e1.printStackTrace();
        }
      }
    });

    accountDisabled.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // MetasysSysAgent may re-enable its own account, but not disable it again.
        if (SecurityDataModel.isCurrentUserMetasysSysAgent() && (accountDisabled.isSelected() == false))
        {
          accountDisabled.setEnabled(false);
        }
        updateParent();
      }
    });
    adAccountDeleted.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        updateParent();
      }
    });
    lockedOut.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Once unticked, the box becomes disabled, so a lock-out cannot be set from this form.
        lockedOut.setEnabled(lockedOut.isSelected());
        updateParent();
      }
    });
    adAccountDisabled.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        updateParent();
      }
    });
    modifyOwn.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        updateParent();
      }
    });
    viewItemTree.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        UserProfileHelper.setUserCanSeeHardwareNavTree(viewItemTree.isSelected());
        updateParent();
      }
    });
    disableAlarmPopUps.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        updateParent();
      }
    });
    accessType.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        updateParent();
      }
    });
  }

  /**
   * Skipped for a read-only viewer so its disabled controls stay disabled. Temporary and single
   * access exclude each other, and the date field uses the look-and-feel text background only
   * while it is active.
   */
  private void setTempEnablement()
  {
    if (!SecurityDataModel.isCurrentUserReadOnly())
    {
      expiresDays.setEnabled(tempUser.isSelected());
      expiresOn.setEnabled(tempUser.isSelected());
      dayLabel.setEnabled(tempUser.isSelected());
      singleAccess.setEnabled(tempUser.isSelected() == false);
      if (!tempUser.isSelected())
      {
        expiresDays.setBackground(getBackground());
      }
      else
      {
        Color white = (Color) UIManager.getLookAndFeel().getDefaults().get("TextField.background");
        expiresDays.setBackground(white);
      }
    }
  }

  /**
   * Ticking single access saves and clears the temporary, must-change, cannot-change and
   * modify-own boxes and disables them. Unticking re-enables and restores them. Example:
   * must-change was ticked, so ticking single access stores true and clears it. Unticking re-ticks
   * it, and setChangePasswordEnablement then disables cannot-change.
   */
  private void setSingleAccess(boolean selected)
  {
    this.tempUser.setEnabled(!selected);
    this.mustChange.setEnabled(!selected);
    this.cannotChange.setEnabled(!selected);
    this.modifyOwn.setEnabled(!selected);

    if (!selected)
    {
      this.tempUser.setSelected(tempUserWasSelected);
      this.mustChange.setSelected(mustChangeWasSelected);
      this.cannotChange.setSelected(cannotChangeWasSelected);
      this.modifyOwn.setSelected(modifyOwnWasSelected);
      setChangePasswordEnablement();
    }
    else
    {
      tempUserWasSelected = this.tempUser.isSelected();
      this.tempUser.setSelected(false);
      mustChangeWasSelected = this.mustChange.isSelected();
      this.mustChange.setSelected(false);
      cannotChangeWasSelected = this.cannotChange.isSelected();
      this.cannotChange.setSelected(false);
      modifyOwnWasSelected = this.modifyOwn.isSelected();
      this.modifyOwn.setSelected(false);
    }
  }

  /**
   * Only disables. Re-enabling happens in the two checkbox listeners or in setSingleAccess.
   */
  private void setChangePasswordEnablement()
  {
    if (mustChange.isSelected())
    {
      cannotChange.setEnabled(false);
    }
    if (cannotChange.isSelected())
    {
      mustChange.setEnabled(false);
    }
  }

  /**
   * Only the main field is compared: the loaded placeholder, or an empty original left empty,
   * counts as unmodified.
   */
  boolean isPasswordModified()
  {
    return !new String(password.getPassword()).equals(originalPassword);
  }

  /**
   * @param string
   *          - the placeholder value shown in both password fields and treated as unmodified
   */
  void setHashedPassword(String string)
  {
    // originalPassword is set first so the focus handlers and isPasswordModified treat this value
    // as unchanged.
    originalPassword = string;
    password.setText(string);
    verifyPassword.setText(string);
  }

  /**
   * With a parent, this writes the trimmed name and the access type straight into the shared
   * current-user model and marks the parent changed. Other fields reach a model only through
   * setModelToUI. An index of -1 is not written.
   */
  private void updateParent()
  {
    if (parent != null)
    {
      SecurityDataModel.instance().getCurrentUser().getUserProperties().setName(userName.getText().trim());
      if (accessType.getSelectedIndex() != -1)
      {
        SecurityDataModel.instance().getCurrentUser().getUserProperties().setAccessType(accessType.getSelectedIndex());
      }
      parent.setChanged(true);
    }
  }

  /**
   * Compares the current user's name case-insensitively with the fixed agent account name.
   */
  private boolean IsCurrentUserMetasysSysAgent()
  {
    return SecurityDataModel.instance().getCurrentUser().getName().equalsIgnoreCase("MetasysSysAgent");
  }

  /**
   * True only for a local user that is not the agent account.
   */
  private boolean IsAllowed()
  {
    final boolean CurrentUserFromActiveDirectory = this.isCurrentUserFromActiveDirectory();
    final boolean currentUserMetasysSysAgent = this.IsCurrentUserMetasysSysAgent();
    return !CurrentUserFromActiveDirectory && !currentUserMetasysSysAgent;
  }

  void enablePasswordFeatures()
  {
    // For a directory user or the agent account, no remote call is made and all password-policy
    // controls are disabled.
    enablePasswordComplexityFeatures(IsAllowed());
  }

  /**
   * When turned off, this disables the complexity button, both length fields and the blocked-list
   * button.
   */
  private void enablePasswordComplexityFeatures(boolean enable)
  {
    if (enable)
    {
      enableBlockedPasswordBtn();
      enablePasswordComplexityBtn();
    }
    else
    {
      enablePasswordValidationFeatures(false);
      blockedPasswordsBtn.setEnabled(false);
    }

  }

  /**
   * Always asks the server again, unlike getPasswordComplexityRules. If the call fails, the
   * previous cache is kept, which at first is the empty builder, so the controls stay disabled.
   */
  private void enablePasswordComplexityBtn()
  {
    try
    {
      this.passwordComplexityRules = LoginServiceRemoteCommands.passwordComplexityRules(FrameworkProperties.userName,currentSelectedLanguage);
    }
    catch (CommandExecutionException e)
    {
      logger.error("No validation rule found for the current selected language.", e);
      e.printStackTrace();
    }

    if (this.passwordComplexityRules != null && !this.passwordComplexityRules.toString().isEmpty())
      enablePasswordValidationFeatures(true);
    else
      enablePasswordValidationFeatures(false);

  }

  /**
   * The complexity button follows the flag. The length fields become editable only when rules
   * exist and the viewer is not read-only, which overrides the enablement set in createComponents.
   */
  private void enablePasswordValidationFeatures(boolean enable)
  {
    this.complexityRuleBtn.setEnabled(enable);
    final boolean editable = enable && !SecurityDataModel.isCurrentUserReadOnly();
    this.minPasswordLengthLabel.setEnabled(editable);
    this.minPasswordLength.setEnabled(editable);
    this.maxPasswordLengthLabel.setEnabled(editable);
    this.maxPasswordLength.setEnabled(editable);
  }

  /**
   * The button is enabled only when the server returns a non-empty list. A failure or an empty
   * list leaves it disabled.
   */
  private void enableBlockedPasswordBtn()
  {

    String blockedPasswordList = null;
    try
    {
      blockedPasswordList = LoginServiceRemoteCommands.getBlockedPasswordList(currentSelectedLanguage);
    }
    catch (CommandExecutionException e)
    {
      logger.error("No Blocked password list found for the current selected language.", e);
      e.printStackTrace();
    }

    if (blockedPasswordList != null && !blockedPasswordList.isEmpty())
      blockedPasswordsBtn.setEnabled(true);
    else
      blockedPasswordsBtn.setEnabled(false);
  }


}
