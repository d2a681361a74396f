// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.dialog;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that takes only numbers; values out of the range are not accepted as typed.
 */
public class TSDoubleField extends JTextField {

    private double minimum;
    private double maximum;
    private int maxAfterDecimal = -1;

    public TSDoubleField(int columns, double minimum, double maximum) {
        super(columns);
        this.minimum = minimum;
        this.maximum = maximum;
        setDocument(new NumberDocument());
    }

    public double getMinimumValue() {
        return minimum;
    }

    public double getMaximumValue() {
        return maximum;
    }

    public void setMaxAfterDecimal(int digits) {
        maxAfterDecimal = digits;
    }

    public double getValue() {
        try {
            return Double.parseDouble(getText());
        } catch (NumberFormatException e) {
            return minimum;
        }
    }

    /**
     * Whether the text could still become an allowed number.
     */
    protected boolean accepts(String text) {
        if (text.length() == 0 || text.equals("-") || text.equals(".") || text.equals("-.")) {
            return minimum < 0 || !text.startsWith("-");
        }
        try {
            double v = Double.parseDouble(text);
            if (maxAfterDecimal >= 0 && text.indexOf('.') >= 0 && text.length() - text.indexOf('.') - 1 > maxAfterDecimal) {
                return false;
            }
            return v <= maximum && (v >= minimum || (minimum > 0 && v >= 0));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private class NumberDocument extends PlainDocument {
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            if (str == null) {
                return;
            }
            String text = getText(0, getLength());
            String next = text.substring(0, offs) + str + text.substring(offs);
            if (accepts(next)) {
                super.insertString(offs, str, a);
            }
        }
    }
}
