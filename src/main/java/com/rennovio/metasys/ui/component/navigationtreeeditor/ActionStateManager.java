package com.rennovio.metasys.ui.component.navigationtreeeditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tool providing information about valid operations on the currently selected nodes.
 */
public class ActionStateManager {

    /**
     * While false, setEnabled still records the state but tells no listener, so the UI keeps
     * showing everything disabled until restoreAllActions.
     */
    private boolean notifyListeners = true;
    private HashMap<Action, Boolean> actionStates = new HashMap<Action, Boolean>();
    private List<IActionStateListener> listeners = new ArrayList<IActionStateListener>();
    
    /**
     * Register for callbacks indicating a change of state in an operations valid applicability
     * on the selected nodes.
     */
    public synchronized void addListener(IActionStateListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Unregister a listener of state changes for operations.
     */
    public synchronized void removeListener(IActionStateListener listener) {
        this.listeners.remove(listener);
    }
    
    /**
     * Indicate whether an operation is valid at the present time.
     * @return true if enabled, false otherwise.
     */
    public synchronized boolean getEnabled(Action action) {
        Boolean state = actionStates.get(action);
        // An action that was never set counts as disabled.
        if (state == null) {
            return false;
        }
        return state;
    }
    
    /**
     * Set an operations validity.
     * @param action the operation.
     * @param enabled the new validity status.
     */
    public synchronized void setEnabled(Action action, boolean enabled) {
        actionStates.put(action, enabled);
        if (notifyListeners) {
            for (IActionStateListener listener : listeners) {
                listener.onEnabledChange(action, enabled);
            }
        }
    }

    /** 
     * Tell all listeners no actions available.
     */
    public synchronized void disableAllActions() {
        notifyListeners = false;
        // Only actions already in the map are sent; stored states are left unchanged so
        // restoreAllActions can send them back.
        for (Map.Entry<Action, Boolean> entry : actionStates.entrySet()) {
            for (IActionStateListener listener : listeners) {
                listener.onEnabledChange(entry.getKey(), false);
            }
        }
    }
    
    /**
     * Tell all listeners previous action set restored.
     */
    public synchronized void restoreAllActions() {
        notifyListeners = true;
        // Resends every stored state, including changes made while notifications were off.
        for (Map.Entry<Action, Boolean> entry : actionStates.entrySet()) {
            for (IActionStateListener listener : listeners) {
                listener.onEnabledChange(entry.getKey(), entry.getValue());
            }
        }
    }
}
