/*
 * Base for processors that answer each incoming message with a payload produced by the subclass,
 * without reading the request's payload. process(Message) first calls the no-argument process()
 * for the value, then getResponseEncoder and getResponseMessageType. It passes all three to a
 * MessageSender built once in the constructor, which sends a reply carrying the incoming message's
 * tracker.
 */
package com.rennovio.framework.ui.component.xamlgraphic;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.messaging.Message;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;

import org.apache.logging.log4j.Logger;

public abstract class OutboundMessageProcessor<T> implements MessageProcessor {
    protected final Logger logger;
    
    private MessageSender<T> sender;
    
    public OutboundMessageProcessor(DataServiceTaskID javaTaskId, DataServiceTaskID csharpTaskId, 
            Logger logger, ITransport transport) {
        // Only logger is checked here; the task ids and transport go straight into the
        // MessageSender.
        if(logger == null) {
            throw new NullPointerException("logger cannot be null");
        }
        this.logger = logger;
        sender = new MessageSender<T>(javaTaskId, csharpTaskId, transport, logger);
    }
    
    protected abstract DataServiceMessageType getResponseMessageType();
    
    protected abstract BACnetEncoder<T> getResponseEncoder();
    
    @Override
    public void process(Message message) {
        sender.reply(message, process(), getResponseEncoder(), getResponseMessageType());
    }
    
    protected abstract T process();
}
