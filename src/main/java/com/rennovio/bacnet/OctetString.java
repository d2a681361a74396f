/*
 * Holds a byte sequence behind copies. The constructor and getBytes each clone the array, and null
 * input becomes an empty sequence.
 */
package com.rennovio.bacnet;

import java.util.Arrays;

/**
 * BACnet octet string: an uninterpreted sequence of bytes.
 */
public final class OctetString {
	private final byte[] bytes;

	public OctetString(byte[] bytes) {
		this.bytes = bytes == null ? new byte[0] : bytes.clone();
	}

	public byte[] getBytes() {
		return bytes.clone();
	}

	public int getLength() {
		return bytes.length;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof OctetString && Arrays.equals(bytes, ((OctetString) obj).bytes);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(bytes);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("0x");
		for (byte b : bytes) {
			// Each byte prints as two uppercase hex digits; for example, bytes 10 and -1 give
			// 0x0AFF.
			sb.append(String.format("%1$02X", b));
		}
		return sb.toString();
	}
}
