/*
 * Swing panel that edits one notification recipient: the days and time window, who to notify, a
 * process id, confirmed or unconfirmed messages, and which event transitions to report. Data moves
 * between the controls and an eleven-element Struct whose element order is fixed by the ELEMENT_*
 * indexes. updateView decodes an existing Struct into the controls, and getRecipientData encodes
 * the controls back in the same order. The constructor builds and stacks the sub-panels, validates
 * once, attaches listeners and applies edit mode. validateItem reruns when the address editor,
 * radios or checkboxes fire, and enables Save only when every check passes.
 */
package com.rennovio.metasys.ui.component.notification;

import com.rennovio.domain.core.Bits;
import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.Time;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.type.BitsDataType;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.StructDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.ui.component.SlideControl;
import com.rennovio.metasys.ui.component.notification.address.RecipientsAddressEditor;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecipientDetails extends JCIVertFlowPanel implements ChildListener {

    /**
     * Monday-first positions 0 to 6 of the days in the valid-days bit string, the same order
     * buildValidDaysStructElement writes and updateValidDaysView reads, even though the UI lists
     * Sunday first.
     */
    private static final int DAY_FRIDAY_INDEX = 4;

    private static final int DAY_MONDAY_INDEX = 0;

    private static final int DAY_SATURDAY_INDEX = 5;

    private static final int DAY_SUNDAY_INDEX = 6;

    private static final int DAY_THURSDAY_INDEX = 3;

    private static final int DAY_TUESDAY_INDEX = 1;

    private static final int DAY_WEDNESDAY_INDEX = 2;

    /**
     * Four zero bytes, built in the static initializer; updateIPAddressView falls back to this
     * when the IP element it is given is null.
     */
    private static final StructElement defaultIpAddress;

    private static final StructElement defaultNetNum;

    private static final StructElement defaultOID;

    private static final StructElement defaultUDPPort;

    /**
     * Positions of the elements inside the recipient Struct: getRecipientData appends elements in
     * exactly this order, and updateView reads each one back by the same index from the
     * collection's array form.
     */
    private static final int ELEMENT_CHOICE = 3;

    private static final int ELEMENT_CONFIRMED = 9;

    /**
     * updateView rejects any Struct whose element count differs from this, and getRecipientData
     * uses it to presize its list.
     */
    private static final int ELEMENT_COUNT = 11;

    private static final int ELEMENT_FROMTIME = 1;

    private static final int ELEMENT_IP_ADDRESS = 6;

    private static final int ELEMENT_NET_NBR = 5;

    private static final int ELEMENT_OID = 4;

    private static final int ELEMENT_PROCESS_ID = 8;

    private static final int ELEMENT_TOTIME = 2;

    private static final int ELEMENT_TRANSITIONS = 10;

    private static final int ELEMENT_UDP_PORT = 7;

    private static final int ELEMENT_VALIDDAYS = 0;
    private static final Logger logger = LogManager.getLogger(StructDataType.class);

    private static final String NOTIFICATION_CHOICE_ADDRESS = "1";

    private static final String NOTIFICATION_CHOICE_MSTP = "2";

    private static final String NOTIFICATION_CHOICE_OID = "0";

    /**
     * Positions of the off-normal, fault and normal flags, matching transCheck1, transCheck2 and
     * transCheck3 and the bit order in the transitions element.
     */
    private static final int TO_FAULT_INDEX = 1;

    private static final int TO_NORMAL_INDEX = 2;

    private static final int TO_OFF_NORMAL_INDEX = 0;

    private RecipientsAddressEditor addressEditor = new RecipientsAddressEditor();

    private JPanel addressEditorPanel = new JPanel();

    private JPanel buttonPanel = new JPanel();

    private JButton cancelButton = new JButton();

    /**
     * Starts true, so any way of closing the dialog other than Save leaves getRecipientData
     * returning null; only saveButtonPressed clears it.
     */
    private boolean cancelled = true;

    private JPanel confirmedPanel = new JPanel();

    private JRadioButton confirmedRadio = new JRadioButton();

    private JPanel daysPanel = new JPanel();

    /**
     * When false, manageEditMode makes every input read-only, hides Save and relabels Cancel.
     */
    private boolean editMode = true;


    private JLabel errorLabel = new JLabel();

    private JPanel errorPanel = new JPanel();

    private JCheckBox fridayCheck = new JCheckBox();

    static {
        // Shared default elements, built once per class load.
        defaultIpAddress = new StructElement();

        defaultUDPPort = new StructElement();

        defaultNetNum = new StructElement();

        defaultOID = new StructElement();

        // Each address byte is held as an IntegerPointer inside the ValueList's unsigned-byte
        // list, the same shape buildIpAddressStructElement produces.
        IntegerPointer[] default_ip = new IntegerPointer[4];
        default_ip[0] = new IntegerPointer(new Integer(0));
        default_ip[1] = new IntegerPointer(new Integer(0));
        default_ip[2] = new IntegerPointer(new Integer(0));
        default_ip[3] = new IntegerPointer(new Integer(0));

        ValueList valueList = new ValueList();

        valueList.setUnsignedByte(default_ip);
        defaultIpAddress.setArray(valueList);

        LongPointer default_UDP = new LongPointer();

        // The same port literal that buildAddressEditorPanel falls back to when no UDP port is
        // passed.
        default_UDP.setValue(Long.valueOf("47808"));
        defaultUDPPort.setUnsignedLong(default_UDP);

        // The default net number comes from a resource string; if that string is not numeric,
        // Long.valueOf throws NumberFormatException and class initialization fails.
        default_UDP.setValue(Long.valueOf(LangStringResources.getString("Wizard.defaultNetNum")));
        defaultNetNum.setUnsignedLong(default_UDP);

        default_UDP.setValue(0L);
        defaultOID.setUnsignedLong(default_UDP);
    }

    private JCheckBox mondayCheck = new JCheckBox();

    private JCIVertFlowPanel optionsPanel = new JCIVertFlowPanel();

    private JTextField processEdit = new JTextField(3);

    private JPanel processIdPanel = new JPanel();

    private JCheckBox saturdayCheck = new JCheckBox();

    private JButton saveButton = new JButton();

    private JCheckBox sundayCheck = new JCheckBox();

    /**
     * Owning dialog, hidden and disposed by both Save and Cancel, so it must not be null when
     * either button is pressed.
     */
    private JDialog theDialog = null;

    private JCheckBox thursdayCheck = new JCheckBox();

    private JPanel timePanel = new JPanel();

    /**
     * Created in buildTimePanel; manageEditMode and both time methods dereference it, so
     * buildTimePanel must run before any of them.
     */
    private SlideControl timeSlider = null;

    private JCheckBox transCheck1 = new JCheckBox();

    private JCheckBox transCheck2 = new JCheckBox();

    private JCheckBox transCheck3 = new JCheckBox();

    private JPanel transitionsPanel = new JPanel();

    private JCheckBox tuesdayCheck = new JCheckBox();

    private JRadioButton unconfirmedRadio = new JRadioButton();

    private JCheckBox wednesdayCheck = new JCheckBox();

    /**
     * Passing -1 for netNum or udpPort selects the default value for that field.
     */
    public RecipientDetails(JDialog itemRef, boolean editMode, int netNum, int udpPort) {

        theDialog = itemRef;

        this.editMode = editMode;

        setBorder(BorderFactory.createEmptyBorder(10, 3, 3, 3));

        // Order matters: buildTimePanel fills timePanel before buildDaysPanel nests it, and
        // transitionsPanel and confirmedPanel are filled before buildOptionsPanel stacks them;
        // processIdPanel is the same object in both builder calls, so it can be nested before it
        // is filled.
        buildAddressEditorPanel(netNum, udpPort);
        buildProcessPanel();
        buildTimePanel();
        buildDaysPanel();
        buildConfirmedPanel();
        buildTransitionsPanel();
        buildOptionsPanel();
        buildButtonPanel();
        buildErrorPanel();

        // processIdPanel and timePanel appear only through addressEditorPanel and daysPanel, so
        // just five panels are stacked directly.
        addVertically(addressEditorPanel);

        addVertically(daysPanel);
        addVertically(optionsPanel);
        addVertically(errorPanel);
        addVertically(buttonPanel);

        // The first validation sets Save's enabled state from the defaults, before listeners
        // exist; manageEditMode then runs last so it can hide Save and lock controls after
        // everything is built.
        validateItem();
        setupListeners();
        manageEditMode();
    }

    protected void buildAddressEditorPanel(int netNum, int udpPort) {
        // -1 is the "not given" marker; in that case the literal 47808 is parsed as the port.
        addressEditor.getAddressModel().setUDPPort((udpPort != -1) ? udpPort :
                Integer.parseInt("47808"));

        // Integer.parseInt throws NumberFormatException if the resource text is not a whole
        // number, which fails the constructor.
        addressEditor.getAddressModel().setNetNumber((netNum != -1) ? netNum :
                Integer.parseInt(LangStringResources.getString("Wizard.defaultNetNum")));

        // Pushes the model values just set into the editor's visible fields.
        addressEditor.updateView();

        JLabel whoToNotifyLabel = new JLabel(
                LangStringResources.getString("Wizard.whoToNotify"));
        whoToNotifyLabel.setFont(UIManager.getFont("JCI.Bold"));
        whoToNotifyLabel.setOpaque(false);

        addressEditorPanel.setLayout(new BorderLayout());
        addressEditorPanel.setBorder(BorderFactory.createEtchedBorder());

        addressEditorPanel.add(whoToNotifyLabel, BorderLayout.NORTH);
        addressEditorPanel.add(addressEditor, BorderLayout.CENTER);
        addressEditorPanel.add(processIdPanel, BorderLayout.SOUTH);
    }

    protected void buildButtonPanel() {
        saveButton.setText(LangStringResources.getString("common.ok"));
        cancelButton.setText(LangStringResources.getString("Wizard.CancelButton"));
        buttonPanel.add(saveButton);
        buttonPanel.add(cancelButton);
    }

    /**
     * Maps the editor's current view to the choice enum: OID to "0", MSTP to "2", IP address or
     * broadcast to "1". Any exception, including the IllegalArgumentException for an unknown view,
     * is caught and logged, and null is returned, which makes getRecipientData return null.
     */
    private StructElement buildChoiceStructElement() {
        try {
            StructElement retVal = new StructElement();
            retVal.setEnum(new com.rennovio.domain.core.Enum());

            switch (addressEditor.getViewType()) {

            case OID:
                retVal.getEnum().setContent(NOTIFICATION_CHOICE_OID);
                break;

            case MSTP:
                retVal.getEnum().setContent(NOTIFICATION_CHOICE_MSTP);
                break;

            case IP_ADDRESS:
            case BROADCAST:
                retVal.getEnum().setContent(NOTIFICATION_CHOICE_ADDRESS);
                break;

            default:
                throw new IllegalArgumentException("Invalid view type: " + addressEditor.getViewType());
            }

            return retVal;
        }
        catch (Exception e) {
            logger.error("Exception in buildChoice of RecipientDetails.");
            return null;
        }
    }

    protected void buildConfirmedPanel() {
        JLabel confirmedLabel = new JLabel(
                LangStringResources.getString("NotificationWizard.MessageTypeLabel"));

        confirmedRadio.setText(LangStringResources.getString("Wizard.ConfirmedLabel"));
        unconfirmedRadio.setText(LangStringResources.getString("Wizard.UnConfirmedLabel"));

        confirmedPanel.add(confirmedLabel);
        confirmedPanel.add(confirmedRadio);
        confirmedPanel.add(unconfirmedRadio);

        // The group keeps the two radios mutually exclusive; confirmed is the initial selection.
        ButtonGroup confirmedButtons = new ButtonGroup();
        confirmedButtons.add(confirmedRadio);
        confirmedButtons.add(unconfirmedRadio);

        confirmedRadio.setSelected(true);
    }

    /**
     * Encodes the radio state as a single boolean: true when confirmed is selected, false
     * otherwise.
     */
    private StructElement buildConfirmedStructElement() {
        try {
            StructElement retVal = new StructElement();
            retVal.setBooleanVal(new BooleanPointer());

            if (confirmedRadio.isSelected()) {
                retVal.getBooleanVal().setValue(new Boolean(true));
            }
            else {
                retVal.getBooleanVal().setValue(new Boolean(false));
            }

            return retVal;
        }
        catch (Exception e) {
            logger.error("Exception in buildConfirmed of RecipientDetails.");
            return null;
        }
    }

    /**
     * Defaults to Monday through Friday checked. Sunday to Wednesday go in the west column and
     * Thursday to Saturday in the east, with the time slider panel underneath.
     */
    protected void buildDaysPanel() {
        daysPanel.setBorder(BorderFactory.createEtchedBorder());

        sundayCheck.setText(LangStringResources.getString("Wizard.SundayLabel"));
        mondayCheck.setText(LangStringResources.getString("Wizard.MondayLabel"));
        tuesdayCheck.setText(LangStringResources.getString("Wizard.TuesdayLabel"));
        wednesdayCheck.setText(LangStringResources.getString("Wizard.WednesdayLabel"));
        thursdayCheck.setText(LangStringResources.getString("Wizard.ThursdayLabel"));
        fridayCheck.setText(LangStringResources.getString("Wizard.FridayLabel"));
        saturdayCheck.setText(LangStringResources.getString("Wizard.SaturdayLabel"));

        sundayCheck.setSelected(false);
        mondayCheck.setSelected(true);
        tuesdayCheck.setSelected(true);
        wednesdayCheck.setSelected(true);
        thursdayCheck.setSelected(true);
        fridayCheck.setSelected(true);
        saturdayCheck.setSelected(false);

        JCIVertFlowPanel westPanel = new JCIVertFlowPanel();
        westPanel.addVertically(sundayCheck);
        westPanel.addVertically(mondayCheck);
        westPanel.addVertically(tuesdayCheck);
        westPanel.addVertically(wednesdayCheck);

        JCIVertFlowPanel eastPanel = new JCIVertFlowPanel();
        eastPanel.addVertically(thursdayCheck);
        eastPanel.addVertically(fridayCheck);
        eastPanel.addVertically(saturdayCheck);

        JLabel label = new JLabel(LangStringResources.getString("NotificationWizard.WhenToNotify"));
        label.setFont(UIManager.getFont("JCI.Bold"));
        label.setOpaque(false);

        daysPanel.setLayout(new BorderLayout());
        daysPanel.add(label, BorderLayout.NORTH);
        daysPanel.add(westPanel, BorderLayout.WEST);
        daysPanel.add(eastPanel, BorderLayout.EAST);
        daysPanel.add(timePanel, BorderLayout.SOUTH);
    }

    protected void buildErrorPanel() {
        // Text is set by the validate methods and cleared by validateItem when all checks pass.
        errorLabel.setForeground(Color.red);
        errorPanel.add(errorLabel);
    }


    private StructElement buildIpAddressStructElement() {
        StructElement datumElement = new StructElement();

        IntegerPointer[] ip = new IntegerPointer[4];
        ip[0] = new IntegerPointer(Integer.valueOf(addressEditor.getAddressModel().getAddress()[0] & 0x00000000FF));
        ip[1] = new IntegerPointer(Integer.valueOf(addressEditor.getAddressModel().getAddress()[1] & 0x00000000FF));
        ip[2] = new IntegerPointer(Integer.valueOf(addressEditor.getAddressModel().getAddress()[2] & 0x00000000FF));
        ip[3] = new IntegerPointer(Integer.valueOf(addressEditor.getAddressModel().getAddress()[3] & 0x00000000FF));

        ValueList vl = new ValueList();
        vl.setUnsignedByte(ip);
        datumElement.setArray(vl);

        return datumElement;
    }

    /**
     * Stores the model's net number as an unsigned short, with no range check here; validateNetNum
     * only screens out the Integer.MIN_VALUE marker.
     */
    private StructElement buildNetNumStructElement() {
        IntegerPointer netNum = new IntegerPointer();
        netNum.setValue(addressEditor.getAddressModel().getNetNumber());

        StructElement retVal = new StructElement();

        retVal.setUnsignedShort(netNum);

        return retVal;
    }

    /**
     * Copies the model's OID into an unsigned-long element whatever the current view, so the
     * Struct always carries all address fields.
     */
    private StructElement buildOidStructElement() {
        LongPointer oid = new LongPointer();
        oid.setValue(addressEditor.getAddressModel().getOID());
        StructElement retVal = new StructElement();
        retVal.setUnsignedLong(oid);

        return retVal;
    }

    protected void buildOptionsPanel() {
        optionsPanel.setBorder(BorderFactory.createEtchedBorder());

        optionsPanel.addVertically(transitionsPanel);
        optionsPanel.addVertically(confirmedPanel);
    }

    /**
     * Parses the process id text as a Long; empty or non-numeric text throws
     * NumberFormatException, which is caught and turns into null, making getRecipientData return
     * null.
     */
    private StructElement buildProcessIdStructElement() {
        try {
            Long processIdValue = new Long(processEdit.getText());
            LongPointer processId = new LongPointer();
            processId.setValue(processIdValue);
            StructElement retVal = new StructElement();
            retVal.setUnsignedLong(processId);
            return retVal;
        }
        catch (Exception e) {
            logger.error("Exception in buildProcessId of RecipientDetails.");
            return null;
        }
    }

    protected void buildProcessPanel() {
        processEdit.setMinimumSize(new Dimension(225, 21));
        processEdit.setPreferredSize(new Dimension(225, 21));
        // The numeric document is installed before the initial text is set, so "0" goes into the
        // document that validateProcessId and updateProcessIdView later cast to
        // NumericValidationDocument.
        processEdit.setDocument(new NumericValidationDocument(this,
                3));
        processEdit.setText("0");

        JLabel processLabel = new JLabel(
                LangStringResources.getString("Wizard.processidLabel"));
        processLabel.setLabelFor(processEdit);
        processIdPanel.add(processLabel);
        processIdPanel.add(processEdit);
    }

    /**
     * The slider starts at 06 to 18 hours, built with the locale's time delimiter so it matches
     * the format the time methods expect.
     */
    protected void buildTimePanel() {
        timeSlider = new SlideControl("06" + DateUtil.getTimeFormatDelim() + "00",
                "18" + DateUtil.getTimeFormatDelim() + "00",
                LangStringResources.getString("Wizard.startstopLabel"), Color.green);
        timeSlider.setPreferredSize(new Dimension(450, 80));
        timeSlider.setMinimumSize(new Dimension(450, 80));

        timePanel.setLayout(new BorderLayout());
        timePanel.add(timeSlider, BorderLayout.CENTER);
    }

    private ArrayList<StructElement> buildTimesStructElements() {
        try {
            StructElement startTimeStruct = new StructElement();
            StructElement endTimeStruct = new StructElement();
            String startTimeStructText;
            String endTimeStructText;

            // The start time covers the whole first minute, the end time the whole last minute
            if (!DateUtil.getTimeFormatDelim().equals(":")) {
                startTimeStructText = WizardUtil.formatUITime(timeSlider.getStartTime());
                endTimeStructText = WizardUtil.formatUITime(timeSlider.getEndTime());
                startTimeStructText += ".00.00";
                endTimeStructText += ".59.99";
            }
            else {
                startTimeStructText = WizardUtil.formatTime(timeSlider.getStartTime());
                endTimeStructText = WizardUtil.formatTime(timeSlider.getEndTime());
                endTimeStructText = endTimeStructText.replace("*.*", "59.99");
                startTimeStructText = startTimeStructText.replace("*.*",
                        "00.00");
            }


            startTimeStruct.setTime(startTimeStructText);
            endTimeStruct.setTime(endTimeStructText);

            ArrayList<StructElement> tempList = new ArrayList<StructElement>(2);
            tempList.add(startTimeStruct);
            tempList.add(endTimeStruct);
            return tempList;
        }
        catch (Exception e) {
            logger.error("Exception in buildTimes of RecipientDetails.");
            return null;
        }
    }

    protected void buildTransitionsPanel() {
        JPanel check_box_panel = new JPanel();
        // The inner panel keeps the three checkboxes on one row beside the label.
        check_box_panel.add(transCheck1);
        check_box_panel.add(transCheck2);
        check_box_panel.add(transCheck3);

        transCheck1.setText(LangStringResources.getString("Wizard.OffNormalLabel"));
        transCheck2.setText(LangStringResources.getString("Wizard.FaultLabel"));
        transCheck3.setText(LangStringResources.getString("Wizard.NormalLabel"));

        // All three transitions start checked.
        transCheck1.setSelected(true);
        transCheck2.setSelected(true);
        transCheck3.setSelected(true);

        JLabel label = new JLabel(LangStringResources.getString("NotificationWizard.transLabel"));
        transitionsPanel.add(label);
        transitionsPanel.add(check_box_panel);
    }

    /**
     * Builds a three-character bit string in off-normal, fault, normal order; for example only
     * fault checked gives "010". parseTransitions reads the bits back in the same order.
     */
    private StructElement buildTransitionsStructElement() {
        try {
            String bitsToSet = "";
            bitsToSet += getBitChar(transCheck1.isSelected());
            bitsToSet += getBitChar(transCheck2.isSelected());
            bitsToSet += getBitChar(transCheck3.isSelected());
            Bits bitsField = new Bits();
            bitsField.setContents(bitsToSet);
            StructElement retVal = new StructElement();
            retVal.setBits(bitsField);
            return retVal;
        }
        catch (Exception e) {
            logger.error("Exception in buildTransitions of RecipientDetails.");
            return null;
        }
    }

    /**
     * Stores the model's UDP port as an unsigned short, whatever the current view.
     */
    private StructElement buildUDPPortStructElement() {
        IntegerPointer udpPort = new IntegerPointer();
        udpPort.setValue(addressEditor.getAddressModel().getUDPPort());

        StructElement retVal = new StructElement();

        retVal.setUnsignedShort(udpPort);

        return retVal;
    }

    /**
     * Builds a seven-character bit string, Monday first and Sunday last; the default
     * Monday-to-Friday selection gives "1111100".
     */
    private StructElement buildValidDaysStructElement() {
        try {
            String bitsToSet = "";

            bitsToSet += getBitChar(mondayCheck.isSelected());
            bitsToSet += getBitChar(tuesdayCheck.isSelected());
            bitsToSet += getBitChar(wednesdayCheck.isSelected());
            bitsToSet += getBitChar(thursdayCheck.isSelected());
            bitsToSet += getBitChar(fridayCheck.isSelected());
            bitsToSet += getBitChar(saturdayCheck.isSelected());
            bitsToSet += getBitChar(sundayCheck.isSelected());

            Bits bitsField = new Bits();
            bitsField.setContents(bitsToSet);

            StructElement retVal = new StructElement();
            retVal.setBits(bitsField);

            return retVal;
        }
        catch (Exception e) {
            logger.error("Exception in buildValidDays of RecipientDetails.");
            return null;
        }
    }

    /**
     * Leaves cancelled true and closes the dialog, so the caller sees cancelled() true and
     * getRecipientData returns null.
     */
    void cancelButtonPressed() {
        cancelled = true;
        theDialog.setVisible(false);
        theDialog.dispose();
    }

    public boolean cancelled() {
        return cancelled;
    }

    /**
     * Maps a checkbox state to the character used in the bit strings.
     */
    private char getBitChar(boolean isChecked) {
        return isChecked ? '1' : '0';
    }

    /**
     * Builds the Struct in ELEMENT_* order: valid days, two times, choice, OID, net number, IP
     * address, UDP port, process id, confirmed, transitions. The four address elements are always
     * written, whichever view is chosen. Returns null when the dialog was cancelled or any builder
     * returns null, so a caller never gets a partial Struct.
     */
    public Struct getRecipientData() {
        if (cancelled)
            return null;

        StructElement childAt;

        // An ArrayList keeps insertion order, which updateView relies on when it indexes the
        // collection's array.
        Collection<StructElement> elements = new ArrayList<StructElement>(ELEMENT_COUNT);

        childAt = buildValidDaysStructElement();

        if (childAt == null)
            return null;

        elements.add(childAt);

        ArrayList<StructElement> times = buildTimesStructElements();

        if (times == null)
            return null;

        // The times builder contributes two elements, so indexes 1 and 2 are both filled here.
        elements.addAll(times);

        childAt = buildChoiceStructElement();

        if (childAt == null)
            return null;

        elements.add(childAt);

        childAt = buildOidStructElement();

        if (childAt == null)
            return null;

        elements.add(childAt);

        childAt = buildNetNumStructElement();

        if (childAt == null)
            return null;

        elements.add(childAt);

        childAt = buildIpAddressStructElement();

        if (childAt == null)
            return null;

        elements.add(childAt);

        childAt = buildUDPPortStructElement();

        if (childAt == null)
            return null;

        elements.add(childAt);

        childAt = buildProcessIdStructElement();

        if (childAt == null)
            return null;

        elements.add(childAt);

        childAt = buildConfirmedStructElement();

        if (childAt == null)
            return null;

        elements.add(childAt);

        childAt = buildTransitionsStructElement();

        if (childAt == null)
            return null;

        elements.add(childAt);

        Struct struct1 = new Struct();

        struct1.setStructElement(elements);

        return struct1;
    }

    /**
     * With Save hidden in view-only mode, the dialog can only be closed through Done, which goes
     * through cancelButtonPressed and leaves cancelled true.
     */
    private void manageEditMode() {
        saveButton.setVisible(editMode);
        processEdit.setEditable(editMode);

        addressEditor.setIPAddressFieldsEnabled(editMode);

        addressEditor.setEditable(editMode);
        processEdit.setEditable(editMode);
        transCheck1.setEnabled(editMode);
        transCheck2.setEnabled(editMode);
        transCheck3.setEnabled(editMode);
        sundayCheck.setEnabled(editMode);
        mondayCheck.setEnabled(editMode);
        tuesdayCheck.setEnabled(editMode);
        wednesdayCheck.setEnabled(editMode);
        thursdayCheck.setEnabled(editMode);
        fridayCheck.setEnabled(editMode);
        saturdayCheck.setEnabled(editMode);
        sundayCheck.setEnabled(editMode);
        confirmedRadio.setEnabled(editMode);
        unconfirmedRadio.setEnabled(editMode);
        timeSlider.setEnabled(editMode);

        if (!editMode) {
            cancelButton.setText(LangStringResources.getString("Wizard.DoneButton"));
        }
    }

    /**
     * Returns false so validateItem can pass the result straight through.
     */
    private boolean notifyInvalid() {
        saveButton.setEnabled(false);
        return false;
    }

    /**
     * Returns true so validateItem can pass the result straight through.
     */
    private boolean notifyValid() {
        saveButton.setEnabled(true);
        return true;
    }

    /**
     * Decodes the Bits through the data type factory into a list of booleans and applies the first
     * three to the transition checkboxes in off-normal, fault, normal order. Null input, null
     * bits, a list of fewer than three, or any exception such as a failed cast gives false; extra
     * bits are ignored.
     */
    private boolean parseTransitions(StructElement pElement) {
        try {
            if (pElement == null)
                return false;

            Bits bits = pElement.getBits();

            if (bits == null)
                return false;

            Data data = new Data();
            data.setBits(bits);

            List<Boolean> bitList = ((BitsDataType) DataTypeFactory.getDataType(data)).getBitValues();
            if (bitList == null)
                return false;

            if (bitList.size() < 3) {
                return false;
            }

            transCheck1.setSelected(bitList.get(0));
            transCheck2.setSelected(bitList.get(1));
            transCheck3.setSelected(bitList.get(2));
            return true;
        }
        catch (Exception e) {
            logger.error("Exception in parseTransitions of RecipientDetails.");
            return false;
        }
    }

    /**
     * Only path that clears cancelled, so getRecipientData returns data only after Save.
     */
    protected void saveButtonPressed() {
        cancelled = false;
        theDialog.setVisible(false);
        theDialog.dispose();
    }

    /**
     * Every checkbox, both radios and the address editor rerun validateItem so Save tracks the
     * current state; Save and Cancel close the dialog.
     */
    private void setupListeners() {
        addressEditor.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                validateItem();
            }
        });

        confirmedRadio.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                validateItem();
            }
        });

        unconfirmedRadio.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                validateItem();
            }
        });
        saveButton.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                saveButtonPressed();
            }
        });
        cancelButton.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                cancelButtonPressed();
            }
        });
        transCheck3.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                validateItem();
            }
        });
        transCheck2.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                validateItem();
            }
        });
        transCheck1.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                validateItem();
            }
        });

        sundayCheck.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                validateItem();
            }
        });
        mondayCheck.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                validateItem();
            }
        });
        tuesdayCheck.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                validateItem();
            }
        });
        wednesdayCheck.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                validateItem();
            }
        });
        thursdayCheck.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                validateItem();
            }
        });
        fridayCheck.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                validateItem();
            }
        });
        saturdayCheck.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                validateItem();
            }
        });
    }

    /**
     * Flips the address editor to the view named by the enum content: "1" selects IP address, "0"
     * OID and "2" MSTP. Broadcast is never selected here; updateIPAddressView, which runs later in
     * updateView, switches to it. Null input, a null enum or unknown content gives false.
     */
    private boolean updateChoiceView(StructElement pElement) {
        try {
            if (pElement == null) {
                return false;
            }

            com.rennovio.domain.core.Enum e = pElement.getEnum();
            if (e == null) {
                return false;
            }

            else if (e.getContent().equals(NOTIFICATION_CHOICE_ADDRESS))
            {
                addressEditor.flipToViewType(RecipientsAddressEditor.ViewTypes.IP_ADDRESS);
            }
            else if (e.getContent().equals(NOTIFICATION_CHOICE_OID))
            {
                addressEditor.flipToViewType(RecipientsAddressEditor.ViewTypes.OID);
            }
            else if (e.getContent().equals(NOTIFICATION_CHOICE_MSTP))
            {
                addressEditor.flipToViewType(RecipientsAddressEditor.ViewTypes.MSTP);
            }
            else {
                return false;
            }
            return true;
        }
        catch (Exception e) {
            logger.error("Exception in parseChoice of RecipientDetails.");
            return false;
        }
    }

    /**
     * Sets both radios from the boolean; a null value inside the pointer throws on unboxing, which
     * is caught and gives false.
     */
    private boolean updateConfirmedView(StructElement pElement) {
        try {
            if (pElement == null) {
                return false;
            }

            BooleanPointer b = pElement.getBooleanVal();
            if (b == null) {
                return false;
            }

            if (b.getValue()) {
                confirmedRadio.setSelected(true);
                unconfirmedRadio.setSelected(false);
            }
            else {
                confirmedRadio.setSelected(false);
                unconfirmedRadio.setSelected(true);
            }
            return true;
        }
        catch (Exception e) {
            logger.error("Exception in parseConfirmed of RecipientDetails.");
            return false;
        }
    }

    /**
     * Writes the four bytes straight into the model's address array, masking each to its low eight
     * bits. A null element falls back to the zero default rather than failing. The broadcast
     * switch only happens when updateChoiceView has already selected the IP view, which is why
     * updateView decodes the choice before the address. An array shorter than four throws out of
     * this method, as it has no catch.
     */
    private boolean updateIPAddressView(StructElement pElement) {
        ValueList vl = null;

        if (pElement == null) {
            vl = defaultIpAddress.getArray();
        }

        else {
            vl = pElement.getArray();
            if (vl == null) {
                return false;
            }
        }

        IntegerPointer[] ip = vl.getUnsignedByte();

        addressEditor.getAddressModel().getAddress()[0] = (byte) (ip[0].getValue().intValue() & 0x00000000FF);
        addressEditor.getAddressModel().getAddress()[1] = (byte) (ip[1].getValue().intValue() & 0x00000000FF);
        addressEditor.getAddressModel().getAddress()[2] = (byte) (ip[2].getValue().intValue() & 0x00000000FF);
        addressEditor.getAddressModel().getAddress()[3] = (byte) (ip[3].getValue().intValue() & 0x00000000FF);

        // 255.255.255.255 means a broadcast recipient
        if (addressEditor.getViewType() == RecipientsAddressEditor.ViewTypes.IP_ADDRESS
                && ip[0].getValue().intValue() == 255 && ip[1].getValue().intValue() == 255
                && ip[2].getValue().intValue() == 255 && ip[3].getValue().intValue() == 255) {
            addressEditor.flipToViewType(RecipientsAddressEditor.ViewTypes.BROADCAST);
        }

        return true;
    }

    /**
     * Copies the unsigned-short net number into the model; null element or value gives false.
     */
    private boolean updateNetNumView(StructElement pElement) {
        if (pElement == null) {
            return false;
        }

        IntegerPointer netNum = pElement.getUnsignedShort();
        if (netNum == null) {
            return false;
        }

        addressEditor.getAddressModel().setNetNumber(netNum.getValue());

        return true;
    }






    /**
     * Copies the unsigned-long OID into the model; null element or value gives false.
     */
    private boolean updateOidView(StructElement pElement) {
        if (pElement == null) {
            return false;
        }

        LongPointer myOid = pElement.getUnsignedLong();

        if (myOid == null) {
            return false;
        }

        addressEditor.getAddressModel().setOID(myOid.getValue());

        return true;
    }

    /**
     * The cast requires the document installed by buildProcessPanel; a different document type
     * throws ClassCastException, caught here as false.
     */
    private boolean updateProcessIdView(StructElement pElement) {
        try {
            if (pElement == null) {
                return false;
            }

            LongPointer val = pElement.getUnsignedLong();
            if (val == null)
                return false;

            ((NumericValidationDocument) processEdit.getDocument()).setForcingNewValue(true);
            processEdit.setText(val.getValue().toString());

            ((NumericValidationDocument) processEdit.getDocument()).setForcingNewValue(true);
            return true;
        }
        catch (Exception e) {
            logger.error("Exception in parseProcessId of RecipientDetails.");
            return false;
        }
    }

    /**
     * A stored time of "*.*.*.*" means no limit, so the slider falls back to 0:0 for the start and
     * 23:59 for the end; any other time is converted with formatUITime. Missing elements give
     * false, and a null Time inside an element throws, caught as false.
     */
    private boolean updateTimesView(StructElement pStartElem, StructElement pEndElem) {
        try {
            String timeFormatDelim = DateUtil.getTimeFormatDelim();

            if (pStartElem == null) {
                return false;
            }
            if (pEndElem == null) {
                return false;
            }

            Time startTime = pStartElem.getTime();
            Time endTime = pEndElem.getTime();

            String endTimeDefault = "23" + timeFormatDelim + "59";
            String startTimeDefault = "0" + timeFormatDelim + "0";

            if (!endTime.getTime().equalsIgnoreCase("*.*.*.*")) {
                endTimeDefault = WizardUtil.formatUITime(endTime.getTime());
            }
            if (!startTime.getTime().equalsIgnoreCase("*.*.*.*")) {
                startTimeDefault = WizardUtil.formatUITime(startTime.getTime());
            }

            timeSlider.setStartTime(startTimeDefault);
            timeSlider.setEndTime(endTimeDefault);

            return true;
        }
        catch (Exception e) {
            logger.error("Exception in parseTimes of RecipientDetails.");
            return false;
        }
    }

    /**
     * Copies the unsigned-short UDP port into the model; null element or value gives false.
     */
    private boolean updateUDPPortView(StructElement pElement) {
        if (pElement == null) {
            return false;
        }

        IntegerPointer udpPort = pElement.getUnsignedShort();
        if (udpPort == null) {
            return false;
        }

        addressEditor.getAddressModel().setUDPPort(udpPort.getValue());
        return true;
    }

    /**
     * ChildListener callback that reruns the full validation.
     */
    @Override
    public void updateValidation() {
        validateItem();
    }

    /**
     * Applies the first seven bits to the day checkboxes Monday first, the order
     * buildValidDaysStructElement writes. Fewer than seven bits, null input or any exception gives
     * false.
     */
    private boolean updateValidDaysView(StructElement pElement) {
        try {
            if (pElement == null) {
                return false;
            }

            Bits bits = pElement.getBits();

            if (bits == null)
                return false;

            Data data = new Data();
            data.setBits(bits);

            List<Boolean> bitList = ((BitsDataType) DataTypeFactory.getDataType(data)).getBitValues();
            if (bitList == null)
                return false;

            if (bitList.size() < 7) {
                return false;
            }

            mondayCheck.setSelected(bitList.get(0));
            tuesdayCheck.setSelected(bitList.get(1));
            wednesdayCheck.setSelected(bitList.get(2));
            thursdayCheck.setSelected(bitList.get(3));
            fridayCheck.setSelected(bitList.get(4));
            saturdayCheck.setSelected(bitList.get(5));
            sundayCheck.setSelected(bitList.get(6));
            return true;
        }
        catch (Exception e) {
            logger.error("Exception in parseValidDays of RecipientDetails.");
            return false;
        }
    }

    /**
     * Requires exactly eleven elements and decodes each by its ELEMENT_* index, stopping at the
     * first failure. Controls already updated before a failure keep their new values. The address
     * fields are written into the model directly, so the final addressEditor.updateView is what
     * shows them in the editor.
     */
    public boolean updateView(Struct pStruct) {
        if (pStruct == null) {
            return false;
        }

        Collection<StructElement> pages = pStruct.getStructElement();
        if (pages == null) {
            return false;
        }

        if (pages.size() != ELEMENT_COUNT) {
            return false;
        }

        if (!updateValidDaysView((StructElement) pages.toArray()[ELEMENT_VALIDDAYS]))
            return false;

        if (!updateTimesView((StructElement) pages.toArray()[ELEMENT_FROMTIME], (StructElement) pages.toArray()[ELEMENT_TOTIME]))
            return false;

        if (!updateChoiceView((StructElement) pages.toArray()[ELEMENT_CHOICE]))
            return false;
        if (!updateOidView((StructElement) pages.toArray()[ELEMENT_OID]))
            return false;
        if (!updateNetNumView((StructElement) pages.toArray()[ELEMENT_NET_NBR]))
            return false;
        if (!updateIPAddressView((StructElement) pages.toArray()[ELEMENT_IP_ADDRESS]))
            return false;
        if (!updateUDPPortView((StructElement) pages.toArray()[ELEMENT_UDP_PORT]))
            return false;
        if (!updateProcessIdView((StructElement) pages.toArray()[ELEMENT_PROCESS_ID]))
            return false;

        if (!updateConfirmedView((StructElement) pages.toArray()[ELEMENT_CONFIRMED]))
            return false;

        if (!parseTransitions((StructElement) pages.toArray()[ELEMENT_TRANSITIONS]))
            return false;

        addressEditor.updateView();
        return true;
    }

    /**
     * Passes when at least one day is checked; otherwise sets the days error message.
     */
    private boolean validateDays() {
        if (sundayCheck.isSelected()) {
            return true;
        }

        if (mondayCheck.isSelected()) {
            return true;
        }

        if (tuesdayCheck.isSelected()) {
            return true;
        }

        if (wednesdayCheck.isSelected()) {
            return true;
        }

        if (thursdayCheck.isSelected()) {
            return true;
        }

        if (fridayCheck.isSelected()) {
            return true;
        }

        if (saturdayCheck.isSelected()) {
            return true;
        }

        errorLabel.setText(LangStringResources.getString("NotificationWizard.invalidDays"));

        return false;
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, so the error label shows
     * only that check's message. Only when all pass is the label cleared and Save enabled. The
     * boolean result is also returned to callers.
     */
    @Override
    public boolean validateItem() {
        if (!validateDays()) {
            return notifyInvalid();
        }
        if (!validateUDPPort()) {
            return notifyInvalid();
        }
        if (!validateOid()) {
            return notifyInvalid();
        }
        if (!validateNetNum()) {
            return notifyInvalid();
        }
        if (!validateProcessId()) {
            return notifyInvalid();
        }
        if (!validateTransitions()) {
            return notifyInvalid();
        }

        errorLabel.setText("");
        return notifyValid();
    }

    /**
     * Only IP, broadcast and MSTP views use a net number, so other views pass. Any value other
     * than the marker is accepted.
     */
    private boolean validateNetNum() {
        if (!(addressEditor.getViewType() == RecipientsAddressEditor.ViewTypes.IP_ADDRESS
                || addressEditor.getViewType() == RecipientsAddressEditor.ViewTypes.BROADCAST ||
                addressEditor.getViewType() == RecipientsAddressEditor.ViewTypes.MSTP)) {
            return true;
        }

        // Integer.MIN_VALUE marks an invalid entry in the address model
        if (addressEditor.getAddressModel().getNetNumber() != Integer.MIN_VALUE) {
            return true;
        }

        errorLabel.setText(LangStringResources.getString("NotificationWizard.invalidNetNum"));

        return false;
    }

    /**
     * Only the OID view is checked, using the same Integer.MIN_VALUE marker as the other address
     * fields.
     */
    private boolean validateOid() {
        if (addressEditor.getViewType() == RecipientsAddressEditor.ViewTypes.OID) {
            if (addressEditor.getAddressModel().getOID() == Integer.MIN_VALUE) {
                errorLabel.setText(LangStringResources.getString("NotificationWizard.invalidOid"));
                return false;
            }
        }
        return true;
    }

    /**
     * Delegates the range check to the numeric document and sets the process id error message on
     * failure.
     */
    private boolean validateProcessId() {
        boolean result = ((NumericValidationDocument) processEdit.getDocument()).isValidProcessIdValue(
                processEdit.getText());

        if (!result) {
            errorLabel.setText(LangStringResources.getString("NotificationWizard.invalidProcessId"));
        }

        return result;
    }

    private boolean validateTransitions() {
        if (transCheck1.isSelected()) {
            return true;
        }

        if (transCheck2.isSelected()) {
            return true;
        }

        if (transCheck3.isSelected()) {
            return true;
        }

        errorLabel.setText(LangStringResources.getString("NotificationWizard.invalidTrans"));

        return false;
    }

    /**
     * Only IP and broadcast views use a UDP port, so MSTP and OID pass; otherwise any value other
     * than Integer.MIN_VALUE is accepted.
     */
    private boolean validateUDPPort() {
        if (!(addressEditor.getViewType() == RecipientsAddressEditor.ViewTypes.IP_ADDRESS ||
                addressEditor.getViewType() == RecipientsAddressEditor.ViewTypes.BROADCAST)) {
            return true;
        }

        if (addressEditor.getAddressModel().getUDPPort() != Integer.MIN_VALUE) {
            return true;
        }

        errorLabel.setText(LangStringResources.getString("NotificationWizard.invalidudp"));

        return false;
    }
}
