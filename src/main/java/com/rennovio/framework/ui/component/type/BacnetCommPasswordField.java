/*
 * A password field whose document applies an edit only if the data type accepts the whole text
 * that edit would produce, so a rejected keystroke is dropped and the field keeps matching the
 * data. The inner document reads the outer dataType and addingNewDataType fields directly. While
 * addingNewDataType is true, removals skip that check.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.framework.type.DataType;

import javax.swing.JPasswordField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class BacnetCommPasswordField extends JPasswordField implements DataTypeComponent {
    private DataType dataType = null;
    public boolean addingNewDataType = false;

    public BacnetCommPasswordField() {
    }

    public void setDataType(DataType dataType, boolean b, boolean b1) {
        addingNewDataType = true;
        this.dataType = dataType;
        addingNewDataType = false;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void refresh() {
    }

    protected Document createDefaultModel() {
        return new ValidKeyDocument();
    }

    public Object clone() {
        return new DataTypeTextField();
    }

    private class ValidKeyDocument extends PlainDocument {

        public void insertString(int i, String s, AttributeSet attributeSet) throws BadLocationException {
            // Builds the text as it would be after the insertion; for example "ab" with "c"
            // inserted at 1 gives "acb", and only if setData accepts "acb" is the character
            // actually inserted.
            StringBuffer newString = new StringBuffer(getText(0, getLength()));
            newString.insert(i, s);

            if (dataType.setData(newString.toString())) {
                super.insertString(i, s, attributeSet);
            }
        }

        public void remove(int i, int i1) throws BadLocationException {
            if (addingNewDataType) {
                super.remove(i, i1);
                return;
            }
            // Builds the text as it would be after deleting i1 characters from i; for example
            // "abcd" with i=1, i1=2 gives "ad", and the removal happens only if setData accepts
            // it.
            StringBuffer newString = new StringBuffer(getText(0, getLength()));
            newString.delete(i, i + i1);
            if (dataType.setData(newString.toString())) {
                super.remove(i, i1);
            }
        }
    }
}
