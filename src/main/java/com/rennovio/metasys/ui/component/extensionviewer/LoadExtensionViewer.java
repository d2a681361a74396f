/*
 * Creates load views on demand. The constructor passes its arguments plus an extra 1 to the base
 * viewer and stores the class id. createNewView builds a view definition from its arguments, gets
 * a load view from the component factory singleton and sets its title.
 */
package com.rennovio.metasys.ui.component.extensionviewer;

import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MetasysVisitable;

public class LoadExtensionViewer extends AbstractExtensionViewer{
	
	public LoadExtensionViewer(String reference, int id, boolean isTransientView, String title, int viewClassId, int category){
		// The base constructor receives a sixth argument, 1, which the other viewers do not pass.
		super(reference, id, isTransientView, title, category, 1);
		// The class id is set separately afterwards on the id object returned by
		// getExtensionViewId.
		getExtensionViewId().setClassId(viewClassId);
	}

	public View createNewView(String reference, String title, int componentId, boolean includeRecentHistory, String refBeingDuplicated){
		DefaultViewDefinition viewDef = new DefaultViewDefinition (reference, refBeingDuplicated, includeRecentHistory, title, componentId);
		View newLoadView = (View) MetasysComponentFactory.instance().createLoadView(viewDef);
		
		newLoadView.setTitle(title);
		return newLoadView;
	}
	
	public void accept(Visitable visitor)
	{
		((MetasysVisitable)visitor).visit(this);	
	}
}
