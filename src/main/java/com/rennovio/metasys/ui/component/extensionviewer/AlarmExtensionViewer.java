/*
 * Creates alarm views on demand. The constructor hands its arguments to the base viewer and then
 * records the view class id. createNewView wraps its arguments in a view definition, asks the
 * component factory singleton for an alarm view and sets that view's title.
 */
package com.rennovio.metasys.ui.component.extensionviewer;

import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MetasysVisitable;

public class AlarmExtensionViewer extends AbstractExtensionViewer{
    public AlarmExtensionViewer(String reference, int id, boolean isTransientView, String title, int viewClassId, int category) {
        super(reference, id, isTransientView, title, category);
        // The class id is not among the arguments passed up, so it is stored afterwards on the id
        // object returned by getExtensionViewId.
        getExtensionViewId().setClassId(viewClassId);
    }

    public View createNewView(String reference, String title, int componentId, boolean includeRecentHistory, String refBeingDuplicated) {
        DefaultViewDefinition viewDef = new DefaultViewDefinition(reference, refBeingDuplicated, includeRecentHistory, title, componentId);
        View newAlarmView = (View) MetasysComponentFactory.instance().createAlarmView(viewDef);
        newAlarmView.setTitle(title);
        return newAlarmView;
    }

    /**
     * Double dispatch: the visitor must be an instance of the cast target type, or a
     * ClassCastException is thrown before visit runs.
     */
    public void accept(Visitable visitor) {
        ((MetasysVisitable)visitor).visit(this);	
    }
}
