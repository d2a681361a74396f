package com.rennovio.framework.ui.component.xamlgraphic;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.framework.ui.component.messaging.Message;

import org.apache.logging.log4j.Logger;

/**
 * Base class for message processors that require a specific decoder
 * @param <T> the type of object associated with the encoder used for the base class
 */
public abstract class InboundMessageProcessor<T> implements MessageProcessor {

    /**
     * The {@link Logger} used for this class.
     */
    protected final Logger logger;

    /**
     * Constructor initializing the logger
     * @param l the logger
     */
    public InboundMessageProcessor(Logger l) {
        if (l == null) {
            throw new NullPointerException("logger cannot be null");
        }
        this.logger = l;
    }

    /**
     * Returns the decoder for this processor
     * @return the decoder
     */
    protected abstract BACnetEncoder<T> getRequestEncoder();

    /**
     * Performs the specific processing per this message processor
     * @param req the decoded request
     */
    protected abstract void process(T req);

    @Override
    public final void process(Message msg) {
        try {
            // Only BACnet decoding errors are caught here. Exceptions thrown by process(req)
            // propagate to the caller.
            T req = this.getRequestEncoder().decode(msg.getPayload());
            this.process(req);
        }
        catch (BACnetException exception) {
            logger.error("Error decoding message", exception);
            this.handleDecoderError(msg, exception);
        }
    }

    /**
     * Defaulted to do nothing, but overridden when desired
     * @param msg the msg that was sent
     * @param exception the error
     */
    protected void handleDecoderError(Message msg, BACnetException exception) {
        // do nothing
    }
}
