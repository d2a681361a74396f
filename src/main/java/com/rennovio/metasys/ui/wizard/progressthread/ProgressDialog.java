/*
 * Holds one ProgressPanel in a dialog whose window close button does nothing, so it closes only
 * when code tells it to. It opens at the shorter size, which leaves no room for the clock, and
 * cleanUp tears down the panel before disposing the dialog.
 */
package com.rennovio.metasys.ui.wizard.progressthread;

import com.rennovio.framework.ui.IDisposable;

import java.awt.Frame;

import javax.swing.JDialog;

public class ProgressDialog extends JDialog implements IDisposable
{
	private ProgressPanel thePanel = new ProgressPanel();
	public static int FULLSIZEX = 200;
	public static int FULLSIZEY = 350;
	public static int NOCLOCKSIZEY = 200;

	public ProgressDialog(JDialog parent, boolean modal)
    {
    	super(parent, "", modal);
    	this.getContentPane().add(thePanel);
    	this.setSize(FULLSIZEX, NOCLOCKSIZEY);
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    }

    public ProgressDialog(Frame parent, boolean modal)
    {
    	super(parent, "", modal);
    	this.getContentPane().add(thePanel);
    	this.setSize(FULLSIZEX, NOCLOCKSIZEY);
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    }

    public ProgressPanel getThePanel()
    {
    	return thePanel;
    }

	public void cleanUp()
	{
	    if(thePanel != null)
	    {
            thePanel.cleanUp();
            // Nulling the field makes a second cleanUp skip the panel, and getThePanel returns
            // null from then on.
            thePanel = null;
	    }
        this.dispose();
	}

}
