/*
 * A read-only reference field whose browse button opens an object selection dialog and stores the
 * chosen node into an object-reference data type. refresh, setDataType and launchNodeChooser all
 * cast the data type to ObjRefDataType, so only that type may be assigned. The text always shows
 * that type's current reference.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.type.ObjRefDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.tree.NavNode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class BrowseViewDataTypeField extends BrowseDataTypeField {

    /**
     * The superclass constructor has already built the panel; this class's own private
     * initComponents then swaps in the chooser action and turns off editing and the verifier, so
     * the text is never written back through setData.
     */
    public BrowseViewDataTypeField() {
        initComponents();
    }

    public DataType getDataType() {
        return dataType;
    }

    public void refresh() {
        textField.setText(((ObjRefDataType)this.dataType).getObjRef().getReference());
    }

    /**
     * Unlike the superclass, leaves button visibility and editability as initComponents set them,
     * whatever the flags.
     */
    public void setDataType(DataType dataType, boolean b, boolean b1) {
        this.dataType = dataType;
        textField.setText(((ObjRefDataType)this.dataType).getObjRef().getReference());
    }

    private void initComponents() {
        AbstractAction action = new AbstractAction(LangStringResources.getString("ButtonTextField.dots")){
            public void actionPerformed(ActionEvent actionEvent) {
                launchNodeChooser();
            }
        };
        setButtonAction(action);
        textField.setEditable(false);
        textField.setInputVerifier(null);// Disable the inputverifier.
    }


    public void launchNodeChooser() {
        ObjectRefSelectionPane chooser = (ObjectRefSelectionPane)BaseComponentFactorySingleton.instance().createObjectRefSelectionPane(JOptionPane.getFrameForComponent(this));
        chooser.showClearButtonOnDialog(true);
        // A null result leaves both the text and the data type unchanged.
        NavNode node = chooser.showNonFilteredObjectSelectionDialog(false);
        if(node==null){
            return;
        }

        textField.setText(node.getReference());

        ObjRefDataType objRef = (ObjRefDataType)dataType;
        // The reference is updated when the current one is null or differs from the
        // chosen one.
        if(objRef.getObjRef().getReference() ==null || !objRef.getObjRef().getReference().equals(node.getReference())){
            ((ObjRefDataType)dataType).setObjRef(node);
        }

    }
}
