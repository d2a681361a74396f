/*
 * Builds the graphic views and wires each one to a newly created browser. It returns null when no
 * browser factory exists, and a placeholder view while the factory is validating. Otherwise it
 * sets the graphic reference on the browser's transport, creates the print endpoint and the
 * refresh task, constructs the view and then its JavaScript endpoints. The browser's COV endpoint
 * is registered as a disposable child of the view. The graphic is fetched asynchronously and
 * parsed on the transport's thread pool to pre-register data with the COV endpoint, and the
 * refresh task repeats that fetch and pre-registration.
 */
package com.rennovio.framework.ui.component.xamlgraphic;

import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.ViewDefinition;
import com.rennovio.framework.ui.component.messaging.JSTransport;
import com.rennovio.framework.ui.component.xamlgraphic.alias.AliasEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.application.ApplicationEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.commanding.CommandingEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.metadata.MetadataEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.modifyresource.ModifyResourceEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.navigation.NavigationEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.prefetch.XAMLParser;
import com.rennovio.framework.ui.component.xamlgraphic.printing.PrintingEndPoint;
import com.rennovio.framework.ui.component.xamlgraphic.profiler.ProfilerEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.retrieval.RetrievalEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.retrieval.XAMLGraphic;
import com.rennovio.framework.ui.component.xamlgraphic.searchitems.SearchItemsEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.showdialog.ShowDialogEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.trend.TrendEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.valuelist.ValueListEndpoint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class XAMLGraphicViewFactory
{
	/**
	 * Passed as the isAssociatedGraphic flag, negated for non-associated views.
	 */
	private static final boolean ASSOCIATED_GRAPHIC = true;
	private static final Logger logger = LogManager.getLogger(XAMLGraphicViewFactory.class);

	/**
	 * Creates an associated XAML Graphic View
	 * 
	 * @param viewDefinition
	 *            will contain the field device reference path
	 * @return a XAML Graphic View
	 */
	public static DirectableComponent createAssociatedXAMLGraphicView(ViewDefinition viewDefinition, String graphicReference)
	{
		// The alias is passed as "" because the view constructor reads an associated graphic's
		// alias from the device.
		return createXAMLGraphicView(viewDefinition, graphicReference, ASSOCIATED_GRAPHIC, "");
	}

	/**
	 * Reads the alias back from the constructed view, so an associated graphic uses the alias
	 * resolved from the device. The graphic fetch starts before the remaining endpoints are built.
	 * Waiting on the fetch happens in a pool task, not on the calling thread. The endpoint
	 * instances below are created but not kept here.
	 */
	private static void createEndpoints(JSTransport jsTransport, ExecutorService threadPool,
			final XAMLGraphicView xamlGraphicView, final DisposableWebBrowser fBrowser,
			final RetrievalEndpoint retrievalEndpoint)
	{
		final String alias = xamlGraphicView.getAlias();
		AliasEndpoint aliasEndpoint = new AliasEndpoint(jsTransport, threadPool);
		retrievalEndpoint.setAliasEndpoint(aliasEndpoint);
		retrievalEndpoint.setXAMLGraphicView(xamlGraphicView);

		final Future<XAMLGraphic> futureXAMLGraphic = retrievalEndpoint.fetchGraphic();
		threadPool.submit(new Runnable()
		{
			@Override
			public void run()
			{
				preFetchGraphicData(futureXAMLGraphic, fBrowser, alias);
			}
		});

		// Initialize the remaining JS endpoints
		new ProfilerEndpoint(jsTransport, threadPool).sendTimestamp(currentTimeInUTC());
		// The alias is sent right after the profiler timestamp.
		aliasEndpoint.sendAlias(alias);
		new TrendEndpoint(jsTransport, threadPool);
		new NavigationEndpoint(jsTransport, xamlGraphicView, threadPool);
		new ModifyResourceEndpoint(jsTransport, threadPool);
		new ValueListEndpoint(jsTransport, threadPool);
		new ShowDialogEndpoint(jsTransport, threadPool);
		new SearchItemsEndpoint(jsTransport, threadPool);
		new CommandingEndpoint(jsTransport, threadPool);
		new ApplicationEndpoint(jsTransport, threadPool);
		new MetadataEndpoint(jsTransport, threadPool);
	}

	/**
	 * Creates a non-associated XAML Graphic View
	 * 
	 * @param viewDefinition
	 *            will contain the xaml view reference
	 * @return a XAML Graphic View
	 */
	public static DirectableComponent createXAMLGraphicView(ViewDefinition viewDefinition, String alias)
	{
		// A null graphic reference makes the shared builder fall back to the view definition's own
		// reference.
		return createXAMLGraphicView(viewDefinition, null, !ASSOCIATED_GRAPHIC, alias);
	}

	private static DirectableComponent createXAMLGraphicView(ViewDefinition viewDefinition, String graphicReference,
			boolean isAssociatedGraphic, String alias)
	{
		// For example, the associated path with a null reference uses
		// viewDefinition.getReference(), and a non-null reference is used as given.
		final String correctGraphicReference = (graphicReference == null) ? viewDefinition.getReference() : graphicReference;

		DisposableWebBrowserFactory browserFactory = WebBrowserPanel.getBrowserFactory();

		// Callers get null when no browser factory is available and must handle it.
		if (browserFactory == null)
		{
			return null;
		}

		// During validation, a bare placeholder view is returned without creating a browser or
		// endpoints.
		if (browserFactory.isValidationInProgress())
		{
			return new XAMLGraphicView();
		}

		final DisposableWebBrowser fBrowser = WebBrowserPanel.getBrowserFactory().createWebBrowser();	// Must be final for
																										// refreshRunnable
																										// (anonymous
																										// class)
		JSTransport jsTransport = fBrowser.getTransport();

		// The transport gets its reference before any endpoint or view is built; refresh may later
		// overwrite it for associated graphics.
		jsTransport.setGraphicReference(correctGraphicReference);

		ExecutorService threadPool = jsTransport.getThreadPool();
		PrintingEndPoint printingEndPoint = new PrintingEndPoint(jsTransport, threadPool);
		RetrievalEndpoint retrievalEndpoint = fBrowser.getRetrievalEndpoint();
		// Built before the view because the view constructor needs it; it captures the alias
		// argument, which is "" on the associated path.
		Runnable refreshRunnable = createRefreshRunnable(fBrowser, alias, retrievalEndpoint, threadPool);

		// Construct XAML Graphic View
		XAMLGraphicView xamlGraphicView = new XAMLGraphicView(viewDefinition, fBrowser, printingEndPoint, isAssociatedGraphic,
				alias, refreshRunnable);
		xamlGraphicView.setTitle(viewDefinition.getItemName());

		// Construct endpoints
		createEndpoints(jsTransport, threadPool, xamlGraphicView, fBrowser, retrievalEndpoint);
		// The COV endpoint is added after createEndpoints, which has already queued the
		// pre-registration that uses it.
		xamlGraphicView.addDisposableChild(fBrowser.getCOVEndpoint()); 		// View needs to dispose
																			// covEndpoint

		return xamlGraphicView;
	}

	/**
	 * Formats the current instant as year.month.day hour:minute:second.millisecond in UTC. A new
	 * SimpleDateFormat is made on each call, since that class is not thread-safe.
	 */
	private static String currentTimeInUTC()
	{
		Date date = new Date();

		DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		return dateFormat.format(date);
	}

	/**
	 * Waits for the graphic and pre-registers its data registrations with the COV endpoint.
	 * 
	 * @param futureXAMLGraphic
	 * @param fBrowser
	 * @param sAlias
	 */
	private static void preFetchGraphicData(Future<XAMLGraphic> futureXAMLGraphic, DisposableWebBrowser fBrowser, String sAlias)
	{

		try
		{
			// Blocks this pool thread until the fetch completes. The graphic's text is then parsed
			// with the alias to collect its data registrations.
			XAMLGraphic xamlGraphic = futureXAMLGraphic.get();
			Map dataRegistrations = new XAMLParser(xamlGraphic.getGraphicAsString(), sAlias).findAllRegistrations();
			fBrowser.getCOVEndpoint().executePreFetchRegistrationRequest(dataRegistrations);
		} catch (InterruptedException e)
		{
			// Interruption and fetch failure are only logged with the same message, so
			// pre-registration is skipped while the view itself carries on.
			logger.error("Problem fetching graphic. Could not pre-register for data.");
		} catch (ExecutionException e)
		{
			logger.error("Problem fetching graphic. Could not pre-register for data.");
		}

	}

	/**
	 * Each run starts a new graphic fetch and queues a pool task that waits for it and repeats the
	 * pre-registration. XAMLGraphicView.refresh runs it after reloading the browser.
	 */
	private static Runnable createRefreshRunnable(final DisposableWebBrowser fBrowser, final String sAlias,
			final RetrievalEndpoint retrievalEndpoint, final ExecutorService threadPool)
	{
		return new Runnable()
		{
			@Override
			public void run()
			{
				final Future<XAMLGraphic> futureXAMLGraphic = retrievalEndpoint.fetchGraphic();

				Runnable refreshTaskRunnable = new Runnable()
				{

					@Override
					public void run()
					{
						preFetchGraphicData(futureXAMLGraphic, fBrowser, sAlias);
					}
				};

				threadPool.submit(refreshTaskRunnable);
			}
		};
	}

}
