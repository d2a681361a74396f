package com.rennovio.domain.getengview;

import com.rennovio.domain.rowcolumntablecomponents.FailedCell;
import com.rennovio.framework.command.remote.AbstractBusinessObject;

/**
 * Outcome of a property write: a status code and, when a cell failed, that cell.
 */
public class EngWritePropertyResult extends
        AbstractBusinessObject {
    private int statusCode;

    private FailedCell failedCell;

    public EngWritePropertyResult() {
        super();
    }

    /**
     * @return Returns the failedCell.
     */
    public FailedCell getFailedCell() {
        return failedCell;
    }
    /**
     * @param errorCell The failedCell to set.
     */
    public void setFailedCell(FailedCell errorCell) {
        this.failedCell = errorCell;
    }
    /**
     * @return Returns the statusCode.
     */
    public int getStatusCode() {
        return statusCode;
    }
    /**
     * @param statusCode The statusCode to set.
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
