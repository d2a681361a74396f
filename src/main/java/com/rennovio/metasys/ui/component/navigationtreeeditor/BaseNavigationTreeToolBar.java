package com.rennovio.metasys.ui.component.navigationtreeeditor;

import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.help.HelpButtonFactory;
import com.rennovio.framework.ui.component.help.HelpTopic;
import com.rennovio.metasys.MetasysProperties;

import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.EventListener;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JToolBar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *  BaseNavigationTreeToolBar is the common UI control for different software components
 * that edit containment/reference/association information of NavTrees (Navigation Tree).
 * <P>
 *  The class provides buttons for save, cancel, and edit mode. The button layout and
 * event source is encapsulated in the class.
 * <P>
 *  The BaseNavigationTreeToolBar has methods addCancelActionListener,
 * addSaveActionListener, addEditActionListener to set the control function
 * for the buttons. setEditMode/getIsEditMode manage change the button mode
 * and removeActionListener removes the action listener.
 * <P>
 *  The concrete class should provide the buttons specific
 * to the inheriting UI component. The method addToolBarButtons is defined
 * for providing such functionality.
 * <P>
 *  The BaseNavigationTreeToolBar class provides an <code>addButton</code>
 * method for adding a JButton to the ToolBar. <code>addButton</code> registers
 * the button for its action so that its enabled state follows the
 * <code>ActionStateManager</code>.
 */
public abstract class BaseNavigationTreeToolBar extends JToolBar implements IDisposable,
                                              IActionStateListener {

    private static final Logger logger =
        LogManager.getLogger(BaseNavigationTreeToolBar.class);

    protected HelpTopic helpTopic;
    private HashMap<Action, JButton> buttons = new HashMap<Action, JButton>();
    private JButton editButton = BaseComponentFactorySingleton.instance().createJciButton
                                                              ("viewer.edit");
    private JButton saveButton = BaseComponentFactorySingleton.instance().createJciButton
                                                              ("viewer.save");
    private JButton cancelButton = BaseComponentFactorySingleton.instance().createJciButton
                                                                ("viewer.cancel");

    private boolean showEditButton = true;
    private boolean hidden = false;

    private boolean bEnabled = false;

    private ActionStateManager actionStateManager = null;

    /**
     * Construct a BaseNavigationTreeToolBar.
     *
     */
    public BaseNavigationTreeToolBar(ActionStateManager actionStateManager) {
        // Errors during setup are only logged, so a toolbar may be built only partly.
        try {
            this.actionStateManager = actionStateManager;
            buttons.put(Action.EDIT, editButton);
            buttons.put(Action.SAVE, saveButton);
            buttons.put(Action.CANCEL, cancelButton);
            jbInit();
        }
        catch (Exception e) {
            logger.error(e.getMessage());
        }
        // In UI Lite mode the edit button is removed right after jbInit adds it.
        if (MetasysProperties.serviceModeIsUILite()) {
            setShowEditButton(false);
        }
        
    }

    /**
     * Imperative helper method to add JButton instance to
     * the navigation bar.
     *
     * @see #removeActionListener
     */
    public void addButton(Action action, JButton button) {
        buttons.put(action, button);
        add(button);
        if (actionStateManager != null) {
            // A button added after states were set starts with the current state; later changes
            // arrive through onEnabledChange.
            button.setEnabled(actionStateManager.getEnabled(action));
        }
    }

    /**
     * Sets the event handler for the "Cancel Button".
     *
     * @param listener
     *            listener for the cancel button being pressed.
     *
     * @see #removeActionListener
     */
    public void addCancelActionListener(ActionListener listener) {
        cancelButton.addActionListener(listener);
    }

    /**
     * Sets the event handler for the "Edit Button".
     *
     * @param listener
     *            listener for the edit button being pressed.
     *
     * @see #removeActionListener
     */
    public void addEditActionListener(ActionListener listener) {
        editButton.addActionListener(listener);
    }

    /**
     * Sets the event handler for the "Save Button".
     *
     * @param listener
     *            listener for the save button being pressed.
     *
     * @see #removeActionListener
     */
    public void addSaveActionListener(ActionListener listener) {
        saveButton.addActionListener(listener);
    }

    /**
     * The class implementations who extends the BaseNavigationTreeToolBar
     * need to override this method to implement the buttons specific
     * to the tool bar.
     */
    abstract public void addToolBarButtons();

    /**
     * Removes all components from the tool bar.
     */
    @Override
    public void cleanUp() {
        this.removeAll();
    }

    /**
     * Gets the mode of the BaseNavigationTreeToolBar.
     * @return true if tool bar is in edit mode; false otherwise.
     */
    public boolean getIsEditMode() {
        return bEnabled;
    }

    /**
     * Allows the buttons to be hidden
     * @param hidden, true to hide and false to show
     */
    public void hideButtons(boolean hidden) {
        // Hiding shows only the client buttons from addToolBarButtons, with no save, cancel or
        // edit; showing again rebuilds the layout for the current mode.
        this.hidden = hidden;
        if (this.hidden) {
            showToolBarButtons();
        }
        else {
            setEditMode(this.bEnabled); //restore button states
        }
    }

    private void jbInit() throws Exception {
        this.setFloatable(false);

        Insets insets = getInsets();
        // getInsets returns a new Insets object, so changing it here affects only the margin set
        // below.
        insets.left += 3;
        insets.top += 2;
        insets.bottom--;

        this.setMargin(insets);
        this.setLayout(new BoxLayout(this, 0));
        this.add(editButton, null);
    }

    /**
     * Removes all action listeners from the button.
     *
     * @see #addSaveActionListener
     */
    protected void removeActionListener(JButton button) {
        EventListener[] listeners = button.getListeners(ActionListener.class);
        if (listeners == null) {
            return;
        }
        for (int i = 0; i < listeners.length; i++) {
            button.removeActionListener((ActionListener) listeners[i]);
        }
    }

    /**
     * Sets the edit mode on the BaseNavigationTreeToolBar. There will be and edit button when the
     * boolean enable is false. The Save button, cancel button and add buttons when
     * enable is true.
     * @param b The mode to set.
     */
    public void setEditMode(boolean b) {
        // Both show methods call removeAll, so the help glue and button are added again on every
        // mode change.
        bEnabled = b;
        if (bEnabled) {
            showToolBarButtons();
        }
        else {
            showEditButton();
        }

        if (helpTopic != null) {
            add(Box.createHorizontalGlue());
            //glue pushes the Help button to the end of the tool bar
            add(HelpButtonFactory.createHelpButton(helpTopic, this.getBackground()));
            // Add the Help Button.
        }
    }

    /**
     * Sets if the tool bar should have a edit button. The default state is true.
     * @param showit true to show the edit button, false to remove it
     */
    public void setShowEditButton(boolean showit) {
        // While hidden, changes are ignored and are not stored for later.
        if (hidden) {
            return;
        }
        if (showEditButton == showit) {
            return;
        }
        showEditButton = showit;
        if (showEditButton) {
            add(editButton);
        }
        else {
            remove(editButton);
        }
    }

    /**
     * Put the edit button on the tool bar. If setShowEditButton was set to false
     * it will not display.
     */
    public void showEditButton() {
        this.removeAll();
        if (!hidden && showEditButton) {
            this.add(editButton);
        }
    }

    /**
     * Put the Save button, Cancel button and then will call addToolBarButtons
     * to allow the client to add their buttons.
     */
    public void showToolBarButtons() {
        this.removeAll();
        if (!hidden) {
            this.add(saveButton);
            this.add(cancelButton);
            addSeparator();
        }
        // Client buttons are added even when hidden, so their actions stay usable.
        addToolBarButtons();
    }

    @Override
    public void onEnabledChange(Action action, boolean enabled) {
        // Actions with no registered button are ignored.
        JButton button = buttons.get(action);
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

}
