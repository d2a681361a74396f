package com.rennovio.metasys.ui.component.alarm.msext.view;

/**
 * Extra check on state text, applied after the wrapped type's own validation passes.
 */
public interface StateValidator 
{
    /**
     * Validates the state text.
     */
    boolean isValid(String stateText);

}
