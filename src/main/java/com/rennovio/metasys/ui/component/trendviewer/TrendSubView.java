package com.rennovio.metasys.ui.component.trendviewer;

/**
 * TrendSubView is the interface implemented by Trend subviews.
 */
public interface TrendSubView
{

	/**
	 * Clears or disables any selection in this sub view.
	 */
	public void unselect();
	
	// called by TrendViewerBase when the parent is activated
	public void activate();
	
	// called by TrendViewerBase when the parent is deactivated
	public void deactivate();
	
	/**
	 * Makes this sub view the one the viewer treats as current.
	 */
	public void setThisSubViewCurrent();
	
	
	/**
	 * Called to check if fields in a view contain valid values.
	 * @return <CODE>true</CODE> if all fields contain valid values.
	 * @see TrendSubViewBase#isFieldsValid
	 */
	public boolean isFieldsValid();
	
	/**
	 * Called to display a message to the user when TrendSubView.isFieldsValid() returns a <CODE>false</CODE>.
	 * This is optional to implement.  If this method is not implemented, an exception will be thrown.
	 * @see TrendSubViewBase#showInvalidMsg
	 */
	public void showInvalidMsg();
	
	/**
	 * Called to set the edit state of View. <CODE>true</CODE> means in edit mode, <CODE>false</CODE> in non-edit mode.
	 */
	public void setEditMode(boolean editable);
	
	/**
	 * Called to set the editable state. <CODE>true</CODE> means the View is editable, <CODE>false</CODE> not editable.
	 */
	public void setEditable(boolean editable);	
	
	
	/**
	 * Gives this sub view the items it shows; the base class keeps the reference and releases it
	 * in cleanUp.
	 */
	public void setItemsModel(TrendItemsModel theItemsModel);
	
	
	public TrendItemsModel getItemsModel();

	
	/**
	 * The base class returns null, so callers must allow for no selection.
	 */
	public TrendItem[] getSelectedTrendItems();
	
	
	public void setSelectedTrendItems(TrendItem[] trendItems);
	
	
	/**
	 * @return <CODE>true</CODE> if the sub view is ready to be deleted
	 */
	public boolean prepareForDelete();
	

	/**
	 * Prepare to hide this View
	 * @see TrendSubViewBase#prepareForHide
	 */
	public void prepareForHide();

	
	/**
	 * PrepareForShow
	 * @see TrendSubViewBase#prepareForShow
	 */
	public void prepareForShow();

}
