package com.rennovio.domain.diagnostics;

import com.rennovio.domain.osservices.Payload;
import com.rennovio.framework.command.remote.AbstractBusinessObject;

/**
 * Value object containing the attribute query information.
 */
public class DiagnosticQuery extends AbstractBusinessObject implements Payload
{
    private int taskid = 0;
    private String queryString = "";
    private byte[] encodedValue;

    /**
     * Set diagnostic task ID to execute the query on.
     * @param taskid Unique diagnostic task ID.
     */
    public void setTaskid(int taskid)
    {
        this.taskid = taskid;
    }

    /**
     * Set attribute query string.
     * @param queryString Attribute query string.
     */
    public void setQueryString(String queryString)
    {
        this.queryString = queryString;
    }

    /**
     * Get diagnostic task ID to execute the query on.
     * @return Unique diagnostic task ID.
     */
    public int getTaskid() { return taskid; }

    /**
     * Get attribute query string.
     * @return Attribute query string.
     */
    public String getQueryString() { return queryString; }

    /**
     * Sets query string as byte array.
     * @param encoddedValue query string as byte array.
     */
    public void setEncodedValue(byte[] encoddedValue)
    {
        this.encodedValue = encoddedValue;
    }

    /**
     * Sets query string length / length should be length of the query string*2.
     * @param length length of the query string.
     */
    public void setEncodedValueLength(int length) {
        // Allocates a fresh zeroed buffer and drops any previous bytes; it must be called before
        // setEncodedValue(int, byte) or that call fails on a null array.
        encodedValue = new byte[length];
    }

    /**
     * Sets single bytes in query string in the encoded format.
     * @param index Query character index inside string.
     * @param b Query character to set to.
     */
    public void setEncodedValue(int index, byte b) {
        // Throws ArrayIndexOutOfBoundsException when index is outside the buffer sized by
        // setEncodedValueLength.
        encodedValue[index] = b;
    }

    /**
     * Serialize this business object into byte array.
     * @return This object in the byte array.
     */
    @Override
    public byte[] encode() {
        if (queryString != null) {
            // getBytes() uses the platform default charset, so non-ASCII characters may yield
            // several bytes each and each of those is padded separately.
            byte[] tempEncodedValue = queryString.getBytes();
            // Each source byte becomes two output bytes, the byte followed by a zero, so "AB" (2
            // bytes) encodes to 4 bytes: 'A', 0, 'B', 0. The result always has twice the length of
            // getBytes().
            encodedValue = new byte[tempEncodedValue.length * 2];
            for (int i = 0; i < tempEncodedValue.length; i++)
            {
                encodedValue[i * 2] = tempEncodedValue[i];
                encodedValue[i * 2 + 1] = 0;
            }
        } else {
            // A null query string encodes to null rather than an empty array, and this also
            // discards any bytes set earlier through the setters.
            encodedValue = null;
        }
        return encodedValue;
    }

    /**
     * Deserialize given byte array into this business object.
     * @param data Physical data for this object.
     */
    @Override
    public void decode(final byte[] data) {
        // Decoding is not supported for this payload; callers must not rely on round-tripping.
        throw new UnsupportedOperationException("");
    }

}
