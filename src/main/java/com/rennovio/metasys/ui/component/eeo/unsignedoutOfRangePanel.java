package com.rennovio.metasys.ui.component.eeo;

import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.getpropertylist.Property;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.component.notification.NumericValidationDocument;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Panel editing three unsigned limits (low, high, deadband) for an out-of-range parameter set.
 * Values are exchanged as a four-element list whose first element is an unused placeholder.
 */
public class unsignedoutOfRangePanel extends JCIVertFlowPanel implements ChildListener, ParamPanel {

    private static final Font TEXTFONT = new Font("SansSerif",Font.PLAIN,12);
	private static final Insets TEXTINSETS = new Insets(10,10,10,10);
	private static final int TEXTCOLUMNS = 40;
    private static final Logger logger = LogManager.getLogger(unsignedoutOfRangePanel.class);


    //Text area to display errors onto
	private JTextArea errorText = new JTextArea();
    
    //Parent that is told when our value changes
    private ChildListener myParent = null;
    
    //Panel that holds the error text
    private JPanel errorPanel = new JPanel();
    
    /** Dimension size of text fields */
    private Dimension floatValueDim = new Dimension(200, 20);
    
    /** The common font used for all the labels in the panel */
    private Font labelFont = new Font("Dialog", Font.BOLD, 14);
    
    /** flag to indicate if we are in edit mode */
    private boolean editMode = false;
    
    private JPanel lowPanel = new JPanel();
    
    private BorderLayout lowLayout = new BorderLayout();
    
    /** Label for Low Value */
    private JLabel lowLabel = new JLabel();
    
    /** value of Low Value */
    private JTextField lowValue = new JTextField();

    private JPanel highPanel = new JPanel();
    
    private BorderLayout highLayout = new BorderLayout();
       
    /** Label for High Value */
    private JLabel highLabel = new JLabel();
    
    /** value of High Value */
    private JTextField highValue = new JTextField();
    
    private JPanel deadPanel = new JPanel();
    
    private BorderLayout deadLayout = new BorderLayout();
    
    /** Label for Dead Value */
    private JLabel deadLabel = new JLabel();
    
    /** value of Dead Value */
    private JTextField deadValue = new JTextField();
    
    /**
     * Constructor
     * @param in_parent parent to notify of value changes
     * @param editMode flag to indicate if we are in edit mode
     */
    public unsignedoutOfRangePanel(ChildListener in_parent, boolean editMode) {
        
        this.editMode = editMode;
        myParent = in_parent;
        
        //Numeric input validation for the field
        NumericValidationDocument valReader = new NumericValidationDocument(this,9);
		lowValue.setDocument(valReader);
        
        lowLayout.setHgap(20);
        lowLabel.setFont(labelFont);
        lowLabel.setText(LangStringResources.getString("eeo.rangepanel.low.label"));
        // Starting defaults of 65, 85 and 5 satisfy both checks in validateItem.
        lowValue.setText("65");
        lowValue.setMinimumSize(floatValueDim);
        lowValue.setPreferredSize(floatValueDim);
        
        lowPanel.setLayout(lowLayout);
        lowPanel.add(lowLabel, BorderLayout.WEST);
        lowPanel.add(lowValue, BorderLayout.EAST);

        //Numeric input validation for the field
        NumericValidationDocument valReader2 = new NumericValidationDocument(this,9);
		highValue.setDocument(valReader2);
        
        highLayout.setHgap(20);
        highLabel.setFont(labelFont);
        highLabel.setText(LangStringResources.getString("eeo.rangepanel.high.label"));
        highValue.setText("85");
        highValue.setMinimumSize(floatValueDim);
        highValue.setPreferredSize(floatValueDim);

        highPanel.setLayout(highLayout);
        highPanel.add(highLabel, BorderLayout.WEST);
        highPanel.add(highValue, BorderLayout.EAST);

        //Numeric input validation for the field
        NumericValidationDocument valReader3 = new NumericValidationDocument(this,9);
		deadValue.setDocument(valReader3);
        
        deadLayout.setHgap(20);
        deadLabel.setFont(labelFont);
        deadLabel.setText(LangStringResources.getString("eeo.rangepanel.dead.label"));
        deadValue.setText("5");
        deadValue.setMinimumSize(floatValueDim);
        deadValue.setPreferredSize(floatValueDim);
        
        deadPanel.setLayout(deadLayout);
        deadPanel.add(deadLabel, BorderLayout.WEST);
        deadPanel.add(deadValue, BorderLayout.EAST);

        
		errorText.setForeground(Color.red);
		errorText.setMargin(TEXTINSETS);
		errorText.setText("");
		errorText.setColumns(TEXTCOLUMNS);
		errorText.setLineWrap(true);
		errorText.setWrapStyleWord(true);
		errorText.setFont(TEXTFONT);
		errorText.setEditable(false);

        errorPanel.add(errorText);

        addVertically(lowPanel);
        addVertically(highPanel);
        addVertically(deadPanel);
        addVertically(errorPanel);


        //Perform the necessary actions to the respective elements to display the appropriate edit mode
        manageEditMode();
    }

    /**
     * manipulate the elements to display the edit mode
     */
    private void manageEditMode() {
        
        this.lowValue.setEnabled(editMode);
        this.highValue.setEnabled(editMode);
        this.deadValue.setEnabled(editMode);
    }
	
    /**
     * Callback to tell the parent that our value has changed.
     * This is part of the ChildListener interface.
     */
    @Override
    public void updateValidation() {
        // Forwards every edit notification from the numeric documents to the owning listener,
        // which must not be null.
        myParent.updateValidation();
    }
    
	@Override
	public Collection<ListElement> getParametersValue() {
		// The capacity hint of 3 is below the four elements added; the list simply grows.
		ArrayList<ListElement> retVal = new ArrayList<ListElement>(3);
		// Slot 0 is kept empty so that low, high and dead land at indexes 1, 2 and 3, matching the
		// positions setParametersValue reads back.
		retVal.add(new ListElement());//this is struct 0 so add an empty element
		retVal.add(buildLowElement());
		retVal.add(buildHighElement());
		retVal.add(buildDeadElement());
		return retVal;
	}
	
	@Override
	public boolean setParametersValue(Collection<ListElement> params)
	{
        if (params == null)
        	return false;
		// Exactly four elements are required: the placeholder plus low, high and dead. Any other
		// size leaves the fields unchanged.
		if (params.size() != 4)
			return false;
		// toArray is called once per element, so the indexes rely on the collection's iteration
		// order being the same order getParametersValue produced.
		populateLow((ListElement)params.toArray()[1]);
		populateHigh((ListElement)params.toArray()[2]);
		populateDead((ListElement)params.toArray()[3]);
		return true;
	}

    /** build the low value element */    
    private ListElement buildLowElement() {
    	// getLowValue returns null when the text is not a number in 0..4294967295, so validateItem
    	// must succeed before this is called.
    	Long lowVal = getLowValue().longValue();
        LongPointer lowP = new LongPointer(lowVal);
        ListElement dataToReturn = new ListElement();
        dataToReturn.setUnsignedLong(lowP);
        return dataToReturn;
    }
    
    /** build the high value element */    
    private ListElement buildHighElement() {
    	Long highVal = getHighValue().longValue();
        LongPointer highP = new LongPointer(highVal);
        ListElement dataToReturn = new ListElement();
        dataToReturn.setUnsignedLong(highP);
        return dataToReturn;
    }

    /** build the dead value element */    
    private ListElement buildDeadElement() {
    	Long deadVal = getDeadValue().longValue();
        LongPointer deadP = new LongPointer(deadVal);
        ListElement dataToReturn = new ListElement();
		dataToReturn.setUnsignedLong(deadP);
        return dataToReturn;
    }

	private void populateLow(ListElement lowElement)
	{
		// Assumes each element carries an unsigned long; the value is shown as its plain decimal
		// text.
		LongPointer longP = lowElement.getUnsignedLong();
		Long low = longP.getValue();
		lowValue.setText(low.toString());
	}
	
	private void populateHigh(ListElement highElement)
	{
		LongPointer longP = highElement.getUnsignedLong();
		Long high = longP.getValue();
		highValue.setText(high.toString());
	}

	private void populateDead(ListElement deadElement)
	{
		LongPointer longP = deadElement.getUnsignedLong();
		Long dead = longP.getValue();
		deadValue.setText(dead.toString());
	}

    /**
     * Parses a field as an unsigned 32-bit value, returning null for text that is empty,
     * non-numeric or outside 0..4294967295 (for example "4294967296" gives null). Both branches
     * currently apply the same range, so lowOrHigh has no effect on the result.
     */
    private Long getLongFromString(String value, boolean lowOrHigh) {
    	
    	long result = 0;
		
        try 
        {
			result = Long.parseLong(value);
			
			if(lowOrHigh)
			{
				if (result < 0 || result > 4294967295L)
				{
					return null;
				}
			}
			else
			{
				if (result < 0 || result > 4294967295L)
				{
					return null;
				}
			}//end if
        } 
        catch (Exception e) 
        {
			logger.error(e);
		    return null;
        }//end try
        
        // Converts the parsed primitive back to a Long for the nullable return type.
        return new Long(result);
    }
    
	//Simple utility method to translate a language non-specific string into the appropriate set of locale specific strings
	public void setErrorText(String inUserError) {
		String str = inUserError;
		if(str == null) str = "";
		// A null or empty key clears the message and resets the background to match the panel.
		if(str.equals("")) {
			errorText.setBackground(this.getBackground());
			errorText.setText("");
		} else {
			// Any non-empty argument is treated as a resource key and shown in its localized form.
			errorText.setText(LangStringResources.getString(str));
		}
	}

    /** get the low value Long */    
    private Long getLowValue() {
        return getLongFromString(lowValue.getText(), true);
    }

    /** get the high value Long */    
    private Long getHighValue() {
        return getLongFromString(highValue.getText(), true);
    }
    
    /** get the dead value Long */
    private Long getDeadValue() {
        return getLongFromString(deadValue.getText(), false);
    }
	    
	@Override
	public boolean validateItem()
	{
		//Get the objects
		Long loVal = getLowValue();
		Long hiVal = getHighValue();
		Long deadVal = getDeadValue();
		
		//Make sure the objects are non-null
		if((loVal != null) && (hiVal != null) && (deadVal != null))
		{
			//Check hi/lo limits
			if(loVal > hiVal) {
				setErrorText("eeo.rangepanel.highlowlimits.error");
				return false;
			}
			
			//Check deadband limits
			if((hiVal.intValue() - deadVal.intValue()) <= (loVal.intValue() + deadVal.intValue())) {
				setErrorText("eeo.rangepanel.deadbandlimit.error");
				return false;
			}
			
			// Success clears any earlier message.
			setErrorText("");
			return true;
		} else {
			setErrorText("eeo.rangepanel.limits.error");
			return false;
		}
	}

	/**
	 * Not used by this panel
	 */
	@Override
	public void setInputRefProp(Property in_prop) {
	}


	/**
	 * Not used by this panel
	 */
	@Override
	public void setInputRefFullRef(String inRef) {
	}
	
}//end class unsignedoutOfRangePanel
