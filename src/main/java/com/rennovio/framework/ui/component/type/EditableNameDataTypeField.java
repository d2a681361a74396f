/*
 * Edits a comma-separated list of names held by a DataType, shown in a wrapping, transparent text
 * area with a browse button beside it. setDataType binds the data type and fills the text. After
 * that, each insert or delete goes through ValidKeyDocument, which applies it only if the
 * StringDataType's setDataInternal accepts the resulting full text. The browse button runs
 * launchNodeChooser, which appends the escaped names of the chosen nodes to the current text, cuts
 * the result to the domain's string size and stores it in both the data type and the text area.
 * The addingNewDataType flag, shared with the document, lets deletions pass unchecked while
 * setDataType replaces the text.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.tree.NavNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * <code>EditableNameDataTypeField</code> allows to edit the DataType; called by
 * <code>DefaultTableCellRenderer</code>.
 */
public class EditableNameDataTypeField extends javax.swing.JPanel implements DataTypeComponent {
    /** ser. */
    private static final long serialVersionUID = 1L;
    /** text area */
    protected JTextArea textArea = null;
    /** button */
    protected JButton browseBtn = BaseComponentFactorySingleton.instance().createJciBrowseButton();
    /** data type */
    protected com.rennovio.framework.type.DataType dataType = null;

    /**
     * Constructor
     */
    public EditableNameDataTypeField() {
        initComponents();
    }

    /**
     * init components
     */
    private void initComponents() {
        setOpaque(false);
        this.textArea = new JTextArea();
        this.textArea.setLineWrap(true);
        // Replacing the default document routes every edit, typed or set programmatically, through
        // the data type's validation in ValidKeyDocument.
        this.textArea.setDocument(new ValidKeyDocument());
        this.textArea.setWrapStyleWord(true);
        this.textArea.setOpaque(false);
        this.textArea.setMargin(new Insets(2, 1, 1, 1));
        setLayout(new BorderLayout());

        this.textFieldPanel = new JPanel(new BorderLayout());
        this.textFieldPanel.setOpaque(false);
        this.textFieldPanel.add(this.textArea, BorderLayout.CENTER);
        this.buttonPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.weighty = 0;
        this.buttonPanel.add(this.browseBtn, gbc);

        add(this.textFieldPanel, BorderLayout.CENTER);
        add(this.buttonPanel, BorderLayout.EAST);

        InputMap im = this.textArea.getInputMap();

        // Tab and Enter behave like Ctrl+Tab so focus leaves the text area
        KeyStroke ctrlTab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.CTRL_MASK);
        final KeyStroke tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
        final KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

        im.put(tab, ctrlTab);
        im.put(enter, ctrlTab);

        this.browseBtn.setAction(new AbstractAction(LangStringResources.getString("ButtonTextField.dots")) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                launchNodeChooser();
            }
        });

    }

    /**
     * Every color passed in is ignored, so the panel keeps no background of its own and stays
     * non-opaque as set in initComponents.
     */
    @Override
    public void setBackground(Color color) {
        // do nothing
    }

    /**
     * get the preferred size of the text area
     */
    public Dimension getTextAreaPreferredSize() {
        return this.textArea.getPreferredSize();
    }

    /** Reset text area with updated value. */
    @Override
    public void refresh() {
        // Needs setDataType to have run first, because dataType starts out null.
        this.textArea.setText(this.dataType.getData());
    }

    /** button panel */
    private JPanel buttonPanel;

    /** text field panel */
    private JPanel textFieldPanel;

    /** holds if data is added */
    public boolean addingNewDataType = false;

    /**
     * Opens the node chooser dialog for selecting data
     */
    public void launchNodeChooser() {
        ObjectRefSelectionPane orSelectionPane =
                (ObjectRefSelectionPane) BaseComponentFactorySingleton.instance().createObjectRefSelectionPane(
                        JOptionPane.getFrameForComponent(this));
        // Only the multiple-selection dialog is used here, with no clear button, so an existing
        // value can only be extended, not emptied, from the dialog.
        orSelectionPane.showClearButtonOnDialog(false);
        NavNode[] datas = orSelectionPane.showMultipleObjectSelectionDialog();
        // A cancelled dialog or an empty selection leaves both the text and the data type
        // unchanged.
        if (datas == null || datas.length <= 0) {
            return;
        } else if (datas[0] == null) {
            return;
        }
        // Without a bound data type the selection is discarded.
        if (this.dataType != null) {
            final StringBuilder sfkvalues = new StringBuilder();
            final String currentText = this.textArea.getText();
            sfkvalues.append(currentText);
            int sfkLength = sfkvalues.length();

            final Data sfkData = (Data) this.dataType.getDomainObject();
            // Stays unlimited when the domain data has no string size, so no name is truncated.
            int sfkBindingLimitSize = Integer.MAX_VALUE;
            // Each link of the chain is checked because any of them may be absent, and the size
            // then stays unlimited.
            if (sfkData.getUniqueProp() != null && sfkData.getUniqueProp().getStringProp() != null
                    && sfkData.getUniqueProp().getStringProp().getSize() != null) {
                sfkBindingLimitSize = sfkData.getUniqueProp().getStringProp().getSize().intValue();
            }

            // append the selected names comma separated; a truncated value is marked with '*'
            for (int i = 0; i < datas.length; i++) {
                // Escaping keeps a comma or asterisk inside a name from being read as a separator
                // or as the truncation mark.
                final String sfkSingleVal = escapeSpecialChars(datas[i].getName());
                final int dataLen = sfkSingleVal.length();
                if (sfkLength != 0) {
                    // The separating comma is not counted here. For example, with limit 10, text
                    // "abc" and name "defghijk", 3 + 8 = 11 triggers truncation: ",defghijk" is
                    // appended, the text is cut to "abc,defghi" and its last character becomes
                    // '*', giving "abc,defgh*".
                    if (sfkLength + dataLen >= sfkBindingLimitSize) {
                        // When fewer than three free places remain, nothing more is appended and
                        // the loop still stops.
                        if (sfkLength <= sfkBindingLimitSize - 3) {
                            sfkvalues.append(',');
                            sfkvalues.append(sfkSingleVal);
                            // If the character just before the cut is a backslash, it is replaced
                            // by '*' and the text ends one short of the limit, so no escape is
                            // left split in half.
                            if (sfkvalues.substring(sfkBindingLimitSize - 2, sfkBindingLimitSize).startsWith("\\")) {
                                sfkvalues.setLength(sfkBindingLimitSize - 1);
                                sfkvalues.setCharAt(sfkBindingLimitSize - 2, '*');
                            } else {
                                sfkvalues.setLength(sfkBindingLimitSize);
                                sfkvalues.setCharAt(sfkBindingLimitSize - 1, '*');
                            }
                        }
                        // After the first entry that reaches the limit, all later selected names
                        // are dropped.
                        break;
                    }
                    sfkvalues.append(',');
                    sfkvalues.append(sfkSingleVal);
                } else {
                    // The first name alone is truncated only when it is strictly longer than the
                    // limit; a name of exactly the limit length is kept whole.
                    if (dataLen > sfkBindingLimitSize) {
                        sfkvalues.append(sfkSingleVal);
                        if (sfkvalues.substring(sfkBindingLimitSize - 2, sfkBindingLimitSize).startsWith("\\")) {
                            sfkvalues.setLength(sfkBindingLimitSize - 1);
                            sfkvalues.setCharAt(sfkBindingLimitSize - 2, '*');
                        } else {
                            sfkvalues.setLength(sfkBindingLimitSize);
                            sfkvalues.setCharAt(sfkBindingLimitSize - 1, '*');
                        }
                        break;
                    }
                    sfkvalues.append(sfkSingleVal);
                }
                sfkLength = sfkvalues.length();
            }
            sfkLength = sfkvalues.length();
            // This clamp also covers existing text that was already longer than the limit when no
            // name could be appended.
            sfkLength = sfkLength > sfkBindingLimitSize ? sfkBindingLimitSize : sfkLength;

            final String sfkAddVal = sfkvalues.substring(0, sfkLength);
            setDataAndText(sfkAddVal);
        }
    }

    /**
     * set data and text for text area
     * 
     * @param value
     */
    private void setDataAndText(String value) {
        this.dataType.setData(value);
        // setText passes through ValidKeyDocument, so its remove and insert are checked again by
        // setDataInternal.
        this.textArea.setText(value);
    }

    @Override
    public void setSize(final int width, final int height) {
        super.setSize(width, height);
        int tempwidth = width;
        if (this.browseBtn.isVisible()) {
            // The text area gets the width left after the visible button and any border insets of
            // both panels.
            tempwidth -= this.browseBtn.getPreferredSize().width;
            if (this.buttonPanel.getBorder() != null) {
                Insets insets = this.buttonPanel.getBorder().getBorderInsets(this.browseBtn);
                tempwidth -= insets.left + insets.right;
            }
        }
        if (this.textFieldPanel.getBorder() != null) {
            Insets insets = this.textFieldPanel.getBorder().getBorderInsets(this.textArea);
            tempwidth -= insets.left + insets.right;
        }
        this.textArea.setSize(tempwidth - 1, height);

    }

    @Override
    public String getToolTipText(MouseEvent e) {

        String t = super.getToolTipText();
        if (!this.browseBtn.isVisible()) {
            // With the button hidden, the tooltip lists each comma-separated value on its own
            // line.
            t = "<html>" + this.textArea.getText().replace(",", "<br>") + "</html>";
            // Escaped commas were also turned into "\<br>"; this puts them back as "\," so a name
            // containing a comma stays on one line.
            t = t.replaceAll("\\\\<br>", "\\\\,");
            // Empty text gives no tooltip instead of an empty box.
            if (t.equals("<html></html>")) {
                t = null;
            }

        } else {
            Point point = e.getPoint();
            if (this.textFieldPanel.contains(point)) {
                t = this.dataType.getToolTipText();
            } else {
                // Shifts the point into the button's coordinates, using the button panel's
                // GridBagLayout centring: half the height difference is removed vertically.
                point.x -= this.textFieldPanel.getWidth();
                int verDiff = this.textFieldPanel.getHeight() - this.browseBtn.getHeight();
                point.y -= verDiff / 2;
                if (this.browseBtn.contains(point)) {
                    t = this.browseBtn.getToolTipText(e);
                }
            }
        }
        return t;
    }

    /**
     * Function to escape special characters
     * 
     * @param inputValue
     * @return the value with backslash, comma and asterisk escaped
     */
    private String escapeSpecialChars(String inputValue) {
        // Backslashes are doubled first so that the backslashes added for commas and asterisks are
        // not doubled again; "a,b*" becomes "a\,b\*".
        return inputValue.replace("\\", "\\\\").replace(",", "\\,").replace("*", "\\*");
    }

    /**
     * Returns a reference to the component's DataType.
     * 
     *  @return DataType
     */
    @Override
    public DataType getDataType() {
        return this.dataType;
    }

    /**
     * Sets the data type
     * 
     * @param dataType the underlying data type that this component should use.
     * @param edit if set true, the component is editable; otherwise, the component is read-only.
     * @param browse if set to true, the browse button is shown.
     */
    @Override
    public void setDataType(DataType dataType, boolean edit, boolean browse) {
        // Set while the text is replaced so that ValidKeyDocument.remove clears the old text
        // without validation.
        this.addingNewDataType = true;
        this.dataType = dataType;
        // The button is shown when the field is editable or browsing is allowed, even if the text
        // itself is read-only.
        this.browseBtn.setVisible(edit || browse);
        this.textArea.setEditable(edit);
        if (edit) {
            this.textArea.setBorder(BorderFactory.createEtchedBorder());
        } else {
            this.textArea.setBorder(null);
        }
        this.textArea.setText(dataType.getData());
        this.textArea.setToolTipText(dataType.getToolTipText());
        this.browseBtn.setToolTipText(LangStringResources.getString("summary.definition.childitem.tooltip"));
        this.addingNewDataType = false;
    }

    /**
     * This method is used to attach DocumentListener to TextArea Document
     * 
     * @param documentListener DocumentListener
     */
    public void addDocumentListener(DocumentListener documentListener) {
        // Guards against a missing text area or document.
        if (null != this.textArea && null != this.textArea.getDocument()) {
            this.textArea.getDocument().addDocumentListener(documentListener);
        } 
    }

    /**
     * This method is used to detach DocumentListener from TextArea Document
     * 
     * @param documentListener DocumentListener
     */
    public void removeDocumentListener(DocumentListener documentListener) {
        if (null != this.textArea && null != this.textArea.getDocument()) {
            this.textArea.getDocument().removeDocumentListener(documentListener);
        } 
    }

    /**
     * <code>ValidKeyDocument</code> accepts only edits the data type accepts.
     *
     */
    protected class ValidKeyDocument extends PlainDocument {
        /** serialVersionUID */
        private static final long serialVersionUID = 6928384985848282937L;

        @Override
        public void insertString(int offset, String str, AttributeSet attributeSet) throws BadLocationException {

            // The candidate full text is built first so the data type can judge the edit before
            // the document changes.
            StringBuffer sb = new StringBuffer(getText(0, getLength()));
            sb.insert(offset, str);
            // For any data type that is not a StringDataType, insertions are silently dropped.
            if (EditableNameDataTypeField.this.dataType instanceof StringDataType) {
                if (((StringDataType) EditableNameDataTypeField.this.dataType).setDataInternal(sb.toString())) {
                    super.insertString(offset, str, attributeSet);
                }
            }
        }

        @Override
        public void remove(int offset, int length) throws BadLocationException {
            // Removals run unchecked only while setDataType is replacing the text.
            if (addingNewDataType) {
                super.remove(offset, length);
                return;
            }
            StringBuffer sb = new StringBuffer(getText(0, getLength()));
            sb.delete(offset, offset + length);
            // As with inserts, a removal is applied only when the data type accepts the shortened
            // text.
            if (EditableNameDataTypeField.this.dataType instanceof StringDataType) {
                if (((StringDataType) EditableNameDataTypeField.this.dataType).setDataInternal(sb.toString())) {
                    super.remove(offset, length);
                }
            }
        }
    }
}
