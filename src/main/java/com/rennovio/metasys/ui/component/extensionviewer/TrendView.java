package com.rennovio.metasys.ui.component.extensionviewer;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.StateContainer;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.DisplayPanelUpdateDropListenerEvent;
import com.rennovio.framework.ui.component.event.UpdateStatusBarIconEvent;
import com.rennovio.framework.ui.component.graph.DataSeries;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.trend.StudyDataView;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Extension view for a trend item that shows either a generic object view or a graph, switching
 * between cards in one CardLayout panel. Trend data is loaded asynchronously by TrendViewDataModel
 * and applied through DataChangeListener.
 */
public class TrendView extends AbstractExtensionView implements StateContainer {
	private static Logger logger = LogManager.getLogger( TrendView.class.getName() );

	/**
	 * View is set to GOV
	 */
	private static final int	VIEW_GOV_TYPE = 0;

	/**
	 * View is set to Graph
	 */
	private static final int	VIEW_GRAPH_TYPE = 1;

	
	/**
	 * The current view type
	 */
	private int						viewType = -1;

	/**
	 * The data series
	 */
	private DataSeries				allData = null;

	/**
	 * The generic object view (GOV) which is used to display the object's properties
	 */
	private GenericObjectView genericObjectView = null;

	/**
	 * View's data model
	 */
	private TrendViewDataModel			model;

	/**
	 * Card layout card names
	 */
	private final static String		GRAPH_VIEW	= "graph";

	private final static String		GOV_VIEW	= "gov";

	/**
	 * Panel within the card layout, which holds the graph panel
	 */
	private StudyDataView			graphContainer = null;

	/**
	 * View panel's card layout
	 */
	private CardLayout							viewLayout = new CardLayout();

	/**
	 * View's container panel
	 */
	private JPanel								viewPanel = new JPanel( viewLayout );

	/**
	 * Card names
	 */
	private static final String LOADING_VIEW = "loading";

	private static final String ERROR_VIEW = "error";

	/**
	 * Cards
	 */
	private JLabel								loadingLabel = new JLabel( LangStringResources.getString("trendextension.label.loading") );

	private JLabel								errorLabel = new JLabel( LangStringResources.getString("trendextension.label.error") );

	/**
	 * Whether the view is currently in a loading state
	 */
	private boolean isLoading							= false;

	/**
	 * Data change listener
	 */
	private DataChangeListener dataChangeListener = new DataChangeListener();
	
	/**
	 * Flag for whether the graph data has been loaded
	 */
	private boolean	isDataLoaded = false;

	// Flag to indicate whether a trend extension graph view has been opened
	private static boolean isTrendExtension = false;
	/**
	 * Constructor
	 */
	public TrendView( String reference, int parentReference, boolean isInEditMode, String expandReference, int classId, int category ) {
		// The classId is not passed to the superclass; it is stored on the extension view id right
		// after, and setGOVView reads it back from there.
		super(reference, parentReference, isInEditMode, expandReference,category);
		loadingLabel.setHorizontalAlignment(JLabel.CENTER);
		loadingLabel.setHorizontalTextPosition(JLabel.CENTER);
		errorLabel.setHorizontalAlignment(JLabel.CENTER);
		errorLabel.setHorizontalTextPosition(JLabel.CENTER);
		this.getExtensionViewId().setClassId( classId );
		// Create the Graph container
		this.graphContainer = new StudyDataView( false );
		graphContainer.addViewChangedListener(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					// When the graph container switches between chart and table, the change is
					// announced so drop listeners can be reattached to the new display panel.
					fireComponentChangedEvent( new DisplayPanelUpdateDropListenerEvent( new ViewSourceContainer( TrendView.this ) ) );
					TrendView.this.revalidate();
					TrendView.this.repaint();
				}
			}
		);

		// Set this view's layout to BorderLayout
		setLayout( new BorderLayout() );
		// Add this view's container panel
		add( viewPanel, BorderLayout.CENTER );
		// Add the "Loading" card
		viewPanel.add( loadingLabel, LOADING_VIEW );
		// Add the "Error Loading" card
		viewPanel.add( errorLabel, ERROR_VIEW );
		// Add the "Graph View" card
		viewPanel.add( graphContainer, GRAPH_VIEW );
		// Create view data model
		model = new TrendViewDataModel( getReference() );
		// Add the listener
		model.addTrendViewModelListener( dataChangeListener );
	}




	/**
	 * @return The GraphContainer for this panel.
	 */
	StudyDataView getGraphContainer() {
		return graphContainer;
	}

	/**
	 * Sets this view to Graph view (Trends only)
	 */
	protected void setGraphView() {
		if( !FrameworkProperties.servicesOffline ) {
			// show communicating icon
			fireComponentChangedEvent( new UpdateStatusBarIconEvent( ObjectInstanceWrapper.newString( "/communicating.gif" ) ));
		}

		// Set view type
		viewType = VIEW_GRAPH_TYPE;

		// Always set dataLoaded flag to false initially.
		isDataLoaded = false;
		
		// Set the flag to indicate that a trend extension graph view is opened
		isTrendExtension = true;
		
		// Load data
		refresh();

		// Show the graph or the loading card
		if( !isLoading ) {

			// Show trend view
			viewLayout.show( viewPanel, GRAPH_VIEW );
		} else if(!isDataLoaded){
			// While a load is running, the loading card stays up until trendDataChanged switches
			// to the graph or error card.
			viewLayout.show( viewPanel, LOADING_VIEW );
		}
		
	}

	/**
	 * This flag is static, so it is shared by every TrendView. It stays true once any graph view
	 * opens, until resetTrendExtensionViewFlag is called.
	 */
	public static boolean isTrendExtensionView(){
		return isTrendExtension;
	}
	/**
	 * Resets the trend extension view flag to false
	 */
	public static void resetTrendExtensionViewFlag(){
		isTrendExtension = false;
		
	}
	
	
	/**
	 * Sets this view to open as generic object viewer
	 */
	protected void setGOVView()
	{
		if( !FrameworkProperties.servicesOffline )
		{
			// show communicating icon
			fireComponentChangedEvent( new UpdateStatusBarIconEvent( ObjectInstanceWrapper.newString( "/communicating.gif" ) ));
		}

		// Set view type
		viewType = VIEW_GOV_TYPE;

		// Create the GOV if it has not been created
		if( genericObjectView == null )
		{
			// The GOV is built once and then reused; later calls only show its card and refresh
			// it. The two numeric arguments differ only by whether the service mode is config.
			DefaultViewDefinition viewDef;
			if(MetasysProperties.serviceModeIsConfig()) {
				viewDef = new DefaultViewDefinition( getReference(), getParentReference(), isInEditMode(), "", 27, false, getExtensionViewId().getClassId(), "Hardware" );
			} else {
				viewDef = new DefaultViewDefinition( getReference(), getParentReference(), isInEditMode(), "", 23, false, getExtensionViewId().getClassId(), "Hardware" );
			}
			viewDef.setCategoryId(this.getCategory());
			// Create the GOV
			genericObjectView = (GenericObjectView) MetasysComponentFactory.instance().createGenericObjectView( viewDef );

			// Add the view
			viewPanel.add( genericObjectView, GOV_VIEW );
		}

		// Show the GOV
		viewLayout.show( viewPanel, GOV_VIEW );
		// The wait cursor and the communicating icon are reset in finally, so a failing refresh
		// cannot leave them stuck.
		try {
			// Set the cursor for the top level frame
			JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// Load data
			refresh();

		} finally {
			// Unset the cursor
			JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
			if( !FrameworkProperties.servicesOffline ) {
				// Remove the communicating icon
				fireComponentChangedEvent(new UpdateStatusBarIconEvent( ObjectInstanceWrapper.newString( "/spacer.gif" )));
			}
		}
	}


	@Override
   public void refresh()
	{
		// Exceptions are logged and swallowed so that revalidate and repaint still run.
		try {
			// If the view type is GOV, refresh the GOV
			if( viewType == VIEW_GOV_TYPE )
			{
				if( genericObjectView != null )
				{
					genericObjectView.refresh();
				}
			}
	
				// If the view type is GRAPH and not already loading, refresh the data model
			else if( viewType == VIEW_GRAPH_TYPE && !isLoading )
			{
				// Set the loading flag to true
				isLoading = true;
	
				// Refresh the data model
				model.refresh();
			}
		} catch(Exception e) {
			if( viewType == VIEW_GRAPH_TYPE ) {
				// No data change event follows a failed model refresh, so clear the flag here
				isLoading = false;
			}
			logger.error("error refreshing trend", e);
		}

		// Re-validate and repaint this view
		revalidate();
		repaint();
	}

	@Override
   public void parentActivated()
	{
		if( genericObjectView != null)
		{
			genericObjectView.parentActivated();
		}
	}

	@Override
   public void parentDeactivated()
	{
		if( genericObjectView != null)
		{
			genericObjectView.parentDeactivated();
		}
	}

	@Override
   public void unselect()
	{
		if( genericObjectView != null )
		{
			genericObjectView.unselect();
		}
	}

	@Override
   public void accept( Visitable v ) {
		((MetasysVisitable)v).visit( this );
	}

	@Override
   public void setViewEditable(boolean isEditable) {
		// No-op.
	}

	@Override
   public void setEditMode(boolean editMode)
	{
		super.setEditMode( editMode );
	
	}


	/**
	 * Sets the data series for this view and passes it to the graph container.
	 * @param allData The data series
	 */
	private void setDataSeries( DataSeries allData )
	{
		// Set the trend data
		this.allData = allData;

		// Clear data used to draw lines
		graphContainer.clearDataSeries();
		graphContainer.addDataSeries( allData );
		graphContainer.processData();
	}


	/**
	 * Inner class which listens for data changes in the trend view 
	 * model and which updates this view accordingly.
	 *
	 */
	private class DataChangeListener implements TrendViewModelListener {

		/* (non-Javadoc)
		 * @see com.rennovio.metasys.ui.component.extensionviewer.TrendViewModelListener#trendDataChanged(com.rennovio.metasys.ui.component.extensionviewer.TrendViewModelEvent)
		 */
		@Override
      public void trendDataChanged(TrendViewModelEvent e) {
			logger.warn(" Entered trendDataChanged() method");

			// This clears the flag before any branch runs, so a failed load still allows the next
			// refresh.
			isLoading = false;

			// If there was an error retrieving the data
			if( model.getDataSeries() == null ) {

				// Display the message
				logger.warn("displaying message Error Retrieving Data");
				// A null data series is how the model signals a failed load. The method returns
				// here, before the communicating-icon removal further down.
				viewLayout.show( viewPanel, ERROR_VIEW );
				return;

				// Else, data successfully retrieved
			} else {
				// Set data series in the view
				setDataSeries( model.getDataSeries() );

				// If the view-type is Graph, set it to the Graph panel
				if( viewType == VIEW_GRAPH_TYPE ) {
					
					// The data series is applied to the graph even in GOV mode, but the graph card
					// is shown only in graph mode.
					isDataLoaded = true;
					logger.warn(" before showing GRAPH_VIEW");
					
					viewLayout.show( viewPanel, GRAPH_VIEW );
				}
			}
			// remove communicating icon
			if( !FrameworkProperties.servicesOffline ) {
				fireComponentChangedEvent(new UpdateStatusBarIconEvent( ObjectInstanceWrapper.newString( "/spacer.gif" )));
			}
		}
	}


	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.StateContainer#setState(java.lang.Object)
	 */
	@Override
   public void setState(Object state) {
		// Any other state object is ignored. The saved boolean picks chart (true) or table
		// (false).
		if (state instanceof State) {

			State savedState = (State) state;
			getGraphContainer().setViewType(savedState.graphViewType);
			if(savedState.graphViewType)
				getGraphContainer().setChartView();
			else
				getGraphContainer().setTableView();
		}
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.StateContainer#isViewEditable()
	 */
	@Override
   public boolean isViewEditable() {
		return false;
	}

	@Override
	public Container getContainer() {
		return this;
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.PrintableComponent#getPrintableComponent()
	 */
	@Override
   public Component getPrintableComponent()
	{
		// Returns null when the view type is still -1, meaning neither setter has run.
		if( viewType == VIEW_GOV_TYPE && genericObjectView instanceof PrintableComponent )
		{
			return genericObjectView.getPrintableComponent();
		}
		else if( viewType == VIEW_GRAPH_TYPE && null != graphContainer )
		{
			return graphContainer.getPrintableComponent();
		}
		else
		{
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.Selectable#getSelectedData(java.lang.String)
	 */
	@Override
	public Object getSelectedData(String commandName)
	{
		if( genericObjectView!=null )
		{
			return genericObjectView.getSelectedData( commandName );
		}
		else
		{
			return null;
		}
	}

	/**
	 * Captures the graph container's chart/table mode at construction time so setState can restore
	 * it later.
	 */
	public class State {
		boolean graphViewType;

		State(){
			if(TrendView.this.graphContainer != null)
			graphViewType = TrendView.this.graphContainer.getViewType();
		}

	}

   public Object getState(){
		return new State();

	}
}
