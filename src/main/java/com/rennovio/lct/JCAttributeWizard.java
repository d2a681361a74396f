package com.rennovio.lct;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Wizard Dialog to choose the type of a model attribute for
 * Input and Output wizards 
 */
public class JCAttributeWizard extends JCDialog
{
	private ButtonGroup buttonGroup = new ButtonGroup();
	private String currentValue;
	private String finalValue;

	/*
	 * Actions taken by <code>actionPerformed</code> are:
	 * USER ACTION			INITIATING SOURCE		ACTION COMMAND
	 * ------------------------------------------------------------
	 * user selects Numeric		Radio button			"Numeric"
	 * user selects Enum		Radio button			"Enum"
	 * user selects Bool		Radio button			"Bool"
	 * user clicks on OK		Swing-managed Button		"OK"
	 * user clicks on Cancel	Swing-managed Button		"Cancel"
	 * 
	 */
	private int xCoord = X_COORDINATE;
	private int yCoord = Y_COORDINATE;
	private int width = WIDTH ;
	private int height = HEIGHT;

	/**
	 * These constants hide the same-named ones in JCDialog, and the instance fields above read
	 * these values for the wizard's own size.
	 */
	public static final int X_COORDINATE = 500;
	public static final int Y_COORDINATE = 500;
	public static final int WIDTH = 260;
	public static final int HEIGHT = 195;

	public static final String NUMERIC = "Numeric";
	public static final String ENUM = "Enum";
	public static final String BOOL = "Bool";

	public JCAttributeWizard(Frame dialogParent, Point coordinates)
	{
		super(dialogParent, true);
		setResizable(false);
		init(coordinates);
	}
	
	/** 
	 * Inits the wizard box with a position
	 *
	 * @param coordinates translation coordinates for
	 * upper-left-hand corner of wizard box
	 */
	public void init(Point coordinates)
	{
		// Numeric is the default and matches the radio button created already selected.
		currentValue = NUMERIC;
		// A null result marks a cancelled wizard, so it is cleared on every init.
		finalValue = null;
		
		if (coordinates != null)
		{
			xCoord = (int) coordinates.getX();
			yCoord = (int) coordinates.getY();
		}
		
		setBounds(new Rectangle(xCoord, yCoord, width, height));
		
		setTitle(Tomahawk.getResources().getString("string.AttributeWizard"));
		
		getContentPane().setLayout(new BorderLayout());
		
		JPanel pane = new JPanel();
		pane.setLayout(new JCColumnLayout(this,
			"200"));
		
		JLabel label = new JLabel(Tomahawk.getResources().getString("string.SelectType"));
		pane.add(label);
		
		addButton(pane, NUMERIC, "string.FloatTxt", true);
		addButton(pane, ENUM, "string.EnumTxt", false);
		addButton(pane, BOOL, "string.BoolTxt", false);

		getContentPane().add(pane, BorderLayout.CENTER);
		
     	addButtonPanel(Tomahawk.getResources().getString("string.Next>"));
	}   	

	private void addButton(JPanel pane, String actionCommand, String propertyKey,
		boolean selected)
	{
		JRadioButton button = new JRadioButton(Tomahawk.getResources().getString(propertyKey), selected);
		button.setActionCommand(actionCommand);
		// Adding every button to one group keeps exactly one type selected.
		buttonGroup.add(button);
		pane.add(button);
	}

	/**
	 * Implements <code>ActionListener</code>.  See class javadoc for list of
	 * action commands and their source (i.e. the components that trigger the action).
	 *
	 * @param e event sent when the user clicks on a button icon
	 */
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		
		// Radio selections only record the choice; it is copied to finalValue only when OK is
		// pressed.
		if (command.equals(NUMERIC))
			currentValue = NUMERIC;
		else if (command.equals(ENUM))
			currentValue = ENUM;
		else if (command.equals(BOOL))
			currentValue = BOOL;
		else if (command.equals("OK"))
		{
			finalValue = currentValue;
			dispose();
		}
		else if (command.equals("Cancel"))
		{
			dispose();
		}
	}
    
	/**
	 * Shows the dialog (waiting for action to be completed) and returns the
	 * chosen type, or null if the dialog was cancelled.
	 *
	 * @return	the value from the wizard
	 */
	public String showDialog()
	{
		// The dialog is modal, so this returns after OK or Cancel, giving the chosen type or null
		// on cancel.
		setVisible(true);
		return finalValue;
	}
}
