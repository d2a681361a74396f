/*
 * Reads a graphic's XAML on a worker thread and answers the graphic's request for it. fetchGraphic
 * starts the read for the transport's current graphic reference and keeps the future. receive
 * reuses that future, or starts a read if none exists, then blocks until the text is ready. Shared
 * fields are read and written under the object's lock, but the wait and the sends happen outside
 * it. A failed or interrupted read is still answered, with an empty string as the XAML.
 */
package com.rennovio.framework.ui.component.xamlgraphic.retrieval;

import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.messaging.Message;
import com.rennovio.framework.ui.component.messaging.MessageEndpoint;
import com.rennovio.framework.ui.component.messaging.MessageEndpointAddress;
import com.rennovio.framework.ui.component.messaging.MetasysMessagingException;
import com.rennovio.framework.ui.component.xamlgraphic.XAMLGraphicView;
import com.rennovio.framework.ui.component.xamlgraphic.alias.AliasEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Fetches the XAML of the transport's graphic from the server (the file held in attribute 902 of
 * the graphic item, as for the other files the client reads) and hands it to the graphic when it
 * asks for it. The graphic's request is answered with the alias first, then the XAML as one
 * application-tagged string.
 */
public class RetrievalEndpoint extends MessageEndpoint {

    private static final Logger logger = LogManager.getLogger(RetrievalEndpoint.class);

    /** attribute holding the content of a file item */
    private static final int FILE_CONTENT_ATTRIBUTE = 902;

    /**
     * Pool on which the file read runs. The same pool is also given to the base endpoint.
     */
    private final ExecutorService threadPool;

    /**
     * Needed for the alias to go out. If either this or xamlGraphicView is null, the XAML is sent
     * without an alias.
     */
    private AliasEndpoint aliasEndpoint;

    /**
     * Source of the alias that is sent ahead of the XAML.
     */
    private XAMLGraphicView xamlGraphicView;

    /**
     * Latest read started by fetchGraphic, null until the first call. A later call replaces it, so
     * receive waits on the newest read.
     */
    private Future<XAMLGraphic> graphic;

    public RetrievalEndpoint(ITransport transport, ExecutorService threadPool) {
        super(DataServiceTaskID.RETRIEVAL_DATA_SERVICE_JAVA.getValue(), transport, threadPool);
        // The pool is kept here so fetchGraphic can submit work to it.
        this.threadPool = threadPool;
    }

    public synchronized void setAliasEndpoint(AliasEndpoint aliasEndpoint) {
        this.aliasEndpoint = aliasEndpoint;
    }

    public synchronized void setXAMLGraphicView(XAMLGraphicView xamlGraphicView) {
        this.xamlGraphicView = xamlGraphicView;
    }

    /**
     * Starts reading the graphic of the transport's current graphic reference.
     *
     * @return the graphic, once read
     */
    public synchronized Future<XAMLGraphic> fetchGraphic() {
        // The reference is taken once, under the lock, so the task reads the graphic that was
        // current when the fetch started, even if the transport's reference changes later.
        final String reference = transport.getGraphicReference();
        graphic = threadPool.submit(new Callable<XAMLGraphic>() {
            @Override
            public XAMLGraphic call() throws Exception {
                // Any exception thrown by the read is held in the future and surfaces in receive
                // as an ExecutionException.
                return new XAMLGraphic(ItemMonitoringAndCommandingWS.readFileString(reference, FILE_CONTENT_ATTRIBUTE));
            }
        });
        return graphic;
    }

    @Override
    protected void receive(Message message) {
        // Only graphic requests are handled, and any other type is rejected with an exception.
        if (message.getType() != DataServiceMessageType.GRAPHIC_REQUEST.getValue()) {
            throw new UnsupportedOperationException("RetrievalEndpoint received an unexpected message type: " + message.getType());
        }
        Future<XAMLGraphic> current;
        AliasEndpoint alias;
        XAMLGraphicView view;
        // The shared fields are copied under the lock so that the blocking get below runs without
        // holding it.
        synchronized (this) {
            // If the graphic asks before anyone has called fetchGraphic, the read starts here.
            // Otherwise the earlier future is reused, and its result may already be complete.
            current = graphic != null ? graphic : fetchGraphic();
            alias = aliasEndpoint;
            view = xamlGraphicView;
        }
        // Stays empty when the read fails, is interrupted or returns null, so the graphic still
        // gets a response in those cases.
        String xaml = "";
        try {
            String text = current.get().getGraphicAsString();
            xaml = text == null ? "" : text;
        } catch (InterruptedException e) {
            // Restores the interrupt flag, which was cleared when InterruptedException was thrown,
            // so code further up this thread can still see it.
            Thread.currentThread().interrupt();
            logger.error("Interrupted while fetching the graphic.", e);
        } catch (ExecutionException e) {
            // Logs the cause, which is the exception thrown inside the read task, rather than its
            // wrapper.
            logger.error("Unable to fetch the graphic " + transport.getGraphicReference(), e.getCause());
        }
        // Skipped unless both collaborators are set. In that case the XAML response follows with
        // no alias.
        if (alias != null && view != null) {
            alias.sendAlias(view.getAlias());
        }
        BACnetWriter writer = new BACnetWriter();
        writer.writeStringAP(xaml);
        MessageEndpointAddress sourceAddress = new MessageEndpointAddress(DataServiceTaskID.RETRIEVAL_DATA_SERVICE_JAVA.getValue(), 0, 0);
        MessageEndpointAddress destinationAddress = new MessageEndpointAddress(DataServiceTaskID.RETRIEVAL_DATA_SERVICE_CSHARP.getValue(), 0, 0);
        // Unlike the one-way messages of the other endpoints, the first flag is true and the
        // tracker is copied from the request. This ties the response to the request it answers.
        Message response = new Message(sourceAddress, destinationAddress, writer.toArray(),
                DataServiceMessageType.GRAPHIC_RESPONSE.getValue(), true, false, false, message.getTracker());
        try {
            // A failed send is only logged, and the graphic then gets no response to its request.
            transport.send(response);
        } catch (MetasysMessagingException e) {
            logger.error("RetrievalEndpoint - error occured while sending message. ", e);
        }
    }
}
