/*
 * Sends a timestamp to the graphic's profiler service and takes no messages in return.
 * sendTimestamp wraps the given text in a TimestampRequest and encodes it with that type's shared
 * encoder. It then sends the result from the Java profiler task to the CSHARP profiler task as a
 * profiler request. A failed send is logged rather than thrown.
 */
package com.rennovio.framework.ui.component.xamlgraphic.profiler;

import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.messaging.Message;
import com.rennovio.framework.ui.component.messaging.MessageEndpoint;
import com.rennovio.framework.ui.component.messaging.MessageEndpointAddress;
import com.rennovio.framework.ui.component.messaging.MetasysMessagingException;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;
import com.rennovio.framework.ui.component.xamlgraphic.mms.profiler.TimestampRequest;

import java.util.concurrent.ExecutorService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Sends the graphic the time its view was built, for its load time profiling.
 */
public class ProfilerEndpoint extends MessageEndpoint {
    private static final Logger logger = LogManager.getLogger(ProfilerEndpoint.class);

    public ProfilerEndpoint(ITransport transport, ExecutorService executor) {
        super(DataServiceTaskID.PROFILER_SERVICE_JAVA.getValue(), transport, executor);
    }

    @Override
    protected void receive(Message message) {
        // Any message delivered here is rejected with an exception, since this endpoint only
        // sends.
        throw new UnsupportedOperationException("ProfilerEndpoint should never receive messages.");
    }

    /**
     * The timestamp is passed on as text in whatever form the caller supplies, and nothing here
     * checks it.
     */
    public void sendTimestamp(String timestamp) {
        MessageEndpointAddress sourceAddress = new MessageEndpointAddress(DataServiceTaskID.PROFILER_SERVICE_JAVA.getValue(), 0, 0);
        MessageEndpointAddress destinationAddress = new MessageEndpointAddress(DataServiceTaskID.PROFILER_SERVICE_CSHARP.getValue(), 0, 0);
        // The request is turned into the message payload bytes before any address or flag is used.
        byte[] payload = TimestampRequest.Encoder.INSTANCE.encode(new TimestampRequest(timestamp));
        // False flags and a tracker of 0 mark a fresh request, as in PrintingEndPoint, rather than
        // a reply tied to an earlier message.
        Message message = new Message(sourceAddress, destinationAddress, payload, DataServiceMessageType.PROFILER_REQUEST.getValue(), false, false, false, 0L);
        try {
            transport.send(message);
        } catch (MetasysMessagingException e) {
            // Callers are not told of the failure, and that timestamp is not sent again.
            logger.error("ProfilerEndpoint - error occured while sending message. ", e);
        }
    }
}
