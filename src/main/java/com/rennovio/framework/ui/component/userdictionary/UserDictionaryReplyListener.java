/*
 * Callback that receives the integer status code of a dictionary request.
 */
package com.rennovio.framework.ui.component.userdictionary;

import java.util.EventListener;

public interface UserDictionaryReplyListener extends EventListener {
	
	void saveReply(int replyCode);
}
