/*
 * Edits a node's rotation direction, stored as its node style. Counterclockwise is stored as
 * "Right" and clockwise as "Left". The constructor binds the node first, then init builds the
 * radio buttons and lays them out. createDialog preselects a button from the node's current style.
 * Pressing OK writes the style back before the inherited OK handling runs, and hiding the dialog
 * records its bounds.
 */
package com.rennovio.ugt.dialog;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.ugt.JCColumnLayout;
import com.rennovio.ugt.JCNode;
import com.rennovio.ugt.JCUGEditorApp;
import com.ralrotro.editor.ui.TSEGraphUI;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class JCFanBladeBindingInfoDialog extends JCDialog
{
    // coordinates of the dialog window's left upper corner
    int xCoord = X_COORDINATE;
    int yCoord = Y_COORDINATE;

    private TSEGraphUI ui;
    private Component owner;
    private JTextField reference;

    private JRadioButton clockwiseRadioButton;
    private JRadioButton counterClockwiseRadioButton;

    // dialog window's width and height
    private int width;
    private int height;

    // constants
    public static final int X_COORDINATE = 500;
    public static final int Y_COORDINATE = 500;
    public static final int WIDTH = 385;
    public static final int HEIGHT = 240;

    public JCFanBladeBindingInfoDialog(Frame frame, JCNode node, Point locationPoint)
    {

        super(frame, true);
        includeAttribute = true;
        setTitle(JCUGEditorApp.getResources().getStringResource(
                "dialog.ext.name.bindingInformation"));

        instructionString = LangStringResources
                .getString("graphics.fanDialog.instructions");

        // The node must be set before init, because createDialog reads its style to preselect a
        // button.
        setNode(node);
        initCommand(node);

        owner = frame;
        ui = (TSEGraphUI)getEditorApp().getGraph().getUI();

        // With no location point the dialog opens at the default corner, 500,500.
        if(locationPoint != null)
        {
            xCoord = (int)locationPoint.getX();
            yCoord = (int)locationPoint.getY();
        }
        init();
        setResizable(false);
    }

    public void init()
    {
        initVariables();
        createDialog();
    }

    public void initVariables()
    {
        initCommonVariables();

        clockwiseRadioButton = new JRadioButton(JCUGEditorApp.getResources().getStringResource(
                "dialog.ext.clockwiseRadio.string"));
        counterClockwiseRadioButton = new JRadioButton(JCUGEditorApp.getResources()
                .getStringResource("dialog.ext.counterClockwiseRadio.string"));
    }

    /**
     * Dispatches on the action command strings assigned in createDialog; any other command is
     * ignored here.
     */
    public void performCustomActions(ActionEvent actionEvent)
    {
        String actionCommand = actionEvent.getActionCommand();

        if(actionCommand.equals("ClockwiseRadioButtonCommand"))
        {
            this.actionForCommandClockWise();
        }
        else if(actionCommand.equals("CounterClockwiseRadioButtonCommand"))
        {
            this.actionForCommandCounterClockWise();
        }
    }

    protected void actionForCommandOk()
    {
        // Without a node, neither the style is written nor the inherited OK handling runs.
        if(getNode() != null)
        {
            // Only a selected counterclockwise button yields "Right"; every other state stores
            // "Left".
            if(counterClockwiseRadioButton.isSelected())
            {
                getNode().setNodeStyle("Right");
            }
            else
            {
                getNode().setNodeStyle("Left");
            }
            super.actionForCommandOk();
        }
    }

    public void actionForCommandClockWise()
    {
        // Exclusivity is kept here by setting both buttons explicitly.
        clockwiseRadioButton.setSelected(true);
        counterClockwiseRadioButton.setSelected(false);
    }

    public void actionForCommandCounterClockWise()
    {
        clockwiseRadioButton.setSelected(false);
        counterClockwiseRadioButton.setSelected(true);
    }

    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        // Bounds are captured only when hiding, so they reflect any move made while the dialog was
        // shown.
        if(!visible)
        {
            saveBounds();
        }
    }

    public void createDialog()
    {
        // The size is reset to the constants on every build, whatever saveBounds last stored.
        width = WIDTH;
        height = HEIGHT;

        setBounds(new Rectangle(xCoord, yCoord, width, height));
        addCommonVariables();
        ((JCColumnLayout)mainPanel.getLayout()).setColumnWidths(2, "100,160");
        mainPanel.add(clockwiseRadioButton);
        mainPanel.add(counterClockwiseRadioButton);

        // Style "Right" selects counterclockwise; any other style, including null, selects
        // clockwise, mirroring actionForCommandOk.
        if("Right".equals(getNode().getNodeStyle()))
        {
            clockwiseRadioButton.setSelected(false);
            counterClockwiseRadioButton.setSelected(true);
        }
        else
        {
            clockwiseRadioButton.setSelected(true);
            counterClockwiseRadioButton.setSelected(false);
        }

        // These strings must match the ones compared in performCustomActions, or clicks change
        // nothing beyond the button's own toggle.
        clockwiseRadioButton.setActionCommand("ClockwiseRadioButtonCommand");
        counterClockwiseRadioButton.setActionCommand("CounterClockwiseRadioButtonCommand");
        initJCIPanel();
    }

    // save dialog bounds
    public void saveBounds()
    {
        // Reads the window's current bounds into the fields; the coordinates feed the next
        // setBounds in createDialog.
        xCoord = (int)getBounds().getX();
        yCoord = (int)getBounds().getY();
        width = (int)getBounds().getWidth();
        height = (int)getBounds().getHeight();
    }

}
