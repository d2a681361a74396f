package com.rennovio.bacnet;

import java.nio.charset.Charset;

import javax.naming.directory.InvalidAttributeValueException;

/**
 * The character sets a BACnet character string may name in its first content octet.
 */
public enum CharacterSet {
	/**
	 * Code 0 is decoded with UTF-8, which reads plain 7-bit bytes the same way.
	 */
	ANSI_X3_4(0, "UTF-8"),
	/**
	 * No single charset fits this set, so getCharSet() throws for it and getDBCSCharSet() must be
	 * used.
	 */
	IBM_Microsoft_DBCS(1, null),
	JIS_C_6226(2, "x-JIS0208"),
	ISO_10646_UCS_4(3, "UTF-32BE"),
	ISO_10646_UCS_2(4, "UTF-16BE"),
	ISO_8859_1(5, "ISO-8859-1");

	private final int code;
	private final String charsetName;

	private CharacterSet(int code, String charsetName) {
		this.code = code;
		this.charsetName = charsetName;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Returns the character set named by the given octet.
	 * @throws InvalidAttributeValueException for an octet that names no known character set.
	 */
	public static CharacterSet getCharacterSet(byte b) throws InvalidAttributeValueException {
		for (CharacterSet cs : values()) {
			// The byte is sign-extended, so an octet above 127 is negative and matches no code.
			if (cs.code == b) {
				return cs;
			}
		}
		throw new InvalidAttributeValueException("Unknown character set " + b);
	}

	/**
	 * Java charset of a single-header character set. The DBCS set needs its code page, see
	 * getDBCSCharSet.
	 */
	public Charset getCharSet() throws InvalidAttributeValueException {
		// Checking first gives an unsupported charset the same checked exception as an unknown
		// code, instead of an unchecked one from forName.
		if (charsetName == null || !Charset.isSupported(charsetName)) {
			throw new InvalidAttributeValueException("Character set " + name() + " is not supported");
		}
		return Charset.forName(charsetName);
	}

	/**
	 * Java charset of the DBCS code page given by the two code octets (high octet first).
	 */
	public Charset getDBCSCharSet(byte[] code) throws InvalidAttributeValueException {
		// Needs at least two octets. Example: 0x03, 0xB5 gives code page 949.
		int codePage = ((code[0] & 0xFF) << 8) | (code[1] & 0xFF);
		// The names are tried in this order, and the first one the JVM supports wins.
		for (String name : new String[] { "Cp" + codePage, "x-IBM" + codePage, "windows-" + codePage }) {
			if (Charset.isSupported(name)) {
				return Charset.forName(name);
			}
		}
		throw new InvalidAttributeValueException("Code page " + codePage + " is not supported");
	}
}
