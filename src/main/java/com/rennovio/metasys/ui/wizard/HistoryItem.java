package com.rennovio.metasys.ui.wizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.wizard.AbstractMultiStepItem;
import com.rennovio.framework.ui.wizard.LayoutInfo;
import com.rennovio.framework.ui.wizard.MultiStepUI;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is an implementation of a multistep wizard item.
 * It implements a history panel,
 * showing the history of the steps previously executed in the wizard.
 * The user can go to any step in the history on the panel.
 *
 */
public class HistoryItem extends AbstractMultiStepItem implements MultiStepUI {
    private static final Logger LOGGER = LogManager.getLogger(HistoryItem.class);

    /**
     * max_states limits the total number of states that are allowed.
     */
    public final static int MAX_STATES = 100;

    /**
     * this is the component that is used. It is scrolled.
     */
    private JCIVertFlowPanel thePanel = new JCIVertFlowPanel();

    /**
     * "start" label.
     */
    private JLabel startLabel = new JLabel();
    /**
     * "finish" label
     */
    private JLabel finishLabel = new JLabel();

    /**
     * current wizard step.
     */
    private int currentStep = 0;

    /**
     * vector of states.
     */
    private Vector<HistoryEntry> states = new Vector<HistoryEntry>();

    /**
     * current jump limit.
     */
    private int currentJumpLimit = -1;

    /**
     * constructor for History Item.
     * @param info - wizard display information
     * @param lastStep - last step in the wizard.
     */
    public HistoryItem(final LayoutInfo info, final int lastStep) {
        // Set the class defaults.
        this.setBackground(UIManager.getColor("JCI.background"));
        this.setForeground(UIManager.getColor("JCI.foreground"));

        // lastStep must be between 0 and MAX_STATES inclusive.
        if (lastStep < 0 || lastStep > MAX_STATES) {
            throw new RuntimeException(
                    LangStringResources.getString("WizardFramework.StepOutOfRange"));
        }

        this.setLastStep(lastStep);

        super.setLayout(info);

        startLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        startLabel
                .setText(LangStringResources.getString("WizardFramework.StartLabel"));
        startLabel.setForeground(this.getForeground());

        // The start label sits at panel index 0 and the finish label after it, so entry i sits at
        // panel index i+1.
        thePanel.addVertically(startLabel);

        finishLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        finishLabel
                .setText(LangStringResources.getString("WizardFramework.FinishLabel"));
        finishLabel.setForeground(this.getForeground());

        thePanel.addVertically(finishLabel);

        thePanel.setBackground(this.getBackground());
        thePanel.setForeground(this.getForeground());

        // make flow panel look good.
        thePanel.getScroll().setBorder(null);
        thePanel.getScroll().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        thePanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.WHITE));
        this.setBorder(null);
    }

    /**
     * implementation of interface.
     */
    public void initialize() {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuffer("initialize").toString());
        }
    }

    /**
     * method to add a state.
     * @param entry - entry to be added.
     */
    public void addState(final String entry) {
        // default to end of list
        addState(entry, -1);
    }

    /**
     * method to add a state
     * @param entry - text of the entry.
     * @param at - position to add the entry.
     */
    public void addState(final String entry, final int at) {
        int position = at;

        // verify not at limit
        if (position > MAX_STATES || states.size() == MAX_STATES) {
            throw new RuntimeException(LangStringResources
                    .getString("WizardFramework.StepOutOfRange"));
        }

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuffer("addState: ").append(entry).append(" : ").append(position).toString());
        }

        // limit range.
        int max = states.size();

        // A position past the end or a negative position both mean append. For example, with 3
        // entries, at=7 or at=-1 gives position 3.
        if (position >= max) {
            position = max;
        }

        if (position < 0) {
            position = max;
        }

        // create new entry object, and add.
        HistoryEntry newEntry = new HistoryEntry(entry, this);

        states.insertElementAt(newEntry, position);

        // NOTE - to add into VFP,
        // we cannot just add at the computed 'position' since
        // our start label is in the VFP at (0).
        thePanel.addVertically(newEntry, position + 1);

        // always default NOT _selected_ for entries added
        // that is, the selection is determined externally.
        newEntry.deSelect();
    }

    /**
     * method to get the number of states in the history list.
     * @return int - number of states in history.
     */
    public int getStateCount() {
        return states.size();
    }

    /**
     * method to remove a particular entry from the history list.
     * @param index - index to entry to remove.
     * @return boolean - true if removed, else false.
     */
    public boolean removeState(final int index) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuffer("removeState: ").append(index).toString());
        }

        // An out-of-range index returns false without changing anything.
        if (index >= states.size()) {
            return false;
        }

        if (index < 0) {
            return false;
        }

        // remove from vector
        states.removeElementAt(index);

        // NOTE - to remove from VFP,
        // we cannot just remove at the computed 'index' since
        // our start label is in the VFP at (0).
        thePanel.removeVertically(index + 1);

        return true;
    }

    /**
     * implementation of interface.
     * @return Component - the component for returned wizard UI.
     */
    public Component getUIComponent() {
        thePanel.jCIVFPRevalidate();
        thePanel.revalidate();
        return thePanel;
    }

    /**
     * implementation of interface to return the limit of steps the user has
     * access to others must supersed this to provide a limit.
     * @return int - currently, no limit(-1).
     */
    public int getJumpLimit() {
        // Always returns -1; setJumpLimit does not change this value.
        return -1;
    }

    /**
     * implementation of interface. no reason for actions.
     * @param evt - cancel event to be canceled.
     */
    public void cancel(StepTransitionEvent evt) {
    }

    /**
     * implementation of interface:
     * no help is provided with this class
     * @param cur - current step.
     */
    public void help(int cur) {
    }

    /**
     * implementation of interface.
     * @param evt - a FINISH Transition request.
     * @return boolean - indicates if finish accepted (always true for History).
     */
    public boolean finish(StepTransitionEvent evt) {
        // return true -- indicates finish accepted.
        return true;
    }

    /**
     * implementation of interface.
     */
    public void close() {
        // no action required
    }

    /**
     * implementation of interface.
     */
    public void resetData() {
        // no data to reset for this.
    }

    /**
     * implementation of interface.
     * We need to change the selection to be the new step position.
     * @param evt - a transition object to be moved.
     */
    public void move(StepTransitionEvent evt) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuffer("move: ").append(evt).toString());
        }

        currentStep = evt.getTransitionStep();

        // call to select current state
        // (-1) as index is after start label...
        highlightState(currentStep - 1);
    }

    /**
     * method to change the appearance of the HistoryItem in the jPanel.
     * @param state - entry to be highlighted.
     */
    public void highlightState(int state) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuffer("highlightState: ").append(state).toString());
        }

        int max = states.size();

        // An out-of-range index leaves the current selection unchanged. A negative index deselects
        // everything.
        if (state >= max || state >= MAX_STATES) {
            return;
        }

        for (int i = 0; i < max; i++) {
            HistoryEntry entry = states.get(i);

            if (i == state) {
                entry.select();
            } else {
                entry.deSelect();
            }
        }
    }

    /**
     * method to notify owner of entry having been clicked.
     * @param entry - entry clicked on.
     */
    public void entryClicked(HistoryEntry entry) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuffer("entryClicked: ").append(entry).toString());
        }

        // search vector, find match
        int max = states.size();

        int i;
        // Entries are compared by identity, not by equals.
        for (i = 0; i < max; i++) {
            // is this Entry
            HistoryEntry match = states.get(i);

            if (match == entry) {
                break;
            }
        }

        if (max != i) {
            // Converts the entry index back to a step number from 1, the reverse of move.
            fireJumpTransitionChange(i + 1);
        } else {
            LOGGER.error(new StringBuffer(50)
                    .append("entryClicked: NOT FOUND").append(entry));
        }
    }

    /**
     * method to set the maximum step a user can go to on his own.
     * @param limit - the last step a user can go to.
     */
    public void setJumpLimit(int limit) {
        int jumpLimit = limit;

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuffer("setJumpLimit: ").append(jumpLimit).toString());
        }

        int max = states.size();

        // The original limit is stored before clamping so redrawHistoryPanel can apply it again
        // after more entries are added.
        currentJumpLimit = jumpLimit;
        // A limit of -1 enables every entry. A limit beyond the list is clamped to the last index;
        // with 5 entries, a limit of 9 becomes 4.
        if (jumpLimit >= max) {
            jumpLimit = max - 1;
        }

        for (int i = 0; i < max; i++) {
            // get corresponding entry from vector.
            HistoryEntry entry = states.get(i);

            // enable component (maybe)
            // one reason for doing this way is to prevent odd,
            // ugly case of having disabled mouse_listener components,
            // and user trying to click there. 
            if (jumpLimit != -1 && jumpLimit < i) {
                // then disable the corresponding states
                entry.setEnabled(false);
            } else {
                // enable the corresponding states
                entry.setEnabled(true);
            }
        }
    }

    /**
     * method to re-ensure the panel is drawn correctly.
     * In particular, when the GUI is initially displayed,
     * there can be an initialization problem with the relation
     * between selected entry and the current selected step.
     * this can be solved here.
     */
    public void redrawHistoryPanel() {
        // Applies the stored jump limit again, since the list may have grown since it was last
        // set.
        setJumpLimit(currentJumpLimit);
        thePanel.jCIVFPRevalidate();
    }

    /**
     * method for cleanup.
     */
    public void cleanUp() {
        if (thePanel != null) {
            thePanel.cleanUp();
            thePanel = null;
        }

        startLabel = null;
        finishLabel = null;

        // empty entries, if any.
        if (states != null) {
            for (int i = 0; i < states.size(); i++) {
                HistoryEntry entry = states.get(i);

                if (entry != null) {
                    entry.cleanUp();
                    entry = null;
                }
            }

            states.removeAllElements();
            states = null;
        }

        // The superclass is cleaned last, after this class has released its own components.
        super.cleanUp();
    }
}
