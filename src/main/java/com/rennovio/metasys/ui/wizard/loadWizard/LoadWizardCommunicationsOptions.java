/*
 * Builds the device change wizard page, where the user may give one selected device a new name, a
 * new IP address, or both. setLoadInfo enables the two check boxes according to the device
 * selection, and each check box enables its field and triggers validation. validateItem marks an
 * empty name field and asks the address field for its own validity. updateValidation tells the
 * owning ChildListener only when the overall result flips. getOverrideDevName and
 * getOverrideIPAddr return the entered values, or null when the matching box is unticked, and
 * cleanUp empties and drops the panels.
 */
package com.rennovio.metasys.ui.wizard.loadWizard;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.type.ArrayDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.type.DataTypeIPAddrField;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.HeaderPanel;
import com.rennovio.metasys.ui.wizard.JCITextArea;
import com.rennovio.metasys.ui.wizard.ObjectNameDocument;
import com.rennovio.metasys.ui.wizard.WizardConstants;
import com.rennovio.metasys.ui.wizard.WizardSelectDevicesPage;
import com.rennovio.metasys.util.DeviceProductVersionUtil;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoadWizardCommunicationsOptions extends JPanel implements ChildListener, IDisposable {

	private static final Logger cat = LogManager.getLogger(LoadWizardCommunicationsOptions.class);

	/**
	 * Parent that is told through updateValidation whenever this page's validity changes.
	 */
	private ChildListener owner;
	private HeaderPanel headerPanel = null;

	private static final Insets TEXTINSETS = new Insets(5, 0, 5, 0);
	private static final Insets GRIDBAGINSETS = new Insets(0, 15, 0, 15); // left and right padding of the controls

	private JPanel userPanel = new JPanel();
	private JPanel jPanelCenter = new JPanel();
	private JPanel jPanelComViaSite = new JPanel();
	private JPanel jPanelSingleDevOptions = new JPanel();
	private JPanel jPanelFormatLine = new JPanel();
	private JScrollPane scrollPane = null;
	/**
	 * Last validity result; it starts true, so the owner hears nothing until the page first turns
	 * invalid.
	 */
	private boolean isValid = true;

	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JCITextArea jTextAreaCurDevNameInstr = new JCITextArea();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private DataTypeIPAddrField ipAddrField = null;
	private JCITextArea jTextAreaCurIPAddrInstr = new JCITextArea();
	private JTextField objectName = new JTextField();
	private ObjectNameDocument nameDocument = null;
	private JCITextArea jTextAreaSingleDevOptions = new JCITextArea();
	private BorderLayout borderLayout3 = new BorderLayout();
	/**
	 * Size of theBytes: one slot for each of the four parts of the address.
	 */
	private static final int NBR_IP_ADDR_FIELDS = 4;
	/**
	 * theDataObject, theIpArray, theBytes and theUP together form the value model that the address
	 * field edits: a Data holding a ValueList of four unsigned bytes, tagged with the IP address
	 * category.
	 */
	private Data theDataObject = new Data();
	private ArrayDataType ipDT = null;
	private ValueList theIpArray = null;
	private IntegerPointer[] theBytes = new IntegerPointer[NBR_IP_ADDR_FIELDS];
	private UniqueProp theUP = new UniqueProp();
	private JCheckBox jCheckBoxDevName = new JCheckBox();
	private JCheckBox jCheckBoxDevAddr = new JCheckBox();
	private Color defaultBackground = null;
	private JCITextArea jTextAreaNameChangeText = new JCITextArea();
	private JCITextArea jTextAreaAddrChangeText = new JCITextArea();
	/**
	 * Copied into a plain opaque Color from the look and feel's invalid background. If that key is
	 * absent, getColor returns null and construction throws a NullPointerException.
	 */
	private final Color INVALID = new Color(UIManager.getColor("JCI.invalidBackground").getRGB());
	private Border defaultBorder = null;

	public LoadWizardCommunicationsOptions(int typeOfComms_, ChildListener handler) {
		this.owner = handler;

		// Any exception raised while building the controls is logged and swallowed, so the panel
		// can end up only partly built.
		try {
			jbInit();
		} catch (Exception e) {
			cat.error(e);
		}
	}

	private void jbInit() throws Exception {
		theBytes[0] = new IntegerPointer(new Integer(0));
		theBytes[1] = new IntegerPointer(new Integer(0));
		theBytes[2] = new IntegerPointer(new Integer(0));
		theBytes[3] = new IntegerPointer(new Integer(0));
		theIpArray = new ValueList();
		theIpArray.setUnsignedByte(theBytes);
		theDataObject.setArray(theIpArray);
		theUP.setCategory(DataType.IP_ADDRESS_CATEGORY);
		theDataObject.setUniqueProp(theUP);
		// Wraps the data object as an array data type; the address field edits this model and
		// reports its validity through isDataTypeValid.
		ipDT = new ArrayDataType(theDataObject, null);
		ipAddrField = new DataTypeIPAddrField(this);
		this.ipAddrField.setDataType(ipDT, true, true);
		this.ipAddrField.setEnabled(false);
		this.ipAddrField.setZeroIPAddressInvalid(true);


		nameDocument = new ObjectNameDocument(this);
		nameDocument.removeInvalidCharacter(new Character(':'));
		objectName.setText("");
		objectName.setDocument(nameDocument);
		objectName.setFont(WizardConstants.WIZARD_FONT);
		// Captured here, before validation can restyle the field, so that validateItem can restore
		// the normal look.
		defaultBackground = objectName.getBackground();
		defaultBorder = objectName.getBorder();
		objectName.setEnabled(false);

		headerPanel = new HeaderPanel();
		headerPanel.setHeaderText(LangStringResources
				.getString("loadWizard.DeviceChange"));

		userPanel.setLayout(new BorderLayout());

		jTextAreaSingleDevOptions.setEditable(false);
		jTextAreaSingleDevOptions.setMargin(TEXTINSETS);
		jTextAreaSingleDevOptions.setFont(WizardConstants.WIZARD_BOLD_FONT);
		jTextAreaSingleDevOptions.setBorder(null);
		jTextAreaSingleDevOptions.setText(LangStringResources
				.getString("loadWizard.DeviceChangePageInstr"));

		jCheckBoxDevName.setText(LangStringResources
				.getString("loadWizard.DeviceChangeRenameOptionText"));
		jCheckBoxDevName.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCheckBoxDevName_actionPerformed(e);
			}
		});

		this.jTextAreaNameChangeText.setEditable(false);
		this.jTextAreaNameChangeText.setMargin(TEXTINSETS);
		this.jTextAreaNameChangeText.setFont(jCheckBoxDevName.getFont());
		this.jTextAreaNameChangeText.setBorder(null);
		this.jTextAreaNameChangeText.setText(LangStringResources
				.getString("loadWizard.DeviceChangeRenameText"));

		jTextAreaCurDevNameInstr.setBorder(null);
		jTextAreaCurDevNameInstr.setWrapStyleWord(false);
		jTextAreaCurDevNameInstr.setLineWrap(false);
		jTextAreaCurDevNameInstr.setText(LangStringResources
				.getString("loadWizard.DeviceChangeRenameGuide"));

		jCheckBoxDevAddr.setText(LangStringResources
				.getString("loadWizard.DeviceChangeAddrChOptionText"));
		jCheckBoxDevAddr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCheckBoxDevAddr_actionPerformed(e);
			}
		});

		jTextAreaAddrChangeText.setMargin(TEXTINSETS);
		jTextAreaAddrChangeText.setFont(jCheckBoxDevAddr.getFont());
		jTextAreaAddrChangeText.setBorder(null);
		jTextAreaAddrChangeText.setText(LangStringResources
				.getString("loadWizard.DeviceChangeAddrChText"));

		jTextAreaCurIPAddrInstr.setText(LangStringResources
				.getString("loadWizard.DeviceChangeAddrChGuide"));
		jTextAreaCurIPAddrInstr.setLineWrap(false);
		jTextAreaCurIPAddrInstr.setWrapStyleWord(false);

		// Only userPanel scrolls; the header panel is added outside the scroll pane and stays
		// fixed at the top.
		scrollPane = new JScrollPane(userPanel);

		// this is the main panel for the whole page
		this.setLayout(new BorderLayout());

		this.jPanelComViaSite.setLayout(gridBagLayout1);
		this.jPanelSingleDevOptions.setLayout(gridBagLayout2);
		this.jPanelSingleDevOptions.setBorder(BorderFactory.createEtchedBorder());

		this.jPanelFormatLine.setBorder(BorderFactory.createLineBorder(Color.black));
		jPanelCenter.setLayout(borderLayout3);

		// set up the gridbag layout manager to display the controls on the panel
		jPanelSingleDevOptions.add(jTextAreaSingleDevOptions,
				new GridBagConstraints(0, 0, 1, 1, 0.75, 0.0
						, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
						, new Insets(5, 20, 20, 20), 0, 0));
		jPanelSingleDevOptions.add(jCheckBoxDevName,
				new GridBagConstraints(0, 1, 1, 1, 0.00, 0.0
						, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
						, GRIDBAGINSETS, 0, 0));
		jPanelSingleDevOptions.add(jTextAreaNameChangeText,
				new GridBagConstraints(0, 2, 1, 1, 0.00, 0.0
						, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
						, GRIDBAGINSETS, 0, 0));
		// The wider side insets of 50 indent the name field beneath its check box.
		jPanelSingleDevOptions.add(objectName,
				new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
						, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
						, new Insets(0, 50, 0, 50), 0, 0));
		jPanelSingleDevOptions.add(jTextAreaCurDevNameInstr,
				new GridBagConstraints(0, 4, 1, 1, 0.00, 0.0
						, GridBagConstraints.CENTER, GridBagConstraints.NONE
						, GRIDBAGINSETS, 0, 0));
		jPanelSingleDevOptions.add(jPanelFormatLine,
				new GridBagConstraints(0, 5, 1, 1, 0.75, 0.0
						, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
						, new Insets(5, 20, 5, 20), 0, 0));
		jPanelSingleDevOptions.add(jCheckBoxDevAddr,
				new GridBagConstraints(0, 6, 1, 1, 75.0, 0.0
						, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
						, GRIDBAGINSETS, 0, 0));
		jPanelSingleDevOptions.add(jTextAreaAddrChangeText,
				new GridBagConstraints(0, 7, 1, 1, 75.0, 0.0
						, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
						, GRIDBAGINSETS, 0, 0));
		jPanelSingleDevOptions.add(ipAddrField,
				new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
						, GridBagConstraints.CENTER, GridBagConstraints.NONE
						, new Insets(0, 0, 0, 0), 0, 0));
		jPanelSingleDevOptions.add(jTextAreaCurIPAddrInstr,
				new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
						, GridBagConstraints.CENTER, GridBagConstraints.NONE
						, new Insets(0, 20, 5, 20), 0, 0));

		userPanel.add(jPanelComViaSite,  BorderLayout.NORTH);
		userPanel.add(jPanelCenter, BorderLayout.CENTER);
		jPanelCenter.add(jPanelSingleDevOptions, BorderLayout.NORTH);

		this.add(headerPanel, BorderLayout.NORTH);
		this.add(scrollPane, BorderLayout.CENTER);
	}

	public void setLoadInfo(List<NavNode> afterDevices) {
		/**
		 * Enable the device change options only when: 1)
		 * at most one device is selected 2) the selection is not local appl devices only.
		 */

		if (afterDevices.size() > 1 || WizardSelectDevicesPage.isLocalApplOnly()) {
			// Either case disables both options and clears the name, so no choice from an earlier
			// selection carries over.
			jCheckBoxDevAddr.setEnabled(false);
			jCheckBoxDevAddr.setSelected(false);
			jCheckBoxDevName.setEnabled(false);
			jCheckBoxDevName.setSelected(false);
			objectName.setEnabled(false);
			objectName.setText("");
		}
		else {
			jCheckBoxDevAddr.setEnabled(true);

			// This branch is reached with at most one device, so the list must hold exactly one
			// here; an empty list makes get(0) throw IndexOutOfBoundsException.
			NavNode node = afterDevices.get(0);
			boolean isServerDevice = NodeUtil.isServerDevice(node.getClassId());

			// This default matters only for non-server devices, and for them the short-circuit
			// below never parses it.
			String prodVer = "0";
			if (isServerDevice) {
				// The returned string is parsed as a double: a version of "8.0" gives 8.0, which
				// is not above 8.0, so renaming stays disabled, while "9.0" enables it. A
				// non-numeric string would throw NumberFormatException.
				prodVer = DeviceProductVersionUtil.getCurrentProductVersion(node.getClassId(), node.getClassVersion());
			}

			// disable it if the selected is a server at product version 8.0 or earlier
			jCheckBoxDevName.setEnabled(!isServerDevice || Double.parseDouble(prodVer) > 8.0);

			// reset
			if (isServerDevice) {
				// A server loses any earlier name choice on every call, even when renaming stays
				// enabled; a non-server device keeps its check box state.
				jCheckBoxDevName.setSelected(false);
				objectName.setEnabled(false);
				objectName.setText("");
			}
		}
	}

	/**
	 * Returns the trimmed name only while the rename box is ticked, and null otherwise.
	 */
	public String getOverrideDevName() {
		if (jCheckBoxDevName.isSelected()) {
			return objectName.getText().trim();
		}
		return null;
	}

	/**
	 * Returns the address field's text only while the address box is ticked, and null otherwise.
	 */
	public String getOverrideIPAddr() {
		if (jCheckBoxDevAddr.isSelected()) {
			return ipAddrField.getText();
		}
		return null;
	}

	@Override
	public void updateValidation() {
		if (cat.isInfoEnabled()) {
			cat.info(new StringBuffer(LangStringResources
					.getString("loadWizard.updateValidation")).toString());
		}

		// The old result is kept so that the owner is notified only on a change, for example from
		// valid to invalid when the rename box is ticked with an empty name.
		boolean tempValue = this.isValid;
		this.isValid = validateItem();
		if (this.isValid != tempValue) {
			this.owner.updateValidation();
		}
	}

	@Override
	public boolean validateItem() {
		boolean tempValue = true;

		// The name field's look is reset first, so a field flagged earlier clears once its box is
		// unticked or it gains text.
		this.objectName.setBorder(defaultBorder);
		this.objectName.setBackground(defaultBackground);

		if (jCheckBoxDevAddr.isSelected()) {
			// The address result sets the starting value, and the name check below can only lower
			// it to false, so every ticked option must pass.
			tempValue = ipAddrField.isDataTypeValid();
		}

		if (jCheckBoxDevName.isSelected()) {
			// An empty name is flagged with the invalid colour on both the background and the
			// border.
			if (objectName.getText().isEmpty()) {
				this.objectName.setBackground(this.INVALID);
				this.objectName.setBorder(BorderFactory.createLineBorder(this.INVALID));
				tempValue = false;
			}
			else {
				this.objectName.setBackground(defaultBackground);
			}
		}

		return tempValue;
	}

	void jCheckBoxDevName_actionPerformed(ActionEvent e) {
		// Enabling and focusing the name field lets the user type at once; validation runs in both
		// branches, so unticking the box drops any name error.
		if (jCheckBoxDevName.isSelected()) {
			objectName.setEnabled(true);
			objectName.requestFocus();
		}
		else {
			objectName.setEnabled(false);
		}
		updateValidation();
	}

	void jCheckBoxDevAddr_actionPerformed(ActionEvent e) {
		// The field's enabled state follows the box, and focus goes to the address field's first
		// child component.
		ipAddrField.setEnabled(jCheckBoxDevAddr.isSelected());
		if (jCheckBoxDevAddr.isSelected()) {
			ipAddrField.getComponent(0).requestFocus();
		}
		updateValidation();
	}

	@Override
	public void cleanUp() {
        // Each reference is emptied and then nulled under a null check, so a second call leaves
        // the already released panels alone.
        if(headerPanel != null) {
			headerPanel.cleanUp();
			headerPanel = null;
		}
		if(userPanel != null) {
			userPanel.removeAll();
			userPanel = null;
		}
		if(jPanelCenter != null) {
			jPanelCenter.removeAll();
			jPanelCenter = null;
		}
		if(jPanelComViaSite != null) {
			jPanelComViaSite.removeAll();
			jPanelComViaSite = null;
		}
		if(jPanelSingleDevOptions != null) {
			jPanelSingleDevOptions.removeAll();
			jPanelSingleDevOptions = null;
		}
		if(jPanelFormatLine != null) {
			jPanelFormatLine.removeAll();
			jPanelFormatLine = null;
		}
		if(scrollPane != null) {
			scrollPane.removeAll();
			scrollPane = null;
		}
		this.removeAll();
	}

}
