/*
 * Base for request/response processors. process(Message) decodes the payload into a TRequest with
 * getRequestEncoder, then process(request, tracker) calls generateResponse and sends the result
 * back as a reply carrying the same tracker. The reply goes from the javaTaskId endpoint to the
 * csharpTaskId endpoint, encoded with getRepsonseEncoder and typed by getResponseMessageType.
 * Decoding failures are logged and passed to handleDecoderError, and send failures are only
 * logged, so neither a BACnetException nor a transport messaging exception reaches the caller of
 * process(Message).
 */
package com.rennovio.framework.ui.component.xamlgraphic;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.messaging.Message;
import com.rennovio.framework.ui.component.messaging.MessageEndpointAddress;
import com.rennovio.framework.ui.component.messaging.MetasysMessagingException;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;

import org.apache.logging.log4j.Logger;

public abstract class TwoWayMessageProcessor<TRequest, TResponse> implements MessageProcessor {
    protected ITransport transport;
    private DataServiceTaskID javaTaskId;
    private DataServiceTaskID csharpTaskId;

    protected final Logger logger;

    public TwoWayMessageProcessor(Logger logger, DataServiceTaskID javaTaskId, DataServiceTaskID csharpTaskId,
            ITransport transport) {
        // The checks run as one else-if chain, so when several arguments are null only the first
        // one in this order is reported.
        if (logger == null) {
            throw new NullPointerException("logger cannot be null");
        } else if (transport == null) {
            throw new NullPointerException("transport cannot be null");
        } else if (javaTaskId == null) {
            throw new NullPointerException("javaTaskId cannot be null");
        } else if (csharpTaskId == null) {
            throw new NullPointerException("csharpTaskId cannot be null");
        }

        this.logger = logger;
        this.transport = transport;
        this.javaTaskId = javaTaskId;
        this.csharpTaskId = csharpTaskId;
    }

    protected abstract DataServiceMessageType getResponseMessageType();

    protected abstract BACnetEncoder<TResponse> getRepsonseEncoder();

    private MessageEndpointAddress buildEndpointAddress(DataServiceTaskID id) {
        return new MessageEndpointAddress(id.getValue(), 0, 0);
    }

    protected abstract BACnetEncoder<TRequest> getRequestEncoder();

    @Override
    public void process(Message message) {
        try {
            // The tracker is read from the message envelope, not from the decoded request, and is
            // passed along so the reply echoes it.
            TRequest request = getRequestEncoder().decode(message.getPayload());
            process(request, message.getTracker());
        } catch (BACnetException e) {
            logger.error("Error decoding message", e);
            handleDecoderError(message, e);
        }
    }

    /**
     * Called after the decoding error has been logged. The default does nothing, so the sender
     * gets no reply for that message unless a subclass overrides this.
     */
    protected void handleDecoderError(Message message, BACnetException e) {

    }

    private Message toMessage(TResponse response, long tracker) {
        MessageEndpointAddress source = buildEndpointAddress(javaTaskId);
        MessageEndpointAddress destination = buildEndpointAddress(csharpTaskId);
        return new Message(source, destination, getRepsonseEncoder().encode(response), getResponseMessageType()
                .getValue(), true, false, false, tracker);
    }

    /**
     * Overriding this replaces both response generation and sending. generateResponse runs before
     * the try, so an exception it throws is not caught here.
     */
    protected void process(TRequest request, long tracker) {
        TResponse response = generateResponse(request);
        try {
            transport.send(toMessage(response, tracker));
        } catch (MetasysMessagingException e) {
            logger.error("error occured while sending message. ", e);
        }
    }

    protected abstract TResponse generateResponse(TRequest request);
}
