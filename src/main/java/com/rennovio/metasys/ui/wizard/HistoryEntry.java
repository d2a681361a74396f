package com.rennovio.metasys.ui.wizard;

import com.rennovio.framework.ui.IDisposable;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is a wizard helper UI class.
 *
 * It provides:
 * 1) Highlighting of the selected step via a button being checked
 * 2) Highlighting when the MOUSE is over the test
 * 3) Notification of when and where the MOUSE has clicked.
 *
 */
public class HistoryEntry extends JPanel implements IDisposable {
    private static final Logger LOGGER = LogManager.getLogger(HistoryEntry.class);

    /**
     * One shared cursor is used by every entry when the mouse leaves.
     */
    private static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);

    /**
     * reference to owner back pointer.
     */
    private HistoryItem owner;

    /**
     * The label that displays step text, and information.
     */
    private JLabel label = new JLabel();

    /**
     * A button for the step indicator. Is selected if the step selected.
     */
    private ColoredButton button = new ColoredButton("");

    /**
     * needed by this small horizontal panel.
     */
    private FlowLayout flowLayout1 = new FlowLayout(FlowLayout.LEFT);

    /**
     * Listener for detecting mouse action.
     */
    private MouseListener mouseListener;

    /**
     * font for normal state of label.
     */
    private Font normalFont;

    /**
     * font for selected state of label.
     */
    private Font boldFont;

    /**
     * if the state represented by the entry is selected.
     */
    private boolean isSelected;

    /**
     * constructor for creating a HistoryEntry object.
     * @param text - text displayed by label.
     * @param owner - reference to owner.
     */
    public HistoryEntry(String text, HistoryItem owner) {
        // default code to get look and feel colors
        this.setBackground(UIManager.getColor("JCI.background"));
        this.setForeground(UIManager.getColor("JCI.foreground"));

        // set label
        this.setLabel(text);

        // set back pointer
        this.owner = owner;

        // small
        button.setMinimumSize(new Dimension(15, 15));
        button.setPreferredSize(new Dimension(15, 15));

        // use colors of this panel.
        label.setBackground(this.getBackground());
        label.setForeground(this.getForeground());

        // get normal font, then derive bold font.
        normalFont = label.getFont();
        // The bold font is derived once so that selection only switches between the two fonts.
        boldFont = normalFont.deriveFont(Font.BOLD);

        // label paints completely.
        label.setOpaque(true);

        // construct panel.
        this.setLayout(flowLayout1);
        // With a FlowLayout the BorderLayout constraints have no effect; the children are simply
        // placed left to right.
        this.add(button, BorderLayout.WEST);
        this.add(label, BorderLayout.CENTER);

        // construct border for spacing
        this.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

        // create mousehandler.
        // handles typical mouse actions
        mouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent ev) {
                onClick();
            }
            public void mouseEntered(MouseEvent ev) {
                onEnter();
            }
            public void mouseExited(MouseEvent ev) {
                onExit();
            }
        };

        // listen for events.
        label.addMouseListener(mouseListener);
        // The same listener is attached to the label, the button and the panel so a click anywhere
        // on the row is handled; cleanUp must remove it from all three.
        button.addMouseListener(mouseListener);
        this.addMouseListener(mouseListener);
    }

    /**
     * method to set displayed text.
     * @param label - text to be displayed.
     */
    public void setLabel(String label) {
        this.label.setText(label);
    }

    /**
     * method to reflect if the entry is currently _selected_.
     * @param select - if the entry is selected
     */
    public void select(boolean select) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuffer("select: ").append(select).toString());
        }

        // isSelected is recorded only; the look is set by the font and button color below.
        isSelected = select;

        if (select) {
            label.setFont(boldFont);
            button.setOverrideBackgroundColor(
                UIManager.getColor("JCI.selectionBackground"));
        } else {
            label.setFont(normalFont);
            button.setOverrideBackgroundColor(
                UIManager.getColor("JCI.unmodifiedBackground"));
        }
    }

    /**
     * method to reflect that the entry is currently truly selected.
     */
    public void select() {
        select(true);
    }

    /**
     * method to reflect that the entry is not currently selected.
     */
    public void deSelect() {
        select(false);
    }

    /**
     * this is a method to _disable_ the entry.
     * @param enable - whether to enable entry.
     */
    public void setEnabled(boolean enable) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuffer("enable: ").append(enable).toString());
        }

        // Only the label is disabled; onClick and onEnter check the label's state, which blocks
        // clicks and hover.
        label.setEnabled(enable);
    }

    /**
     * method to handle a click.
     */
    private void onClick() {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuffer("onClick").toString());
        }

        if (label.isEnabled()) {
            // The owner turns this click into a jump to this entry's step.
            owner.entryClicked(this);
        }
    }

    /**
     * method to handle a mouse exiting.
     */
    private void onExit() {
        this.setCursor(HistoryEntry.DEFAULT_CURSOR);
        label.setCursor(HistoryEntry.DEFAULT_CURSOR);

        // use default background color for un-selected state.
        label.setBackground(UIManager.getColor("JCI.background"));
    }

    /**
     * method to handle a mouse entering.
     */
    private void onEnter() {
        if (label.isEnabled()) {
            this.setCursor(new Cursor(Cursor.HAND_CURSOR));
            label.setBackground(
                UIManager.getColor("JCI.selectionBackground"));
            label.setCursor(new Cursor(Cursor.HAND_CURSOR));
        }
    }

    /**
     * method to handle cleanup
     */
    public void cleanUp() {
        // cleanup data members.
        if (label != null) {
            // After cleanUp the label and button are null, so calling any other method then throws
            // a NullPointerException.
            label.removeMouseListener(mouseListener);
            label = null;
        }

        if (button != null) {
            button.removeMouseListener(mouseListener);
            button = null;
        }

        // lastly, remove listener from this panel
        this.removeMouseListener(mouseListener);
        mouseListener = null;

        // cleanup owner reference.
        owner = null;

        this.removeAll();
    }
}
