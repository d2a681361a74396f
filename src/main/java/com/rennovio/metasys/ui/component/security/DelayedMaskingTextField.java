/*
 * Keeps the real characters in a private list while the field's document shows only a masked copy,
 * so typed text stays readable just briefly. Key listeners edit the list for typing, backspace and
 * delete, and setText and paste do the same through insertText. After each list change, resetTimer
 * masks every character and schedules one more masking after charTimeout ms. That delayed masking
 * is handed to the event thread. getText returns the real characters, while the displayed document
 * holds echo characters.
 */
package com.rennovio.metasys.ui.component.security;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/***********************************************************************
 * This component implements a textfield that shows typed characters briefly
 * and masks the text after a delay of 1500 ms after the last key pressed.
 ***********************************************************************/

public class DelayedMaskingTextField
    extends FixedSizeTextField 
{

    /**
     * Pairs one real character with a flag saying whether it is shown as the echo character.
     */
    private class MaskedChar {
        private char c;
        private boolean isMasked = false;
        
        public MaskedChar(char c) {
            this.c = c;
        }
        
        public char getChar() {
            return c;
        }
        
        public char getDisplayChar() {
            // Reads the outer echoChar when called, so a setEchoChar call affects the next masking
            // pass.
            return (isMasked) ? echoChar: c;
        }

        public void setIsMasked(boolean isMasked) {
            this.isMasked = isMasked;
        }
    }
    
    private final int charTimeout = 1500;
    private Timer timer;
    /**
     * Source of truth for the entered text, indexed like caret positions in the displayed
     * document.
     */
    private List<MaskedChar> chars = new ArrayList<MaskedChar>();
    private char echoChar = '*';
    
    public DelayedMaskingTextField(int size) {
        super(size);

        // Disable default delete and back space handling
        getInputMap().put(KeyStroke.getKeyStroke("DELETE"), "Nothing");
        // Key bindings would edit only the masked document; the keyPressed handler below edits the
        // list instead.
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "Nothing");
        
        addFocusListener(new FocusAdapter() {
           // Cancels the pending mask and masks at once, so no character stays readable after
           // focus leaves.
           public void focusLost(FocusEvent e) {
               if (timer != null) {
                   timer.cancel();
                   timer = null;
               }
               maskText();
           }
        });
        
        addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent event) {
                if (!((JTextComponent)event.getSource()).isEditable()) return;
                
                int caretPos = getCaretPosition();

                if (event.getModifiers() == 0) { // no CTRL, ALT
                    // Back space
                    if (event.getKeyChar() == KeyEvent.VK_BACK_SPACE) {
                        if (!hasTextSelected()) {
                            if (caretPos > 0) {
                                // Removes the character left of the caret, e.g. caret 3 removes
                                // index 2, then rebuilds the masked display.
                                chars.remove(caretPos - 1);
                                resetTimer();
                                // Rebuilding the document moves the caret, so it is put back one
                                // place left of where it was.
                                setCaretPosition(caretPos - 1);
                            }
                        }
                        else {
                            removeSelectedText();
                        }
                        return;
                    }
                    // Delete
                    if (event.getKeyChar() == KeyEvent.VK_DELETE) {
                        if (!hasTextSelected()) {
                            // Compares with the list length; at the end of the text there is
                            // nothing to delete.
                            if (caretPos != getText().length()) {
                                chars.remove(caretPos);
                                resetTimer();
                                setCaretPosition(caretPos);
                            }
                        }
                        else {
                            removeSelectedText();
                        }
                        return;
                    }
                }
            }

            public void keyTyped(KeyEvent event) {
                if (!((JTextComponent)event.getSource()).isEditable()) return;
                
                // Is ALT+CTRL+<key> a valid character, or function key???
                boolean altCtrl = event.isAltDown() && event.isControlDown() && (event.getKeyChar() != KeyEvent.VK_DELETE);

                // Accepts no modifiers, Shift or AltGr without Alt or Ctrl, or Alt+Ctrl without
                // Shift, as in some layouts.
                if (event.getModifiers() == 0 || 
                    (event.isShiftDown() || event.isAltGraphDown()) && !event.isAltDown() && !event.isControlDown() || 
                    (altCtrl && !event.isShiftDown())) {
                    // Ignore certain unicode characters
                    if ((event.getKeyChar() != KeyEvent.VK_BACK_SPACE) && 
                        (event.getKeyChar() != KeyEvent.VK_DELETE) && 
                        (event.getKeyChar() != KeyEvent.VK_ESCAPE)) {
                        // Masks all existing characters first; the new character is added
                        // unmasked, so it stays readable until the timer fires.
                        resetTimer();
                        if (hasTextSelected()) removeSelectedText();
                        // Inserts at the caret, so typing mid-text keeps the list aligned with the
                        // document.
                        chars.add(getCaretPosition(), new MaskedChar(event.getKeyChar()));
                    }
                }
            }
        });
    }
    
    public String getText() {
        StringBuilder strBuilder = new StringBuilder(chars.size());
        for (MaskedChar c:chars) strBuilder.append(c.getChar());
        return strBuilder.toString();
    }
    
    /**
     * Works on the real text, so offset and length must lie within the list's size.
     */
    public String getText(int offset, int length) {
        return getText().substring(offset, offset+length);
    }
    
    private boolean hasTextSelected() {
        return getSelectionStart() != getSelectionEnd();
    }
    
    private void removeSelectedText() {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        
        // Each removal shifts later items down, so index start is removed end - start times;
        // selecting 2 to 5 removes three characters.
        for (int i = getSelectionStart(); i < end; i++)
            chars.remove(start);
        
        maskText();
        setCaretPosition(start);
    }
    
    public void cut() {
        // user cut operation is not allowed
    }

    public void copy() {
        // user copy operation is not allowed
    }

    public void paste() {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        try {
            String clipboardString = (String) clipboard.getData(DataFlavor.stringFlavor);
            // An empty clipboard string changes nothing and leaves the timer untouched.
            if (clipboardString.isEmpty()) return;
            if (hasTextSelected()) removeSelectedText();
            insertText(clipboardString, getCaretPosition());
        } catch (Exception ex) {
        }
    }

    /**
     * Replaces all content; the new text is masked at once by resetTimer and the caret goes to its
     * end.
     */
    public void setText(String text) {
        chars.clear();
        insertText(text, 0);
    }
    
    private void insertText(String text, int offset) {
        int index = offset;
        for (char ch:text.toCharArray()) {
            MaskedChar maskedChar = new MaskedChar(ch);
            chars.add(index++, maskedChar);
        }
        resetTimer();
        // Leaves the caret after the inserted text, e.g. "ab" at offset 1 into "xy" gives "xaby"
        // with caret 3.
        setCaretPosition(index);
    }
    
    public void setEchoChar(char echoCharacter) {
        echoChar = echoCharacter;
    }
    
    public String getMaskedString() {
        StringBuilder strBuilder = new StringBuilder(chars.size());
        for (MaskedChar c:chars) strBuilder.append(c.getDisplayChar());
        return strBuilder.toString();
    }

    private void resetTimer() {
        // Masking happens before rescheduling, so at most the character added after this call
        // stays visible.
        maskText();

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        TimerTask task = new TimerTask() {
            public void run() {
                    // TimerTask runs on the timer's own thread, so the masking is passed to the
                    // event thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            maskText();
                        }
                    });
            }
        };

        // A new Timer and thread per keystroke; the old one is cancelled so only one stays alive.
        // The timer thread only hands the masking to the event thread, which owns the list and the
        // document.
        timer = new Timer();
        timer.schedule(task, charTimeout);
    }

    private void maskText() {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        
        for (MaskedChar c:chars) {
            c.setIsMasked(true);
        }
        // super.setText replaces only the displayed document; the list keeps the real characters.
        super.setText(getMaskedString());
        // Rewriting the document loses the selection, so the saved bounds are restored.
        setSelectionStart(start);
        setSelectionEnd(end);
    }
}
