package com.rennovio.metasys.ui.component.eeo;

import com.rennovio.domain.core.DoublePointer;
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Panel for a double out-of-range event with low, high and deadband values. The defaults are
 * -50.0, 75 and 10, which pass validateItem: 75-10=65 > -50+10=-40.
 */
public class doubleOutOfRangePanel
	extends JCIVertFlowPanel
	implements ChildListener, ParamPanel
{
	// Logger for this class
	private static final Logger logger = LogManager.getLogger(doubleOutOfRangePanel.class);
	
	private static final Font TEXTFONT = new Font("SansSerif", Font.PLAIN, 12);
    private static final Insets TEXTINSETS = new Insets(10, 10, 10, 10);
    private static final int TEXTCOLUMNS = 40;

	private JTextArea errorText = new JTextArea();
    private ChildListener myParent = null;
    private JPanel errorPanel = new JPanel();

    private Dimension doubleValueDim = new Dimension(200, 20);
	private Font labelFont = new Font("Dialog", 1, 14);
	
	private boolean editMode = false;
	
	// Low
	private JPanel lowPanel = new JPanel();
	private BorderLayout lowLayout = new BorderLayout();
	private JLabel lowLabel = new JLabel();
	private JTextField lowValue = new JTextField();
	
	// High
	private JPanel highPanel = new JPanel();
	private BorderLayout highLayout = new BorderLayout();
	private JLabel highLabel = new JLabel();
	private JTextField highValue = new JTextField();
	
	// Deadband
	private JPanel deadPanel = new JPanel();
	private BorderLayout deadLayout = new BorderLayout();
	private JLabel deadLabel = new JLabel();
	private JTextField deadValue = new JTextField();
	
	
    public doubleOutOfRangePanel(ChildListener i_Parent, boolean editMode)
    {
        super();
	
		this.editMode = editMode;
        //Save off info
        myParent = i_Parent;

		//Low panel
		NumericValidationDocument valDoc = new NumericValidationDocument(this, 10);
		lowValue.setDocument(valDoc);
        lowLayout.setHgap(20);
        lowLabel.setFont(labelFont);
        lowLabel.setText(LangStringResources.getString("eeo.rangepanel.low.label"));
        lowValue.setText("-50.0");
        lowValue.setMinimumSize(doubleValueDim);
        lowValue.setPreferredSize(doubleValueDim);

        lowPanel.setLayout(lowLayout);
        lowPanel.add(lowLabel, BorderLayout.WEST);
        lowPanel.add(lowValue, BorderLayout.EAST);
     
		//High panel
		valDoc = new NumericValidationDocument(this, 10);
		highValue.setDocument(valDoc);
        highLayout.setHgap(20);
        highLabel.setFont(labelFont);
        highLabel.setText(LangStringResources.getString("eeo.rangepanel.high.label"));
        highValue.setText("75");
        highValue.setMinimumSize(doubleValueDim);
        highValue.setPreferredSize(doubleValueDim);

        highPanel.setLayout(highLayout);
        highPanel.add(highLabel, BorderLayout.WEST);
        highPanel.add(highValue, BorderLayout.EAST);
   
		//Deadband panel
		valDoc = new NumericValidationDocument(this, 11);
		deadValue.setDocument(valDoc);
        deadLayout.setHgap(20);
        deadLabel.setFont(labelFont);
        deadLabel.setText(LangStringResources.getString("eeo.rangepanel.dead.label"));
        deadValue.setText("10");
        deadValue.setMinimumSize(doubleValueDim);
        deadValue.setPreferredSize(doubleValueDim);

        deadPanel.setLayout(deadLayout);
        deadPanel.add(deadLabel, BorderLayout.WEST);
        deadPanel.add(deadValue, BorderLayout.EAST);
        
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
		
		
		this.addVertically(lowPanel);
		this.addVertically(highPanel);
		this.addVertically(deadPanel);
		this.addVertically(errorPanel);
		
		manageEditMode();
    }

	
    /*
     * Enable the value fields only in edit mode
     */ 
    private void manageEditMode()
    {
        lowValue.setEnabled(editMode);
        highValue.setEnabled(editMode);
        deadValue.setEnabled(editMode);
    }

	
	/*
     * Fetch parameter data ans sign of this chunk of UI.
	 * There are 4 elements.
	 * Element 1: unused, always returns an empty ListEntry
	 * Element 2: Low value of Double.
	 * Element 3: High value of double.
	 * Element 4: value of deadband.
     */ 
    public java.util.Collection<ListElement> getParametersValue()
    {
		//The collection is used and the parameters are values of the list.
		Collection<ListElement> myElements = new ArrayList<ListElement>(3);
		//Add an empty element for the unused first element.
		myElements.add(new ListElement());
		myElements.add(buildLowElement());
		myElements.add(buildHighElement());
		myElements.add(buildDeadElement());
		return myElements;
    }

	/*
	 * We are given a collection representing the elements of a list.
	 * Parse up the list for the components of the Event.
	 * 
	 * Note: The first component is unused and skipped.
	 */
    public boolean setParametersValue(java.util.Collection<ListElement> i_Collection)
    {
		boolean success = true;
		
		if (i_Collection == null)
		{
			return false;
		}
		
		// Exactly four elements are required. Anything else leaves the fields unchanged and
		// returns false.
		if(i_Collection.size() != 4)
		{
			return false;
		}
		
		// Each element must carry a double; a missing one throws here. The method otherwise always
		// returns true.
		populateLow((ListElement)i_Collection.toArray()[1]);
		populateHigh((ListElement)i_Collection.toArray()[2]);
		populateDead((ListElement)i_Collection.toArray()[3]);
		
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
		//Make sure the range and low/high combinations are valid.
		Double low = getLowValue();
		Double high = getHighValue();
		Double dead = getDeadValue();
		
		//Need at lest a low, high, and dead band.
		if (low == null || high == null || dead == null)
		{
			setErrorText("eeo.rangepanel.limits.error");
			return false;
		}

		// Equal low and high values pass this check but are then caught by the deadband rule,
		// because a deadband of zero or more makes high-dead <= low+dead.
		if (low > high)
		{
			setErrorText("eeo.rangepanel.highlowlimits.error");
			return false;
		}

		// The deadband has to fit twice inside the range, which means high-low > 2*dead. With low
		// 0 and high 20, a deadband of 10 fails and 9.9 passes.
		if (high - dead <= low + dead)
		{
			setErrorText("eeo.rangepanel.deadbandlimit.error");
			return false;
		}
		
		setErrorText("");
		return true;
	}
	
	private void populateLow(ListElement i_LowElem)
	{
		DoublePointer lowDouble = i_LowElem.getDoubleVal();
		lowValue.setText(lowDouble.getValue().toString());
	}
	
	private void populateHigh(ListElement i_HighElem)
	{
		DoublePointer highDouble = i_HighElem.getDoubleVal();
		highValue.setText(highDouble.getValue().toString());
	}

	private void populateDead(ListElement i_DeadElem)
	{
		DoublePointer deadDouble = i_DeadElem.getDoubleVal();
		deadValue.setText(deadDouble.getValue().toString());
	}
	
	private ListElement buildLowElement()
	{
		Double low = getLowValue();
		// This can wrap a null value when the text does not parse, so the builders should only run
		// after validateItem has passed.
		DoublePointer lowDouble = new DoublePointer(low);
		ListElement elem = new ListElement();
		elem.setDoubleVal(lowDouble);
		return elem;
	}
	
	private ListElement buildHighElement()
	{
		Double high = getHighValue();
		DoublePointer highDouble = new DoublePointer(high);
		ListElement elem = new ListElement();
		elem.setDoubleVal(highDouble);
		return elem;
	}
	
	private ListElement buildDeadElement()
	{
		Double dead = getDeadValue();
		DoublePointer deadDouble = new DoublePointer(dead);
		ListElement elem = new ListElement();
		elem.setDoubleVal(deadDouble);
		return elem;
	}
	
	private Double getLowValue()
	{
		String valStr = lowValue.getText();
		return getDoubleFromString(valStr, true);
	}
	
	private Double getHighValue()
	{
		String valStr = highValue.getText();
		return getDoubleFromString(valStr, true);
	}
	
	private Double getDeadValue()
	{
		String valStr = deadValue.getText();
		return getDoubleFromString(valStr, false);
	}
	
	/**
	 * Returns null when the text does not parse or is out of range; the caller treats null as
	 * invalid. The bounds catch infinity: for example, "Infinity" parses but exceeds
	 * Double.MAX_VALUE. The negative flag decides whether values below zero are accepted.
	 */
	private Double getDoubleFromString(String i_Value, boolean i_AllowNegative)
	{
		Double value = 0.0d;
		try
		{
			value = Double.parseDouble(i_Value);
			if (i_AllowNegative)
			{
				if (value < (-1 *Double.MAX_VALUE) || value > Double.MAX_VALUE)
				{
					return null;
				}
			}
			else
			{
				if (value < 0 || value > Double.MAX_VALUE)
				{
					return null;
				}
			}
		}
		catch (Exception e)
		{
			logger.error(e);
			return null;
		}
		return new Double(value);
		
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
    
    public void setInputRefProp(Property i_inputRefProp)
    {
        //Do nothing for the range panel.
        //The pane is not dependent upon the inputRefProp
    }
    
    public void setInputRefFullRef(String i_InputRef)
    {
        //Do nothing for the range panel.
        //The pane is not dependent upon the input reference
    }
}
