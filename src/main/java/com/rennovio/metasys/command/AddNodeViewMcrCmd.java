/*
 * Creates a new extension entry through a list panel and adds a view for it to the parent viewer.
 * The command source must be an ExtensionViewId; for any other source execute does nothing. A top
 * nav-node model is built from the viewer reference and class id, the component factory supplies
 * the panel, and a ResourceFileExtensionViewer parent first seeds it with its resource references.
 * newPressed then runs the panel's create step, and a created node becomes a new view.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.extensionviewer.ExtensionViewId;
import com.rennovio.metasys.ui.component.extensionviewer.ResourceFileExtensionViewer;
import com.rennovio.metasys.ui.wizard.extensionWizard.ExtensionListPanel;

import java.util.Vector;

public class AddNodeViewMcrCmd  extends AbstractCommand  
{
  AddNodeViewMcrCmd()
  {
  }
  
  public void execute() throws CommandExecutionException 
  {
    Object source = getSource();
    if(source instanceof ExtensionViewId)
    {
      ExtensionViewId extViewId = (ExtensionViewId)source;
      DefaultNavNodeModel topModel = new DefaultNavNodeModel(extViewId.getViewerReference());
      topModel.setClassId(new Integer(extViewId.getClassId()));
      // The cast relies on the factory returning an ExtensionListPanel for these arguments; any
      // other type throws ClassCastException.
      ExtensionListPanel panel = (ExtensionListPanel)MetasysComponentFactory.instance().createExtensionListPanel(topModel, extViewId.getViewId(), extViewId.getViewerTitle(), extViewId.getViewCategory());
      if(extViewId.getParentViewer() instanceof ResourceFileExtensionViewer)
      {
      	Vector refs = ((ResourceFileExtensionViewer)extViewId.getParentViewer()).getResourceReferences();
        for(int i = 0; i < refs.size(); i++)
        {
        	String ref = (String)refs.get(i);
	      	// Each resource reference is passed as both arguments of addEntry.
	      	panel.addEntry(ref, ref);
        }
      }
      panel.newPressed();
      // Null means no item was created, and then no view is added.
      NavNode inClause = panel.getNewlyCreatedItem();
      if(inClause != null)
      { 
        View v = extViewId.getParentViewer().createNewView(inClause.getReference(), inClause.getName(), extViewId.getViewId(), 
                                                         false, extViewId.getViewerReference());
        extViewId.getParentViewer().AddView(v);
      }
    }
  }
}
