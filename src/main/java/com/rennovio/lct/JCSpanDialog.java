/*
 * Lets the user pick clamp high and clamp low settings for a node from two combo boxes filled from
 * enumeration list 90. The constructor records the node, starts its command, fixes the size and
 * position, then builds the contents in init. OK writes both selected positions back to the node,
 * commits the command, redraws the node and marks the data changed; Cancel only disposes. Bounds
 * are saved each time the dialog is hidden.
 */
package com.rennovio.lct;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JCSpanDialog extends JCDialog
{
    private JCNode node;

    /**
    * The internal reference to the clamp high combo box
    */
   private JComboBox clampHigh;

   /**
    * The internal reference to the clamp low combo box
    */
   private JComboBox clampLow;


   //
   // Units information
   //
   /**
    * The vector of the units information
    */
   private Vector clampUnits;

    /**
     * The current bounds start at the defaults below and are replaced by the constructor location
     * and by saveBounds.
     */
    private	int xCoord=500;
    private int yCoord = 500;
    private int width = 260;
	private int height = 170;

	private static final int X_COORDINATE = 500;
	private static final int Y_COORDINATE = 500;
	private static final int WIDTH = 260;
	private static final int HEIGHT = 170;

    /**
    * Dialog Constructor
    *
    * Creates the dialog as modal and initializes it.
    */

    public JCSpanDialog(Frame parent, JCNode OBJ, Point location)
    {
	super(parent, true);

	node = OBJ;
	initCommand(OBJ);

	setResizable(false);

	// A null location keeps the default position of 500, 500.
	if(location != null)
	{
	    xCoord=(int)location.getX();
	    yCoord=(int)location.getY();
	}

	init();
    }

    /**
     * Saving the bounds on hide captures any move the user made while the dialog was open.
     */
    public void setVisible(boolean flag)
	{
	    super.setVisible(flag);
	    if(!flag)
		saveBounds();
	}

	public void saveBounds()
	{
	    xCoord=(int)getBounds().getX();
	    yCoord=(int)getBounds().getY();
	    width=(int)getBounds().getWidth();
	    height=(int)getBounds().getHeight();	
	}

	public void init()
    {
	setBounds(new Rectangle(xCoord, yCoord, width, height));
		

	// Set Layout
	getContentPane().setLayout(new BorderLayout());

	// Create the Dialog
	JPanel spinnerPanel = new JPanel();
	spinnerPanel.setLayout(new JCColumnLayout(this,"0,100"));

	// Copies the entries of enumeration list 90 into the dialog's own Vector, which setComboBox
	// then reads.
	Vector clampUnits_ = ((JCSoap)getTomahawk().getSoap()).getEnumList(90);
	clampUnits = new Vector ();
	for (int i=0; i< clampUnits_.size() && i < clampUnits_.size();i++ ) 
	{
		clampUnits.add(clampUnits_.get(i));
	}
	clampHigh = new JComboBox();
	clampLow = new JComboBox();

	setComboBox(clampHigh, node.getClampHigh());
	setComboBox(clampLow, node.getClampLow());


	spinnerPanel.add(new JLabel(Tomahawk.getResources().getString("string.clampHigh")));
	spinnerPanel.add(clampHigh);

	spinnerPanel.add(new JLabel(Tomahawk.getResources().getString("string.clampLow")));
	spinnerPanel.add(clampLow);

	// add spinner panel
	getContentPane().add(spinnerPanel, BorderLayout.CENTER);

	// add panel of ok and cancel buttons
	addButtonPanel(null);
    }

    private void setComboBox(JComboBox combo, int setting)
    {
		 if (clampUnits != null)
		 {
			//Initialize the comboBox
			combo.removeAllItems();
			JCEnumSet CLAMP_UNITS = null;
	        for (int i = 0;  i < clampUnits.size(); i++) 
			{
				CLAMP_UNITS = (JCEnumSet) clampUnits.get(i) ;
		    	// Entries with set id 2 are left out, so every combo position after that entry
		    	// shifts down by one.
		    	if( CLAMP_UNITS.getSetID() != 2)
		    	{
					combo.addItem(CLAMP_UNITS.getLabel());
		    	}
			}
		 }
	     // The node's setting is used directly as a combo position, not as a set id. OK stores the
	     // selected position back, so reading and writing stay consistent.
	     combo.setSelectedIndex(setting);
     }

    public void actionPerformed(ActionEvent evt)
    {
		String cmd= evt.getActionCommand();

		if (cmd.equals("OK"))
		{		
		    // Stores the positions in the filtered combos, the same form that setComboBox reads.
		    node.setClampHigh(clampHigh.getSelectedIndex());
		    node.setClampLow(clampLow.getSelectedIndex());
		    commitCommand();
		    node.redraw(false);

		    setDataChanged(true);
		    dispose();
		} else if (cmd.equals("Cancel")) {
		    dispose();
		}
    }

}
