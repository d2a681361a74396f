/*
 * The contract for a trend chart: callers add DataSeries and error info, set a title and display
 * options, call processData, and place the JComponent from getUIComponent in the UI.
 */
package com.rennovio.framework.ui.component.graph;

import javax.swing.JComponent;

public interface TrendGraph {
	
	public abstract void addDataSeries(DataSeries dataSeries);
	
	public abstract void addErrorDataSeriesInfo(String requestData);

	public abstract String getTitle();
	
	public abstract void setTitle(String title);
	
	public abstract JComponent getUIComponent();
	
	public abstract void eraseData();
	
	public abstract void eraseErrorData();
	
	public abstract void setDisplayOptions(GraphingOptions options);

	public void processData();

}
