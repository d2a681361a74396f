package com.rennovio.domain.osservices;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;

/**
 * {@link BACnetPayload} is an implementation of <code>Payload</code> that allows to attach a bacnet object to 
 * be encoded and to unwrap a previously decoded bacnet object.
 * 
 * @param <T> the object type
 */
public class BACnetPayload<T> implements Payload {
	
	/**
	 * A single shared empty array is returned whenever there is nothing to encode.
	 */
	private static final byte[] EMPTY_PAYLOAD = new byte[0];
	
	private final BACnetEncoder<T> encoder;
	
	private T objectToEncode;
	
	/**
	 * Starts as an empty result, so getDecodedObject returns null before decode has run.
	 */
	private BACnetPayload<T>.DecodeResult decodeResult;

	protected BACnetPayload(BACnetEncoder<T> encoder, T objectToEncode) {
		if(encoder == null) {
			throw new IllegalArgumentException("encoder cannot be null");
		}
		
		this.encoder = encoder;
		this.objectToEncode = objectToEncode;
		this.decodeResult = new DecodeResult();
	}
	
	/**
	 * Wraps a {@link BACnetEncoder} without altering it in order to harmonize its type
	 * with the OSServices Payload hierarchy.
	 * No object to encode is attached, so encoding returns an empty byte[].
	 * 
	 * @param encoder the encoder to wrap to make it a Payload
	 * @return the built {@link BACnetPayload}
	 */
	public static <T> BACnetPayload<T> wrap(BACnetEncoder<T> encoder){
		return wrap(encoder, null);
	}
	
	public static <T> BACnetPayload<T> wrap(BACnetEncoder<T> encoder, T objectToEncode){
		return new BACnetPayload<T>(encoder, objectToEncode);
	}

	public T getDecodedObject() throws BACnetException {
		return decodeResult.getDecodedObject();
	}
	
	public void setObjectToEncode(T objectToEncode){
		this.objectToEncode = objectToEncode;
	}
	
	/**
	 * Never throws on bad input: a decode failure is kept and rethrown by getDecodedObject. Each
	 * call replaces the earlier result.
	 */
	@Override
	public void decode(byte[] payload) {
		try{
			this.decodeResult = new DecodeResult(encoder.decode(payload));
		} catch (BACnetException e){
			this.decodeResult = new DecodeResult(e);
		}
	}

	@Override
	public byte[] encode() {
		// With no object attached, the output is an empty array and the encoder is not called.
		if(objectToEncode == null) {
			return EMPTY_PAYLOAD;
		}
		return encoder.encode(objectToEncode);
	}
	
	
	/**
	 * Holds either the decoded object or the failure that stopped decoding; the failure is checked
	 * first when the value is read.
	 */
	private class DecodeResult{
		
		private final T decodedObject;
		private final BACnetException decodeException;
		
		public DecodeResult(){
			this(null, null);
		}
		
		public DecodeResult(T decodedObject){
			this(decodedObject, null);
		}
		
		public DecodeResult(BACnetException decodeException){
			this(null, decodeException);
		}
		
		private DecodeResult(T decodedObject, BACnetException decodeException){
			this.decodedObject = decodedObject;
			this.decodeException = decodeException;
		}

		public T getDecodedObject() throws BACnetException {
			if(decodeException != null) {
				throw decodeException;
			}
			
			return decodedObject;
		}
		
	}

}
