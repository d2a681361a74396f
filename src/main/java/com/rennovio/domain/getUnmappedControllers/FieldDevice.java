/*
 * Holds one field device address, null until set.
 */
package com.rennovio.domain.getUnmappedControllers;

public class FieldDevice {

    Integer address = null;

    public void setAddress(Integer address)
    {
        this.address = address;
    }

    public Integer getAddress()
    {
        return address;
    }

}
