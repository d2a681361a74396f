/*
 * Receives launch-application requests addressed to the Java application task and launches the
 * application they name. receive accepts only the launch-request message type, decodes the payload
 * into an ExecuteApplicationRequest and passes its app string to an ApplicationApp created once
 * per endpoint. Any other message type throws UnsupportedOperationException, while a payload that
 * fails to decode is logged and nothing is launched.
 */
package com.rennovio.framework.ui.component.xamlgraphic.application;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.messaging.Message;
import com.rennovio.framework.ui.component.messaging.MessageEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;
import com.rennovio.framework.ui.component.xamlgraphic.mms.application.ExecuteApplicationRequest;

import java.util.concurrent.ExecutorService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ApplicationEndpoint extends MessageEndpoint {

    private static final Logger logger = LogManager.getLogger(ApplicationEndpoint.class);
    private final ApplicationApp applicationApp;

    public ApplicationEndpoint(ITransport transport, ExecutorService executor) {
        super(DataServiceTaskID.APPLICATION_SERVICE_JAVA.getValue(), transport, executor);
        this.applicationApp = new ApplicationApp();
    }

    @Override
    protected void receive(Message message) {
        // The double negative reduces to "is a launch request"; only that type reaches the
        // decoder.
        if (!isUnexpectedMessageType(message.getType())) {
            processApplicationLaunchCmd(message.getPayload());
        } else {
            throw new UnsupportedOperationException("ApplicationEndpoint received an unexpected message type : " + message.getType());
        }
    }

    private static boolean isLaunchApplicationRequest(int msgType) {
        return msgType == DataServiceMessageType.LAUNCH_APPLICATION_REQUEST.getValue();
    }

    /**
     * Defined as the plain negation of isLaunchApplicationRequest, so adding a second accepted
     * type means changing both this test and the dispatch in receive.
     */
    private static boolean isUnexpectedMessageType(int msgType) {
        return !isLaunchApplicationRequest(msgType);
    }

    private void processApplicationLaunchCmd(byte[] data) {
        try {
            // A BACnetException from decoding skips the launch entirely; it is logged and not
            // rethrown, so the sender receives no error.
            ExecuteApplicationRequest request = ExecuteApplicationRequest.Encoder.INSTANCE.decode(data);
            String app = request.getApp();
            applicationApp.execute(app);
        } catch (BACnetException e) {
            logger.error("ApplicationEndpoint error on decode : ", e);
        }
    }
}
