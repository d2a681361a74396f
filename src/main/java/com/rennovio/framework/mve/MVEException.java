/*
 * A checked exception for MVE actions; each of its four constructors only passes its message
 * and/or cause on to Exception.
 */
package com.rennovio.framework.mve;

/**
 * Framework exception for MVE actions
 *
 */
public class MVEException extends Exception {

    static final long serialVersionUID = 31L;

    public MVEException() {
        super();
    }

    public MVEException(String message) {
        super(message);
    }

    public MVEException(String message, Throwable cause) {
        super(message, cause);
    }

    public MVEException(Throwable cause) {
        super(cause);
    }
}
