package com.rennovio.metasys.ui.wizard;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * This is a Document model associated only with Text Fields on the Summary Panel.
 * The Editor Panel is not editable from the user, so any typed input is disabled.
 * This document extends the PlainDocument to prohibit input unless it is
 * explicitly allowed.
 */
public class SummaryEditsDocument extends PlainDocument {
    
    /**
     * Any input is disabled from the user.  This is turned on just before
     * any editing or Document Changes are allowed 
     */
    private boolean allowInput = false;

    /**
     * @param offset offset into the Document to insert a character.
     * @param string the character to insert.
     * @throws javax.swing.text.BadLocationException if the offset is invalid for the
     * Document model.
     */
    public void insertString(int offset, String string, AttributeSet attr) throws BadLocationException {
        // When input is off the insert is dropped silently, with no exception and no beep, so
        // typed keys leave the text unchanged.
        if (allowInput) {
            super.insertString(offset, string, attr);
        }
    }

    /**
     *
     * @param offset int which identifies the offset into the Document where the string
     * is deleted.
     * @param len int which is the length of the document characters to delete.
     * @throws javax.swing.text.BadLocationException if the offset or number of characters
     * is not valid for the Document model.
     */
    public void remove(int offset, int len) throws BadLocationException {
        // Deletions are dropped in the same way, which also keeps selection-and-delete from
        // clearing the field.
        if (allowInput) {
            super.remove(offset, len);
        }
    }

    /**
     * A Flag to indicate whether the user is allowed to enter anything.
     * @param b boolean
     */
    public void allowInput(boolean b) {
        // The caller must switch this back off after a programmatic change, or the field becomes
        // editable by the user.
        allowInput = b;
    }
}
