// Stand-in for the outside grid library: a listener told when the filtering of a model changed.
package com.jidesoft.grid;

import java.util.EventListener;

public interface FilterableTableModelListener extends EventListener {
    void filterableTableModelChanged(FilterableTableModelEvent event);
}
