/*
 * Holds an effective period as start and end date strings and tracks whether they differ from the
 * pair given at construction. The display string handed to the superclass is built once from those
 * initial dates.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.metasys.ui.component.BacnetDate;

public class EffectivePeriodDataType extends DefaultDataType
{
  private String startDate;
  private String endDate;
  private String prevStartDate;
  private String prevEndDate;
  boolean modified = false;
  public EffectivePeriodDataType(String[] dates)
  {
    // dates needs at least two elements, start first and end second.
    super(getEffectivePeriodDateString(dates[0], dates[1]));
    startDate = dates[0];
    endDate = dates[1];
    prevStartDate = startDate;
    prevEndDate = endDate;
  }


  public void setDates(String[] dates)
  {
    startDate = dates[0];
    endDate = dates[1];

    // Compares with the pair from construction, not the last call, so setting the original dates
    // again clears the modified flag.
    if(prevStartDate.equals(startDate) && prevEndDate.equals(endDate))
    {
      setModified(false);
    }
    else
    {
      setModified(true);
    }
  }
  
  public String[] getDates()
  {
    return new String[]{ startDate, endDate };
  }
  
  public  String getEffectivePeriodDateString()
  {
    return getEffectivePeriodDateString(startDate, endDate);
  }
  
  /**
   * Formats both dates with BacnetDate style 0 and joins them with two spaces and a dash.
   */
  public static String getEffectivePeriodDateString(String startDate, String endDate)
  {
    StringBuffer dateStr = new StringBuffer();

    BacnetDate date = new BacnetDate(startDate);
    dateStr.append(date.getAsString(0));

    dateStr.append("  - ");

    date = new BacnetDate(endDate);
    dateStr.append(date.getAsString(0));
    return dateStr.toString();
  }

	@Override
	public boolean isModified()
	{
		return modified;
	}

	@Override
	public void setModified(boolean modified)
	{
		this.modified = modified;
	}

}
