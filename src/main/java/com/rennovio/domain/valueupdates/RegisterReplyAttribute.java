/*
 * Represents one attribute in a reply: an attribute id paired with either an alias or a status.
 * fromAlias sets status to STATUS_OK (0). fromStatus puts a placeholder alias of 0 next to the
 * given status. The Encoder always writes the id under tag 2. When status is 0 it then writes the
 * alias parts under tags 3 and 4; otherwise it writes the status under tag 5. Decoding picks the
 * branch by peeking for tag 3.
 */
package com.rennovio.domain.valueupdates;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

/**
 * BACnet type: SEQUENCE attribuite value pair composite class. Contains the
 * alias and attributeId, or otherwise an attribute status.
 */
public class RegisterReplyAttribute {
    private final Alias alias;
    private final int attributeId;
    /**
     * 0 (STATUS_OK) means the alias is meaningful. Any other value means the alias is only the
     * placeholder set by fromStatus.
     */
    private final int status;

    // Convenience factory methods
    public static RegisterReplyAttribute fromAlias(int attributeId, Alias alias) {
        return new RegisterReplyAttribute(attributeId, alias,
                RegisterReplyAttribute.Encoder.STATUS_OK);
    }

    /**
     * A status of 0 here is coded as an alias entry. For example, fromStatus(7, 0) writes the
     * placeholder alias parts under tags 3 and 4, not tag 5, and decodes back through fromAlias.
     */
    public static RegisterReplyAttribute fromStatus(int attributeId, int status) {
        return new RegisterReplyAttribute(attributeId, Alias.valueOf(0L), status);
    }

    /**
     * Defaults to attribute 0, alias 0 and status OK, which encodes as an alias entry.
     */
    public RegisterReplyAttribute() {
        this(0, Alias.valueOf(0L), RegisterReplyAttribute.Encoder.STATUS_OK);
    }

    /**
     * Private, so instances come only from the factories, the no-argument constructor or the
     * decoder. It rejects a null alias because encodeInternal reads the alias whenever status is
     * 0.
     */
    private RegisterReplyAttribute(int attributeId, Alias alias, int status) {
        if (alias == null) {
            throw new IllegalArgumentException("alias cannot be null");
        }
        this.attributeId = attributeId;
        this.alias = alias;
        this.status = status;
    }

    // Property accessor methods
    public Alias getAlias() {
        return alias;
    }

    public int getAttributeId() {
        return attributeId;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((alias == null) ? 0 : alias.hashCode());
        result = prime * result + attributeId;
        result = prime * result + status;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RegisterReplyAttribute other = (RegisterReplyAttribute) obj;
        if (alias == null) {
            if (other.alias != null)
                return false;
        } else if (!alias.equals(other.alias))
            return false;
        if (attributeId != other.attributeId)
            return false;
        if (status != other.status)
            return false;
        return true;
    }

    public static class Encoder extends BACnetEncoder<RegisterReplyAttribute> {

        public static final Encoder INSTANCE = new Encoder();

        private static final int STATUS_OK = 0;

        private static final short TAG_ALIAS_HIGH = 3;

        private static final short TAG_ALIAS_LOW = 4;

        private static final short TAG_ATTRIBUTE = 2;

        private static final short TAG_STATUS = 5;

        @Override
        protected RegisterReplyAttribute decodeInternal(BACnetReader reader) throws BACnetException {

            // The attribute id is mandatory and comes first. The long enum is narrowed to int, so
            // values beyond int range wrap.
            final int attributeId = (int) reader.readEnumCS(TAG_ATTRIBUTE);

            // Tag 3 opens the alias branch, and tag 4 is then read without a peek. If tag 3 is
            // absent, the status under tag 5 is read instead.
            if (reader.peekForTagCS(TAG_ALIAS_HIGH)) { // Peek for the alias
                                                       // tags
                final long aliasHigh = reader.readUnsignedCS(TAG_ALIAS_HIGH);
                final long aliasLow = reader.readUnsignedCS(TAG_ALIAS_LOW);
                return RegisterReplyAttribute.fromAlias(attributeId, Alias.fromPieces(aliasHigh,
                        aliasLow));
            }

            // Only other option is having a status tag present
            return RegisterReplyAttribute.fromStatus(attributeId,
                    (int) reader.readEnumCS(TAG_STATUS));
        }

        @Override
        protected void encodeInternal(RegisterReplyAttribute data, BACnetWriter writer) {

            // The Encoder is nested in the class, so it reads the private fields directly.
            writer.writeEnumCS(TAG_ATTRIBUTE, data.attributeId);

            // The branch depends on status, mirroring the decoder's peek for tag 3, so encoding
            // and decoding agree on which tags appear.
            if (data.status == STATUS_OK) { // Assume encodable
                                            // alias
                writer.writeUnsignedCS(TAG_ALIAS_HIGH, data.alias.getAliasHigh());
                writer.writeUnsignedCS(TAG_ALIAS_LOW, data.alias.getAliasLow());
            } else {
                writer.writeEnumCS(TAG_STATUS, data.status);
            }
        }
    }
}
