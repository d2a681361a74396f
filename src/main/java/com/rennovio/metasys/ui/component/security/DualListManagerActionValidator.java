package com.rennovio.metasys.ui.component.security;

/**
 * Lets the owner veto single item moves and supply the message shown when any are refused.
 */
public interface DualListManagerActionValidator {

    /**
     * Clear the logged error message
     */
    public abstract void clearErrorMessage();

    /**
     * Get the logged error message for this actions
     * @return the logged error message
     */
    public abstract String getErrorMessage();

    /**
     * Validates action to occur when transferring item from List 1 to List 2
     * @param object: The item affected
     * @return true if the action is legal
     */
    public abstract boolean validateTransferFromList1(Object object);

    /**
     * Validates action to occur when transferring item from List 2 to List 1
     * @param object: The item affected
     * @return true if the action is legal
     */
    public abstract boolean validateTransferFromList2(Object object);

}
