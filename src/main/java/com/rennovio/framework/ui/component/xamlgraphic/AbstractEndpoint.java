package com.rennovio.framework.ui.component.xamlgraphic;

import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.messaging.Message;
import com.rennovio.framework.ui.component.messaging.MessageEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/*
 * Abstract message end point that routes each received message to the message processor registered for its type
 */
public abstract class AbstractEndpoint extends MessageEndpoint {

    /**
     * The message processors used to process messages
     */
    private List<MessageProcessor> messageProcessors = new ArrayList<>();

    /**
     * Message identifier for data services
     */
    private DataServiceTaskID csharpTaskId;

    /**
     * Constructor for the base endpoint
     * @param messageIdentifier the identifier for the end point that is listening
     * @param csharpTaskIdIn the data service task id to receive messages of
     * @param transport the transport to use for communication of messages
     * @param threadPool the thread pool to use for processing messages
     */
    protected AbstractEndpoint(DataServiceTaskID messageIdentifier, DataServiceTaskID csharpTaskIdIn,
            ITransport transport, ExecutorService threadPool) {

        // The superclass registers this endpoint under the numeric value of messageIdentifier.
        super(messageIdentifier.getValue(), transport, threadPool);
        csharpTaskId = csharpTaskIdIn;

        // initializeMessageProcessors runs from the constructor, before any subclass fields are
        // initialized, so implementations must not depend on those fields.
        synchronized (this.messageProcessors) {
            if (messageProcessors.size() == 0) {
                initializeMessageProcessors(messageIdentifier, csharpTaskIdIn, transport);
            }
        }
    }

    /**
     * Returns the task id of this endpoint
     * @return the endpoint's csharp task id
     */
    protected DataServiceTaskID getCSharpTaskId() {
        return csharpTaskId;
    }

    /**
     * Initializes the message processors that will be responsible for processing incoming messages of the specified task identifier
     * @param messageIdentifier Id of the message received
     * @param csharpTaskIdIn the data service task id
     * @param transport Transport on which the message was sent
     */
    protected abstract void initializeMessageProcessors(DataServiceTaskID messageIdentifier, DataServiceTaskID csharpTaskIdIn,
            ITransport transport);

    /**
     * Add a message processor to the list of message processors for this end point
     * @param processor the processor
     */
    protected void addMessageProcessor(MessageProcessor processor) {
        this.messageProcessors.add(processor);
    }

    /**
     * Returns a list of message processors for this end point
     * @return the list of message processors
     */
    protected final List<MessageProcessor> getMessageProcessors() {
        return this.messageProcessors;
    }

    /**
     * Receives messages and passes them on to the {@link MessageProcessor} registered for their type
     */
    @Override
    protected void receive(Message msg) {

        // Dispatch goes to the first processor whose request type value equals the message type.
        // If two processors share a type, the later one is never reached.
        int requestedActionId = msg.getType();

        for (MessageProcessor processor : getMessageProcessors()) {
            if (requestedActionId == processor.getRequestMessageType().getValue()) {
                processor.process(msg);
                return;
            }
        } // end loop processing router

        // we should never get here but if we do it means a message processor was never added to the list or it was
        // added improperly.

        throw new UnsupportedOperationException(String.format("%s received an unexpected message type (%s)", this
                .getClass().getName(), requestedActionId));
    }// end receive method
}// end class AbstractEndpoint
