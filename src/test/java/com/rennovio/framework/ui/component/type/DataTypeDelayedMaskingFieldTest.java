package com.rennovio.framework.ui.component.type;

import static org.junit.Assert.assertEquals;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.core.StringProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.laf.JCINimbusLAF;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Segment;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The masked user name field: what is typed into one field is the value of that field's property
 * alone.
 */
public class DataTypeDelayedMaskingFieldTest {

    @BeforeClass
    public static void lookAndFeel() throws Exception {
        // as ApplicationRunner sets up before any view is built (the field's look is the program's)
        UIManager.setLookAndFeel(new JCINimbusLAF());
    }

    private static DataType emptyText() {
        Data data = new Data();
        data.setString(new DomainString(""));
        DataType text = DataTypeFactory.getDataType(data);
        text.setWritable(true);
        return text;
    }

    private static void type(DataTypeDelayedMaskingField field, String keys) {
        for (char c : keys.toCharArray()) {
            field.getActionMap().get(DefaultEditorKit.defaultKeyTypedAction)
                    .actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, String.valueOf(c)));
        }
    }

    @Test
    public void eachFieldKeepsItsOwnTypedValue() throws Exception {
        DataType first = emptyText();
        DataType second = emptyText();
        DataTypeDelayedMaskingField firstField = new DataTypeDelayedMaskingField();
        DataTypeDelayedMaskingField secondField = new DataTypeDelayedMaskingField();
        firstField.setDataType(first, true, false);
        secondField.setDataType(second, true, false);

        SwingUtilities.invokeAndWait(() -> {
            type(firstField, "ab");
            type(secondField, "xy");
        });

        assertEquals("ab", first.getData());
        assertEquals("xy", second.getData());
    }

    /** A key past the property's size is refused, and a backspace then takes off the last kept one. */
    @Test
    public void refusedKeyLeavesNoTrace() throws Exception {
        Data data = new Data();
        data.setString(new DomainString(""));
        StringProp size = new StringProp();
        size.setSize(3);
        UniqueProp unique = new UniqueProp();
        unique.setStringProp(size);
        data.setUniqueProp(unique);
        DataType text = DataTypeFactory.getDataType(data);
        text.setWritable(true);
        DataTypeDelayedMaskingField field = new DataTypeDelayedMaskingField();
        field.setDataType(text, true, false);

        SwingUtilities.invokeAndWait(() -> {
            type(field, "abcd");
            field.getActionMap().get(DefaultEditorKit.deletePrevCharAction)
                    .actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, null));
        });

        assertEquals("ab", text.getData());
    }

    /**
     * Typed "abc", then "X" after the "a": the field's password is what was typed, and the text it
     * draws from the "X" on shows the "X" in clear and the rest masked.
     */
    @Test
    public void typedValueIsThePasswordAndTheNewKeyShowsInItsPlace() throws Exception {
        DataType text = emptyText();
        DataTypeDelayedMaskingField field = new DataTypeDelayedMaskingField();
        field.setDataType(text, true, false);
        // the text the field's view draws, as it reads it
        Segment shown = new Segment();

        SwingUtilities.invokeAndWait(() -> {
            type(field, "abc");
            field.setCaretPosition(1);
            type(field, "X");
            try {
                field.getDocument().getText(1, 3, shown);
            } catch (BadLocationException e) {
                throw new AssertionError(e);
            }
        });

        assertEquals("aXbc", new String(field.getPassword()));
        assertEquals("X**", shown.toString());
    }
}
