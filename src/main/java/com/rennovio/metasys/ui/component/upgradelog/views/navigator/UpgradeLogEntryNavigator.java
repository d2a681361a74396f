package com.rennovio.metasys.ui.component.upgradelog.views.navigator;

import com.rennovio.framework.i18n.LangStringResources;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Navigation controls for the upgrade log entries.<br>
 * This consists of a first, previous, next and last button,<br>
 * plus a readonly "1 of 10" label.
 *
 */
public class UpgradeLogEntryNavigator extends JPanel {
            
    private int total;
    private int index;
    
    private JButton firstButton;
    private JButton previousButton;
    private JButton nextButton;
    private JButton lastButton;
    
    private JLabel ofLabel;
    
    /**
     * The inner listener classes fire events through this field, so the event source is the
     * navigator and not the listener object.
     */
    private UpgradeLogEntryNavigator thisUpgradeLogNavigator = this;    
    private static final Dimension BUTTON_SIZE = new Dimension(21, 21);
    private ArrayList<ActionListener> actionListeners = new ArrayList<ActionListener>();
    
    /**
     * Create a navigator with the current index and total.
     * The navigator updates its view, but no action event is fired.
     * 
     * @param total The total (one based since it's for the user display)
     * @param index The current index (zero based since it's for the actual value resolution)
     */
    public UpgradeLogEntryNavigator(int total, int index) {
        // The index is stored without range checks; only increment clamps it to 0 through total -
        // 1.
        this.total = total;
        this.index = index;
        
        buildView();
        updateView();
    }
    
    /**
     * Adds an action listener to the navigator
     * 
     * @param listener The listener
     */
    public void addActionListener(ActionListener listener) {
        // Adding the same listener twice has no effect, so each listener is notified at most once
        // per change.
        if (!actionListeners.contains(listener)) {
            actionListeners.add(listener);
        }
    }
    
    protected void buildView() {
        firstButton = new JButton("|<<");
        // Stepping by -total always reaches index 0 after clamping, because the index never
        // exceeds total - 1.
        firstButton.addActionListener(new IndexIncrementingActionListener(-total));
        firstButton.setPreferredSize(BUTTON_SIZE);
        
        previousButton = new JButton("<<");
        previousButton.addActionListener(new IndexIncrementingActionListener(-1));
        previousButton.setPreferredSize(BUTTON_SIZE);
        
        ofLabel = new JLabel();
        ofLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        
        nextButton = new JButton(">>");
        nextButton.addActionListener(new IndexIncrementingActionListener(1));
        nextButton.setPreferredSize(BUTTON_SIZE);
        
        lastButton = new JButton(">>|");
        // Stepping by +total always clamps to total - 1, the last entry, whatever the current
        // index.
        lastButton.addActionListener(new IndexIncrementingActionListener(total));
        lastButton.setPreferredSize(BUTTON_SIZE);
        
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        
        add(firstButton);
        add(previousButton);
        add(ofLabel);
        add(nextButton);
        add(lastButton);
    }
    
    protected void fireActionEvent(ActionEvent event) {
        for (ActionListener actionListener : actionListeners) {
            actionListener.actionPerformed(event);
        }
    }
    
    /**
     * Removes an action listener from the navigator
     * 
     * @param listener The listener
     */
    public void removeActionListener(ActionListener listener) {
        actionListeners.remove(listener);
    }
    
    /**
     * Updates back and next buttons to make sure they aren't enabled when they shouldn't be
     * or can't be enabled when they should be.
     */
    private void updateButtonStates() {
        // At index 0 the first and previous buttons are disabled; with total 0 or 1, next and last
        // are disabled too.
        firstButton.setEnabled(index != 0);
        previousButton.setEnabled(index != 0);
        // Next and last stay enabled only while another entry follows, e.g. total 10 allows up to
        // index 8.
        nextButton.setEnabled(index < total - 1);
        lastButton.setEnabled(index < total - 1);
    }
    
    /**
     * Updates the value of the "1 of 10" label.  It will display index+1 of ... to the user.
     */
    private void updateOfLabel() {
        StringBuilder builder = new StringBuilder();
        // The label shows the index one based, so index 0 of total 10 reads "1 of 10".
        builder.append(String.valueOf(index + 1));
        builder.append(" ");
        builder.append(LangStringResources.getString("upgradelog.of"));
        builder.append(" ");
        builder.append(String.valueOf(total));
        
        ofLabel.setText(builder.toString());
    }
    
    /**
     * Updates the label and button states
     */
    public void updateView() {
        updateOfLabel();
        updateButtonStates();
        
    }
    
    /**
     * Increment the index by the given amount.  This can be used to move the
     * index back by passing a negative value.
     * <br><br>
     * If the index changes, the view is updated and an action event is fired.
     * 
     * @param amount The amount to increment the index by
     */
    public void increment(int amount) {
        // With total 10, index 8 plus 5 gives 13 and clamps to 9; index 2 minus 5 gives -3 and
        // clamps to 0.
        int newIndex = index + amount;
        
        // limit things to the range of zero to total - 1
        if (newIndex > total - 1) { 
            newIndex = total - 1;
        }
        else if (newIndex < 0) { 
            newIndex = 0;
        }
        
        // A step that clamps back onto the current index changes nothing and fires no event, so
        // listeners never see a duplicate position.
        if (newIndex != index) {
            index = newIndex;
            updateView();
            fireActionEvent(new ActionEvent(thisUpgradeLogNavigator, ActionEvent.ACTION_PERFORMED, "Navigation changed."));
        }              
    }
    
    /**
     * Gets the current index (zero based).  This is suitable as an index
     * into an array of the same number of elements as <code>total</code>
     * 
     * @return The current index
     */
    public int getIndex() {
        return index;
    }
    
    /**
     * An action listener that advances (or decrements) the index when the button is pressed.
     * 
     */
    private final class IndexIncrementingActionListener implements ActionListener {
        private int amount;
        
        /**
         * Creates a listener to increment the index by <code>amount</code>
         * 
         * @param amount The amount to increment by (negative decrements)
         */
        public IndexIncrementingActionListener(int amount) {
            this.amount = amount;
        }
        
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            increment(amount);
        }
    }
}
