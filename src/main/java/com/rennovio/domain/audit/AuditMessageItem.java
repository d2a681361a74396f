package com.rennovio.domain.audit;

import com.rennovio.domain.sharedrep.ListItem;
import com.rennovio.metasys.ui.component.audit.auditMMS.AuditMessagePayload;

/**
 * This class represents a group of select chunks of data that will be sent off to the view for
 * displaying in a list.
 */

public class AuditMessageItem implements ListItem
{
    private String uniqueIdentifier;
    private String result;
    private String state;
    private String annotationCount;
    private boolean firstRequest = false;
    private String uiItemState;

    /**
     * Payload stays null until setAuditPayload is called.
     */
    private AuditMessagePayload auditPayload = null;

    /* (non-Javadoc)
     * @see com.rennovio.domain.sharedrep.ListItem#setUniqueIdentifier(java.lang.String)
     */
    public void setUniqueIdentifier( String uniqueIdentifier )
    {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    /* (non-Javadoc)
     * @see com.rennovio.domain.sharedrep.ListItem#getUniqueIdentifier()
     */
    public String getUniqueIdentifier()
    {
        return uniqueIdentifier;
    }

    /**
     * @param result the result to set.
     */
    public void setResult( String result )
    {
        this.result = result;
    }

    /**
     * @return Returns the result.
     */
    public String getResult()
    {
        return result;
    }

    /**
     * @param state the state to set.
     */
    public void setState( String state )
    {
        this.state = state;
    }

    /* (non-Javadoc)
     * @see com.rennovio.domain.sharedrep.ListItem#getState()
     */
    public String getState()
    {
        return state;
    }

    /**
     * @return Returns the annotationCount.
     * @see ListItem#getAnnotationCount()
     */
    public String getAnnotationCount()
    {
        return annotationCount;
    }

    /**
     * @param annotationCount The annotationCount to set.
     */
    public void setAnnotationCount( String annotationCount )
    {
        this.annotationCount = annotationCount;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals( Object obj )
    {
        if ( this == obj )
        {
            return true;
        }
        if ( !( obj instanceof AuditMessageItem ) )
        {
            return false;
        }
        String otherIdentifier = ((AuditMessageItem)obj).getUniqueIdentifier();
        return otherIdentifier != null && otherIdentifier.equals( getUniqueIdentifier() );
    }

    /**
     * @param firstRequest the firstRequest to set.
     */
    public void setFirstRequest( boolean firstRequest )
    {
        this.firstRequest = firstRequest;
    }

    /* (non-Javadoc)
     * @see com.rennovio.domain.sharedrep.ListItem#isFirstRequest()
     */
    public boolean isFirstRequest()
    {
        return firstRequest;
    }

    /**
     * @return Returns the auditPayload.
     */
    public AuditMessagePayload getAuditPayload()
    {
        return auditPayload;
    }

    /**
     * @param auditPayload The auditPayload to set.
     */
    public void setAuditPayload( AuditMessagePayload auditPayload )
    {
        this.auditPayload = auditPayload;

    }

    /**
     * @return Returns the uiItemState.
     */
    public String getUiItemState()
    {
        return uiItemState;
    }

    /**
     * @param uiItemState The uiItemState to set.
     */
    public void setUiItemState( String uiItemState )
    {
        this.uiItemState = uiItemState;
    }

    /**
     * Hash comes from uniqueIdentifier, so equal items hash the same.
     */
    public int hashCode()
    {
        return uniqueIdentifier == null ? 0 : uniqueIdentifier.hashCode();
    }

}
