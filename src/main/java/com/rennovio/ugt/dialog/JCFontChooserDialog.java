package com.rennovio.ugt.dialog;

import com.rennovio.framework.i18n.LangStringResources;
import com.ralrotro.editor.TSEResourceBundleWrapper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.EventListenerList;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Subclass of JDialog that implements a Font chooser.
 * 
 */
public class JCFontChooserDialog extends JDialog implements WindowListener, ActionListener,
        ItemListener {
    /**
     * List of ActionListeners.
     */
    protected EventListenerList listenerList = new EventListenerList();

    /**
     * Return value if OK is chosen.
     */
    public final static int OK = 111;

    /**
     * Return value if cancel is chosen.
     */
    public final static int CANCEL = 2323;

    /**
     * The names of the various font style options available.
     */
    public String[] STYLE_NAME = {
            LangStringResources.getString("common.fontchooser.style.plain"),
            LangStringResources.getString("common.fontchooser.style.bold"),
            LangStringResources.getString("common.fontchooser.style.italic"),
            LangStringResources.getString("common.fontchooser.style.bolditalic") };

    /**
     * The values of the various font style options available.
     */
    public final static int[] STYLE_VALUE = { Font.PLAIN, Font.BOLD, Font.ITALIC,
            (Font.BOLD | Font.ITALIC) };

    /**
     * The default preset names of the font sizes available.
     */
    public final static String[] SIZE_NAME = { "8", "9", "10", "11", "12", "14", "16", "18", "20",
            "22", "24", "26", "28", "36", "48", "72" };

    /**
     * The maximum font size to allow.
     */
    public final static int MAX_SIZE = 255;

    /**
     * The currently chosen font.
     */
    Font currentFont;

    /**
     * The font to use if no preference is explicitly set.
     */
    public final static Font DEFAULT_FONT = new Font("Serif", Font.PLAIN, 12);

    /**
     * Static string that contains default dialog title.
     */
    public final static String DEFAULT_TITLE = TSEResourceBundleWrapper.getSystemLabelBundle()
            .getStringSafely("Choose_Font");

    /**
     * Static string that contains default sample text.
     */
    public final static String DEFAULT_SAMPLE = TSEResourceBundleWrapper.getSystemLabelBundle()
            .getStringSafely("0123AaBbYyZz");

    /**
     * Exit code, OK or CANCEL.
     */
    int exitCode;

    /**
     * The sample text object.
     */
    JTextField sampleText;

    /**
     * Font family choice.
     */
    JComboBox fontFamily;

    /**
     * Font size choice.
     */
    JComboBox fontSize;

    /**
     * Font style choice.
     */
    JComboBox fontStyle;

    /**
     * Ok button.
     */
    JButton okButton;

    /**
     * Cancel button.
     */
    JButton cancelButton;

    /**
     * The temporary color used to remember the color in the dialog.
     */
    Color tempColor;

    /**
     * The currently chosen color.
     */
    Color fontColor;

    /**
     * Label used to display the color in the dialog.
     */
    JTextField colorLabel;

    /**
     * Construct a new empty font chooser.
     */
    public JCFontChooserDialog() {
        // DEFAULT_FONT must be set before init(), because getFontInfo and later display code read
        // currentFont.
        currentFont = DEFAULT_FONT;
        setTitle(DEFAULT_TITLE);
        init();
        setLocationRelativeTo(null);
    }

    /**
     * Construct a new empty font chooser.
     * 
     * @param modal
     *            Whether the dialog should be modal.
     */
    public JCFontChooserDialog(boolean modal) {
        currentFont = DEFAULT_FONT;
        setTitle(DEFAULT_TITLE);
        setModal(modal);
        init();
        setLocationRelativeTo(null);
    }

    /**
     * Constructor specifying font chooser dialog model and parent frame.
     * 
     * @param owner
     *            The Frame from which the dialog is displayed.
     * @param modal
     *            Whether the dialog should be modal.
     */
    public JCFontChooserDialog(Frame owner, boolean modal) {
        super(owner, modal);
        currentFont = DEFAULT_FONT;
        setTitle(DEFAULT_TITLE);
        init();
        setLocationRelativeTo(owner);
    }

    /**
     * Construct a new font chooser dialog with the title and owner frame specified.
     * 
     * @param owner
     *            The Frame from which the dialog is displayed.
     * @param title
     *            The dialog's title.
     * @param modal
     *            Whether the dialog should be modal.
     */
    public JCFontChooserDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        currentFont = DEFAULT_FONT;
        init();
        setLocationRelativeTo(owner);
    }

    /**
     * Construct a new font chooser dialog with the title, font and color specified.
     * 
     * @param owner
     *            The Frame from which the dialog is displayed.
     * @param title
     *            The dialog's title.
     * @param modal
     *            Whether the dialog should be modal.
     * @param font
     *            The font to use.
     * @param color
     *            The color to use.
     */
    public JCFontChooserDialog(Frame owner, String title, boolean modal, Font font, Color color) {
        super(owner, title, modal);
        // A null font here is kept as is until setSelectedFont or setVisible runs;
        // adjustFontDisplay would then throw on it.
        currentFont = font;
        // Only this constructor sets fontColor; the other constructors leave it null, and nothing
        // in this class changes it afterwards.
        fontColor = color;
        init();
        setLocationRelativeTo(owner);
    }

    /**
     * Set up the font chooser dialog.
     */
    void init() {
        // Add the window closing listener
        addWindowListener(this);

        // Initialize sample label center panel
        sampleText = new JTextField(DEFAULT_SAMPLE);
        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BorderLayout());
        centerPanel.add(sampleText, BorderLayout.CENTER);
        centerPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 10));
        // Fixes the sample area at 300 by 96 so pack() sizes the dialog the same regardless of
        // sample font.
        centerPanel.setPreferredSize(new Dimension(300, 96));

        // Initialize southern button panel
        okButton = new JButton(LangStringResources.getString("common.fontchooser.okText"));
        cancelButton = new JButton(LangStringResources.getString("common.fontchooser.cancelText"));
        okButton.setActionCommand("OK");
        cancelButton.setActionCommand("cancel");
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        // Initialize font attribute component
        fontFamily = new JComboBox();
        fontSize = new JComboBox();
        fontSize.setEditable(true);
        ((JTextField)fontSize.getEditor().getEditorComponent())
                .setDocument(new FontSizeDocument(MAX_SIZE));

        fontStyle = new JComboBox();
        // Listeners are attached before getFontInfo fills the combos; onFontChange ignores the
        // resulting events because the dialog is not yet visible.
        fontFamily.addItemListener(this);
        fontSize.addItemListener(this);
        fontStyle.addItemListener(this);

        // Setup layout manager
        this.getContentPane().setLayout(new BorderLayout());
        JPanel westPanel = new JPanel();
        westPanel.setLayout(new BoxLayout(westPanel, BoxLayout.Y_AXIS));
        westPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 0));
        JPanel southPanel = new JPanel();
        southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.X_AXIS));
        southPanel.setBorder(BorderFactory.createEmptyBorder(17, 12, 11, 11));
        this.getContentPane().add(westPanel, BorderLayout.WEST);
        this.getContentPane().add(centerPanel, BorderLayout.CENTER);
        this.getContentPane().add(southPanel, BorderLayout.SOUTH);

        westPanel.add(fontFamily);
        westPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        westPanel.add(fontStyle);
        westPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        westPanel.add(fontSize);
        westPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        westPanel.add(Box.createGlue());

        southPanel.add(Box.createGlue());
        southPanel.add(okButton);
        southPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        southPanel.add(cancelButton);

        // Select ok button
        this.getRootPane().setDefaultButton(okButton);
        okButton.requestFocus();

        // Fill the family, size and style choices
        getFontInfo();

        // Pack the dialog into it's preferred size
        pack();

        // Not resizable
        setResizable(false);

    }

    /**
     * Shows the font chooser dialog, using the given title and the font to display.
     * 
     * @param parent
     *            The given parent component.
     * @param title
     *            The given title that is displayed on the title bar.
     * @param initialFont
     *            used to highlight the initial font choices.
     * @return the chosen font, or null if the dialog was cancelled.
     */
    public static Font showDialog(java.awt.Component parent, String title, Font initialFont) {
        JCFontChooserDialog testDialog = new JCFontChooserDialog(
                JOptionPane.getFrameForComponent(parent), title, true);

        // Called after the constructor, so this replaces the owner-relative position with one
        // relative to parent.
        testDialog.setLocationRelativeTo(parent);
        testDialog.setSelectedFont(initialFont);
        testDialog.setVisible(true);
        Font newFont = null;
        // Any exit code other than CANCEL counts as accepted, including the default 0 left when
        // the dialog is hidden without closeDialog.
        if(testDialog.getExitCode() != JCFontChooserDialog.CANCEL) {
            newFont = testDialog.getSelectedFont();
        }
        // The dialog is used once: disposed here and never reused.
        testDialog.dispose();
        return newFont;

    }

    /**
     * Display the font chooser dialog.
     * 
     * @param b
     *            If true, show dialog.
     */
    public void setVisible(boolean b) {
        if(b) {
            // Syncs the combos to currentFont before showing, so changes made while hidden show
            // up.
            adjustFontDisplay();
        }
        super.setVisible(b);
    }

    /**
     * Get the exit code of the dialog.
     */
    public int getExitCode() {
        return exitCode;
    }

    /**
     * Get the font chosen.
     */
    public Font getSelectedFont() {
        return currentFont;
    }

    /**
     * Set the font being displayed in the sample.
     */
    public void setSelectedFont(Font font) {
        if(font == null) {
            // Null is replaced so currentFont is never null after this call.
            font = DEFAULT_FONT;
        }
        currentFont = font;
        adjustFontDisplay();
    }

    /**
     * Get the color chosen.
     */
    public Color getFontColor() {
        return fontColor;
    }

    /**
     * Fill fields according to currentFont
     */
    void adjustFontDisplay() {
        // A family name not in the list, or a size not among the presets in a non-editable combo,
        // may leave the previous selection; the sample still uses currentFont.
        fontFamily.setSelectedItem(currentFont.getName());
        fontSize.setSelectedItem(Integer.toString(currentFont.getSize()));
        fontStyle.setSelectedItem(styleToString(currentFont.getStyle()));

        sampleText.setFont(currentFont);

        repaint();
    }

    /**
     * Convert a style-value into a style-name.
     * 
     * @param style
     *            The stype of the font.
     */
    String styleToString(int style) {
        int i;
        for(i = 0; i < STYLE_VALUE.length; i++) {
            if(STYLE_VALUE[i] == style)
                return STYLE_NAME[i];
        }
        // Reached for any style outside the four STYLE_VALUE entries; Font styles only combine
        // PLAIN, BOLD and ITALIC, so these four cover them.
        throw new InternalError(Integer.toString(style));
    }

    /**
     * Convert a style-name into a style-value.
     * 
     * @param style
     *            The font style.
     */
    int stringToStyle(String style) {
        int i;
        for(i = 0; i < STYLE_NAME.length; i++) {
            if(STYLE_NAME[i].equals(style))
                return STYLE_VALUE[i];
        }
        // Names are compared with the localized STYLE_NAME strings, so a value not from that array
        // throws here.
        throw new InternalError(style);
    }

    /**
     * Convert an integer to a String.
     * 
     * @param i
     *            The input integer.
     */
    String sizeToString(int i) {
        return Integer.toString(i);
    }

    /**
     * Convert a String to an integer. If bogus, returns the size of the current font.
     * 
     * @param s
     *            The input String.
     */
    int stringToInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch(Throwable t) {
            return currentFont.getSize(); // return current size
        }
    }

    /**
     * Gets the system information regarding the fonts available.
     */
    void getFontInfo() {

        // Get font family
        String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getAvailableFontFamilyNames();
        int i;

        for(i = 0; i < families.length; i++) {
            fontFamily.addItem(families[i]);
        }

        for(i = 0; i < SIZE_NAME.length; i++) {
            fontSize.addItem(SIZE_NAME[i]);
        }

        for(i = 0; i < STYLE_NAME.length; i++) {
            fontStyle.addItem(STYLE_NAME[i]);
        }

    }

    /**
     * Perform the updates needed in order to reflect the user's chosen font.
     */
    void onFontChange() {
        // Skipped while hidden, so events fired while the combos are being filled or synced do not
        // rebuild the font.
        if(isVisible()) {

            currentFont = new Font(fontFamily.getSelectedItem().toString(),
                    stringToStyle(fontStyle.getSelectedItem().toString()),
                    stringToInt(fontSize.getSelectedItem().toString()));

            sampleText.setFont(currentFont);
            repaint();
        }
    }

    /**
     * Handle button clicks.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        if(command.equals(okButton.getActionCommand())) {
            // Listeners are told before the dialog hides, so getExitCode still returns the
            // previous value while they run.
            this.fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
            closeDialog(OK);
        }

        // Not an else branch; the OK and cancel commands differ, so only one of the two runs.
        if(command.equals(cancelButton.getActionCommand())) {
            this.fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
            closeDialog(CANCEL);
        }

    }

    /**
     * Close the dialog
     * 
     * @param code
     *            The exit code: OK or CANCEL.
     */
    void closeDialog(int code) {
        exitCode = code;
        setVisible(false);
    }

    /**
     * Does nothing.
     */
    public void windowActivated(WindowEvent e) {
    }

    /**
     * Does nothing.
     */
    public void windowClosed(WindowEvent e) {
    }

    /**
     * If dialog is closing, the action is the same as cancel.
     * 
     * @param e
     *            The window event.
     */
    public void windowClosing(WindowEvent e) {
        // Closing the window counts as cancel, so showDialog returns null.
        closeDialog(CANCEL);
    }

    /**
     * Does nothing.
     * 
     * @param e
     *            The window event.
     */
    public void windowDeactivated(WindowEvent e) {
    }

    /**
     * Does nothing.
     * 
     * @param e
     *            The window event.
     */
    public void windowDeiconified(WindowEvent e) {
    }

    /**
     * Does nothing.
     * 
     * @param e
     *            The window event.
     */
    public void windowIconified(WindowEvent e) {
    }

    /**
     * Does nothing.
     * 
     * @param e
     *            The window event.
     */
    public void windowOpened(WindowEvent e) {
    }

    /**
     * Updates the sample font when a font attribute choice changes.
     * 
     * @param e
     *            The item event.
     */
    public void itemStateChanged(ItemEvent e) {
        onFontChange();
    }

    /**
     * Adds an ActionListener that is notified when OK or cancel is pressed.
     * 
     * @param listener
     *            The listener to add.
     */
    public void addActionListener(ActionListener listener) {
        listenerList.add(ActionListener.class, listener);
    }

    /**
     * Removes the ActionListener.
     * 
     * @param listener
     *            The listener to remove.
     */
    public void removeActionListener(ActionListener listener) {
        listenerList.remove(ActionListener.class, listener);
    }

    /**
     * Sends an action event to all listeners added.
     * 
     * @param e
     *            The action event.
     */
    protected void fireActionPerformed(ActionEvent e) {
        ActionEvent action = null;
        Object[] listeners = listenerList.getListenerList();

        // Process these ActionListeners backwards --
        // Last ActionListener added gets it first
        for(int i = listeners.length - 2; i >= 0; i -= 2) {
            if(listeners[i] == ActionListener.class) {
                // don't recreate the ActionEvent unless necessary
                if(action == null)
                    action = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, e
                            .getActionCommand(), e.getModifiers());
                ((ActionListener)listeners[i + 1]).actionPerformed(action);

            }
        }
    }

    /*******************************************************************************************
     * Allows only numeric values not exceeding maxValue.
     ******************************************************************************************/
    class FontSizeDocument extends PlainDocument {
        int maxValue;

        /**
         * @param maxValue
         *            The largest value allowed.
         */
        public FontSizeDocument(int maxValue) {
            this.maxValue = maxValue;
        }

        /**
         * Adds only the digits that keep the value at or below maxValue (set in constructor).
         * 
         * @param offset
         *            Location to insert string.
         * @param s
         *            The string string being inserted.
         * @param attributeSet
         *            The attributes of the string.
         */

        public void insertString(int offset, String s, AttributeSet attributeSet)
                throws BadLocationException {
            // A null insert is ignored and changes nothing.
            if(s == null) {
                return;
            } else {
                char[] source = s.toCharArray();
                char[] result = new char[source.length];
                int j = 0;

                for(int i = 0; i < result.length; i++) {
                    // Non-digits are dropped, so pasting "1a2" inserts "12" if the value stays in
                    // range.
                    if(Character.isDigit(source[i])) {
                        char[] growString = new char[j + 1];
                        for(int k = 0; k < j; k++) {
                            growString[k] = result[k];
                        }
                        growString[j] = source[i];
                        // check the value as it would read after inserting at offset
                        if(Integer.parseInt(getText(0, offset) + String.copyValueOf(growString)
                                + getText(offset, getLength() - offset)) <= maxValue)
                            result[j++] = source[i];
                    }
                }

                // The filtered string may be shorter than the input, or empty when every character
                // is rejected.
                super.insertString(offset, new String(result, 0, j), attributeSet);
            }
        }
    }

}
