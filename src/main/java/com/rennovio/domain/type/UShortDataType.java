package com.rennovio.domain.type;

import com.rennovio.domain.core.Data;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.InvalidPropertyException;

import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;

public class UShortDataType extends NumericDataType
{
  /**
   * 2^16 - 1, the unsigned 16-bit maximum.
   */
  private static final int MAX_USHORT = 65535;
  private static final int MIN_USHORT = 0;

  public UShortDataType(Data domainData, Hashtable redirectedValues) throws InvalidPropertyException
  {
    this(domainData, redirectedValues, true);
  }


  /**
   * Second version of the ushortdatatype constructor
   *
   * @param domainData
   * @param redirectedValues
   * @param bool used to set states ture = addstates
   *                                false = dont
   */
  public UShortDataType(Data domainData, Hashtable redirectedValues, boolean bool) throws InvalidPropertyException
  {
    super(domainData, redirectedValues, bool);
    logger  = LogManager.getLogger(FloatDataType.class);
  }

  /**
   * Check the data to see if it is valid.
   */
  boolean validateDataType(Data data)
  {
    return (data.getUnsignedShort() != null);
  }

  //string to be used in log message.
  String getDataTypeDescription()
  {
    return "unsigned short type";
  }

  /**
   * Checks if short is valid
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
    // Unlike the other unsigned types, duplicates are not checked here.
    return isValid(getDomainData().getUnsignedShort().getValue());
  }

  private boolean isValid(Integer u)
  {
    boolean result = true;
    if (u == null)         // if nill the yest if not required
    {
      return !isValueRequired();
    } else
    {
      int tmpInt = (u).intValue();
      result = (result && ((tmpInt <= MAX_USHORT) && (tmpInt >= MIN_USHORT)));
      if (!result)
      {
        return false;
      } else
      {
        return isInRange(tmpInt);
      }

    }
  }

  public String getFormatedData()
  {
    if (getCategory() == SCHEDULE_VALUES_CATEGORY
        && getDomainData().getUnsignedShort().getNil() != null
        && getDomainData().getUnsignedShort().isNil())
    {
      return LangStringResources.getString("schedule.Release");
    }
    return super.getFormatedData();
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
    if (getDomainData().getUnsignedShort().getValue() == null)
    {
      return "";
    }

    return getDomainData().getUnsignedShort().getValue().toString();
  }


  public boolean setDataInternal(String input)
  {
    Integer value;

    // Empty input stores null and is accepted. Validity depends only on whether a value is
    // required.
    if (input.length() == 0)
    {
      // Null is allowed
      getDomainData().getUnsignedShort().setValue(null);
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
      value = new Integer(input.trim());
    } catch (NumberFormatException ex)
    {
      return false;
    }

    Double maxValue = getHighRange();
    // A value out of range but below the configured high limit is kept as the invalid state and
    // returns true. Values at or above the limit are rejected by isValid with false.
    if (!isInRange(value.doubleValue()) &&
            (maxValue != null && value.doubleValue() < maxValue.doubleValue()))
    {
      setInvalidState(input);
      getDomainData().getUnsignedShort().setValue(null);
      checkForValidityChange(false);

      // this is a change so update the property mapping incase we
      // added or removed a property (e.g. useoffset)
      this.updatePropMapping();

      return true;
    }

    if (!isValid(value)) return false;

    setInvalidState(null);
    getDomainData().getUnsignedShort().setValue(value);

    // Modified is decided by comparing with the default text.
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
    return checkForValidityChange(true);
  }

  public Double getMaxNumericVal()
  {
    return new Double(MAX_USHORT);
  }

  public Double getMinNumericVal()
  {
    return new Double(MIN_USHORT);
  }

  public String getProp()
  {
  	  // Category 70 nil values show no prop, to match the "Release" text.
  	  if (getCategory() == SCHEDULE_VALUES_CATEGORY
  	    		&& getDomainData().getUnsignedShort().getNil() != null
  	    		&& getDomainData().getUnsignedShort().isNil())
  	    {
  	      return "";
  	    }    
	    else
	      	return super.getProp();
  }  

}
