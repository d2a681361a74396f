package com.rennovio.domain.type;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.FloatPointer;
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
 * This utility class provides a means to handle the abstraction and
 * manipulation of float domain objects.
 */
public class FloatDataType
        extends NumericDataType {

    /**
     * Largest finite float written as a decimal; the range check itself uses Float.MAX_VALUE.
     */
    public static final float MAX_FLOAT = 3.4028234663852886E+38f;
    public static final float MIN_FLOAT = -3.4028234663852886E+38f;

    /**
     * Wrap the domain object so we they don't have to know what the DataAccess
     * Layer looks like.
     * @param de The Domain Object to manipulate later on.
     * @param propMap point attribute propety collection
     * @throws InvalidPropertyException if input domain object is not suitable for TypeFloat object.
     */
    public FloatDataType(Data de, Hashtable propMap) throws InvalidPropertyException {
        this(de, propMap, true);
    }

    /**
     * Wrap the domain object so they don't have to know what the DataAccess
     * Layer looks like.
     * @param de The Domain Object to manipulate later on
     * @param propMap point attribute propety collection
     * @param valueRequired indicates whether the field must be provided
     * @throws InvalidPropertyException if input domain object is not suitable for TypeFloat object.
     */
    public FloatDataType(Data de, Hashtable propMap, boolean valueRequired) throws InvalidPropertyException {
        super(de, propMap, valueRequired);
        logger = LogManager.getLogger(FloatDataType.class);
    }

    /**
     * Make sure that the domain object contains a float point.
     * @param dao The domain object to be verified.
     */
    boolean validateDataType(Data dao) {
        return (dao.getFloatVal() != null);
    }

    /**
     * Grab the string description of this type.
     * @return The string normalized version of the type.
     */
    String getDataTypeDescription() {
        return "float type";
    }

    /**
     * Check for a float between the MIN_FLOAT and MAX_FLOAT.
     * @return true if the value is a valid float.
     */
    public boolean isValid() {
        // A pending partial input such as "-" makes the value invalid whatever value is stored.
        if (getInvalidState() != null) { return false; }
        return isValid(getDomainData().getFloatVal().getValue());
    }

    public static FloatDataType createNewInstance() throws InvalidPropertyException {
        Data data = new Data();

        // Starts at 0 with no prop map.
        data.setFloatVal(new FloatPointer(new Float(0)));
        return new FloatDataType(data, null);
    }

    /**
     * Check for a float between the MIN_FLOAT and MAX_FLOAT.
     * @param tmpData This is the local java float.
     * @return true if the value is a valid float.
     */
    private boolean isValid(Float tmpData) {
    	// A null value is valid only when a value is not required.
    	if (tmpData == null){ 
            //Check if it is required then it is invalid
            return !isValueRequired();
    	}
        float fltValue = tmpData.floatValue();
        boolean bValue = true;
        if (bValue) {
        	//using local java variables to compare floats
        	//rather than using java.lang.Float compareTo method
            bValue = (fltValue <= Float.MAX_VALUE && fltValue >= MIN_FLOAT);
        }
        if (bValue) {
        	//This is the only place that the value from the user interface is used. The above conditions are just to ensure
            //that it is an actual float but that doesn't really matter as long as the range falls within the bounds of
        	//the actual floats themselves.
            bValue = isInRange(Double.parseDouble(tmpData.toString()));
        }
        return bValue;
    }

    /**
     * Return the floating point data.
     * @return A string equal to the float data presented within this class.
     */
    public String getData() {
        if (getInvalidState() != null) {
            return getInvalidState();
        } else {
            // Only a null value is checked here, so a missing float holder throws.
            if (getDomainData().getFloatVal() == null || getDomainData().getFloatVal().getValue() == null) { return ""; }
            //Don't use a DecimalFormat as that treats the string "1e38" as a floating point number it seems 
            //While it does format the string enough to work with BOLOauthor and fix the bad string "1.0e38"
            //it messes up the comparison checks of the prop editor panel to the actual point inside the dataview.
            //A better way to handle it is to add in the zero at the correct point
            //It doesn't seem possible to have the -.001 type strings
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            //We need to set up our own international symbols so that we always get the decimal point
            //required by BOLOauthor. We specifically set the exponent to be encoded as an uppercase E
            //instead of the lowercase "e" that the locale will use
            //There is always a leading PlusSign for exponents??? That may be something specific to the US locale
            //set.  A short sampling of various languages doesn't show the pattern to look at on things though
            //although we may eventually have to do the character replacements ourselves if we don't find
            //an appropriate way to get the right format out of the DecimalFormat class itself
            symbols.setDecimalSeparator('.');
            symbols.setExponentSeparator("E");
            // Uses the US decimal point and an uppercase E whatever the user's locale, so the text
            // can be parsed back consistently.
            NumberFormat df = new ScientificNotationFormat(6, -6, symbols);
            df.setGroupingUsed(false);
            // Going through Float.toString keeps the float's own digits, for example 0.1 instead
            // of 0.10000000149011612.
            return df.format(Double.parseDouble(Float.toString(getDomainData().getFloatVal().getValue().floatValue())));
        }
    }
    
    public String getFormatedData() {
        if(getCategory() == SCHEDULE_VALUES_CATEGORY && getDomainData().getFloatVal().getNil() != null && getDomainData().getFloatVal().isNil()) {
            return LangStringResources.getString("schedule.Release");
        }
        
        String data = getData();
        
        if(data == null) return "";
        
        // Local formatting is applied only to a valid, stored value; an invalid state is shown as
        // typed.
        if( data != "" && getInvalidState() == null && isValid()) {
            data = formatForLocale(data, formatPrecision(new BigDecimal(data)));
        }
        
        return data;
    }

    /**
     * Set the local data for this object. If the setting fails, then return false,
     * otherwise carry on.
     * @param destData The data in String format to set the value.
     * @return true if the set went well.
     */
    public boolean setDataInternal(String destData) {
        // if it is zero size then save it. This happens when someone deletes a point.
        if (destData.length() == 0) {
            // An empty string clears the value, and the result is valid only if a value is not
            // required.
            getDomainData().getFloatVal().setValue(null);
            setInvalidState(null);
            setModified(checkModified());
            checkForValidityChange(!isValueRequired());
            updatePropMapping();
            return true;
        }
        
        //Partial inputs are kept as an invalid state instead of a value
        if(  destData.equals( "-" ) ||
        	 destData.equals( "." ) ||
        	 destData.endsWith( "e" ) ||
        	 destData.endsWith( "E" ) ||
        	 destData.endsWith( "e-" ) ||
        	 destData.endsWith( "E-" ) ||
        	 destData.equals( "-." ) ) {
        	
        	// An "e" or "E" before the end, apart from a trailing minus sign, means a complete but
        	// wrong number such as "1e5e", which is refused.
        	String expPart = destData.endsWith("-") ? destData.substring(0, destData.length() - 1) : destData;
        	if ((expPart.indexOf("e") != -1 && expPart.indexOf("e") != expPart.length() - 1)
        	        || (expPart.indexOf("E") != -1 && expPart.indexOf("E") != expPart.length() - 1)) {
        	    return false;
        	}
        	// The partial text is kept for display and the value is cleared, so the field stays
        	// invalid until the input is complete.
        	this.setInvalidState(destData);
        	getDomainData().getFloatVal().setValue(null);
        	this.checkForValidityChange(false);
        	return true;
        }

        // try to parse a float and throw an error if we can't
        Float flt;
        try {
        	// The text is trimmed before parsing; a null destData would already have thrown at the
        	// length check.
        	flt = new Float( destData.trim() );
        } catch (NumberFormatException nfe) {
            return false;
        }
    
        //If we have a value out of the valid range then we need to make sure we set a flag indicating
        //that the field is invalid for saving. This is done when the high range is below zero
        //or the low range is greater than or equal to zero.
        if (!isInRange(Double.parseDouble(flt.toString()))) {
            Double lowRange = getLowRange();
            Double highRange = getHighRange();
            boolean setInvalid = false;
            // With a range entirely below or entirely at or above zero, a value outside it is kept
            // as an invalid state, because the user may still be typing toward it; for example,
            // with low 10, typing "1" on the way to "15".
            if (highRange != null && highRange < 0.0) {
                setInvalid = true;
            }
            if (lowRange != null && lowRange >= 0.0) {
                setInvalid = true;
            }
            if (setInvalid) {
                this.setInvalidState(destData);
                getDomainData().getFloatVal().setValue(null);
                this.checkForValidityChange(false);
                updatePropMapping();
                return true;
            }
        }

        // check our range bounds
        if (isValid(flt) == false) { return false; }
        // set the data and return true.
        this.setInvalidState(null);
        getDomainData().getFloatVal().setValue(flt);
        updatePropMapping();
        setModified(checkModified());
        return checkForValidityChange(true);
    }

    /**
     * Return the maximum float possible.
     * @return The max for which this float can be.
     */
    public Double getMaxNumericVal() {
        // The float limit read through its string form, to match the string form that isInRange
        // gets from the values.
        return Double.parseDouble(Float.valueOf(MAX_FLOAT).toString());
    }

    /**
     * Return the minimum float possible.
     * @return The minimum for which this float can be.
     */
    public Double getMinNumericVal() {
        return Double.parseDouble(Float.valueOf(MIN_FLOAT).toString());
    }

    /**
     * @param category to check
     * @return flag to determine if this Float domain data can be used for this category
     */
    protected boolean allowCategory(int category) {
        switch (category) {
            case PARENTAL_INPUT_CATEGORY:
            case SCHEDULE_VALUES_CATEGORY:
                return true;
            default:
                return false;
        }
    }

    /**
     * Put the prop representation into the point's prop.
     * @return A string value which displays the prop data.
     */
    public String getProp() {
        if (getCategory() == SCHEDULE_VALUES_CATEGORY && getDomainData().getFloatVal().getNil() != null && getDomainData().getFloatVal().isNil()) { return ""; }

        return super.getProp();
    }
}
