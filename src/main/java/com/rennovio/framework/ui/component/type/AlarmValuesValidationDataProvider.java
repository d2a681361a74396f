package com.rennovio.framework.ui.component.type;

/**
 * The interface used to provide a standard method for a validation object to read and assess the Command reference, Custom validator
 * for AlarmValues DataType, save and restoring it state.
 */
public interface AlarmValuesValidationDataProvider
{

    /**
     * This method returns the Normal state value as String.
     * @return The normal state text.
     */
    String getNormalState();

    /**
     * This method returns true if the command reference defined is valid and refers to a valid attribute reference,
     * otherwise this method return false if the commnad reference is undefined.
     * @return true if the command reference is valid, otherwise return false.
     */
    boolean isCommandReferenceDefined();

}
