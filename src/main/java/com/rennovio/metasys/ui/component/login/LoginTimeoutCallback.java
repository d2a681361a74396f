package com.rennovio.metasys.ui.component.login;

/**
 * <p>This interface needs to be implemented by any class needing to receive a
 * callback when the Login is timed out due to being idle after a specific timeout period.
 *
 * 
 */
public interface LoginTimeoutCallback
{

    /**
     * Timeout callback called when time out reached.
     */
    void timeout();

}
