/*
 * Registers a message endpoint for show-dialog requests under its Java and C# task IDs and hands
 * every decoded request to a single ShowDialogProcessor.
 */
package com.rennovio.framework.ui.component.xamlgraphic.showdialog;

import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.xamlgraphic.AbstractEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;

import java.util.concurrent.ExecutorService;

import org.apache.logging.log4j.LogManager;

/**
 *
 * Responsibilities include:
 *  - Listen for show dialog requests
 *  - Process those requests through the {@link ShowDialogProcessor}
 */
public class ShowDialogEndpoint extends AbstractEndpoint
{
	public ShowDialogEndpoint(ITransport transport, ExecutorService executorService)
	{
		// The first ID identifies this endpoint and the second its C# counterpart, both passed to
		// AbstractEndpoint together with the transport and executor.
		super(DataServiceTaskID.SHOW_DIALOG_SERVICE_JAVA, DataServiceTaskID.SHOW_DIALOG_SERVICE_CSHARP, transport,
				executorService);
	}

	@Override
	protected void initializeMessageProcessors(DataServiceTaskID typeIdOfThisEndpoint,
			DataServiceTaskID typeOfDatServiceEndpoint, ITransport transport)
	{
		// Only one processor is added, so requests of any other message type have no handler here.
		addMessageProcessor(new ShowDialogProcessor(LogManager.getLogger(ShowDialogProcessor.class)));
	}
}
