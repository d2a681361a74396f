/*
 * Links the Java and C# authorization tasks and registers GetSecurityRecordProcessor as its only
 * message processor.
 */
package com.rennovio.framework.ui.component.xamlgraphic.authorization;

import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.xamlgraphic.AbstractEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;

import java.util.concurrent.ExecutorService;

public class AuthorizationEndpoint extends AbstractEndpoint {

    public AuthorizationEndpoint(ITransport transport, ExecutorService executor) {
        super(DataServiceTaskID.AUTHORIZATION_SERVICE_JAVA, DataServiceTaskID.AUTHORIZATION_SERVICE_CSHARP, transport, executor);
    }

    @Override
    protected void initializeMessageProcessors(DataServiceTaskID javaAddressTaskID, DataServiceTaskID csharpAddressTaskID, ITransport transport) {
        // The Java task ID becomes the processor's source and the C# task ID its destination,
        // matching the argument order passed to the base constructor.
        addMessageProcessor(new GetSecurityRecordProcessor(javaAddressTaskID, csharpAddressTaskID, transport));
    }
}
