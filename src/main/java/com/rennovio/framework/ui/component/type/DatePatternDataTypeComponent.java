/*
 * A read-only text field with a browse button that edits a DateDataType date pattern through an
 * EntryDialog. setDataType keeps the DateDataType and displays its data. The button opens the
 * dialog with the current date as its start; on save, it writes the dialog's start date into the
 * data type and shows the data type's text. The panel is recoloured by validateDate when the field
 * loses focus and when the button joins a displayed hierarchy, and it is reset to the neutral
 * colour while the field has focus.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.type.DateDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.metasys.ui.component.DateEntity;
import com.rennovio.metasys.ui.component.DateEntityConstants;
import com.rennovio.metasys.ui.component.EntryDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class DatePatternDataTypeComponent extends JPanel implements DataTypeComponent {
    protected JTextField          textField                        = null;
    protected JButton             browseBtn                        = BaseComponentFactorySingleton
                                                                           .instance().createJciButton(
                                                                                   "ButtonTextField.dots");
    protected DateDataType        dataType                         = null;
    /**
     * Fixed value passed to every EntryDialog as its protocol-revision argument.
     */
    private final int             bacNetProtocolRevisionForDevice  = 12;

    public DatePatternDataTypeComponent() {
        initComponents();
        textField.addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent arg0) {
                // The neutral colour is shown while the field has focus; the validity colour
                // returns on focus loss.
                setBackground(UIManager.getColor("JCI.unmodifiedBackground"));

            }

            @Override
            public void focusLost(FocusEvent arg0) {
                validateDate();

            }

        });
        // ancestorAdded fires when the button, or a container holding it, is added to a shown
        // hierarchy. This gives the panel its first validity colour.
        browseBtn.addAncestorListener(new AncestorListener() {
            public void ancestorAdded(AncestorEvent evt) {
                validateDate();
            }

            @Override
            public void ancestorMoved(AncestorEvent evt) {
            }

            @Override
            public void ancestorRemoved(AncestorEvent evt) {
            }
        });

        setButtonAction(new AbstractAction(LangStringResources.getString("ButtonTextField.dots")) {

            @Override
            public void actionPerformed(ActionEvent ae) {
                launchEnterDateTimeValueDialog();
            }

        });
        // The text changes only through the dialog or setDataType.
        textField.setEditable(false);

    }

    protected void setButtonAction(AbstractAction action) {
        browseBtn.setAction(action);
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        // createTextField is an overridable hook that runs from the constructor.
        textField = createTextField();
        textField.setBorder(null);
        browseBtn.setMargin(new Insets(0, 0, 0, 0));

        // Preferred sizes are 90 by 18 for the text and 20 by 18 for the button. BorderLayout
        // gives the text field whatever width the button leaves.
        textField.setPreferredSize(new Dimension(90, 18));
        browseBtn.setPreferredSize(new Dimension(20, 18));
        setBorder(new LineBorder(Color.lightGray));

        add(textField, BorderLayout.CENTER);
        add(browseBtn, BorderLayout.EAST);

    }

    protected JTextField createTextField() {
        JTextField field = new JTextField();
        field.setName("BrowseDataTypeField");
        return field;
    }

    private void launchEnterDateTimeValueDialog() {

        EntryDialog entryDialog = new EntryDialog(JOptionPane.getRootFrame(), "Enter Date", false, null,
                bacNetProtocolRevisionForDevice, DateEntityConstants.DATE_PATTERN_TYPE);
        entryDialog.setBounds(0, 0, 530, 360);
        entryDialog.setLocationRelativeTo(this);

        DateEntity entity = new DateEntity("date", DateEntityConstants.DATE_PATTERN_TYPE);
        entryDialog.setEditMode(true);
        // Each step of the chain is checked, so the entity keeps its own default start date unless
        // a date is present at every level.
        if ((null != dataType) && (null != dataType.getDomainData())
                && (null != dataType.getDomainData().getDate())
                && (null != dataType.getDomainData().getDate().getDate())) {
            entity.setStartDate(dataType.getDomainData().getDate().getDate());
        }

        entryDialog.initialize();
        entryDialog.setDateEntity(entity);
        entryDialog.setVisible(true);
        // The result is read as soon as setVisible returns.
        if (entryDialog.entitySaved()) {
            DateEntity myNewEntity = entryDialog.getEntityFromDialog();
            String date = myNewEntity.getStartDate();

            // With no data type set, a saved entry is discarded. The text shows getData after
            // setData, so it reflects whatever the data type now holds.
            if (null != dataType) {
                dataType.setData(date);

                textField.setText(dataType.getData());
            }

        }

    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType, boolean isReadTransaction, boolean isWritable) {
        // Other data types are ignored; the two flags are not used here.
        if (dataType instanceof DateDataType) {
            this.dataType = (DateDataType) dataType;
            textField.setText(this.dataType.getData());
        }
    }

    @Override
    public void refresh() {

    }

    protected void validateDate() {
        // Same order as elsewhere: invalid, then modified, then unmodified, and a null data type
        // gives the unmodified colour.
        if ((null != dataType) && !dataType.isValid()) {
            setBackground(UIManager.getColor("JCI.invalidBackground"));
            this.setBorder(new LineBorder(UIManager.getColor("JCI.invalidBackground")));
        } else if ((null != dataType) && dataType.isModified()) {
            setBackground(UIManager.getColor("JCI.modifiedBackground"));
            this.setBorder(new LineBorder(UIManager.getColor("JCI.modifiedBackground")));
        } else {
            setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
            this.setBorder(new LineBorder(UIManager.getColor("JCI.unmodifiedBackground")));
        }

    }
}
