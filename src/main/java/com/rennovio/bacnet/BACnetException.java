/*
 * Carries an optional copy of the position and backing array of the buffer being processed when an
 * error happened. `toString` dumps those bytes as hex, ten to a line.
 */
package com.rennovio.bacnet;

import java.nio.ByteBuffer;

/**
 * Exception thrown when a problem occurs with the encoding or
 * processing of a BACnet value.
 */
public class BACnetException extends Exception {
    private static final long serialVersionUID = 747340369517913396L;
    private int pos;
    private byte[] bytes = null;
    private static final int BYTES_PER_LINE = 10;

    /**
     * Keeps the buffer's backing array itself, not a copy, together with its current position.
     */
    public BACnetException(String message, ByteBuffer buffer) {
        super(message);
        this.pos = buffer.position();
        bytes = buffer.array();
    }

    public BACnetException(String message) {
        super(message);
    }

    /**
     * Gives -1 when no bytes were kept.
     */
    private int getBytesIndex() {
        return null != bytes && 0 != bytes.length ? pos : -1;
    }

    public BACnetException(String message, Exception cause) {
        super(message, cause);
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getPosition() {
        return pos;
    }

    private void appendNewLine(StringBuilder sb) {
        sb.append("\r\n");
    }

    private String toHex(byte b) {
        return "0x" + Integer.toHexString(b & 0xFF);
    }

    @Override
    public String toString() {
        // Exceptions made without a buffer, or with an empty one, use the default format.
        if (null == bytes || 0 == bytes.length) {
            return super.toString();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getMessage());
        appendNewLine(sb);
        sb.append("Exception occurred in the following bytes at (or just before) index: " + getBytesIndex());
        byte b = 0;
        int i = 0;
        // The loop stops one byte short so that the last byte is printed without a trailing comma.
        for (; i < bytes.length - 1; i++) {
            b = bytes[i];
            appendByte(sb, i, b);
            sb.append(",");
        }
        appendByte(sb, i, bytes[i]);
        appendNewLine(sb);
        sb.append(this.getStackTrace());

        return sb.toString();
    }

    private void appendByte(StringBuilder sb, int i, byte b) {
        // A line break comes before bytes 0, 10, 20 and so on, so each line holds up to ten bytes.
        if (0 == i % BYTES_PER_LINE) {
            appendNewLine(sb);
        }
        sb.append(toHex(b));
    }
}
