/*
 * Answers metadata requests on the data-service channel by returning the current session token.
 * The overrides configure the base TwoWayMessageProcessor: the request and response message types
 * identify the exchange, and the shared encoder instances translate MetadataRequest and
 * MetadataResponse to and from BACnet encoding. generateResponse ignores the request's contents
 * and builds the response from the session token alone.
 */
package com.rennovio.framework.ui.component.xamlgraphic.metadata;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.xamlgraphic.TwoWayMessageProcessor;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;
import com.rennovio.framework.ui.component.xamlgraphic.mms.metadata.MetadataRequest;
import com.rennovio.framework.ui.component.xamlgraphic.mms.metadata.MetadataResponse;
import com.rennovio.framework.util.XmlUtil;
import com.rennovio.metasys.MetasysProperties;

import org.apache.logging.log4j.LogManager;

public class GetMetadataProcessor extends TwoWayMessageProcessor<MetadataRequest, MetadataResponse> {

    public GetMetadataProcessor(DataServiceTaskID javaTaskID, DataServiceTaskID cSharpTaskID,
            ITransport transport) {
        super(LogManager.getLogger(GetMetadataProcessor.class), javaTaskID, cSharpTaskID, transport);
    }

    @Override
    public DataServiceMessageType getRequestMessageType() {
        return DataServiceMessageType.GET_METADATA_REQUEST;
    }

    @Override
    protected DataServiceMessageType getResponseMessageType() {
        return DataServiceMessageType.GET_METADATA_RESPONSE;
    }

    @Override
    protected BACnetEncoder<MetadataResponse> getRepsonseEncoder() {
        return MetadataResponse.Encoder.INSTANCE;
    }

    @Override
    protected BACnetEncoder<MetadataRequest> getRequestEncoder() {
        return MetadataRequest.Encoder.INSTANCE;
    }

    @Override
    protected MetadataResponse generateResponse(MetadataRequest request) {
        // The token is read from MetasysProperties on every request and turned into a string with
        // XmlUtil, so a changed token shows up in the next response.
        String sessionToken = XmlUtil.getElementAsString(MetasysProperties.getSessionToken());
        return new MetadataResponse(sessionToken);
    }

}
