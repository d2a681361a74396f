package com.rennovio.domain.core;

/**
 * Indicates that the implementation is capable of encapsulating an error 
 * result codes that may describes error conditions when trying to access the
 * object.
 */
public interface Errorable {
    /**
     * Represents error result codes that may describes error conditions
     * when trying to access the object.
     * 
     * @return the error of this object
     */
    public Error getError();
    
}
