/*
 * Binds a GetItemsRequestMsg to its nested Encoder as a BACnet payload, and wrap is a static alias
 * for the one-argument constructor.
 */
package com.rennovio.framework.ui.component.searchitems.mms;

import com.rennovio.domain.osservices.BACnetPayload;

public class GetItemsRequestMsgPayload extends BACnetPayload<GetItemsRequestMsg> {

  public GetItemsRequestMsgPayload() {
    // The default request has no FQRs, OBJECT_ONLY depth and no filter attributes.
    this(new GetItemsRequestMsg());
  }

  public GetItemsRequestMsgPayload(GetItemsRequestMsg msg) {
    super(GetItemsRequestMsg.Encoder.INSTANCE, msg);
  }

  public static GetItemsRequestMsgPayload wrap(GetItemsRequestMsg msg) {
    return new GetItemsRequestMsgPayload(msg);
  }

}
