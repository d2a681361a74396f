/*
 * Pairs a security header with a body as byte arrays and serializes them through a BACnet encoder.
 * The wire form is two application-encoded unsigned lengths, body first and then header, followed
 * by the raw body bytes and then the raw header bytes. Decoding reads the same order and rebuilds
 * a Packaging. The constructor turns null arrays into empty ones, so encoding, hashing and
 * equality only ever see non-null arrays.
 */
package com.rennovio.domain.osservices;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Packaging {
	private static final Logger logger = LogManager.getLogger(Packaging.class);

	private final byte[] securityHeader;
	private final byte[] body;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(body);
		result = prime * result + Arrays.hashCode(securityHeader);
		return result;
	}

	public byte[] getSecurityHeader() {
		return securityHeader;
	}

	public byte[] getBody() {
		return body;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;

		Packaging other = (Packaging) obj;
		if (!Arrays.equals(body, other.body)) return false;
		if (!Arrays.equals(securityHeader, other.securityHeader)) return false;

		return true;
	}

	public Packaging(byte[] securityHeader, byte[] body) {
		this.securityHeader = (securityHeader == null ? new byte[0] : securityHeader);
		this.body = (body == null ? new byte[0] : body);
	}

	public byte[] encode() {
		return Encoder.INSTANCE.encode(this);
	}

	public void decode(byte[] data) {
		try {
			Encoder.INSTANCE.decode(data);
		} catch (BACnetException e) {
			logger.error(e);
		}
	}

	public static class Encoder extends BACnetEncoder<Packaging> {
		public static final Encoder INSTANCE = new Encoder();

		protected Packaging decodeInternal(BACnetReader reader) throws BACnetException {
			// The lengths must be read in the order they were written; swapping them would split
			// the raw bytes at the wrong point.
			final long bodyLength = reader.readUnsignedAP();
			final long headerLength = reader.readUnsignedAP();

			// The body comes before the header in the raw section, matching the writeRaw order in
			// encodeInternal.
			final byte[] body = readBytes(reader, bodyLength);
			final byte[] header = readBytes(reader, headerLength);

			return new Packaging(header, body);
		}

		private static byte[] readBytes(BACnetReader reader, long length) throws BACnetException {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Bytes are read in chunks of at most 8192: a length of 20000 reads 8192, 8192, then
			// 3616. The last partial chunk gets its own array of exactly n bytes, so readRaw asks
			// for no more than remain; a length of 0 returns an empty array.
			final byte[] chunk = new byte[8192];
			long remaining = length;
			while (remaining > 0) {
				final int n = (int) Math.min(remaining, chunk.length);
				final byte[] part = (n == chunk.length) ? chunk : new byte[n];
				reader.readRaw(part);
				out.write(part, 0, n);
				remaining -= n;
			}
			return out.toByteArray();
		}

		protected void encodeInternal(Packaging value, BACnetWriter writer) {
			final byte[] body = value.body;
			final byte[] header = value.securityHeader;

			writer.writeUnsignedAP(body.length);
			// Encoding is valid only because of the constructor's null check; value.securityHeader
			// is the same array as header here.
			writer.writeUnsignedAP(value.securityHeader.length);
			writer.writeRaw(body);
			writer.writeRaw(header);
		}
	}
}
