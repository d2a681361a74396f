package com.rennovio.metasys.ui.component.notification.address;

import com.rennovio.framework.i18n.LangStringResources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * This is a GUI input component for editing a recipient address
 *
 * @see RecipientsAddressModel
 */
public class RecipientsAddressEditor
    extends JPanel {

    /**
     * Indexes of the three broadcast types in the broadcast type combo box.
     */
    private static final int BROADCAST_GLOBAL = 2;
    /**
     * The combo box items are added as Local, Remote, Global, so these indexes must follow that
     * order. BROADCAST_LOCAL is also written to the model as the local net number 0.
     */
    private static final int BROADCAST_LOCAL = 0;
    private static final int BROADCAST_REMOTE = 1;

    /**
     * Upper limit for a byte value.
     */
    private static final int UPPER_LIMIT_BYTE = 255;

    /**
     * Upper limit for an object identifier
     */
    private static final int UPPER_LIMIT_OID = 4194302;

    /**
     * Upper limit for a word value (unsigned short).
     */
    private static final int UPPER_LIMIT_WORD = 65535;
    /**
     * The registered action listeners.
     */
    private ArrayList<ActionListener> actionListeners = new ArrayList<ActionListener>();
    /**
     * The current model instance.
     */
    private RecipientsAddressModel addressModel = new RecipientsAddressModel();
    /**
     * Radio button for choosing broadcast.
     */
    private JRadioButton broadcastButton;
    /**
     * Combo box for the broadcast type.
     */
    private JComboBox broadcastTypesCombobox = new JComboBox();
    /**
     * The choice panel holding the view choices.
     */
    private JPanel choicePanel;
    /**
     * When true, don't update the model based on events.
     */
    private boolean deferUpdate;
    /**
     * The anchoring panel for the scroll pane.
     */
    private JPanel editorAnchorPanel;
    /**
     * The view panel. This panel holds it's own layout panel to manage the
     * permutations of fields. It should allow the panel to grow.
     */
    private JPanel editorPanel;
    /**
     * The editor scroll panel.
     */
    private JScrollPane editorScrollPane;
    /**
     * Radio button for local IP address.
     */
    private JRadioButton ipAddressButton;
    /**
     * Text fields for IP address octets.
     */
    private JTextField ipAddressField1, ipAddressField2, ipAddressField3, ipAddressField4;
    /**
     * Radio button for local MSTP address.
     */
    private JRadioButton mstpAddressButton;
    /**
     * Text field for the network number.
     */
    private JTextField netNumField;
    /**
     * Radio button for OID
     */
    private JRadioButton oidButton;
    /**
     * Text field for the object identifier.
     */
    private JTextField oidField;
    /**
     * Temporary holder for the remembered address when switching views.
     */
    private byte[] rememberedIPAddress = new byte[4];
    /**
     * Temporary holder for the remembered net number when switching views.
     */
    private int rememberedNetNum;
    /**
     * Text field for the UDP port.
     */
    private JTextField udpField;
    /**
     * Current view type.
     */
    private ViewTypes viewType = ViewTypes.IP_ADDRESS;

    /**
     * Constructs a AddressEditor.
     */
    public RecipientsAddressEditor() {
        // buildView ends by flipping to the IP address view, so a new editor opens on that view.
        buildView();
    }

    /**
     * Constructs a new AddressEditor with the given model.
     *
     * @param model The model for this editor.
     */
    public RecipientsAddressEditor(RecipientsAddressModel model) {
        // The model must be set before buildView, because building the view reads the model to
        // fill the fields and remember the address.
        setAddressModel(model);
        buildView();
    }

    /**
     * Adds an ActionListener to the editor.
     *
     * @param listener  the ActionListener to be added.
     */
    public void addActionListener(ActionListener listener) {
        // A listener added twice is kept once, so it is notified once per change.
        if (!actionListeners.contains(listener)) {
            actionListeners.add(listener);
        }
    }

    /**
     * Initializes the GUI components for a broadcast mode in the edit pane.
     */
    protected void buildBroadcastView() {
        // Each label is tied to its field with setLabelFor so it stays linked to that field for
        // keyboard and accessibility use.
        JLabel broadcastTypeLabel = new JLabel(LangStringResources.getString("Wizard.broadcastTypeLabel"));
        broadcastTypeLabel.setLabelFor(broadcastTypesCombobox);
        JLabel netNumLabel = new JLabel (LangStringResources.getString("Wizard.netnumLabel"));
        netNumLabel.setLabelFor(netNumField);
        JLabel udpLabel = new JLabel(LangStringResources.getString("Wizard.udpLabel"));
        udpLabel.setLabelFor(udpField);
        layoutEditorFields(
            editorPanel,
            new JComponent[] {broadcastTypeLabel, broadcastTypesCombobox, netNumLabel, netNumField, udpLabel, udpField});
        // Selecting the combo entry here can fire BroadcastTypesItemListener. Unless an update is
        // deferred, that listener writes a net number back into the model.
        updateBroadcastType();
    }

    /**
     * Initializes the GUI components for choosing the type of Address in the choice panel.
     */
    protected void buildChoicePanel() {
        // The listeners attached here flip the view on a user click. updateChoiceView selects
        // buttons while deferUpdate is set, so those selections are ignored.
        oidButton = new JRadioButton(LangStringResources.getString("Wizard.oidLabel"));
        oidButton.addActionListener(new ChoiceButtonActionListener(ViewTypes.OID));
        ipAddressButton = new JRadioButton(LangStringResources.getString("Wizard.ipaddressLabel"));
        ipAddressButton.setSelected(true);
        ipAddressButton.addActionListener(new ChoiceButtonActionListener(ViewTypes.IP_ADDRESS));
        broadcastButton = new JRadioButton(LangStringResources.getString("Wizard.broadcastLabel"));
        broadcastButton.addActionListener(new ChoiceButtonActionListener(ViewTypes.BROADCAST));
        mstpAddressButton = new JRadioButton(LangStringResources.getString("Wizard.mstpLabel"));
        mstpAddressButton.addActionListener(new ChoiceButtonActionListener(ViewTypes.MSTP));
        // Putting the buttons in one group keeps exactly one address type selected.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(oidButton);
        buttonGroup.add(ipAddressButton);
        buttonGroup.add(broadcastButton);
        buttonGroup.add(mstpAddressButton);
        choicePanel = new JPanel();
        choicePanel.setLayout(new GridLayout(4, 1));
        choicePanel.add(oidButton);
        choicePanel.add(ipAddressButton);
        choicePanel.add(broadcastButton);
        choicePanel.add(mstpAddressButton);
    }

    /**
     * Initializes all the text fields for the GUI components.
     */
    protected void buildFields() {
        // The column counts only set preferred widths. The range limits come from the documents
        // set below.
        ipAddressField1 = new JTextField(3);
        ipAddressField2 = new JTextField(3);
        ipAddressField3 = new JTextField(3);
        ipAddressField4 = new JTextField(3);
        oidField = new JTextField(12);
        netNumField = new JTextField(5);
        udpField = new JTextField(5);
        // Each field gets a new document, so the update listener must be added after setDocument.
        // A listener added to the old document would never hear edits.
        ipAddressField1.setDocument(new NumericConstraintDocument(0, UPPER_LIMIT_BYTE));
        ipAddressField1.getDocument().addDocumentListener(new UpdateModelDocumentListener());
        ipAddressField2.setDocument(new NumericConstraintDocument(0, UPPER_LIMIT_BYTE));
        ipAddressField2.getDocument().addDocumentListener(new UpdateModelDocumentListener());
        ipAddressField3.setDocument(new NumericConstraintDocument(0, UPPER_LIMIT_BYTE));
        ipAddressField3.getDocument().addDocumentListener(new UpdateModelDocumentListener());
        ipAddressField4.setDocument(new NumericConstraintDocument(0, UPPER_LIMIT_BYTE));
        ipAddressField4.getDocument().addDocumentListener(new UpdateModelDocumentListener());
        oidField.setDocument(new NumericConstraintDocument(0, UPPER_LIMIT_OID));
        oidField.getDocument().addDocumentListener(new UpdateModelDocumentListener());
        netNumField.setDocument(new NumericConstraintDocument(0, UPPER_LIMIT_WORD));
        netNumField.getDocument().addDocumentListener(new UpdateModelDocumentListener());
        udpField.setDocument(new NumericConstraintDocument(0, UPPER_LIMIT_WORD));
        udpField.getDocument().addDocumentListener(new UpdateModelDocumentListener());
        // Items must be added in the order given by the BROADCAST_* index constants.
        broadcastTypesCombobox.addItem("Local");
        broadcastTypesCombobox.addItem("Remote");
        broadcastTypesCombobox.addItem("Global");
        broadcastTypesCombobox.addItemListener(new BroadcastTypesItemListener());
    }

    /**
     * Initializes the GUI components for a IP Address mode in the edit pane.
     */
    protected void buildIPAddressView() {
        JLabel ipAddressLabel = new JLabel(LangStringResources.getString("Wizard.ipaddressLabel"));
        JPanel ipAddressPanel = new JPanel();
        // Zero gaps keep the four octet fields and their dot labels packed together on one line.
        ipAddressPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        ipAddressPanel.add(ipAddressField1);
        ipAddressPanel.add(new JLabel("."));
        ipAddressPanel.add(ipAddressField2);
        ipAddressPanel.add(new JLabel("."));
        ipAddressPanel.add(ipAddressField3);
        ipAddressPanel.add(new JLabel("."));
        ipAddressPanel.add(ipAddressField4);
        ipAddressLabel.setLabelFor(ipAddressPanel);
        JLabel netNumLabel = new JLabel (LangStringResources.getString("Wizard.netnumLabel"));
        netNumLabel.setLabelFor(netNumField);
        JLabel udpLabel = new JLabel(LangStringResources.getString("Wizard.udpLabel"));
        udpLabel.setLabelFor(udpField);
        layoutEditorFields(editorPanel, new JComponent[] {ipAddressLabel, ipAddressPanel, netNumLabel, netNumField, udpLabel, udpField});
        updateBroadcastType();
    }

    /**
     * Initializes the GUI components for a MS/TP Address mode in the edit pane.
     */
    protected void buildMSTPView() {
        // The MS/TP view reuses the first octet field as its address field, so the field can hold
        // 0..255.
        JLabel mastAddressLabel = new JLabel(LangStringResources.getString("Wizard.AddressLabel"));
        mastAddressLabel.setLabelFor(ipAddressField1);
        JLabel netNumLabel = new JLabel(LangStringResources.getString("Wizard.netnumLabel"));
        netNumLabel.setLabelFor(netNumField);
        layoutEditorFields(editorPanel, new JComponent[] { mastAddressLabel, ipAddressField1, netNumLabel, netNumField });
        updateBroadcastType();
    }

    /**
     * Initializes the GUI components for an OID mode in the edit pane.
     */
    protected void buildOIDView() {
        JLabel oidLabel = new JLabel(LangStringResources.getString("Wizard.deviceOidLabel"));
        oidLabel.setLabelFor(oidField);
        // updateBroadcastType is not called here, so the combo box is left as it was.
        layoutEditorFields(editorPanel, new JComponent[] {oidLabel, oidField});
    }

    /**
     * Initializes the GUI components in the edit pane.
     */
    protected void buildView() {
        buildChoicePanel();
        buildFields();
        editorPanel = new JPanel();
        editorPanel.setLayout(new BorderLayout());
        editorAnchorPanel = new JPanel();
        // With a null layout the editor panel gets no size of its own. flipToViewType sets it to
        // its preferred size after each rebuild.
        editorAnchorPanel.setLayout(null);
        editorAnchorPanel.add(editorPanel);
        // The fixed width of 320 and the height of the choice column give the scroll pane its
        // scrolling extent.
        editorAnchorPanel.setPreferredSize(new Dimension(320, (int)choicePanel.getPreferredSize().getHeight()));
        editorScrollPane = new JScrollPane(editorAnchorPanel);
        setLayout(new BorderLayout(2, 0));
        add(new JScrollPane(choicePanel), BorderLayout.WEST);
        add(editorScrollPane, BorderLayout.CENTER);
        // updateView runs before the first flip so the fields hold the model's values when the
        // flip remembers them.
        updateView();
        flipToViewType(ViewTypes.IP_ADDRESS);
    }

    /**
     * Fires an ActionEvent to all of the ActionListeners of the AddressEditor.
     */
    protected void fireActionPerformed() {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Recipients Editor Changed");
        // Listeners must not add or remove listeners from inside actionPerformed. Changing the
        // list during this loop would make the iterator throw.
        Iterator<ActionListener> iterator = actionListeners.iterator();
        while (iterator.hasNext()) {
            ActionListener listener = iterator.next();
            listener.actionPerformed(e);
        }
    }

    /**
     * Replaces the edit pane GUI components with the GUI components for the
     * view type specified.
     *
     * @param viewType  the view type for the choice
     */
    public void flipToViewType(ViewTypes viewType) {
        // The first switch saves what the outgoing view owns. The second switch writes the
        // incoming view's values into the model, so the save must come first. On the first call
        // the current and target views are both IP_ADDRESS, so this just remembers the model's own
        // address.
        switch (this.viewType) {
        case OID:
            break;
        case IP_ADDRESS:
            // All four octets are copied by value because the model array is changed in place when
            // another view is shown.
            rememberedIPAddress[0] = getAddressModel().getAddress()[0];
            rememberedIPAddress[1] = getAddressModel().getAddress()[1];
            rememberedIPAddress[2] = getAddressModel().getAddress()[2];
            rememberedIPAddress[3] = getAddressModel().getAddress()[3];
            rememberedNetNum = getAddressModel().getNetNumber();
            break;
        case MSTP:
            // MS/TP keeps only the last octet, so the other three remembered octets are left as
            // they were.
            rememberedIPAddress[3] = getAddressModel().getAddress()[3];
            rememberedNetNum = getAddressModel().getNetNumber();
            break;
        case BROADCAST:
            rememberedNetNum = getAddressModel().getNetNumber();
            break;
        default:
            throw new IllegalArgumentException("Invalid view type: " + this.viewType);
        }
        switch (viewType) {
        case OID:
            buildOIDView();
            break;
        case IP_ADDRESS:
            if (rememberedIPAddress != null) {
                getAddressModel().getAddress()[0] = rememberedIPAddress[0];
                getAddressModel().getAddress()[1] = rememberedIPAddress[1];
                getAddressModel().getAddress()[2] = rememberedIPAddress[2];
                getAddressModel().getAddress()[3] = rememberedIPAddress[3];
            }
            buildIPAddressView();
            break;
        case MSTP:
            // The address array returned by the model is written in place, so these changes show
            // in the model straight away.
            getAddressModel().getAddress()[0] = 0;
            getAddressModel().getAddress()[1] = 0;
            getAddressModel().getAddress()[2] = 0;
            getAddressModel().getAddress()[3] = rememberedIPAddress[3];
            buildMSTPView();
            break;
        case BROADCAST:
            // Broadcast sets every octet to 0xFF. Leaving broadcast for the IP view restores the
            // octets remembered earlier.
            getAddressModel().getAddress()[0] = (byte)0xFF;
            getAddressModel().getAddress()[1] = (byte)0xFF;
            getAddressModel().getAddress()[2] = (byte)0xFF;
            getAddressModel().getAddress()[3] = (byte)0xFF;
            buildBroadcastView();
            break;
        default:
            throw new IllegalArgumentException("Unhandled view type: " + viewType);
        }
        // The view type is recorded only after building succeeds. An invalid type throws before
        // any state changes.
        this.viewType = viewType;
        // The anchor panel has a null layout, so without this explicit size the rebuilt editor
        // panel would not show.
        editorPanel.setSize(new Dimension(
            (int)editorPanel.getPreferredSize().getWidth(),
            (int)editorPanel.getPreferredSize().getHeight()));
        editorScrollPane.revalidate();
        editorScrollPane.repaint();
        // updateView refreshes the fields from the updated model under deferUpdate. Without it,
        // their text changes would write half-built values back into the model.
        updateView();
    }

    /**
     * Gets the AddressModel.
     *
     * @return the current AddressModel which is available for editing.
     */
    public RecipientsAddressModel getAddressModel() {
        return addressModel;
    }

    /**
     * Returns the type of AddressModel this view displays.
     *
     * @return the current view type.
     */
    public ViewTypes getViewType() {
        return viewType;
    }

    /**
     * Arranges the GUI components in a property editor style within the given
     * panel.
     *
     * @param editorPanel  the panel to arrange the fields into.
     * @param fields       the fields to layout in the view
     */
    protected void layoutEditorFields(JPanel editorPanel, JComponent[] fields) {
        // The panel is cleared each time, so the components from the previous view are replaced,
        // not appended.
        editorPanel.removeAll();
        editorPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        for (int i = 0; i < fields.length; i++) {
            JComponent field = fields[i];
            JPanel paddingPanel = new JPanel();
            paddingPanel.setLayout(new BorderLayout());
            paddingPanel.add(field, BorderLayout.CENTER);
            // Fields come in label/value pairs, and each even index starts a new row. The default
            // gridy is RELATIVE (-1), so the first increment gives row 0. A label therefore sits
            // at (0, row) and its value at (1, row).
            if (i % 2 == 0) {
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy++;
                // The wider right inset on labels separates them from their value column.
                paddingPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 8));
            } else {
                gridBagConstraints.gridx++;
                paddingPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
            }
            editorPanel.add(paddingPanel, gridBagConstraints);
        }
    }

    /**
     * Parses the given JTextField and returns the value typed.
     *
     * @param textField   the text field to parse
     * @param defaultVal  the default to return if the text field is not set.
     * @return the value of the text field.
     */
    protected long parseNumericField(JTextField textField, long defaultVal) {
        // A blank field gives the default. Text that is not a number would throw
        // NumberFormatException, which NumericConstraintDocument prevents by rejecting such
        // inserts.
        String text = textField.getText().trim();
        if (text.isEmpty()) {
            return defaultVal;
        }
        return Long.parseLong(text);
    }

    /**
     * Removes an ActionListener from the editor.
     *
     * @param listener the listener to remove.
     */
    public void removeActionListener(ActionListener listener) {
        actionListeners.remove(listener);
    }

    /**
     * Sets the AddressModel for this instance. This is the model that
     * provides all information to the GUI editor.
     *
     * @param model  the AddressModel for this editor.
     */
    public void setAddressModel(RecipientsAddressModel model) {
        this.addressModel = model;
    }

    /**
     * Sets whether the editor is in editable mode or not.
     *
     * @param isEditable true if the GUI is in editable mode, false if
     * otherwise.
     */
    public void setEditable(boolean isEditable) {
        // setEditable affects the octet, OID, net number and UDP fields and then the panel itself.
        ipAddressField1.setEditable(isEditable);
        ipAddressField2.setEditable(isEditable);
        ipAddressField3.setEditable(isEditable);
        ipAddressField4.setEditable(isEditable);
        oidField.setEditable(isEditable);
        netNumField.setEditable(isEditable);
        udpField.setEditable(isEditable);
        setEnabled(isEditable);
    }

    /**
     * Enables or disables all of the text fields for the IP address octets.
     *
     * @param enabled true to enable the text fields, false to disable them.
     */
    public void setIPAddressFieldsEnabled(boolean enabled) {
        ipAddressField1.setEnabled(enabled);
        ipAddressField2.setEnabled(enabled);
        ipAddressField3.setEnabled(enabled);
        ipAddressField4.setEnabled(enabled);
    }

    /**
     * Updates the broadcast type combo box to match the model's net number.
     */
    protected void updateBroadcastType() {
        // Net number 0 means local and 0xFFFF means global. Anything else, including UNDEFINED,
        // selects Remote. Only Remote leaves the net number field editable.
        if (getAddressModel().getNetNumber() == 0) {
            broadcastTypesCombobox.setSelectedIndex(BROADCAST_LOCAL);
            netNumField.setEnabled(false);
        } else if (getAddressModel().getNetNumber() == 0xFFFF) {
            broadcastTypesCombobox.setSelectedIndex(BROADCAST_GLOBAL);
            netNumField.setEnabled(false);
        } else {
            broadcastTypesCombobox.setSelectedIndex(BROADCAST_REMOTE);
            netNumField.setEnabled(true);
        }
    }

    /**
     * Updates the choice radio buttons to match the current view type.
     */
    private void updateChoiceView() {
        switch (viewType) {
        case OID:
            oidButton.setSelected(true);
            break;
        case IP_ADDRESS:
            ipAddressButton.setSelected(true);
            break;
        case MSTP:
            mstpAddressButton.setSelected(true);
            break;
        case BROADCAST:
            broadcastButton.setSelected(true);
            break;
        default:
            throw new IllegalArgumentException("Invalid view type: " + viewType);
        }
    }

    /**
     * Updates the IP address text fields to match the current model.
     */
    protected void updateIPAddressView() {
        // The mask turns a signed byte into 0..255. For example, (byte)0xFF is -1 and shows as
        // 255.
        ipAddressField1.setText(String.valueOf((int)getAddressModel().getAddress()[0] & 0xFF));
        ipAddressField2.setText(String.valueOf((int)getAddressModel().getAddress()[1] & 0xFF));
        ipAddressField3.setText(String.valueOf((int)getAddressModel().getAddress()[2] & 0xFF));
        ipAddressField4.setText(String.valueOf((int)getAddressModel().getAddress()[3] & 0xFF));
    }

    /**
     * Sets the AddressModel to match the fields in the GUI. This method is
     * called after every keystroke in the edit fields.
     */
    protected void updateModel() {
        // deferUpdate is set while writing the model. The finally block clears it even when
        // parsing throws, so later edits are not ignored for good.
        deferUpdate = true;
        try {
            // Every field is read on each keystroke whatever the view. Blank octets become 0,
            // while other blank fields become UNDEFINED.
            getAddressModel().getAddress()[0] = (byte)(parseNumericField(ipAddressField1, 0) & 0xFF);
            getAddressModel().getAddress()[1] = (byte)(parseNumericField(ipAddressField2, 0) & 0xFF);
            getAddressModel().getAddress()[2] = (byte)(parseNumericField(ipAddressField3, 0) & 0xFF);
            getAddressModel().getAddress()[3] = (byte)(parseNumericField(ipAddressField4, 0) & 0xFF);
            if (getViewType() == ViewTypes.MSTP) {
                getAddressModel().getAddress()[0] = 0;
                getAddressModel().getAddress()[3] = (byte)(parseNumericField(ipAddressField1, 0) & 0xFF);
            }
            // The casts cannot overflow because the documents limit these fields to 0..65535.
            getAddressModel().setNetNumber((int)parseNumericField(netNumField, RecipientsAddressModel.UNDEFINED));
            getAddressModel().setUDPPort((int)parseNumericField(udpField, RecipientsAddressModel.UNDEFINED));
            getAddressModel().setOID(parseNumericField(oidField, RecipientsAddressModel.UNDEFINED));
        } finally {
            deferUpdate = false;
        }
    }

    /**
     * Updates the MS/TP address text fields to match the current model.
     */
    protected void updateMSTPAddressView() {
        if (getViewType() == ViewTypes.MSTP) {
            ipAddressField1.setText(String.valueOf((int)getAddressModel().getAddress()[3] & 0xFF));
        }
    }

    /**
     * Updates the net number text fields to match the current model.
     */
    protected void updateNetNumView() {
        // UNDEFINED shows as an empty field, so it never appears as text.
        if (getAddressModel().getNetNumber() != RecipientsAddressModel.UNDEFINED) {
            netNumField.setText(String.valueOf(getAddressModel().getNetNumber()));
        } else {
            netNumField.setText("");
        }
        // The field is first enabled and then narrowed. In broadcast view only the Remote type
        // allows a net number to be typed.
        netNumField.setEnabled(true);
        if (getViewType() == ViewTypes.BROADCAST) {
            netNumField.setEnabled(broadcastTypesCombobox.getSelectedIndex() == BROADCAST_REMOTE);
        } else {
            updateBroadcastType();
        }
    }

    /**
     * Updates the OID text fields to match the current model.
     */
    protected void updateOIDView() {
        if (getAddressModel().getOID() != RecipientsAddressModel.UNDEFINED) {
            oidField.setText(String.valueOf(getAddressModel().getOID()));
        } else {
            oidField.setText("");
        }
    }

    /**
     * Updates the UDP port text fields to match the current model.
     */
    protected void updateUDPPortView() {
        if (getAddressModel().getUDPPort() != RecipientsAddressModel.UNDEFINED) {
            udpField.setText(String.valueOf(getAddressModel().getUDPPort()));
        } else {
            udpField.setText("");
        }
    }

    /**
     * Synchronizes the view with the model. This method is called to update
     * the GUI to match the current model.
     */
    public void updateView() {
        // setText fires remove and insert events on each field. Setting deferUpdate stops those
        // events from writing partial text into the model and from notifying listeners.
        deferUpdate = true;
        try {
            // The buttons are selected first while updates are deferred. Their action listeners
            // then do nothing, and this avoids flipping the view again.
            updateChoiceView();
            updateOIDView();
            updateIPAddressView();
            updateMSTPAddressView();
            updateNetNumView();
            updateUDPPortView();
        } finally {
            deferUpdate = false;
        }
    }

    /**
     * Simple enum to indicate the possible views of the AddressModel
     */
    public enum ViewTypes { BROADCAST, IP_ADDRESS, MSTP, OID};

    /**
     * We have listeners on all the fields. We have to defer updates to
     * the model if any fields are modified while the view is being updated.
     */
    private final class UpdateModelDocumentListener
        implements DocumentListener {

        @Override
        public void changedUpdate(DocumentEvent e) {
            update();
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            update();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            update();
        }

        /**
         * Document events while the view is being filled are ignored. Only user edits update the
         * model and notify listeners.
         */
        protected void update() {
            if (!deferUpdate) {
                updateModel();
                fireActionPerformed();
            }
        }
    }

    /**
     * This is a document for use in a text field. It only allows inserting a
     * number within a specified min and max value.
     */
    protected class NumericConstraintDocument
        extends PlainDocument {
        /**
         * The maximum allowable value for this field.
         */
        private long maxValue;
        /**
         * The minimum allowable value for this field.
         */
        private long minValue;

        /**
         * Constructs a NumericConstraintDocument with the given minimum and
         * maximum values.
         *
         * @param min  the minimum value for this document
         * @param max  the maximum value for this document
         */
        public NumericConstraintDocument(long min, long max) {
            setMinValue(min);
            setMaxValue(max);
        }

        /**
         * Returns the maximum value for this field.
         *
         * @return the maximum value for this function.
         */
        public long getMaxValue() {
            return maxValue;
        }

        /**
         * Returns the minimum value for this field.
         *
         * @return the minimum value for this function.
         */
        public long getMinValue() {
            return minValue;
        }

        /**
         * Constrains values inserted into the field to values between the
         * minimum and maximum values.
         *
         * @param offset locator for where to insert the text.
         * @param insertText the string to insert at offset.
         * @param attributes attributes of inserted content.
         */
        public void insertString(int offset, String insertText, AttributeSet attributes)
            throws BadLocationException {
            // The whole resulting text is checked, not just the insert. For example, with "25" and
            // a limit of 255, typing "6" gives "256", which is rejected. A leading "-" alone fails
            // to parse and is rejected.
            StringBuilder previousText = new StringBuilder(getText(0, getLength()));
            previousText.insert(offset, insertText);
            if (isInRange(previousText.toString())) {
                // Only inserts are checked. Deleting can leave the field empty, which
                // parseNumericField treats as the default.
                super.insertString(offset, insertText, attributes);
            }
        }

        /**
         * Returns true if the given string represents a value between the
         * minimum and maximum values.
         *
         * @param text  the text to test if is in range.
         * @return true if the text is in range, false if otherwise.
         */
        protected boolean isInRange(String text) {
            // Leading zeros parse normally, so "007" is accepted as 7.
            try {
                long value = Long.parseLong(text);
                if (value < getMinValue() || value > getMaxValue()) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
            return true;
        }

        /**
         * Sets the maximum allowed value for the field.
         *
         * @param l  the new maximum value for the field.
         */
        public void setMaxValue(long l) {
            maxValue = l;
        }

        /**
         * Sets the minimum allowed value for the field.
         *
         * @param l  the new minimum value for the field.
         */
        public void setMinValue(long l) {
            minValue = l;
        }
    }

    /**
     * Switches the editor to a particular view type when its choice button is pushed.
     */
    private final class ChoiceButtonActionListener
        implements ActionListener {
        private ViewTypes viewType;

        /**
         * Constructs a ChoiceButtonActionListener for a particular address type choice button
         *
         * @param viewType the type of view for the choice button
         */
        public ChoiceButtonActionListener(ViewTypes viewType) {
            setViewType(viewType);
        }

        /**
         * Switch view types when a choice button is pushed
         */
        public void actionPerformed(ActionEvent e) {
            // Clicks made while the view is syncing the buttons are ignored, so the view is not
            // flipped again.
            if (!deferUpdate) {
                flipToViewType(getViewType());
                fireActionPerformed();
            }
        }

        /**
         * Gets the ViewType attribute of the ChoiceButtonActionListener.
         */
        public ViewTypes getViewType() {
            return viewType;
        }

        /**
         * Sets the ViewType attribute of the ChoiceButtonActionListener
         *
         * @param viewType the type of view this should switch to
         */
        public void setViewType(ViewTypes viewType) {
            this.viewType = viewType;
        }
    }

    /**
     * BroadcastTypesItemListener is a combo box item listener that is
     * alerted when the broadcast type combobox is changed, allowing
     * the editor and model to be updated
     */
    private final class BroadcastTypesItemListener
        implements ItemListener {

        /**
         * When the combobox is changed, update the entire view.
         */
        public void itemStateChanged(ItemEvent e) {
            // Deselect events are skipped so each change of broadcast type is handled once.
            if (e.getStateChange() == ItemEvent.SELECTED && !deferUpdate) {
                switch (broadcastTypesCombobox.getSelectedIndex()) {
                case BROADCAST_LOCAL:
                    getAddressModel().setNetNumber(BROADCAST_LOCAL);
                    break;
                case BROADCAST_REMOTE:
                    // The Remote type restores the net number saved when the last view was left,
                    // which may be UNDEFINED.
                    getAddressModel().setNetNumber(rememberedNetNum);
                    break;
                case BROADCAST_GLOBAL:
                    getAddressModel().setNetNumber(0xFFFF);
                    break;
                }
                updateView();
                fireActionPerformed();
            }
        }
    }
}
