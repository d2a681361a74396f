/*
 * Wraps a site's Calendar time for transport and leaves the date and time encoding to
 * BACnetDateTimeEncoder. Both decodeInternal and encodeInternal call that encoder, so the wire
 * format is whatever it defines.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.siteinfo;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.framework.ui.component.xamlgraphic.mms.BACnetDateTimeEncoder;

import java.util.Calendar;

public class SiteTimeResponse {

	private final Calendar siteTime;

	public SiteTimeResponse(Calendar siteTime) {
		this.siteTime = siteTime;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (obj == null) { return false; }
		if (getClass() != obj.getClass()) { return false; }
		SiteTimeResponse other = (SiteTimeResponse) obj;
		// Calendar.equals compares both the instant and the calendar settings such as time zone,
		// so two calendars at the same moment in different zones are not equal.
		if (siteTime == null) {
			if (other.siteTime != null) { return false; }
		} else if (!siteTime.equals(other.siteTime)) { return false; }
		return true;
	}

	public Calendar getSiteTime() {
		return this.siteTime;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null time hashes to 31*1+0 = 31.
		result = prime * result + ((siteTime == null) ? 0 : siteTime.hashCode());
		return result;
	}

	public static class Encoder extends BACnetEncoder<SiteTimeResponse> {

		/**
		 * The Encoder has no fields, so this one instance can be shared by every message.
		 */
		public static final Encoder INSTANCE = new SiteTimeResponse.Encoder();

		@Override
		protected SiteTimeResponse decodeInternal(BACnetReader reader) throws BACnetException {
			Calendar cal = BACnetDateTimeEncoder.INSTANCE.decode(reader);
			return new SiteTimeResponse(cal);
		}

		@Override
		protected void encodeInternal(SiteTimeResponse siteTimeResponse, BACnetWriter writer) {
			BACnetDateTimeEncoder.INSTANCE.encode(siteTimeResponse.siteTime, writer);
		}

	}
}
