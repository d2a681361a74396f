/*
 * Wraps a TLMRequestObject as a BACnet payload encoded by the shared TLMRequestObject.Encoder.
 */
package com.rennovio.framework.ui.component.tlm.mms;

import com.rennovio.domain.osservices.BACnetPayload;

public class TLMRequestObjectPayload extends BACnetPayload<TLMRequestObject> {

  public TLMRequestObjectPayload(TLMRequestObject data) {
    super(TLMRequestObject.Encoder.INSTANCE, data);
  }

}
