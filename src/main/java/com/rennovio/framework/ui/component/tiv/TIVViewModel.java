/*
 * Adds lookup of tab names, all at once or by index, to the viewer data model.
 */
package com.rennovio.framework.ui.component.tiv;

import com.rennovio.framework.ui.component.viewer.ViewerDataModel;

public interface TIVViewModel extends ViewerDataModel {

	public String[] getTabNames();
	
	public String getTabNameAt(int index);

}
