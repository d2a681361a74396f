/*
 * Wraps a vector of AdditionalToolsMenuItem, with equality that compares the vectors element by
 * element.
 */
package com.rennovio.metasys.ui.component.preferences.data;

import com.rennovio.metasys.ui.component.tools.AdditionalToolsMenuItem;

import java.util.Vector;

public class ApplicationList
{
    private Vector<AdditionalToolsMenuItem> applications = new Vector<AdditionalToolsMenuItem>();

	public Vector<AdditionalToolsMenuItem> getApplications() {
		return applications;
	}

	public void setApplications(Vector<AdditionalToolsMenuItem> applications) {
		this.applications = applications;
	}
    
	
	  /**
	   * Returns true when both this list and obj are null, or when both are non-null and the
	   * vectors are equal. When only one is null it returns false. A non-null obj is cast without
	   * a type check.
	   */
	  @Override
      public boolean equals(final Object obj)
      {
		boolean matches = false;
		if( this.applications == null && obj == null)
			matches = true;
	
		else if(this.applications != null && obj != null)
		{
			 final ApplicationList other = (ApplicationList) obj;
			 if(this.applications.equals( other.getApplications() ))
				 matches = true;
		}
		return matches;   

      }

}
