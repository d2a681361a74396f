/*
 * Builds and rebuilds a chart for a trend items model and wraps it in a Swing panel with zooming,
 * drill-down color selection, tool tips and a right-click menu. setItemsModel drives the rebuild:
 * createChart makes a fresh chart, then axes (one shared y axis or one stacked axis per visible
 * item), chart objects, zoomers and the labeled panel that getComponent returns. The parent
 * ChartView acts as the change listener that menus, zoomers, range dialogs and color changes
 * notify. prepareForDelete detaches listeners and drops references when the chart is discarded.
 */
package com.rennovio.metasys.ui.component.trendviewer.chart;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.graph.MarkerSelector;
import com.rennovio.metasys.ui.component.trendviewer.TrendItem;
import com.rennovio.metasys.ui.component.trendviewer.TrendItemsModel;
import com.rennovio.metasys.ui.component.trendviewer.chart.range.RangeDialog;
import com.rennovio.metasys.ui.component.trendviewer.legend.MarkerType;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lt.monarch.chart.chart2D.axis.Axis2DX;
import lt.monarch.chart.chart2D.axis.Axis2DY;
import lt.monarch.chart.engine.ChartEntity;
import lt.monarch.chart.engine.ChartObject;
import lt.monarch.chart.engine.SimpleHotSpotMap;
import lt.monarch.chart.mapper.AxisMapperRange;
import lt.monarch.chart.mapper.DateAxisMapper;
import lt.monarch.chart.mapper.MathAxisMapper;
import lt.monarch.chart.marker.BaloonLabelMarker;
import lt.monarch.chart.plugins.BoxZoomer;
import lt.monarch.chart.plugins.DrillDown;
import lt.monarch.chart.plugins.ToolTipManager;
import lt.monarch.chart.view.LabeledChart;

/**
 * This is a wrapper class for TrendViewer Charts. This is used for single,
 * tabular and comparison chart types.
 * 
 */
public class TrendChart {
	private static String COLOR_CHOOSER_DLG_TITLE;

	/**
	 * Returns the label for the color chooser dialog.
	 * 
	 * @return String
	 */
	public static String getColorChooserDlgTitle() {
		// The title is looked up again on every call and also written to the static field, so each
		// call returns whatever the resource lookup gives at that moment.
		COLOR_CHOOSER_DLG_TITLE = LangStringResources.getString("trendviewer.colorchooser.title"); //$NON-NLS-1$
		return COLOR_CHOOSER_DLG_TITLE;
	}

	// action commands
	private static final String CHART_SELECTION_ACTION_COMMAND = "SELECT";

	/**
	 * Decides which popup entries are offered: only modes 2 and 3 get the axis scale and stacked
	 * entries.
	 */
	private int mode = 0;

	private TrendItemsModel theItemsModel = null;

	/**
	 * Replaced by a new instance on every setupChart call; plugins and the labeled view are tied
	 * to whichever instance is current.
	 */
	private SafeChart chart = null;
	private SafeChartPanel chartPanel = null;
	private Axis2DX xAxis = null;
	private Axis2DY yAxis = null;
	/**
	 * Built only in stacked mode, one axis per visible trend item, while yAxis is set to null in
	 * that mode.
	 */
	private Axis2DY[] stackedYaxis = null;
	private SafeDrillDown theDrillDown = null;
	private LabeledChart labeledChart = null;
	/**
	 * Holds one zoomer per stacked y axis, or a single one for the shared y axis.
	 */
	private BoxZoomer[] zoomer = null;
	private String chartTitle = ""; // used as chart label
	private JPopupMenu popupMenu;

	private ChangeListener theChangeListener = null;

	private JMenuItem stackedMenu = null;
	private JMenu gridLineMenu = null;
	private JMenu chartTypeMenu = null;

	private YAxisScaleAction yAxisScaleAction = null;
	private XAxisScaleAction xAxisScaleAction = null;

	private ColorSelectionActionListener theColorSelectionActionListener = new ColorSelectionActionListener();

	/**
	 * Supplies the chart background color and serves as the change listener for menus, dialogs and
	 * zoomers.
	 */
	private ChartView theParentChartView = null;

	/**
	 * Constructor.
	 * 
	 * @param mode
	 *            the mode of the chart, single, multiple, or tabular.
	 */
	public TrendChart(int mode, ChartView theParentChartView) {
		this.theParentChartView = theParentChartView;
		this.mode = mode;
		setupChart();
		// This must be set before initializePopupMenus, which hands it to every menu it builds;
		// setupChart runs earlier and does not use it.
		this.theChangeListener = theParentChartView;
		initializePopupMenus();
	}

	/**
	 * Rebuilds in a fixed order: axes must exist before setChartObjects binds series to them, and
	 * zoomers need both the axes and the new chart. The old labeled chart stops listening first.
	 * Requires theItemsModel to be non-null.
	 */
	private void createChart() {
		if (labeledChart != null) {
			chart.removeViewListener(labeledChart);
		}
		setupChart();
		setupAxis();
		setChartObjects();
		if (zoomer != null) {
			for (int ii = 0; ii < zoomer.length; ii++) {
				chart.removePlugin(zoomer[ii]);
			}
		}
		// In stacked mode with no visible items no zoomers are created and the previous zoomer
		// array is kept.
		if (theItemsModel.getChartOptions().stackedAxisOptions) {
			if (stackedYaxis != null && stackedYaxis.length > 0) {
				zoomer = new BoxZoomer[stackedYaxis.length];
				for (int ii = 0; ii < stackedYaxis.length; ii++) {
					zoomer[ii] = ChartUtils.createZoomer(xAxis, stackedYaxis[ii], chart, this.theChangeListener);
				}
			}
		} else {
			zoomer = new BoxZoomer[1];
			zoomer[0] = ChartUtils.createZoomer(xAxis, yAxis, chart, this.theChangeListener);
		}
		// ChartUtils.replaceDrillDown receives the previous drill-down and returns the one to
		// keep; ColorSelectionActionListener later asks it for the last selected entity.
		theDrillDown = ChartUtils.replaceDrillDown(this.theColorSelectionActionListener, chart, theDrillDown);
		labeledChart = new LabeledChart(chart);
		this.labeledChart.setTitle((null == this.chartTitle) ? LangStringResources.getString("tabulargraph.label.untitled") : this.chartTitle); //$NON-NLS-1$
		chartPanel = new SafeChartPanel(labeledChart);

		// The background comes from the trend viewer, where ChartBackgroundColorAction stores the
		// user's choice, so a rebuilt panel keeps that color.
		chartPanel.setBackground(this.theParentChartView.getParentTrendViewer().getChartBackgroundColor());
		chartPanel.setHotSpotMap(new SimpleHotSpotMap());

		// A new panel is created on every rebuild, so the right-click listener has to be added
		// each time.
		chartPanel.addMouseListener(new RightClickListener());
	}

	public SafeChart getChart() {
		return chart;
	}

	public JComponent getComponent() {
		return chartPanel;
	}

	/**
	 * Will return a trend item for a given chart entity.
	 * 
	 * @param theEntity
	 * @return the matching trend item, or null if none
	 */
	private TrendItem getTrendItemForChartEntity(ChartEntity theEntity) {
		// Matches by reference identity against each item's chart object; returns null when the
		// model, the entity or the item list is missing, or when no item matches.
		if (theItemsModel == null) {
			return null;
		}
		if (theEntity == null) {
			return null;
		}
		ArrayList allTrendItems = theItemsModel.getAllTrendItems();
		if (allTrendItems == null) {
			return null;
		}
		Iterator iter = allTrendItems.iterator();
		while (iter.hasNext()) {
			TrendItem item = (TrendItem) iter.next();
			if (item != null && item.getChartObject() != null && item.getChartObject() == theEntity) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Returns null when no x axis exists. X bounds come from the date axis view range; Y bounds
	 * from the shared axis, else from the first stacked axis, else a default of 0 to 1. The casts
	 * expect Double view range bounds.
	 */
	public ZoomRange getZoomRange() {
		ZoomRange range = null;
		if (xAxis != null) {
			range = new ZoomRange();
			AxisMapperRange range1 = ((DateAxisMapper) xAxis.getMapper()).getViewRange();
			range.setMinX(((Double) range1.getMinimum()).doubleValue());
			range.setMaxX(((Double) range1.getMaximum()).doubleValue());

			if (yAxis != null) {
				AxisMapperRange range2 = ((MathAxisMapper) yAxis.getMapper()).getViewRange();
				range.setMinY(((Double) range2.getMinimum()).doubleValue());
				range.setMaxY(((Double) range2.getMaximum()).doubleValue());

			} else if ((stackedYaxis != null) && (stackedYaxis.length > 0)) {
				AxisMapperRange range2 = ((MathAxisMapper) stackedYaxis[0].getMapper()).getViewRange();
				range.setMinY(((Double) range2.getMinimum()).doubleValue());
				range.setMaxY(((Double) range2.getMaximum()).doubleValue());
			} else {
				range.setMinY(0);
				range.setMaxY(1);
			}
		}
		return range;
	}

	/**
	 * Initializes the popup menu for the TrendChart.
	 */
	private void initializePopupMenus() {

		// Built once from the constructor and kept across rebuilds; the grid line, chart type and
		// stacked menus report to theChangeListener, and setItemsModel only updates which entries
		// are selected.
		popupMenu = new JPopupMenu();

		ChartMenuUtils utils = new ChartMenuUtils();
		gridLineMenu = utils.createGridLineMenu(theChangeListener);
		chartTypeMenu = utils.createChartTypeMenu(theChangeListener);
		stackedMenu = utils.createStackedMenu(theChangeListener);

		yAxisScaleAction = new YAxisScaleAction();
		xAxisScaleAction = new XAxisScaleAction();
		ChartBackgroundColorAction chartBackGroundColorAction = new ChartBackgroundColorAction();

		popupMenu.add(chartBackGroundColorAction);

		// Other modes get only background color, grid lines and chart type.
		if ((mode == 2) || (mode == 3)) {
			popupMenu.add(yAxisScaleAction);
			popupMenu.add(xAxisScaleAction);
		}
		popupMenu.add(gridLineMenu);
		popupMenu.add(chartTypeMenu);

		if ((mode == 2) || (mode == 3)) {
			popupMenu.add(stackedMenu);
		}
	}

	/**
	 * Detaches the labeled chart from the chart and the color listener from the drill-down, then
	 * drops axis, zoomer and panel references; the color listener itself is also nulled.
	 */
	public void prepareForDelete() {
		if (labeledChart != null && chart != null) {
			chart.removeViewListener(labeledChart);
		}
		if (zoomer != null) {
			for (int ii = 0; ii < zoomer.length; ii++) {
				zoomer[ii] = null;
			}
			zoomer = null;
		}
		if (theDrillDown != null) {
			theDrillDown.removeActionListener(theColorSelectionActionListener);
			theDrillDown = null;
		}
		this.theColorSelectionActionListener = null;
		xAxis = null;
		yAxis = null;
		if (chartPanel != null) {
			chartPanel.removeAll();
			chartPanel = null;
		}
	}

	/**
	 * In non-stacked mode the shared y axis is wrapped in a one-element array so ChartUtils
	 * receives the same shape in both modes. When no chart objects come back, nothing is
	 * configured and the chart keeps the empty object array from setupChart.
	 */
	private void setChartObjects() {
		boolean stackedFlag = this.theItemsModel.getChartOptions().stackedAxisOptions;
		int chartType = this.theItemsModel.getChartOptions().chartType;
		Axis2DY[] stYaxis = null;
		if (stackedFlag) {
			stYaxis = stackedYaxis;
		} else {
			stYaxis = new Axis2DY[1];
			stYaxis[0] = yAxis;
		}
		ChartObject[] chartObjects = ChartUtils.getChartObjects(theItemsModel, xAxis, stYaxis, stackedFlag, chartType, mode);
		if (chartObjects != null) {
			ChartUtils.configureChart(chart, chartObjects, xAxis, stYaxis, stackedFlag);
		}
	}

	/**
	 * A null model only disables the scale actions and returns, leaving the current chart and
	 * panel in place.
	 */
	public void setItemsModel(TrendItemsModel theModel) {
		this.theItemsModel = theModel;
		if (theModel == null) {
			yAxisScaleAction.setEnabled(false);
			xAxisScaleAction.setEnabled(false);
			return;
		}
		createChart();
		if (theModel.getChartOptions().stackedAxisOptions) {
			stackedMenu.setSelected(true);
		} else {
			stackedMenu.setSelected(false);
		}
		// Menu entries are found by display name: the option value indexes the names array, so
		// gridLineOption 1 selects the item labeled getGridlineNames()[1]. A value outside the
		// array throws ArrayIndexOutOfBoundsException.
		JMenuItem menuItem = ChartMenuUtils.findMenuItem(gridLineMenu, ChartOptions.getGridlineNames()[theItemsModel.getChartOptions().gridLineOption]);
		if (menuItem != null) {
			menuItem.setSelected(true);
		}
		menuItem = ChartMenuUtils.findMenuItem(chartTypeMenu, ChartOptions.getChartTypeNames()[theItemsModel.getChartOptions().chartType]);
		if (menuItem != null) {
			menuItem.setSelected(true);
		}
		// The scale dialogs are enabled only while at least one trend item is visible.
		if (theItemsModel.getAllVisibleTrendItems().size() > 0) {
			yAxisScaleAction.setEnabled(true);
			xAxisScaleAction.setEnabled(true);
		} else {
			yAxisScaleAction.setEnabled(false);
			xAxisScaleAction.setEnabled(false);
		}
	}

	private void setupAxis() {
		if (theItemsModel.getChartOptions().stackedAxisOptions) {
			// do the stacked y axis stuff
			yAxis = null;
			ArrayList theVisibleItems = theItemsModel.getAllVisibleTrendItems();
			// With no visible items stackedYaxis is cleared and the method returns before the x
			// axis is rebuilt, so xAxis keeps its previous value.
			if (theVisibleItems == null || theVisibleItems.size() == 0) {
				stackedYaxis = null;
				return;
			}
			// Each visible item gets a value axis from its own range, chained to the one before
			// it: with three items, axis 1 stacks on axis 0 and axis 2 on axis 1.
			stackedYaxis = new Axis2DY[theVisibleItems.size()];
			Iterator iter = theVisibleItems.iterator();
			int count = 0;
			while (iter.hasNext()) {
				TrendItem item = (TrendItem) iter.next();
				ChartRange stackRange = ChartUtils.getChartRange(item, this.theItemsModel);
				stackedYaxis[count] = ChartUtils.buildValueAxis(stackRange, this.theItemsModel.isOverrideValues());
				if (count > 0) {
					stackedYaxis[count].setStackAxis2DY(stackedYaxis[count - 1]);
				}
				count++;
			}
			// set up the x axis
			xAxis = ChartUtils.buildDateAxis(ChartUtils.getChartRange(theItemsModel), this.theItemsModel.isOverrideTimeStamps());
		} else {
			// Non-stacked mode derives both axes from one range covering the whole model.
			ChartRange range = ChartUtils.getChartRange(theItemsModel);
			xAxis = ChartUtils.buildDateAxis(range, this.theItemsModel.isOverrideTimeStamps());
			yAxis = ChartUtils.buildValueAxis(range, this.theItemsModel.isOverrideValues());
		}
		// Scrolling is turned on for the x axis and the shared y axis; stacked axes are not made
		// scrollable here.
		if (xAxis != null) {
			xAxis.setScrollable(true);
		}
		if (yAxis != null) {
			yAxis.setScrollable(true);
		}
	}

	/**
	 * Each call yields a fresh SafeChart holding an empty object array, a marker selector and a
	 * tool tip manager; axes, objects and zoomers are added by the caller afterwards.
	 */
	private void setupChart() {
		chartPanel = new SafeChartPanel(chart);
		chart = new SafeChart();
		chart.setObjects(new ChartObject[0]);
		MarkerSelector sel = new MarkerSelector();
		chart.addPlugin(sel);
		setToolTipManager();
	}

	/**
	 * Adds a tool tip manager whose tool tip uses the look and feel label font.
	 */
	private void setToolTipManager() {
		// Keeps the tool tip's default size and style but takes the font family from the look and
		// feel's Label.font, so tool tips match other labels.
		ToolTipManager toolTipManager = new ToolTipManager();
		BaloonLabelMarker toolTip = (BaloonLabelMarker) toolTipManager.getToolTip();
		Font oldFont = toolTip.getTextStyle().getFont();
		int size = oldFont.getSize();
		int style = oldFont.getStyle();

		Font newFont = new Font(UIManager.getFont("Label.font").getName(), style, size);
		toolTip.getTextStyle().setFont(newFont);
		chart.addPlugin(toolTipManager);
	}

	/**
	 * With zoom mode on, a plain button-1 drag zooms and scrolling gets no modifiers (0); with it
	 * off, zooming needs Shift plus button 1 and a plain button-1 drag scrolls.
	 */
	public void setZoomMode(boolean selected) {
		if (selected) {
			chart.style.setFlag("zoomModifiers", InputEvent.BUTTON1_MASK);
			chart.style.setFlag("scrollModifiers", 0);
		} else {
			chart.style.setFlag("zoomModifiers", InputEvent.SHIFT_MASK | InputEvent.BUTTON1_MASK);
			chart.style.setFlag("scrollModifiers", InputEvent.BUTTON1_MASK);
		}
	}

	public void setZoomRange(ZoomRange xZoomRange) {
		// A negative minimum x is treated as no stored range and nothing changes; otherwise the
		// same y range goes to the shared axis or to every stacked axis.
		if (xZoomRange != null && xZoomRange.getMinX() >= 0) {
			if (xAxis != null) {
				((DateAxisMapper) xAxis.getMapper()).getViewRange().setRange(xZoomRange.getMinX(), xZoomRange.getMaxX());
			}
			if (yAxis != null) {
				((MathAxisMapper) yAxis.getMapper()).getViewRange().setRange(xZoomRange.getMinY(), xZoomRange.getMaxY());
			} else {
				if ((stackedYaxis != null) && (stackedYaxis.length > 0)) {
					for (int ii = 0; ii < stackedYaxis.length; ii++) {
						((MathAxisMapper) stackedYaxis[ii].getMapper()).getViewRange()
						        .setRange(xZoomRange.getMinY(), xZoomRange.getMaxY());
					}
				}
			}
		}
	}

	/**
	 * Opens a modal-or-not RangeDialog for the y axis, passing the model, the stacked flag and the
	 * change listener.
	 */
	private class YAxisScaleAction extends AbstractAction {
		public YAxisScaleAction() {
			putValue(Action.NAME, LangStringResources.getString("chartpanel.button.yaxisscale")); //$NON-NLS-1$

			this.setEnabled(true);
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// create the dialog, set false for setting the Y Axis
			RangeDialog dialog = new RangeDialog(theItemsModel, false, theItemsModel.getChartOptions().stackedAxisOptions, theChangeListener);
			dialog.setVisible(true);
		}
	}

	/**
	 * Same as the y action but opens the RangeDialog for the x axis.
	 */
	private class XAxisScaleAction extends AbstractAction {
		public XAxisScaleAction() {
			putValue(Action.NAME, LangStringResources.getString("chartpanel.button.xaxisscale")); //$NON-NLS-1$
			this.setEnabled(true);
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// create the dialog, set true for setting the X Axis
			RangeDialog dialog = new RangeDialog(theItemsModel, true, theItemsModel.getChartOptions().stackedAxisOptions, theChangeListener);
			dialog.setVisible(true);
		}
	}

	/**
	 * isPopupTrigger is checked on both press and release because platforms differ in which of the
	 * two events triggers a popup.
	 */
	private class RightClickListener extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			handlePopupMenu(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			handlePopupMenu(e);
		}

		protected void handlePopupMenu(MouseEvent e) {
			if (e.isPopupTrigger()) {
				popupMenu.show(chartPanel, e.getX(), e.getY());
			}
		}
	}

	/**
	 * Lets the user pick a new line color for the selected chart series.
	 */
	public class ColorSelectionActionListener implements ActionListener {
		/**
		 * Reacts only to SELECT commands whose source is a DrillDown, reads the last selected
		 * entity from theDrillDown and resolves its parent entity to a trend item; any missing
		 * link ends the handler without a change.
		 */
		@Override
		public void actionPerformed(ActionEvent ae) {
			// check for a drilldown event
			if (!ae.getActionCommand().equals(CHART_SELECTION_ACTION_COMMAND)) {
				return;
			}
			// get the entity
			if (!(ae.getSource() instanceof DrillDown)) {
				return;
			}
			ChartEntity theEntity = theDrillDown.getLastSelectedEntity();
			if (theEntity == null) {
				return;
			}
			ChartEntity parentEntity = theEntity.getParentEntity();

			// get the trend item for the selected entity
			TrendItem selectedItem = getTrendItemForChartEntity(parentEntity);
			if (selectedItem == null) {
				return;
			}
			Color oldColor = selectedItem.getColor();
			// select new color from color chooser
			Color newColor = JColorChooser.showDialog(chartPanel, TrendChart.getColorChooserDlgTitle(), oldColor);
			// A null color means the chooser was cancelled, so nothing is updated.
			if (newColor == null) {
				return;
			}

			// update entity (now even if it is the same as the original)
			ChartUtils.setChartLineColor(parentEntity, newColor, selectedItem);

			// update item
			int ii = theItemsModel.getItemIndex(selectedItem);
			// The color is stored in the chart options under the item's index in the model.
			theItemsModel.getChartOptions().setLineColor(ii, newColor);

			// update marker
			MarkerType type = selectedItem.getShape();
			type.getMarker().getPaintStyle().setForeground(newColor);
			// Filled markers take the new color inside as well; hollow markers are filled with the
			// chart background color.
			if (type.isFilled()) {
				type.getMarker().getPaintStyle().setBackground(newColor);
			}
			else {
				type.getMarker().getPaintStyle().setBackground(theParentChartView.getParentTrendViewer().getChartBackgroundColor());
			}

			// force the update of the chart
			if (theChangeListener != null) {
				// The parent view is notified even when the chosen color equals the old one.
				theChangeListener.stateChanged(new ChangeEvent(this));
			}
		}
	}
    
    /**
     * This class holds the action to change the background color 
     */
    private class ChartBackgroundColorAction extends AbstractAction {

        /**
         * Constructs the action.
         */
        public ChartBackgroundColorAction() {
            putValue(Action.NAME, LangStringResources.getString("chartpanel.button.chartbackgroundcolor")); //$NON-NLS-1$
            this.setEnabled(true);
        }

        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        @Override
        public void actionPerformed(ActionEvent ae) {
        	// The chosen color is applied to the panel and stored on the trend viewer, which
        	// createChart reads when it builds the next panel.
        	Color bg = chartPanel.getBackground();
        	Color color = JColorChooser.showDialog(chartPanel, TrendChart.getColorChooserDlgTitle(), bg);
            if (color != null) {
            	chartPanel.setBackground(color);

			theParentChartView.getParentTrendViewer().setChartBackgroundColor(color);
            }
        }
    }
	
	
}
