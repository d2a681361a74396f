/*
 * Turns a typed payload into a Message with a BACnetEncoder and hands it to an ITransport. Every
 * message goes from the javaTaskId endpoint to the csharpTaskId endpoint. send builds a fresh
 * message with tracker 0 and the first boolean flag false. reply sets that flag true and copies
 * the tracker of the incoming message, so the other side can match the answer to its request.
 * Messaging exceptions from the transport are logged through the supplied logger and not rethrown,
 * so callers get no signal that delivery failed.
 */
package com.rennovio.framework.ui.component.xamlgraphic;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.messaging.Message;
import com.rennovio.framework.ui.component.messaging.MessageEndpointAddress;
import com.rennovio.framework.ui.component.messaging.MetasysMessagingException;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;

import org.apache.logging.log4j.Logger;

public class MessageSender<T> {
    private DataServiceTaskID javaTaskId;
    
    private DataServiceTaskID csharpTaskId;
    
    private ITransport transport;
    
    private Logger logger;

    public MessageSender(DataServiceTaskID javaTaskId, DataServiceTaskID csharpTaskId, ITransport transport,
            Logger logger) {
        this.javaTaskId = javaTaskId;
        this.csharpTaskId = csharpTaskId;
        this.transport = transport;
        this.logger = logger;
    }
    
    /**
     * Encoding happens inside toMessage before the transport call. Only the transport's messaging
     * exception is caught, so anything else thrown while encoding reaches the caller.
     */
    public void send(T payload, BACnetEncoder<T> encoder, DataServiceMessageType dataServiceMessageType) {
        try {
            transport.send(toMessage(payload, encoder, dataServiceMessageType));
        } catch (MetasysMessagingException e) {
            logger.error("error occured while sending message. ", e);
        }
    }
    
    /**
     * Only the tracker of message is used. Its source, destination and type are ignored, because
     * the reply is addressed from the same fixed task ids as send.
     */
    public void reply(Message message, T payload, BACnetEncoder<T> encoder, DataServiceMessageType dataServiceMessageType) {
        try {
            transport.send(toReplyMessage(payload, encoder, dataServiceMessageType, message.getTracker()));
        } catch (MetasysMessagingException e) {
            logger.error("error occured while sending message. ", e);
        }
    }
    
    private Message toReplyMessage(T payload, BACnetEncoder<T> encoder, DataServiceMessageType messageType, long tracker) {
        MessageEndpointAddress source = buildEndpointAddress(javaTaskId);
        MessageEndpointAddress destination = buildEndpointAddress(csharpTaskId);
        return new Message(source, destination, encoder.encode(payload), messageType.getValue(), true, false, false, tracker);
    }
    
    private Message toMessage(T payload, BACnetEncoder<T> encoder, DataServiceMessageType dataServiceMessageType) {
        MessageEndpointAddress source = buildEndpointAddress(javaTaskId);
        MessageEndpointAddress destination = buildEndpointAddress(csharpTaskId);
        return new Message(source, destination, encoder.encode(payload),
                dataServiceMessageType.getValue(), false, false, false, 0);
    }
    
    /**
     * Addresses differ only by task id. The other two fields are always 0, the same zeros
     * WebBrowserPanel names OS and DEVICE_ID.
     */
    private MessageEndpointAddress buildEndpointAddress(DataServiceTaskID id) {
        return new MessageEndpointAddress(id.getValue(), 0, 0);
    }
}
