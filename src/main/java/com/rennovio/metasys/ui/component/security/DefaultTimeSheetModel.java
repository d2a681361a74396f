package com.rennovio.metasys.ui.component.security;

import com.rennovio.domain.security.UserTimeSheet;

/**
 * Present a SecurityUserTimeSheetModel around a UserTimeSheet domain object instance
 * and provide implementations for operations defined by the SecurityUserTimeSheetModel
 * interface.
 */
public final class DefaultTimeSheetModel implements SecurityUserTimeSheetModel 
{
    private UserTimeSheet timeSheet;
    
    
    /**
     * Instantiate a DefaultTimeSheetModel around a given UserTimeSheet instance.
     * 
     * @throws RuntimeException if timeSheet is <code>null</code>
     * @param timeSheet <code>UserTimeSheet</code>
     */
    public DefaultTimeSheetModel( UserTimeSheet timeSheet )
    {
        // The time sheet is required so delegating methods can use it directly.
        if( null == timeSheet ) {
            throw new RuntimeException( "Cannot create DefaultTimeSheetModel using null time sheet." );
        }
        this.timeSheet = timeSheet;
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserTimeSheetModel#clone()
     */
    public final Object clone() throws CloneNotSupportedException 
    {
        // The new model wraps a cloned time sheet, so cell edits on it stay independent of the
        // original.
        return new DefaultTimeSheetModel( (UserTimeSheet)timeSheet.clone() );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserTimeSheetModel#equals(Object)
     */
    public boolean equals(Object object)
    {
        if (object instanceof DefaultTimeSheetModel)
        {
            DefaultTimeSheetModel model = (DefaultTimeSheetModel)object;
            // Equality is delegated to the wrapped sheets; hashCode is not overridden to match.
            return timeSheet.equals( model.timeSheet );
        }
        else
        {
            return false;
        }
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserTimeSheetModel#getValueAt(int, int)
     */
    public boolean getValueAt(int row, int column)
    {
        // Row and column are passed through unchecked; valid ranges are set by UserTimeSheet.
        return timeSheet.getValueAt( row, column );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserTimeSheetModel#setValueAt(int, int, boolean)
     */
    public void setValueAt(int row, int column, boolean bit)
    {
        timeSheet.setValueAt( row, column, bit );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserTimeSheetModel#getGracePeriodMinutes()
     */
    public Integer getGracePeriodMinutes()
    {
        // May return null, as the boxed Integer type allows.
        return  timeSheet.getGracePeriodMinutes();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserTimeSheetModel#setGracePeriodMinutes(java.lang.Integer)
     */
    public void setGracePeriodMinutes(Integer minutes)
    {
        timeSheet.setGracePeriodMinutes( minutes );
    }
    
}
