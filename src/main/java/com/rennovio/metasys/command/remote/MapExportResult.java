package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

/**
 * Outcome of a map export: a status code and a note (the path of the exported map).
 */
public class MapExportResult extends AbstractBusinessObject {
    /**
     * Both fields stay null until a setter runs; no default status is assumed.
     */
    private Integer statusCode;
    private String note;

    public MapExportResult() {
    }

    public Integer getStatusCode() {
        return this.statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
