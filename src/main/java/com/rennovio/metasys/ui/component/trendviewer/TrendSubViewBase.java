package com.rennovio.metasys.ui.component.trendviewer;

import com.rennovio.framework.ui.IDisposable;

import javax.swing.JPanel;

/**
 * TrendSubViewBase is the base class for Trend Subviews.
 */
public abstract class TrendSubViewBase extends JPanel implements TrendSubView, IDisposable
{

	/**
	 * edit mode variable to determine if in design or view mode
	 */
	protected boolean			editMode		= true;
	
	/**
	 * editable variable to determine if view is editable
	 */
	protected boolean			editable		= true;
	
	/**
	 * View Change Panel that controls display
	 */
	protected JPanel			viewChangePanel	= null;
	
	
	/**
	 * Owned by this sub view: cleanUp calls prepareForDelete on it and drops the reference.
	 */
	protected TrendItemsModel theItemsModel = null;

	
	/**
	 * @see TrendSubView#isFieldsValid()
	 */
	public boolean isFieldsValid()
	{
		// Every view counts as valid unless a subclass overrides this.
		return true;
	}

	
	/**
	 * @see TrendSubView#showInvalidMsg()
	 */
	public void showInvalidMsg()
	{
		// Subclasses that can return false from isFieldsValid must override this, or showing the
		// message throws.
		throw new UnsupportedOperationException();
	}

	
	/**
	 * Called when the sub view should unselect or disable selections
	 */
	public void unselect()
	{
		// default does nothing
	}

	
	/**
	 * TrendViewerBase will call this when the parent is activated
	 */
	public void activate()
	{
		// do nothing
	}

	
	/**
	 * TrendViewerBase will call this when the parent is deactivated
	 */
	public void deactivate()
	{
		// Deactivating a sub view always drops its selection through unselect.
		unselect();
	}		
	
	
	/**
	 * This is similar to TrendViewerBase prepareForDelete
	 * @return <CODE>true</CODE>
	 */
	public abstract boolean prepareForDelete();	 

	
	/**
	 * Prepare for hiding the View.
	 */
	public void prepareForHide()
	{
		// do nothing by default - implement in subclasses if needed
	}


	/**
	 * Prepare for showing the View in the display here.
	 * @see TrendSubView#prepareForShow
	 */
	public void prepareForShow()
	{
		// do nothing by default - implement in subclasses if needed
	}


	/**
	 * Makes this sub view the current one.
	 */
	public abstract void setThisSubViewCurrent();
	
	
	/**
	 * Method setEditMode.
	 * @param editable
	 * @see TrendSubView#setEditMode
	 */
	public void setEditMode(boolean editable)
	{
		editMode = editable;
	}

	
	/**
	 * Method setEditable.
	 * @param editable
	 * @see TrendSubView#setEditable
	 */
	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}
	
	
	/**
	 * @param viewPan1
	 */
	protected void setViewChangePanel(JPanel viewPan1)
	{
		this.viewChangePanel = viewPan1;
	}

	
	/**
	 * @param theItems the set of items for this subview
	 */
	public void setItemsModel(TrendItemsModel theItems)
	{
		this.theItemsModel = theItems;
	}
	
	
	/**
	 * @return the current set of items for this subview
	 */
	public TrendItemsModel getItemsModel()
	{
		return this.theItemsModel;
	}

	
	/**
	 * @return the current selected items for this subview
	 */
	public TrendItem[] getSelectedTrendItems()
	{
		// With no override, the selection is always reported as null.
		return null;
	}


	/**
	 * @param curItems the items to select in this subview
	 */
	public void setSelectedTrendItems(TrendItem[] curItems)
	{
		// Subclasses that accept a selection must override this, or the call throws.
		throw new UnsupportedOperationException();
	}

	
	/**
	 * This method should place any cleanup implementation inside.
	 */
	public void cleanUp()
	{
		if (this.viewChangePanel != null)
		{
			// The panel's children are removed before the reference is dropped, to release them
			// even if something else still holds the panel.
			this.viewChangePanel.removeAll();
			this.viewChangePanel = null;
		}			
		if (this.theItemsModel != null)
		{
			this.theItemsModel.prepareForDelete();
			this.theItemsModel = null;
		}
		// Children are removed last, after the owned panel and items model have been released.
		this.removeAll();
	}
	
}
