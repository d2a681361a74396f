/*
 * Represents a whole reply: an FQR string, a time zone enum, a list of reference entries inside an
 * opening and closing context tag 0, and a list of log records inside tag 1. Decoding first checks
 * for an error code under context tag 0 and turns it into a BACnetException instead of building an
 * object. Otherwise it reads the four parts in that fixed order, and encoding writes them the same
 * way. The constructor rejects a null FQR or list, so every instance holds both lists, while the
 * time zone may be null.
 */
package com.rennovio.framework.ui.component.tlm.mms;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.metasys.ui.component.tlm.exception.TLMRuntimeException;

public class TLMReplyObject {

    public static class Encoder extends BACnetEncoder<TLMReplyObject> {

        public static final Encoder INSTANCE = new Encoder();

        /**
         * Shares the number 0 with the reference list tag. The error is a plain context tag at the
         * very start, while the list's opening tag comes only after the string and the enum, so
         * the two sit at different positions.
         */
        private static final short ERROR_TAG = 0;

        private static final short FQR_LIST_TAG = 0;
        private static final short LOG_LIST_TAG = 1;

        @Override
        protected TLMReplyObject decodeInternal(BACnetReader reader) throws BACnetException {
            if (reader.peekForTagCS(ERROR_TAG)) {
                final long errorCode = reader.readUnsignedCS(ERROR_TAG);
                // An error code of 3 gives the message ReplyError:3, and no partial reply is
                // returned.
                throw new BACnetException("ReplyError:" + errorCode);
            }
            final String fqr = reader.readStringAP();
            // The primitive long is boxed into the Long field, so a decoded reply always has a
            // time zone.
            final long tzID = reader.readEnumAP();
            reader.readOpenCS(FQR_LIST_TAG);
            final BACnetEncodableList<TLMReplyFQRObject> fqrList = BACnetEncodableList.decode(reader, TLMReplyFQRObject.Encoder.INSTANCE);
            reader.readCloseCS(FQR_LIST_TAG);
            reader.readOpenCS(LOG_LIST_TAG);
            final BACnetEncodableList<TLMReplyLogObject> logList = BACnetEncodableList.decode(reader, TLMReplyLogObject.Encoder.INSTANCE);
            reader.readCloseCS(LOG_LIST_TAG);
            return new TLMReplyObject(fqr, tzID, fqrList, logList);
        }

        /**
         * Writes only the success form; no path here encodes an error code.
         */
        @Override
        protected void encodeInternal(TLMReplyObject value, BACnetWriter writer) {
            writer.writeStringAP(value.getFqr());
            writer.writeEnumAP(value.getTimeZoneId());
            writer.writeOpenCS(FQR_LIST_TAG);
            value.getRefrenceFQRList().encode(writer, TLMReplyFQRObject.Encoder.INSTANCE);
            writer.writeCloseCS(FQR_LIST_TAG);
            writer.writeOpenCS(LOG_LIST_TAG);
            value.getLogList().encode(writer, TLMReplyLogObject.Encoder.INSTANCE);
            writer.writeCloseCS(LOG_LIST_TAG);
        }
    }
    private static final String NULL_REPLY_OBJECT_VALUES = "Null Reply Object Values";
    private final String fqr;
    private final BACnetEncodableList<TLMReplyLogObject> logList;
    private final BACnetEncodableList<TLMReplyFQRObject> refrenceFQRList;
    private final Long timeZoneId;

    /**
     * Throws TLMRuntimeException for a null fqr, fqrList or logList; only timeZoneId may be null.
     */
    public TLMReplyObject(String fqr, Long timeZoneId, BACnetEncodableList<TLMReplyFQRObject> fqrList, BACnetEncodableList<TLMReplyLogObject> logList) {
        if (fqr == null || fqrList == null || logList == null) {
            throw new TLMRuntimeException(NULL_REPLY_OBJECT_VALUES);
        }
        this.fqr = fqr;
        this.timeZoneId = timeZoneId;
        this.refrenceFQRList = fqrList;
        this.logList = logList;
    }

    /**
     * Combines fqr, logList, refrenceFQRList and timeZoneId in that order as 31 * result + hash.
     * The null checks matter only for timeZoneId, since the constructor forbids the others being
     * null.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.fqr == null) ? 0 : this.fqr.hashCode());
        result = prime * result + ((this.logList == null) ? 0 : this.logList.hashCode());
        result = prime * result + ((this.refrenceFQRList == null) ? 0 : this.refrenceFQRList.hashCode());
        result = prime * result + ((this.timeZoneId == null) ? 0 : this.timeZoneId.hashCode());
        return result;
    }

    /**
     * Requires the same runtime class; the two lists are compared with BACnetEncodableList.equals.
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
        TLMReplyObject other = (TLMReplyObject) obj;
        if (this.fqr == null) {
            if (other.fqr != null) {
                return false;
            }
        }
        else if (!this.fqr.equals(other.fqr)) {
            return false;
        }
        if (this.logList == null) {
            if (other.logList != null) {
                return false;
            }
        }
        else if (!this.logList.equals(other.logList)) {
            return false;
        }
        if (this.refrenceFQRList == null) {
            if (other.refrenceFQRList != null) {
                return false;
            }
        }
        else if (!this.refrenceFQRList.equals(other.refrenceFQRList)) {
            return false;
        }
        if (this.timeZoneId == null) {
            if (other.timeZoneId != null) {
                return false;
            }
        }
        else if (!this.timeZoneId.equals(other.timeZoneId)) {
            return false;
        }
        return true;
    }

    public String getFqr() {
        return this.fqr;
    }

    public BACnetEncodableList<TLMReplyLogObject> getLogList() {
        return this.logList;
    }

    public BACnetEncodableList<TLMReplyFQRObject> getRefrenceFQRList() {
        return this.refrenceFQRList;
    }

    public Long getTimeZoneId() {
        return this.timeZoneId;
    }
}
