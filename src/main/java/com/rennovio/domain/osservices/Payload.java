package com.rennovio.domain.osservices;

/**
 * Interface Payload composed by :
 * encode methods
 * decode methods
 */
public interface Payload {
	/**
	 * Method encode it declared not implemented
	 * @return byte[]
	 */
	public byte[] encode();
	/**
	 * Method decode it declared not implemented
	 * @param bytes
	 */
	public void decode(byte[] bytes);
}
