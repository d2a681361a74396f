package com.rennovio.metasys.ui.wizard;

import java.util.EventListener;

/**
 * Callback from a child component to its containing wizard page.
 */
public interface ChildListener extends EventListener
{
    /**
     * Sent when the user has made a selection in the child item. After making this call, the wizard page will update it's validity.
     */
    void updateValidation();

    /**
     * Validates the Item
     * 
     * @return true if the item is valid.
     */
    boolean validateItem();

}
