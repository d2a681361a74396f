package com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies;

import com.rennovio.framework.ui.component.devicediagnostics.mms.IDeviceDiagnosticsMessageBody;

/**
 * This class implements an empty message body.
 */
public class EmptyBody implements IDeviceDiagnosticsMessageBody{

	/**
	 * Default constructor constructs an empty body.
	 */
	public EmptyBody(){
		// Do nothing.
	}

	/**
	 * Constructs an empty body and ignores the byte array argument.
	 * @param array Array of bytes that are not used.
	 */
	public EmptyBody(byte[] array){
		// Do nothing.
	}

	/**
	 * Returns an empty array of bytes to signify that this message body is
	 * empty.
	 * @return An array of 0 bytes.
	 */
	@Override
	public byte[] toByteArray(){
		// A new array is made on each call, so callers can never share or change the content of
		// another call's result.
		return new byte[0];
	}
}
