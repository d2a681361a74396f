/*
 * Java-side message endpoint for resource edits. receive accepts only update-resource requests; it
 * decodes the payload and passes it, with the message's tracker id, to a ModifyResourceApp that
 * performs the write on the pool. When the app calls back, receiveModifyResourceResponse encodes
 * an UpdateResourceResponse if there is something to report. It then sends an update-resource
 * response from the Java modify-resource task address to the C# one, reusing the tracker id so the
 * sender can pair the reply with its request.
 */
package com.rennovio.framework.ui.component.xamlgraphic.modifyresource;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.messaging.Message;
import com.rennovio.framework.ui.component.messaging.MessageEndpoint;
import com.rennovio.framework.ui.component.messaging.MessageEndpointAddress;
import com.rennovio.framework.ui.component.messaging.MetasysMessagingException;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;
import com.rennovio.framework.ui.component.xamlgraphic.mms.modifyresource.UpdateResourceRequest;
import com.rennovio.framework.ui.component.xamlgraphic.mms.modifyresource.UpdateResourceResponse;

import java.util.concurrent.ExecutorService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ModifyResourceEndpoint extends MessageEndpoint implements IModifyResourceResponseReceiver {
    private static final Logger logger = LogManager.getLogger(ModifyResourceEndpoint.class);

    private final ModifyResourceApp modifyResourceApp;

    public ModifyResourceEndpoint(ITransport transport, ExecutorService pool) {
        super(DataServiceTaskID.MODIFY_RESOURCE_SERVICE_JAVA.getValue(), transport, pool);
        // Passing this lets the app call back into receiveModifyResourceResponse; the same pool
        // serves both the base endpoint and the write runners.
        this.modifyResourceApp = new ModifyResourceApp(this, pool);
    }

    private boolean isUpdateResourceRequest(int msgType) {
        return msgType == DataServiceMessageType.UPDATE_RESOURCE_REQUEST.getValue();
    }

    private void processUpdateResourceRequest(Message msg) {
        try {
            long trackerId = msg.getTracker();
            // If decoding fails, the error is logged and the request is dropped, so no response is
            // ever sent for that tracker id.
            UpdateResourceRequest updateResourceRequest = UpdateResourceRequest.Encoder.INSTANCE.decode(msg.getPayload());
            modifyResourceApp.requestModification(updateResourceRequest, trackerId);
        } catch (BACnetException e) {
            logger.error("Decoding error on UpdateResourceRequest: " + e.getStackTrace());
        }
    }


    @Override
    protected void receive(Message msg) {
        if (isUpdateResourceRequest(msg.getType())) {
            processUpdateResourceRequest(msg);
        } else {
            // Any other message type is rejected with an exception rather than silently ignored.
            throw new UnsupportedOperationException("Unexpected message type sent to ModifyResourceEndpoint.");
        }
    }

    /**
     * Receive a modify resource response message
     *
     * @param message a message containing the result of a modify resource request
     * @param canceled whether the user canceled the edit
     * @param trackerId tracking id of the originating request
     */
    @Override
    public void receiveModifyResourceResponse(String message, boolean canceled, long trackerId) {
        // Example: an empty message with canceled false leaves the payload null, so a response
        // without a body is still sent to signal success; a message such as "Write failed", or
        // canceled true, produces an encoded body.
        byte[] encodedPayload = null;
        // Only build a response message if there is data that needs to be relayed back that was generated in the modify resource request, or the edit was canceled
        if(message.length() > 0 || canceled) {
            UpdateResourceResponse updateResourceResponse = new UpdateResourceResponse(message, canceled);
            encodedPayload = UpdateResourceResponse.Encoder.INSTANCE.encode(updateResourceResponse);
        }
        // Runs on every path through this method, so each completed request gets exactly one
        // reply, with or without a body.
        sendUpdateResourceResponseMessage(encodedPayload, trackerId);
    }

    private void sendUpdateResourceResponseMessage(byte[] encodedResponse, long trackerId) {
        MessageEndpointAddress sourceAddress = new MessageEndpointAddress(
                DataServiceTaskID.MODIFY_RESOURCE_SERVICE_JAVA.getValue(), 0, 0);

        MessageEndpointAddress receiverAddress = new MessageEndpointAddress(
                DataServiceTaskID.MODIFY_RESOURCE_SERVICE_CSHARP.getValue(), 0, 0);

        Message message = new Message(sourceAddress, receiverAddress, encodedResponse,
                DataServiceMessageType.UPDATE_RESOURCE_RESPONSE.getValue(),
                false, false, false, trackerId);

        // A send failure is only logged; the response is lost and not retried.
        try {
            transport.send(message);
        } catch (MetasysMessagingException e) {
            logger.error("Error sending message: " + e.getStackTrace());
        }
    }

}
