package com.rennovio.metasys.ui.wizard.trunkUtilities;

import com.rennovio.framework.i18n.LangStringResources;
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
 * This class is responsible for displaying the Direct Ethernet connection screen. It
 * has a single input field which is the UDP port. The default value of the UDP
 * port is 47808. It extends the JPanel class and implements the ChildListener
 * interface.
 */

public class TrunkUtilitiesLoginDirectEthernet extends JPanel implements ChildListener {
	private static final Logger logger = LogManager.getLogger(TrunkUtilitiesLoginDirectEthernet.class);

	private ChildListener m_Owner;
	private JPanel m_jPanelConnection = new JPanel();
	private HeaderPanel m_headerPanel = new HeaderPanel();
	private JPanel m_userPanel = new JPanel();
	private boolean m_isValid = false;

	private static final Insets TEXTINSETS = new Insets(10,15,10,10);
	private JCITextArea m_jTextAreaDirectEthernetInstructions = new JCITextArea();
	private MstpRouterConnection m_MstpRouterConnection;
	private String m_BacnetScPort = "0";

	
	private JLabel m_jLabelUdpPort = new JLabel();
	private JTextField m_jTextUdpPort = new JTextField(5);

	
	/**
	 * Get the connection string.
	 *
	 * @return	String	The connection as a string or null if the connection has not yet been validated
	 */
	public String getConnectionString() {
		// Stays null until validateItem has passed at least once; after that it holds the last
		// valid entry, even if the field has since been edited to something invalid.
		String connectionString = null;
		if (m_MstpRouterConnection != null) {
			connectionString = m_MstpRouterConnection.getConnectionString();
		}

		return connectionString;
	}

	/**
	 * Only "0" is ever stored here, because the secure-connect branch in validateItem is never
	 * taken.
	 */
	public String getBacnetScPort() {
		return m_BacnetScPort;
	}
	
	/**
	 * Constructor - Creates the TrunkUtilitiesLoginDirectEthernet object.
	 *
	 * @param	The step that is being implemented
	 * @param	The owner of this object
	 */
	public TrunkUtilitiesLoginDirectEthernet( int step, ChildListener owner) {
		// The owner must be set before any key event can arrive, since updateValidation calls it
		// without a null check.
		m_Owner = owner;
		try {
			// A failure while building the layout is only logged, so the panel can still be
			// constructed with parts missing.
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
	 * labels and the text field for the UDP port.
	 *
	 * @param	None
	 *
	 * @return	None
	 */
	private void setupConnectionPanel() {
		m_jPanelConnection.setLayout(new GridBagLayout());

		m_jTextAreaDirectEthernetInstructions.setMargin(TEXTINSETS);
		m_jTextAreaDirectEthernetInstructions.setBorder(null);
		m_jTextAreaDirectEthernetInstructions.setText(LangStringResources.getString("wizard.TrunkUtilities.DirectEthernet.Instructions"));

		m_jLabelUdpPort.setText(LangStringResources.getString("Wizard.udpLabel"));
		// The starting value "47808" passes validateItem, but m_isValid starts false until the
		// first key release.
		m_jTextUdpPort.setText("47808");
		// Validation runs on key release, so the field text already includes the new keystroke.
		m_jTextUdpPort.addKeyListener(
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

		// These constraint changes add no component; the rows they step past stay empty, so the
		// UDP label and field land at gridy 2.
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


		gbc.gridx++;
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		
		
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


		gbc.gridx++;
		gbc.gridy++;
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
	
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

		// The owner is notified on every keystroke while the entry is invalid, but only once on
		// the change from invalid to valid.
		if (!(m_isValid) || (m_isValid != oldValid)) {
			m_Owner.updateValidation();
		}
	}

	/**
	 * validateItem - this method is overridden from the ChildListener interface
	 * and validates the item. In this case the form is valid if a numeric UDP
	 * port of at most 5 digits has been entered in the input field.
	 *
	 * @param	None
	 *
	 * @return	Boolean - true if valid and false otherwise
	 */
	public boolean validateItem() {
		// This pattern accepts ASCII digits only, so signs, spaces and decimals fail. A value such
		// as "99999" is still accepted, because only the length is bounded, not the numeric range.
		String regex = "^\\d+$";
		boolean returnCode = false;
		
		String Udp = m_jTextUdpPort.getText();

		// en is always false, so the secure-connect check is skipped and m_BacnetScPort is reset
		// to "0" on every valid pass.
		Boolean en = false;
		String scUdpport = "0";
		
		if (!Udp.isEmpty() && Udp.length() <= 5 && Udp.matches(regex))
		{
			returnCode = true;
			
			if (en)
			{
				if (!scUdpport.isEmpty() && scUdpport.length() <= 5 && scUdpport.matches(regex)) 
				{
					m_BacnetScPort = scUdpport;
				}
				else 
				{
					returnCode = false;
				}
			}
			else
			{
				m_BacnetScPort = "0";
			}
			
			if (returnCode) 
			{
				// A new connection object replaces the previous one each time the input validates.
				m_MstpRouterConnection = new MstpRouterConnection(Udp);
			}
		}

		return returnCode;
	}
}
