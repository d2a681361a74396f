package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.component.viewer.ViewerDataModel;

/**
 * A viewer is a Container that can contain Views.
 */

public interface Viewer extends View
{
	/**
	 * For these methods no rule is given for range or null.
	 */
	public View[] getViews();
	
	public int getViewCount();
	
	public View getViewAt( int index);

	public ViewerDataModel getModel();
	
	public View getSelectedView();
	
	/**
	 * Both two-panel layouts skip locked display panels when they choose where the next view goes.
	 */
	public boolean isLocked();
	
	/**
	 * Sets the locked state of this viewer.
	 * @param b
	 */
	public void setLocked( boolean b);
	
	/**
	 * Indicates whether this Viewer supports Drag and Drop.
	 * 
	 * @return true if this Viewer supports Drag and Drop, false otherwise.
	 */
	public boolean supportsDragDrop();
}
