/*
 * Wraps a domain Time value so it can be edited as text. setDataInternal parses user input with
 * the display format formatOutput and stores it in the internal "HH.mm.ss.S" form through sdf;
 * getData turns the stored string back into display text through getTime and formatOutput. Input
 * that fails to parse is kept in invalidState, which getData echoes and isValid reports as invalid
 * until a later set clears it. Strings holding '*' wildcards, and the BACnet time pattern
 * category, skip parsing and are stored verbatim or shown through BacnetTime.
 */
package com.rennovio.domain.type;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Time;
import com.rennovio.domain.core.TimeProp;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.RedirectedValue;
import com.rennovio.framework.type.TimeInterface;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.ui.component.BacnetTime;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TimeDataType extends AbstractDataType implements TimeInterface {

  private static Logger logger  = LogManager.getLogger(TimeDataType.class);

  private SimpleDateFormat   sdf     = new SimpleDateFormat("HH.mm.ss.S");       // protect this member!
  /**
   * Replaced by setupTimeFormat; used both to parse user input and to render the stored time for
   * display.
   */
  private SimpleDateFormat   formatOutput = new SimpleDateFormat();
  /**
   * Raw text of the last rejected input, or null when the current value came from a successful
   * set.
   */
  private String invalidState;

  private boolean hideSeconds;
  
  /**
   * Stored value with every field wildcarded; getData shows it as the localized unspecified text
   * instead.
   */
  private static String	UNSPECIFIED_VALUE = "*.*.*.*";

  public TimeDataType (Data domainData, Hashtable<Integer, RedirectedValue> redirectedValues) throws InvalidPropertyException
  {
    super(domainData, redirectedValues);
    // The display format must be chosen before the default is recorded, because the default is
    // compared as display text against getData in every setter to decide the modified flag.
    setupTimeFormat();
    setDefaultData(getData());
  }

  /**
   * Check the data to see if it is valid.
   */
  boolean validateDataType(Data data)
  {
    return (data.getTime() != null);
  }

  //	  string to be used in log message.
  String	getDataTypeDescription()
  {
    return "time type";
  }


  /**
   * Checks if value is valid.
   */
  public boolean isValid()
  {
    if (!isWritable())  return true;    // Read-only objects are always valid
    if (getInvalidState() != null)
    {
      // A pending rejected input always reports invalid, whatever is stored.
      return checkForValidityChange(false);
    }

    // Validation runs on the stored storage-format string, not on the display text.
    return checkForValidityChange(isValid(getDomainData().getTime().getTime()));
  }

  private boolean isValid(String time)
  {
    // A nil or empty stored time is valid only when no value is required.
    if ( (time == null) || (time.equals("")) ) return !isValueRequired();

    StringTokenizer st = new StringTokenizer(time, ".");
    // Exactly four fields are needed, so "12.30.00" (three tokens) is invalid.
    if (st.countTokens() != 4)
    {
      return false;
    }

    boolean result = true;
    int i = 0; // index into tokens
    int val;
    String token;
    // The loop stops at the first field that fails.
    while (st.hasMoreElements() && result)
    {
      token = st.nextToken();
      switch (i)
      {
        case 0: // hour
          // A "*" field means any value and is accepted without a range check, so "*.30.*.*"
          // passes.
          if (token.equals("*"))  break;
          try
          {
            val = Integer.parseInt(token);
            if ( (val < 0) || (val >= 24) ) result = false;
          }
          catch (Exception e)
          {
            result = false;
          }
          break;
        case 1: // minute
          if (token.equals("*"))  break;
          try
          {
            val = Integer.parseInt(token);
            if ( (val < 0) || (val >= 60) ) result = false;
          }
          catch (Exception e)
          {
            result = false;
          }
          break;
        case 2: // second
          if (token.equals("*"))  break;
          try
          {
            val = Integer.parseInt(token);
            if ( (val < 0) || (val >= 60) ) result = false;
          }
          catch (Exception e)
          {
            result = false;
          }
          break;
        case 3: // milliseconds, as sdf stores them
          if (token.equals("*"))  break;
          try
          {
            val = Integer.parseInt(token);
            // The fourth field is milliseconds, so 0 to 999.
            if ( (val < 0) || (val >= 1000) ) result = false;
          }
          catch (Exception e)
          {
            result = false;
          }
          break;
        default:
          break;
      }
      i++;
    }
    return result;
  }


  public String getData()
  {
    if (getInvalidState() != null)
    {
      return getInvalidState();
    }

    if (sdf == null)
    {
      return null;
    } else
    {
      if (getDomainData().getTime().isNil())
      {
        return "";
      } else
      {
        // getTime yields null for wildcard, empty or unparseable strings; the branches below tell
        // these apart.
        Date time = getTime();
        if (time == null)
        {
          // Editable values without wildcards that cannot be parsed are invalid
          if ( (isWritable() || isConfigurable()) && (!(getDomainData().getTime().getTime().indexOf('*') != -1) && (getCategory() != BACNET_TIME_PATTERN_CATEGORY)))
          {
            // An editable, non-pattern value with no wildcard that sdf cannot parse becomes the
            // invalid state, so isValid turns false and the raw text is shown back.
            setInvalidState(getDomainData().getTime().getTime());
            return getInvalidState();
          }
          else if (getCategory() == BACNET_TIME_PATTERN_CATEGORY)
          {
        	  String timeStr =  getDomainData().getTime().getTime();
        	  // Pattern values are rendered by BacnetTime, then the last time delimiter and
        	  // everything after it are dropped, so the final field is not shown.
        	  BacnetTime bt =  new BacnetTime(timeStr);
        	  String s = bt.getAsString(0);
        	  return s.substring(0, s.lastIndexOf(DateUtil.getTimeFormatDelim()));
          }
          else
          {
            // Only the all-wildcard string gets the localized text; partial wildcards such as
            // "10.*.*.*" are shown raw.
            if (getDomainData().getTime().getTime().equalsIgnoreCase(UNSPECIFIED_VALUE))
            {
              return getUnspecifiedString();
            } else
            {
              return getDomainData().getTime().getTime();
            }
          }
        }
        return formatOutput.format(time);
      }
    }

  }


  /**
   * Sets the time from the given input. Input that cannot be parsed is
   * kept as the invalid state.
   */
  public boolean setDataInternal(String input)
  {
    if ((input == null) || input.equals(""))
    {
      // Clearing always marks the value modified, even when the default is also empty.
      getDomainData().getTime().setNil(true);
      getDomainData().getTime().setTime(null);
      setModified(true);
      setInvalidState(null);
      return true;
    } 
    else if(getCategory() == BACNET_TIME_PATTERN_CATEGORY)
    {
    	// Pattern input is stored without parsing or validation.
    	getDomainData().getTime().setTime(input);
    	 
    	// update the property mapping (and remove corresponding property if necessary). 
    	this.updatePropMapping();

    	// Modified is true only when the new display text differs from the default recorded at
    	// construction, so re-entering the default resets it.
    	if (getData().equals(getDefaultData()))
    	{
    		setModified(false);
    	} 
    	else
    	{
    		setModified(true);
    	}
    	setInvalidState(null);
    	return true;
    	
    } 
    else 
    {

      // Any input with a wildcard is stored verbatim; isValid later checks its field ranges.
      if (input.indexOf('*') != -1)
      {
        getDomainData().getTime().setTime(input);

        // update the property mapping (and remove corresponding property if necessary). 
        this.updatePropMapping();

        if (getData().equals(getDefaultData()))
        {
          setModified(false);
        } else
        {
          setModified(true);
        }
        setInvalidState(null);
        return true;
      }

      Date date;
      try
      {
        // formatOutput is non-lenient, so out-of-range input such as "25:00:00" throws rather than
        // rolling over.
        date = formatOutput.parse(input);
        setInvalidState(null);
      } catch (Exception e)
      {
        // Rejected input clears the stored time and returns true; the failure shows up through
        // getData and isValid, not through the return value.
        getDomainData().getTime().setNil(true);
        getDomainData().getTime().setTime(null);
        setInvalidState(input);
        return true;
      }
      getDomainData().getTime().setTime(sdf.format(date));

      // update the property mapping (and remove corresponding property if necessary). 
      this.updatePropMapping();


      if (getData().equals(getDefaultData()))
      {
        setModified(false);
      } else
      {
        setModified(true);
      }
      return true;
    }
  }


  /**
   * Get the curent property string.
   * @return the property string, e.g. units.
   */
  public String getProp()
  {
    String prop = "";
    // The format hint is shown only for a non-nil value that is not the unspecified text.
    if (!(getDomainData().getTime().isNil()) 
    		&& (!getData().equalsIgnoreCase(getUnspecifiedString()) && getToolTipText() != null))
    { 
      prop = getToolTipText();
    }

    return prop;
  }

  public Object getDomainObject()
  {
    return getDomainData();
  }

  /**
   * This function will set the data to the passed in date
   * @param date - Date to set
   */
  public void setTime(Date date)
  {
    if (date == null)
    {
      getDomainData().getTime().setNil(true);
      getDomainData().getTime().setTime(null);
    } else
    {
      getDomainData().setTime(sdf.format(date));

      // update the property mapping (and remove corresponding property if necessary). 
      this.updatePropMapping();      
    }
    // Setting a Date or null always clears any pending rejected input.
    setInvalidState(null);

    if (getData().equals(getDefaultData()))
    {
      setModified(false);
    } else
    {
      setModified(true);
    }
    return;
  }

  /**
   * This class will return the data in a Date object
   * @return - Will return the Date object or null if it can't set it
   */
  public Date getTime()
  {
    Time trcTime = getDomainData().getTime();
    Date time = null;
    /* If its null, empty, or has an (*) return null */

    if ((trcTime.isNil()) || (trcTime.getTime().equals(""))
            || (trcTime.getTime().indexOf('*') != -1))
    {
      // Wildcard and empty values have no single Date, so callers get null.
      return null;
    } else
    {
      try
      {
        synchronized (this)
        {
          // Only the time of day is meaningful; the date part of the result stays at the parser's
          // default.
          time = sdf.parse(trcTime.getTime());
        }
      } catch (ParseException e)
      {
        // A parse failure is logged and null returned, which getData treats as invalid for
        // editable values.
        logger.error(e);
      }

      /* time == null if the above parse failed */
      return (time);
    }
  }

  public Object clone() throws CloneNotSupportedException
  {
    TimeDataType clone = (TimeDataType) super.clone();
    // Each clone gets its own formatters, so clone and original do not share mutable
    // SimpleDateFormat instances.
    clone.sdf = (SimpleDateFormat) this.sdf.clone();
    clone.formatOutput = (SimpleDateFormat) this.formatOutput.clone();
    return clone;
  }

  protected boolean allowCategory(int category)
  {
    switch (category)
    {
      // Only the two BACnet time categories are accepted; every other category is refused.
      case BACNET_TIME_PATTERN_CATEGORY:
      case BACNET_TIME_UNSPECIFIED_CATEGORY:
        return true;
      default:
        return false;
    }
  }

  /**
   *
   * @param data
   */
  private void setInvalidState(String data)
  {
    this.invalidState = data;
  }

  private String getInvalidState()
  {
    return invalidState;
  }

  /**
   * Get the formating information for the time property
   * @return - TimeProp object
   */
  private TimeProp getTimeProp()
  {
    if ((getDomainData() != null) && (getDomainData().getUniqueProp() != null))
      return getDomainData().getUniqueProp().getTimeProp();
    else
      return null;
  }


  /**
   * This method will use the information in the Prop object to determine
   * how this time should be formatted. It will also setup the mask used for editing
   */
  private void setupTimeFormat()
  {
    // Each field is displayed unless the TimeProp says otherwise; a missing prop or flag counts as
    // shown.
    boolean hasHour = Boolean.TRUE,
    hasMinute = Boolean.TRUE,
    hasSecond = Boolean.TRUE;

    /* Check for a prop object */
    TimeProp  timeProp = getTimeProp();

    hideSeconds = false;

    if (timeProp != null)
    {
      hasHour = ((timeProp.getDisplayHour() == null) ? Boolean.TRUE : timeProp.getDisplayHour());
      hasMinute = ((timeProp.getDisplayMinute() == null) ? Boolean.TRUE : timeProp.getDisplayMinute());
      hasSecond = ((timeProp.getDisplaySecond() == null) ? Boolean.TRUE : timeProp.getDisplaySecond());
    } 

    SimpleDateFormat tmpTimeFormat;
    if(hasHour && hasMinute && hasSecond)
    {
      // Hour, minute and second shown: the locale's long time format, replaced by a fixed 24-hour
      // "HH:mm:ss" for the BACnet categories.
      tmpTimeFormat = (SimpleDateFormat) DateUtil.getTimeFormat( DateFormat.LONG);
      formatOutput = tmpTimeFormat;

      if(getCategory() == BACNET_TIME_PATTERN_CATEGORY || getCategory() == BACNET_TIME_UNSPECIFIED_CATEGORY)
      {
        formatOutput = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        setToolTipText("(" + DateUtil.get24HourTimeFormatString(formatOutput)  + ")");	 
      }
      else
        setToolTipText("(" + DateUtil.getTimeFormatString(formatOutput) + ")"); 

      formatOutput.setLenient(false);
    }else if(hasHour && hasMinute && !hasSecond)
    {	
      // Hour and minute only: the locale's short format, and hideSeconds is reported true.
      tmpTimeFormat = (SimpleDateFormat) DateUtil.getTimeFormat( DateFormat.SHORT);
      formatOutput = tmpTimeFormat;

      // The 24-hour hint is used only for a pattern value that has no Date, such as a wildcard.
      if(getCategory() == BACNET_TIME_PATTERN_CATEGORY && getTime() == null)
        setToolTipText("(" + DateUtil.get24HourTimeFormatString(formatOutput)  + ")");
      else
        setToolTipText("(" + DateUtil.getTimeFormatString(formatOutput) + ")"); 

      formatOutput.setLenient(false);

      hideSeconds  = true;

    }else
    { 


      // Every other combination builds a pattern by hand, with the delimiter only before seconds:
      // hour and second give "HH" + delim + "ss", hour alone gives "HH".
      String delim = DateUtil.getTimeFormatDelim();
      StringBuffer timeMaskBuffer = new StringBuffer();
      if (hasHour) timeMaskBuffer.append("HH");
      if (hasMinute)   timeMaskBuffer.append("mm");
      if (((hasMinute) && (hasSecond)) || (hasHour) && (hasSecond))
      {
        timeMaskBuffer.append(delim);
      }
      if (hasSecond) timeMaskBuffer.append("ss");

      // The pattern is applied to the default formatter created with the field, since no locale
      // format was assigned in this branch.
      formatOutput.applyPattern(timeMaskBuffer.toString());
      formatOutput.setLenient(false);
      
      setToolTipText("(" + DateUtil.getTimeFormatString(formatOutput) + ")");
    }

  }

  public boolean hideSeconds()
  {
    return hideSeconds;
  }
  
  public static String getUnspecifiedString()
  {
	  // Shared by getData and getProp, so both compare against the same localized text.
	  return LangStringResources.getString("structdatatype.unspecifiedstring");
  }
}
