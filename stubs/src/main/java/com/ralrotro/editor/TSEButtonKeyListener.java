// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Turns Enter into an "OK" and Escape into a "Cancel" action on a listener.
 */
public class TSEButtonKeyListener implements KeyListener {

    private final Object source;
    private final ActionListener listener;

    public TSEButtonKeyListener(Object source, ActionListener listener) {
        this.source = source;
        this.listener = listener;
    }

    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            listener.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "OK"));
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            listener.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "Cancel"));
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }
}
