/*
 * Wraps an alarm extension around an inner generic object view that is built lazily. getContainer
 * creates that view on its first call, choosing the definition by service mode, and caches it. The
 * lifecycle, edit and refresh methods forward to the inner view only once it exists and do nothing
 * before that. So show, hide, refresh and edit calls only take effect after getContainer has been
 * called at least once.
 */
package com.rennovio.metasys.ui.component.extensionviewer;

import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MetasysVisitable;

import java.awt.Component;
import java.awt.Container;

public class AlarmView extends AbstractExtensionView
{
    /**
     * Null until the first getContainer call, and never reset afterwards; each forwarding method
     * checks it first.
     */
    private GenericObjectView genericObjectView = null;

    private boolean editMode;

    public AlarmView(String reference, int id, boolean isTransientView, String title, int viewClassId, int category) {
        super(reference, id, isTransientView, title, category);
        getExtensionViewId().setClassId(viewClassId);
        editMode = isTransientView;
    }

    public void parentActivated() {
        if (genericObjectView != null) {
            genericObjectView.parentActivated();
        }	
    }

    public void unselect() {
        if (genericObjectView != null) {
            genericObjectView.unselect();
        }
    }

    public void parentDeactivated() {
        if (genericObjectView != null) {
            genericObjectView.parentDeactivated();
        }	
    }

    public void refresh() {
        if (genericObjectView != null) {
            genericObjectView.refresh();
        }
    }

    public void setEditMode(boolean isEditMode) {
        if (genericObjectView != null) {
            genericObjectView.setEditMode(isEditMode);
        }
    }

    public void setViewEditable(boolean editable) {
        if (genericObjectView != null) {
            genericObjectView.setViewEditable(editable);
        }
    }

    /**
     * Builds the inner view once and returns the same cached object on every later call.
     */
    public Container getContainer() {
        if (genericObjectView == null) {
        DefaultViewDefinition viewDef;
        if(MetasysProperties.serviceModeIsConfig()){
             // In config service mode this passes 27, in any other mode 23. The remaining
             // arguments are identical: reference, parent reference, edit state, empty title,
             // false, the class id set in the constructor and the string "Hardware".
             viewDef = new DefaultViewDefinition (getReference(), getParentReference(), isInEditMode(), "",27, false,getExtensionViewId().getClassId(),"Hardware");
        }else{
        viewDef = new DefaultViewDefinition (getReference(), getParentReference(), isInEditMode(), "",23, false,getExtensionViewId().getClassId(),"Hardware");
        }
 
          // The category from the base class is applied to the definition before the factory
          // receives it.
          viewDef.setCategoryId(getCategory());
            genericObjectView = (GenericObjectView) MetasysComponentFactory.instance().createGenericObjectView(viewDef);
            // The new view is refreshed once, right after creation and before it is first
            // returned.
            genericObjectView.refresh();
           
        }
        return genericObjectView;
    }

    /**
     * Reports false while the inner view does not exist yet.
     */
    public boolean isViewEditable() {
        return (genericObjectView != null ? genericObjectView.isViewEditable() : false);
    }	

    public void prepareForShow() {
        if (genericObjectView != null) {
            genericObjectView.prepareForShow();
        }
    }

    public void prepareForHide() {
        if (genericObjectView != null) {
            genericObjectView.prepareForHide();
        }
    }

    /**
     * With no inner view there is nothing to release, so deletion is allowed and true is returned.
     */
    public boolean prepareForDelete() {
        if (genericObjectView != null) {
            return genericObjectView.prepareForDelete();
        }
        return true;
    }

    /**
     * The instanceof test also gives null before the inner view exists, because null is never an
     * instance of any type.
     */
    public Component getPrintableComponent() {
        if(genericObjectView instanceof PrintableComponent)
            return genericObjectView.getPrintableComponent();
        else
            return null;
    }

    /**
     * The cast requires the visitor to implement the visitor subtype used here, or a
     * ClassCastException is thrown.
     */
    public void accept(Visitable visitor) {
        ((MetasysVisitable)visitor).visit(this);
    }	
}
