/*
 * Presents an averaging extension through an inner generic object view created on demand. The
 * first getContainer call builds and refreshes that view from a definition that depends on service
 * mode, then caches it. Every other lifecycle, edit and refresh call forwards to the cached view
 * and is silently ignored until it exists. Callers must therefore obtain the container first for
 * those calls to have any effect.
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

public class AveragingView extends AbstractExtensionView
{
    /**
     * Stays null until getContainer runs; all forwarding methods test it before delegating.
     */
    private GenericObjectView genericObjectView = null;

    private boolean editMode;

    public AveragingView(String reference, int id, boolean isTransientView, String title, int viewClassId, int category) {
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
     * Lazily creates the inner view; repeated calls skip creation and return the cached instance.
     */
    public Container getContainer() {
        if (genericObjectView == null) {
            DefaultViewDefinition viewDef;
            if(MetasysProperties.serviceModeIsConfig()){
                // Config service mode gives 27 here, any other mode gives 23. All other arguments
                // match: reference, parent reference, edit state, an empty title, false, the
                // stored class id and "Hardware".
                viewDef = new DefaultViewDefinition (getReference(), getParentReference(), isInEditMode(), "",27, false,getExtensionViewId().getClassId(),"Hardware");
            }else{
                viewDef = new DefaultViewDefinition (getReference(), getParentReference(), isInEditMode(), "",23, false,getExtensionViewId().getClassId(),"Hardware");
            }

            // The base class category is set on the definition before it is handed to the factory.
            viewDef.setCategoryId(getCategory());
            genericObjectView = (GenericObjectView) MetasysComponentFactory.instance().createGenericObjectView(viewDef);
            // One refresh runs immediately after creation, so it happens before the container is
            // first handed out.
            genericObjectView.refresh();
            }


        return genericObjectView;
    }

    /**
     * Returns false until the inner view has been created.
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
     * True when no inner view exists, because there is nothing to prepare.
     */
    public boolean prepareForDelete() {
        if (genericObjectView != null) {
            return genericObjectView.prepareForDelete();
        }
        return true;
    }

    /**
     * Also returns null before creation, since a null field fails the instanceof test.
     */
    public Component getPrintableComponent() {
        if(genericObjectView instanceof PrintableComponent)
            return genericObjectView.getPrintableComponent();
        else
            return null;
    }

    /**
     * The visitor must implement the cast target type, or a ClassCastException is thrown.
     */
    public void accept(Visitable visitor) {
        ((MetasysVisitable)visitor).visit(this);
    }	
}
