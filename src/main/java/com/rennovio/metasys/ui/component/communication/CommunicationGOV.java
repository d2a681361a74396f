package com.rennovio.metasys.ui.component.communication;

import com.rennovio.framework.ui.component.EnabledGenericObjectView;
import com.rennovio.metasys.MetasysProperties;

public class CommunicationGOV extends EnabledGenericObjectView
{

    /**
     * Builds the view through the superclass first, since the edit panel and the category read
     * below are only usable after it returns.
     */
    public CommunicationGOV(String categoryID, int pointRef, boolean override, int deviceRef)
    {

        super(categoryID, pointRef, override, deviceRef);

        //if this user does not have authorization to modify, then disable the edit button
        if (!MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(), 70004))
        {
            this.editModePanel.disableEditButton();
        }

    }

    public void cleanUp()
    {

        super.cleanUp();
    }
}
