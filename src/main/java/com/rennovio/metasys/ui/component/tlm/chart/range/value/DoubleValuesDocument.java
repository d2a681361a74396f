package com.rennovio.metasys.ui.component.tlm.chart.range.value;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

// This class is a document class that can be assigned to text fields. It makes sure that only valid double values are inserted
public class DoubleValuesDocument extends PlainDocument {
    public final static double DOUBLE_MAX = 1.7976931348623157E308;
    public final static double DOUBLE_MIN = -1.7976931348623157E308;

    @Override
    public void insertString(int offset, String string,
            AttributeSet attributes) throws BadLocationException {
        // Validation runs on the text as it would look after the insert, so a keystroke that would
        // make the whole field unparseable is dropped without changing the document.
        StringBuffer text = new StringBuffer(this.getText(0, this.getLength()));
        text.insert(offset, string);
        if (isValid(text.toString())) {
            super.insertString(offset, string, attributes);
        }
    }
    
    public boolean isValid(String text) {
        if (text.length() == 0) return true;
        // allow the user to insert a "-", "." or exponent marker temporarily
        if (text.equals("-") || text.equals(".") || text.endsWith("e") || text.endsWith("E"))
            return true;

        try {
            new Double(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    
    @Override
    public void remove(int offset, int length) throws BadLocationException {
        // Deletions are checked too, so removing characters cannot leave an unparseable value; an
        // empty result is still accepted.
        StringBuffer text = new StringBuffer(this.getText(0, this.getLength()));
        text.delete(offset, offset + length);
        if (isValid(text.toString())) {
            super.remove(offset, length);
        }
    }
}
