/*
 * Binds SearchItemsRequestMsg to its shared Encoder as a BACnetPayload; the no-argument form wraps
 * a default message, and wrap is a static shortcut for the value constructor.
 */
package com.rennovio.framework.ui.component.searchitems.mms;

import com.rennovio.domain.osservices.BACnetPayload;

public class SearchItemsRequestMsgPayload extends BACnetPayload<SearchItemsRequestMsg> {
	public SearchItemsRequestMsgPayload(){
		this(new SearchItemsRequestMsg());
	}
	public SearchItemsRequestMsgPayload(SearchItemsRequestMsg value){
		super(SearchItemsRequestMsg.Encoder.INSTANCE, value);
	}
	public static SearchItemsRequestMsgPayload wrap(SearchItemsRequestMsg value){
		return new SearchItemsRequestMsgPayload(value);
	}
}
