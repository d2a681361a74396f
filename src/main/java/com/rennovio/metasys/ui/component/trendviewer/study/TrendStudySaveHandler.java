package com.rennovio.metasys.ui.component.trendviewer.study;

import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.event.GOVCheckUserPermissionsEvent;
import com.rennovio.framework.ui.component.event.GOVGetViewEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.metasys.ui.component.trendviewer.TrendItemsModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * This class handles saves for an individual trend study.
 *
 *
 * @see GenericObjectView
 * @see ActionListener
 * @see TrendStudyGOVModel
 */
public class TrendStudySaveHandler implements ActionListener
{
  /**
   * Saves a trend study; after a good save it leaves edit mode, and in modes 2 and 3 it runs
   * updateAction.
   */
  private GenericObjectView theGOV = null;
  private TrendItemsModel   theItemsModel = null;
  private int               mode = 0;
  private Action            updateAction = null;

  public TrendStudySaveHandler(final GenericObjectView theGOV, final TrendItemsModel theItemsModel, final int mode, Action updateAction)
  {
    this.theItemsModel = theItemsModel;
    this.theGOV = theGOV;
    this.mode = mode;
    this.updateAction = updateAction;
  }

  /**
   * Lets the handler follow a replaced items model so the next save uses the current items.
   */
  public void setItemsModel(final TrendItemsModel theItemsModel)
  {
    this.theItemsModel = theItemsModel;
  }


  /**
   * Invoked when the save button is pressed.
   */
  public void actionPerformed(final ActionEvent e)
  {
    // Set the items in the current model, the items in the new model will be set by the model
    if (this.theGOV.getModel() instanceof TrendStudyGOVModel)
    {
      ((TrendStudyGOVModel)this.theGOV.getModel()).setExternalChangedTrendItems( theItemsModel);
    }

    // Has a form field changed?  User inputs are good?
    if (theGOV.isOKToSave() == false)
    {
      // If the form is not ready to save, the view stays in edit mode and is not repainted.
      return;
    }

    // Do the save
    theGOV.save();

    if (theGOV.isSaveGood())
    {
      // Got back into View model.
      theGOV.setEditMode(false);
      theGOV.getEditModePanel().setEditMode(false);
      theGOV.fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(theGOV)));
      theGOV.fireViewExitEditMode(new ViewExitEditModeEvent(theGOV));

      // Make sure the GO forms are in the correct mode
      // The exit event makes it readonly - Anything else?
      // Do we need to redraw the view?
      theGOV.fireComponentChangedEvent(new GOVGetViewEvent(theGOV));
      theGOV.fireGOVGetView(new GOVGetViewEvent(theGOV));

      // Redraw the form and enable/disable fields based on
      // user permissions.
      theGOV.fireComponentChangedEvent(new GOVCheckUserPermissionsEvent(theGOV));

      // If we are in designer mode then we want to actually apply these
      // point changes to the containing page.
      if ((mode == 2) || (mode == 3))
      {
        // Run the update action later on the event dispatch thread.
        SwingUtilities.invokeLater(new UpdateActionThread());

      }

    }

    // Reset after every attempted save, good or failed, so the next save starts from a good state.
    theGOV.setSaveGood(true);
    theGOV.revalidate();
    theGOV.repaint();
  }

  /**
   *  A thread to call back to the current container and notify that a model has changed.
   */
  private class UpdateActionThread implements Runnable
  {
    public void run()
    {
      // The update action is called with a null event, so it must not depend on its ActionEvent.
      updateAction.actionPerformed(null);
    }
  }
}
