package com.rennovio.domain.sharedrep;

import com.rennovio.domain.core.Data;

/**
 * Wraps a Data value, such as the value before or after an audited change.
 */
public class DataWrapper {
	private Data data;

	public DataWrapper() {
	}

	public DataWrapper(Data data) {
		this.data = data;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DataWrapper)) {
			return false;
		}
		DataWrapper other = (DataWrapper) obj;
		// A null wrapper value equals only another null value.
		return data == null ? other.data == null : data.equals(other.data);
	}

	public int hashCode() {
		// A null value hashes to 0, which keeps hashCode consistent with equals.
		return data == null ? 0 : data.hashCode();
	}
}
