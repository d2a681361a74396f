/*
 * Wraps a typed collection of ViewDefn entries from the getviewlist package, held by reference and
 * null until set.
 */
package com.rennovio.domain.getclassinfo;

import java.util.Collection;

import com.rennovio.domain.getviewlist.ViewDefn;

public class ViewDefns {
    private Collection<ViewDefn> viewDefn;

    public Collection<ViewDefn> getViewDefn() {
        return viewDefn;
    }

    public void setViewDefn(Collection<ViewDefn> viewDefn) {
        this.viewDefn = viewDefn;
    }
}
