package com.rennovio.domain.type;

import com.rennovio.domain.core.Data;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.util.ScientificNotationFormat;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;

/**
 * UI aware type, which wraps an instance of a domain type.
 */
public class DoubleDataType extends NumericDataType {

	/** The Constant DOUBLE_MAX. */
	public static final double DOUBLE_MAX = Double.MAX_VALUE;
    
    /** The Constant DOUBLE_MIN. */
	public static final double DOUBLE_MIN = 0-DOUBLE_MAX;

	/**
	 * @see NumericDataType#NumericDataType
	 */
	public DoubleDataType(Data modelData, Hashtable propMap)
		throws InvalidPropertyException {
		this(modelData, propMap, true);
	}
	
	/**
	 * Instantiates a new double data type.
	 *
	 * @param modelData the model data
	 * @param propMap the prop map
	 * @param setInvalidOnChange the set invalid on change
	 * @throws InvalidPropertyException the invalid property exception
	 */
	public DoubleDataType(Data modelData, Hashtable propMap, boolean setInvalidOnChange)
	throws InvalidPropertyException {
	super(modelData, propMap,setInvalidOnChange);
	logger = LogManager.getLogger(FloatDataType.class);
}

	/**
	 * @see AbstractDataType#validateDataType
	 */
	boolean validateDataType(Data modelData) {
		return (modelData.getDoubleVal() != null);
	}

	/**
	 * @see AbstractDataType#getDataTypeDescription
	 */
	String getDataTypeDescription() {
		return "double type";
	}

	/**
	 * @see DataType#isValid
	 */
	public boolean isValid() {
		if (getInvalidState() != null)
			return false;
		return isValid(getDomainData().getDoubleVal().getValue());
	}

	/**
	 * Checks if data entered if valid or not.
	 *
	 * @param type Double value to be validated.
	 * @return true if valid, else false.
	 */
	private boolean isValid(Double type) {
		if(type == null  ) {
			return !isValueRequired();
		}
		double dVal = type.doubleValue();
		// Checks the limits of type double and then the instance range from NumericDataType.
		return dVal <= DOUBLE_MAX && dVal >= DOUBLE_MIN && isInRange(dVal);
	}

	/**
	 * @see DataTypeAccess#getData
	 */
	public String getData() {
		if (getInvalidState() != null)
			return getInvalidState();

		if (getDomainData().getDoubleVal() != null && getDomainData().getDoubleVal().getValue() != null) {
			DecimalFormatSymbols s = new DecimalFormatSymbols(Locale.US);
			s.setDecimalSeparator('.');
			s.setExponentSeparator("E");
			// Output always uses US symbols, '.' and 'E', with no grouping, so that new BigDecimal
			// and new Double can reparse it.
			NumberFormat nf = new ScientificNotationFormat(6, -6, s);
			nf.setGroupingUsed(false);

			return nf.format(getDomainData().getDoubleVal().getValue());
		}
		else
			return "";
	}
	
	/**
	 * @see DataTypeAccess#getFormatedData
	 */
	public String getFormatedData() {
		if ( (getCategory() == 'F') && (getDomainData().getDoubleVal().getNil() != null) && getDomainData().getDoubleVal().isNil() )
			return LangStringResources.getString("schedule.Release");
		
		String s = getData();
		// Compares by reference, which relies on getData returning the literal "" for a missing
		// value.
		if (s != "" && getInvalidState() == null && isValid())		
			return formatForLocale(s, formatPrecision(new BigDecimal(s)));
		return s;
	}

	

	/**
	 * @see DataTypeAccess#setDataInternal
	 */
	public boolean setDataInternal(String stringData) {

		// An empty string clears the value. It is valid only when no value is required.
		if (stringData.length() == 0 ) {
			getDomainData().getDoubleVal().setValue(null);
			updatePropMapping();
			setInvalidState(null);
			checkForValidityChange(!isValueRequired());
			setModified(checkModified());
			return true;
		}

		// Partial entries such as "-", "." or a trailing exponent mark, with or without its minus
		// sign, are kept as an invalid state, so typing can continue instead of being rejected.
		if ((stringData.equals("-"))
				|| (stringData.equals("."))
				|| (stringData.endsWith("e"))
				|| (stringData.endsWith("E"))
				|| (stringData.endsWith("e-"))
				|| (stringData.endsWith("E-"))) {
			setInvalidState(stringData);
			getDomainData().getDoubleVal().setValue(null);
			checkForValidityChange(false);
			updatePropMapping();
			return true;
		}
		
		Double dValue = null;
		try {
			dValue = new Double(stringData);
		} catch (NumberFormatException ex) {
			return false;
		}
		
		Double hValue = getHighRange();
		
		// A value that is out of range but below the high limit is kept as an invalid state,
		// presumably a value that can still grow into range as digits are added. A value at or
		// above the high limit is rejected by isValid.
		if(!isInRange(dValue) && hValue != null && dValue < hValue){
			setInvalidState(stringData);
			getDomainData().getDoubleVal().setValue(null);
			checkForValidityChange(false);
			updatePropMapping();
			return true;
		}
		if(!isValid(dValue))
			return false;
		
		setInvalidState(null);
		getDomainData().getDoubleVal().setValue(dValue);
		setModified(checkModified());
		updatePropMapping();
		return checkForValidityChange(true);
	}


	/**
	 * Gets the max numeric val.
	 *
	 * @return the maximum valid value for this data type.
	 */

	public Double getMaxNumericVal() {
		return new Double(DOUBLE_MAX);
	}

	/**
	 * Gets the min numeric val.
	 *
	 * @return the minimum valid value for this data type.
	 */
	public Double getMinNumericVal() {
		return new Double(DOUBLE_MIN);

	}

	
	/**
	 * @see AbstractDataType#allowCategory
	 */
	protected boolean allowCategory(int category) {
		switch (category) {
			case 'A':
			case 'F':
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * @see DataTypeAccess#getProp
	 */
	public String getProp() {
		// In category 'F', a nil value has no prop text.
		if ( (getCategory() == 'F') && (getDomainData().getDoubleVal().getNil() != null) && getDomainData().getDoubleVal().isNil() )
			return "";
		else
			return super.getProp();
	}
}
