/*
 * Holds one alias string as a request and moves it to and from the BACnet wire as a single
 * application-tagged string through the nested Encoder. Equality and hash depend only on that
 * string, with null treated as a value of its own. Two requests with the same alias, or both with
 * null, therefore compare equal and hash alike.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.alias;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

public class AliasRequest {
	private String alias;

	public AliasRequest(String aAlias) {
		alias = aAlias;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		AliasRequest other = (AliasRequest) obj;
		if (alias == null) {
			if (other.alias != null) {
				return false;
			}
		} else if (!alias.equals(other.alias)) {
			return false;
		}
		return true;
	}

	public String getAlias() {
		return alias;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((alias == null) ? 0 : alias.hashCode());
		return result;
	}

	public static class Encoder extends BACnetEncoder<AliasRequest> {
		/**
		 * The nested class declares no fields of its own, so this one shared instance can serve
		 * both encoding and decoding.
		 */
		public static final Encoder INSTANCE = new Encoder();

		@Override
		protected AliasRequest decodeInternal(BACnetReader reader) throws BACnetException {
			String alias = reader.readStringAP();
			return new AliasRequest(alias);
		}

		@Override
		protected void encodeInternal(AliasRequest request, BACnetWriter writer) {
			writer.writeStringAP(request.alias);
		}
	}
}
