package com.rennovio.metasys.ui.wizard.view;

import com.rennovio.metasys.ui.component.ScheduleView;
import com.rennovio.metasys.ui.component.schedule.ScheduleModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardScheduleModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel;

/**
 * Wraps ScheduleView as a wizard card; unlike the SNMP and Site cards, hideStateButtons honours
 * its argument here.
 */
public class WizardSchedule extends ScheduleView implements WizardView {

   public WizardSchedule(String reference, String currentLocale) {
      // Buttons are hidden before configuring and edit mode are set; the order follows the wizard
      // card start-up.
      super(reference, 34, true);
      // Initially disable edit and cancel buttons
      hideStateButtons(true);
      // We are wizard
      setConfiguring(true);

      // We always start out in edit mode
      setEditMode(true);

   }

   /**
    * Hide or show edit and cancel buttons
    *
    * @param toHide
    *           boolean
    */
   @Override
   public void hideStateButtons(boolean toHide) {
      // The argument is honoured, so a later call with false shows the buttons again.
      editModePanel.hideButtons(toHide);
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
    * setWizardModel(WizardViewerModel aModel) -- sets the model
    *
    * @param aModel
    */
   @Override
   public void setWizardModel(WizardViewerModel aModel) {
      // A model of any other type, or null, clears the schedule model.
      if (aModel instanceof WizardScheduleModel) {
         setModel((WizardScheduleModel) aModel);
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
      ScheduleModel model = getModel();
      // Null is returned when the schedule model does not also implement WizardViewerModel.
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
    * clean up needed.
    */
   @Override
   public void cleanUp() {
      super.cleanUp();
   }

}
