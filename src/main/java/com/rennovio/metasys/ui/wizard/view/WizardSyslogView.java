package com.rennovio.metasys.ui.wizard.view;

import com.rennovio.metasys.ui.component.syslog.SyslogView;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardSyslogModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel;

/**
 * WizardSyslogView is a wrapper for SyslogView that makes the view act more like a wizard view
 * card.
 *
 */
public class WizardSyslogView extends SyslogView implements WizardView {
   /**
    * Constructor.
    *
    * @param ref
    *           reference
    */
   public WizardSyslogView(String ref) {
      // Constructed already configuring, in edit mode and in category 5.
      super(ref, 92, true, 5);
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
      // The argument is ignored; the buttons are always hidden on this card.
      getEditModePanel().hideButtons(true);
   }

   /**
    * setConfiguring(boolean configMode) Configuring mode is not used by this view.
    */
   @Override
   public void setConfiguring(boolean configMode) {
      // do nothing
   }

   /**
    * setEditMode set the edit mode.
    *
    * @param editMode
    */
   @Override
   public void setEditMode(boolean editMode) {
      super.setEditMode(editMode);

      // The panel may not exist yet during superclass construction, so it is checked before use.
      if (getEditModePanel() != null) {
         getEditModePanel().setEditMode(editMode);
      }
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
      return getModel() instanceof WizardViewerModel ? (WizardViewerModel) getModel() : null;
   }

   /**
    * setWizardModel(WizardViewerModel aModel) -- sets the model
    *
    * @param aModel
    */
   @Override
   public void setWizardModel(WizardViewerModel aModel) {
      // Any other model type, including null, clears the model.
      setModel((aModel instanceof WizardSyslogModel ? (WizardSyslogModel) aModel : null));
   }

   /**
    * cleanUp() - cleans up the view.
    */
   @Override
   public void cleanUp() {
      super.cleanUp();
   }

}
