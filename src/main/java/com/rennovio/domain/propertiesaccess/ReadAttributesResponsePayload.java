/*
 * Turns an encoded read-attributes response into a map from object reference to the properties
 * read for it, and converts that map to and from an Objects tree. decode converts every entry of
 * every group through ReadAttributesObjectConverter and files it with addProperty.
 */
package com.rennovio.domain.propertiesaccess;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.objects.Objects;
import com.rennovio.domain.osservices.Payload;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("serial")
public class ReadAttributesResponsePayload implements Payload {
	private static final Logger logger = LogManager.getLogger(ReadAttributesResponsePayload.class);

	private byte[] encodedValue = null;
	/**
	 * A HashMap, so getObjects emits objects in no fixed order; decode and setObjects add to it
	 * without clearing it first.
	 */
	private Map<String, Collection<Property>> objRefToPropertyMap = new HashMap<>();

	public byte[] encode() {
		ReadAttributesResponseBACnetPayload bp = new ReadAttributesResponseBACnetPayload(null);
		encodedValue = bp.encode();
		return encodedValue;
	}

	public void decode(byte[] payload) {
		ReadAttributesResponseBACnetPayload bp = new ReadAttributesResponseBACnetPayload(null);
		bp.decode(payload);

		// A BACnetException in this block is only logged, so callers keep whatever the map held
		// plus any properties filed before it.
		try {
			ReadAttributeResponse pao = bp.getDecodedObject();
			for (ReadAttributesResponseObject praObj : pao.getList()) {
				for (ReadAttributesObject rao : praObj.getList()) {
					Property p = ReadAttributesObjectConverter.convertToProperty(rao);
					addProperty(praObj.getReference(), p);
				}
			}
		} catch (BACnetException e) {
			logger.error(e);
		}
	}

	public void setEncodedValue(byte[] encodedValue) {
		this.encodedValue = encodedValue;
	}

	public void setObjects(Objects objects) {
		for (com.rennovio.domain.getview.Object object : objects.getObject()) {
			// put replaces any collection already stored for the same reference.
			objRefToPropertyMap.put(object.getRef(), object.getProperty());
		}
	}

	public Objects getObjects() {
		Objects objects = new Objects();
		for (String ref : objRefToPropertyMap.keySet()) {
			com.rennovio.domain.getview.Object object = new com.rennovio.domain.getview.Object();
			object.setRef(ref);
			object.setProperty(objRefToPropertyMap.get(ref));
			objects.addObject(object);
		}
		return objects;
	}

    /**
     * Creates an ArrayList the first time a reference is seen and appends after that; two groups
     * with reference "A" holding 2 and 3 entries end up as one key with 5 properties.
     */
    public void addProperty(String objRef, Property property) {
        Collection<Property> properties;
        if (objRefToPropertyMap.containsKey(objRef)) {
            properties = objRefToPropertyMap.get(objRef);
        } else {
            properties = new ArrayList<>();
            objRefToPropertyMap.put(objRef, properties);
        }
        properties.add(property);
    }

}
