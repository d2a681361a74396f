package com.rennovio.metasys.ui.component.filedlg;

import com.rennovio.metasys.ui.wizard.ChildListener;

import java.util.Vector;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Used in the FileSaveDlg.
 * This class can be controlled by adding/removing invalid characters.
 */
public class FileNameDocument extends PlainDocument {
    private static final long serialVersionUID = 7622900642214960922L;
    private ChildListener owner = null;
    private Vector invalidCharacters = new Vector(5);
    private int limit = -1;



    /*
     * Here is the list of invalid characters
     */
    public FileNameDocument (final ChildListener curListener) {
        owner = curListener;
        // Duplicates further down are ignored by addInvalidCharacter, so each character is stored
        // once.
        addInvalidCharacter(new Character((char) 34)); // quote
        addInvalidCharacter(new Character((char) 60)); // less than
        addInvalidCharacter(new Character((char) 62)); // greater than
        addInvalidCharacter(new Character((char) 124)); // pipe symbol
        addInvalidCharacter(new Character((char) 0 )); // control code

        addInvalidCharacter(new Character((char) 8 )); // control code 
        addInvalidCharacter(new Character((char) 16)); // control code
        addInvalidCharacter(new Character((char) 17)); // control code
        addInvalidCharacter(new Character((char) 18)); // control code

        addInvalidCharacter(new Character((char) 20)); // control code
        addInvalidCharacter(new Character((char) 21)); // control code
        addInvalidCharacter(new Character((char) 22)); // control code
        addInvalidCharacter(new Character((char) 23)); // control code

        addInvalidCharacter(new Character((char) 24)); // control code
        addInvalidCharacter(new Character((char) 25)); // control code

        addInvalidCharacter(new Character((char) 64)); // @
        addInvalidCharacter(new Character((char) 63)); // ?
        addInvalidCharacter(new Character((char) 42)); // *
        addInvalidCharacter(new Character((char) 35)); // #
        addInvalidCharacter(new Character((char) 91)); // [
        addInvalidCharacter(new Character((char) 93)); // ]
        addInvalidCharacter(new Character((char) 34)); // "
        addInvalidCharacter(new Character((char) 92)); // backslash
        addInvalidCharacter(new Character((char) 58)); // :
        addInvalidCharacter(new Character((char) 47)); // /
        addInvalidCharacter(new Character((char) 60)); // <
        addInvalidCharacter(new Character((char) 62)); // >
        addInvalidCharacter(new Character((char) 124)); // |
        addInvalidCharacter(new Character((char) 44)); // Comma
        addInvalidCharacter(new Character((char) 9)); // tab
        addInvalidCharacter(new Character((char) 10)); // line feed
        addInvalidCharacter(new Character((char) 13)); // carriage return
    }

    /**
     * Adds a character to the set of invalid characters.
     *
     * NOTE: make sure the character you are trying to add is not a reserved filesystem character.
     *
     * @param theExtraInvalidCharacter
     */
    public void addInvalidCharacter(final Character theExtraInvalidCharacter) {
        if (theExtraInvalidCharacter == null) {
            // don't allow any nulls into the list
            return;
        }

        // Membership uses Character equality, so repeated additions leave a single entry.
        if (invalidCharacters.contains(theExtraInvalidCharacter)) {
            // you ONLY add the character once
            return;
        }
        invalidCharacters.add(theExtraInvalidCharacter);
    }

    /**
     * You can remove any invalid characters.
     *
     * You may inadvertently add a restricted character, that's your fault.
     *
     * @param theExtraInvalidCharacter
     */
    public void removeInvalidCharacter(final Character theExtraInvalidCharacter) {
        if (theExtraInvalidCharacter == null) {
            // don't need to remove any nulls from the list
            return;
        }

        invalidCharacters.remove(theExtraInvalidCharacter);
    }

    /** Insert the string only if it contains no member of the invalid character set */
    public void insertString(final int offset, final String str, final AttributeSet a)
            throws BadLocationException {

        /**
         * If we have a limit DEFINED AND if the new string would exceed that limit then don't do anything
         */
        if (limit >= 0) {
            // A limit below zero means no limit; with limit 8 and 6 characters present, a
            // 3-character insert is dropped whole.
            if (getLength() + str.length() > limit) {
                return;
            }
        }

        final int freeSpot = invalidCharacters.size();

        // The whole insert is rejected if any blocked character appears, so a paste is never
        // partly accepted.
        for (int theProhibitedFuture = 0; theProhibitedFuture < freeSpot; theProhibitedFuture++) {
            if (str.indexOf(((Character)invalidCharacters.elementAt(theProhibitedFuture)).charValue()) >= 0) {
                return;
            }
        }

        // The owner is notified only after text is really inserted; rejected inserts give no
        // validation callback.
        super.insertString(offset, str, a);
        if (owner != null) {
            owner.updateValidation();
        } 
    }

    /**
     * Removals also trigger revalidation so the owner sees the field become empty.
     */
    protected void postRemoveUpdate(AbstractDocument.DefaultDocumentEvent ev) {
        super.postRemoveUpdate(ev);
        if (owner != null) {
            owner.updateValidation();
        }
    }

    /**
     * @return the limit
     */
    public int getLimit() {
        return limit;
    }

    /**
     * @param limit the limit to set
     */
    public void setLimit(int limit) {
        // A new limit applies only to later inserts; text already present is not trimmed.
        this.limit = limit;
    }
}
