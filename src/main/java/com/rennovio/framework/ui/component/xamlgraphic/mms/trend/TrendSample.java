/*
 * Represents one point of a trend: a display value string, its timestamp, the raw float reading
 * and a status id. A nested Encoder gives its BACnet wire form, which TrendResponse uses for each
 * entry of its sample list. The constructor rejects missing fields and truncates the timestamp to
 * whole seconds, and equals and hashCode cover all four fields. The Encoder writes the value, the
 * date-time and the raw float, then the status id under context tag isReliableTag, and decodes in
 * the same order.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.trend;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.framework.ui.component.xamlgraphic.mms.BACnetDateTimeEncoder;

import java.util.Calendar;

public class TrendSample {
	/**
	 * Context tag number for the signed status id; encode and decode both use it, so changing it
	 * changes the wire format in both directions.
	 */
	static short isReliableTag = 1;
	private final Calendar dateTime;
	private final float rawValue;
	private final String value;
	private final Integer statusId;

	/**
	 * Throws IllegalArgumentException on a null or empty value, a null dateTime or a null
	 * statusId; a NaN or infinite rawValue is accepted. The passed Calendar is stored as is, and
	 * its milliseconds are cleared in place.
	 */
	public TrendSample(final String value, final Calendar dateTime, final float rawValue, final Integer statusId) {
		if (value == null || value.length() == 0 || dateTime == null || statusId == null) {
			throw new IllegalArgumentException("Invalid data in TrendSample.");
		}

		dateTime.set(Calendar.MILLISECOND, 0);
		this.value = value;
		this.dateTime = dateTime;
		this.rawValue = rawValue;
		this.statusId = statusId;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		final TrendSample other = (TrendSample) obj;

		if (dateTime == null) {
			if (other.dateTime != null)
				return false;
		} else if (!dateTime.equals(other.dateTime))
			return false;
		// Floats are compared by bit pattern, so NaN equals NaN here while 0.0f and -0.0f are
		// unequal, consistent with hashCode.
		if (Float.floatToIntBits(rawValue) != Float.floatToIntBits(other.rawValue))
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		if (statusId == null) {
			if (other.statusId != null)
				return false;
		} else if (!statusId.equals(other.statusId))
			return false;
		return true;
	}

	public Calendar getDateTime() {
		return dateTime;
	}

	public float getRawValue() {
		return rawValue;
	}

	public String getValue() {
		return value;
	}

	public Integer getStatusId() {
		return statusId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (dateTime == null ? 0 : dateTime.hashCode());
		result = prime * result + Float.floatToIntBits(rawValue);
		result = prime * result + (value == null ? 0 : value.hashCode());
		result = prime * result + (statusId == null ? 0 : statusId.hashCode());
		return result;
	}

	public static class Encoder extends BACnetEncoder<TrendSample> {
		public static final Encoder INSTANCE = new Encoder();

		@Override
		protected TrendSample decodeInternal(final BACnetReader reader) throws BACnetException {
			final String value = reader.readStringAP();
			final Calendar dateTime = BACnetDateTimeEncoder.INSTANCE.decode(reader);
			final float rawValue = reader.readRealAP();
			final Integer statusId = reader.readSignedCS(isReliableTag);
			return new TrendSample(value, dateTime, rawValue, statusId);
		}

		@Override
		protected void encodeInternal(final TrendSample trendHistorySample, final BACnetWriter writer) {
			writer.writeStringAP(trendHistorySample.value);
			BACnetDateTimeEncoder.INSTANCE.encode(trendHistorySample.dateTime, writer);
			writer.writeRealAP(trendHistorySample.rawValue);
			writer.writeSignedCS(isReliableTag, trendHistorySample.statusId);
		}
	}
}
