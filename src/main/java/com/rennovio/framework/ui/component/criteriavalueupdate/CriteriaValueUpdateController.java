package com.rennovio.framework.ui.component.criteriavalueupdate;

import com.rennovio.framework.ui.component.filterview.DataFilterModel;

import javax.swing.JComponent;

/**
 * <p>Description</p>
 * This is controller Class for Criteria Value Update UI
 */
public class CriteriaValueUpdateController 
{
	CriteriaValueUpdateViewImpl valueUpdateView = null;
	/**
	 * @param model
	 * @param viewerId
	 * @param viewerController
	 */
	public CriteriaValueUpdateController(DataFilterModel model,int viewerId,Object viewerController) 
	{
		// The view is created once here and reused by getValueUpdateView.
		valueUpdateView = new CriteriaValueUpdateViewImpl(model,viewerId,viewerController);
	}
	
	public JComponent showCriteriaValueUpdateDialog(int index)
	{

		// Always returns null; the dialog is shown through the view.
		return null;
	}
	
	public CriteriaValueUpdateView getValueUpdateView()
	{
		return valueUpdateView;
	}
}
