/*
 * Carries a user name as a Payload. encode turns the name into two bytes per character, stores the
 * result in encodedValue and returns that array. decode keeps the raw buffer and builds the user
 * from it. encode needs setUser to have been called first.
 */
package com.rennovio.domain.messenger;

import com.rennovio.domain.osservices.Payload;

import java.nio.charset.StandardCharsets;

public class MessengerRegisterPayload implements Payload
{

	private byte[] encodedValue;
	
	private String user;
	
	/**
	 * Default Constructor
	 */
	public MessengerRegisterPayload()
	{}
	
	public void setEncodedValue(byte[] encodedValue)
	{
		this.encodedValue = encodedValue;
	}
	
	public byte[] getEncodedValue()
	{
		return encodedValue;
	}
	
	/**
	 * Encodes the user name as two bytes per character: the character byte followed by a zero byte.
	 */
	public byte[]  encode()
	{
		// Requires a non-null user and allocates a fresh zeroed array of twice its length; for
		// "ab" the result is 'a', 0, 'b', 0 as four bytes.
		setEncodedValueLength(user.length() * 2);
		byte[] temp;
		// Characters outside ISO-8859-1 become the charset's replacement byte, so each character
		// still maps to exactly one byte.
		temp = user.getBytes(StandardCharsets.ISO_8859_1);
		for (int i=0; i<user.length(); i++)
		{
			encodedValue[i*2] = temp[i];
			encodedValue[i*2+1] = 0;
		}
        return getEncodedValue();
    }
	
	public void decode(byte[] buffer)
	{
		setEncodedValue(buffer);
		// Uses the platform default charset, and the buffer itself is kept as encodedValue without
		// copying.
		String temp = new String(buffer);
		setUser(temp);
	}
	
	public void setEncodedValueLength(int length)
	{
		// Discards any earlier bytes and starts from an all-zero array of the given length.
		encodedValue = new byte[length];
	}
	
	public void setEncodedValue(int i, byte value) 
	{ 
		// Needs an allocated array and an index within its length; otherwise it throws.
		encodedValue[i] = value;
	}
	
	public int getEncodedValueLength() 
	{ 
		return encodedValue.length; 
	}
	
	public byte getEncodedByte(int i) 
	{ 
		return encodedValue[i]; 
	}
	
	public void setUser(String user)
	{
		this.user = user;
	}
	
	public String getUser()
	{
		return this.user;
	}
}
