package com.rennovio.metasys.ui.component.trendviewer.study;

import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.event.GOVCheckUserPermissionsEvent;
import com.rennovio.framework.ui.component.event.GOVGetViewEvent;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class handles processing the edit button on the TrendViewer's GO
 * view form.
 * 
 * 
 */

public class TrendStudyEditHandler implements ActionListener
{
  /**
   * Puts the view and its edit button panel into edit mode and reapplies user permissions.
   */
  private GenericObjectView theGOV = null;



  public TrendStudyEditHandler(final GenericObjectView gov)
  {
    theGOV = gov;
  }




  public void actionPerformed(final ActionEvent e)
  {
    // Put the GO into edit mode
    theGOV.setEditMode(true);

    // Also need to get the edit button panel into Edit mode
    // so that the save, cancel and delete buttons all work.
    theGOV.getEditModePanel().setEditMode(true);

    // Do we need to redraw the view?
    theGOV.fireComponentChangedEvent(new GOVGetViewEvent(theGOV));
    // The view is refreshed before the enter-edit event so the forms that receive it are current.
    theGOV.fireGOVGetView(new GOVGetViewEvent(theGOV));

    // Put the GO design forms into edit mode
    theGOV.fireComponentChangedEvent(new ViewEnterEditModeEvent(new ViewSourceContainer(theGOV)));
    // Unlike the component-change event just before it, this event is built directly from the
    // view.
    theGOV.fireViewEnterEditMode(new ViewEnterEditModeEvent(theGOV));

    // Update with user permissions as this will cause
    // some GO fields to be locked down.
    theGOV.fireComponentChangedEvent(new GOVCheckUserPermissionsEvent(theGOV));
    theGOV.revalidate();
    theGOV.repaint();
  }

}
