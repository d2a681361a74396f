// Stand-in for the outside field library: an IPv4 address field, four number fields (0..255) joined by
// dots. Its text is the dotted address; a change of any part tells the change listeners.
package com.jidesoft.field;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class IPTextField extends JPanel {
    private static final long serialVersionUID = 1L;

    private final JTextField[] parts = new JTextField[4];
    private final List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();
    private boolean settingText;

    public IPTextField() {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        setBackground(Color.WHITE);
        DocumentListener changes = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                fireStateChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                fireStateChanged();
            }

            public void changedUpdate(DocumentEvent e) {
                fireStateChanged();
            }
        };
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                add(new JLabel("."));
            }
            JTextField part = new JTextField(3);
            part.setHorizontalAlignment(JTextField.CENTER);
            ((AbstractDocument) part.getDocument()).setDocumentFilter(new OctetFilter());
            part.getDocument().addDocumentListener(changes);
            parts[i] = part;
            add(part);
        }
    }

    /** The address as a.b.c.d (empty parts stay empty). */
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                text.append('.');
            }
            text.append(parts[i].getText());
        }
        return text.toString();
    }

    /** Sets the parts from a dotted address; missing parts are left empty. */
    public void setText(String text) {
        String[] values = text == null ? new String[0] : text.trim().split("\\.", -1);
        settingText = true;
        try {
            for (int i = 0; i < parts.length; i++) {
                parts[i].setText(i < values.length ? values[i].trim() : "");
            }
        } finally {
            settingText = false;
        }
        fireStateChanged();
    }

    public void setEditable(boolean editable) {
        for (JTextField part : parts) {
            part.setEditable(editable);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (JTextField part : parts) {
            part.setEnabled(enabled);
        }
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        for (JTextField part : parts) {
            if (part != null) {
                part.setToolTipText(text);
            }
        }
    }

    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    private void fireStateChanged() {
        if (settingText) {
            return;
        }
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : new ArrayList<ChangeListener>(changeListeners)) {
            listener.stateChanged(event);
        }
    }

    /** Lets a part hold only a number from 0 to 255. */
    private static final class OctetFilter extends DocumentFilter {
        @Override
        public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
            replace(fb, offset, 0, text, attr);
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                throws BadLocationException {
            String current = fb.getDocument().getText(0, fb.getDocument().getLength());
            String next = current.substring(0, offset) + (text == null ? "" : text) + current.substring(offset + length);
            if (next.isEmpty() || (next.matches("\\d{1,3}") && Integer.parseInt(next) <= 255)) {
                super.replace(fb, offset, length, text, attrs);
            }
        }
    }
}
