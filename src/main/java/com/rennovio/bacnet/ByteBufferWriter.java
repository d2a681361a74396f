/*
 * Accumulates big-endian values in a growable heap buffer. Each put first calls ensure with its
 * byte count, which swaps in a larger buffer already holding the bytes written so far. The
 * unsigned putters narrow their long argument and reuse the signed ones, so only the low bits are
 * written.
 */
package com.rennovio.bacnet;

import java.nio.ByteBuffer;

/**
 * Big-endian writer into a byte buffer that doubles its capacity whenever a write would not fit.
 */
public class ByteBufferWriter {
	private ByteBuffer buffer;

	public ByteBufferWriter(int capacity) {
		// Capacity is at least one, because the doubling loop in ensure could never grow a
		// zero-capacity buffer.
		buffer = ByteBuffer.allocate(Math.max(capacity, 1));
	}

	private void ensure(int count) {
		if (buffer.remaining() < count) {
			int size = buffer.capacity();
			// Doubles until the space past the position fits count; for example, capacity 4,
			// position 3 and count 6 grows 4 to 8 to 16.
			while (size - buffer.position() < count) {
				size *= 2;
			}
			ByteBuffer bigger = ByteBuffer.allocate(size);
			// Flipping limits the old buffer to its written bytes, so only those are copied and
			// the new position ends right after them.
			buffer.flip();
			bigger.put(buffer);
			buffer = bigger;
		}
	}

	public int position() {
		return buffer.position();
	}

	/**
	 * The backing array; only the bytes below position() have been written.
	 */
	public byte[] array() {
		return buffer.array();
	}

	public void put(byte value) {
		ensure(1);
		buffer.put(value);
	}

	public void put(byte[] values) {
		ensure(values.length);
		buffer.put(values);
	}

	public void putInt8(int value) {
		put((byte) value);
	}

	public void putInt16(int value) {
		ensure(2);
		buffer.putShort((short) value);
	}

	public void putInt24(int value) {
		ensure(3);
		buffer.put((byte) (value >> 16));
		buffer.put((byte) (value >> 8));
		buffer.put((byte) value);
	}

	public void putInt32(int value) {
		ensure(4);
		buffer.putInt(value);
	}

	public void putUInt8(long value) {
		put((byte) value);
	}

	public void putUInt16(long value) {
		putInt16((int) value);
	}

	public void putUInt24(long value) {
		putInt24((int) value);
	}

	public void putUInt32(long value) {
		putInt32((int) value);
	}

	public void putFloat(float value) {
		ensure(4);
		buffer.putFloat(value);
	}

	public void putDouble(double value) {
		ensure(8);
		buffer.putDouble(value);
	}
}
