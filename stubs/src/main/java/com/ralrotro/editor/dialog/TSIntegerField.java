// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.dialog;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that takes only whole numbers up to the maximum.
 */
public class TSIntegerField extends JTextField {

    private int minimum;
    private int maximum;

    public TSIntegerField(int columns, int minimum, int maximum) {
        super(columns);
        this.minimum = minimum;
        this.maximum = maximum;
        setDocument(new IntegerDocument());
    }

    public int getMinimum() {
        return minimum;
    }

    /**
     * Changes the minimum; with update, a shown value below it is raised to it.
     */
    public void setMinimum(int minimum, boolean update) {
        this.minimum = minimum;
        if (update && getValue() < minimum) {
            setText(Integer.toString(minimum));
        }
    }

    public int getMaximum() {
        return maximum;
    }

    public int getValue() {
        try {
            return Integer.parseInt(getText());
        } catch (NumberFormatException e) {
            return minimum;
        }
    }

    private class IntegerDocument extends PlainDocument {
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            if (str == null) {
                return;
            }
            String text = getText(0, getLength());
            String next = text.substring(0, offs) + str + text.substring(offs);
            if (next.equals("-") && minimum < 0) {
                super.insertString(offs, str, a);
                return;
            }
            try {
                long v = Long.parseLong(next);
                if (v <= maximum && (v >= 0 || minimum < 0)) {
                    super.insertString(offs, str, a);
                }
            } catch (NumberFormatException e) {
                // not a whole number: refused
            }
        }
    }
}
