package com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies;

import com.rennovio.framework.ui.component.devicediagnostics.mms.IDeviceDiagnosticsMessageBody;

import java.io.UnsupportedEncodingException;

/**
 * This class implements a message body which can be a UTF-8 encoded string,
 * or an empty string.
 */
public class StringBody implements IDeviceDiagnosticsMessageBody{

	private String value;

	/**
	 * Constructs a message body with the value being a string.
	 * @param value Value of the string message body.
	 */
	public StringBody(String value){
		this.value = value;
	}

	/**
	 * Constructs a message body given an array of bytes.
	 * @param value Array of bytes to decode into a string and hold in this
	 *              message body. If this string cannot be decoded the value
	 *              is null.
	 */
	public StringBody(byte[] value){
		try{
			// A null array throws here, because only UnsupportedEncodingException is caught.
			this.value = new String(value, "UTF-8");
		}catch(final UnsupportedEncodingException use){
			this.value = null;
		}
	}

	/**
	 * Returns the String object that represents the value of this message
	 * body's string.
	 * @return String representation of this message body.
	 */
	public String getValue(){
		return this.value;
	}

	/**
	 * Returns the byte array representation of this string. If this string
	 * cannot be converted to UTF-8, then the body is an empty string instead.
	 * @return Byte array representation of this string.
	 */
	@Override
	public byte[] toByteArray(){
		try{
			// A null value raises NullPointerException, which is caught, so the body is sent as
			// zero bytes.
			return this.value.getBytes("UTF-8");
		}catch(Exception e){
			return new byte[0];
		}
	}
}
