/*
 * A dialog for editing one edge's attributes. If the edge is a priority edge it shows a 1 to 16
 * priority choice, and if it is hidden it shows a text field for the hidden-group label. OK writes
 * the values back to the edge and marks the document as changed. Cancel closes the dialog without
 * touching the edge. Both buttons clear the edge's attrDialog reference. The dialog's position and
 * size are kept in instance fields: hiding the dialog records them, and init() applies them.
 */
package com.rennovio.lct;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JCEdgeDialog extends JCDialog
{
    private JCEdge edge = null;
    private JComboBox comboBox = null;
    private JTextField editBox = null;
    /**
     * Priority copied from the edge when init() runs; it is used only to choose the initially
     * selected combo item.
     */
    private int priority;
    /**
     * The bounds fields start at the class defaults, are overwritten by saveBounds() and are read
     * by init() through setBounds.
     */
    private int xCoord = X_COORDINATE;
    private int yCoord = Y_COORDINATE;
    private int width = WIDTH;
    private int height = HEIGHT;
    private static final int X_COORDINATE = 500;
    private static final int Y_COORDINATE = 500;
    private static final int WIDTH = 300;
    private static final int HEIGHT = 155;

    public JCEdgeDialog(Frame a_parent, JCEdge a_edge)
    {
        super(a_parent);
        edge = a_edge;
        setResizable(false);
        init();
    }

    public void setVisible(boolean a_flag)
    {
        // The bounds are captured after the superclass hides the window, so they reflect the final
        // position the user left it in.
        super.setVisible(a_flag);
        if(!a_flag)
            saveBounds();
    }

    public void saveBounds()
    {
        xCoord = (int)getBounds().getX();
        yCoord = (int)getBounds().getY();
        width = (int)getBounds().getWidth();
        height = (int)getBounds().getHeight();
    }

    public void init()
    {
        priority = edge.getPriority();
        setBounds(new Rectangle(xCoord, yCoord, width, height));
        JPanel panel = new JPanel();
        String mc_LAYOUT = (new StringBuilder()).append("120,").append("120").toString();
        panel.setLayout(new JCColumnLayout(this, mc_LAYOUT));
        setTitle(Tomahawk.getResources().getString("string.EdgeLabel"));
        // The two sections are independent: an edge may show the priority combo, the text field,
        // both or neither.
        if(edge.isPriority())
        {
            setTitle(Tomahawk.getResources().getString("string.PriorityConnection"));
            panel.add(new JLabel(Tomahawk.getResources().getString("string.Priority_1_16")));
            comboBox = new JComboBox();
            for(int cntr = 1; cntr <= 16; cntr++)
                comboBox.addItem(Integer.toString(cntr));

            // A priority of zero or below preselects the lowest choice; for example, priority 0
            // shows "16", while priority 5 shows "5".
            if(priority > 0)
                comboBox.setSelectedItem(Integer.toString(priority));
            else
                comboBox.setSelectedItem(Integer.toString(16));
            panel.add(comboBox);
        }
        if(edge.isHidden())
        {
            panel.add(new JLabel(Tomahawk.getResources().getString("string.Label")));
            editBox = new JTextField();
            // A null hidden text leaves the field empty instead of showing the text "null".
            if(edge.getHiddenText() != null)
                editBox.setText(edge.getHiddenText());
            panel.add(editBox);
        }
        getContentPane().add(panel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, "Center");
        addButtonPanel(null);
    }

    public void actionPerformed(ActionEvent evt)
    {
        String command = evt.getActionCommand();
        if(command.equals("OK"))
        {
            if(comboBox != null)
                try
                {
                    // The combo items are the strings "1" to "16", so the parse and range check
                    // only fail if the selection is missing or altered. In that case the catch
                    // resets the choice to "16" and no priority is written.
                    int priorValue = Integer.parseInt((String)comboBox.getSelectedItem());
                    if(priorValue >= 1 && priorValue <= 16)
                    {
                        edge.setPriorityValue(priorValue);
                        dispose();
                        edge.attrDialog = null;
                    }
                }
                catch(Exception ex)
                {
                    comboBox.setSelectedItem("16");
                }
            if(editBox != null)
            {
                String a_text = editBox.getText();
                // Empty or whitespace-only input is stored as null, so "   " clears the label. Any
                // other input is stored exactly as typed, untrimmed.
                if(a_text == null || a_text.trim().length() == 0)
                    edge.setHiddenGroupText(null);
                else
                    edge.setHiddenGroupText(editBox.getText());
            }
            dispose();
            edge.attrDialog = null;
            // Only the OK path marks the document as changed; Cancel leaves the changed flag as it
            // was.
            edge.getTomahawk().setChanged(true);
        } else
        if(command.equals("Cancel"))
        {
            dispose();
            edge.attrDialog = null;
        }
    }
}
