/*
 * Thrown by ClientPropertyWorker when a listener is added to a worker already marked dead by kill.
 */
package com.rennovio.framework.cpm;

import com.rennovio.framework.ui.component.CPMException;

public class CPMDeadWorkerException extends CPMException {
    public CPMDeadWorkerException() {
        super();
    }

    public CPMDeadWorkerException(String message) {
        super(message);
    }
}
