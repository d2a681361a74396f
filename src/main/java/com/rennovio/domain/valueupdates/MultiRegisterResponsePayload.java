package com.rennovio.domain.valueupdates;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.domain.osservices.Payload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The MultiRegisterResponse payload is a collection of aliases for the
 * MultiRegisterRequest. This contains one or more objects, and each object may
 * contain multiple properties.
 */
public class MultiRegisterResponsePayload implements Payload {

    /**
     * Maps object reference to attribute id to alias.
     */
    private Map<String, Map<Integer, Long>> aliasMap = new HashMap<String, Map<Integer, Long>>();

    private byte[] encodedValue = null;

    /**
     * Adds the alias. This is normally done in the decode method.
     * 
     * @param ref
     *            This is the object reference.
     * @param attr
     *            This is the property attribute. This works for property id too
     *            (if its called that).
     * @param alias
     */
    public void addAlias(String ref, int attr, long alias) {
	Map<Integer, Long> attrToAliasMap = aliasMap.get(ref);
	if (attrToAliasMap == null) {
	    attrToAliasMap = new HashMap<Integer, Long>();
	    aliasMap.put(ref, attrToAliasMap);
	}
	// A second alias for the same ref and attr replaces the first.
	attrToAliasMap.put(attr, alias);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void decode(byte[] value) {
	// Keeps the raw bytes even when decoding fails.
	this.encodedValue = value;
	aliasMap = new HashMap<String, Map<Integer, Long>>();
	RegisterReply registerReply = new RegisterReply();
	try {
	    // If decoding throws, the empty default reply is used, so the map ends up empty and
	    // nothing is thrown.
	    registerReply = RegisterReply.Encoder.INSTANCE.decode(value);
	} catch (BACnetException ex) {
	    // an undecodable reply is treated as an empty one
	}

	for (RegisterReplyObject replyObj : registerReply.getObjects()) {
	    Map<Integer, Long> attrToAliasMap = new HashMap<Integer, Long>();
	    for (RegisterReplyAttribute attribute : replyObj.getAttributes()) {
		attrToAliasMap.put(attribute.getAttributeId(), attribute
			.getAlias().longValue());
	    }
	    aliasMap.put(replyObj.getReference(), attrToAliasMap);
	}

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] encode() {
	Set<Map.Entry<String, Map<Integer, Long>>> objEntrees = aliasMap
		.entrySet();
	List<RegisterReplyObject> replyObjs = new ArrayList<RegisterReplyObject>();

	for (Map.Entry<String, Map<Integer, Long>> objEntry : objEntrees) {
	    Set<Map.Entry<Integer, Long>> attrEntrees = objEntry.getValue()
		    .entrySet();
	    List<RegisterReplyAttribute> replyAttrs = new ArrayList<RegisterReplyAttribute>();
	    for (Map.Entry<Integer, Long> attrEntry : attrEntrees) {
		replyAttrs.add(RegisterReplyAttribute.fromAlias(attrEntry
			.getKey(), Alias.valueOf(attrEntry.getValue())));
	    }
	    replyObjs.add(new RegisterReplyObject(objEntry.getKey(), replyAttrs));
	}

	encodedValue = RegisterReply.Encoder.INSTANCE
		.encode(new RegisterReply(replyObjs));

	return encodedValue;
    }

    /**
     * Returns the aliases for the requeted object and prop.
     * 
     * @param req
     *            This is an object reference.
     * @param prop
     *            This is the property attribute.
     * @return The aliases for the requested object and prop.
     * @throws IllegalArgumentException
     *             if the object is not in the payload (implies programatic
     *             error).
     */
    public long getAlias(String req, int prop) {
	Map<Integer, Long> attrToAliasMap = aliasMap.get(req);

	if (attrToAliasMap == null) {
	    throw new IllegalArgumentException(
		    "Requesting fqr/prop that is not in payload.");
	}

	// A known object with an unknown prop gives a null Long here, and unboxing it throws
	// NullPointerException instead of IllegalArgumentException.
	return attrToAliasMap.get(prop);
    }

    /**
     * Returns a representation of the internal object alias map.
     * 
     * @return This retuns the internal object alias map.
     */
    public Map<String, Map<Integer, Long>> getAliasMap() {
	// The live internal map is returned, so changes made by callers change this payload.
	return aliasMap;
    }

    /**
     * Returns a list of the objects within the request.
     * 
     * @return String[] array of the object name references, or null if there
     *         are none.
     */
    public String[] getObjectList() {
	Set<String> objs = aliasMap.keySet();
	if (objs == null || objs.size() == 0) {
	    return null;
	} else {
	    return objs.toArray(new String[objs.size()]);
	}
    }

    /**
     * Returns the property list for the given object. If there are no
     * properties for the object, return null.
     * 
     * @param objRef
     *            This is a reference to the object.
     * @return int array of the property ids/attribute ids.
     */
    public int[] getPropList(String objRef) {

	Map<Integer, Long> attrToAliasMap = aliasMap.get(objRef);
	if (attrToAliasMap == null) {
	    return null;
	}

	Set<Integer> attrs = attrToAliasMap.keySet();
	if (attrs == null || attrs.size() == 0) {
	    return null;
	}

	int[] props = new int[attrs.size()];
	int i = 0;
	for (Integer prop : attrs) {
	    props[i++] = prop.intValue();
	}

	return props;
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
     * This sets the data contained in the encodedValue array at the given
     * position. This is used for special processing.
     * 
     * @param index
     *            This is the byte index to place the byte.
     * @param bVal
     *            This is the byte to place.
     */
    public void setEncodedValue(int index, byte bVal) {
	// Needs setEncodedValueLength or setEncodedValue first, otherwise encodedValue is null; an
	// index outside the array throws.
	encodedValue[index] = bVal;
    }

    /**
     * This sets up the encoded value array to the given size.
     * 
     * @param valueSize
     *            This is the size to make the array.
     */
    public void setEncodedValueLength(int valueSize) {
	// Drops any earlier bytes and gives a zero-filled array of valueSize.
	encodedValue = new byte[valueSize];
    }
}
