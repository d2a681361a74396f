/*
 * Builds a small panel with a label, a text field and OK/Cancel buttons that a caller places
 * inside its own JDialog. Both buttons hide that dialog and record the outcome in shared fields.
 * After the dialog closes, the caller reads isWasCancelled and getValue to learn whether the user
 * accepted and what was typed. When numberConstraint is true, the field uses NumberDoc, which
 * rejects any insert containing a non-digit.
 */
package com.rennovio.framework.ui.component.valueupdates.QueryUI;

import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** panel with a labelled edit box and OK/Cancel buttons, shown inside the given dialog
 */
public class AddDialog extends JCIVertFlowPanel {
    private JLabel theLabel = new JLabel();
    private JTextField theEditBox = new JTextField();
    private JPanel editPanel = new JPanel(new FlowLayout());
    private JPanel buttonPanel = new JPanel(new FlowLayout());
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    /**
     * Starts false, so a caller that checks it before either button fires sees "not cancelled".
     */
    private boolean wasCancelled = false;
    /**
     * Stays null until OK accepts a non-empty entry.
     */
    private String text = null;
    private boolean isNumber = false;
    /**
     * Both actions dereference this when fired, so it must be non-null by the time a button is
     * pressed; the dialog is only hidden, never disposed here.
     */
    private JDialog parent = null;
    public AddDialog(String label, boolean numberConstraint, JDialog parent) {

        this.parent = parent;
        isNumber = numberConstraint;
        theLabel.setText(label);
        if(isNumber) {
            // The document is swapped before any text exists, so every typed or pasted string
            // passes through NumberDoc.insertString.
            theEditBox.setDocument(new NumberDoc());
        }
        theEditBox.setPreferredSize(new Dimension(200,21));
        editPanel.add(theLabel);
        editPanel.add(theEditBox);
        okButton.setAction(new OKAction());
        cancelButton.setAction(new CancelAction());
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        this.addVertically(editPanel);
        this.addVertically(buttonPanel);
    }
    public boolean isWasCancelled() {
        return wasCancelled;
    }
    public void setWasCancelled(boolean wasCancelled) {
        this.wasCancelled = wasCancelled;
    }

    public String getValue() {
        return text;
    }

    private class OKAction extends AbstractAction {
        public OKAction() {
            putValue(SHORT_DESCRIPTION, "Accept Changes");
            putValue(NAME, "OK");
        }

        public void actionPerformed(ActionEvent evt) {
            // A blank field leaves the dialog open, so OK can never accept an empty value.
            if (theEditBox.getText() == null) return;
            if(theEditBox.getText().length() == 0) return;
            wasCancelled = false;
            text = theEditBox.getText();
            parent.setVisible(false);

        }
    }

    private class CancelAction extends AbstractAction {
        CancelAction() {
            putValue(SHORT_DESCRIPTION, "Discard Changes");
            putValue(NAME, "Cancel");
        }

        public void actionPerformed(ActionEvent e) {
            // Only the flag changes; text keeps any earlier accepted value, so getValue may still
            // return it.
            wasCancelled = true;
            parent.setVisible(false);
        }
    }

    private class NumberDoc  extends PlainDocument {
        public void insertString(int offs, String str,
                                 AttributeSet a) throws BadLocationException {
            int len = str.length();
            for (int k = 0; k < len; k++) {
                // One non-digit rejects the whole insert, so pasting "12a" inserts nothing rather
                // than "12"; signs, decimal points and spaces are all refused, while
                // Character.isDigit also accepts non-ASCII digits.
                if(!Character.isDigit(str.charAt(k))) {
                    return;
                }
            }
            super.insertString(offs, str, a);
        }
        protected void postRemoveUpdate(AbstractDocument.DefaultDocumentEvent event) {
            super.postRemoveUpdate(event);
        }
    }
}
