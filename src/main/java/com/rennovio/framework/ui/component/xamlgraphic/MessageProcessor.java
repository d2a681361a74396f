package com.rennovio.framework.ui.component.xamlgraphic;

import com.rennovio.framework.ui.component.messaging.Message;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;

/**
 * Interface for processing messages
 */
public interface MessageProcessor {
    /**
     * Processes the message passed in
     * @param msg the message
     */
    void process(Message msg);

    /**
     * Returns the DataServiceMessageType that this processor services
     * @return the type of message
     */
    DataServiceMessageType getRequestMessageType();
}
