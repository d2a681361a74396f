/*
 * Concrete dispatcher that encodes a trend request for an object and a start/end date-time range.
 * It sends the request as a routed message to the device host named in the object's reference.
 * registerTask attaches the inherited receiver under SOURCE_TASK_ID, so routed replies reach
 * replyReceived. deregisterTask does nothing.
 */
package com.rennovio.metasys.ui.component.tlm.dispatcher;

import com.rennovio.bacnet.BACnetDate;
import com.rennovio.bacnet.BACnetTime;
import com.rennovio.bacnet.ObjectIdentifier;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.tlm.mms.TLMRequestObjectPayload;
import com.rennovio.metasys.ui.component.tlm.common.TLMDataHelper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DefaultTLMDispatcher extends AbstractTLMDispatcher {
    private static Logger log =LogManager.getLogger(DefaultTLMDispatcher.class);


    /**
     * Returns whatever OSSendRoutedMsg returns, unchanged. The message goes with opcode MSG_TYPE,
     * status -1, TARGET_TASK_ID in the isLocal slot, the source task id, and keepTask true.
     */
    public Object OSSendAsynchToDevice(ObjectIdentifier objId, FullyQualifiedReference objRef, BACnetDate startDate,
                                       BACnetTime startTime, BACnetDate endDate, BACnetTime endTime) {
        int msgOpcode = MSG_TYPE;
        int isLocal = TARGET_TASK_ID;
        int status = -1;
        boolean keepTask = true;

        // The payload holds the object id, the full reference string, and both date/time pairs.
        TLMRequestObjectPayload request = TLMDataHelper.encodeRequestObject(objId, objRef.toString(), startDate, startTime, endDate, endTime);
        return OSServicesFactory.getClientOSServices().OSSendRoutedMsg(objRef.getDeviceHostname(), msgOpcode, status, isLocal, SOURCE_TASK_ID, keepTask, request);
    }

    public void registerTask() {
        try {
            OSServicesFactory.getClientOSServices().registerTask(SOURCE_TASK_ID, receiver);
        } catch (IllegalStateException e) {
            log.error(e.getMessage(), e);
        }
    }

    public void deregisterTask() {
    }
}
