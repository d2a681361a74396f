package com.rennovio.framework.ui.component.type;

import static org.junit.Assert.assertEquals;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.type.DataType;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;

import org.junit.Test;

/**
 * A text property edited in its text area: what the user deletes is gone from the value that is
 * saved.
 */
public class DataTypeTextAreaTest {

    @Test
    public void deletedTextIsGoneFromTheProperty() throws Exception {
        Data data = new Data();
        data.setString(new DomainString("North wing"));
        DataType text = DataTypeFactory.getDataType(data);
        text.setWritable(true);
        DataTypeTextArea area = new DataTypeTextArea();
        area.setDataType(text, true, false);

        // the user puts the caret after "North" and presses Backspace five times
        SwingUtilities.invokeAndWait(() -> {
            // Offset 5 lies just after "North". Five Backspaces remove "North" and leave " wing".
            area.setCaretPosition(5);
            for (int i = 0; i < 5; i++) {
                area.getActionMap().get(DefaultEditorKit.deletePrevCharAction)
                        .actionPerformed(new ActionEvent(area, ActionEvent.ACTION_PERFORMED, ""));
            }
        });

        // No separate save step is run, so the property must already hold the edited text.
        assertEquals(" wing", text.getData());
    }
}
