/*
 * Wraps a TopEventRegistration in a BACnetPayload together with the encoder that serializes it.
 */
package com.rennovio.domain.event;

import com.rennovio.domain.osservices.BACnetPayload;

public class TopEventRegistrationPayload extends BACnetPayload<TopEventRegistration> {

   public TopEventRegistrationPayload(TopEventRegistration registration) {
      super(TopEventRegistration.Encoder.INSTANCE, registration);
   }

}
