/*
 * Endpoint for commanding messages: it hands its two task IDs to the base class and registers one
 * processor that lists an item's commands and one that sends a command.
 */
package com.rennovio.framework.ui.component.xamlgraphic.commanding;

import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.xamlgraphic.AbstractEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;

import java.util.concurrent.ExecutorService;

public class CommandingEndpoint extends AbstractEndpoint {

	public CommandingEndpoint(ITransport transport, ExecutorService executor) {
		super(DataServiceTaskID.COMMANDING_DATA_SERVICE_JAVA, DataServiceTaskID.COMMANDING_DATA_SERVICE_CSHARP, transport, executor);
	}

	@Override
	protected void initializeMessageProcessors(DataServiceTaskID rxTaskID, DataServiceTaskID txTaskID, ITransport transport) {
		// Both processors get the same task IDs and transport, so they share this endpoint's
		// channel.
		addMessageProcessor(new GetCommandsProcessor(rxTaskID, txTaskID, transport));
		addMessageProcessor(new SendCommandProcessor(rxTaskID, txTaskID, transport));
	}
}
