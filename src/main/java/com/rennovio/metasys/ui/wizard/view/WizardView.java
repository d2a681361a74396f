package com.rennovio.metasys.ui.wizard.view;

import com.rennovio.framework.ui.component.View;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel;

/**
 * WizardView
 *
 */
public interface WizardView extends View {
   /**
    * A call to the view indicating to hide the freeze, edit, and cancel buttons so the user can't
    * select those actions.
    *
    * @param doHide
    *           boolean
    */
   public abstract void hideStateButtons(boolean doHide);

   /**
    * Sets this view into configuring mode.
    *
    * @param inConfigMode
    *           boolean
    */
   public abstract void setConfiguring(boolean inConfigMode);

   /**
    * setWizardModel(WizardViewerModel aModel) -- sets the model.
    *
    * @param aModel
    *           WizardViewerModel
    */
   public abstract void setWizardModel(WizardViewerModel aModel);

   /**
    * getWizardModel() -- gets the model.
    *
    * @return the model
    */
   public abstract WizardViewerModel getWizardModel();
}
