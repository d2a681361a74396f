/*
 * Wraps a list of NewValueUpdateObject entries so the whole list is written and read as one BACnet
 * sequence. The constructor wraps the given list in a BACnetEncodableList. The nested Encoder
 * hands that list to BACnetEncodableList in both directions, passing
 * NewValueUpdateObject.Encoder.INSTANCE so each element is coded by the entry encoder. equals and
 * hashCode compare only the list.
 */
package com.rennovio.domain.valueupdates;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.List;

/**
 * Encodable structure of list of change of value information.
 * 
 * 
 * BACnet-type : SEQUENCE OF NewValueUpdateObject
 */
public class NewValueUpdate {

    /**
     * Set once in the constructor to a new BACnetEncodableList, so it is never null after
     * construction.
     */
    private final BACnetEncodableList<NewValueUpdateObject> list;

    public NewValueUpdate(List<NewValueUpdateObject> list) {
        this.list = new BACnetEncodableList<NewValueUpdateObject>(list);
    }

    // Property accessor methods
    public BACnetEncodableList<NewValueUpdateObject> getList() {
        return list;
    }

    public static class Encoder extends BACnetEncoder<NewValueUpdate> {

        public static final Encoder INSTANCE = new Encoder();

        @Override
        protected NewValueUpdate decodeInternal(BACnetReader reader) throws BACnetException {
            // payload case: BACnet-type : SEQUENCE OF NewValueUpdateObject
            // we need to read the list
            final BACnetEncodableList<NewValueUpdateObject> list = BACnetEncodableList.decode(reader,
                    NewValueUpdateObject.Encoder.INSTANCE);

            // The decoded BACnetEncodableList is passed as a plain List, so the constructor wraps
            // it in another BACnetEncodableList instead of storing it as it is.
            return new NewValueUpdate(list);
        }

        @Override
        protected void encodeInternal(NewValueUpdate data, BACnetWriter writer) {
            // payload case: BACnet-type : SEQUENCE OF NewValueUpdateObject
            // we need to write the list
            data.list.encode(writer, NewValueUpdateObject.Encoder.INSTANCE);
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((list == null) ? 0 : list.hashCode());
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
        NewValueUpdate other = (NewValueUpdate) obj;
        if (list == null) {
            if (other.list != null)
                return false;
        } else if (!list.equals(other.list))
            return false;
        return true;
    }
}
