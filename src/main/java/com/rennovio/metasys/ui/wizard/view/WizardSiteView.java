package com.rennovio.metasys.ui.wizard.view;

import com.rennovio.framework.ui.component.gov.GOVModel;
import com.rennovio.metasys.ui.component.site.SiteView;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardSiteModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel;

/**
 * WizardSiteView is a wrapper for SiteView that makes the view act more like a wizard view card.
 */
public class WizardSiteView extends SiteView implements WizardView {
   /**
    * Constructor.
    *
    * @param aPath
    *           reference
    */
   public WizardSiteView(String aPath) {
      // Constructed already configuring, in edit mode and in category 5, like the other wizard
      // wrappers.
      super(aPath, 23, true, 5);
      setConfiguring(true);
      setEditMode(true);
      setCategory(5);
      // Initially disable edit and cancel buttons
      hideStateButtons(true);
   }

   /**
    * Method hideStateButtons; the buttons are always hidden regardless of the argument.
    *
    * @param doHide
    *           boolean
    */
   @Override
   public void hideStateButtons(boolean doHide) {
      // The argument is ignored; the edit and cancel buttons stay hidden for the life of this
      // card.
      editModePanel.hideButtons(true);
   }

   /**
    * Sets this view into configuring mode.
    *
    * @param isCreateObject
    *           boolean
    */
   @Override
   public void setConfiguring(boolean isCreateObject) {
      this.isCreateObject = isCreateObject;
   }

   /**
    * setEditMode(boolean isEditMode)
    *
    * @param isEditMode
    *           boolean
    */
   @Override
   public void setEditMode(boolean isEditMode) {
      super.setEditMode(isEditMode);

      // The panel can be null while the superclass constructor is still running, so only an
      // existing panel is updated.
      if (editModePanel != null)
         editModePanel.setEditMode(isEditMode);
   }

   /**
    * setWizardModel(WizardViewerModel model) -- sets the model
    *
    * @param model
    */
   @Override
   public void setWizardModel(WizardViewerModel model) {
      // Passing anything but a WizardSiteModel, including null, clears the model.
      if (model instanceof WizardSiteModel) {
         setModel((WizardSiteModel) model);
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
      GOVModel model = getModel();
      // Returns null if the current GOVModel is not a wizard model.
      if (model instanceof WizardViewerModel) {
         return (WizardViewerModel) model;
      }
      return null;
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
}
