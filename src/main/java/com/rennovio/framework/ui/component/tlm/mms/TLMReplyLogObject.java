/*
 * Represents one log record: a collection date and time followed by one payload. The payload is
 * status bits under context tag 0, a list of logged samples inside an opening and closing pair
 * under tag 4, or a time-change real under tag 3. The nested Encoder reads the date and time
 * first, then tests for tag 0, then tag 4, and otherwise requires tag 3. Encoding picks status,
 * then time change, then the sample list, in that priority. Each decoded object has one payload
 * set and the other two null.
 */
package com.rennovio.framework.ui.component.tlm.mms;

import com.rennovio.bacnet.BACnetDate;
import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetTime;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.bacnet.BitString;

public class TLMReplyLogObject {

    public static class Encoder extends BACnetEncoder<TLMReplyLogObject> {

        public static final Encoder INSTANCE = new Encoder();

        private static final short BITSTRING_TAG = 0;

        private static final short LOG_DATA_TAG = 4;

        private static final short TIME_CHANGE_TAG = 3;

        @Override
        protected TLMReplyLogObject decodeInternal(BACnetReader reader) throws BACnetException {

            // Date and time are application-tagged and always come first, whatever the payload.
            final BACnetDate dateObj = reader.readDateAP();
            final BACnetTime timeObj = reader.readTimeAP();
            if (reader.peekForTagCS(BITSTRING_TAG)) {
                final BitString logStatus = reader.readBitStringCS(BITSTRING_TAG);
                return new TLMReplyLogObject(dateObj, timeObj, null, logStatus, null);
            }
            else {
                if (reader.peekForTagCS(LOG_DATA_TAG)) {
                    reader.readOpenCS(LOG_DATA_TAG);
                    // The list is decoded between the opening and closing tag 4, with the sample
                    // codec applied to each entry.
                    final BACnetEncodableList<TLMReplyLogDataObject> logData = BACnetEncodableList.decode(reader,
                            TLMReplyLogDataObject.Encoder.INSTANCE);
                    reader.readCloseCS(LOG_DATA_TAG);
                    return new TLMReplyLogObject(dateObj, timeObj, logData, null, null);
                }
                else {
                    // No other tag matched, so a time change is required here; the primitive float
                    // is boxed into the Float field.
                    final float timeChange = reader.readRealCS(TIME_CHANGE_TAG);
                    return new TLMReplyLogObject(dateObj, timeObj, null, null, timeChange);
                }
            }
        }

        @Override
        protected void encodeInternal(TLMReplyLogObject value, BACnetWriter writer) {

            writer.writeDateAP(value.logCollectionDate);
            writer.writeTimeAP(value.logCollectionTime);

            // Priority matters when several payloads are set: status bits win, then time change,
            // then the list. An object with none set reaches the list branch and needs a non-null
            // logDataList.
            if (value.isLogStatusEvent()) {
                writer.writeBitStringCS(BITSTRING_TAG, value.getLogStatus());
            }
            else {
                if (!value.isTimeChange()) {
                    writer.writeOpenCS(LOG_DATA_TAG);
                    value.logDataList.encode(writer, TLMReplyLogDataObject.Encoder.INSTANCE);
                    writer.writeCloseCS(LOG_DATA_TAG);
                }
                else {
                    writer.writeRealCS(TIME_CHANGE_TAG, value.timeChange);
                }
            }
        }

    }

    private final BACnetDate logCollectionDate;
    private final BACnetTime logCollectionTime;
    private final BACnetEncodableList<TLMReplyLogDataObject> logDataList;
    private final BitString logStatus;
    private final Float timeChange;

    /**
     * Checks nothing. The payload that gets encoded follows the priority in encodeInternal, and
     * isLogStatusEvent and isTimeChange depend on which arguments are null here.
     */
    public TLMReplyLogObject(BACnetDate UTCDate, BACnetTime UTCTime, BACnetEncodableList<TLMReplyLogDataObject> logDataList,
            BitString logStatus, Float timeChange) {
        this.logCollectionDate = UTCDate;
        this.logCollectionTime = UTCTime;
        this.logDataList = logDataList;
        this.logStatus = logStatus;
        this.timeChange = timeChange;
    }

    /**
     * timeChange is compared with Float.equals, which treats NaN as equal to NaN but 0.0f as
     * unequal to -0.0f.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TLMReplyLogObject other = (TLMReplyLogObject) obj;
        if (this.logCollectionDate == null) {
            if (other.logCollectionDate != null) {
                return false;
            }
        }
        else if (!this.logCollectionDate.equals(other.logCollectionDate)) {
            return false;
        }
        if (this.logCollectionTime == null) {
            if (other.logCollectionTime != null) {
                return false;
            }
        }
        else if (!this.logCollectionTime.equals(other.logCollectionTime)) {
            return false;
        }
        if (this.logDataList == null) {
            if (other.logDataList != null) {
                return false;
            }
        }
        else if (!this.logDataList.equals(other.logDataList)) {
            return false;
        }
        if (this.logStatus == null) {
            if (other.logStatus != null) {
                return false;
            }
        }
        else if (!this.logStatus.equals(other.logStatus)) {
            return false;
        }
        if (this.timeChange == null) {
            if (other.timeChange != null) {
                return false;
            }
        }
        else if (!this.timeChange.equals(other.timeChange)) {
            return false;
        }
        return true;
    }

    public BACnetDate getCollectionDate() {
        return this.logCollectionDate;
    }

    public BACnetTime getCollectionTime() {
        return this.logCollectionTime;
    }

    public BACnetEncodableList<TLMReplyLogDataObject> getLogDataList() {
        return this.logDataList;
    }

    public BitString getLogStatus() {
        return this.logStatus;
    }

    public Float getTimeChange() {
        return this.timeChange;
    }

    /**
     * Combines the five fields in order as 31 * result + hash, using 0 for null; Float.hashCode
     * stays consistent with equals for NaN and signed zero.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.logCollectionDate == null) ? 0 : this.logCollectionDate.hashCode());
        result = prime * result + ((this.logCollectionTime == null) ? 0 : this.logCollectionTime.hashCode());
        result = prime * result + ((this.logDataList == null) ? 0 : this.logDataList.hashCode());
        result = prime * result + ((this.logStatus == null) ? 0 : this.logStatus.hashCode());
        result = prime * result + ((this.timeChange == null) ? 0 : this.timeChange.hashCode());
        return result;
    }

    /**
     * True exactly when status bits are present, which also makes the encoder skip the other
     * payloads.
     */
    public boolean isLogStatusEvent() {
        return this.logStatus != null;
    }

    /**
     * True when a time change is set; the encoder checks this only after isLogStatusEvent is
     * false.
     */
    public boolean isTimeChange() {
        return this.timeChange != null;
    }

}
