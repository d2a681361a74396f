/*
 * Binds a SearchItemsReplyMsg to its nested Encoder as a BACnet payload, and wrap only forwards to
 * the one-argument constructor.
 */
package com.rennovio.framework.ui.component.searchitems.mms;

import com.rennovio.domain.osservices.BACnetPayload;

import java.util.ArrayList;

public class SearchItemsReplyMsgPayload extends BACnetPayload<SearchItemsReplyMsg> {

	  public SearchItemsReplyMsgPayload() {
	    // The default wraps an empty item list, so the encoder's getReplyItems call gets a list
	    // instead of null.
	    this(new SearchItemsReplyMsg(new ArrayList<SearchReplyItem>()));
	  }

	  public SearchItemsReplyMsgPayload(SearchItemsReplyMsg msg) {
	    super(SearchItemsReplyMsg.Encoder.INSTANCE, msg);
	  }

	  public static SearchItemsReplyMsgPayload wrap(SearchItemsReplyMsg msg) {
	    return new SearchItemsReplyMsgPayload(msg);
	  }

	}
