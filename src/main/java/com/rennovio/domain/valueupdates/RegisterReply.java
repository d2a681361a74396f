/*
 * Holds a sequence of RegisterReplyObject entries and codes it through the nested Encoder. The
 * Encoder passes the whole list to BACnetEncodableList, with RegisterReplyObject.Encoder.INSTANCE
 * coding each element. Every constructor ends in the one that stores a BACnetEncodableList, and
 * the no-argument one starts from a shared empty list. equals and hashCode compare only that list.
 */
package com.rennovio.domain.valueupdates;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * BACnet type: SEQUENCE OF RegisterReplyObject
 */
public class RegisterReply {

    /**
     * Used only by the no-argument constructor, which goes through the List constructor below.
     */
    private static final List<RegisterReplyObject> EMPTY_LIST = new ArrayList<>();
    private final BACnetEncodableList<RegisterReplyObject> objects;

    public RegisterReply() {
        this(EMPTY_LIST);
    }

    /**
     * Stores the given list as it is, with no null check; getObjects returns this same instance.
     */
    public RegisterReply(BACnetEncodableList<RegisterReplyObject> objects) {
        this.objects = objects;
    }

    /**
     * Wraps a plain list in a BACnetEncodableList so the Encoder can call encode on it.
     */
    public RegisterReply(List<RegisterReplyObject> objects) {
        this(new BACnetEncodableList<RegisterReplyObject>(objects));
    }

    /**
     * Returns the internal list itself, typed as List.
     */
    public List<RegisterReplyObject> getObjects() {
        return objects;
    }

    public static class Encoder extends BACnetEncoder<RegisterReply> {

        public static final Encoder INSTANCE = new Encoder();

        @Override
        protected RegisterReply decodeInternal(BACnetReader reader) throws BACnetException {
            final BACnetEncodableList<RegisterReplyObject> objects = BACnetEncodableList.decode(
                    reader, RegisterReplyObject.Encoder.INSTANCE);
            // The decoded list goes straight to the BACnetEncodableList constructor, so it is
            // stored without further wrapping.
            return new RegisterReply(objects);
        }

        @Override
        protected void encodeInternal(RegisterReply data, BACnetWriter writer) {
            // Each reply object is written in list order by RegisterReplyObject's encoder.
            data.objects.encode(writer, RegisterReplyObject.Encoder.INSTANCE);
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((objects == null) ? 0 : objects.hashCode());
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
        RegisterReply other = (RegisterReply) obj;
        if (objects == null) {
            if (other.objects != null)
                return false;
        } else if (!objects.equals(other.objects))
            return false;
        return true;
    }
}
