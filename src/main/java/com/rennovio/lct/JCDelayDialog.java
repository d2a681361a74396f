/*
 * Shows a modal editor for a node's startup value as a number. OK parses the text, stores it on
 * the node, sends the update command, redraws the node and marks the data as changed. Cancel
 * closes the dialog without touching the node.
 */
package com.rennovio.lct;

import com.ralrotro.editor.dialog.TSDoubleField;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JCDelayDialog extends JCDialog
{
    private JCNode node;
    
    private JTextField editBox = null;
    
    private int xCoord = 500;
    private int yCoord = 500;
    private int width = 240;
    private int height = 120;
    
    private static final int X_COORDINATE = 500;
    private static final int Y_COORDINATE = 500;
    private static final int WIDTH = 240;
    private static final int HEIGHT = 120;

    /**
     * Create the dialog.
     */
    public JCDelayDialog(Frame parent, JCNode node, Point point)
    {
        super(parent, true);
        
        this.node = node;
        // This must come before init, because it stores the node that getTomahawk() reads, and it
        // builds the update command.
        initCommand(node);
        
        setResizable(false);

        if (point != null)
        {
            xCoord = (int)point.getX();
            yCoord = (int)point.getY();
        }
        
        // This runs after the point is applied, so setBounds uses the caller's position.
        init();
    }

    /*
     * Saves the bounds of the dialog on close.
     */
    public void setVisible(boolean b)
    {
        super.setVisible(b);
        if (!b)
            saveBounds();
    }

    /*
     * Saves the current dialog bounds.
     */
    public void saveBounds()
    {
        xCoord = (int)getBounds().getX();
        yCoord = (int)getBounds().getY();
        width = (int)getBounds().getWidth();
        height = (int)getBounds().getHeight();
    }

    /**
     * Init the dialog.
     */
    public void init()
    {
        setBounds(new Rectangle(xCoord, yCoord, width, height));
        getContentPane().setLayout(new BorderLayout());

        JPanel panel = new JPanel();
        panel.setLayout(new JCColumnLayout(this, "75,100"));

        panel.add(new JLabel(Tomahawk.getResources().getString("string.StartupValue")));
        editBox = new TSDoubleField(0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
        // Double.toString formats the startup value, so a value of 5 shows as "5.0".
        editBox.setText(Double.toString(node.getStartupValue()));
        
        panel.add(editBox);

        getContentPane().add(panel, BorderLayout.CENTER);
        addButtonPanel(null);
    }

    /**
     * Push changes to the appropriate delay.
     */
    public void actionPerformed(ActionEvent e)
    {
        String cmd = e.getActionCommand();
        
        // Send Command back to the graph
        if (cmd.equals("OK"))
        {
            // Blank or whitespace-only text makes OK do nothing, and the dialog stays open.
            if (editBox.getText() != null && editBox.getText().trim().length() > 0)
            {
                double value = 0.0;
                
                try
                {
                    // Text that cannot be parsed keeps the default, so the node's startup value
                    // becomes 0.0.
                    value = Double.valueOf(editBox.getText()).doubleValue();  
                }
                catch (NumberFormatException nfe)
                {
                }
                
                node.setStartupValue(value);
                // The new value is committed before the redraw, and the data-changed flag is set
                // before dispose so that displayDialog returns true.
                commitCommand();
                node.redraw(false);
                setDataChanged(true);
                dispose();
            }
        }
        else if (cmd.equals("Cancel"))
            dispose();
    }
}
