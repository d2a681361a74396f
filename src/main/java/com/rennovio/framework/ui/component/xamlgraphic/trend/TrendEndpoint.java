/*
 * Message endpoint that serves trend data requests. receive accepts only trend request messages,
 * decodes the payload into a TrendRequest and asks TrendApp for samples, passing the original
 * message as callback state. The endpoint is itself the receiver, so the two receiveTrendData
 * overloads cast that state back to the request. They then build a TrendResponse, either converted
 * samples or error text, and send it as a reply over the transport. Failures to decode or send are
 * logged and not rethrown, so in those cases the requester gets no reply.
 */
package com.rennovio.framework.ui.component.xamlgraphic.trend;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.domain.trend.Sample;
import com.rennovio.domain.trend.Samples;
import com.rennovio.domain.type.AbstractDataType;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.FloatDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.messaging.Message;
import com.rennovio.framework.ui.component.messaging.MessageEndpoint;
import com.rennovio.framework.ui.component.messaging.MetasysMessagingException;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;
import com.rennovio.framework.ui.component.xamlgraphic.mms.trend.TrendRequest;
import com.rennovio.framework.ui.component.xamlgraphic.mms.trend.TrendResponse;
import com.rennovio.framework.ui.component.xamlgraphic.mms.trend.TrendSample;
import com.rennovio.metasys.ui.component.trendviewer.TimeStampUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TrendEndpoint extends MessageEndpoint implements ITrendDataReceiver {

	private static final Logger logger = LogManager.getLogger(TrendEndpoint.class);

	private static boolean isTrendRequestMsg(Message message) {
		return (message.getType() == DataServiceMessageType.TREND_REQUEST.getValue());
	}

	private TrendApp trendApp;

	public TrendEndpoint(ITransport transport, ExecutorService executorService) {
		super(DataServiceTaskID.TREND_DATA_SERVICE_JAVA.getValue(), transport, executorService);
		// The endpoint registers itself as the receiver, so results from TrendApp flow back into
		// receiveTrendData here.
		this.trendApp = new TrendApp(this);
	}

	/**
	 * Converts each domain sample into a TrendSample with formatted text, a numeric value and a
	 * status.
	 */
	private TrendResponse createTrendResponse(String reference, Samples samples, String measurementUnits) {
		List<TrendSample> trendSamples = new ArrayList<TrendSample>();
		DataType data = null;
		boolean isNumeric = false;
		// The copy is reversed, so the response lists samples in the opposite order to the
		// sampler's list, and the caller's list is left unchanged.
		ArrayList<Sample> draftSamples = new ArrayList<Sample>(samples.getSamples());
		Collections.reverse(draftSamples);
		try {
			for (Sample sample : draftSamples) {
				Calendar presentTime = Calendar.getInstance();
				presentTime.setTime(TimeStampUtils.getDateForGMTTimeStamp(sample.getTimeStamp()));
				// The value stays -1 and the text stays empty for data that no branch below
				// matches.
				float value = -1.0f;
				String formattedValue = "";
				com.rennovio.domain.core.Data input = sample.getData();
				// Each sample's data gets the series' unique property before DataTypeFactory
				// converts it.
				input.setUniqueProp(samples.getUniqueProp());
				data = DataTypeFactory.getDataType(input, null, false);
				// isNumeric becomes true if any sample is a float or an unsigned long. Booleans
				// map to 1 or 0 and enums parse their content as an integer, and neither sets the
				// flag. The AbstractDataType branch comes last, so it only handles data the
				// earlier checks did not match.
				if (data instanceof FloatDataType) {
					value = ((FloatDataType) data).getDomainData().getFloatVal().getValue();
					formattedValue = ((FloatDataType) data).getFormatedData();
					isNumeric = true;
				} else if (data instanceof com.rennovio.domain.type.ULongDataType) {
					// The unsigned value is narrowed with intValue before it becomes a float.
					value = ((com.rennovio.domain.type.ULongDataType) data).getDomainData().getUnsignedLong().getValue().intValue();
					formattedValue = ((com.rennovio.domain.type.ULongDataType) data).getFormatedData();
					isNumeric = true;
				} else if (data instanceof com.rennovio.domain.type.BooleanDataType) {
					value = ((com.rennovio.domain.type.BooleanDataType) data).getDomainData().getBooleanVal().getValue() ? 1f : 0f;
					formattedValue = ((com.rennovio.domain.type.BooleanDataType) data).getFormatedData();
				} else if (data instanceof AbstractDataType) {
					value = Integer.parseInt(((AbstractDataType) data).getDomainData().getEnum().getContent());
					formattedValue = ((AbstractDataType) data).getFormatedData();
				}
				// A null sample status is sent as 0.
				TrendSample trendSample = new TrendSample(formattedValue, presentTime, value, sample.getStatus() != null ? sample.getStatus() : 0);
				trendSamples.add(trendSample);
			}
		} catch (Exception ex) {
			logger.error(ex);
			return TrendResponse.fromErrorMessage("Error converting trend samples. " + ex.getMessage());
		}
		return new TrendResponse(reference, trendSamples, isNumeric, measurementUnits);
	}

	/**
	 * A payload that fails to decode is only logged, so no reply is sent for it.
	 */
	private void executeTrendRequest(Message message) {
		try {
			TrendRequest trendRequest = TrendRequest.Encoder.INSTANCE.decode(message.getPayload());
			fetchTrendData(message, trendRequest);
		} catch (BACnetException bacEx) {
			logger.error("Error receiving message for Trend Data Service. " + bacEx.getMessage());
		}
	}

	private void fetchTrendData(Message message, TrendRequest trendRequest) {
		// The request message is passed as callback state so that the reply can be built from it
		// once the samples arrive.
		trendApp.fetchTrendData(trendRequest.getReference(), trendRequest.getStartDateTime().getTime(), trendRequest.getEndDateTime().getTime(), message);
	}

	@Override
	protected void receive(Message message) {
		if (isTrendRequestMsg(message)) {
			executeTrendRequest(message);
		} else {
			// Any other message type is rejected by throwing UnsupportedOperationException.
			throw new UnsupportedOperationException("TrendEndpoint received an unexpected message type.");
		}
	}

	@Override
	public void receiveTrendData(String reference, Samples samples, String measurementUnits, Object callbackState) {
		// The cast relies on the callback state being the message that fetchTrendData passed in.
		Message request = (Message) callbackState;
		TrendResponse response = createTrendResponse(reference, samples, measurementUnits);
		sendTrendResponse(response, request);
	}

	@Override
	public void receiveTrendData(String errorMsg, Object callbackState) {
		Message request = (Message) callbackState;
		TrendResponse response = TrendResponse.fromErrorMessage(errorMsg);
		sendTrendResponse(response, request);
	}

	private void sendTrendResponse(TrendResponse response, Message request) {
		// The reply is built from the original request, with the encoded response as its payload.
		Message responseMsg = request.createReply(TrendResponse.Encoder.INSTANCE.encode(response));
		sendMessage(responseMsg);
	}

	private void sendMessage(Message message) {
		try {
			// Send failures are only logged, so the requester gets no reply.
			transport.send(message);
		} catch (MetasysMessagingException e) {
			logger.error("TrendEndpoint - error occured while sending message. ", e);
		}
	}
}
