/*
 * Lets the user pick a single object reference from a tree dialog and store it as the text of a
 * StringDataType, extending a browse field whose button runs launchNodeChooser. When the chosen
 * reference or the edited text is longer than the domain's string size, that size is raised to
 * fit, the value is set, the old size is restored and a value change event is fired, so the full
 * reference is kept.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.type.StringDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.tree.NavNode;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * <code>EditableReferenceDataTypeField</code> allows to edit an object reference.
 */
public class EditableReferenceDataTypeField extends BrowseDataTypeField {
    /** serialVersionUID */
    private static final long serialVersionUID = 3987717788946728771L;

    /** constructor */
    public EditableReferenceDataTypeField() {
        initComponents();
    }

    /** Init components required for this data type component. */
    private void initComponents() {
        setButtonAction(new AbstractAction(LangStringResources.getString("ButtonTextField.dots")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                launchNodeChooser();
            }
        });
    }

    /** Reset text field with updated value. */
    @Override
    public void refresh() {
        // Needs a bound data type, since dataType is read without a null check.
        this.textField.setText(this.dataType.getData());
    }

    /**
     * this method shows the dialog for selecting the data in a tree structure
     */
    public void launchNodeChooser() {

        ObjectRefSelectionPane orSelectionPane =
                (ObjectRefSelectionPane) BaseComponentFactorySingleton.instance().createObjectRefSelectionPane(
                        JOptionPane.getFrameForComponent(this));
        // Unlike the name field, this dialog offers a clear button and returns a single node.
        orSelectionPane.showClearButtonOnDialog(true);
        NavNode data = orSelectionPane.showNonFilteredObjectSelectionDialog(false);

        // A null node, for example from a cancelled dialog, leaves the value unchanged.
        if (data == null) {
            return;
        }
        String selectedRefValue = data.getReference();
        if (this.dataType != null) {
            StringDataType sfkType = (StringDataType) this.dataType;

            // If the domain data has no string size, the selected reference is not stored at all.
            if (sfkType.getDomainData().getUniqueProp() != null
                    && sfkType.getDomainData().getUniqueProp().getStringProp() != null
                    && sfkType.getDomainData().getUniqueProp().getStringProp().getSize() != null) {
                int sfkBindingLimitSize = sfkType.getDomainData().getUniqueProp().getStringProp().getSize().intValue();
                if (sfkBindingLimitSize < selectedRefValue.length()) {
                    // widen the size limit temporarily so the full reference is accepted
                    sfkType.getDomainData().getUniqueProp().getStringProp().setSize(new Integer(selectedRefValue.length()));
                    sfkType.setData(selectedRefValue);
                    this.textField.setText(selectedRefValue);
                    // The original limit is restored right after the value is set, so later edits
                    // are held to it again.
                    sfkType.getDomainData().getUniqueProp().getStringProp().setSize(new Integer(sfkBindingLimitSize));
                    // An event is fired explicitly only on this widened path.
                    sfkType.fireValueChangeEvent();
                } else {
                    this.dataType.setData(selectedRefValue);
                    this.textField.setText(selectedRefValue);
                }
            }

        }
    }

    @Override
    protected void updateDataType() {
        if (this.dataType != null) {
            String sfkBind = this.textField.getText();
            StringDataType sfkType = (StringDataType) this.dataType;
            // Unlike launchNodeChooser, this path assumes the size chain is present and always
            // widens the size to the current text length before setting it.
            int sfkBindingLimitSize = sfkType.getDomainData().getUniqueProp().getStringProp().getSize().intValue();
            sfkType.getDomainData().getUniqueProp().getStringProp().setSize(new Integer(sfkBind.length()));
            sfkType.setData(sfkBind);
            sfkType.getDomainData().getUniqueProp().getStringProp().setSize(new Integer(sfkBindingLimitSize));
            sfkType.fireValueChangeEvent();
        }
    }

    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        if (this.textField != null) {
            // The text field is colored too, since it would otherwise keep its own background.
            this.textField.setBackground(color);
        }
    }

}
