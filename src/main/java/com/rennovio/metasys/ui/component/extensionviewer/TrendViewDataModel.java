package com.rennovio.metasys.ui.component.extensionviewer;

import com.rennovio.domain.trend.SampleRequest;
import com.rennovio.domain.trend.Trend;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.graph.DataSeries;
import com.rennovio.framework.ui.util.DefaultListenerList;
import com.rennovio.framework.ui.util.ListenerList;
import com.rennovio.framework.ui.util.SwingWorker;
import com.rennovio.metasys.command.remote.HistoricalDataCommonWS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The TrendViewDataModel is a model which retrieves the
 * trend data for the trend view
 *
 */
public class TrendViewDataModel {
	/**
	 * Builds a single-trend SampleRequest for one item and reports each fetch result to its
	 * listeners.
	 */
	private static final Logger logger = LogManager.getLogger(TrendViewDataModel.class);

	/**
	 * The sample request
	 */
	private SampleRequest request;

	/**
	 * The trend
	 */
	private Trend trend;

	/**
	 * The current data series, which could not yet have been retrieved
	 */
	private DataSeries currentDataSeries = null;

	/**
	 * The list of listeners
	 */
	private ListenerList<TrendViewModelListener> listenerList = new DefaultListenerList();

	/**
	 * Constructor
	 * @param itemReference The reference of the item which the trend is associated with
	 */
	public TrendViewDataModel( String itemReference ) {
		// Create the sample request
		request = new SampleRequest();
		// The request holds exactly one trend, keyed by the item reference, with an empty
		// attribute reference.
		request.setGetHistory( false );

		// Create the trend
		trend = new Trend();
		trend.setAttributeReference( "" );
		trend.setItemReference( itemReference );
		// Put the trend in the trends list
		Collection<Trend> trendList = new ArrayList<Trend>();		
		trendList.add( trend );
		request.setTrends(trendList);
	}

	/**
	 * Adds a Data Model listener to the view data model
	 * @param listener The TrendViewModelListener
	 */
	public void addTrendViewModelListener( TrendViewModelListener listener )
	{
		listenerList.add( listener );
	}

	/**
	 * Removes a TrendViewModelListener from the model
	 * @param listener The TrendViewModelListener to remove
	 */
	public void removeTrendViewModelListener( TrendViewModelListener listener )
	{
		listenerList.remove( listener );
	}

	/**
	 * Notifies all the listeners that the data in the
	 * view model has changed
	 */
	private void fireTrendViewModelChanged( TrendViewModelEvent event )
	{
		// The raw cast adapts the untyped listener list to the generic element type.
		for( TrendViewModelListener listener : (List<TrendViewModelListener>) (List) listenerList.getListeners() )
		{
			listener.trendDataChanged( event );
		}
	}

	/**
	 * Sets the data series
	 * @param dataSeries The data series
	 */
	private void setDataSeries( DataSeries dataSeries )
	{
		// Set the data series object
		this.currentDataSeries = dataSeries;

		// Notify all listeners that the data has been updated
		fireTrendViewModelChanged( new TrendViewModelEvent(this) );
	}

	/**
	 * @return The data series for this data model
	 */
	DataSeries getDataSeries()
	{
		// Returns null both before the first fetch completes and after a failed fetch.
		return currentDataSeries;
	}
	
	/**
	 * Retrieves the trend data from the server
	 * @throws CommandExecutionException If an error occurs during the command execution
	 */
	public void refresh() throws CommandExecutionException {
		// Create the thread which retrieves the data
		SwingWorker sw = new SwingWorker() {

			// The exception which may be generated
			private CommandExecutionException exception;

			// The data series which will be returned
			private DataSeries aDataSeries;

			// Runs off the event thread. A CommandExecutionException is held so that finished()
			// can report it.
			@Override
         public Object construct() {

				// A null result from getTrendSamples would throw NullPointerException at setTitle.
				// That exception is not caught here, so exception stays null and finished() would
				// then pass null as a success.
				try {
					// Get data series
					aDataSeries = HistoricalDataCommonWS.getTrendSamples(trend.getItemReference(), request);

					// Set the data series
					aDataSeries.setTitle( trend.getItemReference() );
				} catch( CommandExecutionException e ) {
					// Set the exception object
					exception = e;
				}

				// Return
				return aDataSeries;
			}

			// finished() runs after construct(). On failure it still notifies listeners, using
			// null, so the view can leave its loading state.
			@Override
			public void finished()
			{
				// If the exception is null (meaning, no error occurred when
				// retrieving the data series)
				if( exception == null )
				{
					// Set the data series
					setDataSeries( aDataSeries );

					// Else, an error occurred when retrieving the data series
				}else {
					// Listeners see the same event for success and failure; they tell them apart
					// by checking getDataSeries() for null.
					logger.error("Error getting trend data.", exception);
					// Notify all listeners
					setDataSeries( null );
				}
			}

		};

		// Start the thread
		sw.start();
	}
}
