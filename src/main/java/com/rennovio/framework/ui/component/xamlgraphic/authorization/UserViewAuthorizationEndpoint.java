/*
 * Links the Java and C# user-views tasks and registers GetUserViewsProcessor as its only
 * processor, so view requests arriving from the C# side are answered by that processor.
 */
package com.rennovio.framework.ui.component.xamlgraphic.authorization;

import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.xamlgraphic.AbstractEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;

import java.util.concurrent.ExecutorService;

public class UserViewAuthorizationEndpoint extends AbstractEndpoint {

    public UserViewAuthorizationEndpoint(ITransport transport, ExecutorService executor) {
        super(DataServiceTaskID.GET_USER_VIEWS_SERVICE_JAVA, DataServiceTaskID.GET_USER_VIEWS_SERVICE_CSHARP, transport, executor);
    }

    @Override
    protected void initializeMessageProcessors(DataServiceTaskID javaAddressTaskID, DataServiceTaskID csharpAddressTaskID, ITransport transport) {
        // The Java task ID is the processor's source and the C# task ID its destination, in the
        // same order given to the base constructor.
        addMessageProcessor(new GetUserViewsProcessor(javaAddressTaskID, csharpAddressTaskID, transport));
    }
}
