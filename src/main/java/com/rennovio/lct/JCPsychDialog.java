package com.rennovio.lct;

import com.ralrotro.editor.dialog.TSDoubleField;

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

/**
 * This class creates the Psychometric Node dialog box. It uses JCColumnLayout to
 * lay out the dialog box.
 *
 * <p>
 * This dialog is presented to user when the Psychometric node
 * is created on JCanvas.
 * </P>
 *
 * @see com.rennovio.lct.JCNode
 * @see com.rennovio.lct.JCCanvas
 */
public class JCPsychDialog extends JCDialog {
	/**
	 * Node whose elevation and calculation units this dialog edits; set once in the constructor
	 * and written back only on OK.
	 */
	private JCNode node;
	private JTextField editBox = null;
	private JLabel elevationLabel = null;
	private JComboBox unitTypeBox = null;
	/**
	 * Enum list 185 as last fetched; combo index i maps to element i of this list, so the two must
	 * stay in step.
	 */
	private Vector  calcUnitsList;
	
	private int xCoord = 500;
	private int yCoord = 500;
	private int width = 240;
	private int height = 140;
 
	private static final int X_COORDINATE = 500;
	private static final int Y_COORDINATE = 500;
	private static final int WIDTH = 240;
	private static final int HEIGHT = 140;

	public JCPsychDialog(Frame parent, JCNode node, Point coord) 
	{
		super(parent, true);
		this.node = node;
		initCommand(node);

		setResizable(false);

		// A null point keeps the default position of 500,500.
		if (coord != null)
		{
			xCoord = (int)coord.getX();
			yCoord = (int)coord.getY();
		}
		this.init();				
	}

	/**
	 * Hiding the dialog records its current bounds so a later init() reopens it where the user
	 * left it.
	 */
	public void setVisible(boolean value)
	{
		super.setVisible(value);
		if (value == false)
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
		setBounds(new Rectangle(xCoord,yCoord,width,height));
		this.getContentPane().setLayout(new BorderLayout());

		JPanel panel = new JPanel();
		panel.setLayout(new JCColumnLayout(this, "75,100,25"));

		// Accepts any double; the text is taken from the node and written back unchanged as a
		// string on OK.
		editBox  = new TSDoubleField(0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
	    editBox.setText(node.getElevation());
	    
	    //the label text is set once the units are known, in ft or m
	    elevationLabel = new JLabel();
		
	    //elevation is shown for every class id except 330 and 331
	    if (!(node.getClassid().equalsIgnoreCase("330") || node.getClassid().equalsIgnoreCase("331")))
	    {
	    	panel.add(new JLabel(Tomahawk.getResources().getString("string.Elevation")));
	    	panel.add(editBox);
	    	panel.add(elevationLabel);
	    }
	    	    
	    //Creation of the unit type combo box
	    panel.add(new JLabel(Tomahawk.getResources().getString("string.UnitType")));	    
	    unitTypeBox = new JComboBox();
	    setUnitTypes(unitTypeBox);
	    
	    //if any already selected by user
	    if (null != node.getCalcUnits())
	    	setCalcUnitsValue(unitTypeBox, calcUnitsList, new Integer(node.getCalcUnits()));
	    unitTypeBox.addActionListener(this);
	    
	    //add the suitable label ft or m, depending upon the combo-box status
	    if(unitTypeBox.getSelectedIndex() == 1)
	    	elevationLabel.setText(Tomahawk.getResources().getString("string.meters"));
	    else
	    	elevationLabel.setText(Tomahawk.getResources().getString("string.ft"));
		panel.add(unitTypeBox);
		
		this.getContentPane().add(panel, BorderLayout.CENTER);
	
		addButtonPanel(null);
	}

	private void setUnitTypes (JComboBox comboUnitTypes)
	{
		String value = null;
    	Vector unitList = ((JCSoap) getTomahawk().getSoap()).getEnumList(185);
		calcUnitsList = unitList;
		
		if (unitList!=null)
		{
			comboUnitTypes.removeAllItems();
			for (int ii=0; ii<unitList.size(); ii++)
			{
				value = ((JCEnumSet)unitList.get(ii)).getLabel();
				comboUnitTypes.addItem(value);
			}
		}
	}
	
/**
 * This method is performed when user selects from the dialog box.
 *
 * This method saves the dialog box edits to the node. It also redraws the node to
 * reflect the edits.
 *  
 * @param evt User's Action performed
 */		
	public void actionPerformed(ActionEvent evt) 
	{				
		String cmd = evt.getActionCommand();

		if (cmd.equals("OK")) 
		{
			// save changes
			node.setElevation(editBox.getText());

			String calcUnits;
			// Enum list 185 as used to fill the combo is indexed by the combo position.
			int selected = unitTypeBox.getSelectedIndex();
			if (selected >= 0)
			{
				JCEnumSet enumSet = (JCEnumSet) calcUnitsList.get(selected);
				calcUnits = new Integer(enumSet.getSetID()).toString();
				node.setCalcUnits(calcUnits);
			}
					
			commitCommand();

			node.redraw(false);
			setDataChanged(true);
			dispose();        
		}
		else if (cmd.equals("comboBoxChanged"))  
		{
			if (unitTypeBox!=null)
			{
				//set the text of combo param to m or ft depending upon the selection
				 if(unitTypeBox.getSelectedIndex() == 1)
				    	elevationLabel.setText(Tomahawk.getResources().getString("string.meters"));
				    else
				    	elevationLabel.setText(Tomahawk.getResources().getString("string.ft"));
			}				
		}
		else if (cmd.equals("Cancel")) 
		{
			dispose();
		}
	}


}
