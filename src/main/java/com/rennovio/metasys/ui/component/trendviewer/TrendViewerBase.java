package com.rennovio.metasys.ui.component.trendviewer;

import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.framework.ui.component.viewer.ViewerDataModel;
import com.rennovio.framework.ui.util.FrameworkUIUtilities;

import java.awt.Component;
import java.awt.Container;
import java.util.EventObject;

/**
 * TrendViewerBase implements the base class for any number of different display types for a trend, for example
 * varying chart types, editable table, etc.
 */
public abstract class TrendViewerBase extends PrintableComponent implements DirectableComponent, Viewer
{
	/**
	 * DirectableComponentHelper is used to register ComponentChangedListeners as well as fire out the ComponentChangedEvents
	 */
	private DirectableComponentHelper	dcHelper				= new DirectableComponentHelper();
	
	/**
	 * The reference of the trended object, set by sub-classes via setReference.
	 */
	private String						reference 				= null;
	/**
	 * -1 means no class id has been set yet.
	 */
	private int							classId					= -1;
	
	private boolean						editable 				= true;
	
	/**
	 * Default is "edit" mode
	 */
	private boolean						editMode				= true;
	
	/**
	 * Title for Tab
	 */
	private String						title					= null;
	
	/**
	 * Category of this viewer
	 */
	private int							category				= 5;
	
	/**
	 * Does the user have permissions to view?
	 */
	private boolean						viewPermitted			= true;

	
	/**
	 * @param listener
	 * @see TrendViewerBase#addComponentChangedListener
	 */
	public void addComponentChangedListener(ComponentChangedListener listener)
	{
		// After prepareForDelete or cleanUp, dcHelper is null, so this and the other dcHelper
		// calls throw a NullPointerException.
		this.dcHelper.addComponentChangedListener(listener);
	}

	
	/**
	 * @param eo
	 * @see TrendViewerBase#fireComponentChangedEvent
	 */
	public void fireComponentChangedEvent(EventObject eo)
	{
		this.dcHelper.fireComponentChangedEvent(eo);
	}
	

	/**
	 * @see TrendViewerBase#removeComponentChangedListener
	 */
	public void removeComponentChangedListener(ComponentChangedListener listener)
	{
		this.dcHelper.removeComponentChangedListener(listener);
	}
	
	/**
	 * @return The printableComponent, this viewer itself
	 */
	public Component getPrintableComponent()
	{
		return this;
	}
	

	/**
	 * @see Selectable#getEvent
	 */
	public EventObject getEvent()
	{
		// Each call builds a new event that wraps this viewer as the selected item.
		return new SetSelectedItemEvent(ObjectInstanceWrapper.newSelectable(this));
	}
	
	
	/**
	 * @see Selectable#getSelectedData
	 */
	public abstract Object getSelectedData(String property);
	
	
	/**
	 * Return Component itself... see getContainer()
	 * @return Component The main container
	 */
	public Component getComponent()
	{
		// Returns the viewer itself, because getContainer returns this.
		return getContainer();
	}
	

	/**
	 * Does nothing.
	 * @see Visitable#accept
	 */
	public void accept(Visitable v)
	{
		;
	}
	

	/**
	 * Method setReference.
	 * @param reference
	 */
	protected void setReference(String reference)
	{
		this.reference = reference;
	}

	
	/**
	 * @return String
	 */
	public String getReference()
	{
		return this.reference;
	}


	/**
	 * Method setClassId.
	 * @param classId
	 */
	protected void setClassId(int classId)
	{
		this.classId = classId;
	}

	
	/**
	 * @return int
	 */
	public int getClassId()
	{
		return this.classId;
	}


	/**
	 * Implemented by sub-classes
	 * @see TrendViewerBase#prepareForShow
	 */
	public abstract void prepareForShow();
	
	
	/**
	 * Implemented by sub-classes
	 * @see TrendViewerBase#prepareForHide
	 */
	public abstract void prepareForHide();

	
	/**
	 * If the DirectableComponentHelper is non-null, 
	 * clean up the helper and set its pointer to null.
	 * @see TrendViewerBase#prepareForDelete
	 */
	public boolean prepareForDelete()
	{		
		// The helper is released only once; a second call, or cleanUp after this, skips it because
		// the field is null.
		if (this.dcHelper != null)
		{
			this.dcHelper.cleanUp();
			this.dcHelper = null;
			
		}
		// Always reports that the viewer is ready to be deleted.
		return true;
	}
	

	/**
	 * Activate the current sub-view
	 */
	public void parentActivated()
	{
		// Each call fetches the current sub view again; there may be none, so null is checked
		// first.
		TrendSubView currentView = getCurrentSubView();
		if (currentView != null)
		{
			currentView.activate();
		}
	}

	
	/**
	 * Deactivates the current sub-view
	 */
	public void unselect()
	{
		// Unselecting the viewer is the same as deactivating its parent, which makes the current
		// sub view drop its selection.
		parentDeactivated();
	}
	
	
	/**
	 * Deactivate the current sub-view
	 */
	public void parentDeactivated()
	{
		TrendSubView currentView = getCurrentSubView();
		if (currentView != null)
		{
			currentView.deactivate();
		}
	}

	
	/**
	 * Method setViewEditable.
	 * @param editable
	 * @see Viewer#setViewEditable
	 */
	public void setViewEditable(boolean editable)
	{
		this.editable = editable;
	}

	
	/**
	 * Method setEditMode.
	 * Set editMode to true if we are in private edit mode to indicate we should make changes to persistent storage
	 * Set editMode to false if we are in public view mode to indicate we should NOT make changes to any type of persistent storage
	 * 
	 * @param editable
	 */
	public void setEditMode(boolean editable)
	{
		this.editMode = editable;
	}


	/**
	 * @return Boolean
	 * @see Viewer#isViewEditable
	 */
	public boolean isViewEditable()
	{
		return this.editable;
	}

	
	/**
	 * @return Boolean
	 */
	public boolean isInEditMode()
	{
		return this.editMode;
	}

	
	/**
	 * @see Viewable#getContainer
	 */
	public Container getContainer()
	{
		return this;
	}
	

	/**
	 * @see Viewable#getTitle
	 */
	public String getTitle()
	{
		return this.title;
	}


	/**
	 * @see Viewable#setTitle
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}

	
	/**
	 * @see Viewable#refresh
	 */
	public abstract void refresh();
	
	
	/**
	 * Method setCategory.
	 * @param category
	 */
	public void setCategory(int category)
	{
		this.category = category;
	}

	
	/**
	 * Method getCategory.
	 * @return int
	 */
	public int getCategory()
	{
		return this.category;
	}

	
	/**
	 * Set viewPermitted.
	 * @param boolean viewPermitted
	 */
	public void setViewPermitted(boolean viewPermitted)
	{
		this.viewPermitted = viewPermitted;
	}

	
	/**
	 * @return boolean viewPermitted - information provided by Viewer interface
	 */
	public boolean getViewPermitted()
	{
		return this.viewPermitted;
	}

	
	/**
	 * Register this viewer as drop listener at the parent display panel
	 */
	public void setNavNodeDropListener()
	{
		// The parent panel is looked up twice; the check avoids a call when this viewer is not
		// inside a display panel.
		if (FrameworkUIUtilities.getParentDisplayPanel((View) this) != null)
		{
			FrameworkUIUtilities.getParentDisplayPanel((View) this).updateDropListener(this);
		}
	}
	
	
	/**
	 * Remove the NavNodeDropListener
	 */
	public void removeNavNodeDropListener()
	{
		if (FrameworkUIUtilities.getParentDisplayPanel((View) this) != null)
		{
			FrameworkUIUtilities.getParentDisplayPanel((View) this).removeDropListener(this);
		}
	}
	
	
	/**
	 * This method is used to clean up any resources for this class.
	 */
	public void cleanUp()
	{
		if(dcHelper != null)
		{
			dcHelper.cleanUp();
			dcHelper = null;
		}
		
		// The helper is released here before the superclass cleanUp runs.
		super.cleanUp();
	}
	
	
	/**
	 * @see Viewer#getViews
	 */
	public View[] getViews()
	{
		// This viewer reports no child views and names itself as the selected view.
		return new View[0];
	}


	/**
	 * @see Viewer#getViewCount()
	 */
	public int getViewCount()
	{
		return 0;
	}

	
	/**
	 * @see Viewer#getViewAt
	 */
	public View getViewAt(int index)
	{
		return null;
	}

	
	/**
	 * @see Viewer#getSelectedView
	 */
	public View getSelectedView()
	{
		return this;
	}


	/**
	 * @see Viewer#supportsDragDrop()
	 */
	public boolean supportsDragDrop()
	{
		return true;
	}


	/**
	 * Viewers can be locked from changing views
	 * @see com.rennovio.framework.ui.component.Viewer#isLocked()
	 */
	public boolean isLocked()
	{
		// Locking is not supported: this always reports unlocked and setLocked does nothing.
		return false;
	}

	
	/**
	 * Lock this viewer to not change views
	 * @see com.rennovio.framework.ui.component.Viewer#setLocked(boolean)
	 */
	public void setLocked(boolean locked)
	{
		// do nothing
	}

	
	/**
	 * This method is implemented by each TrendViewer final implementation
	 * @return A TrendSubView
	 */
	protected abstract TrendSubView getCurrentSubView();

	
	/**
	 * @see Viewer#getModel()
	 */
	public ViewerDataModel getModel()
	{
		return null;
	}
}
