package com.rennovio.domain.valueupdates;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.osservices.Payload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The MultiValueUpdatePayload is a collection of responses for one or more
 * ValueUpdates. Each value update has an associated alias, and 0 or more
 * properties.
 */
public class MultiValueUpdatePayload implements Payload {
    private static final Logger logger = LogManager
	    .getLogger(MultiValueUpdatePayload.class);

    private Map<Long, List<Property>> aliasToPropertyMap = new HashMap<Long, List<Property>>();
    private byte[] encodedValue = null;

    /**
     * Encodes an empty MultiValueUpdateResponse into a byte array stored
     * within the internal state and returning a byte array of the encoded data.
     * 
     * @return Returns a byte array of the encoded data.
     */
    @Override
    public byte[] encode() {
	// Encodes an empty response every time; the decoded values are never written back.
	encodedValue = new MultiValueUpdateResponsePayload().encode();
	return encodedValue;
    }

    /**
     * Decodes a list of value updates into the internal state of the
     * MultiValueUpdatePayload.
     * 
     * @param value
     *            is the encoded byte array.
     */
    @Override
    public void decode(byte[] value) {
	// value must not be null; it is walked to build the log text.
	logger.debug(byteArrayString(value));
	try {
	    MultiValueUpdateResponsePayload valueUpdateResponsePayload = new MultiValueUpdateResponsePayload();
	    valueUpdateResponsePayload.decode(value);
	    MultiValueUpdateResponse encodedObj = valueUpdateResponsePayload
		    .getDecodedObject();
	    // Each detail is converted on its own, so one bad detail is logged and skipped and the
	    // rest are still added.
	    for (ValueUpdateDetail valueUpdateDetail : encodedObj.getList()) {
		logger.debug(valueUpdateDetail.formatForLogging());
		try {
		    Property property = ValueUpdateDetailConverter
			    .convertToProperty(valueUpdateDetail);
		    addValue(valueUpdateDetail.getAlias(), property);
		} catch (Exception e) {
		    StringBuffer msgBuf = new StringBuffer(
			    "Exception converting ValueUpdateDetail: \n");
		    msgBuf.append(valueUpdateDetail.formatForLogging());
		    logger.error(msgBuf.toString(), e);
		}
	    }
	} catch (BACnetException ex) {
	    logger.error("Exception decoding message: \n"
		    + byteArrayString(value), ex);
	}
    }

    /**
     * This is used to set the encoded bytes. This is mostly useful for unit
     * testing.
     * 
     * @param encodedValueIn
     */
    public void setEncodedValue(byte[] encodedValueIn) {
	encodedValue = encodedValueIn;
    }

    /**
     * Returns the internal map of the alias and associated properties.
     * 
     * @return the values. Will return an empty map if no values.
     */
    public Map<Long, List<Property>> getValues() {
	return aliasToPropertyMap;
    }

    /**
     * Null properties are ignored; several properties for one alias are kept in arrival order.
     */
    public void addValue(long alias, Property property) {
	if (property != null) {
	    List<Property> propertyList = aliasToPropertyMap.get(alias);
	    if (propertyList == null) {
		propertyList = new ArrayList<Property>();
		aliasToPropertyMap.put(alias, propertyList);
	    }
	    propertyList.add(property);
	}
    }

    /**
     * Builds decimal signed bytes, for example {1, -2} gives "[1, -2]".
     */
    private String byteArrayString(byte[] array) {
	String str = "[";
	for (int i = 0; i < array.length; i++) {
	    str += array[i];
	    if (i < array.length - 1) {
		str += ", ";
	    }
	}

	return str + "]";
    }
}
