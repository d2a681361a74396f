/*
 * Wraps a raw collection of field devices; element types are not checked, and it is null until
 * set.
 */
package com.rennovio.domain.getUnmappedControllers;

import java.util.Collection;

public class FieldDevices {

    private Collection fieldDevice;

    public Collection getFieldDevice()
    {
        return fieldDevice;
    }

    public void setFieldDevice(Collection fieldDevice)
    {
        this.fieldDevice = fieldDevice;
    }
}
