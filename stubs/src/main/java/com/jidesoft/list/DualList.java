// Stand-in for the outside list library: a dual list. The left list shows the items of the model not on
// the selected side (all items when duplicates are allowed); the right list shows the selected side.
// The buttons between move the items picked in one list to the other.
package com.jidesoft.list;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DualList extends JPanel {
    private static final long serialVersionUID = 1L;

    private final AbstractDualListModel model;
    private final SideModel originalModel = new SideModel(true);
    private final SideModel selectedModel = new SideModel(false);
    private final JList<Object> originalList = new JList<Object>(originalModel);
    private final JList<Object> selectedList = new JList<Object>(selectedModel);
    private final JScrollPane originalListPane = new JScrollPane(originalList);
    private final JScrollPane selectedListPane = new JScrollPane(selectedList);
    private boolean allowDuplicates = true;

    public DualList(AbstractDualListModel model) {
        super(new BorderLayout(4, 0));
        this.model = model;
        JButton add = new JButton(">");
        JButton remove = new JButton("<");
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (int index : originalList.getSelectedIndices()) {
                    int element = originalModel.elementIndex(index);
                    DualList.this.model.addSelectionInterval(element, element);
                }
                originalList.clearSelection();
            }
        });
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int[] picked = selectedList.getSelectedIndices();
                for (int i = picked.length - 1; i >= 0; i--) {
                    DualList.this.model.removeSelectionInterval(picked[i], picked[i]);
                }
                selectedList.clearSelection();
            }
        });
        JPanel buttons = new JPanel(new GridLayout(2, 1, 0, 4));
        buttons.add(add);
        buttons.add(remove);
        JPanel middle = new JPanel(new GridBagLayout());
        middle.add(buttons);
        JPanel left = new JPanel(new BorderLayout());
        left.add(originalListPane, BorderLayout.CENTER);
        JPanel right = new JPanel(new BorderLayout());
        right.add(selectedListPane, BorderLayout.CENTER);
        add(left, BorderLayout.WEST);
        add(middle, BorderLayout.CENTER);
        add(right, BorderLayout.EAST);
        model.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
                refresh();
            }

            public void intervalRemoved(ListDataEvent e) {
                refresh();
            }

            public void contentsChanged(ListDataEvent e) {
                refresh();
            }
        });
        model.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                refresh();
            }
        });
        refresh();
    }

    public AbstractDualListModel getModel() {
        return model;
    }

    public JList<Object> getOriginalList() {
        return originalList;
    }

    public JList<Object> getSelectedList() {
        return selectedList;
    }

    public JScrollPane getOriginalListPane() {
        return originalListPane;
    }

    public JScrollPane getSelectedListPane() {
        return selectedListPane;
    }

    /** With duplicates not allowed, items on the selected side leave the left list. */
    public void setAllowDuplicates(boolean allowDuplicates) {
        this.allowDuplicates = allowDuplicates;
        refresh();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void setCellRenderer(ListCellRenderer renderer) {
        originalList.setCellRenderer(renderer);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void setSelectedCellRenderer(ListCellRenderer renderer) {
        selectedList.setCellRenderer(renderer);
    }

    /** The items on the selected side, in its order. */
    public Object[] getSelectedValues() {
        int[] indices = model.getSelectedIndices();
        Object[] values = new Object[indices.length];
        for (int i = 0; i < indices.length; i++) {
            values[i] = model.getElementAt(indices[i]);
        }
        return values;
    }

    /** Takes every item back from the selected side. */
    public void clearSelection() {
        model.clearSelection();
    }

    private void refresh() {
        originalModel.rebuild();
        selectedModel.rebuild();
    }

    /** One side of the dual list, as element indexes of the model. */
    private final class SideModel extends AbstractListModel<Object> {
        private static final long serialVersionUID = 1L;
        private final boolean original;
        private final List<Integer> indexes = new ArrayList<Integer>();

        SideModel(boolean original) {
            this.original = original;
        }

        void rebuild() {
            int old = indexes.size();
            indexes.clear();
            if (original) {
                for (int i = 0; i < model.getSize(); i++) {
                    if (allowDuplicates || !model.isSelectedIndex(i)) {
                        indexes.add(Integer.valueOf(i));
                    }
                }
            } else {
                for (int index : model.getSelectedIndices()) {
                    indexes.add(Integer.valueOf(index));
                }
            }
            if (old > 0) {
                fireIntervalRemoved(this, 0, old - 1);
            }
            if (!indexes.isEmpty()) {
                fireIntervalAdded(this, 0, indexes.size() - 1);
            }
        }

        int elementIndex(int index) {
            return indexes.get(index).intValue();
        }

        public int getSize() {
            return indexes.size();
        }

        public Object getElementAt(int index) {
            return model.getElementAt(indexes.get(index).intValue());
        }
    }
}
