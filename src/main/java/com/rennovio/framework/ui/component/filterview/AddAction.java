/*
 * Filter action that opens the dialog for adding a criterion. A click goes through actionPerformed
 * to showAddCriteriaDialog, which builds a criteria-value-update controller from the inherited
 * model, viewer id and controller and then shows that controller's view.
 */
package com.rennovio.framework.ui.component.filterview;

import com.rennovio.framework.ui.component.criteriavalueupdate.CriteriaValueUpdateController;
import com.rennovio.framework.ui.component.criteriavalueupdate.CriteriaValueUpdateViewImpl;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;

public class AddAction extends BaseFilterAction {
    
    
    public AddAction(int viewerId, Object auditController, DataFilterModel dataFilterModel) {
        super(viewerId, auditController, dataFilterModel);

    }
    
   
    /**
     * The cast requires a JButton; passing any other component type throws ClassCastException.
     */
    public void disableComp(JComponent comp) {
        JButton button = (JButton) comp;
        button.setEnabled(false);
    }
    
    /*
     * (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    
    public void actionPerformed(ActionEvent event) {
        showAddCriteriaDialog();
        
    }

    public void showAddCriteriaDialog() {


        // A new controller is built on every call from the action's current model, viewer id and
        // controller, so changes made through the setters take effect on the next click.
        CriteriaValueUpdateController criteriaValueUpdateController = new CriteriaValueUpdateController(
                        this.getDataFilterModel(), this.getViewerId(), this.getAuditController());

        CriteriaValueUpdateViewImpl criteriaValueUpdateView =
            (CriteriaValueUpdateViewImpl) criteriaValueUpdateController.getValueUpdateView();

        criteriaValueUpdateView.showCriteriaValueUpdateDialog(-1);
    }
    
}
