/*
 * Immutable pair of a display string and an arbitrary value, compared and hashed on both fields;
 * toString yields only the display string.
 */
package com.rennovio.framework.type;

public class Option {

    private final String displayValue;
    private final Object value;

    public Option(String displayValue, Object value) {
        this.displayValue = displayValue;
        this.value = value;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Combines both fields with the usual 31 multiplier, a null field counting as 0; with both
     * null the result is 31 * (31 * 1 + 0) + 0 = 961.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((displayValue == null) ? 0 : displayValue.hashCode());
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so an instance of a subclass never equals a plain Option
        // even when its fields are equal.
        if (getClass() != obj.getClass())
            return false;
        Option other = (Option) obj;
        if (displayValue == null) {
            if (other.displayValue != null)
                return false;
        } else if (!displayValue.equals(other.displayValue))
            return false;
        if (value == null) {
            if (other.value != null)
                return false;
        } else if (!value.equals(other.value))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return displayValue;
    }
}
