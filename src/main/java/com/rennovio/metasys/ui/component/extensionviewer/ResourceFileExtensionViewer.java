/*
 * Creates resource file views through the component factory singleton and can report the
 * references held in its list. Unlike the other viewers, its constructor sets no class id.
 * getResourceReferences reads listModel in order and collects each entry's tooltip text.
 */
package com.rennovio.metasys.ui.component.extensionviewer;

import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MetasysVisitable;

import java.util.Vector;

public class ResourceFileExtensionViewer extends AbstractExtensionViewer
{
    public ResourceFileExtensionViewer(String reference, int id, boolean isTransientView, String title, int category) {
        super(reference, id, isTransientView, title,category);
    }

    public View createNewView(String reference, String title, int componentId, boolean includeRecentHistory, String refBeingDuplicated) {
        DefaultViewDefinition viewDef = new DefaultViewDefinition (reference, refBeingDuplicated, includeRecentHistory, title, componentId);
        View newObjectView = (View) MetasysComponentFactory.instance().createResourceFileView(viewDef);
        newObjectView.setTitle(title);
        return newObjectView;
    }

    public void accept(Visitable visitor) {
        ((MetasysVisitable)visitor).visit(this);	
    }

    /**
     * Returns a new Vector sized to the list, with one tooltip string per entry in list order. An
     * empty list gives an empty Vector. Every entry must be a DataObject, or the cast throws
     * ClassCastException.
     */
    public Vector getResourceReferences()
    {
        int count = listModel.size();
        Vector referencesList = new Vector(count);

        for(int i=0; i< count; i++)
        {
            DataObject dob = (DataObject)listModel.get(i);
            referencesList.add(dob.getToolTipText());
        }


        return referencesList;
    }
}
