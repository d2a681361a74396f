/*
 * Keeps a list of tab names beside the inherited view list. Each addView call appends exactly one
 * name, and an empty one when none is given, so a view added through these methods and its name
 * share an index.
 */
package com.rennovio.framework.ui.component.tiv;

import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.viewer.DefaultViewerDataModel;

import java.util.ArrayList;

public class DefaultTIVViewerModel extends DefaultViewerDataModel implements TIVViewModel {

	protected ArrayList tabNames = new ArrayList();

	public DefaultTIVViewerModel() {
		super();
	}


	public String[] getTabNames(){
		String[] str = new String[tabNames.size()];
		tabNames.toArray(str);
		return str;
	}
	
	public String getTabNameAt(int index) {
		String tabName = (String) tabNames.get(index);
					
		return tabName;	
	}
	
	public void addView(String tabName, View view) {
		tabNames.add(tabName);
		viewList.add(view);
	}
	
	public void addView(View view) {
		super.addView(view);
		tabNames.add("");
	}

}
