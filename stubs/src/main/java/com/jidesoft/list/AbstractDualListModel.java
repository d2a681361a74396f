// Stand-in for the outside list library: the model of a dual list. Its elements are all the items;
// the selection is the items moved to the selected side, in the order they were moved. Adding selects
// by element index; removing takes positions in the selected side.
package com.jidesoft.list;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class AbstractDualListModel extends AbstractListModel<Object> {
    private static final long serialVersionUID = 1L;

    private final List<Integer> selected = new ArrayList<Integer>();
    private final List<ListSelectionListener> selectionListeners = new ArrayList<ListSelectionListener>();

    /** Moves the elements from index0 to index1 (both included) to the selected side. */
    public void addSelectionInterval(int index0, int index1) {
        for (int i = Math.min(index0, index1); i <= Math.max(index0, index1); i++) {
            if (i >= 0 && i < getSize() && !selected.contains(Integer.valueOf(i))) {
                selected.add(Integer.valueOf(i));
            }
        }
        fireSelectionChanged();
    }

    /** Takes the items at positions index0 to index1 (both included) of the selected side back. */
    public void removeSelectionInterval(int index0, int index1) {
        int from = Math.max(0, Math.min(index0, index1));
        int to = Math.min(selected.size() - 1, Math.max(index0, index1));
        for (int i = to; i >= from; i--) {
            selected.remove(i);
        }
        fireSelectionChanged();
    }

    /** The element indexes on the selected side, in its order. */
    public int[] getSelectedIndices() {
        int[] indices = new int[selected.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = selected.get(i).intValue();
        }
        return indices;
    }

    public boolean isSelectedIndex(int index) {
        return selected.contains(Integer.valueOf(index));
    }

    public void selectAll() {
        if (getSize() > 0) {
            addSelectionInterval(0, getSize() - 1);
        }
    }

    public void clearSelection() {
        selected.clear();
        fireSelectionChanged();
    }

    public void addListSelectionListener(ListSelectionListener listener) {
        selectionListeners.add(listener);
    }

    public void removeListSelectionListener(ListSelectionListener listener) {
        selectionListeners.remove(listener);
    }

    protected void fireSelectionChanged() {
        ListSelectionEvent event = new ListSelectionEvent(this, 0, Math.max(0, getSize() - 1), false);
        for (ListSelectionListener listener : new ArrayList<ListSelectionListener>(selectionListeners)) {
            listener.valueChanged(event);
        }
    }

    /** Elements removed: their selection goes, and later indexes move down. */
    @Override
    protected void fireIntervalRemoved(Object source, int index0, int index1) {
        int from = Math.min(index0, index1);
        int count = Math.abs(index1 - index0) + 1;
        for (int i = selected.size() - 1; i >= 0; i--) {
            int index = selected.get(i).intValue();
            if (index >= from && index < from + count) {
                selected.remove(i);
            } else if (index >= from + count) {
                selected.set(i, Integer.valueOf(index - count));
            }
        }
        super.fireIntervalRemoved(source, index0, index1);
    }

    /** Elements inserted: later selected indexes move up. */
    @Override
    protected void fireIntervalAdded(Object source, int index0, int index1) {
        int from = Math.min(index0, index1);
        int count = Math.abs(index1 - index0) + 1;
        if (from < getSize() - count) {
            for (int i = 0; i < selected.size(); i++) {
                int index = selected.get(i).intValue();
                if (index >= from) {
                    selected.set(i, Integer.valueOf(index + count));
                }
            }
        }
        super.fireIntervalAdded(source, index0, index1);
    }
}
