package com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies;

import com.rennovio.framework.ui.component.devicediagnostics.mms.IDeviceDiagnosticsMessageBody;

/**
 * This class implements a message body which can actually be 0 or more bytes
 * of data that does not necessarily have any meaning.
 */
public class BinaryBody implements IDeviceDiagnosticsMessageBody{

	/**
	 * Subclasses may read and replace this array directly; the constructor and getValue copy it,
	 * but toByteArray does not.
	 */
	protected byte[] value;

	/**
	 * Constructs a message body given an array of bytes.
	 * @param value Array of bytes to hold in the message body.
	 */
	public BinaryBody(byte[] value){

		// Deep copy argument value.
		this.value = value.clone();
	}

	/**
	 * Returns the array of bytes this object contains.
	 * @return Array of bytes this object contains, deep copied.
	 */
	public byte[] getValue(){
		return this.value.clone();
	}

	@Override
	public byte[] toByteArray(){
		// Unlike getValue, this returns the held array itself, so writing into the result changes
		// this body.
		return this.value;
	}
}
