/*
 * Wraps a RoutedMsgObject as a BACnet payload whose encoding is done by
 * RoutedMsgObject.Encoder.INSTANCE.
 */
package com.rennovio.domain.osservices;

public class RoutedMsg extends BACnetPayload<RoutedMsgObject> {
    public RoutedMsg(RoutedMsgObject object) {
        super(RoutedMsgObject.Encoder.INSTANCE, object);
    }
}
