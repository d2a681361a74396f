/*
 * Lets a user pick an input object and one of its attributes and enter low, high and deadband
 * numbers, and converts these to and from a five-element ListElement collection whose first
 * element is an empty placeholder. In edit mode the attribute comes from a combo box that
 * manageObjRefChange rebuilds for each new reference and filters to the type held in inputRefProp;
 * while inputRefProp is still null, filtering empties that list. In view mode the attribute is
 * shown as a label built from a stored id. The chosen reference travels in the tooltip of
 * inputRefObjRef while its text shows the readable name. Reference and attribute changes end in
 * updateValidation, which forwards to the parent listener, and validateItem writes the first
 * failing rule into the red error area.
 */
package com.rennovio.metasys.ui.component.eeo;

import com.rennovio.domain.core.FloatPointer;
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
import com.rennovio.metasys.ui.component.notification.NumericValidationDocument;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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
import javax.swing.JTextField;

/**
 * Observed parameters panel for Floating Limit ECP.
 */
public class floatingLimitPanel extends JCIVertFlowPanel implements ChildListener, ParamPanel {
    
    private static final Font TEXTFONT = new Font("SansSerif", Font.PLAIN, 12);
    private static final Insets TEXTINSETS = new Insets(10,10,10,10);
    private static final int TEXTCOLUMNS = 40;

    private JTextArea errorText = new JTextArea();
    /**
     * Receives every updateValidation call without a null check, so the parent given to the
     * constructor must not be null once any change reaches updateValidation.
     */
    private ChildListener     myParent       = null;
/**
 * Property whose type every attribute offered in the combo box must share; while it is null,
 * filterProps removes every attribute.
 */
private Property inputRefProp=null;
    private JPanel errorPanel = new JPanel();
  private Dimension floatValueDim = new Dimension ( 200, 20 );
  private Font labelFont = new Font ( "Dialog", Font.BOLD,  14 );
/*  high, low, deadband,  input-Ref, input-attr */
    private JPanel inputRefPanel = new JPanel();
    private BorderLayout inputRefLayout = new BorderLayout();
    private JLabel inputRefLabel = new JLabel();
    private JLabel inputRefAttrLabel = new JLabel();
    private JPanel inputRefValuePanel = new JPanel();
    private BorderLayout inputRefValuePanelLayout = new BorderLayout();
    /**
     * Shows the object's name when one was read, else the raw reference; its tooltip holds the
     * full reference, which is what buildInputRefElement serializes.
     */
    private JLabel inputRefObjRef = new JLabel();
    /**
     * Replaced by a new instance in manageObjRefChange, so the listener added in setupListeners
     * applies only until the first reference change.
     */
    private JComboBox<Property> inputRefPropsList = new JComboBox<>();
    private JButton inputRefSelectButton = new JButton();
    /**
     * Fixed by the constructor; decides between combo box plus select button and a read-only
     * label, and enables or disables the number fields.
     */
    private boolean editMode=false;

    private JPanel lowPanel = new JPanel();
    private BorderLayout lowLayout = new BorderLayout();
    private JLabel lowLabel = new JLabel();
    private JTextField lowValue = new JTextField();

    private JPanel highPanel = new JPanel();
    private BorderLayout highLayout = new BorderLayout();
    private JLabel highLabel = new JLabel();
    private JTextField highValue = new JTextField();

    private JPanel deadPanel = new JPanel();
    private BorderLayout deadLayout = new BorderLayout();
    private JLabel deadLabel = new JLabel();
    private JTextField deadValue = new JTextField();

	/**
	 * Reference of the object being edited; used only to find the host site whose objects the
	 * chooser offers.
	 */
	private String reference=null;
	/**
	 * Attribute id used only in view mode: set by manageInputRefAttrChange and written back by
	 * buildInputRefElement.
	 */
	private Integer inputRefAttrId=null;

	
    /**
     * Builds the rows top to bottom as input reference, low, high, deadband, then the error area.
     * The defaults low 10, high 10, deadband 5 pass validateItem's deadband rule, since 10 + 10 >
     * 2 × 5, once a reference and attribute are set.
     */
    public floatingLimitPanel(ChildListener parent,String referenceIn,boolean editmodeIn) {
    	editMode=editmodeIn;
        myParent = parent;
        reference=referenceIn;
        // Low
        NumericValidationDocument deviceNumeric = new NumericValidationDocument(this,
            4);
        lowValue.setDocument ( deviceNumeric);
        lowLayout.setHgap(20);
        lowLabel.setFont ( labelFont );
        lowLabel.setText(LangStringResources.getString("eeo.floatlimitpanel.low.label"));
        lowValue.setText("10");
        lowValue.setMinimumSize(floatValueDim);
        lowValue.setPreferredSize(floatValueDim);
        lowPanel.setLayout(lowLayout);
        lowPanel.add(lowLabel,BorderLayout.WEST);
        lowPanel.add(lowValue,BorderLayout.EAST);

        // High
        deviceNumeric = new NumericValidationDocument(this,
            4);
        highValue.setDocument ( deviceNumeric);
        highLayout.setHgap(20);
        highLabel.setFont ( labelFont );
        highLabel.setText(LangStringResources.getString("eeo.floatlimitpanel.high.label"));
        highValue.setText("10");
        highValue.setMinimumSize(floatValueDim);
        highValue.setPreferredSize(floatValueDim);
        highPanel.setLayout(highLayout);
        highPanel.add(highLabel,BorderLayout.WEST);
        highPanel.add(highValue,BorderLayout.EAST);

        // Dead
        deviceNumeric = new NumericValidationDocument(this,
            4);
        deadValue.setDocument ( deviceNumeric);
        deadLayout.setHgap(20);
        deadLabel.setFont ( labelFont );
        deadLabel.setText(LangStringResources.getString("eeo.floatlimitpanel.dead.label"));
        deadValue.setText("5");
        deadValue.setMinimumSize(floatValueDim);
        deadValue.setPreferredSize(floatValueDim);
        deadPanel.setLayout(deadLayout);
        deadPanel.add(deadLabel,BorderLayout.WEST);
        deadPanel.add(deadValue,BorderLayout.EAST);

        // Input Ref
        inputRefLabel.setFont(labelFont);
        inputRefLabel.setText(LangStringResources.getString("eeo.floatlimitpanel.inputref.label")+"     ");
        inputRefObjRef.setToolTipText("");
        inputRefObjRef.setText("");
        inputRefAttrLabel.setText(LangStringResources.getString("eeo.floatlimitpanel.inputrefattr.label"));
        inputRefSelectButton.setMargin(new Insets(2, 2, 2, 2));
        inputRefSelectButton.setText(LangStringResources.getString("ButtonTextField.dots"));
        inputRefValuePanelLayout.setHgap(20);
        inputRefValuePanel.setLayout(inputRefValuePanelLayout);
        inputRefValuePanel.add(inputRefObjRef, BorderLayout.WEST);
        // Edit mode shows the attribute combo box and the select button; view mode shows a fixed
        // attribute label and no button, so the reference cannot be changed there.
        if (editMode)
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
        if (editMode)
        {
        	 inputRefPanel.add(inputRefSelectButton, BorderLayout.EAST);
        }
        
       
        errorText.setForeground(Color.red);
        errorText.setMargin(TEXTINSETS);
        errorText.setText("");
        errorText.setColumns(TEXTCOLUMNS);
        errorText.setLineWrap(true);
        errorText.setWrapStyleWord(true);
        errorText.setFont(TEXTFONT);
        errorText.setEditable(false);
        errorPanel.add(errorText);

        addVertically(inputRefPanel);
        addVertically(lowPanel);
        addVertically(highPanel);
        addVertically(deadPanel);
        addVertically(errorPanel);

        setupListeners();
        manageEditMode();
    }
    /**
     * Disables the three number fields and the select button outside edit mode; the combo box is
     * left alone because it is only added to the panel in edit mode.
     */
    private void manageEditMode()
    {
    	lowValue.setEnabled(editMode);
    	highValue.setEnabled(editMode);
    	deadValue.setEnabled(editMode);
    	inputRefSelectButton.setEnabled(editMode);
    }

    /**
     * Add action listeners to panels
     */
    private void setupListeners()
    {
    	inputRefPropsList.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	inputRefPropsListChanged();
            }
        });
    	  // Input Ref Select Button
        inputRefSelectButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	inputRefSelectButtonPressed();
            }
        });

    }
    /**
     * Marshall the data from forms into an object
     * for serialization within the calling panel.
     *
     * @return the object to be serialized
     */
    public java.util.Collection<ListElement> getParametersValue() {
      // Index 0 is an empty placeholder and indexes 1 to 4 hold input reference, low, high and
      // deadband, the same positions setParametersValue reads. A limit whose text does not parse
      // is passed on as null inside its FloatPointer.
      Collection<ListElement> ret = new ArrayList<ListElement>(3);
      ret.add(new ListElement());
      ret.add(buildInputRefElement());
      ret.add(buildLowElement());
      ret.add(buildHighElement());
      ret.add(buildDeadElement());
      return ret;
    }  // getParametersValue

    /**
     * Marshall the data from an object onto the forms.
     *
     * @param newParams the data to be unmarshalled onto the forms
     * @return true if successful
     */
    public boolean setParametersValue(java.util.Collection<ListElement> newParams) {
        /* Verify we have the correct array structure */

        if ( newParams == null ) return false;
        // Exactly five elements are required and element 0 is skipped as the placeholder. The
        // first populate step that returns false stops the rest, leaving fields filled by earlier
        // steps already changed.
        if ( newParams.size() != 5 ) return false;

        if(!populateInputRef((ListElement )newParams.toArray()[1]))return false;
        if(!populateLow((ListElement )newParams.toArray()[2]))return false;
        if(!populateHigh((ListElement )newParams.toArray()[3]))return false;
        if(!populateDead((ListElement )newParams.toArray()[4]))return false;

        return true;
    }  // setParametersValue


    /**
     * keep my parent informed
     */
    public void updateValidation()
    {
        myParent.updateValidation();
    }

    /**
     * @return true if the forms package is filled in properly.
     */
    public boolean validateItem() {
    	// Checks run in order and stop at the first failure, whose message is shown; passing every
    	// check clears the error area.
    	if (inputRefObjRef.getText()==null || inputRefObjRef.getText().equals(""))
    	{
    		setErrorText("eeo.floatlimitpanel.invalidref.error");
    		return false;
    	}
  		// In edit mode an attribute must be selected in the combo box; in view mode the label must
  		// hold the attribute text read from the dictionary.
  		if (editMode)
    	{
    		if (inputRefPropsList.getSelectedIndex()<0)
    		{
    			setErrorText("eeo.floatlimitpanel.noattribute.error");
    			return false;
    		}
    	}
    	else
    	{
    		if (inputRefAttrLabel.getText()==null|| inputRefAttrLabel.getText().length()<=0)
    		{
    			setErrorText("eeo.floatlimitpanel.noattribute.error");
    			return false;
    		}
    	}
    	// Each value is null when its text does not parse or is negative, as decided by
    	// getFloatFromString.
    	Float lowLimit= getLowValue ();
    	Float highLimit=getHighValue();
    	Float deadLimit=getDeadValue();
    	if (lowLimit==null||highLimit==null||deadLimit==null)
    	{
    		setErrorText("eeo.floatlimitpanel.invalidlimits.error");
    		return false;

    	}
    	// Rearranged, this rejects high + low <= 2 × deadband: low 2, high 3, deadband 5 gives -2
    	// <= 3 and fails, while low 10, high 10, deadband 5 gives 5 <= -5, which is false, so it
    	// passes.
    	if (highLimit - deadLimit <= deadLimit - lowLimit) 
    	{
    		setErrorText("eeo.floatlimitpanel.deadbandlimits.error");
    		return false;

    	}
    	
        setErrorText("");
        return true;

    } // validateItem
   
    /**
     * Reads one attribute of the given object through a ReadPropertiesDirectable, which is
     * configured with setSingleObjectAttr before readTheAttributes runs, and returns the string
     * content of the result.
     */
    private  String readName(String objectReference) {

    	// 2390 is the id of the name attribute
    	ReadPropertiesDirectable attr = (ReadPropertiesDirectable)
    		MetasysComponentFactory.instance().createReadPropertiesDirectable();
    	attr.setSingleObjectAttr(objectReference, 2390);
    	attr.readTheAttributes();
    	// Any missing link returns null, so the caller shows the raw reference.
    	com.rennovio.domain.getview.Property nameProp = attr.getReturnedProperty(0, 2390);
    	if (nameProp == null || nameProp.getData() == null || nameProp.getData().getString() == null) {
    		return null;
    	}
    	return nameProp.getData().getString().getString();

    }

    /**
     * Expects a three-element list: element 0 holds the object reference string, element 1 is
     * skipped, and element 2 holds the attribute id as enum content, which must be decimal text
     * for the Integer constructor. The reference is applied before the attribute because in edit
     * mode manageObjRefChange builds the combo box that manageInputRefAttrChange then searches by
     * id.
     */
    private boolean populateInputRef(ListElement inputRefEl)
    {
    	String objRef=null;
		Integer attr=null;
		Property prop=null;
    	Collection<ListElement> elements = inputRefEl.getList().getListElement();


		if (elements.size() != 3)
		{
			return false;
		}
		ListElement objRefE= (ListElement)elements.toArray()[0];
		objRef=objRefE.getString().getString();
		ListElement attrE= (ListElement)elements.toArray()[2];
		attr = new Integer(attrE.getEnum().getContent());
    	manageObjRefChange(readName(objRef),objRef);
    	manageInputRefAttrChange(attr);
    	return true;
    }
    /**
     * Builds the same three-element list that populateInputRef reads: the reference from the
     * tooltip, an empty List, and the attribute id as enum text. The id comes from the selected
     * combo item in edit mode and from inputRefAttrId in view mode.
     */
    private ListElement buildInputRefElement()
    {
    	ListElement objRef=new ListElement();
		objRef.setString(inputRefObjRef.getToolTipText());
		
    	ListElement arrayEl=new ListElement();
		arrayEl.setList(new List());
		
		com.rennovio.domain.core.Enum attrVal=new com.rennovio.domain.core.Enum();
		
		if (editMode)
		{
			Property selected = (Property)inputRefPropsList.getSelectedItem();
			attrVal.setContent(selected.getId().toString());
		}
		else
		{
			attrVal.setContent(inputRefAttrId.toString());
		}
		ListElement enumEl=new ListElement();
		enumEl.setEnum(attrVal);
		
		Collection<ListElement> elements = new ArrayList<ListElement>(3);
		elements.add(objRef);
		elements.add(arrayEl);
		elements.add(enumEl);
		com.rennovio.domain.core.List arrayList = new com.rennovio.domain.core.List();
		arrayList.setListElement(elements);
		
		ListElement ret = new ListElement ();
		ret.setList(arrayList);
		return ret;
    }
    
    /**
     * Writes the stored float's text form into the field, so a stored 10 shows as 10.0; always
     * reports success.
     */
    private boolean populateLow(ListElement lowEl)
    {
    	FloatPointer value = lowEl.getFloatVal();
    	lowValue.setText(value.getValue().toString());
    	return true;
    }
    private boolean populateHigh(ListElement highEl)
    {
    	FloatPointer value = highEl.getFloatVal();
    	highValue.setText(value.getValue().toString());
    	return true;
    }
    private boolean populateDead(ListElement deadEl)
    {
    	FloatPointer value = deadEl.getFloatVal();
    	deadValue.setText(value.getValue().toString());
    	return true;
     }
    
    /**
     * Wraps the parsed field value, null when the text does not parse, in a FloatPointer inside a
     * new ListElement; the high and deadband builders below work the same way.
     */
    private ListElement buildLowElement() 
    {
        Float value = getLowValue();
        FloatPointer lowValue = new FloatPointer(value);
        ListElement ret = new ListElement();
        ret.setFloatVal(lowValue);
        return ret;
    }
    private ListElement buildHighElement() 
    {
        Float value = getHighValue();
        FloatPointer highValue = new FloatPointer(value);
        ListElement ret = new ListElement();
        ret.setFloatVal(highValue);
        return ret;
    }
    private ListElement buildDeadElement() 
    {
        Float value = getDeadValue();
        FloatPointer deadValue = new FloatPointer(value);
        ListElement ret = new ListElement();
        ret.setFloatVal(deadValue);
        return ret;
    }
   private Float getLowValue()
   {
       return getFloatFromString(lowValue.getText());
   }
   private Float getHighValue()
   {
       return getFloatFromString(highValue.getText());
   }
   private Float getDeadValue()
   {
       return getFloatFromString(deadValue.getText());
   }

    /**
     * Returns null for text that does not parse, including null or empty text, for negative
     * values, and for values above Float.MAX_VALUE, which parse as infinity. For example "1e39"
     * gives null, while "2.5" gives 2.5.
     */
    private Float getFloatFromString(String str)
    {
        float value = 0;

        try
        {
            value = Float.parseFloat(str);
            if ((value < (float)0) || (value > Float.MAX_VALUE))
            {
                return null;
            }
        }
        catch (Exception e)
        {
            return null;
        }
        return new Float(value);
    }
 
    /**
     * Method to place a message in the error text field at the bottom
     * of the panel. Setting to null or an empty String will result in
     * an empty error text field; any other value is translated as a
     * language key.
     *
     * @param newMessage the language key of the message to show
     */
    public void setErrorText(String newMessage) {
        String message = newMessage;
        if (message == null)
        {
            message = "";
        }
        if (message.equals(""))
        {
            // Only clearing resets the background to the panel's own; showing a message leaves the
            // background as it is.
            errorText.setBackground(getBackground());
            errorText.setText("");
        }
        else
        {
            errorText.setText(LangStringResources.getString(message));
        }
    } // setErrorText

    /**
     * Stores the property whose type filters the attribute list; the first call only stores it.
     * Only when a later property has a different type is the list rebuilt, by replaying the
     * current name and reference through manageObjRefChange, and the parent notified.
     */
    public void setInputRefProp(Property prop)
    {
        if (inputRefProp==null)
        {
        	inputRefProp=prop;
        }
        else
        {
            if (inputRefProp.getType().equals(prop.getType()))
            {
            	inputRefProp=prop;
            }
            else
            {
            	inputRefProp=prop;
            	manageObjRefChange(inputRefObjRef.getText(),inputRefObjRef.getToolTipText());
            	updateValidation();
            }
        }
    }
    /**
     * Ignores its argument; the reference is set only through the chooser or through
     * setParametersValue.
     */
    public void setInputRefFullRef(String fullRef)
	{
		return;
	}

	/**
	 * Run by the combo box listener on each selection so that the parent revalidates.
	 */
	void inputRefPropsListChanged()
    {
    	updateValidation();
    }

    /**
     * Opens an object chooser limited to the site that hosts reference. Cancelling returns a null
     * node and leaves the current reference unchanged.
     */
    void inputRefSelectButtonPressed()
    {
		String siteReference = WizardUtil.buildSiteFullRef(WizardUtil.getHostSiteIdentifier(reference));
		ObjectRefSelectionPane chooser =
			(ObjectRefSelectionPane)BaseComponentFactorySingleton.instance().createObjectRefSelectionPane(siteReference);
		// Hide the clear button
		chooser.showClearButtonOnDialog(false);
		NavNode selectedNode = chooser.showObjectSelectionDialog();
    	if (selectedNode==null)return;
    	manageObjRefChange(selectedNode.getName(),selectedNode.getReference());
    }
	/**
	 * Shows the name when it is non-empty, else the reference, and keeps the reference in the
	 * tooltip. In edit mode it fetches the object's attributes from WizardUtil, filters them to
	 * inputRefProp's type and swaps the new combo box in for the old one. The listener is added
	 * here because the one from setupListeners stays on the old instance.
	 */
	private void manageObjRefChange(String name,String refIn)
	{
		if (name!=null&&name.length()>0)
		{
			inputRefObjRef.setText(name);
		}
		else
		{
			inputRefObjRef.setText(refIn);
		}
		inputRefObjRef.setToolTipText(refIn);
		if(editMode)
		{
			JComboBox<Property> props = WizardUtil.populateAttrList(refIn,new Integer(-1) ,null,null,"1");
			// A null result becomes an empty combo box, so filtering and the swap below still run
			// and validation later reports that no attribute is chosen.
			if(props == null)
			{
				props = new JComboBox<>();
			}
			filterProps(props);
			props.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					inputRefPropsListChanged();
				}
			});
		    inputRefValuePanel.remove(inputRefPropsList);
			inputRefPropsList=props;
		    inputRefValuePanel.add(inputRefPropsList, BorderLayout.CENTER);
		    // A child of a visible container was replaced, so it must be laid out and drawn again
		    // for the new combo box to appear.
		    inputRefValuePanel.revalidate();
		    inputRefValuePanel.repaint();
		}
		updateValidation();
	}
	/**
	 * In edit mode it selects the first combo item whose id equals attr; with no match, the
	 * selection made by filterProps stays. In view mode it stores the id and shows the attribute's
	 * display text.
	 */
	private void manageInputRefAttrChange(Integer attr)
	{
		if (editMode)
		{
			int count=inputRefPropsList.getItemCount();
			Property prop=null;
			for (int i=0;i< count;i++)
			{
				prop=inputRefPropsList.getItemAt(i);
				Integer temp= prop.getId();
				// Compares int values rather than Integer references, so equal ids held in
				// separate objects still match.
				if ((temp.intValue())==(attr.intValue()))
				{
					inputRefPropsList.setSelectedIndex(i);
					return;
				}
			}
		}
		else
		{
			inputRefAttrId=attr;
			// translate the attribute id into its display text
			String attrText= WizardUtil.getEnumString(DictionaryUtil.PROPERTY_NAMES,attr);
			inputRefAttrLabel.setText(attrText);
		}

	}
	/**
	 * Walks from the last item down so removing an item never shifts the indexes still to be
	 * visited; with items A, B and C where only B is invalid, C is kept, B is removed at index 1,
	 * then A is checked at index 0. If any item remains and none is selected, the first is
	 * selected.
	 */
	private void filterProps(JComboBox<Property> props)
    {
    	int count=props.getItemCount() -1;
    	while (count>=0)
    	{
    	     Property prop = props.getItemAt(count);

    	      if (!isValidType(prop.getType()))
    	      {
    	      	props.removeItemAt(count);
    	       }
    	       count--;
    	}
    	if (props.getItemCount() <=0)return;
    	if (props.getSelectedItem()==null)
		props.setSelectedIndex(0);
     }
    /**
     * Exact string match against inputRefProp's type; with no inputRefProp, no type is valid.
     */
    private boolean isValidType(String type)
    {
    	if (inputRefProp==null)return false;
        
    	if (type.equals(inputRefProp.getType()))return true;
    	return false;
    }
   
}  // end class floatingLimitPanel
