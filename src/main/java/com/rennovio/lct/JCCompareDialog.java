/*
 * Shows a dialog that lets the user switch a node to another entry of the node's select group. The
 * constructor calls initCommand on the node, records a start position, and builds the content
 * through init. There, a label and a combo box listing the text of each group entry are placed by
 * a two-column JCColumnLayout, which also registers this dialog as the combo's action listener. On
 * OK the entry whose text matches the selection is applied to the node, commitCommand is called,
 * and the node is redrawn. Cancel only disposes the dialog.
 */
package com.rennovio.lct;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class JCCompareDialog extends JCDialog
{
    private JCNode node;
    private JComboBox comboType = null;
    private List selectList = null;

    private JComboBox comboBox;
    private int xCoord = 500;
    private int yCoord = 500;
    private int width = 240;
    private int height = 120;

    private static final int X_COORDINATE = 500;
    private static final int Y_COORDINATE = 500;
    private static final int WIDTH = 240;
    private static final int HEIGHT = 120;

//***********************************************************************************************************
//
// Constructor
//
//***********************************************************************************************************
    public JCCompareDialog(Frame parent, JCNode node, Point p)
    {

        super(parent, true);
        
        initCommand(node);

        this.node = node;
        if (p != null)
        {
            // Point coordinates are truncated to whole pixels. Without a point the dialog opens at
            // 500,500.
            this.xCoord = (int)p.getX();
            this.yCoord = (int)p.getY();
            
        }
        this.setResizable(false);

        init();

    }	//end constructor

    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        if (!visible)
        {
            // Hiding stores the current bounds, so a later init call rebuilds the window at the
            // same place and size.
            saveBounds();
        }
    }//setVisible

    /**
     * Save the bounds before unloading the panel
     */
    public void saveBounds()
    {
        xCoord = (int) this.getBounds().getX();
        yCoord = (int) this.getBounds().getY();
        width = (int) this.getBounds().getWidth();
        height = (int) this.getBounds().getHeight();
    }//saveBounds

//***********************************************************************************************************
//
// init()
//
// This method generates the window display.
//
// Params:	none
//
// Return:	none
//
//***********************************************************************************************************
    public void init()
    {
        setBounds(new Rectangle(xCoord, yCoord, width, height));
        getContentPane().setBackground(UIManager.getColor("background"));

        getContentPane().setLayout(new BorderLayout());

        JPanel panel = new JPanel();
        // The widths 75 and 120 put the label in the first column and the combo box in the second.
        // The components are added without constraints, so the layout assigns them cells in add
        // order when the panel is laid out. That is also when it adds this dialog as the combo's
        // action listener.
        panel.setLayout(new JCColumnLayout(this, "75,120"));

        // Get the list of other types
        selectList = node.getSelectGroup();
        // With a null or empty group no combo box is made, and OK then only commits and redraws.
        if ((selectList != null) && (selectList.size() > 0))
        {
            // Add the type label and combobox
            panel.add(new JLabel(Tomahawk.getResources().getString("string.Type")));
            comboType = new JComboBox();
            for (Iterator iter = selectList.iterator(); iter.hasNext();)
            {
                JCMenuChild menuChild = (JCMenuChild) iter.next();
                comboType.addItem(menuChild.getText());
            }
            // Set the selected item
            comboType.setSelectedItem(node.getTitleString());
            panel.add(comboType);
        }

        getContentPane().add(panel, BorderLayout.CENTER);
        addButtonPanel(null);
    }//init


//***********************************************************************************************************
//
// actionPerformed(ActionEvent e)
//
// This method handles the OK and Cancel buttons
//
// Params:	ActionEvent e    - The ActionEvent that gave rise to this call.
//
// Return:	none
//
//***********************************************************************************************************
    public void actionPerformed(ActionEvent e)
    {
        String actn = e.getActionCommand();

        // Selection changes in the combo also reach this method with the combo's own action
        // command. That command matches neither branch, so it is ignored.
        if (actn.equals("OK"))
        {
            if (comboType != null)
            {
                // Update the node with the selected type
                String newType = (String) comboType.getSelectedItem();
                for (Iterator iter = selectList.iterator(); iter.hasNext();)
                {
                    JCMenuChild menuChild = (JCMenuChild) iter.next();
                    // Entries are matched by display text, so the first entry with that text wins.
                    // With no match the node keeps its current data.
                    if (newType
                            .equals(menuChild.getText()))
                    {
                        // Set the parameters for the new node type
                        node.setMenuChildData(menuChild);
                        break;
                    }
                }
            }
            // Refresh the view
            commitCommand();
            // Only this OK path reaches commitCommand; Cancel disposes without it.
            node.redraw(false);
            setDataChanged(true);
            this.dispose();
        }
        else if (actn.equals("Cancel"))
        {
             // Nothing was changed
             this.dispose();
        }
    }	//end actionPerformed

}//JCCompareDialog
