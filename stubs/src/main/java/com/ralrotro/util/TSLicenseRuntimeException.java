// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.util;

/**
 * Thrown when a feature needs a licence that is not there.
 */
public class TSLicenseRuntimeException extends RuntimeException {

    public TSLicenseRuntimeException() {
        super("not licensed");
    }

    public TSLicenseRuntimeException(String message) {
        super(message);
    }
}
