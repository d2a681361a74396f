/*
 * Filters text typed or pasted into a name field and reports every accepted change to an owning
 * listener. Each insertion is checked as a whole string: in device mode only letters, digits,
 * dashes and dots pass, in archive mode only letters and digits, and otherwise any character from
 * an editable invalid set blocks it. Accepted inserts and all removals then call the owner's
 * updateValidation, so the surrounding page can recheck the full name.
 */
package com.rennovio.metasys.ui.wizard;

import java.util.Vector;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class ObjectNameDocument extends PlainDocument  {

    private ChildListener owner = null;
    /**
     * Holds each blocked character once; it is only consulted when neither device nor archive mode
     * is on.
     */
    private Vector invalidCharacters = new Vector(5);
    private boolean isDevice = false;
    private boolean isArchive = false;

    public ObjectNameDocument(ChildListener owner) {
        super();

        this.owner = owner;
    // fill in set of invalid characters
        addInvalidCharacter(new Character('@'));
        addInvalidCharacter(new Character('?'));
        addInvalidCharacter(new Character('*'));
        addInvalidCharacter(new Character('#'));
        addInvalidCharacter(new Character('['));
        addInvalidCharacter(new Character(']'));
        addInvalidCharacter(new Character('"'));
        addInvalidCharacter(new Character('\''));
        addInvalidCharacter(new Character(':'));
        addInvalidCharacter(new Character('/'));
        addInvalidCharacter(new Character('<'));
        addInvalidCharacter(new Character('>'));
        addInvalidCharacter(new Character('|'));
        addInvalidCharacter(new Character(','));
    } // end ctor

    /**
     * Mode flags are one-way: nothing here clears them once set.
     */
    public void overrideAsDeviceName() {
        isDevice = true;
    } // end method overrideAsDeviceName()
    
    public boolean isDevice() {
    	return isDevice;
    }

    public void overrideAsArchiveName() {
        isArchive = true;
    } // end method overrideAsArchiveName()

    /**
     * Null and already present characters are ignored, so the set stays free of duplicates and a
     * single remove drops a character fully.
     */
    public void addInvalidCharacter(Character c) {
        if (c == null) {
            return;
        }
        if (invalidCharacters.contains(c)) {
            return;
        }
        invalidCharacters.add(c);
    } // end method addInvalidCharacter(Character)

    public void removeInvalidCharacter(Character c) {
        // nothing special
        // this will just cease the validation not match
        if (c == null) {
            return;
        }
        invalidCharacters.remove(c);
    } // end method removeInvalidCharacter(Character)

    public void insertString(int offset, String string, AttributeSet attr) throws BadLocationException  {

        boolean do_proceed = true;

        // check for invalid characters

        if (isDevice || isArchive) {
            // device names may only have alphanumeric characters,
            // dots (.) and dashes (-); archive names only alphanumerics
            int len = string.length();
            for (int index = 0; index < len; index++) {
                boolean veto = false;

                char charToCheck = string.charAt(index);

                // Character.isLetterOrDigit also accepts non-ASCII letters and digits.
                if (Character.isLetterOrDigit(charToCheck)) {
                    // veto not needed
                } else {
                    // Archive mode wins over device mode, so with both set a dash or dot is
                    // rejected, e.g. "a-b".
                    if (isArchive) {
                        veto = true;
                    } else if (charToCheck == '-' || charToCheck == '.') {
                        // veto not needed
                    } else {
                        veto = true;
                    }
                }

                if (veto) {
                    // One bad character rejects the whole string: pasting "ab_c" in device mode
                    // inserts nothing at all.
                    do_proceed = false;
                    break;
                }
            }
        } else {
            int len = invalidCharacters.size();
            for (int index = 0; index < len; index++) {
                if (string.indexOf(((Character) invalidCharacters.elementAt(index)).charValue()) >= 0) {
                    do_proceed = false;
                    break;
                }
            }
        }
        if (do_proceed) {
            super.insertString(offset, string, attr);

            // so we can validate
            if (owner != null) {
                owner.updateValidation();
            }
        } else {
            // Rejected input is dropped silently, with no error text and no validation callback.
            return;
        }
    } // end method insertString()

    /**
     * Removals need no filtering, but the owner still has to revalidate, e.g. after the last
     * character is deleted and the name becomes empty.
     */
    protected void postRemoveUpdate(AbstractDocument.DefaultDocumentEvent e) {
        super.postRemoveUpdate(e);

        // so we can validate
        if (owner != null) {
            owner.updateValidation();
        }
    } // end method postRemoveUpdate(DefaultDocumentEvent)

} // end class ObjectNameDocument
