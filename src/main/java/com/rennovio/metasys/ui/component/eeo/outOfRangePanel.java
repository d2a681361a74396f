/*
 * Edits the low, high and deadband limits of an out-of-range check and converts them to and from a
 * four-element ListElement collection whose first element is an empty placeholder. The constructor
 * lays out the three number rows and a red error area and disables the fields outside edit mode.
 * validateItem parses the three texts, allowing negative low and high values but not a negative
 * deadband, and requires the gap between low and high to exceed twice the deadband.
 * setInputRefProp and setInputRefFullRef do nothing, as this panel holds no input reference.
 */
package com.rennovio.metasys.ui.component.eeo;

import com.rennovio.domain.core.FloatPointer;
import com.rennovio.domain.core.ListElement;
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

/**
 * Observed parameters panel for Out-Of-Range ECP.
 */
public class outOfRangePanel extends JCIVertFlowPanel implements ChildListener, ParamPanel 
{
    
    private static final Font TEXTFONT = new Font("SansSerif", Font.PLAIN, 12);
    private static final Insets TEXTINSETS = new Insets(10,10,10,10);
    private static final int TEXTCOLUMNS = 40;

    private JTextArea errorText = new JTextArea();
    /**
     * Receives every updateValidation call without a null check, so the parent given to the
     * constructor must not be null.
     */
    private ChildListener     myParent       = null;
    private JPanel errorPanel = new JPanel();
	private Dimension floatValueDim = new Dimension ( 200, 20 );
	private Font labelFont = new Font ( "Dialog", Font.BOLD,  14 );
	private boolean editMode=false;
/*  high, low, deadband */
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
     * The defaults low 50, high 75, deadband 10 pass validateItem, since 75 - 10 = 65 is greater
     * than 50 + 10 = 60.
     */
    public outOfRangePanel(ChildListener parent, boolean editmodeIn) 
	{
    	editMode=editmodeIn;
        myParent = parent;

		// Low Panel
        NumericValidationDocument deviceNumeric = new NumericValidationDocument(this,
            6);
        lowValue.setDocument ( deviceNumeric);
        lowLayout.setHgap(20);
        lowLabel.setFont ( labelFont );
        lowLabel.setText(LangStringResources.getString("eeo.rangepanel.low.label"));
        lowValue.setText("50");
        lowValue.setMinimumSize(floatValueDim);
        lowValue.setPreferredSize(floatValueDim);
        lowPanel.setLayout(lowLayout);
        lowPanel.add(lowLabel,BorderLayout.WEST);
        lowPanel.add(lowValue,BorderLayout.EAST);
		// high Panel
        deviceNumeric = new NumericValidationDocument(this,
            6);
        highValue.setDocument ( deviceNumeric);
        highLayout.setHgap(20);
        highLabel.setFont ( labelFont );
        highLabel.setText(LangStringResources.getString("eeo.rangepanel.high.label"));
        highValue.setText("75");
        highValue.setMinimumSize(floatValueDim);
        highValue.setPreferredSize(floatValueDim);
        highPanel.setLayout(highLayout);
        highPanel.add(highLabel,BorderLayout.WEST);
        highPanel.add(highValue,BorderLayout.EAST);
		// dead Panel
        deviceNumeric = new NumericValidationDocument(this,
            4);
        deadValue.setDocument ( deviceNumeric);
        deadLayout.setHgap(20);
        deadLabel.setFont ( labelFont );
        deadLabel.setText(LangStringResources.getString("eeo.rangepanel.dead.label"));
        deadValue.setText("10");
        deadValue.setMinimumSize(floatValueDim);
        deadValue.setPreferredSize(floatValueDim);
        deadPanel.setLayout(deadLayout);
        deadPanel.add(deadLabel,BorderLayout.WEST);
        deadPanel.add(deadValue,BorderLayout.EAST);

        // error Panel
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
		manageEditMode();
    }
	/**
	 * Disables all three number fields when the panel is not in edit mode, so view mode only
	 * displays values.
	 */
	private void manageEditMode()
	{
    	lowValue.setEnabled(editMode);
    	highValue.setEnabled(editMode);
    	deadValue.setEnabled(editMode);
	}
    
    /**
     * Marshall the data from forms into an object
     * for serialization within the calling panel.
     *
     * @return the object to be serialized
     */
    public java.util.Collection<ListElement> getParametersValue() {
      // Index 0 is an empty placeholder and indexes 1 to 3 hold low, high and deadband, the
      // positions setParametersValue reads; a limit that does not parse is passed on as null.
      Collection<ListElement> ret = new ArrayList<ListElement>(3);
      ret.add(new ListElement());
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
        // Exactly four elements are required, and element 0 is skipped as the placeholder.
        if ( newParams.size() != 4 ) return false;

        if(!populateLow((ListElement )newParams.toArray()[1]))return false;
        if(!populateHigh((ListElement )newParams.toArray()[2]))return false;
        if(!populateDead((ListElement )newParams.toArray()[3]))return false;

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
    public boolean validateItem() 
	{
		// Checks run in order and stop at the first failure, whose message is shown; passing all
		// of them clears the error area.
		Float lowLimit = getLowValue ();
		Float highLimit = getHighValue();
		Float deadLimit = getDeadValue();
		if (lowLimit == null || highLimit == null  || deadLimit == null)
    	{
			setErrorText("eeo.rangepanel.limits.error");
			return false;    		
		}
		// Low equal to high passes here but then fails the deadband check, since high - deadband
		// <= low + deadband for any deadband of zero or more.
		if (lowLimit > highLimit) 
    	{
    		setErrorText("eeo.rangepanel.highlowlimits.error");
    		return false;

    	}
		// Requires high - low > 2 × deadband: low 50, high 75, deadband 15 gives 60 <= 65 and
		// fails, while deadband 12 gives 63 > 62 and passes.
		if ((highLimit - deadLimit) <= (lowLimit + deadLimit))
    	{
    		setErrorText("eeo.rangepanel.deadbandlimit.error");
    		return false;

    	}
		
        setErrorText("");
        return true;

    } // validateItem
   
    /**
     * Writes the stored float's text form into the field, so a stored 50 shows as 50.0; always
     * reports success.
     */
    private boolean populateLow(ListElement lowEl)
    {
    	FloatPointer value=lowEl.getFloatVal();
    	lowValue.setText(value.getValue().toString());
    	return true;
	}
    private boolean populateHigh(ListElement highEl)
    {
    	FloatPointer value=highEl.getFloatVal();
		highValue.setText(value.getValue().toString());
		return true;
	}
	private boolean populateDead(ListElement deadEl)
	{
    	FloatPointer value=deadEl.getFloatVal();
		deadValue.setText(value.getValue().toString());
		return true;
	}
    
	/**
	 * Wraps the parsed field value, null when the text does not parse, in a FloatPointer inside a
	 * new ListElement.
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
        return getFloatFromString(lowValue.getText(),true);
	}
	private Float getHighValue()
    {
        return getFloatFromString(highValue.getText(),true);
	}
	/**
	 * The deadband alone is parsed with negatives rejected; low and high may be negative.
	 */
	private Float getDeadValue()
    {
        return getFloatFromString(deadValue.getText(),false);
	}

    /**
     * With allowNegative, the bounds of plus and minus Float.MAX_VALUE reject only infinite
     * results such as "-1e39"; without it, negative values are rejected too. Text that does not
     * parse, including null or empty text, gives null.
     */
    private Float getFloatFromString(String str, boolean allowNegative)
    {
        float value = 0;

        try
        {
            value = Float.parseFloat(str);
            if (allowNegative)
            {
				if ((value < -Float.MAX_VALUE) || (value > Float.MAX_VALUE))
            	{
                return null;
            	}
			}
			else
			{
				if ((value < (float)0) || (value > Float.MAX_VALUE))
            	{
                return null;
            	}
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
	 * Does nothing, since this panel has no attribute list to filter.
	 */
	public void setInputRefProp(Property prop)
    {
	}
    public void setInputRefFullRef(String fullRef)
	{
		return;
	}

}
