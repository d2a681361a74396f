/*
 * Sends one-way print and print-preview commands from the Java side to the graphic's printing
 * service. Both public methods go through one helper, which builds an empty-payload message
 * addressed from the Java printing task to the CSHARP printing task and hands it to the transport.
 * A send failure is logged, not thrown, so callers get no sign that a request was lost. Incoming
 * messages are rejected.
 */
package com.rennovio.framework.ui.component.xamlgraphic.printing;

import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.messaging.Message;
import com.rennovio.framework.ui.component.messaging.MessageEndpoint;
import com.rennovio.framework.ui.component.messaging.MessageEndpointAddress;
import com.rennovio.framework.ui.component.messaging.MetasysMessagingException;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;

import java.util.concurrent.ExecutorService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Asks the graphic (the C# printing service) to print itself or to show a print preview; the
 * requests carry no payload.
 */
public class PrintingEndPoint extends MessageEndpoint implements IPrintable {
    private static final Logger logger = LogManager.getLogger(PrintingEndPoint.class);

    /**
     * The Java printing task id is given to the base endpoint as this endpoint's id, along with
     * the executor.
     */
    public PrintingEndPoint(ITransport transport, ExecutorService executor) {
        super(DataServiceTaskID.PRINTING_SERVICE_JAVA.getValue(), transport, executor);
    }

    @Override
    protected void receive(Message message) {
        // Any message delivered here is rejected with an exception, since this endpoint only
        // sends.
        throw new UnsupportedOperationException("PrintingEndPoint should never receive messages.");
    }

    public void print() {
        send(DataServiceMessageType.PRINT_REQUEST);
    }

    public void printPreview() {
        send(DataServiceMessageType.PRINT_PREVIEW_REQUEST);
    }

    private void send(DataServiceMessageType type) {
        // Both addresses use zero for their other two fields, as the profiler and retrieval
        // endpoints also do.
        MessageEndpointAddress sourceAddress = new MessageEndpointAddress(DataServiceTaskID.PRINTING_SERVICE_JAVA.getValue(), 0, 0);
        MessageEndpointAddress destinationAddress = new MessageEndpointAddress(DataServiceTaskID.PRINTING_SERVICE_CSHARP.getValue(), 0, 0);
        // The message has an empty payload, three false flags and a tracker of 0. A reply such as
        // the retrieval response instead copies the tracker from its request.
        Message message = new Message(sourceAddress, destinationAddress, new byte[0], type.getValue(), false, false, false, 0L);
        try {
            transport.send(message);
        } catch (MetasysMessagingException e) {
            // The exception is logged and swallowed, so print and printPreview return normally
            // either way.
            logger.error("PrintingEndPoint - error occured while sending message. ", e);
        }
    }
}
