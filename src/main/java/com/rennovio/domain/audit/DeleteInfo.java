package com.rennovio.domain.audit;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.domain.core.Enum;
import com.rennovio.domain.sharedrep.EnumWrapper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable with a fixed serialVersionUID; changing it makes streams written earlier
 * unreadable.
 */
public class DeleteInfo implements Serializable
{
    private static final long serialVersionUID = 1419068074031054111L;

    private EnumWrapper statusEnum;

    public DeleteInfo()
    {
    }

    public DeleteInfo( Enum stat )
    {
        if( stat != null )
        {
            this.statusEnum = new EnumWrapper( stat );
        }
    }

    /**
     * @return Returns the statusEnum.
     */
    public EnumWrapper getStatusEnum()
    {
        return statusEnum;
    }

    /**
     * @param statusEnum the statusEnum to set.
     */
    public void setStatusEnum( EnumWrapper statusEnum )
    {
        this.statusEnum = statusEnum;
    }

    /*--------------------------------------------------------------------------+
	| Persistance Methods														|
	+--------------------------------------------------------------------------*/
    private void writeObject( ObjectOutputStream out )
        throws IOException
    {
        // Do the default write
        out.defaultWriteObject();
    }

    private void readObject( ObjectInputStream in )
        throws ClassNotFoundException, IOException
    {
        // Do the default read
        in.defaultReadObject();
    }

    /**
     * Both null statuses are equal; exactly one null is unequal.
     */
    public boolean equals( Object aObject )
    {
        /* If this is the same object, we don't need to go further */
        if( this == aObject )
        {
            return true;
        }

        /* If this is null or not the same class */
        if( aObject == null || !(aObject instanceof DeleteInfo) )
        {
            return false;
        }

        // Var init.
        DeleteInfo target = (DeleteInfo)aObject;

        if( statusEnum == null && target.statusEnum == null )
        {
            return true;
        }

        if( statusEnum != null && target.statusEnum != null )
        {
            return statusEnum.equals( target.statusEnum );
        }

        return false;
    }

    /**
     * Hash comes from statusEnum, matching equals.
     */
    public int hashCode()
    {
        return statusEnum == null ? 0 : statusEnum.hashCode();
    }

    /**
     * This is NOT a complete implementation of ASN.1 but it covers a fair amount of the
     * requirements necessary for the documentation exchange.
     *
     * @param reader The {@link BACnetReader} that has the stream to decode from
     * @return DeleteInfo
     */
    public static DeleteInfo decode( BACnetReader reader )
        throws BACnetException
    {
        // Reads a single Enum; the enclosing tags are consumed by AuditInfo.decode.
        return new DeleteInfo( Enum.decode( reader ) );
    }

}
