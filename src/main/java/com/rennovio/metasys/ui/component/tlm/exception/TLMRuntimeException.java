/*
 * Unchecked counterpart of TLMException that carries only a message, with no cause.
 */
package com.rennovio.metasys.ui.component.tlm.exception;

public class TLMRuntimeException extends RuntimeException {
    public TLMRuntimeException(String s) {
        super(s);
    }
}
