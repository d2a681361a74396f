/*
 * Edits an unsigned pair of limits, low and high, in two labelled text fields and converts them to
 * and from a three-element ListElement parameter list. Each field is parsed on demand by
 * getLongFromString, which accepts only values from 0 to 4294967295 and otherwise returns null.
 * validateItem turns those results into an error key, and setErrorText shows the localized message
 * in a red, read-only area under the fields. Validation requests are relayed to the ChildListener
 * given at construction, and the fields can be edited only when the panel is built in edit mode.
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

public class unsignedRangePanel extends JCIVertFlowPanel implements ChildListener,
        ParamPanel
{

    /**
     * Used only to log parse failures.
     */
    private static final Logger logger = LogManager
                       .getLogger(unsignedRangePanel.class);
    private JTextArea errorText = new JTextArea();
    private ChildListener myParent = null;
    private JPanel errorPanel = new JPanel();
    /**
     * Both value fields use this one size as their minimum and preferred size.
     */
    private Dimension floatValueDim = new Dimension(200, 20);
    private Font labelFont = new Font("Dialog", Font.BOLD, 14);
    private boolean editMode = false;

    private JPanel lowPanel = new JPanel();
    private BorderLayout lowLayout = new BorderLayout();
    private JLabel lowLabel = new JLabel();
    private JTextField lowValue = new JTextField();
    
    private JPanel highPanel = new JPanel();
    private BorderLayout highLayout = new BorderLayout();
    private JLabel highLabel = new JLabel();
    private JTextField highValue = new JTextField();

      /*
        * ****************************** * STATIC MEMBERS ******************************
      */
    private static final Font TEXTFONT = new Font("SansSerif", Font.PLAIN, 12);
    private static final Insets TEXTINSETS = new Insets(10, 10, 10, 10);
    private static final int TEXTCOLUMNS = 40;

    	/**
    	 * Builds the low and high rows with the defaults 65 and 75, stacks them above the error
    	 * area, then applies emode to the fields.
    	 */
    	public unsignedRangePanel(ChildListener theParent, boolean emode)
    	{
    		this.editMode = emode;
    		myParent = theParent;
    		   		 
             NumericValidationDocument lowDocument = new NumericValidationDocument(this,9);
             lowValue.setDocument(lowDocument);
             lowLayout.setHgap(20);  		
      	     lowLabel.setFont(labelFont);               
    	     lowLabel.setText(LangStringResources.getString("eeo.rangepanel.low.label"));
             // Set after the document is installed, so the default goes through that document just
             // like typed input.
             lowValue.setText("65");
             lowValue.setMinimumSize(floatValueDim);
             lowValue.setPreferredSize(floatValueDim);
                                                   
      		 lowPanel.setLayout(lowLayout);
      		 lowPanel.add(lowLabel, BorderLayout.WEST);
      		 lowPanel.add(lowValue, BorderLayout.EAST);
     		
        		 
     		 NumericValidationDocument highDocument = new NumericValidationDocument(this,9);
             highValue.setDocument(highDocument);
             highLayout.setHgap(20);  		
      	     highLabel.setFont(labelFont);               
    	     highLabel.setText(LangStringResources.getString("eeo.rangepanel.high.label"));
             highValue.setText("75");
             highValue.setMinimumSize(floatValueDim);
             highValue.setPreferredSize(floatValueDim);
                                                   
      		 highPanel.setLayout(highLayout);
      		 highPanel.add(highLabel, BorderLayout.WEST);
      		 highPanel.add(highValue, BorderLayout.EAST);
     		 
             
    		 
    		 
    		 // The error area is read-only and wraps at word boundaries, so long localized
    		 // messages fit the width of about 40 columns.
    		 errorText.setForeground(Color.red);
     		 errorText.setMargin(TEXTINSETS);
     		 errorText.setText("");
     		 errorText.setColumns(TEXTCOLUMNS);
     		 errorText.setLineWrap(true);
     		 errorText.setWrapStyleWord(true);
     		 errorText.setFont(TEXTFONT);
     		 errorText.setEditable(false);
     		 
     		 
     		 errorPanel.add(errorText);
     		 
    		 
    		 // Rows are added top to bottom, so the error area sits below the high row.
    		 this.addVertically(lowPanel);
    		 this.addVertically(highPanel);
    		 this.addVertically(errorPanel);

    		 manageEditMode();
    	}
    	
    	/**
    	 * Disabling the fields in view mode keeps loaded or default values visible but not
    	 * editable.
    	 */
    	private void manageEditMode(){
    		lowValue.setEnabled(editMode);
    		highValue.setEnabled(editMode);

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
		 * Positions are fixed: index 0 is an empty ListElement, 1 is the low limit and 2 the high
		 * limit, both as unsigned longs. setParametersValue reads the same slots. The build
		 * helpers unbox the parsed values, so both fields must parse, which validateItem checks.
		 */
		public Collection<ListElement> getParametersValue() {
			ArrayList<ListElement> listElem = new ArrayList<ListElement>(2);
        	//first element is left empty
        	ListElement elem = new ListElement();
        	listElem.add(elem);
        	//the underrange
     		ListElement lowElem = buildLowElement();
    		listElem.add(lowElem);
    		//the overrange
     		ListElement highElem = buildHighElement();
    		listElem.add(highElem);
    							
			return listElem;
        }
        
		/**
		 * Accepts only a non-null collection of exactly three elements; anything else returns
		 * false and leaves the fields unchanged. Element 0 is ignored.
		 */
		public boolean setParametersValue(Collection<ListElement> theList) {
			if (theList  == null) 	{
				return false;
			}
			if (theList.size()!= 3)
				return false;

			// The indexes follow the collection's iteration order, so the caller's list must keep
			// the layout of getParametersValue.
			populateLow((ListElement)theList.toArray()[1]);
			populateHigh((ListElement)theList.toArray()[2]);
	
			return true;
		}

		/**
		 * Stores the parsed low value through setUnsignedLong; populateLow reads it back with
		 * getUnsignedLong.
		 */
		private ListElement buildLowElement(){		
   			Long myValue = getLowValue();
   			Long myInitialValue = myValue.longValue();
   		    LongPointer aLongPointer = new LongPointer(myInitialValue);

            ListElement myElement = new ListElement();
         	myElement.setUnsignedLong(aLongPointer);
         
         	return myElement;
			
		}
		private ListElement buildHighElement(){		
   			Long myValue = getHighValue();
   			Long myInitialValue = myValue.longValue();
   		    LongPointer aLongPointer = new LongPointer(myInitialValue);
 
            ListElement myElement = new ListElement();
         	myElement.setUnsignedLong(aLongPointer);
         
        	 return myElement;
		}

		private Long getLowValue(){
			return getLongFromString(lowValue.getText(), true);
		}
		private Long getHighValue(){
			return getLongFromString(highValue.getText(), true);
		}
		/**
		 * Parses the text as a long and returns null if parsing fails or the value falls outside 0
		 * to 4294967295, the largest unsigned 32-bit value. For example, "75" gives 75, "-1" and
		 * "4294967296" give null, and "abc" is logged and gives null.
		 */
		private Long getLongFromString(String Value, boolean rangeCheck){
			   long myValueL = 0;
			   myValueL = 0;
			   
			     try {
			        myValueL = Long.parseLong(Value);
                    if (rangeCheck){
                    	if (myValueL < 0)
                    		return null;
                    	if (myValueL > 4294967295l)
                    		return null;
                    }
                    else {
                		if (myValueL < 0)
                    		return null;
                    	if (myValueL > 4294967295l)
                    		return null;
                    }
			    } 
			      catch (Exception e)
			    {
			       // Failures are logged and returned as null instead of being thrown.
			       logger.error(e);
			       return null;
			    }
			    return new Long(myValueL);  
		}

		/**
		 * Reads the unsigned long slot that buildLowElement writes.
		 */
		private void populateLow(ListElement elem) {
			LongPointer value = elem.getUnsignedLong();
			lowValue.setText(value.getValue().toString());	
		}
		private void populateHigh(ListElement elem) {
			LongPointer value = elem.getUnsignedLong();
			highValue.setText(value.getValue().toString());	
		}


		/**
		 * Fails with the general limits error if either field does not parse or is out of range,
		 * and with the high/low error if low exceeds high; equal limits pass. The defaults 65 and
		 * 75 pass and clear the message, while low 80 with high 75 fails.
		 */
		public boolean validateItem() { 
			
			Long lowVal = getLowValue();
			Long highVal = getHighValue();
			if ((lowVal == null) || (highVal == null)){
				setErrorText("eeo.rangepanel.limits.error");
				return false;
			} else {
				// Both Long values are unboxed here, so the comparison is numeric and not by
				// reference.
				if (lowVal > highVal){
					setErrorText("eeo.rangepanel.highlowlimits.error");
					return false;
				}
			}
			setErrorText("");
			return true;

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

	        // Null is handled like the empty key and clears the message.
	        if (errorTextKey == null)
	        {
	            errorTextKey = "";
	        }
	        if (errorTextKey.equals(""))
	        {
	            // Clearing also sets the area's background to match the panel's background.
	            errorText.setBackground(this.getBackground());
	            errorText.setText("");
	        }
	        else
	        {
	            // The argument is a resource key, and the localized text for that key is
	            // displayed.
	            errorText.setText(LangStringResources.getString(errorTextKey));
	        }
	    }

}
