/*
 * Carries a site version string and moves it to and from a BACnet stream as a single AP string.
 * equals and hashCode are based on that one value, and both handle a null version.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.siteinfo;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

public class SiteVersionResponse {

	private final String siteVersion;

	public SiteVersionResponse(String siteVersion) {
		this.siteVersion = siteVersion;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (obj == null) { return false; }
		if (getClass() != obj.getClass()) { return false; }
		SiteVersionResponse other = (SiteVersionResponse) obj;
		if (siteVersion == null) {
			if (other.siteVersion != null) { return false; }
		} else if (!siteVersion.equals(other.siteVersion)) { return false; }
		return true;
	}

	public String getSiteVersion() {
		return this.siteVersion;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null version hashes to 31*1+0 = 31, and two null versions compare equal through the
		// null branch in equals.
		result = prime * result + ((siteVersion == null) ? 0 : siteVersion.hashCode());
		return result;
	}

	public static class Encoder extends BACnetEncoder<SiteVersionResponse> {

		/**
		 * The Encoder has no fields, so this single instance can be shared.
		 */
		public static final SiteVersionResponse.Encoder INSTANCE = new SiteVersionResponse.Encoder();

		@Override
		protected SiteVersionResponse decodeInternal(BACnetReader reader) throws BACnetException {
			String siteVersion = reader.readStringAP();
			return new SiteVersionResponse(siteVersion);
		}

		@Override
		protected void encodeInternal(SiteVersionResponse siteVersionResponse, BACnetWriter writer) {
			// Written exactly as decodeInternal reads it: one AP string and nothing else.
			writer.writeStringAP(siteVersionResponse.siteVersion);
		}

	}

}
