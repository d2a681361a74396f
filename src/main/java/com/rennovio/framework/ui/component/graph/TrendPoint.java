/*
 * A single chart sample: a Date x value, a double y value, an optional label and a status. It is
 * Comparable so that series can be sorted.
 */
package com.rennovio.framework.ui.component.graph;

import java.util.Date;

public interface TrendPoint extends Comparable {
	
	
	public void setLocation(Date x, double y);
	
	public Date getX();
	
	public double getY();
	
	public String getPointLabel();
	
	public Integer getStatus();

	public void setPointLabel(String label);
	
	public void setStatus(Integer status);

	public long getXAsSeconds();

}
