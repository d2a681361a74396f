/*
 * Binds a GetItemsReplyMsg to its nested Encoder so the reply can travel as a BACnet payload, and
 * wrap is only shorthand for the one-argument constructor.
 */
package com.rennovio.framework.ui.component.searchitems.mms;

import com.rennovio.domain.osservices.BACnetPayload;

import java.util.ArrayList;

public class GetItemsReplyMsgPayload extends BACnetPayload<GetItemsReplyMsg> {

	  public GetItemsReplyMsgPayload() {
	    // The default payload holds a reply with no items.
	    this(new GetItemsReplyMsg(new ArrayList<SearchReplyItem>()));
	  }

	  public GetItemsReplyMsgPayload(GetItemsReplyMsg msg) {
	    super(GetItemsReplyMsg.Encoder.INSTANCE, msg);
	  }

	  public static GetItemsReplyMsgPayload wrap(GetItemsReplyMsg msg) {
	    return new GetItemsReplyMsgPayload(msg);
	  }

	}
