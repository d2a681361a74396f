/*
 * Holds eight immutable switches for the hour, minutes, seconds and fractional seconds of a time
 * value. For each part, one switch says whether it is shown and one says whether it may be left
 * blank. The flags are fixed in the constructor, read through getters, and compared by value in
 * equals and hashCode, so two instances with the same eight flags behave alike as map keys or set
 * members.
 */
package com.rennovio.domain.displaydata;

public class TimeFlags {

    private final boolean allowBlankFractionSeconds;
    private final boolean allowBlankHour;
    private final boolean allowBlankMinutes;
    private final boolean allowBlankSeconds;
    private final boolean displayFractionSeconds;
    private final boolean displayHour;
    private final boolean displayMinutes;
    private final boolean displaySeconds;

    /**
     * Argument order differs from field order: the four display flags come first, then the four
     * blank flags. displayFullSeconds feeds displayFractionSeconds, and each allowEmpty argument
     * feeds the matching allowBlank field.
     */
    public TimeFlags(boolean displayHour, boolean displayMinutes, boolean displaySeconds, boolean displayFullSeconds,
			boolean allowEmptyHour, boolean allowEmptyMinutes, boolean allowEmptySeconds,
			boolean allowEmptyFullSeconds) {
		super();
		this.displayHour = displayHour;
		this.displayMinutes = displayMinutes;
		this.displaySeconds = displaySeconds;
		this.displayFractionSeconds = displayFullSeconds;
		this.allowBlankHour = allowEmptyHour;
		this.allowBlankMinutes = allowEmptyMinutes;
		this.allowBlankSeconds = allowEmptySeconds;
		this.allowBlankFractionSeconds = allowEmptyFullSeconds;
	}

	public boolean isAllowBlankFractionSeconds() {
        return allowBlankFractionSeconds;
    }

    public boolean isAllowBlankHour() {
        return allowBlankHour;
    }

    public boolean isAllowBlankMinutes() {
        return allowBlankMinutes;
    }

    public boolean isAllowBlankSeconds() {
        return allowBlankSeconds;
    }

    public boolean isDisplayFractionSeconds() {
        return displayFractionSeconds;
    }

    public boolean isDisplayHour() {
        return displayHour;
    }

    public boolean isDisplayMinutes() {
        return displayMinutes;
    }

    public boolean isDisplaySeconds() {
        return displaySeconds;
    }
    
	/**
	 * Folds each flag into a running product with multiplier 31, using 1231 for true and 1237 for
	 * false (the values Boolean.hashCode uses). It walks the fields in the same order equals
	 * compares them, so equal instances always hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (allowBlankFractionSeconds ? 1231 : 1237);
		result = prime * result + (allowBlankHour ? 1231 : 1237);
		result = prime * result + (allowBlankMinutes ? 1231 : 1237);
		result = prime * result + (allowBlankSeconds ? 1231 : 1237);
		result = prime * result + (displayFractionSeconds ? 1231 : 1237);
		result = prime * result + (displayHour ? 1231 : 1237);
		result = prime * result + (displayMinutes ? 1231 : 1237);
		result = prime * result + (displaySeconds ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass rather than instanceof means a subclass instance never equals a plain
		// TimeFlags, even with identical flags.
		if (getClass() != obj.getClass())
			return false;
		TimeFlags other = (TimeFlags) obj;
		if (allowBlankFractionSeconds != other.allowBlankFractionSeconds)
			return false;
		if (allowBlankHour != other.allowBlankHour)
			return false;
		if (allowBlankMinutes != other.allowBlankMinutes)
			return false;
		if (allowBlankSeconds != other.allowBlankSeconds)
			return false;
		if (displayFractionSeconds != other.displayFractionSeconds)
			return false;
		if (displayHour != other.displayHour)
			return false;
		if (displayMinutes != other.displayMinutes)
			return false;
		if (displaySeconds != other.displaySeconds)
			return false;
		return true;
	}
}
