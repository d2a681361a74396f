package com.rennovio.metasys.dataaccess.properties;

import com.rennovio.domain.objects.Objects;

/**
 * Interface for the result data returned by the read properties handler
 * <p>
 * Implemented by {@link ReadPropertiesResponseImpl} to be used by the data
 * source implementation.
 * 
 *
 */
public interface ReadPropertiesResponse {
    /**
     * For instances built by ReadPropertiesResponseImpl this is never null.
     */
    public Objects getObjects();
}
