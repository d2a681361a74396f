/*
 * Carries the result of a trend query, and the nested Encoder moves it to and from a BACnet
 * stream. The result is either a sample list with an identifier, an analog or discrete flag and a
 * units string, or only an error message. Success values come from the public constructor and
 * error values come from fromErrorMessage. The two forms differ only in errorString, which is
 * empty on success and non-empty on error. Both forms share one wire layout, so the decoder reads
 * every field and then picks the form from the error string.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.trend;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.List;

public class TrendResponse {
	private final boolean isAnalog;
	private final BACnetEncodableList<TrendSample> trendSamples;
	private final String uniqueIdentifier;
	private final String units;
	private final String errorString;

	/**
	 * Rejects a null or empty identifier, a null sample list or null units, while an empty list
	 * and empty units are accepted. The samples are wrapped in a new BACnetEncodableList, on which
	 * encodeInternal later calls encode.
	 */
	public TrendResponse(final String uniqueIdentifier, final List<TrendSample> trendSamples,
			final boolean isAnalog, final String units) {
		if (uniqueIdentifier == null || uniqueIdentifier.length() == 0 || trendSamples == null
				|| units == null ) {
			throw new IllegalArgumentException("Invalid data in TrendResponse.");
		}

		this.uniqueIdentifier = uniqueIdentifier;
		this.trendSamples = new BACnetEncodableList<TrendSample>(trendSamples);
		this.isAnalog = isAnalog;
		this.units = units;
		this.errorString = ""; //no error
	}
	
	/**
	 * Error form: the identifier and units are empty strings and the sample list is empty rather
	 * than null, so encodeInternal has a value to write for every field.
	 */
	private TrendResponse(final String errorMessage) {
		uniqueIdentifier = "";
		this.trendSamples = new BACnetEncodableList<TrendSample>();
		isAnalog = false;
		this.units = "";
		this.errorString = errorMessage;
	}
	
	public static TrendResponse fromErrorMessage(final String errorMessage) {
		if ((errorMessage == null) || (errorMessage.length() == 0)) {
			throw new IllegalArgumentException("Invalid data in errorString.");
		}
		
		return new TrendResponse(errorMessage);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		final TrendResponse other = (TrendResponse) obj;

		if (isAnalog != other.isAnalog)
			return false;
		if (trendSamples == null) {
			if (other.trendSamples != null)
				return false;
		} else if (!trendSamples.equals(other.trendSamples))
			return false;
		if (uniqueIdentifier == null) {
			if (other.uniqueIdentifier != null)
				return false;
		} else if (!uniqueIdentifier.equals(other.uniqueIdentifier))
			return false;
		if (units == null) {
			if (other.units != null)
				return false;
		} else if (!units.equals(other.units))
			return false;
		if (errorString == null) {
			if (other.errorString != null)
				return false;
		} else if (!errorString.equals(other.errorString))
			return false;
		return true;
	}

	/**
	 * Returns the internal list itself, not a copy.
	 */
	public List<TrendSample> getTrendSamples() {
		return trendSamples;
	}

	public String getUnits() {
		return units;
	}

	public String getUniqueIdentifier() {
		return uniqueIdentifier;
	}
	
	public String getErrorString() {
		return errorString;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (isAnalog ? 1231 : 1237);
		result = prime * result + (trendSamples == null ? 0 : trendSamples.hashCode());
		result = prime * result + (uniqueIdentifier == null ? 0 : uniqueIdentifier.hashCode());
		result = prime * result + (units == null ? 0 : units.hashCode());
		result = prime * result + (errorString == null ? 0 : errorString.hashCode());
		return result;
	}

	public boolean isAnalog() {
		return isAnalog;
	}

	public boolean isDiscrete() {
		return !isAnalog();
	}

	public static class Encoder extends BACnetEncoder<TrendResponse> {
		public static final Encoder INSTANCE = new Encoder();
		private static final short TREND_SAMPLES_LIST_TAG = 0;

		@Override
		protected TrendResponse decodeInternal(final BACnetReader reader) throws BACnetException {
			final String uniqueIdentifier = reader.readStringAP();
			// The samples are enclosed in opening and closing context tag 0. The read order must
			// match encodeInternal field by field.
			reader.readOpenCS(TREND_SAMPLES_LIST_TAG);
			final BACnetEncodableList<TrendSample> trendSamples = BACnetEncodableList.decode(reader,
					TrendSample.Encoder.INSTANCE);
			reader.readCloseCS(TREND_SAMPLES_LIST_TAG);
			final boolean isAnalog = reader.readBooleanAP();
			final String units = reader.readStringAP();
			final String errorString = reader.readStringAP();
			
			// Example: an error response is encoded with an empty identifier and no samples. On
			// decode, the non-empty error string selects fromErrorMessage and those other fields
			// are dropped, which also keeps the empty identifier away from the public constructor,
			// which would reject it.
			if ((errorString != null) && (!errorString.isEmpty())) {
				return TrendResponse.fromErrorMessage(errorString);
			}
			
			return new TrendResponse(uniqueIdentifier, trendSamples, isAnalog, units);
		}

		@Override
		protected void encodeInternal(final TrendResponse trendHistory, final BACnetWriter writer) {
			writer.writeStringAP(trendHistory.uniqueIdentifier);
			writer.writeOpenCS(TREND_SAMPLES_LIST_TAG);
			trendHistory.trendSamples.encode(writer, TrendSample.Encoder.INSTANCE);
			writer.writeCloseCS(TREND_SAMPLES_LIST_TAG);
			writer.writeBooleanAP(trendHistory.isAnalog);
			writer.writeStringAP(trendHistory.units);
			writer.writeStringAP(trendHistory.errorString);
		}
	}
}
