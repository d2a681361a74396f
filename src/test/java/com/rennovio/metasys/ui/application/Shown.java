package com.rennovio.metasys.ui.application;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * For the tests that drive the program's own windows (under a display): finds what the code
 * shows (components under a container, the first of a kind in a showing window, a button by its
 * text), reads its texts, and closes the message the code shows, as a user would.
 */
public final class Shown {

    private Shown() {
    }

    /** Every component of the type under the container, at any depth. */
    public static <T> List<T> all(Container in, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : in.getComponents()) {
            // A match is taken before its own children, so the list is depth-first, parents first.
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    /**
     * The first component of the type in a showing window (or the window, of that type), waiting up to 10 s for one, and until its
     * window is fully shown: the showing holds the window's tree lock until it has queued the shown
     * event (on which a message clears its answer), so what the test does next comes after it.
     */
    public static <T> T find(Class<T> type) throws InterruptedException {
        // The search runs 100 rounds of 100 ms, 10 s in all.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    // The window itself counts when it is of the type, as a dialog may be.
                    List<T> found = type.isInstance(w) ? Collections.singletonList(type.cast(w)) : all(w, type);
                    if (!found.isEmpty()) {
                        // The block is empty on purpose. It only waits until the showing thread
                        // releases the lock.
                        synchronized (w.getTreeLock()) {
                        }
                        return found.get(0);
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no window with a " + type.getSimpleName());
    }

    /** Closes the message the code shows; its text, or the texts of the panel it shows, a line each. */
    public static String answer() throws Exception {
        JOptionPane pane = find(JOptionPane.class);
        Object message = pane.getMessage();
        String text;
        // A panel gives each label's or text component's text followed by a newline, including the
        // last one.
        if (message instanceof Container) {
            StringBuilder b = new StringBuilder();
            for (String t : texts((Container) message)) {
                b.append(t).append('\n');
            }
            text = b.toString();
        } else {
            text = String.valueOf(message);
        }
        // Disposing the window ends its showing, so a later find cannot return this message again.
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(pane).dispose());
        return text;
    }

    /** The texts of the labels and text components under the container, in their order. */
    public static List<String> texts(Container in) {
        List<String> found = new ArrayList<String>();
        for (Component c : in.getComponents()) {
            if (c instanceof JLabel) {
                found.add(((JLabel) c).getText());
            } else if (c instanceof JTextComponent) {
                found.add(((JTextComponent) c).getText());
            }
            if (c instanceof Container) {
                // A component is also searched inside, so texts nested under a label or text
                // component are included.
                found.addAll(texts((Container) c));
            }
        }
        return found;
    }

    /** The button with the text under the container. */
    public static JButton button(Container in, String text) {
        for (JButton b : all(in, JButton.class)) {
            // The first button with the text, in depth-first order, is returned.
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
