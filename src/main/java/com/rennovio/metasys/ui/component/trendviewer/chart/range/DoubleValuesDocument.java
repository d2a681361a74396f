package com.rennovio.metasys.ui.component.trendviewer.chart.range;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document for a text field that only accepts edits leaving the whole text a parseable double, or
 * one of the partial forms isValid lets through while typing.
 */
public class DoubleValuesDocument extends PlainDocument {
    public static final double DOUBLE_MAX = Double.MAX_VALUE;
    public static final double DOUBLE_MIN = (-1.0D * Double.MAX_VALUE);

    public void insertString(int offs, String str, AttributeSet a)
                    throws BadLocationException {
            // we need to insert into a hypothetical field before checking whether
            // to make a change to the document
            StringBuffer buff = new StringBuffer(getText(0, getLength()));
            buff.insert(offs, str);
            // If the string is a valid double value, allow the change
            if (isValid(buff.toString())) {
                super.insertString(offs, str, a);
            }
    }
    
    /**
     * Deletions are checked the same way as inserts, so removing a digit cannot leave an
     * unparseable string such as "1e-" behind.
     */
    public void remove(int offs , int len) throws BadLocationException {
        StringBuffer buff = new StringBuffer(getText(0, getLength()));
        buff.delete(offs, offs+len);
        
        if (isValid(buff.toString())) {
            super.remove(offs, len);
        }
    }    

    
    /**
     * Return whether or not the string represents a valid double
     *
     * @param localStr
     *            represents the String value
     *
     * @return true or false
     */
    public boolean isValid(String localStr) {

        /**
         * trap for the following values, otherwise try to convert string to
         * Double and trap exception
         */
        if (localStr.length() == 0) {
            // An empty field is allowed so the user can clear it; the dialog later rejects it as a
            // missing value.
            return true;
        } else if (localStr.equals("-") || localStr.equals(".") || localStr.endsWith("e") || localStr.endsWith("E")) {
            // Partial input such as "-", "." or a trailing exponent marker is accepted mid-typing
            // even though it does not parse yet.
            return true;
        }

        Double localDouble;
        try {
            localDouble = new Double(localStr);
        } catch (NumberFormatException e) {
            return false;
        }
        if (localDouble != null) {
            // A parsed double is never above MAX_VALUE or below its negative except for
            // infinities, so this rejects "Infinity" and overflowing input like "1e999".
            if (localDouble.doubleValue() > DOUBLE_MAX || localDouble.doubleValue() < DOUBLE_MIN) {
                return false;
            }
        }
        return true;
    }

}
