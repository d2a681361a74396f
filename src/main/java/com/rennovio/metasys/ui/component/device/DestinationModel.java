/*
 * One entry in the destinations list, with a label, a modified flag, an integer destination value,
 * and a handler for modified property rows.
 */
package com.rennovio.metasys.ui.component.device;

import com.rennovio.domain.getview.SubGroup;

import java.util.Vector;

public interface DestinationModel 
{

	public String getLabel();
	public void setLabel(String label);
	public boolean isModified();
	
	//value helper methods
	public void setDestination(int value);
	public int getDestination();
	public void handleSetViewSubGroup(SubGroup subgroup, Vector<Vector<Object>> modifiedPropertyDataVector);
}
