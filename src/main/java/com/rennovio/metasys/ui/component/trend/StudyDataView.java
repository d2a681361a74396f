/*
 * Shows one study's data series either as a chart or as a table, switching between the two with a
 * CardLayout driven by two radio buttons. Every data call is forwarded to both graphs, which are
 * created lazily on first use, so either view is ready when shown. A combo box chooses single or
 * stacked axes for the chart by writing the static GraphingOptions.stackedAxisOptions flag and
 * reprocessing the chart. Each time a view is shown, the one registered view-change listener is
 * told, and the shown graph becomes the source for printing.
 */
package com.rennovio.metasys.ui.component.trend;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.graph.DataSeries;
import com.rennovio.framework.ui.component.graph.GraphingOptions;
import com.rennovio.framework.ui.component.graph.TrendGraph;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * UI component corresponding to a study's data view
 *
 */
public class StudyDataView extends JPanel {
	private static Logger logger = LogManager.getLogger(StudyDataView.class
			.getName());

	/**
	 * Serve as the radio button labels and as the CardLayout card names; they are static yet
	 * reassigned from the resources in every constructor.
	 */
	private static String CHART_VIEW; 
	private static String TABLE_VIEW;
	private static String STACKED_AXIS_DISPLAY = "Stacked Axis"; 
	private static String SINGLE_AXIS_DISPLAY = "Single Axis"; 
	/**
	 * Values stored in currentView: true shows the chart card, false the table card.
	 */
	public static final boolean TABLE = false;
	public static final boolean CHART = true;

	private JRadioButton chartRadioButton;
	private JRadioButton tableRadioButton;

	private String []graphTypes = {SINGLE_AXIS_DISPLAY,STACKED_AXIS_DISPLAY};
	private JComboBox graphTypeSelection = new JComboBox(graphTypes);

	private CardLayout cardLayout = new CardLayout();
	private JPanel dataPanel = new JPanel(cardLayout);
	private TabularTrendGraph tableGraph;
	private GraphicTrendGraph chartGraph;
	/**
	 * The graph of the view shown last; getPrintableComponent reads it.
	 */
	private TrendGraph printableComponent;
	private String title = ""; //$NON-NLS-1$
	private ItemStateChangeListener itemListener;
	// False is table view, true is chart view.
	private boolean currentView;

	/**
	 * At most one listener; addViewChangedListener throws if a second is added.
	 */
	private ActionListener viewChangeListener = null;
	/** boolean indicating it is a trend typed study */
	private boolean m_bTrendStudy=true;

	/**
	 * Creates the data view.
	 * @param trendStudy true if it is a trend typed study
	 */
	public StudyDataView(boolean trendStudy) {
		super();
		CHART_VIEW = LangStringResources.getString("trendstudy.data.viewtype.chart");
		TABLE_VIEW = LangStringResources.getString("trendstudy.data.viewtype.table");
		chartRadioButton = new JRadioButton(CHART_VIEW);
		tableRadioButton = new JRadioButton(TABLE_VIEW);
		m_bTrendStudy=trendStudy;
		setLayout(new BorderLayout());

		itemListener = new ItemStateChangeListener();
		// Registered before the chart button is selected, so that selection already runs the
		// listener.
		addChangedListener(itemListener);
		ButtonGroup group = new ButtonGroup();
		group.add(chartRadioButton);
		group.add(tableRadioButton);

		JLabel headerLabel = new JLabel(LangStringResources.getString("trendstudy.data.display.header")); 
		JPanel headerPanel = new JPanel(new GridBagLayout());

		GridBagConstraints headerConstraints = new GridBagConstraints();
		headerConstraints.anchor = GridBagConstraints.WEST;
		headerConstraints.gridx = 0;
		headerConstraints.gridy = 0;
		headerConstraints.weightx = 1;
		headerPanel.add(headerLabel, headerConstraints);

		headerConstraints.anchor = GridBagConstraints.CENTER;
		headerConstraints.weightx = 0;
		headerConstraints.gridx = 1;
		headerConstraints.gridy = 0;
		headerPanel.add(graphTypeSelection, headerConstraints);
		headerConstraints.gridx = 2;
		headerPanel.add(new JLabel(), headerConstraints);

		headerConstraints.anchor = GridBagConstraints.EAST;
		headerPanel.add(chartRadioButton, headerConstraints);
		headerConstraints.anchor = GridBagConstraints.EAST;
		headerConstraints.weightx=0;
		headerConstraints.gridx = 3;
		headerConstraints.gridy = 0;
		headerPanel.add(tableRadioButton, headerConstraints);

		add(headerPanel, BorderLayout.NORTH);
		add(dataPanel, BorderLayout.CENTER);

		// Selecting the chart button fires itemListener, which creates the chart graph and tries
		// to show its card before the cards are added; setChartView below repeats this once both
		// cards exist.
		chartRadioButton.setSelected(true);
		
		// Cards are keyed by the same strings setChartView and setTableView pass to
		// cardLayout.show.
		dataPanel.add(getChartGraph().getUIComponent(), CHART_VIEW);
		dataPanel.add(getTableGraph().getUIComponent(), TABLE_VIEW);
		this.setChartView();
	}

	public void resetGraphTypeCmb(){
		// Detached while the selection is set so that a programmatic change does not run
		// setGraphTypeSelection and reprocess the chart.
		graphTypeSelection.removeItemListener(itemListener);
		
		if(GraphingOptions.stackedAxisOptions){
			graphTypeSelection.setSelectedItem(STACKED_AXIS_DISPLAY);
		}else{
			graphTypeSelection.setSelectedItem(SINGLE_AXIS_DISPLAY);
		}
		
		graphTypeSelection.addItemListener(itemListener);
	}

	private void fireActionPerformed() {
		if (null != viewChangeListener) {
			viewChangeListener.actionPerformed(null);
		}
	}

	private void setComponent(String viewName, Component component,
			JRadioButton buttonToSelect) {
		if (logger.isDebugEnabled()) {
			logger.debug("setting view: " + viewName); 
		}
		cardLayout.show(dataPanel, viewName);
		// Selecting the button re-enters through ItemStateChangeListener, which calls the matching
		// set*View again; by then the button is selected, so the nested call skips this branch and
		// does not loop.
		if( !buttonToSelect.isSelected() ){
			buttonToSelect.setSelected(true);
		}
		fireActionPerformed();
	}

	/**
	 * Only records which view processData should show next; it does not switch cards.
	 */
	public void setViewType( boolean showChartView ){
		currentView = showChartView;
	}
	/**
	 * Created on first call with the current title; later setTitle calls do not reach a graph that
	 * already exists.
	 */
	private TrendGraph getTableGraph() {
		if (null == tableGraph) {
			tableGraph = new TabularTrendGraph();
			tableGraph.setTitle( getTitle() );
		}
		return tableGraph;
	}

	private TrendGraph getChartGraph() {
		if (null == chartGraph) {
			chartGraph = new GraphicTrendGraph(m_bTrendStudy);
			chartGraph.setTitle( getTitle() );
		}
		return chartGraph;
	}
	public boolean getViewType(){ 
		return currentView;
	}

	private void enableGraphTypeSelection(boolean status){
		graphTypeSelection.setVisible(status);
	}
	/**
	 * Adding the default listeners to the view chooser.
	 * @param listener
	 */
	void addChangedListener( ItemListener listener ){
		graphTypeSelection.addItemListener(listener);

		chartRadioButton.addItemListener( listener );
		tableRadioButton.addItemListener( listener );
	}

	void setTitle( String aTitle ){
		if( null == aTitle ){
			title = "";
		}else {
			title = aTitle;
		}
	}

	String getTitle(){
		return title;
	}
	/**
	 * Set the ActionListener to be notified on this object of actions.
	 * There can only be one listener
	 *
	 * @param l ActionListener to notify
	 * @exception RuntimeException Only one listener can be set
	 */
	public void addViewChangedListener( ActionListener l ){
		if( null == viewChangeListener )
			viewChangeListener = l;
		else
			throw new RuntimeException( "You can only have one listener defined" ); 
	}

	/**
	 * Remove the ActionListener from being notified on this object of actions.
	 *
	 */
	public void removeViewChangedListener(){
		viewChangeListener = null;
	}

	public void clearDataSeries() {
		getChartGraph().eraseData();
		getTableGraph().eraseData();
	}

	public void clearErrorDataSeriesInfo() {
		getChartGraph().eraseErrorData();
		getTableGraph().eraseErrorData();
	}

	public void processData() {
		getChartGraph().processData();
		getTableGraph().processData();
		// Reshows the view recorded by setViewType, so the displayed card is refreshed after both
		// graphs reprocess.
		if (getViewType()) {
			setChartView();
		} else {
			setTableView();
		}
	}

	public void addDataSeries(DataSeries series) {
		getChartGraph().addDataSeries(series);
		getTableGraph().addDataSeries(series);
	}

	public void addErrorDataSeriesInfo(String seriesInfo) {
		getChartGraph().addErrorDataSeriesInfo(seriesInfo);
		getTableGraph().addErrorDataSeriesInfo(seriesInfo);

	}

	public void setDisplayOptions(GraphingOptions options) {
		getChartGraph().setDisplayOptions(options);
		getTableGraph().setDisplayOptions(options);
		// Resynchronises the axis combo with the static stacked-axis flag, without triggering
		// reprocessing.
		resetGraphTypeCmb();
	}
	

	public void setTableView() {
		setViewType(TABLE);
		setComponent(TABLE_VIEW, getTableGraph().getUIComponent(), tableRadioButton);
		printableComponent = getTableGraph();

	}
	public void setGraphTypeSelection(){
		// Sets the static stacked-axis flag, shared by every GraphingOptions user, then reapplies
		// the chart graph's own options and reprocesses it; the table graph is not touched, and
		// null or unknown items change nothing.
		String seletedGraph = (String) graphTypeSelection.getSelectedItem();
		
		if(seletedGraph!=null){
			if(seletedGraph.equals(STACKED_AXIS_DISPLAY)){
				GraphingOptions options = ((GraphicTrendGraph) getChartGraph()).getGraphingOptions();
				GraphingOptions.stackedAxisOptions = true;
				getChartGraph().setDisplayOptions(options);
				getChartGraph().processData();
			}else if(seletedGraph.equals(SINGLE_AXIS_DISPLAY)){
				GraphingOptions options = ((GraphicTrendGraph) getChartGraph()).getGraphingOptions();
				GraphingOptions.stackedAxisOptions = false;
				getChartGraph().setDisplayOptions(options);
				getChartGraph().processData();
			}
		}
	}


	public void setChartView() {
		setViewType(CHART);
		setComponent(CHART_VIEW, getChartGraph().getUIComponent(), chartRadioButton);
		printableComponent = getChartGraph();
	}

	public Component getPrintableComponent() {
		// The table supplies a dedicated printable component; the chart prints its UI component
		// directly.
		if (printableComponent == getTableGraph()) {
			return tableGraph.getPrintableComponent();
		}

		return printableComponent.getUIComponent();
	}

	/**
	 * Query the graph to determine if there are any values on it.  Currently,
	 * only Tabular trend graph will know.
	 *
	 * @return boolean, true if there are no points. false if there are
	 */
	public boolean isTableEmpty() {
		// Uses the field directly; the constructor has already created the table graph, so it is
		// set.
		return tableGraph.isTableEmpty();
	}

	public void prepareForDelete() {
		// Only the chart graph gets this cleanup call.
		chartGraph.prepareForDelete();
	}

	/**
	 * Listener on item state changes.
	 *
	 */
	private class ItemStateChangeListener implements ItemListener{

		/* (non-Javadoc)
		 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
		 */
		public void itemStateChanged(ItemEvent e) {
			// Deselection events from the other radio button are ignored, so each switch acts
			// once; showing the table also hides the axis combo, and showing the chart brings it
			// back.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				if (e.getSource() == tableRadioButton)
					{setTableView();enableGraphTypeSelection(false);}
				else if (e.getSource() == chartRadioButton)
					{setChartView();enableGraphTypeSelection(true);}
				else if(e.getSource() == graphTypeSelection)
					setGraphTypeSelection();
				else {
					logger.error("Must have only two items here"); 
				}
			}
		}

	}
}
