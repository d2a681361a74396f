/*
 * Holds a last-login time stamp as UTC text plus a time-zone id, and formatLastLogin turns that
 * text into a display string in the zone that JCITimeZoneProperties maps the id to.
 */
package com.rennovio.domain.security;

import com.rennovio.framework.command.remote.AbstractBusinessObject;
import com.rennovio.metasys.util.JCITimeZoneProperties;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Represents a user's last login. 
 */
public class LastLogin extends AbstractBusinessObject {
	
	/**
	 * TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, such as this one, so
	 * the stored text is read at offset zero.
	 */
	private static final String UTC_TIMEZONE_ID = "1";
    
    /**
     * Returned by formatLastLogin whenever the time stamp cannot be converted.
     */
    public static final String INVALID_DATE = "InvalidDate";
    
    private static Logger log = LogManager.getLogger (LastLogin.class);

    private Integer lastLoginTimeZoneId;    
    
    private String lastLogininUTCTimeStamp;

	

	//
    // Methods.
    //
    /** Formats the last login date & time in the user's selected time zone. */
	public String formatLastLogin() {
		// Output shows weekday, month/day/year, 24-hour time and zone abbreviation; input expects
		// year-month-day, a literal T, then the hour in the 1-24 form of pattern letter k, minutes
		// and seconds.
		String datePattern = "E MM/dd/yyyy HH:mm:ss zzz";
		String pattern = "yyyy-MM-dd'T'k:mm:ss";
		
		String formattedLastLoginDate = INVALID_DATE;
		
		try {
	    	JCITimeZoneProperties tzp = new JCITimeZoneProperties();
	    	String tz = tzp.getZoneID(lastLoginTimeZoneId);
			
			SimpleDateFormat iso8601UTCFormat = new SimpleDateFormat(pattern);
			SimpleDateFormat displayFormat = new SimpleDateFormat(datePattern);
			
			displayFormat.setTimeZone(TimeZone.getTimeZone(tz));
			iso8601UTCFormat.setTimeZone(TimeZone.getTimeZone(UTC_TIMEZONE_ID));
			
			// A null time stamp makes parse throw NullPointerException and text off the pattern
			// throws ParseException; both are logged and leave INVALID_DATE as the result, while
			// other exceptions propagate.
			Date date = iso8601UTCFormat.parse(lastLogininUTCTimeStamp);
			
			formattedLastLoginDate = displayFormat.format(date);

		} catch (NullPointerException npe) {
			log.error(npe.getMessage(), npe);
		} catch (ParseException pe) {
			log.error(pe.getMessage(), pe);
		}
		return formattedLastLoginDate;

	}
    /**
     * @return Returns the lastLogininUTCTimeStamp.
     */
    public String getLastLogininUTCTimeStamp() {
        return lastLogininUTCTimeStamp;
    }
    /**
	 * @return Returns the lastLoginTimeZoneId.
	 */
	public Integer getLastLoginTimeZoneId() {
		return lastLoginTimeZoneId;
	}
    /**
     * @param lastLogininUTCTimeStamp The lastLogininUTCTimeStamp to set.
     */
    public void setLastLogininUTCTimeStamp(String lastLogininUTCTimeStamp) {
        this.lastLogininUTCTimeStamp = lastLogininUTCTimeStamp;
    }
    
    
	/**
	 * @param lastLoginTimeZoneId
	 *            The lastLoginTimeZoneId to set.
	 */
	public void setLastLoginTimeZoneId(Integer lastLoginTimeZoneId) {
		this.lastLoginTimeZoneId = lastLoginTimeZoneId;
	}
    
}
