/*
 * Represents one logged sample. It is either a value with an optional reliability flag, wrapped in
 * an opening and closing pair under context tag 1, or a failure code under context tag 2. The
 * nested Encoder chooses the form when decoding by peeking for the opening tag, and when encoding
 * by looking at the value and failure fields. Instances are immutable, and equals and hashCode
 * compare the value, the flag and the failure.
 */
package com.rennovio.framework.ui.component.tlm.mms;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetValue;
import com.rennovio.bacnet.BACnetWriter;

public class TLMReplyLogDataObject {

    public static class Encoder extends BACnetEncoder<TLMReplyLogDataObject> {

        public static final Encoder INSTANCE = new Encoder();

        private static final short TAG_FAILURE = 2;

        private static final short TAG_OPEN = 1;

        @Override
        protected TLMReplyLogDataObject decodeInternal(BACnetReader reader) throws BACnetException {
            Long failure = null;
            BACnetValue value = null;
            Boolean reliable = null;

            if (reader.peekForOpenCS(TAG_OPEN)) {
                
                reader.readOpenCS(TAG_OPEN);

                // An empty pair returns at once with value, reliable and failure all null, and
                // toString then prints Failure:null.
                if(reader.peekForCloseCS(TAG_OPEN)){
                    reader.readCloseCS(TAG_OPEN);
                    return new TLMReplyLogDataObject(value, reliable, failure);
                }

                // The value may be any application-tagged item; the reliability flag follows only
                // when the next item is an application boolean, otherwise it stays null.
                value = reader.readAnyAP();

               if(reader.peekForBooleanAP()){
                reliable =reader.readBooleanAP();                
                }
                reader.readCloseCS(TAG_OPEN);
            }
            else {
                // Without the opening tag, a failure code under tag 2 is required, and value and
                // reliable stay null.
                failure = reader.readUnsignedCS(TAG_FAILURE);
            }
            return new TLMReplyLogDataObject(value, reliable, failure);
        }

        @Override
        protected void encodeInternal(TLMReplyLogDataObject value, BACnetWriter writer) {

            // A null value with a failure code writes the failure under tag 2; a null value
            // without a failure code is written as an empty open/close pair.
            if (value.value != null || value.failure == null) {
                
                // If both value and failure are set, this branch runs and the failure is not
                // written.
                writer.writeOpenCS(TAG_OPEN);
                if (value.value != null) {
                writer.writeAnyAP(value.value);
                }
                if(value.reliable != null){
                writer.writeBooleanAP(value.reliable);                
                }
                writer.writeCloseCS(TAG_OPEN);
            }
            else {
                writer.writeUnsignedCS(TAG_FAILURE, value.failure);
            }
        }
    }

    private final Long failure;
    private final BACnetValue value;
    private final Boolean reliable;

	public Boolean getReliable() {
		return this.reliable;
	}

	/**
	 * Stores all three fields as given; nothing checks that only one form is filled.
	 */
	public TLMReplyLogDataObject(BACnetValue value, Boolean reliable, Long failure) {
        this.value = value;
        this.failure = failure;
        this.reliable=reliable;
    }

    public Long getFailure() {
        return this.failure;
    }

    public BACnetValue getValue() {
        return this.value;
    }

    /**
     * Shows only the value when one is present and ignores the flag; otherwise, for failure 7, it
     * returns Failure:7.
     */
    @Override
    public String toString() {
        if (this.value == null) {
            return "Failure:" + this.failure;
        }
        return this.value.toString();
    }

    /**
     * Combines failure, reliable and value in that order as 31 * result + hash, using 0 for null.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.failure == null) ? 0 : this.failure.hashCode());
        result = prime * result + ((this.reliable == null) ? 0 : this.reliable.hashCode());
        result = prime * result + ((this.value == null) ? 0 : this.value.hashCode());
        return result;
    }

    /**
     * Needs the same runtime class, and each of the three fields must be null in both objects or
     * equal.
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
        TLMReplyLogDataObject other = (TLMReplyLogDataObject) obj;
        if (this.failure == null) {
            if (other.failure != null) {
                return false;
            }
        }
        else if (!this.failure.equals(other.failure)) {
            return false;
        }
        if (this.reliable == null) {
            if (other.reliable != null) {
                return false;
            }
        }
        else if (!this.reliable.equals(other.reliable)) {
            return false;
        }
        if (this.value == null) {
            if (other.value != null) {
                return false;
            }
        }
        else if (!this.value.equals(other.value)) {
            return false;
        }
        return true;
    }

}
