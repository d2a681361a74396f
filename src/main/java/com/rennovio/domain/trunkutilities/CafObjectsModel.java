/*
 * Holds a set of CAF objects together with a resource reference, a controller reference and two
 * instance numbers, and converts it to and from a context-tagged BACnet structure. encode writes
 * an opening tag, then the optional references, both instance numbers, each CafObject in list
 * order and a closing tag. The static decode reads the same sequence back into a new model. The
 * constructor and setters store the given list reference directly, so the model and its caller
 * share the list. Equality and hashing use only the two references and the object list.
 */
package com.rennovio.domain.trunkutilities;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.ArrayList;
import java.util.List;

public class CafObjectsModel extends AbstractBusinessObject {
	
	/**
	 * Context tag numbers for this structure; encode and decode must use the same values, and the
	 * list tag opens and closes the whole structure.
	 */
	static final short TAG_CAF_OBJECT_LIST = 0;
	static final short TAG_CAF_RESOURCE_FQR = 1;
	static final short TAG_CONTROLLER_FQR = 2;
	static final short TAG_INSTANCE_NUMBER = 3;
	static final short TAG_MSTP_INSTANCE_NUMBER = 4;
	
	private String cafResourceFQR;
	private String cafControllerFQR;
	private int instanceNumber;
	private int mstpInstanceNumber;
	private List<CafObject> cafObjects;
	
	/**
	 * Leaves every field at its default: null references, zero instance numbers and a null object
	 * list, so setCafObjects must be called before encode.
	 */
	public CafObjectsModel() {
	}
	
	public CafObjectsModel(String cafResourceFQR, String cafControllerFQR, int instanceNumber, int mstpInstanceNumber, List<CafObject> cafObjects) {
		this.cafResourceFQR = cafResourceFQR;
		this.cafControllerFQR = cafControllerFQR;
		this.instanceNumber = instanceNumber;
		this.mstpInstanceNumber = mstpInstanceNumber;
		this.cafObjects = cafObjects;
	}

	/**
	 * @return the cafResourceFQR
	 */
	public String getCafResourceFQR() {
		return cafResourceFQR;
	}

	/**
	 * @return the cafControllerFQR
	 */
	public String getCafControllerFQR() {
		return cafControllerFQR;
	}

	/**
	 * @return the instanceNumber
	 */
	public int getInstanceNumber() {
		return instanceNumber;
	}

	/**
	 * @return the mstpInstanceNumber
	 */
	public int getMstpInstanceNumber() {
		return mstpInstanceNumber;
	}

	/**
	 * @return the cafObjects
	 */
	public List<CafObject> getCafObjects() {
		return cafObjects;
	}

	/**
	 * @param cafResourceFQR the cafResourceFQR to set
	 */
	public void setCafResourceFQR(String cafResourceFQR) {
		this.cafResourceFQR = cafResourceFQR;
	}

	/**
	 * @param cafControllerFQR the cafControllerFQR to set
	 */
	public void setCafControllerFQR(String cafControllerFQR) {
		this.cafControllerFQR = cafControllerFQR;
	}

	/**
	 * @param instanceNumber the instanceNumber to set
	 */
	public void setInstanceNumber(int instanceNumber) {
		this.instanceNumber = instanceNumber;
	}

	/**
	 * @param mstpInstanceNumber the mstpInstanceNumber to set
	 */
	public void setMstpInstanceNumber(int mstpInstanceNumber) {
		this.mstpInstanceNumber = mstpInstanceNumber;
	}

	/**
	 * @param cafObjects the cafObjects to set
	 */
	public void setCafObjects(List<CafObject> cafObjects) {
		this.cafObjects = cafObjects;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Combines only the controller reference, object list and resource reference, matching
		// equals. Two models that differ only in instanceNumber or mstpInstanceNumber therefore
		// hash and compare the same.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cafControllerFQR == null) ? 0 : cafControllerFQR.hashCode());
		result = prime * result + ((cafObjects == null) ? 0 : cafObjects.hashCode());
		result = prime * result + ((cafResourceFQR == null) ? 0 : cafResourceFQR.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		CafObjectsModel other = (CafObjectsModel) obj;
		if (cafControllerFQR == null) {
			if (other.cafControllerFQR != null) {
				return false;
			}
		} else if (!cafControllerFQR.equals(other.cafControllerFQR)) {
			return false;
		}
		if (cafObjects == null) {
			if (other.cafObjects != null) {
				return false;
			}
		} else if (!cafObjects.equals(other.cafObjects)) {
			return false;
		}
		if (cafResourceFQR == null) {
			if (other.cafResourceFQR != null) {
				return false;
			}
		} else if (!cafResourceFQR.equals(other.cafResourceFQR)) {
			return false;
		}
		return true;
	}

	public void encode(BACnetWriter writer) {
		writer.writeOpenCS(TAG_CAF_OBJECT_LIST);

		// Null and empty references are both omitted from the encoding, so decode returns null for
		// either and an empty string does not survive a round trip.
		if ((cafResourceFQR != null) && (!cafResourceFQR.isEmpty())) {
			writer.writeStringCS(TAG_CAF_RESOURCE_FQR, cafResourceFQR);
		}

		if ((cafControllerFQR != null) && (!cafControllerFQR.isEmpty())) {
			writer.writeStringCS(TAG_CONTROLLER_FQR, cafControllerFQR);
		}

		// Both instance numbers are always written, and decode reads them unconditionally, so they
		// are mandatory in the encoding.
		writer.writeSignedCS(TAG_INSTANCE_NUMBER, instanceNumber);
		writer.writeSignedCS(TAG_MSTP_INSTANCE_NUMBER, mstpInstanceNumber);

		// Iterating a null cafObjects list throws NullPointerException; an empty list writes no
		// elements.
		for (CafObject cafObject : cafObjects) {
			cafObject.encode(writer);
		}

		writer.writeCloseCS(TAG_CAF_OBJECT_LIST);

	}

	/**
	 * Reads fields in exactly the order encode writes them; a BACnetException from any read
	 * propagates to the caller and no partial model is returned.
	 */
	public static CafObjectsModel decode(BACnetReader reader) throws BACnetException {
		reader.readOpenCS(TAG_CAF_OBJECT_LIST);
		
		String cafResourceFQR = null;
		if (reader.peekForTagCS(TAG_CAF_RESOURCE_FQR)) {
			cafResourceFQR = reader.readStringCS(TAG_CAF_RESOURCE_FQR);
		}
		
		String cafControllerFQR = null;
		if (reader.peekForTagCS(TAG_CONTROLLER_FQR)) {
			cafControllerFQR = reader.readStringCS(TAG_CONTROLLER_FQR);
		}
		
		int instanceNumber = reader.readSignedCS(TAG_INSTANCE_NUMBER);
		int mstpInstanceNumber = reader.readSignedCS(TAG_MSTP_INSTANCE_NUMBER);
		
		List<CafObject> cafObjects = new ArrayList<CafObject>();
		// Keeps decoding CafObject elements until the closing list tag is next, so a structure
		// with zero elements yields an empty, non-null list.
		while (!reader.peekForCloseCS(TAG_CAF_OBJECT_LIST)) {
			cafObjects.add(CafObject.decode(reader));
		}
		
		reader.readCloseCS(TAG_CAF_OBJECT_LIST);
		
		return new CafObjectsModel(cafResourceFQR, cafControllerFQR, instanceNumber, mstpInstanceNumber, cafObjects);
	}
}
