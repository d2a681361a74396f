/*
 * Unchecked exception for a reference that cannot be resolved; every instance carries the same
 * fixed message.
 */
package com.rennovio.metasys.ui.component.tlm.exception;

public class TLMUnknownReferenceException extends TLMRuntimeException {
    private static final String Error_STRING = "Unknown Reference";

    public TLMUnknownReferenceException() {
        super(Error_STRING);
    }
}
