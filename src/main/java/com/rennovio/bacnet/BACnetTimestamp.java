/*
 * Holds a BACnet timestamp as a raw long plus a type code that decides how the long is read:
 * seconds since the epoch shown as a UTC time (0), a sequence number (1), or seconds shown as a
 * UTC date and time (2). Both toString and getFormatttedTimestamp route through format(), which
 * picks the rendering by type. Equality and hashing use both fields, and ordering sorts by type
 * first and then by value.
 */
package com.rennovio.bacnet;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.type.LongDataType;
import com.rennovio.framework.type.InvalidPropertyException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class BACnetTimestamp implements Comparable<Object> {

    private static final Logger logger = LogManager.getLogger(com.rennovio.bacnet.BACnetTimestamp.class);

    public static final int TIME_TYPE = 0;
    public static final int SEQUENCE_TYPE = 1;
    public static final int DATE_TYPE = 2;
    private long timestamp;
    private int type;

    /**
     * Leaves timestamp 0 and type 0, so the value prints as the "*.*.*.*" placeholder until set.
     */
    public BACnetTimestamp() {
    }

    public BACnetTimestamp(long timestamp, int type) {
        this.type = type;
        this.timestamp = timestamp;
    }

    /**
     * Gets the valuetype. 0=TIME_TYPE, 1=SEQUENCE_TYPE, 2=DATE_TYPE
     *
     * @return Returns the type.
     */
    public int getType() {
        return this.type;
    }

    /**
     * Sets the type
     *
     * @param type The type to set.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Gets the timestamp.
     *
     * @return Returns the timestamp.
     */
    public long getTimestamp() {
        return this.timestamp;
    }

    public String getFormatttedTimestamp() {
        return this.format();
    }

    /**
     * Sets the timestamp
     *
     * @param timestamp The timestamp to set.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    public String toString() {
        return this.getFormatttedTimestamp();
    }


    private String format() {
        String format;
        // The case labels are the literal values of TIME_TYPE, SEQUENCE_TYPE and DATE_TYPE.
        switch (this.type) {
            case 0:
                format = "*.*.*.*";
                // Zero counts as unset and keeps the placeholder instead of rendering the epoch.
                if (this.timestamp != 0L) {
                    // timestamp is in seconds, UTC
                    SimpleDateFormat timeFormat = (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.MEDIUM);
                    timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // Seconds become milliseconds, so 3600 turns into 3,600,000 ms and prints as
                    // one o'clock in UTC, in the default locale's medium style.
                    format = timeFormat.format(timestamp * 1000L);
                }
                break;
            case 1:
                try {
                    Data d = new Data();
                    d.setLongVal(this.timestamp);
                    // A sequence is rendered through the domain LongDataType formatter; if
                    // conversion fails, the error is logged and an empty string is returned.
                    format = (new LongDataType(d, null)).getFormatedData();
                } catch (InvalidPropertyException ipe) {
                    format = "";
                    logger.error("Error converting BACnetTimestamp-Sequence.", ipe);
                }
                break;
            case 2:
                format = "*.*.*.*";
                if (this.timestamp != 0L) {
                    // timestamp is in seconds, UTC
                    SimpleDateFormat dateTimeFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
                    dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    format = dateTimeFormat.format(timestamp * 1000L);
                }
                break;
            default:
                // Any type outside 0 to 2 renders as an empty string.
                format = "";
        }

        return format;
    }


    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // XORs the high and low 32 bits of the long so that both halves affect the hash, matching
        // equals, which compares both fields.
        result = prime * result + (int) (this.timestamp ^ this.timestamp >>> 32);
        result = prime * result + this.type;
        return result;
    }


    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            BACnetTimestamp other = (BACnetTimestamp) obj;
            if (this.timestamp != other.timestamp) {
                return false;
            } else if (this.type != other.type) {
                return false;
            } else {
                return true;
            }
        }
    }


    public int compareTo(Object obj) {
        if (obj == null) {
            // A null argument returns 1, so null sorts before any instance; a non-BACnetTimestamp
            // argument fails the cast with ClassCastException.
            return 1;
        } else {
            BACnetTimestamp o2 = (BACnetTimestamp) obj;
            if (this.type < o2.type) {
                return -1;
            } else if (this.type > o2.type) {
                return 1;
            } else {
                // Uses explicit comparisons because subtracting two longs and narrowing to int
                // could overflow and flip the sign.
                return this.timestamp < o2.timestamp ? -1 : (this.timestamp > o2.timestamp ? 1 : 0);
            }
        }
    }
}
