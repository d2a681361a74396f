package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.type.StringDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.MetasysProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * <code>EmailDDADataTypeField</code> allows to edit email addresses;
 * called by <code>DefaultTableCellRenderer</code>.
 */
public class EmailDDADataTypeField extends JPanel implements DataTypeComponent {

    /** the text area to enter the addresses */
    private JTextArea emailDDATextArea;
    /** the button which opens the email addresses dialog */
    private JButton emailDDAButton;
    /** JPanel to store JTextArea */
    private JPanel emailDDAPanel = new JPanel();;
    /** JPanel to store JButton */
    private JPanel dda = new JPanel(); ;
    /** JScrollPane to store JTextArea */
    private JScrollPane scrollPane = new JScrollPane();

    /** holds if data is added */
    private boolean addingNewDataType = false;

    /** holds the data type */
    private DataType dataType = null;

    /** holds if the component is editable */
    private boolean editMode = false;

    /** holds if component is added to the ButtonPanel */
    private boolean isDDAAdded = false;

    /**
     * Constructor
     */
    public EmailDDADataTypeField(boolean editMode) {
        this.editMode = editMode;
        jbInit();
    }

    /**
     * jbinit
     */
    private void jbInit() {
        setLayout(new BorderLayout());
        initDDA();
        emailDDATextArea = new JTextArea();
        emailDDATextArea.setLineWrap(true);
        // allows only valid key pressed events
        emailDDATextArea.setDocument(new ValidKeyDocument());

        emailDDAPanel.setLayout(new BorderLayout());
        this.scrollPane.getViewport().add(emailDDATextArea);
        // A fixed preferred size of 250 by 55 pixels gives about three visible lines inside the
        // scroll pane.
        this.scrollPane.setPreferredSize(new Dimension(250, 55));
        emailDDAPanel.add(scrollPane, BorderLayout.CENTER);
        add(emailDDAPanel, BorderLayout.CENTER);
        setBackground(UIManager.getColor("JCI.modifiedBackground"));
    }

    private void initDDA() {
        emailDDAButton = new JButton(LangStringResources.getString("ButtonTextField.dots"));
        dda.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.weighty = 0;
        dda.add(emailDDAButton, gbc);

        emailDDAButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String addresses = emailDDATextArea.getText();
                // A cancelled dialog returns null and the previous text is kept.
                EmailAddressesDialog emailAddressesDialog = new EmailAddressesDialog(addresses, getValidLength());
                String temp = emailAddressesDialog.getEmailAddresses();
                if (temp == null) {
                    temp = addresses;
                }
                // setText goes through ValidKeyDocument, so the data type must accept the returned
                // addresses or the area keeps only what passed validation.
                emailDDATextArea.setText(temp);
                emailAddressesDialog.cleanUp();
                emailAddressesDialog = null;
            }
        });
    }

    /**
     * Returns a reference to the component's DataType.
     * 
     * @return DataType
     */
    @Override
    public DataType getDataType() {
        return this.dataType;
    }

    /** Reset text area with updated value. */
    @Override
    public void refresh() {
        // do nothing
    }

    /**
     * Sets the data type
     * 
     * @param dataType
     *            the underlying data type that this component should
     *            use.
     * @param edit
     *            if set true, the component is editable; otherwise, the
     *            component is read-only.
     * @param browse
     *            not used by this component.
     */
    @Override
    public void setDataType(DataType dataType, boolean edit, boolean browse) {
        this.addingNewDataType = true;
        this.dataType = dataType;
        this.editMode = edit;
        emailDDATextArea.setEditable(edit);
        emailDDATextArea.setText(this.dataType.getData());
        emailDDATextArea.setToolTipText(dataType.getToolTipText());
        if (edit) {
            this.add(dda, BorderLayout.EAST);
            isDDAAdded = true;
            this.setBorder(new LineBorder(Color.lightGray));
            // In configuration service mode the dialog button is shown but disabled.
            if (MetasysProperties.serviceModeIsConfig()) {
                emailDDAButton.setEnabled(false);
            }
        } else {
            // The flag prevents removing a panel that was never added when switching repeatedly
            // between read-only and edit.
            if (isDDAAdded) {
                this.remove(dda);
                isDDAAdded = false;
            }
            this.setBorder(new EmptyBorder(0, 0, 0, 0));
        }
        emailDDATextArea.setEditable(edit);
        // Scroll back to the first line after replacing the text.
        emailDDATextArea.setCaretPosition(0);
        this.invalidate();
        this.updateUI();
        this.addingNewDataType = false;
    }

    /**
     * makes clone of the object
     */
    @Override
    public Object clone() {
        // Returns a fresh field with only the edit mode copied; no data type is attached.
        return new EmailDDADataTypeField(editMode);
    }

    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        if (emailDDATextArea != null) {
            emailDDATextArea.setBackground(color);
        }
        if (emailDDAPanel != null) {
            emailDDAPanel.setBackground(color);
        }
        if (dda != null) {
            dda.setBackground(color);
        }
        if (scrollPane != null) {
            scrollPane.setBackground(color);
        }
    }

    /**
     * sets the border, only in edit mode
     */
    @Override
    public void setBorder(Border border) {
        // Borders set in read-only mode are dropped; so the EmptyBorder set in setDataType never
        // applies.
        if (this.editMode) {
            super.setBorder(border);
        }
    }

    /**
     * Falls back to 256 characters when no string property is defined; throws if dataType is not a
     * StringDataType.
     */
    public int getValidLength() {
        if (((StringDataType) dataType).getDomainData().getUniqueProp() != null
                && ((StringDataType) dataType).getDomainData().getUniqueProp().getStringProp() != null) {
            return ((StringDataType) dataType).getDomainData().getUniqueProp().getStringProp().getSize();
        } else {
            return 256;
        }
    }

    /**
     * <code>ValidKeyDocument</code> accepts only edits the data type
     * accepts.
     */
    private class ValidKeyDocument extends PlainDocument {

        @Override
        public void insertString(int offset, String str, AttributeSet attributeSet) throws BadLocationException {

            StringBuffer sb = new StringBuffer(getText(0, getLength()));
            sb.insert(offset, str);
            // Every accepted insert also writes the new value into the data type, so the document
            // and the data always match.
            if (dataType.setData(sb.toString())) {
                super.insertString(offset, str, attributeSet);
            }
        }

        @Override
        public void remove(int offset, int length) throws BadLocationException {
            // Lets setText clear the old value while setDataType is running without the data type
            // vetoing the empty intermediate text.
            if (addingNewDataType) {
                super.remove(offset, length);
                return;
            }
            StringBuffer sb = new StringBuffer(getText(0, getLength()));
            sb.delete(offset, offset + length);
            if (dataType.setData(sb.toString())) {
                super.remove(offset, length);
            }
        }
    }
}
