package com.rennovio.bacnet;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

/**
 * A BACnet bit string is a count of unused trailing bits plus the bytes that hold the bits.
 */
public class BitString {

	public static final BitString empty = new BitString(0);

	private byte unusedBits;
	private byte[] bytes;

	/**
	 * Bit 0 is the most significant bit of the first byte.
	 */
	private final static byte[] bitMasks = new byte[] { (byte) 0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01 };

	/**
	 * Immutable.
	 */
	public BitString(int nUnusedBits, byte... bytesValue){

		if (bytesValue == null) {
			throw new IllegalArgumentException("bytes can not be null");
		} else if (nUnusedBits > 7) {
			throw new IllegalArgumentException("unusedBits must be 0-7");
		} else {
			this.unusedBits = (byte) nUnusedBits;
			// The input array is cloned so that the caller cannot change this instance afterwards.
			this.bytes = bytesValue.clone();
		}
	}

	/**
	 * Immutable.
	 */
	public BitString(byte unusedBits, byte... bytes) {
		if (bytes == null) {
			throw new IllegalArgumentException("bytes can not be null");
		} else if (unusedBits > 7) {
			throw new IllegalArgumentException("unusedBits must be 0-7");
		} else {
			this.unusedBits = unusedBits;
			this.bytes = bytes.clone();
		}
	}

	/**
	 * Returns a clone of the underlying byte array.
	 */
	public byte[] getBytes() {
		return this.bytes.clone();
	}

	/**
	 * Returns the boolean value at the given bit index.
	 *
	 * @throws IndexOutOfBoundsException	if the index is beyond the underlying bytes
	 */
	public boolean get(int index) {
		// For example, index 10 reads byte 1 with mask 0x20.
		byte byteIndex = (byte) (index % 8);
		byte mask = bitMasks[byteIndex];

		int iByteNumber = index / 8;

		return (this.bytes[iByteNumber] & mask) != 0;
	}

	/**
	 * Returns the number of unused bits.
	 */
	public byte getUnusedBits() {
		return unusedBits;
	}

	@Override
	public boolean equals(Object o) {

		if (o == null) {
			return false;
		} else if (!(o instanceof BitString)) {
			return false;
		}

		BitString rhs = (BitString) o;

		if (this.unusedBits != rhs.unusedBits) {
			return false;
		} else if (this.bytes.length != rhs.bytes.length) {
			return false;
		} else {
			for (int i = 0; i < this.bytes.length; i++) {
				if (this.bytes[i] != rhs.bytes[i]) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		/*
		 * Up to 7 bytes the actual data is used to generate the hash; after that a different algorithm is used.
		 */

		if (this.bytes.length == 0) {
			return Byte.valueOf(this.unusedBits).hashCode();
		} else if (this.bytes.length <= 7) {
			// Up to seven bytes, the unused-bit count and the data are packed into one long before
			// hashing. The bytes are added signed, so negative bytes borrow from the bytes above
			// them.
			long total = this.unusedBits;
			for (int i = 0; i < this.bytes.length; i++) {
				total = (total << 8) + this.bytes[i];
			}
			return Long.valueOf(total).hashCode();
		} else {
			/*
			 * For bigger numbers we need to take a different approach: Convert bytes array to string and return hashcode.
			 */
			try {
				return new String(this.bytes, 0, this.bytes.length, "US-ASCII").hashCode();
			} catch (UnsupportedEncodingException uee) {
				// ignore
			}

			return this.bytes.length + this.unusedBits;
		}
	}

	@Override
	public String toString() {
		if (this.bytes.length == 0) {
			return "";
		} else {
			// The output is "0x" followed by the unused-bit count and then each byte, as two hex
			// digits each. For example, 3 unused bits and the byte 0xA0 print as "0x03A0".
			StringBuilder sb = new StringBuilder((this.bytes.length + 2) * 2);
			sb.append("0x");
			sb.append(String.format("%1$02X", unusedBits));
			for (int i = 0; i < this.bytes.length; i++) {
				sb.append(String.format("%1$02X", bytes[i]));
			}
			return sb.toString();
		}
	}

	static public BitString parse(String s) {
		StringReader sr = new StringReader(s);
		byte[] bytes;
		byte nUnusedBits;
		char[] buf = new char[2];

		try {
			// Ignore initial 0x characters.
			sr.read(buf, 0, 2);

			// Read the unused bits
			sr.read(buf, 0, 2);
			// The unused-bit count is parsed in base 10, unlike the bytes. It is a single digit
			// from 0 to 7, so both readings agree.
			nUnusedBits = Byte.parseByte(new String(buf));

			// The byte count is the string length divided by two, minus two for the prefix and the
			// count. For example, "0x03A0" has length 6, which gives 3 - 2 = 1 byte.
			int nBytes = s.length() / 2 - 2;
			bytes = new byte[nBytes];
			for (int i = 0; i < nBytes; i++) {
				sr.read(buf, 0, 2);
				bytes[i] = (byte) Short.parseShort(new String(buf), 16);
			}

		} catch (IOException ioe) {
			throw new IllegalArgumentException("the format of bitString is incorrect");
		}

		return new BitString(nUnusedBits, bytes);
	}
}
