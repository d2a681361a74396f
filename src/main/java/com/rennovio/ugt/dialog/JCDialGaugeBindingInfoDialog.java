package com.rennovio.ugt.dialog;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.ugt.JCColumnLayout;
import com.rennovio.ugt.JCInteractiveComponent;
import com.rennovio.ugt.JCNode;
import com.rennovio.ugt.JCUGEditorApp;
import com.rennovio.ugt.ui.JCDialGaugeComponentNodeUI;
import com.ralrotro.editor.dialog.TSIntegerField;
import com.ralrotro.editor.ui.TSEGraphUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Dialog for editing the binding, limits, color and display options of a
 * dial gauge node.
 *
 * <PRE>
 * &lt;h3&gt;UGT Dialog Steps&lt;/h3&gt;
 * 1.  To obtain meaningful default values, use whatever <code>getXXX</code> properties
           are available from the associated <code>JCNode</code> object to populate the dialog.
 * 2.  Provide push buttons to allow users to launch another dialog for setting a single
            property that involves multiple other variables. (Examples include Binding Object
            and Color). On return from this dialog, use the properties of the object with
            the <code>setXXX</code> methods of the class to populate your dialog.
 * 3.  On pressing the&nbsp; &quot;Ok&quot;&nbsp; button, replace modified data into the
            <code>JCNode</code> object, before calling <code>getNode().redraw(false)</code>.
 * </PRE>
 *
 */
public class JCDialGaugeBindingInfoDialog extends JCDialog {

    /**
     * Horizontal position where the dialog appears initially.
     */
    int xCoord = 500;

    /**
     * Vertical position where the dialog appears initially.
     */
    int yCoord = 500;
    private TSEGraphUI ui;
    private Font tempFont;
    private Font initialFont;
    private Component owner;
    private Color tempColor;
    private JTextField highLimitText;
    private JTextField lowLimitText;
    private JLabel displayLabel;
    private JLabel gaugeColorLabel;
    private JLabel highLimitLabel;
    private JLabel lowLimitLabel;
    private JCheckBox checkBoxUnits;
    private JCheckBox checkBoxStatus;
    private JButton editTextPropertiesButton;
    private JButton editColorPropertiesButton;
    private JCFontChooserDialog fontDialog;
    private int width;
    private int height;
    private JTextField colorLabel;

    /**
     * Fixed horizontal position where the dialog appears initially.
     */
    public static final int X_COORDINATE = 500;

    /**
     * Fixed vertical position where the dialog appears initially.
     */
    public static final int Y_COORDINATE = 500;

    /**
     * Fixed initial width of the dialog.
     */
    public static final int WIDTH = 385;

    /**
     * Fixed initial height of the dialog.
     */
    public static final int HEIGHT = 325;

    /**
     * Constructor for the JCDialGaugeBindingInfoDialog object
     *
     * @param owner
     * @param node
     * @param mousePoint
     */
    public JCDialGaugeBindingInfoDialog(Frame owner, JCNode node, Point mousePoint) {
        super(owner, true);

        // The attribute row is wanted here, so this must be set before init() runs
        // initCommonVariables and addCommonVariables, which read it.
        includeAttribute = true;
        setTitle(JCUGEditorApp.getResources().getStringResource("dialog.ext.name.bindingInformation"));
        setNode(node);
        // Creates the undo command from the node's state now, before any edit, so Cancel leaves
        // nothing to undo.
        initCommand(node);
        this.owner = owner;
        // Relies on the node already being set: getEditorApp() returns null without a node, which
        // would fail here.
        ui = (TSEGraphUI) getEditorApp().getGraph().getUI();

        // With no mouse point the dialog opens at the default 500,500; setBounds later shifts it
        // so it stays on screen.
        if (mousePoint != null) {
            xCoord = (int) mousePoint.getX();
            yCoord = (int) mousePoint.getY();
        }

        // Runs after the position is known, because createDialog places the dialog at xCoord,
        // yCoord.
        init();
        setResizable(false);
    }

    /**
     * Initialize the dialog. This method should not be edited in most cases.
     */
    public void init() {
        initVariables();
        createDialog();
    }

    /**
     * This method initiates all the variables used on the dialog.
     */
    public void initVariables() {
        // Must come first: it creates the object and attribute components that addCommonVariables
        // later adds to the panel.
        initCommonVariables();
        displayLabel = new JLabel(JCUGEditorApp.getResources().getStringResource("dialog.ext.display.string"));
        gaugeColorLabel = new JLabel(JCUGEditorApp.getResources().getStringResource("dialog.ext.gaugeColor"));
        highLimitLabel = new JLabel(JCUGEditorApp.getResources().getStringResource("dialog.ext.highLimit"));
        lowLimitLabel = new JLabel(JCUGEditorApp.getResources().getStringResource("dialog.ext.lowLimit"));

        checkBoxUnits = new JCheckBox(JCUGEditorApp.getResources().getStringResource("dialog.ext.units"));
        checkBoxStatus = new JCheckBox(JCUGEditorApp.getResources().getStringResource("dialog.ext.status"));

        editTextPropertiesButton =
            new JButton(JCUGEditorApp.getResources().getStringResource("dialog.ext.properties.string"));

        editColorPropertiesButton =
            new JButton(JCUGEditorApp.getResources().getStringResource("dialog.ext.color.string"));
        editColorPropertiesButton.setActionCommand("SetColorProperties");
        colorLabel = new JTextField("");
        colorLabel.setBackground(getNode().getCurrentColorCls());
        colorLabel.setEditable(false);
        // Starts from the node's current color so that pressing Ok without choosing a color writes
        // the same color back.
        tempColor = getNode().getCurrentColorCls();
        // Both limit fields accept integers from -99999 to 99999 and start at 0 before the node's
        // value is filled in.
        highLimitText = new TSIntegerField(0, -99999, 99999);
        highLimitText.setText(String.valueOf(getNode().getHighLimit()));
        highLimitText.setEditable(true);

        lowLimitText = new TSIntegerField(0, -99999, 99999);
        lowLimitText.setText(String.valueOf(getNode().getLowLimit()));
        lowLimitText.setEditable(true);
        checkBoxUnits.setSelected(getNode().getCheckBoxUnits());
        checkBoxStatus.setSelected(getNode().getCheckBoxStatus());
        editTextPropertiesButton.setActionCommand("SetTextProperties");
    }

    /**
     * @see com.rennovio.ugt.dialog.JCDialog#performCustomActions(ActionEvent)
     */
    protected void performCustomActions(ActionEvent e) {

        String actionCommand = e.getActionCommand();

        if (actionCommand.equals("SetColorProperties")) {
            actionForCommandSetColorProperties();
        } else if (actionCommand.equals("SetTextProperties")) {
            actionForCommandSetTextProperties();
        }

    }

    /**
     * Lets the user pick a new gauge color, starting from the gauge's
     * current high color.
     */
    private void actionForCommandSetColorProperties() {

        // The color chooser is only shown when the node is drawn as a dial gauge; for any other UI
        // the button does nothing.
        if (getNode().getUI() instanceof JCDialGaugeComponentNodeUI) {

            JCInteractiveComponent interactiveComponent =
                ((JCDialGaugeComponentNodeUI) getNode().getUI()).getInteractiveComponent();

            Color selectedColor =
                JColorChooser.showDialog(this, LangStringResources.getString("common.colorchooser.chooseColor"),
                    interactiveComponent.getHighColor());

            // A null result means the chooser was cancelled, so the previous color is kept.
            if (selectedColor != null) {
                colorLabel.setBackground(selectedColor);
                tempColor = selectedColor;
            }
        }
    }

    /**
     * Selecting a new font properties for the operation is done here.
     */
    private void actionForCommandSetTextProperties() {

        fontDialog = new JCFontChooserDialog(true);
        initialFont = getNode().getCurrentValueFont();

        // The result is kept only when the chooser returns a font, and later written to the node
        // on Ok.
        Font chosenFont =
            JCFontChooserDialog.showDialog(owner, LangStringResources.getString("common.fontchooser.chooseFont"),
                initialFont);
        if (chosenFont != null) {
            this.tempFont = chosenFont;
        }
    }

    /**
     * Performs the ok button action for dialog. This can be edited to perform
     * actions when the dialog's ok button is pressed.
     */
    protected void actionForCommandOk() {

        if (getNode() != null) {

            // The cast assumes the node is drawn by a dial gauge UI; any other UI throws
            // ClassCastException here.
            JCDialGaugeComponentNodeUI ui = (JCDialGaugeComponentNodeUI) getNode().getUI();

            try {
                // Both limits are parsed before either is stored, so a bad low limit after a good
                // high limit leaves the node unchanged.
                int highLimit = Integer.parseInt(highLimitText.getText());
                int lowLimit = Integer.parseInt(lowLimitText.getText());

                // The limits are stored as entered; a low limit above the high limit is not
                // rejected.
                getNode().setHighLimit(highLimit);
                getNode().setLowLimit(lowLimit);

                ui.getInteractiveComponent().setMaxLevel(highLimit);
                ui.getInteractiveComponent().setMinLevel(lowLimit);

            } catch (NumberFormatException ne) {

                JOptionPane.showMessageDialog(null, LangStringResources.getString("graphics.invalid.lowhighlimit.text"),
                    LangStringResources.getString("graphics.invalid.lowhighlimit.title"), JOptionPane.ERROR_MESSAGE);
                // Returns with the dialog still open so the user can correct the limits; nothing
                // else has been written yet.
                return;
            }

            getNode().setCurrentColor(tempColor);
            getNode().setCheckBoxUnits(checkBoxUnits.isSelected());
            getNode().setCheckBoxStatus(checkBoxStatus.isSelected());
            // tempFont is only set when a font was chosen; otherwise the existing font is kept.
            if (tempFont != null) {
                getNode().setCurrentValueFont(tempFont);
            }

            ui.getInteractiveComponent().setHighColor(tempColor);
            if (tempFont != null) {
                ui.setValueBoxFont(tempFont);
            }

            // Redraws after every setter so the gauge shows the new limits, color and font
            // together.
            getNode().redraw(false);

            // Called last: the base method stores the binding, commits the undo command with the
            // after image, and closes the dialog.
            super.actionForCommandOk();
        }
    }

    /**
     * Shows or hides the dialog. When the dialog is hidden, its current
     * bounds are saved.
     *
     * @param visible
     */
    public void setVisible(boolean visible) {

        // Bounds are saved after hiding, so they reflect where the user left the dialog.
        super.setVisible(visible);

        if (!visible) {
            saveBounds();
        }
    }

    /**
     * This method creates the panel showing the dialog. This method can be
     * edited to provide necessary components on the dialog.
     */
    public void createDialog() {
        width = WIDTH;
        height = HEIGHT;
        // Goes through JCDialog.setBounds, which moves the point so the whole dialog stays on
        // screen.
        setBounds(new Rectangle(xCoord, yCoord, width, height));

        // Creates mainPanel with the object and attribute rows; the rows below are appended after
        // them.
        addCommonVariables();

        // The layout is cast to JCColumnLayout because addCommonVariables builds mainPanel with
        // one.
        LayoutManager layout = mainPanel.getLayout();

        ((JCColumnLayout) layout).setColumnWidths(2, "100,25,75");
        mainPanel.add(gaugeColorLabel);
        mainPanel.add(colorLabel);
        mainPanel.add(editColorPropertiesButton);

        ((JCColumnLayout) layout).setColumnWidths(3, "100,100");

        mainPanel.add(highLimitLabel);
        mainPanel.add(highLimitText);

        mainPanel.add(lowLimitLabel);
        mainPanel.add(lowLimitText);

        ((JCColumnLayout) layout).setColumnWidths(5, "100");
        mainPanel.add(displayLabel);
        mainPanel.add(checkBoxUnits);
        mainPanel.add(checkBoxStatus);
        mainPanel.add(editTextPropertiesButton);

        // Must run last: it puts the finished mainPanel and the Ok/Cancel buttons into the content
        // pane.
        initJCIPanel();
    }

    /**
     * Saves the location and size of the dialog's bounds to the class.  These
     * values should be saved to maintain the same appearance of the dialog
     * when it is launched again.
     */
    public void saveBounds() {
        // The saved width and height are overwritten by the fixed sizes the next time createDialog
        // runs.
        this.xCoord = (int) getBounds().getX();
        this.yCoord = (int) getBounds().getY();
        this.width = (int) getBounds().getWidth();
        this.height = (int) getBounds().getHeight();
    }

}
