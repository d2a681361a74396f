/*
 * Decodes one complete audit message from a BACnetReader into the inherited AuditMessage. It reads
 * fixed string fields and two enums in order, delegates the action section to AuditInfoPayload on
 * the same reader, and then checks for an optional signature (tag 6) and an optional annotation
 * (tag 7). Failures are logged with the unique identifier read so far.
 */
package com.rennovio.metasys.ui.component.audit.auditMMS;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.domain.audit.AuditMessage;
import com.rennovio.domain.mve.Signature;
import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.domain.sharedrep.EnumWrapper;
import com.rennovio.domain.sharedrep.TimeStamp;
import com.rennovio.framework.util.DateUtil;

import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AuditMessagePayload extends AuditMessage {

    private BACnetReader reader = null;
    private static byte SIGNATURE_TAG = 6;
    private static byte ANNOTATION_TAG = 7;

    private static final Logger logger = LogManager.getLogger(AuditMessagePayload.class);

    /**
     * Leaves the reader null, so decode needs an instance built with the reader constructor.
     */
    public AuditMessagePayload() {
    };

    public AuditMessagePayload(BACnetReader reader) {
        this.reader = reader;
    }

    public void decode() {
        try {
            // Five application-tagged strings come in fixed order: reference, item name, user,
            // unique identifier and creation time text.
            setReference(reader.readStringAP());
            setItemName(reader.readStringAP());
            setUser(reader.readStringAP());
            setUniqueIdentifier(reader.readStringAP());
            Date date = DateUtil.stringToDate(reader.readStringAP());
            TimeStamp ts = new TimeStamp();
            ts.setDateTime(date);
            setCreationTimestamp(ts);
            setClassLevelEnum(EnumWrapper.decode(reader));
            setOriginAppEnum(EnumWrapper.decode(reader));

            // The action section must end exactly at its closing tag for the optional tags below
            // to be found.
            AuditInfoPayload auditInfoPayload = new AuditInfoPayload(reader);
            auditInfoPayload.decode();
            setAuditInfo(auditInfoPayload);

            // Optional fields
            // Tag 6 - Signature
            if (reader.peekForTagCS(SIGNATURE_TAG)) {
                reader.readOpenCS(SIGNATURE_TAG);
                Signature s = new Signature();
                String value = reader.readStringAP();
                // A null string leaves that field unset, but the signature is still attached.
                if (value != null) {
                    s.setName(value);
                }
                value = reader.readStringAP();
                if (value != null) {
                    s.setReason(value);
                }
                setSignature(s);
                reader.readCloseCS(SIGNATURE_TAG);
            }
            // Tag 7 - Annotation
            if (reader.peekForTagCS(ANNOTATION_TAG)) {
                reader.readOpenCS(ANNOTATION_TAG);
                Annotation a = new Annotation();
                String value = reader.readStringAP();
                if (value != null) {
                    a.setText(value);
                }
                setAnnotation(a);
                reader.readCloseCS(ANNOTATION_TAG);
            }
        }
        catch (BACnetException be) {
            // The identifier is null if the failure happened before it was read.
            logger.error("BACnetException decoding audit: " + this.getUniqueIdentifier() + ". " + be.getMessage());
        }
        catch (Exception e) {
            logger.error("Exception in decode method for audit: " + this.getUniqueIdentifier() + ". " + e.getMessage());
        }
    }
}
