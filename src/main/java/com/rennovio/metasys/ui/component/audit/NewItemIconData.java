package com.rennovio.metasys.ui.component.audit;

/**
 * Lets a row's new-item flag be read and cleared apart from its other icon data.
 */
public interface NewItemIconData
{

    /**
     * @return Returns the newAudit.
     */
    public boolean isNewAudit();

    /**
     * @param newAudit The newAudit to set.
     */
    public void setNewAudit(boolean newAudit);

}
