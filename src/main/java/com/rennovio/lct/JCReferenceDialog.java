/*
 * Edits a reference node: a label, an object reference, an attribute of that object and, for
 * "inref" nodes, units plus a trigger flag and increment. The constructor refreshes the node's
 * attribute name and builds the widgets in init; the "..." button runs onButton, which picks an
 * object, updates the shared classId and refills the attribute list through fillComboBox. OK
 * checks the reference and label first and only then writes every field back to the node, commits
 * the command and redraws it. For "outref" nodes, checkNodePermissions enables or disables editing
 * based on the user's modify permission for the chosen object.
 */
package com.rennovio.lct;

import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.wizard.JCITextArea;
import com.rennovio.metasys.ui.wizard.WizardConstants;
import com.ralrotro.editor.dialog.TSDoubleField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * This class creates the Reference node dialog box. It uses JCColumnLayout to
 * lay out the dialog box.
 *
 * <p>
 * This dialog is presented to user when the AVL Reference node is added to
 * JCanvas.
 * </P>
 *
 * @see com.rennovio.lct.JCNode
 * @see com.rennovio.lct.JCCanvas
 */
public class JCReferenceDialog extends JCDialog 
{

    /**
     * String to store a message that is to be displayed if the user is unauthorized to modify any
     * part of the object reference dialog
     */
    private final String NO_PERMISSION_MESSAGE = 
                                                     LangStringResources.getString("security.ui.nomodifyattrref");
    
    /**
     * Text insets.
     */
    private final Insets TEXTINSETS = new Insets(5, 15, 5, 10);

	private JCNode node;
	/**
	 * Starts as the node's class id in init, is replaced by the picked object's class id in
	 * onButton and is set to null when the reference is cleared; fillComboBox, the OK lookup and
	 * checkPermission all read it.
	 */
	private String classId;
	private JTextField label;
	private JTextField reference;
	private JButton refButton;
	/**
	 * comboUnits is created only for "inref" nodes, so OK skips the units step when it is null;
	 * triggerCheck and incrementField below follow the same rule.
	 */
	private JComboBox attribute, comboUnits;
	private JCheckBox triggerCheck;
	private JTextField incrementField; 
	/**
	 * Initial bounds for init, taken from coord when one is given; saveBounds overwrites them when
	 * the dialog is hidden.
	 */
	private int xCoord = 500;
	private int yCoord = 500;
	private int width = 300;
	private int height = 280;
    
    /**
     * Filled only for "outref" nodes: it holds the no-permission message, or an empty string once
     * permission is granted.
     */
    private JCITextArea authorizationText=new JCITextArea();
 
	public static final int X_COORDINATE = 500;
	public static final int Y_COORDINATE = 500;
	public static final int WIDTH = 300;
	public static final int HEIGHT = 280;

	public JCReferenceDialog(Frame parent, JCNode node, Point coord) 
	{
		super(parent, true);
		// The name is refreshed before init so that init selects the current attribute in the
		// combo.
		node.refreshAttributeName();   //refresh the attribute name before building the dialog
		initCommand(node);
		this.node = node;
		setTitle(Tomahawk.getResources().getString("string.AttributeReference"));
		if (coord != null) {
			xCoord = (int)coord.getX();
			yCoord = (int)coord.getY();
		}

		init();

        // The permission check runs after init because it enables or disables the OK button and
        // widgets that init creates.
        if (("outref".equalsIgnoreCase(this.node.getNodeType())) 
            && (null != node.getReference()))
        {
            // if user does not have permission for said object, 
            // editing is disabled
            checkNodePermissions(node.getReference());
        }
	}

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
	    classId = node.getClassid();
	    setBounds(new Rectangle(xCoord,yCoord,width,height));
        getContentPane().setBackground(UIManager.getColor("background"));
		getContentPane().setLayout(new BorderLayout());

		JPanel borderPane = new JPanel(new BorderLayout());
		JPanel panel = new JPanel();
		JCColumnLayout layout = new JCColumnLayout(this, "70,0,20");
		layout.setSkipColumn(2, true);

		panel.setLayout(layout);

		panel.add(new JLabel(Tomahawk.getResources().getString("string.Label")));
		String title = node.getTitleString();
		// Falls back to the node's tag text, then to an empty string, so the label field always
		// starts with some text.
		if (title == null) {
			if (node.getTag()!=null)
				title = node.getTag().toString();
			else title = "";
		}

		label = new JTextField(title);
		panel.add(label);

		panel.add(new JLabel(Tomahawk.getResources().getString("string.Object")));
		reference = new JTextField();
		reference.setText(node.getReferenceValue());
		// The object field cannot be typed into; its text changes only through onButton.
		reference.setEditable(false);
		panel.add(reference);
		refButton  = new JButton("...");
		panel.add(refButton,"2,1");
		
		panel.add(new JLabel(Tomahawk.getResources().getString("string.Attribute")));
		attribute  = new JComboBox();

		// Runs after the reference text is set, because fillComboBox looks up attributes by
		// reference.getText(); the node's saved attribute name then replaces whatever default was
		// selected.
		fillComboBox(attribute);
		if (node.getAttributeName()!=null)  
			{
			 attribute.setSelectedItem(node.getAttributeName());
			}

		panel.add(attribute);

		if ("inref".equalsIgnoreCase(node.getNodeType())) 
        {   // assign default selection to the unit
			comboUnits = new JComboBox();
			Vector tempUnits = ((JCSoap) getTomahawk().getSoap()).getConstantUnits();
			JCEnumNode defaultEnumNode;
			
			// Adds every constant unit and selects the one whose ID matches the node's. If none
			// match, the combo keeps its default first entry. OK maps the selected index back into
			// this same list, so both rely on the same order.
			for (int i = 0; i < tempUnits.size(); i++) 
            {
				defaultEnumNode = ((JCEnumNode)tempUnits.get(i));
				comboUnits.addItem(defaultEnumNode.getValue());
				
				if (defaultEnumNode.getID() == node.getEnumUnitsID()) 
                {
					comboUnits.setSelectedIndex(i);
				}
			}
			
			panel.add(new JLabel(Tomahawk.getResources().getString("string.Units")));
			panel.add(comboUnits);
			
			triggerCheck = new JCheckBox(Tomahawk.getResources().getString("string.Trigger"));
			triggerCheck.setActionCommand("Trigger");
			panel.add(triggerCheck,"0,4");
			panel.add(new JLabel(Tomahawk.getResources().getString("string.Increment")),"0,5");
			incrementField  = new TSDoubleField(0, 0, Double.POSITIVE_INFINITY);
			panel.add(incrementField,"1,5");

			// initialize the checkbox and field
			incrementField.setEditable(node.isTrigger());
			triggerCheck.setSelected(node.isTrigger());
			incrementField.setText(node.getIncrement());
			
			panel.setPreferredSize(new Dimension(270,200));
		} 
        else if ("outref".equalsIgnoreCase(node.getNodeType()))
        {
            //if the use is not authorized must show a message to that effect
            
            JPanel textPane = new JPanel();
            authorizationText.setFont(WizardConstants.WIZARD_BOLD_FONT);       
            textPane.add(authorizationText);
            this.authorizationText.setPreferredSize(new Dimension(width - 60, 60));
            this.authorizationText.setMargin(TEXTINSETS);
            borderPane.add(textPane, BorderLayout.SOUTH);
			panel.setPreferredSize(new Dimension(270,90));
        }

        borderPane.add(panel, BorderLayout.CENTER);
        
        JScrollPane scrollPane = new JScrollPane(borderPane);
		
		getContentPane().add(scrollPane, 0);
		addButtonPanel(null);
	}

	/**
	 * Rebuilds the attribute list for the current reference and classId. The old selection is read
	 * before the items are removed, and it is kept if the new list still contains it; otherwise
	 * the service's default list item is selected. A null or empty list leaves the combo empty and
	 * disabled. Example: on the first call the combo is new, so value is null and the default item
	 * is chosen.
	 */
	private void fillComboBox(JComboBox comboBox) 
	{
		Vector list = ((JCSoap) getTomahawk().getSoap()).getAttributeNamesForObject(reference.getText(),
				          classId, node.isInputNode());
		String value = (String)comboBox.getSelectedItem();
		boolean found=false;
		comboBox.removeAllItems();
		if (list!=null && list.size()!=0) 
        {
            comboBox.setEnabled(true);
            for (int i=0; i<list.size(); i++) 
            {
              comboBox.addItem(list.get(i));
              if (list.get(i).equals(value)==true) found=true;
            }
            if (found==true) 
            {
                comboBox.setSelectedItem(value);
            }
            else 
            {
              comboBox.setSelectedItem(((JCSoap) getTomahawk().getSoap()).getDefaultListItem());
            }
        } 
        else 
        {
            comboBox.setEnabled(false);
        }
	}

	public void actionPerformed(ActionEvent evt) 
	{				
		String cmd = evt.getActionCommand();

		if (cmd.equals("OK")) 
        {	
			// save changes
			JCSoapSystem soapSystem = null;
			String objectRef = reference.getText();

			// A blank or all-space reference counts as none, so OK clears the node's reference
			// override and leaves its attribute untouched.
			if (null != objectRef && objectRef.trim().length() == 0) {
				objectRef =  null;
			}

			if ( null != objectRef )
	        {
				// A reference that does not resolve to a system object for classId shows an error
				// and leaves the dialog open, before anything on the node has changed.
				soapSystem = ((JCSoap) getTomahawk().getSoap()).getSystemObject(objectRef,classId);
				if (soapSystem == null)
				{
			        JOptionPane.showMessageDialog(this,
			        		LangStringResources.getString(
			        				"lct.errors.InputRef.BindingObject"),
			        				LangStringResources.getString(
			        						"lct.errors.InputRefBindingErrorDialog.Title"),
			        						JOptionPane.ERROR_MESSAGE);
					return;
			  	}
			}

			String label = this.label.getText();
			// A label that starts with "-" is rejected in the same way, still before any node
			// change, so a rejected OK leaves the node as it was.
			if (label.startsWith("-"))
	        {
			    JOptionPane.showMessageDialog(this,
			        LangStringResources.getString(
			        		"lct.errors.InputRef.HyphenInName"),
			        LangStringResources.getString(
			        		"lct.errors.InputRefNameErrorDialog.Title"),
			        		JOptionPane.ERROR_MESSAGE);
    			return;
			}
			node.setTitleString(label);

		    node.setReferenceOverride(objectRef);
		    if ( null != objectRef )
		    {
			    node.setAttributeName((String)attribute.getSelectedItem());

			    // get the attribute object
		        for (int i=0; i<soapSystem.getNodeCount();i++)
		        {
		            JCSoapSystemNode snode=soapSystem.getNode(i); 
		            if (snode.getName().equals(attribute.getSelectedItem()))
		            {
		    			// save attrNum for this object
		    		    node.setAttrNum(snode.getAttrNum());
		                break;
		            }
		        }
		    }
			node.setClassid(classId);

			if (comboUnits!=null) 
			{
				// The selected index is looked up again in a fresh getConstantUnits list, so that
				// list must keep the order init used to fill the combo.
				JCEnumNode enumNode = (JCEnumNode)((JCSoap) getTomahawk().getSoap()).getConstantUnits().get(comboUnits.getSelectedIndex());
				node.setEnumUnitsID(enumNode.getID());
			}

			if (triggerCheck!=null) 
			{
				node.setTrigger(triggerCheck.isSelected());
			}

			if (incrementField!=null)
			{
				node.setIncrement(incrementField.getText());
			}
		
			commitCommand();

			node.redraw(false);
			setDataChanged(true);
			dispose();
        
		} 
        else if (cmd.equals("Cancel")) 
        {
			dispose();
		} 
        else if (cmd.equals("Trigger")) 
        {
			incrementField.setEditable(triggerCheck.isSelected());  
		}
		else if (evt.getSource() == refButton)
		{
			onButton();        
		}          
	}

	private void onButton()
	{
        //the site filter applies only in config mode
        String filterSite = null;
        // Outside config mode, filterSite stays null and no site filter is passed to the selection
        // pane.
        if (MetasysProperties.serviceModeIsConfig())
        {
            filterSite = DomainObjectUtilities.getSiteReference(node.getTomahawk().getGraphName());            
        }
		ObjectRefSelectionPane objectRefSelectionPane = (ObjectRefSelectionPane) MetasysComponentFactory.instance().createObjectRefSelectionPane(filterSite,this.node);
		NavNode navNode;
		navNode = objectRefSelectionPane.showNonFilteredObjectSelectionDialog(true);	
		// A null result from the selection dialog leaves the reference, the attribute list and
		// classId unchanged.
		if (navNode == null)
		{
			return;
		}

		// For an "outref" node that already has a reference, classId is set from the new object
		// before the check, because checkPermission reads classId.
		if ("outref".equalsIgnoreCase(node.getNodeType()) && 
		    null != node.getReference() &&
		    !"".equals(navNode.getReference()))
		{
		    classId = navNode.getClassId().toString();
		    checkNodePermissions(navNode.getReference());
        }
		reference.setText(navNode.getReference());
		
		// Clearing the reference also clears the node's unit type right away, before OK is
		// pressed, and disables the empty attribute list.
		if (reference.getText().equalsIgnoreCase(""))
		{
			attribute.removeAllItems()	;
			attribute.setEnabled(false); 
			classId = null;
			node.setUnitType(null);
		}
		else
		{
			classId = navNode.getClassId().toString();
			fillComboBox(attribute);
		}

    }

    /**
     * Method to check the permissions of the given object. If the user has no
     * permission to modify the object, the OK button, the label, the attribute
     * and the object reference are disabled and a message is shown.
     * @param reference - Object Reference identifing the object to check the
     *                    permissions for
     */
    public void checkNodePermissions(String reference)
    {
    
        // Both branches set every widget, so a later check on a permitted object re-enables what
        // an earlier denied check disabled.
        if (!checkPermission(reference))
        {
            // disable the OK button
            super.getOKButton().setEnabled(false);
            attribute.setEnabled(false);
            label.setEnabled(false);
            authorizationText.setText(NO_PERMISSION_MESSAGE);
            this.reference.setEnabled(false);
            refButton.setEnabled(false);
        }
        else
        {
            // enable the OK button
            super.getOKButton().setEnabled(true);
            attribute.setEnabled(true);
            label.setEnabled(true);
            authorizationText.setText("");
            this.reference.setEnabled(true);
            refButton.setEnabled(true);
        }
    
    }
    
    /**
     * Method to check if the object represented by the given reference may be
     * modified by the current user.
     * @param reference  Object reference.
     * @return true if the user does have the modify permission, false otherwise.
     */
    private boolean checkPermission(String reference)
    {
        // The permission category comes from the object reference, and the action is checked
        // against classId parsed as an integer, so classId must hold a numeric string here.
        int domain = MetasysProperties.userAuthorizationRecord.getCategoryForPermission(reference);

        // 70004 is the modify action
        return MetasysProperties.userAuthorizationRecord.getPermissionForAction(domain, 
                                                                                    70004, 
                                                                                    new Integer(this.classId).intValue());
    }

}
