/*
 * Filters text inserted into a Swing document so the field holds a decimal number no larger than
 * maxValue, optionally followed by a single '%'. insertString passes each inserted character
 * through checkValid, which accepts digits, a '.' while none has been taken, and one '%', updating
 * the shared beforeDecimal and beforePercent flags. insertString itself tracks where the '%' sits
 * in percentPos and, for each digit, re-parses the text as it would read, dropping the digit when
 * the number would exceed maxValue. Only accepted characters reach the document, in input order.
 */
package com.rennovio.graph.editor;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class DoublePercentDocument extends PlainDocument {
    double maxValue;
    boolean beforeDecimal = true;
    boolean beforePercent = true;
    /**
     * Index of the '%' in the text, or -1 when there is none.
     */
    int percentPos = -1;

    public DoublePercentDocument(double maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a)
            throws BadLocationException {

        if (str == null) {
            return;
        }
        // A multi-character insert, such as a paste or setText, or text without a '%' takes the
        // percent state from the current text, so the new text is checked against it.
        if (str.length() > 1 || this.getText(0, this.getLength()).indexOf('%') == -1) {
            percentPos = this.getText(0, this.getLength()).indexOf('%');
            beforePercent = percentPos == -1;
        }
        // Any multi-character insert, or a text without a '.', lets a '.' be taken again.
        if (str.length() > 1 || this.getText(0, this.getLength()).indexOf('.') == -1) {
            beforeDecimal = true;
        }

        char[] ins = str.toCharArray();
        // Accepted characters are packed at the front of valid, and chars counts them.
        char[] valid = new char[ins.length];
        int chars = 0;
        for (int i = 0; i < valid.length; i++) {
            if (checkValid(ins[i], offs)) {
                valid[chars++] = ins[i];
                if (ins[i] == '%') {
                    percentPos = i + offs;
                }
                // A '.' moves the recorded '%' index one place to the right.
                if (ins[i] == '.') {
                    percentPos++;
                } else if (ins[i] != '%') {
                    //not decimal or percent, make sure it makes sense with the maxValue
                    char[] tmp = new char[chars];
                    for (int j = 0; j < chars; j++) {
                        tmp[j] = valid[j];
                    }
                    String wouldBe = this.getText(0, offs) + String.copyValueOf(tmp)
                            + this.getText(offs, this.getLength() - offs);
                    wouldBe = wouldBe.trim();
                    double value;
                    if (beforePercent) {
                        value = Double.valueOf(wouldBe);
                    } else {
                        // The last character is cut before parsing, since the '%' is taken to be
                        // last.
                        value = Double.valueOf(wouldBe.substring(0, wouldBe.length() - 1));
                    }
                    // For example, with maxValue 100 and text "50%", typing "5" at index 2 reads
                    // as "505", so the digit is dropped; typing "0" after "10" reads as "100" and
                    // stays.
                    if (value > maxValue) {
                        valid[chars - 1] = ' ';
                        chars--;
                    } else {
                        if (!beforePercent) {
                            percentPos++;
                        }
                    }
                }
            }
        }

        super.insertString(offs, new String(valid, 0, chars), a);
    }

    private boolean checkValid(char c, int curr) {
        boolean pass = false;
        // An empty document lets a '.' be taken again.
        if (this.getLength() == 0) {
            beforeDecimal = true;
        }
        if (Character.isDigit(c) && (beforePercent || curr <= percentPos)) {
            pass = true;
        } else if (beforeDecimal && c == '.') {
            beforeDecimal = false;
            pass = beforePercent || curr <= percentPos;
        }
        // A '%' passes only if none has been taken yet, and after this no further '%' passes.
        if (c == '%') {
            pass = beforePercent;
            beforePercent = false;
        }

        return pass;
    }
}
