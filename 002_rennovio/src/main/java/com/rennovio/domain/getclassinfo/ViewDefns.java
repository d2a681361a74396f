package com.rennovio.domain.getclassinfo;

import java.util.Collection;

/**
 * Typed list of view definitions; null until set.
 */
public class ViewDefns {
    private Collection<ViewDefn> viewDefn;

    public Collection<ViewDefn> getViewDefn() {
        return viewDefn;
    }

    public void setViewDefn(Collection<ViewDefn> viewDefn) {
        this.viewDefn = viewDefn;
    }
}
