/*
 * Wraps a domain date string of four dot-separated parts, year.month.day.weekday, where any part
 * may be "*". isValid checks each part against a numeric range; getDate drops the weekday and
 * parses the rest with the yyyy.M.d pattern, returning null for wildcards and for the non-specific
 * month and day codes. getData shows a parsed Date with the DateUtil format, or otherwise an empty
 * string for nil, a BacnetDate rendering, the unspecified text or the raw string. The invalidState
 * field is shared: getData sets it for unparsable writable text, setDataInternal and setDate clear
 * it, and while set isValid is false and getData returns it.
 */
package com.rennovio.domain.type;

import com.rennovio.domain.core.Data;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DateInterface;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.RedirectedValue;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.ui.component.BacnetDate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *  UI aware type, which wraps an instance of a domain type.
 */
public class DateDataType extends AbstractDataType implements DateInterface {

	/**
	 * One or two digit months and days both parse, so single-digit parts need no padding.
	 */
	private SimpleDateFormat xmlSDF = new SimpleDateFormat("yyyy.M.d");
	private static Logger logger = LogManager.getLogger(DateDataType.class);
	private String invalidState;
	/**
	 * Matched case-insensitively in getData and replaced by the localized unspecified text.
	 */
	private static String UNSPECIFIED_VALUE = "*.*.*.*";

	public DateDataType(
		Data modelData,
		Hashtable<Integer,RedirectedValue> propMap)
		throws InvalidPropertyException {
		super(modelData, propMap);
		// Captured after super so later modified checks compare getData output with this text.
		setDefaultData(getData());
	}

	/**
	 * @see AbstractDataType#validateDataType
	 */
	boolean validateDataType(Data modelData) {
		return (modelData.getDate() != null);
	}

	/**
	 * @see AbstractDataType#getDataTypeDescription
	 */
	String getDataTypeDescription() {
		return "date type";
	}

	/**
	 * @see DataType#isValid
	 */
	public boolean isValid() {
		
		// Read-only values are always valid, and the validity state is not updated for them.
		if(!isWritable())
			return true;

		if(getInvalidState() != null)
			return checkForValidityChange(false);
		else
			return checkForValidityChange(isValid(getDomainData().getDate().getDate()));
	}

	private boolean isValid(String sDate) {

		// A null date is valid only when no value is required.
		if (sDate == null)
			return !isValueRequired();

		boolean valid = true;
		
		
		StringTokenizer stok = new StringTokenizer(sDate, ".");

		// StringTokenizer skips empty tokens, so consecutive dots act as one separator and an
		// empty part cannot be counted.
		if (stok.countTokens() != 4)
			return false;

		int i = 0;
		String tok = null;
		int iTest = 0;

		// Stops at the first failing part; in each case "*" passes, a number in range breaks out,
		// and a parse failure falls through to valid = false.
		while (stok.hasMoreElements() && valid == true) {
			tok = stok.nextToken();

			switch (i) {
				case 0 : //year
					if (tok.equals("*"))
						break;
					try {
						iTest = Integer.parseInt(tok);
						// Accepts four-digit years only, 1000 to 9999.
						if (iTest > 999 && iTest < 10000)
							break;
					} catch (NumberFormatException ex) {
					}
					valid = false;
					break;

				case 1 : //month
					if (tok.equals("*"))
						break;
					try {
						iTest = Integer.parseInt(tok);
						// Months 13 and 14 pass here although getDate treats them as non-specific.
						if (iTest > 0 && iTest <= 14)
							break;
					} catch (NumberFormatException ex) {
					}
					valid = false;
					break;

				case 2 : //day
					if (tok.equals("*"))
						break;
					try {
						iTest = Integer.parseInt(tok);
						// Days 32 to 34 pass here and are also non-specific in getDate.
						if (iTest > 0 && iTest <= 34)
							break;
					} catch (NumberFormatException ex) {
					}
					valid = false;
					break;

				case 3 : //weekday
					if (tok.equals("*"))
						break;
					try {
						iTest = Integer.parseInt(tok);
						// Weekday runs 1 to 7, matching the numbering setDate writes.
						if (iTest > 0 && iTest < 8)
							break;
					} catch (NumberFormatException ex) {
					}

					valid = false;
					break;

			};
			++i;

		}
		return valid;
	}

	/**
	 * @see DataTypeAccess#getData
	 */
	public String getData() {
		DateFormat dFormat = DateUtil.getDateFormat(0);
		// A stored invalid state takes precedence over the domain value.
		if (getInvalidState() != null)
			return getInvalidState();

		if (xmlSDF == null)
			return null;

		Date date = getDate();
		if (date == null) {
			if (getDomainData().getDate().isNil())
				return "";
			
			// Writable or configurable text with no '*' that still gives no Date, such as a month
			// of 13, is kept as invalid state, so isValid turns false; getData therefore has this
			// side effect.
			if((isWritable() ||  isConfigurable())
					&& 	getDomainData().getDate().getDate().indexOf('*') == -1
					&& getCategory() != BACNET_DATE_PATTERN_CATEGORY){
				setInvalidState(getDomainData().getDate().getDate());
				return getInvalidState();
			}
			else{
				// The pattern category keeps wildcards and special codes and is rendered by
				// BacnetDate.
				if(getCategory() == BACNET_DATE_PATTERN_CATEGORY){
					String domainDate = getDomainData().getDate().getDate();
					BacnetDate bacDate = new BacnetDate(domainDate);
					return bacDate.getAsString(0);
				}
				if(getDomainData().getDate().getDate().equalsIgnoreCase(UNSPECIFIED_VALUE))
					return getUnspecifiedString();
				return getDomainData().getDate().getDate(); // Domain Objects allows * for date.
			}
		}

		return dFormat.format(date);
	}

	/**
	 * @see DataTypeAccess#setDataInternal
	 */
	public boolean setDataInternal(String sData) {

		// Setting the same text as already stored returns false and leaves the invalid state and
		// modified flag untouched.
		if (getDomainData().getDate() != null && null != getDomainData().getDate().getDate()) {
			if (getDomainData().getDate().getDate().equals(sData)) {
				return false;
			}
		}
		getDomainData().setDate(sData);
		// Cleared before getData is called below, so the comparison uses the new value; getData
		// may set it again if the new text cannot be parsed.
		setInvalidState(null);
		updatePropMapping();
		if(getData().equals(getDefaultData()))	setModified(false);
		else 	setModified(true);
		
		return true;
	}

	/**
	 * String properties are not supported by a date .
	 * @see DataTypeAccess#getProp
	 */
	public String getProp() {
		return ""; // Must return empty string, not null.
	}	

	/**
	 * @see DataTypeAccess#getDomainObject
	 */
	public Object getDomainObject() {
		return getDomainData();
	}

	/**
	 * @see DateInterface#getDate
	 */
	public Date getDate() {
		// A nil date yields null before the string is inspected.
		if(getDomainData().getDate().isNil())
			return null;
		String sDate = null;
		
		if("".equals(getDomainData().getDate().getDate())){
			sDate = "";
		} else{
			// Drops the weekday by cutting at the last '.', leaving year.month.day.
			sDate = getDomainData().getDate().getDate().substring(
					0,
					getDomainData().getDate().getDate().lastIndexOf('.'));
		}
			Date date = null;

		try {
			if (sDate.indexOf('*') >= 0)
				return null;
			String[] parts = sDate.split("\\.");
			// Special month and day codes are checked only when all three parts are present; a
			// non-numeric part throws, is logged below and gives null.
			if (parts.length == 3) {
				int month = Integer.parseInt(parts[1]);
				if (month == 13 || month == 14)
					return null; // indicates non-specific month
				int day = Integer.parseInt(parts[2]);
				if (day == 32 || day == 33 || day == 34)
					return null; // indicates non-specific day
			}
			// SimpleDateFormat keeps mutable parsing state, so parses on the same instance are
			// serialized on this object.
			synchronized (this) { // thread-safe
				date = xmlSDF.parse(sDate);
			}
			return date;
		}
		catch (Exception ex) {
			logger.error("error parsing date!", ex);
		}
		return null;
	}

	/**
	 * @see DateInterface#setDate
	 */
	public void setDate(Date date) {
		if(date == null) return;
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int dayOfWeek = 0;
		// Calendar numbers SUNDAY as 1 through SATURDAY as 7; this maps them to Monday 1 through
		// Sunday 7, so MONDAY (2) becomes 1 and SUNDAY becomes 7.
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
			dayOfWeek = 7;
		else
			dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;

		// The text is the three formatted date parts plus the computed weekday, the same four-part
		// form isValid checks.
		setData(xmlSDF.format(date) + "." + dayOfWeek);
		setInvalidState(null);
	}

	/**
	 * @see java.lang.Object#clone
	 */
	public Object clone() throws CloneNotSupportedException {
		DateDataType clone = (DateDataType)super.clone();
		// Gives the clone its own formatter so the two objects do not share its mutable state.
		clone.xmlSDF = (SimpleDateFormat)xmlSDF.clone();
		return clone;
	}

	protected boolean allowCategory(int category) {
		switch (category) {
			case BACNET_DATE_PATTERN_CATEGORY:
			case BACNET_DATE_UNSPECIFIED_CATEGORY:
				return true;
			default:
				return false;
				
		}
	}

	public void setInvalidState(String invalidState) {
		this.invalidState = invalidState;
	}

	public String getInvalidState() {
		return invalidState;
	}
	
	public static String getUnspecifiedString(){
		return LangStringResources.getString("structdatatype.unspecifiedstring");
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.type.DataType#compareTo(com.rennovio.framework.type.DataType)
	 */
	public int compareTo(DataType compareTo) {
		int rc;
		if (compareTo instanceof DateDataType) {
			DateDataType that = (DateDataType)compareTo;
			// Reliability decides first; dates are compared only when it ties.
			rc = compareReliability(that);
			if (rc == 0) {
				// With a null and b set the result is 0 - 1 = -1; with both null it is 0.
				Date a = getDate();
				Date b = that.getDate();
				// getDate can return null for wildcard or nil dates; those sort before specific dates.
				if (a == null || b == null)
					rc = (a == null ? 0 : 1) - (b == null ? 0 : 1);
				else
					rc = a.compareTo(b);
			}
		}
		else {
			// Any other data type falls back to the base comparison.
			rc = super.compareTo(compareTo);
		}
		return rc;
	}
	
}
