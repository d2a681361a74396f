/*
 * Contract for sending trend requests to a device and receiving the replies. Callers add
 * listeners, register the task, and send with OSSendAsynchToDevice. Replies arrive through
 * replyReceived, which the receiver task invokes. The three constants are the message opcode and
 * the source and target task ids used by the default implementation.
 */
package com.rennovio.metasys.ui.component.tlm.dispatcher;

import com.rennovio.bacnet.BACnetDate;
import com.rennovio.bacnet.BACnetTime;
import com.rennovio.bacnet.ObjectIdentifier;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.reference.FullyQualifiedReference;

public interface TLMDispatcher {
    static final int MSG_TYPE = 0x0EC3;
    static final int SOURCE_TASK_ID = 0x00BF;
    static final int TARGET_TASK_ID = 0x0191;
    void addDispatcherListener(TLMDispatcherListener tlmDispatcherListener);


    void removeDispatcherListener(TLMDispatcherListener tlmDispatcherListener);

    Object OSSendAsynchToDevice(ObjectIdentifier objId,  FullyQualifiedReference objRef,
                                BACnetDate startDate, BACnetTime startTime, BACnetDate endDate, BACnetTime endTime);
    void registerTask();

    void replyReceived(Object clientObject, Message replyMessage);

    void deregisterTask();
}
