/*
 * Adapts EquipmentDiscoveryMmsReply to the Payload interface. The one-argument constructor wraps
 * an existing reply for sending; the no-argument constructor starts empty and is filled by decode
 * from received bytes.
 */
package com.rennovio.domain.equipmentdiscovery;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.domain.osservices.Payload;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EquipmentDiscoveryMmsReplyEncoder implements Payload {
    private static final Logger logger = LogManager.getLogger(EquipmentDiscoveryMmsReplyEncoder.class);
    private EquipmentDiscoveryMmsReply reply;

    public EquipmentDiscoveryMmsReplyEncoder(EquipmentDiscoveryMmsReply reply) throws IllegalArgumentException {
        if (reply == null) {
            throw new IllegalArgumentException("Ivalid data in UserDictionaryMsgEncoder.");
        }
        this.reply = reply;
    }

    public EquipmentDiscoveryMmsReplyEncoder() {
       this.reply = null;
    }

    public EquipmentDiscoveryMmsReply getEquipmentDiscoveryMmsReply() {
        return this.reply;
    }

    @Override
    public void decode(byte[] data) {
       try {
          reply = EquipmentDiscoveryMmsReply.decode(data);
       } catch (BACnetException e) {
          logger.error("Failed to decode EquipmentDiscoveryMmsReply", e);
          reply = null;
       }
    }

    /**
     * Needs a reply set by the constructor or by a successful decode.
     */
    @Override
    public byte[] encode() {
        return reply.encode();
    }
}
