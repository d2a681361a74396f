package com.rennovio.domain.type;

import com.rennovio.domain.core.Cov;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.NumericProp;
import com.rennovio.domain.core.Precision;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.RedirectedValue;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.ScientificNotationFormat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Base class for classes that deal with numeric data.
 * In other words this class specifies common expectations for Class(es) that deal with Number(s) for data types such as
 * &lt;Float&gt;, &lt;Double&gt;, &lt;Int&gt; etc.
 * Specifically this class contains methods that deal with:
 * <ul>
 * <li>range checking and range parameters
 * <li>numeric formatting
 * <li>relational comparisons for numbers
 * </ul>
 */
public abstract class NumericDataType extends AbstractDataType
{
	/**
	 * Java hashtable for mapping from precision values to numeric scale values
	 */
	private final static Map<Integer, Integer> precisionStringToValueMap = new HashMap<Integer, Integer>(13);

	/**
	 * A string the holds invalid values provide by the user.
	 */
	private String invalidState = null;

	/**
	 * Java-Constructor
	 * @param domainData
	 * @param propMap
	 * @throws InvalidPropertyException
	 */
    NumericDataType( Data domainData, Hashtable<Integer, RedirectedValue> propMap ) throws InvalidPropertyException
    {
        this( domainData, propMap, true );
    }

	/**
	 * Java-Constructor
	 * @param domainData
	 * @param propMap
	 * @param validate
	 * @throws InvalidPropertyException
	 */
	NumericDataType( Data domainData, Hashtable<Integer, RedirectedValue> propMap, boolean validate ) throws InvalidPropertyException
	{
		super( domainData, propMap, validate );
	}

	/**
	 * Sets the XML domain object as <tt>Data</tt> for this datatype.
	 *
	 * @param object the XML domain object for this data type.
	 * @param propMap Hashtable of dereferenced properties.
	 * @throws InvalidPropertyException if <tt>object</tt> is invalid.
	 */
	public void setDomainObject( Object object, Hashtable<Integer, RedirectedValue> propMap ) throws InvalidPropertyException
	{
		// Any invalid text left from the previous domain object is cleared before the new object
		// is loaded, so getData is not taken from stale input.
		invalidState = null;
		super.setDomainObject(object, propMap);
		// This runs after super.setDomainObject so that category, tooltip and default data come
		// from the new domain object.
		setupNumeric();
        updatePropMapping();
	}

	/**
	 * Initialization method which sets up the numeric data type and is called when this data type is created.
	 * It is used to set up common features shared by all numeric data types such as:
	 * <ul>
	 * <li>Setup category
	 * <li>Set up range tooltip
	 * <li>Set default data.
	 * </ul>
	 */
	private void setupNumeric()
	{
        if ( getDomainData().getUniqueProp() != null )
        {
            setCategory(getDomainData().getUniqueProp().getCategory());
        }
        if (setupTooltip)
        {
            setupRangeTooltip();
        }
		// The default is captured from the freshly loaded data. Later edits compare getData
		// against it to decide whether the value was modified.
		setDefaultData(getData());
	}

	private void setupRangeTooltip()
	{
		StringBuffer toolTipBuffer = new StringBuffer();
		DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(java.util.Locale.US);
		formatSymbols.setDecimalSeparator('.');
		formatSymbols.setExponentSeparator("E");
        // if is double or float and could exceed precion range, scientific notation
        boolean slScientific = (this instanceof FloatDataType) || (this instanceof DoubleDataType);
		boolean showZeroNote = false;

        Double lowRange = getLowRange();
        Double highRange = getHighRange();
        String precisionStr;

        if (slScientific)
        {
			ScientificNotationFormat format = new ScientificNotationFormat(HIGH_DECIMAL_PLACE, LOW_DECIMAL_PLACE, formatSymbols);
            format.setGroupingUsed(false);

	        if (lowRange != null)
	        {
		        // When zero is excluded and the low limit is 0, the tooltip marks the bound with
		        // ">". Any other low limit gets a note saying zero is not allowed.
		        if (!isZeroAllowed())
		        {
                    if (lowRange.doubleValue() == 0.0)
                    {
                        // slScientific is always true inside this branch, so the else branch that
                        // sets lowRange to 1 is never reached.
                        if (slScientific)
                        {
                            toolTipBuffer.append(">");
                        }
                        else
                        {
                            lowRange = new Double(1);
                        }
                    }
                    else
                    {
                        showZeroNote = true;
                    }
		        }
                precisionStr  = this.formatPrecision(new BigDecimal(lowRange.doubleValue()));
		        toolTipBuffer.append(formatForLocale(format.format(lowRange), precisionStr));
		        toolTipBuffer.append(" - ");
	        }
	        if (highRange != null)
	        {
                precisionStr  = this.formatPrecision(new BigDecimal(highRange.doubleValue()));
		        toolTipBuffer.append(formatForLocale(format.format(highRange), precisionStr));
	        }
        }
        else
        {
			ScientificNotationFormat format = new ScientificNotationFormat(HIGH_DECIMAL_PLACE, LOW_DECIMAL_PLACE, 0, formatSymbols);
            format.setGroupingUsed(false);

	        if (lowRange != null)
	        {
		        if (!isZeroAllowed())
		        {
                    if (lowRange.doubleValue() == 0.0)
                    {
                        // For non-floating types, a low limit of 0 with zero excluded is shown as
                        // 1, the smallest allowed value.
                        lowRange = new Double(1);
                    }
                    else
                    {
                        showZeroNote = true;
                    }
		        }
                toolTipBuffer.append(format.format(lowRange));
	        }
            if (highRange != null)
            {
                toolTipBuffer.append(" - ");
                toolTipBuffer.append(format.format(highRange));
            }
        }


		// No tooltip is set when neither limit exists. With the min and max fallbacks, that
		// happens only when both limits are null.
		if (toolTipBuffer.length() > 0)
        {
            if (showZeroNote)
            {
                toolTipBuffer.append(
                		" " +
                        LangStringResources.getString("tooltip.zeronotallowed")
                );
            }
            setToolTipText(toolTipBuffer.toString());
        }
    }

    /**
     * Tests if the given value is in the specified range.
     * @param value - The numeric value to test for range validation.
     * @return <code>true</code> if the specified value is in range, <code>false</code> otherwise.
     */
    public boolean isInRange(double value)
    {
        // Start off valid and only add tests which deviate from the norm
        boolean validFlag = true;

        Double lowRange = getLowRange();
        Double highRange = getHighRange();

        // if value is zero, range is valid so long as zero is allowed
	    if (value == 0.0)
	    {
            // Zero is rejected when the range disallows it, even if zero lies between the low and
            // high limits.
            validFlag = isZeroAllowed();
	    }

        if (lowRange != null)
        {
            // A null limit means that side is not checked.
            validFlag = validFlag && (value >= lowRange);
        }
        if (highRange != null)
        {
            validFlag = validFlag && (value <= highRange);
        }

        return validFlag;
    }

    /**
     * Returns the PROP property associated with this data type.
     * The PROP property is the <tt>UnitEnum</tt> with highest priority for this datatype.
     * @return PROP associated with this data type or "" if PROP not set.
     */
    public String getProp()
    {
		if( getPropInternal() == null || getPropInternal().getUnit() == null )
		{
		    return ("");
		}
		else
		{
			// check for property dereferencing
			if( getPropInternal().getUnit().getPropId() != null && getPropMap() != null )
			{
				// A unit given by property reference is looked up first. When the lookup fails,
				// the literal unit value is used, and only when that is also missing does the
				// error text appear.
				String outData = getFirstPropDataType(new Integer(getPropInternal().getUnit().getPropId()));
				if( outData == null )
				{
					if( getPropInternal().getUnit().getValue() == null )
					{
						return ("No Property Found: " + getPropInternal().getUnit().getPropId());
					}
					else
					{
						return DictionaryUtil.getUnitName(getPropInternal().getUnit().getValue().intValue());
					}
				}
				else
				{
					return outData;
				}
			}
			else
			{
				if( getPropInternal().getUnit().getValue() == null )
				{
					return ( "" );
				}
				else
				{
					int unitInd = getPropInternal().getUnit().getValue().intValue();
					// A unit index of 65535 is shown as no unit.
					if (unitInd == 65535)
					{
						return "";
					}
					return DictionaryUtil.getUnitName(unitInd);
				}
			}
		}
    }

	public Object getDomainObject()
	{
		return getDomainData();
	}

	private NumericProp getPropInternal()
	{
        if ( getDomainData() != null && getDomainData().getUniqueProp() != null )
        {
            return getDomainData().getUniqueProp().getNumericProp();
        }
        return null;
    }

	/**
	 * Returns the invalid state.
	 * @return Invalid state
	 */
	public String getInvalidState()
	{
		return invalidState;
	}

	/**
	 * Sets the invalid state
	 * @param is the invalid state
	 */
	public void setInvalidState(String is)
	{
		invalidState = is;
	}
	/**
	 * Returns the absolute maximum value allowed
	 * @return maximum allowed value.
	 */
	public abstract Double getMaxNumericVal();

	/**
	 * Returns the absolute minimum value allowed
	 * @return minimum allowed value.
	 */
	public abstract Double getMinNumericVal();

    /**
     * Returns the high limit allowed for this data type.
     * @return high limit allowed for this data type.
     */
    protected Double getHighRange()
    {
        Double val = null;

        if ( getPropInternal() == null || getPropInternal().getRange() == null )
        {
            val = getMaxNumericVal();
        }
        else
        {
            // A limit given by property reference takes priority. An empty or missing referenced
            // value falls back to the literal limit, and then to the type's absolute maximum.
            if ( getPropInternal().getRange().getHiLimitPropId() != null  && getPropMap() != null  )
            {
                //if there is property mapping to get the value
                //first check there is a possible refernce mapping before trying any refernce
               String refValue=getFirstPropDataType(new Integer(getPropInternal().getRange().getHiLimitPropId()));
                if(refValue!=null &&!refValue.equals(""))
                {
                    // A referenced value that is not numeric throws NumberFormatException out of
                    // this getter.
                    val = new Double(refValue);
                }
            }

            if ( val == null )
            {
                if ( getPropInternal().getRange().getHiLimit() != null )
                {
                    val = new Double(getPropInternal().getRange().getHiLimit());
                }
                else
                {
                    //it was schema valid, but absent field.
                    val = getMaxNumericVal();
                }
            }
        }
        return val;
	}

	protected boolean isZeroAllowed()
	{
		boolean val = true;

		// With no range configured, zero is allowed.
		if ( getPropInternal() == null || getPropInternal().getRange() == null )
		{
			// do nothing
		}
		else
		{
			val = getPropInternal().getRange().isZeroAllowed();
		}

		return val;
	}

    /**
     * Returns the low limit allowed for this data type.
     * @return low limit allowed for this data type.
     */
	protected Double getLowRange()
    {
        Double val = null;

        if ( getPropInternal() == null || getPropInternal().getRange() == null )
        {
            val = getMinNumericVal();
        }
        else
        {
            // This mirrors getHighRange: the referenced value first, then the literal limit, then
            // the type's absolute minimum.
            if ( getPropInternal().getRange().getLowLimitPropId() != null && getPropMap() != null )
            {
                //if there is property mapping to get the value
                //first check there is a possible reference mapping before trying any reference
               String refValue=getFirstPropDataType(new Integer(getPropInternal().getRange().getLowLimitPropId()));
                if(refValue!=null &&!refValue.equals(""))
                {
                    val = new Double(refValue);
                }
            }

            if ( val == null )
            {
                if ( getPropInternal().getRange().getLowLimit() != null )
                {
                    val = new Double(getPropInternal().getRange().getLowLimit());
                }
                else
                {
                    //it was schema valid, but absent field.
                    val = getMinNumericVal();
                }
            }
        }
        return val;
    }

	/**
     * Formats the specified numeric value according to the precision specified.  The algorithm
     * will work as follows:
     * <ul>
     * <li>If numeric value is 6 digits or more to the left of the decimal point, 6 digits to the right
     *      of the decimal point will be shown with exponent.
     * <li>If numeric value is 6 digits or more to the right of the decimal point, 6 digits to the right of the
     *      decimal point will be shown with exponent.
     * <li>Otherwise, the number will be formatted out to the precision requested.
     * </ul>
     *
     * @param val - The value to bew formatted.
     * @return String containing the value formatted according to the above algorithm.
     */
    protected String formatPrecision(BigDecimal val)
    {
		DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(java.util.Locale.US);
		formatSymbols.setDecimalSeparator('.');
		formatSymbols.setExponentSeparator("E");
		NumberFormat invFormat = new ScientificNotationFormat(HIGH_DECIMAL_PLACE, LOW_DECIMAL_PLACE, formatSymbols);
		invFormat.setGroupingUsed(false);

		if( getDomainData().getUniqueProp() == null || getDomainData().getUniqueProp().getNumericProp() == null ||
			getDomainData().getUniqueProp().getNumericProp().getPrecision() == null )
		{
			return invFormat.format(val);
		}

		// This can be null when the precision code has no entry in the map. getFormattedValue then
		// formats without a fixed scale.
		Integer localPrecisionValue = getPrecisionScale(getDomainData().getUniqueProp().getNumericProp().getPrecision());

        return getFormattedValue(val, localPrecisionValue, invFormat.format(val));
    }
    public static String getFormattedValue(BigDecimal val, Integer localPrecisionValue, String invFormatString)
    {
        int highLimitReached = HIGH_DECIMAL_PLACE;
        int lowLimitReached = LOW_DECIMAL_PLACE;

        int checkLimit = 0;
        // intValue truncates, so any value with magnitude below 1 leaves checkLimit at 0. For
        // example, 0.0000001 is treated as a plain-range value here, not as one below the low
        // limit.
        if( val.abs().intValue() != 0 )
        {
            // This gives the decimal order of magnitude. For example, 12345.6 gives 4, and 2000000
            // gives 6, which still passes the test below.
            checkLimit = (int) Math.log10(val.abs().doubleValue());
        }
        // Don't show more than 6 digits for left or right of the decimal point.
        // If we've got a value like 999999.4999, specifying 1 decimal place of
        //  precision will cause the string to round to "1000000.5", seven digits.
        //  This is caught in the invFormat.
        if( checkLimit < lowLimitReached || checkLimit > highLimitReached )
        {
            return invFormatString;
        }
        BigDecimal newValue = val;
        if (localPrecisionValue != null)
        {
            // Rounding is half up to the precision scale, and a negative scale rounds to tens,
            // hundreds and so on. For example, 1234.5 at a scale of -2 becomes 1.2E+3, and
            // stripping trailing zeros then removes zeros that the scale left behind.
            newValue = newValue.setScale(localPrecisionValue, RoundingMode.HALF_UP);
            //remove excessive zeros only up to specified precision
            newValue = newValue.stripTrailingZeros();
        }
        DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(java.util.Locale.US);
        formatSymbols.setDecimalSeparator('.');
        formatSymbols.setExponentSeparator("E");
        NumberFormat invFormat;
        if (localPrecisionValue == null)
        {
            invFormat = new ScientificNotationFormat(HIGH_DECIMAL_PLACE, LOW_DECIMAL_PLACE, formatSymbols);
        }
        else
        {
            invFormat = new ScientificNotationFormat(HIGH_DECIMAL_PLACE, LOW_DECIMAL_PLACE,
                    localPrecisionValue.intValue(), formatSymbols);
        }
        invFormat.setGroupingUsed(false);

        return invFormat.format(newValue);
    }

    /**
     * Returns the PRECISION property associated with this data type.
     * The PRECISION property is the <tt>Precision</tt> precision with highest priority for this datatype.
     * @return PRECISION associated with this data type or null if PRECISION not set.
     */
	public Integer getPrecision()
	{
		Integer localPrecisionValue = null;
		if( getDomainData().getUniqueProp() != null && getDomainData().getUniqueProp().getNumericProp() != null &&
			getDomainData().getUniqueProp().getNumericProp().getPrecision() != null )
		{
			localPrecisionValue = getPrecisionScale(getDomainData().getUniqueProp().getNumericProp().getPrecision());
		}

		return localPrecisionValue;
	}

	public static Integer getPrecisionScale( int val )
	{
		// This returns null for any code outside 0 to 12.
		return precisionStringToValueMap.get(new Integer(val));
	}

	/**
	 * Return the scale of the precision attached to the given <tt>Precision.</tt>
	 *
	 * @param precision the precision to check.  Must be non-null.
	 * @return return the scale  of <tt>precision</tt> or null if there is no scale.
	 */
	private Integer getPrecisionScale(Precision precision)
	{
		Integer localPrecisionValue = null;
		// When the precision comes from a property reference, the literal value is still what gets
		// mapped. The referenced property is not read here, and a null value maps to null.
		if( precision.getPropId() != null && getPropMap() != null )
		{
			localPrecisionValue = precision.getValue();
			localPrecisionValue = precisionStringToValueMap.get(localPrecisionValue);
		}
		else
		{
			if( precision.getValue() == null )
			{
				localPrecisionValue = null;
			}
			else
			{
				localPrecisionValue = getPrecisionScale(precision.getValue().intValue());
			}
		}

		return localPrecisionValue;
	}

    /**
     * Returns the COV property associated with this data type.
     * @return COV associated with this data type or null if COV not set.
     */
    protected String getCOV()
    {

		String outData = null;
		if( getDomainData().getUniqueProp() == null || getDomainData().getUniqueProp().getNumericProp() == null || getDomainData().getUniqueProp().getNumericProp().getCov() == null )
		{
			// do nothing
		}
		else
		{
			Cov cov = getDomainData().getUniqueProp().getNumericProp().getCov();

			// A COV property reference is resolved first, and the literal content is the fallback.
			// The result is null and an error is logged only when both are missing.
			if( cov.getPropId() != null && getPropMap() != null )
			{
				outData = getFirstPropDataType(new Integer(cov.getPropId()));
				if( outData == null )
				{
					if( cov.getContent() == null )
					{
						logger.error("Could not find COV property ref: " + cov.getPropId());
						outData = null;
					}
					else
					{
						outData = cov.getContent();
					}
				}
			}
			else
			{
				outData = cov.getContent();
			}
		}

		return outData;
    }

	/**
	 * Overrides <tt>Object.clone()</tt>.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		return (NumericDataType)super.clone();
	}

	/**
	 * Sets the categories available for each instance of DataType.
	 *
	 * @param category the BACnet category to check for valdation.
	 * @return true if the <tt>category</tt> is a valid category, false otherwise.
	 */
	protected boolean allowCategory(int category)
	{
		switch(category)
		{
			// Only categories 47 and 70 are accepted for numeric types. Category 70 is also the
			// one that gets the Release display.
			case REFRESH_RATE_CATEGORY:
			case SCHEDULE_VALUES_CATEGORY:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Compares this object with the supplied object for order.
	 * <p>
	 * <ul>
	 * <li>If both objects are numeric data types then this method
	 * returns the result of a numeric comparison of the
	 * <code>getData</code> for the two objects.<p>
	 * 
	 * <li>Otherwise this
	 * method returns the result of a string comparison of the
	 * <code>getFormatedData</code> for the two objects.<p>
	 * <ul>
	 * <p>If the two objects are the same, this method returns zero.
	 * <li>If this object belongs below the specified object in a sorted
	 * list this method returns a negative integer.
	 * <li>If this object belongs above the specified object in a
	 * sorted list this method returns a positive integer.
	 *
	 * @param object the <tt>DataType</tt> that this DataType will
	 * be compared with for sort order.
	 * @return An integer indicating this DataType order with
	 * respoct two the specified DataType.
	 * @see #equals
	 */
	public int compareTo(DataType object)
	{
		// Reliability takes precedence. Values are compared only when both objects have the same
		// reliability order.
		int reliabilityCompareResult = super.compareReliability(object);
		if(0 == reliabilityCompareResult)
		{
			if ((object instanceof NumericDataType))
			{
				try
				{
					//Note: this code assumes that this object and/or the object
					//  to be compared with may be e as in .0123456789.  Although
					//  the first part of that regex is valid data, the Double
					//  parser does not read it as valid data..  In order to add
					//  the equality check for case insensitive strings for extreme
					//  values (eg "1e10" should equal "10000000000"), both part have
					//  to be parseable as numeric data.  This will not likely have an
					//  impact on the comparison.
					Double thisData = new Double(getData());
					Double anotherData = new Double(object.getData());
					return thisData.compareTo(anotherData);
				}
				catch(NumberFormatException nfe)
				{
					//Do nothing.  Fall through to string compare.
				}
			}
			String thisData = ((getFormatedData() != null) ? getFormatedData() : "");
			String anotherData = ((object.getFormatedData() != null) ? object.getFormatedData() : "");
			// Null formatted text is treated as the empty string, so it sorts first.
			return thisData.compareTo(anotherData);
		}
		else
		{
            return reliabilityCompareResult;
		}
	}

	protected String formatForLocale(String invariantString, String localizedString)
	{
		BigDecimal myNumber;
		if( localizedString != null && localizedString.length() > 0 )
		{
			//Use the localized string if data changed due to invalid precision string (7 digits, etc)
			myNumber = new BigDecimal(localizedString);
		}
		else if( invariantString != null && invariantString.length() > 0 )
		{
			myNumber = new BigDecimal(invariantString);
		}
		else
		{
			return "";
		}

		Integer localPrecisionValue = null;
		if ((getDomainData().getUniqueProp() != null) && (getDomainData().getUniqueProp().getNumericProp() != null) && (getDomainData().getUniqueProp().getNumericProp().getPrecision() != null))
		{
			localPrecisionValue = getPrecisionScale(getDomainData().getUniqueProp().getNumericProp().getPrecision());
		}

		return formatNumberWithLocale(myNumber, localPrecisionValue);
	}

	/* Attempts to format the raw string using the currently selected locale.
	* If the jre's locale has special characters, the string will be translated to punctuation based on numerical data by country type.
	* If the jre's locale returns an exception, the string will be passed back untouched.
	*/
	public static String formatNumberWithLocale(BigDecimal num, Integer precision)
	{
		try
		{
			NumberFormat numFormat = null;
			String workingValue = null;

			if (precision == null)
			{
				numFormat = new ScientificNotationFormat(HIGH_DECIMAL_PLACE, LOW_DECIMAL_PLACE);
			}
			else
			{
				numFormat = new ScientificNotationFormat(HIGH_DECIMAL_PLACE, LOW_DECIMAL_PLACE, precision.intValue());
			}
			workingValue = numFormat.format(num);

			return workingValue;
		}
		catch( NumberFormatException nfe )
		{
			logger.debug("Could not apply locale formatting to " + num.toString());
			return num.toString();
		}
	}

    // set up some static variables ...
    static
    {
        // The map goes from a precision code (0 to 12) to a decimal scale (6 down to -6). For
        // example, code 4, hundredths, maps to scale 2, and code 8, hundreds, maps to scale -2.
        precisionStringToValueMap.put(new Integer(NumericDataType._1000000ths), new Integer(6));
        precisionStringToValueMap.put(new Integer(NumericDataType._100000ths), new Integer(5));
        precisionStringToValueMap.put(new Integer(NumericDataType._10000ths), new Integer(4));
        precisionStringToValueMap.put(new Integer(NumericDataType._1000ths), new Integer(3));
        precisionStringToValueMap.put(new Integer(NumericDataType._100ths), new Integer(2));
        precisionStringToValueMap.put(new Integer(NumericDataType._10ths), new Integer(1));
        precisionStringToValueMap.put(new Integer(NumericDataType._1s), new Integer(0));
        precisionStringToValueMap.put(new Integer(NumericDataType._10s), new Integer(-1));
        precisionStringToValueMap.put(new Integer(NumericDataType._100s), new Integer(-2));
        precisionStringToValueMap.put(new Integer(NumericDataType._1000s), new Integer(-3));
        precisionStringToValueMap.put(new Integer(NumericDataType._10000s), new Integer(-4));
        precisionStringToValueMap.put(new Integer(NumericDataType._100000s), new Integer(-5));
        precisionStringToValueMap.put(new Integer(NumericDataType._1000000s), new Integer(-6));
    }

    protected static Logger logger = LogManager.getLogger(NumericDataType.class);
	
	// Math Constants
	/** In scientific notation, the highest decimal exponent shown without an exponent. */
	public static final int HIGH_DECIMAL_PLACE = 6;
	/** In scientific notation, only to this many values after decimal should be shown. */
	public final static int LOW_DECIMAL_PLACE = -6;
	private final static int 	_1000000ths = 0,
	_100000ths = 1,
	_10000ths  = 2,
	_1000ths   = 3,
	_100ths    = 4,
	_10ths     = 5,
	_1s        = 6,
	_10s       = 7,
	_100s      = 8,
	_1000s     = 9,
	_10000s    = 10,
	_100000s   = 11,
	_1000000s  = 12;
}
