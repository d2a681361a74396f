/*
 * Flags saying which time parts (hour, minute, second, fraction) are displayed and which may be
 * absent. Each flag is a Boolean, where null means unset. decode builds an instance from eight
 * booleans read in a fixed order, so decoded instances never have null flags. equals and hashCode
 * cover all eight flags, and toString skips the unset ones.
 */
package com.rennovio.domain.core;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;

public class TimeProp {
	private Boolean displayHour;
	private Boolean displayMinute;
	private Boolean displaySecond;
	private Boolean displayFractSecond;
	private Boolean allowNoHour;
	private Boolean allowNoMinute;
	private Boolean allowNoSecond;
	private Boolean allowNoFractSecond;
	

	/**
	 * Leaves every flag null, meaning unset.
	 */
	public TimeProp() {
		super();
	}

	/**
	 * Arguments follow the same order decode reads them in: the four display flags, then the four
	 * allow-no flags, each as hour, minute, second, fraction.
	 */
	public TimeProp(Boolean displayHour, Boolean displayMinute, Boolean displaySecond, Boolean displayFractSecond, Boolean allowNoHour, Boolean allowNoMinute, Boolean allowNoSecond, Boolean allowNoFractSecond) {
		super();
		this.displayHour = displayHour;
		this.displayMinute = displayMinute;
		this.displaySecond = displaySecond;
		this.displayFractSecond = displayFractSecond;
		this.allowNoHour = allowNoHour;
		this.allowNoMinute = allowNoMinute;
		this.allowNoSecond = allowNoSecond;
		this.allowNoFractSecond = allowNoFractSecond;
	}
	
	/**
	 * The primitive overloads box their argument, so the flag can never become null through them.
	 * A call with a boolean literal picks this overload, while setDisplayHour((Boolean) null)
	 * picks the boxed one and clears the flag.
	 */
	public void setDisplayHour(boolean displayHour) {
		this.displayHour = new Boolean(displayHour);
	}
	
	public void setDisplayMinute(boolean displayMinute) {
		this.displayMinute = new Boolean(displayMinute);
	}
	
	public void setDisplaySecond(boolean displaySecond) {
		this.displaySecond = new Boolean(displaySecond);
	}
	
	public void setDisplayFractSecond(boolean displayFractSecond) {
		this.displayFractSecond = new Boolean(displayFractSecond);
	}
	
	public void setAllowNoHour(boolean allowNoHour) {
		this.allowNoHour = new Boolean(allowNoHour);
	}

	public void setAllowNoMinute(boolean allowNoMinute) {
		this.allowNoMinute = new Boolean(allowNoMinute);
	}

	public void setAllowNoSecond(boolean allowNoSecond) {
		this.allowNoSecond = new Boolean(allowNoSecond);
	}

	public void setAllowNoFractSecond(boolean allowNoFractSecond) {
		this.allowNoFractSecond = new Boolean(allowNoFractSecond);
	}
	
	public Boolean getDisplayHour() {
		return displayHour;
	}

	/**
	 * The boxed setters store the argument as is, including null, which returns the flag to unset.
	 */
	public void setDisplayHour(Boolean displayHour) {
		this.displayHour = displayHour;
	}

	public void setDisplayMinute(Boolean displayMinute) {
		this.displayMinute = displayMinute;
	}

	public Boolean getDisplayMinute() {
		return displayMinute;
	}

	public void setDisplaySecond(Boolean displaySecond) {
		this.displaySecond = displaySecond;
	}

	public Boolean getDisplaySecond() {
		return displaySecond;
	}

	public void setDisplayFractSecond(Boolean displayFractSecond) {
		this.displayFractSecond = displayFractSecond;
	}

	public Boolean getDisplayFractSecond() {
		return displayFractSecond;
	}
	
	public void setAllowNoHour(Boolean allowNoHour) {
		this.allowNoHour = allowNoHour;
	}

	public Boolean getAllowNoHour() {
		return allowNoHour;
	}

	public void setAllowNoMinute(Boolean allowNoMinute) {
		this.allowNoMinute = allowNoMinute;
	}

	public Boolean getAllowNoMinute() {
		return allowNoMinute;
	}

	public void setAllowNoSecond(Boolean allowNoSecond) {
		this.allowNoSecond = allowNoSecond;
	}

	public Boolean getAllowNoSecond() {
		return allowNoSecond;
	}

	public void setAllowNoFractSecond(Boolean allowNoFractSecond) {
		this.allowNoFractSecond = allowNoFractSecond;
	}

	public Boolean getAllowNoFractSecond() {
		return allowNoFractSecond;
	}
	
	public boolean equals(Object thatObj) {
		if (thatObj instanceof TimeProp == false) {
			return false;
		}
		
		TimeProp that = (TimeProp) thatObj;
		// Each flag is compared null-safely, so unset is not the same as false. Example:
		// displayHour null against displayHour FALSE makes the instances unequal.
		return equals(this.displayHour, that.displayHour) 
            && equals(this.displayMinute, that.displayMinute) 
            && equals(this.displaySecond, that.displaySecond) 
            && equals(this.displayFractSecond, that.displayFractSecond) 
            && equals(this.allowNoHour, that.allowNoHour) 
            && equals(this.allowNoMinute, that.allowNoMinute) 
            && equals(this.allowNoSecond, that.allowNoSecond) 
            && equals(this.allowNoFractSecond, that.allowNoFractSecond); 
	}

	private boolean equals(Object thisObj, Object thatObj) {
		if (thisObj == null) {
			return thatObj == null;
		}
		
		return thisObj.equals(thatObj);
	}
	
	
	/**
	 * Reads eight booleans one after another, and each read advances the reader. The order fixes
	 * the layout: display hour, minute, second, fraction, then allow-no hour, minute, second,
	 * fraction. If a read throws BACnetException, the exception propagates and no TimeProp is
	 * built.
	 */
	public static TimeProp decode(BACnetReader in) throws BACnetException {
		boolean displayHour = in.readBooleanAP();
        boolean displayMinute= in.readBooleanAP();
        boolean displaySecond= in.readBooleanAP();
        boolean displayFractSecond= in.readBooleanAP();
        boolean allowNoHour= in.readBooleanAP();
        boolean allowNoMinute= in.readBooleanAP();
        boolean allowNoSecond= in.readBooleanAP();
        boolean allowNoFractSecond= in.readBooleanAP();
 
        return new TimeProp(displayHour,
				displayMinute,
				displaySecond,
				displayFractSecond,
				allowNoHour,
				allowNoMinute,
				allowNoSecond,
				allowNoFractSecond);
	}
	

	/**
	 * Fields are printed in alphabetical order rather than declaration order, and unset flags are
	 * skipped. Every entry except displaySecond adds a trailing separator. Example: with only
	 * allowNoHour true, the result is "TimeProp [allowNoHour=true, ]".
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TimeProp [");
		if (allowNoFractSecond != null) {
			builder.append("allowNoFractSecond=").append(allowNoFractSecond)
					.append(", ");
		}
		if (allowNoHour != null) {
			builder.append("allowNoHour=").append(allowNoHour).append(", ");
		}
		if (allowNoMinute != null) {
			builder.append("allowNoMinute=").append(allowNoMinute).append(", ");
		}
		if (allowNoSecond != null) {
			builder.append("allowNoSecond=").append(allowNoSecond).append(", ");
		}
		if (displayFractSecond != null) {
			builder.append("displayFractSecond=").append(displayFractSecond)
					.append(", ");
		}
		if (displayHour != null) {
			builder.append("displayHour=").append(displayHour).append(", ");
		}
		if (displayMinute != null) {
			builder.append("displayMinute=").append(displayMinute).append(", ");
		}
		if (displaySecond != null) {
			builder.append("displaySecond=").append(displaySecond);
		}
		builder.append("]");
		return builder.toString();
	}
	/**
	 * @return the hash code.
	 */
	public int hashCode(){
	    // Arrays.hashCode over the eight flags in declaration order; unset flags count as 0,
	    // matching equals treating null as a distinct value.
	    return java.util.Arrays.hashCode(new Object[] { displayHour, displayMinute, displaySecond, displayFractSecond,
	            allowNoHour, allowNoMinute, allowNoSecond, allowNoFractSecond });
	}
}
