/*
 * A Swing form that gathers settings for a TrunkUtilityConnection. The constructor reads the trunk
 * number (attribute 549) from the integration node and a port (attribute 1223) from its device,
 * lays out all fields, and selects the first connection type. updateConnectionType shows only the
 * fields the selected type uses and sets its instructions. The test-login button builds one
 * DeviceConnection from the entered credentials, runs DeviceConnectionCmd and shows the outcome in
 * a label. getConnection turns the current field values into a TrunkUtilityConnection; for a
 * passthru connection it resolves the host through getConnectionHost, which reads attributes 1138
 * and 1135 of the device.
 */
package com.rennovio.metasys.ui.component.rapidarchive;

import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.readpropertiesmultiple.Items;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.ReadPropertyUtil;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWSImpl;
import com.rennovio.metasys.ui.component.device.ArchiveDevice;
import com.rennovio.metasys.ui.component.device.Device;
import com.rennovio.metasys.ui.component.rapidarchive.TrunkUtilityConnection.ConnectionType;
import com.rennovio.metasys.ui.component.security.DelayedMaskingTextField;
import com.rennovio.metasys.ui.wizard.DeviceConnectionCmd;
import com.rennovio.metasys.ui.wizard.JCITextArea;
import com.rennovio.metasys.ui.wizard.deviceConnection.DeviceConnection;
import com.jidesoft.field.IPTextField;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.zip.DataFormatException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class
ConnectionPanel extends JPanel
{
	private static Logger logger = 
			LogManager.getLogger (ConnectionPanel.class);

	/**
	 * These localized texts are looked up once per panel when it is constructed.
	 */
	private final String LOGIN_OK_TEXT  = LangStringResources.getString ("loadWizard.LoginIdOK");
	private final String LOGIN_NOT_OK_TEXT = LangStringResources.getString ("loadWizard.LoginIdNotOK");

	/**
	 * Copies the RGB of the UI default "JCI.invalidBackground". That key must be defined, since
	 * UIManager.getColor returns null for an unknown key and getRGB would then throw during
	 * construction.
	 */
	private final Color INVALID_COLOR = new Color(UIManager.getColor ("JCI.invalidBackground").getRGB());
	private final Color VALID_COLOR = java.awt.Color.BLACK;
	/**
	 * Margin of the instructions area: top 10, left 15, bottom 10, right 10.
	 */
	private static final Insets TEXTINSETS = new Insets (10, 15, 10, 10);

	/**
	 * Set once when the class loads and only read by this class; they supply the initial username
	 * and password text.
	 */
	private static String cachedUsername = FrameworkProperties.userName;
	private static String cachedPassword = FrameworkProperties.password;
	/**
	 * The address passed for DirectEthernet connections.
	 */
	private static final String DEFAULT_IP = "0.0.0.0";
	
	private final NavNode     integrationNode;
	/**
	 * Read from attribute 549 of the integration node; it is 0 when that value is not an
	 * IntegerPointer.
	 */
	private final int trunkNumber;
	private JLabel txtConnectionType;
	private JComboBox<ConnectionType> connectionTypeComboBox;
	private ConnectionType[] connectionTypes;
	private JTextArea instructions;
	private JCheckBox chckbxCommunicateThruSite;
	private JLabel lblUsername;
	private DelayedMaskingTextField username;
	private JLabel lblPassword;
	private JPasswordField passwordField;
	private JLabel lblLoginResult;
	private JButton btnTestLogin = BaseComponentFactorySingleton.instance().createJciButton();
	private JLabel lblIpAddress;
	private IPTextField ipAddress;
	private JLabel lblUdpPort;
	private JTextField udpPort;
	private JLabel lblNetworkNumber;
	private JTextField networkNumber;

	public ConnectionPanel (NavNode integrationNode)
	{
		this.integrationNode = integrationNode;
		Object value = ReadPropertyUtil.readAttributeValue (this.integrationNode.getReference(), 549);
		this.trunkNumber = (value instanceof IntegerPointer) ? ((IntegerPointer) value).getValue().intValue() : 0;
		// With hidemode 3, invisible components take no space, so rows hidden by
		// updateConnectionType collapse instead of leaving gaps.
		setLayout(new MigLayout("hidemode 3"));

		
		txtConnectionType = new JLabel();
		txtConnectionType.setText(LangStringResources.getString ("wizard.TrunkUtilities.Action.ConnectionType"));
		add(txtConnectionType, "cell 0 0,growx");
		
		connectionTypes = TrunkUtilityConnection.getConnectionTypes();
		connectionTypeComboBox = new JComboBox<ConnectionType>();
		connectionTypeComboBox.setModel(new DefaultComboBoxModel<ConnectionType>(connectionTypes));
		connectionTypeComboBox.setEditable(false);
		// JComboBox fires a deselect and a select event for each change, so updateConnectionType
		// may run twice. Each call reads only the current selection, so the result is the same.
		connectionTypeComboBox.addItemListener
		(
			new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					updateConnectionType();
				}
			}
		);
		add(connectionTypeComboBox, "cell 1 0,growx");
		
		instructions = new JCITextArea();
		instructions.setMargin (TEXTINSETS);
		instructions.setText("");
		// Spans both columns of row 1.
		add(instructions, "cell 0 1 2 1,grow");
		
		lblIpAddress = new JLabel(LangStringResources.getString ("Wizard.ipaddressLabel"));
		add(lblIpAddress, "cell 0 2,alignx trailing");
		
		ipAddress = new IPTextField();
		// No attribute is read for the IP, so this text stays until the user edits it.
		ipAddress.setText("192.168.142.1");
		add(ipAddress, "cell 1 2,growx");
		
		lblUdpPort = new JLabel(LangStringResources.getString ("Wizard.udpLabel"));
		add(lblUdpPort, "cell 0 3,alignx trailing");
		
		udpPort = new JTextField();
		udpPort.setText("47808");
		add(udpPort, "cell 1 3,growx");
		try
		{
			// The port comes from attribute 1223 of the node's device, and any other value type
			// gives "47808". If the reference cannot be parsed, the error is logged and the text
			// set just above is kept.
			Object comPortValue = ReadPropertyUtil.readAttributeValue (FullyQualifiedReference.parse(integrationNode.getReference()).getDeviceReference(), 1223);
			udpPort.setText(comPortValue instanceof IntegerPointer ? ((IntegerPointer)comPortValue).getValue().toString() : "47808");
			
		}
		catch (FullyQualifiedReferenceFormatException fullyQualifiedReferenceFormatException)
		{
			logger.error("Unable to parse device reference",fullyQualifiedReferenceFormatException);
			
		}
		
		lblNetworkNumber = new JLabel(LangStringResources.getString ("Wizard.netnumLabel"));
		add(lblNetworkNumber, "cell 0 4,alignx trailing");
		
		networkNumber = new JTextField();
		networkNumber.setText("65001");
		add(networkNumber, "cell 1 4,growx");

		chckbxCommunicateThruSite = new JCheckBox(LangStringResources.getString ("loadWizard.SiteCheckboxText"));
		add(chckbxCommunicateThruSite, "cell 0 5 2 1,alignx center");

		lblUsername = new JLabel(LangStringResources.getString ("loadWizard.ConnectAsText"));
		add(lblUsername, "cell 0 6,alignx trailing");
		
		username = new DelayedMaskingTextField(Integer.MAX_VALUE);
		add(username, "cell 1 6,growx");
		username.setText(cachedUsername);
		
		lblPassword = new JLabel(LangStringResources.getString ("loadWizard.PasswordText"));
		add(lblPassword, "cell 0 7,alignx trailing");
		
		passwordField = new JPasswordField();
		add(passwordField, "cell 1 7,growx");
		passwordField.setText(cachedPassword);
		
		lblLoginResult = new JLabel("");
		add(lblLoginResult, "cell 0 8,alignx right");

		btnTestLogin.setText(LangStringResources.getString ("loadWizard.TestLoginButton"));
		btnTestLogin.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jButtonCheckLogin_actionPerformed(e);
				}
			}
		);
		add(btnTestLogin, "cell 1 8");
		
		// setSelectedIndex(0) throws if connectionTypes is empty. When the first item is already
		// selected it fires no event, so updateConnectionType is called directly to set the
		// initial visibility.
		connectionTypeComboBox.setSelectedIndex(0);
		updateConnectionType();
	}

	protected void updateConnectionType()
	{
		// A null selection would throw here. Each case sets the visibility of every switchable
		// widget, so the result does not depend on the previous type, and each case clears the old
		// login result. Passthru shows the site checkbox and credentials; DirectEthernet shows
		// only the UDP port; MapBACnetRouter shows IP, port and network number.
		switch (((ConnectionType)connectionTypeComboBox.getSelectedItem()).connectionType)
		{
		case NxEPassthru:
			chckbxCommunicateThruSite.setVisible(true);
			lblUsername.setVisible(true);
			username.setVisible(true);
			lblPassword.setVisible(true);
			passwordField.setVisible(true);
			lblLoginResult.setVisible(true);
			btnTestLogin.setVisible(true);
			lblIpAddress.setVisible(false);
			ipAddress.setVisible(false);
			lblUdpPort.setVisible(false);
			udpPort.setVisible(false);
			lblNetworkNumber.setVisible(false);
			networkNumber.setVisible(false);
			lblLoginResult.setText("");
			instructions.setText(LangStringResources.getString ("wizard.TrunkUtilities.Login.Instructions"));
			break;
		case DirectEthernet:
			chckbxCommunicateThruSite.setVisible(false);
			lblUsername.setVisible(false);
			username.setVisible(false);
			lblPassword.setVisible(false);
			passwordField.setVisible(false);
			lblLoginResult.setVisible(false);
			btnTestLogin.setVisible(false);
			lblIpAddress.setVisible(false);
			ipAddress.setVisible(false);
			lblUdpPort.setVisible(true);
			udpPort.setVisible(true);
			lblNetworkNumber.setVisible(false);
			networkNumber.setVisible(false);
			lblLoginResult.setText("");
			instructions.setText(LangStringResources.getString ("wizard.TrunkUtilities.DirectEthernet.Instructions"));
			break;
		case MapBACnetRouter:
			chckbxCommunicateThruSite.setVisible(false);
			lblUsername.setVisible(false);
			username.setVisible(false);
			lblPassword.setVisible(false);
			passwordField.setVisible(false);
			lblLoginResult.setVisible(false);
			btnTestLogin.setVisible(false);
			lblIpAddress.setVisible(true);
			ipAddress.setVisible(true);
			lblUdpPort.setVisible(true);
			udpPort.setVisible(true);
			lblNetworkNumber.setVisible(true);
			networkNumber.setVisible(true);
			lblLoginResult.setText("");
			instructions.setText(LangStringResources.getString ("wizard.TrunkUtilities.MstpRouter.Instructions"));
			break;
		default:
			break;
		}
	}	
	
	protected void jButtonCheckLogin_actionPerformed(ActionEvent e)
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		String username = getUsername();
		String password = getPassword();
		
		ArrayList<DeviceConnection> list = new ArrayList<DeviceConnection>();
		Device siteDevice = null;
		ArchiveDevice device = null;
		// Through the site, the ArchiveDevice is built on the site device's reference and the site
		// device is passed along; otherwise the node's own device is used and siteDevice stays
		// null.
		try
		{
			FullyQualifiedReference fqdn = FullyQualifiedReference.parse(integrationNode.getReference());
			DefaultNavNodeModel node = new DefaultNavNodeModel(fqdn.getDeviceReference());
			if (chckbxCommunicateThruSite.isSelected ())
			{
				siteDevice = new Device(fqdn.getSiteDeviceReference (), null);
				device = new ArchiveDevice(siteDevice.getReference(), null);
			}
			else
			{
				device = new ArchiveDevice(fqdn.getDeviceReference(), null);
			}
			list.add(new DeviceConnection (node, device, siteDevice, username, password));
		}
		catch (DataFormatException e1)
		{
			logger.error("could not test login to : " + integrationNode.getReference());
			this.setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
			return;
		}
		catch (FullyQualifiedReferenceFormatException e1)
		{
			logger.error("could not test login to : " + integrationNode.getReference());
			this.setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
			return;
		}
		
		// The list holds exactly one connection, so only result index 0 is checked.
		DeviceConnectionCmd c = new DeviceConnectionCmd(list);
		c.executeCmd();
		boolean isConnected = false;
		// An empty result counts as not connected.
		if( c.getResult().size() > 0 )
		{
			isConnected = c.getResult().get(0).isConnected();
		}

		if(isConnected)
		{
	   	    lblLoginResult.setForeground (VALID_COLOR);
		    lblLoginResult.setText(LOGIN_OK_TEXT);
		}
		else
		{
		   	lblLoginResult.setForeground (INVALID_COLOR);
		   	lblLoginResult.setText(LOGIN_NOT_OK_TEXT);
		}
		
		this.setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
	}
	
	public String getPassword()
	{
		// Trimmed, so leading and trailing spaces in the password are dropped, just as for the
		// username.
		return new String(passwordField.getPassword()).trim();
	}
	
	public String getUsername()
	{
		return username.getText().trim();
	}

	public TrunkUtilityConnection getConnection()
	{
		int port = 0;
		int network = 0;
		int mstpMacAddress = 0;
		// parseInt does not trim, so " 47808" or an empty field gives 0 instead of a port; the
		// same holds for the network number.
		try { port = Integer.parseInt(udpPort.getText()); } catch (NumberFormatException nfex2) {}
		try { network = Integer.parseInt(networkNumber.getText()); } catch (NumberFormatException nfex3) {}
		TrunkUtilityConnection connection = null;
		switch (((ConnectionType)connectionTypeComboBox.getSelectedItem()).connectionType)
		{
		case NxEPassthru:
			// If the reference cannot be parsed, the error is logged and the host stays empty.
			String host = "";
			try
			{
				if (chckbxCommunicateThruSite.isSelected ())
				{
					host = getConnectionHost (FullyQualifiedReference.parse(integrationNode.getReference()).getSiteDeviceReference ());
				}
				else
				{
					host = getConnectionHost (FullyQualifiedReference.parse(integrationNode.getReference()).getDeviceReference ());
				}
			}
			catch (FullyQualifiedReferenceFormatException formatException)
			{
				logger.error("Failed to parse Fully qualified reference", formatException);
			}
			String username = getUsername();
			String password = getPassword();
			connection = new TrunkUtilityConnection(ConnectionType.ConnectionTypeEnum.NxEPassthru, trunkNumber, host, username, password, null, 0, 0, 0);
			break;
		case DirectEthernet:
			// Uses DEFAULT_IP and network 0, so only the port comes from the form.
			connection = new TrunkUtilityConnection(ConnectionType.ConnectionTypeEnum.DirectEthernet, trunkNumber, null, null, null, DEFAULT_IP, port, 0, mstpMacAddress);
			break;
		case MapBACnetRouter:
			connection = new TrunkUtilityConnection(ConnectionType.ConnectionTypeEnum.MapBACnetRouter, trunkNumber, null, null, null, ipAddress.getText(), port, network, 0);
			break;
		// An unrecognized type leaves the connection null.
		default:
			break;
		}
		
		return connection;
	}
	

	private String getConnectionHost(String deviceReference) throws FullyQualifiedReferenceFormatException
	{
		// build a read attribute request
		Items items =
				ReadPropertyUtil.createWithIdenticalAttributeLists(deviceReference, new HashSet<String>(Arrays.asList(deviceReference)), Arrays.asList(
						1138, 1135
						), new ItemMonitoringAndCommandingWSImpl()).execute();
		
		String host;
		Object value = ReadPropertyUtil.getFirstFqrAttributeValue(1138, items);
		if (value instanceof BooleanPointer && ((BooleanPointer)value).getValue() == false)
		{
			value = ReadPropertyUtil.getFirstFqrAttributeValue(1135, items);
			if (value instanceof ValueList && ((ValueList)value).getUnsignedByte() != null && ((ValueList)value).getUnsignedByte().length == 4)
			{
				host = getIPAddress((ValueList)value);
			}
			else
			{
				host = "0.0.0.0";
			}
		}
		else
		{
			host = FullyQualifiedReference.parse(deviceReference).getDeviceHostname();
		}
		
		return host;
	}

	private String getIPAddress(ValueList value)
	{
		String host;
		try
		{
			host = "0.0.0.0";
			if (value.getUnsignedByte() != null && value.getUnsignedByte().length == 4)
			{
				host = value.getUnsignedByte()[0].getValue().toString() + ".";
				host += value.getUnsignedByte()[1].getValue().toString() + ".";
				host += value.getUnsignedByte()[2].getValue().toString() + ".";
				host += value.getUnsignedByte()[3].getValue().toString();
			}
		}
		catch (Exception e)
		{
			logger.error("Unable to parse IP Address", e);
			host = "0.0.0.0";
		}
		return host;
	}

}
