package com.rennovio.domain.type;

import com.rennovio.domain.core.Data;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.InvalidPropertyException;

import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;

public class ULongDataType extends NumericDataType
{
  /**
   * This is 2^32 - 1, the unsigned 32-bit maximum, which is why the value is held in a Java long.
   */
  private static final long ULONG_MAX =  4294967295L;
  private static final long ULONG_MIN =  0L;
  /**
   * In category 47 the refresh rate must be 0 or at least 60. For example, 30 is invalid while 0
   * and 60 are valid.
   */
  private static final long REFRESH_MIN = 60;

  public ULongDataType(Data domainData, Hashtable redirectedValues) throws InvalidPropertyException
  {
    this(domainData, redirectedValues, true);
  }

  public ULongDataType(Data domainData, Hashtable redirectedValues, boolean bool) throws InvalidPropertyException
  {
    super(domainData, redirectedValues, bool);

    if (getCategory() == REFRESH_RATE_CATEGORY)
    {
      // Category 47 replaces the tooltip with the refresh-rate hint.
      setToolTipText(LangStringResources.getString("definitiontable.refresh.tooltiptext"));
    }

    logger  = LogManager.getLogger(ULongDataType.class);
  }


  /**
   * Check the data to see if it is valid.
   */
  boolean validateDataType(Data data)
  {
    return (data.getUnsignedLong() != null);
  }

  //string to be used in log message.
  String getDataTypeDescription()
  {
    return "unsigned long type";
  }


  /**
   * Checks if Unsigned Long is valid
   * @return true if valid, false otherwise
   */
  public boolean isValid()
  {
    // Check if data is invalid (must first be set valid or invalid)
    // if it's a state change
    if (getInvalidState() != null)
    {
      return false;
    }

    // Duplicates are invalid
    if (isDuplicate())
    {
      return false;
    }

    // Category 47 adds the refresh-rate rule on top of the normal range checks.
    if (getCategory() == REFRESH_RATE_CATEGORY)
    {
      return isValidRefreshRate(getDomainData().getUnsignedLong().getValue());
    }
    else
    {
      return isValid(getDomainData().getUnsignedLong().getValue());
    }
  }

  private boolean isValid(Long u)
  {
    boolean result = true;
    if (u == null)         // if nill the yest if not required
    {
      return !isValueRequired();
    } else
    {
      long tmpLong = (u).longValue();
      result = (result && ((tmpLong <= ULONG_MAX) && (tmpLong >= ULONG_MIN)));
      if (!result)
      {
        return false;
      } else
      {
        return isInRange(tmpLong);
      }

    }
  }

  private boolean isValidRefreshRate(Long u)
  {
    boolean result = true;

    if (!isValid(u))
    {
      return false;
    }

    long tmpLong = u.longValue();
	result = (result && ((tmpLong >= REFRESH_MIN) ||
      				 	 (tmpLong == 0))
    		  );
    return result;
  }

  /**
   * Get a string for this type of data.
   */
  public String getData()
  {
    if (getInvalidState() != null)
    {
      return getInvalidState();
    }
    // null-- return empty string
    if (getDomainData().getUnsignedLong().getValue() == null)
    {
      return "";
    }

    return getDomainData().getUnsignedLong().getValue().toString();
  }


  public boolean setDataInternal(String input)
  {
    Long value;

    // Empty input stores null and is accepted. Validity depends only on whether a value is
    // required.
    if (input.length() == 0)
    {
      // Null is allowed
      getDomainData().getUnsignedLong().setValue(null);
      setInvalidState(null);
      // the null will have changed it
      setModified(checkModified());
      checkForValidityChange(!isValueRequired());
      // this is a change so update the property mapping incase we
      // added or removed a property (e.g. useoffset)
      this.updatePropMapping();
      return true;
    }

    try
    {
      // Non-numeric text, or text past the long range, returns false and nothing is stored.
      value = new Long(input.trim());
    } catch (NumberFormatException ex)
    {
      return false;
    }

    Double maxValue = getHighRange();
    // A value out of range but below the configured high limit is kept as the invalid state and
    // returns true. Values at or above the limit are rejected by isValid instead.
    if (!isInRange(value.doubleValue()) &&
            (maxValue != null && value.doubleValue() < maxValue.doubleValue()))
    {
      setInvalidState(input);
      getDomainData().getUnsignedLong().setValue(null);
      checkForValidityChange(false);

      // this is a change so update the property mapping incase we
      // added or removed a property (e.g. useoffset)
      this.updatePropMapping();

      return true;
    }

    if (!isValid(value)) return false;

    setInvalidState(null);
    getDomainData().getUnsignedLong().setValue(value);

     if (getData().equals(getDefaultData()))
    {
      setModified(false);
    } else
    {
      setModified(true);
    }

    // this is a change so update the property mapping incase we
    // added or removed a property (e.g. useoffset)
    this.updatePropMapping();

    // Set valid state
    if (getCategory() == REFRESH_RATE_CATEGORY && !isValidRefreshRate(value))
    {
        checkForValidityChange(false);
        return true;
    }
    else
    {
      return checkForValidityChange(true);
    }
  }

  public Double getMaxNumericVal()
  {
    return new Double(ULONG_MAX);
  }
  public String getFormatedData()
  {
    // Category 70 nil values show the localized "Release" text.
    if (getCategory() == SCHEDULE_VALUES_CATEGORY
        && getDomainData().getUnsignedLong().getNil() != null
        && getDomainData().getUnsignedLong().isNil())
    {
      return LangStringResources.getString("schedule.Release");
    }
    return super.getFormatedData();
  }


  public Double getMinNumericVal()
  {
    return new Double(ULONG_MIN);
  }


  public String getProp()
  {
  	  if (getCategory() == SCHEDULE_VALUES_CATEGORY
  	    		&& getDomainData().getUnsignedLong().getNil() != null
  	    		&& getDomainData().getUnsignedLong().isNil())
  	    {
  	      return "";
  	    }    
	    else
	      	return super.getProp();
  } 
}
