/*
 * Decodes show-dialog requests and, for the "command" name only, opens the command dialog of the
 * object named by the first parameter, as long as that object has commands.
 */
package com.rennovio.framework.ui.component.xamlgraphic.showdialog;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.framework.ui.component.xamlgraphic.InboundMessageProcessor;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;
import com.rennovio.framework.ui.component.xamlgraphic.mms.showdialog.ShowDialogRequest;
import com.rennovio.metasys.command.CommandMenuItemActionCmd;
import com.rennovio.metasys.ui.component.CommandView;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;

import org.apache.logging.log4j.Logger;

/**
 * inbound processor for show dialog request
 */
public class ShowDialogProcessor extends InboundMessageProcessor<ShowDialogRequest>
{

	/**
	 * The only request name that process accepts.
	 */
	public static final String COMMAND = "command";

	public ShowDialogProcessor(Logger logger)
	{
		super(logger);
	}

	@Override
	protected void process(ShowDialogRequest showDialogRequest)
	{
		String name = showDialogRequest.getName();

		// Any other name is rejected by an IllegalArgumentException thrown to the caller.
		if (name.equals(COMMAND))
		{
			processCommand(showDialogRequest);
		}
		else
		{
			throw new IllegalArgumentException("message with name '" + name + "' is not handled.");
		}
	}

	/**
	 * show the command dialog of the referenced object if it has any commands
	 */
	private void processCommand(ShowDialogRequest request)
	{
		// Expects at least one parameter, since an empty list throws here.
		String ref = request.getParameterList()[0];
		CommandView view = (CommandView) MetasysComponentFactory.instance().createCommandView(ref);
		// The property id is cleared before loadCommandData runs.
		view.setPropertyId(null);
		view.loadCommandData();
		// An object with no commands shows nothing and sends nothing back.
		if (view.isNoCommands())
		{
			// no commands
		}
		else
		{
			CommandMenuItemActionCmd.createCommandViewDialog(view).setVisible(true);
		}
	}

	/**
	 * get the specific encoder for this type of message
	 * @return {@link ShowDialogRequest#INSTANCE}
	 */
	@Override
	protected BACnetEncoder<ShowDialogRequest> getRequestEncoder()
	{
		// Used to decode the request payload before process is called.
		return ShowDialogRequest.INSTANCE;
	}

	@Override
	public DataServiceMessageType getRequestMessageType()
	{
		// Marks this processor as the handler for the show-command-dialog message type.
		return DataServiceMessageType.SHOW_COMMAND_DIALOG_REQUEST;

	}
}
