/*
 * Carries the error text of an audit record, either decoded from a BACnet stream or set directly,
 * and is serializable. Two instances are equal when their texts are equal, with null matching only
 * null, and hashCode follows the same text.
 */
package com.rennovio.domain.audit;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;

import java.io.Serializable;

/**
 * Audit details of a failed action: the error text.
 */
public class ErrorInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String errorString;

    public ErrorInfo()
    {
    }

    public ErrorInfo( String errorString )
    {
        this.errorString = errorString;
    }

    public String getErrorString()
    {
        return errorString;
    }

    public void setErrorString( String errorString )
    {
        this.errorString = errorString;
    }

    /**
     * Reads the error text (an application encoded string); the enclosing tags are consumed by
     * AuditInfo.decode.
     */
    public static ErrorInfo decode( BACnetReader reader )
        throws BACnetException
    {
        // A BACnetException from the reader propagates, so no ErrorInfo is built from a failed
        // read.
        return new ErrorInfo( reader.readStringAP() );
    }

    public boolean equals( Object aObject )
    {
        if( this == aObject )
        {
            return true;
        }
        if( !(aObject instanceof ErrorInfo) )
        {
            return false;
        }
        ErrorInfo target = (ErrorInfo)aObject;
        return errorString == null ? target.errorString == null : errorString.equals( target.errorString );
    }

    public int hashCode()
    {
        // Null text hashes to 0, consistent with equals treating two null texts as equal.
        return errorString == null ? 0 : errorString.hashCode();
    }
}
