/*
 * Answers a request for an enumeration set description with either the set's id, name and item
 * list or an error message. Instances come only from the two static factories, which set the
 * successful flag and leave the fields of the other form null, with the error form using setId -1.
 * The nested Encoder writes only the fields of the chosen form. The decoder tells the forms apart
 * by checking for an opening context tag 0 before reading anything else.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.valuelist;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.List;

public class GetEnumSetDescriptionResponse {
    /**
     * Rejects a negative setId, a null name or a null list; an empty name and an empty list are
     * accepted. The list is wrapped in a BACnetEncodableList, and encodeInternal relies on that
     * when it casts setItems back.
     */
    public static GetEnumSetDescriptionResponse createDescriptionResponse(final int setId, final String setName,
            final List<EnumSetItem> valueList) {
        if (setId < 0 || setName == null || setName.length() < 0 || valueList == null) {
            throw new IllegalArgumentException("Invalid data on response creation.");
        }
        final BACnetEncodableList<EnumSetItem> setItems = new BACnetEncodableList<EnumSetItem>(valueList);
        return new GetEnumSetDescriptionResponse(setId, setName, setItems, null, true);
    }

    /**
     * Error form: setId is -1, setName and setItems are null and successful is false, so callers
     * must check isSuccessful before using getSetItems or getSetName.
     */
    public static GetEnumSetDescriptionResponse createErrorResponse(final String errorMsg) {
        if (errorMsg == null || errorMsg.length() == 0) {
            throw new IllegalArgumentException("Invalid error message.");
        }
        return new GetEnumSetDescriptionResponse(-1, null, null, errorMsg, false);
    }

    private final String errorMsg;
    private final int setId;
    private final List<EnumSetItem> setItems;

    private final String setName;
    private final boolean successful;

    /**
     * Being private, it is reached only through the two factories, which keep successful
     * consistent with which fields are filled.
     */
    private GetEnumSetDescriptionResponse(final int setId, final String setName,
            final BACnetEncodableList<EnumSetItem> setItems, final String errorMsg, final boolean successful) {
        super();
        this.setId = setId;
        this.setName = setName;
        this.setItems = setItems;
        this.errorMsg = errorMsg;
        this.successful = successful;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final GetEnumSetDescriptionResponse other = (GetEnumSetDescriptionResponse) obj;
        if (errorMsg == null) {
            if (other.errorMsg != null) {
                return false;
            }
        } else if (!errorMsg.equals(other.errorMsg)) {
            return false;
        }
        if (setId != other.setId) {
            return false;
        }
        if (setItems == null) {
            if (other.setItems != null) {
                return false;
            }
        } else if (!setItems.equals(other.setItems)) {
            return false;
        }
        if (setName == null) {
            if (other.setName != null) {
                return false;
            }
        } else if (!setName.equals(other.setName)) {
            return false;
        }
        if (successful != other.successful) {
            return false;
        }
        return true;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getSetId() {
        return setId;
    }

    /**
     * Returns the stored list itself, which is null for an error response.
     */
    public List<EnumSetItem> getSetItems() {
        return setItems;
    }

    public String getSetName() {
        return setName;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (errorMsg == null ? 0 : errorMsg.hashCode());
        result = prime * result + setId;
        result = prime * result + (setItems == null ? 0 : setItems.hashCode());
        result = prime * result + (setName == null ? 0 : setName.hashCode());
        result = prime * result + (successful ? 1231 : 1237);
        return result;
    }

    public boolean isError() {
        return !isSuccessful();
    }

    public boolean isSuccessful() {
        return successful;
    }

    public static class Encoder extends BACnetEncoder<GetEnumSetDescriptionResponse> {
        /**
         * Context tag 0 encloses the error message; tag 1 encloses the item list in the success
         * layout.
         */
        private static final short ERROR_MSG_TAG = 0;
        public static final Encoder INSTANCE = new Encoder();

        private static final short VALUE_LIST_TAG = 1;

        @Override
        protected GetEnumSetDescriptionResponse decodeInternal(final BACnetReader reader) throws BACnetException {
            GetEnumSetDescriptionResponse result = null;
            // An opening tag 0 at the current position means the error layout; otherwise the
            // stream is read as id, name and tagged item list. Decoded values go through the
            // factories, so a negative id or an empty error message ends in
            // IllegalArgumentException.
            if (reader.peekForOpenCS(ERROR_MSG_TAG)) {
                reader.readOpenCS(ERROR_MSG_TAG);
                final String errorMsg = reader.readStringAP();
                reader.readCloseCS(ERROR_MSG_TAG);
                result = GetEnumSetDescriptionResponse.createErrorResponse(errorMsg);
            } else {
                final int setId = reader.readSignedAP();
                final String setName = reader.readStringAP();
                reader.readOpenCS(VALUE_LIST_TAG);
                final BACnetEncodableList<EnumSetItem> setItems = BACnetEncodableList.decode(reader,
                        EnumSetItem.Encoder.INSTANCE);
                reader.readCloseCS(VALUE_LIST_TAG);
                result = GetEnumSetDescriptionResponse.createDescriptionResponse(setId, setName, setItems);
            }
            return result;
        }

        @Override
        protected void encodeInternal(final GetEnumSetDescriptionResponse setDescription, final BACnetWriter writer) {

            // Example: a successful response with id 3, a name and two items writes a signed 3,
            // the name, open tag 1, both items and close tag 1. An error response writes only open
            // tag 0, the message and close tag 0. The cast holds because createDescriptionResponse
            // always stores a BACnetEncodableList.
            if (setDescription.isSuccessful()) {
                writer.writeSignedAP(setDescription.setId);
                writer.writeStringAP(setDescription.setName);
                writer.writeOpenCS(VALUE_LIST_TAG);
                ((BACnetEncodableList<EnumSetItem>) setDescription.setItems).encode(writer,
                        EnumSetItem.Encoder.INSTANCE);
                writer.writeCloseCS(VALUE_LIST_TAG);
            } else {
                writer.writeOpenCS(ERROR_MSG_TAG);
                writer.writeStringAP(setDescription.errorMsg);
                writer.writeCloseCS(ERROR_MSG_TAG);
            }
        }
    }
}
