package com.rennovio.metasys.dataaccess.properties;

/**
 * Common base interface for item read and write request callbacks.
 * 
 *
 */
public interface ItemRequestCallback {
}
