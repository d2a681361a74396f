package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.IDisposable;

import java.awt.Container;

/**
 * A View is a UI component that can be displayed within a Viewer.
 */

public interface View extends Selectable, IDisposable {

	/**
	 * @return MSJN of view or empty string if it doesn't have one.
	 */
	public String getReference();
	
	/**
	 * No contract is given for the value returned here.
	 */
	public int getClassId();
		
	/**
	 * This method will be called for this View instance immediately before
	 * it is displayed.  All auxiliary activity, such as data retrieval
	 * and registration to receive update events should be performed when
	 * this method is called.  When it is hidden or after it is no longer
	 * needed removal of those auxiliary activities can be done.
	 */
	public void prepareForShow();
	
	/**
	 * This method will be called for this View instance 
	 * when it is going to be hidden. 
	 * The reverse of the auxiliary activities
	 * started in prepareForShow may be implemented here.
	 */
	public void prepareForHide();
	
	/**
	 * This method is called when the parent viewer containing this view has
	 * been activated.
	 */
	public void parentActivated();
	
	/**
	 * This method is called when the parent viewer containing this view has
	 * been deactivated.
	 */
	public void parentDeactivated();
	
	/**
	 * Set the view mode of operation.	 
	 * <br> true - set view to edit mode
	 * <br> false - set view to accept mode	 
	 */
	public void setViewEditable(boolean state);
	
	/**
     * This should make the view activate editing functionality.
     * The state of the view is unchanged if these methods are called
     * when viewEditable is false.
     * @param state - provided to allow view to alter behaviour consistent with
     * the editing state.
     */
    public void setEditMode(boolean state);
    
	/**
	 * Determines if this view (if allowed in the structure)
	 * is currently allowed to be edited.
	 * This is dependent on whether the viewer
	 * wants to permit editing.	 
	 */
	public boolean isViewEditable();
	
	/**
	 * Returns the edit state of this view. This should only be true
	 * if and only if EditMode is on.
	 */
	public boolean isInEditMode();
	
	/**
	 * Determine whether or not a view can be deleted.  Issue warning if the
	 * View cannot be deleted.
	 * 
	 * @return true if this view may be deleted, false otherwise.
	 */
	public boolean prepareForDelete();
	
	/**
	 * Provides a container that holds this view 
	 * which the caller can then add other objects to.
	 * @return Container that contains the implementing view.
	 */
	public Container getContainer();

	/**
	* This method will be called to determine the title of the view.
	*/
	public String getTitle();

	/**
	* This method will be called to set the title of the view.
	*/
	public void setTitle( String title);

	/**
	 * Refreshes the view.
	 */
	public void refresh();
	
    /**
     * Sets the category ID to which this view belongs.
     * @param category category ID of this view
     * 
     */
    public void setCategory(int category);
    
    /**
     * Gets the category ID to which this view belongs.
     * @return category ID of this view. Not all views belong 
     * to a category. To handle this scenario this method returns a -1 
     * 
     */
   public int getCategory(); 
	
	/**
	 * No contract is given for how this flag is used.
	 */
	public void setViewPermitted(boolean viewPermitted);
	
	public boolean getViewPermitted();
}
