package com.rennovio.domain.valueupdates;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.domain.osservices.Payload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The MultiRegisterRequest payload is a collection of request messages for one
 * or more value updates. This contains one or more objects, and each object may
 * contain multiple properties.
 */
public class MultiRegisterRequestPayload implements Payload {
    /**
     * Holds the object-to-attribute registrations in a HashMap, so encode and getObjects follow no
     * set order.
     */
    private static final Logger logger = LogManager
	    .getLogger(MultiRegisterRequestPayload.class);

    private byte[] encodedValue = null;

    /** A map of the object reference to the property attribute ids */
    private Map<String, List<Integer>> registries = new HashMap<String, List<Integer>>();

    /**
     * Adds a registry request for the given reference and property id.
     * 
     * @param reference
     *            This is the object reference.
     * @param attributeId
     *            This is the property id/attribute id (same thing).
     */
    public void addRegistry(String reference, int attributeId) {
	List<Integer> attributeIds = null;

	if (registries.containsKey(reference)) {
	    attributeIds = registries.get(reference);
	} else {
	    attributeIds = new ArrayList<Integer>();
	    registries.put(reference, attributeIds);
	}

	// Keeps each attribute id once per reference; adding it again does nothing.
	if (!attributeIds.contains(attributeId)) {
	    attributeIds.add(attributeId);
	}
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void decode(byte[] value) {
	// Earlier registrations are dropped first, so a failed decode leaves the map empty and only
	// logs the error.
	registries = new HashMap<String, List<Integer>>();
	try {
	    RegisterRequest registerRequest = RegisterRequest.Encoder.INSTANCE
		    .decode(value);
	    for (RegisterRequestObject regObj : registerRequest.getObjects()) {
		// Each reference gets its own copy of the decoded attribute list.
		registries.put(regObj.getReference(), new ArrayList<Integer>(
			regObj.getAttributes()));
	    }
	} catch (BACnetException ex) {
	    logger.error(ex.getMessage(), ex);
	}
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] encode() {
	List<RegisterRequestObject> regObjects = new ArrayList<RegisterRequestObject>();

	for (Map.Entry<String, List<Integer>> entree : registries.entrySet()) {
	    RegisterRequestObject regObject = new RegisterRequestObject(
		    entree.getKey(), entree.getValue());
	    regObjects.add(regObject);
	}

	RegisterRequest registerRequest = new RegisterRequest(regObjects);
	// The encoded bytes are also kept for getEncodedValue.
	encodedValue = RegisterRequest.Encoder.INSTANCE.encode(registerRequest);

	return encodedValue;
    }

    /**
     * This returns the byte[] of the MultiRegisterRequest data. Should only be
     * used for trouble shooting.
     * 
     * @return The byte array of the message encoding.
     */
    public byte[] getEncodedValue() {
	return encodedValue;
    }

    /**
     * Returns a list of the objects within the request.
     * 
     * @return String[] array of the object name references.
     */
    public String[] getObjects() {
	Set<String> objects = registries.keySet();
	return objects.toArray(new String[objects.size()]);
    }

    /**
     * Returns the property ids (same as attributes) for the given object. If
     * the object is not in the request, return null.
     * 
     * @param objRef
     *            This is a reference to the object.
     * @return int[] array of the property ids/attribute ids.
     */
    public int[] getProps(String objRef) {
	// Returns null for an unknown reference, while a reference with no attributes gives an empty
	// array.
	List<Integer> attributes = registries.get(objRef);
	if (attributes == null) {
	    return null;
	}

	int[] props = new int[attributes.size()];
	for (int i = 0; i < attributes.size(); i++) {
	    props[i] = attributes.get(i);
	}

	return props;
    }
}
