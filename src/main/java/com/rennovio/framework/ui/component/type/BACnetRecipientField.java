/*
 * Shows a recipient struct in an editor cell as a one-line summary label, with a small button that
 * opens a modal dialog for editing it. setDataType fills empty struct elements with defaults. It
 * then caches their text in the string fields through getBACnetRecipientString and shows the
 * summary. Those cached strings also pick the tooltip and the dialog's first radio selection, so
 * setDataType must run before the button is pressed. The dialog edits a clone of the struct and
 * lets the user choose a device ID, an address with network number and UDP port, or a broadcast
 * whose kind fixes or limits the network number. OK copies the clone back into currentData through
 * updateDataTypeChanges, Cancel or closing the window discards it, and the button handler then
 * stops cell editing.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.type.StructDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.util.DataTypeUtilities;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.MetasysProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds the struct being edited for the data-type component role and, in the cell-editor role,
 * calls stopCellEditing on the editor given through setCellEditor once the dialog closes.
 */
public class BACnetRecipientField extends JPanel implements DataTypeComponent,
		CellEditorComponent {

	/** Logging */
	private static final Logger logger = LogManager
			.getLogger(BACnetRecipientField.class);

	private static final String EMPTY_STRING = "";
	private static final String BROADCAST_LOCAL = LangStringResources.getString("bacnet.broadcast.local");
	private static final String BROADCAST_REMOTE = LangStringResources.getString("bacnet.broadcast.remote");
	private static final String BROADCAST_GLOBAL = LangStringResources.getString("bacnet.broadcast.global");
	/**
	 * These are indexes passed to DictionaryUtil.getEnumItemValue. The strings it returns, not the
	 * indexes, are what gets stored in element 106 and compared against.
	 */
	private static final int RECIPIENT_CHOICE_ID_DEVICE = 0;
	private static final int RECIPIENT_CHOICE_ID_ADDRESS = 1;
	private static final String RECIPIENT_CHOICE_VAL_DEVICE = DictionaryUtil
			.getEnumItemValue(
					526,
					RECIPIENT_CHOICE_ID_DEVICE);
	private static final String RECIPIENT_CHOICE_VAL_ADDRESS = DictionaryUtil
			.getEnumItemValue(
					526,
					RECIPIENT_CHOICE_ID_ADDRESS);
	/**
	 * When the address element equals this text, an address recipient counts as a broadcast, both
	 * for the summary and for the dialog's first radio selection. The Broadcast radio button
	 * writes this text back on OK.
	 */
	private static final String IP_ADDRESS_BROADCAST = "255.255.255.255";
	private static final String DEFAULT_DATA_VAL_RECIPIENT_CHOICE = RECIPIENT_CHOICE_VAL_DEVICE;
	/**
	 * These defaults are written into any element whose text is empty: in setDataTypeDefaults
	 * (which also catches null), in updateDataTypeChanges, and in the dialog's reset of empty
	 * fields that are left behind.
	 */
	private static final int DEFAULT_DATA_VAL_DEVICE_ID = 0;
	private static final int DEFAULT_DATA_VAL_NETWORK_NUMBER = 0;
	private static final int DEFAULT_DATA_VAL_UDP_PORT = 47808;
	private static final String DEFAULT_DATA_VAL_IP_ADDRESS = "0.0.0.0";
	/**
	 * Network number 0 is shown as a local broadcast and 65535 as a global one. The network number
	 * field's document holds remote broadcasts to 1–65534 and plain addresses to at most 65534.
	 */
	private static final int NETWORK_NUMBER_HIGH_LIMIT = 65535;
	private static final int NETWORK_NUMBER_LOW_LIMIT = 0;

	/**
	 * Text copies of the struct elements, refreshed by setStructElementStr each time the summary
	 * is built. getToolTipText and the dialog's makeRecipientTypeSelection read these copies
	 * rather than the struct, so they reflect the last summary built.
	 */
	private String deviceIdStr = EMPTY_STRING;
	private String recipientChoiceStr = EMPTY_STRING;
	private String ipAddrStr = EMPTY_STRING;
	private String networkNumberStr = EMPTY_STRING;

	private JLabel valField;
	private JButton modifyButton;

	/** The actual data object for this Field */
	private StructDataType currentData;

	/** Reference to the cell editor this object is being rendered in */
	private DataTypeCellEditor currentCellEditor;

	/**
	 * Errors from jbInit are logged and swallowed, leaving a partly built panel rather than
	 * failing the constructor.
	 */
	public BACnetRecipientField() {
		super();
		try {
			jbInit();
		} catch (Exception e) {
			logger.error(e);
		}
	}

	/**
	 * The label takes the centre and stretches, while the small fixed-size button sits at the east
	 * edge.
	 */
	private void jbInit() throws Exception {
		setLayout(new BorderLayout());

		valField = new JLabel();
		add(valField, BorderLayout.CENTER);

		modifyButton = new JButton();
		modifyButton.setText(LangStringResources.getString("ButtonTextField.dots"));
		modifyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				modifyButton_actionPerformed(e);
			}
		});
		modifyButton.setPreferredSize(new Dimension(20, 18));
		add(modifyButton, BorderLayout.EAST);
	}

	public DataType getDataType() {
		return currentData;
	}

	/**
	 * Builds the tooltip from struct property names. A device choice gives property 151 alone. A
	 * broadcast address gives the broadcast label plus property 357. Anything else gives
	 * properties 85 and 357, since any choice text other than the device value is treated as an
	 * address.
	 */
	public String getToolTipText(MouseEvent event) {
		String toolTipText = EMPTY_STRING;

		if (recipientChoiceStr.equals(RECIPIENT_CHOICE_VAL_DEVICE)) { // id
			toolTipText = DictionaryUtil
					.getStructPropName(151);
		} else { // address
			if (ipAddrStr.equals(IP_ADDRESS_BROADCAST)) { // broadcast
				toolTipText = LangStringResources.getString("bacnet.dialog.broadcast.label") +
							  ", " +
							  DictionaryUtil
							  .getStructPropName(357);
			} else { // address
				toolTipText = DictionaryUtil
						.getStructPropName(85)
						+ ", "
						+ DictionaryUtil
								.getStructPropName(357);
			}
		}
		return toolTipText;
	}

	/**
	 * Defaults are filled in first so the summary works from non-empty element text. Building the
	 * summary also loads the cached strings that the dialog and tooltip use. The button is hidden
	 * unless DataTypeUtilities reports the value as writable or configurable for these flags.
	 */
	public void setDataType(DataType dataType, boolean enableWriteButton,
			boolean enableConfigButton) {
		currentData = (StructDataType) dataType;
		setDataTypeDefaults(currentData);
		valField.setText(getBACnetRecipientString());
		modifyButton.setVisible(DataTypeUtilities.isWritableOrConfigurable(
				enableWriteButton, enableConfigButton, dataType));

	}

	private void setDataTypeDefaults(StructDataType dataType) {

		DataType subChoiceDataType = dataType
				.getDataType(106);
		String choice = subChoiceDataType.getData();
		if (choice == null || choice.equals(EMPTY_STRING)) {
			subChoiceDataType.setData(DEFAULT_DATA_VAL_RECIPIENT_CHOICE);
		}

		DataType deviceDataType = dataType
				.getDataType(151);
		String id = deviceDataType.getData();
		if (id == null || id.equals(EMPTY_STRING)) {
			deviceDataType.setData(Integer.toString(DEFAULT_DATA_VAL_DEVICE_ID));
		}

		DataType netDataType = dataType
				.getDataType(357);
		String netNum = netDataType.getData();
		if (netNum == null || netNum.equals(EMPTY_STRING)) {
			netDataType.setData(Integer.toString(DEFAULT_DATA_VAL_NETWORK_NUMBER));
		}

		DataType ipDataType = dataType
				.getDataType(85);
		String ip = ipDataType.getData();
		if (ip == null || ip.equals(EMPTY_STRING)) {
			ipDataType.setData(DEFAULT_DATA_VAL_IP_ADDRESS);
		}

		DataType udpDataType = dataType
				.getDataType(360);
		String udp = udpDataType.getData();
		if (udp == null || udp.equals(EMPTY_STRING)) {
			udpDataType.setData(Integer.toString(DEFAULT_DATA_VAL_UDP_PORT));
		}
	}

	/**
	 * The button follows the panel's enabled state, so a disabled cell cannot open the dialog.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		modifyButton.setEnabled(enabled);
	}

	public void refresh() {
		// Nothing to do.
	}

	public void setCellEditor(DataTypeCellEditor cellEditor) {
		currentCellEditor = cellEditor;
	}

	/**
	 * The dialog is modal, so setVisible blocks until OK, Cancel or the window close ends it. Only
	 * after that is cell editing stopped, whether the dialog was confirmed or cancelled.
	 * setCellEditor must have been called before this button is used.
	 */
	private void modifyButton_actionPerformed(ActionEvent e) {
		BACnetRecipientDialog dlg = new BACnetRecipientDialog(currentData);
		InterfaceUtil.centerWindow(dlg, JOptionPane.getRootFrame());
		dlg.setVisible(true);
		currentCellEditor.stopCellEditing();
	}

	/**
	 * Modal editor for one recipient struct. All edits go to curStructDataType, a clone, through
	 * the text fields' data types, and nothing reaches the outer currentData until OK. The
	 * right-hand panel is swapped among the ID, address and broadcast sub-panels as radio buttons
	 * are clicked. The network number and UDP port rows are moved between the address and
	 * broadcast sub-panels because a Swing component can have only one parent at a time.
	 */
	class BACnetRecipientDialog extends JDialog {

		JComboBox broadcastTypeComboBox;
		DataTypeTextField deviceIdField;
		DataTypeIPAddrField ipAddrField;
		JLabel udpPortLabel;
		JLabel networkNumberLabel;
		DataTypeTextField networkNumberField;
		DataTypeTextField udpPortField;
		ButtonGroup choiceGroup;
		JRadioButton choiceId;
		JRadioButton choiceAddress;
		JRadioButton choiceBroadcast;
		/**
		 * Records the radio button whose panel is showing, so the handlers return early when it is
		 * clicked again. It starts null, so the first click always builds a panel.
		 */
		JRadioButton activeRadioButton;
		JScrollPane dialogPanel;
		JPanel mainPanel;
		JPanel dataPanel;
		JPanel buttonPanel;
		JPanel leftPanel, rightPanel, idPanel, addressPanel, broadcastPanel;
		JPanel emptyPanel;
		JButton okButton, cancelButton;
		StructDataType curStructDataType;
		/**
		 * origBgColor is the normal field background and invalidBgColor marks an empty field.
		 * emptyFields records the fields reported empty, and OK stays disabled until it is empty
		 * again.
		 */
		Color origBgColor;
		Color invalidBgColor;
		ArrayList<DataTypeTextField> emptyFields;

		/**
		 * Cloning first means Cancel needs no undo. jbInit must run before initFields, because
		 * initFields hands data types to fields and fires radio clicks that need the panels to
		 * exist. An exception is logged and leaves the dialog partly set up.
		 */
		public BACnetRecipientDialog(StructDataType dataType) {
			super(JOptionPane
					.getFrameForComponent(MetasysProperties.metasysFrameRootPane));
			try {
				curStructDataType = (StructDataType) dataType.clone();
				jbInit();
				initFields();
			} catch (Exception e) {
				logger.error(e);
			}
		}

		private void jbInit() throws Exception {
			setModal(true);
			setTitle(LangStringResources.getString("BACnetRecipient.dialog.title"));
			// Closing the window goes through the Cancel button, so it discards edits exactly as
			// Cancel does.
			this.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					cancelButton.doClick();
				}
			});

			this.emptyPanel = new JPanel();
			this.emptyFields = new ArrayList<DataTypeTextField>();
			this.invalidBgColor = new Color(UIManager
					.getColor("JCI.invalidBackground")
					.getRGB());

			setupDataFields();
			dialogPanel = new JScrollPane(getMainPanel(),
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			setContentPane(dialogPanel);
			// The size is fixed; the scroll pane adds scrollbars when the chosen panel does not
			// fit.
			setSize(400, 190);
		}

		/**
		 * Each field gets its data type before any radio click, because the click handlers and the
		 * fields' documents read and write through getDataType(). makeRecipientTypeSelection then
		 * picks the kind from the outer cached strings, and the broadcast combo box is set from
		 * the clone's network number.
		 */
		private void initFields() {
			// set the DataType of each field
			DataType dt = curStructDataType
					.getDataType(357);
			networkNumberField.setDataType(dt, true, false);

			dt = curStructDataType
					.getDataType(151);
			deviceIdField.setDataType(dt, true, false);

			dt = curStructDataType
					.getDataType(85);
			ipAddrField.setDataType(dt, true, false);

			dt = curStructDataType
					.getDataType(360);
			udpPortField.setDataType(dt, true, false);

			makeRecipientTypeSelection();
			makeBroadcastTypeSelection(curStructDataType.getDataType(
					357)
					.getData());
		}

		/**
		 * Only creates the components; they are placed later by the createXxxPanel methods and by
		 * moveSharedComponents. All three field documents follow one pattern: build the text as it
		 * would be after the edit, offer it to the field's data type, apply the edit only when
		 * setData accepts it, then rerun the empty-field check.
		 */
		private void setupDataFields() {
			String[] typeArray = { BROADCAST_LOCAL, BROADCAST_REMOTE, BROADCAST_GLOBAL };
			broadcastTypeComboBox = new JComboBox(typeArray);
			broadcastTypeComboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					broadcastTypeComboBox_actionPerformed(e);
				}
			});

			ipAddrField = new DataTypeIPAddrField();

			int structPropID = 357;
			networkNumberLabel = new JLabel(DictionaryUtil
					.getStructPropName(structPropID));

			// Both the tooltip and the document of this field depend on which radio button and
			// broadcast kind are selected, so the same field enforces different ranges in the
			// address and broadcast panels.
			networkNumberField = new DataTypeTextField(15) {
				// Shows the allowed range for the current mode: "0" for local, "65535" for global,
				// "1 - 65534" for remote and "0 - 65534" for an address. In the ID mode it falls
				// back to the normal tooltip.
				public String getToolTipText(MouseEvent e) {
					if (choiceBroadcast.isSelected()) {
						if (broadcastTypeComboBox.getSelectedItem().equals(
								BROADCAST_LOCAL)) {
							return Integer
									.toString(NETWORK_NUMBER_LOW_LIMIT);
						} else if (broadcastTypeComboBox.getSelectedItem()
								.equals(BROADCAST_GLOBAL)) {
							return Integer
									.toString(NETWORK_NUMBER_HIGH_LIMIT);
						} else if (broadcastTypeComboBox.getSelectedItem()
								.equals(BROADCAST_REMOTE)) {
							return Integer
									.toString(NETWORK_NUMBER_LOW_LIMIT + 1)
									+ " - "
									+ Integer
											.toString(NETWORK_NUMBER_HIGH_LIMIT - 1);
						}
					} else if (choiceAddress.isSelected()) {
						return Integer
								.toString(NETWORK_NUMBER_LOW_LIMIT)
								+ " - "
								+ Integer
										.toString(NETWORK_NUMBER_HIGH_LIMIT - 1);
					}
					return super.getToolTipText();
				}

				protected Document createDefaultModel() {
					return new PlainDocument() {
						public void insertString(int offset, String str,
								AttributeSet a) throws BadLocationException {
							// The candidate text is the current text with the insertion applied;
							// for example, inserting "5" at offset 1 into "12" gives "152". Text
							// that does not parse as an integer is refused, so letters never get
							// in.
							StringBuffer curString = new StringBuffer(
									getText(0, getLength()));
							curString.insert(offset, str);
							try {
								int value = Integer.valueOf(curString
										.toString());

								// For a remote broadcast the candidate must stay within 1–65534,
								// so typing "0" into an empty field is refused. For an address
								// only the upper bound is checked, so "65535" is refused. Local
								// and global need no check here, because updateBroadcastType
								// writes their fixed value itself through setText.
								if (choiceBroadcast.isSelected() == true
										&& broadcastTypeComboBox
												.getSelectedItem().equals(
														BROADCAST_REMOTE))
									if (value < (NETWORK_NUMBER_LOW_LIMIT + 1)
											|| value > (NETWORK_NUMBER_HIGH_LIMIT - 1))
										return;

								if (choiceAddress.isSelected() == true)
									if (value > (NETWORK_NUMBER_HIGH_LIMIT - 1))
										return;
							} catch (Exception ex) {
								return;
							}
							// The data type is the last gate: the text is inserted only if setData
							// accepts it, so the field and element 357 of the clone change
							// together.
							DataType dataType = networkNumberField.getDataType();
							if (dataType.setData(curString.toString())) {
								super.insertString(offset, str, a);
								invokeEmptyFieldValidation(okButton,
										networkNumberField, super.getText(0,
												super.getLength()).trim());
							}
						}

						// Deletions skip the parse and range checks and can empty the field. The
						// emptied text is still offered to setData, and if it is accepted the
						// field is flagged through invokeEmptyFieldValidation.
						public void remove(int offset, int length)
								throws BadLocationException {
							StringBuffer curString = new StringBuffer(
									getText(0, getLength()));
							curString.delete(offset, offset + length);
							DataType dataType = networkNumberField
									.getDataType();
							if (dataType.setData(curString.toString())) {
								super.remove(offset, length);
								invokeEmptyFieldValidation(okButton,
										networkNumberField,
										super.getText(0, super.getLength())
												.trim());
							}
						}
					};
				}
			};

			// Read before any validation recolours a field, so it is the normal background that is
			// restored when a field becomes non-empty.
			origBgColor = networkNumberField.getBackground();

			// Uses the same insert and remove pattern as the network number field but without
			// parsing or range checks. What the device ID accepts is left entirely to its data
			// type's setData.
			deviceIdField = new DataTypeTextField(15) {
				protected Document createDefaultModel() {
					return new PlainDocument() {
						public void insertString(int offset, String str,
								AttributeSet a) throws BadLocationException {
							StringBuffer curString = new StringBuffer(
									getText(0, getLength()));
							curString.insert(offset, str);
							DataType dataType = deviceIdField.getDataType();
							if (dataType.setData(curString.toString())) {
								super.insertString(offset, str, a);
								invokeEmptyFieldValidation(okButton,
										deviceIdField, super.getText(0,
												super.getLength()).trim());
							}
						}

						public void remove(int offset, int length)
								throws BadLocationException {
							StringBuffer curString = new StringBuffer(
									getText(0, getLength()));
							curString.delete(offset, offset + length);
							DataType dataType = deviceIdField.getDataType();
							if (dataType.setData(curString.toString())) {
								super.remove(offset, length);
								invokeEmptyFieldValidation(okButton,
										deviceIdField, super.getText(0,
												super.getLength()).trim());
							}
						}
					};
				}
			};

			structPropID = 360;
			udpPortLabel = new JLabel(
					DictionaryUtil.getStructPropName(structPropID));

			udpPortField = new DataTypeTextField(15) {
				protected Document createDefaultModel() {
					return new PlainDocument() {
						public void insertString(int offset, String str,
								AttributeSet a) throws BadLocationException {
							StringBuffer curString = new StringBuffer(
									getText(0, getLength()));
							curString.insert(offset, str);
							DataType dataType = udpPortField.getDataType();
							if (dataType.setData(curString.toString())) {
								super.insertString(offset, str, a);
								invokeEmptyFieldValidation(okButton,
										udpPortField, super.getText(0,
												super.getLength()).trim());
							}
						}

						public void remove(int offset, int length)
								throws BadLocationException {
							StringBuffer curString = new StringBuffer(
									getText(0, getLength()));
							curString.delete(offset, offset + length);
							DataType dataType = udpPortField.getDataType();
							if (dataType.setData(curString.toString())) {
								super.remove(offset, length);
								invokeEmptyFieldValidation(okButton,
										udpPortField, super.getText(0,
												super.getLength()).trim());
							}
						}
					};
				}

				// Adds the default port to the normal tooltip, in parentheses after the localized
				// default text, ending in 47808.
				public String getToolTipText(MouseEvent e) {
					return super.getToolTipText()
							+ " ("
							+ LangStringResources.getString("BACnetRecipient.dialog.tooltip.text.default")
							+ " "
							+ Integer.toString(DEFAULT_DATA_VAL_UDP_PORT)
							+ ")";
				}
			};
		}

		private JPanel getMainPanel() {
			mainPanel = new JPanel();
			mainPanel.setLayout(new BorderLayout());
			mainPanel.add(getDataPanel(), BorderLayout.CENTER);
			mainPanel.add(getButtonPanel(), BorderLayout.SOUTH);
			return mainPanel;
		}

		/**
		 * The left radio column gets no extra width and sticks to the top. The right panel takes
		 * weightx 1 and fills both ways, so resizing widens only the right side.
		 */
		private JPanel getDataPanel() {
			dataPanel = new JPanel();
			dataPanel.setLayout(new GridBagLayout());
			GridBagConstraints cnts = new GridBagConstraints();

			cnts.fill = GridBagConstraints.VERTICAL;
			cnts.weighty = 1;
			cnts.weightx = 0;
			cnts.gridwidth = 1;
			cnts.anchor = GridBagConstraints.NORTH;
			dataPanel.add(getLeftPanel(), cnts);

			cnts.weightx = 1;
			cnts.fill = GridBagConstraints.BOTH;
			dataPanel.add(getRightPanel(), cnts);

			return dataPanel;
		}

		/**
		 * The three sub-panels are built here but not added. rightPanel starts empty until
		 * setActiveRightPanel places one of them when a radio button is clicked.
		 */
		private JPanel getRightPanel() {
			createIdPanel();
			createAddressPanel();
			createBroadcastPanel();

			rightPanel = new JPanel();
			rightPanel.setLayout(new GridBagLayout());
			rightPanel.setBorder(BorderFactory
					.createEtchedBorder(EtchedBorder.RAISED));
			return rightPanel;
		}

		/**
		 * Putting the buttons in one ButtonGroup keeps at most one selected; their action handlers
		 * do the panel swap.
		 */
		private JPanel getLeftPanel() {
			choiceId = new JRadioButton();
			choiceId.setText(LangStringResources.getString("BACnetRecipient.dialog.choice.id.label"));
			choiceId.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					choiceId_actionPerformed(e);
				}
			});
			choiceAddress = new JRadioButton();
			choiceAddress.setText(LangStringResources.getString("BACnetRecipient.dialog.choice.address.label"));
			choiceAddress.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					choiceAddress_actionPerformed(e);
				}
			});
			choiceBroadcast = new JRadioButton();
			choiceBroadcast.setText(LangStringResources.getString("BACnetRecipient.dialog.choice.broadcast.label"));
			choiceBroadcast
					.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							choiceBroadcast_actionPerformed(e);
						}
					});

			// ButtonGroup to allow a single selection
			choiceGroup = new ButtonGroup();
			choiceGroup.add(choiceId);
			choiceGroup.add(choiceAddress);
			choiceGroup.add(choiceBroadcast);

			leftPanel = new JPanel();
			leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
			leftPanel.setBorder(BorderFactory
					.createEtchedBorder(EtchedBorder.RAISED));
			leftPanel.add(Box.createVerticalStrut(10));
			leftPanel.add(choiceId);
			leftPanel.add(Box.createVerticalStrut(5));
			leftPanel.add(choiceAddress);
			leftPanel.add(Box.createVerticalStrut(5));
			leftPanel.add(choiceBroadcast);

			return leftPanel;
		}

		private JPanel getButtonPanel() {
			okButton = new JButton(LangStringResources.getString("common.ok"));
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					okButton_actionPerformed(e);
				}
			});

			cancelButton = new JButton(LangStringResources.getString("common.cancel"));
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cancelButton_actionPerformed(e);
				}
			});

			buttonPanel = new JPanel();
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
			return buttonPanel;
		}

		/**
		 * Called after each accepted edit with the field's new text. Empty text disables OK, makes
		 * Cancel the default button, colours the field and adds it to emptyFields. Non-empty text
		 * restores the colour and removes one entry for the field. OK comes back as the default
		 * button only when emptyFields is empty, so one empty field keeps OK off while another is
		 * being fixed.
		 */
		private void invokeEmptyFieldValidation(JButton okButton,
				DataTypeTextField textField, String str) {
			if (str.trim().equalsIgnoreCase(EMPTY_STRING) == true) {
				okButton.setEnabled(false);
				getRootPane().setDefaultButton(cancelButton);
				textField.setBackground(invalidBgColor);
				emptyFields.add(textField);
			} else {
				textField.setBackground(origBgColor);
				emptyFields.remove(textField);
				// Enable the OK button only if there are no other empty fields
				if (emptyFields.size() == 0) {
					okButton.setEnabled(true);
					getRootPane().setDefaultButton(okButton);
				}
			}
		}

		/**
		 * Puts the label and device ID field on one row. RELATIVE on the label and REMAINDER on
		 * the field end the row after the field, and only the field has weightx 1, so it takes the
		 * spare width.
		 */
		private void createIdPanel() {
			idPanel = new JPanel();
			idPanel.setLayout(new GridBagLayout());
			GridBagConstraints cnts = new GridBagConstraints();

			cnts.fill = GridBagConstraints.HORIZONTAL;
			cnts.weighty = 0;
			cnts.weightx = 0;
			cnts.gridwidth = GridBagConstraints.RELATIVE;
			cnts.anchor = GridBagConstraints.NORTH;
			cnts.insets = new Insets(10, 10, 5, 5);

			int structPropID = 151;
			idPanel.add(new JLabel(DictionaryUtil
					.getStructPropName(structPropID)), cnts);

			cnts.weightx = 1;
			cnts.gridwidth = GridBagConstraints.REMAINDER;
			cnts.insets = new Insets(10, 5, 5, 10);
			idPanel.add(deviceIdField, cnts);
		}

		/**
		 * Same row layout for the address field. The network number and UDP port rows are appended
		 * below it by moveSharedComponents when this panel is chosen.
		 */
		private void createAddressPanel() {
			addressPanel = new JPanel();
			addressPanel.setLayout(new GridBagLayout());
			GridBagConstraints cnts = new GridBagConstraints();

			cnts.fill = GridBagConstraints.HORIZONTAL;
			cnts.weighty = 0;
			cnts.weightx = 0;
			cnts.gridwidth = GridBagConstraints.RELATIVE;
			cnts.insets = new Insets(10, 10, 5, 5);

			int structPropID = 85;
			addressPanel.add(new JLabel(DictionaryUtil
					.getStructPropName(structPropID)), cnts);

			cnts.weightx = 1;
			cnts.gridwidth = GridBagConstraints.REMAINDER;
			cnts.insets = new Insets(10, 5, 5, 10);
			addressPanel.add(ipAddrField, cnts);
		}

		/**
		 * Row for the broadcast kind. Like the address panel, it receives the shared network
		 * number and UDP port rows from moveSharedComponents.
		 */
		private void createBroadcastPanel() {
			broadcastPanel = new JPanel();
			broadcastPanel.setLayout(new GridBagLayout());
			GridBagConstraints cnts = new GridBagConstraints();

			cnts.fill = GridBagConstraints.HORIZONTAL;
			cnts.weighty = 0;
			cnts.weightx = 0;
			cnts.gridwidth = GridBagConstraints.RELATIVE;
			cnts.insets = new Insets(10, 10, 5, 5);

			broadcastPanel.add(new JLabel(LangStringResources.getString("bacnet.dialog.broadcast.label")), cnts);

			cnts.weightx = 1;
			cnts.gridwidth = GridBagConstraints.REMAINDER;
			cnts.insets = new Insets(10, 5, 5, 10);
			broadcastPanel.add(broadcastTypeComboBox, cnts);
		}

		/**
		 * Takes the shared network number and UDP port label/field pairs out of oldPanel and
		 * appends them to newPanel as two label-field rows. For example, choosing Address after
		 * Broadcast moves them from broadcastPanel to addressPanel, below the address row.
		 */
		private void moveSharedComponents(JPanel oldPanel, JPanel newPanel) {
			oldPanel.remove(networkNumberLabel);
			oldPanel.remove(networkNumberField);
			oldPanel.remove(udpPortLabel);
			oldPanel.remove(udpPortField);
			oldPanel.updateUI();

			GridBagConstraints cnts = new GridBagConstraints();
			cnts.fill = GridBagConstraints.HORIZONTAL;
			cnts.weighty = 0;
			cnts.weightx = 0;
			cnts.gridwidth = GridBagConstraints.RELATIVE;
			cnts.insets = new Insets(5, 10, 5, 5);
			newPanel.add(networkNumberLabel, cnts);

			cnts.weightx = 1;
			cnts.gridwidth = GridBagConstraints.REMAINDER;
			cnts.insets = new Insets(5, 5, 5, 10);
			newPanel.add(networkNumberField, cnts);

			cnts.weightx = 0;
			cnts.gridwidth = GridBagConstraints.RELATIVE;
			cnts.insets = new Insets(5, 10, 5, 5);
			newPanel.add(udpPortLabel, cnts);

			cnts.weightx = 1;
			cnts.gridwidth = GridBagConstraints.REMAINDER;
			cnts.insets = new Insets(5, 5, 5, 10);
			newPanel.add(udpPortField, cnts);
			newPanel.updateUI();
		}

		/**
		 * doClick is used as well as setSelected because only a click fires the action listeners
		 * that show the matching panel. A choice other than the device value selects Address, or
		 * Broadcast when the cached address equals the broadcast address.
		 */
		private void makeRecipientTypeSelection() {
			if (recipientChoiceStr.equals(RECIPIENT_CHOICE_VAL_DEVICE)) { // device-id
				choiceId.setSelected(true);
				choiceId.doClick();
			} else { // bacnet-address
				if (!ipAddrStr.equals(IP_ADDRESS_BROADCAST)) { // bacnet
																// address
					choiceAddress.setSelected(true);
					choiceAddress.doClick();
				} else { // bacnet broadcast
					choiceBroadcast.setSelected(true);
					choiceBroadcast.doClick();
				}
			}
		}

		/**
		 * Maps a network number to a broadcast kind: "0" gives local, "65535" gives global, and
		 * anything else, including empty text, gives remote. The new selection reaches
		 * updateBroadcastType through the combo box's action listener.
		 */
		private void makeBroadcastTypeSelection(String str) {
			if (str.equals(Integer.toString(NETWORK_NUMBER_LOW_LIMIT))) {
				broadcastTypeComboBox.setSelectedItem(BROADCAST_LOCAL);
			} else if (str.equals(Integer.toString(65535))) {
				broadcastTypeComboBox.setSelectedItem(BROADCAST_GLOBAL);
			} else {
				broadcastTypeComboBox.setSelectedItem(BROADCAST_REMOTE);
			}
		}

		private void broadcastTypeComboBox_actionPerformed(ActionEvent e) {
			updateBroadcastType();
		}

		/**
		 * The kind and broadcast address are written into the clone first, because the outer
		 * updateDataTypeChanges then copies from the clone into currentData.
		 */
		private void okButton_actionPerformed(ActionEvent e) {
			updateRecipientTypeSelection();
			updateDataTypeChanges(curStructDataType);
			this.setVisible(false);
			this.dispose();
		}

		private void cancelButton_actionPerformed(ActionEvent e) {
			// no dataType update
			this.setVisible(false);
			this.dispose();
		}

		/**
		 * The ID choice writes only element 106. Address and Broadcast both store the address
		 * choice value, and Broadcast also forces element 85 to the broadcast address, which is
		 * how a broadcast is recognised when the value is read back. An Address choice keeps
		 * whatever address the field holds.
		 */
		private void updateRecipientTypeSelection() {
			if (choiceId.isSelected() == true) { // id
				DataType dataType = curStructDataType
						.getDataType(106);
				dataType.setData(RECIPIENT_CHOICE_VAL_DEVICE);
			} else { // address
				DataType dataType = curStructDataType
						.getDataType(106);
				dataType.setData(RECIPIENT_CHOICE_VAL_ADDRESS);

				if (choiceBroadcast.isSelected() == true) { // broadcast
					// set broadcast address
					dataType = curStructDataType
							.getDataType(85);
					dataType.setData(IP_ADDRESS_BROADCAST);
				}
			}
		}

		/**
		 * Acts only while Broadcast is selected. Local and global write their fixed network number
		 * into the data type and the field, then lock the field. Remote unlocks the field and
		 * clears a leftover 0 or 65535, since both lie outside 1–65534. An empty network number
		 * then disables OK, for example right after switching from local to remote.
		 */
		private void updateBroadcastType() {
			if (choiceBroadcast.isSelected() == true) { // broadcast
				String type = ((String) broadcastTypeComboBox
						.getSelectedItem());
				if (type.equals(BROADCAST_LOCAL) == true) {
					DataType dataType = networkNumberField.getDataType();
					dataType.setData(Integer
							.toString(NETWORK_NUMBER_LOW_LIMIT));
					networkNumberField.setText(dataType.getData());
					networkNumberField.setEditable(false);
				} else {
					if (type.equals(BROADCAST_GLOBAL) == true) {
						DataType dataType = networkNumberField.getDataType();
						dataType.setData(Integer
								.toString(NETWORK_NUMBER_HIGH_LIMIT));
						networkNumberField.setText(dataType.getData());
						networkNumberField.setEditable(false);
					} else {
						networkNumberField.setEditable(true);
						if ((networkNumberField.getText()
								.equalsIgnoreCase(
										Integer.toString(NETWORK_NUMBER_HIGH_LIMIT)) == true)
								|| networkNumberField
										.getText()
										.equalsIgnoreCase(
												Integer.toString(NETWORK_NUMBER_LOW_LIMIT)) == true)
							networkNumberField.setText(EMPTY_STRING);
					}
				}
			}
			if (networkNumberField.getText().trim()
					.equalsIgnoreCase(EMPTY_STRING) == true)
				okButton.setEnabled(false);
		}

		/**
		 * Shows the ID panel. An empty device element in the clone is set to "0" and copied into
		 * the field.
		 */
		private void choiceId_actionPerformed(ActionEvent e) {
			if (this.activeRadioButton == this.choiceId)
				return;

			setActiveRightPanel(idPanel, true);
			if ((curStructDataType
					.getDataType(
							151)
					.getData()).equalsIgnoreCase(EMPTY_STRING) == true) {
				curStructDataType
						.getDataType(
								151)
						.setData(Integer.toString(DEFAULT_DATA_VAL_DEVICE_ID));
				deviceIdField.setText(curStructDataType
						.getDataType(
								151)
						.getData());
			}
			resetEmptyFields(idPanel);
			activeRadioButton = choiceId;
		}

		private void choiceAddress_actionPerformed(ActionEvent e) {
			if (this.activeRadioButton == this.choiceAddress)
				return;

			moveSharedComponents(broadcastPanel, addressPanel);
			setActiveRightPanel(addressPanel, true);
			if (ipAddrField.getText().equalsIgnoreCase(IP_ADDRESS_BROADCAST) == true)
				ipAddrField.setText(DEFAULT_DATA_VAL_IP_ADDRESS);
			if (networkNumberField.getText().equalsIgnoreCase(
					Integer.toString(NETWORK_NUMBER_HIGH_LIMIT)) == true)
				networkNumberField
						.setText(Integer.toString(DEFAULT_DATA_VAL_NETWORK_NUMBER));
			networkNumberField.setEditable(true);
			resetEmptyFields(addressPanel);
			activeRadioButton = choiceAddress;
		}

		/**
		 * Moves the shared rows here and lets the network number already in the field choose the
		 * broadcast kind. Through updateBroadcastType, that choice then fixes or unlocks the
		 * field.
		 */
		private void choiceBroadcast_actionPerformed(ActionEvent e) {
			if (this.activeRadioButton == this.choiceBroadcast)
				return;

			moveSharedComponents(addressPanel, broadcastPanel);
			setActiveRightPanel(broadcastPanel, true);
			makeBroadcastTypeSelection(networkNumberField.getText());
			resetEmptyFields(broadcastPanel);
			activeRadioButton = choiceBroadcast;
		}

		/**
		 * rightPanel holds one sub-panel at a time. emptyPanel below it takes weighty 1, so spare
		 * height goes under the sub-panel instead of spreading out its rows. Every call passes
		 * true.
		 */
		private void setActiveRightPanel(JPanel panel, boolean glueAtBottom) {
			rightPanel.removeAll();
			GridBagConstraints cnts = new GridBagConstraints();
			cnts.fill = GridBagConstraints.HORIZONTAL;
			cnts.weighty = 0;
			cnts.weightx = 1;
			cnts.gridwidth = GridBagConstraints.REMAINDER;
			rightPanel.add(panel, cnts);
			if (glueAtBottom == true) {
				cnts.fill = GridBagConstraints.BOTH;
				cnts.weighty = 1;
				rightPanel.add(emptyPanel, cnts);
			}
			rightPanel.updateUI();
		}

		/**
		 * Before a new panel is shown, each empty field whose parent is some panel other than the
		 * incoming one gets its default. For example, going from Address to ID with an empty
		 * network number: the field still sits in addressPanel, not idPanel, so it is set to "0".
		 * A field whose parent is the incoming panel, such as the shared rows just moved there,
		 * keeps its empty text.
		 */
		private void resetEmptyFields(JPanel panel) {
			if (deviceIdField.getText().trim().equalsIgnoreCase(EMPTY_STRING) == true)
				if (deviceIdField.getParent() != null /* not removed yet */
						&& !((JPanel) deviceIdField.getParent()).equals(panel) /*
																				 * will
																				 * be
																				 * added
																				 */)
					deviceIdField.setText(Integer.toString(0));

			if (networkNumberField.getText().trim().equalsIgnoreCase(EMPTY_STRING) == true)
				if (networkNumberField.getParent() != null /* not removed yet */
						&& !((JPanel) networkNumberField.getParent())
								.equals(panel) /* will be added */)
					networkNumberField.setText(Integer.toString(0));

			if (ipAddrField.getText().trim().equalsIgnoreCase(EMPTY_STRING) == true)
				if (ipAddrField.getParent() != null /* not removed yet */
						&& !((JPanel) ipAddrField.getParent()).equals(panel) /*
																				 * will
																				 * be
																				 * added
																				 */)
					ipAddrField.setText(DEFAULT_DATA_VAL_IP_ADDRESS);

			if (udpPortField.getText().trim().equalsIgnoreCase(EMPTY_STRING) == true)
				if (udpPortField.getParent() != null /* not removed yet */
						&& !((JPanel) udpPortField.getParent()).equals(panel) /*
																				 * will
																				 * be
																				 * added
																				 */)
					udpPortField
							.setText(Integer.toString(DEFAULT_DATA_VAL_UDP_PORT));
		}
	}

	/**
	 * Copies the values of the given data object into the current data,
	 * using default values for empty elements.
	 * 
	 * @param otherData
	 *            - The data object containing the new data values.
	 */
	public void updateDataTypeChanges(StructDataType otherData) {
		valField.setText(getBACnetRecipientString());

		// Update main struct element: recipient
		String recipient = otherData
				.getDataType(106)
				.getData();
		// Each element is read from otherData, replaced by its default when empty, and written
		// into the matching element of currentData; for example, an empty network number in the
		// dialog's clone is stored as "0". The text is compared with equals, so otherData's
		// elements must hold non-null text.
		if (recipient.equals(EMPTY_STRING) == true)
			recipient = DEFAULT_DATA_VAL_RECIPIENT_CHOICE;
		DataType dataType = currentData
				.getDataType(106);
		dataType.setData(recipient);

		// Update sub struct elements
		String deviceId = EMPTY_STRING;
		deviceId = otherData
				.getDataType(
						151)
				.getData();
		if (deviceId.equals(EMPTY_STRING) == true)
			deviceId = Integer.toString(DEFAULT_DATA_VAL_DEVICE_ID);
		dataType = currentData
				.getDataType(151);
		dataType.setData(deviceId);

		String networkNumber = EMPTY_STRING;
		networkNumber = otherData
				.getDataType(357)
				.getData();
		if (networkNumber.equals(EMPTY_STRING) == true)
			networkNumber = Integer
					.toString(DEFAULT_DATA_VAL_NETWORK_NUMBER);
		dataType = currentData
				.getDataType(357);
		dataType.setData(networkNumber);

		String ipAddr = EMPTY_STRING;
		ipAddr = otherData
				.getDataType(
						85)
				.getData();
		if (ipAddr.equals(EMPTY_STRING) == true) {
			ipAddr = DEFAULT_DATA_VAL_IP_ADDRESS;
		}
		dataType = currentData
				.getDataType(85);
		dataType.setData(ipAddr);

		String udp = EMPTY_STRING;
		udp = otherData.getDataType(360)
				.getData();
		if (udp.equals(EMPTY_STRING) == true)
			udp = Integer.toString(DEFAULT_DATA_VAL_UDP_PORT);
		dataType = currentData
				.getDataType(360);
		dataType.setData(udp);
	}

	/**
	 * Get one formatted String
	 */
	private String getBACnetRecipientString() {
		// The cached strings are refreshed from currentData first. If the choice is still empty,
		// all four fall back to defaults, which gives the device summary with "0".
		setStructElementStr();
		StringBuffer bacnetRecipientStr = new StringBuffer();

		if (recipientChoiceStr.equals(EMPTY_STRING))
			setStructElementDefaultVal();

		// A device choice with ID 12 gives the device label then ", 12". An address A with network
		// 3 gives "A, 3". The broadcast address with network 65535 gives the global label then ",
		// 65535".
		if (recipientChoiceStr.equals(RECIPIENT_CHOICE_VAL_DEVICE)) { // id
			bacnetRecipientStr
					.append(LangStringResources.getString("BACnetRecipient.dialog.tooltip.text.device") + 
							", " +
							deviceIdStr);
		} else { // address
			if (!ipAddrStr.equals(IP_ADDRESS_BROADCAST)) { // bacnet
															// address
				bacnetRecipientStr.append(ipAddrStr + ", " + networkNumberStr);
			} else { // bacnet broadcast
				String netWorkType = EMPTY_STRING;
				if (networkNumberStr
						.equals(Integer.toString(NETWORK_NUMBER_LOW_LIMIT))) {
					netWorkType = BROADCAST_LOCAL;
				} else if (networkNumberStr
						.equals(Integer.toString(NETWORK_NUMBER_HIGH_LIMIT))) {
					netWorkType = BROADCAST_GLOBAL;
				} else {
					netWorkType = BROADCAST_REMOTE;
				}
				bacnetRecipientStr.append(netWorkType + ", " + networkNumberStr);
			}
		}
		return bacnetRecipientStr.toString();
	}

	/**
	 * Element 360 is not cached, because the summary, tooltip and radio selection do not depend on
	 * the UDP port.
	 */
	private void setStructElementStr() {
		DataType dataType = currentData
				.getDataType(106);
		recipientChoiceStr = dataType.getData();

		dataType = currentData
				.getDataType(151);
		deviceIdStr = dataType.getData();

		dataType = currentData
				.getDataType(357);
		networkNumberStr = dataType.getData();

		dataType = currentData
				.getDataType(85);
		ipAddrStr = dataType.getData();
	}

	/**
	 * Used only when the choice element is empty; it changes the cached strings, not currentData.
	 */
	private void setStructElementDefaultVal() {
		recipientChoiceStr = DEFAULT_DATA_VAL_RECIPIENT_CHOICE;
		deviceIdStr = Integer.toString(DEFAULT_DATA_VAL_DEVICE_ID);
		networkNumberStr = Integer.toString(DEFAULT_DATA_VAL_NETWORK_NUMBER);
		ipAddrStr = DEFAULT_DATA_VAL_IP_ADDRESS;
	}
}
