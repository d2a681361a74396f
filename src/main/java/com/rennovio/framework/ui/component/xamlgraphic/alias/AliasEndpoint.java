/*
 * Sends an alias one way from the Java alias task to the C# alias task over the inherited
 * transport. sendAlias builds both addresses, encodes the alias into an AliasRequest payload,
 * wraps it in an alias-request message and passes it to the transport. The endpoint refuses every
 * inbound message.
 */
package com.rennovio.framework.ui.component.xamlgraphic.alias;

import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.messaging.Message;
import com.rennovio.framework.ui.component.messaging.MessageEndpoint;
import com.rennovio.framework.ui.component.messaging.MessageEndpointAddress;
import com.rennovio.framework.ui.component.messaging.MetasysMessagingException;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;
import com.rennovio.framework.ui.component.xamlgraphic.mms.alias.AliasRequest;

import java.util.concurrent.ExecutorService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AliasEndpoint extends MessageEndpoint {

    private static final Logger logger = LogManager.getLogger(AliasEndpoint.class);

    public AliasEndpoint(ITransport transport, ExecutorService executor) {
        super(DataServiceTaskID.ALIAS_SERVICE_JAVA.getValue(), transport, executor);
    }

    @Override
    protected void receive(Message message) {
        // Any message routed to this endpoint fails here with an exception.
        throw new UnsupportedOperationException("AliasEndpoint should never receive messages.");
    }

    public void sendAlias(String alias) {
        // Both addresses are keyed only by task ID; the other two fields are left at zero for
        // source and destination alike.
        MessageEndpointAddress sourceAddress = new MessageEndpointAddress(DataServiceTaskID.ALIAS_SERVICE_JAVA.getValue(), 0, 0);
        MessageEndpointAddress destinationAddress = new MessageEndpointAddress(DataServiceTaskID.ALIAS_SERVICE_CSHARP.getValue(), 0, 0);
        byte[] payload = AliasRequest.Encoder.INSTANCE.encode(new AliasRequest(alias));
        Message message = new Message(sourceAddress, destinationAddress, payload, DataServiceMessageType.ALIAS_REQUEST.getValue(), false, false, false, 0L);
        // A send failure is logged and swallowed, so sendAlias returns normally and the caller
        // gets no sign that the alias was not delivered.
        try {
            transport.send(message);
        } catch (MetasysMessagingException e) {
            logger.error("AliasEndpoint - error occured while sending message. ", e);
        }
    }
}
