// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.service;

/**
 * A service such as layout failed; the code tells why.
 */
public class TSServiceException extends Exception {

    public static final int NOT_AVAILABLE = 1;

    private final int errorCode;

    public TSServiceException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
