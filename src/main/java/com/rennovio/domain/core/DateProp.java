/*
 * Holds eight display and allow-absent flags for a date value, filled by the constructors, by the
 * setters, or by decode reading them in order from a BACnetReader. Each flag is a Boolean that
 * stays null until it is set, so a no-argument instance has no flags at all. equals and hashCode
 * treat null as a value of its own, and toString prints only the flags that are set. Every flag
 * has two setters: one takes a primitive and boxes it, the other takes a Boolean that may be null.
 */
package com.rennovio.domain.core;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;

public class DateProp {

	/**
	 * The flags are boxed so that "not given" (null) differs from false; a default-constructed
	 * instance and one built from eight false values are not equal.
	 */
	private Boolean displayYear;
	private Boolean displayMonth;
    private Boolean displayDayMonth;
    private Boolean displayDayWeek;
    private Boolean allowNoYear;
    private Boolean allowNoMonth;
    private Boolean allowNoDayMonth;
    private Boolean allowNoDayWeek;
    
    
    /**
     * Leaves all eight flags null; toString of such an instance is "DateProp []".
     */
    public DateProp() {
	}
    
    /**
     * Autoboxes each primitive, so every flag of an instance built here is non-null.
     */
    public DateProp(boolean displayYear, boolean displayMonth, boolean displayDayMonth, boolean displayDayWeek, 
    		boolean allowNoYear, boolean allowNoMonth, boolean allowNoDayMonth, boolean allowNoDayWeek) {
    	this.displayYear = displayYear;
    	this.displayMonth = displayMonth;
    	this.displayDayMonth = displayDayMonth;
    	this.displayDayWeek = displayDayWeek;
    	this.allowNoYear = allowNoYear;
    	this.allowNoMonth = allowNoMonth;
    	this.allowNoDayMonth = allowNoDayMonth;
    	this.allowNoDayWeek = allowNoDayWeek;
	}

	/**
	 * A call with a primitive argument binds to this overload; a null literal can only bind to the
	 * Boolean overload further down, which stores it as is.
	 */
	public void setDisplayYear(boolean displayYear) {
		this.displayYear = Boolean.valueOf(displayYear);
	}
	
	public void setDisplayMonth(boolean displayMonth) {
    	this.displayMonth = Boolean.valueOf(displayMonth);
    }
	
    public void setDisplayDayMonth(boolean displayDayMonth) {
    	this.displayDayMonth = Boolean.valueOf(displayDayMonth);
    }
    
    public void setDisplayDayWeek(boolean displayDayWeek) {
    	this.displayDayWeek = Boolean.valueOf(displayDayWeek);
    }
    
    public void setAllowNoYear(boolean allowNoYear) {
    	this.allowNoYear = Boolean.valueOf(allowNoYear);
    }
    
    public void setAllowNoMonth(boolean allowNoMonth) {
    	this.allowNoMonth = Boolean.valueOf(allowNoMonth);
    }
    
    public void setAllowNoDayMonth(boolean allowNoDayMonth) {
    	this.allowNoDayMonth = Boolean.valueOf(allowNoDayMonth);
    }
    
    public void setAllowNoDayWeek(boolean allowNoDayWeek) {
    	this.allowNoDayWeek = Boolean.valueOf(allowNoDayWeek);
    }
    
	/**
	 * @return the displayYear
	 */
	public Boolean getDisplayYear() {
		return displayYear;
	}
	/**
	 * @param displayYear the displayYear to set
	 */
	public void setDisplayYear(Boolean displayYear) {
		// Accepts null, which returns the flag to the unset state that equals, hashCode and
		// toString all respect.
		this.displayYear = displayYear;
	}
	
	/**
	 * @return the displayMonth
	 */
	public Boolean getDisplayMonth() {
		return displayMonth;
	}
	/**
	 * @param displayMonth the displayMonth to set
	 */
	public void setDisplayMonth(Boolean displayMonth) {
		this.displayMonth = displayMonth;
	}
	
	/**
	 * @return the displayDayMonth
	 */
	public Boolean getDisplayDayMonth() {
		return displayDayMonth;
	}
	/**
	 * @param displayDayMonth the displayDayMonth to set
	 */
	public void setDisplayDayMonth(Boolean displayDayMonth) {
		this.displayDayMonth = displayDayMonth;
	}
	
	/**
	 * @return the displayDayWeek
	 */
	public Boolean getDisplayDayWeek() {
		return displayDayWeek;
	}
	/**
	 * @param displayDayWeek the displayDayWeek to set
	 */
	public void setDisplayDayWeek(Boolean displayDayWeek) {
		this.displayDayWeek = displayDayWeek;
	}
	
	/**
	 * @return the allowNoYear
	 */
	public Boolean getAllowNoYear() {
		return allowNoYear;
	}
	/**
	 * @param allowNoYear the allowNoYear to set
	 */
	public void setAllowNoYear(Boolean allowNoYear) {
		this.allowNoYear = allowNoYear;
	}
	
	/**
	 * @return the allowNoMonth
	 */
	public Boolean getAllowNoMonth() {
		return allowNoMonth;
	}
	/**
	 * @param allowNoMonth the allowNoMonth to set
	 */
	public void setAllowNoMonth(Boolean allowNoMonth) {
		this.allowNoMonth = allowNoMonth;
	}
	
	/**
	 * @return the allowNoDayMonth
	 */
	public Boolean getAllowNoDayMonth() {
		return allowNoDayMonth;
	}
	/**
	 * @param allowNoDayMonth the allowNoDayMonth to set
	 */
	public void setAllowNoDayMonth(Boolean allowNoDayMonth) {
		this.allowNoDayMonth = allowNoDayMonth;
	}
	
	/**
	 * @return the allowNoDayWeek
	 */
	public Boolean getAllowNoDayWeek() {
		return allowNoDayWeek;
	}
	/**
	 * @param allowNoDayWeek the allowNoDayWeek to set
	 */
	public void setAllowNoDayWeek(Boolean allowNoDayWeek) {
		this.allowNoDayWeek = allowNoDayWeek;
	}	
	
	@Override
	public boolean equals(Object other) {
		// Any non-DateProp, including null, is unequal without further checks.
		if (other instanceof DateProp) {
			DateProp that = (DateProp) other;
			// Flags are compared pairwise with the null-safe helper, so two null flags match and a
			// null flag never matches true or false.
			return equals(this.displayYear, that.displayYear)
				&& equals(this.displayMonth, that.displayMonth)
				&& equals(this.displayDayMonth, that.displayDayMonth)
				&& equals(this.displayDayWeek, that.displayDayWeek)
				&& equals(this.allowNoYear, that.allowNoYear)
				&& equals(this.allowNoMonth, that.allowNoMonth)
				&& equals(this.allowNoDayMonth, that.allowNoDayMonth)
				&& equals(this.allowNoDayWeek, that.allowNoDayWeek);
		}
		return false;
	}
	
	/**
	 * Null-safe comparison: equal when both are null, otherwise delegated to a.equals(b).
	 */
	private boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
	
	public static DateProp decode(BACnetReader reader) throws BACnetException {
		// The eight booleans are read in this fixed order, so the order on the wire decides which
		// flag each value lands in; reordering these lines would assign values to the wrong flags.
		boolean displayYear = reader.readBooleanAP();
		boolean displayMonth = reader.readBooleanAP();
		boolean displayDayMonth = reader.readBooleanAP();
		boolean displayDayWeek = reader.readBooleanAP();
		boolean allowNoYear = reader.readBooleanAP();
		boolean allowNoMonth = reader.readBooleanAP();
		boolean allowNoDayMonth = reader.readBooleanAP();
		boolean allowNoDayWeek = reader.readBooleanAP();
		
		// Passes the locals to the eight-argument constructor in its parameter order, which is the
		// same as the read order.
		return new DateProp(displayYear, displayMonth, displayDayMonth, displayDayWeek, 
				allowNoYear, allowNoMonth, allowNoDayMonth, allowNoDayWeek);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DateProp [");
		// Only non-null flags are printed, in a fixed order that starts with the allow flags; e.g.
		// allowNoYear=true and displayYear=false with the rest null gives "DateProp
		// [allowNoYear=true, displayYear=false]".
		if (allowNoDayMonth != null) {
			builder.append("allowNoDayMonth=").append(allowNoDayMonth).append(", ");
		}
		if (allowNoDayWeek != null) {
			builder.append("allowNoDayWeek=").append(allowNoDayWeek).append(", ");
		}
		if (allowNoMonth != null) {
			builder.append("allowNoMonth=").append(allowNoMonth).append(", ");
		}
		if (allowNoYear != null) {
			builder.append("allowNoYear=").append(allowNoYear).append(", ");
		}
		if (displayDayMonth != null) {
			builder.append("displayDayMonth=").append(displayDayMonth).append(", ");
		}
		if (displayDayWeek != null) {
			builder.append("displayDayWeek=").append(displayDayWeek).append(", ");
		}
		if (displayMonth != null) {
			builder.append("displayMonth=").append(displayMonth).append(", ");
		}
		if (displayYear != null) {
			builder.append("displayYear=").append(displayYear);
		}
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Hash over the same flags that equals compares.
	 */
	@Override
	public int hashCode() {
		// Arrays.hashCode gives null elements a hash of 0, so unset flags still contribute a fixed
		// value.
		return java.util.Arrays.hashCode(new Object[] { displayYear, displayMonth, displayDayMonth, displayDayWeek,
				allowNoYear, allowNoMonth, allowNoDayMonth, allowNoDayWeek });
	}
	
}
