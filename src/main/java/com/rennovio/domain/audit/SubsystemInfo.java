package com.rennovio.domain.audit;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Enum;
import com.rennovio.domain.sharedrep.DataWrapper;
import com.rennovio.domain.sharedrep.EnumWrapper;

/**
 * Decoded subsystem audit detail: a description enum plus optional values from before and after
 * the change, each held in a wrapper.
 */
public class SubsystemInfo {

	/**
	 * Context tags that mark the optional pre and post values in the encoded stream.
	 */
	private static final short PRE_VALUE_TAG = 6;
	private static final short POST_VALUE_TAG = 7;
	
	private EnumWrapper descriptionEnum;
	private DataWrapper postValue;
	private DataWrapper preValue;

	
	/**
	 * Constructor: SubsystemInfo
	 * 
	 */
	public SubsystemInfo() {
		super();
	}
	
	/**
	 * Constructor: SubsystemInfo
	 * 
	 * @param description
	 * @param preValue
	 * @param postValue
	 */
	public SubsystemInfo(Enum description, Data preValue, Data postValue) {
		super();
		// A null argument leaves the matching field null instead of wrapping null.
		if (description != null) {
			this.descriptionEnum = new EnumWrapper(description);
		}
		if (preValue != null) {
			this.preValue = new DataWrapper(preValue);
		}
		if (postValue != null) {
			this.postValue = new DataWrapper(postValue);
		}
	}
	
	/**
	 * @return Returns the descriptionEnum.
	 * @spring.property
	 */
	public EnumWrapper getDescriptionEnum() {
		return descriptionEnum;
	}
	/**
	 * @param descriptionEnum The descriptionEnum to set.
	 */
	public void setDescriptionEnum(EnumWrapper descriptionEnum) {
		this.descriptionEnum = descriptionEnum;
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
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
   	   if (this == obj) return true;
       
	   if (obj == null || !(obj instanceof SubsystemInfo)) return false;
	   
	   SubsystemInfo info = (SubsystemInfo) obj;
	   
	   // Equal when each of the three fields is null on both sides or equal on both sides.
	   return
	   equals(this.descriptionEnum, info.descriptionEnum) &&
	   equals(this.preValue, info.preValue) &&
	   equals(this.postValue, info.postValue);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		int result = 17;
		result = 31 * result + (descriptionEnum == null ? 0 : descriptionEnum.hashCode());
		result = 31 * result + (preValue == null ? 0 : preValue.hashCode());
		result = 31 * result + (postValue == null ? 0 : postValue.hashCode());
		return result;
	}
	
	public static SubsystemInfo decode(BACnetReader reader) throws BACnetException
	{
		// The description is read unconditionally and must come first in the stream.
		Enum descriptionEnum = Enum.decode(reader);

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

		return new SubsystemInfo(descriptionEnum, preValue, postValue);
	}
	
    private static boolean equals(Object a, Object b) 
    {
    /**
     * returns true if a and b are both null
     * OR
     * a and b are both not nulls and a.equals(b).
     */
        if (a == null && b == null) return true;
        if (a != null && b != null) return a.equals(b);
        return false;
    }
}
