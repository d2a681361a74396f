package com.rennovio.metasys.ui.component.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.junit.Test;

/**
 * The user name field that shows a typed character briefly: a typed character is masked once the
 * delay has passed, and the field's text is rewritten on the event thread only.
 */
public class DelayedMaskingTextFieldTest {

    @Test
    public void typedCharacterIsMaskedOnTheEventThread() throws Exception {
        DelayedMaskingTextField field = new DelayedMaskingTextField(20);
        // whether each change of the field's text happens on the event thread
        List<Boolean> onEventThread = new CopyOnWriteArrayList<Boolean>();
        field.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                onEventThread.add(SwingUtilities.isEventDispatchThread());
            }

            public void removeUpdate(DocumentEvent e) {
                onEventThread.add(SwingUtilities.isEventDispatchThread());
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });

        // the user types "a", as the keyboard reports it to the field's listeners (the field is in
        // no window, so it has no focus to receive it through)
        SwingUtilities.invokeAndWait(() -> {
            KeyEvent a = new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'a');
            for (KeyListener l : field.getKeyListeners()) {
                l.keyTyped(a);
            }
        });
        Thread.sleep(2000);
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals("a", field.getText());
        assertEquals("*", field.getMaskedString());
        assertFalse(onEventThread.isEmpty());
        assertFalse(onEventThread.contains(false));
    }
}
