package com.rennovio.domain.security;

/**
 * The access of one hour (0 to 23) of a user's time sheet: a string with one '1' (access) or '0'
 * (no access) character per slot of the hour.
 */
public class HourSet implements Cloneable {
	private int hour;
	private String access;

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public String getAccess() {
		return access;
	}

	public void setAccess(String access) {
		this.access = access;
	}

	/**
	 * A shallow copy is enough, because hour is a primitive and access is an immutable String.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public boolean equals(Object object) {
		if (object instanceof HourSet) {
			HourSet other = (HourSet) object;
			// Two sets are equal only when both the hour and the access string match.
			return hour == other.hour && DomainUtil.equals(access, other.access);
		}
		return false;
	}

	public int hashCode() {
		// Built from the same two fields as equals, so equal sets give equal hash codes. A null
		// access adds 0.
		return 31 * hour + (access == null ? 0 : access.hashCode());
	}
}
