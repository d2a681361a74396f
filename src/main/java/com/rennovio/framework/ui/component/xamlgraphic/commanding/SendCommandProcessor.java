/*
 * Answers send-command requests. It finds the named command among the referenced item's command
 * definitions, writes the request's first parameter value into that definition, sends it through
 * ItemMonitoringAndCommandingWS and replies with the command that comes back. Lookup and service
 * failures become error responses carrying a code and text, and commands with more than one
 * parameter are rejected.
 */
package com.rennovio.framework.ui.component.xamlgraphic.commanding;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.getcommandview.CommandViewData;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.xamlgraphic.MessageProcessorException;
import com.rennovio.framework.ui.component.xamlgraphic.TwoWayMessageProcessor;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.CommandParameter;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.EnumCommandParameter;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.SendCommandRequest;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.SendCommandResponse;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.typehandlers.TypeHandler;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.typehandlers.TypeHandlerFactory;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.ItemSupportWS;

import java.util.Collection;

import org.apache.logging.log4j.LogManager;

public class SendCommandProcessor extends TwoWayMessageProcessor<SendCommandRequest, SendCommandResponse> {

	/**
	 * Error code used when the command view holds no command whose user id matches the request.
	 */
	private static final int COMMAND_NOT_SUPPORTED = 430;

	public SendCommandProcessor(DataServiceTaskID sourceTaskID, DataServiceTaskID destTaskID, ITransport transport) {
		super(LogManager.getLogger(SendCommandProcessor.class), sourceTaskID, destTaskID, transport);
	}

	/**
	 * Fetches the command view on every call and returns the definition object itself, which
	 * buildCommand then changes before it is sent.
	 */
	private Command getCommand(String reference, String commandId) throws CommandExecutionException, MessageProcessorException {
		Command command = null;
		CommandViewData commandViewData = ItemSupportWS.getCommandView(reference);
		if (commandViewData == null) {
			throw new MessageProcessorException();
		} else if (commandViewData.getError() != null) {
			// The service's own error code goes into the exception and from there into the
			// response.
			throw new MessageProcessorException(commandViewData.getError().getCode().intValue());
		} else {
			for (Command cmd : commandViewData.getCommandList().getCommandDefns().getCommands()) {
				if (cmd.getUserId().equals(commandId)) {
					// A matching command with two or more parameters throws
					// IllegalArgumentException, which generateResponse does not catch, so it
					// escapes the processor.
					if (cmd.getParameters().getParameter().size() > 1) {
						throw new IllegalArgumentException("Current implementation does not support commands with more than one parameter");
					}
					command = cmd;
					break;
				}
			}
			// The loop ended without a match, so the command is reported as not supported.
			if(command == null){
				throw new MessageProcessorException(COMMAND_NOT_SUPPORTED);
			}
		}
		return command;
	}

	private Command buildCommand(SendCommandRequest message) throws CommandExecutionException, MessageProcessorException {
		Command commandDefinition = getCommand(message.getReference(), message.getCommandId());
		Collection<Parameter> params = commandDefinition.getParameters().getParameter();
		// Only the first request parameter is used, and the request must carry at least one, even
		// for commands whose definition has none.
		CommandParameter parameter = message.getCommandParameters()[0];
		if (params.size() > 0) {
			Parameter parameterDefinition = params.iterator().next();
			// The definition's data type number picks the type handler, which writes the request
			// value into the definition's data.
			short tagNumber = (short) parameterDefinition.getData().getDataTypeAsNumeric();
			TypeHandler cmdParTypeHandler = TypeHandlerFactory.create(tagNumber);
			cmdParTypeHandler.setValue(parameter, parameterDefinition.getData());
		} else if (commandDefinition.getEnum() != null) {
			Integer value = ((EnumCommandParameter)parameter).getCurrentValue();
			commandDefinition.getEnum().setContent(value.toString());
		}
		return commandDefinition;
	}

	@Override
	protected BACnetEncoder<SendCommandRequest> getRequestEncoder() {
		return SendCommandRequest.ENCODER;
	}

	@Override
	public DataServiceMessageType getRequestMessageType() {
		return DataServiceMessageType.SEND_COMMAND_REQUEST;
	}

	/**
	 * Errors from the lookup and the send become a failure response, while other runtime
	 * exceptions pass through to the caller.
	 */
	@Override
	protected SendCommandResponse generateResponse(SendCommandRequest message) {
		SendCommandResponse response = null;
		try {
			Command commandToSend = buildCommand(message);
			commandToSend = ItemMonitoringAndCommandingWS.sendCommand(message.getReference(), commandToSend);
			response = new SendCommandResponse(commandToSend);
		} catch (MessageProcessorException e) {
			response = buildExceptionResponse(e);
		} catch (CommandExecutionException e) {
			// Service exceptions are wrapped so that both paths share one response builder.
			response = buildExceptionResponse(new MessageProcessorException(e));
		}
		
		return response;
	}
	

	/**
	 * Builds a response with both flags false, carrying the exception's error code and text.
	 */
	private SendCommandResponse buildExceptionResponse(MessageProcessorException e) {
		SendCommandResponse response;
		String errorReason = e.getErrorText();
		response = new SendCommandResponse(false, false, e.getErrorCode(), errorReason);
		return response;
	}

	@Override
	protected BACnetEncoder<SendCommandResponse> getRepsonseEncoder() {
		return SendCommandResponse.ENCODER;
	}

	@Override
	protected DataServiceMessageType getResponseMessageType() {
		return DataServiceMessageType.SEND_COMMAND_RESPONSE;
	}

}
