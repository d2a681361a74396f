/*
 * Defines the metadata service endpoint, binding the metadata Java and C# task IDs to a transport
 * and executor through AbstractEndpoint. Its only message processor is a GetMetadataProcessor
 * built from the task IDs and transport the base passes in.
 */
package com.rennovio.framework.ui.component.xamlgraphic.metadata;

import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.xamlgraphic.AbstractEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;

import java.util.concurrent.ExecutorService;

public class MetadataEndpoint extends AbstractEndpoint {

    public MetadataEndpoint(ITransport transport, ExecutorService executorService) {
        super(DataServiceTaskID.METADATA_SERVICE_JAVA, DataServiceTaskID.METADATA_SERVICE_CSHARP, transport, executorService);
    }

    @Override
    protected void initializeMessageProcessors(DataServiceTaskID javaTaskId, DataServiceTaskID csharpTaskId, ITransport transport) {
        addMessageProcessor(new GetMetadataProcessor(javaTaskId, csharpTaskId, transport));
    }

}
