package com.rennovio.metasys.ui.component.eeo;

import com.rennovio.domain.core.List;
import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.getpropertylist.Property;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Parameter panel for a command-failure event, holding one input reference: an object shown by
 * name, with its full reference kept in the tooltip, plus an attribute. In edit mode the attribute
 * comes from a combo box and a select button is shown; in view mode it is a fixed label.
 */
public class commandFailurePanel
	extends JPanel
	implements ChildListener, ParamPanel
{
	
    private static final Font TEXTFONT = new Font("SansSerif", Font.PLAIN, 12);
    private static final Insets TEXTINSETS = new Insets(10, 10, 10, 10);
    private static final int TEXTCOLUMNS = 14;
    
	private BorderLayout mainLayout = new BorderLayout();
	private JTextArea errorText = new JTextArea();
    private ChildListener myParent = null;
    private Property inputRefProp = null;
    private JPanel errorPanel = new JPanel();
    
	// UI for inputRef row
    private JPanel inputRefPanel = new JPanel();
    private BorderLayout inputRefLayout = new BorderLayout();
    private JLabel inputRefLabel = new JLabel();
    private JLabel inputRefAttrLabel = new JLabel();

    //Panel that holds the contents of the second element.
    private JPanel inputRefValuePanel = new JPanel();
    private BorderLayout inputRefValuePanelLayout = new BorderLayout();
    private JLabel inputRefObjRef = new JLabel();
    private JComboBox<Property> inputRefPropsList = new JComboBox<>();
    private JButton inputRefSelectButton = new JButton();
    
    private boolean editMode = false;
    private String reference = null;
    private Integer inputRefAttrId = null;
	
    /**
     * The edit mode is fixed here, because the layout adds either the combo box or the attribute
     * label, never both. Switching it later would leave the wrong widgets in place.
     */
    public commandFailurePanel(ChildListener i_Parent, String reference,boolean editMode)
    {
        super();
        this.editMode = editMode;
        //Save off info
        myParent = i_Parent;
        this.reference = reference;

		setLayout(mainLayout);
		
		inputRefLabel.setFont(new java.awt.Font("Dialog", 1, 14));
		inputRefLabel.setText(LangStringResources.getString("eeo.failurepanel.inputref.label")+"     ");
		inputRefObjRef.setToolTipText("");
		inputRefObjRef.setText("");
		inputRefAttrLabel.setText(LangStringResources.getString("eeo.failurepanel.inputrefattr.label"));
		inputRefSelectButton.setMargin(new Insets(2, 2, 2, 2));
		inputRefSelectButton.setText(LangStringResources.getString("ButtonTextField.dots"));
		
		//The second element has two factors but only one is visible at a time.
        //When editmode is not active, ObjectRef and AttrRef labels are used.
		//When editmode is active, the attribute combo list is used so that
        //the AttrRef can be changed/modified.
		inputRefValuePanelLayout.setHgap(20);
        inputRefValuePanel.setLayout(inputRefValuePanelLayout);
        inputRefValuePanel.add(inputRefObjRef, BorderLayout.WEST);
        // Only one of the two widgets goes into the CENTER slot. manageObjRefChange later swaps
        // the combo box in that same slot.
        if (editMode == true)
        {
            inputRefValuePanel.add(inputRefPropsList, BorderLayout.CENTER);
        }
        else
        {
            inputRefValuePanel.add(inputRefAttrLabel, BorderLayout.CENTER);
        }

        inputRefPanel.setLayout(inputRefLayout);
        inputRefLayout.setHgap(20);
        inputRefPanel.add(inputRefLabel, BorderLayout.WEST);
        inputRefPanel.add(inputRefValuePanel, BorderLayout.CENTER);
        
		//The select button is only built when in edit mode.
		if (editMode == true)
		{
			inputRefPanel.add(inputRefSelectButton, BorderLayout.EAST);
		}
		
		//Setup area for error text.
        errorText.setForeground(Color.red);
        errorText.setMargin(TEXTINSETS);
        errorText.setText("");
        errorText.setColumns(TEXTCOLUMNS);
        errorText.setLineWrap(true);
        errorText.setWrapStyleWord(true);
        errorText.setFont(TEXTFONT);
        errorText.setEditable(false);
        //Setup container for error text
        errorPanel.add(errorText);
        
		add(inputRefPanel, BorderLayout.CENTER);
        add(errorPanel, BorderLayout.SOUTH);

        // Listeners are attached only after the widgets exist. Both handlers end by calling
        // updateValidation on the parent, so the parent must be usable once the constructor
        // returns.
        setupListeners();	
        manageEditMode();
    }

    /*
     * Make only relevant items visible
     */ 
    private void manageEditMode()
    {
        inputRefSelectButton.setVisible(editMode);
    }

    /**
     * Setup listeners for ieo containers.
     */
    private void setupListeners()
    {   
		//Listener for property pulldown
        inputRefPropsList.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                inputRefPropsListChanged();
            }
        });
		
		//Listener for select button. 
		//Brings up selection dialog for InputRef.
        inputRefSelectButton.addActionListener(new ActionListener()
		{
            public void actionPerformed(ActionEvent e)
            {
                inputRefSelectButtonPressed();
            }
        });
    }
	
	/*
     * Fetch parameter data ans sign of this chunk of UI.
	 * There are 2 elements.
	 * Element 1: unused
	 * Element 2: InputRef represented as a List of 3 elements.
	 *  -ObjectRef (String)
	 *  -AttributeRef (empty List)
	 *  -AttributeEnum (Enum)
     */ 
    public java.util.Collection<ListElement> getParametersValue()
    {
		//The collection is used and the parameters are values of the list.
		Collection<ListElement> myElements = new ArrayList<ListElement>(3);
		// Element 1 is an empty placeholder. The input reference has to sit at position 2 because
		// setParametersValue reads index 1.
		myElements.add(new ListElement());
        // In edit mode this needs a combo selection, and in view mode it needs inputRefAttrId set
        // by setParametersValue. Calling it before either is satisfied fails, so validateItem
        // should pass first.
        ListElement inputRefElement = buildInputRefElement();
        myElements.add(inputRefElement);
		return myElements;
    }

	/*
	 * We are given a collection representing the elements of a list.
	 * The second entry is the InputRef entry.
	 */
    public boolean setParametersValue(java.util.Collection<ListElement> i_Collection)
    {
		boolean success = true;
		
		if (i_Collection == null)
		{
			return false;
		}
		
		// Exactly two elements are accepted. Anything else is rejected before the panel is
		// touched, which leaves the current display unchanged.
		if (i_Collection.size() != 2)
		{
			return false;
		}
		
		// The order comes from the collection's own iteration order. Index 1 is the second
		// element, the input reference.
		ListElement inputRefElem = i_Collection.toArray(new ListElement[i_Collection.size()])[1];
		if (populateInputRef(inputRefElem) == true)
        {
            success = true;
            
        }
        else
        {
            success = false;
        }
        
		return success;
	}
	
	/*
	 * This lets the parent panel know to check the btn state.
	 */
	public void updateValidation()
	{
		myParent.updateValidation();
	}
	
	/*
	 * This sets the error text when not valid.
	 * 
	 * Return true if valid, false otherwise.
	 */
	public boolean validateItem()
	{
		//Make sure the InputRef is good.
		if (inputRefObjRef.getText() == null || inputRefObjRef.getText().equals(""))
		{
			setErrorText("eeo.failurepanel.invalidref.error");
			return false;
		}
        // The attribute check depends on which widget is live. In edit mode it needs a combo
        // selection, and in view mode the label text must be non-empty.
        if (editMode == true)
		{
        	//This is the attribute combo list.
        	if (inputRefPropsList.getSelectedIndex() < 0)
    		{
    			setErrorText("eeo.failurepanel.noattribute.error");
    			return false;
    		}
		}
        else
        {
        	//This is the attribute label that holds the attribute name.
        	if (inputRefAttrLabel.getText() == null || inputRefAttrLabel.getText().length() <= 0)
    		{
    			setErrorText("eeo.failurepanel.noattribute.error");
    			return false;
    		}
        }
    	
		// Clearing the message here means a later successful check hides any earlier error.
		setErrorText("");
		return true;
	}
	
    /**
     * Does a blocking read of attribute 2390 on the given reference and returns its string data,
     * or an empty name when the read returns no such string, so the caller shows the reference.
     */
    private String readName(String i_Ref)
    {
        String name = "";

        //Reads the name attribute (2390) of the referenced object.
        ReadPropertiesDirectable downloader = (ReadPropertiesDirectable)MetasysComponentFactory.instance().createReadPropertiesDirectable();
        downloader.setSingleObjectAttr(i_Ref, 2390);
        downloader.readTheAttributes();
        com.rennovio.domain.getview.Property nameProp = downloader.getReturnedProperty(0, 2390);
        if (nameProp != null && nameProp.getData() != null && nameProp.getData().getString() != null)
        {
            name = nameProp.getData().getString().getString();
        }
        return name;
    }
    
	/*
	 * Fetch the data from the isRef list elem and populate the panel for editMode.
	 */
    private boolean populateInputRef(ListElement i_InputRef)
	{
		boolean success = true;
    	//This is the InputRef which is a complex type.
    	//Dissect it and populate the ref and prop combo box.
        String inputRef = null;
        Integer attrId = null;
        Collection<ListElement> irElems = i_InputRef.getList().getListElement();
        // The input reference must have exactly three parts: object reference, attribute reference
        // list and attribute enum. Any other count returns false without changing the panel.
        if (irElems.size() != 3)
        {
        	return false;
        }

        //Get the obj ref (ListElem 1);
        inputRef = ((ListElement)irElems.toArray()[0]).getString().getString();

        //Get the attr (Enum)
        ListElement attrelem = (ListElement)irElems.toArray()[2];
        attrId = new Integer(attrelem.getEnum().getContent());

        // The object is applied first because in edit mode that rebuilds the attribute combo box.
        // The attribute selection that follows can only match items that are already in the
        // rebuilt list.
        String objName = readName(inputRef);
    	manageObjRefChange(objName, inputRef);
        manageInputRefAttrChange(attrId);
		
		return success;
	}
	
	/*
	 * Build the Input Reference entry for the part of the collection the ieo requires.
	 */
	private ListElement buildInputRefElement()
	{
		//Input ref has an objref, an attributeref and an attrenum.
		ListElement InputReferenceListElem = new ListElement();
		
		ListElement objRefElem = new ListElement();
		// The full reference is taken from the tooltip, not the label text, because the label may
		// show the object's name instead.
		objRefElem.setString(inputRefObjRef.getToolTipText());
		
		ListElement attrRefElem = new ListElement();
		List attrRefList = new List();
		attrRefElem.setList(attrRefList);
		
		com.rennovio.domain.core.Enum attrEnum = new com.rennovio.domain.core.Enum();
		if (editMode == true)
		{
			//The prop collection contain the full property definitions.
			//We need to send the ID that is selected.
			//Get the property that represent the current selection and strip out the ID.
			//The prop id is the attrenum.
			Property selectedProp = (Property)inputRefPropsList.getSelectedItem();
			// This assumes an item is selected; with no selection, selectedProp is null and this
			// line throws.
			String attrId = selectedProp.getId().toString();
			attrEnum.setContent(attrId);
		}
		else
		{
			//In view mode, the attr Id was saved off when populateInputRef was keyed off. 
            attrEnum.setContent(inputRefAttrId.toString());
		}
        ListElement attrEnumElem = new ListElement();
        attrEnumElem.setEnum(attrEnum);

		//Now throw all of the elements into a list of ListElement.
		Collection<ListElement> mySubInputRef = new ArrayList<ListElement>(3);
		mySubInputRef.add(objRefElem);
		mySubInputRef.add(attrRefElem);
		mySubInputRef.add(attrEnumElem);
		//Build this list sand add this back to the InputReferenceListElem above.
		List inputRefList = new List();
		inputRefList.setListElement(mySubInputRef);
		InputReferenceListElem.setList(inputRefList);
		
		return InputReferenceListElem;
		
	}
	
	/*
	 * Error text is set with a language text ID.
	 */
	public void setErrorText(String i_Text)
	{
		String t = i_Text;
		if (t == null)
		{
			t = "";
		}
		
		// Null and empty both clear the message. Any other value is treated as a language resource
		// key, not as literal text.
		if (t.equals(""))
		{
			//Put the text and its' container back to back ground color (i.e. make it invisible).
			errorText.setBackground(this.getBackground());
			errorText.setText("");
		}
		else
		{
			//Set the text and then make visible.
			errorText.setText(LangStringResources.getString(t));
		}
	}

    /**
     * The input reference property is used to limit the selection attribute list to only those attributes that match the type.
     * @param i_inputRefProp
     */
    public void setInputRefProp(Property i_inputRefProp)
    {
        // The first call only records the property. Nothing is built until an object has been
        // chosen.
        if (inputRefProp == null)
        {
            inputRefProp = i_inputRefProp;
            return;
        }
        //If the propery types are the same, just update the property.
        //No need to reset the panel.
        if (inputRefProp.getType().equals(i_inputRefProp.getType()))
        {
            inputRefProp = i_inputRefProp;
            return;
        }
        
        //The property type has changed, reset the entry.
        inputRefProp = i_inputRefProp;
        String objRef = inputRefObjRef.getText();
        String objFullRef = inputRefObjRef.getToolTipText();
        
        // An object is re-applied only if one has been chosen, which is known from its full
        // reference in the tooltip. That re-filters the combo box for the new type.
        if (objFullRef != null && objFullRef.length() > 0)
        {
            manageObjRefChange(objRef, objFullRef);
        }
        this.updateValidation();
    }
    
    public void setInputRefFullRef(String i_fullRef)
    {
        //Do nothing for the command failure panel.
    }
    
	void inputRefPropsListChanged()
	{
		updateValidation();
	}
    
    void inputRefSelectButtonPressed()
    {
        // The selection dialog is scoped to the host site of the reference given at construction.
        String siteFullRef = WizardUtil.buildSiteFullRef(WizardUtil.getHostSiteIdentifier(reference));
        ObjectRefSelectionPane selectionPane = (ObjectRefSelectionPane)(BaseComponentFactorySingleton.instance().createObjectRefSelectionPane(siteFullRef));
        selectionPane.showClearButtonOnDialog(false);

        NavNode selectedNode = selectionPane.showObjectSelectionDialog();
        if (selectedNode == null)
        {
            //User must have canceled
            return;
        }
        
        //If there is a name, use that, otherwise use the ref.
        String name = selectedNode.getName();
        String refwithHost = selectedNode.getReference();
		manageObjRefChange(name, refwithHost);
		
    }
	
    private void manageObjRefChange(String i_Name, String i_FullRef)
    {
    	
        // An empty or null name falls back to the full reference, so the label never ends up blank
        // once an object is set.
        if (i_Name != null && i_Name.length() > 0)
        {
        	inputRefObjRef.setText(i_Name);
        }
        else
        {
        	inputRefObjRef.setText(i_FullRef);
        }
		//Keep the full reference in the tooltip.
		inputRefObjRef.setToolTipText(i_FullRef);
        
        if (editMode == true)
        {
            // This replaces the combo box rather than refilling it. A null result becomes an empty
            // box, which fails validation with the no-attribute error.
            JComboBox<Property> propList = WizardUtil.populateAttrList(i_FullRef, new Integer(-1),  null,  null, "1");
            if (propList == null)
            {
                propList = new JComboBox<>();
            }
            filterProps(propList);   
            // The new box needs its own listener; the one from setupListeners stays on the
            // discarded box.
            propList.addActionListener((new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    inputRefPropsListChanged();
                }
            }));
            // The old box is removed before the new one is added so the CENTER slot holds exactly
            // one component.
            inputRefValuePanel.remove(inputRefPropsList);
            inputRefPropsList = propList;
            inputRefValuePanel.add(inputRefPropsList, BorderLayout.CENTER);
            inputRefValuePanel.revalidate();
            inputRefValuePanel.repaint();
        }
        this.updateValidation();
    }
    
    private void manageInputRefAttrChange(Integer i_AttrId)
    {
		//Now that we have the obj ref list boxes populated, iterate over the attributes and 
		//set the right one as the current selection.
        if (editMode == true)
        {
            // If the id is not in the filtered list, the current selection stays as it is, which
            // may be the first item chosen by filterProps.
            for (int cnt = 0; cnt < inputRefPropsList.getItemCount(); ++cnt)
            {
                int id = inputRefPropsList.getItemAt(cnt).getId().intValue();
                if (id == i_AttrId.intValue())
                {
					//This combx box holds Property as the items
                    inputRefPropsList.setSelectedIndex(cnt);
                    break; 
                }
            }
        }
        else
        {
            //Go ahead and store the attribute id, it will be used later.
            inputRefAttrId = i_AttrId;
            //Change the the text label with the value.
            inputRefAttrLabel.setText(WizardUtil.getEnumString(DictionaryUtil.PROPERTY_NAMES, i_AttrId));
        }
    }
    
    /**
     * Keeps only properties whose type equals inputRefProp's type. If inputRefProp is null, every
     * item is removed.
     */
    private void filterProps(JComboBox<Property> i_PropList)
    {
        // The loop runs backwards so that removals do not shift the indexes still to be visited.
        for (int cnt = i_PropList.getItemCount() - 1; cnt >= 0; --cnt)
        {
            String pt = i_PropList.getItemAt(cnt).getType();
            if (isValidType(pt) == false)
            {
                i_PropList.removeItemAt(cnt);
            }
        }
        //If the size is an empty list, we are done.
        if (i_PropList.getItemCount() <= 0)
        {
            return;
        }
        //If nothing is selected, select the first element in the list.
        if (i_PropList.getSelectedItem() == null)
        {
            i_PropList.setSelectedIndex(0);
        }
    }
    
    private boolean isValidType(String i_TypeStr)
    {
        if (inputRefProp == null)
        {
            return false;
        }
        
        // i_TypeStr must be non-null, because equals is called on it.
        if (i_TypeStr.equals(inputRefProp.getType()) == true)
        {
             return true;
        }
        return false;
    }   
}
