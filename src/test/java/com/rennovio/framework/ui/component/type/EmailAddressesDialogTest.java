package com.rennovio.framework.ui.component.type;

import static org.junit.Assert.assertEquals;

import com.rennovio.metasys.ui.application.Shown;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The destination addresses of an email property, as its "..." button opens them: a user who
 * closes the Remove All warning window instead of confirming it keeps every address.
 */
public class EmailAddressesDialogTest {

    @Before
    public void display() {
        // The dialog and its warning are windows, so the test is skipped without a display.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    }

    @After
    public void close() throws Exception {
        // Every window is disposed, so a dialog left open by a failed test cannot block the next
        // one.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    public void closingTheRemoveAllWarningKeepsTheAddresses() throws Exception {
        AtomicReference<EmailAddressesDialog> closed = new AtomicReference<EmailAddressesDialog>();
        // the dialog is modal: it is made and shown, and returns once closed, as the field's button does
        SwingUtilities.invokeLater(() -> closed.set(new EmailAddressesDialog("ann@site.com,bob@site.com", 256)));
        EmailAddressesDialog dialog = Shown.find(EmailAddressesDialog.class);

        SwingUtilities.invokeLater(() -> Shown.button(dialog, "Remove All").doClick());
        // the user closes the warning window
        Shown.answer();
        SwingUtilities.invokeLater(() -> Shown.button(dialog, "OK").doClick());

        // This waits up to 10 s (100 × 100 ms) for the dialog to close.
        for (int i = 0; i < 100 && closed.get() == null; i++) {
            Thread.sleep(100);
        }
        // A dialog that never closed gives null here, and the assertion fails.
        assertEquals("ann@site.com,bob@site.com", closed.get() == null ? null : closed.get().getEmailAddresses());
    }
}
