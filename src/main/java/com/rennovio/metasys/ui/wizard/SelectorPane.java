/*
 * Shows a vertical list of mutually exclusive radio buttons, each tied to an optional integer id.
 * insertItem adds a button and its id at the same index in the panel and in a parallel id list, so
 * a selected button's index finds its id. Every click calls the listener's updateValidation. The
 * lookup methods scan that aligned list, and removeAllVertically clears both together.
 */
package com.rennovio.metasys.ui.wizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class SelectorPane extends JCIVertFlowPanel implements IDisposable {

    ButtonGroup buttonGroup1 = new ButtonGroup();
    /**
     * Index i holds the id of the button at vertical index i; ids may be null.
     */
    Vector itemIds = new Vector(5);

    ChildListener parent = null;

    public SelectorPane(ChildListener parent) {
        super();

        this.parent = parent;
    } // end ctor

    /**
     * Clearing ids together with the components keeps the two lists aligned for later inserts.
     */
    public void removeAllVertically() {
        super.removeAllVertically();
        itemIds.clear();
    } // end method removeAllVertically()

    public void insertItem(String name, Integer id, Integer position) {

        if (name == null) {
            throw new RuntimeException(LangStringResources.getString("Wizard.NULLinput"));
        } else {
            JRadioButton tmp = new JRadioButton();
            tmp.setText(name);
            // Joining the group means selecting this button deselects the one selected before.
            buttonGroup1.add(tmp);

            // internally this is just a list
            // so make sure id's and names align

            try {
                if (position == null) {
                    addVertically(tmp);
                    itemIds.add(id);
                } else {
                    // Inserting at a position shifts later entries in both lists alike: with ids 1
                    // and 2, inserting id 3 at position 1 gives 1, 3, 2, and selecting the middle
                    // button then returns 3.
                    addVertically(tmp, position.intValue());
                    itemIds.add(position.intValue(), id);
                }
            } catch (ArrayIndexOutOfBoundsException ex) {

                // this shouldn't happen
                addVertically(tmp);
                // An out-of-range position falls back to appending the button and its id at the
                // end.
                itemIds.add(id);
            }

            // deal with changes
            tmp.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Each click asks the listener to revalidate, even when the already selected
                    // button is clicked again.
                    somethingPressed();
                }
            });
        }
    } // end insertItem(String, Integer, Integer)

    void somethingPressed() {
        parent.updateValidation();
    } // end method somethingPressed()

    public String getSelectedLabel() {
        int children = getVerticalCount();

        for (int index = 0; index < children; index++) {

            // traverse list of kids to find one pressed
            Component child = getVerticalComponent(index);
            if (child instanceof JRadioButton) {
                JRadioButton buddy = (JRadioButton) child;
                if (buddy.isSelected()) {
                    return (buddy.getText());
                }
            } else {
                // A non-radio component in the scan throws, unless a selected button was found
                // before it.
                throw new RuntimeException(LangStringResources.getString("Wizard.NonRadioButton"));
            }
        }
        // Null means no button is selected, including when the pane is empty.
        return null;
    } // end method getSelectedLabel()

    public void selectId(Integer id) {
        int length = itemIds.size();
        for (int index = 0; index < length; index++) {
            Integer tmpId = (Integer) itemIds.get(index);
            // Null ids never match, so an item inserted without an id cannot be selected by id;
            // when nothing matches, the selection is left unchanged.
            if (tmpId != null && id != null && tmpId.intValue() == id.intValue()) {
                Component child = getVerticalComponent(index);
                if (child instanceof JRadioButton) {
                    JRadioButton buddy = (JRadioButton) child;
                    buddy.setSelected(true);
                    return;
                } else {
                    throw new RuntimeException(LangStringResources.getString("Wizard.NonRadioButton"));
                }
            }
        }
    } // end method selectId(Integer)

    public Integer getSelectedId() {
        int children = getVerticalCount();

        for (int index = 0; index < children; index++) {

            // traverse list of kids to find one pressed
            Component child = getVerticalComponent(index);
            if (child instanceof JRadioButton) {
                JRadioButton buddy = (JRadioButton) child;
                if (buddy.isSelected()) {
                    return ((Integer) itemIds.get(index));
                }
            } else {
                throw new RuntimeException(LangStringResources.getString("Wizard.NonRadioButton"));
            }
        }
        return null;
    } // end method getSelectedId()

    public void cleanUp() {
        super.cleanUp();
    } // end method cleanUp()
} // end class SelectorPane
