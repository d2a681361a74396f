package com.rennovio.metasys.ui.wizard.view;

import com.rennovio.metasys.ui.component.summarydef.SummaryDefView;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardSummaryDefModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel;

import javax.swing.table.TableModel;

/**
 * WizardSummaryDefView
 *
 */
public class WizardSummaryDefView extends SummaryDefView implements WizardView {

   /** Serial version UID. */
   private static final long serialVersionUID = 1L;

   /**
    * Standard constructor.
    *
    * @param reference
    *           reference
    * @param classId
    *           class id
    * @param category
    *           int
    */
   public WizardSummaryDefView(String reference, Integer classId, int category) {
      // Unlike the other wrappers, this constructor leaves configuring and edit mode as the
      // superclass sets them and only hides the buttons.
      super(reference, classId, 84, true, true, category);

      // Initially disable edit and cancel buttons
      hideStateButtons(true);
   }

   /**
    * Hides the edit and cancel buttons when displayed in a wizard card.
    *
    * @param toHide
    *           boolean
    */
   @Override
   public void hideStateButtons(boolean toHide) {
      // The argument is honoured, so callers can show the buttons again with false.
      editModePanel.hideButtons(toHide);
   }

   /**
    * Sets the config mode.
    *
    * @param isConfigMode
    *           boolean
    */
   @Override
   public void setConfiguring(boolean isConfigMode) {
      this.isConfigMode = isConfigMode;
   }

   /**
    * setWizardModel(WizardViewerModel aModel) -- sets the model
    *
    * @param aModel
    */
   @Override
   public void setWizardModel(WizardViewerModel aModel) {

      // Anything other than a WizardSummaryDefModel, including null, clears the table model.
      if (aModel instanceof WizardSummaryDefModel) {
         setModel((WizardSummaryDefModel) aModel);
      } else {
         setModel(null);
      }
   }

   /**
    * getWizardModel() -- gets the model
    *
    * @return the model
    */
   @Override
   public WizardViewerModel getWizardModel() {
      TableModel tableModel = getModel();
      // Null when the table model is not a WizardViewerModel.
      return (tableModel instanceof WizardViewerModel ? (WizardViewerModel) tableModel : null);
   }

   /**
    * getSelectedData(String aVType) - no selected data is provided by this view.
    *
    * @param aVType
    *           String
    * @return always null
    */
   @Override
   public Object getSelectedData(String aVType) {
      return null;
   }

   /**
    * Cleans up the view.
    */
   @Override
   public void cleanUp() {
      super.cleanUp();
   }

   /**
    * Forwards a new reference to the controller so it can refer to a different object without
    * rebuilding the view.
    */
   public void updateReference(String reference) {
      getController().updateReference(reference);
   }

}
