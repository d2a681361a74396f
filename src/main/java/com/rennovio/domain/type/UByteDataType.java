package com.rennovio.domain.type;

import com.rennovio.domain.core.Data;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.InvalidPropertyException;

import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;

public class UByteDataType extends NumericDataType
{
  private static final int UBYTE_MAX =  255;
  private static final int UBYTE_MIN =    0;


  public UByteDataType(Data domainData, Hashtable redirectedValues) throws InvalidPropertyException
  {
    this(domainData, redirectedValues, true);
    logger  = LogManager.getLogger(FloatDataType.class);
  }


  /**
   * Second version of the bytedataupe constructor
   *
   * @param domainData
   * @param redirectedValues
   * @param bool used to set states ture = addstates
   *                                false = dont
   */
  public UByteDataType(Data domainData, Hashtable redirectedValues, boolean bool) throws InvalidPropertyException
  {
    super(domainData, redirectedValues, bool);
    logger  = LogManager.getLogger(FloatDataType.class);
  }

  /**
   * Check the data to see if it is valid.
   */
  boolean validateDataType(Data data)
  {
    return (data.getUnsignedByte() != null);
  }

  //string to be used in log message.
  String getDataTypeDescription()
  {
    return "unsigned byte type";
  }


  /**
   * A nil schedule default is shown as the release text.
   */
  public String getFormatedData()
  {
    // Category 70 shows a nil value as the localized "Release" text. The getNil check guards
    // against an unset nil flag before isNil is called.
    if (getCategory() == SCHEDULE_VALUES_CATEGORY
    		&& getDomainData().getUnsignedByte().getNil() != null
    		&& getDomainData().getUnsignedByte().isNil())
    {
      return LangStringResources.getString("schedule.Release");
    }      
    return super.getFormatedData();
  }

  /**
   * Checks if value is valid.
   */
  public boolean isValid()
  {
    // Duplicate detection takes priority over all other checks.
    if (isDuplicate())
    {
      return false;
    }
    // Check if data is invalid (must first be set valid or invalid)
    if (getInvalidState() != null)
    {
      return false;
    }
    if (getDomainData().getUnsignedByte().isNil())
    {
      // if nill the yest if not required
      return !isValueRequired();
    } else
    {
      return isValid(getDomainData().getUnsignedByte().getValue());
    }
  }


  /**
   * The value must fall in 0-255 and then also in the configured range. Null is valid only when no
   * value is required.
   */
  private boolean isValid(Integer u)
  {
    boolean result = true;
    int tmpInt;

    if (u == null)
    {
      // if nill the yest if not required
      return !isValueRequired();
    } else
    {
      tmpInt = (u).intValue();
      result = (result && ((tmpInt <= UBYTE_MAX) && (tmpInt >= UBYTE_MIN)));
      if (!result)
      {
        return false;
      } else
      {
        return isInRange(tmpInt);
      }
    }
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
    //Its null - return empty string
    if (getDomainData().getUnsignedByte().getValue() == null)
    {
      return "";
    }

    return getDomainData().getUnsignedByte().getValue().toString();
  }


  public boolean setDataInternal(String input)
  {
    Integer value;

    // Empty input stores null and is accepted. Validity then depends only on whether a value is
    // required. Null input is not handled and would fail on length().
    if (input.length() == 0)
    {
      // Null is allowed
      getDomainData().getUnsignedByte().setValue(null);
      setInvalidState(null);
      // the null will have changed it
      setModified(checkModified());
      checkForValidityChange(!isValueRequired());

      // update the property mapping (and remove corresponding property if necessary). 
      this.updatePropMapping();

      return true;
    }

    try
    {
      // Non-numeric text returns false without storing anything or changing the invalid state.
      value = new Integer(input.trim());
    } catch (NumberFormatException ex)
    {
      return false;
    }

    Double maxValue = getHighRange();
    // An out-of-range value that is below the configured high limit is kept as the invalid state
    // and returns true. Values at or above the high limit fall through to isValid and are rejected
    // with false.
    if (!isInRange(value.doubleValue()) &&
            (maxValue != null && value.doubleValue() < maxValue.doubleValue()))
    {
      setInvalidState(input);
      getDomainData().getUnsignedByte().setValue(null);
      checkForValidityChange(false);

      // update the property mapping (and remove corresponding property if necessary). 
      this.updatePropMapping();

      return true;
    }

    if (!isValid(value)) return false;

    setInvalidState(null);
    getDomainData().getUnsignedByte().setValue(value);

    // Modified is decided by comparing with the default text, so setting back to the default
    // clears it.
    if (getData().equals(getDefaultData()))
    {
      setModified(false);
    } else
    {
      setModified(true);
    }

    // update the property mapping (and remove corresponding property if necessary). 
    this.updatePropMapping();

    // Set valid state
    return checkForValidityChange(true);
  }

  public Double getMaxNumericVal()
  {
    return new Double(UBYTE_MAX);
  }

  public Double getMinNumericVal()
  {
    return new Double(UBYTE_MIN);
  }


  /**
   * This is an override from the AbstractDataType method so that
   * types can control what categories they accept. Make sure
   * to return false by default for the parent method.
   * @param category - The category you want to control access to
   * @return - true to allow category - false if not.
   */
  protected boolean allowCategory(int category)
  {
    // Only categories 36 and 70 are accepted.
    switch (category)
    {
      case MULTISTATE_NUMBER_OF_STATES:
      case SCHEDULE_VALUES_CATEGORY:
        return true;
      default:
        return false;
    }
  }
  
  public String getProp()
  {
  	  // Category 70 nil values show no prop next to the "Release" text.
  	  if (getCategory() == SCHEDULE_VALUES_CATEGORY
  	    		&& getDomainData().getUnsignedByte().getNil() != null
  	    		&& getDomainData().getUnsignedByte().isNil())
  	    {
  	      return "";
  	    }    
	    else
	      	return super.getProp();
  }  

}
