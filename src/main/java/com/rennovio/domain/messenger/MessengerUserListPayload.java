/*
 * Wraps a MessengerUserList in a BACnetPayload, handing the superclass the list's shared Encoder
 * together with the instance.
 */
package com.rennovio.domain.messenger;

import com.rennovio.domain.osservices.BACnetPayload;

public class MessengerUserListPayload extends BACnetPayload<MessengerUserList>
{
    public MessengerUserListPayload(MessengerUserList messengerUserList)
    {
        super(MessengerUserList.Encoder.INSTANCE, messengerUserList);
    }
}
