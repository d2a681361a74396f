package com.rennovio.framework.ui.component;

import java.awt.Window;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Waits until pending events on the event dispatch thread are processed, then
 * requests focus for the window until it has a focus owner.
 */

public class ActivateWindowThread extends Thread {
    private Window window;
    /**
     * Empty task: invokeAndWait on it returns only after all earlier queued events are dispatched.
     */
    private static final Runnable runnable = new Runnable() {
        public void run() {
        }
    };
    
    public ActivateWindowThread( Window window ) {
        this.window = window;
        // Daemon, so a window that never gains focus does not keep the JVM alive.
        this.setDaemon( true );
    }
    
    public void run() {
        try {
            SwingUtilities.invokeAndWait( runnable );
        } catch ( InterruptedException ie ) {
            return;
        } catch ( InvocationTargetException ite ) {
            return;
        }
        
        // Busy-loops with no sleep or timeout until the window has a focus owner.
        while ( this.window.getFocusOwner() == null ) {
            this.window.requestFocus();
        }
    }
}
