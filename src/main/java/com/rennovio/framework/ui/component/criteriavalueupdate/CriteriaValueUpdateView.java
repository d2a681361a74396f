package com.rennovio.framework.ui.component.criteriavalueupdate;

import javax.swing.JComponent;

/**
 * <p>
 * Description
 * </p>
 * This is view Interface for Criteria Value Update
 */
public interface CriteriaValueUpdateView
{
	/**
	 * Replaces the value editor currently shown with the given component.
	 */
	public void setValueUpdateComponent(JComponent component);
}
