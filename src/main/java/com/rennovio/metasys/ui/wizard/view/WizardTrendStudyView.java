/*
 * Places the trend viewer in a wizard card, working through the definition subview and its GOV.
 * The constructor builds one nav node for the given path, initializes the viewer, selects the
 * definition subview and then applies configuring, edit mode, category and hidden buttons. Each
 * wizard method acts only when the current subview is a DefinitionView with a non-null GOV;
 * otherwise it does nothing or returns null. Setting a wizard model pushes it into the GOV and
 * replaces the trend items with the model's item list.
 */
package com.rennovio.metasys.ui.wizard.view;

import com.rennovio.framework.ui.component.gov.GOVModel;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.trendviewer.TrendItemsModel;
import com.rennovio.metasys.ui.component.trendviewer.TrendSubView;
import com.rennovio.metasys.ui.component.trendviewer.TrendViewer;
import com.rennovio.metasys.ui.component.trendviewer.chart.ChartOptions;
import com.rennovio.metasys.ui.component.trendviewer.definition.DefinitionView;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardTrendStudyViewModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel;

/**
 * WizardTrendStudyView.
 *
 */
public class WizardTrendStudyView extends TrendViewer implements WizardView {

   /** Constructor. */
   public WizardTrendStudyView(String aPath, int classId, boolean exists, int category) {
      super(42);

      DefaultNavNodeModel model = new DefaultNavNodeModel(aPath);
      model.setClassId(new Integer(345));

      // initialize the object description.
      super.initialize(2, new NavNode[] {model}, true);

      // This selection must come before the calls below, because each of them reaches the GOV only
      // through the current subview and does nothing unless it is the definition subview.
      selectSubView(TrendViewer.getViewLabelDefinition());
      this.setConfiguring(true);
      this.setEditMode(true);
      this.setCategory(category);
      this.hideStateButtons(true);
      TrendSubView tempView = this.getCurrentSubView();
      if (tempView instanceof DefinitionView) {
         ((DefinitionView) tempView).hideViewSelectorButtons();
      }
   }

   @Override
   public void hideStateButtons(boolean hide) {
      TrendSubView tempView = this.getCurrentSubView();

      if (tempView instanceof DefinitionView) {
         DefinitionView definitionView = (DefinitionView) tempView;
         // Only hiding is handled, so passing false leaves the buttons as they are.
         if (hide && (definitionView.getGOV() != null)) {
            definitionView.getGOV().hideEditButtons();
         }
      }
   }

   @Override
   public void setConfiguring(boolean isCreateObject) {
      TrendSubView tempView = this.getCurrentSubView();

      if (tempView instanceof DefinitionView) {
         DefinitionView definitionView = (DefinitionView) tempView;
         if (definitionView.getGOV() != null) {
            definitionView.getGOV().setConfigMode(isCreateObject);
         }
      }
   }

   @Override
   public void setWizardModel(WizardViewerModel aModel) {
      // Models of any other type are ignored, so the GOV keeps its previous model.
      if (aModel instanceof WizardTrendStudyViewModel) {
         TrendSubView tempView = this.getCurrentSubView();
         if (tempView instanceof DefinitionView) {
            DefinitionView definitionView = (DefinitionView) tempView;
            if (definitionView.getGOV() != null) {
               WizardTrendStudyViewModel wizardTrendStudyModel = (WizardTrendStudyViewModel) aModel;
               definitionView.getGOV().setModel(wizardTrendStudyModel);
               // Trend items are replaced only when the GOV exists; this class's override ignores
               // the false flag.
               this.replaceTrendItemsModel(wizardTrendStudyModel.getTrendStudyItemList(), false);
            }
            // Edit mode is turned on even when the GOV is null and no model was applied.
            definitionView.setEditMode(true);
         }
      }
   }

   /**
    * Routes plain model setting through setWizardModel, so the same type and subview checks apply.
    */
   public void setModel(WizardViewerModel aModel) {
      this.setWizardModel(aModel);
   }

   @Override
   public WizardViewerModel getWizardModel() {
      TrendSubView tempView = this.getCurrentSubView();

      if (tempView instanceof DefinitionView) {
         DefinitionView definitionView = (DefinitionView) tempView;
         if (definitionView.getGOV() != null) {
            GOVModel model = definitionView.getGOV().getModel();
            if (model instanceof WizardTrendStudyViewModel) {
               return (WizardTrendStudyViewModel) model;
            }
         }
      }

      // Returned when the current subview is not the definition view, its GOV is null, or the GOV
      // holds a model of another type.
      return null;
   }

   /**
    * replaceTrendItemsModel(TrendItemsModel theItemsModel) Sets a new TrendItemsModel and updates
    * all the subviews with the model data.
    */
   @Override
   public void replaceTrendItemsModel(TrendItemsModel theModel, boolean fromLiveStudy) {
      theItemsModel = theModel;
      // A null model becomes an empty one with default chart options, so updateSubViewModels
      // always gets a non-null model.
      if (theItemsModel == null) {
         theItemsModel = new TrendItemsModel(null, new ChartOptions());
      }
      updateSubViewModels();
   }

   /** cleanUp() Cleans up the view. */
   @Override
   public void cleanUp() {
      super.cleanUp();
   }
}
