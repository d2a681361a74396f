package com.rennovio.metasys.ui.wizard.view;

import com.rennovio.metasys.ui.component.snmp.SNMPView;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardSNMPModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel;

/**
 * WizardSNMPView is a wrapper for SNMPView that makes the view act more like a wizard view card.
 *
 */
public class WizardSNMPView extends SNMPView implements WizardView {
   /**
    * Constructor.
    *
    * @param ref
    *           reference
    */
   public WizardSNMPView(String ref) {
      // The numeric arguments are passed through to SNMPView unchanged; the view is built already
      // configuring, in edit mode and in category 5.
      super(ref, 50, true, 5);
      setConfiguring(true);
      setEditMode(true);
      setCategory(5);
      // Initially disable edit and cancel buttons
      hideStateButtons(true);
   }

   /**
    * Hide the edit and cancel buttons; they are always hidden regardless of the argument.
    *
    * @param hide
    *           boolean
    */
   @Override
   public void hideStateButtons(boolean hide) {
      // The argument is ignored, so a wizard card can never show the edit and cancel buttons
      // again.
      getEditModePanel().hideButtons(true);
   }

   /**
    * setConfiguring(boolean configMode) Configuring mode is not used by this view.
    */
   @Override
   public void setConfiguring(boolean configMode) {
      // do nothing
   }

   @Override
   public void setEditMode(boolean editMode) {
      super.setEditMode(editMode);

      // Guards against the panel not yet existing when super.setEditMode runs during construction.
      if (getEditModePanel() != null)
         getEditModePanel().setEditMode(editMode);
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
    * getWizardModel() -- gets the model
    *
    * @return the model
    */
   @Override
   public WizardViewerModel getWizardModel() {
      // Returns null when the current model is not a WizardViewerModel, so callers must check for
      // null.
      return (getModel() instanceof WizardViewerModel ? (WizardViewerModel) getModel() : null);
   }

   /**
    * setWizardModel(WizardViewerModel aModel) -- sets the model
    *
    * @param aModel
    */
   @Override
   public void setWizardModel(WizardViewerModel aModel) {
      // Any model other than a WizardSNMPModel, including null, clears the view's model rather
      // than being rejected.
      setModel((aModel instanceof WizardSNMPModel ? (WizardSNMPModel) aModel : null));
   }

   /**
    * cleanUp() - cleans up the view.
    */
   @Override
   public void cleanUp() {
      super.cleanUp();
   }

}
