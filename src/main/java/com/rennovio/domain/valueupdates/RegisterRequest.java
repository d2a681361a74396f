/*
 * Holds a sequence of RegisterRequestObject entries and codes it through the nested Encoder. The
 * Encoder passes the whole list to BACnetEncodableList, with
 * RegisterRequestObject.Encoder.INSTANCE coding each element. The List and varargs constructors
 * wrap their input in a BACnetEncodableList and hand it to the constructor that stores it; the
 * no-argument form passes an empty array. equals and hashCode compare only that list.
 */
package com.rennovio.domain.valueupdates;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.List;

/**
 * BACnet type: SEQUENCE OF RegisterRequestObject
 */
public class RegisterRequest {

    /**
     * Passed by the no-argument constructor. As an array it matches only the varargs constructor,
     * giving an empty request.
     */
    private static final RegisterRequestObject[] EMPTY_LIST = new RegisterRequestObject[0];
    private final BACnetEncodableList<RegisterRequestObject> objects;

    public RegisterRequest() {
        this(EMPTY_LIST);
    }

    /**
     * Stores the list as given, with no null check; getObjects returns this same instance.
     */
    public RegisterRequest(BACnetEncodableList<RegisterRequestObject> objects) {
        this.objects = objects;
    }

    public RegisterRequest(List<RegisterRequestObject> objects) {
        this(new BACnetEncodableList<RegisterRequestObject>(objects));
    }

    public RegisterRequest(RegisterRequestObject... objects) {
        this(new BACnetEncodableList<RegisterRequestObject>(objects));
    }

    // Property accessor methods
    public List<RegisterRequestObject> getObjects() {
        return objects;
    }

    public static class Encoder extends BACnetEncoder<RegisterRequest> {
        public static final Encoder INSTANCE = new Encoder();

        @Override
        protected RegisterRequest decodeInternal(BACnetReader reader) throws BACnetException {
            final BACnetEncodableList<RegisterRequestObject> objects = BACnetEncodableList.decode(
                    reader, RegisterRequestObject.Encoder.INSTANCE);
            // The decoded list is kept as it is, with no extra wrapping.
            return new RegisterRequest(objects);
        }

        @Override
        protected void encodeInternal(RegisterRequest data, BACnetWriter writer) {
            // Each entry is written in list order by RegisterRequestObject's encoder.
            data.objects.encode(writer, RegisterRequestObject.Encoder.INSTANCE);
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
        RegisterRequest other = (RegisterRequest) obj;
        if (objects == null) {
            if (other.objects != null)
                return false;
        } else if (!objects.equals(other.objects))
            return false;
        return true;
    }
}
