package com.rennovio.domain.audit;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.domain.core.Enum;
import com.rennovio.domain.sharedrep.EnumWrapper;

/**
 * Holds only a status enum, which is null when none was decoded.
 */
public class CreateInfo
{

    private EnumWrapper statusEnum;

    public CreateInfo()
    {
    }

    public CreateInfo( Enum stat )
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
        if( aObject == null || !(aObject instanceof CreateInfo) )
        {
            return false;
        }

        // Var init.
        CreateInfo target = (CreateInfo)aObject;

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
     * @return CreateInfo
     */
    public static CreateInfo decode( BACnetReader reader )
        throws BACnetException
    {
        // Reads a single Enum with no surrounding tags; AuditInfo.decode handles the context tags.
        return new CreateInfo( Enum.decode( reader ) );
    }

}
