/*
 * Edits one parameter whose form depends on the referenced property's type: a bit-string property
 * uses a bitValuesPanel mask, and any other property uses a numeric COV increment field.
 * setInputRefProp decides the mode and swaps the widgets when it changes. getParametersValue,
 * setParametersValue and validateItem all branch on the same isBitstringProp test, so the property
 * should be set before values are exchanged. Parameters travel as two elements: an empty
 * placeholder, then either a Bits element or a FloatPointer element. Validity changes are passed
 * up to the parent ChildListener.
 */
package com.rennovio.metasys.ui.component.eeo;

import com.rennovio.domain.core.Bits;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.FloatPointer;
import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.getpropertylist.Property;
import com.rennovio.domain.type.BitsDataType;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.component.notification.NumericValidationDocument;
import com.rennovio.metasys.ui.wizard.ChildListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class coValuePanel 
extends JPanel
implements ChildListener, ParamPanel
{
	private static final Font TEXTFONT = new Font("SansSerif", Font.PLAIN, 12);
	private static final Insets TEXTINSETS = new Insets(10, 10, 10, 10);
	private static final int TEXTCOLUMNS = 40;
	// LayoutManager & Lay-out Components:
	private BorderLayout mainLayout = new BorderLayout();
	/**
	 * Created in the constructor but placed in valuePanel only while the property is a bit string.
	 */
	private bitValuesPanel maskValues = null;
	private ChildListener myParent = null;
	private Property inputRefProp = null;
	private JLabel covIncLabel = new JLabel();
	private JTextField covIncValue = new JTextField();
	private JPanel errorPanel = new JPanel();
	private JTextArea errorText = new JTextArea();
	private JPanel valuePanel = new JPanel();
	private Dimension floatValueDim = new Dimension(200, 20);
	private Font labelFont = new Font("Dialog", Font.BOLD, 14);
	private boolean editMode = false;

	/**
	 * Construct the panel.
	 */
	public coValuePanel(ChildListener myParent, boolean editMode){
		
		super();

		this.myParent = myParent;
		this.editMode = editMode;
		this.setLayout(mainLayout);
		
		// Setup & add components:
		maskValues = new bitValuesPanel(this, this.editMode);
		maskValues.setLabelsEnumSet(9);
		
		// Setup COV Increment components:
		NumericValidationDocument covIncVal = new NumericValidationDocument(this, 4);
		// The document is installed before setText("1"), so the default text goes through it too.
		covIncValue.setDocument(covIncVal);

		covIncLabel.setText(LangStringResources.getString("eeo.valuepanel.covinc.label"));
		covIncLabel.setFont(labelFont);
		// A default of 1 parses as a valid increment before any parameters are loaded.
		covIncValue.setText("1");
		covIncValue.setMinimumSize(floatValueDim);
		covIncValue.setPreferredSize(floatValueDim);
		// Setup error panel components:
		errorText.setForeground(Color.red);
		errorText.setMargin(TEXTINSETS);
		errorText.setText("");
		errorText.setColumns(TEXTCOLUMNS);
		errorText.setLineWrap(true);
		errorText.setWrapStyleWord(true);
		errorText.setFont(TEXTFONT);
		errorText.setEditable(false);
		errorPanel.add(errorText);
		// The COV widgets are shown first because a null property counts as not bit-string.
		valuePanel.add(covIncLabel);
		valuePanel.add(covIncValue);
		this.add(valuePanel, BorderLayout.CENTER);
		this.add(errorPanel, BorderLayout.SOUTH);
		// In read-only mode the increment field is disabled; the mask panel receives editMode
		// itself.
		manageEditMode();
	}
	
	private void manageEditMode()
	{
		covIncValue.setEnabled(editMode);
	}
	
	/*
	 * Interface Methods
	 */
	public Collection <ListElement> getParametersValue() {
	
		ArrayList elementList = new ArrayList(3);
		elementList.add(new ListElement()); // empty refId place-holder

		// The element at index 1 follows the current mode, so the same property must be set when
		// the values are read back.
		if(this.isBitstringProp()){

			// If a bit-string property, grab the Mask value:
			elementList.add(this.buildMaskElement());
		}
		else{

			// If anything other than bitstring, grab the Cov Increment value:
			elementList.add(this.buildCOVincElement());
		}

		return elementList;
	}
	
	/*
	 * Interface Methods
	 */
	public boolean setParametersValue(Collection <ListElement> params) {

		// Make sure we got a valid set of list elements:
		if( (params == null) || (params.size() != 2) ){
			// Same two-element shape as getParametersValue; only index 1 is read.
			return false;
		}
		
		if(this.isBitstringProp()){
			
			// Store the mask-value:
			if( !this.populateMask((ListElement)(params.toArray()[1])) ){
				return false;
			}
		}
		else{
	
			// Store the COV increment:
			if( !this.populateCOVinc((ListElement)(params.toArray()[1])) ){
				return false;
			}
		}

		return true;
	}  

	/*
	 * Utility Methods
	 */
	private boolean isBitstringProp(){
		
		// A null property and any type other than exactly "bits" both count as not bit-string.
		if(this.inputRefProp == null){
			return false;
		}
		else if(this.inputRefProp.getType().equals("bits")){
			return true;
		}
		
		return false;
	}
	
	/*
	 * Interface Methods
	 */
	public void updateValidation() {
		 
		// There is no local state to recompute, so the call is only forwarded.
		this.myParent.updateValidation();
	}
	
	/*
	 * Interface Method
	 */
	public boolean validateItem() {
		
		// Local variables used in validateItem():
		boolean validated = true;

		if(!this.isBitstringProp()){

			// Ensure COV Increment is non-empty:
			if(covIncValue.getText().length() == 0){
				validated = false;
				setErrorText("eeo.valuepanel.covincrement1.error");
			}
			else{

				// or valid:
				try{
					float temp = (Float.valueOf(covIncValue.getText())).floatValue();
					if( (temp < 0) || (temp > Float.MAX_VALUE) ){
						validated = false;
						this.setErrorText("eeo.valuepanel.covincrement2.error");
					}
					else{
						this.setErrorText("");
					}
				}
				catch(Exception e){
					validated = false;
					this.setErrorText("eeo.valuepanel.covincrement2.error");
				}
			}
		}
		else{

			// A mask whose bits value is zero is rejected.
			if(maskValues.getBitsValue() == 0){
				validated = false;						
				setErrorText("eeo.valuepanel.bitmask.error");
			}
			else{
				
				this.setErrorText("");
			}
		}

		return validated;
	}
	
	private boolean populateMask(ListElement theElement){
		
		// Make sure we've got valid data:
		Bits bitsValue = null;
		// Fails for a null element or one with no bits, leaving the mask unchanged.
		if( (theElement == null) || ( (bitsValue = theElement.getBits()) == null) ){
			return false;
		}
		else{

			Data theData = new Data();
			theData.setBits(bitsValue);
			BitsDataType bitsDT = (BitsDataType)DataTypeFactory.getDataType(theData);
			List states = bitsDT.getBitValues();
			
			if(states == null){
				return false;
			}
			else if(states.size() != 4){
				return false;
			}
			else{
				maskValues.setValues(
						(Boolean)states.get(0),
						(Boolean)states.get(1),
						(Boolean)states.get(2),
						(Boolean)states.get(3)
				);
			}
		}
		
		return true;
	}
	private ListElement buildMaskElement(){
		
		// Create the return value:
		ListElement maskElement = new ListElement();
		
		// The mask panel's string form becomes the Bits contents.
		String maskValue = maskValues.getValueAsString();
		Bits maskBits = new Bits();
		maskBits.setContents(maskValue);
		maskElement.setBits(maskBits);
		
		return maskElement;
	}
	
	
	private boolean populateCOVinc(ListElement theElement){

		// Make sure we've got valid data:
		FloatPointer covFloat = null;
		if( (theElement == null) || ( (covFloat = theElement.getFloatVal()) == null) ){
			return false;
		}
		else{

			// The stored float is shown through toString, so 2.5 appears as "2.5".
			covIncValue.setText(covFloat.getValue().toString());
		}

		return true;
	}
	private ListElement buildCOVincElement(){

		// Create the return value:
		FloatPointer floatPtr = null;
		Float temp = null;

		// Get the current value:
		String stringAsNumber = covIncValue.getText();

		// Create a FLOAT value element:
		temp = new Float(stringAsNumber);
		floatPtr = new FloatPointer(temp);
		ListElement returnedValue = new ListElement();
		// Store the floatPointer:
		returnedValue.setFloatVal(floatPtr);

		return returnedValue;
	}
	
	/**
	 * Set the message text that is displayed.
	 */
	public void setErrorText(String errorText){
		
		// Null or empty clears the message; otherwise the argument is used as a resource key.
		if( (errorText == null) || (errorText.equals("")) ){
			
			this.errorText.setBackground(this.getBackground());
			this.errorText.setText("");
		}
		else{
			
			this.errorText.setText(LangStringResources.getString(errorText));
		}
	}
	
	/*
	 * Implemented methods from the ParamPanel interface.
	 */
	public void setInputRefFullRef(String theFullReference){
		
		// Required by interface but not used within this panel
	}
	public void setInputRefProp(Property theInputRef){
		
		// The mode is captured before the property is replaced so a change can be detected; if the
		// mode is unchanged, the method returns without changing layout or notifying anyone.
		boolean isBitString = this.isBitstringProp();
		this.inputRefProp = theInputRef;
		
		if(isBitString == this.isBitstringProp()){

			return;
		}
		
		// Going from bit-string to another type restores the COV widgets; the reverse, for example
		// a null property replaced by a bits property, shows the mask instead.
		if(isBitString){

			valuePanel.remove(maskValues);
			valuePanel.add(covIncLabel);
			valuePanel.add(covIncValue);
		}
		else{

			valuePanel.remove(covIncLabel);
			valuePanel.remove(covIncValue);
			valuePanel.add(maskValues);
		}
		
		// The parent is told because the validation rules differ between modes, and revalidate and
		// repaint lay out the swapped widgets.
		this.updateValidation();
		
		this.revalidate();
		this.repaint();
	}
}
