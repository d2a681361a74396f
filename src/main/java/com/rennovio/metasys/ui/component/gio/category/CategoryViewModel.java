package com.rennovio.metasys.ui.component.gio.category;

import com.rennovio.framework.ui.component.gov.GOVModel;

/**
 * Model interface used by the category view and its controller
 *
 */
interface CategoryViewModel extends GOVModel {
	  /**
	   * Row indexes are the same as the table model's rows; prepareForDelete returns false when
	   * the model cannot be released.
	   */
	  public CategoryAttribute getCategoryAttribute(int aRow);
	  public void refresh(); 
	  public boolean prepareForDelete();
	  public void prepareForHide();
	  public void prepareForShow();
}
