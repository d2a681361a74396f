package com.rennovio.framework.ui.component.osservices;

import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.Messages;

import java.util.Hashtable;

/**
 * The MessageTransport is the interface to the network from the OSServices.
 * OSServices does not know about the network directly, it only uses this
 * interface.
 */
public interface MessageTransport {
    
    /**
     * Acknowledge received messages.
     * @param msgs
     */
    public void ackMessages(Object msgs);
    
    /**
     * Send a message to the network.
     * @param theMessage
     */
    public void sendMessage(Message theMessage);
    
    /**
     * Send all messages currently queued for sending now.
     */
    public void sendAllMessagesNow();
    
    /**
     * Set theHandler to be used for reporting back to the OSServices, such as when
     * data from the network arrives.
     * @param theHandler
     */
    public void setTheHandler(TransportHandler theHandler);
    
    /**
     * Set to turbo mode
     */
    public void startTurboMode();
    
    /**
     * Stop this MessageTransport.
     */
    public void stop();
    
    /**
     * Start this MessageTransport.
     */
    public void start();
    
    /**
     * Headers to be sent along with the requests.
     * @param headers
     */
    public void setMsgHeaders(Hashtable<String, Object> headers);
    
    /**
     * Encode the messages for sending.
     * @param msgs
     * @return Ready to be sent data.
     */
	public byte[] encodeMsgs(Messages msgs);
}
