/*
 * Checked exception for trend failures; the Throwable constructor wraps a cause such as a decoding
 * error.
 */
package com.rennovio.metasys.ui.component.tlm.exception;

public class TLMException extends Exception {
    public TLMException(String s) {
        super(s);
    }

    public TLMException(Throwable e) {
        super(e);
    }
}
