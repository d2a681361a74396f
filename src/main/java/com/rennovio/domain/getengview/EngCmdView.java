/*
 * Response object that carries only an Error, read and written through the Errorable getter and
 * setter.
 */
package com.rennovio.domain.getengview;

import com.rennovio.domain.core.Error;
import com.rennovio.domain.core.Errorable;
import com.rennovio.framework.command.remote.AbstractBusinessObject;

public class EngCmdView extends AbstractBusinessObject implements Errorable {
    private Error error;

    public Error getError() {
        return error;
    }
    public void setError(Error errorval) {
        this.error = errorval;
    }

}
