/*
 * Business object that reports a status code and where a failure happened: the failing object as
 * text, a property number, an index, and a free-text note. It has only plain getters and setters,
 * so unset numbers read as 0 and unset strings as null. The Paste result types extend it without
 * adding fields.
 */
package com.rennovio.domain.writepropertymultiple;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

public class WritePropertyMultipleResponseData extends AbstractBusinessObject
{

    private int statusCode;

    private String failedObject;

    private int failedProperty;

    private int failedIndex;

    private String note;

    public int getStatusCode()
    {
        return statusCode;
    }

    public void setStatusCode(int statusCode)
    {
        this.statusCode = statusCode;
    }

    public void setFailedObject(String failedObject)
    {
        this.failedObject = failedObject;
    }

    public String getFailedObject()
    {
        return failedObject;
    }

    public void setFailedProperty(int failedProperty)
    {
        this.failedProperty = failedProperty;
    }

    public int getFailedProperty()
    {
        return failedProperty;
    }

    public void setFailedIndex(int failedIndex)
    {
        this.failedIndex = failedIndex;
    }

    public int getFailedIndex()
    {
        return failedIndex;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    public String getNote()
    {
        return note;
    }

}
