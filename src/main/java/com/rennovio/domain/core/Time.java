/*
 * Time text that can be nil. A new Time starts nil, setTime marks it nil exactly when given null,
 * and getTime returns null while nil, whatever text is stored.
 */
package com.rennovio.domain.core;

public class Time extends TypePointer {
		private String time = "";

		public Time() {
			super();
			setNil(true);
		}

		public String getTime() {
			if (isNil()) {
				return null;
			} else {
				return time;
			}
		}

		public void setTime(String time) {
			
			if (time == null) {
				setNil(true);
			} else {
				setNil(false);
			}

			this.time = time;
		}
		
		public boolean equals(Object thatObj) {
			if (thatObj instanceof Time == false) {
				return false;
			}
			Time that = (Time) thatObj;
			// Comparing getTime rather than the field makes two nil instances equal even if their
			// stored text differs.
			return equals(this.getTime(), that.getTime());
		}


		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("Time [");
			// Uses the raw field, so a new Time prints "time=" even though getTime returns null.
			builder.append("time=").append(time);
			builder.append("]");
			return builder.toString();
		}
		/**
		 * @return the hash code.
		 */
		public int hashCode(){
		    return super.hashCode();
		}
	}
