/*
 * Edits three integer limits, a low bound, a high bound and a deadband, in labelled text fields,
 * and converts them to and from the four-element ListElement parameter list that callers exchange
 * through getParametersValue and setParametersValue. The text of each field is parsed on demand by
 * getLongFromString, which returns null for input that does not parse or is out of range.
 * validateItem uses those results to choose an error key, and setErrorText shows the localized
 * message in a red, read-only text area below the fields. Validation requests are relayed to the
 * ChildListener given at construction, and the fields accept input only when the panel is built in
 * edit mode.
 */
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

public class signedoutOfRangePanel extends JCIVertFlowPanel implements ChildListener,
        ParamPanel
{

    /**
     * Used only to log parse failures in getLongFromString.
     */
    private static final Logger logger = LogManager
                       .getLogger(signedoutOfRangePanel.class);
    private JTextArea errorText = new JTextArea();
    private ChildListener myParent = null;
    private JPanel errorPanel = new JPanel();
    /**
     * All three value fields use this one size as both their minimum and preferred size.
     */
    private Dimension floatValueDim = new Dimension(200, 20);
    private Font labelFont = new Font("Dialog", Font.BOLD, 14);
    /**
     * Fixed at construction; manageEditMode applies it to the fields.
     */
    private boolean editMode = false;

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

      /*
        * ****************************** * STATIC MEMBERS ******************************
      */
    private static final Font TEXTFONT = new Font("SansSerif", Font.PLAIN, 12);
    private static final Insets TEXTINSETS = new Insets(10, 10, 10, 10);
    private static final int TEXTCOLUMNS = 40;

    	/**
    	 * Builds three label-plus-field rows with default values, stacks them above the error
    	 * area, then enables or disables the fields according to emode.
    	 */
    	public signedoutOfRangePanel(ChildListener theParent, boolean emode)
    	{
    		this.editMode = emode;
    		 myParent = theParent;
    		   		 
             NumericValidationDocument lowDocument = new NumericValidationDocument(this,8);
             lowValue.setDocument(lowDocument);
             lowLayout.setHgap(20);  		
      	     lowLabel.setFont(labelFont);               
    	     lowLabel.setText(LangStringResources.getString("eeo.rangepanel.low.label"));
             // Set after the document is installed, so the default text goes through that document
             // just like typed text.
             lowValue.setText("-60");
             lowValue.setMinimumSize(floatValueDim);
             lowValue.setPreferredSize(floatValueDim);
                                                   
      		 lowPanel.setLayout(lowLayout);
      		 lowPanel.add(lowLabel, BorderLayout.WEST);
      		 lowPanel.add(lowValue, BorderLayout.EAST);
     		
        		 
     		 NumericValidationDocument highDocument = new NumericValidationDocument(this,8);
             highValue.setDocument(highDocument);
             highLayout.setHgap(20);  		
      	     highLabel.setFont(labelFont);               
    	     highLabel.setText(LangStringResources.getString("eeo.rangepanel.high.label"));
             highValue.setText("85");
             highValue.setMinimumSize(floatValueDim);
             highValue.setPreferredSize(floatValueDim);
                                                   
      		 highPanel.setLayout(highLayout);
      		 highPanel.add(highLabel, BorderLayout.WEST);
      		 highPanel.add(highValue, BorderLayout.EAST);
     		 
             
             NumericValidationDocument deadDocument = new NumericValidationDocument(this,12);
             deadValue.setDocument(deadDocument);
             deadLayout.setHgap(20);  		
      	     deadLabel.setFont(labelFont);               
    	     deadLabel.setText(LangStringResources.getString("eeo.rangepanel.dead.label"));
             deadValue.setText("10");
             deadValue.setMinimumSize(floatValueDim);
             deadValue.setPreferredSize(floatValueDim);
                                                   
      		 deadPanel.setLayout(deadLayout);
      		 deadPanel.add(deadLabel, BorderLayout.WEST);
      		 deadPanel.add(deadValue, BorderLayout.EAST);
     		 
    		 
    		 
    		 // The error area is read-only and wraps at word boundaries, so a long localized
    		 // message stays within the width of about TEXTCOLUMNS characters.
    		 errorText.setForeground(Color.red);
     		 errorText.setMargin(TEXTINSETS);
     		 errorText.setText("");
     		 errorText.setColumns(TEXTCOLUMNS);
     		 errorText.setLineWrap(true);
     		 errorText.setWrapStyleWord(true);
     		 errorText.setFont(TEXTFONT);
     		 errorText.setEditable(false);
     		 
     		 
     		 errorPanel.add(errorText);
     		 
    		 
    		 // Rows are added top to bottom in this order, so the error text sits under the
    		 // deadband row.
    		 this.addVertically(lowPanel);
    		 this.addVertically(highPanel);
    		 this.addVertically(deadPanel);
    		 this.addVertically(errorPanel);

    		 // Runs last, so the enabled state is applied to fields that are already set up.
    		 manageEditMode();
    	}
    	
    	/**
    	 * In view mode all three fields are disabled, so defaults or values loaded by
    	 * setParametersValue are shown but cannot be edited.
    	 */
    	private void manageEditMode(){
    		lowValue.setEnabled(editMode);
    		highValue.setEnabled(editMode);
    		deadValue.setEnabled(editMode);

    	}

    	public void setInputRefFullRef(String ref)
    	{
    	}
    	public void setInputRefProp(Property prop)
    	{
    	}
        
        /**
         * Relays a validation request to the parent listener given at construction.
         */
        public void updateValidation()
        {
                myParent.updateValidation();

        }

		/**
		 * Positions are fixed: index 0 is an empty ListElement, 1 is the low value and 2 the high
		 * value as long values, and 3 is the deadband as an unsigned long. setParametersValue
		 * reads the same slots. The build helpers unbox the parsed values, so every field must
		 * parse, which validateItem checks.
		 */
		public Collection<ListElement> getParametersValue() {
			ArrayList<ListElement> listElem = new ArrayList<ListElement>(3);
        	//first element is left empty
        	ListElement elem = new ListElement();
        	listElem.add(elem);
        	//the underrange
     		ListElement lowElem = buildLowElement();
    		listElem.add(lowElem);
    		//the overrange
     		ListElement highElem = buildHighElement();
    		listElem.add(highElem);
     		//the deadband
     		ListElement deadElem = buildDeadElement();
    		listElem.add(deadElem);
    							
			return listElem;
        }
        
		/**
		 * Accepts only a non-null collection of exactly four elements in the order
		 * getParametersValue produces; otherwise it returns false and leaves the fields unchanged.
		 * Element 0 is ignored.
		 */
		public boolean setParametersValue(Collection<ListElement> theList) {
			if (theList  == null) 	{
				return false;
			}
			if (theList.size()!= 4)
				return false;

			// Each toArray call builds a new array, and the indexes follow the collection's
			// iteration order.
			populateLow((ListElement)theList.toArray()[1]);
			populateHigh((ListElement)theList.toArray()[2]);
			populateDead((ListElement)theList.toArray()[3]);
	
			return true;
		}

		/**
		 * Wraps the parsed low value in a LongPointer and stores it in the element's long-value
		 * slot.
		 */
		private ListElement buildLowElement(){		
   			Long myValue = getLowValue();
   			Long myInitialValue = myValue.longValue();
   		    LongPointer aLongPointer = new LongPointer(myInitialValue);

            ListElement myElement = new ListElement();
         	myElement.setLongVal(aLongPointer);
         
         	return myElement;
			
		}
		private ListElement buildHighElement(){		
   			Long myValue = getHighValue();
   			Long myInitialValue = myValue.longValue();
   		    LongPointer aLongPointer = new LongPointer(myInitialValue);
 
            ListElement myElement = new ListElement();
         	myElement.setLongVal(aLongPointer);
         
        	 return myElement;
		}
		/**
		 * Unlike low and high, the deadband is stored through setUnsignedLong, and populateDead
		 * reads it back with getUnsignedLong.
		 */
		private ListElement buildDeadElement(){		
   			Long myValue = getDeadValue();
   			Long myInitialValue = myValue.longValue();
   		    LongPointer aLongPointer = new LongPointer(myInitialValue);
 
       		ListElement myElement = new ListElement();
         	myElement.setUnsignedLong(aLongPointer);
         
        	 return myElement;
		}

		/**
		 * Low and high are parsed as signed values; the deadband is parsed as non-negative.
		 */
		private Long getLowValue(){
			return getLongFromString(lowValue.getText(), true);
		}
		private Long getHighValue(){
			return getLongFromString(highValue.getText(), true);
		}
		private Long getDeadValue(){
			return getLongFromString(deadValue.getText(), false);
		}
		/**
		 * Parses the text as a long and returns null if parsing fails or the value lies outside
		 * the allowed range. With signedCheck the range is Integer.MIN_VALUE to Integer.MAX_VALUE;
		 * without it, 0 to Integer.MAX_VALUE. For example, "-60" gives -60 when signed but null
		 * when unsigned, "2147483648" gives null in both modes, and "abc" is logged and gives
		 * null.
		 */
		private Long getLongFromString(String Value, boolean signedCheck){
			   long myValueL = 0;
			   myValueL = 0;
			   
			     try {
			        myValueL = Long.parseLong(Value);
                    if (signedCheck){
                    	if (myValueL < Integer.MIN_VALUE)
                    		return null;
                    	if (myValueL > Integer.MAX_VALUE)
                    		return null;
                    }
                    else {
                		if (myValueL < 0)
                    		return null;
                    	if (myValueL > Integer.MAX_VALUE)
                    		return null;
                    }
			    } 
			      catch (Exception e)
			    {
			       // Parse failures are logged and reported as null instead of being thrown to the
			       // caller.
			       logger.error(e);
			       return null;
			    }
			    return new Long(myValueL);  
		}

	    /**
	     * Set text in the "Error" area.
	     * 
	     * @param text
	     *            String key for text to set as error in the error text area
	     */
	    public void setErrorText(final String text)
	    {
	        String errorTextKey = text;

	        // Null is treated like the empty key and clears the message.
	        if (errorTextKey == null)
	        {
	            errorTextKey = "";
	        }
	        if (errorTextKey.equals(""))
	        {
	            // Clearing also resets the area's background to the panel's background, so the
	            // empty area blends in.
	            errorText.setBackground(this.getBackground());
	            errorText.setText("");
	        }
	        else
	        {
	            // A non-empty argument is a resource key, not display text; the localized string
	            // for that key is shown.
	            errorText.setText(LangStringResources.getString(errorTextKey));
	        }
	    }

		/**
		 * Reads the long-value slot that buildLowElement writes.
		 */
		private void populateLow(ListElement elem) {
			LongPointer value = elem.getLongVal();
			lowValue.setText(value.getValue().toString());	
		}
		private void populateHigh(ListElement elem) {
			LongPointer value = elem.getLongVal();
			highValue.setText(value.getValue().toString());	
		}
		/**
		 * Reads the unsigned long slot, matching buildDeadElement.
		 */
		private void populateDead(ListElement elem) {
			LongPointer value = elem.getUnsignedLong();
			deadValue.setText(value.getValue().toString());	
		}


		/**
		 * Returns true and clears the error text only if all three values parse and fit the
		 * limits. Low must not exceed high, and high minus dead must be strictly greater than low
		 * plus dead. With the defaults -60, 85 and 10 this compares 75 with -50 and passes. With
		 * low 0, high 20 and dead 10 it compares 10 with 10 and fails with the deadband error.
		 */
		public boolean validateItem() { 
			
			Long lowVal = getLowValue();
			Long highVal = getHighValue();
			Long deadVal = getDeadValue();
			if ((lowVal != null) && (highVal != null) && (deadVal != null)) {
				// intValue loses nothing here, because getLongFromString has already kept every
				// value within int range.
				if (lowVal.intValue() > highVal.intValue())	   {
					setErrorText("eeo.rangepanel.highlowlimits.error");
					return false;
				} else {
					if ( (highVal.intValue() - deadVal.intValue()) <= (lowVal.intValue() + deadVal.intValue()) ) { 
						setErrorText("eeo.rangepanel.deadbandlimit.error");						
						return false;
					}
				}
			} else {
				// Any field that does not parse or is out of range lands here with the general
				// limits error.
				setErrorText("eeo.rangepanel.limits.error");
				return false;
			}
			setErrorText("");
			return true;

		}
}
