/*
 * Wraps a typed collection of PropertyDefn entries, held by reference and null until set.
 */
package com.rennovio.domain.getclassinfo;

import java.util.Collection;

public class PropertyDefns {
    private Collection<PropertyDefn> propertyDefn;

    public Collection<PropertyDefn> getPropertyDefn() {
        return propertyDefn;
    }

    public void setPropertyDefn(Collection<PropertyDefn> propertyDefn) {
        this.propertyDefn = propertyDefn;
    }
}
