package com.rennovio.metasys.ui.wizard.trunkUtilities;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.JciIpAddress;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.HeaderPanel;
import com.rennovio.metasys.ui.wizard.JCITextArea;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is responsible for displaying the MS/TP router connection screen. It
 * has input fields for the IP address, the UDP port and the network number. The
 * default value of the IP address is 192.168.142.1. It extends the JPanel class
 * and implements the ChildListener interface.
 */

public class TrunkUtilitiesLoginMstpRouter extends JPanel implements ChildListener {
	private static final Logger logger = LogManager.getLogger(TrunkUtilitiesLoginMstpRouter.class);

	private ChildListener m_Owner;
	private JPanel m_jPanelConnection = new JPanel();
	private HeaderPanel m_headerPanel = new HeaderPanel();
	private JPanel m_userPanel = new JPanel();
	private boolean m_isValid = false;

	private static final Insets TEXTINSETS = new Insets(10,15,10,10);
	private JCITextArea m_jTextAreaDirectEthernetInstructions = new JCITextArea();
	private DirectEthernetConnection m_directEthernetConnection;

	private JLabel m_jLabelIpAddress = new JLabel();
	private JTextField m_jTextIpAddress = new JTextField(15);

	private JLabel m_jLabelUdpPort = new JLabel();
	private JTextField m_jTextUdpPort = new JTextField(5);

	private JLabel m_jLabelNetworkNumber = new JLabel();
	private JTextField m_jTextNetworkNumber = new JTextField(1);

	/**
	 * Get the connection string.
	 *
	 * @return	String	The connection as a string or null if the connection has not yet been validated
	 */
	public String getConnectionString() {
		String connectionString = null;
		// Stays null until all three fields have validated once; after that it keeps the last
		// valid values even if the fields later become invalid.
		if (m_directEthernetConnection != null) {
			connectionString = m_directEthernetConnection.getConnectionString();
		}

		return connectionString;
	}

	/**
	 * Constructor - Creates the TrunkUtilitiesLoginMstpRouter object.
	 *
	 * @param	The step that is being implemented
	 * @param	The owner of this object
	 */
	public TrunkUtilitiesLoginMstpRouter( int step, ChildListener owner) {
		// The owner must be set before any key event can arrive, since updateValidation calls it
		// without a null check.
		m_Owner = owner;
		try {
			jbInit();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * jbInit - sets up the panels, labels and text fields and lays them out.
	 *
	 * @return	None
	 */
	private void jbInit() throws Exception {
		this.setLayout(new BorderLayout());
		setupConnectionPanel();
		m_userPanel.setLayout(new BorderLayout());

		JPanel body = new JPanel(new BorderLayout());
		body.setBorder(BorderFactory.createEtchedBorder());
		JPanel container = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints(
				GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0,0,0,0),
				0,
				0
		);
		container.add(m_jPanelConnection, gbc);
		body.add(container,BorderLayout.CENTER);
		m_userPanel.add(body,BorderLayout.CENTER);
		this.add(m_headerPanel,BorderLayout.NORTH);
		this.add(m_userPanel,BorderLayout.CENTER);
	}

	/**
	 * setupConnectionPanel - sets up the connection panel which displays the text
	 * labels and the text fields for the IP address, UDP port and network number.
	 *
	 * @param	None
	 *
	 * @return	None
	 */
	private void setupConnectionPanel() {
		m_jPanelConnection.setLayout(new GridBagLayout());

		m_jTextAreaDirectEthernetInstructions.setMargin(TEXTINSETS);
		m_jTextAreaDirectEthernetInstructions.setBorder(null);
		m_jTextAreaDirectEthernetInstructions.setText(LangStringResources.getString("wizard.TrunkUtilities.MstpRouter.Instructions"));

		m_jLabelIpAddress.setText(LangStringResources.getString("Wizard.ipaddressLabel"));
		// The starting values are shown in the fields, but m_isValid stays false until the first
		// key release in any field.
		m_jTextIpAddress.setText("192.168.142.1");
		m_jTextIpAddress.addKeyListener(
			new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					super.keyReleased(e);
					updateValidation();
				}
			}
		);

		m_jLabelUdpPort.setText(LangStringResources.getString("Wizard.udpLabel"));
		m_jTextUdpPort.setText("47808");
		m_jTextUdpPort.addKeyListener(
			new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					super.keyReleased(e);
					updateValidation();
				}
			}
		);

		m_jLabelNetworkNumber.setText(LangStringResources.getString("Wizard.netnumLabel"));
		m_jTextNetworkNumber.setText("65001");
		m_jTextNetworkNumber.addKeyListener(
			new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					super.keyReleased(e);
					updateValidation();
				}
			}
		);

		GridBagConstraints gbc = new GridBagConstraints(
			0,
			0,
			0,
			1,
			1.0,
			0.0,
			GridBagConstraints.CENTER,
			GridBagConstraints.HORIZONTAL,
			new Insets(5,10,5,10),
			0,
			0
		);

		m_jPanelConnection.add(m_jTextAreaDirectEthernetInstructions,gbc);

		// These constraint changes add no component; they only move gbc.gridy from 1 to 2, so the
		// IP row starts at gridy 2.
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.NONE;

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0.0;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		m_jPanelConnection.add(m_jLabelIpAddress,gbc);

		gbc.gridx++;
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		m_jPanelConnection.add(m_jTextIpAddress,gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0.0;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		m_jPanelConnection.add(m_jLabelUdpPort,gbc);

		gbc.gridx++;
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		m_jPanelConnection.add(m_jTextUdpPort,gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0.0;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		m_jPanelConnection.add(m_jLabelNetworkNumber,gbc);

		// gridy is also incremented here, so the network number field sits one row below its label
		// (label at gridy 4, field at gridy 5).
		gbc.gridx++;
		gbc.gridy++;
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		m_jPanelConnection.add(m_jTextNetworkNumber,gbc);
	}

	/**
	 * updateValidation - updates the validation of the fields on the panel.
	 *
	 * @param	None
	 * @return	None
	 */
	public void updateValidation() {
		boolean oldValid = m_isValid;
		m_isValid = validateItem();

		// Unlike the Direct Ethernet panel, the owner is told only when the validity flips, not on
		// every invalid keystroke.
		if (m_isValid != oldValid) {
			m_Owner.updateValidation();
		}
	}

	/**
	 * validateItem - this method is overridden from the ChildListener interface
	 * and validates the item. In this case the form is valid if a valid IP address
	 * and UDP port and Network number has been entered in the input fields.
	 *
	 * @param	None
	 *
	 * @return	Boolean - true if valid and false otherwise
	 */
	public boolean validateItem() {
		boolean returnCode;
		// Check the ip address
		JciIpAddress addressCheck = new JciIpAddress(m_jTextIpAddress.getText());
		String Udp = m_jTextUdpPort.getText();
		String NetNum = m_jTextNetworkNumber.getText();

		if (addressCheck.isValid()) {
			// The UDP port must be 1 to 5 characters, all of them digits.
			if (Udp.isEmpty() || Udp.length() > 5 || !Udp.matches("\\d+"))
			{
				return false;
			}

			// The network number is checked only for being non-empty; its content and range are
			// not tested.
			if (NetNum.isEmpty())
			{
				return false;
			}

			// returnCode is always true at this point, so the connection is created on every pass
			// that reaches it.
			returnCode = true;

			if (returnCode) {
				m_directEthernetConnection = new DirectEthernetConnection(addressCheck.getValue(), Udp, NetNum);
			}
		}
		else {
			returnCode = false;
		}

		return returnCode;
	}
}
