/*
 * Edits a timer node's duration in seconds and its setup time unit. The unit list is enumeration
 * 21 filtered to set ids 0, 2, 4, 6 and 7; getUnitVector builds it once and caches it in
 * calcUnitsList. Combo positions match the entries of that cached list, so onOk turns the selected
 * position back into a set id through the same list. OK stores the duration and unit, commits the
 * node's command, redraws and marks the data changed; Cancel only disposes. Bounds are saved each
 * time the dialog is hidden.
 */
package com.rennovio.lct;

import com.ralrotro.editor.dialog.TSIntegerField;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JCTimerDialog extends JCDialog
{
    private JCNode node;
    private JTextField editBox = null;
	private JLabel elevationLabel = null;
    private JComboBox unitTypeBox = null;
	private Vector calcUnitsList = null;

    /**
     * The current bounds start at the defaults below and are updated from the constructor location
     * and by saveBounds.
     */
    private	int xCoord=500;
    private int yCoord = 500;
    private int width = 330;
	private int height = 140;

	private static final int X_COORDINATE = 500;
	private static final int Y_COORDINATE = 500;
	private static final int WIDTH = 330;
	private static final int HEIGHT = 140;

    
	/**
    * Dialog Constructor
    *
    * Creates the dialog as modal and initializes it.
    */

    public JCTimerDialog(Frame parent, JCNode OBJ, Point location)
    {
		super(parent, true);

		node = OBJ;
		initCommand(OBJ);

		setResizable(false);

		if(location != null)
		{
			xCoord=(int)location.getX();
			yCoord=(int)location.getY();
		}
	
		init();
    }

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
	spinnerPanel.setLayout(new JCColumnLayout(this,"75,155,50"));

	//setup the duration editbox
	editBox  = new TSIntegerField(0,5,86400);
	// Shows the node's current duration as text.
	editBox.setText(Integer.toString(node.getDuration()));


	// add the duration label and value
	spinnerPanel.add(new JLabel(Tomahawk.getResources().getString("string.Duration")));
	spinnerPanel.add(editBox);
	spinnerPanel.add(new JLabel(Tomahawk.getResources().getString("string.Seconds")));

	spinnerPanel.add(new JLabel(Tomahawk.getResources().getString("string.Setup")));
	unitTypeBox =  new JComboBox();
	setUnitTypes(unitTypeBox);
	// Returns the list that setUnitTypes already cached, so the combo labels and this list hold
	// the same entries in the same order.
	calcUnitsList = getUnitVector();



	// The node keeps its setup as an integer set id in string form, and it must parse or parseInt
	// throws.
	setComboSetValue(unitTypeBox, calcUnitsList, Integer.parseInt(node.getSetup()));
	spinnerPanel.add(unitTypeBox );

	// add spinner panel
	getContentPane().add(spinnerPanel, BorderLayout.CENTER);

	// add panel of ok and cancel buttons
	addButtonPanel(null);
    }


	public JTextField getEditBox() {
        return editBox;
    }

    public void setEditBox(JTextField edit_) {
        editBox = edit_;
    }


	public JComboBox getUnitTypeBox() {
        return unitTypeBox;
    }

    public void setUnitTypeBox(JComboBox unitTypeBox_) {
        unitTypeBox = unitTypeBox_;
    }



      /**
       * Fills the combo with the labels of the filtered units in list order, then selects the
       * default item the soap object reports.
       */
      private void setUnitTypes(JComboBox unitsTypeBox)
	  {
		//Initialize the comboBox
		calcUnitsList = getUnitVector();		

		if (calcUnitsList != null)
		{
			//Initialize the comboBox
			unitsTypeBox.removeAllItems();


	        for (int i = 0;  i < calcUnitsList.size(); i++) 
			{
				JCEnumSet calcUnit = (JCEnumSet) calcUnitsList.get(i) ;
				unitsTypeBox.addItem(calcUnit.getLabel());
			}
		}

		unitsTypeBox.setSelectedItem(((JCSoap)getTomahawk().getSoap()).getDefaultListItem());
		
     }


    public void actionPerformed(ActionEvent evt)
    {
		String cmd= evt.getActionCommand();
	
	    if (cmd.equals("OK"))
	    {		
			onOk();
	    } else if (cmd.equals("Cancel")) {
			dispose();
	    }
    }

	public void onOk()
	{
		// The duration text must parse as an integer; otherwise parseInt throws before anything is
		// stored on the node.
		node.setDuration(Integer.parseInt(editBox.getText()));
		// Maps the selected combo position back to its unit entry, which works only because the
		// combo was filled from this same cached list.
		JCEnumSet unit = (JCEnumSet)getUnitVector().get(unitTypeBox.getSelectedIndex());
		// Stores the set id as a string, the reverse of the parse done in init.
		node.setSetup(Integer.toString(unit.getSetID()));
		commitCommand();
		node.redraw(false);
		setDataChanged(true);
		dispose();
	}

	/**
	 * The list is built on the first call and reused afterwards, so this dialog never rereads
	 * enumeration 21.
	 */
	private Vector getUnitVector()
	{
		if(calcUnitsList == null)
		{
			Vector timeUnits = ((JCSoap)getTomahawk().getSoap()).getEnumList(21);		
			calcUnitsList = new Vector();

			// keep only the supported time units
			for (int i=0; i< timeUnits.size();i++)
			{
				JCEnumSet timeItem = (JCEnumSet)timeUnits.get(i);
						
				// Units with any other set id are dropped. When all five kept ids are present,
				// combo positions 0 to 4 follow their order in the source list.
				if (timeItem.getSetID() == 0
				|| timeItem.getSetID() == 2
				|| timeItem.getSetID() == 4
				|| timeItem.getSetID() == 6
                        || timeItem.getSetID() == 7)

					calcUnitsList.add(timeItem);
			}
		}
		return calcUnitsList;
	}



}
