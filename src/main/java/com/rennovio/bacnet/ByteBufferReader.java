package com.rennovio.bacnet;

import java.nio.ByteBuffer;

/**
 * Bounds enforcing, big-endian reader over a byte[]. Reading past the end throws
 * BufferUnderflowException; mark() and reset() let a caller peek ahead.
 */
public class ByteBufferReader {
	private final ByteBuffer buffer;

	public ByteBufferReader(byte[] bytes) {
		buffer = ByteBuffer.wrap(bytes);
	}

	/**
	 * The returned buffer is the one this reader reads from, so moving its position moves this
	 * reader too.
	 */
	public ByteBuffer getBuffer() {
		return buffer;
	}

	public int position() {
		return buffer.position();
	}

	public boolean endOfStream() {
		return !buffer.hasRemaining();
	}

	public void mark() {
		buffer.mark();
	}

	public void reset() {
		buffer.reset();
	}

	public byte get() {
		return buffer.get();
	}

	public void get(byte[] data) {
		buffer.get(data);
	}

	/**
	 * A context boolean is one content octet; any nonzero value is true.
	 */
	public boolean getBoolean() {
		return buffer.get() != 0;
	}

	public int getInt8() {
		return buffer.get();
	}

	public int getInt16() {
		return buffer.getShort();
	}

	public int getInt24() {
		// Three bytes, high first. Example: FF FF FE gives 0xFFFFFE, and the shifts below turn
		// that into -2.
		int value = ((buffer.get() & 0xFF) << 16) | ((buffer.get() & 0xFF) << 8) | (buffer.get() & 0xFF);
		// sign-extend from 24 bits
		return (value << 8) >> 8;
	}

	public int getInt32() {
		return buffer.getInt();
	}

	/**
	 * The mask drops the sign of the byte, so 0xF0 reads as 240 rather than -16. A short holds all
	 * of 0 to 255.
	 */
	public short getUInt8() {
		return (short) (buffer.get() & 0xFF);
	}

	public int getUInt16() {
		return buffer.getShort() & 0xFFFF;
	}

	public long getUInt24() {
		return ((buffer.get() & 0xFFL) << 16) | ((buffer.get() & 0xFFL) << 8) | (buffer.get() & 0xFFL);
	}

	public long getUInt32() {
		// Masking into a long keeps values of 2^31 and above positive.
		return buffer.getInt() & 0xFFFFFFFFL;
	}

	public float getFloat() {
		return buffer.getFloat();
	}

	public double getDouble() {
		return buffer.getDouble();
	}
}
