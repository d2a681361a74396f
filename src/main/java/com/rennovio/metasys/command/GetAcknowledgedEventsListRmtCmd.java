package com.rennovio.metasys.command;

import java.util.Properties;

/**
 * Reads the acknowledged events of the referenced item. The reply has the shape of the all-events
 * reply; only the request (method in the properties) differs.
 *
 * @attribute 'reference' is required.
 */
public class GetAcknowledgedEventsListRmtCmd extends GetAllEventsRmtCmd {

    /**
     * All request settings come from the supplied properties; nothing is added here.
     */
    public GetAcknowledgedEventsListRmtCmd(Properties context) {
        super(context);
    }
}
