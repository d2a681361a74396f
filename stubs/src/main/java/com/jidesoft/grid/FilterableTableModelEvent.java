// Stand-in for the outside grid library: the event of a change of the filtering of a model.
package com.jidesoft.grid;

import java.util.EventObject;

public class FilterableTableModelEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public FilterableTableModelEvent(Object source) {
        super(source);
    }
}
