/*
 * A dialog that collects a model attribute's name and, depending on the attribute type, either an
 * enum category and set or numeric units and display precision, plus trigger and increment
 * settings for input attributes. The node constructor edits an existing JCNode; the other
 * constructor creates a new attribute for the wizard. init builds the widgets, fills each combo
 * box from a lookup vector from the Soap object and preselects values. actionPerformed validates
 * on OK and copies the choices into the node when there is one. The ID getters map each combo's
 * selected index back into the vector that filled it, so each vector must keep the order of its
 * combo's items.
 */
package com.rennovio.lct;

import com.rennovio.components.ui.filters.LengthLimitedPlainDocument;
import com.rennovio.framework.i18n.LangStringResources;
import com.ralrotro.editor.dialog.TSDoubleField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog to get and display valid model attribute names for
 * Input and Output wizards 
 */
public class JCAttributeDialog extends JCDialog
{
	/*
	 * Actions taken by <code>actionPerformed</code> are:
	 * USER ACTION			INITIATING SOURCE		ACTION COMMAND
	 * ------------------------------------------------------------
	 * user clicks on OK		Swing-managed Button		"OK"
	 * user clicks on Cancel	Swing-managed Button		"Cancel"
	 * user changes category	Category combo box		"comboBoxChanged"
	 * user toggles trigger		Trigger check box		"Trigger"
	 * 
	 */
	public static final int HEIGHT = 170;
	public static final int WIDTH = 330;
	public static final int ATTRIBUTE_NAME_LENGTH = 38;
	public static final int X_COORDINATE = 500;
	public static final int Y_COORDINATE = 500;

	/**
	 * Per-instance copy so the constructors can enlarge it: 20 more without file access and 60
	 * more for input dialogs, e.g. 170 + 20 + 60 = 250 for a new input.
	 */
	private int height = HEIGHT;
	private int width = WIDTH;
	private int xCoord = X_COORDINATE;
	private int yCoord = Y_COORDINATE;

	private String type;
	private JTextField textField;
	/**
	 * JCEnumNode entries in the same order as comboUnits; for Enum attributes setUnitComboBox
	 * replaces it with the chosen category's node vector.
	 */
	private Vector enumSet;
	/**
	 * JCEnumSet entries in the same order as comboCategory's labels.
	 */
	private Vector enumCategory;
	/**
	 * Holds the display-precision nodes, in the same order as comboPrec.
	 */
	private Vector enumUnits;
  	private JComboBox comboUnits;
  	private JComboBox comboPrec;
  	private JComboBox comboCategory;
	private Tomahawk tomahawk;
	private JCNode node;
	/**
	 * Category for which comboUnits was last filled, so a repeated combo event does not rebuild
	 * the unit list.
	 */
	private Object curCategorySel;
	private JCheckBox triggerCheck;
	private JTextField incrementField;
	private JLabel incrementLabel;

	/**
	 * Set only when OK passes validation; showDialog returns it.
	 */
	private boolean success = false;
	private boolean input = false;
	
	public JCAttributeDialog(Frame dialogParent, JCNode node, Point coordinates,
			Tomahawk tomahawk)
	{
		super(dialogParent, true);
		this.node = node;
		initCommand(node);
		type = node.getAttrType();
		setTomahawk(tomahawk);
		init(coordinates);
	}

	public JCAttributeDialog(Frame dialogParent, String attributeType, Point coordinates,
			boolean bInput, Tomahawk tomahawk)
	{
		super(dialogParent, true);
		type = attributeType;
		// Adds 20 pixels to the height for this new-attribute form when there is no file access.
		if (!Tomahawk.hasFileAccess())
			height += 20;
		setInput(bInput);
		setTomahawk(tomahawk);
		init(coordinates);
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

		if (command.equals("OK"))
		{
            // set this flag to true if we don't want the dialog to be closed. 
            boolean suppressCloseTheDialog = false;

			// Blank names and names already used by another input or output node turn the field
			// red; validation goes on so a missing increment is flagged in the same pass.
			if(getName() == ""  || getName().trim().length() == 0 || isAttrNameUsed(getName())) 
			{
				textField.setBackground(Color.red) ;
				suppressCloseTheDialog = true;
			}
			// A leading hyphen is reported in a message box and returns at once, without marking
			// the field.
			if(getName().startsWith("-")) 
			{
				JOptionPane.showMessageDialog(this,
                        LangStringResources.getString("lct.errors.InputRef.HyphenInName"),
                        LangStringResources.getString("lct.errors.InputRefNameErrorDialog.Title"),
	                    JOptionPane.ERROR_MESSAGE);
				return ;
			}
			// An increment is required only while the trigger box is checked.
			if (getTrigger() == true)
			{
				if (getIncrement().equalsIgnoreCase(""))
				{
					incrementField.setBackground(Color.red) ;
					suppressCloseTheDialog = true;
				}
			}
            // check the flag and don't close the dialog if it is set 
            if (suppressCloseTheDialog)
                return;

			// Without a node nothing is written here; the chosen values stay readable through the
			// getters after showDialog returns.
			if (node != null)
			{
				node.setTitleString(getName());
				node.setEnumSetID(getEnumSetID()); 
				node.setEnumUnitsID(getEnumUnitsID());
				node.setEnumCategoryID(getEnumCategoryID());
				node.setTrigger(getTrigger());
				node.setIncrement(getIncrement());
				commitCommand();
				node.redraw(false);
			}
			success = true;
			setDataChanged(true);
			dispose();
		}
		else if (command.equals("Cancel"))
		{
			dispose();
		}
		else if (command.equals("comboBoxChanged") 
				&& e.getSource() == comboCategory 
				&& comboUnits != null)
		{   
			// Rebuilds the unit list only when the selected category differs from the one it was
			// last built for.
			if (!curCategorySel.equals(comboCategory.getSelectedItem()))
			{
				setUnitComboBox(); 
				curCategorySel = comboCategory.getSelectedItem(); 
			}
		}
		else if(command.equals("Trigger"))
		{
			// The increment row is shown exactly while the trigger box is checked.
			incrementField.setVisible(triggerCheck.isSelected());
			incrementLabel.setVisible(triggerCheck.isSelected());
		}
	}
    
	/**
	 * @return	the ID of the enum category chosen
	 */
	public int getEnumCategoryID()
	{
		int nId = 0;
		if (comboCategory != null)
		{	
			if (enumCategory == null)
			{
				// Reloads the categories if they are missing; the selected index must line up with
				// the order used to fill comboCategory in init.
				enumCategory = ((JCSoap) getTomahawk().getSoap()).getConstantEnums();
			}
			nId = ((JCEnumSet)enumCategory.get(comboCategory.getSelectedIndex())).getSetID();
		}
		return nId; 
	}

	/**
	 * @return	the numeric equivalent of the set type chosen
	 */
	public int getEnumSetID()
	{
		int nId = 0;
		if (comboUnits != null) 
			nId = ((JCEnumNode) enumSet.get(comboUnits.getSelectedIndex())).getID();
		return nId; 
	}

	/**
	 * @return	the numeric equivalent of the display precision chosen
	 */
	public int getEnumUnitsID()
	{
		int nId = 0;
		if (comboPrec != null)
			nId = ((JCEnumNode) enumUnits.get(comboPrec.getSelectedIndex())).getID();
		return nId; 
	}

	/**
	 * @return	the increment text, or an empty string if there is no increment field
	 */
	public String getIncrement()
	{
		String sIncrement = "";
		if(null != incrementField)
			sIncrement = incrementField.getText();		
		return sIncrement; 
	}

	/**
	 * @return	the name
	 */
	public String getName()
	{
		if (textField != null)
			return textField.getText();
		// Returns null only before init has created the text field.
		return null;
	}

	/**
	 * @return	the tomahawk parent
	 */
	public Tomahawk getTomahawk()
	{
		return tomahawk;
	}

	/**
	 * @return	whether the trigger box is checked
	 */
	public boolean getTrigger()
	{
		boolean trigger = false;
		if (triggerCheck != null)
			trigger = triggerCheck.isSelected();
		return trigger;
	}
	
	/**
    * 
    * Clears the error highlight.
    *
    * @param e focus event sent when the user clicks on the field.
    *
    */    
	void incrementField_focusGained(FocusEvent e)
	{
		// Focus on the field resets the red error colour set by the OK check.
		incrementField.setBackground(Color.white) ;
	}

	/** 
	 * Inits the dialog box with a position
	 *
	 * @param coordinates translation coordinates for
	 * upper-left-hand corner of dialog box
	 */
	public void init(Point coordinates)
	{
		setResizable(false);

		if (node != null)
		{
			initCommand(node);
			// An existing node of type "input" turns on input mode, so editing shows the trigger
			// and increment rows.
			if ("input".equalsIgnoreCase(node.getNodeType()))
				setInput(true);
		}

		if (isInput())
		{
			// Makes room for the trigger and increment rows.
			height += 60;
		}

		if (coordinates != null)
		{
			// Without coordinates the dialog stays at the default 500, 500.
			xCoord = (int) coordinates.getX();
			yCoord = (int) coordinates.getY();
		}

		setBounds(new Rectangle(xCoord, yCoord, width, height));

		// New attributes get the wizard title; existing ones get the plain attribute title.
		setTitle(node == null ?
				Tomahawk.getResources().getString("string.AttributeWizard") :
				Tomahawk.getResources().getString("string.Attribute"));

		getContentPane().setLayout(new BorderLayout());

		JPanel pane = new JPanel();
		pane.setLayout(new JCColumnLayout(this,
			"90,190"));
		
		JLabel label = new JLabel(Tomahawk.getResources().getString("string.Name"));
		pane.add(label);
	
		textField = new JTextField(20);

		textField.setDocument(new LengthLimitedPlainDocument(ATTRIBUTE_NAME_LENGTH));

         textField.addFocusListener(new FocusAdapter()
         {
             public void focusGained(FocusEvent e)
             {
                 textField_focusGained(e);
             }
         });


	
		pane.add(textField);
		// Enum gets category and set combos, Numeric gets units and precision combos, and any
		// other type value gets only the name field.
		if (type.equals("Enum"))
		{
			comboUnits = new JComboBox();
			comboCategory = new JComboBox();
			pane.add(new JLabel(Tomahawk.getResources().getString("string.EnumCategory")));
			pane.add(comboCategory);
			pane.add(new JLabel(Tomahawk.getResources().getString("string.EnumSet")));
			pane.add(comboUnits);
			enumCategory = ((JCSoap) getTomahawk().getSoap()).getConstantEnums();
			if (enumCategory != null)
			{
				Iterator it = enumCategory.iterator();
				comboCategory.removeAllItems();
				while (it.hasNext())
				{
					JCEnumSet set = (JCEnumSet)it.next();
					comboCategory.addItem(set.getLabel());
				}
			}
			// The second category is preselected when the category list holds at least two
			// entries.
			if (comboCategory.getItemCount() > 1)
				comboCategory.setSelectedIndex(1);
			// Records the initial category so the first comboBoxChanged event compares against it.
			curCategorySel = comboCategory.getSelectedItem();

		}
		else if (type.equals("Numeric"))
		{
			comboUnits = new JComboBox();
			comboPrec = new JComboBox();
			pane.add(new JLabel(Tomahawk.getResources().getString("string.Units")));
			pane.add(comboUnits);
			pane.add(new JLabel(Tomahawk.getResources().getString("string.DisplayPrec")));
			pane.add(comboPrec);
			enumSet = ((JCSoap) getTomahawk().getSoap()).getConstantUnits();
			if (enumSet != null)
			{
				Iterator it = enumSet.iterator();
				while (it.hasNext())
				{
					JCEnumNode node = (JCEnumNode) it.next();
					comboUnits.addItem(node.getValue());
				}
			}
			enumUnits = ((JCSoap) getTomahawk().getSoap()).getDisplayPrecision();
			if (enumUnits != null)
			{
				Iterator it = enumUnits.iterator();
				while (it.hasNext())
				{
					JCEnumNode node = (JCEnumNode) it.next();
					comboPrec.addItem(node.getValue());
				}
			}
		}
		
		if(isInput())
		{
			triggerCheck = new JCheckBox(Tomahawk.getResources().getString("string.Trigger"));
			triggerCheck.setActionCommand("Trigger");
			pane.add(triggerCheck, "0,3");

			incrementLabel = new JLabel(Tomahawk.getResources().getString("string.Increment"));
			pane.add(incrementLabel, "0,4");

			incrementField = new TSDoubleField(0, 0.0, Double.POSITIVE_INFINITY);

            incrementField.addFocusListener(new FocusAdapter()
            {
                public void focusGained(FocusEvent e)
                {
                    incrementField_focusGained(e);
                }
            });
			
			pane.add(incrementField, "1,4");
			// The increment row starts hidden unless an existing node is already a trigger.
			if(node == null || !node.isTrigger())
			{
				incrementField.setVisible(false);
				incrementLabel.setVisible(false);
			}
      		if (node != null)
			{
				triggerCheck.setSelected(node.isTrigger());
				incrementField.setText(node.getIncrement());
			}
		}
		
		getContentPane().add(pane, BorderLayout.CENTER);

		if (node != null)
		{
			textField.setText(node.getTitleString());
			// Order matters: the category is selected first, setUnitComboBox then rebuilds the
			// units for it, and only then is the node's set selected in the rebuilt list.
			setComboSetValue(comboCategory, enumCategory, node.getEnumCategoryID()); 
			if (type.equals("Enum"))
				setUnitComboBox(); 
			setComboNodeValue(comboUnits, enumSet, node.getEnumSetID());
			setComboNodeValue(comboPrec, enumUnits, node.getEnumUnitsID());
		}
		else
		{
			if (comboUnits != null && type.equals("Numeric"))
				setComboNodeValue(comboUnits, enumSet, 95); 
			if (comboPrec != null && type.equals("Numeric"))
				setComboNodeValue(comboPrec, enumUnits, 5); 
			// A new Enum attribute fills its unit list for the preselected category.
			if (comboCategory != null)
				setUnitComboBox();
		}
		// New attributes get a Finish label; editing passes null.
		addButtonPanel(node == null ? Tomahawk.getResources().getString("string.Finish") : null);
	}   
	
    /**
     * check for name duplication 
     * 
     * @param currNodeName String
     * @return boolean 
     */
    public boolean isAttrNameUsed(String currNodeName)
    {
        boolean isDuplicate = false; 
        // Compares the name case-sensitively against every input or output JCNode in the graph
        // except the node being edited, so keeping a node's own name is allowed; when creating,
        // node is null and every such node is compared.
        for (Iterator i = tomahawk.getGraph().nodes().iterator(); i.hasNext();)
        {
            Object object = i.next();
            if (object instanceof JCNode)
            {
                JCNode node = (JCNode)object; 
                if (node.isInputOutputNode() && !node.equals(this.node)) 
                {
                    if (currNodeName.equals(node.getTitleString()))
                    {
                        isDuplicate = true;
                        break; 
                    }
                }
            }
        }
        return isDuplicate; 
    }

	public boolean isInput()
	{
		return input;
	}
	
	public void setInput(boolean input)
	{
		this.input = input;
	}

	/**
	 * 
	 * Clears the error highlight.
	 *
	 * @param e focus event sent when the user clicks on the field.
	 *
	 */	
	void textField_focusGained(FocusEvent e)
	{
		textField.setBackground(Color.white) ;
	}

    public void setTomahawk(Tomahawk tomahawk)
    {
        this.tomahawk = tomahawk;
    }

    private void setUnitComboBox()
    {   
        // The previously selected unit text is kept so the same value can stay selected when the
        // new category also contains it.
        Object sel = comboCategory.getSelectedItem(); 
        Object psu = comboUnits.getSelectedItem(); 
        //
        // find the set for this category 
        //
        if (enumCategory != null)
        {
	        // Uses the first category whose label equals the selected item.
	        for (Iterator i = enumCategory.iterator(); i.hasNext();)
	        {
	            JCEnumSet set = (JCEnumSet)i.next(); 
	            if (set.getLabel().equals(sel) == true)
	            {  
	                enumSet = set.getNodeVector();
		            if (enumSet != null)
		            {
		                Iterator it = enumSet.iterator();
		                comboUnits.removeAllItems();
		                for (int j = 0; j < enumSet.size(); j++)
		                {
		                    JCEnumNode node = (JCEnumNode) it.next();
		                    comboUnits.addItem(node.getValue());
		                    // Later matches override earlier ones: for nodes [X id 6, Y equal to
		                    // psu], X is selected and then Y; for [Y equal to psu, Z id 102], Y is
		                    // selected and then replaced by Z. When nothing matches, Swing's combo
		                    // model keeps the first added item selected.
		                    if (node.getValue().equals(psu) == true)
		                    {
		                        comboUnits.setSelectedIndex(j); 
		                    }
		                    else if (node.getID() == 6 || 
		                            node.getID() == 102) 
		                    {
		                        comboUnits.setSelectedItem(node.getValue());
		                    }
		                }
		                break; 
		            }
	            }
	        }
        }
        // Stores the label as a string, or null when no category is selected.
        curCategorySel = sel == null ? null : sel.toString(); 
    }
    
    public boolean showDialog()
    {
		// success stays false unless OK passed validation before the dialog closed.
		setVisible(true);
		return success;
	}

}
