/*
 * Builds a modal dialog that sets whether a value-display node shows units and status, and which
 * font it uses for its current value. The constructor takes the starting font from the node's
 * JCValueDisplayNodeUI, so the node's UI must be of that type. The properties button opens a font
 * chooser whose result is held until OK. On OK the checkboxes and font are written to the node,
 * and the node's UI and the node are redrawn. Hiding the dialog records its current bounds.
 */
package com.rennovio.ugt.dialog;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.ugt.JCColumnLayout;
import com.rennovio.ugt.JCNode;
import com.rennovio.ugt.JCUGEditorApp;
import com.rennovio.ugt.ui.JCValueDisplayNodeUI;
import com.ralrotro.editor.ui.TSEGraphUI;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class JCValueDisplayBindingInfoDialog extends JCDialog {
    int xCoord = 500;
    int yCoord = 500;
    private TSEGraphUI ui;
    /**
     * Font returned by the most recent chooser call. It stays null until the chooser has been
     * opened.
     */
    private Font tempFont;
    /**
     * Font to fall back on at OK. It also seeds the chooser and becomes the chosen font after an
     * OK with a non-null choice.
     */
    private Font initialFont;
    private Component owner;
    private JLabel displayLabel;
    private JCheckBox checkBoxUnits;
    private JCheckBox checkBoxStatus;
    private JButton editTextPropertiesButton;
    private JCFontChooserDialog fontDialog;
    private int width;
    private int height;
    public static final int X_COORDINATE = 500;
    public static final int Y_COORDINATE = 500;
    public static final int WIDTH = 385;
    public static final int HEIGHT = 240;

    /**
     * Constructs a new instance of this class.
     *
     * @param owner
     *           The owner of this dialog.
     * @param node
     *           The node whose properties appear in this dialog.
     * @param mousepoint
     *           The point of the dialog.
     */
    public JCValueDisplayBindingInfoDialog(Frame owner, JCNode node, Point mousepoint) {
        super(owner, true);
        this.includeAttribute = true;
        this.mousepoint = mousepoint;
        setTitle(JCUGEditorApp.getResources().getStringResource("dialog.ext.name.bindingInformation"));
        setNode(node);
        initCommand(node);

        // needed to assign information to the dialog
        this.owner = owner;
        // The cast requires a JCValueDisplayNodeUI; any other UI type throws ClassCastException
        // here.
        this.initialFont = ((JCValueDisplayNodeUI) node.getUI()).getFont().getFont();

        this.ui = ((TSEGraphUI) this.getEditorApp().getGraph().getUI());

        if (mousepoint != null) {
            xCoord = (int) mousepoint.getX();
            yCoord = (int) mousepoint.getY();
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
        checkBoxUnits =
                new JCheckBox(JCUGEditorApp.getResources().getStringResource("dialog.ext.units"));
        checkBoxStatus =
            new JCheckBox(JCUGEditorApp.getResources().getStringResource("dialog.ext.status"));
        editTextPropertiesButton =
                new JButton(JCUGEditorApp.getResources().getStringResource("dialog.ext.properties.string"));
    }

    protected void performCustomActions(ActionEvent e) {
        String com = e.getActionCommand();

        // "SetTextProperties" is the command createDialog assigns to the properties button.
        // Unknown commands do nothing.
        if (com.equals("ChangeBoundAttribute"))
            actionForChangeBoundAttribute();
        else if (com.equals("SetTextProperties"))
            actionForCommandSetTextProperties();
    }

    private void actionForCommandSetTextProperties() {
        fontDialog = new JCFontChooserDialog(true);
        // Each call replaces tempFont with the chooser's return value, so only the last choice
        // counts. The chooser always starts from initialFont, not from an earlier pick.
        tempFont = JCFontChooserDialog.showDialog(owner,
                                         LangStringResources.getString("common.fontchooser.chooseFont"),
                                               initialFont);
    }

    /**
     * Performs the action associated with the "Ok" command.
     */
    public void actionForCommandOk() {
        if (getNode() != null) {
            getNode().setCheckBoxUnits(checkBoxUnits.isSelected());
            getNode().setCheckBoxStatus(checkBoxStatus.isSelected());

            // A null chooser result keeps the starting font. Otherwise the chosen font becomes
            // initialFont, so a later chooser in this dialog starts from it.
            if (tempFont == null)
                tempFont = initialFont;
            else
                initialFont = tempFont;

            // The font is stored on the node first, then the value-display UI is redrawn so the
            // new font is used.
            getNode().setCurrentValueFont(tempFont);
            ((JCValueDisplayNodeUI) getNode().getUI()).redraw();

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
     * Creates the panel containing the Display Text Properties information.
     */
    public void createDialog() {
        width = WIDTH;
        height = HEIGHT;
        setBounds(new Rectangle(xCoord, yCoord, width, height));
        addCommonVariables();

        // Add the display label.
        ((JCColumnLayout) mainPanel.getLayout()).setColumnWidths(2, "100");
        mainPanel.add(displayLabel);

        // Add the display units checkbox.
        mainPanel.add(checkBoxUnits);
        // Each checkbox loads from the node, so an untouched checkbox writes back its existing
        // value on OK.
        checkBoxUnits.setSelected(getNode().getCheckBoxUnits());

        // Add the display status checkbox.
        mainPanel.add(checkBoxStatus);
        checkBoxStatus.setSelected(getNode().getCheckBoxStatus());

        // Add the edit text properties.
        mainPanel.add(editTextPropertiesButton);
        editTextPropertiesButton.setActionCommand("SetTextProperties");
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
