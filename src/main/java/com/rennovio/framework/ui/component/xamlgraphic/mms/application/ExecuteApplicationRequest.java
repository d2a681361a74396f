/*
 * Carries the name of an application to run as an immutable request. The nested Encoder converts
 * it to and from a single application-tagged BACnet string. decodeInternal reads exactly one
 * string and wraps it, and encodeInternal writes the field back, so a round trip yields an equal
 * object.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.application;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

public class ExecuteApplicationRequest {
	private final String app;

	public ExecuteApplicationRequest(String app) {
		this.app = app;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing classes exactly, not with instanceof, means a subclass instance is never equal
		// to a plain request holding the same name.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ExecuteApplicationRequest other = (ExecuteApplicationRequest) obj;
		if (app == null) {
			if (other.app != null) {
				return false;
			}
		} else if (!app.equals(other.app)) {
			return false;
		}
		return true;
	}

	public String getApp() {
		return app;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((app == null) ? 0 : app.hashCode());
		return result;
	}

	public static class Encoder extends BACnetEncoder<ExecuteApplicationRequest> {
		public static final Encoder INSTANCE = new Encoder();

		@Override
		protected ExecuteApplicationRequest decodeInternal(BACnetReader reader)
				throws BACnetException {
			String app = reader.readStringAP();
			return new ExecuteApplicationRequest(app);
		}

		@Override
		protected void encodeInternal(ExecuteApplicationRequest obj, BACnetWriter writer) {
			writer.writeStringAP(obj.app);
		}
	}
}
