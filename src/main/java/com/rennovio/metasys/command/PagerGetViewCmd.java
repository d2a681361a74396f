/*
 * Fetches a pager view definition from the server for the PagerView that is this command's source
 * and hands it to that view. The component's reference, view id and edit mode go to
 * ItemMonitoringAndCommandingWS.getView. A DefaultPagerModel is filled from the result and set on
 * the component together with the object's class id, and editing is blocked when
 * DeviceProductVersionUtil reports that class id and version prohibit notifier editing.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.device.DestinationsModel;
import com.rennovio.metasys.ui.component.pager.DefaultPagerModel;
import com.rennovio.metasys.ui.component.pager.PagerView;
import com.rennovio.metasys.util.DeviceProductVersionUtil;

/**
 * This Command Bean handles retrieving the Pager View from the server.
 *
 */
public class PagerGetViewCmd extends AbstractCommand {
  
  PagerGetViewCmd() {
  }
  
  public void execute() throws CommandExecutionException {
    
    PagerView comp = (PagerView)getSource();
    ViewData viewData = ItemMonitoringAndCommandingWS.getView( comp.getReference(),
                                                               comp.getViewId(),
                                                               comp.isInEditMode() );
    // A null result leaves the component's model, class id and editing state unchanged.
    if ( viewData != null ) {
      // Only the first entry of the returned object's view list is used.
      View view = (View)viewData.getObject().getView().toArray()[0];
      DestinationsModel model = new DefaultPagerModel();
      int classId = viewData.getObject().getClassId();
      String classVersion = viewData.getObject().getClassVersion().toString();
      
      model.setReference( comp.getReference() );
      model.setEditMode( comp.isInEditMode() );
      model.setViewData( view );
      
      comp.setModel( model );
      comp.setClassId( classId );
      if( DeviceProductVersionUtil.notifiersEditingProhibited( classId, classVersion ) ) {
        comp.blockEditing();
      }
    }
  }
  
}
