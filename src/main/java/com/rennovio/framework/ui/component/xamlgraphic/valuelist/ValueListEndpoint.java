/*
 * Answers a graphic's value-list request with the entries of the requested enumeration set. The
 * endpoint registers a two-way processor that supplies the request and response encoders and
 * message types its base class works with. generateResponse looks the set up, sorts its ids, and
 * returns either a description response or an error response.
 */
package com.rennovio.framework.ui.component.xamlgraphic.valuelist;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.xamlgraphic.AbstractEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.TwoWayMessageProcessor;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;
import com.rennovio.framework.ui.component.xamlgraphic.mms.valuelist.EnumSetItem;
import com.rennovio.framework.ui.component.xamlgraphic.mms.valuelist.GetEnumSetDescriptionResponse;
import com.rennovio.framework.ui.component.xamlgraphic.mms.valuelist.GetValueListRequest;
import com.rennovio.framework.util.DictionaryUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;

import org.apache.logging.log4j.LogManager;

/**
 * Endpoint of the enumeration service: answers a graphic's request for a value list with the
 * items of that enumeration set, in id order.
 */
public class ValueListEndpoint extends AbstractEndpoint {

	public ValueListEndpoint(ITransport transport, ExecutorService threadPool) {
		// The Java enums task id is passed as the id requests come from, and the CSHARP one as the
		// id responses go to.
		super(DataServiceTaskID.ENUMS_SERVICE_JAVA, DataServiceTaskID.ENUMS_SERVICE_CSHARP, transport, threadPool);
	}

	@Override
	protected void initializeMessageProcessors(DataServiceTaskID requestFromServiceID, DataServiceTaskID responseToServiceID,
			ITransport transport) {
		// Registers the value-list processor with the task ids that the base class passes in.
		addMessageProcessor(new GetValueListProcessor(requestFromServiceID, responseToServiceID, transport));
	}

	/**
	 * Turns one decoded GetValueListRequest into one GetEnumSetDescriptionResponse. Neither normal
	 * failures nor an unknown set id escape as an exception.
	 */
	private static class GetValueListProcessor extends TwoWayMessageProcessor<GetValueListRequest, GetEnumSetDescriptionResponse> {

		GetValueListProcessor(DataServiceTaskID javaTaskId, DataServiceTaskID csharpTaskId, ITransport transport) {
			super(LogManager.getLogger(GetValueListProcessor.class), javaTaskId, csharpTaskId, transport);
		}

		@Override
		protected GetEnumSetDescriptionResponse generateResponse(GetValueListRequest request) {
			try {
				// A null dictionary means the set id is unknown, and that case gets an error
				// response instead of an exception.
				EnumDictionary dictionary = DictionaryUtil.getEnumDictionary(request.getEnumSetID());
				if (dictionary == null) {
					return GetEnumSetDescriptionResponse.createErrorResponse("Unknown enumeration set: " + request.getEnumSetID());
				}
				List<EnumSetItem> items = new ArrayList<EnumSetItem>();
				// Copying the keys into a TreeSet sorts them in ascending order, whatever order
				// the dictionary keeps. For example, keys 5, 1 and 3 give items 1, 3 and 5.
				for (Integer id : new TreeSet<Integer>(dictionary.keySet())) {
					// Each item pairs the id with the dictionary's text for that id.
					items.add(new EnumSetItem(id.intValue(), dictionary.get(id)));
				}
				String name = dictionary.getSetName();
				// A null set name is sent as an empty string.
				return GetEnumSetDescriptionResponse.createDescriptionResponse(request.getEnumSetID(), name == null ? "" : name, items);
			} catch (RuntimeException e) {
				// Any runtime failure while reading the set is logged and turned into an error
				// response, so the request is still answered.
				logger.error("Unable to read enumeration set " + request.getEnumSetID(), e);
				return GetEnumSetDescriptionResponse.createErrorResponse("Unable to read enumeration set: " + request.getEnumSetID());
			}
		}

		@Override
		protected BACnetEncoder<GetValueListRequest> getRequestEncoder() {
			return GetValueListRequest.Encoder.INSTANCE;
		}

		@Override
		protected BACnetEncoder<GetEnumSetDescriptionResponse> getRepsonseEncoder() {
			// The same encoder serves both the description and the error responses built above.
			return GetEnumSetDescriptionResponse.Encoder.INSTANCE;
		}

		@Override
		protected DataServiceMessageType getResponseMessageType() {
			return DataServiceMessageType.GET_VALUE_LIST_RESPONSE;
		}

		@Override
		public DataServiceMessageType getRequestMessageType() {
			return DataServiceMessageType.GET_VALUE_LIST_REQUEST;
		}
	}
}
