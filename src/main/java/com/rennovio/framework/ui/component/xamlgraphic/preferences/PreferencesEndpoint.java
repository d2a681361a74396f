/*
 * Java-side preferences endpoint: it binds the Java and C# preferences task ids to the
 * AbstractEndpoint base and registers a single processor, the graphics-preferences responder,
 * which receives those ids and the transport.
 */
package com.rennovio.framework.ui.component.xamlgraphic.preferences;

import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.xamlgraphic.AbstractEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;

import java.util.concurrent.ExecutorService;

public class PreferencesEndpoint extends AbstractEndpoint {

    public PreferencesEndpoint(ITransport transport, ExecutorService pool) {
        super(DataServiceTaskID.PREFERENCES_SERVICE_JAVA, DataServiceTaskID.PREFERENCES_SERVICE_CSHARP, transport, pool);
    }

    @Override
    protected void initializeMessageProcessors(DataServiceTaskID javaID, DataServiceTaskID cSharpID,
                                               ITransport transport) {
        // The ids passed here are the ones the base hands in, so the processor addresses its
        // replies with the same pair as the endpoint.
        addMessageProcessor(new GetGraphicsPreferencesResponseProcessor(javaID, cSharpID, transport));
    }
}
