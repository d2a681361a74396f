/*
 * Holds the chart display settings (background, graph type, grid lines, stacked axis, zoom) and
 * builds one series per TLMItem from the sample data of the shared TLMModel. Most setters record
 * the old and new value in an EventData before assigning, then fire it through the TLMModel so
 * that listeners can rebuild the chart. setGridLineColor and clearZoom change state without firing
 * an event. populateModel must run its four steps in order: create the series, fill the points,
 * assign markers, drop the series that cannot be graphed.
 */
package com.rennovio.metasys.ui.component.tlm.chart;

import com.rennovio.metasys.MetasysPreferencesProperties;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.tlm.data.EventData;
import com.rennovio.metasys.ui.component.tlm.data.EventData.EventName;
import com.rennovio.metasys.ui.component.tlm.data.TLMItem;
import com.rennovio.metasys.ui.component.tlm.data.TLMItemMarker;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;
import com.rennovio.metasys.ui.component.tlm.data.TLMSample;
import com.rennovio.metasys.ui.component.tlm.data.TLMSampleValue;
import com.rennovio.metasys.ui.component.trendviewer.legend.MarkerUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lt.monarch.chart.engine.Marker;
import lt.monarch.chart.marker.DotMarker;

public class TLMChartModel {

	private Color chartBackGroundColor;
	private List<TLMChartSeriesModel> chartDataModels;
	private GraphType graphType;
	private GridLine gridLine;
	private Color gridLineColor;
	private boolean stackedYAxis;
	private TLMModel tlmModel;
	private boolean zoomEnabled;

	/**
	 * Defaults are assigned before initChartModel, so if reading preferences fails partway
	 * through, the fields it has not reached keep these values; zoomEnabled starts false.
	 */
	public TLMChartModel(TLMModel tlmModel) {
		chartBackGroundColor=Color.LIGHT_GRAY;
		graphType=GraphType.POINTS_LINE;
		gridLine = GridLine.NONE;
		gridLineColor =Color.WHITE;
		stackedYAxis=false;
		this.tlmModel=tlmModel;
		initChartModel();
	}
	/**
	 * Event samples are skipped, and values whose item has no series are ignored. A failure adds a
	 * point with a null value, which keeps the sample for its tooltip, and leaves the graphable
	 * flag unchanged. The last non-failure value decides whether the item is graphable: for an
	 * item whose values are 3.0 then a non-numeric text, the flag ends up false and cleanModel
	 * removes its series.
	 */
	private void addPoints() {
		for (TLMSample sample : tlmModel.getTLMData().getSamples().values()) {
			Date date=new Date(sample.getSampleTime());
			if (sample.isEvent()) {
				continue;
			}
			for (TLMSampleValue sampleValue : sample.getValueList()) {
				TLMChartSeriesModel chartDataModel=getModel(sampleValue.getReference());
				if (chartDataModel!=null) {
					if (sampleValue.isFailure()) {
						chartDataModel.addPoint(date, null, sampleValue);
					}
					else if (sampleValue.isNumber()) {
						Double doubleValue=null;
						// Infinite and NaN readings are stored as null, just like failures, rather
						// than as numbers.
						if (!(Double.isInfinite(sampleValue.doubleValue()) || Double.isNaN(sampleValue.doubleValue())))	{								
							doubleValue=sampleValue.doubleValue();
						}
						chartDataModel.addPoint(date, doubleValue, sampleValue);
						sampleValue.getReference().setGraphable(true);
					}
					else	{
						sampleValue.getReference().setGraphable(false);
					}
				}
			}
		}				
	}
	/**
	 * Iterates over a copy because removing from chartDataModels while a for-each walks it would
	 * throw ConcurrentModificationException.
	 */
	private void cleanModel(){
		List<TLMChartSeriesModel> chartModeDataCopy=new ArrayList<TLMChartSeriesModel>(chartDataModels);
		for (TLMChartSeriesModel tlmChartSeriesModel : chartModeDataCopy) {
			if (!tlmChartSeriesModel.getTLMItem().isGraphable()) {
				chartDataModels.remove(tlmChartSeriesModel);
			}
		}
	}
	public void clearZoom(){
		zoomEnabled=false;
	}
	/**
	 * Replaces the list on each call, so every earlier series and its points are discarded; the
	 * getModel check stops an item that equals one already added from getting a second series.
	 */
	private void createModels() {
		chartDataModels=new ArrayList<TLMChartSeriesModel>();
		for (TLMItem tlmItem : tlmModel.getTLMData().getTLMItems()) {
			if (getModel(tlmItem)==null) {
				getChartDataModels().add(new TLMChartSeriesModel(tlmItem));
			}
		}
	}
	public Color getChartBackGroundColor() {
		return chartBackGroundColor;
	}
	public List<TLMChartSeriesModel> getChartDataModels() {
		return chartDataModels;
	}
	public GraphType getGraphType() {
		return graphType;
	}


	public GridLine getGridLine() {
		return gridLine;
	}
	public Color getGridLineColor() {
		return gridLineColor;
	}

	/**
	 * Linear search by TLMItem.equals that returns null when no series matches; the list is only
	 * set once createModels has run.
	 */
	private TLMChartSeriesModel getModel(TLMItem tlmItem) {
		for (TLMChartSeriesModel chartSeriesModel : getChartDataModels()) {
			if (chartSeriesModel.getTLMItem().equals(tlmItem)) {
				return chartSeriesModel;
			}
		}
		return null;
	}

	/**
	 * Any exception leaves the remaining fields at their constructor defaults; an unknown stored
	 * line style maps to GridLine.NONE.
	 */
	private void initChartModel() {
		try {
			chartBackGroundColor = UserPreferenceManager.getInstance()
					.getChartBackgroundAsColor();
			gridLine = GridLine.getGridLine(UserPreferenceManager.getInstance()
					.getLineStyle());
			gridLineColor = UserPreferenceManager.getInstance().getChartGridAsColor();
			stackedYAxis= MetasysPreferencesProperties.getInstance().isStackedAxis();
		} catch (Exception e) {
		}
	}
	/**
	 * For example, with stacked axes on but only one legend item selected, this returns false.
	 */
	public boolean isStackable() {
		return (isStackedYAxis() && 
				tlmModel.getTLMData().getSelectedLegendItemCount() > 1); 
	}

	public boolean isStackedYAxis() {
		return stackedYAxis;
	}
	public boolean isZoomEnabled() {
		return zoomEnabled;
	}
	/**
	 * addPoints needs the series from createModels, setMarkers reads the graphable flags set by
	 * addPoints, and cleanModel must run last so it removes series using those flags.
	 */
	public void populateModel() {
		createModels();
		addPoints();
		setMarkers();
		cleanModel();
	}
	public void setChartBackGroundColor(Color chartBackGroundColor) {
		// The event is built before the assignment so it carries the previous color; unlike
		// setStackedYAxis it fires even when the value is unchanged.
		EventData eventData=new EventData(EventName.CHART_BACKGROUND_COLOR,this.chartBackGroundColor,chartBackGroundColor,this);
		this.chartBackGroundColor=chartBackGroundColor;
		tlmModel.fireModelChanged(eventData);
	}
	public void setGraphType(GraphType graphType) {
		EventData eventData=new EventData(EventName.GRAPH_TYPE,this.graphType,graphType,this);
		this.graphType=graphType;
		tlmModel.fireModelChanged(eventData);
	}
	public void setGridLine(GridLine gridLine) {
		EventData eventData=new EventData(EventName.GRID_LINE,this.gridLine,gridLine,this);
		this.gridLine = gridLine;
		tlmModel.fireModelChanged(eventData);
	}

	/**
	 * No event is fired here, so views only show the new color after some other event causes a
	 * rebuild.
	 */
	public void setGridLineColor(Color gridLineColor) {
		this.gridLineColor = gridLineColor;
	}

	/**
	 * The palette index advances only for graphable items, so for items A (not graphable), B and
	 * C, B gets slot 0 and C gets slot 1. An item that already has a marker keeps it but still
	 * uses up a slot. If MarkerUtils throws, the item falls back to a blue dot.
	 */
	private void setMarkers() {
		List<TLMItem> tlmItems = tlmModel.getTLMData().getTLMItems();
		int count=0;
		for (int index = 0; index < tlmItems.size(); index++) {
			TLMItem tlmItem = tlmItems.get(index);
			if (tlmItem.isGraphable()) {
				Marker marker = null;
				Color lineColor = null;
				try {
					lineColor = MarkerUtils.getLineColor(count);
					marker = MarkerUtils.getLineMarker(count++);
				} catch (Exception e) {
					lineColor = Color.BLUE;
					marker = new DotMarker();
				}
				if (tlmItem.getTLMItemMarker() == null) {
					tlmItem.setTLMItemMarker(new TLMItemMarker(lineColor,marker));
				}
			}
		}
	}
	public void setStackedYAxis(boolean stackedYAxis) {
		// Fires only on an actual change, so repeated clicks on the same mode send no event.
		if (stackedYAxis != this.stackedYAxis) {
			EventData eventData=new EventData(EventName.STACKED_YAXIS,this.stackedYAxis,stackedYAxis,this);
			this.stackedYAxis=stackedYAxis;
			tlmModel.fireModelChanged(eventData);
		}					
	}
	public void setZoomEnabled(boolean zoomEnabled) {
		// Ignored when there is no data or the state would not change; true fires CHART_ZOOM and
		// false fires CHART_ZOOM_RESTORE.
		if(!tlmModel.getTLMData().isEmpty() && this.zoomEnabled != zoomEnabled){
			EventName eventName = zoomEnabled? EventName.CHART_ZOOM:EventName.CHART_ZOOM_RESTORE;
			EventData eventData=new EventData(eventName,this.zoomEnabled,zoomEnabled,this);
			this.zoomEnabled=zoomEnabled;
			tlmModel.fireModelChanged(eventData);
		}
	}
}
