/*
 * Places the toolbar above a vertical split pane with the chart view on top and the legend below,
 * and rebuilds the chart view when certain model events arrive. A rebuild is posted to the Swing
 * event thread. It creates a new TLMChartView, disposes the old one, and then applies legend
 * visibility and the divider position. The stored collapse preference only matters for the very
 * first build; later builds keep the user's divider position as a proportion.
 */
package com.rennovio.metasys.ui.component.tlm.chart;

import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.tlm.common.AbstractTLMPanel;
import com.rennovio.metasys.ui.component.tlm.data.DefaultTLMModel;
import com.rennovio.metasys.ui.component.tlm.data.EventData.EventName;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;
import com.rennovio.metasys.ui.component.tlm.data.TLMModelEvent;
import com.rennovio.metasys.ui.component.tlm.legend.TLMLegendPanel;

import java.awt.BorderLayout;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class TLMChartPanel extends AbstractTLMPanel {

	private TLMChartView chartView;
	private JSplitPane splitPane;
	/**
	 * Read from preferences in initialize and used by restoreSplitPane; stays false if reading
	 * fails.
	 */
	public boolean initiallyCollapsed;

	public TLMChartPanel(TLMModel tlmModel) {
		super(tlmModel);
		initialize();
	}
	private void createView() {
		// True only on the first build, which decides whether the first-time layout or the saved
		// proportion is applied.
		boolean firstInit = chartView == null;
		TLMChartView newChartView=new TLMChartView(tlmModel);
		if (chartView != null) {
			chartView.dispose();
		}
		newChartView.initChart();
		chartView = newChartView;
		if(!((DefaultTLMModel)tlmModel).isLegendVisible()){
			splitPane.setBottomComponent(null);
			splitPane.setDividerSize(0);
		}else{
			// Converts the divider's pixel position to a proportion of the usable height: a
			// divider at 300 in a 400-pixel pane with a 10-pixel divider gives 300/390, about
			// 0.77. A location of 0 (pane not yet laid out) uses 0.75.
			double dividerLocation = splitPane.getDividerLocation() == 0?0.75:1.0*splitPane.getDividerLocation()/(splitPane.getHeight() -splitPane.getDividerSize());
			restoreSplitPane(dividerLocation,firstInit);
		}
		splitPane.setTopComponent(chartView);
	}

	private void initialize() {
		splitPane=new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		setLayout(new BorderLayout());
		add(new TLMChartButtonPanel(tlmModel), BorderLayout.NORTH);
		add(splitPane, BorderLayout.CENTER);
		splitPane.setBottomComponent(new TLMLegendPanel(tlmModel));
		try {
			initiallyCollapsed = UserPreferenceManager.getInstance().getCollapseChartLegend();
		
		} catch (Exception e) {
			// ignore
		}
	}
	
	/**
	 * On the first build, a collapsed legend pushes the divider to the far bottom; otherwise the
	 * resize weight gives the chart all extra space when there are no items, or 80% of it when
	 * there are. Later builds restore the saved proportion.
	 */
	private void restoreSplitPane(double dividerLocation,boolean firstInit) {
		if(firstInit){	
			if(initiallyCollapsed){	
				splitPane.setDividerLocation(Integer.MAX_VALUE); // collapse the item list description box on very first request 
			}else{
				if(tlmModel.getTLMData().getTLMItems().isEmpty()){					
					splitPane.setResizeWeight(1.0);
				}else{
					splitPane.setResizeWeight(0.8);
				}
			}
		}else{
			splitPane.setDividerLocation(dividerLocation);
		}
	}

	@Override
	public void tlmModelChanged(TLMModelEvent event) {
		// Events that arrive while there are no items never trigger a rebuild.
		if (!tlmModel.getTLMData().getTLMItems().isEmpty()) {
			EventName eventName=event.getEventData().getEventName();
			if (eventName==EventName.REPLY_RECIEVED||
					eventName==EventName.GRAPH_TYPE||
					eventName==EventName.CHART_BACKGROUND_COLOR||
					eventName==EventName.Y_SCALE||
					eventName==EventName.X_SCALE||
					eventName==EventName.STACKED_YAXIS||
					eventName==EventName.SELECT_TLMITEM||
					eventName==EventName.CHART_ZOOM_RESTORE||
					eventName==EventName.GRID_LINE ) {
				// Deferred so the rebuild runs on the event dispatch thread after the current
				// event completes; an exception there is swallowed, and the toolbar and legend are
				// left in place.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						try {
							createView();
						} catch (Exception e) {
						}
					}
				});
			}
		}

	}

}
