/*
 * Wraps a domain boolean for display and editing, turning it into localized true and false strings
 * and back. Reads go through getData, which gives an empty string when no value is held, and
 * through getOptionData and getOptions, which pair each localized string with its Boolean. Both
 * setDataInternal overloads compare the incoming display text with the default data to set the
 * modified flag, store the value, then update the prop mapping. Only category 'F' is allowed, and
 * there a nil value is shown as the localized release text.
 */
package com.rennovio.domain.type;

import com.rennovio.domain.core.Data;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.Option;
import com.rennovio.framework.type.RedirectedValue;

import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * UI-aware type, which wraps an instance of a domain datatype.
 */
public class BooleanDataType extends AbstractDataType {

	private static Logger logger = LogManager.getLogger(BooleanDataType.class);
	
	public BooleanDataType(
		Data modelData,
		Hashtable<Integer,RedirectedValue> propMap)
		throws InvalidPropertyException {
		super(modelData, propMap);
	}

	/**
	 * @see AbstractDataType#validateDataType
	 */
	boolean validateDataType(Data modelData) {
		return (modelData.getBooleanVal() != null);
	}

	/**
	 * @see DataType#getFormatedData
	 */

	public String getFormatedData() {
		// getNil is tested for null first, so isNil is only called when a nil flag exists; when it
		// is set, the release text replaces the base formatting.
		if ( (getCategory() == 'F') && (getDomainData().getBooleanVal().getNil() != null) && getDomainData().getBooleanVal().isNil() )
			return LangStringResources.getString("schedule.Release");
		else
			return super.getFormatedData();
	}

	/**
	 * @see AbstractDataType#getDataTypeDescription
	 */
	String getDataTypeDescription() {
		return "boolean type";
	}

	/**
	 * Boolean type is always valid.
	 * @see DataType#isValid
	 */
	public boolean isValid() {
		return true;
	}

	/**
	 * @return String value of True used by resource bundles.
	 */
	public static String getTrueString() {
		return LangStringResources.getString("true");
	}

	/**
	 * @return String value of False used by resource bundles.
	 */
	public static String getFalseString() {
		return LangStringResources.getString("false");
	}

	/**
	 * @see DataTypeAccess#getData
	 */
	public String getData() {
		// No stored value maps to an empty string, which getOptionData turns into an option with
		// no value.
		if (getDomainData().getBooleanVal().getValue() == null)
			return "";
		return getDomainData().getBooleanVal().getValue().booleanValue() ? getTrueString() : getFalseString();
	}

	/**
	 * @see DataTypeAccess#getOptionData
	 */
	public Option getOptionData() {
		// Empty text means no stored Boolean, so the value is never unboxed in that case.
		if (getData().isEmpty())
			return new Option("", null);
		return new Option(getData(), getDomainData().getBooleanVal().getValue().booleanValue());
	}

	/**
	 * @see DataTypeAccess#setDataInternal
	 */
	public boolean setDataInternal(String sData) {
		// Every call is logged at error level, but the value is still applied.
		logger.error("setData(String ...) called on BooleanDataType, This should use setData(Option ...) instead; sData=" + sData);
		if (sData == null)
			return false;

		// The modified flag is judged on the raw text before it is converted.
		if (sData.equals(getDefaultData()))
			setModified(false);
		else
			setModified(true);
			
		// Only an exact match with the localized true string stores TRUE; the false string and any
		// other text both store FALSE.
		if (sData.equals(getTrueString()))
			getDomainData().getBooleanVal().setValue(Boolean.TRUE);
		else
			getDomainData().getBooleanVal().setValue(Boolean.FALSE);

		updatePropMapping();
		return true;
	}

	/**
	 * @see DataTypeAccess#setDataInternal
	 */
	public boolean setDataInternal(Option option) {
		if (option == null)
			return false;

		// An option whose value is null or not a Boolean is refused before the modified flag
		// changes, leaving the state untouched.
		if (!(option.getValue() instanceof Boolean))
			return false;
	
		if (option.getDisplayValue().equals(getDefaultData()))
			setModified(false);
		else
			setModified(true);
			
		// The stored value comes from the option's value, not its display text.
		Boolean bVal = (Boolean) option.getValue();
		getDomainData().getBooleanVal().setValue(bVal);
		
		updatePropMapping();
		return true;
	}

	/**
	 * A boolean does not have a string prop.
	 * @see DataTypeAccess#getProp
	 */
	public String getProp() {
		return ""; // Must return empty string, not null.
	}

	/**
	 * @see DataTypeAccess#getOptions
	 */
	public Option[] getOptions() {
		return new Option[]{
			new Option(getTrueString(),  Boolean.valueOf(true)),
			new Option(getFalseString(), Boolean.valueOf(false))
		};
	}

	/**
	 * @see DataTypeAccess#getDomainObject
	 */
	public Object getDomainObject() {
		return getDomainData();
	}
	
	/*
	 * @see DataType#allowCategory
	 */
	protected boolean allowCategory(int category) {
		switch (category) {
		case 'F':
			return true;
		default:
			return false;
		}
	}
}
