/*
 * Builds a modal dialog that edits a switch node's state count (two or three) and the display text
 * for each state. The node keeps all texts in one string: state 0, then "$#$", then state 1, and
 * for three states "$%$" then state 2. createDialog splits that string into the text fields, and
 * actionForCommandOk joins the fields back together. The combo box's selected index decides
 * whether the third text field is enabled and which state count is written to the node. Hiding the
 * dialog records its current bounds.
 */
package com.rennovio.ugt.dialog;

import com.rennovio.ugt.JCColumnLayout;
import com.rennovio.ugt.JCNode;
import com.rennovio.ugt.JCUGEditorApp;
import com.ralrotro.editor.ui.TSEGraphUI;

import java.awt.Component;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class JCSwitchBindingInfoDialog extends JCDialog {
    private String classID;
    /**
     * Default position, replaced by the constructor's point when one is given and by saveBounds on
     * hide.
     */
    int xCoord = 500;
    int yCoord = 500;
    private TSEGraphUI ui;
    private Component owner;
    private JTextField reference;
    private JLabel displayLabel;
    private JLabel state0Label;
    private JLabel state1Label;
    private JLabel state2Label;
    private JLabel numberOfStatesLabel;
    /**
     * Index 0 means two states and index 1 means three. createDialog, the change handler and
     * actionForCommandOk all read this index.
     */
    private JComboBox stateComboBox;
    private JTextField state0TextField;
    private JTextField state1TextField;
    private JTextField state2TextField;
    private int width;
    private int height;
    public static final int X_COORDINATE = 500;
    public static final int Y_COORDINATE = 500;
    public static final int WIDTH = 385;
    public static final int HEIGHT = 265;

    /**
     * Constructs a new instance of this class.
     *
     * @param owner
     *           The owner of this dialog.
     * @param node
     *           The node whose properties appear in this dialog.
     * @param point
     *           The point of the dialog.
     */
    public JCSwitchBindingInfoDialog(Frame owner, JCNode node, Point point) {
        super(owner, true);
        this.includeAttribute = true;
        setTitle(JCUGEditorApp.getResources().getStringResource("dialog.ext.name.bindingInformation"));
        // The node must be set before init, because createDialog reads its display text and state
        // count.
        setNode(node);
        initCommand(node);

        // needed to assign information to the dialog
        this.owner = owner;

        this.ui = ((TSEGraphUI) this.getEditorApp().getGraph().getUI());

        if (point != null) {
            xCoord = (int) point.getX();
            yCoord = (int) point.getY();
        }

        init();
        setResizable(false);
    }

    /**
     * Initializes the components and puts the dialog together.
     */
    public void init() {
        initVariables();
        createDialog();
    }

    /**
     * Initializes the components of this dialog.
     */
    public void initVariables() {
        initCommonVariables();
        displayLabel =
                new JLabel(JCUGEditorApp.getResources().getStringResource("dialog.ext.display.string"));
        state0Label =
                new JLabel(JCUGEditorApp.getResources().getStringResource("dialog.ext.state0"));
        state1Label =
                new JLabel(JCUGEditorApp.getResources().getStringResource("dialog.ext.state1"));
        state2Label =
                new JLabel(JCUGEditorApp.getResources().getStringResource("dialog.ext.state2"));
        numberOfStatesLabel =
                new JLabel(JCUGEditorApp.getResources().getStringResource("dialog.ext.numberOfStates"));
    }

    protected void performCustomActions(ActionEvent e) {
        // This string matches the action command createDialog gives the state combo box. Other
        // commands are ignored here.
        if (e.getActionCommand().equals("ComboBoxDisplayChanged")) {
            actionForComboBoxDisplayChangeCommand();
        }
    }

    /**
     * Choosing two states disables the third field and clears its text, so switching back to three
     * starts from an empty field. Choosing three re-enables it.
     */
    private void actionForComboBoxDisplayChangeCommand() {
        if (stateComboBox.getSelectedIndex() == 0) {
            state2TextField.setEnabled(false);
            state2TextField.setEditable(false);
            state2TextField.setText(null);
        } else {
            state2TextField.setEnabled(true);
            state2TextField.setEditable(true);
        }
    }

    /**
     * Performs the action associated with the "Ok" command.
     */
    protected void actionForCommandOk() {
        if (getNode() != null) {
            // Index 0 maps to 2 states and index 1 to 3. Any other index leaves the node's text
            // and state count untouched, but the node is still redrawn and the command completed.
            int numStates = stateComboBox.getSelectedIndex();

            if (numStates == 0) {
                // Example: "Off" and "On" give "Off$#$On". Two empty fields give only the divider,
                // and that is stored as an empty string instead.
                String temp = state0TextField.getText() +
                "$#$" +
                state1TextField.getText();

                if (temp.equals("$#$")) {
                    getNode().setNodeDisplayText("");
                } else {
                    getNode().setNodeDisplayText(temp);
                }

                getNode().setNumberOfStates(2);
            } else if (numStates == 1) {
                String temp = state0TextField.getText() +
                "$#$" +
                state1TextField.getText() +
                "$%$" +
                state2TextField.getText();

                // Example: "Off", "On" and "Auto" give "Off$#$On$%$Auto". Three empty fields give
                // "$#$$%$", which is also stored as empty text.
                if (temp.equals("$#$$%$")) {
                    getNode().setNodeDisplayText("");
                } else {
                    getNode().setNodeDisplayText(temp);
                }

                getNode().setNumberOfStates(3);
            }
            // Redraws the node so the new text shows before the superclass completes the command.
            getNode().redraw(false);
            super.actionForCommandOk();
        }
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (!visible)
            saveBounds();
    }

    /**
     * Creates the dialog.
     */
    public void createDialog() {
        width = WIDTH;
        height = HEIGHT;
        setBounds(new Rectangle(xCoord, yCoord, width, height));
        addCommonVariables();

        LayoutManager layout = mainPanel.getLayout();

        ((JCColumnLayout) layout).setColumnWidths(2,"100");
        mainPanel.add(displayLabel);
        ((JCColumnLayout) layout).setColumnWidths(3,"100,40");
        mainPanel.add(numberOfStatesLabel);
        ((JCColumnLayout) layout).setColumnWidths(4,"100,100");

        // May be null. In that case all three state texts stay null and the fields start empty.
        String displayText = getNode().getNodeDisplayText();
        String state0Text = null;
        String state1Text = null;
        String state2Text = null;

        if (displayText != null)  {
            String divider0 = "$#$";
            String divider1 = "$%$";

            int index0 = displayText.indexOf(divider0);
            int index1 = displayText.indexOf(divider1);

            if (index0 >= 0 ) {
                // The property may hold a third value, for the third
                // state, that may or may not be empty.
                // This field follows the divider marked by $%$.
                state0Text = displayText.substring(0,index0);
                // The second divider must start at or after the end of the three-character "$#$".
                // Example: "Off$#$On$%$Auto" gives index0 3 and index1 8, so state 0 is "Off",
                // state 1 is characters 6 to 7 ("On"), and state 2 is "Auto".
                if (index1 >= index0 + 3) {
                    state1Text = displayText.substring(index0+3,index1);
                    state2Text = displayText.substring(index1+3);
                } else {
                    // With no second divider, as in "Off$#$On", index1 is -1, so everything after
                    // "$#$" becomes state 1.
                    state1Text = displayText.substring(index0+3);
                    state2Text = null;
                }
            } else {
                // No divider: the whole text belongs to state 0.
                state0Text = displayText;
            }
        }

        stateComboBox = new JComboBox();
        stateComboBox.addItem(JCUGEditorApp.getResources().getStringResource("dialog.ext.2"));
        stateComboBox.addItem(JCUGEditorApp.getResources().getStringResource("dialog.ext.3"));
        mainPanel.add(stateComboBox);
        // A state count other than 2 or 3 leaves the combo box on its initial selection.
        if (getNode().getNumberOfStates() == 2)
            stateComboBox.setSelectedIndex(0);
        else if (getNode().getNumberOfStates() == 3)
            stateComboBox.setSelectedIndex(1);
        // The initial selection above fires before this command is set and before the text fields
        // exist. The third field's enabled state is therefore applied directly below rather than
        // through the handler.
        stateComboBox.setActionCommand("ComboBoxDisplayChanged");

        // add selection for display strings
        state0TextField = new JTextField(state0Text);
        state1TextField = new JTextField(state1Text);
        state2TextField = new JTextField(state2Text);

        // Mirrors the change handler, except that a two-state node's stored third text is not
        // cleared here. It is only disabled, and OK ignores it anyway.
        if (stateComboBox.getSelectedIndex() > 0) {
            state2TextField.setEnabled(true);
            state2TextField.setEditable(true);
        } else {
            state2TextField.setEnabled(false);
            state2TextField.setEditable(false);
        }

        mainPanel.add(state0Label);
        mainPanel.add(state0TextField);

        mainPanel.add(state1Label);
        mainPanel.add(state1TextField);

        mainPanel.add(state2Label);
        mainPanel.add(state2TextField);
        initJCIPanel();
    }

    /**
     * Saves the dialog coordinates.
     */
    public void saveBounds() {
        // Captured on every hide, so the fields hold the dialog's last place and size.
        xCoord = (int) this.getBounds().getX();
        yCoord = (int) this.getBounds().getY();
        width = (int) this.getBounds().getWidth();
        height = (int) this.getBounds().getHeight();
    }
}
