/*
 * Combines an optional time and an optional date into one value that can be ordered and shown as
 * text. compareTo orders by date first and uses time only to break ties, with a missing part
 * sorting before a present one. getFormattedData gives "time   date" text, or StructDataType's
 * unspecified string when either part is missing or unspecified. getDataAsDataType wraps that same
 * text in a Data and converts it through DataTypeFactory.
 */
package com.rennovio.metasys.ui.component.dllr.view;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.DateDataType;
import com.rennovio.domain.type.StructDataType;
import com.rennovio.domain.type.TimeDataType;
import com.rennovio.framework.type.DataType;

public class DateTimeDataType {
    private DateDataType dateDataType = null;
    private TimeDataType timeDataType = null;

    public DateTimeDataType() {
    }

    public DateTimeDataType(TimeDataType time, DateDataType date)
    {
        timeDataType = time;
        dateDataType = date;
    }

    public int compareTo(Object other) {
    	int result=0;
    	// The cast throws ClassCastException when the argument is not a DateTimeDataType.
    	DateTimeDataType theOtherDateTime = (DateTimeDataType) other;
        if(dateDataType != null){
        	result = dateDataType.compareTo(theOtherDateTime.dateDataType);
        }else if(theOtherDateTime.dateDataType != null){
        	result = -1;
        }
        
        // Time is compared only when the dates tie, so a later date wins over any time.
        if(result == 0){
        	//date is equal so compare time
           if(timeDataType != null){
        	   result = timeDataType.compareTo(theOtherDateTime.timeDataType);
           }else if(theOtherDateTime.timeDataType != null){
        	   result = -1;
           } 
        }
        //will return 0 if both dateDataType and TimeDataType are null
        return result;   	
    }

    public DataType getDataAsDataType() {
        Data data = new Data();

        data.setString(getFormattedData());
  
        return DataTypeFactory.getDataType(data);
    }

    public String getFormattedData() {
        return buildTimeDateString();
    }

    public void setDate(DateDataType date){
        dateDataType = date;
    }

    public void setTime(TimeDataType time){
        timeDataType = time;
    }

    private String buildTimeDateString() {
        // Both parts are required; a value holding only a date still formats as unspecified.
        if (timeDataType != null && dateDataType != null) {
            String timeString = timeDataType.getData();            
            if (isUnspecifiedString(timeString)){
                return StructDataType.getUnspecifiedString();
            }

            String dateString =  dateDataType.getData();
            if (isUnspecifiedString(dateString)){
                return StructDataType.getUnspecifiedString();
            }

            StringBuffer buffer = new StringBuffer();
            // Time precedes date with three spaces between, e.g. "10:00" and "5/1" give "10:00
            // 5/1".
            buffer.append(timeString);
            buffer.append("   ");
            buffer.append(dateString);
            return buffer.toString();
        }
        
        return StructDataType.getUnspecifiedString();
    }

    private boolean isUnspecifiedString(String theString) {
        // empty values or values containing '*' are treated as unspecified
        return theString==null ||
               theString.equals("") ||
                theString.indexOf('*') != -1;
    }
}
