/*
 * Carries a CAF reference and a list of CafProperty write errors as a payload and converts it to
 * and from bytes. encode builds a BACnetWriter, writes an opening response tag, the reference,
 * each error through CafProperty.encode and a closing tag. decode reads the same sequence back
 * into this instance's fields.
 */
package com.rennovio.domain.trunkutilities;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.domain.osservices.Payload;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <B>TrunkUtilitiesMmsReply</B> is the payload for trunk utilities reply
 * messages, carrying the CAF reference and its write errors
 */
public class TrunkUtilitiesMmsReply implements Payload {
    private static final Logger logger = LogManager.getLogger(TrunkUtilitiesMmsReply.class);
    private static final short TAG_RESPONSE  = 0;
    
    private String cafFqr;
    private List<CafProperty> cafWriteErrors;
    
    public TrunkUtilitiesMmsReply(String cafFqr, List<CafProperty> cafWriteErrors) {
    	this.cafFqr = cafFqr;
    	this.cafWriteErrors = cafWriteErrors;
    }

	/**
	 * @return the cafFqr
	 */
	public String getCafFqr() {
		return cafFqr;
	}

	/**
	 * @return the cafWriteErrors
	 */
	public List<CafProperty> getCafWriteErrors() {
		return cafWriteErrors;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cafFqr == null) ? 0 : cafFqr.hashCode());
		result = prime * result + ((cafWriteErrors == null) ? 0 : cafWriteErrors.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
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
		TrunkUtilitiesMmsReply other = (TrunkUtilitiesMmsReply) obj;
		if (cafFqr == null) {
			if (other.cafFqr != null) {
				return false;
			}
		} else if (!cafFqr.equals(other.cafFqr)) {
			return false;
		}
		if (cafWriteErrors == null) {
			if (other.cafWriteErrors != null) {
				return false;
			}
		} else if (!cafWriteErrors.equals(other.cafWriteErrors)) {
			return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see com.rennovio.domain.osservices.Payload#encode()
	 */
	@Override
	public byte[] encode() {
		// A new writer per call means each encode returns a fresh byte array holding only this
		// reply.
		BACnetWriter writer = new BACnetWriter();
		writer.writeOpenCS(TAG_RESPONSE);
		// The reference is written with no context tag of its own, so decode reads it by position
		// right after the opening tag.
		writer.writeStringAP(cafFqr);
		
		// A null cafWriteErrors list throws NullPointerException here; an empty list produces just
		// the reference between the tags.
		for (CafProperty error : cafWriteErrors) {
			error.encode(writer);
		}

        writer.writeCloseCS(TAG_RESPONSE);

		return writer.toArray();
	}

	/* (non-Javadoc)
	 * @see com.rennovio.domain.osservices.Payload#decode(byte[])
	 */
	@Override
	public void decode(byte[] payload) {
        // Replaces both fields with what is read. On a BACnetException the error is logged and the
        // method returns normally, so any field already assigned keeps its new value and the error
        // list may hold only the properties decoded before the failure.
        try {
            BACnetReader reader = new BACnetReader(payload);
            reader.readOpenCS(TAG_RESPONSE);
            cafFqr = reader.readStringAP();
            
            cafWriteErrors = new ArrayList<CafProperty>();
            while (!reader.peekForCloseCS(TAG_RESPONSE)) {
            	cafWriteErrors.add(CafProperty.decode(reader));
            }
            reader.readCloseCS(TAG_RESPONSE);
		} catch (BACnetException e) {
            logger.error("BACnetException decoding Tailored Summary Request: " + e.getMessage());
		}
	}

}
