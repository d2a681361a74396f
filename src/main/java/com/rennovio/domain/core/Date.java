/*
 * Holds a date as a string on a TypePointer whose nil flag tracks whether that string is null:
 * setDate(null) marks it nil and getDate then returns null, while any other string clears nil.
 * equals compares the getDate results of two Date objects.
 */
package com.rennovio.domain.core;

public class Date extends TypePointer {

	private String date = "";

	private Integer nil;

	/** Empty Ctor */
	public Date() {
		super();
	}

	public String getDate() {
		if (isNil()) {
			return null;
		} else {
			return date;
		}
	}

	public void setDate(final String date) {
		if (null == date) {
			setNil(true);
		} else {
			setNil(false);
		}
		this.date = date;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object object) {
		if (object instanceof Date) {
			final Date inputDate = (Date) object;
			// Goes through getDate, so a nil Date is compared as null.
			return equals(getDate(), inputDate.getDate());
		} else {
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("Date [date=").append(date).append(", nil=").append(nil)
				.append("]");
		return builder.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
