package com.rennovio.domain.type;

import com.rennovio.domain.core.Data;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.InvalidPropertyException;

import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;

/**
 * This class is a representation of an Long type in XML. The long type represents
 * a 32-bit signed numeric value.
 * The maximum numeric return value is = 2^31 - 1
 * The min numeric return value is = - (2^31)
 *
 */
public class LongDataType extends NumericDataType
{
	/**
	 * The largest that a long type object may be.
	 */
	public final static long LONG_MAX = (long) Integer.MAX_VALUE;

	/**
	 * The smallest that a long type object may be.
	 */
	public final static long LONG_MIN = (long) Integer.MIN_VALUE;


	/**
	 * The Java-Constructor for a LongDataType object.
	 *
	 * @param domainData XML domain object which represents this data type.
	 * @param propMap Hashtable of dereferenced properties
	 * @throws InvalidPropertyException if XML domain object failed to validate against the schema.
	 */
	public LongDataType(Data domainData, Hashtable propMap) throws InvalidPropertyException
	{
		// Validation is on by default, so the XML domain object is checked against the schema
		// while the object is built.
		this( domainData, propMap, true );
	}

	/**
	 * Java-Constructor for a LongDataType object.
	 *
	 * @param domainData
	 * @param propMap
	 * @param validate
	 * @throws InvalidPropertyException
	 */
	public LongDataType( Data domainData, Hashtable propMap, boolean validate   ) throws InvalidPropertyException
	{
		super(domainData, propMap, validate);
		// The logger field is static in NumericDataType, so each constructed subclass replaces the
		// logger that every numeric type shares.
		logger = LogManager.getLogger(LongDataType.class);
	}

	boolean validateDataType(Data domainData)
	{
		// Only a present long element counts as schema valid. A null value inside that element is
		// still accepted here and is judged later by isValid.
		return (domainData.getLongVal() != null);
	}

	String getDataTypeDescription()
	{
		return "long type";
	}

	/**
	 * Method which checks and sets the valid status.  The status is as follows:
	 * <ul>
	 * <li>If the long isnt between the min and max values then it is invalid
	 * <li>If the long is valueRequired and not = UVQ then it is Valid
	 * </ul>
	 * Override method from DataType Interface
	 * @return The valid status of this data type
	 */
	public boolean isValid()
	{
		if (getInvalidState() != null)
		{
			return false;
		}

		// An incomplete or out-of-range entry is kept as the invalid state, and any such state
		// makes the value invalid before the stored number is looked at.
		return isValid(getDomainData().getLongVal().getValue());
	}

	/**
	 * Returns the formated output to the object - This value will vary w/ the
	 *   particular DataType.  It is used for displays where the
	 *   developer does a great deal of validation against the DataType
	 *   (ie tables, lists, etc.)
	 *
	 * @return Formated output to the object.
	 */
	public String getFormatedData()
	{
		// Category 70 with a nil long shows the localized "schedule.Release" text instead of a
		// number. The getNil null check comes first so that isNil is only called when the nil flag
		// is present.
		if (getCategory() == SCHEDULE_VALUES_CATEGORY && getDomainData().getLongVal().getNil() != null && getDomainData().getLongVal().isNil())
		{
			return LangStringResources.getString("schedule.Release");
		}
		else
		{
			return super.getFormatedData();
		}
	}

	private boolean isValid(Long value)
	{
        boolean isValid = true;

		// check valueRequired
		if (null == value)
		{
            // An empty value is valid only when no value is required.
            isValid = ! isValueRequired();
		}
		else
		{
			//NumberFormatException already validated that this is a base ten number
			long lValue = value.longValue();
			// A Long can hold values beyond the 32-bit limits, so both bounds are checked here.
			// For example, 2147483648 fails even when no narrower range is configured.
			isValid = isValid && lValue <= LONG_MAX;
			isValid = isValid && lValue >= LONG_MIN;
			// Both checks use &&, so isInRange is only reached once the 32-bit limits pass. It
			// also rejects zero when the range disallows zero.
			isValid = isValid && isInRange(lValue);
		}
		return isValid;
	}

	/**
	 * Returns the data as a string.
	 *
	 * @return data as a string or empty string if data is null.
	 */
	public String getData()
	{
		String outData = "";
		if( getInvalidState() != null )
		{
			// The raw text the user typed, such as "-" or an out-of-range entry, is given back so
			// that the field still shows it.
			outData = getInvalidState();
		}
		else
		{
			if(getDomainData().getLongVal().getValue() == null)
			{
				outData = ("");
			}
			else
			{
				outData = ( getDomainData().getLongVal().getValue().toString() );
			}
		}
		return outData;
	}

	/**
	 * Sets the internal data for this instance of DataType, according
	 * to a format specific for each implementation.  This is used internally
	 * after parsing and validation of the data.
	 *
     * @param data the string that is the data to be set
	 * @return true if the data was properly set.
	 */
	public boolean setDataInternal(String data)
	{
		boolean isValid = false;
		Long lVal;
		// An empty string clears the value and drops any invalid state. It returns true whether or
		// not a value is required, and validity is reported through checkForValidityChange.
		if (data.length() == 0)
		{
			getDomainData().getLongVal().setValue(null);
			setInvalidState(null);
			setModified(checkModified());
			checkForValidityChange( ! isValueRequired() );	//valid if !valueRequired
            updatePropMapping();
            isValid = true;
		}
		else if ( data.equals("-") )
		{
			//The user entered the start of a negative number.  Allow an
			//incomplete number to be entered to simplify data entry.
			//The incomplete number is kept as the invalid state.
			setInvalidState(data);
			// A lone minus sign is accepted as partial input. The stored value is cleared and the
			// type is flagged invalid until more digits are entered.
			getDomainData().getLongVal().setValue(null);
            checkForValidityChange(false);
            updatePropMapping();
            isValid = true;
		}
		else
		{
			// check for number offset by valueRequired
			try
			{
				// The text is trimmed before parsing, so surrounding spaces are accepted. Text
				// that does not parse returns false and leaves the earlier state unchanged.
				lVal = new Long( data.trim() );
			}
			catch(NumberFormatException e)
			{
				return false;
			}

			// When isValid fails, nothing is stored and the method returns false.
			if (isValid(lVal))
			{
				isValid = true;
				Double maxNumericVal = getHighRange();
				// Values that already passed isValid(lVal) are in range, so this test passes for
				// them. The else branch keeps the rejected text as the invalid state.
				if ((isInRange(lVal.doubleValue())) || (!((maxNumericVal != null) && (lVal.doubleValue() < maxNumericVal))))
				{
					setInvalidState(null);
					getDomainData().getLongVal().setValue(lVal);
					updatePropMapping();

					// The modified flag is set by comparing the stored value's string form with
					// the default captured when the domain object was set.
					if(getData().equals(getDefaultData()))
					{
						setModified(false);
					}
					else
					{
						setModified(true);
					}

					isValid = checkForValidityChange(true);

				}
				else
				{
					//The new value is out of range.
					//Save the string value, which caused the error and
					//set the long value invalid.

					setInvalidState(data);
					getDomainData().getLongVal().setValue(null);
                    checkForValidityChange(false);
                    updatePropMapping();
                    isValid = true;
				}
			}
		}

		return isValid;
	}

	/**
	 * Returns the absolute maximum value allowed for a long.
	 * @return The maximum allowed value as a Double
	 */
	public Double getMaxNumericVal()
	{
		// The Double conversion is exact for these 32-bit limits. getHighRange and getLowRange
		// fall back to these values when no range is configured.
		return new Double(LONG_MAX);
	}

	/**
	 * Returns the absolute minimum value allowed for a long.
	 * @return The minimum allowed value as a Double
	 */
	public Double getMinNumericVal()
	{
		return new Double(LONG_MIN);
	}

	/**
	 * Returns the PROP property associated with this data type.
	 *
	 * @return PROP associated with this data type.
	 */
	public String getProp()
	{
		// Release entries in category 70 show no unit, which matches the text that getFormatedData
		// returns for them.
		if( getCategory() == SCHEDULE_VALUES_CATEGORY && getDomainData().getLongVal().getNil() != null && getDomainData().getLongVal().isNil())
		{
			// We do not want to show the prop for table columns which in an old schedule were showed as release.
			return "";
		}
		else
		{
			return super.getProp();
		}
	}
}
