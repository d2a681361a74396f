/*
 * Holds a request for the trend history of one reference string between two timestamps, and the
 * nested Encoder turns it into a BACnet byte stream and back. The constructor rejects missing data
 * and clears the millisecond field of both Calendars, so two requests whose times differ only in
 * milliseconds compare equal in equals and hashCode. The Encoder writes the reference first, then
 * the start date-time, then the end date-time, and reads them back in that same order.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.trend;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.framework.ui.component.xamlgraphic.mms.BACnetDateTimeEncoder;

import java.util.Calendar;

public class TrendRequest {
	private final Calendar endDateTime;
	private final String reference;
	private final Calendar startDateTime;

	/**
	 * Throws IllegalArgumentException on a null or empty reference or on a null Calendar; it does
	 * not check that start comes before end. Both Calendars are stored as given, not copied, so
	 * the millisecond truncation below also changes the caller's own objects.
	 */
	public TrendRequest(final String reference, final Calendar startDateTime, final Calendar endDateTime) {
		if (reference == null || reference.length() == 0 || startDateTime == null || endDateTime == null) {
			throw new IllegalArgumentException("Invalid data in TrendRequest.");
		}

		this.reference = reference;

		startDateTime.set(Calendar.MILLISECOND, 0);
		endDateTime.set(Calendar.MILLISECOND, 0);

		this.startDateTime = startDateTime;
		this.endDateTime = endDateTime;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		final TrendRequest other = (TrendRequest) obj;

		if (endDateTime == null) {
			if (other.endDateTime != null)
				return false;
		} else if (!endDateTime.equals(other.endDateTime))
			return false;
		if (reference == null) {
			if (other.reference != null)
				return false;
		} else if (!reference.equals(other.reference))
			return false;
		if (startDateTime == null) {
			if (other.startDateTime != null)
				return false;
		} else if (!startDateTime.equals(other.startDateTime))
			return false;
		return true;
	}

	public Calendar getEndDateTime() {
		return endDateTime;
	}

	public String getReference() {
		return reference;
	}

	public Calendar getStartDateTime() {
		return startDateTime;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (endDateTime == null ? 0 : endDateTime.hashCode());
		result = prime * result + (reference == null ? 0 : reference.hashCode());
		result = prime * result + (startDateTime == null ? 0 : startDateTime.hashCode());
		return result;
	}

	public static class Encoder extends BACnetEncoder<TrendRequest> {
		public static final Encoder INSTANCE = new Encoder();

		@Override
		protected TrendRequest decodeInternal(final BACnetReader reader) throws BACnetException {
			final String reference = reader.readStringAP();
			final Calendar startDateTime = BACnetDateTimeEncoder.INSTANCE.decode(reader);
			final Calendar endDateTime = BACnetDateTimeEncoder.INSTANCE.decode(reader);
			return new TrendRequest(reference, startDateTime, endDateTime);
		}

		@Override
		protected void encodeInternal(final TrendRequest trendRequest, final BACnetWriter writer) {
			writer.writeStringAP(trendRequest.reference);
			BACnetDateTimeEncoder.INSTANCE.encode(trendRequest.startDateTime, writer);
			BACnetDateTimeEncoder.INSTANCE.encode(trendRequest.endDateTime, writer);
		}
	}
}
