/*
 * Base for the modal node dialogs, holding the edited node, its update command and a data-changed
 * flag. A subclass calls initCommand first, builds its fields, and adds the OK and Cancel buttons
 * with addButtonPanel. It handles those commands in actionPerformed and calls commitCommand and
 * setDataChanged on a change. displayDialog shows the dialog and returns the flag, and both
 * setBounds overrides keep the dialog on screen.
 */
package com.rennovio.lct;

import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.lct.command.JCNodeUpdateCommand;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Basic dialog base class for the JCLibrary. 
 */
public abstract class JCDialog extends JDialog implements ActionListener
{
    /**
     * Set by initCommand or setNode. getTomahawk() returns null until one of them has run.
     */
    private JCNode node;
    private JCNodeUpdateCommand command;
    private JButton okButton;
    
    private boolean dataChanged = false;

    public JCDialog()
    {
        super();
    }

    public JCDialog(Dialog owner)
    {
        super(owner);
    }

    public JCDialog(Dialog owner, boolean modal)
    {
        super(owner, modal);
    }

    public JCDialog(Dialog owner, String title)
    {
        super(owner, title);
    }

    public JCDialog(Dialog owner, String title, boolean modal)
    {
        super(owner, title, modal);
    }

	public JCDialog(Frame owner)
    {
        super(owner);
    }

	public JCDialog(Frame owner, boolean modal)
    {
        super(owner, modal);
    }

	public JCDialog(Frame owner, String title)
    {
        super(owner, title);
    }

	public JCDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
    }

	/* 
     * Overrides the setBounds to make sure
     * the dialog is on screen even if it was
     * not properly saved. 
     */
    public void setBounds(int x, int y, int width, int height)
    {
        // Only the position is adjusted; the width and height are passed through unchanged.
        Point p = InterfaceUtil.adjustOnScreenPoint(x, y, width, height);
        super.setBounds((int)p.getX(), (int)p.getY(), width, height);
    }
    
    /*
     * Overrides the setBounds to make sure
     * the dialog is on screen even if it was
     * not properly saved.
     */
    public void setBounds(Rectangle bounds)
    {
        // This routes through the int version, so both overloads get the on-screen adjustment.
        setBounds((int)bounds.getX(),
                  (int)bounds.getY(),
                  (int)bounds.getWidth(),
                  (int)bounds.getHeight());
    }
    
    protected void initCommand(JCNode node)
    {
        this.node = node;
        // The command is built from the node when initCommand is called, before the subclass edits
        // any field.
        command = new JCNodeUpdateCommand(node);
    }

    protected void commitCommand()
    {
        // This needs a node with a Tomahawk. The command is the one built in initCommand.
        getTomahawk().getGraphWindow().transmit(command);
    }
    
    /**
     * Displays the dialog to the user. 
     * @return true if there was a change to the model, false if no change.
     */
	public boolean displayDialog()
	{
        // For a modal dialog this call blocks until the dialog is closed, so the flag read next
        // reflects the OK handling.
        setVisible(true);
        return dataChanged;
	}
	protected void setNode(JCNode node)
	{
		this.node = node;
	}
	
	protected boolean getDataChanged()
	{
		return dataChanged;
	}
	
	protected void setDataChanged(boolean dataChanged)
	{
		this.dataChanged = dataChanged;
	}
	
	protected JCNode getNode()
	{
		return node;
	}
	
    /**
     * Returns the <code>Tomahawk</code> reference of the
     * dialog's node.
     *
     * @return The node's <code>Tomahawk</code> reference.
     */
    protected Tomahawk getTomahawk()
    {
    	if (node != null)
    		return node.getTomahawk();
    	return null;
    }
    
    protected void setComboSetValue(JComboBox combo, Vector vector, int id)
    {
    	// An ID of 0 or less is ignored. The position i in the vector is used as the combo index,
    	// so the combo must list the sets in vector order. For example, set IDs 4, 7 and 9 with an
    	// ID of 7 select index 1.
    	if (combo != null && vector != null && id > 0)
	    {
	        for (int i = 0; i < vector.size(); i++)
	        {
	            JCEnumSet set = (JCEnumSet)vector.get(i);
	            if (set.getSetID() == id)
	            {
	                combo.setSelectedIndex(i);
	                 return;
	            }
	        }
	    }
    }
    
    protected void setComboNodeValue(JComboBox combo, Vector vector, int id)
    {
        // Unlike the set matcher, this accepts an ID of 0. When nothing matches, the current
        // selection is left as it is.
        if (combo != null && vector != null && id >= 0)
	    {
	        for (int i = 0; i < vector.size(); i++)
	        {
	            JCEnumNode node = (JCEnumNode)vector.get(i);
	            if (node.getID() == id)
	            {
	                combo.setSelectedIndex(i);
	                return;
	            }
	        }
	    }
    }

    protected void setCalcUnitsValue(JComboBox combo, Vector vector, int id)
    {
        // This matches on set ID with the same rules as setComboSetValue: an ID of 0 or less, or
        // no match, leaves the selection unchanged.
        if (combo != null && vector != null && id > 0)
        {
            for (int i = 0; i < vector.size(); i++)
            {
                JCEnumSet set = (JCEnumSet)vector.get(i);
                if (set.getSetID() == id)
                {
                    combo.setSelectedIndex(i);
                    return;
                }
            }
        }
    }
	
    /**
     * Creates the OK and Cancel buttons and puts them
     * into a panel at the bottom.
     */
    protected void addButtonPanel(String text)
    {
    	// A null text falls back to the localized OK label.
    	if (text == null)
    		text = Tomahawk.getResources().getString("string.OK");
    	
        // OK Button
        okButton = new JButton(text);
        
        okButton.addActionListener(this);
        // Subclasses compare the fixed "OK" and "Cancel" commands, not the localized button
        // labels, in actionPerformed.
        okButton.setActionCommand("OK");
        
        // Exit Button
        JButton cancelButton = new JButton(Tomahawk.getResources().getString("string.Cancel"));
        
        cancelButton.addActionListener(this);
        cancelButton.setActionCommand("Cancel");
        
        // Create button Panel
        JPanel bpanel = new JPanel();
        bpanel.setLayout(new FlowLayout());
        bpanel.add(okButton);
        // This keeps a 30-pixel gap between the OK and Cancel buttons.
        bpanel.add(Box.createRigidArea(new Dimension(30,0)));
        bpanel.add(cancelButton);
        getContentPane().add(bpanel, BorderLayout.SOUTH);
    }
    
    public JButton getOKButton()
    {
    	return okButton;
    }
    
    public abstract void actionPerformed(ActionEvent e);
}
