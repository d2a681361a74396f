/*
 * Answers get-commands requests for an item reference. It fetches the item's command view through
 * ItemSupportWS, reads the item's object category with a read-property-multiple call, and returns
 * both together with the command definitions. The base TwoWayMessageProcessor uses the encoders
 * and message types returned here and calls generateResponse for each decoded request. Failures
 * are not thrown back; each one becomes an error response.
 */
package com.rennovio.framework.ui.component.xamlgraphic.commanding;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.domain.getcommandview.CommandList;
import com.rennovio.domain.getcommandview.CommandViewData;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertyMultipleResult;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.xamlgraphic.TwoWayMessageProcessor;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.GetCommandsRequest;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.GetCommandsResponse;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.ItemSupportWS;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;

/**
 * Implements known commands retrieval through the web services
 *
 */
public class GetCommandsProcessor extends TwoWayMessageProcessor<GetCommandsRequest, GetCommandsResponse>{

	public GetCommandsProcessor(DataServiceTaskID rxTaskID, DataServiceTaskID txTaskID, ITransport transport) {
		super(LogManager.getLogger(GetCommandsProcessor.class), rxTaskID, txTaskID, transport);
	}

	/**
	 * Synchronized on this processor, so requests handled by the same instance fetch command views
	 * one at a time.
	 */
	private synchronized CommandViewData getCommandView(String reference) throws CommandExecutionException {
		return ItemSupportWS.getCommandView(reference);
	}
	
	@Override
	protected GetCommandsResponse generateResponse(GetCommandsRequest message) {
		
		try {
			String reference = message.getReference();
			CommandViewData commandViewData = getCommandView(reference);
			// When no view comes back at all, the reply is an empty response rather than an error.
			if (commandViewData == null) {
				return new GetCommandsResponse();
			}
			// An error reported by the service is forwarded as it is, and the category read is
			// skipped.
			if (commandViewData.getError() != null) {
				return new GetCommandsResponse(commandViewData.getError());
			}
			int objectCategory = readObjectCategory(reference);
			CommandList cmdList = commandViewData.getCommandList();
			// MetasysProperties.userAuthorizationRecord is a static value, so every request gets
			// the same record.
			return new GetCommandsResponse(objectCategory, cmdList.getCommandDefns(), MetasysProperties.userAuthorizationRecord);
		} catch (Exception e) {
			// Any exception, including a failed parse of the category number, is turned into an
			// error response that carries only the exception's message.
			com.rennovio.domain.core.Error err = new com.rennovio.domain.core.Error();
			err.setContent(e.getMessage());
			return new GetCommandsResponse(err);
		}
	}
	
	/**
	 * Reads one property of the referenced item and returns its enumeration value as an int, or 0
	 * when no usable result comes back.
	 */
	static public int readObjectCategory (String reference) throws CommandExecutionException {
		String aliasName = reference;
		// Only the part before the first '/' is used to address the service; for example
		// "site:dev/obj.point" is sent to "site:dev", while the full reference names the item read.
		if (reference.indexOf('/') != -1) {
			aliasName = reference.substring(0, reference.indexOf('/'));
		}

		ReadProperties readProperties = new ReadProperties();
		
		List<ReadPropertiesProp> props = new ArrayList<ReadPropertiesProp>(1);
		List<ReadPropertiesInputs> readObjects = new ArrayList<ReadPropertiesInputs>(1);

		ReadPropertiesInputs readInputs = new ReadPropertiesInputs();

		ReadPropertiesProp prop = new ReadPropertiesProp();
		// Only this one property id is requested, for the single item named by the full reference.
		prop.setId(908);
		readInputs.setName(reference);
		props.add(prop);
		readInputs.setReadProps(props);
		
		readObjects.add(readInputs);
		readProperties.setObjects(readObjects);

		ReadPropertyMultipleResult readProps = ItemMonitoringAndCommandingWS.readPropertyMultiple(aliasName, readProperties);
		
		if (readProps != null) {
			for (Item item : readProps.getItems().getItems()) {
				if (item.getObject() != null && item.getObject().getProperty().size() > 0) {
					// the first property of the first item that has one holds the category
					for (Property property : item.getObject().getProperty()) {
						// Returns from inside the loops on the first property found; the enum
						// content must be a decimal string, so "3" gives 3.
						return Integer.valueOf(property.getData().getEnum().getContent());
					}
				}
			}
		}
	
		// Also reached when the service returns null or no item has an object with properties.
		return 0;
	}


	@Override
	protected BACnetEncoder<GetCommandsResponse> getRepsonseEncoder() {
		return GetCommandsResponse.ENCODER;
	}

	@Override
	protected BACnetEncoder<GetCommandsRequest> getRequestEncoder() {
		return GetCommandsRequest.ENCODER;
	}

	@Override
	protected DataServiceMessageType getResponseMessageType() {
		return DataServiceMessageType.GET_COMMANDS_RESPONSE;
	}

	@Override
	public DataServiceMessageType getRequestMessageType() {
		return DataServiceMessageType.GET_COMMANDS_REQUEST;
	}

}
