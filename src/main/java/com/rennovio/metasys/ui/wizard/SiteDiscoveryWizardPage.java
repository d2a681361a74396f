/*
 * Builds a wizard page where the user gives a site director name, an optional IP address, whether
 * to upload, and login credentials, and can test that login before moving on. The constructor
 * builds every field, so setSiteDirector, validation and the getters can be used as soon as the
 * page exists. setSiteDirector fills the name from a node's reference and looks up its IP address.
 * The test-login button runs one connection command, then writes the outcome into a result label
 * and keeps the connected result. validateItem treats the page as valid only when that label shows
 * the OK text and the required fields are filled. updateValidation tells the owner only when that
 * verdict changes.
 */
package com.rennovio.metasys.ui.wizard;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.certificatemanagement.CertificateManagementUtil;
import com.rennovio.metasys.ui.component.device.Device;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.security.DelayedMaskingTextField;
import com.rennovio.metasys.ui.component.security.FixedSizePasswordField;
import com.rennovio.metasys.ui.wizard.deviceConnection.DeviceConnection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Wizard page that collects the site director and its login information and
 * lets the user test that login.
 */
public class SiteDiscoveryWizardPage extends JPanel implements ChildListener, IDisposable {

   private static final Logger logger = LogManager.getLogger(SiteDiscoveryWizardPage.class);

   private static final Insets TEXTINSETS = new Insets(10, 15, 10, 10);

   /**
    * Listener that is told to revalidate after each key release in the four text fields and after
    * each checkbox or test-login action.
    */
   private ChildListener owner;
   /**
    * Result of the last validateItem call, kept so updateValidation can tell the owner only when
    * the verdict flips.
    */
   private boolean isValid = false;

   private JPanel mainPanel;

   private JLabel labelSiteDirector;
   private JTextField textSiteDirector;

   private JLabel labelSiteDirectorIp;
   private JTextField textSiteDirectorIp;
   
   private JCITextArea jTextAreaInstructions;

   private JCITextArea siteDirectorInstructions;

   private JCITextArea jTextAreaShouldUpload;
   private JCheckBox jCheckBoxShouldUpload;

   private JLabel labelUserName;
   private DelayedMaskingTextField textUserName;

   private JLabel labelPassword;
   private FixedSizePasswordField textPassword;

   private JButton buttonTestLogin;
   private JLabel labelLoginResults;

   private JCITextArea jTextAreaLoginEntryError;

   /**
    * Node passed to setSiteDirector, reused as the destination of the test connection; stays null
    * until setSiteDirector gets a non-null node.
    */
   private DefaultNavNodeModel defaultDestination;

   /**
    * The default colors and border are captured at the end of createCenter, before any field is
    * marked invalid, so validateItem can restore them on each run.
    */
   private Color defaultColor = null;
   private Color defaultBackground = null;
   // Default border is for password...same for user name
   private Border defaultBorder = null;
   /**
    * A plain Color built from the RGB of the look-and-feel key; used both as the invalid field
    * background and border and as the text color of a failed login result.
    */
   private final Color INVALID = new Color(UIManager.getColor("JCI.invalidBackground").getRGB());

   /**
    * Set only when a test login reports a connected result; a later failed test leaves the earlier
    * value in place.
    */
   private DeviceConnection successfulSiteDirectorTestLogin = null;

   public DeviceConnection getSuccessfulSiteDirectorConnection() {
      return successfulSiteDirectorTestLogin;
   }

   public SiteDiscoveryWizardPage(ChildListener owner) {
      this.owner = owner;
      this.initialize();
   }

   private void initialize() {
      setLayout(new BorderLayout());
      add(createHeaderPanel(), BorderLayout.NORTH);
      add(createCenter(), BorderLayout.CENTER);
   }
   
   /**
    * Joins the site director name with itself around a colon, so "ABC" gives "ABC:ABC". A null or
    * empty name gives "" rather than null.
    */
   public String getSiteDirectorReference(){
      if(this.getSiteDirector() != null && !this.getSiteDirector().isEmpty())
         return this.getSiteDirector() + ":" + this.getSiteDirector();
      else
         return "";
   }

   /**
    * Takes the part before the first colon of the site device reference parsed from the node. If
    * parsing fails, the error is only logged and the name field keeps its old text.
    */
   public void setSiteDirector(DefaultNavNodeModel dnnm) {
      if (dnnm != null) {
         defaultDestination = dnnm;
         try {
            textSiteDirector.setText(FullyQualifiedReference.parse(defaultDestination.getReference()).
              getSiteDeviceReference().split(":")[0]);
         } catch (FullyQualifiedReferenceFormatException e) {
            logger.error(e.getMessage(), e);
         }
      }
      if (this.getSiteDirectorReference() != null && !this.getSiteDirectorReference().isEmpty())
         try {
            String ipAddress = ArchiveWS.GetIpAddressByReference(this.getSiteDirectorReference());

            if (ipAddress != null && !ipAddress.isEmpty() && !ipAddress.equals("0.0.0.0")) {
               textSiteDirectorIp.setText(ipAddress);
            }
         } catch (CommandExecutionException e) {
            logger.error("exception getting ip address by reference " + this.getSiteDirectorReference() + e.getMessage());
            textSiteDirectorIp.setText("0.0.0.0");
         } catch (Exception e) {
            logger.error("exception setting ip address by reference " + this.getSiteDirectorReference() + e.getMessage());
         }
      else
         textSiteDirectorIp.setText("0.0.0.0");
   }

   /**
    * Returns 0 when the test login connects and -1 otherwise, including when building or running
    * the command throws, since the catch only logs. The command is given a one-item list and only
    * the first returned connection is read.
    */
   int sendPassthruCmd() {
      DeviceConnection dcResult = null;
      try {
         //I am going to create an array of deviceconnections just like the archive wizard will
         //that way I can use the existing deviceconnectioncmd.
         ArrayList<DeviceConnection> myList = new ArrayList<DeviceConnection>();
         //Create our user
         String username = new String(textUserName.getText());
         String password = new String(textPassword.getPassword());
         String ref = this.getSiteDirectorReference();
         String ip = this.getSiteDirectorIp();
         Device dev = new Device(ref,(ip.isEmpty()? null : ip));
         DeviceConnection dc = new DeviceConnection(defaultDestination,dev,username,password);
         myList.add(dc);
         //execute the call using that single deviceconnection in the list
         DeviceConnectionCmd cmd = new DeviceConnectionCmd(myList);
         cmd.executeCmd();
         //Gather the returned deviceconnection
         if(cmd.getResult().size() > 0)
             dcResult = cmd.getResult().get(0);
      } catch (Exception ex) {
         logger.error(ex.getMessage(),ex);
      }
      // The HTTPS icon and tooltip are updated whenever a result came back, even if it did not
      // connect. With no result at all, the old icon stays.
      if(dcResult != null) {
         List results = new ArrayList<>();
         results.add(dcResult.getHttpsStatus());
         labelLoginResults.setIcon(CertificateManagementUtil.getHttpsIcon(results, false));
         labelLoginResults.setToolTipText(CertificateManagementUtil.getHttpsTooltipText(results));
         // Only a connected result restores the normal label color, shows the OK text that
         // validateItem checks for, and stores the connection.
         if(dcResult.isConnected()) {
            labelLoginResults.setForeground(defaultColor);
            labelLoginResults.setText(LangStringResources.getString("loadWizard.LoginIdOK"));
            successfulSiteDirectorTestLogin = dcResult;
            return 0;
         }
      }
      // Every other outcome falls through to here: red-style text and the not-OK string, so
      // validateItem will report the page invalid.
      labelLoginResults.setForeground(INVALID);
      labelLoginResults.setText(LangStringResources.getString("loadWizard.LoginIdNotOK"));
      return -1;
   }

   /**
    * Builds two stacked panels inside mainPanel. The north panel holds the upload choice and the
    * site director name and IP. The center panel holds the login instructions, the test button
    * with its result label, the credentials and the error text. The listeners are attached only
    * after every component exists.
    */
   private Component createCenter() {
      this.mainPanel = new JPanel(new BorderLayout());
      this.mainPanel.setBorder(BorderFactory.createEtchedBorder());
   
      JPanel shouldUploadPanel = new JPanel(new GridBagLayout());
      JPanel centerPanel = new JPanel(new GridBagLayout());
      centerPanel.setBorder(BorderFactory.createEtchedBorder());
      
      jTextAreaShouldUpload = new JCITextArea();
      jTextAreaShouldUpload.setMargin(TEXTINSETS);
      jTextAreaShouldUpload.setBorder(null);
      jTextAreaShouldUpload.setText(LangStringResources.getString("loadWizard.SiteDiscoveryShouldUploadDescription"));

      jCheckBoxShouldUpload = new JCheckBox();
      jCheckBoxShouldUpload.setText(LangStringResources.getString("loadWizard.SiteDiscoveryShouldUpload"));
      // The upload choice starts unchecked, so getShouldUpload returns false until the user ticks
      // it.
      jCheckBoxShouldUpload.setSelected(false);

      siteDirectorInstructions = new JCITextArea();
      siteDirectorInstructions.setMargin(TEXTINSETS);
      siteDirectorInstructions.setBorder(null);
      siteDirectorInstructions.setText(LangStringResources.getString("Wizard.Site.SiteDirectorInstructions"));

      labelSiteDirector = new JLabel();
      textSiteDirector = new JTextField();
      labelSiteDirector.setText(LangStringResources.getString("SiteView.SiteDirectorAttrLabel"));

      labelSiteDirectorIp = new JLabel();
      textSiteDirectorIp = new JTextField();
      labelSiteDirectorIp.setText(LangStringResources.getString("SiteView.SiteDirectorAttrLabelIp"));

      // Add should upload components to the shouldUploadPanel
      // Text area
      shouldUploadPanel.add(jTextAreaShouldUpload, new GridBagConstraints(0, 0, 3, 1, 0.5, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 20, 5, 20), 0, 0));
      // Yes / No
      shouldUploadPanel.add(jCheckBoxShouldUpload, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

      shouldUploadPanel.add(siteDirectorInstructions, new GridBagConstraints(0, 2, 3, 1, 0.5, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 20, 5, 20), 0, 0));
      shouldUploadPanel.add(labelSiteDirector, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 15, 20, 0), 26, 0));
      shouldUploadPanel.add(textSiteDirector, new GridBagConstraints(1, 3, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 20, 20), 0, 0));
      // GridBagLayout skips empty grid rows, so placing the IP row at 5 with nothing at row 4 adds
      // no extra gap.
      shouldUploadPanel.add(labelSiteDirectorIp, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 15, 20, 0), 26, 0));
      shouldUploadPanel.add(textSiteDirectorIp, new GridBagConstraints(1, 5, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 20, 20), 0, 0));

      this.mainPanel.add(shouldUploadPanel, BorderLayout.NORTH);

      // Login information for site director
      jTextAreaInstructions = new JCITextArea();
      jTextAreaInstructions.setMargin(TEXTINSETS);
      jTextAreaInstructions.setBorder(null);
      String instructions = LangStringResources.getString("loadWizard.SiteDiscoveryLoginInstruction");
      // When Active Directory authentication is enabled, an extra instruction line is appended
      // below the base text.
      if (SystemPreferenceManager.getInstance().getActiveDirectoryStatus().isAdAuthEnabled()) {
         instructions += "\n" + LangStringResources.getString("wizardlogin.nonADuser");
      }
      jTextAreaInstructions.setText(instructions);

      buttonTestLogin = MetasysComponentFactory.instance().createJciButton();
      buttonTestLogin.setText(LangStringResources.getString("loadWizard.TestLoginButton"));

      labelLoginResults = new JLabel();

      labelUserName = new JLabel();
      labelUserName.setText(LangStringResources.getString("security.ui.propertypanel.label.username"));
      textUserName = new DelayedMaskingTextField(50);

      labelPassword = new JLabel();
      labelPassword.setText(LangStringResources.getString("security.ui.propertypanel.label.password"));
      textPassword = new FixedSizePasswordField();
      textPassword.setMaxSize(50);

      // Credentials are prefilled from the current session only for users who are not logged in
      // through Active Directory; Active Directory users start with both fields blank.
      if (FrameworkProperties.isLoggedInUserActiveDirectory) {
         textUserName.setText("");
         textPassword.setText("");
      } else {
         textUserName.setText(FrameworkProperties.userName);
         textPassword.setText(FrameworkProperties.password);
      }

      jTextAreaLoginEntryError = new JCITextArea();
      jTextAreaLoginEntryError.setMargin(TEXTINSETS);
      jTextAreaLoginEntryError.setForeground(Color.red);

      centerPanel.add(jTextAreaInstructions, new GridBagConstraints(0, 0, 3, 1, 0.5, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(15, 5, 15, 5), 0, 0));
      centerPanel.add(buttonTestLogin, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 15, 15, 5), 0, 0));
      centerPanel.add(labelLoginResults, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 5, 15, 20), 0, 0));

      centerPanel.add(labelUserName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
      centerPanel.add(textUserName, new GridBagConstraints(1, 2, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 20), 0, 0));

      centerPanel.add(labelPassword, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
      centerPanel.add(textPassword, new GridBagConstraints(1, 3, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 20), 0, 0));

      // The error text sits in the same column as the input fields, under the password.
      centerPanel.add(jTextAreaLoginEntryError, new GridBagConstraints(1, 4, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

      this.mainPanel.add(centerPanel, BorderLayout.CENTER);

      // These are read only after every component is built and before any validation could recolor
      // them, so they hold the true defaults.
      defaultColor = labelLoginResults.getForeground();
      defaultBackground = textUserName.getBackground();
      defaultBorder = textPassword.getBorder();

      layoutComponents();
      setupListeners();
      return this.mainPanel;

   }

   private void setupListeners() {
      // The page's own validation runs first, then the owner is told directly, so a checkbox
      // change can reach the owner twice.
      jCheckBoxShouldUpload.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent ae) {
            updateValidation();
            layoutComponents();
         }
      });
      buttonTestLogin.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent ae) {
            // The command runs inside the listener before the cursor is reset, so the wait cursor
            // shows for as long as the login attempt blocks.
            SiteDiscoveryWizardPage.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            sendPassthruCmd();
            updateValidation();
            SiteDiscoveryWizardPage.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         }
      });
      // Each key release only asks the owner to revalidate. The login result label is not cleared,
      // so an earlier OK result still counts after the fields are edited.
      textSiteDirector.addKeyListener(new KeyAdapter() {
         @Override
         public void keyReleased(KeyEvent ke) {
            layoutComponents();
         }
      });
      textSiteDirectorIp.addKeyListener(new KeyAdapter() {
         @Override
         public void keyReleased(KeyEvent ke) {
            layoutComponents();
         }
      });
      textPassword.addKeyListener(new KeyAdapter() {
         @Override
         public void keyReleased(KeyEvent ke) {
            layoutComponents();
         }
      });
      textUserName.addKeyListener(new KeyAdapter() {
         @Override
         public void keyReleased(KeyEvent ke) {
            layoutComponents();
         }
      });
   }

   /**
    * Only forwards to the owner; despite the name, no layout work is done here.
    */
   protected void layoutComponents() {
      owner.updateValidation();
   }

   private HeaderPanel createHeaderPanel() {
      HeaderPanel headerPanel = new HeaderPanel();
      headerPanel.setHeaderText(LangStringResources.getString("Wizard.Site.SiteDiscovery"));
      return headerPanel;
   }

   @Override
   public boolean validateItem() {
      // The starting verdict depends only on whether the result label shows exactly the OK string,
      // so the page cannot be valid until a test login has connected.
      boolean ret = (labelLoginResults.getText() != null && labelLoginResults.getText().equals(LangStringResources.getString("loadWizard.LoginIdOK")));

      String error = new String();

      // Reset colors
      textSiteDirector.setBackground(defaultBackground);
      textSiteDirector.setBorder(defaultBorder);

      textSiteDirectorIp.setBackground(defaultBackground);
      textSiteDirectorIp.setBorder(defaultBorder);

      textPassword.setBackground(defaultBackground);
      textPassword.setBorder(defaultBorder);

      textUserName.setBackground(defaultBackground);
      textUserName.setBorder(defaultBorder);

      // User inputs
      if (textPassword.getPassword().length == 0) {
         ret = false;
         // Password error
         error = LangStringResources.getString("loadWizard.PasswordError");
         textPassword.setBackground(INVALID);
         textPassword.setBorder(BorderFactory.createLineBorder(INVALID));
      }
      // Each failing check overwrites the error text, so only the last failure is shown. For
      // example, with both the password and the user name empty, the user name message is
      // displayed, and a missing site director overrides both.
      if (textUserName.getText().length() == 0) {
         ret = false;
         // User id error
         error = LangStringResources.getString("loadWizard.ConnectAsError");
         textUserName.setBackground(INVALID);
         textUserName.setBorder(BorderFactory.createLineBorder(INVALID));
      }
      if (this.getSiteDirector() == null || this.getSiteDirector().isEmpty()) {
         ret = false;
         // Site director missing, reported with the same message
         error = LangStringResources.getString("loadWizard.ConnectAsError");
         textSiteDirector.setBackground(INVALID);
         textSiteDirector.setBorder(BorderFactory.createLineBorder(INVALID));
      }
      // An empty string clears any earlier error once all checks pass.
      jTextAreaLoginEntryError.setText(error);
      return ret;
   }

   public boolean getShouldUpload() {
      return jCheckBoxShouldUpload.isSelected();
   }

   public String getSiteDirector() {
      return textSiteDirector.getText();
   }

   public String getSiteDirectorIp() {
      if(textSiteDirectorIp.getText() != null && !textSiteDirectorIp.getText().isEmpty()) {
         if(!textSiteDirectorIp.getText().equals("0.0.0.0"))
            return textSiteDirectorIp.getText();
      }
      
      return "";
   }

   public String getUserName() {
      return textUserName.getText();
   }

   /**
    * Builds a new String from the password field's characters on each call.
    */
   public String getPassword() {
      return new String(textPassword.getPassword());
   }

   @Override
   public void updateValidation() {
      if (logger.isInfoEnabled()) {
         logger.info(new StringBuffer(LangStringResources.getString("loadWizard.updateValidation")).toString());
      }
      // The owner is told only when the verdict changes. For example, going from false to true
      // notifies it, while true followed by true does not.
      boolean old = this.isValid;
      this.isValid = this.validateItem();

      if (this.isValid != old) {
         owner.updateValidation();
      }
   }

   /**
    * Nothing is released here; the page holds no resources beyond its Swing components.
    */
   @Override
   public void cleanUp() {
   }

}
