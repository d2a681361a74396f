/*
 * Java-side navigation endpoint that decodes browse-item and browse-URL requests and forwards them
 * to a NavigationApp bound to the directable component. receive checks each known type in turn,
 * and a message that is handled returns early. Anything that falls through, whether an unknown
 * type or a payload that failed to decode, ends in an UnsupportedOperationException that carries
 * the message type.
 */
package com.rennovio.framework.ui.component.xamlgraphic.navigation;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.messaging.Message;
import com.rennovio.framework.ui.component.messaging.MessageEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;
import com.rennovio.framework.ui.component.xamlgraphic.mms.navigation.BrowseItemRequest;
import com.rennovio.framework.ui.component.xamlgraphic.mms.navigation.BrowseURLRequest;

import java.util.concurrent.ExecutorService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NavigationEndpoint extends MessageEndpoint {
    private static final Logger logger = LogManager.getLogger(NavigationEndpoint.class);
    private final NavigationApp navigationApp;

    public NavigationEndpoint(ITransport transport, DirectableComponent directableComponent, ExecutorService pool) {
        super(DataServiceTaskID.NAVIGATION_SERVICE_JAVA.getValue(), transport, pool);
        this.navigationApp = new NavigationApp(directableComponent);
    }

    /**
     * Matches browse-URL requests only; item requests are matched by isNavigationMsg below.
     */
    private boolean isBrowseMsg(int msgType) {
        return (msgType == DataServiceMessageType.BROWSE_URL_REQUEST.getValue());
    }

    private boolean isNavigationMsg(int msgType) {
        return (msgType == DataServiceMessageType.BROWSE_ITEM_REQUEST.getValue());
    }

    @Override
    protected void receive(Message msg) {
        int msgType = msg.getType();
        // Item requests are tried first; the return inside the try is the only way this branch
        // avoids the throw at the end.
        if(isNavigationMsg(msgType)) {
            try {
                BrowseItemRequest browseItemRequest = BrowseItemRequest.Encoder.INSTANCE.decode(msg.getPayload());
                navigationApp.browseItem(browseItemRequest.getFqr(), browseItemRequest.getAlias());
                return;
            } catch (BACnetException e) {
                // After the error is logged, control does not return, so the message goes on to
                // the URL check and, unless that handles it, to the throw.
                logger.error("Error decoding ItemDefinition.", e);
            }
        }
        if(isBrowseMsg(msgType)) {
            try {
                BrowseURLRequest browseURLRequest = BrowseURLRequest.Encoder.INSTANCE.decode(msg.getPayload());
                navigationApp.browseURL(browseURLRequest.getURL());
                return;
            } catch (BACnetException e) {
                // Likewise a failed URL decode is logged and then reaches the throw, so the caller
                // sees both a log entry and an exception.
                logger.error("Error decoding URLDefinition.", e);
            }
        }
        // Reached for unknown types and for decode failures alike.
        throw new UnsupportedOperationException("NavigationEndpoint received an unexpected message type: " + msg.getType());
    }
}
