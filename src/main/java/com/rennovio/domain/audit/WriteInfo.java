package com.rennovio.domain.audit;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Enum;
import com.rennovio.domain.sharedrep.DataWrapper;
import com.rennovio.domain.sharedrep.EnumWrapper;

/**
 * Decoded write audit detail: the written property, its status, and optional values from before
 * and after the write.
 */
public class WriteInfo {

	/**
	 * Context tags that mark the optional pre and post values in the encoded stream.
	 */
	private static final short PRE_VALUE_TAG = 6;
	private static final short POST_VALUE_TAG = 7;

	private EnumWrapper propertyEnum;
	private EnumWrapper statusEnum;
	private DataWrapper postValue;
	private DataWrapper preValue;
	
	/**
	 * Constructor: WriteInfo
	 * 
	 */
	public WriteInfo() {
		super();
	}
	
	/**
	 * Constructor: WriteInfo
	 * 
	 * @param propertyEnum
	 * @param statusEnum
	 * @param preValue
	 * @param postValue
	 */
	public WriteInfo(Enum propertyEnum, Enum statusEnum, Data preValue, Data postValue) {
		super();
		// A null argument leaves the matching field null instead of wrapping null.
		if (propertyEnum != null) {
			this.propertyEnum = new EnumWrapper(propertyEnum);
		}
		if (statusEnum != null) {
			this.statusEnum = new EnumWrapper(statusEnum);
		}		
		if (preValue != null) {
			this.preValue = new DataWrapper(preValue);
		}
		if (postValue != null) {
			this.postValue = new DataWrapper(postValue);
		}
	}
	
	/**
	 * @return Returns the propertyEnum.
	 * @spring.property
	 */
	public EnumWrapper getPropertyEnum() {
		return propertyEnum;
	}
	/**
	 * @param propertyEnum The propertyEnum to set.
	 */
	public void setPropertyEnum(EnumWrapper propertyEnum) {
		this.propertyEnum = propertyEnum;
	}
	
	/**
	 * @param statusEnum The statusEnum to set.
	 */
	public void setStatusEnum(EnumWrapper statusEnum) {
		this.statusEnum = statusEnum;
	}
	/**
	 * @return Returns the statusEnum.
	 * @spring.property
	 */
	public EnumWrapper getStatusEnum() {
		return statusEnum;
	}
	/**
	 * @param preValue The preValue to set.
	 */
	public void setPreValue(DataWrapper preValue) {
		this.preValue = preValue;
	}
	/**
	 * @return Returns the preValue.
	 * @spring.property
	 */
	public DataWrapper getPreValue() {
		return preValue;
	}
	/**
	 * @param postValue The postValue to set.
	 */
	public void setPostValue(DataWrapper postValue) {
		this.postValue = postValue;
	}
	/**
	 * @return Returns the postValue.
	 * @spring.property
	 */
	public DataWrapper getPostValue() {
		return postValue;
	}

	public static WriteInfo decode(BACnetReader reader) throws BACnetException
	{
		// Property and status are both required and are read in this fixed order before any
		// optional value.
		Enum propertyEnum = Enum.decode(reader);

		Enum statusEnum = Enum.decode(reader);

		Data preValue = null;
		Data postValue = null;

		// Optional preValue and/or postValue
		if (reader.peekForTagNumberCS() == PRE_VALUE_TAG)
		{
			// The pre value is only looked for before the post value, so a tag 6 that follows a
			// tag 7 is not consumed here.
			reader.readOpenCS(PRE_VALUE_TAG);
			preValue = Data.decode(reader);
			reader.readCloseCS(PRE_VALUE_TAG);
		}

		// Checked whether or not a pre value was read, so either value may appear alone.
		if (reader.peekForTagNumberCS() == POST_VALUE_TAG)
		{
			reader.readOpenCS(POST_VALUE_TAG);
			postValue = Data.decode(reader);
			reader.readCloseCS(POST_VALUE_TAG);
		}

		return new WriteInfo(propertyEnum, statusEnum, preValue, postValue);
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {	
		if (this == obj) return true;
		
		if (obj == null || !(obj instanceof WriteInfo)) return false;
		
		WriteInfo info = (WriteInfo) obj;
		
		// Equal when each of the four fields is null on both sides or equal on both sides.
		return
	       equals(this.propertyEnum, info.propertyEnum) &&
	       equals(this.statusEnum, info.statusEnum) &&
	       equals(this.preValue, info.preValue) &&
	       equals(this.postValue, info.postValue);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {propertyEnum, statusEnum, preValue, postValue});
	}
	
	
    private static boolean equals(Object a, Object b) 
    {
    /**
     * returns true if a is b
     * OR
     * a and b are both not nulls and a.equals(b).
     */
        if (a == b) return true;
        if (a != null && b != null) return a.equals(b);
        return false;
    }
   
}
