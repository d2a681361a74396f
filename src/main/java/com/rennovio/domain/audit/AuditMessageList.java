package com.rennovio.domain.audit;

import com.rennovio.domain.core.TypePointer;

import java.util.Vector;

/**
 * This class is the highest level domain object used for displaying a group of audit messages in a
 * list.
 */

public class AuditMessageList extends TypePointer
{
    private String user;
    private Vector auditMessageList;
    private Integer remain;
    private Integer maxRequestSize;

    /** Message Management Server Updates supported or not */
    private Boolean mmsUpdatesSupported = false;

    /** MMS custom filters supported or not */
    private Boolean mmsCustomfilterAllowed = false;

    /** Paged request supported or not */
    private Boolean mmsPagingAllowed = false;

    /**
     * Setting the user or the message list clears nil; the other setters leave it as it is.
     */
    public AuditMessageList()
    {
        // Starts out nil until a user or message list is set
        setNil( true );
    }

    /**
     * @param user the user to set
     */
    public void setUser( String user )
    {
        // Clears nil even when the user passed in is null.
        setNil( false );
        this.user = user;
    }

    /**
     * @return the user
     */
    public String getUser()
    {
        return user;
    }

    /**
     * @param auditMessageList the audit messages to set
     */
    public void setAuditMessageList( Vector auditMessageList )
    {
        // Clears nil even when the list passed in is null or empty.
        setNil( false );
        this.auditMessageList = auditMessageList;
    }

    /**
     * @return Returns auditMessageList.
     */
    public Vector getAuditMessageList()
    {
        return auditMessageList;
    }

    /**
     * @param remain the remain to set.
     */
    public void setRemain( Integer remain )
    {
        this.remain = remain;
    }

    /**
     * @return Returns the remain.
     */
    public Integer getRemain()
    {
        return remain;
    }

    /**
     * @param maxRequestSize the maxRequestSize to set.
     */
    public void setMaxRequestSize( Integer maxRequestSize )
    {
        this.maxRequestSize = maxRequestSize;
    }

    /**
     * @return Returns the maxRequestSize.
     */
    public Integer getMaxRequestSize()
    {
        return maxRequestSize;
    }

    /**
     * @return Returns the mmsCustomfilterAllowed.
     */
    public Boolean getMmsCustomfilterAllowed()
    {
        return mmsCustomfilterAllowed;
    }

    /**
     * @param mmsCustomfilterAllowed The mmsCustomfilterAllowed to set.
     */
    public void setMmsCustomfilterAllowed( Boolean mmsCustomfilterAllowed )
    {
        this.mmsCustomfilterAllowed = mmsCustomfilterAllowed;
    }

    /**
     * @return Returns the mmsPagingAllowed.
     */
    public Boolean getMmsPagingAllowed()
    {
        return mmsPagingAllowed;
    }

    /**
     * @param mmsPagingAllowed The mmsPagingAllowed to set.
     */
    public void setMmsPagingAllowed( Boolean mmsPagingAllowed )
    {
        this.mmsPagingAllowed = mmsPagingAllowed;
    }

    /**
     * @return Returns the mmsUpdatesSupported.
     */
    public Boolean getMmsUpdatesSupported()
    {
        return mmsUpdatesSupported;
    }

    /**
     * @param mmsUpdatesSupported The mmsUpdatesSupported to set.
     */
    public void setMmsUpdatesSupported( Boolean mmsUpdatesSupported )
    {
        this.mmsUpdatesSupported = mmsUpdatesSupported;
    }

}
