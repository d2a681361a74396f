/*
 * Wraps a Vector of StartupView entries and compares two wrappers by that Vector's contents.
 */
package com.rennovio.metasys.ui.component.preferences.data;

import com.rennovio.metasys.ui.component.preferences.StartupView;

import java.util.Vector;

public class StartupViewList {
	private Vector<StartupView> list;

	/**
	 * Leaves list null, so getList returns null until setList is called.
	 */
	public StartupViewList() {

	}

	/**
	 * With filler true, builds a list of four StartupView(true) entries; with false, list stays
	 * null as in the no-argument constructor.
	 */
	public StartupViewList(boolean filler) {

		if (filler) {
			int numStartupViews = 4;

			list = new Vector<StartupView>(numStartupViews);
			for (int i = 0; i < numStartupViews; i++) {
				StartupView s = new StartupView(true);
				list.add(s);
			}
		}

	}

	public Vector<StartupView> getList() {
		return list;
	}

	public void setList(Vector<StartupView> list) {
		this.list = list;
	}
	
	

	@Override
	public boolean equals(Object object)
	{

		boolean rc = false;
		StartupViewList other = (StartupViewList) object;

		// A null list matches only another null list; otherwise Vector.equals compares element by
		// element in order.
		if (list == null)
		{
			if (other.getList() == null)
				rc = true;
		} else
		{
			if (list.equals(other.getList())) rc = true;


		}

		return rc;
	}
	
	
}
