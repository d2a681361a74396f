package com.rennovio.metasys.ui.component.trendviewer.study;

import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.event.GOVCheckUserPermissionsEvent;
import com.rennovio.framework.ui.component.event.GOVGetViewEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.metasys.ui.component.trendviewer.TrendItemsModel;
import com.rennovio.metasys.ui.component.trendviewer.TrendItemsModelReplacementListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class processes events on the cancel button of a trend study.
 * <p>
 * @see GenericObjectView
 * 
 */
public class TrendStudyCancelHandler implements ActionListener
{
  /**
   * Leaves edit mode without saving and puts the original trend items back into the model.
   */
  private GenericObjectView theGOV = null;
  private TrendItemsModelReplacementListener        replacementListener  = null;

  public TrendStudyCancelHandler(final GenericObjectView geov, final TrendItemsModelReplacementListener trendItemsModelReplacementListener)
  {
    theGOV = geov;
    replacementListener = trendItemsModelReplacementListener;
  }


  public void actionPerformed(final ActionEvent e)
  {
    theGOV.setEditMode(false);
    theGOV.getEditModePanel().setEditMode(false);
    // The leave event is sent both as a component change and through the view's own exit-edit-mode
    // event.
    theGOV.fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(theGOV)));
    theGOV.fireViewExitEditMode(new ViewExitEditModeEvent(new ViewSourceContainer(theGOV)));

    // Make sure the GO forms are in the correct mode
    // The exit event makes it readonly - Anything else?
    // Do we need to redraw the view?
    theGOV.fireComponentChangedEvent(new GOVGetViewEvent(theGOV));
    theGOV.fireGOVGetView(new GOVGetViewEvent(theGOV));

    // Redraw the form and enable/disable fields based on
    // user permissions.
    theGOV.fireComponentChangedEvent(new GOVCheckUserPermissionsEvent(theGOV));
    // The save flag is reset so a cancel is not left showing as a failed save.
    theGOV.setSaveGood(true);
    theGOV.revalidate();
    theGOV.repaint();
    
    // Original items should return to the model
    if ( this.theGOV.getModel() instanceof TrendStudyGOVModel )
    {
      TrendStudyGOVModel theModel = (TrendStudyGOVModel) this.theGOV.getModel();
      TrendItemsModel newModel = theModel.getTrendStudyItemList();
      // The false flag is passed for a cancel replacement.
      replacementListener.replaceTrendItemsModel( newModel, false );
    }
    
  }

}
