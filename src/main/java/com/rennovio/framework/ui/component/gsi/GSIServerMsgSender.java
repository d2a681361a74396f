/*
 * Sends GSI registration requests through the OS services as asynchronous messages to the
 * logged-in device, addressed with the alarm list server task and the GSI server task. Detailed
 * register and deregister share sendDetailedRequest, which encodes the device info collection as
 * the payload and differs only by message code. Summarized registration and deregister-all carry
 * no payload.
 */
package com.rennovio.framework.ui.component.gsi;

import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.framework.ui.component.gsi.mms.GSIServerDeviceInfo;
import com.rennovio.framework.ui.component.gsi.mms.requests.detailed.GSIServerDetailedRequestMsg;
import com.rennovio.framework.ui.component.osservices.ClientOSServices;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;

import java.util.Collection;

/**
 * {@link IGSIServerMsgSender} implementation. 
 * 
 */
class GSIServerMsgSender implements IGSIServerMsgSender
{

    /** {@inheritDoc} */
    @Override
    public void sendDeregisterAll() {
        // loggedinDevice
        final int recipientId = OSServicesFactory.getLoggedInDevice();
        // send deregister request (no payload).
        OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(PayloadHeader.DEREGISTER_ALL, recipientId, ClientOSServices.ALARM_LIST_SERVER_TASK,
                ClientOSServices.GSI_SERVER_TASK, true, null);
    
    }

    /** {@inheritDoc} */
    @Override
    public void sendDeregisterDetailsRequest(Collection<GSIServerDeviceInfo> deviceInfo) {
        // Same path as registration with only the message code changed; GSIServer uses it for
        // updates that arrive for hosts it has not registered.
        sendDetailedRequest(deviceInfo, PayloadHeader.GSI_DEREGISTER_DETAILS);
    
    }

    /** {@inheritDoc} */
    @Override
    public void sendDetailedRequest(Collection<GSIServerDeviceInfo> deviceInfo, int msgCode) {
        // at this layer, we just send the damn things; no optimization. the gsi calls this with the appropriate
        // collection, or not at all
        GSIServerDetailedRequestMsg rootDeviceInfoMsg = new GSIServerDetailedRequestMsg(deviceInfo);
        // Looked up on every send, so a change of logged-in device applies to the next request.
        final int recipientId = OSServicesFactory.getLoggedInDevice();
    
        // The collection is encoded and sent as given, with no filtering or size check at this
        // layer.
        OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(msgCode, recipientId, ClientOSServices.ALARM_LIST_SERVER_TASK,
                ClientOSServices.GSI_SERVER_TASK, true, rootDeviceInfoMsg.encode());
    
    }

    /** {@inheritDoc} */
    @Override
    public void sendRegisterDetailedRequest(Collection<GSIServerDeviceInfo> deviceInfo) {
        // GSIServer batches several hosts into one call here, so one message can register many
        // devices.
        sendDetailedRequest(deviceInfo, PayloadHeader.GSI_REGISTER_DETAILS);
    }

    /** {@inheritDoc} */
    @Override
    public void sendRegisterSummarizedRequest() {
        // GSIServer marks itself registered for summarized updates right after this call returns.
        final int recipientId = OSServicesFactory.getLoggedInDevice();
    
        // send register summarized request (no payload).
        OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(PayloadHeader.GSI_REGISTER_SUMMARIZED, recipientId, ClientOSServices.ALARM_LIST_SERVER_TASK,
                ClientOSServices.GSI_SERVER_TASK, true, null);
    }

}
