/*
 * Builds a wizard page that picks a name for a new archive and, when asked, adds a section for
 * choosing whether the archive's site is filled by discovery from a Site Director or left empty.
 * Existing archives are listed by an ArchiveListPanel, which also decides whether a typed name is
 * already taken, while a NamePanel holds the name and shows validation errors. Edits, radio
 * changes and test logins all call the owner's updateValidation, and the owner is expected to call
 * back validateItem. A test login runs a DeviceConnectionCmd on the calling thread and keeps its
 * result in fields that the getters return.
 */
package com.rennovio.metasys.ui.wizard.archive;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.certificatemanagement.CertificateManagementUtil;
import com.rennovio.metasys.ui.component.device.ArchiveDevice;
import com.rennovio.metasys.ui.component.device.Device;
import com.rennovio.metasys.ui.component.security.DelayedMaskingTextField;
import com.rennovio.metasys.ui.component.security.FixedSizePasswordField;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.DeviceConnectionCmd;
import com.rennovio.metasys.ui.wizard.JCITextArea;
import com.rennovio.metasys.ui.wizard.NamePanel;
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
import java.util.zip.DataFormatException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Acts as the ChildListener for its own ArchiveListPanel and NamePanel, both of which receive this
 * page in their constructors, and passes their validation requests on to the wizard owner.
 */
public class ArchiveNamePage extends JPanel implements ChildListener, IDisposable {
	private static final Logger cat = LogManager
			.getLogger(ArchiveNamePage.class);
	private BorderLayout mainLayout = new BorderLayout();
	private ArchiveListPanel parent = null;
	private NamePanel name = null;
	/**
	 * Base for generated default names; getValidDefault strips every space from it before
	 * appending a number.
	 */
	private String baseName = LangStringResources.getString("Wizard.DefaultArchiveName");
	/**
	 * Wizard owner notified on every change; it must stay non-null from construction until
	 * cleanUp, because layoutComponents and updateValidation call it without a check.
	 */
	private ChildListener owner = null;
	private JPanel mainPanel;
	private JPanel typePanel = new JPanel();
	private JPanel jPanelEmpty = new JPanel();
	private JPanel jPanelDiscover = new JPanel();
	private static final Insets TEXTINSETS = new Insets(10, 15, 10, 10);

	/**
	 * Holds one of jPanelDiscover or jPanelEmpty at a time; the radio listeners empty it and add
	 * the panel for the selected choice.
	 */
	private JPanel actionPanel = new JPanel();

	// -- Site Director elements
	private JLabel labelSiteDirector;
	private JTextField textSiteDirector;
	private JLabel labelSiteDirectorIp;
	private JTextField textSiteDirectorIp;
	private JCITextArea siteDirectorInstructions;

	private ButtonGroup typeGroup = null;
	private JRadioButton jRadioDiscover = null;
	private JRadioButton jRadioEmpty = null;
	private JLabel labelUserName;
	private DelayedMaskingTextField textUserName;
	private JLabel labelPassword;
	private FixedSizePasswordField textPassword;
	private JButton buttonTestLogin;
	private JLabel labelLoginResults;
	private JCITextArea jTextAreaLoginEntryError;
	/**
	 * Foreground of the results label as first created, kept so a successful login can restore it
	 * after a failure painted the label INVALID.
	 */
	private Color defaultColor = null;
	private Color defaultBackground = null;
	private Border defaultBorder = null;
	/**
	 * Plain copy of the look-and-feel colour under JCI.invalidBackground, used as the text colour
	 * of a failed login; the key must be defined when the page is built, or getColor returns null
	 * and construction fails.
	 */
	private final Color INVALID = new Color(UIManager
			.getColor("JCI.invalidBackground").getRGB());
	/**
	 * Holds the result of the latest sendPassthruCmd call. It is reset at the start of each call,
	 * so it stays null when that call returns no result.
	 */
	DeviceConnection resultDeviceConnection = null;

	private final String LOGIN_OK_TEXT = LangStringResources
			.getString("loadWizard.LoginIdOK");
	private final String LOGIN_NOT_OK_TEXT = LangStringResources
			.getString("loadWizard.LoginIdNotOK");
	private JLabel labelSite;
	private JTextField textSite;

	/**
	 * Set only when a test login connects and never cleared afterwards, so it keeps the last
	 * successful connection even after a later attempt fails.
	 */
	private DeviceConnection successfulSiteDirectorTestLogin = null;
	
	public DeviceConnection getSuccessfulSiteDirectorConnection() { return successfulSiteDirectorTestLogin;}
	
	/**
	 * Reads a radio button made by createSiteDirectorComponent, so it needs the page to have been
	 * built with site discovery shown.
	 */
	public boolean isClassicOptionSelected() { return jRadioEmpty.isSelected();};
	
	public DeviceConnection getSiteDirectorConnection() { return resultDeviceConnection;}

	public String getUsername() {
		// Trimmed text; sendPassthruCmd reads the field's raw text instead, while
		// siteDirectorTestLogin uses this method.
		return new String(textUserName.getText().toString().trim());
	}

	public String getPassword() {
		return new String(textPassword.getPassword());
	}

	/**
	 * Return the trimmed IP address from the Text Field
	 * 
	 * @return the IP address, or null if the field is empty or 0.0.0.0
	 */
	public String getSiteDirectorIpAddress() {
		String result = null;
		if (!textSiteDirectorIp.getText().isEmpty()
				&& !textSiteDirectorIp.getText().trim().equals("0.0.0.0")) {
			result = textSiteDirectorIp.getText().trim();
		}
		return result;
	}

	/**
	 * Builds the site section once and stores its widgets in fields; the discovery radio starts
	 * selected, so actionPanel is seeded with jPanelDiscover to match.
	 */
	private Component createSiteDirectorComponent() {
		mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEtchedBorder());
		jRadioDiscover = new JRadioButton();
		jRadioDiscover.setText(LangStringResources
				.getString("loadWizard.InsertArchive.SiteDiscoveryShouldUpload"));
		jRadioDiscover.setSelected(true);
		jRadioEmpty = new JRadioButton();
		jRadioEmpty.setText(LangStringResources.getString("Wizard.EmptyArchive"));
		jRadioEmpty.setSelected(false);
		JLabel jTypeLabel = new JLabel();
		jTypeLabel.setText(LangStringResources.getString("lct.Type"));
		typeGroup = new ButtonGroup();
		typeGroup.add(jRadioDiscover);
		typeGroup.add(jRadioEmpty);
		// MigLayout stacks the type label and both radios in one column, in rows 0 to 2.
		typePanel.setLayout(new MigLayout());
		typePanel.add(jTypeLabel, "cell 0 0,alignx left,aligny center");
		typePanel.add(jRadioDiscover, "flowx,cell 0 1,alignx left,aligny center");
		typePanel.add(jRadioEmpty, "flowx,cell 0 2,alignx left,aligny center");
		mainPanel.add(typePanel, BorderLayout.CENTER);

		jPanelDiscover.setBorder(BorderFactory.createEtchedBorder());
		jPanelDiscover.setLayout(new GridBagLayout());

		jPanelEmpty.setBorder(BorderFactory.createEtchedBorder());
		jPanelEmpty.setLayout(new GridBagLayout());

		//
		// Site director instructions text
		siteDirectorInstructions = new JCITextArea();
		siteDirectorInstructions.setMargin(TEXTINSETS);
		siteDirectorInstructions.setBorder(null);
		siteDirectorInstructions
				.setText(LangStringResources
						.getString("Wizard.Site.SiteDirectorInstructions"));

		labelSiteDirector = new JLabel();
		labelSiteDirector.setText(LangStringResources
				.getString("SiteView.SiteDirectorAttrLabel"));
		textSiteDirector = new JTextField();
		textSiteDirector.setText("ADS-01");
		labelSiteDirectorIp = new JLabel();
		labelSiteDirectorIp.setText(LangStringResources
				.getString("SiteView.SiteDirectorAttrLabelIp"));
		textSiteDirectorIp = new JTextField();
		buttonTestLogin = MetasysComponentFactory.instance().createJciButton();
		buttonTestLogin.setText(LangStringResources
				.getString("loadWizard.TestLoginButton"));
		labelLoginResults = new JLabel();
		labelUserName = new JLabel();
		labelUserName.setText(LangStringResources
				.getString("security.ui.propertypanel.label.username"));
		textUserName = new DelayedMaskingTextField(50);
		labelPassword = new JLabel();
		labelPassword.setText(LangStringResources
				.getString("security.ui.propertypanel.label.password"));
		textPassword = new FixedSizePasswordField();
		textPassword.setMaxSize(50);

		// Active Directory users get blank credentials to type in; other users start with the
		// framework's current user name and password.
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

		// GridBag grid: column 0 holds the labels and the test button, column 1 the text fields
		// and the error area; rows 0 to 3 hold the four inputs and row 4 the test button beside
		// the error area.
		jPanelDiscover.add(
				labelSiteDirector,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 15, 20, 0), 26, 0));
		jPanelDiscover.add(
				textSiteDirector,
				new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 20, 20), 0, 0));
		jPanelDiscover.add(
				labelSiteDirectorIp,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 15, 20, 0), 26, 0));
		jPanelDiscover.add(
				textSiteDirectorIp,
				new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 20, 20), 0, 0));

		jPanelDiscover.add(
				labelUserName,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 15, 0, 0), 0, 0));
		jPanelDiscover.add(
				textUserName,
				new GridBagConstraints(1, 2, 1, 1, 0.1, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 20), 0, 0));

		jPanelDiscover.add(
				labelPassword,
				new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 15, 0, 0), 0, 0));
		jPanelDiscover.add(
				textPassword,
				new GridBagConstraints(1, 3, 1, 1, 0.1, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 20), 0, 0));
		jPanelDiscover.add(
				buttonTestLogin,
				new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 15, 15, 5), 0, 0));
		jPanelDiscover.add(
				labelLoginResults,
				new GridBagConstraints(0, 9, 1, 1, 0.5, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 5, 15, 20), 0, 0));
		jPanelDiscover.add(
				jTextAreaLoginEntryError,
				new GridBagConstraints(1, 4, 1, 1, 0.5, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 5, 5), 0, 0));

		//
		// Site Text Field
		labelSite = new JLabel();
		labelSite.setText("Site Name");
		textSite = new JTextField();
		textSite.setText("Site1");
		jPanelEmpty.add(
				labelSite,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 15, 20, 0), 26, 0));
		jPanelEmpty.add(
				textSite,
				new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 15, 20, 20), 0, 0));
		actionPanel.add(jPanelDiscover);
		mainPanel.add(actionPanel, BorderLayout.SOUTH);

		//
		// Remember the default colors and border of the components.
		defaultColor = labelLoginResults.getForeground();
		defaultBackground = textUserName.getBackground();
		defaultBorder = textPassword.getBorder();
		// Let the owner revalidate
		layoutComponents();
		setupListeners();
		return mainPanel;
	}

	private void setupListeners() {
		// Both radio listeners rebuild actionPanel the same way: clear it, add the panel for the
		// selected choice, notify the owner and repaint. The ButtonGroup keeps one radio selected,
		// so each else branch covers the other choice, and the owner is notified twice, once
		// through updateValidation and once through layoutComponents.
		jRadioDiscover.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ArchiveNamePage.this.actionPanel.removeAll();

				// Now check which JRadioButton is checked and show its panel
				if (ArchiveNamePage.this.jRadioDiscover.isSelected()) {
					ArchiveNamePage.this.actionPanel.add(ArchiveNamePage.this.jPanelDiscover);
				} else {
					ArchiveNamePage.this.actionPanel.add(ArchiveNamePage.this.jPanelEmpty);
				}

				ArchiveNamePage.this.updateValidation();
				ArchiveNamePage.this.layoutComponents();
				ArchiveNamePage.this.actionPanel.repaint();
				mainPanel.repaint();
			}

		});
		jRadioEmpty.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ArchiveNamePage.this.actionPanel.removeAll();

				// Now check which JRadioButton is checked and show its panel
				if (ArchiveNamePage.this.jRadioEmpty.isSelected()) {
					ArchiveNamePage.this.actionPanel.add(ArchiveNamePage.this.jPanelEmpty);
				} else {
					ArchiveNamePage.this.actionPanel.add(ArchiveNamePage.this.jPanelDiscover);
				}

				ArchiveNamePage.this.updateValidation();
				ArchiveNamePage.this.layoutComponents();
				ArchiveNamePage.this.actionPanel.repaint();
				mainPanel.repaint();
			}

		});

		// Runs the login inside the Swing event callback, so the page does not respond until the
		// command returns; the owner re-validates afterwards so it can read the new result.
		buttonTestLogin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sendPassthruCmd();
				updateValidation();
			}
		});

		// Each key release in a Site Director or credential field asks the owner to re-validate,
		// so the owner's state follows the typed values.
		textSiteDirector.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				layoutComponents();
			}
		});
		textSiteDirectorIp.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				layoutComponents();
			}
		});
		textPassword.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				layoutComponents();
			}
		});
		textUserName.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				layoutComponents();
			}
		});
	}

	/**
	 * Only forwards to the owner and fails with a NullPointerException once cleanUp has cleared
	 * owner.
	 */
	protected void layoutComponents() {
		owner.updateValidation();
	}

	/**
	 * Tests the typed credentials against the Site Director and shows the outcome in
	 * labelLoginResults, returning 0 when the first result is connected and -1 otherwise. Any
	 * exception while building or running the command is logged and counts as a failure.
	 */
	int sendPassthruCmd() {

		resultDeviceConnection = null;
		try {
			ArrayList deviceConnectionList = new ArrayList();

			String user = new String(textUserName.getText());
			String password = new String(textPassword.getPassword());
			// The reference repeats the director name on both sides of a colon, so "ADS-01" gives
			// "ADS-01:ADS-01"; the same string names the navigation node.
			String deviceReference = textSiteDirector.getText() + ":"
					+ textSiteDirector.getText();
			String networkAddress = getSiteDirectorIpAddress();
			Device commDevice;
			commDevice = new Device(deviceReference, networkAddress);
			DefaultNavNodeModel node = new DefaultNavNodeModel();
			node.setReference(deviceReference);
			deviceConnectionList.add(new DeviceConnection(node, commDevice,
					user, password));

			DeviceConnectionCmd dcCmd = new DeviceConnectionCmd(
					deviceConnectionList);
			dcCmd.executeCmd();
			// Only the first result is read, matching the single connection that was sent.
			if (dcCmd.getResult().size() > 0) {
				resultDeviceConnection = dcCmd.getResult()
						.get(0);
			}
		} catch (Exception ex) {
			cat.error(ex.getMessage(), ex);
		}

		// resultDeviceConnection only describes this attempt, so an attempt that produced no
		// result is shown as a failure.
		if (resultDeviceConnection != null) {

			List statusList = new ArrayList();
			// The HTTPS icon and tooltip are set whenever a result exists, even when it is not
			// connected, so a failed login can still show the certificate status.
			statusList.add(resultDeviceConnection.getHttpsStatus());
			labelLoginResults.setIcon(CertificateManagementUtil
					.getHttpsIcon(statusList, false));
			labelLoginResults.setToolTipText(CertificateManagementUtil
					.getHttpsTooltipText(statusList));

	        if (resultDeviceConnection.isConnected()) {
                labelLoginResults.setForeground(defaultColor);
                labelLoginResults.setText(LangStringResources.getString("loadWizard.LoginIdOK"));
                successfulSiteDirectorTestLogin = resultDeviceConnection;

				return 0;
	        }
		}

		labelLoginResults.setForeground(INVALID);
		labelLoginResults.setText(LangStringResources
				.getString("loadWizard.LoginIdNotOK"));
		return -1;
	}

	/**
	 * Second test login path that builds an ArchiveDevice and reports into
	 * jTextAreaLoginEntryError rather than labelLoginResults, under a wait cursor. If the
	 * ArchiveDevice cannot be built from the reference and address, the error is logged, the
	 * cursor is restored and the error area is left unchanged.
	 */
	void siteDirectorTestLogin(ActionEvent e) {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		String username = getUsername();
		String password = getPassword();
		ArrayList deviceList = new ArrayList();
		Device retDevice = null;
		ArchiveDevice monDevice = null;
		String deviceReference = textSiteDirector.getText() + ":"
				+ textSiteDirector.getText();
		String networkAddress = getSiteDirectorIpAddress();
		try {
			monDevice = new ArchiveDevice(deviceReference, networkAddress);
		} catch (DataFormatException exd) {
			cat.error("error creating the site director ArchiveDevice object. EX: "
					+ exd);
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return;
		}

		DefaultNavNodeModel node = new DefaultNavNodeModel();
		node.setReference(deviceReference);
		// retDevice is always null at this point.
		DeviceConnection dc = new DeviceConnection(node, monDevice, retDevice,
				username, password);
		deviceList.add(dc);

		DeviceConnectionCmd dcCmd = new DeviceConnectionCmd(deviceList);
		dcCmd.executeCmd();
		boolean bConnect = false;
		if (dcCmd.getResult().size() > 0) {
			DeviceConnection cmd = dcCmd.getResult().get(0);
			bConnect = cmd.isConnected();
		}
		if (bConnect) {
			jTextAreaLoginEntryError.setForeground(defaultColor);
			jTextAreaLoginEntryError.setText(LOGIN_OK_TEXT);
		} else {
			jTextAreaLoginEntryError.setForeground(Color.red);
			jTextAreaLoginEntryError.setText(LOGIN_NOT_OK_TEXT);
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * bIgnoreVersion is passed on to the archive list when it is populated; bShowSiteDiscovery
	 * decides whether the site section is built at all.
	 */
	public ArchiveNamePage(ChildListener owner, boolean bIgnoreVersion,
			boolean bShowSiteDiscovery) {
		this.owner = owner;
		setLayout(mainLayout);

		// The archive list is populated before the NamePanel gets its default, because
		// getValidDefault asks the list which names are taken.
		parent = new ArchiveListPanel(this);
		parent.populateList(bIgnoreVersion);
		add(parent, BorderLayout.CENTER);

		name = new NamePanel(this);
		name.overrideAsArchiveName();
		name.SetDescription(LangStringResources.getString("Wizard.NameWarning"));
		name.SetValue(getValidDefault());
		add(name, BorderLayout.NORTH);

		// Only add the panel if bShowSiteDiscovery is true
		if (bShowSiteDiscovery) {
			add(createSiteDirectorComponent(), BorderLayout.SOUTH);
		}
	}

	/**
	 * Called by the child panels as their ChildListener and by this page's listeners; it only
	 * forwards to the owner.
	 */
	public void updateValidation() {
		owner.updateValidation();
	}

	/**
	 * Checks run in this order and stop at the first failure, each setting the NamePanel's error
	 * text: the NamePanel's own check, an empty name, more than 119 characters, a leading digit,
	 * then a name already in the archive list. The empty check comes before charAt(0), which would
	 * throw on an empty string. For example "9Arc" fails the digit rule, and a 120-character name
	 * is too long while 119 passes.
	 */
	public boolean validateItem() {
		if (cat.isInfoEnabled()) {
			cat.info(new StringBuffer("validateItem").toString());
		}

		if (!name.validateItem()) {
			return false;
		}

		String text = name.GetValue();
		if (text.length() == 0) {
			name.setErrorText(LangStringResources
					.getString("Wizard.NoEmptyStringNames"));
			return false;
		}

		if (text.length() > 119) {
			name.setErrorText(LangStringResources
					.getString("Wizard.NameTooLong"));
			return false;
		}

		if (Character.isDigit(text.charAt(0))) {
			name.setErrorText(LangStringResources
					.getString("Wizard.NameCannotStartWithNumber"));
			return false;
		}

		if (parent.isChild(text)) {
			name.setErrorText(LangStringResources.getString("Wizard.NameNotUnique"));
			return false;
		}

		// Clears any earlier error once every rule passes.
		name.setErrorText("");
		return true;
	}

	public int getListCount() {
		return parent.getListCount();
	}

	/**
	 * Appends the lowest number from 1 up that gives a name not already in the list; with a base
	 * of "My Archive" and MyArchive1 and MyArchive2 taken, the loop stops at 3 and returns
	 * MyArchive3.
	 */
	public String getValidDefault() {
		String defName = baseName.replace(" ", "");
		int i;

		// These need to be unique
		for (i = 1; parent.isChild(defName + Integer.toString(i)); ++i)
			;

		return (defName + Integer.toString(i));
	}

	/**
	 * A null argument leaves the base and the current name unchanged; otherwise the name field is
	 * reset to a fresh unique default, replacing whatever the user typed.
	 */
	public void setBaseName(String _baseName) {
		if (_baseName == null)
			return;

		baseName = _baseName;

		name.SetValue(getValidDefault());
	}

	public void ignoreVersion(boolean value) {
		parent.ignoreVersion(value);
	}

	public String getBaseName() {
		return baseName;
	}

	public String getArchiveName() {
		return name.GetValue();
	}

	public String getSelectedArchiveName() {
		// this finds an existing archive
		return parent.getSelectedArchiveName();
	}

	public void setSelectedArchiveName(String value) {
		// this puts a cursor on a line somewhere.
		parent.setSelectedArchiveName(value);
	}

	/**
	 * Releases both child panels and drops the owner; the other methods use these fields without
	 * null checks, so the page must not be used afterwards, though a second cleanUp skips the
	 * children.
	 */
	public void cleanUp() {
		if (parent != null) {
			parent.cleanUp();
			parent = null;
		}

		if (name != null) {
			name.cleanUp();
			name = null;
		}

		owner = null;
		removeAll();
	}
}
