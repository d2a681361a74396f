/*
 * Creates averaging views on demand. The constructor passes its arguments to the base viewer and
 * stores the view class id. createNewView builds a view definition from its arguments, obtains an
 * averaging view from the component factory singleton and titles it.
 */
package com.rennovio.metasys.ui.component.extensionviewer;

import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MetasysVisitable;

public class AveragingExtensionViewer extends AbstractExtensionViewer
{
    public AveragingExtensionViewer(String reference, int id, boolean isTransientView, String title, int viewClassId, int category) {
        super(reference, id, isTransientView, title, category);
        // The class id is not part of the base constructor call, so it is set afterwards on the id
        // object returned by getExtensionViewId.
        getExtensionViewId().setClassId(viewClassId);
    }

    public View createNewView(String reference, String title, int componentId, boolean includeRecentHistory, String refBeingDuplicated) {
        DefaultViewDefinition viewDef = new DefaultViewDefinition(reference, refBeingDuplicated, includeRecentHistory, title, componentId);
        View newAveragingView = (View) MetasysComponentFactory.instance().createAveragingView(viewDef);
        newAveragingView.setTitle(title);
        return newAveragingView;
    }

    /**
     * Double dispatch: a visitor that is not an instance of the cast target fails with
     * ClassCastException.
     */
    public void accept(Visitable visitor) {
        ((MetasysVisitable)visitor).visit(this);	
    }
}
