/*
 * Presents a resource file extension through an inner generic object view built on the first
 * getContainer call. The definition uses the shorter constructor, with no class id or "Hardware"
 * argument. Right after creation, the edit button is disabled when the user's authorization record
 * denies action 70004 for this view's category. disableEditing and setViewEditable(false) also
 * disable that button. Like the other forwarding calls, these have no effect before the inner view
 * exists.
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

public class ResourceFileView extends AbstractExtensionView {
    /**
     * Null until getContainer creates it; each method checks it before delegating.
     */
    private GenericObjectView genericObjectView = null;

    private boolean editMode;

    public ResourceFileView(String reference, int id, boolean isTransientView, String title, int viewCategory) {
        super(reference, id, isTransientView, title, viewCategory);
        editMode = isTransientView;
    }

    /**
     * Does nothing if getContainer has not yet created the inner view.
     */
    public void disableEditing() {
        if (genericObjectView != null) {
            genericObjectView.disableEditButton();
        }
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
            // Turning editing off also disables the edit button. Turning it back on does not
            // re-enable the button, so the button stays disabled.
            if (!editable) {
                genericObjectView.disableEditButton();
            }
        }
    }

    /**
     * Builds, refreshes and permission-checks the inner view once, then returns the cached
     * instance on later calls.
     */
    public Container getContainer() {
        if (genericObjectView == null) {
            DefaultViewDefinition viewDef;
            if (MetasysProperties.serviceModeIsConfig()) {
                // Config service mode passes 27, any other mode 23. Unlike the other views, no
                // class id or category string is passed to this constructor.
                viewDef = new DefaultViewDefinition(getReference(), getParentReference(), isInEditMode(), "", 27);
            } else {
                viewDef = new DefaultViewDefinition(getReference(), getParentReference(), isInEditMode(), "", 23);
            }

            // The category set here is also the one used by the permission check below.
            viewDef.setCategoryId(getCategory());
            genericObjectView = (GenericObjectView) MetasysComponentFactory.instance().createGenericObjectView(viewDef);
            genericObjectView.refresh();

            // The permission is checked only once, when the inner view is created; later
            // getContainer calls skip this check.
            if (MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(), 70004) == false)
                genericObjectView.disableEditButton();
        }
        return genericObjectView;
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
     * With no inner view, deletion is allowed and true is returned.
     */
    public boolean prepareForDelete() {
        if (genericObjectView != null) {
            return genericObjectView.prepareForDelete();
        }
        return true;
    }

    /**
     * Returns false while the inner view has not been created.
     */
    public boolean isViewEditable() {
        return (genericObjectView != null ? genericObjectView.isViewEditable() : false);
    }

    /**
     * Also returns null before creation, since null fails the instanceof test.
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
