/*
 * Callback through which the caller of send receives the WriteAttributes reply for its invoke id.
 */
package com.rennovio.framework.ui.component.writeattributes;

import com.rennovio.framework.ui.component.writeattributes.mms.WriteAttributesReply;

public interface IWriteAttributesListener
{
    void handleReply(WriteAttributesReply reply, Integer replyId);
}
