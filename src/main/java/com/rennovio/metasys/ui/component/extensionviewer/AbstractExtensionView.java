package com.rennovio.metasys.ui.component.extensionviewer;

import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.metasys.MetasysProperties;

import java.awt.Component;
import java.awt.Container;
import java.util.EventObject;

/**
 * <p>
 * Title: AbstractExtensionView.java
 * </p>
 * 
 * <p>
 * Description: This class encapsulates the bits and pieces required by all
 * MetaSys Extension View compliant view/viewer components. It is intended to
 * minimize code duplication by implementing the View interface and
 * DirectableComponent interface and extending the framework PrintableComponent
 * class.
 * </p>
 * 
 */
abstract public class AbstractExtensionView extends PrintableComponent
                                                    implements View, DirectableComponent
{
    /** The extension view id. */
    private ExtensionViewId extensionViewId = null;
    
    /** The dc helper. */
    private DirectableComponentHelper dcHelper = new DirectableComponentHelper();
    
    /** The title. */
    private String title = "Untitled AbstractExtensionView"; //$NON-NLS-1$
    
    /** The is edit mode. */
    private boolean isEditMode = false;
    
    /** The class id. */
    private int classId = 0;
    
    /** The item category. */
    protected int itemCategory = 5;
    
    /** The b view permitted. */
    protected boolean bViewPermitted = true;

//**************************************************************************************************
// Class constants
//**************************************************************************************************

	protected static final int FOCUS_VIEW_ID = 23;
	protected static final int CONFIG_VIEW_ID = 27;
	
    /**
     * Instantiates a new abstract extension view.
     *
     * @param viewer the viewer
     * @param viewId the view id
     * @param viewerEditable the viewer editable
     * @param parent the parent
     * @param category the category
     */
    protected AbstractExtensionView( String viewer, int viewId,
                                     boolean viewerEditable, String parent, int category)
    {
        // The id is built first because getReference, getViewId and getParentReference all read it
        // and would throw NullPointerException before this point.
        extensionViewId =
            new ExtensionViewId( viewId, viewer, "Totalization", parent, category); //$NON-NLS-1$
        setTitle(viewer);
        isEditMode = viewerEditable;
        // Category must be set before the permission lookup so the stored category matches the one
        // checked.
        setCategory(category);
        // Get view permission from the user authorization record
        bViewPermitted = MetasysProperties.userAuthorizationRecord.getPermissionForAction (category,
									   		                70008);
	}

    /**
     * Gets the extension view id.
     * 
     * @return the current selected instance for the view
     */
    protected ExtensionViewId getExtensionViewId()
    {
        return extensionViewId;
    }

    //**************************************************************************************************
    // Implementation of the View interface.
    //**************************************************************************************************

    /**
     * Overrides PrintableComponent.getParentReference method.
     *
     * @return the parent reference
     */

    protected String getParentReference()
    {
        // Printing uses the viewer's reference, not this view's own reference, as the parent.
        return extensionViewId.getViewerReference();
    }

    /**
     * Overrides PrintableComponent.getColumnNamesPrintedOnFirstPageOnly method.
     *
     * @return true, if successful
     */
    protected boolean getColumnNamesPrintedOnFirstPageOnly()
    {
        return true;
    }

    /**
     * Overrides PrintableComponent.getPrintPartialColumns method.
     *
     * @return true, if successful
     */
    protected boolean getPrintPartialColumns()
    {
        return true;
    }

    /**
     * Gives the view a chance to do something before it actually appears. This is typically where a
     * view would refresh data before becoming visible.
     */
    public void prepareForShow()
    {
        // Subclasses reload their data in parentActivated, so it runs before revalidate lays out
        // the refreshed contents.
        parentActivated();
        revalidate();
    }

    /**
     * Gives the view a chance to do something before it disappears. The default implementation
     * assumes that the previous refresh for the active View is done. This also will depend on the
     * caching strategy of each view. If the View is doing its own active caching then it might want
     * to do a refresh before the View becomes invisible.
     */
    public void prepareForHide()
    {
    }

    /**
     * Returns the class name of this component. Useful for debugging.
     *
     * @return the string
     */
    public String toString()
    {
        return getClass().toString();
    }

    /**
     * Default implementation always returns true. Override as needed.
     *
     * @return true, if successful
     */
    public boolean prepareForDelete()
    {
        return true;
    }

    //**************************************************************************************************
    // Implementation of the DirectableComponent interface.
    //**************************************************************************************************

    /**
     * A utility method for notifying interested listeners that a ComponentChangedEvent has
     * occured. The passed event object is assumed to be of a subtype of ComponentChangedEvent.
     *
     * @param evt the evt
     */
    public void fireComponentChangedEvent(EventObject evt)
    {
        // Throws NullPointerException once cleanUp has run, since dcHelper is then null; the same
        // holds for adding and removing listeners.
        dcHelper.fireComponentChangedEvent(evt);
    }

    /**
     * {@inheritDoc}
     *
     * @see DirectableComponent#removeComponentChangedListener(ComponentChangedListener)
     */
    public void removeComponentChangedListener(ComponentChangedListener listener)
    {
        dcHelper.removeComponentChangedListener(listener);
    }

    /**
     * {@inheritDoc}
     *
     * @see DirectableComponent#addComponentChangedListener(ComponentChangedListener)
     */
    public void addComponentChangedListener(
        ComponentChangedListener listener)
    {
        dcHelper.addComponentChangedListener(listener);
    }

    //**************************************************************************************************
    // Convenience methods.
    //**************************************************************************************************

    /**
     * Override this method so the select state can be removed form the view.
     * There are times when a view can exist even if there are no valid
     * selections for a view ( i.e. no selectable panels in a container view.
     */
    public abstract void unselect();

    /**
     * Implementation of Viewer interface method.
     */
    abstract public void parentActivated();

    /**
     * Implementation of Viewer interface method.
     */
    public void parentDeactivated()
    {
        // Deactivating the parent always clears the selection; subclasses overriding this should
        // keep that call.
        unselect();
    }

    /**
     * Implementation of the UpdateableComponent interface method.
     */
    abstract public void refresh();

    /**
     * Implementation of View interface method.
     *
     * @param title the title
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Implementation of View interface method.
     *
     * @param isEdit the is edit
     */
    public void setEditMode(boolean isEdit)
    {
        isEditMode = isEdit;
    }

    /**
     * Implementation of View interface method.
     *
     * @param viewEditable the view editable
     */
    abstract public void setViewEditable(boolean viewEditable);

    /**
     * Implementation of View interface method.
     *
     * @return the container
     */
    abstract public Container getContainer();

    /**
     * Implementation of View interface method.
     *
     * @return the reference
     */
    public String getReference()
    {
        return extensionViewId.getReference();
    }

    /**
     * Implementation of View interface method.
     *
     * @return the view id
     */
    public int getViewId()
    {
        return extensionViewId.getViewId();
    }

    /**
     * Implementation of View interface method.
     *
     * @return the title
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * Implementation of View interface method.
     *
     * @return true, if is in edit mode
     */
    public boolean isInEditMode()
    {
        return this.isEditMode;
    }

    /**
     * Implementation of View interface method.
     *
     * @return true, if is view editable
     */
    public boolean isViewEditable()
    {
        // Editability follows the edit mode, so setEditMode changes both answers at once.
        return this.isInEditMode();
    }

    /** METHODS FROM PrintableComponent DON'T FORGET TO OVERRIDE! so they can be used
     * @see com.rennovio.framework.ui.component.View#getPrintableComponent()
     */
    public Component getPrintableComponent()
    {
        // Returns null unless a subclass overrides it, so callers get nothing to print by default.
        return null;
    }

    /** 
     * Creates a SetSelectedItemEvent with this instance.
     * @return the selection event wrapping this view
     * @see com.rennovio.framework.ui.component.Selectable#getEvent()
     */
    public EventObject getEvent()
    {
        // Each call wraps this view in a new selectable event; no instance is cached.
        return new SetSelectedItemEvent(ObjectInstanceWrapper.newSelectable(this));
    }

    /** 
     * @param id the id of the requested data
     * @return always null
     * @see com.rennovio.framework.ui.component.Selectable#getSelectedData(java.lang.String)
     */
    public Object getSelectedData(String id)
    {
        return null;
    }

    /**
     * {@inheritDoc}
     *
     * @see DirectableComponent#getComponent()
     */
    public Component getComponent()
    {
        // Delegates to the abstract getContainer, so the result is whatever the subclass returns,
        // possibly null.
        return this.getContainer();
    }

    /**
     * Gets the class id.
     *
     * @return the class id
     */
    public int getClassId()
    {
        return classId;
    }

    /**
     * Sets the class id.
     *
     * @param classId the new class id
     */
    protected void setClassId(int classId)
    {
        this.classId = classId;
    }



    /**
     * Implementation of interface Visitable method.
     *
     * @param visitor the visitor
     */
    abstract public void accept(Visitable visitor);

    /**
     * Sets the category.
     *
     * @param category the new category
     */
    public void setCategory( int category)
    {
        itemCategory = category;
    }
    
    /**
     * Gets the category.
     *
     * @return the category
     */
    public int getCategory()
    {
        return itemCategory;
    }
    
    /**
     * Sets the view permitted.
     *
     * @param permitted the new view permitted
     */
    public void setViewPermitted( boolean permitted)
    {
        bViewPermitted = permitted;
    }
    
    /**
     * Gets the view permitted.
     *
     * @return the view permitted
     */
    public boolean getViewPermitted()
    {
        return bViewPermitted;
    }
    /**
     * Here so we do not need a cleanUpExtensionView to be in every implementing view.
     * 
     * (non-Javadoc)
     * @see com.rennovio.framework.ui.component.View#cleanUp()
     */
    public void cleanUp()
    {
        // The null check makes repeated cleanUp calls harmless; the helper is released only once.
        if (dcHelper !=  null)
        {
            dcHelper.cleanUp();
            dcHelper = null;
        }
        // Super cleanup runs last so listeners are detached before the printable component tears
        // down.
        super.cleanUp();
    }

}
