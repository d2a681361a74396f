package com.rennovio.metasys.ui.component.eeo;

import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.getpropertylist.Property;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.domain.util.NMToken;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;
import com.rennovio.metasys.ui.component.notification.NumericValidationDocument;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Panel that lets the user pick an input reference, a delay time and an event type, and shows the
 * parameter sub-panel for the chosen type. It reports validation to its parent and writes its
 * values into the EEOViewModel.
 */
public class EventParamsPanel extends JCIVertFlowPanel implements ChildListener, ModelListener {
    // Error text style
    private static final Font TEXTFONT = new Font("SansSerif", Font.PLAIN, 12);
    private static final Insets TEXTINSETS = new Insets(10, 10, 10, 10);
    private static final int TEXTCOLUMNS = 40;

    private Dimension floatValueDim = new Dimension(200, 20);

    /**
     * The following enum class establishes values for the event type.
     */
    public enum EventType {
        /**
         * The integers match the value passed to WizardUtil.getEnumString(167, n) for each radio
         * label and the values setEventType accepts. DEFAULT (-1) means no radio is selected, and
         * validateItem and setParams check for it as "less than zero".
         */
        BIT(0),
        COSTATE(1),
        COVALUE(2),
        COMMANDFAILURE(3),
        /**
         * The lowercase l is part of the constant name and is used that way everywhere. Renaming
         * it means changing every reference.
         */
        FLOATINGlIMIT(4),
        OUTOFRANGE(5),
        UNSIGNEDRANGE(11),
        DOUBLEOUTOFRANGE(14),
        SIGNEDOUTOFRANGE(15),
        UNSIGNEDOUTOFRANGE(16),
        COCHARACTERSTRING(17),
        DEFAULT(-1);

        private int intVal;

        private EventType(int val) {
            this.intVal = val;
        }

        public int getValue() {
            return intVal;
        }
    }

    // Current label "look"
    private Font labelFont = new Font("Dialog", Font.BOLD, 14);

    private JPanel inputRefPanel = new JPanel();
    private BorderLayout inputRefLayout = new BorderLayout();
    private JLabel inputRefLabel = new JLabel();
    private JLabel inputRefAttrLabel = new JLabel();
    private JPanel inputRefValuePanel = new JPanel();
    private BorderLayout inputRefValuePanelLayout = new BorderLayout();
    private JLabel inputRefObjRef = new JLabel();
    private JComboBox<Property> inputRefPropsList = new JComboBox<Property>();
    private JButton inputRefSelectButton = new JButton();

    private JPanel errorPanel = new JPanel();
    private JTextArea errorText = new JTextArea();

    private JPanel delayPanel = new JPanel();
    private BorderLayout delayLayout = new BorderLayout();
    private JLabel delayLabel = new JLabel();
    private JTextField delayValue = new JTextField();

    private JLabel eventTypeLabel = new JLabel();
    private JPanel eventTypePanel = new JPanel();
    private BorderLayout eventTypeLayout = new BorderLayout();
    private JCIVertFlowPanel eventTypeEast = new JCIVertFlowPanel(false);
    private JCIVertFlowPanel eventTypeWest = new JCIVertFlowPanel(false);
    private ButtonGroup eventTypeButtonGroup = new ButtonGroup();
    private JRadioButton coBitStringRadio = new JRadioButton();
    private JRadioButton coStateRadio = new JRadioButton();
    private JRadioButton coValueRadio = new JRadioButton();
    private JRadioButton outOfRangeRadio = new JRadioButton();
    private JRadioButton floatingLimitRadio = new JRadioButton();
    private JRadioButton commandFailureRadio = new JRadioButton();
    private JRadioButton signedoutofrangeRadio = new JRadioButton();
    private JRadioButton unsignedoutofrangeRadio = new JRadioButton();
    private JRadioButton unsignedrangeRadio = new JRadioButton();
    private JRadioButton doubleoutofrangeRadio = new JRadioButton();
    private JRadioButton coCharacterStringRadio = new JRadioButton();

    private JPanel eventParametersPanel = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();


    // The attribute id should always be set in view mode but
    // could be null if in edit mode and the point doesn't have an
    // attribute property selected.
    private Integer inputRefAttrId = null;

    // Reference to model to update values.
    private EEOViewModel theModel = null;

    // Reference to parent panel
    private ChildListener myParent = null;

    // View or edit mode
    private boolean editMode = false;
    // True if current service mode is config or user is
    // configuring a notification class to override
    // control behavior.
    private boolean configuring = false;

    // The object in title of page
    private String reference = null;

    // Used to keep panels in each event on page.
    private EventType prevEventType = EventType.DEFAULT;

    // The selected property of the Input Reference.  This
    // property will be cached in the view mode and
    // returned when it is requested; otherwise, the
    // selected property is returned in edit mode.
    private Property cachedInputRefProp = null;


    /**
     * The following function is used to construct an EventParamsPanel using the
     * following properties: myParent - reference to parent panel editMode -
     * boolean value which indicates whether to view or edit configuration
     * parameters configuring - boolean value which indicates whether user is
     * configuring/editing the event
     */
    public EventParamsPanel(ChildListener myParent, String reference, boolean editMode, boolean configuring) {

        super(false);

        this.configuring = configuring;
        this.editMode = editMode;
        this.reference = reference;
        this.myParent = myParent;

        // Input Reference panel
        inputRefLabel.setFont(labelFont);
        inputRefLabel.setText(LangStringResources.getString("eeo.inputreference.label"));
        inputRefObjRef.setToolTipText("");
        inputRefObjRef.setText("");
        inputRefAttrLabel.setText(LangStringResources.getString("eeo.inputreference.empty"));
        inputRefSelectButton.setMargin(new Insets(2, 2, 2, 2));
        inputRefSelectButton.setText(LangStringResources.getString("ButtonTextField.dots"));

        inputRefValuePanelLayout.setHgap(20);
        inputRefValuePanel.setLayout(inputRefValuePanelLayout);
        inputRefValuePanel.add(inputRefObjRef, BorderLayout.WEST);
        if (editMode) {
            // In edit mode the attribute is chosen from a combo box. In view mode a read-only
            // label shows it. Only the component added here is visible, but both fields always
            // exist.
            inputRefValuePanel.add(inputRefPropsList, BorderLayout.CENTER);
        } else {
            inputRefValuePanel.add(inputRefAttrLabel, BorderLayout.CENTER);
        }

        inputRefPanel.setLayout(inputRefLayout);
        inputRefLayout.setHgap(20);
        inputRefPanel.add(inputRefLabel, BorderLayout.WEST);
        inputRefPanel.add(inputRefValuePanel, BorderLayout.CENTER);
        if (editMode) {
            inputRefPanel.add(inputRefSelectButton, BorderLayout.EAST);
        }

        // Delay time panel
        NumericValidationDocument document = new NumericValidationDocument(this, 4);
        delayValue.setDocument(document);
        delayLayout.setHgap(20);
        delayLabel.setFont(labelFont);
        delayLabel.setText(LangStringResources.getString("eeo.delay.label"));
        delayValue.setText("0");
        delayValue.setMinimumSize(floatValueDim);
        delayValue.setPreferredSize(floatValueDim);
        delayPanel.setLayout(delayLayout);
        delayPanel.add(delayLabel, BorderLayout.WEST);
        delayPanel.add(delayValue, BorderLayout.EAST);

        // The second argument is the EventType integer for each radio. It must stay in step with
        // the enum, or the label will not match the type the radio selects.
        coBitStringRadio.setText(WizardUtil.getEnumString(167, 0));
        coStateRadio.setText(WizardUtil.getEnumString(167, 1));
        coValueRadio.setText(WizardUtil.getEnumString(167, 2));
        outOfRangeRadio.setText(WizardUtil.getEnumString(167, 5));
        floatingLimitRadio.setText(WizardUtil.getEnumString(167, 4));
        commandFailureRadio.setText(WizardUtil.getEnumString(167, 3));
        signedoutofrangeRadio.setText(WizardUtil.getEnumString(167, 15));
        unsignedoutofrangeRadio.setText(WizardUtil.getEnumString(167, 16));
        unsignedrangeRadio.setText(WizardUtil.getEnumString(167, 11));
        doubleoutofrangeRadio.setText(WizardUtil.getEnumString(167, 14));
        coCharacterStringRadio.setText(WizardUtil.getEnumString(167, 17));
        eventTypePanel.setLayout(eventTypeLayout);
        eventTypePanel.setBorder(BorderFactory.createEtchedBorder());
        eventTypePanel.setToolTipText(LangStringResources.getString("eeo.eventtype.tooltip"));
        eventTypeLabel.setText(LangStringResources.getString("eeo.eventtype.label"));
        eventTypeLabel.setFont(labelFont);
        eventTypePanel.add(eventTypeLabel, BorderLayout.NORTH);
        eventTypePanel.add(eventTypeEast, BorderLayout.EAST);
        eventTypePanel.add(eventTypeWest, BorderLayout.WEST);

        eventParametersPanel.setLayout(borderLayout1);
        eventParametersPanel.setBorder(BorderFactory.createEtchedBorder());

        // Error panel
        errorText.setForeground(Color.red);
        errorText.setMargin(TEXTINSETS);
        errorText.setText("");
        errorText.setColumns(TEXTCOLUMNS);
        errorText.setLineWrap(true);
        errorText.setWrapStyleWord(true);
        errorText.setFont(TEXTFONT);
        errorText.setEditable(false);
        errorPanel.add(errorText);

        // Add above to this panel
        this.addVertically(inputRefPanel);
        this.addVertically(delayPanel);
        this.addVertically(eventTypePanel);
        this.addVertically(eventParametersPanel);
        this.addVertically(errorPanel);

        // Set up the listeners for this component
        setupListeners();
        // Manages the edit mode of the this component.
        manageEditMode();
    }

    /**
     * Adds to the button group and layout only the radios whose type value is below intPrefOffset.
     * For example, an offset of 6 shows types 0 to 5, and an offset of 18 shows all eleven. An
     * offset of 0 or less shows none. Call it once: a second call would add the same radios again.
     * Radios appear in the West and East columns in the order of the checks below, not in numeric
     * order.
     */
    public void displayRadioButton(int intPrefOffset) {

        if (intPrefOffset > EventType.BIT.intVal) {
            eventTypeButtonGroup.add(coBitStringRadio);
            eventTypeWest.addVertically(coBitStringRadio);
        }

        if (intPrefOffset > EventType.COSTATE.intVal) {
            eventTypeButtonGroup.add(coStateRadio);
            eventTypeWest.addVertically(coStateRadio);
        }

        if (intPrefOffset > EventType.COVALUE.intVal) {
            eventTypeButtonGroup.add(coValueRadio);
            eventTypeWest.addVertically(coValueRadio);
        }

        if (intPrefOffset > EventType.COMMANDFAILURE.intVal) {
            eventTypeButtonGroup.add(commandFailureRadio);
            eventTypeEast.addVertically(commandFailureRadio);
        }

        if (intPrefOffset > EventType.FLOATINGlIMIT.intVal) {
            eventTypeButtonGroup.add(floatingLimitRadio);
            eventTypeEast.addVertically(floatingLimitRadio);
        }

        if (intPrefOffset > EventType.OUTOFRANGE.intVal) {
            eventTypeButtonGroup.add(outOfRangeRadio);
            eventTypeEast.addVertically(outOfRangeRadio);
        }

        if (intPrefOffset > EventType.DOUBLEOUTOFRANGE.intVal) {
            eventTypeButtonGroup.add(doubleoutofrangeRadio);
            eventTypeWest.addVertically(doubleoutofrangeRadio);
        }

        if (intPrefOffset > EventType.UNSIGNEDRANGE.intVal) {
            eventTypeButtonGroup.add(unsignedrangeRadio);
            eventTypeWest.addVertically(unsignedrangeRadio);
        }

        if (intPrefOffset > EventType.SIGNEDOUTOFRANGE.intVal) {
            eventTypeButtonGroup.add(signedoutofrangeRadio);
            eventTypeEast.addVertically(signedoutofrangeRadio);
        }

        if (intPrefOffset > EventType.UNSIGNEDOUTOFRANGE.intVal) {
            eventTypeButtonGroup.add(unsignedoutofrangeRadio);
            eventTypeEast.addVertically(unsignedoutofrangeRadio);
        }

        if (intPrefOffset > EventType.COCHARACTERSTRING.intVal) {

            eventTypeButtonGroup.add(coCharacterStringRadio);
            eventTypeEast.addVertically(coCharacterStringRadio);
        }
    }

    /**
     * The delay field depends only on editMode. Every other input also needs either configuring or
     * the config service mode, so a user in edit mode outside config can change only the delay.
     */
    private void manageEditMode() {
        boolean bEdit = this.editMode;
        // Delay time is enabled based on the editMode value only.
        delayValue.setEnabled(bEdit);

        // Everything else is enabled based on whether in edit mode and
        // either the user is configuring or in console view server
        // service mode of config
        if (!configuring && (!MetasysProperties.serviceModeIsConfig())) {
            bEdit = false;
        }
        inputRefPropsList.setEnabled(bEdit);
        inputRefSelectButton.setEnabled(bEdit);
        coBitStringRadio.setEnabled(bEdit);
        commandFailureRadio.setEnabled(bEdit);
        coStateRadio.setEnabled(bEdit);
        coValueRadio.setEnabled(bEdit);
        floatingLimitRadio.setEnabled(bEdit);
        outOfRangeRadio.setEnabled(bEdit);
        signedoutofrangeRadio.setEnabled(bEdit);
        unsignedoutofrangeRadio.setEnabled(bEdit);
        unsignedrangeRadio.setEnabled(bEdit);
        doubleoutofrangeRadio.setEnabled(bEdit);
        coCharacterStringRadio.setEnabled(bEdit);

    }

    /**
     * Setup the listener for the event type options.
     */
    private void setupListeners() {
        coBitStringRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                coBitStringRadioPressed(e);
            }
        });

        coStateRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                coStateRadioPressed(e);
            }
        });

        coValueRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                coValueRadioPressed(e);
            }
        });

        floatingLimitRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                floatingLimitRadioPressed(e);
            }
        });

        commandFailureRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                commandFailureRadioPressed(e);
            }
        });

        inputRefPropsList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                inputRefPropsListChanged();
            }
        });

        inputRefSelectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                inputRefSelectButtonPressed(e);
            }
        });

        outOfRangeRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                outOfRangeRadioPressed(e);
            }
        });

        signedoutofrangeRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                signedoutofrangeRadioPressed(e);
            }
        });

        unsignedoutofrangeRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                unsignedoutofrangeRadioPressed(e);
            }
        });

        unsignedrangeRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                unsignedrangeRadioPressed(e);
            }
        });

        doubleoutofrangeRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doubleoutofrangeRadioRadioPressed(e);
            }
        });

        coCharacterStringRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                coCharacterStringRadioPressed(e);
            }
        });

    }

    /**
     * The following function is used to set the passed EEO View model.
     *
     * @param eeoModel Passed EEO model.
     */
    public void setModel(EEOViewModel eeoModel) {
        theModel = eeoModel;
        theModel.addModelChangeListener(this);
    }

    /**
     * This function returns the EEO view Model.
     *
     * @return Passed EEO model.
     */
    public EEOViewModel getModel() {
        return theModel;
    }

    /**
     * Each xxxRadioPressed method follows the same pattern: return if that type is already shown,
     * replace the sub-panel, refresh the layout, record the type, then ask the parent to
     * revalidate. The ActionEvent is ignored, so setEventType and manageEventTypeValidity pass
     * null.
     */
    void commandFailureRadioPressed(ActionEvent e) {

        if ((prevEventType == EventType.COMMANDFAILURE)) {
            return;
        }
        // Display the command Failure Panel
        eventParametersPanel.removeAll();
        commandFailurePanel cFPan = new commandFailurePanel(this, reference, editMode);
        eventParametersPanel.add(cFPan, BorderLayout.CENTER);
        // The input reference's full reference is kept in the label's tooltip, so it is read from
        // there rather than from the label text.
        cFPan.setInputRefFullRef(inputRefObjRef.getToolTipText());
        cFPan.setInputRefProp((Property) inputRefPropsList.getSelectedItem());
        revalidate();
        repaint();
        // Remember the displayed panel so pressing the same option again does not rebuild it
        prevEventType = EventType.COMMANDFAILURE;
        this.updateValidation();
    }

    void floatingLimitRadioPressed(ActionEvent e) {

        if ((prevEventType == EventType.FLOATINGlIMIT)) {
            return;
        }

        // Display the floatingLimit Panel
        eventParametersPanel.removeAll();
        floatingLimitPanel fLPan = new floatingLimitPanel(this, reference, editMode);
        eventParametersPanel.add(fLPan, BorderLayout.CENTER);
        fLPan.setInputRefFullRef(inputRefObjRef.getToolTipText());
        fLPan.setInputRefProp((Property) inputRefPropsList.getSelectedItem());
        revalidate();
        repaint();
        // Remember the displayed panel so pressing the same option again does not rebuild it
        prevEventType = EventType.FLOATINGlIMIT;
        this.updateValidation();
    }

    void outOfRangeRadioPressed(ActionEvent e) {

        if ((prevEventType == EventType.OUTOFRANGE)) {
            return;
        }

        // Display the OutofRange Panel
        eventParametersPanel.removeAll();
        // This sub-panel and the other range panels receive no input reference. Only command
        // failure, floating limit, change of state and change of value get it when pressed.
        outOfRangePanel oOfRPan = new outOfRangePanel(this, editMode);
        eventParametersPanel.add(oOfRPan, BorderLayout.CENTER);
        revalidate();
        repaint();
        // Remember the displayed panel so pressing the same option again does not rebuild it
        prevEventType = EventType.OUTOFRANGE;
        this.updateValidation();
    }

    void signedoutofrangeRadioPressed(ActionEvent e) {

        if ((prevEventType == EventType.SIGNEDOUTOFRANGE)) {
            return;
        }

        // Display the signed OutofRange Panel
        eventParametersPanel.removeAll();
        signedoutOfRangePanel oOfSneRPan = new signedoutOfRangePanel(this, editMode);
        eventParametersPanel.add(oOfSneRPan, BorderLayout.CENTER);
        revalidate();
        repaint();
        // Remember the displayed panel so pressing the same option again does not rebuild it
        prevEventType = EventType.SIGNEDOUTOFRANGE;
        this.updateValidation();
    }

    void unsignedrangeRadioPressed(ActionEvent e) {

        if ((prevEventType == EventType.UNSIGNEDRANGE)) {
            return;
        }

        // Display the Unsigned range Panel
        eventParametersPanel.removeAll();
        unsignedRangePanel oOfUNsnedRPan = new unsignedRangePanel(this, editMode);
        eventParametersPanel.add(oOfUNsnedRPan, BorderLayout.CENTER);
        revalidate();
        repaint();
        // Remember the displayed panel so pressing the same option again does not rebuild it
        prevEventType = EventType.UNSIGNEDRANGE;
        this.updateValidation();
    }

    void unsignedoutofrangeRadioPressed(ActionEvent e) {

        if ((prevEventType == EventType.UNSIGNEDOUTOFRANGE)) {
            return;
        }

        // Display the unsigned OutofRange Panel
        eventParametersPanel.removeAll();
        unsignedoutOfRangePanel oOufOfRPan = new unsignedoutOfRangePanel(this, editMode);
        eventParametersPanel.add(oOufOfRPan, BorderLayout.CENTER);
        revalidate();
        repaint();
        // Remember the displayed panel so pressing the same option again does not rebuild it
        prevEventType = EventType.UNSIGNEDOUTOFRANGE;
        this.updateValidation();
    }

    void doubleoutofrangeRadioRadioPressed(ActionEvent e) {

        if ((prevEventType == EventType.DOUBLEOUTOFRANGE)) {
            return;
        }

        // Display the doubleOutofRange Panel
        eventParametersPanel.removeAll();
        doubleOutOfRangePanel oOdoubleRPan = new doubleOutOfRangePanel(this, editMode);
        eventParametersPanel.add(oOdoubleRPan, BorderLayout.CENTER);
        revalidate();
        repaint();
        // Remember the displayed panel so pressing the same option again does not rebuild it
        prevEventType = EventType.DOUBLEOUTOFRANGE;
        this.updateValidation();
    }

    void coBitStringRadioPressed(ActionEvent e) {
        if ((prevEventType == EventType.BIT)) {
            return;
        }

        // Display the coBitStringRadio Panel
        eventParametersPanel.removeAll();

        coBitstringPanel cBSPan = new coBitstringPanel(this, editMode);
        eventParametersPanel.add(cBSPan, BorderLayout.CENTER);
        revalidate();
        repaint();
        // Remember the displayed panel so pressing the same option again does not rebuild it
        prevEventType = EventType.BIT;
        this.updateValidation();
    }

    void coStateRadioPressed(ActionEvent e) {
        if ((prevEventType == EventType.COSTATE)) {
            return;
        }

        // Display the coStateRadioPressed Panel
        eventParametersPanel.removeAll();
        coStatePanel cSPan = new coStatePanel(this, editMode, reference);
        cSPan.setInputRefFullRef(inputRefObjRef.getToolTipText());
        cSPan.setInputRefProp((Property) inputRefPropsList.getSelectedItem());
        eventParametersPanel.add(cSPan, BorderLayout.CENTER);
        revalidate();
        repaint();
        // Remember the displayed panel so pressing the same option again does not rebuild it
        prevEventType = EventType.COSTATE;
        this.updateValidation();
    }

    void coValueRadioPressed(ActionEvent e) {

        if ((prevEventType == EventType.COVALUE)) {
            return;
        }

        // Display the coValueRadioPressed Panel
        eventParametersPanel.removeAll();
        coValuePanel cVPan = new coValuePanel(this, editMode);
        cVPan.setInputRefProp((Property) inputRefPropsList.getSelectedItem());
        eventParametersPanel.add(cVPan, BorderLayout.CENTER);
        revalidate();
        repaint();
        // Remember the displayed panel so pressing the same option again does not rebuild it
        prevEventType = EventType.COVALUE;
        this.updateValidation();
    }

    void coCharacterStringRadioPressed(ActionEvent e) {

        if ((prevEventType == EventType.COCHARACTERSTRING)) {
            return;
        }
        // Display the coCharacterStringRadio Panel
        eventParametersPanel.removeAll();

        coCharacterStringPanel cCharaRPan = new coCharacterStringPanel(this, editMode);
        eventParametersPanel.add(cCharaRPan, BorderLayout.CENTER);
        revalidate();
        repaint();
        // Remember the displayed panel so pressing the same option again does not rebuild it
        prevEventType = EventType.COCHARACTERSTRING;
        this.updateValidation();
    }

    /**
     * Runs whenever the attribute selection changes. It first adjusts the allowed event types for
     * the new data type, which may switch the shown sub-panel. It then passes the property to
     * whichever sub-panel is now shown.
     */
    void inputRefPropsListChanged() {
        // Check to see if the data type of the selected prop is valid
        // for the current event type.
        Property selectedProp = (Property) inputRefPropsList.getSelectedItem();
        this.manageEventTypeValidity(selectedProp.getType());

        // Set the current parameter panel, if one exists.
        Object panel = getParamsPanel();
        if (panel != null) {
            ((ParamPanel) panel).setInputRefProp(selectedProp);
        }

        this.updateValidation();
    }

    /**
     * Outside config service mode the selection dialog starts from an empty reference, so it lists
     * all sites instead of only this site's children.
     */
    void inputRefSelectButtonPressed(ActionEvent e) {
        // Create and display the selection dialog
        // Set the selection list to the selection of the site node
        // for this item presently.

        // If service mode is config, set site ref for selection to children
        // of the site for item. Otherwise, no reference is set
        // so the site root list with all sites is created.
        String inNavNodeRef = WizardUtil.buildSiteFullRef(WizardUtil.getHostSiteIdentifier(reference));
        if (!MetasysProperties.serviceModeIsConfig()) {
            inNavNodeRef = "";
        }

        ObjectRefSelectionPane refSelPane = (ObjectRefSelectionPane) BaseComponentFactorySingleton.instance().createObjectRefSelectionPane(inNavNodeRef);

        refSelPane.showClearButtonOnDialog(false);
        NavNode selectedNode = refSelPane.showObjectSelectionDialog();
        // A null node means the dialog was closed without a choice. The previous reference and
        // attribute stay as they were.
        if (selectedNode == null) {
            return;
        }

        // Make the condition input reference text to the selected name.
        inputRefObjRef.setText(selectedNode.getName());
        // Set the tool tip text to the selected reference
        inputRefObjRef.setToolTipText(selectedNode.getReference());

        // Create the attribute selection ComboBox
        JComboBox<Property> attrSelList = WizardUtil.populateAttrList(selectedNode.getReference(), new Integer(-1), null, null, "0");
        filterProps(attrSelList);
        attrSelList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                inputRefPropsListChanged();
            }
        });

        // Manage the ComboBox edit mode to configuring status
        // of user/service mode.
        if (!configuring && (!MetasysProperties.serviceModeIsConfig())) {
            attrSelList.setEnabled(false);
        } else {
            attrSelList.setEnabled(editMode);
        }
        // Add attribute selection ComboBox to panel
        inputRefValuePanel.remove(inputRefPropsList);
        inputRefPropsList = attrSelList;
        inputRefValuePanel.add(inputRefPropsList, BorderLayout.CENTER);
        inputRefValuePanel.revalidate();
        inputRefValuePanel.repaint();

        // Set the current parameter panel, if one exists.
        Object panel = getParamsPanel();
        if (panel != null) {
            ((ParamPanel) panel).setInputRefFullRef(selectedNode.getReference());
        }

        // Pushes the new default property to the sub-panel and adjusts the allowed event types.
        // This happens after the sub-panel has received the new full reference.
        this.inputRefPropsListChanged();
        this.updateValidation();

    }

    /**
     * This function is used to retrieve the Param Panel from the event
     * Parameter Panel.
     *
     * @return The current Parameter Panel, if one.
     */
    private JPanel getParamsPanel() {
        // If no components in the parameter panel, then
        // the Event Parameters Panel area is empty.
        if (eventParametersPanel.getComponentCount() == 0) {
            return null;
        }

        // If parameter panel not returned, then
        // Event Parameters Panel area is empty.
        Component comp = eventParametersPanel.getComponent(0);
        if (!(comp instanceof JPanel && comp instanceof ChildListener && comp instanceof ParamPanel)) {
            return null;
        }

        return (JPanel) comp;
    }

    /**
     * The parent calls validateItem on this panel in turn, so this method must not call
     * validateItem itself. Every sub-panel change ends with this call.
     */
    @Override
    public void updateValidation() {
        // Tell parent to validate.  Parent will call
        // validateItem() for this panel and that's
        // how this panel's validation status is
        // collected in the complete page.
        myParent.updateValidation();
    }

    /**
     * This function is used to return this notifications delay time value.
     *
     * @return The notification delay time value.
     */
    private Integer getDelayValue() {
        // Return entered value.
        return getIntegerFromString(delayValue.getText());
    }

    /**
     * This function is used to return an integer from the passed string.
     *
     * @return An Integer with the passed values integer value if within
     * legal values (0..65535); otherwise null.
     */
    private Integer getIntegerFromString(String inStr) {

        try {
            Integer myInt = Integer.parseInt(inStr);
            if ((myInt < 0) || (myInt > 65535)) {
                return null;
            }
            return new Integer(myInt);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The following function is used to validate the item on the panel.
     *
     * @return A boolean true if the item can be put in the model; otherwise,
     * false.
     */
    @Override
    public boolean validateItem() {
        boolean valid = true;

        // Validate the of parameter panel, if one exists.
        Object panel = getParamsPanel();
        if (panel == null) {
            valid = false;
        } else if (!((ChildListener) panel).validateItem()) {
            valid = false;
        }

        // Despite the variable name, this checks the label text, which is the short name, not the
        // tooltip.
        String toolTip = inputRefObjRef.getText();
        if ((toolTip == null) || (toolTip.equals(""))) {
            setErrorText("eeo.inputref.error");
            return false;
        }

        // If editing but no property is selected, indicate the
        // error with the input reference.
        if (editMode && (inputRefPropsList.getSelectedIndex() < 0)) {
            setErrorText("eeo.inputref.attr.error");
            return false;
        }

        // Make sure the delay value is valid. If not, best
        // to just indicate an error as there is no default
        // value to set.
        Integer delayValue = getDelayValue();
        if (delayValue == null) {
            setErrorText("eeo.delaytime.error");
            return false;
        }
        if (delayValue < 0) {
            setErrorText("eeo.delaytime.range1.error");
            return false;
        }
        if (delayValue > 65535) {
            setErrorText("eeo.delaytime.range2.error");
            return false;
        }

        // After all tests pass, if the event type values checkboxes
        // are not selected then set this panel to error status.
        int checkedRadio = this.getSelectedEventType().intVal;

        if (checkedRadio < 0) {
            setErrorText("eeo.eventtype.error");
            return false;
        }

        // No error, clear error text.
        setErrorText("");
        return valid;

    }

    /**
     * The following function is from the event Parameters Panel and it sets the
     * new values when changed.
     *
     * @param eventParametrsColl holds the EventType and its parameters,
     * @param delay event delay pertaining to the event type
     */
    public void setParams(Collection<ListElement> eventParametrsColl, Integer delay, boolean cached) {
        if (eventParametrsColl == null) {
            return;
        }

        EventType eventTypeValue;
        // Retrieve the selected Prev EventType,
        // that is the event type initially loaded in the panel
        eventTypeValue = getSelectedEventType();
        // If no event type has been preselected , then simply return.
        if (eventTypeValue.intVal < EventType.BIT.intVal) {
            return;
        }

        // If selected EventType 'eventTypeValue' of value less or equal to EventType.OUTOFRANGE or
        // EventType.SIGNEDOUTOFRANGE or UNSIGNEDOUTOFRANGE or UNSIGNEDRANGE or DOUBLEOUTOFRANGE or
        // COCHARACTERSTRING, then we should load this selected setup, as it is a known valid type.
        if (eventTypeValue.intVal <= EventType.OUTOFRANGE.intVal || (eventTypeValue == EventType.SIGNEDOUTOFRANGE) || (eventTypeValue == EventType.UNSIGNEDOUTOFRANGE) || (eventTypeValue == EventType.UNSIGNEDRANGE) || (eventTypeValue == EventType.DOUBLEOUTOFRANGE) || (eventTypeValue == EventType.COCHARACTERSTRING)) {
            // The range check together with the listed types covers every EventType except
            // DEFAULT, which was already returned on.
            eventParametersPanel.removeAll();
            ParamPanel selectedEventHolder = null;

            switch (eventTypeValue) {
                case BIT:
                    selectedEventHolder = new coBitstringPanel(this, editMode);
                    break;
                case COSTATE:
                    selectedEventHolder = new coStatePanel(this, editMode, reference);
                    break;
                case COVALUE:
                    selectedEventHolder = new coValuePanel(this, editMode);
                    break;
                case COMMANDFAILURE:
                    selectedEventHolder = new commandFailurePanel(this, reference, editMode);
                    break;
                case FLOATINGlIMIT:
                    selectedEventHolder = new floatingLimitPanel(this, reference, editMode);
                    break;
                case OUTOFRANGE:
                    selectedEventHolder = new outOfRangePanel(this, editMode);
                    break;
                case DOUBLEOUTOFRANGE:
                    selectedEventHolder = new doubleOutOfRangePanel(this, editMode);
                    break;
                case SIGNEDOUTOFRANGE:
                    selectedEventHolder = new signedoutOfRangePanel(this, editMode);
                    break;
                case UNSIGNEDOUTOFRANGE:
                    selectedEventHolder = new unsignedoutOfRangePanel(this, editMode);
                    break;
                case UNSIGNEDRANGE:
                    selectedEventHolder = new unsignedRangePanel(this, editMode);
                    break;
                case COCHARACTERSTRING:
                    selectedEventHolder = new coCharacterStringPanel(this, editMode);
                    break;
                default:
                    return;
            }

            // Set the delay time; if passed value is null, then default to 0.
            if (delay == null) {
                delayValue.setText("0");
            } else {
                delayValue.setText(delay.toString());
            }
            // The input reference must be set before setParametersValue, because the sub-panel
            // receives it first.
            selectedEventHolder.setInputRefFullRef(inputRefObjRef.getToolTipText());
            if (editMode) {
                selectedEventHolder.setInputRefProp((Property) (inputRefPropsList.getSelectedItem()));
            } else if (cached) {
                selectedEventHolder.setInputRefProp(this.getCachedInputRefProp());
            }

            selectedEventHolder.setParametersValue(eventParametrsColl);

            // Add the new event panel with current parameter Values.
            eventParametersPanel.add((JPanel) selectedEventHolder, BorderLayout.CENTER);
            revalidate();
            repaint();
        }
    }

    /**
     * This function returns the event type of the checked radio button.
     *
     * @return The current selected event type.
     */
    public EventType getSelectedEventType() {

        if (coBitStringRadio.isSelected()) {
            return EventType.BIT;
        }
        if (coStateRadio.isSelected()) {
            return EventType.COSTATE;
        }
        if (coValueRadio.isSelected()) {

            return EventType.COVALUE;
        }
        if (commandFailureRadio.isSelected()) {
            return EventType.COMMANDFAILURE;
        }
        if (floatingLimitRadio.isSelected()) {

            return EventType.FLOATINGlIMIT;
        }
        if (outOfRangeRadio.isSelected()) {

            return EventType.OUTOFRANGE;
        }
        if (doubleoutofrangeRadio.isSelected()) {

            return EventType.DOUBLEOUTOFRANGE;
        }
        if (signedoutofrangeRadio.isSelected()) {

            return EventType.SIGNEDOUTOFRANGE;
        }
        if (unsignedoutofrangeRadio.isSelected()) {

            return EventType.UNSIGNEDOUTOFRANGE;
        }
        if (unsignedrangeRadio.isSelected()) {

            return EventType.UNSIGNEDRANGE;
        }
        if (coCharacterStringRadio.isSelected()) {
            return EventType.COCHARACTERSTRING;
        }
        return EventType.DEFAULT;
    }

    /**
     * The following function is used to set the event type.
     *
     * @param inVal value of the event type to be set.
     */
    public void setEventType(int inVal) {
        switch (inVal) {
            case 0:
                coBitStringRadio.setSelected(true);
                coBitStringRadioPressed(null);
                break;

            case 1:
                coStateRadio.setSelected(true);
                coStateRadioPressed(null);
                break;

            case 2:
                coValueRadio.setSelected(true);
                coValueRadioPressed(null);
                break;

            case 3:
                commandFailureRadio.setSelected(true);
                commandFailureRadioPressed(null);
                break;

            case 4:
                floatingLimitRadio.setSelected(true);
                floatingLimitRadioPressed(null);
                break;

            case 5:

                outOfRangeRadio.setSelected(true);
                outOfRangeRadioPressed(null);
                break;

            case 11:
                unsignedrangeRadio.setSelected(true);
                unsignedrangeRadioPressed(null);
                break;

            case 14:

                doubleoutofrangeRadio.setSelected(true);
                doubleoutofrangeRadioRadioPressed(null);
                break;

            case 15:

                signedoutofrangeRadio.setSelected(true);
                signedoutofrangeRadioPressed(null);
                break;

            case 16:

                unsignedoutofrangeRadio.setSelected(true);
                unsignedoutofrangeRadioPressed(null);
                break;
            case 17:
                coCharacterStringRadio.setSelected(true);
                coCharacterStringRadioPressed(null);
                break;

            default:
                break;
        }

    }

    /**
     * This function is used to set NC input reference object.
     *
     * @param fullRef The full reference for the object of the input reference.
     * @param shortName The short name for the object of the input reference.
     * @param attrId The attribute ID of the input reference.
     * @param readValue To read the latest values.
     */
    public void setInputRefFullRef(String fullRef, String shortName, Integer attrId, boolean readValue) {
        String ref = fullRef;
        if (ref == null) {
            ref = "";
        }

        inputRefObjRef.setText(shortName);
        inputRefObjRef.setToolTipText(ref);
        if (ref.equals("")) {
            return;
        }

        if (editMode) {
            // Create the attribute selection ComboBox
            JComboBox<Property> attrSelList = WizardUtil.populateAttrList(ref, new Integer(-1), null, attrId, "0");
            filterProps(attrSelList);
            attrSelList.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    inputRefPropsListChanged();
                }
            });

            // Manage the ComboBox edit mode to configuring status
            // of user/service mode.
            if (!configuring && (!MetasysProperties.serviceModeIsConfig())) {
                attrSelList.setEnabled(false);
            } else {
                attrSelList.setEnabled(editMode);
            }
            // Add attribute selection ComboBox to panel
            inputRefValuePanel.remove(inputRefPropsList);
            inputRefPropsList = attrSelList;
            inputRefValuePanel.add(inputRefPropsList, BorderLayout.CENTER);
            // Unlike inputRefSelectButtonPressed, this does not forward the property to the
            // sub-panel. It only adjusts which event types are allowed.
            this.manageEventTypeValidity(((Property) attrSelList.getSelectedItem()).getType());
        } else {
            // Change label to show users attribute
            // currently associated with input reference.
            String labelText = WizardUtil.getEnumString(DictionaryUtil.PROPERTY_NAMES, attrId);
            inputRefAttrLabel.setText(labelText);
            // Remember which attribute the user intended
            // set as the source of the participant input
            // reference.
            inputRefAttrId = attrId;

            // Set the cached input reference property.
            this.setCachedInputRefProp(attrId, readValue);
        }

    }

    /**
     * This function is used to set NC input reference attribute.
     *
     * @param attrId The attribute ID of the input reference.
     * @param readValue To read the latest values.
     */
    public void setInputRefAttr(Integer attrId, boolean readValue) {
        // If we are in edit mode, attrId is the id of selected
        // attribute, so select the matching selection from list.
        // Otherwise, change the value of the selected prop label
        // to match that of the current passed attrId.
        if (editMode) {
            int numItems = inputRefPropsList.getItemCount();
            for (int item = 0; item < numItems; item++) {
                if (inputRefPropsList.getItemAt(item).getId().intValue() == attrId.intValue()) {
                    inputRefPropsList.setSelectedIndex(item);
                    this.manageEventTypeValidity(
                            ((Property) inputRefPropsList.getSelectedItem()).getType());
                    return;
                }
            }

        } else {
            // Change label to show users attribute
            // currently associated with input reference.
            String labelText = WizardUtil.getEnumString(DictionaryUtil.PROPERTY_NAMES, attrId);
            inputRefAttrLabel.setText(labelText);
            // Remember which attribute the user intended
            // set as the source of the participant input
            // reference.
            inputRefAttrId = attrId;

            // Set the cached input reference property.
            this.setCachedInputRefProp(attrId, readValue);
        }

    }

    /**
     * The following function is used to retrieve the new values from the event
     * parameters panel.
     */
    @Override
    public void retrieveNewValues() {
        EventType eventTypeValue = getSelectedEventType();
        theModel.setCurrentEventType(eventTypeValue.intVal);

        Integer delayValue = getDelayValue();

        ArrayList eveParamsList;

        // Retrieve the current eventTypeArray  from the parameter Panel.
        eveParamsList = (ArrayList) ((ParamPanel) (this.getParamsPanel())).getParametersValue();

        // Update the model with passed parameters values, delayValue and event type Value.
        theModel.setCurrentParams(eveParamsList, eventTypeValue.intVal, delayValue);

        // Update the input reference full reference, Object name and attribute id.
        String fullRef = inputRefObjRef.getToolTipText();
        String name = inputRefObjRef.getText();
        Integer attrId = null;
        if (editMode) {
            // The combo selection is read directly. If nothing is selected, validateItem would
            // have failed earlier.
            attrId = ((Property) inputRefPropsList.getSelectedItem()).getId();
        } else {
            attrId = inputRefAttrId;
        }
        theModel.setCurrentInputRef(fullRef, name, attrId);
    }

    /**
     * The following function is used to retrieve the new values received from
     * the model.
     */
    @Override
    public void receivedNewValues() {
    }

    /**
     * This function is used to set the error text.
     *
     * @param messageResource holds the error message to be set.
     */
    public void setErrorText(String messageResource) {
        String messageTxt = messageResource;

        // Extract the error message.
        if (messageTxt == null) {
            messageTxt = "";
        }

        // If no error message to set, then clear the error text
        // and set background to same as panel.
        if (messageTxt.equals("")) {
            // The background is reset only when clearing. Setting a message leaves it unchanged
            // and relies on the red foreground.
            errorText.setBackground(this.getBackground());
            errorText.setText("");
        } else {
            // set error message to passed errorText.
            errorText.setText(LangStringResources.getString(messageTxt));
        }
    }

    /**
     * This function is used to validate the current event's data type against
     * the the selected attribute data type. Call AFTER data type has been
     * changed.
     *
     * @param propDataType The data type of the newly selected attribute on the
     * selected object.
     */
    private void manageEventTypeValidity(String propDataType) {

        // Return without making changes if not in edit mode.
        if (!editMode) {
            return;
        }

        // Return without making changes if the user is not configuring
        // and service mode is not config.
        if (!configuring && (!MetasysProperties.serviceModeIsConfig())) {
            return;
        }

        // Set event type values to disabled, based on data type
        // of property.
        EventType curEventType = getSelectedEventType();
        if ((propDataType.equals(NMToken.FLOAT.toString())) || (propDataType.equals(NMToken.DOUBLE.toString()))) {

            // Float or double input reference.
            coBitStringRadio.setEnabled(false);
            commandFailureRadio.setEnabled(true);
            coStateRadio.setEnabled(false);
            unsignedrangeRadio.setEnabled(false);

            if ((curEventType == EventType.COVALUE) || (curEventType == EventType.FLOATINGlIMIT) || (curEventType == EventType.OUTOFRANGE) || (curEventType == EventType.COMMANDFAILURE) || (curEventType == EventType.DOUBLEOUTOFRANGE)) {
                // Float, double, command failure and out of range support other event types.
            } else if (propDataType.equals(NMToken.FLOAT.toString())) {
                // Make coValue the current event type for a float input reference.
                coValueRadio.setSelected(true);
                coValueRadioPressed(null);
            } else {
                doubleoutofrangeRadio.setSelected(true);
                doubleoutofrangeRadioRadioPressed(null);
            }

            coValueRadio.setEnabled(propDataType.equals(NMToken.FLOAT.toString()));
            floatingLimitRadio.setEnabled(propDataType.equals(NMToken.FLOAT.toString()));
            outOfRangeRadio.setEnabled(propDataType.equals(NMToken.FLOAT.toString()));
            signedoutofrangeRadio.setEnabled(false);
            unsignedoutofrangeRadio.setEnabled(false);
            doubleoutofrangeRadio.setEnabled(propDataType.equals(NMToken.DOUBLE.toString()));
            coCharacterStringRadio.setEnabled(false);
        }

        if ((propDataType.equals(NMToken.UNSIGNEDLONG.toString()))
                || (propDataType.equals(NMToken.LONG.toString()))
                || (propDataType.equals(NMToken.UNSIGNEDBYTE.toString()))
                || (propDataType.equals(NMToken.SHORT.toString()))) {

            // unsignedLong, Long, unsignedByte or short point.
            coBitStringRadio.setEnabled(false);
            coStateRadio.setEnabled(true);
            doubleoutofrangeRadio.setEnabled(false);

            if ((curEventType == EventType.COSTATE) || (curEventType == EventType.COMMANDFAILURE) || (curEventType == EventType.UNSIGNEDRANGE) || (curEventType == EventType.UNSIGNEDOUTOFRANGE) || (curEventType == EventType.SIGNEDOUTOFRANGE)) {
                // CoState, commandfailure, unsignedrange,unsignedoutofrange and signedoutofrange  range supports other event types.
            } else {
                // Make COState the event current event type.
                coStateRadio.setSelected(true);
                coStateRadioPressed(null);
            }

            coValueRadio.setEnabled(false);
            commandFailureRadio.setEnabled(true);
            floatingLimitRadio.setEnabled(false);
            outOfRangeRadio.setEnabled(false);
            // Long and short allow signed out of range. Unsigned long and unsigned byte allow the
            // two unsigned types instead.
            signedoutofrangeRadio.setEnabled(propDataType.equals(NMToken.LONG.toString()) || (propDataType.equals(NMToken.SHORT.toString())));
            unsignedoutofrangeRadio.setEnabled(propDataType.equals(NMToken.UNSIGNEDLONG.toString()) || (propDataType.equals(NMToken.UNSIGNEDBYTE.toString())));
            unsignedrangeRadio.setEnabled(propDataType.equals(NMToken.UNSIGNEDLONG.toString()) || (propDataType.equals(NMToken.UNSIGNEDBYTE.toString())));
            coCharacterStringRadio.setEnabled(false);
        }

        // Unsigned short point.
        if ((propDataType.equals(NMToken.UNSIGNEDSHORT.toString()))) {
            coBitStringRadio.setEnabled(false);
            doubleoutofrangeRadio.setEnabled(false);

            if ((curEventType == EventType.COSTATE) || (curEventType == EventType.COMMANDFAILURE) || (curEventType == EventType.UNSIGNEDRANGE) || (curEventType == EventType.UNSIGNEDOUTOFRANGE)) {
                // CoState, commandfailure, unsignedrange and unsignedoutofrange range supports other event types.
            } else {
                // Make COState the event current event type.
                coStateRadio.setSelected(true);
                coStateRadioPressed(null);
            }

            coValueRadio.setEnabled(false);
            coStateRadio.setEnabled(true);
            commandFailureRadio.setEnabled(true);
            floatingLimitRadio.setEnabled(false);
            outOfRangeRadio.setEnabled(false);
            signedoutofrangeRadio.setEnabled(false);
            unsignedoutofrangeRadio.setEnabled(true);
            unsignedrangeRadio.setEnabled(true);
            coCharacterStringRadio.setEnabled(false);

        }
        // Boolean or Enum point.
        if ((propDataType.equals(NMToken.BOOLEAN.toString()))
                || (propDataType.equals(NMToken.ENUM.toString()))) {

            coBitStringRadio.setEnabled(false);
            floatingLimitRadio.setEnabled(false);
            unsignedrangeRadio.setEnabled(false);
            doubleoutofrangeRadio.setEnabled(false);

            if ((curEventType == EventType.COSTATE) || (curEventType == EventType.COMMANDFAILURE)) {
                //changeOfState range supports multiple event types.
            } else {
                // Make COState the event current event type.
                coStateRadio.setSelected(true);
                coStateRadioPressed(null);
            }

            coValueRadio.setEnabled(false);
            commandFailureRadio.setEnabled(true);
            coStateRadio.setEnabled(true);
            outOfRangeRadio.setEnabled(false);

            signedoutofrangeRadio.setEnabled(false);
            unsignedoutofrangeRadio.setEnabled(false);
            coCharacterStringRadio.setEnabled(false);

        }
        // Bits input reference.
        if ((propDataType.equals(NMToken.BITS.toString()))) {
            // Only coValue, coBitstring and command failure can be used with a bits input reference.
            coStateRadio.setEnabled(false);
            commandFailureRadio.setEnabled(true);
            floatingLimitRadio.setEnabled(false);
            outOfRangeRadio.setEnabled(false);
            unsignedrangeRadio.setEnabled(false);
            doubleoutofrangeRadio.setEnabled(false);
            signedoutofrangeRadio.setEnabled(false);
            unsignedoutofrangeRadio.setEnabled(false);

            if ((curEventType == EventType.BIT) || (curEventType == EventType.COMMANDFAILURE) || (curEventType == EventType.COVALUE)) {
                // Command failure, bit or covalue  range supports multiple event types.
            } else {
                // Make COValue the event current event type.
                coValueRadio.setSelected(true);
                coValueRadioPressed(null);
            }

            coValueRadio.setEnabled(true);
            coBitStringRadio.setEnabled(true);

            coCharacterStringRadio.setEnabled(false);
        }

        // A string property always forces change of character string, even if command failure was
        // selected. Command failure stays enabled.
        if ((propDataType.equals(NMToken.STRING.toString()))) {
            coStateRadio.setEnabled(false);
            commandFailureRadio.setEnabled(true);
            floatingLimitRadio.setEnabled(false);
            outOfRangeRadio.setEnabled(false);
            unsignedrangeRadio.setEnabled(false);
            doubleoutofrangeRadio.setEnabled(false);

            signedoutofrangeRadio.setEnabled(false);
            unsignedoutofrangeRadio.setEnabled(false);

            coCharacterStringRadio.setSelected(true);
            coCharacterStringRadioPressed(null);

            coValueRadio.setEnabled(false);
            coBitStringRadio.setEnabled(false);
            coCharacterStringRadio.setEnabled(true);
        }
    }

    /**
     * This function is used to filter input reference property list box, to
     * allow only the above defined Notification Class supported types.
     *
     * @param propCombo holds the combo box to be filtered.
     */
    private void filterProps(JComboBox<Property> propCombo) {

        for (int idx = propCombo.getItemCount() - 1; idx >= 0; idx--) {
            if (!this.isValidType(propCombo.getItemAt(idx))) {
                // Not supported data type, remove from list.
                propCombo.removeItemAt(idx);
            }
        }

        if (propCombo.getItemCount() <= 0) {
            return;
        }

        if (propCombo.getSelectedItem() == null) {
            propCombo.setSelectedIndex(0);
        }

    }

    /**
     * This function is used to check whether the passed property has a data
     * type supported by the Notification Class.
     *
     * @param prop holds the property to be checked.
     * @return True if the property's data type is supported; otherwise, false.
     */
    private boolean isValidType(Property prop) {
        // Only the listed data types are valid; a bits type is valid
        // only for attribute 111.
        String dataType = prop.getType();

        if ((dataType.equals(NMToken.FLOAT.toString())) || (dataType.equals(NMToken.DOUBLE.toString())) || (dataType.equals(NMToken.UNSIGNEDLONG.toString())) || (dataType.equals(NMToken.LONG.toString())) || (dataType.equals(NMToken.UNSIGNEDBYTE.toString())) || (dataType.equals(NMToken.SHORT.toString())) || (dataType.equals(NMToken.UNSIGNEDSHORT.toString())) || (dataType.equals(NMToken.BOOLEAN.toString())) || (dataType.equals(NMToken.ENUM.toString())) || (dataType.equals(NMToken.STRING.toString()))) {
            return true;
        }

        if (dataType.equals(NMToken.BITS.toString())) {
            if (prop.getId().intValue() == 111) {
                return true;
            }
        }

        return false;
    }

    /**
     * This function is used to return the property of the input reference of
     * this panel.
     *
     * @return The selected, or cached, property for this panel.
     */
    private Property getCachedInputRefProp() {
        // If in edit mode, the property is the selected one
        // from drop down of the attributes available in the
        // referenced object.
        if (editMode) {
            return (Property) inputRefPropsList.getSelectedItem();
        }

        // In read mode, the property was cached and needs to
        // be fetched. If the cached value was set to null, then
        // tried to fetch it.
        if (this.cachedInputRefProp == null) {
            setCachedInputRefProp(inputRefAttrId, true);
        }

        return this.cachedInputRefProp;
    }

    /**
     * This function is used to set the property associated with the input
     * reference of this panel in read mode.
     *
     * @param attrId holds the attrId.
     * @param readValue To read the latest values.
     */
    private void setCachedInputRefProp(Integer attrId, boolean readValue) {
        // Reference Point
        String objRefString = inputRefObjRef.getToolTipText();
        // Nothing to read without a read request, an attribute ID and an input reference.
        if (!readValue || (attrId == null) || (objRefString == null) || (objRefString.length() <= 0)) {
            cachedInputRefProp = null;
            return;
        }

        // Read the attribute from the referenced object.
        ReadPropertiesDirectable readPropertiesDirectable = (ReadPropertiesDirectable) MetasysComponentFactory.instance().createReadPropertiesDirectable();
        readPropertiesDirectable.setSingleObjectAttr(objRefString, attrId);

        readPropertiesDirectable.readTheAttributes();

        Property returnedProp = null;

        // Index 0 matches the single object set just above.
        com.rennovio.domain.getview.Property prop = readPropertiesDirectable.getReturnedProperty(0, attrId);

        if ((prop == null) || (prop.getData() == null)) {
            cachedInputRefProp = null;
            return;
        }

        // A returned label replaces the text that came from getEnumString in view mode.
        if (prop.getLabel() != null) {
            inputRefAttrLabel.setText(prop.getLabel());
        }

        // Get the type from the data object.
        String dataType = DomainObjectUtilities.getType(prop.getData()).toString();

        // Construct a new property to hold the Id and Type values.
        returnedProp = new Property();
        returnedProp.setId(attrId);
        returnedProp.setType(dataType);

        cachedInputRefProp = returnedProp;
    }

}
