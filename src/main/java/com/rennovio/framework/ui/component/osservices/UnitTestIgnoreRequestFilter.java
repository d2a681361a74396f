package com.rennovio.framework.ui.component.osservices;

/**
 * The interface needed for helping the viewer and initiators coordinate the ignoring of requests
 */
public interface UnitTestIgnoreRequestFilter {
    /**
     * Determine whether the request should be ignored
     * @param ignoreProcess The process ignoring the request
     * @return boolean
     */
    public boolean ignoreRequest(Object ignoreProcess);
}
