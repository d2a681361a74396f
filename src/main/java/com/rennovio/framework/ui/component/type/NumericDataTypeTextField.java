package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.type.NumericDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.DataTypeUtilities;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Text field that shows numbers in the default locale format but reports them in US format, and
 * rejects edits that the data type will not accept.
 */
public class NumericDataTypeTextField extends JTextField implements DataTypeComponent {

    private NumericDataType dataType = null;
    private transient NumberFormat numberFormat = null;
    /**
     * While true, the document inserts and removes text without validation, so setDataType can
     * load a value the user could not type.
     */
    private transient boolean addingNewDataType = false; 
    
	public NumericDataTypeTextField()
	{
		super ();
	}
	
	/**
	 * Creates a new <code>TextField</code> initialized with the 
	 * specified columns. A default model is created and the initial 
	 * string is set to <code>null</code>.
	 */
	public NumericDataTypeTextField(int columns) {
        super(columns);
	}
	
	@Override
    public DataType getDataType() {	    
        return dataType;
    }
	
	public String getDisplayValue() {
        return super.getText();
    }

    @Override
    public void refresh() {
        // Nothing to refresh; the text is only updated through setDataType.
        ;
    }
    
    /**
     * Called when a new instance of the NumericDataType is required. 
     * 
     * @param newDataType DataType The new datatype that will populate this field.
     * @param showUnit boolean Not used by this field.
     * @param showReset boolean Not used by this field.
     */
	@Override
	public void setDataType(DataType newDataType, boolean showUnit, boolean showReset) throws IllegalArgumentException{
		// Must be set before setText, because setText replaces the document text through
		// insertString and remove, which would otherwise validate each change.
		addingNewDataType = true;
        if (newDataType instanceof NumericDataType) {
            dataType = (NumericDataType)newDataType;	    
            numberFormat = DataTypeUtilities.getNumberFormatInstance(dataType);
            setText(dataType.getData());
            setToolTipText(dataType.getToolTipText());
            // If the argument is not numeric the flag is not reset; it only matters if a later
            // call succeeds.
            addingNewDataType = false;
        } 
        else {
            throw new IllegalArgumentException("NumericDataTypeTextField must have a NumericDataType as a parameter");
        }
	}

	/**
	 * Constructs a default model for the field.
	 * This implementation uses a ValidKeyDocument, which accepts only numeric input.
	 *
	 * @return the default model implementation
	 */
    @Override
	protected Document createDefaultModel() {
	    return new ValidKeyDocument();
	}
	
	/**
	 * Retrieves the text contained in the component.  Extracts numeric
	 * string from input string, i.e. removes keyboard applied locale formatting.
	 * 
	 * @return String Extracted string representing numeric only.
	 */
    @Override
    public String getText() {
        String renderedText = super.getText();
        return extractNumericString(renderedText);
    }

    /**
     * Requires setDataType to have been called first, since numberFormat is null until then.
     */
    private String extractNumericString(String str) {
        String result = str;
        // Grouping is turned on only while parsing, so a value like "1,234" in the US locale
        // parses as 1234, and then turned off again.
        numberFormat.setGroupingUsed(true);
        ParsePosition pos = new ParsePosition(0);
        Number number = numberFormat.parse(str, pos);
        // If nothing can be parsed, the displayed text is returned as it is.
        if (number != null) {
            result = DataTypeUtilities.applyLocaleFormat(number.toString(), Locale.US);
        }
        numberFormat.setGroupingUsed(false);
        return result;
    }

    /**
     * Fetches a portion of the text represented by the
     * component.  Extracts numeric string from input string over a 
     * specified range, i.e. removes keyboard applied locale formatting.
     * Returns an empty string if length is 0.
     * 
     * @param offs       the offset into the document representing the desired start
     *                      of the text >= 0
     * @param len   the length of text to fetch, &gt;= 0
     * @return  the text
     * @exception  BadLocationException  some part of the range was an invalid
     *   position in the model
     */
    @Override
    public String getText(int offs, int len) throws BadLocationException {
        String renderedText = super.getText(offs, len);
        return extractNumericString(renderedText);
    }
    
    /**
     * Sets the text of this component to the specified locale formatted number
     * 
     * @param newData String The new String that will replace the existing text.
	 */
    @Override
    public void setText( String newData) {
        // If the value cannot be formatted for the default locale, it is displayed as given.
        String localeFormattedData = DataTypeUtilities.applyDefaultLocaleFormat(newData);
        if (localeFormattedData == null) {
            super.setText(newData);
        }
        else {
            super.setText(localeFormattedData);
        }
    }
    
    /**
     * Accepts only numeric data.
     */
    private class ValidKeyDocument extends PlainDocument {

        @Override
        public void insertString(int pos, String value,
            AttributeSet a)
            throws BadLocationException {
            if (addingNewDataType) {
                super.insertString(pos, value, a);
            }
            else {
                // Builds the text as it would look after the insert and validates that whole text,
                // not just the inserted piece.
                StringBuilder strBuf = new StringBuilder(getText(0, getLength()));
                strBuf.insert(pos, value);
                // A rejected insert is dropped silently and the field keeps its previous text.
                if (checkValidity(strBuf.toString())) {
                    super.insertString(pos, value, a);
                }
            }
        }

        /**
         * Returns whether the data type accepted the value. Parsing uses the field's shared
         * numberFormat, so any pattern change must be undone before returning.
         */
        private boolean checkValidity(String value) {
            Number number = null;
            String result = null;

            numberFormat.setGroupingUsed(true);
            if (numberFormat instanceof DecimalFormat) {
                boolean found = false;
                String formatPattern = ((DecimalFormat)numberFormat).toPattern();
                String exponentSeparator = ((DecimalFormat)numberFormat).getDecimalFormatSymbols().getExponentSeparator(); 
                
                // Check for a valid scientific notation number.
                if ( value.contains(exponentSeparator) ) {
                    // Values with an exponent are parsed with a scientific pattern, and the
                    // original pattern is put back afterwards.
                    found = true;
                    ((DecimalFormat)numberFormat).applyPattern("0.0####E0");
                }
                else {
                    ((DecimalFormat)numberFormat).setParseBigDecimal(true);
                }
                
                try {
                    number = ((DecimalFormat)numberFormat).parse(value);
                }
                catch (ParseException pe) {
                    // Text that cannot be parsed is still passed to setData, which decides whether
                    // it is acceptable.
                    result = value;
                }
                if (found) {
                    ((DecimalFormat)numberFormat).applyPattern(formatPattern);
                }
            }
            else {
                try {
                    number = numberFormat.parse(value);
                }
                catch (ParseException pe) {
                    result = value;
                }
            }
            
            if (number != null) {
                result = DataTypeUtilities.applyLocaleFormat(number.toString(), Locale.US);
            }
            numberFormat.setGroupingUsed(false);
            
            if (number != null) {
                // Writes to the data type on every keystroke that passes, so the model follows the
                // field as the user types.
                return dataType.setData(number.toString());
            }
            else {
                return dataType.setData(result);
            }
        }
        @Override
        public void remove(int offs, int len) throws BadLocationException {
            if (addingNewDataType) {
                super.remove(offs, len);
            }
            else {
                // Removals are checked the same way as inserts, by validating the text that would
                // be left.
                StringBuilder strBuf = new StringBuilder(getText(0, getLength()));
                strBuf.delete(offs, offs + len);
                if (checkValidity(strBuf.toString())) {
                    super.remove(offs, len);
                }
            }
        }

    }
}
